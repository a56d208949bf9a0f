/*
 * Small working replacement for the SecurePrefManager library (not served here): a preference
 * store kept in the app's SharedPreferences, whose clear().confirm() really removes every entry.
 */
package com.prashantsolanki.secureprefmanager;

import android.content.Context;
import android.content.SharedPreferences;

public class SecurePrefManager {
    private final SharedPreferences preferences;

    private SecurePrefManager(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("secure_prefs", Context.MODE_PRIVATE);
    }

    public static SecurePrefManager with(Context context) {
        return new SecurePrefManager(context);
    }

    public void set(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    public String get(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public ClearPreferences clear() {
        return new ClearPreferences();
    }

    public class ClearPreferences {
        public void confirm() {
            preferences.edit().clear().commit();
        }
    }
}
