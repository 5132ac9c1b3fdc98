/*
 * Checks PhotoEffects and FilterHelper under Robolectric with solid-colour bitmaps, so a single
 * pixel shows what each effect does. The colour looks are checked only by the direction in which
 * they move the channels. Saturation and tone are checked against exact factors, vintage by how
 * much darker its corner is than its centre, and the light leak by comparing the lit and unlit
 * pixels of its mask. The last test ties FilterHelper's light-leak 6 button to the preview it
 * builds plus one tone step.
 */
package com.garvelix.cartoonphoto.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.garvelix.cartoonphoto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhotoEffectsTest {
    /**
     * The Robolectric application, which the vintage, mask and FilterHelper calls need for
     * resources.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private static Bitmap solid(int color, int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * Returns hue in degrees, then saturation and value from 0 to 1, as Color.colorToHSV fills
     * them.
     */
    private static float[] hsv(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        return hsv;
    }

    @Test
    public void colourLooksMoveAKnownPixelTheirWay() {
        int color = Color.rgb(100, 150, 200);
        // 3 by 3, so pixel (1, 1) has neighbours on every side.
        Bitmap source = solid(color, 3);

        int blue = PhotoEffects.colorOverlayBlue(source).getPixel(1, 1);
        // Blue pushes blue above the source's 200 and pulls red and green below their 100 and 150.
        assertTrue(Color.blue(blue) > 200 && Color.red(blue) < 100 && Color.green(blue) < 150);
        int redGreen = PhotoEffects.colorOverlayRedGreen(source).getPixel(1, 1);
        assertTrue(Color.red(redGreen) > 100 && Color.green(redGreen) > 150 && Color.blue(redGreen) < 200);

        int old = PhotoEffects.applyOld(source).getPixel(1, 1);
        // The old look orders the channels warm, red over green over blue, although blue is
        // highest in the source.
        assertTrue(Color.red(old) > Color.green(old) && Color.green(old) > Color.blue(old));
        int night = PhotoEffects.nightWhisper(source).getPixel(1, 1);
        // Night must be darker in total and turn the order to blue over green over red.
        assertTrue(Color.red(night) + Color.green(night) + Color.blue(night) < 100 + 150 + 200);
        assertTrue(Color.blue(night) > Color.green(night) && Color.green(night) > Color.red(night));

        // 1977 lifts black to a pink; cross processing turns shadows blue and highlights yellow.
        int faded = PhotoEffects.apply1977(solid(Color.BLACK, 1)).getPixel(0, 0);
        assertTrue(Color.red(faded) > Color.blue(faded) && Color.blue(faded) > Color.green(faded) && Color.green(faded) > 0);
        int shadow = PhotoEffects.crossProcess(solid(Color.rgb(30, 30, 30), 1)).getPixel(0, 0);
        assertTrue(Color.blue(shadow) > Color.red(shadow) && Color.blue(shadow) > Color.green(shadow));
        int light = PhotoEffects.crossProcess(solid(Color.rgb(220, 220, 220), 1)).getPixel(0, 0);
        assertTrue(Color.blue(light) < Color.red(light) && Color.blue(light) < Color.green(light));

        // The effects return new bitmaps; the source pixel is still the original colour.
        assertEquals(color, source.getPixel(1, 1));
    }

    @Test
    public void saturationAndToneFollowTheirFactors() {
        int color = Color.rgb(150, 100, 50);
        Bitmap source = solid(color, 2);
        float[] before = hsv(color);

        // Source 150, 100, 50 has saturation (150 - 50) / 150 = 0.667 and value 150 / 255 = 0.588,
        // so about 0.267 and 0.765 are expected, with the hue kept within 2 degrees.
        float[] adjusted = hsv(PhotoEffects.adjustSaturation(source, 0.4F, 1.3F).getPixel(0, 0));
        assertEquals(before[1] * 0.4f, adjusted[1], 0.02f);
        assertEquals(before[2] * 1.3f, adjusted[2], 0.02f);
        assertEquals(before[0], adjusted[0], 2f);
        // Only a rise above 0.667 is checked, not the amount.
        assertTrue(hsv(PhotoEffects.enhanceSaturation(source).getPixel(0, 0))[1] > before[1]);

        // ((c - 128) * 1.5 + 128) * 0.8: 200 becomes 188 and 100 becomes 68.
        int tone = PhotoEffects.adjustTone(solid(Color.rgb(200, 100, 128), 2), 1.5f, 0.8f).getPixel(0, 0);
        // Blue sits at 128, so only the 0.8 acts on it: 102.4 truncates to 102, just as 188.8 and
        // 68.8 truncate to the values above.
        assertEquals(Color.rgb(188, 68, 102), tone);
    }

    @Test
    public void vintageDarkensTheEdgesByItsStrength() {
        Bitmap source = solid(Color.rgb(200, 200, 200), 5);
        // Strength 200 on a 5 by 5 gray of 200, so that (2, 2) is the centre and (0, 0) a corner.
        Bitmap vintage = PhotoEffects.applyVintage(context, source, 200);
        int centre = Color.red(vintage.getPixel(2, 2));
        int corner = Color.red(vintage.getPixel(0, 0));
        // The corner is the centre scaled by (255 - 200) / 255, within 1; a centre of 200, for
        // example, gives 200 * 55 / 255 = 43.
        assertEquals(centre * 55 / 255, corner, 1);
        // At strength 0 the corner equals the centre: no darkening.
        assertEquals(centre, Color.red(PhotoEffects.applyVintage(context, source, 0).getPixel(0, 0)));
    }

    @Test
    public void lightLeakBrightensUnderTheMaskAndLeak6AddsItsToneStep() {
        // 48 px, the size of mask_1 given in BitmapUtilsTest, so the result keeps that size.
        Bitmap source = solid(Color.rgb(60, 60, 60), 48);
        Bitmap leak = PhotoEffects.applyMask(source, R.drawable.mask_1, context, 470, 320);
        assertEquals(48, leak.getWidth());
        int lit = leak.getPixel(24, 24);
        // The centre, under the mask, is lifted well above the source's 60 in red and above it in
        // green.
        assertTrue(Color.red(lit) > 200 && Color.green(lit) > 60);
        // The corner, outside the lit part of the mask, keeps the source colour exactly.
        assertEquals(source.getPixel(0, 0), leak.getPixel(0, 0));

        // Preview 10 is light-leak 6 without its tone step; applying the filter must equal that
        // preview after adjustTone(1.5, 0.8), and so differ from the preview itself.
        Bitmap preview = FilterHelper.createFilterPreviews(context, source, 470, 320).get(10);
        Bitmap filtered = FilterHelper.applyFilter(context, source, R.id.button_light_leak_6, 470, 320);
        assertFalse(filtered.sameAs(preview));
        assertTrue(filtered.sameAs(PhotoEffects.adjustTone(preview, 1.5f, 0.8f)));

        // An id that names no filter, here a view id, gives null.
        assertNull(FilterHelper.applyFilter(context, source, R.id.bitmapView, 470, 320));
    }
}
