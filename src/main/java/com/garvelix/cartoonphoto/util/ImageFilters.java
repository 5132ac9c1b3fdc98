/*
 * Three per-pixel effects share one loop in applyEffect, chosen by a private int code. Each public
 * method only passes its own code, and the code is switched on inside the loop for every pixel.
 */
package com.garvelix.cartoonphoto.util;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * The editor's own effects. Each returns a new ARGB_8888 bitmap of the input's size, keeps alpha
 * and only reads the input.
 */
public class ImageFilters {
    private static final int BLACK_WHITE = 0;
    private static final int INVERT = 1;
    private static final int RETRO = 2;

    private static Bitmap applyEffect(Bitmap bmp, int effect) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        int[] pixels = new int[w * h];
        bmp.getPixels(pixels, 0, w, 0, 0, w, h);

        for (int i = 0; i < pixels.length; i++) {
            // Every effect reads alpha first and writes it back untouched.
            int A = Color.alpha(pixels[i]);
            int R = Color.red(pixels[i]);
            int G = Color.green(pixels[i]);
            int B = Color.blue(pixels[i]);
            // A code with no case leaves the pixel as it was.
            switch (effect) {
                // The weights sum to 1, so white stays 255 and no clamp is needed.
                case BLACK_WHITE:
                    // Luminance weights, e.g. pure red gives 76.
                    R = G = B = (int) (0.299 * R + 0.587 * G + 0.114 * B);
                    break;
                case INVERT:
                    // Subtracting from 255 keeps each channel in 0..255; for example, 30 becomes
                    // 225.
                    R = 255 - R;
                    G = 255 - G;
                    B = 255 - B;
                    break;
                case RETRO:
                    // Faded and warm: black lifts to (40, 30, 20), white drops to (244, 221, 173).
                    R = 40 + R * 4 / 5;
                    G = 30 + G * 3 / 4;
                    B = 20 + B * 3 / 5;
                    break;
            }
            pixels[i] = Color.argb(A, R, G, B);
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    public static Bitmap applyBlackWhite(Bitmap bmp) {
        return applyEffect(bmp, BLACK_WHITE);
    }

    public static Bitmap applyInvert(Bitmap bmp) {
        return applyEffect(bmp, INVERT);
    }

    public static Bitmap applyRetro(Bitmap bmp) {
        return applyEffect(bmp, RETRO);
    }
}
