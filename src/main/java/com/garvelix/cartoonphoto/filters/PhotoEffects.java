/*
 * Colour-only effects that copy the input's pixels into an int array, rewrite them one by one and
 * build a fresh bitmap from the result. Most effects are a 3x4 matrix handed to applyColorMatrix,
 * and overlay and adjustTone build such a matrix from their arguments. The rest walk the pixels
 * themselves, for HSV scaling, screen blending with a mask or a radial darkening.
 */
package com.garvelix.cartoonphoto.filters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * The photo effects of the filter screen. Each one returns a new ARGB_8888 bitmap of the input's
 * size, keeps alpha, and only reads the input.
 */
public class PhotoEffects {

    /**
     * Applies a 3x4 colour matrix: each output channel is the row's weights times (R, G, B) plus
     * the row's offset, clamped to 0..255. For example the row {1, 0, 0, 20} adds 20 to red.
     */
    private static Bitmap applyColorMatrix(Bitmap bmp, float[][] matrix) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        int[] pixels = new int[w * h];
        // Stride w with no offset packs the rows back to back, so pixel (x, y) sits at y * w + x.
        bmp.getPixels(pixels, 0, w, 0, 0, w, h);

        // One array is reused for every pixel, and all three slots are rewritten before use.
        int[] rgb = new int[3];
        for (int i = 0; i < pixels.length; i++) {
            int R = Color.red(pixels[i]);
            int G = Color.green(pixels[i]);
            int B = Color.blue(pixels[i]);
            for (int c = 0; c < 3; c++) {
                float value = matrix[c][0] * R + matrix[c][1] * G + matrix[c][2] * B + matrix[c][3];
                // The cast truncates toward zero before clamping, so 255.9 gives 255 and -0.7
                // gives 0.
                rgb[c] = clamp((int) value);
            }
            pixels[i] = Color.argb(Color.alpha(pixels[i]), rgb[0], rgb[1], rgb[2]);
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(int value) {
        return value > 255 ? 255 : (value < 0 ? 0 : value);
    }

    /**
     * Mixes every pixel with the overlay colour, amount 0 keeping the photo and 1 giving the
     * colour.
     */
    private static Bitmap overlay(Bitmap bmp, int color, float amount) {
        // For example, amount 0.3 on yellow makes red 0.7 R + 76.5, green 0.7 G + 76.5 and blue
        // 0.7 B, so black turns (76, 76, 0).
        float keep = 1 - amount;
        return applyColorMatrix(bmp, new float[][] {
                {keep, 0, 0, amount * Color.red(color)},
                {0, keep, 0, amount * Color.green(color)},
                {0, 0, keep, amount * Color.blue(color)}});
    }

    /**
     * Faded warm look of 1977 prints: lifted, pink-tinted shadows and slightly dimmed blue.
     */
    public static Bitmap apply1977(Bitmap bmp) {
        // Black becomes (40, 20, 30) and white becomes (255, 249, 246). Each row's weights sum to
        // less than 1, which flattens the contrast.
        return applyColorMatrix(bmp, new float[][] {
                {0.85f, 0.05f, 0.05f, 40},
                {0.05f, 0.80f, 0.05f, 20},
                {0.05f, 0.05f, 0.75f, 30}});
    }

    /**
     * Cross processing: stronger red and green contrast, blue pressed toward the middle so shadows
     * turn blue and highlights yellow.
     */
    public static Bitmap crossProcess(Bitmap bmp) {
        // Red 200 becomes 230 and red 250 clips at 255, while blue runs from 50 at black to 203 at
        // full blue.
        return applyColorMatrix(bmp, new float[][] {
                {1.3f, 0, 0, -30},
                {0, 1.2f, 0, -15},
                {0, 0, 0.6f, 50}});
    }

    /**
     * Multiplies each pixel's HSV saturation by saturation and its value by value, both capped
     * at 1.
     */
    public static Bitmap adjustSaturation(Bitmap bmp, float saturation, float value) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        int[] pixels = new int[w * h];
        bmp.getPixels(pixels, 0, w, 0, 0, w, h);

        float[] hsv = new float[3];
        for (int i = 0; i < pixels.length; i++) {
            // Hue is kept. colorToHSV gives saturation and value in 0..1, which is why both are
            // capped at 1.
            Color.colorToHSV(pixels[i], hsv);
            hsv[1] = Math.min(1f, hsv[1] * saturation);
            hsv[2] = Math.min(1f, hsv[2] * value);
            pixels[i] = Color.HSVToColor(Color.alpha(pixels[i]), hsv);
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * Sepia: the old brown print colours.
     */
    public static Bitmap applyOld(Bitmap bmp) {
        // The rows sum above 1, so bright pixels clip: white becomes (255, 255, 238) and gray 128
        // becomes (172, 153, 119).
        return applyColorMatrix(bmp, new float[][] {
                {0.393f, 0.769f, 0.189f, 0},
                {0.349f, 0.686f, 0.168f, 0},
                {0.272f, 0.534f, 0.131f, 0}});
    }

    /**
     * A dark, cold night look: colours dimmed and half grayed, with blue kept the strongest.
     */
    public static Bitmap nightWhisper(Bitmap bmp) {
        // Black becomes (0, 5, 25) and white becomes (140, 158, 254).
        return applyColorMatrix(bmp, new float[][] {
                {0.35f, 0.15f, 0.05f, 0},
                {0.10f, 0.40f, 0.10f, 5},
                {0.10f, 0.15f, 0.65f, 25}});
    }

    /**
     * Light leak: the mask resource is decoded at about the canvas size, scaled over the image and
     * screen-blended into it, so its bright parts light the photo up and its black parts leave it
     * as it was.
     */
    public static Bitmap applyMask(Bitmap bmp, int maskId, Context ctx, int canvasHeight, int canvasWidth) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        // The mask is decoded for the canvas size, then scaled to exactly w x h so its pixels line
        // up one to one with the photo's.
        Bitmap mask = BitmapUtils.decodeSampledFromResource(ctx.getResources(), maskId, canvasWidth, canvasHeight);
        mask = Bitmap.createScaledBitmap(mask, w, h, true);

        int[] pixels = new int[w * h];
        int[] maskPixels = new int[w * h];
        bmp.getPixels(pixels, 0, w, 0, 0, w, h);
        mask.getPixels(maskPixels, 0, w, 0, 0, w, h);

        for (int i = 0; i < pixels.length; i++) {
            // The mask's own transparency weakens its light.
            int alpha = Color.alpha(maskPixels[i]);
            // For example, a mask red of 200 at alpha 128 lights with 100, and photo red 100
            // screened with 100 gives 161.
            int R = screen(Color.red(pixels[i]), Color.red(maskPixels[i]) * alpha / 255);
            int G = screen(Color.green(pixels[i]), Color.green(maskPixels[i]) * alpha / 255);
            int B = screen(Color.blue(pixels[i]), Color.blue(maskPixels[i]) * alpha / 255);
            pixels[i] = Color.argb(Color.alpha(pixels[i]), R, G, B);
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    // Screen blend: 255 - (255 - a) * (255 - b) / 255, never darker than either input.
    private static int screen(int a, int b) {
        // A b of 0 returns a unchanged, and a b of 255 returns 255.
        return 255 - (255 - a) * (255 - b) / 255;
    }

    /**
     * Aged colours (half sepia) darkened toward the edges. The darkening grows with the square of
     * the distance from the centre and reaches strength / 255 in the corners, so 255 turns them
     * black and 0 leaves them.
     */
    public static Bitmap applyVintage(Context ctx, Bitmap bmp, int strength) {
        // The aged matrix keeps white near white, at (255, 255, 242), before the darkening.
        Bitmap aged = applyColorMatrix(bmp, new float[][] {
                {0.70f, 0.35f, 0.10f, 0},
                {0.20f, 0.75f, 0.10f, 0},
                {0.15f, 0.25f, 0.55f, 0}});
        int w = aged.getWidth();
        int h = aged.getHeight();
        int[] pixels = new int[w * h];
        aged.getPixels(pixels, 0, w, 0, 0, w, h);

        // For even sizes the centre falls between pixels, e.g. 1.5 for w = 4, so all four corners
        // lie at equal distance.
        float cx = (w - 1) / 2f;
        float cy = (h - 1) / 2f;
        float maxDistance = cx * cx + cy * cy;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // The squared distance is scaled so each corner gives 1 and the centre gives 0. A
                // 1 x 1 image has maxDistance 0 and keeps its pixel.
                float distance = maxDistance == 0 ? 0 : ((x - cx) * (x - cx) + (y - cy) * (y - cy)) / maxDistance;
                // With the editor's strength of 200, a corner keeps 55/255 of each channel, so red
                // 200 drops to 43.
                float keep = 1 - distance * strength / 255f;
                int i = y * w + x;
                pixels[i] = Color.argb(Color.alpha(pixels[i]), (int) (Color.red(pixels[i]) * keep),
                        (int) (Color.green(pixels[i]) * keep), (int) (Color.blue(pixels[i]) * keep));
            }
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    public static Bitmap enhanceSaturation(Bitmap bmp) {
        // For example, saturation 0.5 rises to 0.8 and 0.7 caps at 1, while value is left as it
        // was.
        return adjustSaturation(bmp, 1.6f, 1f);
    }

    public static Bitmap colorOverlayRedGreen(Bitmap bmp) {
        return overlay(bmp, Color.rgb(255, 255, 0), 0.3f);
    }

    public static Bitmap colorOverlayBlue(Bitmap bmp) {
        return overlay(bmp, Color.rgb(0, 0, 255), 0.3f);
    }

    /**
     * Contrast around the middle gray, then brightness: c becomes ((c - 128) * contrast + 128) *
     * brightness. For example contrast 1.5 and brightness 0.8 turn 200 into 188.
     */
    public static Bitmap adjustTone(Bitmap bmp, float contrast, float brightness) {
        // Expanded, the formula is c * contrast * brightness + 128 * (1 - contrast) * brightness.
        // Contrast 1 with brightness 1 gives the identity.
        float scale = contrast * brightness;
        float offset = 128 * (1 - contrast) * brightness;
        return applyColorMatrix(bmp, new float[][] {
                {scale, 0, 0, offset},
                {0, scale, 0, offset},
                {0, 0, scale, offset}});
    }
}
