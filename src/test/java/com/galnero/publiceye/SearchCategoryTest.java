/*
 * Drives the category-search screen the way a user reaches it: a description is typed and saved,
 * Next opens SearchCategory, and the tests wait for its list to fill from the test server's
 * answer. They then type filter text, tap rows and tap the proceed ripple. The tests check the
 * rows shown, the alert for too many picks, the empty-result view, and the preference keys
 * "descripti", "choosecageorytitle" and "categoryid" that the later posting screens read.
 */
package com.galnero.publiceye;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnero.appdata.ICMyCPreferenceData;
import com.jude.easyrecyclerview.EasyRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchCategoryTest extends AppTest {

    static SearchCategory openSearch() {
        return openSearchFrom(open(PostComplaintDescription.class, new Intent()));
    }

    /**
     * The trimmed description must already be saved when Next is clicked. follow then fails if the
     * next screen is not SearchCategory or is started twice.
     */
    static SearchCategory openSearchFrom(PostComplaintDescription description) {
        ((EditText) description.findViewById(R.id.description)).setText("Overflowing bins");
        description.findViewById(R.id.next).performClick();
        assertEquals("Overflowing bins", ICMyCPreferenceData.getPreferenceItem(description, "descripti", ""));
        return follow(description, SearchCategory.class);
    }

    /**
     * Waits for both the adapter count and the laid-out child count to equal rows. getChildAt and
     * findViewHolderForAdapterPosition only see rows that are laid out, so counting adapter items
     * alone would let taps hit null.
     */
    static RecyclerView listShowing(SearchCategory search, int rows) {
        RecyclerView list = ((EasyRecyclerView) search.findViewById(R.id.mRecyclerview)).getRecyclerView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows && list.getChildCount() == rows);
        return list;
    }

    /**
     * Taps happen in the order given, so "0, 1" selects the first row and then the second.
     */
    static void tapRows(RecyclerView list, int... rows) {
        for (int row : rows) {
            list.findViewHolderForAdapterPosition(row).itemView.performClick();
        }
    }

    @Test
    public void searchPickTwoAndProceed() {
        SearchCategory search = openSearch();
        listShowing(search, 5);
        ((AutoCompleteTextView) search.findViewById(R.id.mSearch)).setText("ge a");
        assertEquals("Drainage and sewage", ((TextView) listShowing(search, 1).getChildAt(0).findViewById(R.id.categoryTitle)).getText().toString());
        ((AutoCompleteTextView) search.findViewById(R.id.mSearch)).setText("ag");
        RecyclerView list = listShowing(search, 2);
        assertEquals("Garbage", ((TextView) list.getChildAt(0).findViewById(R.id.categoryTitle)).getText().toString());
        // A 32-wide bitmap is the category icon itself, not either placeholder (48 or 96 wide).
        waitForPicture((ImageView) list.getChildAt(0).findViewById(R.id.categoryIcon), 32);
        tapRows(list, 0, 1);
        // peek leaves the started intent queued, so follow can still take it.
        tapRipple(search, R.id.proceedRippleView1, () -> shadowOf(search).peekNextStartedActivity() != null);
        follow(search, PostComplaintLocationMobileNumber.class);
        // Titles and ids are stored comma separated: picking Garbage and then Drainage gives
        // "Garbage,Drainage and sewage" and "4,5".
        assertEquals("Garbage,Drainage and sewage", ICMyCPreferenceData.getPreferenceItem(search, "choosecageorytitle", ""));
        assertEquals("4,5", ICMyCPreferenceData.getPreferenceItem(search, "categoryid", ""));
    }

    @Test
    public void shownListStaysWhileTheNextAnswerIsParsed() {
        SearchCategory search = openSearch();
        RecyclerView list = listShowing(search, 5);
        List<Runnable> parsing = new ArrayList<>();
        // Queued AsyncTask work is collected here instead of being run, so the answer to "ag"
        // stays unparsed until the test runs it.
        ShadowPausedAsyncTask.overrideExecutor(parsing::add);
        ((AutoCompleteTextView) search.findViewById(R.id.mSearch)).setText("ag");
        waitFor(() -> !parsing.isEmpty());
        // While the parse is held, the five rows already shown must remain.
        assertEquals(5, list.getAdapter().getItemCount());
        parsing.get(0).run();
        listShowing(search, 2);
    }

    @Test
    public void moreThanTwoOnlyAlerts() {
        SearchCategory search = openSearch();
        tapRows(listShowing(search, 5), 0, 1, 2);
        tapRipple(search, R.id.proceedRippleView1, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You can select maximum of 2 categories", shadowOf(alert).getMessage().toString());
        // Only the alert appears: no screen is started and "categoryid" is never written, so the
        // default "" comes back.
        assertNull(shadowOf(search).getNextStartedActivity());
        assertEquals("", ICMyCPreferenceData.getPreferenceItem(search, "categoryid", ""));
    }

    @Test
    public void emptyResultShowsNoResultImage() {
        SearchCategory search = openSearch();
        listShowing(search, 5);
        ((AutoCompleteTextView) search.findViewById(R.id.mSearch)).setText("zz");
        EasyRecyclerView recycler = (EasyRecyclerView) search.findViewById(R.id.mRecyclerview);
        waitFor(() -> recycler.getEmptyView() != null && recycler.getEmptyView().getVisibility() == View.VISIBLE);
        assertEquals(R.mipmap.no_search_result, shadowOf(((android.widget.ImageView) recycler.getEmptyView()).getDrawable()).getCreatedFromResId());
        // With an empty view set, the list is hidden while the adapter holds no item.
        assertEquals(View.GONE, recycler.getRecyclerView().getVisibility());
    }
}
