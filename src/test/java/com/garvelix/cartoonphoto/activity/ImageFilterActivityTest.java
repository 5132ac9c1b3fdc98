/*
 * Checks ImageFilterActivity, which takes its input from the static sourceBitmap: the row of
 * filter thumbnails, the cross-fade between filtered images, saving and sharing the latest result,
 * and closing when there is no input. setUp sets that field to a 60 x 40 gradient before building
 * the activity and idles the looper so posted work has reached the views. click presses a view and
 * drains the looper; layer reads one layer of the TransitionDrawable in bitmapView, where layer 1
 * holds the previous image and layer 2 the newest.
 */
package com.garvelix.cartoonphoto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garvelix.cartoonphoto.R;
import com.garvelix.cartoonphoto.TestImages;
import com.garvelix.cartoonphoto.filters.BitmapUtils;
import com.garvelix.cartoonphoto.filters.FilterHelper;
import com.garvelix.cartoonphoto.filters.PhotoEffects;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ImageFilterActivityTest {
    private final Bitmap source = TestImages.gradient(60, 40);
    private ImageFilterActivity activity;

    @Before
    public void setUp() throws Exception {
        TestImages.forgetFileProviderRoots();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ImageFilterActivity.sourceBitmap = source;
        activity = Robolectric.buildActivity(ImageFilterActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Drawable layer(int id) {
        ImageView view = activity.findViewById(R.id.bitmapView);
        // Throws ClassCastException if the view does not hold a TransitionDrawable, so it is only
        // called after a filter was applied.
        return ((TransitionDrawable) view.getDrawable()).findDrawableByLayerId(id);
    }

    @Test
    public void buttonsGetSquareThumbnailsInPreviewOrder() {
        // A 320 px wide screen makes 53 px previews and 45 px buttons.
        ArrayList<Bitmap> previews = FilterHelper.createFilterPreviews(activity, BitmapUtils.scaleToWidth(source, 53), 320, 470);
        LinearLayout buttons = activity.findViewById(R.id.button_layout);
        // Fifteen buttons, one per preview, each showing a 45 x 45 square.
        assertEquals(15, buttons.getChildCount());
        for (int i = 0; i < 15; i++) {
            Bitmap thumbnail = ((BitmapDrawable) ((ImageButton) buttons.getChildAt(i)).getDrawable()).getBitmap();
            assertEquals(45, thumbnail.getWidth());
            assertEquals(45, thumbnail.getHeight());
            // The previews come from the same FilterHelper call with the same sizes, so button i
            // must match the crop of preview i exactly; the message names the failing index.
            assertTrue("button " + i, thumbnail.sameAs(BitmapUtils.cropToSquare(previews.get(i), 45)));
        }
    }

    @Test
    public void filtersCrossFadeAndTheLatestIsSavedAndShared() {
        // Before any filter, save and share do nothing: no toast and no started activity.
        shadowOf(activity).clickMenuItem(R.id.action_save);
        shadowOf(activity).clickMenuItem(R.id.action_share);
        assertNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        click(R.id.button_old);
        // After the first filter, layer 2 holds the old-style image computed from the untouched
        // source.
        Drawable old = layer(2);
        assertTrue(((BitmapDrawable) old).getBitmap().sameAs(PhotoEffects.applyOld(source)));
        click(R.id.button_color_overlay_blue);
        // The second filter moves the previous image to layer 1 and puts the blue overlay in layer
        // 2; the overlay is checked against source, so filters do not stack on each other's
        // results.
        assertSame(old, layer(1));
        Bitmap blue = ((BitmapDrawable) layer(2)).getBitmap();
        assertTrue(blue.sameAs(PhotoEffects.colorOverlayBlue(source)));

        File folder = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.folder_name));
        shadowOf(activity).clickMenuItem(R.id.action_save);
        assertEquals(activity.getString(R.string.save_message), ShadowToast.getTextOfLatestToast());
        // Saving writes the latest image as one file in the folder.
        assertEquals(1, folder.listFiles().length);

        shadowOf(activity).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared file is found by the URI's last segment in the same folder, and back must
        // delete it.
        File shared = new File(folder, stream.getLastPathSegment());
        assertTrue(shared.exists());
        activity.onBackPressed();
        assertFalse(shared.exists());
    }

    @Test
    public void missingSourceShowsErrorAndCloses() {
        // With no source, building the activity shows the error toast and finishes it.
        ImageFilterActivity.sourceBitmap = null;
        ImageFilterActivity empty = Robolectric.buildActivity(ImageFilterActivity.class).setup().get();
        assertEquals(empty.getString(R.string.error_message), ShadowToast.getTextOfLatestToast());
        assertTrue(empty.isFinishing());
    }
}
