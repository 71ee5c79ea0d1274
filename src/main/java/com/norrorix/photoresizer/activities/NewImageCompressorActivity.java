/*
 * Runs the photo editing screen. It takes a picture path from its launch extras or from the
 * picker, decodes and orients the picture, and shows its size. A resize goes through
 * ResizeOptionsActivity, then ScaleImageTask scales on a worker thread and hands over to
 * CompressTask, which writes a JPEG into app-private storage. A crop goes through CropActivity via
 * the listener classes. The static sourceFile and resizedBitmap, plus compressedFile, form the
 * state those listeners read and write. Request codes 2, 3 and 5 tie each launched screen to its
 * branch in onActivityResult.
 */
package com.norrorix.photoresizer.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrorix.photoresizer.R;
import com.norrorix.photoresizer.SplashExit.ShareActivity;

import util.BitmapLoader;
import util.ProgressHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

/**
 * The photo processing Activity. It loads a Bitmap from file, applies its exif orientation,
 * scales, compresses and crops it, saves the result on disk and reloads it.
 * This Activity will allow the User to:
 * 1. Resize the picture with a chosen quality
 * 2. Crop the picture, optionally to given pixel dimensions
 * 3. Save the processed Image under a new name
 * 4. Open the original and processed Image
 * 5. Replace Original Image by the new one.
 * 6. Share the Image or pick another one
 */
public class NewImageCompressorActivity extends AppCompatActivity implements View.OnClickListener {

    RelativeLayout resizeLayout, cropLayout, shareLayout, renameLayout, changeImageLayout;
    RelativeLayout resultLayout;
    TextView imageDetailText, savedSpaceText, imageNameText;
    TextView replaceText;
    ImageView saveButton, imageView;
    CardView imageCard;
    LinearLayout myLayout;

    /**
     * Output of the last resize or crop. It is null until one succeeds, and again after a new pick
     * or a replace. The save, replace and image-click branches test it for that reason.
     */
    File compressedFile;
    /**
     * Static so the listener classes can reach it by class name. It outlives this instance, so a
     * new instance started without extras still sees the previous path.
     */
    public static File sourceFile;
    Bundle intentExtras;
    /**
     * Static like sourceFile. It is set by ScaleImageTask or decoded from a crop result, and
     * RenameOkListener and ReplaceConfirmListener write it out.
     */
    public static Bitmap resizedBitmap;
    private ImageView backButton;
    /**
     * Full-size decode of the source after exif orientation. Its dimensions, not the preview's,
     * feed the size text, the resize extras and the keep-size crop.
     */
    Bitmap originalBitmap;
    /**
     * targetHeight and targetWidth come from either the resize result or the custom crop prompt.
     * quality comes only from the resize result.
     */
    int originalHeight, originalWidth, targetHeight, targetWidth, quality;
    boolean useCustomDimension = false;
    String picturePath;
    CardView cardView1;

