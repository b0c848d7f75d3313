package com.lanlevan.novatek.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A reply that carries one value, e.g. the battery level or the recording time in seconds.
 */
@Root(name = "Function", strict = false)
public class ValueResult extends CommandResult {

    @Element(name = "Value", required = false)
    public String value;
}
