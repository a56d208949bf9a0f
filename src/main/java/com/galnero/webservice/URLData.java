package com.galnero.webservice;

import android.content.Context;

import com.galnero.appdata.ICMyCPreferenceData;

import java.util.HashMap;
import java.util.Map;

/**
 * API paths, form keys and the headers and parameters that every request carries.
 */
public class URLData {
    /** The places key, fetched by Splashscreen at each start. */
    public static String MAP_AUTO_SUGGESTION_API = "";

    public static final String URL_POST_COMPLAINT_IMAGE = "files";
    public static final String URL_UPDATE_PROFILE_IMAGE = "users/avatar";
    public static final String CATEGORIES = "categories";
    public static final String SERACHIN = "search=";
    public static final String DESCRIPTION = "description";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    public static final String LOCATION = "location";

    /**
     * A new map each call: the signed-in user's id (empty before sign-up) and the wanted answer.
     */
    public static Map<String, String> getHeaders(Context context) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        headers.put("X-User-Id", ICMyCPreferenceData.getPreferenceItem(context, "id", ""));
        return headers;
    }

    public static Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("platform", "android");
        return params;
    }
}
