package com.lanlevan.sp.m.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reply of a camera command: {@code <Function><Cmd>N</Cmd><Status>S</Status>...</Function>}. A
 * settings query repeats the Cmd/Status pair once per setting; value replies add Value or String.
 */
@Root(name = "Function", strict = false)
public class BaseEntiy {

    @ElementList(entry = "Cmd", inline = true, required = false)
    private List<Integer> cmd;

    @ElementList(entry = "Status", inline = true, required = false)
    private List<Integer> status;

    @Element(name = "Value", required = false)
    private String value;

    @Element(name = "String", required = false)
    private String string;

    public int getCmd() {
        return cmd == null || cmd.isEmpty() ? 0 : cmd.get(0);
    }

    public int getStatus() {
        return status == null || status.isEmpty() ? 0 : status.get(0);
    }

    public String getValue() {
        return value;
    }

    public String getString() {
        return string;
    }

    /**
     * The Cmd/Status pairs in reply order, e.g. 2002 → 1 for a movie size index of 1.
     */
    public Map<Integer, Integer> getSettings() {
        Map<Integer, Integer> settings = new LinkedHashMap<>();
        for (int i = 0; cmd != null && status != null && i < Math.min(cmd.size(), status.size()); i++) {
            settings.put(cmd.get(i), status.get(i));
        }
        return settings;
    }
}
