/*
 * Walks the complaint posting flow against the local ApiServer: choosing a picture, picking a
 * category, resolving a location, entering a mobile number, and checking what the server and
 * preferences hold afterwards. A Geocoder shadow resolves only points near one Bengaluru
 * coordinate, and the LocationManager shadow supplies GPS fixes, so each test decides whether an
 * address is found. Static AppController state (selected image, latitude, longitude) is reset
 * before each test because the screens read and write it across activities. postingScreenFor skips
 * the main screen and category search: it feeds a picker result, stores a category id and opens
 * the posting screen directly.
 */
package com.galnero.publiceye;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.media.ExifInterface;
import android.location.LocationManager;
import android.net.Uri;
import android.support.design.R.id;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galnero.appdata.AppController;
import com.galnero.appdata.ICMyCPreferenceData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostComplaintTest.GeocoderWithAddresses.class)
public class PostComplaintTest extends AppTest {

    /** The device's geocoding service: one known street. */
    @Implements(Geocoder.class)
    public static class GeocoderWithAddresses {
        /**
         * Returns one address only when both coordinates lie within 0.01 degrees of 12.9716,
         * 77.5946; otherwise the list is empty. For example, 1.5, 1.5 yields nothing, which
         * deviceFixWithoutAddressHidesTheProgress relies on.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            List<Address> found = new ArrayList<>();
            if (Math.abs(latitude - 12.9716) < 0.01 && Math.abs(longitude - 77.5946) < 0.01) {
                Address address = new Address(Locale.ENGLISH);
                address.setAddressLine(0, "Kasturba Road, Bengaluru");
                found.add(address);
            }
            return found;
        }
    }

    @Before
    public void resetSharedState() {
        // These statics outlive a screen, so a location or image from one test would otherwise
        // leak into the next.
        AppController.clearSelectedImage();
        AppController.latitude = 0.0;
        AppController.longitude = 0.0;
    }

    /** Location allowed and GPS on, as the user's device has them. */
    static void gpsOn() {
        // With both permissions granted and GPS enabled, the posting screen can ask for a fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** The GPS fix that the device answers the screen's request with. */
    static void deviceFixAt(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // simulateLocation delivers the fix to the listeners the screen has registered with the
        // LocationManager.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(fix);
    }

    @Test
    public void pictureToThankYouAndTheServerHoldsIt() throws Exception {
        signedIn(RuntimeEnvironment.getApplication(), "ravi@example.org");
        gpsOn();

        MainActivity main = open(MainActivity.class, new Intent());
        main.findViewById(R.id.postComplaint).performClick();
        SelectImageDialogActivity select = follow(main, SelectImageDialogActivity.class);
        // SelectImageDialogActivity opens the system picker with ACTION_GET_CONTENT as soon as it
        // starts.
        Intent picker = shadowOf(select).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // The chosen JPEG has no EXIF GPS tags, so the selected image keeps latitude 0.0.
        shadowOf(select).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg(select))));
        assertEquals(0.0, AppController.mSelectedImageModels.getLatitude(), 0);

        SearchCategory search = SearchCategoryTest.openSearchFrom(follow(select, PostComplaintDescription.class));
        // Row 0 is the category the list later shows as "Roads and potholes".
        SearchCategoryTest.tapRows(SearchCategoryTest.listShowing(search, 5), 0);
        // peekNextStartedActivity leaves the queued start in place, so follow can still take it.
        tapRipple(search, R.id.proceedRippleView1, () -> shadowOf(search).peekNextStartedActivity() != null);
        PostComplaintLocationMobileNumber post = follow(search, PostComplaintLocationMobileNumber.class);

        // The fix arrives after the posting screen is open, and the geocoder shadow turns it into
        // the Kasturba Road address.
        deviceFixAt(12.9716, 77.5946);
        TextView address = (TextView) post.findViewById(R.id.selectedLocation);
        waitFor(() -> address.getText().toString().equals("Kasturba Road, Bengaluru"));

