package com.galnero.appdata;

import android.content.Context;

import com.prashantsolanki.secureprefmanager.SecurePrefManager;

/**
 * The app's stored settings, kept in SecurePrefManager so that logging out wipes them all.
 */
public class ICMyCPreferenceData {

    public static void setPreference(Context context, String key, String value) {
        SecurePrefManager.with(context).set(key, value);
    }

    public static String getPreferenceItem(Context context, String key, String defaultValue) {
        return SecurePrefManager.with(context).get(key, defaultValue);
    }
}
