package com.galnero.webservice;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.galnero.appdata.AppController;
import com.galnero.model.ComplaintData;
import com.galnero.publiceye.R;

/**
 * Display rules of complaints: images, status ids and status colours.
 */
public class ParseComplaintData {

    public static final int STATUS_OPEN = 1;
    public static final int STATUS_IN_PROGRESS = 2;
    public static final int STATUS_RESOLVED = 3;

    public static void setImage(Activity activity, ImageView imageView, ProgressBar progressBar, String url, boolean isUserImage) {
        setImage(activity, imageView, progressBar, url, isUserImage, null);
    }

    /**
     * Loads the URL into the image view through the app's queue. An empty URL or a failed load
     * leaves the placeholder: the launcher icon for a user, the no-result image for anything else.
     */
    public static void setImage(Activity activity, final ImageView imageView, final ProgressBar progressBar, String url,
                                boolean isUserImage, final Response.Listener<Bitmap> onLoaded) {
        imageView.setImageResource(isUserImage ? R.mipmap.ic_launcher : R.mipmap.no_search_result);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        ImageRequest request = new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                imageView.setImageBitmap(bitmap);
                if (onLoaded != null) {
                    onLoaded.onResponse(bitmap);
                }
            }
        }, 0, 0, ImageView.ScaleType.CENTER_CROP, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        AppController.getInstance().addToRequestQueue(request, AppController.TAG);
    }

    /**
     * A complaint that went through several states carries their ids comma separated, oldest
     * first ("1,2,3"): the last one is its status now.
     */
    public static String getStatusIDForMultipleStatusIDs(String statusIds) {
        String[] ids = statusIds.split(",");
        return ids[ids.length - 1].trim();
    }

    public static String getSpanColorForStatusTitle(Activity activity, int statusId) {
        int color;
        switch (statusId) {
            case STATUS_OPEN:
                color = R.color.status_open;
                break;
            case STATUS_IN_PROGRESS:
                color = R.color.status_in_progress;
                break;
            case STATUS_RESOLVED:
                color = R.color.status_resolved;
                break;
            default:
                color = R.color.status_other;
        }
        return String.format("#%06X", 0xFFFFFF & activity.getResources().getColor(color));
    }

    /**
     * The status title as a badge in the status colour; an unknown or missing id gets the grey one.
     */
    public static void setBgDrawableForComplaintStatus(Activity activity, ComplaintData complaintData, TextView textView) {
        int statusId;
        try {
            statusId = Integer.parseInt(complaintData.getStatusId());
        } catch (NumberFormatException e) {
            statusId = 0;
        }
        GradientDrawable badge = new GradientDrawable();
        badge.setCornerRadius(8 * activity.getResources().getDisplayMetrics().density);
        badge.setColor(Color.parseColor(getSpanColorForStatusTitle(activity, statusId)));
        textView.setBackground(badge);
        textView.setTextColor(Color.WHITE);
        textView.setText(complaintData.getStatusTitle());
    }
}
