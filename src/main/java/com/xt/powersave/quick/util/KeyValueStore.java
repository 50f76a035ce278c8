/*
 * Wraps one private SharedPreferences file per name. store creates a new wrapper on every call,
 * and getInstance opens the file named default_store. Writes go through apply, so they return
 * before reaching disk, while reads in the same process already see them.
 */
package com.xt.powersave.quick.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.xt.powersave.quick.app.KSDMyApplication;

/**
 * A named key-value store; getInstance() is the default one.
 */
public class KeyValueStore {

    private final SharedPreferences prefs;

    private KeyValueStore(String name) {
        prefs = KSDMyApplication.ContextProvider.getCONTEXT().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static KeyValueStore store(String name) {
        return new KeyValueStore(name);
    }

    public static KeyValueStore getInstance() {
        return store("default_store");
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /**
     * A missing key reads as 0. A key stored with another type makes SharedPreferences throw
     * ClassCastException.
     */
    public long getLong(String key) {
        return prefs.getLong(key, 0L);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }
}
