/*
 * Backs a list of saved image file paths, showing each as a thumbnail row and opening a
 * full-screen dialog when a thumbnail is tapped. getView inflates or reuses a row through
 * GalleryViewHolder, loads the thumbnail with ImageLoader and attaches a click listener bound to
 * that row's position. The dialog offers share, set-as-wallpaper and delete actions, each acting
 * on paths at that position. Delete asks for confirmation in a second dialog, then removes the
 * file, drops it from paths and refreshes the list.
 */
package com.norrorix.photoresizer.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import ch.AppNames;
import imageloader.ImageLoader;

import com.norrorix.photoresizer.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public final class GalleryAdapter extends BaseAdapter {

    Activity activity;
    /**
     * The initializer is replaced in the constructor, so the adapter works on the caller's list
     * object itself; removals made by the delete action change that list too.
     */
    ArrayList<String> paths = new ArrayList<>();
    SparseBooleanArray selected;
    LayoutInflater inflater;

    public GalleryAdapter(Activity a, ArrayList<String> savedPath) {
        activity = a;
        paths = savedPath;
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.selected = new SparseBooleanArray(paths.size());
    }

    @Override
    public final int getCount() {
        // Row count follows paths directly, so after paths.remove the next notifyDataSetChanged
        // shrinks the list.
        return paths.size();
    }

    @Override
    public final Object getItem(int position) {
        // Returns the index itself, not the path; callers needing the path read paths with it.
        return position;
    }

    @Override
    public final long getItemId(final int position) {
        return position;
    }

    @Override
    public final View getView(final int position, View convertView, final ViewGroup parent) {
        GalleryViewHolder holder;
        // Only a fresh row is inflated and has its child views looked up; a recycled row gets its
        // holder back from the tag set below, avoiding repeated findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.activity).inflate(R.layout.list_gallery, parent, false);
            holder = new GalleryViewHolder();
            holder.iconView = convertView.findViewById(R.id.imgIcon);
            holder.deleteButton = convertView.findViewById(R.id.imgDelete);
            holder.shareButton = convertView.findViewById(R.id.imgShare);
            holder.setAsButton = convertView.findViewById(R.id.imgSetAs);
            convertView.setTag(holder);
        } else {
            holder = (GalleryViewHolder) convertView.getTag();
        }
        holder.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Written before the dialog is built because the image shown below is read from
                // MyCreation.imagePaths at this stored index.
                MyCreation.currentPosition = position;
                final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent);
                DisplayMetrics metrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                double height = metrics.heightPixels;
                double width = metrics.widthPixels;
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                dialog.setContentView(R.layout.activity_full_screen_view1);
                // Sizes the window to the full display in pixels, taken from the metrics read
                // above, so the translucent dialog covers the whole screen.
                dialog.getWindow().setLayout((int) width, (int) height);
                dialog.setCanceledOnTouchOutside(true);
                ImageView imageView = dialog.findViewById(R.id.iv_image);
                imageView.setImageURI(Uri.parse(MyCreation.imagePaths.get(MyCreation.currentPosition)));
                ImageView delete = dialog.findViewById(R.id.imgDelete);
                ImageView share = dialog.findViewById(R.id.imgShare);
                ImageView setAs = dialog.findViewById(R.id.imgSetAs);

                share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("image/*");
                        share.putExtra(Intent.EXTRA_TEXT, AppNames.APP_NAME + " Create By : " + AppNames.MAKER_NAME);
                        // The authority must match a FileProvider declared for the app, or
                        // getUriForFile throws IllegalArgumentException; a content URI lets the
                        // receiving app read the file.
                        share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, "com.norrorix.photoresizer.provider", new File(paths.get(position))));
                        activity.startActivity(Intent.createChooser(share, "Share Image using"));
                        dialog.dismiss();
                    }
                });

                setAs.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final WallpaperManager myWallpaperManager
                                = WallpaperManager.getInstance(activity);

                        DisplayMetrics metrics = new DisplayMetrics();
                        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

                        int screenHeight = metrics.heightPixels;
                        int screenWidth = metrics.widthPixels;
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            // Decodes the whole file at its own pixel size; ARGB_8888 keeps 4
                            // bytes per pixel.
                            Bitmap bitmap = BitmapFactory.decodeFile(paths.get(position), options);
                            myWallpaperManager.setBitmap(bitmap);
                            // Asks for half the screen width and height as the desired wallpaper
                            // size, e.g. 540 by 960 on a 1080 by 1920 display.
                            myWallpaperManager.suggestDesiredDimensions(screenWidth / 2, screenHeight / 2);
                            Toast.makeText(activity, "Wallpaper Set", Toast.LENGTH_LONG).show();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                    }
                });

                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final Dialog dialog1 = new Dialog(activity, android.R.style.Theme_Translucent);
                        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog1.setContentView(R.layout.delete_confirmation);
                        dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog1.setCanceledOnTouchOutside(true);
                        TextView yes = dialog1.findViewById(R.id.delete_yes);

                        yes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                File file = new File(paths.get(position));
                                // Deleting only when the file exists still lets the path be
                                // dropped from the list when the file is already gone.
                                if (file.exists())
                                    file.delete();
                                paths.remove(position);
                                // Asks the media scanner to rescan the path so the system media
                                // store drops its entry for the deleted file.
                                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                                // Must follow paths.remove so the list redraws with one fewer row.
                                notifyDataSetChanged();
                                if (paths.size() == 0) {
                                    Toast.makeText(activity, "No Image Found..", Toast.LENGTH_LONG).show();
                                }
                                dialog1.dismiss();
                                // Closes the confirmation first, then the full-screen dialog it
                                // was opened from, returning to the list.
                                dialog.dismiss();
                            }
                        });
                        TextView no = dialog1.findViewById(R.id.delete_no);
                        no.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog1.dismiss();
                            }
                        });
                        dialog1.show();
                    }
                });
                dialog.show();
            }
        });

        // Reloads the thumbnail on every bind so a recycled row stops showing the image of the row
        // it last held.
        ImageLoader.with(activity).load(paths.get(position)).into(holder.iconView);
        System.gc();
        return convertView;
    }

    /**
     * Caches a row's child views in the row's tag; only iconView gets a listener here, while the
     * other three are looked up but not wired.
     */
    final static class GalleryViewHolder {
        ImageView deleteButton;
        ImageView iconView;
        ImageView setAsButton;
        ImageView shareButton;
    }
}
