/*
 * Tests the launcher's two paths through Robolectric. In the storage permission loop, the launcher
 * sends the user to RequestPermissionsActivity, which asks again, gives up or relaunches the
 * launcher depending on the answer. In picking a photo, the picker's uri is turned into a file
 * path and the editor opens on it. Permission answers are delivered by hand through answer.
 */
package com.norrorix.photoresizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import com.norrorix.photoresizer.activities.MainActivity;
import com.norrorix.photoresizer.activities.NewImageCompressorActivity;
import com.norrorix.photoresizer.activities.RequestPermissionsActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherTest {

    @Test
    public void asksForStorageUntilGrantedThenRelaunches() {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without the permission, the launcher finishes at once and starts the permission screen
        // instead of showing its layout.
        assertTrue(launcher.isFinishing());
        Intent ask = shadowOf(launcher).getNextStartedActivity();
        assertEquals(RequestPermissionsActivity.class.getName(), ask.getComponent().getClassName());

        RequestPermissionsActivity permissions = Robolectric.buildActivity(RequestPermissionsActivity.class, ask).setup().get();
        int granted = PackageManager.PERMISSION_GRANTED;
        int denied = PackageManager.PERMISSION_DENIED;
        // With a rationale allowed, a denial is one that can be asked about again.
        shadowOf(permissions.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        answer(permissions, granted, denied);
        // Denied with a rationale, the screen stays and asks again for both permissions, not only
        // the refused one.
        assertFalse(permissions.isFinishing());
        assertEquals(2, shadowOf(permissions).getLastRequestedPermission().requestedPermissions.length);

        answer(permissions, granted, granted);
        // With both granted, the permission screen closes and starts the launcher anew.
        assertTrue(permissions.isFinishing());
        Intent relaunch = shadowOf(permissions).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());

        // Denied for good: the system answers at once, so asking again would never end.
        shadowOf(permissions.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        RequestPermissionsActivity refused = Robolectric.buildActivity(RequestPermissionsActivity.class, ask).setup().get();
        // The same partial denial without a rationale makes the screen finish instead of asking
        // again.
        answer(refused, granted, denied);
        assertTrue(refused.isFinishing());

        // Photos.setUp() runs before the relaunch, and with it the launcher keeps its layout
        // instead of redirecting.
        Photos.setUp();
        launcher = Robolectric.buildActivity(MainActivity.class, relaunch).setup().get();
        assertFalse(launcher.isFinishing());
        // The two buttons are checked by their texts.
        assertEquals("Pick a photo", ((TextView) launcher.findViewById(R.id.pickPhoto)).getText().toString());
        assertEquals("Photo list", ((TextView) launcher.findViewById(R.id.photoList)).getText().toString());
    }

    /** Answers the pending permission request as the system does, through the activity result. */
    private static void answer(Activity activity, int... results) {
        ShadowActivity shadow = shadowOf(activity);
        // The two extras hold the requested permission names and one result per name, in the same
        // order, so answer(activity, granted, denied) grants the first and denies the second.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", shadow.getLastRequestedPermission().requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    @Test
    public void pickedPhotoOpensInTheEditorWithItsDetails() throws Exception {
        Photos.setUp();
        File photo = new File(Photos.folder().getParentFile(), "DCIM/photo.jpg");
        // The returned uri leads back to this file's path through its DATA column.
        Uri row = Photos.jpeg(photo, 400, 300);
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();

        launcher.findViewById(R.id.pickPhoto).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(launcher).getNextStartedActivityForResult();
        // Request code 2 is the one MainActivity.onActivityResult checks.
        assertEquals(2, picker.requestCode);
        // The picker opens as a chooser.
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
        shadowOf(launcher).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(row));

        Intent editor = shadowOf(launcher).getNextStartedActivity();
        // The editor gets the file path, not the uri.
        assertEquals(photo.getAbsolutePath(), editor.getStringExtra("picture"));
        NewImageCompressorActivity activity = Robolectric.buildActivity(NewImageCompressorActivity.class, editor).setup().get();
        TextView details = activity.findViewById(R.id.imgDetail_tv);
        // Height comes first: the 400 x 300 photo reads 300 X 400, followed by its file size.
        assertEquals("300 X 400 (" + NewImageCompressorActivity.formatSize(photo.length()) + ")", details.getText().toString());

        // A provider without the DATA column gives no path, and the editor asks for another photo.
        launcher.findViewById(R.id.pickPhoto).performClick();
        picker = shadowOf(launcher).getNextStartedActivityForResult();
        shadowOf(launcher).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(FileProvider.getUriForFile(launcher, "com.norrorix.photoresizer.provider", photo)));
        activity = Robolectric.buildActivity(NewImageCompressorActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        // The launcher still starts the editor; it is the editor that finishes and shows the
        // toast.
        assertTrue(activity.isFinishing());
        assertEquals("Please Select other Image", ShadowToast.getTextOfLatestToast());
    }
}
