/*
 * Builds the home screen: a toolbar button opens the left drawer, and three buttons start posting
 * a complaint, the complaint list and the profile. The static onScreen points to the live instance
 * from its onCreate until its own onDestroy. The two public setters always draw into that
 * instance, reading the profile image URL, name and e-mail from preferences, so a call through any
 * instance refreshes the visible screen. onResume runs both setters, so returning from the profile
 * shows fresh values.
 */
package com.galnero.publiceye;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnero.appdata.AppController;
import com.galnero.appdata.ICMyCPreferenceData;
import com.galnero.base.BaseAppCompatActivity;
import com.galnero.webservice.ParseComplaintData;

/**
 * Home screen after sign-in: post a complaint, see your complaints, and the left menu with your
 * details and profile.
 */
public class MainActivity extends BaseAppCompatActivity {
    /**
     * The home screen on display. Other screens call setProfileImageView() and
     * setLeftMenuProfileDetails() on a new instance, so both update this one.
     */
    private static MainActivity onScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppController.assignLanguage(this);
        setContentView(R.layout.activity_main);
        // Set before onResume can run the setters; a newer instance replaces an older one here.
        onScreen = this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.app_name);
        toolbar.setNavigationIcon(android.R.drawable.ic_menu_more);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DrawerLayout) findViewById(R.id.drawerLayout)).openDrawer(GravityCompat.START);
            }
        });
        findViewById(R.id.postComplaint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The previous selection kept in AppController is cleared before the picker starts
                // a new one.
                AppController.clearSelectedImage();
                startActivity(new Intent(MainActivity.this, SelectImageDialogActivity.class));
            }
        });
        findViewById(R.id.myComplaints).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, MyComplaints.class));
            }
        });
        findViewById(R.id.profileDetails).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, ProfileViewActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        setProfileImageView();
        setLeftMenuProfileDetails();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the instance that is still registered clears the reference, so a newer home screen
        // created before this one is destroyed keeps its own.
        if (onScreen == this) {
            onScreen = null;
        }
    }

    public void setProfileImageView() {
        // With no live home screen the call does nothing; an empty stored URL makes setImage keep
        // the launcher-icon placeholder.
        if (onScreen != null) {
            ParseComplaintData.setImage(onScreen, (ImageView) onScreen.findViewById(R.id.profileImage), null,
                    ICMyCPreferenceData.getPreferenceItem(onScreen, "userProfileImage", ""), true);
        }
    }

    public void setLeftMenuProfileDetails() {
        // Without a stored full name the menu shows the "you" string; without an e-mail it shows
        // an empty line.
        if (onScreen != null) {
            ((TextView) onScreen.findViewById(R.id.menuName)).setText(ICMyCPreferenceData.getPreferenceItem(onScreen, "user_full_name", onScreen.getString(R.string.you)));
            ((TextView) onScreen.findViewById(R.id.menuEmail)).setText(ICMyCPreferenceData.getPreferenceItem(onScreen, "Email", ""));
        }
    }
}
