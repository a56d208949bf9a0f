package com.galnero.callback;

import org.json.JSONObject;

/**
 * Result of a WebserviceHelper request: the parsed body, or the failure.
 */
public interface OnResponseListener {
    void OnResponseSuccess(JSONObject response);

    void OnResponseFailure(JSONObject response);
}