    /**
     * Initializes layout view components, listeners and populate photo information. Loads and displays the picture provided.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_act_image_compressor);

        //Initialize layout view components
        backButton = findViewById(R.id.bavk);
        // The on-screen back button finishes at once, without the confirmation the back key shows.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        imageView = findViewById(R.id.image);
        resizeLayout = findViewById(R.id.resizeImage);
        cropLayout = findViewById(R.id.cropImage);
        imageDetailText = findViewById(R.id.imgDetail_tv);
        savedSpaceText = findViewById(R.id.savedSpaceTV);
        imageNameText = findViewById(R.id.imageName);
        renameLayout = findViewById(R.id.clickRename);
        resultLayout = findViewById(R.id.opeLay);
        replaceText = findViewById(R.id.replace);
        saveButton = findViewById(R.id.saveImage);
        shareLayout = findViewById(R.id.shareImage);
        changeImageLayout = findViewById(R.id.changeImage);
        myLayout = findViewById(R.id.myrel);
        cardView1 = findViewById(R.id.card1);
        imageCard = findViewById(R.id.imageCrad);
        //Set Listeners
        resizeLayout.setOnClickListener(this);
        cropLayout.setOnClickListener(this);
        replaceText.setOnClickListener(this);
        renameLayout.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        imageView.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        changeImageLayout.setOnClickListener(this);
        intentExtras = getIntent().getExtras();
        // With no extras, nothing is loaded and no error is shown. The static sourceFile then
        // still holds whatever an earlier instance left in it.
        if (intentExtras != null) {
            picturePath = intentExtras.getString("picture");
            if (picturePath != null) {
                // The path is shown at once through setImageURI. The BitmapLoader preview below
                // replaces it once decoding succeeds.
                imageView.setImageURI(Uri.parse(picturePath));


            } else {
                // no picture found
                Toast.makeText(this, "Please Select other Image", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }

            try {
                sourceFile = new File(picturePath);
                Log.d("aaaaaaaaaaa", "" + picturePath);

                // BitmapLoader's result only fills the ImageView. Every size shown or passed on
                // comes from originalBitmap.
                BitmapLoader.prepare();
                Bitmap bm = BitmapLoader.load(sourceFile.getAbsolutePath());

                originalBitmap = BitmapFactory.decodeFile(sourceFile.getAbsolutePath());
                // Orientation is applied before the dimensions are read. For example, a file
                // stored as 4000 wide by 3000 high with a 90-degree tag reports height 4000 and
                // width 3000.
                originalBitmap = applyExifOrientation(originalBitmap, sourceFile.getAbsolutePath());
                originalHeight = originalBitmap.getHeight();
                originalWidth = originalBitmap.getWidth();

                Log.d("aaaaaaaaaaa", originalHeight + "," + originalWidth);
                FrameLayout.LayoutParams lp;
                // Only portrait pictures get the card resized to fill its parent and centered.
                // Landscape pictures keep the card params from the layout.
                if (originalHeight > (originalWidth)) {


                    lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    lp.gravity = Gravity.CENTER;
                    imageCard.setLayoutParams(lp);
                }

                imageView.setImageBitmap(bm);
                // Height comes first. For example, a 2,500,000-byte file reads "4000 X 3000 (2.4
                // MB)".
                imageDetailText.setText(originalHeight + " X " + originalWidth + " (" + formatSize(sourceFile.length()) + ")");
            } catch (Exception ex) {
                // Any failure here, including a null decode that surfaces as a
                // NullPointerException, asks for another picture and closes the Editor.
                Log.d("aaaaaaaaaaa", "" + ex);
                ex.printStackTrace();
                Toast.makeText(this, "Please Select other Image", Toast.LENGTH_SHORT).show();
                finish();
            }

        }
    }

    /**
     * Handles Click events of the views.
     *
     * @param v The View whose click has been handled
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shareImage:
                // Shares the original picture, not the processed output.
                File shareFile = new File(sourceFile.getAbsolutePath());
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                Uri pathURI = Uri.fromFile(shareFile);
                // From API 22 the file goes out as a content Uri from the FileProvider authority;
                // below that a plain file Uri is sent. The read-grant flag lets the receiving app
                // open the content Uri.
                if (Build.VERSION.SDK_INT >= 22) {
                    pathURI = FileProvider.getUriForFile(getApplicationContext(), "com.norrorix.photoresizer.provider", shareFile);
                }

                intent.putExtra(Intent.EXTRA_STREAM, pathURI);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                startActivity(Intent.createChooser(intent, "Choose an app"));
                break;

            case R.id.cropImage:
                // Both option listeners get this dialog so that either choice can close it.
                final Dialog dialog = new Dialog(this);
                dialog.setContentView(R.layout.crop_options);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                RelativeLayout customCropLayout = dialog.findViewById(R.id.ee);
                RelativeLayout originalCropLayout = dialog.findViewById(R.id.dd);
                // The original option crops while keeping the original dimensions. The custom one
                // first asks for pixel dimensions.
                originalCropLayout.setOnClickListener(new CropOriginalListener(this, dialog));

                customCropLayout.setOnClickListener(new CropCustomListener(this, dialog));


                dialog.show();
                break;

            case R.id.resizeImage:
                // Request code 5 brings the chosen size and quality back to onActivityResult. The
                // oriented original size is the starting point offered.
                Intent resizeIntent = new Intent(getApplicationContext(), ResizeOptionsActivity.class);
                resizeIntent.putExtra("bm_height", originalHeight);
                resizeIntent.putExtra("bm_width", originalWidth);
                startActivityForResult(resizeIntent, 5);
                break;

            case R.id.replace:
                // Replacing needs a processed file to exist. Without one, only the toast appears.
                if (compressedFile != null) {
                    new AlertDialog.Builder(this)
                            .setTitle("This will replace original image by Resized Image.")
                            .setMessage("Warning: This operation cannot be reversed!")
                            .setPositiveButton(android.R.string.yes, new ReplaceConfirmListener(this))
                            .setNegativeButton(android.R.string.no, new ReplaceCancelListener(this))
                            .show();
                } else {
                    Toast.makeText(getApplicationContext(), "File no longer exists.", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.saveImage:
                if (compressedFile != null) {
                    final Dialog renameDialog = new Dialog(this);
                    renameDialog.setContentView(R.layout.rename_d);
                    renameDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    EditText nameEt = renameDialog.findViewById(R.id.editText);
                    TextView okButton = renameDialog.findViewById(R.id.okay);
                    TextView cancel = renameDialog.findViewById(R.id.cancel);


                    // The name without ".jpg" prefills the field. For example,
                    // ".../cat_600X800.jpg" becomes "cat_600X800". replace removes every ".jpg",
                    // not only the ending.
                    String imgName = compressedFile.getAbsolutePath().substring(compressedFile.getAbsolutePath().lastIndexOf("/") + 1).replace(".jpg", "");
                    nameEt.setText(imgName);
                    // Puts the cursor after the prefilled text so typing continues the name.
                    nameEt.setSelection(nameEt.getText().length());

                    okButton.setOnClickListener(new RenameOkListener(NewImageCompressorActivity.this, nameEt, renameDialog));

                    cancel.setOnClickListener(new RenameCancelListener(NewImageCompressorActivity.this, renameDialog));
                    renameDialog.show();
                } else {
                    Toast.makeText(getApplicationContext(), "No operation is performed on this image yet.", Toast.LENGTH_SHORT).show();
                }
                break;


            case R.id.image:
                // After a resize or crop, both images are passed. The second size is read from
                // resizedBitmap, not from the file.
                if (compressedFile != null) {
                    Intent intent5 = new Intent(this, OpenImageActivity.class);
                    intent5.putExtra("image1Path", sourceFile.getAbsolutePath());
                    intent5.putExtra("image1Height", originalHeight);
                    intent5.putExtra("image1Width", originalWidth);
                    intent5.putExtra("image2Path", compressedFile.getAbsolutePath());
                    intent5.putExtra("image2Height", resizedBitmap.getHeight());
                    intent5.putExtra("image2Width", resizedBitmap.getWidth());
                    Log.d("cccccccccc", "" + compressedFile.getAbsolutePath());
                    startActivity(intent5);
                } else {

                    // Before any operation, only the original is passed.
                    Intent intent5 = new Intent(this, OpenImageActivity.class);
                    intent5.putExtra("image1Path", sourceFile.getAbsolutePath());
                    intent5.putExtra("image1Height", originalHeight);
                    intent5.putExtra("image1Width", originalWidth);
                    startActivity(intent5);
                }
                break;
            case R.id.changeImage:
                // The pick returns with request code 2 and replaces the source within this same
                // screen.
                pickImage(this);
        }
    }

    /**
     * Opens the image picker for the given activity, whose onActivityResult gets the pick.
     */
    static void pickImage(Activity activity) {
        // From API 26 a GET_CONTENT chooser is shown; older versions use ACTION_PICK on external
        // images. Both use request code 2, and the result goes to the passed activity, so other
        // screens can reuse this method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent1 = new Intent();
            intent1.setType("image/*");
            intent1.setAction(Intent.ACTION_GET_CONTENT);
            activity.startActivityForResult(Intent.createChooser(intent1, "Select Picture"), 2);
        } else {
            Intent intent1 = new Intent(Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            activity.startActivityForResult(intent1, 2);
        }
    }

