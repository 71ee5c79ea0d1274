/*
 * Handles the custom-size crop option. It closes the crop options dialog, marks the activity as
 * using custom dimensions, and opens a second dialog that asks for a height and width in pixels.
 * The OK button of that dialog passes both fields to DimensionOkListener, which starts the crop
 * screen. Its cancel button only closes the second dialog.
 */
package com.norrorix.photoresizer.activities;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrorix.photoresizer.R;

final class CropCustomListener implements View.OnClickListener {
    private final Dialog dialog;
    final NewImageCompressorActivity activity;
    CropCustomListener(NewImageCompressorActivity activity, Dialog dialog){
        this.activity = activity;
        this.dialog=dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        activity.useCustomDimension = true;
        // This local dialog hides the field of the same name. The field is the options dialog
        // closed above, and this one is the new pixel prompt that both buttons below close.
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.custom_dilog_dimen);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        EditText heightEt = dialog.findViewById(R.id.height_et);
        EditText widthEt = dialog.findViewById(R.id.width_et);
        ImageView btnOk = dialog.findViewById(R.id.btn_ok);
        ImageView btnCancel = dialog.findViewById(R.id.btn_cancel);
        TextView heading = dialog.findViewById(R.id.heading);
        heading.setText("Dimensions (Pixels)");

        btnOk.setOnClickListener(new DimensionOkListener( activity, heightEt, widthEt, dialog));

        btnCancel.setOnClickListener(new DismissDialogListener( activity, dialog));
        dialog.show();
    }
}
