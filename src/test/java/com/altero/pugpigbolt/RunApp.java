/*
 * Starts the app in Robolectric on a 411 x 860 dp screen, follows the launcher to the activity it
 * starts, and saves that activity's drawn window as target/subscribe.png.
 */
package com.altero.pugpigbolt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.altero.pugpigbolt.ui.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The README's start command, not a test: does the host's part and draws the screen to a PNG. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h860dp")
public class RunApp {
    @Test
    @SuppressWarnings("unchecked")
    public void run() throws Exception {
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        // The activity class is taken from the intent the launcher started, so the result is
        // whatever screen the launcher chooses.
        Class<Activity> screen = (Class<Activity>) Class.forName(next.getComponent().getClassName());
        View window = Robolectric.buildActivity(screen, next).setup().get().getWindow().getDecorView();
        // The size is taken from the laid-out decor view; createBitmap throws if either dimension
        // is 0.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and target must already exist.
        try (FileOutputStream out = new FileOutputStream("target/subscribe.png")) {
            // Android ignores the quality argument for lossless PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
