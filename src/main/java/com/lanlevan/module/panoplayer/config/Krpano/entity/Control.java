/*
 * Maps an element's optional mousetype attribute as plain text, left null when the attribute is
 * missing.
 */
package com.lanlevan.module.panoplayer.config.Krpano.entity;

import org.simpleframework.xml.Attribute;

public class Control {
    @Attribute(name = "mousetype", required = false)
    String mousetype;

    public String getMousetype() {
        return mousetype;
    }
    public void setMousetype(String mousetype) {
        this.mousetype = mousetype;
    }
}
