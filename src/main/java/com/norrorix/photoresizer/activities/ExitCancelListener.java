/*
 * Negative button of the exit confirmation. It does nothing, so the editor stays open once the
 * dialog goes away.
 */
package com.norrorix.photoresizer.activities;

import android.content.DialogInterface;

final class ExitCancelListener implements DialogInterface.OnClickListener {

    private final NewImageCompressorActivity activity;

    ExitCancelListener(NewImageCompressorActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        //Do Nothing
    }
}
