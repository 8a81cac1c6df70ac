/*
 * Wraps fastjson parsing so callers get null instead of an exception. Null or empty input returns
 * null at once without logging. Any parse failure logs the raw text and also returns null.
 */
package com.ixtaro.tennis.nb.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * json 解析 (fastjson); 解析不了时返回 null
 */
public class JSONUtil {

    public static <T> T parseObject(String json, Class<T> cls) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JSON.parseObject(json, cls);
        } catch (Exception e) {
            Logger.e("JSONUtil", "parse failed: " + json);
            return null;
        }
    }

    public static <T> List<T> parseArray(String json, Class<T> cls) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JSON.parseArray(json, cls);
        } catch (Exception e) {
            Logger.e("JSONUtil", "parse failed: " + json);
            return null;
        }
    }
}
