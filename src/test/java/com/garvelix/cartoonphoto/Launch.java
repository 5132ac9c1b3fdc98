/*
 * Follows the app's start-up as a user would see it. It launches the launcher activity, keeps
 * starting whatever activity the app asks for next, and finally draws the last screen, with any
 * open dialog over it, into a PNG. The loop runs for at least six seconds, and longer while new
 * start requests keep arriving.
 */
package com.garvelix.cartoonphoto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: Robolectric stands for Android, the host that loads this app. It starts the
 * manifest's launcher activity, lets the main looper run while it starts the activities the app
 * asks for, and writes a PNG of the screen it reached to target/screen.png. Kept out of the
 * default test run (its name ends in no Test): mvn test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = null;
        long end = System.currentTimeMillis() + 6000;
        // The loop continues while an intent is pending or the deadline has not yet passed, so a
        // start requested after a delay is still followed.
        while (intent != null || System.currentTimeMillis() < end) {
            if (intent != null) {
                activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
                System.out.println("Started " + activity.getLocalClassName());
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            // This is null when nothing new was started; once the deadline has passed, that ends
            // the loop.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap png = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(png);
        screen.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            // Alpha 0x99 is 153 of 255, so the screen is covered with about 60 % black.
            canvas.drawColor(0x99000000); // the dim behind a dialog
            View window = dialog.getWindow().getDecorView();
            // This centres the dialog; for example, a 400 px wide dialog on a 480 px screen is
            // shifted 40 px right.
            canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        File file = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            png.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen of " + activity.getLocalClassName() + " written to " + file.getAbsolutePath());
    }
}
