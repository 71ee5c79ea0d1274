/*
 * Lets the user pick a target size for a bitmap whose height and width arrive as the "bm_height"
 * and "bm_width" intent extras, and returns the choice as an activity result. Two lists share one
 * adapter class: the quality list shrinks both sides by a percentage from qualityPercents and the
 * dimension list enlarges them by dimenPercents. Each list has one extra last row that opens a
 * dialog for custom input. A chosen row or a valid custom entry calls setResult with RESULT_OK and
 * the new "bm_height" and "bm_width", plus "quality" for the quality list only, then finishes.
 */
package com.norrorix.photoresizer.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrorix.photoresizer.R;

public class ResizeOptionsActivity extends Activity {

    /**
     * Enlargement factors in percent. Both lists take their row count from qualityPercents, and
     * the row after its last is the custom one, so this array must have the same length.
     */
    int[] dimenPercents = {105, 110, 115, 120, 125};
    /**
     * Reduction factors in percent for the quality list; each value is also returned as the
     * "quality" extra when its row is chosen.
     */
    int[] qualityPercents = {25, 40, 50, 75, 90};
    RecyclerView qualityList, dimenList;
    Bundle extras;
    /**
     * Stay 0 when the intent carries no extras, in which case every preset row shows 0 by 0.
     */
    int bitmapHeight, bitmapWidth;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_resize_options);

        qualityList = findViewById(R.id.qualityList);
        dimenList = findViewById(R.id.dimenList);

        // Read once here; onBindViewHolder computes all preset sizes from these two values.
        extras = getIntent().getExtras();
        if (extras != null) {
            bitmapHeight = extras.getInt("bm_height");
            bitmapWidth = extras.getInt("bm_width");
        }

        // false selects the percentage-reduction rows; the same adapter class with true gives the
        // enlargement rows below.
        ResizeOptionsAdapter qualityAdapter = new ResizeOptionsAdapter(false);

        // A one-column grid laid out vertically, so each option is a full-width row.
        GridLayoutManager qualityLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
        qualityLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        qualityList.setLayoutManager(qualityLayoutManager);
        qualityList.setAdapter(qualityAdapter);

        ResizeOptionsAdapter dimenAdapter = new ResizeOptionsAdapter(true);

        GridLayoutManager dimenLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
        dimenLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        dimenList.setLayoutManager(dimenLayoutManager);
        dimenList.setAdapter(dimenAdapter);

    }

    public final class ResizeOptionsAdapter extends RecyclerView.Adapter {
        /**
         * Chooses which percent table and which custom dialog the rows use.
         */
        boolean isDimension = false;

        ResizeOptionsAdapter(boolean isDimension) {
            this.isDimension = isDimension;
        }

        @Override
        public final int getItemCount() {
            // One row per preset plus the trailing custom row, whose index equals
            // qualityPercents.length.
            return qualityPercents.length + 1;
        }

        @Override
        public final int getItemViewType(int i) {
            // Giving each position its own view type means a holder is never rebound to another
            // position, so the custom row's hidden views cannot carry over into a preset row,
            // which never resets their visibility.
            return i;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new ResizeViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_items, viewGroup, false));
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") final int i) {
            final ResizeViewHolder holder = (ResizeViewHolder) viewHolder;
            // The last row lets the user enter custom values
            if (i == qualityPercents.length) {
                holder.crossText.setVisibility(View.GONE);
                holder.heightText.setText("Custom");
                holder.widthText.setVisibility(View.GONE);
                holder.qualityText.setVisibility(View.GONE);
            } else {

                if (isDimension) {
                    holder.qualityText.setText("");
                    // Enlargement example: height 1000 at 110% gives 1100; the quality label is
                    // blanked since these rows are not reductions.
                    holder.heightText.setText(bitmapHeight * dimenPercents[i] / 100 + "");
                    holder.widthText.setText(bitmapWidth * dimenPercents[i] / 100 + "");
                } else {
                    // Shows the percentage in parentheses beside the reduced size, e.g. "(50%)"
                    // with 800 by 600 giving 400 by 300.
                    holder.qualityText.setText("(" + qualityPercents[i] + "%)");
                    holder.heightText.setText(bitmapHeight * qualityPercents[i] / 100 + "");
                    holder.widthText.setText(bitmapWidth * qualityPercents[i] / 100 + "");
                }
            }

            holder.layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Preset rows return the size by parsing back the text shown in the row, so
                    // the text set above must stay a plain integer.
                    if (i != qualityPercents.length) {
                        Intent intent = new Intent();
                        intent.putExtra("bm_height", Integer.parseInt(holder.heightText.getText().toString()));
                        intent.putExtra("bm_width", Integer.parseInt(holder.widthText.getText().toString()));
                        if (!isDimension)
                            intent.putExtra("quality", qualityPercents[i]);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        if (isDimension) {
                            final Dialog dialog = new Dialog(ResizeOptionsActivity.this);
                            dialog.setContentView(R.layout.custom_dilog_dimen);
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            final EditText heightEt = dialog.findViewById(R.id.height_et);
                            final EditText widthEt = dialog.findViewById(R.id.width_et);

                            ImageView cancelButton = dialog.findViewById(R.id.btn_cancel);
                            ImageView okButton = dialog.findViewById(R.id.btn_ok);

                            okButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Both fields must be non-blank before parsing; otherwise each
                                    // blank field gets its own error and the dialog stays open.
                                    if (!heightEt.getText().toString().trim().isEmpty() && !widthEt.getText().toString().trim().isEmpty()) {
                                        int height = Integer.parseInt(heightEt.getText().toString());
                                        int width = Integer.parseInt(widthEt.getText().toString());
                                        // A zero side is rejected with an error on that field
                                        // only, and the dialog stays open for another try.
                                        if (height != 0 && width != 0) {
                                            Intent intent = new Intent();
                                            intent.putExtra("bm_height", height);
                                            intent.putExtra("bm_width", width);
                                            // Custom dimensions are returned as entered, without
                                            // reference to the original bitmap size.
                                            setResult(RESULT_OK, intent);
                                            finish();
                                        } else {
                                            if (height == 0)
                                                heightEt.setError("Please enter valid Height.");
                                            if (width == 0)
                                                widthEt.setError("Please enter valid Width.");

                                        }
                                    } else {
                                        if (heightEt.getText().toString().trim().isEmpty()) {
                                            heightEt.setError("Please enter Height.");
                                        }
                                        if (widthEt.getText().toString().trim().isEmpty()) {
                                            widthEt.setError("Please enter Width.");
                                        }

                                    }
                                }
                            });
                            cancelButton.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    dialog.dismiss();

                                }
                            });
                            dialog.show();
                        } else {
                            final Dialog dialog = new Dialog(ResizeOptionsActivity.this);
                            dialog.setContentView(R.layout.custom_dilog);
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            final EditText qualityEt = dialog.findViewById(R.id.qp);

                            ImageView cancelButton = dialog.findViewById(R.id.btn_cancel);
                            ImageView okButton = dialog.findViewById(R.id.btn_ok);
                            okButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    if (qualityEt.getText().toString().trim().isEmpty()) {
                                        qualityEt.setError("Please enter quality percentage.");
                                    } else {
                                        int quality = Integer.parseInt(qualityEt.getText().toString());
                                        // Values above 100 are clamped, so 150 becomes 100 and
                                        // returns the original size; this path never enlarges the
                                        // image.
                                        if (quality > 100) {
                                            quality = 100;
                                        }
                                        // Zero is refused; otherwise the size scales like the
                                        // preset rows, e.g. 60 on 500 by 400 gives 300 by 240.
                                        if (quality != 0) {
                                            int height = bitmapHeight * quality / 100;
                                            int width = bitmapWidth * quality / 100;
                                            Intent intent = new Intent();
                                            intent.putExtra("quality", quality);
                                            intent.putExtra("bm_height", height);
                                            intent.putExtra("bm_width", width);
                                            setResult(RESULT_OK, intent);
                                            finish();
                                        } else {
                                            qualityEt.setError("Quality must be greater then 0.");
                                            Toast.makeText(ResizeOptionsActivity.this, "This Photo Can't Resize", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            });
                            cancelButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Cancelling just closes the dialog; no result is set and the
                                    // activity stays on screen.
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        }
                    }
                }
            });
        }

        /**
         * Holds the row's views; layout is the click target and crossText is hidden only on the
         * custom row.
         */
        final class ResizeViewHolder extends RecyclerView.ViewHolder {
            TextView heightText, widthText, qualityText, crossText;
            RelativeLayout layout;

            ResizeViewHolder(View itemView) {
                super(itemView);
                this.layout = itemView.findViewById(R.id.lay);
                this.qualityText = itemView.findViewById(R.id.q_text);
                this.heightText = itemView.findViewById(R.id.tv_height);
                this.widthText = itemView.findViewById(R.id.tv_width);
                this.crossText = itemView.findViewById(R.id.tv_cross);

            }
        }
    }
}
