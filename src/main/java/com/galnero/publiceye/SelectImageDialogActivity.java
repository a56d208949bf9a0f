/*
 * Opens the system content picker for any image as soon as it is created and handles the result in
 * onActivityResult. readPicture copies the chosen picture into the cache and reads its location
 * and date from EXIF, and the resulting model is stored in AppController.mSelectedImageModels.
 * Unless the "from" extra names ProfileViewActivity, the description step starts next. Whatever
 * the outcome, including a cancel or a read error, the activity finishes.
 */
package com.galnero.publiceye;

import android.content.Intent;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.galnero.appdata.AppController;
import com.galnero.base.BaseAppCompatActivity;
import com.galnero.model.SelectedImageModel;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Lets the user choose a picture with the device's picker, keeps a copy of it with its EXIF
 * coordinates and date in AppController.mSelectedImageModels, then goes on to the description, or
 * back to the profile when it asked ("from" = ProfileViewActivity).
 */
public class SelectImageDialogActivity extends BaseAppCompatActivity {
    private static final int PICK_IMAGE = 7;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The picker is launched only on a fresh start: after recreation its result is still
        // delivered, and launching again would open a second picker.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, a foreign request code or a result without a URI skips the copy but
        // still reaches finish().
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                AppController.mSelectedImageModels = readPicture(data.getData());
                if (!ProfileViewActivity.class.getSimpleName().equals(getIntent().getStringExtra("from"))) {
                    startActivity(new Intent(this, PostComplaintDescription.class));
                }
            } catch (IOException e) {
                // A failed copy or EXIF read shows its message and leaves the earlier selection in
                // AppController unchanged, since the assignment happens only after readPicture
                // returns.
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
        finish();
    }

    private SelectedImageModel readPicture(Uri uri) throws IOException {
        // The millisecond timestamp gives each copy its own name in the cache directory.
        File picture = new File(getCacheDir(), "selected_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            Files.copy(in, picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        SelectedImageModel model = new SelectedImageModel();
        model.setPathOfSelectedImage(picture.getAbsolutePath());
        // Defaults to the current time, written in the same pattern EXIF uses, so the value has
        // one format whether or not the picture carries a date.
        model.setDATE_TAKEN(new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.ENGLISH).format(new Date()));
        try (InputStream in = new BufferedInputStream(new FileInputStream(picture))) {
            ExifInterface exif = new ExifInterface(in);
            float[] latLong = new float[2];
            // getLatLong fills the array only when the file has GPS tags; otherwise latitude and
            // longitude are not set here.
            if (exif.getLatLong(latLong)) {
                model.setLatitude(latLong[0]);
                model.setLongitude(latLong[1]);
            }
            // The original capture time, when present, overrides the default.
            if (exif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL) != null) {
                model.setDATE_TAKEN(exif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL));
            }
        }
        return model;
    }
}
