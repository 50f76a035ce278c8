/*
 * Static access to the ksd_preference SharedPreferences file, looked up again through the
 * application context on every call. put picks the typed editor method from the value's runtime
 * class and stores anything else as its toString text. The typed getters return 0, 0f, false or an
 * empty string for keys that are missing.
 */
package com.xt.powersave.quick.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.xt.powersave.quick.app.KSDMyApplication;

/**
 * The app's settings, kept in one SharedPreferences file.
 */
public class PreferenceUtil {

    private static SharedPreferences prefs() {
        return KSDMyApplication.ContextProvider.getCONTEXT().getSharedPreferences("ksd_preference", Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        // The boxed types do not overlap, so the order of checks does not matter. A Double or
        // Short falls through to the string branch, so putting 1.5 as a Double stores the text
        // 1.5, and getFloat on that key then throws ClassCastException.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    public static void putString(String key, String value) {
        put(key, value);
    }

    public static void putInt(String key, int value) {
        put(key, value);
    }

    public static String getString(String key) {
        return prefs().getString(key, "");
    }

    public static int getInt(String key) {
        return getInt(key, 0);
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static long getLong(String key) {
        return prefs().getLong(key, 0L);
    }

    public static float getFloat(String key) {
        return prefs().getFloat(key, 0f);
    }

    public static boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public static boolean getFlag(String key) {
        return getBoolean(key);
    }
}
