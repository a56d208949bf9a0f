/*
 * Covers the start of the app. After a connectivity broadcast, Splashscreen fetches the map key
 * from the test server. It then opens sign-up, or opens MainActivity directly when "isLoggedIn" is
 * "1". When offline it shows a banner, and when the key request fails it shows a toast and stays.
 * Sign-up stores the server's user id, the email and "isLoggedIn" "1", and it refuses a malformed
 * email.
 */
package com.galnero.publiceye;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.galnero.appdata.AppController;
import com.galnero.appdata.ICMyCPreferenceData;
import com.galnero.webservice.URLData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    @Test
    public void freshInstallSignsUpThenOpensMain() {
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class).setup().get();
        // The broadcast goes through CheckConnectivity to Splashscreen.dialog(true), which is what
        // shows R.id.lin.
        connectivityChanged(splash);
        assertTrue(shown(splash, R.id.lin));
        UserSignUpEmailAddress signUp = follow(splash, UserSignUpEmailAddress.class);
        // "test-map-key" is the key AppTest gives the server, so it must reach both the static
        // field and the preferences.
        assertEquals("test-map-key", URLData.MAP_AUTO_SUGGESTION_API);
        assertEquals("test-map-key", ICMyCPreferenceData.getPreferenceItem(splash, "api_key_auto_complete", ""));
        assertFalse(ICMyCPreferenceData.getPreferenceItem(splash, "deviceToken", "").isEmpty());
        // A null default means any stored value passes, even an empty one, and only a missing key
        // fails.
        assertNotNull(ICMyCPreferenceData.getPreferenceItem(splash, "macAddress", null));

        ((EditText) signUp.findViewById(R.id.emailAddress)).setText("asha@example.org");
        signUp.findViewById(R.id.continueButton).performClick();
        follow(signUp, MainActivity.class);
        assertFalse(ICMyCPreferenceData.getPreferenceItem(signUp, "id", "").isEmpty());
        assertEquals("asha@example.org", ICMyCPreferenceData.getPreferenceItem(signUp, "Email", ""));
        assertEquals("1", ICMyCPreferenceData.getPreferenceItem(signUp, "isLoggedIn", ""));
    }

    @Test
    public void signedInUserGoesStraightToMain() {
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class).setup().get();
        // The flag is set after setup but before the broadcast, so it only has to be in place by
        // the time the broadcast is handled.
        ICMyCPreferenceData.setPreference(splash, "isLoggedIn", "1");
        connectivityChanged(splash);
        follow(splash, MainActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void offlineShowsBannerUntilBackOnline() {
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class).setup().get();
        ConnectivityManager cm = splash.getSystemService(ConnectivityManager.class);
        // The connected network is kept so that it can be restored afterwards.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // With a DISCONNECTED network, isConnected is false, so CheckConnectivity calls
        // onInternetDisconnected and dialog(false).
        connectivityChanged(splash);
        TextView banner = (TextView) splash.findViewById(R.id.tv_check_connection);
        assertTrue(shown(splash, R.id.tv_check_connection));
        assertEquals("Could not connect to internet", banner.getText().toString());
        assertFalse(shown(splash, R.id.lin));

        shadowOf(cm).setActiveNetworkInfo(online);
        connectivityChanged(splash);
        assertFalse(shown(splash, R.id.tv_check_connection));
        assertTrue(shown(splash, R.id.lin));
    }

    @Test
    public void failedKeyRequestShowsErrorAndStays() {
        // Set after the @Before hook so that it overrides the server URL and the key request
        // fails.
        AppController.apiServer = "http://127.0.0.1:1";
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class).setup().get();
        connectivityChanged(splash);
        // The toast comes from the failed request's callback, not during the broadcast, so the
        // test polls for it.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Request failed"));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void malformedEmailIsRefused() {
        UserSignUpEmailAddress signUp = open(UserSignUpEmailAddress.class, new Intent());
        EditText email = (EditText) signUp.findViewById(R.id.emailAddress);
        email.setText("asha@");
        signUp.findViewById(R.id.continueButton).performClick();
        assertEquals(signUp.getString(R.string.invalid_email), email.getError().toString());
        assertNull(shadowOf(signUp).getNextStartedActivity());
        // "isLoggedIn" was never written, so the "0" default comes back.
        assertEquals("0", ICMyCPreferenceData.getPreferenceItem(signUp, "isLoggedIn", "0"));
    }
}
