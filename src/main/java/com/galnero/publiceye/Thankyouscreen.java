/*
 * Clears the screens that lead to a posted complaint and offers two exits. It finishes the static
 * activity references of three earlier screens in onCreate, so Back cannot return to them. One
 * ripple button goes to MainActivity and closes this screen. The other opens MyComplaints over it,
 * showing all complaints rather than only resolved ones.
 */
package com.galnero.publiceye;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;

import com.andexert.library.RippleView;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;

public class Thankyouscreen extends Activity
{
    Button 						viewComplaint,post;
    ImageView close;
    private  Activity activity;
    private RippleView rippleView1,rippleView2;
    CallbackManager callbackmanager;

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // Initialised before setContentView so any Facebook views in the layout find the SDK
        // ready.
        FacebookSdk.sdkInitialize(getApplicationContext());

        setContentView(R.layout.activity_thankyou);
        activity=this;
        clearAllBackStack();
        viewComplaint=(Button) findViewById(R.id.viewComplaint);
        post=(Button) findViewById(R.id.post);
        rippleView1 = (RippleView) findViewById(R.id.rippleView1);
        rippleView2 = (RippleView) findViewById(R.id.rippleView2);
        // CLEAR_TOP removes any activities above an existing MainActivity, and this screen is then
        // finished.
        rippleView2.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                Intent toMainActivity = new Intent(activity, MainActivity.class);
                toMainActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(toMainActivity);
                activity.finish();
            }
        });

        // This screen is not finished, so Back from MyComplaints returns here.
        rippleView1.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                Intent toMyComplaints = new Intent(activity, MyComplaints.class)
                        .putExtra("isToShowOnlyResolvedComplaints", false);
                startActivity(toMyComplaints);

            }
        });
    }

    /**
     * Each finish has its own try, so a null static reference or a failure on one screen still
     * lets the next screen be closed.
     */
    private void clearAllBackStack() {
        try {
            PostComplaintDescription.activity.finish();
        }catch (Exception e){

        }
        try {
            SearchCategory.activity.finish();
        }catch (Exception e){

        }
        try {
            PostComplaintLocationMobileNumber.activity.finish();
        }catch (Exception e){

        }
    }


}
