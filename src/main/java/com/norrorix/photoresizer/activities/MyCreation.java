/*
 * Lists every entry of the app's folder on external storage into a shared static list and hands
 * that same list to the grid's adapter.
 */
package com.norrorix.photoresizer.activities;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.widget.GridView;

import com.norrorix.photoresizer.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid of the pictures saved in the app's folder on external storage. GalleryAdapter previews,
 * shares, sets as wallpaper and deletes them.
 */
public class MyCreation extends AppCompatActivity {

    public static ArrayList<String> imagePaths = new ArrayList<>();
    public static int currentPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
        // Cleared first so that coming back to this screen does not add each path a second time.
        imagePaths.clear();
        // The folder is named by the app_name string; listFiles gives null if it is missing, which
        // leaves the grid empty.
        File[] files = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_name)).listFiles();
        if (files != null) {
            for (File file : files) {
                imagePaths.add(file.getAbsolutePath());
            }
        }
        GridView gridView = findViewById(R.id.gridView);
        gridView.setAdapter(new GalleryAdapter(this, imagePaths));
    }
}
