/*
 * Wraps one shared Gson so that callers never see a parse exception. Object parsing yields null,
 * and list parsing yields a list that is never null, filled one element at a time from a JSON
 * array.
 */
package com.brilaria.xwyd.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson helpers; bad or empty JSON gives null (objects) or an empty list (arrays).
 */
public class JsonUtils {

    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Type type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            // Malformed JSON, or JSON whose shape does not fit type, lands here and gives null,
            // the same as empty input.
            return null;
        }
    }

    public static <T> List<T> parseList(String json, Class<T> cls) {
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        List<T> list = new ArrayList<>();
        try {
            JsonArray array = gson.fromJson(json, JsonArray.class);
            if (array != null) {
                for (JsonElement element : array) {
                    list.add(gson.fromJson(element, cls));
                }
            }
        } catch (Exception e) {
            // A failure on any element empties the list, so a partly parsed result is never
            // returned. For example, three elements with a bad third give size 0.
            list.clear();
        }
        return list;
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
