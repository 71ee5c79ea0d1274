package imageloader;

import android.content.Context;
import android.widget.ImageView;

import util.BitmapLoader;

/**
 * Sets an image file, decoded at display size by BitmapLoader, on an ImageView:
 * ImageLoader.with(context).load(path).into(view). No cache, no threads.
 */
public final class ImageLoader {

    private String path;

    public static ImageLoader with(Context context) {
        return new ImageLoader();
    }

    public ImageLoader load(String path) {
        this.path = path;
        return this;
    }

    public void into(ImageView imageView) {
        BitmapLoader.prepare();
        imageView.setImageBitmap(BitmapLoader.load(path));
    }
}