        ((EditText) post.findViewById(R.id.mobileNumber)).setText("9876543210");
        // The mobile number is valid here, so the tap goes on to send the complaint to the server.
        tapRipple(post, R.id.rippleView1, () -> shadowOf(post).peekNextStartedActivity() != null);
        Thankyouscreen thanks = follow(post, Thankyouscreen.class);
        // A successful post finishes all three screens of the flow; PostComplaintDescription is
        // reached through its static activity field.
        assertTrue(post.isFinishing() && search.isFinishing() && PostComplaintDescription.activity.isFinishing());
        // The posted count goes from 0 to 1. commentUploadedImageFile is left as "", not missing,
        // since the default "x" would show otherwise.
        assertEquals("1", ICMyCPreferenceData.getPreferenceItem(thanks, "posted_complaint_count", "0"));
        assertEquals("", ICMyCPreferenceData.getPreferenceItem(thanks, "commentUploadedImageFile", "x"));
        String complaintId = ICMyCPreferenceData.getPreferenceItem(thanks, "postcomplaintid", "");
        // complainturl must end with the id the server gave the new complaint.
        assertTrue(ICMyCPreferenceData.getPreferenceItem(thanks, "complainturl", "").endsWith("/complaint/" + complaintId));

        tapRipple(thanks, R.id.rippleView1, () -> shadowOf(thanks).peekNextStartedActivity() != null);
        MyComplaints mine = follow(thanks, MyComplaints.class);
        ListView list = (ListView) mine.findViewById(R.id.complaintsList);
        waitFor(() -> list.getAdapter().getCount() == 1 && list.getChildCount() == 1);
        assertEquals("Roads and potholes", ((TextView) list.getChildAt(0).findViewById(R.id.rowCategory)).getText().toString());
        assertEquals("Kasturba Road, Bengaluru", ((TextView) list.getChildAt(0).findViewById(R.id.rowLocation)).getText().toString());
        // A null form makes call send a GET. The stored description must be "Picture taken at
        // <time> - <address>. <text>".
        String description = call("/api/v1/complaint/" + complaintId, "", null).getJSONObject("data").getJSONObject("complaint").getString("description");
        assertTrue(description, description.matches("Picture taken at .+ - Kasturba Road, Bengaluru\\. Overflowing bins"));

