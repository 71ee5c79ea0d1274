/*
 * Guards storage access: redirectIfNoPermission checks read and write external-storage permission
 * and, when either is missing, replaces the calling activity with this one, putting the caller's
 * intent in the 'previous_intent' extra. This activity then asks for both permissions and, once
 * they are granted, starts the saved intent again without transition animations.
 */
package com.norrorix.photoresizer.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Trace;

public class RequestPermissionsActivity extends Activity {
  private static final int PERMISSIONS_REQUEST_CODE = 999;
  private Intent pendingIntent;
  
  private static String[] permissions = new String[] {
    Manifest.permission.READ_EXTERNAL_STORAGE,
    Manifest.permission.WRITE_EXTERNAL_STORAGE,
  };
  
  @TargetApi(Build.VERSION_CODES.M)
  private void requestStoragePermissions() {
    Trace.beginSection("requestPermissions");
    requestPermissions(permissions, PERMISSIONS_REQUEST_CODE);
    Trace.endSection();
  }
  
  /**
   * Returns false when both permissions are held, leaving the caller running; otherwise it starts
   * this activity with the caller's intent, finishes the caller and returns true.
   */
  public static boolean redirectIfNoPermission(Activity activity) {
    if (hasStoragePermissions(activity)) {
      return false;
    } else {
      Intent i = new Intent(activity, RequestPermissionsActivity.class);
      i.putExtra("previous_intent", activity.getIntent());
      activity.startActivity(i);
      activity.finish();
      return true;
    }
  }
  
  @TargetApi(Build.VERSION_CODES.M)
  private static boolean hasStoragePermissions(Context context) {
    // The finally block ends the trace section on both the early false return and the true return,
    // keeping begin and end paired.
    Trace.beginSection("hasPermission");
    try {
      for (String permission : permissions) {
        if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
          return false;
      }
      return true;
    } finally {
      Trace.endSection();
    }
  }
  
  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Expects to be started through redirectIfNoPermission, which puts the intent to resume under
    // this key.
    pendingIntent = (Intent) getIntent().getExtras().get("previous_intent");
    requestStoragePermissions();
  }
  
  @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // A denial asks again while the system may still show the request, and otherwise finishes.
    // An empty result array leaves granted true.
    boolean granted = true;
    for (int i : grantResults) {
      if (i != PackageManager.PERMISSION_GRANTED) {
        granted = false;
        break;
      }
    }
    
    if (granted) {
      // setFlags replaces the intent's flags with NO_ANIMATION alone, and
      // overridePendingTransition(0, 0) after finish suppresses the closing transition, so the
      // hand-back shows no animation.
      pendingIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
      startActivity(pendingIntent);
      finish();
      overridePendingTransition(0, 0);
    } else if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE) || shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
      requestStoragePermissions();
    } else {
      finish();
    }
  }
}
