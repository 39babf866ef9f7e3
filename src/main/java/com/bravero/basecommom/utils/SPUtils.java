package com.bravero.basecommom.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcelable;

/**
 * The app's saved settings (login token, chosen family, app config, ...). Strings, booleans and
 * numbers are kept as they are; other objects, such as Parcelable beans, as JSON.
 */
public class SPUtils {

    private static SharedPreferences prefs() {
        return Utils.getContext().getSharedPreferences("sp_data", Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, GsonUtils.objectToJson(value));
        }
        editor.apply();
    }

    /** The saved value of the default's type, or the default when nothing is saved. */
    public static Object get(String key, Object defaultValue) {
        SharedPreferences sp = prefs();
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        return sp.getString(key, (String) defaultValue);
    }

    /** The saved object, or null when none is saved. */
    public static <T extends Parcelable> T getParcelable(String key, Class<T> cls) {
        return GsonUtils.jsonToObject(prefs().getString(key, null), cls);
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }

    public static void clear() {
        prefs().edit().clear().apply();
    }
}
