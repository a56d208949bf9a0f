/*
 * Shows the signed-in user's profile from stored preferences and lets the user change the avatar,
 * open their complaint lists or log out. onCreate binds the views and sets up every click handler
 * once. onResume reloads the name, location, email and mobile text each time the screen returns.
 * If AppController.mSelectedImageModels then holds a non-empty image path, onResume uploads that
 * image as a multipart POST. A successful reply stores the returned avatar URL under
 * "userProfileImage" and redraws the avatar from it, and the shared selection is cleared whether
 * the request answers or fails.
 */
package com.galnero.publiceye;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.login.LoginManager;
import com.galnero.appdata.AppController;
import com.galnero.appdata.ICMyCPreferenceData;
import com.galnero.base.BaseAppCompatActivity;
import com.galnero.callback.OnButtonClick;
import com.galnero.webservice.AppHelper;
import com.galnero.webservice.ParseComplaintData;
import com.galnero.webservice.URLData;
import com.galnero.webservice.VolleyMultipartRequest;
import com.galnero.webservice.VolleySingleton;
import com.prashantsolanki.secureprefmanager.SecurePrefManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileViewActivity extends BaseAppCompatActivity {

    /**
     * Set in onCreate to the newest instance. The toolbar setup, every listener and the upload
     * callbacks use it as their context, so it refers to whichever profile screen was created
     * last.
     */
    public static Activity activity;

    @Nullable
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Nullable
    @BindView(R.id.user_image)
    CircleImageView user_image;

    @Nullable
    @BindView(R.id.camera)
    ImageView camera;

    @Nullable
    @BindView(R.id.userDetails)
    TextView userDetails;

    @Nullable
    @BindView(R.id.userName)
    TextView userName;

    @Nullable
    @BindView(R.id.userLocation)
    TextView userLocation;

    @Nullable
    @BindView(R.id.email)
    TextView email;

    @Nullable
    @BindView(R.id.mobileNumber)
    TextView mobileNumber;

    @Nullable
    @BindView(R.id.complaintsPosted)
    TextView complaintsPosted;

    @Nullable
    @BindView(R.id.complaintsResolved)
    TextView complaintsResolved;

    @Nullable
    @BindView(R.id.logout)
    TextView logout;




    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_activity);
        // Must come after setContentView, because binding looks the views up in the content that
        // was just set.
        ButterKnife.bind(this);
        // Assigned before any handler is built, since setToolbarAndCustomizeTitle and all the
        // listeners read this static field.
        activity = ProfileViewActivity.this;
        setToolbarAndCustomizeTitle(toolbar, getResources().getString(R.string.profile));
        // Drops any image left selected by another screen, so the first onResume here does not
        // upload it as an avatar.
        AppController.clearSelectedImage();




        // Opens UpdateProfile. Values it stores under the same preference keys appear on return,
        // because onResume rereads them.
        userDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity,UpdateProfile.class));
            }
        });



        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The positive branch signs out of the Facebook login and wipes secure
                // preferences. The negative branch only closes the dialog.
                AppController.showAlert(activity, activity.getResources().getString(R.string.logout) + "?",
                        activity.getResources().getString(R.string.are_you_sure_to_logout),true, new OnButtonClick() {
                            @Override
                            public void onPositiveButtonClicked(DialogInterface alertDialog) {
                                // CALLING LOGOUT
                                LoginManager.getInstance().logOut();
                                // Stored preferences are wiped before the splash screen starts.
                                // It starts in a cleared task, so no signed-in screen stays behind.
                                SecurePrefManager.with(activity).clear().confirm();
                                activity.startActivity(new Intent(activity, Splashscreen.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                activity.finish();
                            }

                            @Override
                            public void onNegativeButtonClicked(DialogInterface alertDialog) {
                                alertDialog.dismiss();
                            }
                        });
            }
        });



        // Draws the stored avatar URL, passing an empty string when none is stored. The same call
        // runs again after a successful upload.
        ParseComplaintData.setImage(activity, user_image, null, ICMyCPreferenceData.getPreferenceItem(activity, "userProfileImage", ""), true);
        camera.setVisibility(View.VISIBLE);
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shared flag that is set before the picker opens. 3 is the value this screen
                // uses, and the "from" extra names this class.
                AppController.selectedPurposeToUploadImage = 3;
                activity.startActivity(new Intent(activity, SelectImageDialogActivity.class).putExtra("from", ProfileViewActivity.class.getSimpleName()));
            }
        });

        user_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is read at click time, not captured in onCreate, so a newly uploaded
                // avatar is the one that opens. An empty value does nothing, and any other value
                // goes to ACTION_VIEW.
                String url = ICMyCPreferenceData.getPreferenceItem(activity, "userProfileImage", "");
                if (!TextUtils.isEmpty(url)) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                }
            }
        });


        // With a stored count of "5" the label becomes the posted-complaints text followed by "
        // (5)", and with no count it ends in " (0)". It is set only in onCreate, so it does not
        // change on resume.
        complaintsPosted.setText(getString(R.string.posted_complaints)+" ("+ICMyCPreferenceData.getPreferenceItem(activity,"posted_complaint_count","0")+")");


        complaintsPosted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL ends with an open "page=" parameter. If no user id is stored, it becomes
                // ".../complaints/?type=posted&page=". This list passes false for the
                // resolved-only flag.
                activity.startActivity(new Intent(activity, MyComplaints.class)
                        .putExtra("title", ProfileViewActivity.this.getResources().getString(R.string.you))
                        .putExtra("subTitle", ProfileViewActivity.this.getResources().getString(R.string.posted_complaints))
                        .putExtra("url", "https://api.cityreports.example/api/v1/complaints/" + ICMyCPreferenceData.getPreferenceItem(activity, "id", "") + "?type=posted&page=")
                        .putExtra("isToShowOnlyResolvedComplaints",false));

            }
        });

        complaintsResolved.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the same screen with type=votedUp and the resolved-only flag set to true.
                activity.startActivity(new Intent(activity, MyComplaints.class)
                        .putExtra("title", ProfileViewActivity.this.getResources().getString(R.string.you))
                        .putExtra("subTitle", ProfileViewActivity.this.getResources().getString(R.string.voted_up_complaints))
                        .putExtra("url", "https://api.cityreports.example/api/v1/complaints/" + ICMyCPreferenceData.getPreferenceItem(activity, "id", "") + "?type=votedUp&page=")
                        .putExtra("isToShowOnlyResolvedComplaints",true));


            }
        });

    }

    /**
     * Uses fallbacks for missing values: the "you" string for the name and "N/A" for location,
     * email and mobile number, so a missing value shows a placeholder instead of a blank.
     */
    private void setTextForNameEmailMobileNo() {

        userName.setText(ICMyCPreferenceData.getPreferenceItem(activity ,"user_full_name",getResources().getString(R.string.you)));
        userLocation.setText(ICMyCPreferenceData.getPreferenceItem(activity ,"location","N/A"));
        email.setText(ICMyCPreferenceData.getPreferenceItem(activity ,"Email","N/A"));
        mobileNumber.setText(ICMyCPreferenceData.getPreferenceItem(activity ,"Mobile_No","N/A"));
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Any exception while filling the text or starting the upload is only printed, and the
        // screen stays as it was.
        try {
           setTextForNameEmailMobileNo();

            //NOTE:SHOWING THE SELECTED IMAGE
            if (!TextUtils.isEmpty(AppController.mSelectedImageModels.getPathOfSelectedImage())) {
                // A non-empty path means an image was picked since the last clear. Returning from
                // SelectImageDialogActivity to this resume is what starts the request.
                showSelectedImage();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void showSelectedImage() {
        // Goes straight to the upload. The avatar on screen changes only after the server answers
        // with a new URL.
        uploadImage();
    }

    /**
     * NOTE:CALLING WEBSERVICE TO UPLOAD THE USER PROFILE IMAGE
     */


    private void uploadImage() {
        AppController.showProgressDialog(activity, getResources().getString(R.string.loading));
        // Posts to the base URL plus URL_UPDATE_PROFILE_IMAGE. The reply arrives as raw bytes, not
        // as a string.
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, "https://api.cityreports.example/api/v1/" + URLData.URL_UPDATE_PROFILE_IMAGE, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                // Decodes the bytes with the platform's default charset.
                String resultResponse = new String(response.data);
                try {
                    // The dialog is hidden and the selection cleared before parsing, so a
                    // malformed reply still does both.
                    AppController.hideProgressDialog(activity);
                    AppController.clearSelectedImage();
                    JSONObject mJsonObject;
                    try {
                        mJsonObject = new JSONObject(resultResponse);
                        // The status read here is a field in the JSON body, not the HTTP status.
                        // Only 200 and 201 change anything; other codes show the server's message.
                        int httpCode = mJsonObject.getInt("httpCode");
                        switch (httpCode) {
                            case 200:
                            case 201:
                                String file = "";
                                String image = "";
                                // getString throws when "message" is absent, which sends the reply
                                // to the parse-error path before any image is stored. The default
                                // branch uses optString and shows an empty toast instead.
                                Toast.makeText(activity,mJsonObject.getString("message"),Toast.LENGTH_LONG).show();
                                // optString returns JSON text whether "data" is an object or a
                                // string holding one, and that text is parsed again to read
                                // avatarUrl. A missing "data" gives "", which fails to parse and
                                // goes to the JSONException branch. A missing avatarUrl stores an
                                // empty URL.
                                file = mJsonObject.optString("data");
                                image = new JSONObject(file).optString("avatarUrl");
                                ICMyCPreferenceData.setPreference(activity,"userProfileImage",
                                        image);
                                // Reads the URL back from preferences, so the redraw shows exactly
                                // what was stored.
                                ParseComplaintData.setImage(activity, user_image, null, ICMyCPreferenceData.getPreferenceItem(activity, "userProfileImage", ""), true);

                                break;
                            default:
                                Toast.makeText(activity, mJsonObject.optString("message"), Toast.LENGTH_LONG).show();
                                break;
                        }
                        new MainActivity().setProfileImageView();
                        new MainActivity().setLeftMenuProfileDetails();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A JSON failure is wrapped as a ParseError and reported through the same
                        // handler as network errors.
                        AppController.handleVolleyError(activity, new ParseError(e));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                AppController.hideProgressDialog(activity);
                // Ends the selection as a response does, so a later resume does not upload again.
                AppController.clearSelectedImage();
                AppController.handleVolleyError(activity, error);

            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return URLData.getHeaders(activity);
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Plain form field sent next to the file part.
                params.put("module","users");
                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                // The form part is named "file". The file name takes a random int, so -12345 gives
                // "image-12345.jpg", because nextInt can be negative. The bytes come from the
                // shared selected-image model and are sent as JPEG.
                params.put("file", new DataPart("image" + new Random().nextInt() + ".jpg", AppHelper.getFileDataFromDrawable(activity, AppController.mSelectedImageModels), "image/jpeg"));
                return params;
            }
        };
        // Uses AppController's socket timeout with Volley's default retry count and backoff
        // multiplier.
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(AppController.MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(getBaseContext()).addToRequestQueue(multipartRequest);

    }


    /**
     * NOTE:SETTING THE TOOLBAR AND TITLE
     */

    private void setToolbarAndCustomizeTitle(Toolbar toolbar, String title) {
        // The toolbar field must be bound, since it is passed here and used without a null check.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation arrow finishes the screen through the static field, which is the
                // instance set in onCreate.
                activity.finish();
            }
        });
        Drawable upArrow = getResources().getDrawable(R.mipmap.back);
        // SRC_ATOP keeps the arrow's shape and only changes its colour to white.
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

    }

}
