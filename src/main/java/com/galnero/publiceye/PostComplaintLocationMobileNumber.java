/*
 * Collects the place and, when none is stored, a mobile number for a complaint, then submits it in
 * two network steps. The shown address comes from a suggestion picked in the search screen, from
 * the selected image's coordinates, or from a device fix after the location permission check;
 * coordinates are reverse geocoded into the label. Submitting uploads the image as multipart
 * unless an uploaded image id is already stored, saves the returned id, then posts the complaint
 * form. State is shared through static AppController fields (coordinates, address, selected image)
 * and preference keys, so other screens see and change the same values.
 */
package com.galnero.publiceye;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.library.RippleView;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.maps.model.LatLng;
import com.galnero.appdata.AppController;
import com.galnero.appdata.ICMyCPreferenceData;
import com.galnero.base.BaseAppCompatActivity;
import com.galnero.callback.OnButtonClick;
import com.galnero.callback.OnUploadTaskCompleted;
import com.galnero.permission.GetPermissionResult;
import com.galnero.webservice.AppHelper;
import com.galnero.webservice.MyLocation;
import com.galnero.webservice.URLData;
import com.galnero.webservice.VolleyMultipartRequest;
import com.galnero.webservice.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostComplaintLocationMobileNumber extends BaseAppCompatActivity {
    /**
     * Assigned in onCreate before anything reads it; the listeners, async tasks and dialogs below
     * use it as their context.
     */
    public static Activity activity;
    ImageView editLocation;
    Toolbar toolbar;
    RippleView rippleView1;
    /**
     * Set only after geocoding produces a non-blank address.
     */
    LatLng currentLocationLatLng;
    EditText mobileNumber;
    private TextView selectedLocation;
    TextInputLayout phonenumber;
    Button done;
    /**
     * checkForLocationPermission appends both location permissions to this list on each call
     * without clearing it first.
     */
    List<String> permissionsRequired = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_postcomplaint_addlocation_mobno);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        selectedLocation = (TextView) findViewById(R.id.selectedLocation);
        mobileNumber = (EditText) findViewById(R.id.mobileNumber);
        // Must be set before setToolbarAndCustomizeTitle and performDisplayLocationLogic run
        // further down, since both read it.
        activity = PostComplaintLocationMobileNumber.this;
        editLocation = (ImageView) findViewById(R.id.editLocation);
        phonenumber = (TextInputLayout) findViewById(R.id.phonenumber);
        // The icon and the label both open the search screen; coming back runs onResume, which
        // picks up a chosen suggestion.
        editLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, LocationSearchAutoCompleteActivity.class));
            }
        });
        selectedLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, LocationSearchAutoCompleteActivity.class));
            }
        });

        rippleView1 = (RippleView) findViewById(R.id.rippleView1);
        done = (Button) findViewById(R.id.done);
        rippleView1.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // A point counts as unset if either coordinate is exactly zero, e.g. latitude 0.0
                // with longitude 12.5 gives this toast and nothing is sent.
                if (!(AppController.latitude != 0.0 && AppController.longitude != 0.0)) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.location_address_cannot_be_empty), Toast.LENGTH_SHORT).show();

                } else if (phonenumber.getVisibility() == View.VISIBLE) {
                    if (AppController.validateMobileNumber(activity, (RelativeLayout) findViewById(R.id.parentLayout), mobileNumber.getText().toString()))
                        UploadImage();
                } else {
                    UploadImage();
                }

            }
        });

        editLocation.setVisibility(View.VISIBLE);
        // The title is the stored category title trimmed, or the default location text when that
        // preference is missing.
        setToolbarAndCustomizeTitle(toolbar, ICMyCPreferenceData.getPreferenceItem(activity, "choosecageorytitle", getResources().getString(R.string.location)).trim());

        // Blank or whitespace-only stored numbers count as missing. INVISIBLE hides the field but
        // keeps its space in the layout.
        if (ICMyCPreferenceData.getPreferenceItem(activity, "Mobile_No", "").trim().length() <= 0) {
            phonenumber.setVisibility(View.VISIBLE);
        } else {
            phonenumber.setVisibility(View.INVISIBLE);
        }

        // onResume runs this again right after onCreate, so on first show the location logic runs
        // twice.
        performDisplayLocationLogic();

    }

    /**
     * Needs the toolbar bound and the static activity set; the back arrow drawable is tinted white
     * with SRC_ATOP before use.
     */
    private void setToolbarAndCustomizeTitle(Toolbar toolbar, String title) {

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Up navigation just finishes this screen without touching the shared location
                // state.
                activity.finish();
            }
        });

        Drawable upArrow = getResources().getDrawable(R.mipmap.back);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setTitle(title);
        toolbar.setTitleTextColor(Color.WHITE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rerunning on resume lets a suggestion chosen in the search screen reach the label when
        // the user comes back.
        performDisplayLocationLogic();
    }

    /**
     * Chooses the address source in order: a freshly picked suggestion, then the image's own
     * coordinates, then the device fix.
     */
    private void performDisplayLocationLogic() {
        if (AppController.isAnyLocationSuggestionClicked) {
            // Resetting the flag consumes the pick, so a later resume falls through to the other
            // sources instead of reapplying it.
            AppController.isAnyLocationSuggestionClicked = false;
            // A blank address shows the default location text, which onUploadComplaint treats as
            // no address chosen.
            selectedLocation.setText(AppController.location.trim().length() == 0 ? getResources().getString(R.string.location) : AppController.location);
        } else {
            // Both image coordinates must be nonzero; they are copied into the shared fields so
            // the submit check and the form use them.
            if (AppController.mSelectedImageModels.getLatitude() != 0.0 && AppController.mSelectedImageModels.getLongitude() != 0.0) {
                try {
                    AppController.latitude = AppController.mSelectedImageModels.getLatitude();
                    AppController.longitude = AppController.mSelectedImageModels.getLongitude();
                    getAddressFromLatLong();
                } catch (Exception e) {
                }
            } else {
                checkPermissionAndFetchCurrentLocation();
            }
        }
    }

    private void checkPermissionAndFetchCurrentLocation() {

        // Success goes on to the device fix; refusal only hides any progress dialog, and the edit
        // icon stays usable for manual entry.
        checkForLocationPermission(new OnUploadTaskCompleted() {
            @Override
            public void onTaskSuccess(JSONObject json) {

                getCurrentLocation();
            }

            @Override
            public void onTaskFailure(VolleyError result) {

                AppController.hideProgressDialog(activity);
            }
        });
    }

    private void getCurrentLocation() {
        try {
            // Only when AppController.setLatitudeLongitude returns true is a fix requested;
            // otherwise the user sees the empty-address toast.
            if (AppController.setLatitudeLongitude(activity)) {
                AppController.showProgressDialog(activity, getString(R.string.loading));
                MyLocation.LocationResult locationResult = new MyLocation.LocationResult() {
                    @Override
                    public void gotLocation(Location location) {
                        // The fix overwrites the shared coordinates before geocoding, so the
                        // submit check sees them even if the geocoder fails.
                        AppController.latitude = location.getLatitude();
                        AppController.longitude = location.getLongitude();
                        getAddressFromLatLong();
                    }
                };
                MyLocation myLocation = new MyLocation();
                myLocation.getLocation(activity, locationResult);
            } else {
                Toast.makeText(activity, getResources().getString(R.string.location_address_cannot_be_empty), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {

        }

    }

    public void getAddressFromLatLong() {
        // getFromLocation blocks until the lookup finishes, so whichever thread calls this method
        // waits for it.
        final Geocoder geocoder = new Geocoder(activity, Locale.getDefault());
        List<Address> addresses = null;
        try {
            // Asks for at most one result and uses only its first address line. An empty result
            // list makes get(0) throw, which is caught: the label keeps its old text and the
            // progress shown for the device fix is hidden.
            addresses = geocoder.getFromLocation(AppController.latitude, AppController.longitude, 1);
            String address = addresses.get(0).getAddressLine(0);
            // The shared address is replaced before it is checked, so a blank result also clears
            // the previous value.
            AppController.location = address;

            if (AppController.location != null) {
                // A non-blank address closes the progress shown for the fix and fills the label.
                if (AppController.location.trim().length() > 0) {
                    AppController.hideProgressDialog(activity);
                    currentLocationLatLng = new LatLng(AppController.latitude, AppController.longitude);
                    selectedLocation.setText(AppController.location.trim().length() == 0 ? getResources().getString(R.string.location) : AppController.location);
                } else {
                    // For a blank address the user is sent to the search screen to choose a place
                    // by hand; the progress dialog is not hidden on this path.
                    Toast.makeText(activity, getResources().getString(R.string.location_capture_failed), Toast.LENGTH_SHORT).show();
                    activity.startActivity(new Intent(activity, LocationSearchAutoCompleteActivity.class));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppController.hideProgressDialog(activity);
        }
    }

    public void checkForLocationPermission(final OnUploadTaskCompleted onUploadTaskCompleted) {
        permissionsRequired.add(Manifest.permission.ACCESS_FINE_LOCATION);
        permissionsRequired.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        // runtimePermissionManager comes from the base activity; its result is forwarded with null
        // arguments, since the callbacks here ignore them.
        runtimePermissionManager(activity, permissionsRequired, new GetPermissionResult() {
            @Override
            public void resultPermissionSuccess() {
                onUploadTaskCompleted.onTaskSuccess(null);
                editLocation.setVisibility(View.VISIBLE);
            }

            @Override
            public void resultPermissionRevoked() {
                onUploadTaskCompleted.onTaskFailure(null);
                // The edit icon is shown on both outcomes, so manual address entry works without
                // the permission.
                editLocation.setVisibility(View.VISIBLE);
                Toast.makeText(activity, "We suggest to allow permissions to make app work as expected", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void UploadImage() {
        // Hides the submit button so it cannot be pressed twice while requests run. Both error
        // listeners, a refused post and an unreadable answer show it again.
        rippleView1.setVisibility(View.GONE);
        // An already uploaded image id means only the complaint itself is left to post
        if (!ICMyCPreferenceData.getPreferenceItem(activity, "commentUploadedImageFile", "").equalsIgnoreCase("")) {
            try {
                // The stored id is kept after a failed complaint post, so pressing submit again
                // reuses it and skips a second image upload.
                onUploadComplaint();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            String mURL = "https://api.publiceye.example/api/v1/" + URLData.URL_POST_COMPLAINT_IMAGE;
            // This dialog is hidden by PostComplaint.onPostExecute or by the error listener below.
            AppController.showProgressDialog(activity, "Uploading Image...");
            VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, mURL,
                    new Response.Listener<NetworkResponse>() {
                        @Override
                        public void onResponse(NetworkResponse response) {
                            // The body is decoded with the platform default charset and parsed off
                            // the UI thread by PostComplaint.
                            String resultResponse = new String(response.data);
                            try {
                                new PostComplaint(resultResponse).execute();


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    AppController.hideProgressDialog(activity);
                    rippleView1.setVisibility(View.VISIBLE);
                    AppController.handleVolleyError(activity, error);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return URLData.getHeaders(activity);
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // No text fields go with the upload; the request carries only the file part.
                    return new HashMap<>();
                }

                @Override
                protected Map<String, DataPart> getByteData() {
                    Map<String, DataPart> params = new HashMap<>();
                    // One part, keyed "files[0]", with a random file name; nextInt can be
                    // negative, so a name such as "image-4821.jpg" can occur. The JPEG bytes come
                    // from AppHelper for the selected image.
                    params.put("files[0]", new DataPart("image" + new Random().nextInt() + ".jpg", AppHelper.getFileDataFromDrawable(activity, AppController.mSelectedImageModels), "image/jpeg"));
                    return params;
                }
            };

            // Volley retries a timed-out request up to the default count, so the same upload can
            // reach the server more than once.
            multipartRequest.setRetryPolicy(new DefaultRetryPolicy(
                    AppController.MY_SOCKET_TIMEOUT_MS,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // The image goes through VolleySingleton's queue, while the complaint post uses
            // AppController's queue.
            VolleySingleton.getInstance(getBaseContext()).addToRequestQueue(multipartRequest);

        }
    }

    /**
     * Handles a complaint post whose body reported 200 or 201: stores the new complaint's id and
     * url, then moves on to the thank-you screen.
     */
    public class UploadcomplaintResponse extends AsyncTask<String, Void, String> {
        public String response;
        JSONObject jsonObject;

        public UploadcomplaintResponse(String mRes) {
            this.response = mRes;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                // jsonObject is assigned before "data" is read, so onPostExecute can still show
                // the message when "data" is missing; any parse failure leaves the stored id and
                // url unchanged.
                jsonObject = new JSONObject(response);
                JSONObject mJsonData = jsonObject.getJSONObject("data");

                ICMyCPreferenceData.setPreference(activity, "postcomplaintid", mJsonData.optString("id"));
                ICMyCPreferenceData.setPreference(activity, "complainturl", mJsonData.optString("url"));
                AppController.clearSelectedImage();
            } catch (Exception e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The server's message is shown only when the body parsed and has a "message" key.
            if (jsonObject != null && jsonObject.has("message"))
                Toast.makeText(activity, jsonObject.optString("message"), Toast.LENGTH_LONG).show();

            // The counter is stored as text; a stored "4" is parsed and written back as "5", and a
            // missing key starts from "0".
            int postedCount = Integer.parseInt(ICMyCPreferenceData.getPreferenceItem(activity, "posted_complaint_count", "0"));
            ICMyCPreferenceData.setPreference(activity, "posted_complaint_count", "" + (postedCount + 1));
            try {
                // Clearing the image id makes the next complaint upload its own image. Finishing
                // the description screen through its static field is wrapped so a failure there
                // does not stop the thank-you screen.
                ICMyCPreferenceData.setPreference(activity, "commentUploadedImageFile", "");
                PostComplaintDescription.activity.finish();

            } catch (Exception e) {
            }
            startActivity(new Intent(activity, Thankyouscreen.class));
            AppController.clearSelectedImage();
            AppController.trackEvent("Complaint", "posted complaint", "posted complaint");
        }
    }

    /**
     * Handles the image upload body: saves the first file id from data.fid, then posts the
     * complaint whether or not parsing worked.
     */
    class PostComplaint extends AsyncTask<String, Void, String> {
        public String mResponse;
        private JSONObject jsonObject;

        public PostComplaint(String mresponse) {
            mResponse = mresponse;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {


                jsonObject = new JSONObject(mResponse);
                JSONObject mData = jsonObject.getJSONObject("data");
                JSONArray mArray = mData.getJSONArray("fid");
                // optInt gives 0 when the first entry is absent or not a number; a body like
                // {"data":{"fid":[57]}} stores "57".
                int imageno = mArray.optInt(0);


                // Stored as text because the form sends it as the "file_id[0]" value; if parsing
                // fails before this line, the previous value stays, normally empty.
                ICMyCPreferenceData.setPreference(activity, "commentUploadedImageFile", imageno + "");

            } catch (Exception e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The upload dialog is closed before onUploadComplaint opens its own loading dialog.
            AppController.hideProgressDialog(activity);
            ICMyCPreferenceData.setPreference(activity, "postacomaplint_location", "Yes");
            ICMyCPreferenceData.setPreference(activity, "onborading_location", "No");
            onUploadComplaint();
        }
    }

    public void onUploadComplaint() {
        try {
            // The label still showing the default location text (compared case-insensitively)
            // means no address was set, so the alert runs instead of the post.
            if (!(selectedLocation.getText().toString().equalsIgnoreCase(getResources().getString(R.string.location)))) {
                String url = "https://api.publiceye.example/api/v1/complaints/public-eye";
                AppController.showProgressDialog(activity, activity.
                        getResources().getString(R.string.loading));
                StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    JSONObject mJson = new JSONObject(response);
                                    // Success is read from the httpCode field inside the JSON
                                    // body, not from the HTTP status; a missing field reads as 0
                                    // and goes to the failure path, as does 422.
                                    if (mJson.optInt("httpCode") != 200 && mJson.optInt("httpCode") != 201) {
                                        rippleView1.setVisibility(View.VISIBLE);
                                        handleFailureReponse(mJson);
                                    } else {
                                        // On success the submit button stays hidden, since the
                                        // screen moves on to the thank-you page.
                                        new UploadcomplaintResponse(response).execute();

                                    }
                                    // Runs after both branches, so the loading dialog closes
                                    // whether the post succeeded or was refused.
                                    AppController.hideProgressDialog(activity);
                                } catch (
                                        JSONException e) {
                                    // An unparseable body closes the dialog and brings the submit
                                    // button back so the user can try again.
                                    e.printStackTrace();
                                    AppController.hideProgressDialog(activity);
                                    rippleView1.setVisibility(View.VISIBLE);
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                AppController.hideProgressDialog(activity);
                                rippleView1.setVisibility(View.VISIBLE);
                                AppController.handleVolleyError(activity, error);
                            }
                        }

                )

                {
                    @Override
                    protected Map<String, String> getParams() {
                        // Built from the image date, the label text and the stored description,
                        // e.g. label "Main Road" and description "Pothole" give "Picture taken at
                        // D - Main Road. Pothole", where D is the image date.
                        String descriptionText = "Picture taken at " + AppController.mSelectedImageModels.getDATE_TAKEN() + " - " + selectedLocation.getText().toString() + ". " + ICMyCPreferenceData.getPreferenceItem(activity, "descripti", "");
                        Map<String, String> mStringmap = new HashMap<String, String>();

                        // Categories are stored comma-separated: "3,7" becomes category_ids[0]=3
                        // and category_ids[1]=7. An empty preference still yields one entry,
                        // category_ids[0] with an empty value.
                        String[] mSplit = ICMyCPreferenceData.getPreferenceItem(activity, "categoryid", "").split(",");
                        for (int i = 0; i < mSplit.length; i++) {
                            mStringmap.put("category_ids[" + i + "]", mSplit[i]);
                        }
                        mStringmap.put(URLData.DESCRIPTION, descriptionText);
                        mStringmap.put(URLData.LATITUDE, "" + AppController.latitude);
                        mStringmap.put(URLData.LONGITUDE, "" + AppController.longitude);
                        mStringmap.put(URLData.LOCATION, selectedLocation.getText().toString());
                        // These entries are added after the fields above, so a key that is in both
                        // takes the value from URLData.getParams().
                        mStringmap.putAll(URLData.getParams());
                        // The number is sent only when the field was shown, matching the
                        // validation in the submit listener.
                        if (phonenumber.getVisibility() == View.VISIBLE)
                            mStringmap.put("mobile_number", mobileNumber.getText().toString());
                        // The id saved by PostComplaint, or an empty value if its parse failed.
                        mStringmap.put("file_id[0]", ICMyCPreferenceData.getPreferenceItem(activity, "commentUploadedImageFile", ""));

                        return mStringmap;


                    }

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        return URLData.getHeaders(activity);
                    }
                };
                postRequest.setRetryPolicy(new DefaultRetryPolicy(
                        AppController.MY_SOCKET_TIMEOUT_MS,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                AppController.getInstance().addToRequestQueue(postRequest, TAG);
            } else {
                AppController.showAlert(activity, "", getResources().getString(R.string.location_address_cannot_be_empty), false,
                        new OnButtonClick() {
                            @Override
                            public void onPositiveButtonClicked(DialogInterface dialog) {
                                // Confirming the alert clicks the edit icon, which opens the
                                // search screen so an address can be chosen.
                                editLocation.performClick();
                            }

                            @Override
                            public void onNegativeButtonClicked(DialogInterface dialog) {

                            }
                        });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Turns a refused complaint post into an alert, titled with the body's top-level message and
     * listing the messages from the "data" array when that key is present.
     */
    private void handleFailureReponse(final JSONObject responseObject) {
        try {
            // When called from the main thread, as the Volley listener is, runOnUiThread runs the
            // block at once.
            runOnUiThread(new Runnable() {
                public void run() {
                    String mResponseMsg = "";
                    JSONArray mData = null;
                    if (responseObject.has("data")) {

                        try {
                            mData = responseObject.getJSONArray("data");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Each array entry adds its "message" and a newline:
                        // [{"message":"A"},{"message":"B"}] gives "A\nB\n".
                        for (int i = 0; i < mData.length(); i++) {
                            try {
                                JSONObject mArrayIndex = mData.getJSONObject(i);
                                mResponseMsg += mArrayIndex.optString("message") + "\n";
                            } catch (JSONException e) {
                                // An entry that is not an object is skipped, and the rest are
                                // still added.
                                e.printStackTrace();
                            }

                        }
                    } else {
                        // Without "data", the body's single top-level message is used as the alert
                        // text.
                        mResponseMsg = responseObject.optString("message");
                    }

                    if (responseObject.optInt("httpCode") == 200 && responseObject.optInt("httpCode") == 201) {
                        AppController.showAlert(activity, responseObject.optString("message"), mResponseMsg, false, new OnButtonClick() {
                            @Override
                            public void onPositiveButtonClicked(DialogInterface dialog) {
                                Intent mIntent = new Intent(activity, LocationSearchAutoCompleteActivity.class);
                                startActivity(mIntent);
                                activity.finish();
                            }

                            @Override
                            public void onNegativeButtonClicked(DialogInterface dialog) {

                            }
                        });
                    } else {

                        // Both button callbacks in this alert are empty, so the user stays on this
                        // screen with the submit button visible again.
                        AppController.showAlert(activity, responseObject.optString("message"), mResponseMsg, false, new OnButtonClick() {
                            @Override
                            public void onPositiveButtonClicked(DialogInterface dialog) {

                            }

                            @Override
                            public void onNegativeButtonClicked(DialogInterface dialog) {

                            }
                        });

                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
