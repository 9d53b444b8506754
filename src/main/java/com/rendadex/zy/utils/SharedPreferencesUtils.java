/*
 * Reads and writes strings in the private preferences file named by FILE_NAME; getString is only
 * another name for getStringValue.
 */
package com.rendadex.zy.utils;

import android.content.Context;

/**
 * SharedPreferences 字符串存取
 */
public class SharedPreferencesUtils {

    private static final String FILE_NAME = "config";

    public static String getStringValue(Context context, String key, String defValue) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void putStringValue(Context context, String key, String value) {
        // apply writes to disk in the background, but the next read in this process already sees
        // the new value.
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return getStringValue(context, key, defValue);
    }
}
