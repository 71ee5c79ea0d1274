package com.norrorix.photoresizer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.norrorix.photoresizer.R;

/**
 * The launcher. Once storage access is granted it offers picking a photo for the Editor and the
 * list of saved photos.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (RequestPermissionsActivity.redirectIfNoPermission(this)) {
            return;
        }
        setContentView(R.layout.activity_main);
        findViewById(R.id.pickPhoto).setOnClickListener(this);
        findViewById(R.id.photoList).setOnClickListener(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photoList:
                startActivity(new Intent(this, PhotoListActivity.class));
                break;
            case R.id.pickPhoto:
                // The same pickers as the Editor's change image, with request code 2.
                NewImageCompressorActivity.pickImage(this);
        }
    }

    /**
     * Opens the Editor on the file path of the picked photo, read as the Editor reads it.
     */
    public void onActivityResult(int rqCode, int rsCode, Intent data) {
        if (rqCode == 2 && rsCode == RESULT_OK && data != null) {
            // A provider without the DATA column gives no path, and the Editor asks for another.
            Intent intent = new Intent(this, NewImageCompressorActivity.class);
            intent.putExtra("picture", NewImageCompressorActivity.pickedImagePath(this, data.getData()));
            startActivity(intent);
        }
    }
}
