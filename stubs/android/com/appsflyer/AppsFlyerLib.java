/*
 * Stand-in for the AppsFlyer attribution SDK (not served here): it takes what the app gives it and
 * sends nothing; the app's AppsFlyer id is made once per run.
 */
package com.appsflyer;

import android.content.Context;

import java.util.UUID;

public class AppsFlyerLib {
    private static final String uid = UUID.randomUUID().toString();

    public static void setAppsFlyerKey(String key) {
    }

    public static void sendTracking(Context context) {
    }

    public static void setCurrencyCode(String code) {
    }

    public static String getAppsFlyerUID(Context context) {
        return uid;
    }

    public static void setCustomerUserId(String id) {
    }
}
