/*
 * Launches MainActivity through AppLauncher under Robolectric with native graphics. It renders the
 * window's decor view into an ARGB bitmap and writes it as a PNG. It then names the visible
 * children, those that have an id, of the drowsy-driving top layout and prints them with the
 * activity class and the picture path. The only assertion checks that the map view exists, so the
 * run fails only if launching, drawing or writing throws, or if that view is missing.
 */
package com.BrinoNo;

import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (`mvn -B test -Dtest=StartApp`): launches the app as the launcher does, saves
 * a picture of the screen to target/start.png and prints which screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        MainActivity activity = AppLauncher.launchMain().get();
        View root = activity.getWindow().getDecorView();
        // createBitmap throws on a zero width or height, so the decor view must already be laid
        // out by the time launchMain returns; the window size comes from the @Config qualifiers.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File out = new File("target/start.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the pixels written.
            shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        StringBuilder shown = new StringBuilder();
        ViewGroup top = activity.findViewById(R.id.DrowsyDrivingAlertTopLayout);
        for (int i = 0; i < top.getChildCount(); i++) {
            View child = top.getChildAt(i);
            // Children without an id are skipped because getResourceEntryName needs a real
            // resource id. isShown also needs every ancestor to be visible. Each name gets a
            // leading space, so the printed line reads "showing name1 name2".
            if (child.getId() != View.NO_ID && child.isShown()) shown.append(' ').append(activity.getResources().getResourceEntryName(child.getId()));
        }
        System.out.println("Screen: " + activity.getClass().getSimpleName() + " showing" + shown + "; picture: " + out.getAbsolutePath());
        assertNotNull(activity.findViewById(R.id.Gmap));
    }
}
