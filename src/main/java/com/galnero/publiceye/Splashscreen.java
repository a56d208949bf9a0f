/*
 * Runs the launch sequence once the network is reported up. A connectivity receiver calls back
 * into this activity, which fetches a map key from a web service, stores it, and registers with
 * Google Cloud Messaging off the main thread. It then configures AppsFlyer tracking, stores the
 * device MAC address and opens either the sign-up screen or MainActivity, depending on the saved
 * login flag. Each step starts the next from its completion callback, so the order is fixed:
 * Volley response, then RegisterBackground, then DoSetMandatoryData. The progress bar and
 * connection banner are static views that onCreate rebinds for each new instance.
 */
package com.galnero.publiceye;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.galnero.appdata.AppController;
import com.galnero.appdata.ICMyCPreferenceData;
import com.galnero.base.BaseAppCompatActivity;
import com.galnero.callback.InternetConnectionCallback;
import com.galnero.model.AppsFlyerModel;
import com.galnero.webservice.URLData;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import org.json.JSONObject;

public class Splashscreen extends BaseAppCompatActivity {
    private static LinearLayout linearProgress;
    private static TextView tv_check_connection;
    Activity activity;
    GoogleCloudMessaging gcm;
    /**
     * Static, so the registration id outlives this activity; it stays empty until a registration
     * succeeds.
     */
    public static String regid = "";
    CheckConnectivity mNetworkReceiver;
    /**
     * Handed to CheckConnectivity in onCreate; every connected report shows the progress bar and
     * issues a fresh map-key request, restarting the whole chain.
     */
    InternetConnectionCallback internetConnectionCallback = new InternetConnectionCallback() {
        @Override
        public void onInternetConnected(boolean isConnected) {
            linearProgress.setVisibility(View.VISIBLE);
            proceedAfterPermissionGranted();
        }

        @Override
        public void onInternetDisconnected(boolean isDisconenctedForcibly) {
            // Only hides the progress bar; a request already queued is not cancelled here.
            linearProgress.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppController.assignLanguage(this);
        setContentView(R.layout.splashscreen);
        linearProgress = (LinearLayout) findViewById(R.id.lin);
        tv_check_connection = (TextView) findViewById(R.id.tv_check_connection);
        activity = this;
        // Built before registration so the receiver carries this callback from its first
        // broadcast.
        mNetworkReceiver = new CheckConnectivity(internetConnectionCallback);
        registerNetworkBroadcastForNougat();
    }


    private void proceedAfterPermissionGranted() {

        // A GET with no body and headers from URLData.getHeaders; on error only handleVolleyError
        // runs, so nothing navigates until another connected report restarts the chain.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, "https://www.civic-reports.example/map_key.php", null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // optString yields an empty string when the key is absent, so the
                            // value is never null below.
                            URLData.MAP_AUTO_SUGGESTION_API = response.optString("public_eye_map_key");
                            ICMyCPreferenceData.setPreference(activity, "api_key_auto_complete", URLData.MAP_AUTO_SUGGESTION_API.trim().length() <= 0 ? "" : URLData.MAP_AUTO_SUGGESTION_API);
                            // This write to the same key replaces the one above, so the preference
                            // ends up holding the response value as received.
                            ICMyCPreferenceData.setPreference(activity, "api_key_auto_complete", URLData.MAP_AUTO_SUGGESTION_API);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Outside the try, so registration still runs if storing the key threw.
                        new RegisterBackground(response, true).execute();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                AppController.handleVolleyError(activity, error);
            }
        }) {

            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return URLData.getHeaders(activity);
            }

            @Override
            protected Map<String, String> getParams() {
                return null;
            }
        };
        // One retry; with a backoff multiplier of 1.0 Volley doubles the timeout for that retry,
        // so a first timeout of T gives the second attempt 2T.
        jsonObjReq.setRetryPolicy(
                new DefaultRetryPolicy(AppController.MY_SOCKET_TIMEOUT_MS,
                        1,
                        1.0f));
        // Tagged with AppController.TAG so it can be cancelled together with other requests under
        // that tag.
        AppController.getInstance().addToRequestQueue(jsonObjReq, AppController.TAG);

    }

    /**
     * Last step of the chain: writes the MAC address preference off the main thread, then routes
     * from onPostExecute on the main thread.
     */
    class DoSetMandatoryData extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            AppController.setMACAddressInPreference(activity);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A missing flag defaults to "0" and goes to sign-up; any other value, such as "true",
            // is rewritten as "1" before MainActivity opens.
            if (ICMyCPreferenceData.getPreferenceItem(activity, "isLoggedIn", "0").equalsIgnoreCase("0")) {
                startActivity(new Intent(activity, UserSignUpEmailAddress.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            } else {
                ICMyCPreferenceData.setPreference(activity, "isLoggedIn", "1");
                Intent mIntent = new Intent(activity, MainActivity.class);
                // CLEAR_TASK with NEW_TASK empties the task, so Back from MainActivity cannot
                // return to this splash screen.
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.finish();
                startActivity(mIntent);
            }
            activity.finish();
        }
    }

    private void setConditionToNavigateScreens() {

        DoSetMandatoryData mDoSetMandatoryData = new DoSetMandatoryData();
        mDoSetMandatoryData.execute();
    }

    /**
     * Performs the blocking GCM registration in doInBackground; onPostExecute always continues to
     * AppsFlyer setup and navigation, whether registration failed or not.
     */
    public class RegisterBackground extends AsyncTask<String, String, String> {
        private JSONObject response = new JSONObject();
        String msg = "";
        private boolean isFailure = false;

        public RegisterBackground(JSONObject response, boolean isFirstTime) {
            this.response = response;
        }

        @Override
        protected String doInBackground(String... arg0) {
            String msg = "";
            try {

                performGCMRegistration();
                try {
                    PackageInfo info = getPackageManager().getPackageInfo(
                            "com.galnero.publiceye",
                            PackageManager.GET_SIGNATURES);
                    // A missing package or digest algorithm is swallowed by the empty catches
                    // below and does not set isFailure.
                    for (Signature signature : info.signatures) {
                        MessageDigest md = MessageDigest.getInstance("SHA");
                        md.update(signature.toByteArray());

                    }
                } catch (PackageManager.NameNotFoundException e) {

                } catch (NoSuchAlgorithmException e) {

                }

            } catch (Exception e) {
                e.printStackTrace();

                isFailure = true;
            }

            return msg;
        }

        /**
         * Reuses one GoogleCloudMessaging instance per activity, created lazily on first use.
         */
        private void performGCMRegistration() {
            try {
                if (gcm == null) {
                    gcm = GoogleCloudMessaging.getInstance(activity);
                }
                // A blocking network call, which is why it runs inside doInBackground; on
                // IOException the preference is not written and regid keeps its earlier value.
                regid = gcm.register("YOUR_GCM_SENDER_ID");
                ICMyCPreferenceData.setPreference(activity, "deviceToken", regid);
                msg = "Device registered, registration ID=" + regid;

                System.out.println("Regid is=============> received");

            } catch (IOException ex) {
                msg = "Error :" + ex.getMessage();
                isFailure = true;
            }
        }

        @Override
        protected void onPostExecute(String msg) {

            isFailure = false;
            // The dev key is set before sendTracking so the tracking call carries it.
            AppsFlyerLib.setAppsFlyerKey(AppController.APPSFLYER_DEV_KEY);
            AppsFlyerLib.sendTracking(activity);
            AppsFlyerLib.setCurrencyCode("USD");
            AppsFlyerModel.getInstance().setAppsFlyerUId(activity);
            AppsFlyerModel.getInstance().setAppsFlyerCustomerId(activity);
            // Starts the final step, which finishes this activity.
            setConditionToNavigateScreens();
        }
    }

    private void registerNetworkBroadcastForNougat() {
        // From API 24 a manifest receiver no longer gets CONNECTIVITY_ACTION, so a runtime
        // registration is required; API 23 registers the same way, and below API 23 no receiver is
        // registered, so no connected report arrives.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    /**
     * True hides the banner; false shows it as white text on red.
     */
    public void dialog(boolean value) {
        if (value) {
            tv_check_connection.setVisibility(View.GONE);
        } else {
            tv_check_connection.setVisibility(View.VISIBLE);
            tv_check_connection.setText("Could not connect to internet");
            tv_check_connection.setBackgroundColor(Color.RED);
            tv_check_connection.setTextColor(Color.WHITE);
        }
    }

    /**
     * The logged-in path calls finish() twice, and onDestroy unregisters once more. Each later
     * unregisterReceiver throws for a receiver that is no longer registered, and the catch absorbs
     * that.
     */
    @Override
    public void finish() {
        super.finish();
        try {
            if (mNetworkReceiver != null) {
                unregisterReceiver(mNetworkReceiver);
            }
        } catch (Exception e) {

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Wrapped because finish may already have unregistered the receiver, which makes this
            // call throw.
            unregisterReceiver(mNetworkReceiver);
        } catch (Exception e) {

        }
    }
}
