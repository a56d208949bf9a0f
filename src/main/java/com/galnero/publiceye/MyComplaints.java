/*
 * Shows complaints fetched page by page from a URL ending in "page=", to which each page number is
 * appended. loadPage(1) starts a chain: each non-empty page is parsed into ComplaintData,
 * optionally filtered to resolved ones, appended to the list the adapter renders, and then the
 * next page is requested. Fetching therefore stops at the first empty or missing "data" array, or
 * at a failure. A tap stores the chosen complaint in AppController.selectedComplaintData before
 * ComplaintDetail opens.
 */
package com.galnero.publiceye;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.galnero.appdata.AppController;
import com.galnero.appdata.ICMyCPreferenceData;
import com.galnero.base.BaseAppCompatActivity;
import com.galnero.callback.OnResponseListener;
import com.galnero.model.ComplaintData;
import com.galnero.webservice.ParseComplaintData;
import com.galnero.webservice.WebserviceHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A list of complaints from the extra "url" (ending in "page=": pages 1, 2, ... are fetched until
 * one is empty), by default the signed-in user's posted ones. A tap opens the complaint.
 */
public class MyComplaints extends BaseAppCompatActivity {
    /**
     * Backing list shared with the adapter, which is built on this same object, so adding here and
     * then calling notifyDataSetChanged updates the view.
     */
    private final ArrayList<ComplaintData> complaints = new ArrayList<>();
    private ArrayAdapter<ComplaintData> adapter;
    private String url;
    private boolean isToShowOnlyResolvedComplaints;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_complaints);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Intent intent = getIntent();
        getSupportActionBar().setTitle(intent.hasExtra("title") ? intent.getStringExtra("title") : getString(R.string.my_complaints));
        getSupportActionBar().setSubtitle(intent.getStringExtra("subTitle"));
        // Without the extra, the user's posted complaints are listed: with stored id "42", page 3
        // is fetched from .../complaints/42?type=posted&page=3.
        url = intent.hasExtra("url") ? intent.getStringExtra("url")
                : "https://api.cityreports.example/api/v1/complaints/" + ICMyCPreferenceData.getPreferenceItem(this, "id", "") + "?type=posted&page=";
        // When true, only complaints whose current status is STATUS_RESOLVED are kept.
        isToShowOnlyResolvedComplaints = intent.getBooleanExtra("isToShowOnlyResolvedComplaints", false);

        adapter = new ArrayAdapter<ComplaintData>(this, R.layout.row_complaint, complaints) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused when the list offers one; a new row is inflated only
                // otherwise.
                View row = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.row_complaint, parent, false);
                ComplaintData complaint = getItem(position);
                ((TextView) row.findViewById(R.id.rowCategory)).setText(complaint.getSubCategory());
                ((TextView) row.findViewById(R.id.rowLocation)).setText(complaint.getLocation());
                ParseComplaintData.setBgDrawableForComplaintStatus(MyComplaints.this, complaint, (TextView) row.findViewById(R.id.rowStatus));
                return row;
            }
        };
        ListView list = (ListView) findViewById(R.id.complaintsList);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions match the complaints list because the adapter is backed by it.
                AppController.selectedComplaintData = complaints.get(position);
                startActivity(new Intent(MyComplaints.this, ComplaintDetail.class));
            }
        });
        loadPage(1);
    }

    private void loadPage(final int page) {
        new WebserviceHelper(this, Request.Method.GET, url + page, null, new OnResponseListener() {
            @Override
            public void OnResponseSuccess(JSONObject response) {
                JSONArray data = response.optJSONArray("data");
                // An empty or missing page ends the chain without a further request; a page whose
                // items were all filtered out still counts as non-empty, so fetching goes on.
                if (data == null || data.length() == 0) {
                    return;
                }
                for (int i = 0; i < data.length(); i++) {
                    JSONObject item = data.optJSONObject(i);
                    ComplaintData complaint = new ComplaintData();
                    complaint.setId(item.optString("id"));
                    complaint.setwId(item.optString("wId"));
                    complaint.setSubCategory(item.optString("subCategory"));
                    complaint.setLocation(item.optString("location"));
                    complaint.setStatusTitle(item.optString("statusTitle"));
                    // The raw statusId may list several ids; only the last is kept, so "1,2,3"
                    // becomes "3".
                    complaint.setStatusId(ParseComplaintData.getStatusIDForMultipleStatusIDs(item.optString("statusId")));
                    // STATUS_RESOLVED is 3, so a complaint whose reduced id is the string "3"
                    // passes the filter; every complaint passes when the filter is off.
                    if (!isToShowOnlyResolvedComplaints || complaint.getStatusId().equals("" + ParseComplaintData.STATUS_RESOLVED)) {
                        complaints.add(complaint);
                    }
                }
                adapter.notifyDataSetChanged();
                // The next page is requested only after this one is added, so pages land in order:
                // page 2 is not fetched until page 1 has succeeded.
                loadPage(page + 1);
            }

            @Override
            public void OnResponseFailure(JSONObject response) {
            }
        }, page == 1, 1);
    }
}
