/*
 * Shows the photos saved in the app's folder on external storage as a three-column grid, with a
 * full-size slide show and a multi-select mode for deleting or sharing. getPhotoFiles lists that
 * folder again, oldest first, on every call. The adapter, the flipper and the delete and share
 * handlers all index into that list by position. selectedPositions holds the ticked grid
 * positions, and editMode decides whether a thumbnail tap toggles a tick or opens the slide show.
 * The slide show is a ViewFlipper that binds fill lazily, one child per file in the same order,
 * and FlingListener swipes through it.
 */
package com.norrorix.photoresizer.activities;

import imageloader.ImageLoader;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import sharing.ShareTask;

import com.norrorix.photoresizer.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

public class PhotoListActivity extends AppCompatActivity implements View.OnClickListener {

    RecyclerView recyclerView;
    LinearLayout deleteLayout, shareLayout, selectAllLayout, noneLayout;
    RelativeLayout editLayout, backLayout, bottomLayout, headingLayout;
    PhotoAdapter adapter;
    private GestureDetector gestureDetector;
    private Animation.AnimationListener animationListener;

    /**
     * Set by select-all, and cleared when any tick is removed or edit mode ends.
     */
    boolean allSelected = false;
    Animation slideUpAnimation, slideDownAnimation;
    /**
     * Grid positions of ticked photos, used as indexes into getPhotoFiles, so they only hold while
     * the folder keeps the same files; edit mode ends with this list empty.
     */
    ArrayList<Integer> selectedPositions = new ArrayList<>();
    /**
     * When true, thumbnail taps toggle selection and the bottom action bar is shown; when false, a
     * tap opens the slide show.
     */
    boolean editMode = false;
    ViewFlipper viewFlipper;
    TextView editText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_list);
        recyclerView =  findViewById(R.id.photoListRecyclerView);
        deleteLayout = findViewById(R.id.delete);
        shareLayout = findViewById(R.id.share);
        editLayout =  findViewById(R.id.edit);
        selectAllLayout = findViewById(R.id.selectAll);
        noneLayout = findViewById(R.id.none);
        backLayout =  findViewById(R.id.cl_back);
        bottomLayout = findViewById(R.id.bottomLayout);
        viewFlipper = findViewById(R.id.viewPager);
        editText = findViewById(R.id.tvEdit);
        headingLayout =  findViewById(R.id.heading);


        slideDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_down);
        slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_up);

        // Fed from the flipper's touch listener below; FlingListener turns horizontal swipes into
        // next or previous photo.
        gestureDetector = new GestureDetector(getApplicationContext(), new FlingListener());


        deleteLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        editLayout.setOnClickListener(this);
        selectAllLayout.setOnClickListener(this);
        noneLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);

        // Three columns, scrolling vertically; the delete handler builds the same manager again.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
        mLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new PhotoAdapter();
        recyclerView.setAdapter(adapter);

        viewFlipper.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);

                // Returning true consumes every touch, so the flipper gets the whole down-move-up
                // sequence the detector needs to recognise a fling.
                return true;
            }
        });
        // Attached to each swipe's in-animation; all three callbacks are empty.
        animationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(final Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

        };


    }

    @Override
    public void onBackPressed() {
        // Back unwinds one layer at a time: leave edit mode first, then close an open slide show,
        // and only then finish the activity.
        if(editMode){
            editMode = false;
            allSelected = false;
            selectedPositions.clear();
            editLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            bottomLayout.startAnimation(slideDownAnimation);
            editText.setText(R.string.edit);
            adapter.notifyDataSetChanged();
        } else  if(viewFlipper.getVisibility()==View.VISIBLE){
            viewFlipper.setVisibility(View.GONE);
            headingLayout.setVisibility(View.VISIBLE);
        }else{
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Each case is a tap on one of the header or bottom-bar controls wired in onCreate.
        switch (v.getId()){
            case R.id.delete:
                // Delete and share need at least one ticked photo; with none they only show a
                // toast.
                if(selectedPositions.size()==0){
                    Toast.makeText(this, "Please select any photo.", Toast.LENGTH_SHORT).show();
                }else{
                    new AlertDialog.Builder(this)
                            .setTitle("Delete")
                            .setMessage("Are you sure you want to delete these all files?")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    Log.d("nnnnnnnnnnn",""+selectedPositions.size());
                                    ArrayList<File> filesToDelete = new ArrayList<>();
                                    for(int i = 0 ; i<selectedPositions.size();i++){
                                        // The path is the app folder plus the file name after the
                                        // last '/'. All paths are collected before any delete,
                                        // because getPhotoFiles lists the folder again on each
                                        // call and deleting inside this loop would shift the
                                        // positions of later entries.
                                        String finalPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/"+ getPhotoFiles().get(selectedPositions.get(i)).getPath().substring(getPhotoFiles().get(selectedPositions.get(i)).getPath().lastIndexOf("/")+1);
                                        File file = new File(finalPath);
                                        Log.d("nnnnnnnnnnn", file.getAbsolutePath());
                                        filesToDelete.add(file);
                                    }
                                    for(int i =0;i<filesToDelete.size();i++){
                                        filesToDelete.get(i).delete();
                                    }

                                    // Flipper children map one-to-one to file positions, so after
                                    // deletion all of them are removed and the new adapter's binds
                                    // rebuild them lazily; a fresh manager and adapter then reload
                                    // the grid from the smaller folder.
                                    viewFlipper.removeAllViews();
                                    GridLayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
                                    mLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
                                    recyclerView.setLayoutManager(mLayoutManager);
                                    adapter = new PhotoAdapter();
                                    recyclerView.setAdapter(adapter);
                                    // Leaves edit mode in the same way as cancel.
                                    selectedPositions.clear();
                                    editMode = false;
                                    allSelected = false;
                                    bottomLayout.setVisibility(View.GONE);
                                    bottomLayout.startAnimation(slideDownAnimation);
                                    editLayout.setVisibility(View.VISIBLE);
                                    adapter.notifyDataSetChanged();
                                    editText.setText(R.string.edit);
                                }})
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            }).show();
                }
                break;
            case R.id.share:
                if(selectedPositions.size()==0){
                    Toast.makeText(this, "Please select any photo.", Toast.LENGTH_SHORT).show();
                }else{
                    ArrayList<String> filesToShare = new ArrayList<>();
                    for(int i = 0 ; i<selectedPositions.size();i++){
                        // Paths are built the same way as for delete, so the shared files are the
                        // app-folder entries at the ticked positions.
                        String finalPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/"+ getPhotoFiles().get(selectedPositions.get(i)).getPath().substring(getPhotoFiles().get(selectedPositions.get(i)).getPath().lastIndexOf("/")+1);
                        File file = new File(finalPath);
                        filesToShare.add(file.getAbsolutePath()) ;
                        Log.d("sssssshhhhhhhharee", file.getAbsolutePath());
                    }
                    new ShareTask(filesToShare, this).execute("");
                }

                break;
            case R.id.edit:
                // With an empty folder the edit control does nothing, so edit mode can't start
                // with no photos.
                if(getPhotoFiles().size()==0){

                }else{
                    // The same control toggles: in edit mode it acts as cancel, otherwise it
                    // enters edit mode and relabels itself as cancel.
                    if(editMode) {
                        editMode = false;
                        allSelected = false;
                        selectedPositions.clear();
                        editLayout.setVisibility(View.VISIBLE);
                        bottomLayout.setVisibility(View.GONE);
                        bottomLayout.startAnimation(slideDownAnimation);
                        editText.setText(R.string.edit);
                        adapter.notifyDataSetChanged();
                    }
                    else {
                        editMode = true;
                        editLayout.setVisibility(View.VISIBLE);
                        editText.setText(R.string.cancel);
                        bottomLayout.setVisibility(View.VISIBLE);
                        bottomLayout.startAnimation(slideUpAnimation);
                    }
                    // Both branches end with an empty selection and a rebind, so ticks from before
                    // the toggle never carry over.
                    selectedPositions.clear();
                    selectedPositions = new ArrayList<>();
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.selectAll:

                // Selects every position from 0 to n-1 of the current listing, e.g. five files
                // give [0,1,2,3,4]; editMode itself is not changed here.
                selectedPositions.clear();
                selectedPositions = new ArrayList<>();
                allSelected = true;
                Log.d("fffffffffffff",""+selectedPositions.size());
                for(int i = 0 ; i<getPhotoFiles().size();i++){
                    selectedPositions.add(i);
                    Log.d("fffffffffffff",""+selectedPositions.size());
                }

                adapter.notifyDataSetChanged();
                break;
            // Clears the selection and leaves edit mode, giving the same state as cancel.
            case R.id.none:
                selectedPositions.clear();
                editMode = false;
                allSelected = false;
                bottomLayout.setVisibility(View.GONE);
                bottomLayout.startAnimation(slideDownAnimation);
                editLayout.setVisibility(View.VISIBLE);
                editText.setText(R.string.edit);
                adapter.notifyDataSetChanged();
                break;
            case R.id.cl_back:
                // Unlike the system back key, this header button does not close an open slide
                // show; outside edit mode it finishes directly.
                if(editMode){
                    editMode = false;
                    allSelected = false;
                    selectedPositions.clear();
                    editLayout.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.GONE);
                    bottomLayout.startAnimation(slideDownAnimation);
                    editText.setText(R.string.edit);
                    adapter.notifyDataSetChanged();
                }else{
                    finish();
                }

                break;
        }
    }

    /**
     * Lists the app folder and sorts it oldest-first by last-modified time, reading the directory
     * on every call so callers see its current contents. When listFiles gives null, as for a
     * missing folder, the result is an empty list; an exception while building the path is printed
     * and also ends with an empty list.
     */
    public final ArrayList<File> getPhotoFiles() {
        File[] files = new File[0];
        try {
            files = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name)).listFiles();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (files == null) {
            return new ArrayList<>();
        }
        ArrayList<File> arrayList = new ArrayList<>(Arrays.asList(files));
        // Ascending by lastModified: it returns 1 when the first file is newer, so times 300, 100,
        // 200 sort to 100, 200, 300 and the oldest photo is position 0.
        Collections.sort(arrayList, new Comparator<File>() {
            @Override
            public int compare(File file, File file2) {
                if (file.lastModified() > file2.lastModified()) {
                    return 1;
                }
                return file.lastModified() == file2.lastModified() ? 0 : -1;
            }
        });
        return arrayList;
    }


    /**
     * Binds each position of getPhotoFiles to a grid cell; the item count is the folder's file
     * count at that moment.
     */
    public final class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.ImageViewHolder> {
        @Override
        public final ImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // attachToRoot is false because RecyclerView attaches the cell view itself.
            return new ImageViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.gridframe, viewGroup, false));
        }

        @Override
        public final int getItemCount() {
            return getPhotoFiles().size();
        }


        @Override
        @SuppressLint("SetTextI18n")
        public final void onBindViewHolder(final ImageViewHolder vh,@SuppressLint({"RecyclerView"}) final int i) {
            ImageLoader.with(PhotoListActivity.this).load(getPhotoFiles().get(i).getAbsolutePath()).into(vh.thumbnail);
            // The part of the file name after its last "_", or the whole name when it has none.
            // For example, "img_800x600.jpg" gives ["800x600.jpg"], so nameParts[0] holds that part.
            String[] nameParts = getPhotoFiles().get(i).getName().substring(getPhotoFiles().get(i).getName().lastIndexOf("_") + 1).split("_");
            // The caption is size then dimensions, e.g. a 1536-byte 'img_800x600.jpg' shows '1.5
            // KB (800x600)'; replacing '.jpg' with ')' closes the bracket.
            vh.detailsText.setText(formatSize(getPhotoFiles().get(i).length())+" ("+nameParts[0].replace(".jpg",")"));

            // The tick shown on bind follows selectedPositions, so it survives a rebind.
            vh.checkContainer.setVisibility(selectedPositions.contains(i) ? View.VISIBLE : View.GONE);

            // Binds add the flipper's missing images in file order, once each. setDisplayedChild(i)
            // below relies on flipper child i showing file i.
            while (viewFlipper.getChildCount() <= i) addFlipperImage(getPhotoFiles().get(viewFlipper.getChildCount()));

            // The listener captures this bind's position i, and each rebind replaces it.
            vh.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(editMode){
                        Log.d("fffffffffffff","size: "+selectedPositions.size());
                        // The tick's visibility is the toggle state: hidden means add i, shown
                        // means remove it.
                        if(vh.checkContainer.getVisibility()==View.GONE){
                            selectedPositions.add(i);
                            vh.checkContainer.setVisibility(View.VISIBLE);
                            Log.d("fffffffffffff","sizeccc: "+selectedPositions.size());
                        }else {
                            if(selectedPositions.size()>0){
                                for(int j = 0 ; j<selectedPositions.size();j++){
                                    if(selectedPositions.get(j)==i){
                                        Log.d("fffffffffffff","size2: "+selectedPositions.size()+"\nggf: "+String.valueOf(selectedPositions.get(j))+"ggp: "+j);
                                        // Removes by index every entry equal to i; j-- keeps the
                                        // scan on the element that slid into slot j, so repeated
                                        // entries are all removed.
                                        selectedPositions.remove(j--);
                                        allSelected = false;
                                    }
                                }
                            }
                            vh.checkContainer.setVisibility(View.GONE);

                        }
                    }else{
                        // Flipper child i is file i, built in the bind loop above, so
                        // setDisplayedChild(i) shows the tapped photo; bringToFront lifts the
                        // flipper above the grid, and the heading stays hidden until back closes
                        // it.
                        adapter.notifyDataSetChanged();
                        viewFlipper.setVisibility(View.VISIBLE);
                        viewFlipper.bringToFront();
                        viewFlipper.setDisplayedChild(i);
                        headingLayout.setVisibility(View.GONE);
                    }

                }
            });

        }


        /**
         * Holds the cell's views, found once when the gridframe layout is inflated, so binds don't
         * search the layout again.
         */
        final class ImageViewHolder extends RecyclerView.ViewHolder {
            ImageView checkBox, thumbnail;
            RelativeLayout itemLayout, checkBoxLayout, checkContainer;
            TextView detailsText;

            ImageViewHolder(View view) {
                super(view);
                thumbnail = view.findViewById(R.id.categoryimg22);
                itemLayout = view.findViewById(R.id.rel);
                checkBoxLayout = view.findViewById(R.id.cbLay);
                checkBox = view.findViewById(R.id.checkBox);
                detailsText = view.findViewById(R.id.imageDetails);
                checkContainer = view.findViewById(R.id.relCheck);

            }
        }
    }

    // Adds a full-size image of the file to the slide show
    private void addFlipperImage(File file) {
        // Each call appends a new ImageView at the end, so the order of calls fixes which child
        // index shows which file.
        Log.i("Set Filpper Called", "" + file);
        ImageView img = new ImageView(getApplicationContext());
        ImageLoader.with(this).load(file.getAbsolutePath()).into(img);
        viewFlipper.addView(img);
    }

    /**
     * Picks the unit from the base-1024 logarithm and prints at most one decimal with grouping.
     * For example, 1536 gives a ratio of 1.06, unit index 1 and 1.5, so '1.5 KB'; 500 gives '500
     * B'. Zero or negative sizes return '0' with no unit, which also keeps log10 away from
     * non-positive input.
     */
    public static String formatSize(long size) {
        if (size <= 0) {
            return "0";
        }
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024.0));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024.0, digitGroups)) + " " + units[digitGroups];
    }


    /*Fling Listener for Slide Show
     * Change image to next/prev on swipe left/right
     */
    final class FlingListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            // Any exception while handling the fling is printed, and the fling is reported as not
            // handled.
            try {
                // A fling counts when the finger moves more than 120 px horizontally at more than
                // 200 px/s; a leftward fling shows the next photo and a rightward one the
                // previous.
                if (e1.getX() - e2.getX() > 120 && Math.abs(velocityX) > 200) {

                    // Animations are loaded on each fling so that the slide direction matches the
                    // swipe.
                    viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.left_in));
                    viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.left_out));
                    // Set animation listeners
                    viewFlipper.getInAnimation().setAnimationListener(animationListener);
                    // Show Next
                    viewFlipper.showNext();

                    return true;

                } else if (e2.getX() - e1.getX() > 120 && Math.abs(velocityX) > 200) {

                    // Set animations for transition from previous to current
                    viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.right_in));
                    viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.right_out));
                    // Set animation listeners
                    viewFlipper.getInAnimation().setAnimationListener(animationListener);

                    // Show Previous
                    viewFlipper.showPrevious();

                    return true;

                }
            } catch (Exception e) {

                e.printStackTrace();
            }
            // Flings that are too short or too slow are left unhandled.
            return false;
        }

    }
}
