/*
 * Carries the path, coordinates and date of the picture chosen for upload. AppController keeps one
 * in a static field, and clearSelectedImage swaps in a fresh one.
 */
package com.galnero.model;

/**
 * The picture chosen in SelectImageDialogActivity. Latitude and longitude are 0.0 when the
 * picture carries no coordinates.
 */
public class SelectedImageModel {
    /**
     * Starts empty, as it does in the fresh model that clearSelectedImage puts in place.
     */
    private String pathOfSelectedImage = "";
    private double latitude = 0.0;
    private double longitude = 0.0;
    /**
     * The date is kept as text and is empty until set.
     */
    private String DATE_TAKEN = "";

    public String getPathOfSelectedImage() {
        return pathOfSelectedImage;
    }

    public void setPathOfSelectedImage(String pathOfSelectedImage) {
        this.pathOfSelectedImage = pathOfSelectedImage;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getDATE_TAKEN() {
        return DATE_TAKEN;
    }

    public void setDATE_TAKEN(String DATE_TAKEN) {
        this.DATE_TAKEN = DATE_TAKEN;
    }
}
