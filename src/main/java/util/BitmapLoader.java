package util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes image files for display, down-sampled so that the longest side is at most MAX_SIDE.
 * prepare() readies a fresh decode before each load().
 */
public final class BitmapLoader {

    private static final int MAX_SIDE = 1024;
    private static BitmapFactory.Options options;

    public static void prepare() {
        options = new BitmapFactory.Options();
    }

    /**
     * Reads the bounds first, then decodes with the smallest power-of-two sample size that fits.
     *
     * @return the decoded bitmap, or null if the file can't be decoded
     */
    public static Bitmap load(String path) {
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (Math.max(options.outHeight, options.outWidth) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
