/*
 * Robolectric tests of the saved-photos screen as reached from the after-save screen. The set-up
 * writes two noise JPEGs into the app folder, starts ShareActivity, taps its My Creation button
 * and builds MyCreation from the intent that tap recorded. Each test taps a grid cell through
 * preview, which returns the dialog the tap shows, and then works that dialog's share, set-as and
 * delete buttons. Tests read the static MyCreation.imagePaths and currentPosition, so they rely on
 * the activity filling them while it starts.
 */
package com.norrorix.photoresizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;

import com.norrorix.photoresizer.SplashExit.ShareActivity;
import com.norrorix.photoresizer.activities.MyCreation;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** My Creation, opened from the screen shown after a save, on two saved photos. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyCreationTest {

    private MyCreation creation;
    private GridView grid;

    @Before
    public void openMyCreation() throws Exception {
        // Must run before the photos are written, because Photos.jpeg inserts a media row through
        // the content resolver and needs the media provider that set-up registers.
        Photos.setUp();
        Photos.jpeg(new File(Photos.folder(), "trip_150 X 200.jpg"), 200, 150);
        Photos.jpeg(new File(Photos.folder(), "cat_300 X 100.jpg"), 100, 300);
        ShareActivity saved = Robolectric.buildActivity(ShareActivity.class).setup().get();
        saved.findViewById(R.id.myCreation).performClick();
        // Robolectric records the activity the click asks for rather than starting it, so the
        // recorded intent is replayed here to give MyCreation the same extras the app would.
        creation = Robolectric.buildActivity(MyCreation.class, shadowOf(saved).getNextStartedActivity()).setup().get();
        grid = creation.findViewById(R.id.gridView);
        // Runs anything posted to the main looper during start-up, so the grid holds its cells
        // before a test counts them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Position is a child index of the grid, which equals the photo index while every cell is on
     * screen. The returned dialog is only the latest one shown, so a tap that shows none would
     * hand back an older one.
     */
    private Dialog preview(int position) {
        grid.getChildAt(position).findViewById(R.id.imgIcon).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void gridShowsBothAndTapOpensPreview() {
        assertEquals(2, grid.getChildCount());
        Dialog preview = preview(1);
        assertTrue(preview.isShowing());
        // Tapping the second cell sets the shared static position to 1, and the preview buttons
        // then act on that photo.
        assertEquals(1, MyCreation.currentPosition);
        assertNotNull(((ImageView) preview.findViewById(R.id.iv_image)).getDrawable());
    }

    @Test
    public void sharesThroughFileProvider() {
        preview(0).findViewById(R.id.imgShare).performClick();
        // The started activity is a chooser, and the send intent it wraps sits in its EXTRA_INTENT
        // extra.
        Intent send = shadowOf(creation).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("PhotoResizer Create By : Norrorix", send.getStringExtra(Intent.EXTRA_TEXT));
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The expected name comes from imagePaths rather than being fixed, so the check holds
        // whichever photo is listed first. Decoding turns the encoded spaces back so they match
        // the raw file name.
        assertEquals("content://com.norrorix.photoresizer.provider/external/PhotoResizer/" + new File(MyCreation.imagePaths.get(0)).getName(), Uri.decode(stream.toString()));
    }

    @Test
    public void setsWallpaper() {
        preview(0).findViewById(R.id.imgSetAs).performClick();
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(creation)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        // Only the width is compared, against the same file decoded straight from disk.
        assertEquals(BitmapFactory.decodeFile(MyCreation.imagePaths.get(0)).getWidth(), wallpaper.getWidth());
    }

    @Test
    public void deletesAfterYesAndKeepsAfterNo() {
        File first = new File(MyCreation.imagePaths.get(0));
        preview(0).findViewById(R.id.imgDelete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Declining closes the confirmation and leaves the file on disk.
        confirm.findViewById(R.id.delete_no).performClick();
        assertFalse(confirm.isShowing());
        assertTrue(first.exists());

        // The preview is opened again before deletion is confirmed.
        Dialog preview = preview(0);
        preview.findViewById(R.id.imgDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_yes).performClick();
        assertFalse(first.exists());
        assertFalse(preview.isShowing());
        // Two photos less the deleted one leave one.
        assertEquals(1, grid.getAdapter().getCount());
    }
}
