/*
 * Parses JSON into a bean with one shared Gson instance, which Gson allows across threads; syntax
 * and type-mismatch errors become null.
 */
package com.vr.appone.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Json 解析
 */
public class JsonUtil {

    private static final Gson gson = new Gson();

    /**
     * @return 解析出的对象; json 为空或格式不对时为 null
     */
    public static <T> T parseJsonToBean(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
