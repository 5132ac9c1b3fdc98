/*
 * Helpers for the tests: a synthetic gradient photo, a JPEG writer, the bitmap an ImageView shows,
 * and a reset of FileProvider's static root cache.
 */
package com.garvelix.cartoonphoto;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.FileProvider;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

/** Images the tests make, and what a view shows. */
public class TestImages {
    /** A w x h bitmap whose colour runs from red at the left to blue at the right, green by row. */
    public static Bitmap gradient(int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // At x = 0 red is 255 and blue is 0. Because of integer division, the last column
                // of a 400 px wide image, x = 399, gives red 1 and blue 254.
                bitmap.setPixel(x, y, Color.rgb(255 - 255 * x / w, 255 * y / h, 255 * x / w));
            }
        }
        return bitmap;
    }

    public static File writeJpeg(File file, Bitmap bitmap) throws IOException {
        // Missing folders are created, so callers can write into storage paths that do not exist
        // yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    public static Bitmap shown(ImageView view) {
        // This assumes the view holds a BitmapDrawable; any other drawable throws
        // ClassCastException.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /**
     * FileProvider keeps its roots in a static cache, but each test has its own storage folders:
     * a test that shares or captures starts with the cache empty, as a new process would.
     */
    public static void forgetFileProviderRoots() throws ReflectiveOperationException {
        java.lang.reflect.Field cache = FileProvider.class.getDeclaredField("sCache");
        // The field is static, hence get(null), and setAccessible allows it to be read whatever
        // its access.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }
}
