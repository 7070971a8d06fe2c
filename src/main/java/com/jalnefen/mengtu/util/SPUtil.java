/*
 * Wraps one named SharedPreferences file with get and put overloads for each value type. Every put
 * commits at once, so it blocks until the value is written, and a read straight after sees it.
 */
package com.jalnefen.mengtu.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtil {
    private SharedPreferences sp;

    public SPUtil(Context ctx, String name, int mode) {
        sp = ctx.getSharedPreferences(name, mode);
    }

    /**
     * SharedPreferences throws ClassCastException when a key was stored with a different type from
     * the one read.
     */
    public boolean getValue(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public int getValue(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public String getValue(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void putValue(String key, boolean value) {
        sp.edit().putBoolean(key, value).commit();
    }

    public void putValue(String key, int value) {
        sp.edit().putInt(key, value).commit();
    }

    public void putValue(String key, String value) {
        sp.edit().putString(key, value).commit();
    }
}
