/*
 * Checks ImagePreprocessActivity, which takes its bitmap through the static sharedBitmap: the
 * rotate and flip buttons, the check action that hands a copy to ImageEditingActivity, and the
 * error path when no bitmap was handed over. Every case sets sharedBitmap before building a new
 * activity, and uses redCorner, whose single red block makes each turn or mirror readable from
 * where the red lands.
 */
package com.garvelix.cartoonphoto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.garvelix.cartoonphoto.R;
import com.garvelix.cartoonphoto.TestImages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ImagePreprocessActivityTest {

    /** A white 8 x 4 bitmap with a red 2 x 2 block in its top left corner. */
    private static Bitmap redCorner() {
        Bitmap bitmap = Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        for (int y = 0; y < 2; y++) {
            for (int x = 0; x < 2; x++) {
                bitmap.setPixel(x, y, Color.RED);
            }
        }
        return bitmap;
    }

    @Test
    public void buttonsTurnAndMirrorTheShownBitmap() {
        // button, and where the red corner goes: {x, y} of the result, -1 meaning the last
        int[][] cases = {
                {R.id.buttonLeftRotate, 0, -1}, {R.id.buttonRightRotate, -1, 0},
                {R.id.buttonFlipVertical, 0, -1}, {R.id.buttonFlipHorizontal, -1, 0}};
        // Each case starts from a fresh red-corner bitmap and a fresh activity, so the transforms
        // never stack.
        for (int[] c : cases) {
            ImagePreprocessActivity.sharedBitmap = redCorner();
            ImagePreprocessActivity activity = Robolectric.buildActivity(ImagePreprocessActivity.class).setup().get();
            activity.findViewById(c[0]).performClick();

            Bitmap shown = TestImages.shown((ImageView) activity.findViewById(R.id.bitmapView));
            boolean turned = c[0] == R.id.buttonLeftRotate || c[0] == R.id.buttonRightRotate;
            // Rotations swap the sides, so 8 x 4 becomes 4 x 8; flips keep the width at 8.
            assertEquals(turned ? 4 : 8, shown.getWidth());
            // For the left rotation, {0, -1} on the 4 x 8 result gives x = 0, y = 7, the bottom
            // left; for the horizontal flip, {-1, 0} on 8 x 4 gives x = 7, y = 0, the top right.
            int x = c[1] < 0 ? shown.getWidth() - 1 : 0;
            int y = c[2] < 0 ? shown.getHeight() - 1 : 0;
            assertEquals(Color.RED, shown.getPixel(x, y));
            // The diagonally opposite corner must stay white, so the red landed in one corner
            // only.
            assertEquals(Color.WHITE, shown.getPixel(shown.getWidth() - 1 - x, shown.getHeight() - 1 - y));
        }
    }

    @Test
    public void checkHandsACopyToTheEditorAndCloses() {
        Bitmap bitmap = redCorner();
        ImagePreprocessActivity.sharedBitmap = bitmap;
        ImagePreprocessActivity activity = Robolectric.buildActivity(ImagePreprocessActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.action_check);

        // The editor gets an equal but distinct bitmap, and sharedBitmap is cleared, so the two
        // screens never hold the same object.
        assertNotSame(bitmap, ImageEditingActivity.photo);
        assertTrue(bitmap.sameAs(ImageEditingActivity.photo));
        assertNull(ImagePreprocessActivity.sharedBitmap);
        assertEquals(ImageEditingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missingHandOverShowsErrorAndCloses() {
        ImagePreprocessActivity.sharedBitmap = null;
        ImagePreprocessActivity activity = Robolectric.buildActivity(ImagePreprocessActivity.class).setup().get();
        // Without a bitmap, the screen shows the error toast and finishes as soon as it is
        // created.
        assertEquals(activity.getString(R.string.error_message), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
