package com.norrorix.photoresizer.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.edmodo.cropper.CropImageView;
import com.norrorix.photoresizer.R;

import java.io.File;

/**
 * Crops the oriented picture at "imageUri" with a window of aspect ratio rw:rh. Done writes the
 * crop, scaled to exactly rw x rh pixels when "isPixel" is true, and returns its path as
 * "croppedImage". Back returns nothing.
 */
public class CropActivity extends AppCompatActivity implements View.OnClickListener {

    CropImageView cropImageView;
    File imageFile;
    int rh, rw;
    boolean isPixel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        cropImageView = findViewById(R.id.cropImageView);
        findViewById(R.id.done).setOnClickListener(this);

        imageFile = new File(getIntent().getStringExtra("imageUri"));
        rh = getIntent().getIntExtra("rh", 1);
        rw = getIntent().getIntExtra("rw", 1);
        isPixel = getIntent().getBooleanExtra("isPixel", false);
        try {
            // rh and rw describe the oriented bitmap, so it is oriented the same way as in the Editor.
            Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
            cropImageView.setImageBitmap(NewImageCompressorActivity.applyExifOrientation(bitmap, imageFile.getAbsolutePath()));
        } catch (Exception ex) {
            Log.d("aaaaaaaaaaa", "" + ex);
        }
        cropImageView.setFixedAspectRatio(true);
        cropImageView.setAspectRatio(rw, rh);
    }

    public void onClick(View v) {
        Bitmap cropped = cropImageView.getCroppedImage();
        if (isPixel) {
            cropped = Bitmap.createScaledBitmap(cropped, rw, rh, true);
        }
        File croppedFile = NewImageCompressorActivity.compressImage(this, cropped, imageFile, cropped.getHeight(), cropped.getWidth(), 100);
        setResult(RESULT_OK, new Intent().putExtra("croppedImage", croppedFile.getAbsolutePath()));
        finish();
    }
}