    /**
     * Ask confirmation before exiting the Editor if exit clicked
     */
    public void onBackPressed() {
        // super is not called, so the back key closes the editor only through ExitConfirmListener.
        new AlertDialog.Builder(this)
                .setTitle("Confirm!")
                .setMessage("Are You sure, you want to exit this Editor?")
                .setPositiveButton(android.R.string.yes, new ExitConfirmListener(this))
                .setNegativeButton(android.R.string.no, new ExitCancelListener(this))
                .show();
    }

    /**
     * Handles the results of the resize options, the crop screen and the image picker.
     *
     * @param rqCode Request Code
     * @param rsCode Result code
     * @param data   associated data
     */
    public void onActivityResult(int rqCode, int rsCode, Intent data) {
        if (rqCode == 5) {
            if (rsCode == RESULT_OK) {
                try {
                    targetWidth = data.getIntExtra("bm_width", originalWidth);
                    targetHeight = data.getIntExtra("bm_height", originalWidth);
                    // A missing quality means 100, and anything above 100 is cut down to 100, the
                    // top of the JPEG quality range.
                    quality = data.getIntExtra("quality", 100);
                    if (quality > 100) {
                        quality = 100;
                    }
                    // Scaling runs off the main thread, and ScaleImageTask then starts
                    // CompressTask. The result views update only after both have run.
                    new ScaleImageTask().execute();
                } catch (OutOfMemoryError e) {
                    showSizeExceededDialog();
                    e.printStackTrace();
                }


            }
        } else if (rqCode == 3) {
            if (rsCode == RESULT_OK) {
                // The crop screen returns the path of an image it has written. This branch adopts
                // that file as compressedFile and decodes it for display, and no CompressTask
                // runs.
                String croppedImagePath = data.getStringExtra("croppedImage");
                compressedFile = new File(croppedImagePath);
                resizedBitmap = BitmapFactory.decodeFile(croppedImagePath);

                resultLayout.setVisibility(View.VISIBLE);

                imageView.setImageBitmap(resizedBitmap);
                imageDetailText.setText(resizedBitmap.getHeight() + " X " + resizedBitmap.getWidth() + " (" + formatSize(compressedFile.length()) + ")");
                // Saved space is the difference in file size plus a whole percent. For example,
                // 2,000,000 to 500,000 bytes shows "1.4 MB (75%)".
                savedSpaceText.setText(formatSize(sourceFile.length() - compressedFile.length()) + " (" + getSpaceSavedPercent() + "%)");
                imageNameText.setText(compressedFile.getAbsolutePath().substring(compressedFile.getAbsolutePath().lastIndexOf("/") + 1));
            }
        } else if (rqCode == 2) {
            if (rsCode == RESULT_OK) {
                // A null Intent means nothing was picked, and the current picture stays.
                if (null != data) { // checking empty selection
                    // A provider without the DATA column gives no path, and the catch below handles
                    // that.
                    String selectedImagePath = pickedImagePath(this, data.getData());
                    try {
                        sourceFile = new File(selectedImagePath);
                        Log.d("aaaaaaaaaaa", "" + selectedImagePath);
                        BitmapLoader.prepare();
                        Bitmap bm = BitmapLoader.load(sourceFile.getAbsolutePath());


                        // Repeats the load done in onCreate so the new pick gets the same
                        // orientation and size handling.
                        originalBitmap = BitmapFactory.decodeFile(sourceFile.getAbsolutePath());
                        originalBitmap = applyExifOrientation(originalBitmap, sourceFile.getAbsolutePath());
                        originalHeight = originalBitmap.getHeight();
                        originalWidth = originalBitmap.getWidth();
                        // Both branches set the same centered, parent-filling params, so after a
                        // pick the card looks the same for either orientation.
                        if (originalHeight > originalWidth) {


                            FrameLayout.LayoutParams lp;
                            lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

                            lp.gravity = Gravity.CENTER;
                            imageCard.setLayoutParams(lp);
                        } else {
                            FrameLayout.LayoutParams lp;
                            lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

                            lp.gravity = Gravity.CENTER;
                            imageCard.setLayoutParams(lp);

                        }

                        imageView.setImageBitmap(bm);
                        // Hides the result actions. With compressedFile cleared just below, save
                        // and replace report that nothing has been done to the new picture.
                        resultLayout.setVisibility(View.GONE);
                        imageDetailText.setText(originalHeight + " X " + originalWidth + " (" + formatSize(sourceFile.length()) + ")");
                        Log.d("aaaaaaaaaaa", originalHeight + "," + originalWidth);
                        compressedFile = null;

                    } catch (Exception ex) {
                        // Any failure in this load, including a missing path, shows the toast and
                        // closes the editor.
                        Log.d("aaaaaaaaaaa", "" + ex);
                        ex.printStackTrace();
                        Toast.makeText(this, "Please Select other Image", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                }
            }
        }


    }


    /**
     * The DATA column gives a file system path, which this screen needs as a File.
     *
     * @return the picked image's path, or null when its provider has no DATA column
     */
    static String pickedImagePath(Context context, Uri uri) {
        // Only the DATA column is asked for, and the value in the first row is returned.
        String[] filePath = {MediaStore.Images.Media.DATA};
        Cursor c = context.getContentResolver().query(uri, filePath, null, null, null);
        c.moveToFirst();
        int columnIndex = c.getColumnIndex(filePath[0]);
        // getColumnIndex gives -1 when the provider has no DATA column, and that becomes a null
        // result.
        String selectedImagePath = columnIndex < 0 ? null : c.getString(columnIndex);
        c.close();
        return selectedImagePath;
    }

    /**
     * Compresses the resized Bitmap with the chosen quality, saves it in a file and shows the result.
     */
    private class CompressTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // Runs on a worker thread and sets compressedFile. onPostExecute reads it on the main
            // thread after this returns.
            compressedFile = compressImage(NewImageCompressorActivity.this, resizedBitmap, sourceFile, targetHeight, targetWidth, quality);
            return null;


        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            resultLayout.setVisibility(View.VISIBLE);
            try {
                BitmapLoader.prepare();
                // The preview is reloaded from the written file, so the view shows the JPEG after
                // quality loss. A failed load only shows a toast, and the texts below still
                // update.
                imageView.setImageBitmap(BitmapLoader.load(compressedFile.getAbsolutePath()));
            } catch (Exception ex) {
                Toast.makeText(NewImageCompressorActivity.this, "This Photo Can't Resize", Toast.LENGTH_SHORT).show();

            }
            // Dimensions come from resizedBitmap, and the byte size comes from the compressed
            // file.
            imageDetailText.setText(resizedBitmap.getHeight() + " X " + resizedBitmap.getWidth() + " (" + formatSize(compressedFile.length()) + ")");
            savedSpaceText.setText(formatSize(sourceFile.length() - compressedFile.length()) + " (" + getSpaceSavedPercent() + "%)");
            // Closes the progress that ScaleImageTask.onPreExecute opened.
            ProgressHelper.hideProgress();


        }
    }

