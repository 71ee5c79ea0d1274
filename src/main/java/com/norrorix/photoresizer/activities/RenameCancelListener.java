/*
 * Cancel button of the save-as dialog. It only closes that dialog and leaves the processed file
 * and its name as they are.
 */
package com.norrorix.photoresizer.activities;

import android.app.Dialog;
import android.view.View;

final class RenameCancelListener implements View.OnClickListener {
    private final NewImageCompressorActivity activity;

    private final Dialog dialog;

    RenameCancelListener(NewImageCompressorActivity activity, Dialog dialog) {
        this.activity = activity;

        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
