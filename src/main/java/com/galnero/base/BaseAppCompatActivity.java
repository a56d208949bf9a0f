/*
 * Gives every screen a log tag named after its class, a permission request that reports one
 * outcome through a GetPermissionResult, and a registerReceiver that tells a CheckConnectivity
 * receiver which screen registered it. runtimePermissionManager stores the callback only when it
 * has to ask, and onRequestPermissionsResult hands the answer to that callback once.
 */
package com.galnero.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.galnero.permission.GetPermissionResult;
import com.galnero.publiceye.CheckConnectivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens: their log tag, run-time permissions, and the connectivity receiver's
 * link back to the screen that registers it.
 */
public class BaseAppCompatActivity extends AppCompatActivity {

    /**
     * getClass() returns the subclass, so each screen logs under its own name.
     */
    protected String TAG = getClass().getSimpleName();
    private static final int PERMISSION_REQUEST_CODE = 101;
    private GetPermissionResult permissionResult;

    /**
     * Asks for the permissions not granted yet. All granted at once or after asking gives
     * resultPermissionSuccess(), any refusal resultPermissionRevoked().
     */
    public void runtimePermissionManager(Activity activity, List<String> permissions, GetPermissionResult getPermissionResult) {
        // Only permissions not yet granted are requested. If none are missing, the callback runs
        // at once, before this method returns.
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            getPermissionResult.resultPermissionSuccess();
        } else {
            permissionResult = getPermissionResult;
            // The answer goes to the activity passed in, so the stored callback is answered here
            // only when that activity is this one.
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST_CODE || permissionResult == null) {
            return;
        }
        GetPermissionResult result = permissionResult;
        // The field is cleared before the callback runs, so an answer is delivered once, and a
        // callback that asks again can store a new callback.
        permissionResult = null;
        for (int grantResult : grantResults) {
            // One refusal is enough to report revoked, even when the other permissions were
            // granted.
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                result.resultPermissionRevoked();
                return;
            }
        }
        result.resultPermissionSuccess();
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // The screen is set before the receiver is registered, so the receiver knows its screen
        // before its first broadcast.
        if (receiver instanceof CheckConnectivity) {
            ((CheckConnectivity) receiver).setScreen(this);
        }
        return super.registerReceiver(receiver, filter);
    }
}
