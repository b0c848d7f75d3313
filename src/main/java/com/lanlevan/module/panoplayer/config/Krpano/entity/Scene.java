/*
 * Binds one krpano scene element through Simple XML: four optional attributes and one optional
 * image child. Because strict is off, unlisted attributes and children are skipped. An absent
 * attribute or image leaves that field null.
 */
package com.lanlevan.module.panoplayer.config.Krpano.entity;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A krpano scene: its name, title, thumbnail and image; other children are ignored.
 */
@Root(name = "scene", strict = false)
public class Scene {
    @Attribute(name = "name", required = false)
    String name;
    @Attribute(name = "title", required = false)
    String title;
    @Attribute(name = "thumburl", required = false)
    String thumburl;
    /**
     * Script text run when the scene starts; it is stored as given and never checked here.
     */
    @Attribute(name = "onstart", required = false)
    String onstart;
    /**
     * Null when the scene has no image child, and getImage returns that null.
     */
    @Element(name = "image", required = false)
    Image image;

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getThumburl() {
        return thumburl;
    }

    public String getOnstart() {
        return onstart;
    }

    public Image getImage() {
        return image;
    }
}
