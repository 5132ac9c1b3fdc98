/*
 * Checks the cartoon building blocks on small synthetic bitmaps whose results can be predicted:
 * Sobel edges on a sharp step, Floyd-Steinberg dithering of flat grays, the colour mappings
 * squareColors and posterize, and flip in a direction it does not know. Every level is read from
 * the red channel, which equals the gray level on these inputs.
 */
package com.garvelix.cartoonphoto.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CartoonStepsTest {

    /**
     * Gives a solid gray with R, G and B all equal to level, so reading one channel is enough.
     */
    private static Bitmap gray(int w, int h, int level) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(level, level, level));
        return bitmap;
    }

    @Test
    public void sobelEdgesBlackenEdgesAndKeepFlatAreas() {
        // White on the left three columns, dark gray 40 on the right three.
        Bitmap step = gray(6, 5, 255);
        // Columns 3 to 5 become 40, so the step lies between columns 2 and 3.
        for (int y = 0; y < 5; y++) {
            for (int x = 3; x < 6; x++) {
                step.setPixel(x, y, Color.rgb(40, 40, 40));
            }
        }
        Bitmap edges = ImageFilters.sobelEdges(step);
        // Column 1 has white on both sides and stays white, column 2 borders the step and turns
        // black, and column 4 has only 40s beside it and keeps 40.
        assertEquals(255, Color.red(edges.getPixel(1, 2)));
        assertEquals(0, Color.red(edges.getPixel(2, 2)));
        assertEquals(40, Color.red(edges.getPixel(4, 2)));

        // A flat 150 turns white under the normal threshold and stays under the strong one.
        assertEquals(255, Color.red(ImageFilters.sobelEdges(gray(3, 3, 150)).getPixel(1, 1)));
        assertEquals(150, Color.red(ImageFilters.strongSobelEdges(gray(3, 3, 150)).getPixel(1, 1)));
    }

    @Test
    public void ditherLeavesOnlyBlackAndWhiteInside() {
        // Three grays, dark to light, each dithered from a 12 by 12 solid.
        for (int gray : new int[] {64, 100, 192}) {
            Bitmap dithered = ImageFilters.floydSteinbergDither(gray(12, 12, gray));
            int sum = 0;
            // Only the inner 8 by 8 is checked, two pixels in from each border, which is the 64
            // pixels the sum is divided by below.
            for (int y = 2; y < 10; y++) {
                for (int x = 2; x < 10; x++) {
                    int level = Color.red(dithered.getPixel(x, y));
                    assertTrue(level == 0 || level == 255);
                    sum += level;
                }
            }
            // The dots average out close to the gray: 192 is about three quarters white.
            assertTrue("gray " + gray, Math.abs(sum / 64 - gray) <= 24);
        }
    }

    @Test
    public void squareColorsAndPosterizeMapLevels() {
        Bitmap colors = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        colors.setPixel(0, 0, Color.rgb(128, 200, 255));
        colors.setPixel(1, 0, Color.rgb(100, 127, 0));
        Bitmap squared = BitmapFilters.squareColors(colors);
        // The expected values fit c * c / 255 with truncation: 128 gives 64, 200 gives 156, and
        // 255 stays 255.
        assertEquals(Color.rgb(64, 156, 255), squared.getPixel(0, 0));
        Bitmap posterized = BitmapFilters.posterize(colors);
        // Posterize gives a gray: the first pixel becomes 192 on every channel and the second
        // becomes 64, whatever their separate channels were.
        assertEquals(Color.rgb(192, 192, 192), posterized.getPixel(0, 0));
        assertEquals(Color.rgb(64, 64, 64), posterized.getPixel(1, 0));
    }

    @Test
    public void flipInAnUnknownDirectionKeepsTheBitmap() {
        Bitmap bitmap = gray(2, 2, 10);
        // An unknown direction such as 0 returns the same object, not a copy.
        assertSame(bitmap, ImageFilters.flip(bitmap, 0));
    }
}
