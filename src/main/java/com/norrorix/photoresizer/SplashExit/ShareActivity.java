/*
 * Shows the bitmap held in a static field of the editor class rather than a file read from disk,
 * and sends the user on to the grid of saved pictures.
 */
package com.norrorix.photoresizer.SplashExit;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.norrorix.photoresizer.R;
import com.norrorix.photoresizer.activities.MyCreation;
import com.norrorix.photoresizer.activities.NewImageCompressorActivity;

/**
 * Opened after a save: shows the picture just saved and leads to My Creation.
 */
public class ShareActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ImageView savedImage = findViewById(R.id.savedImage);
        // The field is read once, at creation, so it must be set before this screen starts; a
        // later change does not redraw it.
        savedImage.setImageBitmap(NewImageCompressorActivity.resizedBitmap);
        findViewById(R.id.myCreation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ShareActivity.this, MyCreation.class));
            }
        });
    }
}
