/*
 * Maps the cursors element's optional dragging attribute as plain text; it is null when the
 * attribute is absent.
 */
package com.lanlevan.module.panoplayer.config.Krpano.entity;

import org.simpleframework.xml.Attribute;

public class Cursors {
    @Attribute(name = "dragging", required = false)
    String dragging;

    public String getDragging() {
        return dragging;
    }

    public void setDragging(String dragging) {
        this.dragging = dragging;
    }
}
