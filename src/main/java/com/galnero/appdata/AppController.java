/*
 * Holds one lazily built Volley request queue for the process, static fields that screens use to
 * pass the chosen complaint, comments, location and picture between them, and helpers for dialogs,
 * messages, locale and checks. The instance is recorded in onCreate, so getInstance returns null
 * before the application is created. Requests go through addToRequestQueue, which tags them and
 * hands them to the queue, whose URL rewriter sends them to apiServer when that is set.
 */
package com.galnero.appdata;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.galnero.callback.OnButtonClick;
import com.galnero.model.CommentsData;
import com.galnero.model.ComplaintData;
import com.galnero.model.SelectedImageModel;
import com.galnero.publiceye.R;
import com.jude.easyrecyclerview.EasyRecyclerView;

import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The application: one Volley queue for every request, and the state the screens share.
 */
public class AppController extends Application {

    public static final String TAG = AppController.class.getSimpleName();
    /**
     * 30 000 milliseconds, that is 30 seconds.
     */
    public static final int MY_SOCKET_TIMEOUT_MS = 30000;
    public static final String APPSFLYER_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";

    /**
     * When set (for example "http://127.0.0.1:8080", or the system property publiceye.api.server),
     * every request of the queue goes to that server, whatever host its URL names. Off by default.
     */
    public static String apiServer = System.getProperty("publiceye.api.server");

    /**
     * These static fields live as long as the process and are shared by every screen. They are not
     * stored, so they start over when the process is recreated.
     */
    public static ComplaintData selectedComplaintData = new ComplaintData();
    public static ArrayList<CommentsData> commentData = new ArrayList<>();
    public static ArrayList<ComplaintData> votedUpData = new ArrayList<>();
    public static double latitude = 0.0;
    public static double longitude = 0.0;
    public static String location = "";
    public static boolean isAnyLocationSuggestionClicked = false;
    public static SelectedImageModel mSelectedImageModels = new SelectedImageModel();
    public static int selectedPurposeToUploadImage = 0;

    private static AppController mInstance;
    private static ProgressDialog progressDialog;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        // The queue is made on first use and returned by every later call, so all requests share
        // one queue.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext(), new HurlStack(new HurlStack.UrlRewriter() {
                @Override
                public String rewriteUrl(String originalUrl) {
                    if (apiServer == null || apiServer.isEmpty()) {
                        return originalUrl;
                    }
                    try {
                        return apiServer + new URL(originalUrl).getFile();
                    } catch (Exception e) {
                        // A URL that does not parse is sent unchanged.
                        return originalUrl;
                    }
                }
            }));
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // The tag lets a caller cancel its requests together through the queue's cancelAll(tag).
        req.setTag(tag);
        getRequestQueue().add(req);
    }

    /**
     * Applies the stored "language", else the device's own.
     */
    public static void assignLanguage(Activity activity) {
        // A stored "language" code wins; with none stored, the device's current language is used.
        String language = ICMyCPreferenceData.getPreferenceItem(activity, "language", Locale.getDefault().getLanguage());
        Locale locale = new Locale(language);
        // Setting the process default as well makes Locale-dependent formatting follow the chosen
        // language, not only string resources.
        Locale.setDefault(locale);
        Configuration configuration = activity.getResources().getConfiguration();
        configuration.setLocale(locale);
        // Only this activity's resources are updated. Views inflated afterwards use the new
        // strings, while views already showing keep theirs.
        activity.getResources().updateConfiguration(configuration, activity.getResources().getDisplayMetrics());
    }

    public static void handleVolleyError(Activity activity, VolleyError error) {
        // Picks the most specific reason it can: "HTTP 404" when the server answered, else the
        // cause's message, else the error class name, such as "TimeoutError".
        String reason = error.networkResponse != null ? "HTTP " + error.networkResponse.statusCode
                : error.getCause() != null ? error.getCause().getMessage() : error.getClass().getSimpleName();
        Toast.makeText(activity, activity.getString(R.string.request_failed, reason), Toast.LENGTH_LONG).show();
    }

    public static void showAlert(Activity activity, String title, String message, boolean withCancel, final OnButtonClick onButtonClick) {
        // The dialog is not cancelable, so it closes only through its buttons. onButtonClick gets
        // each press, and the negative button exists only when withCancel is true.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onButtonClick.onPositiveButtonClicked(dialog);
                    }
                });
        if (withCancel) {
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onButtonClick.onNegativeButtonClicked(dialog);
                }
            });
        }
        builder.show();
    }

    public static void showProgressDialog(Activity activity, String message) {
        // Any dialog still held is dismissed first, so the static field tracks at most one dialog
        // at a time.
        hideProgressDialog(activity);
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void hideProgressDialog(Activity activity) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The field is cleared even when the dialog was not showing, so a second hide does
        // nothing.
        progressDialog = null;
    }

    /**
     * A number of 10 to 13 digits, with an optional leading +. Else a message in the layout.
     */
    public static boolean validateMobileNumber(Activity activity, RelativeLayout layout, String mobileNumber) {
        // The number is trimmed, then the whole string must match: "+1234567890" (ten digits)
        // passes, while "12345" and "123-456-7890" fail.
        if (mobileNumber.trim().matches("\\+?[0-9]{10,13}")) {
            return true;
        }
        Snackbar.make(layout, R.string.invalid_mobile_number, Snackbar.LENGTH_LONG).show();
        return false;
    }

    /**
     * Whether a location provider is on, so that a fix can be asked for.
     */
    public static boolean setLatitudeLongitude(Activity activity) {
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Only reports whether the GPS or network provider is enabled; it reads no coordinates and
        // leaves latitude and longitude as they are.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public static void setMACAddressInPreference(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        ICMyCPreferenceData.setPreference(context, "macAddress", wifiManager.getConnectionInfo().getMacAddress());
    }

    public static void setEmptyViewForRecyclerView(Activity activity, EasyRecyclerView recyclerView, int image) {
        ImageView emptyView = new ImageView(activity);
        emptyView.setImageResource(image);
        // CENTER draws the image at its own size in the middle of the view, without scaling it.
        emptyView.setScaleType(ImageView.ScaleType.CENTER);
        recyclerView.setEmptyView(emptyView);
    }

    public static void clearSelectedImage() {
        // A new object replaces the old one, so code still holding the previous model keeps its
        // values. The new model has an empty path and 0.0 coordinates.
        mSelectedImageModels = new SelectedImageModel();
    }

    public static void trackEvent(String category, String action, String label) {
        // Only writes to the log, at info level, in the form "category: action (label)".
        Log.i(TAG, category + ": " + action + " (" + label + ")");
    }
}
