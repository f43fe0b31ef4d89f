/*
 * Wraps one private SharedPreferences file named by STORAGE_NAME with static get and put helpers.
 * Every call fetches the preferences through AppInfo.appContext, so AppInfo.init must have run
 * first. Each write opens its own editor and commits it synchronously before returning; the
 * commit's result is not checked.
 */
package com.priratra.globallibs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 系统SharedPreferences管理
 */
public class AppStorage {

    static final String STORAGE_NAME = "priratra_storage";

    private static SharedPreferences getPreference() {
        return AppInfo.appContext.getSharedPreferences(STORAGE_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getEditor() {
        SharedPreferences sp = getPreference();
        return sp.edit();
    }

    public static boolean getBoolean(String key) {
        SharedPreferences sp = getPreference();
        return sp.getBoolean(key, false);
    }

    public static void putInt(String key, int value) {
        SharedPreferences.Editor ed = getEditor();
        ed.putInt(key, value);
        ed.commit();
    }

    /**
     * A missing key gives 0 here, just as getBoolean gives false.
     */
    public static int getInt(String key) {
        SharedPreferences sp = getPreference();
        return sp.getInt(key, 0);
    }

    /**
     * Unlike the other getters, a missing key yields 1 here, not 0.
     */
    public static long getLong(String key) {
        SharedPreferences sp = getPreference();
        return sp.getLong(key, 1);
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences.Editor ed = getEditor();
        ed.putBoolean(key, value);
        ed.commit();
    }

    public static void putString(String key, String value) {
        SharedPreferences.Editor ed = getEditor();
        ed.putString(key, value);
        ed.commit();
    }

    /**
     * The boxed Long is unboxed for putLong, so a null value throws.
     */
    public static void putLong(String key, Long value) {
        SharedPreferences.Editor ed = getEditor();
        ed.putLong(key, value);
        ed.commit();
    }

    public static String getString(String key) {
        SharedPreferences sp = getPreference();
        // 获取不到key时，返回null
        return sp.getString(key, null);
    }

    public static boolean contains(String key) {
        SharedPreferences sp = getPreference();
        return sp.contains(key);
    }

    public static void remove(String key) {
        SharedPreferences.Editor ed = getEditor();
        ed.remove(key);
        ed.commit();
    }

    /**
     * Drops every key in this preferences file in a single commit.
     */
    public static void clear() {
        SharedPreferences.Editor ed = getEditor();
        ed.clear();
        ed.commit();
    }


}
