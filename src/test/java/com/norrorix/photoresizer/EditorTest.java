/*
 * Drives the editor through Robolectric on a real JPEG: each test opens it on a fresh 400 x 300
 * photo, starts a job through its buttons and dialogs, builds any screen it asks for by hand,
 * feeds that screen's result back through onActivityResult, then checks the written file, the
 * texts and the toasts. The editor's texts and file names put the height first, so this photo
 * reads 300 X 400.
 */
package com.norrorix.photoresizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norrorix.photoresizer.SplashExit.ShareActivity;
import com.norrorix.photoresizer.activities.CropActivity;
import com.norrorix.photoresizer.activities.NewImageCompressorActivity;
import com.norrorix.photoresizer.activities.OpenImageActivity;
import com.norrorix.photoresizer.activities.PhotoListActivity;
import com.norrorix.photoresizer.activities.ResizeOptionsActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The editor's jobs, on a 400 x 300 photo opened as the launcher opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {

    private File photo;
    private NewImageCompressorActivity editor;

    @Before
    public void openEditor() throws Exception {
        Photos.setUp();
        photo = new File(Photos.folder().getParentFile(), "DCIM/photo.jpg");
        Photos.jpeg(photo, 400, 300);
        open();
    }

    /** Opens the editor on the photo as the launcher does. */
    private void open() {
        // setup() runs create, start and resume, so the editor has already read the photo and
        // filled its texts when this returns.
        editor = Robolectric.buildActivity(NewImageCompressorActivity.class, new Intent().putExtra("picture", photo.getAbsolutePath())).setup().get();
    }

    private String text(int id) {
        return ((TextView) editor.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Runs what is queued on the main looper, so posted work has finished before the next
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ResizeOptionsActivity resizeOptions() {
        editor.findViewById(R.id.resizeImage).performClick();
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        // 5 must match the code that deliver hands back with the result.
        assertEquals(5, request.requestCode);
        // The options screen is built from the very intent the editor sent, so it sees the
        // editor's extras.
        return Robolectric.buildActivity(ResizeOptionsActivity.class, request.intent).setup().get();
    }

    private static void tapRow(ResizeOptionsActivity options, int listId, int row) {
        RecyclerView list = options.findViewById(listId);
        // The row may be off screen: scroll, then let the layout pass run, or
        // findViewHolderForAdapterPosition would return null for it.
        list.scrollToPosition(row);
        idle();
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    /** Hands the options screen's result back to the editor, which scales and writes the file. */
    private File deliver(ResizeOptionsActivity options, String name) {
        // A chosen option sets the result and ends the options screen; a tap that only opened a
        // dialog fails here.
        assertTrue(options.isFinishing());
        // The two activities are built apart, so the result is passed to the editor by hand with
        // the same request code.
        editor.onActivityResult(5, shadowOf(options).getResultCode(), shadowOf(options).getResultIntent());
        idle();
        // opeLay is checked visible here; later tests expect it hidden again after a replace or a
        // new pick.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.opeLay).getVisibility());
        // Processed files land in the private imageDir, named after the photo plus height X width,
        // as 150X200 for half of 300 x 400.
        return new File(editor.getDir("imageDir", Context.MODE_PRIVATE), name);
    }

    private File resizeByHalf() {
        ResizeOptionsActivity options = resizeOptions();
        // Row 2 of the quality list is the 50 percent preset, as resizesByQualityPreset asserts.
        tapRow(options, R.id.qualityList, 2);
        return deliver(options, "photo_150X200.jpg");
    }

    private static void assertSize(File file, int width, int height) {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        // One string is compared so a failure shows both sides at once; width comes first here,
        // unlike in the editor's texts.
        assertEquals(width + "x" + height, bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    private static void ok(Dialog dialog) {
        dialog.findViewById(R.id.btn_ok).performClick();
    }

    @Test
    public void resizesByQualityPreset() {
        ResizeOptionsActivity options = resizeOptions();
        tapRow(options, R.id.qualityList, 2);
        assertEquals(50, shadowOf(options).getResultIntent().getIntExtra("quality", 0));
        File out = deliver(options, "photo_150X200.jpg");

        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        // The expected file is rebuilt the same way: the decoded photo scaled with filtering to
        // half of each side, 200 x 150, then JPEG at quality 50; equal lengths show the percentage
        // sets both the dimensions and the compression.
        Bitmap.createScaledBitmap(BitmapFactory.decodeFile(photo.getAbsolutePath()), 200, 150, true).compress(Bitmap.CompressFormat.JPEG, 50, expected);
        assertEquals(expected.size(), out.length());
        assertEquals("150 X 200 (" + NewImageCompressorActivity.formatSize(out.length()) + ")", text(R.id.imgDetail_tv));
        long saved = photo.length() - out.length();
        // The percentage uses whole-number division: 15,000 bytes saved of 20,000 gives 75.
        assertEquals(NewImageCompressorActivity.formatSize(saved) + " (" + saved * 100 / photo.length() + "%)", text(R.id.savedSpaceTV));
    }

    @Test
    public void resizesByCustomQualityCappedAtHundredAndRefusesZero() {
        ResizeOptionsActivity options = resizeOptions();
        // Row 5 opens the custom percentage dialog instead of ending the screen.
        tapRow(options, R.id.qualityList, 5);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText percent = dialog.findViewById(R.id.qp);
        percent.setText("0");
        ok(dialog);
        // Zero is refused with an error on the field, and the options screen stays open.
        assertNotNull(percent.getError());
        assertFalse(options.isFinishing());

        percent.setText("150");
        ok(dialog);
        // 150 is accepted but capped to 100, so the output keeps the full 400 x 300 and its name
        // reads 300X400.
        assertEquals(100, shadowOf(options).getResultIntent().getIntExtra("quality", 0));
        assertSize(deliver(options, "photo_300X400.jpg"), 400, 300);
    }

    @Test
    public void resizesByDimensionPreset() {
        ResizeOptionsActivity options = resizeOptions();
        tapRow(options, R.id.dimenList, 0);
        // A dimension preset sends no quality extra; row 0 yields 315 X 420, keeping the photo's
        // 3:4 shape.
        assertFalse(shadowOf(options).getResultIntent().hasExtra("quality"));
        assertSize(deliver(options, "photo_315X420.jpg"), 420, 315);
    }

    @Test
    public void resizesByCustomDimensionsRefusingEmptyAndZero() {
        ResizeOptionsActivity options = resizeOptions();
        tapRow(options, R.id.dimenList, 5);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText height = dialog.findViewById(R.id.height_et);
        EditText width = dialog.findViewById(R.id.width_et);
        // Confirming with both fields empty sets an error on each.
        ok(dialog);
        assertEquals("Please enter Height.", height.getError().toString());
        assertEquals("Please enter Width.", width.getError().toString());
        height.setText("0");
        width.setText("160");
        // Errors are cleared by hand so the asserts below show only what the second confirm sets:
        // height 0 refused, width 160 accepted.
        height.setError(null);
        width.setError(null);
        ok(dialog);
        assertEquals("Please enter valid Height.", height.getError().toString());
        assertNull(width.getError());
        assertFalse(options.isFinishing());

        height.setText("120");
        ok(dialog);
        // Typed sizes are used as given: 120 high and 160 wide.
        assertSize(deliver(options, "photo_120X160.jpg"), 160, 120);
    }

    /** Runs the crop screen that the editor asked for, taps Done and hands the result back. */
    private File crop(ShadowActivity.IntentForResult request) {
        assertEquals(3, request.requestCode);
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, request.intent).setup().get();
        idle();
        crop.findViewById(R.id.done).performClick();
        assertTrue(crop.isFinishing());
        Intent result = shadowOf(crop).getResultIntent();
        editor.onActivityResult(3, shadowOf(crop).getResultCode(), result);
        // The cropped file is found only through the result's croppedImage extra.
        return new File(result.getStringExtra("croppedImage"));
    }

    @Test
    public void cropsKeepingOriginalProportions() {
        editor.findViewById(R.id.cropImage).performClick();
        // The dd choice keeps the photo's proportions; with the window left as it opens, Done
        // gives the whole 400 x 300 picture.
        ShadowDialog.getLatestDialog().findViewById(R.id.dd).performClick();
        File cropped = crop(shadowOf(editor).getNextStartedActivityForResult());
        assertSize(cropped, 400, 300);
        assertEquals("300 X 400 (" + NewImageCompressorActivity.formatSize(cropped.length()) + ")", text(R.id.imgDetail_tv));
        // After a crop the editor shows the cropped file's name.
        assertEquals(cropped.getName(), text(R.id.imageName));
    }

    @Test
    public void cropsToTypedPixelsRefusingEmptyAndZero() {
        editor.findViewById(R.id.cropImage).performClick();
        // The ee choice asks for exact pixel sizes in a second dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.ee).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText height = dialog.findViewById(R.id.height_et);
        EditText width = dialog.findViewById(R.id.width_et);
        ok(dialog);
        assertEquals("Please enter Height.", height.getError().toString());
        height.setText("100");
        width.setText("0");
        ok(dialog);
        assertEquals("Please enter valid Width.", width.getError().toString());
        // No crop screen starts while a field is refused.
        assertNull(shadowOf(editor).getNextStartedActivityForResult());

        width.setText("80");
        ok(dialog);
        // The crop comes back exactly 80 wide and 100 high, as CropActivity scales to rw x rh when
        // isPixel is set.
        assertSize(crop(shadowOf(editor).getNextStartedActivityForResult()), 80, 100);
    }

    @Test
    public void savesUnderNewNameRefusingBlank() {
        editor.findViewById(R.id.saveImage).performClick();
        // Saving needs a processed image first.
        assertEquals("No operation is performed on this image yet.", ShadowToast.getTextOfLatestToast());
        resizeByHalf();
        editor.findViewById(R.id.saveImage).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.editText);
        // The name field starts with the processed file's name without its extension.
        assertEquals("photo_150X200", name.getText().toString());
        // Blanks alone count as empty.
        name.setText("  ");
        dialog.findViewById(R.id.okay).performClick();
        assertNotNull(name.getError());

        // Cleared so that an activity started earlier cannot pass for one started by this save.
        shadowOf(editor).clearNextStartedActivities();
        // A slash makes the name point into a missing folder, so the write fails, a toast says so
        // and no share screen opens.
        name.setText("no/such");
        dialog.findViewById(R.id.okay).performClick();
        idle();
        assertEquals("Image could not be saved.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());

        name.setText("trip");
        dialog.findViewById(R.id.okay).performClick();
        idle();
        // Saved files go to Photos.folder() as the typed name plus height X width with spaces
        // around the X, unlike the processed file's name.
        File saved = new File(Photos.folder(), "trip_150 X 200.jpg");
        assertSize(saved, 200, 150);
        // One media store row with this path shows the save is registered there.
        Cursor row = editor.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "_data = ?", new String[]{saved.getAbsolutePath()}, null);
        assertEquals(1, row.getCount());
        row.close();
        assertEquals(ShareActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void replacesOriginalWithProcessed() {
        editor.findViewById(R.id.replace).performClick();
        // Before any processing, replace answers with this toast.
        assertEquals("File no longer exists.", ShadowToast.getTextOfLatestToast());
        File out = resizeByHalf();
        editor.findViewById(R.id.replace).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming overwrites the original with the 200 x 150 picture, deletes the processed
        // copy and hides opeLay.
        assertSize(photo, 200, 150);
        assertFalse(out.exists());
        assertEquals(View.GONE, editor.findViewById(R.id.opeLay).getVisibility());
    }

    @Test
    public void keepsProcessedImageWhenReplaceCannotWrite() {
        File out = resizeByHalf();
        photo.delete();
        // A directory at the photo's path makes the overwrite fail.
        photo.mkdir();
        editor.findViewById(R.id.replace).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Image could not be replaced.", ShadowToast.getTextOfLatestToast());
        // On failure both the processed copy and opeLay stay.
        assertTrue(out.exists());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.opeLay).getVisibility());
    }

    @Test
    public void sharesOriginalThroughFileProvider() {
        editor.findViewById(R.id.shareImage).performClick();
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // Sharing sends the original, not the processed copy, as a content uri under the authority
        // that ShareTask also uses.
        assertEquals("content://com.norrorix.photoresizer.provider/external/DCIM/photo.jpg", stream.toString());
    }

    @Test
    public void changesImageThroughPicker() throws Exception {
        resizeByHalf();
        File other = new File(photo.getParentFile(), "tall.jpg");
        // Stored 200 wide and 500 high, so the editor shows it as 500 X 200.
        Uri row = Photos.jpeg(other, 200, 500);
        editor.findViewById(R.id.changeImage).performClick();
        assertEquals(2, shadowOf(editor).getNextStartedActivityForResult().requestCode);
        editor.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(row));
        assertEquals("500 X 200 (" + NewImageCompressorActivity.formatSize(other.length()) + ")", text(R.id.imgDetail_tv));
        // Picking a new photo drops the earlier resize and hides opeLay.
        assertEquals(View.GONE, editor.findViewById(R.id.opeLay).getVisibility());

        // A provider without the DATA column gives no path to open.
        editor.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(FileProvider.getUriForFile(editor, "com.norrorix.photoresizer.provider", other)));
        assertEquals("Please Select other Image", ShadowToast.getTextOfLatestToast());
        // With no path the editor toasts and closes itself.
        assertTrue(editor.isFinishing());
    }

    private OpenImageActivity openImage() {
        editor.findViewById(R.id.image).performClick();
        return Robolectric.buildActivity(OpenImageActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
    }

    @Test
    public void opensOriginalAloneThenComparesWithProcessed() {
        OpenImageActivity alone = openImage();
        assertEquals("300 X 400", ((TextView) alone.findViewById(R.id.image1Detail)).getText().toString());
        // With nothing processed, only the first pair is shown.
        assertEquals(View.GONE, alone.findViewById(R.id.image2).getVisibility());

        resizeByHalf();
        OpenImageActivity both = openImage();
        assertEquals("300 X 400", ((TextView) both.findViewById(R.id.image1Detail)).getText().toString());
        assertEquals("150 X 200", ((TextView) both.findViewById(R.id.image2Detail)).getText().toString());
        assertEquals(View.VISIBLE, both.findViewById(R.id.image2).getVisibility());
    }

    @Test
    public void showsRotatedPhotoUprightAndSizesInBinaryUnits() throws Exception {
        ExifInterface exif = new ExifInterface(photo.getAbsolutePath());
        // ORIENTATION_ROTATE_90 turns the stored 400 x 300 upright to 300 wide and 400 high, so
        // the detail reads 400 X 300.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // Reopened so the editor reads the new tag.
        open();
        assertTrue(text(R.id.imgDetail_tv).startsWith("400 X 300 ("));

        assertEquals("0", NewImageCompressorActivity.formatSize(0));
        // Sizes use 1024-byte units: 1023 stays in bytes with a grouping comma, 1536 / 1024 gives
        // 1.5 KB, and PhotoListActivity formats the same way.
        assertEquals("1,023 B", NewImageCompressorActivity.formatSize(1023));
        assertEquals("1.5 KB", NewImageCompressorActivity.formatSize(1536));
        assertEquals("2 MB", PhotoListActivity.formatSize(2 * 1024 * 1024));
    }

    @Test
    public void backAsksBeforeExiting() {
        editor.onBackPressed();
        // The negative button keeps the editor open; the positive one finishes it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(editor.isFinishing());
    }
}
