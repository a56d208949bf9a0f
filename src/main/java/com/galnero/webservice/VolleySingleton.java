/*
 * Hands requests to AppController's shared queue under AppController.TAG. The single instance
 * holds no state of its own.
 */
package com.galnero.webservice;

import android.content.Context;

import com.android.volley.Request;
import com.galnero.appdata.AppController;

/**
 * The uploads' way into the app's one request queue.
 */
public class VolleySingleton {
    private static VolleySingleton instance;

    /**
     * Synchronized, so concurrent first calls still create just one instance.
     */
    public static synchronized VolleySingleton getInstance(Context context) {
        if (instance == null) {
            instance = new VolleySingleton();
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        AppController.getInstance().addToRequestQueue(request, AppController.TAG);
    }
}
