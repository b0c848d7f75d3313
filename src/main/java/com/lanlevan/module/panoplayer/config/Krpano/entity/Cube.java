/*
 * Maps a cube element's url attribute; its text must parse as an absolute java.net.URL with a
 * protocol, or reading fails.
 */
package com.lanlevan.module.panoplayer.config.Krpano.entity;

import java.net.URL;

import org.simpleframework.xml.Attribute;

public class Cube {

    @Attribute(name = "url", required = false)
    URL url;

    public URL getUrl() {
        return url;
    }
    public void setUrl(URL url) {
        this.url = url;
    }
}
