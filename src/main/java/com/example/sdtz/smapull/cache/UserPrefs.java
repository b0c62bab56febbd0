/*
 * Process-wide singleton over one private SharedPreferences file. Values are strings, and an
 * optional expiry is stored under the key plus @expire as an absolute time in milliseconds.
 * getString deletes both entries and returns null once that time has passed. Every write uses
 * commit, so it finishes before the call returns.
 */
package com.example.sdtz.smapull.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户数据缓存：SharedPreferences 上的键值存储，可带有效期（秒），过期后读出为 null。
 */
public class UserPrefs {
    private static final String EXPIRE_SUFFIX = "@expire";
    private static UserPrefs instance;
    private SharedPreferences prefs;

    private UserPrefs(Context context) {
        // Uses the application context so the singleton keeps no activity alive.
        prefs = context.getApplicationContext().getSharedPreferences("UserPrefs", Context.MODE_PRIVATE);
    }

    /**
     * synchronized so concurrent first calls still create one instance; only the first caller's
     * context is used and later ones are ignored.
     */
    public static synchronized UserPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new UserPrefs(context);
        }
        return instance;
    }

    public static UserPrefs get(Context context) {
        return getInstance(context);
    }

    public void put(String key, String value) {
        // Removing the expiry entry makes a plain put replace an earlier timed value with one that
        // never expires.
        prefs.edit().putString(key, value).remove(key + EXPIRE_SUFFIX).commit();
    }

    public void put(String key, String value, int seconds) {
        // seconds * 1000L multiplies as a long, so 3600 sets an expiry one hour from now; zero or
        // negative seconds make the value expire almost at once.
        prefs.edit().putString(key, value)
                .putLong(key + EXPIRE_SUFFIX, System.currentTimeMillis() + seconds * 1000L).commit();
    }

    public void put(String key, int value) {
        put(key, String.valueOf(value));
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public void putString(String key, String value, int seconds) {
        put(key, value, seconds);
    }

    public void putValue(String key, String value) {
        put(key, value);
    }

    public void setNickName(String nickName) {
        put("nick_name", nickName);
    }

    public String getString(String key) {
        // 0 means no expiry was stored, so plain values are returned as they are.
        long expire = prefs.getLong(key + EXPIRE_SUFFIX, 0);
        if (expire != 0 && System.currentTimeMillis() > expire) {
            // An expired value is deleted on read, so later readers also get null.
            prefs.edit().remove(key).remove(key + EXPIRE_SUFFIX).commit();
            return null;
        }
        return prefs.getString(key, null);
    }

    public String get(String key) {
        return getString(key);
    }

    public String getValue(String key) {
        return getString(key);
    }

    public String getAsString(String key) {
        return getString(key);
    }

    /**
     * Removes every key in this file, expiry entries included.
     */
    public void clear() {
        prefs.edit().clear().commit();
    }
}