        // The second ripple leads back to MainActivity.
        tapRipple(thanks, R.id.rippleView2, () -> shadowOf(thanks).peekNextStartedActivity() != null);
        follow(thanks, MainActivity.class);
    }

    /** The posting screen for a picture chosen in the picker, with or without GPS EXIF data. */
    PostComplaintLocationMobileNumber postingScreenFor(boolean pictureHasCoordinates) throws Exception {
        File picture = jpeg(RuntimeEnvironment.getApplication());
        if (pictureHasCoordinates) {
            ExifInterface exif = new ExifInterface(picture.getPath());
            // These rationals come to 12 + 58/60 + 17.76/3600 = 12.9716 N and 77 + 35/60 +
            // 40.56/3600 = 77.5946 E, inside the geocoder shadow's 0.01 window.
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, "12/1,58/1,1776/100");
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, "77/1,35/1,4056/100");
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "E");
            // The date is read back through getDATE_TAKEN in
            // malformedMobileNumberIsRefusedInTheLayout.
            exif.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, "2026:12:01 10:00:00");
            exif.saveAttributes();
        }
        SelectImageDialogActivity select = open(SelectImageDialogActivity.class, new Intent());
        shadowOf(select).receiveResult(shadowOf(select).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The picker result must send the flow on to PostComplaintDescription; the category is
        // then stored directly instead of being picked.
        assertEquals(PostComplaintDescription.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());
        ICMyCPreferenceData.setPreference(select, "categoryid", "1");
        return open(PostComplaintLocationMobileNumber.class, new Intent());
    }

    @Test
    public void noCoordinatesAreRefusedUntilAPlaceIsPicked() throws Exception {
        // The autocomplete key matches the one the ApiServer was created with in AppTest.
        ICMyCPreferenceData.setPreference(RuntimeEnvironment.getApplication(), "api_key_auto_complete", "test-map-key");
        PostComplaintLocationMobileNumber post = postingScreenFor(false);
        // With neither GPS nor EXIF coordinates there is no location. The tap is refused with a
        // toast, and the post button stays visible.
        tapRipple(post, R.id.rippleView1, () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(post.getString(R.string.location_address_cannot_be_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(shown(post, R.id.rippleView1));

        post.findViewById(R.id.editLocation).performClick();
        LocationSearchAutoCompleteActivity places = follow(post, LocationSearchAutoCompleteActivity.class);
        ((EditText) places.findViewById(R.id.searchPlace)).setText("mg");
        ListView suggestions = (ListView) places.findViewById(R.id.suggestions);
        // "mg" brings two suggestions; choosing index 1 stores MG Road, Pune, at latitude 18.5167,
        // and closes the places screen.
        waitFor(() -> suggestions.getAdapter().getCount() == 2);
        suggestions.performItemClick(null, 1, 1);
        assertTrue(places.isFinishing());
        assertEquals(18.5167, AppController.latitude, 1e-6);
        // onResume is called directly so the screen rereads the location just stored in
        // AppController.
        post.onResume();
        assertEquals("MG Road, Pune", text(post, R.id.selectedLocation));
    }

    @Test
    public void malformedMobileNumberIsRefusedInTheLayout() throws Exception {
        // With EXIF coordinates, the address comes from the picture without any GPS fix.
        PostComplaintLocationMobileNumber post = postingScreenFor(true);
        assertEquals("2026:12:01 10:00:00", AppController.mSelectedImageModels.getDATE_TAKEN());
        assertEquals("Kasturba Road, Bengaluru", text(post, R.id.selectedLocation));
        ((EditText) post.findViewById(R.id.mobileNumber)).setText("98765-x");
        View parent = post.findViewById(R.id.parentLayout);
        // The Snackbar text is looked up by the design library's snackbar_text id through the root
        // view, because the Snackbar is not a child of parentLayout.
        tapRipple(post, R.id.rippleView1, () -> parent.getRootView().findViewById(id.snackbar_text) != null);
        assertEquals(post.getString(R.string.invalid_mobile_number),
                ((TextView) parent.getRootView().findViewById(id.snackbar_text)).getText().toString());
        assertTrue(shown(post, R.id.rippleView1));
    }

    @Test
    public void storedFileIdSkipsUploadAndServerRefusalIsShown() throws Exception {
        // A stored number hides the phone field. A stored file id makes the screen post with id
        // 999 instead of uploading, and with no user signed in the server refuses.
        ICMyCPreferenceData.setPreference(RuntimeEnvironment.getApplication(), "Mobile_No", "9876543210");
        ICMyCPreferenceData.setPreference(RuntimeEnvironment.getApplication(), "commentUploadedImageFile", "999");
        PostComplaintLocationMobileNumber post = postingScreenFor(true);
        assertEquals(View.INVISIBLE, post.findViewById(R.id.phonenumber).getVisibility());
        // A ProgressDialog is itself an AlertDialog, so it is excluded to wait for the server's
        // message dialog.
        tapRipple(post, R.id.rippleView1, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sign in to post a complaint\nPicture not found\n", shadowOf(alert).getMessage().toString());
        // After the refusal, the stored file id is kept, no screen is started, and the post button
        // is shown again.
        assertEquals("999", ICMyCPreferenceData.getPreferenceItem(post, "commentUploadedImageFile", ""));
        assertNull(shadowOf(post).getNextStartedActivity());
        assertFalse(post.isFinishing());
        assertTrue(shown(post, R.id.rippleView1));
    }

    @Test
    public void deviceFixWithoutAddressHidesTheProgress() throws Exception {
        gpsOn();
        PostComplaintLocationMobileNumber post = postingScreenFor(false);
        // The progress dialog is up while the screen waits for a fix.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // No address exists near 1.5, 1.5, so the dialog must close while the label keeps its
        // default text.
        deviceFixAt(1.5, 1.5);
        waitFor(() -> AppController.latitude == 1.5);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(post.getString(R.string.location), text(post, R.id.selectedLocation));
    }
}
