package com.galnero.publiceye;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.galnero.appdata.AppController;
import com.galnero.appdata.ICMyCPreferenceData;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import apiserver.ApiServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the job tests share: the API stand-in on this machine, and the host's part (waiting on the
 * main looper, taps on ripples, broadcasts, following started screens).
 */
public abstract class AppTest {
    static ApiServer server;

    @Before
    public void pointAppAtServer() throws Exception {
        if (server == null) {
            server = new ApiServer(0, "test-map-key", Paths.get("stubs/server/data"));
        }
        AppController.apiServer = server.url();
    }

    /** No request or dialog of this test reaches the next one. */
    @After
    public void stopRequests() {
        AppController.getInstance().getRequestQueue().cancelAll(request -> true);
        AppController.getInstance().getRequestQueue().stop();
        AppController.hideProgressDialog(null);
    }

    static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next screen that the activity starts, once it has started one. */
    static Intent nextStarted(Activity activity) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        // and starts it once, even when more broadcasts or answers were on their way
        long settled = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > settled);
        for (Intent other; (other = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertFalse("started twice", other.filterEquals(started[0]));
        }
        return started[0];
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent intent = nextStarted(from);
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(screen.getName()));
        return open(screen, intent);
    }

    /** Taps the ripple and draws it until its animation ends, as a device would. */
    static void tapRipple(Activity activity, int rippleId, BooleanSupplier done) {
        RippleView ripple = (RippleView) activity.findViewById(rippleId);
        ripple.animateRipple(1, 1);
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, ripple.getWidth()), Math.max(1, ripple.getHeight()), Bitmap.Config.ARGB_8888));
        waitFor(() -> {
            ripple.draw(canvas);
            return done.getAsBoolean();
        });
    }

    static void connectivityChanged(Activity activity) {
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idle();
    }

    /** Calls the API stand-in as another client would (form POST, or GET without a form). */
    static JSONObject call(String path, String userId, String form) throws Exception {
        return call(path, userId, "application/x-www-form-urlencoded", form);
    }

    static JSONObject call(String path, String userId, String contentType, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + path).openConnection();
        connection.setRequestProperty("X-User-Id", userId);
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            connection.getOutputStream().write(body.getBytes(StandardCharsets.ISO_8859_1)); // one char a byte
        }
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** A user signed up with the server, as UserSignUpEmailAddress leaves the preferences. */
    static String signedIn(Context context, String email) throws Exception {
        String id = call("/api/v1/users", "", "email=" + email).getJSONObject("data").getString("id");
        ICMyCPreferenceData.setPreference(context, "id", id);
        ICMyCPreferenceData.setPreference(context, "Email", email);
        ICMyCPreferenceData.setPreference(context, "isLoggedIn", "1");
        return id;
    }

    /** A picture as a gallery holds it: a real JPEG file without EXIF data. */
    static File jpeg(Context context) throws Exception {
        File file = new File(context.getCacheDir(), "gallery-" + System.nanoTime() + ".jpg");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    /** Waits until the view shows a picture of the given width, not its placeholder (48 or 96 wide). */
    static void waitForPicture(ImageView view, int width) {
        waitFor(() -> view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == width);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
