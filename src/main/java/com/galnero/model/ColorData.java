package com.galnero.model;

import android.graphics.Color;

public class ColorData {
    /** Tint of the grey toolbar and row icons. */
    public static final int ImageColorFilterGray = Color.parseColor("#757575");
}
