/*
 * Lazily created singleton over the "config" preferences, with one Editor shared by all writes.
 * getInstance must run before put or get, since only it assigns prefs and editor. put and get
 * choose the typed accessor from the runtime class name of the value or of the default.
 */
package com.jalsatro.bxtrip.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalsatro.bxtrip.base.BxApplication;

public class SharedPrefsHelper {
    static SharedPrefsHelper instance;
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    public static SharedPrefsHelper getInstance() {
        if (instance == null) {
            instance = new SharedPrefsHelper();
            prefs = BxApplication.getInstance().getSharedPreferences("config", Context.MODE_PRIVATE);
            editor = prefs.edit();
        }
        return instance;
    }

    public <T> void put(Context context, String key, T object) {
        // Only String, Integer, Boolean, Float and Long values are stored; for any other type
        // nothing is put, but commit still runs. A null object throws here.
        String type = object.getClass().getSimpleName();
        if ("String".equals(type)) {
            editor.putString(key, (String) object);
        } else if ("Integer".equals(type)) {
            editor.putInt(key, (Integer) object);
        } else if ("Boolean".equals(type)) {
            editor.putBoolean(key, (Boolean) object);
        } else if ("Float".equals(type)) {
            editor.putFloat(key, (Float) object);
        } else if ("Long".equals(type)) {
            editor.putLong(key, (Long) object);
        }
        editor.commit();
    }

    public void putBoolean(String key,boolean value){
        editor.putBoolean(key,value).commit();
    }

    public Object get(Context context,String key, Object defaultObject) {
        // defaultObject must not be null, because its class selects the getter; an unsupported
        // type returns null.
        String type = defaultObject.getClass().getSimpleName();
        if ("String".equals(type)) {
            return prefs.getString(key, (String) defaultObject);
        } else if ("Integer".equals(type)) {
            return prefs.getInt(key, (Integer) defaultObject);
        } else if ("Boolean".equals(type)) {
            return prefs.getBoolean(key, (Boolean) defaultObject);
        } else if ("Float".equals(type)) {
            return prefs.getFloat(key, (Float) defaultObject);
        } else if ("Long".equals(type)) {
            return prefs.getLong(key, (Long) defaultObject);
        }
        return null;
    }

    public boolean getBoolean(String key,boolean defaultObject){
        return prefs.getBoolean(key,defaultObject);
    }

}
