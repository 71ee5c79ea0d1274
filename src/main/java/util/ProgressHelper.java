package util;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * One modal, non-cancelable progress dialog at a time.
 */
public final class ProgressHelper {

    private static ProgressDialog dialog;

    public static void showProgress(Activity activity) {
        hideProgress();
        dialog = new ProgressDialog(activity);
        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Dismisses the dialog if one is showing; a further call does nothing.
     */
    public static void hideProgress() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
