/*
 * A lazily created singleton wraps one Gson instance and converts between JSON text and objects or
 * a string-to-string map. getInstance is synchronized, so concurrent first calls still create a
 * single instance.
 */
package com.game.mobile.utils.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Gson 封装。解析失败时抛出 Gson 的运行时异常，由调用方处理。
 */
public class GsonUtil {

    private static GsonUtil gsonUtil;
    private final Gson gson;

    private GsonUtil() {
        gson = new Gson();
    }

    public static synchronized GsonUtil getInstance() {
        if (gsonUtil == null) {
            gsonUtil = new GsonUtil();
        }
        return gsonUtil;
    }

    public <T> T toModel(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * 空字符串返回 null
     */
    public Map<String, String> toMap(String json) {
        // The anonymous TypeToken subclass keeps the generic Map<String, String> type at runtime
        // for Gson to build.
        return gson.fromJson(json, new TypeToken<Map<String, String>>() {
        }.getType());
    }
}
