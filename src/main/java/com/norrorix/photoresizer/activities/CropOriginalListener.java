/*
 * Handles the keep-size crop option. It starts CropActivity with request code 3 and passes the
 * source path, the oriented original's height and width as rh and rw, and isPixel false. It then
 * closes the options dialog, and the activity's onActivityResult receives the crop.
 */
package com.norrorix.photoresizer.activities;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

final class CropOriginalListener implements View.OnClickListener {

    private final Dialog dialog;
    final NewImageCompressorActivity activity;
    CropOriginalListener(NewImageCompressorActivity activity, Dialog dialog){
        this.activity = activity;

        this.dialog=dialog;
    }

    @Override
    public void onClick(View v) {
        activity.useCustomDimension = false;
        Intent i = new Intent(activity.getApplicationContext(), CropActivity.class);
        i.putExtra("imageUri", NewImageCompressorActivity.sourceFile.getAbsolutePath());
        i.putExtra("rh", activity.originalBitmap.getHeight());
        i.putExtra("rw", activity.originalBitmap.getWidth());
        i.putExtra("isPixel", false);
        activity.startActivityForResult(i, 3);
        this.dialog.dismiss();
    }
}
