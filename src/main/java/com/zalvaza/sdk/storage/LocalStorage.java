/*
 * Wraps the private SharedPreferences file zs_sdk; getInstance builds a new wrapper on each call,
 * while the preferences behind it are shared.
 */
package com.zalvaza.sdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's key-value store on SharedPreferences.
 */
public class LocalStorage {
    private final SharedPreferences preferences;

    private LocalStorage(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static LocalStorage getInstance(Context context) {
        return new LocalStorage(context.getSharedPreferences("zs_sdk", Context.MODE_PRIVATE));
    }

    public Object get(String key) {
        return get(key, null);
    }

    public Object get(String key, Object defaultValue) {
        // Reads through getAll, so a value of any stored type comes back; an absent key gives
        // defaultValue.
        Object value = preferences.getAll().get(key);
        return value == null ? defaultValue : value;
    }

    public void put(String key, String value) {
        // apply updates memory at once and writes to disk in the background.
        preferences.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
