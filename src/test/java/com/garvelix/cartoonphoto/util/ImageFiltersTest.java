/*
 * Maps a three-pixel row of red, a dark colour and white through the util package's
 * black-and-white, invert and retro effects, and checks exact output pixels and that the source
 * row is left unchanged.
 */
package com.garvelix.cartoonphoto.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageFiltersTest {

    @Test
    public void effectsMapKnownPixels() {
        Bitmap bitmap = Bitmap.createBitmap(3, 1, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(0, 0, Color.RED);
        bitmap.setPixel(1, 0, Color.rgb(10, 20, 30));
        bitmap.setPixel(2, 0, Color.WHITE);

        // Pure red becomes gray 76, which fits a red weight of about 0.3 (255 * 0.299 = 76.2).
        assertEquals(Color.rgb(76, 76, 76), ImageFilters.applyBlackWhite(bitmap).getPixel(0, 0));
        // Invert gives 255 minus each channel: 10, 20, 30 become 245, 235, 225.
        assertEquals(Color.rgb(245, 235, 225), ImageFilters.applyInvert(bitmap).getPixel(1, 0));
        Bitmap retro = ImageFilters.applyRetro(bitmap);
        assertEquals(Color.rgb(48, 45, 38), retro.getPixel(1, 0));
        assertEquals(Color.rgb(244, 221, 173), retro.getPixel(2, 0));
        assertEquals(Color.RED, bitmap.getPixel(0, 0));
    }
}
