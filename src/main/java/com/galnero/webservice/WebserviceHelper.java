/*
 * Constructing the object starts the request at once. It optionally shows the loading dialog, then
 * builds a StringRequest with the given form parameters and headers, sets its retry policy and
 * queues it. Both callbacks hide the dialog before calling the listener, and both failure paths
 * send a JSONObject built by failure.
 */
package com.galnero.webservice;

import android.app.Activity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galnero.appdata.AppController;
import com.galnero.callback.OnResponseListener;
import com.galnero.publiceye.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Sends one request through the app's queue (form parameters, the common headers) and hands the
 * JSON answer to the listener. A failed request or a body that is no JSON object is a failure.
 */
public class WebserviceHelper {

    public WebserviceHelper(final Activity activity, int method, String url, final Map<String, String> params,
                            final OnResponseListener listener, boolean isToShowProgress, int maxRetries) {
        if (isToShowProgress) {
            AppController.showProgressDialog(activity, activity.getString(R.string.loading));
        }
        StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                AppController.hideProgressDialog(activity);
                try {
                    listener.OnResponseSuccess(new JSONObject(response));
                } catch (JSONException e) {
                    // Reached when the body is not a JSON object, for example an HTML error page
                    // or a JSON array. The parser's message goes to the listener.
                    listener.OnResponseFailure(failure(e.getMessage()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppController.hideProgressDialog(activity);
                AppController.handleVolleyError(activity, error);
                // String.valueOf turns a null message into the text "null", so the listener still
                // gets a message key.
                listener.OnResponseFailure(failure(String.valueOf(error.getMessage())));
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return URLData.getHeaders(activity);
            }
        };
        // With backoff multiplier 1, Volley adds the current timeout to itself on each retry, so
        // timeouts run T, 2T, 4T. A maxRetries of 0 means one attempt.
        request.setRetryPolicy(new DefaultRetryPolicy(AppController.MY_SOCKET_TIMEOUT_MS, maxRetries, 1f));
        AppController.getInstance().addToRequestQueue(request, AppController.TAG);
    }

    private static JSONObject failure(String message) {
        JSONObject failure = new JSONObject();
        try {
            // put drops the key when message is null, giving an empty object.
            failure.put("message", message);
        } catch (JSONException ignored) {
        }
        return failure;
    }
}
