/*
 * Maps one krpano layer element onto five optional string attributes through Simple XML. Because
 * strict is off, unknown attributes and children are skipped, and any attribute the element lacks
 * leaves its field null, so callers must null-check every getter.
 */
package com.lanlevan.module.panoplayer.config.Krpano.entity;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * A krpano screen layer (button, logo, plugin view); other attributes are ignored.
 */
@Root(name = "layer", strict = false)
public class Layer {
    @Attribute(name = "name", required = false)
    String name;
    @Attribute(name = "url", required = false)
    String url;
    @Attribute(name = "style", required = false)
    String style;
    @Attribute(name = "align", required = false)
    String align;
    /**
     * Raw script text of the click, kept as written and not parsed here.
     */
    @Attribute(name = "onclick", required = false)
    String onclick;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getStyle() {
        return style;
    }

    public String getAlign() {
        return align;
    }

    public String getOnclick() {
        return onclick;
    }
}
