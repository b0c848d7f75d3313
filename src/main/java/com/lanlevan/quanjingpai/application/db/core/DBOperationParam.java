package com.lanlevan.quanjingpai.application.db.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Conditions of a query: column = value pairs, all of which must hold; the values go in as
 * parameters.
 */
public class DBOperationParam {

    private final StringBuilder selection = new StringBuilder();
    private final List<String> args = new ArrayList<>();

    /**
     * Adds the condition column = value.
     */
    public DBOperationParam put(String column, String value) {
        selection.append(selection.length() > 0 ? " AND " : "").append(column).append(" = ?");
        args.add(value);
        return this;
    }

    /**
     * Conditions are always joined with AND; kept for the callers' chains.
     */
    public DBOperationParam and() {
        return this;
    }

    public String getSelection() {
        return selection.length() > 0 ? selection.toString() : null;
    }

    public String[] getArgs() {
        return args.toArray(new String[args.size()]);
    }
}
