/*
 * Maps one item element with name and caption kept as text and separator and enabled read as
 * Boolean; an absent attribute leaves its field null.
 */
package com.lanlevan.module.panoplayer.config.Krpano.entity;

import org.simpleframework.xml.Attribute;

public class Item {
    @Attribute(name = "name", required = false)
    String name;
    @Attribute(name = "caption", required = false)
    String caption;
    /**
     * A null separator or enabled means the attribute was not written, which callers must tell
     * apart from an explicit false.
     */
    @Attribute(name = "separator", required = false)
    Boolean separator;
    @Attribute(name = "enabled",required = false)
    Boolean enabled;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public Boolean getSeparator() {
        return separator;
    }

    public void setSeparator(Boolean separator) {
        this.separator = separator;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }
}
