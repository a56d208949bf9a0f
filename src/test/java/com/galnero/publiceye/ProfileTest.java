/*
 * Exercises the profile screen against the local ApiServer: editing the name, uploading an avatar
 * through SelectImageDialogActivity, the links to complaint lists, and logout. chooseAvatar pauses
 * the profile controller while the picker screen runs and resumes it afterwards, as when returning
 * from another screen on a device. Results are read back from preferences, toasts, dialogs and
 * AppController's shared selected image.
 */
package com.galnero.publiceye;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;

import com.facebook.login.LoginManager;
import com.galnero.appdata.AppController;
import com.galnero.appdata.ICMyCPreferenceData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AppTest {

    /** Chooses a picture in SelectImageDialogActivity, as asked by the profile's camera icon. */
    static void chooseAvatar(ActivityController<ProfileViewActivity> profile) throws Exception {
        profile.get().findViewById(R.id.camera).performClick();
        Intent toSelect = nextStarted(profile.get());
        // The "from" extra marks the request as the profile's. The select screen must then finish
        // after the picker result instead of starting another screen, as checked below.
        assertEquals("ProfileViewActivity", toSelect.getStringExtra("from"));
        profile.pause();
        SelectImageDialogActivity select = open(SelectImageDialogActivity.class, toSelect);
        Intent picker = shadowOf(select).getNextStartedActivity();
        shadowOf(select).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg(select))));
        assertTrue(select.isFinishing());
        assertNull(shadowOf(select).getNextStartedActivity());
        profile.resume();
    }

    @Test
    public void detailsEditedAndAvatarUploadedShowEverywhere() throws Exception {
        String id = signedIn(RuntimeEnvironment.getApplication(), "nina@example.org");
        // A stored count of 2 must appear as "Posted complaints (2)".
        ICMyCPreferenceData.setPreference(RuntimeEnvironment.getApplication(), "posted_complaint_count", "2");
        MainActivity main = open(MainActivity.class, new Intent());
        main.findViewById(R.id.profileDetails).performClick();
        ActivityController<ProfileViewActivity> controller = Robolectric.buildActivity(ProfileViewActivity.class, nextStarted(main)).setup();
        ProfileViewActivity profile = controller.get();
        // With no name and no mobile number stored, the screen shows "You" and "N/A".
        assertEquals("You", text(profile, R.id.userName));
        assertEquals("N/A", text(profile, R.id.mobileNumber));
        assertEquals("Posted complaints (2)", text(profile, R.id.complaintsPosted));

        profile.findViewById(R.id.userDetails).performClick();
        UpdateProfile update = follow(profile, UpdateProfile.class);
        ((EditText) update.findViewById(R.id.fullName)).setText("Nina Rao");
        update.findViewById(R.id.save).performClick();
        // Saving finishes UpdateProfile.
        assertTrue(update.isFinishing());

        chooseAvatar(controller);
        assertEquals("Nina Rao", text(profile, R.id.userName));
        // The upload is asynchronous; its result is the avatar URL stored in the preferences,
        // which lives under the server's /files/avatar-<id>.
        waitFor(() -> !ICMyCPreferenceData.getPreferenceItem(profile, "userProfileImage", "").isEmpty());
        String avatar = ICMyCPreferenceData.getPreferenceItem(profile, "userProfileImage", "");
        assertTrue(avatar, avatar.startsWith(server.url() + "/files/avatar-" + id));
        assertEquals("Profile picture updated", ShadowToast.getTextOfLatestToast());
        waitForPicture((ImageView) profile.findViewById(R.id.user_image), 8);
        // The main screen is still open and must also show the new 8-pixel-wide avatar and the
        // edited name.
        waitForPicture((ImageView) main.findViewById(R.id.profileImage), 8);
        assertEquals("Nina Rao", text(main, R.id.menuName));
        // The selected image path is emptied once the upload is handled.
        assertEquals("", AppController.mSelectedImageModels.getPathOfSelectedImage());

        profile.findViewById(R.id.user_image).performClick();
        // Tapping the avatar opens its URL.
        assertEquals(Uri.parse(avatar), shadowOf(profile).getNextStartedActivity().getData());
        profile.findViewById(R.id.complaintsResolved).performClick();
        Intent votedUp = shadowOf(profile).getNextStartedActivity();
        // The resolved link opens the list with a type=votedUp url for this user.
        assertEquals("https://api.cityreports.example/api/v1/complaints/" + id + "?type=votedUp&page=", votedUp.getStringExtra("url"));
    }

    @Test
    public void refusedUploadChangesNothing() throws Exception {
        // The server knows no user "no-such-user" and refuses the upload, so the old avatar URL
        // must survive while the selected path is still cleared.
        ICMyCPreferenceData.setPreference(RuntimeEnvironment.getApplication(), "id", "no-such-user");
        ICMyCPreferenceData.setPreference(RuntimeEnvironment.getApplication(), "userProfileImage", "http://old/avatar.jpg");
        ActivityController<ProfileViewActivity> controller = Robolectric.buildActivity(ProfileViewActivity.class).setup();
        chooseAvatar(controller);
        waitFor(() -> AppController.mSelectedImageModels.getPathOfSelectedImage().isEmpty());
        assertEquals("http://old/avatar.jpg", ICMyCPreferenceData.getPreferenceItem(controller.get(), "userProfileImage", ""));
    }

    @Test
    public void logoutAsksThenWipesEveryPreference() throws Exception {
        signedIn(RuntimeEnvironment.getApplication(), "omar@example.org");
        ProfileViewActivity profile = open(ProfileViewActivity.class, new Intent());
        profile.findViewById(R.id.logout).performClick();
        // The negative button keeps the user signed in. Idling the looper lets any posted click
        // handling run first.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("1", ICMyCPreferenceData.getPreferenceItem(profile, "isLoggedIn", ""));
        assertFalse(profile.isFinishing());

        profile.findViewById(R.id.logout).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to logout?", shadowOf(confirm).getMessage().toString());
        // Confirming logs out of Facebook, removes the preferences so the null defaults come back,
        // and starts the splash screen with exactly NEW_TASK and CLEAR_TASK.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(LoginManager.getInstance().isLoggedOut());
        assertTrue(profile.isFinishing());
        assertNull(ICMyCPreferenceData.getPreferenceItem(profile, "isLoggedIn", null));
        assertNull(ICMyCPreferenceData.getPreferenceItem(profile, "Email", null));
        Intent toSplash = nextStarted(profile);
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, toSplash.getFlags());
        Splashscreen splash = open(Splashscreen.class, toSplash);
        // With nobody signed in, the splash screen moves on to sign-up once it gets a connectivity
        // broadcast.
        connectivityChanged(splash);
        follow(splash, UserSignUpEmailAddress.class);
    }
}
