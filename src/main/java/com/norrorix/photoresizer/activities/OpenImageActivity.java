/*
 * Draws one or two pictures named by extras, each with its height and width, so the original can
 * be compared with a processed version.
 */
package com.norrorix.photoresizer.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrorix.photoresizer.R;

import imageloader.ImageLoader;

/**
 * Shows the original picture and, when "image2Path" is given, the processed one below it, each
 * with its "H X W".
 */
public class OpenImageActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_image);
        Bundle extras = getIntent().getExtras();
        showImage(extras, "image1", R.id.image1, R.id.image1Detail);
        // Only the second path decides whether the second pair is filled and shown; otherwise its
        // views keep the layout's visibility.
        if (extras.getString("image2Path") != null) {
            showImage(extras, "image2", R.id.image2, R.id.image2Detail);
        }
    }

    private void showImage(Bundle extras, String key, int imageId, int detailId) {
        ImageView image = findViewById(imageId);
        TextView detail = findViewById(detailId);
        // Keys are built from the prefix, as image1Path, image1Height and image1Width; the file is
        // decoded on the UI thread, down-sampled until its longest side is at most 1024 pixels.
        ImageLoader.with(this).load(extras.getString(key + "Path")).into(image);
        detail.setText(extras.getInt(key + "Height") + " X " + extras.getInt(key + "Width"));
        image.setVisibility(View.VISIBLE);
        detail.setVisibility(View.VISIBLE);
    }
}
