/*
 * Confirms the save-as dialog. It checks the typed name, closes the dialog, makes sure a folder
 * named after the app exists in external storage, and starts SaveImageTask to write resizedBitmap
 * there. The saved name joins the typed name with the bitmap's height and width.
 */
package com.norrorix.photoresizer.activities;

import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.norrorix.photoresizer.R;

import java.io.File;

final class RenameOkListener implements View.OnClickListener {
    private final NewImageCompressorActivity activity;
    private final EditText nameText;
    private final Dialog dialog;

    RenameOkListener(NewImageCompressorActivity activity, EditText nameText, Dialog dialog) {
        this.activity = activity;
        this.nameText = nameText;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        String newName = nameText.getText().toString();

        // A blank or whitespace-only name shows the error and keeps the dialog open. An accepted
        // name is used untrimmed.
        if (newName.trim().isEmpty()) {
            nameText.setError(activity.getResources().getString(R.string.error_filename));
            return;
        } else {
            dialog.dismiss();
        }
        File storageDir = Environment.getExternalStorageDirectory();
        String name = activity.getResources().getString(R.string.app_name);
        File appDir = new File(storageDir, "/" + name);
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        if (NewImageCompressorActivity.resizedBitmap != null) {

            int imgHeight = NewImageCompressorActivity.resizedBitmap.getHeight();
            int imgWidth = NewImageCompressorActivity.resizedBitmap.getWidth();
            // For example, "trip" with a 600 by 800 bitmap gives "trip_600 X 800.jpg" in the app
            // folder. The spaces differ from the "600X800" pattern compressImage uses.
            activity.new SaveImageTask(NewImageCompressorActivity.resizedBitmap, new File(appDir, newName + "_" + imgHeight + " X " + imgWidth + ".jpg").getAbsolutePath()).execute();

        } else {
            Toast.makeText(activity, "This Image Can't Resize Please Select other Image", Toast.LENGTH_SHORT).show();
        }
    }
}
