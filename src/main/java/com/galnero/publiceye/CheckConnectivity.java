package com.galnero.publiceye;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galnero.callback.InternetConnectionCallback;

/**
 * Receives CONNECTIVITY_ACTION: tells the callback whether the active network is connected and
 * shows or hides the connection banner of the screen that registered it.
 */
public class CheckConnectivity extends BroadcastReceiver {
    private final InternetConnectionCallback internetConnectionCallback;
    private Activity screen;

    public CheckConnectivity(InternetConnectionCallback internetConnectionCallback) {
        this.internetConnectionCallback = internetConnectionCallback;
    }

    /** Set by BaseAppCompatActivity.registerReceiver: onReceive's Context is not always the screen. */
    public void setScreen(Activity screen) {
        this.screen = screen;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        boolean connected = networkInfo != null && networkInfo.isConnected();
        if (connected) {
            internetConnectionCallback.onInternetConnected(true);
        } else {
            internetConnectionCallback.onInternetDisconnected(false);
        }
        if (screen instanceof Splashscreen) {
            ((Splashscreen) screen).dialog(connected);
        } else if (screen instanceof ComplaintDetail) {
            ((ComplaintDetail) screen).dialog(connected);
        }
    }
}
