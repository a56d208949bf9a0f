/*
 * Fills four text fields from preferences and, on save, writes their trimmed text back under the
 * same keys and closes the screen.
 */
package com.galnero.publiceye;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.galnero.appdata.ICMyCPreferenceData;
import com.galnero.base.BaseAppCompatActivity;

/**
 * Edits the stored name, location, e-mail and mobile number.
 */
public class UpdateProfile extends BaseAppCompatActivity {
    /**
     * KEYS[i] belongs to the field FIELDS[i], so both arrays must keep the same length and order.
     */
    private static final String[] KEYS = {"user_full_name", "location", "Email", "Mobile_No"};
    private static final int[] FIELDS = {R.id.fullName, R.id.userLocation, R.id.email, R.id.mobileNumber};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_profile);
        for (int i = 0; i < KEYS.length; i++) {
            ((EditText) findViewById(FIELDS[i])).setText(ICMyCPreferenceData.getPreferenceItem(this, KEYS[i], ""));
        }
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four keys are written on save, so a cleared field stores an empty string.
                for (int i = 0; i < KEYS.length; i++) {
                    ICMyCPreferenceData.setPreference(UpdateProfile.this, KEYS[i], ((EditText) findViewById(FIELDS[i])).getText().toString().trim());
                }
                finish();
            }
        });
    }
}
