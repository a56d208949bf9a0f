package com.galnero.publiceye;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.galnero.appdata.ICMyCPreferenceData;
import com.galnero.base.BaseAppCompatActivity;

/**
 * Second step of posting: the user describes the problem, then picks categories.
 */
public class PostComplaintDescription extends BaseAppCompatActivity {
    /** Finished by the later posting screens once the complaint is posted. */
    public static Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_postcomplaint_description);
        activity = this;
        final EditText description = (EditText) findViewById(R.id.description);
        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ICMyCPreferenceData.setPreference(activity, "descripti", description.getText().toString().trim());
                startActivity(new Intent(activity, SearchCategory.class));
            }
        });
    }
}
