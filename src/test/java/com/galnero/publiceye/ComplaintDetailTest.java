/*
 * Drives the complaint detail screen against the local ApiServer. Complaints, comments and votes
 * are created over HTTP as another client would create them; the app is then walked from the main
 * screen through the complaint list to the detail. complaintBy uploads one picture as a hand-built
 * multipart body and feeds the returned file id into the complaint form, so every complaint here
 * depends on both endpoints answering with a data object. Other tests check the status-id and
 * colour helpers, the screen's reaction to an unknown id and to an unreachable server, and the
 * list filtered to resolved complaints.
 */
package com.galnero.publiceye;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.SpannedString;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnero.appdata.AppController;
import com.galnero.model.ComplaintData;
import com.galnero.webservice.ParseComplaintData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ComplaintDetailTest extends AppTest {

    /** A complaint posted through the server's API, with its picture, by the given user. */
    static String complaintBy(String userId, String place) throws Exception {
        // Reading the JPEG as ISO-8859-1 maps each byte to one char. AppTest.call writes the body
        // back with the same charset, so the picture bytes reach the server unchanged.
        String picture = new String(Files.readAllBytes(jpeg(RuntimeEnvironment.getApplication()).toPath()), StandardCharsets.ISO_8859_1);
        // The boundary "b" in the content type must match the "--b" delimiters, and "--b--" closes
        // the body. The file id is the first entry of data.fid.
        String fid = call("/api/v1/files", userId, "multipart/form-data;boundary=b",
                "--b\r\nContent-Disposition: form-data; name=\"files[0]\"; filename=\"a.jpg\"\r\n\r\n" + picture + "\r\n--b--\r\n")
                .getJSONObject("data").getJSONArray("fid").getString(0);
        // Category 3 and these coordinates are what the detail and map assertions read back. A "+"
        // in place is form encoding for a space, so "Park+Street" is later shown as "Park Street".
        return call("/api/v1/complaints/public-eye", userId, "category_ids[0]=3&description=Lamp+out&latitude=22.553&longitude=88.352&location="
                + place + "&file_id[0]=" + fid).getJSONObject("data").getString("id");
    }

    @Test
    public void listTapShowsComplaintWithPictureAndComments() throws Exception {
        // The poster's id goes out as X-User-Id, and the preferences set by signedIn make the app
        // act as this user.
        String poster = signedIn(RuntimeEnvironment.getApplication(), "meera@example.org");
        String id = complaintBy(poster, "Park+Street");
        // A second user, registered with an empty X-User-Id, comments and votes. The counts
        // therefore become 1, and the commenter's email differs from the poster's.
        String office = call("/api/v1/users", "", "email=ward-office@example.org").getJSONObject("data").getString("id");
        // complaintStatusId 2 is the status that later reads "In progress" and colours the comment
        // status #FB8C00.
        call("/api/v1/complaint/" + id + "/comments", office, "description=Crew+assigned&complaintStatusId=2");
        call("/api/v1/complaint/" + id + "/voteup", office, "");

        MainActivity main = open(MainActivity.class, new Intent());
        main.findViewById(R.id.myComplaints).performClick();
        MyComplaints mine = follow(main, MyComplaints.class);
        ListView list = (ListView) mine.findViewById(R.id.complaintsList);
        // The list fills asynchronously, so the click waits until its single row is there.
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        ComplaintDetail detail = follow(mine, ComplaintDetail.class);
        // The screen is read only once its layout is shown and a comment row exists, since the
        // assertions below use both.
        waitFor(() -> shown(detail, R.id.parentLayout) && detail.findViewById(R.id.commentText) != null);

        assertEquals("meera@example.org", text(detail, R.id.tv_username));
        assertEquals("Street lights", text(detail, R.id.complaint_category));
        assertEquals("Lamp out", text(detail, R.id.complaintLocation));
        assertEquals("1 vote up", text(detail, R.id.voteup));
        assertEquals("1 Comment", text(detail, R.id.comments));
        assertEquals("Park Street", text(detail, R.id.address));
        assertEquals("In progress", text(detail, R.id.complaint_status));
        ViewPager pager = (ViewPager) detail.findViewById(R.id.view_pager);
        assertEquals(1, pager.getAdapter().getCount());
        // The uploaded picture is 8 pixels wide, as made by jpeg, so this waits for the downloaded
        // image rather than a placeholder.
        waitForPicture((ImageView) pager.getChildAt(0), 8);
        assertTrue(shown(detail, R.id.indicator));
        assertEquals("Comment (1)", ((TabLayout) detail.findViewById(R.id.tabs)).getTabAt(0).getText().toString());
        assertEquals("ward-office@example.org", text(detail, R.id.commentUser));
        assertEquals("Crew assigned", text(detail, R.id.commentText));
        SpannedString status = (SpannedString) ((TextView) detail.findViewById(R.id.commentStatus)).getText();
        // The colour comes from the first ForegroundColorSpan on the comment's status text.
        assertEquals(Color.parseColor("#FB8C00"), status.getSpans(0, status.length(), ForegroundColorSpan.class)[0].getForegroundColor());

        // Locate opens the Google Maps app with a geo URI that queries the complaint's coordinates
        // and place label. Navigate starts navigation to the same coordinates.
        detail.findViewById(R.id.locateComplaint).performClick();
        Intent map = shadowOf(detail).getNextStartedActivity();
        assertEquals(Uri.parse("geo:0,0?q=22.553,88.352&z=12 (Park Street)"), map.getData());
        assertEquals("com.google.android.apps.maps", map.getPackage());
        detail.findViewById(R.id.navigateComplaint).performClick();
        assertEquals(Uri.parse("google.navigation:q=22.553,88.352"), shadowOf(detail).getNextStartedActivity().getData());
    }

    @Test
    public void statusIdIsTheLatestAndPicksItsColour() {
        MainActivity activity = open(MainActivity.class, new Intent());
        // From "1,2, 3" the last id, 3, is taken without its leading space; a single id comes back
        // as is.
        assertEquals("3", ParseComplaintData.getStatusIDForMultipleStatusIDs("1,2, 3"));
        assertEquals("2", ParseComplaintData.getStatusIDForMultipleStatusIDs("2"));
        // Status 1 maps to red and status 3 to green, while 7 falls to grey.
        assertEquals("#E53935", ParseComplaintData.getSpanColorForStatusTitle(activity, 1));
        assertEquals("#43A047", ParseComplaintData.getSpanColorForStatusTitle(activity, 3));
        assertEquals("#757575", ParseComplaintData.getSpanColorForStatusTitle(activity, 7));
    }

    @Test
    public void unknownComplaintShowsServerMessageAndFailedRequestCloses() {
        // selectedComplaintData supplies the id the screen loads. The server has no complaint 999,
        // so its message appears in an alert, the layout stays hidden, and the screen stays open.
        AppController.selectedComplaintData = new ComplaintData();
        AppController.selectedComplaintData.setId("999");
        ComplaintDetail unknown = open(ComplaintDetail.class, new Intent());
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Complaint not found", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(shown(unknown, R.id.parentLayout));
        assertFalse(unknown.isFinishing());

        // Nothing is expected to answer on port 1, so the request fails. The screen built next,
        // still holding id 999, must finish itself.
        AppController.apiServer = "http://127.0.0.1:1";
        ActivityController<ComplaintDetail> offline = Robolectric.buildActivity(ComplaintDetail.class).setup();
        waitFor(offline.get()::isFinishing);
        // After destroy, mNetworkReceiver must no longer be among the application's registered
        // receivers.
        offline.destroy();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .anyMatch(registered -> registered.getBroadcastReceiver() == offline.get().mNetworkReceiver));
    }

    @Test
    public void resolvedOnlyListLeavesOutOpenComplaints() throws Exception {
        String user = signedIn(RuntimeEnvironment.getApplication(), "joel@example.org");
        // Of the two complaints, only the second gets status 3 through a comment.
        complaintBy(user, "Open+Lane");
        String fixed = complaintBy(user, "Fixed+Lane");
        call("/api/v1/complaint/" + fixed + "/comments", user, "description=Works+now&complaintStatusId=3");
        // The url extra (type=posted) and isToShowOnlyResolvedComplaints are what MyComplaints
        // receives; the open complaint must not appear.
        MyComplaints resolved = open(MyComplaints.class, new Intent()
                .putExtra("url", "https://api.cityreports.example/api/v1/complaints/" + user + "?type=posted&page=")
                .putExtra("isToShowOnlyResolvedComplaints", true));
        ListView list = (ListView) resolved.findViewById(R.id.complaintsList);
        // getChildAt(0) needs a laid-out row, so the wait covers both the adapter count and the
        // list's child count.
        waitFor(() -> list.getAdapter().getCount() == 1 && list.getChildCount() == 1);
        assertEquals("Fixed Lane", ((TextView) list.getChildAt(0).findViewById(R.id.rowLocation)).getText().toString());
        assertEquals("Resolved", ((TextView) list.getChildAt(0).findViewById(R.id.rowStatus)).getText().toString());
    }
}