    /**
     * Saves the image with new name in mobile default gallery
     */
    final class SaveImageTask extends AsyncTask {
        Bitmap bitmap;
        String path;

        SaveImageTask(Bitmap bm, String p) {
            super();
            bitmap = bm;
            path = p;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Returns saveToGallery's boolean boxed as an Object, which onPostExecute casts back.
            return saveToGallery(bitmap, path);
        }

        @Override
        protected void onPostExecute(Object saved) {
            super.onPostExecute(saved);
            ProgressHelper.hideProgress();
            // On failure, only the toast appears and the screen stays as it is.
            if (!(Boolean) saved) {
                Toast.makeText(getApplicationContext(), "Image could not be saved.", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(getApplicationContext(), "" + path, Toast.LENGTH_SHORT).show();
            // On success, the path is shown and ShareActivity opens.
            startActivity(new Intent(getApplicationContext(), ShareActivity.class));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Progress opens before the worker starts and closes in onPostExecute in both
            // outcomes.
            ProgressHelper.showProgress(NewImageCompressorActivity.this);
        }
    }


    /**
     * Create a new Thread to scale the bitmap to the new size calculated.
     */

    private class ScaleImageTask extends AsyncTask {
        /**
         * Set by scaleBitmap on the worker thread and read in onPostExecute on the main thread.
         */
        boolean hasFailed = false;

        protected void onPreExecute() {
            super.onPreExecute();
            ProgressHelper.showProgress(NewImageCompressorActivity.this);

        }

        private Void scaleBitmap() {
            try {
                // Stretches to exactly targetWidth by targetHeight, with filtering on, so the
                // aspect ratio is whatever the resize screen returned. An OutOfMemoryError leaves
                // resizedBitmap at its previous value.
                resizedBitmap = Bitmap.createScaledBitmap(originalBitmap, targetWidth, targetHeight, true);
            } catch (OutOfMemoryError e) {
                hasFailed = true;
            }
            return null;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return scaleBitmap();

        }

        protected void onPostExecute(Object aVoid) {
            super.onPostExecute(aVoid);
            // Failure shows the size dialog, whose buttons close the progress. Success hands over
            // to CompressTask, which closes it.
            if (hasFailed) {
                showSizeExceededDialog();
            } else {
                new CompressTask().execute();
            }
        }
    }

    /**
     * Shows dialog that notify that Image size exceeded
     */
    public void showSizeExceededDialog() {
        // Neither button changes the picture or any earlier result. Both only hide the progress
        // that the scale step left open.
        new AlertDialog.Builder(NewImageCompressorActivity.this).setTitle("Error!!")
                .setMessage("Image size is exceeded.\n Please enter relevant value.")

                // Specifying a listener allows you to take an action before dismissing the dialog.
                // The dialog is automatically dismissed when a dialog button is clicked.
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            ProgressHelper.hideProgress();


                        } catch (Exception ex) {
                            Log.d("mmmmmm", "" + ex);
                            ex.printStackTrace();
                        }
                    }
                })

                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ProgressHelper.hideProgress();
                    }
                })
                .show();

    }

    /**
     * Compresses the given Bitmap with the provided quality and saves it in a file.
     *
     * @return Resized Image File
     */
    static File compressImage(Activity activity, Bitmap resizedBitmap, File sourceFile, int targetHeight, int targetWidth, int quality) {

        // The wrapper gives access to getDir, which returns the private directory and creates it
        // when needed.
        ContextWrapper cw = new ContextWrapper(activity.getApplicationContext());
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
        directory.delete();
        directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
        // For example, "/sdcard/DCIM/cat.jpg" at 600 by 800 becomes "cat_600X800.jpg". The same
        // source and size overwrite the earlier output.
        String imgName = sourceFile.getPath().substring(sourceFile.getPath().lastIndexOf("/") + 1).replace(".jpg", "");
        File compressedFile = new File(directory, imgName + "_" + targetHeight + "X" + targetWidth + ".jpg");

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(compressedFile);
            Log.d("cccccccccccc", "quality: " + quality);
            // quality goes straight to Bitmap.compress, which takes 0 to 100. onActivityResult has
            // already capped it at 100.
            resizedBitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();

            }
        }
        Log.d("cccccccccccc", "cfPath: " + compressedFile.getAbsolutePath());
        // The File is returned whether or not the write succeeded, because exceptions here are
        // only printed.
        return compressedFile;
    }

    /**
     * Rotate bitmap by the degress provided
     *
     * @return rotated bitmap
     */

    private static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // createBitmap sizes the result to the rotated bounds. For example, a 4000 by 3000 bitmap
        // turned 90 degrees comes back 3000 by 4000.
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
    }

    /**
     * Flip the bitmap horizontally and/or vertically according to parameters
     *
     * @return flipped bitmap
     */

    private static Bitmap flipBitmap(Bitmap src, boolean horizontal, boolean vertical) {
        Matrix matrix = new Matrix();
        // A scale of -1 mirrors that axis. createBitmap moves the mirrored bounds back to the
        // origin, so the size stays w by h.
        matrix.preScale(horizontal ? -1 : 1, vertical ? -1 : 1);
        int w = src.getWidth();
        int h = src.getHeight();
        return Bitmap.createBitmap(src, 0, 0, w, h, matrix, true);
    }

    /**
     * Saves a bitmap to a file and registers it in the media store
     *
     * @return false when the file could not be written
     */
    final boolean saveToGallery(Bitmap bitmap, String path) {
        try {
            // Writes the JPEG at quality 100 to path, which may replace an existing file, then
            // adds a MediaStore row for it.
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(path));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            Context ctx = getApplicationContext();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // DATA ties the new row to the file path, which is the column ReplaceConfirmListener
            // searches on.
            values.put(MediaStore.MediaColumns.DATA, path);
            ctx.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // The stream is flushed and closed after the row is inserted, so the row exists before
            // the last buffered bytes reach the file.
            bos.flush();
            bos.close();
            Log.d("thumbnailOperation", "saved...........");
            return true;
        } catch (IOException e) {
            // Only IOException turns into false; any other exception goes on to the caller.
            Log.w("TAG", "Error saving image file: " + e.getMessage());
            return false;
        }

    }

    /**
     * Return size of the file in a readable way
     *
     * @param s File size in bytes
     * @return file size formated into Kb, MB and GB etc. as required
     */

    public static String formatSize(long s) {
        // Zero and negative sizes give "0" without a unit, which also keeps log10 away from
        // non-positive input.
        if (s <= 0) return "0";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        // Counts the powers of 1024. For example, 1536 gives 1 and prints "1.5 KB", while 1000
        // gives 0 and prints "1,000 B".
        int digitGroups = (int) (Math.log10(s) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(s / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Apply Orientation to the Bitmap provided
     *
     * @return oriented bitmap
     */

    static Bitmap applyExifOrientation(Bitmap bitmap, String imgFile) throws IOException {
        int angle;
        ExifInterface exif = new ExifInterface(imgFile);
        // A file without the tag counts as ORIENTATION_NORMAL. An unreadable file makes the
        // ExifInterface constructor throw IOException, which the callers catch.
        int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        switch (exifOrientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                angle = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                angle = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                angle = 270;
                break;
            case (ExifInterface.ORIENTATION_FLIP_HORIZONTAL):
                return flipBitmap(bitmap, true, false);
            case (ExifInterface.ORIENTATION_FLIP_VERTICAL):
                return flipBitmap(bitmap, false, true);
            // Normal, transpose, transverse and any other value return the bitmap unchanged.
            default:
                return bitmap;
        }
        return rotateBitmap(bitmap, angle);
    }

    /**
     * Return saved space as percentage
     *
     * @return saved space percentage
     */

    private String getSpaceSavedPercent() {
        if (resizedBitmap != null) {
            // Integer division truncates. For example, 2,000,000 to 500,000 bytes gives 75, and an
            // output larger than the source gives a negative number.
            return String.valueOf(((sourceFile.length() - compressedFile.length()) * 100) / sourceFile.length());
        } else {
            return null;
        }
    }

}
