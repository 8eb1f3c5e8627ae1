/*
 * Starts the main screen through TestApp.startMain, prints the country and station rows it shows
 * as an indented outline, then renders the window's view tree into a PNG. Native graphics mode is
 * what makes drawing into the Bitmap produce real pixels. The render measures and lays out the
 * decor view at its current size before drawing. The file goes to the folder named by the
 * backend.dir system property, or to target when that property is unset.
 */
package hu.welvirel.onlineradioapplication;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hu.welvirel.onlineradioapplication.activity.MainActivity_;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (`mvn -q test -Dtest=ShowMainScreen`), not one of the tests: starts the backend
 * replacement and the app from its launcher, prints what the main screen shows and saves a screenshot of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowMainScreen {
    @Test
    public void show() throws Exception {
        MainActivity_ main = TestApp.startMain();
        System.out.println("Main screen:");
        print(main.findViewById(R.id.my_recycler_view));
        // The count of thirty passes is fixed, not a wait on a condition.
        for (int i = 0; i < 30; i++) {
            TestApp.idle(); // lets the list's appearing animation run its frames
        }
        View root = main.getWindow().getDecorView();
        // Measuring with EXACTLY specs at the decor view's own width and height, then laying out
        // from the origin, brings the tree up to date after the animation frames without changing
        // its size.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        // ARGB_8888 keeps full colour and alpha for each pixel; for PNG the quality argument of
        // 100 has no effect, since the format is lossless.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File file = new File(System.getProperty("backend.dir", "target"), "main-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    /**
     * Depth-first walk that skips any subtree not shown. Country names print with two spaces and
     * station titles with six, so stations read as nested under their country; a matched row is
     * not descended into.
     */
    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view.getId() == R.id.country_name) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view.getId() == R.id.radioStationTitle) {
            System.out.println("      " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
