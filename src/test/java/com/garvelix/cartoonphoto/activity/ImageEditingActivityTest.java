/*
 * Checks ImageEditingActivity: the five cartoon style buttons, saving into the app folder, sharing
 * through a content URI, and handing the shown bitmap to the filter screen. setUp puts a 24 x 16
 * gradient into the static photo field before building the activity, so every test starts from the
 * same input. Background tasks run inline, so a test only needs to idle the main looper to see a
 * style's result. TestImages.shown reads the bitmap the ImageView currently holds.
 */
package com.garvelix.cartoonphoto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import com.garvelix.cartoonphoto.R;
import com.garvelix.cartoonphoto.TestImages;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ImageEditingActivityTest {
    private ImageEditingActivity activity;
    private ImageView view;

    @Before
    public void setUp() throws Exception {
        TestImages.forgetFileProviderRoots();
        // Background work runs at once; its result still waits for the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ImageEditingActivity.photo = TestImages.gradient(24, 16);
        activity = Robolectric.buildActivity(ImageEditingActivity.class).setup().get();
        view = activity.findViewById(R.id.bitmapView);
    }

    @Test
    public void eachStyleShowsANewBitmapOfThePhotosSize() {
        int[] styles = {R.id.button_cartoon_1, R.id.button_cartoon_2, R.id.button_cartoon_3,
                R.id.button_cartoon_4, R.id.button_cartoon_5};
        Bitmap before = TestImages.shown(view);
        for (int style : styles) {
            activity.findViewById(style).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Bitmap shown = TestImages.shown(view);
            // Each style must produce a new Bitmap object whose pixels differ from the previous
            // one, at the photo's 24 x 16 size.
            assertNotSame(before, shown);
            assertFalse(shown.sameAs(before));
            assertEquals(24, shown.getWidth());
            assertEquals(16, shown.getHeight());
            // Moving before forward compares each style with the one pressed just before it, not
            // only with the original photo.
            before = shown;
        }
    }

    @Test
    public void saveWritesAJpegIntoTheFolder() {
        shadowOf(activity).clickMenuItem(R.id.action_save);
        // If the folder does not exist, listFiles returns null and the length check throws
        // NullPointerException.
        File[] saved = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.folder_name)).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        assertEquals(activity.getString(R.string.save_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsAContentUriAndBackDeletesTheFile() {
        shadowOf(activity).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.garvelix.cartoonphoto.FileProvider", stream.getAuthority());
        // The URI's last path segment is the file name inside the app folder, which lets the test
        // find the file on disk.
        File shared = new File(new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.folder_name)),
                stream.getLastPathSegment());
        assertTrue(shared.exists());

        // Back deletes the shared file, so sharing leaves nothing behind in the folder.
        activity.onBackPressed();
        assertFalse(shared.exists());
    }

    @Test
    public void editOpensTheFilterScreenWithTheShownBitmap() {
        shadowOf(activity).clickMenuItem(R.id.action_edit);
        assertEquals(ImageFilterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Same object, not a copy: the filter screen receives the very bitmap the view shows,
        // through the static sourceBitmap.
        assertSame(TestImages.shown(view), ImageFilterActivity.sourceBitmap);
    }
}
