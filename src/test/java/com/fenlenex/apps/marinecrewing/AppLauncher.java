/*
 * Runs the app under Robolectric from its launcher entry to the first screen that entry starts.
 * Native graphics mode is set so the decor view really draws into a bitmap. Portal supplies the
 * start, follow and text-collection steps. The screenshot path comes from the screenshot system
 * property and otherwise goes under target.
 */
package com.fenlenex.apps.marinecrewing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's part of the start (run by ./run, not by the test suite): launches the manifest's
 * launcher activity, follows the activity it starts, waits for its background work, then writes a
 * screenshot of that screen and prints its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Takes the first activity that answers MAIN/LAUNCHER in this package; get(0) throws if
        // the manifest declares none.
        String launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name;
        Activity activity = Portal.start(Class.forName(launcher).asSubclass(Activity.class), main);
        // The launcher activity starts its successor asynchronously, so the test waits for the
        // started intent. peek leaves that intent queued for follow to take.
        Portal.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Activity screen = Portal.follow(activity);
        // A fixed four-second window, idling the main looper every 50 ms, lets the followed
        // screen's background loads post their results before it is drawn.
        long end = System.currentTimeMillis() + 4000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        View decor = screen.getWindow().getDecorView();
        // createBitmap throws when the width or height is zero, so the screen must already be laid
        // out at this point.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        String path = System.getProperty("screenshot", "target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName() + " (screenshot: " + path + ")");
        for (String text : Portal.texts(decor)) {
            System.out.println("  " + text);
        }
    }
}
