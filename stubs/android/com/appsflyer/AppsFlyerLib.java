/*
 * Stand-in for the AppsFlyer attribution SDK (not served here): it keeps what it is given and
 * sends nothing.
 */
package com.appsflyer;

import android.content.Context;

import java.util.UUID;

public class AppsFlyerLib {
    private static String devKey;
    private static String currencyCode;
    private static String customerUserId;
    private static int trackingCalls;
    private static final String uid = UUID.randomUUID().toString();

    public static void setAppsFlyerKey(String key) {
        devKey = key;
    }

    public static void sendTracking(Context context) {
        trackingCalls++;
    }

    public static void setCurrencyCode(String code) {
        currencyCode = code;
    }

    public static String getAppsFlyerUID(Context context) {
        return uid;
    }

    public static void setCustomerUserId(String id) {
        customerUserId = id;
    }
}
