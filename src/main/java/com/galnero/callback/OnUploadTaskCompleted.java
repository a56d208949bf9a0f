/*
 * Reports the end of an upload: the JSON body on success, or the Volley error on failure.
 */
package com.galnero.callback;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public interface OnUploadTaskCompleted {
    void onTaskSuccess(JSONObject json);

    void onTaskFailure(VolleyError result);
}
