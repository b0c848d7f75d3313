/*
 * Holds the contextmenu element: a fullscreen attribute kept as text, a versioninfo attribute read
 * as a Boolean, and one item child; each is optional and left null when absent.
 */
package com.lanlevan.module.panoplayer.config.Krpano.entity;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

public class Contextmenu {

    @Attribute(name = "fullscreen", required = false)
    String fullscreen;
    @Attribute(name = "versioninfo", required = false)
    Boolean versioninfo;
    /**
     * Only one item child is mapped, as a single Item rather than a list.
     */
    @Element(name = "item", required = false)
    Item item;


    public Item getItem() {
        return item;
    }
    public void setItem(Item item) {
        this.item = item;
    }

    public String getFullscreen() {
        return fullscreen;
    }

    public void setFullscreen(String fullscreen) {
        this.fullscreen = fullscreen;
    }

    public Boolean getVersioninfo() {
        return versioninfo;
    }
    public void setVersioninfo(Boolean versioninfo) {
        this.versioninfo = versioninfo;
    }


}
