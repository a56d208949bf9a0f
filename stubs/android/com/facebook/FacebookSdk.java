/*
 * Stand-in for the Facebook SDK (sign-in service, not served here): only what the app calls.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context applicationContext;

    public static void sdkInitialize(Context context) {
        applicationContext = context;
    }
}
