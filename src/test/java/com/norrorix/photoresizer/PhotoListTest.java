/*
 * Robolectric tests of PhotoListActivity started from the launcher's photo list button, with two
 * noise JPEGs in the app folder. The set-up backdates the older file, so it takes the first grid
 * position, as the assertions expect, even though it is written second. The tests cover the size
 * and dimension text on each cell, the slide show a tap opens and its flings, and selecting,
 * deleting and sharing in edit mode. They also check how back leaves the slide show and edit mode
 * before finishing. Cells are read through item, which idles the main looper first so the
 * RecyclerView has bound them.
 */
package com.norrorix.photoresizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.norrorix.photoresizer.activities.MainActivity;
import com.norrorix.photoresizer.activities.PhotoListActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The photo list, opened from the launcher on two saved photos, the older first. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoListTest {

    private File older;
    private File newer;
    private PhotoListActivity list;

    @Before
    public void openList() throws Exception {
        Photos.setUp();
        older = new File(Photos.folder(), "trip_150 X 200.jpg");
        newer = new File(Photos.folder(), "cat_300 X 100.jpg");
        Photos.jpeg(newer, 100, 300);
        Photos.jpeg(older, 200, 150);
        // Sets the older photo's modification time, in milliseconds since the epoch, well before
        // the time either file was written, so its order no longer depends on the order of the two
        // writes.
        older.setLastModified(1000000000000L);
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        launcher.findViewById(R.id.photoList).performClick();
        // The launcher click is only recorded, so its intent is replayed to build the list as the
        // app would start it.
        list = Robolectric.buildActivity(PhotoListActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
    }

    private RecyclerView grid() {
        return list.findViewById(R.id.photoListRecyclerView);
    }

    /**
     * Idling first lets pending layout and binding run. Without it,
     * findViewHolderForAdapterPosition can return null and the itemView access throws.
     */
    private View item(int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return grid().findViewHolderForAdapterPosition(position).itemView;
    }

    private void tap(int id) {
        list.findViewById(id).performClick();
    }

    private void tapPhoto(int position) {
        item(position).findViewById(R.id.categoryimg22).performClick();
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void gridShowsEachPhotoWithSizeAndDimensions() {
        assertEquals(2, grid().getAdapter().getItemCount());
        // The text joins formatSize of the file length with a bracketed part that follows the file
        // name, not the pixels: trip_150 X 200.jpg is 200 pixels wide and 150 high, yet it shows
        // (150 X 200).
        assertEquals(PhotoListActivity.formatSize(older.length()) + " (150 X 200)", text(item(0), R.id.imageDetails));
        assertEquals(PhotoListActivity.formatSize(newer.length()) + " (300 X 100)", text(item(1), R.id.imageDetails));

        File copied = new File(Photos.folder(), "holiday.jpg");
        // Renaming keeps the bytes, so the size part stays the same and only the bracketed part
        // changes, here to (holiday) for a name without dimensions.
        newer.renameTo(copied);
        grid().getAdapter().notifyDataSetChanged();
        assertEquals(PhotoListActivity.formatSize(copied.length()) + " (holiday)", text(item(1), R.id.imageDetails));
    }

    /**
     * Synthesizes a horizontal swipe at y 100 from fromX to toX over 40 ms, with a move at the
     * midpoint. Going from 300 to 50 is a right-to-left swipe that advances the flipper, and going
     * from 50 to 300 goes back.
     */
    private static void fling(View view, float fromX, float toX) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    @Test
    public void tapOpensSlideShowThatFlingsToNextAndPrevious() {
        tapPhoto(0);
        ViewFlipper show = list.findViewById(R.id.viewPager);
        // Tapping the first photo shows the flipper on its first child.
        assertEquals(View.VISIBLE, show.getVisibility());
        assertEquals(0, show.getDisplayedChild());
        fling(show, 300, 50);
        assertEquals(1, show.getDisplayedChild());
        fling(show, 50, 300);
        assertEquals(0, show.getDisplayedChild());
        // The tap refreshes the grid, and the rebound cells leave one slide a photo.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, show.getChildCount());

        // Back first hides the slide show and keeps the activity open.
        list.onBackPressed();
        assertEquals(View.GONE, show.getVisibility());
        assertFalse(list.isFinishing());
    }

    @Test
    public void deletesOnlyTheSelectedPhoto() {
        tap(R.id.edit);
        // Entering edit mode relabels the edit button Cancel.
        assertEquals("Cancel", text(list.getWindow().getDecorView(), R.id.tvEdit));
        tap(R.id.delete);
        // With nothing selected, delete only shows a toast.
        assertEquals("Please select any photo.", ShadowToast.getTextOfLatestToast());
        tapPhoto(1);
        // A second tap on the same photo clears its selection again, so its check mark stays
        // hidden.
        tapPhoto(1);
        assertEquals(View.GONE, item(1).findViewById(R.id.relCheck).getVisibility());
        tapPhoto(0);
        // Rebinding is forced so the check mark read next reflects the selection the tap made.
        grid().getAdapter().notifyDataSetChanged();
        assertEquals(View.VISIBLE, item(0).findViewById(R.id.relCheck).getVisibility());

        tap(R.id.delete);
        // Confirms the deletion. The looper is then idled so any work posted back to the main
        // thread after deleting has run before the asserts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(older.exists());
        assertTrue(newer.exists());
        assertEquals(1, grid().getAdapter().getItemCount());
        // A finished delete also leaves edit mode.
        assertEquals("Edit", text(list.getWindow().getDecorView(), R.id.tvEdit));
    }

    @Test
    public void sharesAllSelectedAndNothingAfterNone() {
        tap(R.id.edit);
        // Select all marks every photo, including the second cell checked here.
        tap(R.id.selectAll);
        assertEquals(View.VISIBLE, item(1).findViewById(R.id.relCheck).getVisibility());
        tap(R.id.share);
        shadowOf(Looper.getMainLooper()).idle();
        Intent send = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Both photos are shared in grid order as content uris of the app's file provider, with
        // the spaces in their names percent-encoded.
        assertEquals(Arrays.asList(
                Uri.parse("content://com.norrorix.photoresizer.provider/external/PhotoResizer/trip_150%20X%20200.jpg"),
                Uri.parse("content://com.norrorix.photoresizer.provider/external/PhotoResizer/cat_300%20X%20100.jpg")), uris);

        // Selecting none clears the selection, so the next share finds nothing and shows the toast
        // instead of a chooser.
        tap(R.id.none);
        tap(R.id.share);
        assertEquals("Please select any photo.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backLeavesEditModeBeforeFinishing() {
        tap(R.id.edit);
        // In edit mode, back only leaves edit mode, hiding the bottom bar and restoring the Edit
        // label; the next back finishes the activity.
        list.onBackPressed();
        assertFalse(list.isFinishing());
        assertEquals(View.GONE, list.findViewById(R.id.bottomLayout).getVisibility());
        assertEquals("Edit", text(list.getWindow().getDecorView(), R.id.tvEdit));
        list.onBackPressed();
        assertTrue(list.isFinishing());
    }
}
