/*
 * Converts JSON text to an object of a given class, and objects back to JSON, through one shared
 * Gson instance.
 */
package com.lanlevan.module.libs;

import com.google.gson.Gson;

/**
 * JSON to object and back with Gson.
 */
public class GsonUtil {

    private static final Gson GSON = new Gson();

    public static <T> T createFromJsonString(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static String getJsonString(Object object) {
        return GSON.toJson(object);
    }
}
