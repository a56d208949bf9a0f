package com.galnero.callback;

import android.content.DialogInterface;

/**
 * Answers the buttons of an AppController.showAlert dialog.
 */
public interface OnButtonClick {
    void onPositiveButtonClicked(DialogInterface dialog);

    void onNegativeButtonClicked(DialogInterface dialog);
}
