package com.lanlevan.module.panoplayer.config.Krpano.entity;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

/**
 * A named krpano action: its script is the element's text.
 */
@Root(name = "action", strict = false)
public class Action {
    @Attribute(name = "name", required = false)
    String name;
    @Text(required = false)
    String script;

    public String getName() {
        return name;
    }

    public String getScript() {
        return script;
    }
}
