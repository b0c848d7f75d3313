/*
 * Maps the events element's onclick attribute as raw text, without parsing it; an absent attribute
 * means null.
 */
package com.lanlevan.module.panoplayer.config.Krpano.entity;

import org.simpleframework.xml.Attribute;

public class Events {

    @Attribute(name = "onclick", required = false)
    String onclick;

    public String getOnclick() {
        return onclick;
    }

    public void setOnclick(String onclick) {
        this.onclick = onclick;
    }
}
