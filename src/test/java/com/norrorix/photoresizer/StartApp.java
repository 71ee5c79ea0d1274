/*
 * Starts the launcher activity in Robolectric, walks its window's view tree to print the text of
 * every TextView, then renders the whole window to a PNG file. Printing and drawing both use the
 * decor view, which setup has laid out, so its width and height give the bitmap size.
 */
package com.norrorix.photoresizer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrorix.photoresizer.activities.MainActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in Robolectric, the host here: storage granted as the user would, then the
 * launcher. Prints what it shows and writes target/start.png. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Grants storage and registers the media provider before the launcher starts, as the other
        // tests do.
        Photos.setUp();
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = launcher.getWindow().getDecorView();
        System.out.println("Started " + launcher.getTitle() + ", showing:");
        print(screen);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing needs a bitmap of nonzero size, since createBitmap rejects a zero width or
        // height.
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must exist there.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }

    /**
     * A depth-first walk: a TextView, buttons included, prints its text and stops there, a
     * ViewGroup recurses into its children in order, and any other view prints nothing.
     */
    private static void print(View view) {
        if (view instanceof TextView) {
            System.out.println("  [" + ((TextView) view).getText() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
