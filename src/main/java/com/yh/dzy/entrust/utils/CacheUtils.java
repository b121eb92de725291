/*
 * Reads and writes strings in one private SharedPreferences file named entrust_cache. Writes are
 * applied asynchronously, and a null value deletes the key.
 */
package com.yh.dzy.entrust.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @Function: 本地缓存，所有页面共用一个 SharedPreferences 文件
 */
public class CacheUtils {
    private static final String NAME = "entrust_cache";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return getSp(context).getString(key, defValue);
    }

    /** value 为 null 时删除该键 */
    public static void putString(Context context, String key, String value) {
        SharedPreferences.Editor editor = getSp(context).edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // getString right after sees the new value.
        editor.apply();
    }
}
