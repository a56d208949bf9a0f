/*
 * Turns each edit of the search box into a place-suggestion request and lists the descriptions
 * that come back; tapping one copies its description and coordinates into AppController's shared
 * location fields, sets the clicked flag and closes the screen. The places list and the adapter
 * are filled together in the same order, so one list position indexes both. The key comes from the
 * "api_key_auto_complete" preference, with URLData.MAP_AUTO_SUGGESTION_API as the fallback.
 */
package com.galnero.publiceye;

import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.Request;
import com.galnero.appdata.AppController;
import com.galnero.appdata.ICMyCPreferenceData;
import com.galnero.base.BaseAppCompatActivity;
import com.galnero.callback.OnResponseListener;
import com.galnero.webservice.URLData;
import com.galnero.webservice.WebserviceHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user types a place and picks one of the suggestions (with the places key that the start
 * fetched); the pick becomes the complaint's location.
 */
public class LocationSearchAutoCompleteActivity extends BaseAppCompatActivity {
    /**
     * Raw prediction objects kept parallel to the adapter's strings: index i in one is index i in
     * the other, which the click handler relies on.
     */
    private final ArrayList<JSONObject> places = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_search);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView suggestions = (ListView) findViewById(R.id.suggestions);
        suggestions.setAdapter(adapter);
        suggestions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject place = places.get(position);
                // optString and optDouble do not throw: a prediction without "lat" or "lng" gives
                // NaN, and one without "description" gives an empty string.
                AppController.location = place.optString("description");
                AppController.latitude = place.optDouble("lat");
                AppController.longitude = place.optDouble("lng");
                AppController.isAnyLocationSuggestionClicked = true;
                finish();
            }
        });
        ((EditText) findViewById(R.id.searchPlace)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // Blank or whitespace-only text sends no request and leaves the last suggestions
                // on screen; otherwise the trimmed text is sent, so "  park " is requested as
                // "park".
                if (s.toString().trim().length() > 0) {
                    getSuggestions(s.toString().trim());
                }
            }
        });
    }

    private void getSuggestions(String input) {
        String key = ICMyCPreferenceData.getPreferenceItem(this, "api_key_auto_complete", URLData.MAP_AUTO_SUGGESTION_API);
        // Key and input are both percent-encoded, so a space in "main st" travels as %20 and an
        // ampersand in the input cannot start a new parameter.
        String url = "https://www.civic-reports.example/place_suggestions.php?key=" + Uri.encode(key) + "&input=" + Uri.encode(input);
        new WebserviceHelper(this, Request.Method.GET, url, null, new OnResponseListener() {
            @Override
            public void OnResponseSuccess(JSONObject response) {
                JSONArray predictions = response.optJSONArray("predictions");
                // Each response replaces the whole list instead of appending, and both collections
                // are cleared together to keep their indexes aligned; a response without a
                // "predictions" array leaves both empty.
                places.clear();
                adapter.clear();
                for (int i = 0; predictions != null && i < predictions.length(); i++) {
                    places.add(predictions.optJSONObject(i));
                    adapter.add(predictions.optJSONObject(i).optString("description"));
                }
            }

            @Override
            public void OnResponseFailure(JSONObject response) {
            }
        }, false, 1);
    }
}
