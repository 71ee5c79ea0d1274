package com.norrorix.photoresizer.activities;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.io.IOException;

/**
 * Replace original image with processed image, if replace is clicked.
 */
final class ReplaceConfirmListener implements DialogInterface.OnClickListener {

    private final NewImageCompressorActivity activity;

    ReplaceConfirmListener(NewImageCompressorActivity activity) {
        this.activity = activity;
    }

    /**
     * Finds the MediaStore row whose DATA equals the source path, deletes it, then writes
     * resizedBitmap to the same path at quality 100 with a new row. With no matching row the
     * source stays, but the processed file is still deleted. When the write fails, the processed
     * file is kept.
     */
    public void onClick(DialogInterface dialog, int which) {
        try {


            Log.d("thumbnailOperation", "sourcepath: " + activity.compressedFile.getAbsolutePath() + " targetpath: " + NewImageCompressorActivity.sourceFile.getAbsolutePath());
            String targetPath = NewImageCompressorActivity.sourceFile.getAbsolutePath();
            String selection = MediaStore.Images.Media.DATA;
            String[] projection = {MediaStore.Images.Media._ID};
            String[] selectionArgs = {targetPath};
            Uri uriContent = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ContentResolver contentResolver = activity.getContentResolver();
            Cursor cursor = contentResolver.query(uriContent, projection, selection + " = ?", selectionArgs, null);

            if (cursor.moveToFirst()) {
                long imageId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));

                contentResolver.delete(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageId), null, null);

                if (!activity.saveToGallery(NewImageCompressorActivity.resizedBitmap, targetPath)) {
                    cursor.close();
                    throw new IOException("Could not write " + targetPath);
                }
                Log.d("thumbnailOperation", "done............");

            }


            cursor.close();
            // compressedFile becomes null, so save, replace and compare treat the image as
            // unprocessed.
            activity.compressedFile.delete();
            activity.compressedFile = null;

            activity.resultLayout.setVisibility(View.GONE);
        } catch (Exception ex) {

            // Any failure is logged and shown. The result layout and the processed file then stay.
            Log.d("mmmmmm", "" + ex);
            Toast.makeText(activity, "Image could not be replaced.", Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
    }
}
