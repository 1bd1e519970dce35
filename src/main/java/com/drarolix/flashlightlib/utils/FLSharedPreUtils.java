/*
 * Wraps one private SharedPreferences file, "fl_sp", which is obtained through FLAppContextUtils
 * on every call. Writes use apply, so they are visible to later reads in this process at once,
 * while the disk write happens asynchronously. Each getter returns its default when the key is
 * absent. A key stored with a different type makes the getter throw ClassCastException.
 */
package com.drarolix.flashlightlib.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class FLSharedPreUtils {
    private static final String fileName = "fl_sp";

    private static SharedPreferences getSharedPreferences() {
        return FLAppContextUtils.getApplication().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static void clearPreference() {
        // Removes every key in the file, including the consent flag kept by FLStringUtils.
        getSharedPreferences().edit().clear().apply();
    }

    public static void setPreferenceString(String key, String value) {
        getSharedPreferences().edit().putString(key, value).apply();
    }

    public static String getPreferenceString(String key, String defaultResult) {
        return getSharedPreferences().getString(key, defaultResult);
    }

    public static void setPreferenceInteger(String key, int value) {
        getSharedPreferences().edit().putInt(key, value).apply();
    }

    public static int getPreferenceInteger(String key, int defaultResult) {
        return getSharedPreferences().getInt(key, defaultResult);
    }

    public static void setPreferenceBoolean(String key, boolean value) {
        getSharedPreferences().edit().putBoolean(key, value).apply();
    }

    public static boolean getPreferenceBoolean(String key, boolean defaultResult) {
        return getSharedPreferences().getBoolean(key, defaultResult);
    }
}
