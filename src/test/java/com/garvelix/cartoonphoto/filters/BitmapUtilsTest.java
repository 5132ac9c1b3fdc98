/*
 * Runs BitmapUtils under Robolectric on real JPEG files written to the app's cache directory and
 * on in-memory gradients, and checks the width and height of every result. The decoding tests
 * cover the sample size chosen from the requested bounds, a missing file, and a file tagged with
 * an EXIF turn. The scaling tests cover fitting a display, scaling to a width, and cropping to a
 * square, including which part of the image a crop keeps.
 */
package com.garvelix.cartoonphoto.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.media.ExifInterface;

import com.garvelix.cartoonphoto.R;
import com.garvelix.cartoonphoto.TestImages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BitmapUtilsTest {

    /**
     * Writes a w by h gradient as a JPEG into the application's cache directory and returns its
     * path, so the decode calls read a real file; each case passes its own name so no two cases
     * share a file.
     */
    private static String jpeg(String name, int w, int h) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        return TestImages.writeJpeg(file, TestImages.gradient(w, h)).getPath();
    }

    /**
     * Expected width and height come first and the bitmap last, in the same order as assertEquals.
     */
    private static void assertSize(int w, int h, Bitmap bitmap) {
        assertEquals(w, bitmap.getWidth());
        assertEquals(h, bitmap.getHeight());
    }

    @Test
    public void sampleSizes() throws Exception {
        // Landscape: the width ratio, 400 / 100 = 4.
        assertSize(100, 75, BitmapUtils.decodeFileRotated(jpeg("wide.jpg", 400, 300), 100, 100));
        // Portrait: the power of two nearest the height ratio, 3 giving 4.
        assertSize(75, 225, BitmapUtils.decodeFileRotated(jpeg("tall.jpg", 300, 900), 1000, 300));
        // Within the request nothing is sampled.
        assertSize(40, 30, BitmapUtils.decodeFileRotated(jpeg("small.jpg", 40, 30), 100, 100));
        // A 48 px mask asked for at 20 px: 2.4 rounds to a sample of 2.
        assertSize(24, 24, BitmapUtils.decodeSampledFromResource(RuntimeEnvironment.getApplication().getResources(),
                R.drawable.mask_1, 20, 20));
        // A path to no file gives null, not an exception.
        assertNull(BitmapUtils.decodeFileRotated("/no/such/file.jpg", 100, 100));
    }

    @Test
    public void decodeTurnsByTheExifOrientation() throws Exception {
        // The file is 40 by 20 (landscape); once it is tagged ROTATE_90, the decode must come back
        // 20 by 40.
        String path = jpeg("turned.jpg", 40, 20);
        ExifInterface exif = new ExifInterface(path);
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        // The tag is saved to the file before any read, because getExifRotation and the decode
        // both take the path, not this ExifInterface.
        exif.saveAttributes();
        assertEquals(90, BitmapUtils.getExifRotation(path));
        assertSize(20, 40, BitmapUtils.decodeFileRotated(path, 100, 100));
    }

    @Test
    public void scaledSizes() {
        // A 320 x 470 display caps the shorter side at 272.
        assertSize(544, 272, BitmapUtils.scaleDownToFit(TestImages.gradient(1000, 500), 320, 470));
        assertSize(272, 544, BitmapUtils.scaleDownToFit(TestImages.gradient(500, 1000), 320, 470));
        Bitmap small = TestImages.gradient(200, 100);
        // An image that is already inside the bounds comes back as the same object, not a copy.
        assertSame(small, BitmapUtils.scaleDownToFit(small, 320, 470));
        assertNull(BitmapUtils.scaleDownToFit(null, 320, 470));

        // 1200 by 900 scaled to width 400 keeps its 4:3 ratio, so the height is 300.
        assertSize(400, 300, BitmapUtils.scaleToWidth(TestImages.gradient(1200, 900), 400));
        Bitmap wide = TestImages.gradient(60, 20);
        Bitmap square = BitmapUtils.cropToSquare(wide, 20);
        assertSize(20, 20, square);
        // Cropping 60 by 20 to 20 keeps the middle: the crop starts at (60 - 20) / 2 = 20, so
        // source column 20 becomes column 0.
        assertEquals(wide.getPixel(20, 10), square.getPixel(0, 10));
        // A portrait source comes out at the requested side, 10, even though its shorter side is
        // 20.
        assertSize(10, 10, BitmapUtils.cropToSquare(TestImages.gradient(20, 60), 10));
    }
}
