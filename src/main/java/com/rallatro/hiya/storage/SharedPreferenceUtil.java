/*
 * Static wrapper over the app's default SharedPreferences. init stores one shared reader and one
 * shared editor, and every other method goes through those two fields. Each putValue writes one
 * typed value and commits at once, so callers need no separate save. The getters return the
 * supplied default when the key is absent. init must run before any other call, because until then
 * both fields are null and every method would throw NullPointerException.
 */
package com.rallatro.hiya.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Map;

public class SharedPreferenceUtil {
    private static SharedPreferences sharedPreferences;
    private static SharedPreferences.Editor editor;


    public static void init(Context context) {
        // Repeated init calls do nothing, so the context passed first decides which preferences
        // all later calls use.
        if (sharedPreferences == null) {
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            editor = sharedPreferences.edit();
        }
    }

    public static void putValue(String key, String value) {
        editor.putString(key, value);
        // commit writes synchronously on the calling thread; its boolean result is dropped here
        // and in every other commit in this class.
        editor.commit();
    }

    public static void putValue(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public static void putValue(String key, long value) {
        editor.putLong(key, value);
        editor.commit();
    }

    public static void putValue(String key, float value) {
        editor.putFloat(key, value);
        editor.commit();
    }

    public static void putValue(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static void save() {
        // Commits whatever is pending on the shared editor; the putValue methods already commit,
        // so this only matters for edits made some other way.
        editor.commit();
    }

    public static String getString(String key, String defValue) {
        return sharedPreferences.getString(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return sharedPreferences.getInt(key, defValue);
    }

    public static float getFloat(String key, float defValue) {
        return sharedPreferences.getFloat(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return sharedPreferences.getLong(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sharedPreferences.getBoolean(key, defValue);
    }

    public static boolean contains(String key) {
        return sharedPreferences.contains(key);
    }

    public static Map<String, ?> getAll() {
        return sharedPreferences.getAll();
    }

    public static void clear() {
        // Clears every key in the default preferences, including keys written outside this class.
        editor.clear();
        editor.commit();
    }


}
