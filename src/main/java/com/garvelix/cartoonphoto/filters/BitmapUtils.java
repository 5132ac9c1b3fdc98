/*
 * Static helpers that decode images at a reduced sample size, rotate and resize bitmaps, and write
 * them out as JPEG files. Each decode method reads the image twice: first the bounds only, to pick
 * an inSampleSize, then the pixels at that size. decodeFileRotated also applies the angle that
 * getExifRotation reads. shareBitmap and saveBitmap write to the same folder under external
 * storage with a timestamped name. shareBitmap then opens a share chooser, while saveBitmap can
 * ask the media scanner to index the file. The scaling helpers keep the aspect ratio using integer
 * arithmetic.
 */
package com.garvelix.cartoonphoto.filters;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.garvelix.cartoonphoto.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BitmapUtils {

    /**
     * Maps the EXIF orientation tag to the degrees passed to Matrix.postRotate; a read failure, a
     * missing tag and the flipped or transposed orientations all yield 0.
     */
    public static int getExifRotation(String filepath){
        int orientation = ExifInterface.ORIENTATION_NORMAL;
        try {
            ExifInterface exif = new ExifInterface(filepath);
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        }
        catch (IOException e) {
            e.printStackTrace();
            return 0;
        }

        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }


    /**
     * Decodes the image behind the intent's content URI, opening the stream twice because the
     * bounds pass consumes it. Any exception, including an unreadable URI or a reqWidth of zero
     * reaching the division, makes the method return null.
     */
    public static Bitmap decodeSampledFromUri(Context context,Intent data,
                                              int reqWidth,int reqHeight){
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            InputStream input = context.getContentResolver().openInputStream(data.getData());
            BitmapFactory.decodeStream(input,null,options);
            input.close();

            int inSampleSize = 1;
            // Landscape or square images wider than reqWidth use the truncated width ratio, e.g.
            // 4000 wide with reqWidth 1000 gives 4, and 3500 wide gives 3.
            if (options.outWidth >= options.outHeight && options.outWidth > reqWidth) {
                inSampleSize = options.outWidth / reqWidth;
            }
            // Portrait images taller than reqHeight use 2 raised to the rounded log2 of the ratio:
            // 3000 tall with reqHeight 1000 gives log2(3)=1.58, which rounds to 2, so 4, and the
            // decoded height falls below reqHeight.
            if (options.outHeight > options.outWidth && options.outHeight > reqHeight) {
                // Power-of-two sample size closest to the height ratio
                inSampleSize = (int) Math.pow(2, (int)Math.round(Math.log(reqHeight / (double)options.outHeight) / Math.log(0.5)));
            }

            // A fresh Options object has inJustDecodeBounds off, so this pass returns real pixels
            // instead of only the bounds.
            options = new BitmapFactory.Options();
            options.inSampleSize = inSampleSize;

            input = context.getContentResolver().openInputStream(data.getData());
            Bitmap bitmap = BitmapFactory.decodeStream(input,null,options);
            input.close();

            return bitmap;
        }
        catch (Exception e) {
            return null;
        }
    }


    /**
     * Decodes a resource, comparing the larger requested side with the larger image side; e.g. a
     * 2000x1500 image with 500x400 requested gives log2(2000/500)=2, so inSampleSize 4.
     */
    public static Bitmap decodeSampledFromResource(Resources resources, int resId,
                                         int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, resId, options);

        // Calculate inSampleSize
        int maxDim = Math.max(reqWidth,reqHeight);
        int maxImgDim = Math.max(options.outWidth,options.outHeight);

        int inSampleSize = 1;
        // Exceeding either requested side starts the computation, but a small overshoot rounds
        // back to 1, e.g. 600 against 500 gives log2(1.2)=0.26, so 1.
        if (options.outHeight > reqHeight || options.outWidth > reqWidth) {
            // Power-of-two sample size closest to the ratio of the largest dimensions
            inSampleSize = (int) Math.pow(2, (int)Math.round(Math.log(maxDim / (double)maxImgDim) / Math.log(0.5)));

        }

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // The same Options object can be reused because inJustDecodeBounds was switched off just
        // above.
        options.inSampleSize = inSampleSize;
        return BitmapFactory.decodeResource(resources, resId, options);
    }



    /**
     * Height follows the aspect ratio with integer division, e.g. 800x600 scaled to width 400
     * gives 400x300.
     */
    public static Bitmap scaleToWidth(Bitmap input, int width){
        return Bitmap.createScaledBitmap(input, width, input.getHeight()*width/input.getWidth(), true);
    }


    /**
     * Limits the shorter side to 85% of the smaller display side, capped at 960 pixels; e.g. a
     * 1080x1920 display gives 918, so a 2000x1000 bitmap becomes 1836x918. Smaller bitmaps and
     * null are returned as given.
     */
    public static Bitmap scaleDownToFit(Bitmap bitmap,int displayWidth,int displayHeight){
        int maxSize = (int)Math.min(Math.min(displayWidth,displayHeight) * 0.85, 960);
        if (bitmap != null) {
            if (bitmap.getWidth() > bitmap.getHeight()) {
                if (bitmap.getHeight() > maxSize) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * maxSize / bitmap.getHeight(), maxSize, true);
                }
            }
            else {
                if (bitmap.getWidth() > maxSize) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, maxSize, bitmap.getHeight() * maxSize / bitmap.getWidth(), true);
                }
            }
        }
        return bitmap;
    }


    /**
     * Uses the same sampling rules as decodeSampledFromUri, applied to a file path, then rotates
     * by the EXIF angle; returns null when the file cannot be decoded.
     */
    public static Bitmap decodeFileRotated(String pathName, int reqWidth, int reqHeight){
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(pathName,options);

        int inSampleSize = 1;
        if (options.outWidth >= options.outHeight && options.outWidth > reqWidth) {
            inSampleSize = options.outWidth / reqWidth;
        }
        if (options.outHeight > options.outWidth && options.outHeight > reqHeight) {
            // Power-of-two sample size closest to the height ratio
            inSampleSize = (int) Math.pow(2, (int)Math.round(Math.log(reqHeight / (double)options.outHeight) / Math.log(0.5)));
        }

        // Decode bitmap with inSampleSize set
        options = new BitmapFactory.Options();
        options.inSampleSize = inSampleSize;

        Bitmap bitmap = BitmapFactory.decodeFile(pathName,options);

        // A failed EXIF read gives 0, so no rotation is applied below.
        int rotation = BitmapUtils.getExifRotation(pathName);

        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);

        if (bitmap == null) {return null;}
        // createBitmap sizes the output to the rotated bounds, so 90 and 270 swap the width and
        // height.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }


    /**
     * Writes the bitmap as a quality-100 JPEG and opens a share chooser for it. Returns the
     * written file, or null when writing fails, in which case no chooser is shown.
     */
    public static File shareBitmap(Context context, Bitmap bitmap){
        String baseDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        File parentFile = new File(baseDir, context.getString(R.string.folder_name));
        // The result of mkdir is ignored: an existing folder is reused, and a failure to create
        // one surfaces later as FileNotFoundException.
        parentFile.mkdir();

        // The millisecond timestamp keeps names distinct only between calls at least one
        // millisecond apart.
        String fileName = "cartoon_photo_" + System.currentTimeMillis() + ".jpg";
        File file = new File(parentFile, fileName);

        OutputStream fOut = null;
        try {
            fOut = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();
        }
        catch (FileNotFoundException e) {
            // Only the FileOutputStream constructor throws this, before fOut is set, so there is
            // no stream to close.
            e.printStackTrace();
            return null;
        }
        catch (IOException e) {
            e.printStackTrace();
            // Only flush or close get here, so the stream is open; a second close is harmless.
            try { fOut.close(); } catch (IOException ignored) { }
            return null;
        }

        Uri bmpUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            bmpUri = FileProvider.getUriForFile(context, "com.garvelix.cartoonphoto.FileProvider", file);
        }
        else {
            bmpUri = Uri.fromFile(file);
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
        context.startActivity(Intent.createChooser(shareIntent, "Share Image"));

        return file;
    }


    /**
     * Writes the bitmap using the same folder and naming scheme as shareBitmap and returns the
     * file, or null when writing fails.
     */
    public static File saveBitmap(Context context, Bitmap bitmap,boolean addToGallery){
        String baseDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        File parentFile = new File(baseDir, context.getString(R.string.folder_name));
        parentFile.mkdir();

        String fileName = "cartoon_photo_" + System.currentTimeMillis() + ".jpg";
        File file = new File(parentFile, fileName);
        // If a file with this timestamped name already exists, it is returned without writing, so
        // the caller gets the earlier image rather than this bitmap.
        if (file.exists()) {return file;}

        OutputStream fOut = null;
        try {
            fOut = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();

            // The scan runs asynchronously with no callback, so the file may not be indexed yet
            // when this method returns.
            if (addToGallery) {
                MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()},
                                                new String[]{"image/jpeg"}, null);
            }
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        catch (IOException e) {
            e.printStackTrace();
            // Only flush or close get here, so the stream is open; a second close is harmless.
            try { fOut.close(); } catch (IOException ignored) { }
            return null;
        }

        return file;
    }


    /**
     * Crops the centered square on the shorter side, then scales it to displayWidth by
     * displayWidth; e.g. 1000x600 crops columns 200 to 799 into a 600x600 square, and with
     * 1001x600 the odd leftover column on the right is dropped.
     */
    public static Bitmap cropToSquare(Bitmap bitmap,int displayWidth){
        // Get the dimensions of the bitmap
        int imageWidth = bitmap.getWidth();
        int imageHeight = bitmap.getHeight();

        // Crop the centered square
        int newDim,x,y;
        if (imageWidth > imageHeight) {

            newDim = imageHeight;
            x = (imageWidth-newDim)/2;
            y = 0;
            bitmap = Bitmap.createBitmap(bitmap,x,y,newDim,newDim);
        }
        else {
            newDim = imageWidth;
            x = 0;
            y = (imageHeight-newDim)/2;
            bitmap = Bitmap.createBitmap(bitmap,x,y,newDim,newDim);
        }
        return BitmapUtils.scaleToWidth(bitmap, displayWidth);
    }
}
