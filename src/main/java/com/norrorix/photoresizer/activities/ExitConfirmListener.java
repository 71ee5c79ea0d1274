/*
 * Positive button of the exit confirmation. It finishes the editor, which is how the back key
 * leaves this screen, because onBackPressed only shows the confirmation.
 */
package com.norrorix.photoresizer.activities;

import android.content.DialogInterface;
import android.util.Log;

final class ExitConfirmListener implements DialogInterface.OnClickListener {

    private final NewImageCompressorActivity activity;


    ExitConfirmListener(NewImageCompressorActivity activity) {
        this.activity = activity;

    }

    public void onClick(DialogInterface dialog, int which) {
        try {
            activity.finish();
        } catch (Exception ex) {
            Log.d("mmmmmm", "" + ex);
            ex.printStackTrace();
        }
    }
}
