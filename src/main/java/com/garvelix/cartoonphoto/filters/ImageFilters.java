/*
 * Per-pixel photo effects that read a Bitmap into int arrays, rewrite the values and build a new
 * ARGB_8888 bitmap, plus matrix-based rotate and flip. All the grayscale filters except
 * pencilSketch take the red channel as the gray level, so a colored input is judged by its red
 * alone; pencilSketch averages R, G and B itself. toHsvArray and applyHsvArray work as a pair: the
 * first captures hue and saturation per pixel, and the second recombines them with the brightness
 * of a bitmap of the same size. cartoonize smooths the image with the shared 5x5 kernel through
 * convolve before marking edges.
 */
package com.garvelix.cartoonphoto.filters;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;

import com.garvelix.cartoonphoto.color.HsvColor;

public class ImageFilters {
    /**
     * Integer weights summing to 159, highest at the center and falling off symmetrically;
     * convolve divides by that sum, so a flat area keeps its level exactly.
     */
    public static final int kernel[][] = { {2, 4, 5, 4, 2}, {4, 9, 12, 9, 4},
                                           {5, 12, 15, 12, 5},
                                           {4, 9, 12, 9, 4}, {2, 4, 5, 4, 2}
                                          };

    /**
     * createBitmap sizes the result to the rotated bounds, so 90 degrees swaps width and height,
     * and angles that are not multiples of 90 enlarge the canvas.
     */
    public static Bitmap rotate(Bitmap bitmap, float angle){
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,true);
    }


    // direction 2 flips vertically, 1 flips horizontally
    public static Bitmap flip(Bitmap bitmap, int direction){
        // A negative scale mirrors about the origin, and createBitmap shifts the mirrored bounds
        // back into view. Any direction other than 1 or 2 returns the input object itself, not a
        // copy.
        Matrix matrix = new Matrix();
        if(direction == 2){
            matrix.preScale(1.0f, -1.0f);
        }
        else if(direction == 1){
            matrix.preScale(-1.0f, 1.0f);
        }
        else {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,true);
    }


    /**
     * hsvPixels must hold at least width*height entries in row-major order. Each output pixel
     * takes its hue and saturation from the array and its value from the red channel of sourceImg,
     * e.g. red 128 gives value 0.502. Alpha is dropped, because HSVToColor returns an opaque
     * color.
     */
    public static Bitmap applyHsvArray(HsvColor[] hsvPixels, Bitmap sourceImg){
        int h = sourceImg.getHeight();
        int w = sourceImg.getWidth();
        int[] pix = new int[w * h];
        sourceImg.getPixels(pix, 0, w, 0, 0, w, h);

        float[] hsv = new float[3];
        for(int i=0;i<w*h;i++){
            hsv[0] = hsvPixels[i].hue;
            hsv[1] = hsvPixels[i].saturation;
            hsv[2] = Color.red(pix[i])/255.0f;
            pix[i] = Color.HSVToColor(hsv);
        }
        return Bitmap.createBitmap(pix, w, h, Bitmap.Config.ARGB_8888);
    }


    /**
     * Returns one new HsvColor per pixel in row-major order, with hue in degrees and saturation
     * and value in 0..1, as colorToHSV produces them; alpha is discarded.
     */
    public static HsvColor[] toHsvArray(Bitmap sourceImg){
        int h = sourceImg.getHeight();
        int w = sourceImg.getWidth();
        int[] pix = new int[w * h];
        HsvColor[] hsvPixels = new HsvColor[w * h];
        sourceImg.getPixels(pix, 0, w, 0, 0, w, h);

        float[] hsv = new float[3];
        for(int i=0;i<w*h;i++){
            Color.colorToHSV(pix[i],hsv);
            hsvPixels[i] = new HsvColor(hsv[0],hsv[1],hsv[2]);
        }
        return hsvPixels;
    }


    /**
     * Computes a weighted average of each pixel's neighbourhood, truncated to an int. The weight
     * sum always loops over 5x5, so kernel must be 5x5 with kernelRadius 2. Pixels closer than
     * kernelRadius to an edge are never written and stay 0, so with radius 2 only rows and columns
     * 2 to n-3 hold values.
     */
    private static int[][] convolve(int[][] img,int kernel[][],int w,int h,int kernelRadius){
        // Sum up kernel weights
        int weight = 0;
        for(int x=0;x<5;x++){
            for(int y=0;y<5;y++){
                weight += kernel[x][y];
            }
        }

        int[][] newImg = new int[h][w];
        for(int y=kernelRadius;y<h-kernelRadius;y++){
            for(int x=kernelRadius;x<w-kernelRadius;x++){
                double sum = 0;
                for(int i=y-kernelRadius;i<=y+kernelRadius;i++){
                    for(int j=x-kernelRadius;j<=x+kernelRadius;j++){
                        sum += img[i][j]*kernel[i-(y-kernelRadius)][
                                j-(x-kernelRadius)];
                    }
                }
                int weightedVal = (int)(1.0*sum/weight);
                newImg[y][x] = weightedVal;
            }
        }
        return newImg;
    }


    /**
     * Pencil effect made by a color-dodge blend of the gray image with its blurred inverse.
     */
    public static Bitmap pencilSketch(Bitmap img){
        int w = img.getWidth();
        int h = img.getHeight();
        int[] pixels = new int[w*h];
        int[] bwInvert = new int[w*h];

        img.getPixels(pixels,0,w,0,0,w,h);

        for (int i=0;i<w*h;i++) {
            int avg = Color.red(pixels[i])+Color.green(pixels[i])+Color.blue(pixels[i]);
            // Integer mean of the three channels, so (10,20,31) gives 20; the inverse is 255 minus
            // that.
            avg /= 3;
            pixels[i] = avg;
            bwInvert[i] = 255 - pixels[i];
        }
        BitmapFilters.recursiveGaussianBlur(bwInvert,50.0,50.0,w,h);

        for (int i=0;i<w*h;i++) {
            // Dodge step: gray*256/(256-inverse), e.g. gray 100 with a blurred inverse of 155
            // gives 25600/101 = 253, near white. While bwInvert stays within 0..255 the divisor is
            // at least 1, and larger results clamp to 255.
            int newVal = (pixels[i]<<8)/(256-bwInvert[i]);
            if (newVal > 255) {newVal = 255;}
            pixels[i] = Color.rgb(newVal,newVal,newVal);
        }
        return Bitmap.createBitmap(pixels,w,h,Bitmap.Config.ARGB_8888);
    }


    public static Bitmap sobelEdges(Bitmap img){
        // Standard Sobel weights. In a flat gray-100 area both gradients are 0, so the tone 255
        // exceeds 100 by 155 > 128 and the source 100 is kept; a flat 150 gives 105, not above
        // 128, so the pixel turns white.
        return weightedEdges(img, new int[] {1, 2, 1, 1, 2, 1}, 128);
    }


    public static Bitmap strongSobelEdges(Bitmap img){
        // Weights are doubled, so gradients are twice those of sobelEdges. The tighter threshold
        // of 64 keeps more source gray, e.g. a flat 150 gives 105 > 64, so 150 is used.
        return weightedEdges(img, new int[] {2, 4, 2, 2, 4, 2}, 64);
    }


    /**
     * Edges with a 3x3 kernel whose rows are given: weights[0..2] across the rows below and above
     * each pixel, weights[3..5] down the columns right and left of it. Strong gradients turn dark;
     * where the inverted gradient is more than threshold above the source gray, that gray is kept.
     */
    public static Bitmap weightedEdges(Bitmap img, int[] weights, int threshold){
        int h = img.getHeight();
        int w = img.getWidth();
        int[][] src = new int[h][w];
        int[] dstPixels = new int[w*h];

        img.getPixels(dstPixels,0,w,0,0,w,h);

        for (int y=0;y<h;y++) {
            for (int x=0;x<w;x++) {
                src[y][x] = Color.red(dstPixels[y*w+x]);
            }
        }

        // The one-pixel frame keeps the original source colors. The largest Sobel gradient, 1020,
        // squared twice still fits in an int.
        for (int y=1;y<h-1;y++) {
            for (int x=1;x<w-1;x++) {
                int gx = Math.abs((weights[0]*src[y+1][x-1]+weights[1]*src[y+1][x]+weights[2]*src[y+1][x+1])-
                        (weights[0]*src[y-1][x-1]+weights[1]*src[y-1][x]+weights[2]*src[y-1][x+1]));

                int gy = Math.abs((weights[3]*src[y-1][x+1]+weights[4]*src[y][x+1]+weights[5]*src[y+1][x+1])-
                        (weights[3]*src[y-1][x-1]+weights[4]*src[y][x-1]+weights[5]*src[y+1][x-1]));

                // The magnitude is truncated, clamped to 255 and inverted, so a gradient of 300
                // becomes 0 (black) and one of 40 becomes 215.
                int avg = (int)Math.sqrt(gx*gx+gy*gy);
                if (avg > 255) {avg = 255;}
                avg = 255 - avg;

                // An edge tone darker than the source is always kept, e.g. 60 over a source of 120
                // gives -60, which never exceeds a positive threshold.
                if ((avg - src[y][x]) > threshold) {avg = src[y][x];}

                dstPixels[y*w+x] = Color.rgb(avg,avg,avg);
            }
        }
        return Bitmap.createBitmap(dstPixels,w,h,Bitmap.Config.ARGB_8888);
    }


    /**
     * Thresholds the red channel to black or white at 128 and spreads each pixel's rounding error
     * over seven neighbours: 1/4 to x+1 and 3/16 to x+2, then 1/16, 1/8, 3/16, 1/8, 1/16 across
     * x-2..x+2 on the next row, which adds up to the whole error.
     */
    public static Bitmap floydSteinbergDither(Bitmap img){
        int h = img.getHeight();
        int w = img.getWidth();
        int[][] dstPixels = BitmapFilters.toPixelMatrix(img);
        int[][] error = new int[h][w];

        for(int y=0;y<h;y++){
            for (int x=0;x<w;x++) {
                int avg = Color.red(dstPixels[y][x]);
                // From here until quantization, the matrix holds plain gray levels 0..255 rather
                // than colors.
                dstPixels[y][x] = avg;
                error[y][x] = 0;
            }
        }

        // Staying two pixels in from the edges keeps x-2 through x+2 and y+1 inside the arrays.
        for (int y=2;y<h-2;y++) {
            for (int x=2;x<w-2;x++) {
                // Compute 1 bit quantization value and residue
                int newPixel = (dstPixels[y][x]+error[y][x]) < 128 ? 0 : 255;
                // The error can be negative: gray 100 with no carried error quantizes to 0 with
                // error 100, while 200 gives 255 with error -55.
                int quantError = (dstPixels[y][x]+error[y][x]-newPixel);

                // Distribute error
                error[y][x+1] += (quantError/4);
                // Each share is divided before multiplying and is truncated toward zero, so an
                // error of 100 hands out 25+18+6+12+18+12+6 = 97, losing 3.
                error[y][x+2] += (3*(quantError/16));
                error[y+1][x-2] += (quantError/16);
                error[y+1][x-1] += (quantError/8);
                error[y+1][x] += (3*(quantError/16));
                error[y+1][x+1] += (quantError/8);
                error[y+1][x+2] += (quantError/16);

                // Set quantized value as final pixel
                dstPixels[y][x] = Color.rgb(newPixel,newPixel,newPixel);
            }
        }
        return Bitmap.createBitmap(BitmapFilters.flatten(dstPixels,h,w),w,h,Bitmap.Config.ARGB_8888);
    }


    public static Bitmap cartoonize(Bitmap img){
        int h = img.getHeight();
        int w = img.getWidth();
        int[] pixels = new int[w*h];
        int[][] pix = new int[h][w];

        img.getPixels(pixels,0,w,0,0,w,h);

        for (int y=0;y<h;y++) {
            for (int x=0;x<w;x++) {
                int avg = Color.red(pixels[y*w+x]);
                pix[y][x] = avg;
            }
        }
        // kernel[0].length/2 = 5/2 = 2, the radius convolve needs for the 5x5 kernel.
        int kernelRadius = kernel[0].length/2;

        pix = convolve(pix,kernel,w,h,kernelRadius);
        // Two passes smooth more than one; convolve writes each pass into a fresh array, so it
        // reads only the previous pass's output.
        pix = convolve(pix,kernel,w,h,kernelRadius);

        int[] newPixels = new int[w*h];
        for (int y=1;y<h-1;y++) {
            for (int x=1;x<w-1;x++) {
                // Check for edge pixels using vertical and horizontal differences
                int gy = (Math.abs(pix[y-1][x]-pix[y+1][x]) +
                          Math.abs(pix[y][x-1]-pix[y][x+1]));

                // Make edge pixels black
                if (gy > 25) {
                    newPixels[y*w+x] = Color.rgb(0,0,0);
                }

                else {
                    // Check for edge pixels using diagonal differences
                    int gx = (Math.abs(pix[y-1][x-1]-pix[y+1][x+1]) +
                              Math.abs(pix[y-1][x+1]-pix[y+1][x-1]));

                    // Make edge pixels black
                    if (gx > 25) {
                        newPixels[y*w+x] = Color.rgb(0,0,0);
                    }
                    else {
                        // Non-edge pixels keep the twice-blurred gray, which gives flat regions
                        // their smoothed look.
                        newPixels[y*w+x] = Color.rgb(pix[y][x],pix[y][x],pix[y][x]);
                    }
                }
            }
        }
        return Bitmap.createBitmap(newPixels,w,h,Bitmap.Config.ARGB_8888);
    }
}
