/*
 * Closes the dialog it was given. It serves as the cancel button of the custom pixel prompt.
 */
package com.norrorix.photoresizer.activities;

import android.app.Dialog;
import android.view.View;

final class DismissDialogListener implements View.OnClickListener {
    private final Dialog dialog;
    final NewImageCompressorActivity activity;
    DismissDialogListener(NewImageCompressorActivity activity, Dialog dialog){
        this.activity = activity;
        this.dialog=dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
