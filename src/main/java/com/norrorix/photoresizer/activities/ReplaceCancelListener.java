/*
 * Negative button of the replace warning. Doing nothing leaves the original and the processed file
 * as they were.
 */
package com.norrorix.photoresizer.activities;

import android.content.DialogInterface;

final class ReplaceCancelListener implements DialogInterface.OnClickListener {

        private final NewImageCompressorActivity activity;

        ReplaceCancelListener(NewImageCompressorActivity activity) {
            this.activity = activity;
        }

        public void onClick(DialogInterface dialog, int which) {
            //Do Nothing
        }
    }
