/*
 * Holds a cloud work as parsed by Gson from the elements of a reply's "data". The fields are
 * filled only by reflection, so their names must match the JSON keys exactly; it is Serializable
 * so it can be passed between screens.
 */
package com.lanlevan.quanjingpai.application.network.entity;

import java.io.Serializable;

/**
 * A work in the cloud as the older API describes it (Gson-filled from the reply's "data").
 */
public class DataInfoCommon implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * id, width and height are strings; a number in the JSON also fits, because Gson reads a JSON
     * number into a String field.
     */
    private String id;
    private String name;
    private String thumburl;
    private String imagesize;
    private long uploadtime;
    private String app_config;
    private String width;
    private String height;
    private int devicename;
    /**
     * Filled from a nested "author" object, and null when the reply has none.
     */
    private Author author;

    /**
     * The work's author.
     */
    public static class Author implements Serializable {
        private static final long serialVersionUID = 1L;
        private String nickname;

        public String getNickname() {
            return nickname;
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getThumburl() {
        return thumburl;
    }

    public String getImagesize() {
        return imagesize;
    }

    public long getUploadtime() {
        return uploadtime;
    }

    public String getApp_config() {
        return app_config;
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }

    public int getDevicename() {
        return devicename;
    }

    public Author getAuthor() {
        return author;
    }
}
