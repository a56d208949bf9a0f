/*
 * Checks the typed e-mail locally and posts it to the users endpoint. When the answer carries a
 * non-empty data.id, it stores the id, the e-mail and the signed-in flag in preferences and then
 * replaces itself with MainActivity. An answer without that id shows the server's message in a
 * dialog and keeps the user on this screen. The stored id is what URLData.getHeaders later sends
 * as X-User-Id.
 */
package com.galnero.publiceye;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Request;
import com.galnero.appdata.AppController;
import com.galnero.appdata.ICMyCPreferenceData;
import com.galnero.base.BaseAppCompatActivity;
import com.galnero.callback.OnButtonClick;
import com.galnero.callback.OnResponseListener;
import com.galnero.webservice.WebserviceHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * First-launch screen: signs the user up with an e-mail address, then opens the main screen.
 */
public class UserSignUpEmailAddress extends BaseAppCompatActivity {
    private EditText emailAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppController.assignLanguage(this);
        setContentView(R.layout.activity_signup_email);
        emailAddress = (EditText) findViewById(R.id.emailAddress);
        findViewById(R.id.continueButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address is trimmed first, so surrounding spaces do not fail the pattern.
                signUp(emailAddress.getText().toString().trim());
            }
        });
    }

    private void signUp(final String email) {
        // Nothing is sent for an address the platform pattern rejects; the field shows the error
        // instead.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailAddress.setError(getString(R.string.invalid_email));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        new WebserviceHelper(this, Request.Method.POST, "https://api.cityreports.example/api/v1/users", params, new OnResponseListener() {
            @Override
            public void OnResponseSuccess(JSONObject response) {
                JSONObject data = response.optJSONObject("data");
                // A success reply without data, or with an empty id, is treated as a refusal.
                if (data == null || data.optString("id").isEmpty()) {
                    AppController.showAlert(UserSignUpEmailAddress.this, "", response.optString("message"), false, new OnButtonClick() {
                        @Override
                        public void onPositiveButtonClicked(DialogInterface dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onNegativeButtonClicked(DialogInterface dialog) {
                        }
                    });
                    return;
                }
                // Stored before MainActivity starts, because its menu and the default complaint
                // list read these keys.
                ICMyCPreferenceData.setPreference(UserSignUpEmailAddress.this, "id", data.optString("id"));
                ICMyCPreferenceData.setPreference(UserSignUpEmailAddress.this, "Email", email);
                ICMyCPreferenceData.setPreference(UserSignUpEmailAddress.this, "isLoggedIn", "1");
                startActivity(new Intent(UserSignUpEmailAddress.this, MainActivity.class));
                // Finishing removes this screen, so pressing back on the main screen does not
                // return here.
                finish();
            }

            @Override
            public void OnResponseFailure(JSONObject response) {
            }
        }, true, 1);
    }
}
