/*
 * One Gson instance serves every call. A null json gives null, and malformed JSON makes Gson
 * throw.
 */
package com.nn66173.nnmarket.util;

import com.google.gson.Gson;

/**
 * JSON 解析（Gson）：实体的字段名即 JSON 的键名
 */
public final class JsonParser {

    private static final Gson GSON = new Gson();

    private JsonParser() {
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }
}
