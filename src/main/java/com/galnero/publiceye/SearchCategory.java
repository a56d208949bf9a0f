/*
 * Lets the user search public-eye complaint categories, tick up to two of them and carry the
 * choice on to PostComplaintLocationMobileNumber. Each qualifying text change sends a GET to the
 * categories endpoint. ParseJSONResponse builds CategoryData items off the UI thread and then
 * replaces the shared static arrayList and the adapter on the UI thread. The proceed button runs
 * GetSelectedCategories over a copy of that list. It joins the ticked titles and ids with commas,
 * and when one or two are ticked it opens the next screen and stores them under
 * "choosecageorytitle" and "categoryid". Ticks are held on the items, so a new search leaves
 * earlier ticks on items the list no longer holds.
 */
package com.galnero.publiceye;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;

import com.andexert.library.RippleView;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galnero.adapter.ChooseCategorySearchAdapter;
import com.galnero.appdata.AppController;
import com.galnero.appdata.ICMyCPreferenceData;
import com.galnero.base.BaseAppCompatActivity;
import com.galnero.callback.OnButtonClick;
import com.galnero.model.CategoryData;
import com.galnero.model.ColorData;
import com.galnero.webservice.URLData;
import com.jude.easyrecyclerview.EasyRecyclerView;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchCategory extends BaseAppCompatActivity {

    /**
     * Set in onCreate. The toolbar handlers, the request listeners and both AsyncTasks use it as
     * their context.
     */
    public static Activity activity;
    private ChooseCategorySearchAdapter adapter;
    private Toolbar toolbar;
    private ImageView mSearchicon;
    private AutoCompleteTextView mSearch;
    private RippleView proceedRippleView1;
    /**
     * Both selection strings are reset and rebuilt on a background thread by each
     * GetSelectedCategories run, then read in its onPostExecute.
     */
    private String selectedCategories = "";
    private String selectedCategoryID = "";
    private EasyRecyclerView recyclerView;
    /**
     * Public and static. onCreate creates it empty, each response replaces its contents in place,
     * and the proceed step copies it.
     */
    public static ArrayList<CategoryData> arrayList;

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        AppController.assignLanguage(this);
        setContentView(R.layout.activity_choosecategorysearch);
        activity = SearchCategory.this;

        proceedRippleView1 = (RippleView) findViewById(R.id.proceedRippleView1);

        arrayList = new ArrayList<>();

        mSearchicon  = (ImageView) findViewById(R.id.mSearchicon);
        mSearchicon.setColorFilter(ColorData.ImageColorFilterGray);
        toolbar      = (Toolbar) findViewById(R.id.maintoolbar);
        mSearch      = (AutoCompleteTextView) findViewById(R.id.mSearch);
        // The field takes focus, but the soft-input mode set below keeps the keyboard hidden until
        // the user taps the field.
        mSearch.requestFocus();
        recyclerView = (EasyRecyclerView) findViewById(R.id.mRecyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        setSupportActionBar(toolbar);

        // setToolbarAndCustomizeTitle later replaces this title with the search-by-category
        // string.
        getSupportActionBar().setTitle(R.string.choosecategory);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
               activity.finish();
            }
        });

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        /*Text change listner for searching*/
        mSearch.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
            }
            public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
            }
            public void afterTextChanged(Editable s) {
                String string = mSearch.getText().toString();
                // A request goes out only when the trimmed length is even. Typing "a" sends
                // nothing, "ab" searches, "abc" sends nothing and "abcd" searches. Clearing the
                // field gives 0 and reloads the full list, and surrounding spaces are not counted
                // but are still sent.
                if (string.trim().length() % 2 == 0) {
                    onGetChoosecategory(string);
                }
            }
        });

        // The first load uses an empty search, so every category is listed before the user types.
        onGetChoosecategory("");
        setToolbarAndCustomizeTitle(getResources().getString(R.string.searchbycategory));

        proceedRippleView1.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // Checks the ticked items on a worker thread and, in onPostExecute, decides
                // whether to move on.
                new GetSelectedCategories().execute();
            }
        });


    }   /*end of oncreate */

    private void setToolbarAndCustomizeTitle(String title) {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        Drawable upArrow = getResources().getDrawable(R.mipmap.back);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        // noinspection ConstantConditions
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setTitle(title);
        toolbar.setTitleTextColor(Color.WHITE);

    }

    /**
     * Builds the URL from the categories path, a fixed type=public-eye filter and the search
     * parameter. For example, "a b" is sent as a%20b, and an empty search sends the parameter with
     * no value. Replies go to ParseJSONResponse, and failures show the no-result image.
     */
    protected void onGetChoosecategory(String msearchtext) {

        // The search text is appended URL-encoded, so spaces, "&" and "#" stay in the search.
        String mURL = "https://api.cityreports.example/api/v1/" + URLData.CATEGORIES+"?type=public-eye&" + URLData.SERACHIN + Uri.encode(msearchtext);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, mURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            // Parsing runs off the UI thread. Replies to successive searches can
                            // finish in any order, and whichever task finishes last sets the list.
                            new ParseJSONResponse(response).execute();
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppController.hideProgressDialog(activity);
                // The error is reported through the shared handler before the no-result image is
                // set. Any exception while setting that image is ignored.
                AppController.handleVolleyError(activity, error);
                try {
                    AppController.setEmptyViewForRecyclerView(activity,recyclerView,R.mipmap.no_search_result);
                }
                catch (Exception e){}


            }
        }) {

            /**
             * Passing the request headers together with the token params
             */

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> headers = URLData.getHeaders(activity);
                Map<String, String> tokenParams = URLData.getParams();
                headers.putAll(tokenParams);
                return headers;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                return URLData.getHeaders(activity);
            }
        };
        // One retry with a backoff multiplier of 1. Volley adds the timeout times the multiplier
        // before retrying, so a 10 s timeout becomes 20 s for the retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(AppController.MY_SOCKET_TIMEOUT_MS,
                1, 1));


        AppController.getInstance().addToRequestQueue(stringRequest, TAG);
    }

    /**
     * Turns one reply into CategoryData items. It writes only its own parsed list in the
     * background and touches the shared list only in onPostExecute.
     */
    private class ParseJSONResponse extends AsyncTask<Void, Void, Void> {

        private JSONObject jsonObject;
        private String response = "";
        private ArrayList<CategoryData> parsed = new ArrayList<>();

        public ParseJSONResponse(String response) {
            this.response = response;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                jsonObject = new JSONObject(response);
                // If there is no "data" array, array is null and the loop throws. The catch
                // swallows this, and any items parsed before a failure are kept, so an empty list
                // shows the no-result image.
                JSONArray array = jsonObject.optJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    CategoryData categoryData = new CategoryData();
                    // Reads "id", "picture" and "title", and optString stores "" for any that are
                    // missing.
                    categoryData.setId(object.optString("id"));
                    categoryData.setmICons(object.optString("picture"));
                    categoryData.setmTitle(object.optString("title"));
                    parsed.add(categoryData);
                }
            } catch (Exception ignored) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The results of each response replace the earlier ones here, on the UI thread. A new
            // adapter is made on each response. The no-result image appears when the list is empty.
            arrayList.clear();
            arrayList.addAll(parsed);
            adapter = new ChooseCategorySearchAdapter(activity, arrayList);
            recyclerView.setAdapter(adapter);
            AppController.setEmptyViewForRecyclerView(activity,recyclerView,R.mipmap.no_search_result);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads which categories are ticked and either warns the user or moves on to the next screen
     * with the choice.
     */
    private class GetSelectedCategories extends AsyncTask<Void, Void, Void> {

        private boolean isAtleastOneCategorySelected = false;
        // A copy made on the UI thread, so a response shown meanwhile does not change what is read.
        private ArrayList<CategoryData> arrayList = new ArrayList<>(SearchCategory.arrayList);
        ArrayList<String> selectedCategoryIDs = new ArrayList<>();
        ArrayList<String> selectedCategoryTitle = new ArrayList<>();

        @Override
        protected Void doInBackground(Void... voids) {
            // Cleared at the start so that a previous run's choice does not carry over.
            selectedCategories = "";
            selectedCategoryID = "";
            selectedCategoryIDs.clear();
            selectedCategoryTitle.clear();
            for (int k = 0; k < arrayList.size(); k++) {
                if (arrayList.get(k).isSelected()) {
                    isAtleastOneCategorySelected = true;
                    selectedCategories += arrayList.get(k).getmTitle() + "\n";
                    selectedCategoryIDs.add(arrayList.get(k).getId());
                    selectedCategoryTitle.add(arrayList.get(k).getmTitle());
                }
            }
            // Joins titles and ids in list order. For example, ticking "Roads" and "Water" with
            // ids 4 and 9 gives "Roads,Water" and "4,9".
            selectedCategories = TextUtils.join(",", selectedCategoryTitle);
            selectedCategoryID = TextUtils.join(",", selectedCategoryIDs);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // More than two ticked only shows an alert whose buttons do nothing, so nothing is
            // stored and the screen stays open. One or two ticked starts the next screen and saves
            // the choice, and none ticked does nothing.
            if (selectedCategoryIDs.size()>2) {
                AppController.showAlert(activity, "", "You can select maximum of 2 categories", false, new OnButtonClick() {
                    @Override
                    public void onPositiveButtonClicked(DialogInterface alertDialog) {
                    }

                    @Override
                    public void onNegativeButtonClicked(DialogInterface alertDialog) {
                    }
                });
            } else if (isAtleastOneCategorySelected) {
                activity.startActivity(new Intent(activity, PostComplaintLocationMobileNumber.class));
                // Stores the comma-joined titles and ids for later screens to read.
                ICMyCPreferenceData.setPreference(activity,"choosecageorytitle",selectedCategories);
                ICMyCPreferenceData.setPreference(activity,"categoryid",selectedCategoryID);
            }
        }
    }


}
