/*
 * Copies the AppsFlyer device id into preferences and gives AppsFlyer the stored user id, through
 * one shared instance made on first use.
 */
package com.galnero.model;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.galnero.appdata.ICMyCPreferenceData;

/**
 * Passes the attribution ids between AppsFlyer and the stored preferences.
 */
public class AppsFlyerModel {
    private static AppsFlyerModel instance;

    public static AppsFlyerModel getInstance() {
        if (instance == null) {
            instance = new AppsFlyerModel();
        }
        return instance;
    }

    public void setAppsFlyerUId(Context context) {
        ICMyCPreferenceData.setPreference(context, "appsFlyerUId", AppsFlyerLib.getAppsFlyerUID(context));
    }

    public void setAppsFlyerCustomerId(Context context) {
        // When no "id" is stored, an empty string is passed.
        AppsFlyerLib.setCustomerUserId(ICMyCPreferenceData.getPreferenceItem(context, "id", ""));
    }
}
