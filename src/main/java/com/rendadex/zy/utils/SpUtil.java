/*
 * Forwards to SharedPreferencesUtils.putStringValue with arguments reordered as key, value,
 * context.
 */
package com.rendadex.zy.utils;

import android.content.Context;

/**
 * 版本信息的存储
 */
public class SpUtil {

    public static void putString(String key, String value, Context context) {
        SharedPreferencesUtils.putStringValue(context, key, value);
    }
}
