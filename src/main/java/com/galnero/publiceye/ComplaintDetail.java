/*
 * Shows one complaint's detail screen. It fetches the complaint picked in
 * AppController.selectedComplaintData from the server, parses the JSON off the UI thread, then
 * fills the header, photo pager, status badge and a single comments tab. Control runs from
 * runGetComplaintWebService to ParseComplaintDetailResponse, whose background step calls
 * parseComplaintDetailResponse and whose UI step calls loadDataIntoComponents. Results are shared
 * through static state: AppController.selectedComplaintData, AppController.commentData and the
 * static listImages, which the photo fragments read. The fetch repeats when the connectivity
 * callback reports a connection and when onResume finds isToRefresh set.
 */
package com.galnero.publiceye;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnero.adapter.ImagePreviewViewPager;
import com.galnero.appdata.AppController;
import com.galnero.base.BaseAppCompatActivity;
import com.galnero.callback.InternetConnectionCallback;
import com.galnero.callback.OnButtonClick;
import com.galnero.callback.OnResponseListener;
import com.galnero.customui.CirclePageIndicator;
import com.galnero.customui.WrapContentViewPager;
import com.galnero.fragment.CommentsFragment;
import com.galnero.model.ColorData;
import com.galnero.model.CommentsData;
import com.galnero.model.ComplaintData;
import com.galnero.model.ComplaintPicture;
import com.galnero.webservice.ParseComplaintData;
import com.galnero.webservice.WebserviceHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ComplaintDetail extends BaseAppCompatActivity {

    private final String TAG = ComplaintDetail.class.getSimpleName();

    /**
     * Consumed by onResume, which resets it to false before refetching, so each true value gives
     * one reload.
     */
    public static boolean isToRefresh = false;
    /**
     * Set to the newest instance in onCreate; the response and connectivity callbacks use it to
     * hide the progress dialog, show alerts and finish the screen.
     */
    public static Activity activity;
    /**
     * Photo URLs for the top pager; ImagePagerAdapter hands this same list object to every preview
     * fragment, which is why parsing refills it in place.
     */
    public static List<String> listImages = new ArrayList<>();

    Toolbar toolbar;
    TabLayout tabLayout;
    FrameLayout frameLoading;
    CollapsingToolbarLayout collapsingToolbar;
    FrameLayout framePictures;
    CheckConnectivity mNetworkReceiver;
    /**
     * Starts empty and is swapped for a freshly built object on each parse, so code holding an
     * older reference keeps the older values.
     */
    public ComplaintData complaintDetailData = new ComplaintData();
    private TextView tv_check_connection;

    public ViewPagerAdapter adapters;
    private WrapContentViewPager viewPager;
    public ViewPager viewPagerPicture;
    CirclePageIndicator indicator;
    TextView tv_username, hours_ago, complaintLocation, voteup, comments, complaint_category;
    CircleImageView user_image;
    AppBarLayout appBarLayout;
    ImagePagerAdapter adapter;
    private TextView address;
    ImageView locateComplaint, navigateComplaint;
    TextView complaint_status;
    View viewLine;

    /**
     * Back the tabs pager; addFrag appends to both together so a title's index matches its
     * fragment's index, and ViewPagerAdapter's constructor empties both.
     */
    private final List<Fragment> mFragmentList = new ArrayList<>();
    private final List<String> mFragmentTitleList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.complaint_detail);
        // Kept in a field so ImagePagerAdapter can pass it to each photo preview fragment.
        mFragmentManager = getSupportFragmentManager();
        activity = this;
        tv_check_connection = (TextView) findViewById(R.id.tv_check_connection);
        // internetConnectionCallback is a field initializer, so it is already built when onCreate
        // runs and is not null here.
        mNetworkReceiver = new CheckConnectivity(internetConnectionCallback);
        viewPager = (WrapContentViewPager) findViewById(R.id.viewpager);
        address = (TextView) findViewById(R.id.address);
        locateComplaint = (ImageView)findViewById(R.id.locateComplaint);
        navigateComplaint = (ImageView)findViewById(R.id.navigateComplaint);
        navigateComplaint.setColorFilter(ColorData.ImageColorFilterGray);
        locateComplaint.setColorFilter(ColorData.ImageColorFilterGray);
        // The screen starts from the images the selected complaint already holds; the parse later
        // clears and refills this same list.
        listImages = AppController.selectedComplaintData.getComplaintImagesForCollage();
        framePictures = (FrameLayout)findViewById(R.id.framePictures);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsingToolbar);
        toolbar = (Toolbar) findViewById(R.id.maintoolbar);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        frameLoading = (FrameLayout) findViewById(R.id.frameLoading);
        // The loading frame stays up until the request answers; both response paths and the
        // disconnect callback hide it.
        frameLoading.setVisibility(View.VISIBLE);
        viewPager = (WrapContentViewPager) findViewById(R.id.viewpager);
        viewPagerPicture = (ViewPager) findViewById(R.id.view_pager);
        adapters = new ViewPagerAdapter(getSupportFragmentManager());
        tabLayout.setupWithViewPager(viewPager);
        hours_ago = (TextView) findViewById(R.id.hours_ago);
        user_image = (CircleImageView) findViewById(R.id.user_image);
        complaintLocation = (TextView) findViewById(R.id.complaintLocation);
        complaint_category = (TextView) findViewById(R.id.complaint_category);
        voteup = (TextView) findViewById(R.id.voteup);
        comments = (TextView) findViewById(R.id.comments);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbarlayout);
        complaint_status = (TextView) findViewById(R.id.complaint_status);
        viewLine = findViewById(R.id.view);
        // A single space as the title keeps the bar text blank while the photo header is expanded;
        // loadDataIntoComponents may set the complaint id later.
        setToolbarAndCustomizeTitle(toolbar, " ");
        runGetComplaintWebService();
        viewPagerPicture = (ViewPager) findViewById(R.id.view_pager);
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        registerNetworkBroadcastForNougat();
    }

    /**
     * A connection triggers a fresh fetch; a loss hides the progress dialog and the loading frame
     * instead of leaving them on screen.
     */
    InternetConnectionCallback internetConnectionCallback = new InternetConnectionCallback() {
        @Override
        public void onInternetConnected(boolean isConnected) {
            // Any exception from starting the request is printed and not rethrown, so it does not
            // propagate out of the connectivity callback.
            try {
                runGetComplaintWebService();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onInternetDisconnected(boolean isConnected) {
            AppController.hideProgressDialog(ComplaintDetail.activity);
            frameLoading.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Cleared before the fetch, so later resumes do not reload again unless the flag is
            // set anew.
            if(isToRefresh){
                isToRefresh = false;
                runGetComplaintWebService();
            }
        } catch (Exception e) {

        }
    }
    /**
     * Hides the content layout, then requests the complaint by id; the listener chooses between
     * parsing, an alert, or closing the screen.
     */
    private void runGetComplaintWebService() {
        ((RelativeLayout)findViewById(R.id.parentLayout)).setVisibility(View.GONE);
        // The id comes from AppController.selectedComplaintData, so that must be set before this
        // screen opens or refreshes.
        String url = "https://api.civicreports.example/api/v1/complaint/" + AppController.selectedComplaintData.getId();
        new WebserviceHelper(activity, 1, url, null, new OnResponseListener() {

            @Override
            public void OnResponseFailure(JSONObject response) {
                frameLoading.setVisibility(View.GONE);
                // A failed request closes the screen; the progress dialog is hidden after finish
                // is called.
                activity.finish();
                AppController.hideProgressDialog(activity);
            }

            @Override
            public void OnResponseSuccess(JSONObject response) {
                frameLoading.setVisibility(View.GONE);
                // The body carries its own httpCode; only 200 goes on to parsing, while any other
                // value shows the server's message and leaves the content layout hidden.
                if (response.optInt("httpCode") == 200) {
                    new ParseComplaintDetailResponse(response).execute();
                } else {
                    AppController.showAlert(activity, "", response.optString("message"), false, new OnButtonClick() {
                        @Override
                        public void onPositiveButtonClicked(DialogInterface dialogInterface) {
                            dialogInterface.dismiss();
                        }

                        @Override
                        public void onNegativeButtonClicked(DialogInterface dialogInterface) {

                        }
                    });
                }
            }
        }, false, 0);

    }

    /**
     * Parsing runs in doInBackground off the UI thread; the views are touched only in
     * onPostExecute, which runs on the UI thread.
     */
    private class ParseComplaintDetailResponse extends AsyncTask<Void, Void, Void> {

        private JSONObject response;

        ParseComplaintDetailResponse(JSONObject response) {
            this.response = response;
        }

        @Override
        protected Void doInBackground(Void... params) {
            parseComplaintDetailResponse(response);
            // If the parse threw before building a new object, complaintDetailData is still the
            // earlier one, and this points the shared selection at it.
            AppController.selectedComplaintData = complaintDetailData;
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            ((RelativeLayout)findViewById(R.id.parentLayout)).setVisibility(View.VISIBLE);
            AppController.hideProgressDialog(activity);
            // The runOnUiThread task posted during parsing was queued on the main thread before
            // this result, so listImages and the comments are already refilled when this runs.
            loadDataIntoComponents();
        }

    }

    /**
     * Binds parsed data to the views and picks a title mode: with photos the app bar opens and the
     * id appears only when collapsed; without photos the id is in the toolbar from the start.
     */
    private void loadDataIntoComponents() {
        AppController.hideProgressDialog(activity);
        setupViewPager();
        // listImages was refilled from the response's picture URLs, so its size is this parse's
        // photo count.
        if(listImages.size() > 0){
            appBarLayout.setExpanded(true);
            setOffsetChangeListenerWhileScroll(false);
        }else{
            setOffsetChangeListenerWhileScroll(true);
            setToolbarAndCustomizeTitle(toolbar, getString(R.string.complaint_id_) + AppController.selectedComplaintData.getwId());
        }

        if(listImages.size() <= 0) {
            viewPagerPicture.setVisibility(View.GONE);
            indicator.setVisibility(View.GONE);
        }else{
            viewPagerPicture.setVisibility(View.VISIBLE);
            indicator.setVisibility(View.VISIBLE);
            // The page count comes from complaint_pictures while pages read URLs from listImages;
            // one loop in the parse fills both, one entry per picture, so after a full parse their
            // lengths are equal.
            adapter = new ImagePagerAdapter(getSupportFragmentManager(),
                    complaintDetailData.getComplaint_pictures().size());
            viewPagerPicture.setAdapter(adapter);
            indicator.setViewPager(viewPagerPicture);
            viewPager.setOffscreenPageLimit(2);
        }
        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_username.setText(complaintDetailData.getUser_fullName());
        hours_ago.setText(complaintDetailData.getPostedOn());
        ParseComplaintData.setImage(activity, user_image, null, complaintDetailData.getUser_picture(), true, null);
        complaint_category.setText(complaintDetailData.getSubCategory());
        complaintLocation.setText(complaintDetailData.getDescription());
        // Counts are the raw strings from the response; a count of "3" shows as "3 " followed by
        // the vote-up label.
        voteup.setText(complaintDetailData.getCount_voteups()+" "+getString(R.string.vote_up));
        comments.setText(complaintDetailData.getCounts_comments()+" "+getString(R.string.comment));
        address.setText(complaintDetailData.getLocation());
        locateComplaint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a geo query with the coordinates and the address as label; latitude
                // "10.5", longitude "20.25" and location "Main St" give geo:0,0?q=10.5,20.25&z=12
                // (Main St). setPackage limits the intent to the Google Maps app.
                String uri = String.format(Locale.ENGLISH, "geo:0,0?q=%s,%s&z=12 (%s)", complaintDetailData.getLatitude(), complaintDetailData.getLongitude(), complaintDetailData.getLocation());
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);
            }
        });
        navigateComplaint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The coordinates are concatenated into the format string itself, so nothing is
                // substituted; latitude "10.5" and longitude "20.25" give
                // google.navigation:q=10.5,20.25.
                String uri = String.format(Locale.ENGLISH, "google.navigation:q=" + complaintDetailData.getLatitude() + "," + complaintDetailData.getLongitude());
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                // Names the Maps activity explicitly as well as the package.
                mapIntent.setComponent(new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity"));
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);
            }
        });
        ParseComplaintData.setBgDrawableForComplaintStatus(activity, complaintDetailData, complaint_status);
    }

    /**
     * Adds an app bar offset listener that puts the complaint id in the title when the bar is
     * fully collapsed; on leaving that state it keeps the id or blanks the title, depending on the
     * flag.
     */
    private void setOffsetChangeListenerWhileScroll(final boolean isToShowComplaintIDByDefault) {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The total scroll range is read on the first callback and reused for later ones.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset runs from 0 when expanded down to minus the range when collapsed;
                // with a range of 400, an offset of -400 sums to 0 and counts as collapsed.
                if (scrollRange + verticalOffset == 0) {
                    collapsingToolbar.setTitle(getString(R.string.complaint_id_) + AppController.selectedComplaintData.getwId());
                    isShow = true;
                } else if (isShow) {
                    if (isToShowComplaintIDByDefault){
                        collapsingToolbar.setTitle(getString(R.string.complaint_id_) + AppController.selectedComplaintData.getwId());
                    } else {
                        collapsingToolbar.setTitle(" ");
                    }
                    isShow = false;
                }
            }
        });
    }

    /**
     * Builds a new ComplaintData from data.complaint, collects its comments and picture URLs, and
     * publishes them; any exception is printed and the method returns whatever complaintDetailData
     * holds at that point.
     */
    private ComplaintData parseComplaintDetailResponse(JSONObject data) {
        if (data != null) {
            try {
                //clear the votedup data before re initailsing; the comments are replaced on the UI thread
                final ArrayList<CommentsData> parsedComments = new ArrayList<>();
                // Emptied before any field is read, so a failure below leaves it empty rather than
                // holding earlier entries.
                AppController.votedUpData.clear();
                // getJSONObject and getJSONArray throw when a key is missing, so data, complaint,
                // pictures and user are required; fields read with optString default to an empty
                // string.
                JSONObject data_comp = data.getJSONObject("data");
                JSONObject data_complaint = data_comp.getJSONObject("complaint");
                JSONArray data_picture = data_complaint.getJSONArray("pictures");
                JSONObject data_complaint_user = data_complaint.getJSONObject("user");

                // Replaced only after the required objects are found, so a failure above leaves
                // the previous complaint in place.
                complaintDetailData = new ComplaintData();
                complaintDetailData.setId(data_complaint.optString("id"));
                complaintDetailData.setwId(data_complaint.optString("wId"));
                complaintDetailData.setTitle(data_complaint.optString("title"));
                complaintDetailData.setDescription(data_complaint.optString("description"));
                complaintDetailData.setCategory(data_complaint.optString("category"));
                complaintDetailData.setSubCategory(data_complaint.optString("subCategory"));
                complaintDetailData.setLocation(data_complaint.optString("location"));
                complaintDetailData.setLatitude(data_complaint.optString("latitude"));
                complaintDetailData.setLongitude(data_complaint.optString("longitude"));
                complaintDetailData.setStatusTitle(data_complaint.optString("statusTitle"));

                complaintDetailData.setStatusId(ParseComplaintData.getStatusIDForMultipleStatusIDs(data_complaint.optString("statusId")));
                complaintDetailData.setPostedOn(data_complaint.optString("postedOn"));
                complaintDetailData.setVoteupStatus(data_complaint.optString("voteupStatus"));
                // voteupStatus sets the affected flag: "Yes" in any letter case gives "1", "No"
                // gives "0", and any other value leaves the new object's default.
                if(data_complaint.optString("voteupStatus").equalsIgnoreCase("Yes"))
                    complaintDetailData.setAffected("1");
                else if(data_complaint.optString("voteupStatus").equalsIgnoreCase("No"))
                    complaintDetailData.setAffected("0");
                complaintDetailData.setPriority(data_complaint.optString("priority"));
                complaintDetailData.setSlug(data_complaint.optString("slug"));

                // counts is also required; if it is missing, the parse stops after the earlier
                // fields were already set on the new complaintDetailData.
                JSONObject mCounts = data_complaint.getJSONObject("counts");

                complaintDetailData.setCount_voteups(mCounts.optString("voteups"));
                complaintDetailData.setCounts_comments(mCounts.optString("comments"));

                complaintDetailData.setUser_id(data_complaint_user.optString("id"));
                complaintDetailData.setUser_fullName(data_complaint_user.optString("fullName"));
                complaintDetailData.setUser_picture(data_complaint_user.optString("picture"));
                complaintDetailData.setUser_followingStatus(data_complaint_user.optString("followingStatus"));

                // Comments are optional, unlike pictures.
                if (data_complaint.has("comments")) {
                    JSONArray data_complaint_comments = data_complaint.getJSONArray("comments");
                    for (int comment_count = 0; comment_count < data_complaint_comments.length(); comment_count++) {
                        CommentsData comment = new CommentsData();
                        JSONObject comment_values = data_complaint_comments.getJSONObject(comment_count);
                        comment.setComments_id(comment_values.optString("id"));
                        comment.setComments_userId(comment_values.optString("userId"));
                        comment.setComments_userFullName(comment_values.optString("userFullName"));
                        comment.setComments_description(comment_values.optString("description"));
                        comment.setComments_complaintStatus(comment_values.optString("complaintStatusTitle"));
                        comment.setComment_complaint_status_id(ParseComplaintData.getStatusIDForMultipleStatusIDs(comment_values.optString("complaintStatusId")));
                        comment.setComments_postedOn(comment_values.optString("postedOn"));
                        comment.setComments_userPicture(comment_values.optString("userPicture"));
                        try {
                            // Turns the status id into a color string and parses it; an id that is
                            // not an integer falls back to transparent.
                            comment.setSpanColorForCoplaintStatus(Color.parseColor(ParseComplaintData.getSpanColorForStatusTitle(activity, Integer.parseInt(comment.getComment_complaint_status_id()))));
                        } catch(NumberFormatException e){
                            comment.setSpanColorForCoplaintStatus(Color.TRANSPARENT);
                        }

                        // optString gives back the array's JSON text whether the server sends a
                        // real array or a string holding one, so both forms are re-parsed here. A
                        // comment without pictures gives an empty array.
                        String complaintPictureString = comment_values.optString("pictures", "[]");
                        JSONArray complaintPicture = new JSONArray(complaintPictureString);
                        ArrayList<String> pictures = new ArrayList<>();
                        ArrayList<String> largePictures = new ArrayList<>();
                        for (int m=0; m<complaintPicture.length(); m++) {
                            JSONObject mPicture = complaintPicture.getJSONObject(m);
                            pictures.add(mPicture.optString("url"));
                            largePictures.add(mPicture.optString("large"));
                        }
                        comment.setComments_pictures(pictures);
                        comment.setLargePictures(largePictures);

                        parsedComments.add(comment);
                    }
                    // Attaches the shared comment list, not parsedComments, so its contents become
                    // the new comments once the UI-thread task below refills it.
                    AppController.selectedComplaintData.setCommentsData(AppController.commentData);
                }

                ArrayList<String> pictures = new ArrayList<>();
                ArrayList<ComplaintPicture> complaintPictures = new ArrayList<>();
                for (int count = 0; count < data_picture.length(); count++) {
                    JSONObject jsonObject = data_picture.getJSONObject(count);
                    // url feeds the photo pager through listImages; the other sizes and the id are
                    // kept on ComplaintPicture.
                    String mURL = jsonObject.optString("url");

                    ComplaintPicture cp = new ComplaintPicture();
                    cp.setComplaintPicture(jsonObject.optString("small"));
                    cp.setComplaintPictureId(jsonObject.optString("id"));
                    cp.setExt(jsonObject.optString("ext"));
                    cp.setUrl(jsonObject.optString("url"));
                    cp.setLarge(jsonObject.optString("large"));
                    complaintPictures.add(cp);
                    pictures.add(mURL);
                }
                complaintDetailData.setComplaint_pictures(complaintPictures);

                // The shared lists are cleared and refilled in place on the UI thread, which reads
                // them, so holders of these same list objects see the new URLs and comments.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppController.commentData.clear();
                        AppController.commentData.addAll(parsedComments);
                        listImages.clear();
                        listImages.addAll(pictures);
                    }
                });

                // Published from the background thread; onPostExecute's follow-up and the offset
                // listener read the complaint id from here.
                AppController.selectedComplaintData = complaintDetailData;

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return complaintDetailData;
    }



    /**
     * Assigned in onCreate before any photo page is built.
     */
    public FragmentManager mFragmentManager;

    /**
     * Installs the toolbar as the action bar with a white-tinted back arrow whose click finishes
     * the activity; every title change calls this again and repeats the whole setup.
     */
    private void setToolbarAndCustomizeTitle(Toolbar toolbar, String title) {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        toolbar.setTitleTextColor(Color.WHITE);
        Drawable upArrow = getResources().getDrawable(R.mipmap.back);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }

    /**
     * Pages come from the outer lists, so getItem returns the prebuilt fragment at that position
     * instead of creating one.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
            // Clearing here means every new adapter starts with no tabs, so rebuilding in
            // setupViewPager does not stack a second comments tab on each refresh.
            mFragmentList.clear();
            mFragmentTitleList.clear();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Rebuilds the tabs with one comments tab titled with the count; a count of "5" gives the
     * comment label followed by " (5)".
     */
    public void setupViewPager() {
        adapters = new ViewPagerAdapter(getSupportFragmentManager());
        adapters.addFrag(new CommentsFragment(), activity.getResources().getString(R.string.comment)+" ("+complaintDetailData.getCounts_comments()+")");
        viewPager.setAdapter(adapters);
        viewPager.setOffscreenPageLimit(2);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            viewPager.setNestedScrollingEnabled(true);
        }
        adapters.notifyDataSetChanged();
        viewPager.invalidate();
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The wrap-content pager remeasures for the selected page so its height follows
                // that page's content.
                viewPager.reMeasureCurrentPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * The page count is fixed at construction, so loadDataIntoComponents builds a new adapter
     * whenever the photo count may have changed.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {
        private final int mSize;

        public ImagePagerAdapter(FragmentManager fm, int size) {
            super(fm);
            mSize = size;
        }

        @Override
        public int getCount() {
            return mSize;
        }

        @Override
        public Fragment getItem(int position) {
            // Each call builds a new fragment and gives it its position plus the whole shared URL
            // list.
            return new ImagePreviewViewPager().newInstance(position, listImages, mFragmentManager);
        }
    }

    /**
     * Registers only on API 23 and above; both branches register the same filter, and older
     * versions get no connectivity callbacks.
     */
    private void registerNetworkBroadcastForNougat() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made from onCreate.
        unregisterReceiver(mNetworkReceiver);
    }

    /**
     * true hides the connection banner; false shows it with white text on red.
     */
    public void dialog(boolean value) {
        if (value) {
            tv_check_connection.setVisibility(View.GONE);
        } else {
            tv_check_connection.setVisibility(View.VISIBLE);
            tv_check_connection.setText("Could not connect to internet");
            tv_check_connection.setBackgroundColor(Color.RED);
            tv_check_connection.setTextColor(Color.WHITE);
        }
    }
}
