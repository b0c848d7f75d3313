/*
 * Maps a plugin element's attributes: name, url and alturl as text, keep and preload as Boolean,
 * each null when missing. Krpano holds one such object.
 */
package com.lanlevan.module.panoplayer.config.Krpano.entity;

import org.simpleframework.xml.Attribute;

public class Plugin {
    @Attribute(name = "name", required = false)
    String name;
    /**
     * url and alturl stay plain strings, so relative paths are accepted here, unlike the URL-typed
     * url fields in Cube and Hotspot.
     */
    @Attribute(name = "url", required = false)
    String url;
    @Attribute(name = "alturl", required = false)
    String alturl;
    @Attribute(name = "keep", required = false)
    Boolean keep;
    @Attribute(name = "preload", required = false)
    Boolean preload;

    public Boolean getKeep() {
        return keep;
    }

    public void setKeep(Boolean keep) {
        this.keep = keep;
    }

    public String getAlturl() {
        return alturl;
    }

    public void setAlturl(String alturl) {
        this.alturl = alturl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getPreload() {
        return preload;
    }

    public void setPreload(Boolean preload) {
        this.preload = preload;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
