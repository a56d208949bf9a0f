package com.galnero.webservice;

import android.content.Context;

import com.galnero.model.SelectedImageModel;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Bytes of the selected picture for an upload.
 */
public class AppHelper {

    /**
     * The picture file as it is stored: a JPEG from the picker. Empty when it cannot be read.
     */
    public static byte[] getFileDataFromDrawable(Context context, SelectedImageModel selectedImage) {
        try {
            return Files.readAllBytes(new File(selectedImage.getPathOfSelectedImage()).toPath());
        } catch (IOException e) {
            return new byte[0];
        }
    }
}
