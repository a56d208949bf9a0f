/*
 * Connects each view field of ProfileViewActivity to the view with the matching id, and clears
 * those fields again, in the form that ButterKnife uses for its binding classes. The one-argument
 * constructor searches the activity's decor view. Each lookup is optional, so an id that is absent
 * from the layout leaves its field null and does not throw. unbind sets every field to null and
 * works only once per binding.
 */
package com.galnero.publiceye;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

public class ProfileViewActivity_ViewBinding implements Unbinder {
    /**
     * Non-null while bound. unbind sets it to null and checks it to detect a second call.
     */
    private ProfileViewActivity target;

    @UiThread
    public ProfileViewActivity_ViewBinding(ProfileViewActivity target) {
        // Searches the window's decor view, so the activity's content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ProfileViewActivity_ViewBinding(ProfileViewActivity target, View source) {
        this.target = target;

        // The quoted text names the field in the error that is thrown if a view exists but has the
        // wrong type.
        target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.user_image = Utils.findOptionalViewAsType(source, R.id.user_image, "field 'user_image'", CircleImageView.class);
        target.camera = Utils.findOptionalViewAsType(source, R.id.camera, "field 'camera'", ImageView.class);
        target.userDetails = Utils.findOptionalViewAsType(source, R.id.userDetails, "field 'userDetails'", TextView.class);
        target.userName = Utils.findOptionalViewAsType(source, R.id.userName, "field 'userName'", TextView.class);
        target.userLocation = Utils.findOptionalViewAsType(source, R.id.userLocation, "field 'userLocation'", TextView.class);
        target.email = Utils.findOptionalViewAsType(source, R.id.email, "field 'email'", TextView.class);
        target.mobileNumber = Utils.findOptionalViewAsType(source, R.id.mobileNumber, "field 'mobileNumber'", TextView.class);
        target.complaintsPosted = Utils.findOptionalViewAsType(source, R.id.complaintsPosted, "field 'complaintsPosted'", TextView.class);
        target.complaintsResolved = Utils.findOptionalViewAsType(source, R.id.complaintsResolved, "field 'complaintsResolved'", TextView.class);
        target.logout= Utils.findOptionalViewAsType(source, R.id.logout, "field 'logout'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ProfileViewActivity target = this.target;
        // Calling unbind a second time throws IllegalStateException instead of running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Setting the fields to null releases the activity's references to the views once the
        // binding ends.
        target.toolbar = null;
        target.user_image = null;
        target.camera = null;
        target.userDetails = null;
        target.userName = null;
        target.userLocation = null;
        target.email = null;
        target.mobileNumber = null;
        target.complaintsPosted = null;
        target.complaintsResolved = null;
        target.logout = null;

    }
}
