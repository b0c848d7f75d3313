package com.lanlevan.module.net.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Parsed reply envelope of the JSON API: {"code":..,"msg":..,"data":[..]}.
 */
public class NetData<T> {

    private int code;
    private String msg;
    private ArrayList<T> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * The elements of "data"; a single object reply gives a list of one.
     */
    public ArrayList<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data == null || data instanceof ArrayList ? (ArrayList<T>) data : new ArrayList<>(data);
    }
}
