/*
 * Checks the pixel dimensions typed into the custom crop prompt. When both are usable, it stores
 * them on the activity and starts CropActivity with request code 3 and isPixel true. Invalid input
 * keeps the prompt open and sets an error on each field that failed.
 */
package com.norrorix.photoresizer.activities;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

final class DimensionOkListener implements View.OnClickListener  {
    private final EditText heightText;
    private final EditText widthText;
    private final Dialog dialog;
    final NewImageCompressorActivity activity;
    DimensionOkListener(NewImageCompressorActivity activity, EditText heightText, EditText widthText, Dialog dialog){
        this.activity = activity;
        this.heightText = heightText;
        this.widthText = widthText;
        this.dialog=dialog;
    }

    @Override
    public void onClick(View v) {
        if (!this.heightText.getText().toString().trim().isEmpty() && !this.widthText.getText().toString().trim().isEmpty()) {
            activity.targetHeight = Integer.parseInt(this.heightText.getText().toString());
            activity.targetWidth = Integer.parseInt(this.widthText.getText().toString());
            // Both parsed values are stored on the activity before this check, so a rejected 0
            // still overwrites targetHeight or targetWidth.
            if (activity.targetHeight != 0 && activity.targetWidth != 0) {
                Intent i = new Intent(activity.getApplicationContext(), CropActivity.class);
                i.putExtra("imageUri", NewImageCompressorActivity.sourceFile.getAbsolutePath());
                // Unlike the keep-size option, rh and rw here are the typed target size, not the
                // bitmap's own size.
                i.putExtra("rh", activity.targetHeight);
                i.putExtra("rw", activity.targetWidth);
                i.putExtra("isPixel", true);
                activity.startActivityForResult(i, 3);
               this.dialog.dismiss();
            } else {
                // Each zero field is checked on its own, so entering 0 and 0 marks both fields.
                if (activity.targetHeight == 0) {
                    this.heightText.setError("Please enter valid Height.");
                }
                if (activity.targetWidth == 0) {
                    this.widthText.setError("Please enter valid Width.");
                }
            }
        } else {
            // At least one field is blank or only whitespace. Each blank field gets its own error,
            // and nothing on the activity changes.
            if (this.heightText.getText().toString().trim().isEmpty()) {
                this.heightText.setError("Please enter Height.");
            }
            if (this.widthText.getText().toString().trim().isEmpty()) {
                this.widthText.setError("Please enter Width.");
            }
        }
    }
}
