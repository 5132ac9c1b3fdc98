package com.garvelix.cartoonphoto.filters;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * The class has some common functions for image processing
 *
 */
public class BitmapFilters {
    
    /*
     * Gaussian Blur
     */
    /**
     * The function blurs an image by performing a gaussian blur upon a given
     * pixel matrix using a recursive method, thus giving it the advantage of
     * faster execution for larger radii.
     * 
     * @param pixels
     *    	The width * height matrix of pixels to be blurred in the form of a
     *      1-D array.
     * @param sigmaX
     * 		Horizontal blur (Vertical edges blurred)
     * @param sigmaY
     * 		Vertical blur (Horizontal edges blurred)
     * @param width
     * 		The width of the image described by the pixel matrix.
     * @param height
     * 		The height of the image described by the pixel matrix.
     * 
     * @return 0;
     */
    public static int recursiveGaussianBlur(int[] pixels, double sigmaX, double sigmaY, int width, int height){
    	// Coefficients of the fourth order recursive system:
    	// numerators and denominators of the forward (P) and backward (M) filters
        double[] nP = new double[5];
        double[] nM = new double[5];
        double[] dP = new double[5];
        double[] dM = new double[5];
        // Coefficients for the boundary handling
        double[] bdP = new double[5];
        double[] bdM = new double[5];
        // Work buffers are sized for the longer side so the column pass and the row pass can share
        // them.
        double[] Backward = new double[Math.max(width, height)];
        double[] Forward = new double[Math.max(width, height)];
        // Array to be manipulated then returned
        int[] dst = new int[Math.max(width, height)];
        int[] src = new int[Math.max(width, height)];
        // Boundary pixel values (only index 0 is used)
        int[] prev = new int[4];
        int[] next = new int[4];
        // Value for sigmaX
        double X = 0;
        // Values for sigmaY
        double Y = 0;
        // Counter value Q
        double Q = 0;
        // We first apply the recursive Gaussian filter to every column of
        // the pixel array in place, then to every row
        if( sigmaY > 0 ) {
        	// Sigma is raised by one before use, so any positive sigmaY gives Y above 1.
        	Y = Math.abs(sigmaY) + 1;
        	// Calculate the filter coefficients for this sigma
        	Q = Math.sqrt(-(Y*Y) / (2 * Math.log(1.0/255.0)));
        	// Q is the sigma at which the Gaussian falls to 1/255 at distance Y, from
        	// exp(-Y²/(2Q²)) = 1/255. Example: sigmaY = 2 gives Y = 3 and Q ≈ 3 / 3.33 ≈ 0.90.
        	computeGaussianCoefficients(nP, nM, dP, dM, bdP, bdM, Q);
        	// Columns are read with stride width. pixels must hold at least width * height
        	// entries, one channel value per entry, because results are clamped to 0..255.
        	for( int i = 0; i < width; i ++ ) {
        		// Clear the arrays
        		for ( int j = 0; j < dst.length; j ++ ) {
        			// Forward and Backward accumulate with +=, so every slot of both buffers is
        			// reset before each line, not just the first height entries.
        			Forward[j] = 0;
                	Backward[j] = 0;
                }
	        	for ( int j = 0; j < height; j ++ ) {
	        		// Copy original image data into input pixel helper array
	        		src[j] = pixels[j * width + i];
	        	}
	        	// Step 1: Compute forward filter values for forward matrix
	        	// and backward values for backward matrix
	        	int prevIdx = 0;
	        	int currentIdx = 0;
	        	int nextIdx = height - 1;
	        	int backwardIdx = height - 1;
	        	// Keep the boundary values for the edge handling
	        	prev[0] = src[prevIdx];
	        	// Height must be at least 1, otherwise src[-1] is read here.
	        	next[0] = src[nextIdx];
	        	// prevIdx and currentIdx equal j, while nextIdx and backwardIdx equal height-1-j.
	        	// The forward filter therefore runs top to bottom and the backward filter bottom
	        	// to top in the same loop.
	        	for( int j = 0; j < height; j ++ ) {
	        		// Only use neighbors that already exist (that's why 0 to j)
	        		int maxNeighbor = ( j < 4 )? j : 4;
	        		// First add calculated values to forward matrix and backward matrix
	        		for( int k = 0; k <= maxNeighbor; k ++ ) {
	        			// k never exceeds j, so indices j-k and height-1-j+k stay inside the
	        			// column. For k = 0 the output term reads the slot being built, but dP[0]
	        			// and dM[0] are 0, so it adds nothing.
	        			Forward[currentIdx] += nP[k] * src[prevIdx - k] - dP[k] * Forward[currentIdx - k];
	        			Backward[backwardIdx] += nM[k] * src[nextIdx + k] - dM[k] * Backward[backwardIdx + k];
	        		}
	        		// Missing neighbors are replaced by the boundary values
	        		for( int k = maxNeighbor + 1; k <= 4; k++ ) {
	        			// Samples beyond the edge are taken as the edge pixel repeated. bdP and
	        			// bdM supply the outputs such a constant continuation would have produced,
	        			// so a constant column gives a constant forward result near the border.
	        			Forward[currentIdx] += (nP[k] - bdP[k]) * prev[0];
	        			Backward[backwardIdx] += (nM[k] - bdM[k]) * next[0];
	        		}
	        		// Update index parameters
	        		currentIdx ++;
	        		nextIdx --;
	        		prevIdx ++;
	        		backwardIdx --;
	        	}
	        	// Step 2: Sum the forward and backward matrix, clamped to [0, 255]
	        	setPixels(Forward, Backward, dst, 1, height);
	        	
	        	// At the end write the column from dst back into the pixel array
	        	for (int j = 0; j < height; j ++ )
	        		pixels[j * width + i] = dst[j];
        	}
        }
        
        // Last step is we apply the same recursive Gaussian Blur on the
        // horizontal values
        if (sigmaX > 0) {
        	// Value for sigmaX
        	X = Math.abs(sigmaX) + 1;
        	// When sigmaY was not positive, Y is still 0 and X is above 1, so the coefficients are
        	// always computed here. Equal sigmas reuse those from the column pass.
        	if ( X != Y ) {
	        	// Calculate the filter coefficients for this sigma
	            Q = Math.sqrt(-(X * X) / (2 * Math.log(1.0 / 255.0)));
	            computeGaussianCoefficients(nP, nM, dP, dM, bdP, bdM, Q);
        	}
            // Row pass: the same recursion runs on the column-blurred values, with contiguous
            // indices i * width + j. Width must be at least 1.
            for ( int i = 0; i < height; i ++ ) {
            	// Clear the arrays
                for( int j = 0; j < dst.length; j ++ ) {
                    Forward[j] = 0;
                    Backward[j] = 0;
                }
                // Save temporary values
                for( int j = 0; j < width; j ++ ) {
                    src[j] = pixels[i * width + j];
                }
                int prevIdx = 0;
                int currentIdx = 0;
                int nextIdx = width - 1;
                int backwardIdx = width - 1;
                prev[0] = src[prevIdx];
                next[0] = src[nextIdx];
                // Step 1: Forward filter values and Backward
                for ( int j = 0; j < width; j++ ) {
                	int maxNeighbor = ( j < 4 )? j : 4;
                	for( int k = 0; k <= maxNeighbor; k++ ) {
                		Forward[currentIdx] += nP[k] * src[prevIdx - k] - dP[k] * Forward[currentIdx - k];
                		Backward[backwardIdx] += nM[k] * src[nextIdx + k] - dM[k] * Backward[backwardIdx + k];
                    }
                    for( int k = maxNeighbor + 1; k <= 4; k++ ) {
                    	Forward[currentIdx] += (nP[k] - bdP[k]) * prev[0];
                    	Backward[backwardIdx] += (nM[k] - bdM[k]) * next[0];
                    }
                    currentIdx++;
                    nextIdx--;
                    prevIdx++;
                    backwardIdx--;
                }
                // Step 2: Sum forward and backward values
                setPixels(Forward, Backward, dst, 1, width);
                for ( int j = 0; j < width; j++ )
                	pixels[i*width + j] = dst[j];
            }
        }

		// The blurred values are written back into pixels. The return value is always 0.
		return 0;
    }
    
    /**
     * The function computes the coefficients of the recursive gaussian filter
     * @param nP
     * 		Numerator coefficients of the forward filter (0 to 4)
     * @param nM
     * 		Numerator coefficients of the backward filter (0 to 4)
     * @param dP
     * 		Denominator coefficients of the forward filter (0 to 4)
     * @param dM
     * 		Denominator coefficients of the backward filter (0 to 4)
     * @param bdP
     * 		Boundary coefficients of the forward filter (0 to 4)
     * @param bdM
     * 		Boundary coefficients of the backward filter (0 to 4)
     * @param sigma
     * 		The sigma (standard deviation) for the Gaussian Blur
     */
    private static void computeGaussianCoefficients(double[] nP, double[] nM, double[] dP, double[] dM, double[] bdP, double[] bdM, double sigma) {
       	// Gaussian normalising factor sqrt(2π)·sigma. The fixed constants below are the weights,
       	// decay rates and frequencies of the fourth-order approximation, scaled by 1/sigma or
       	// 1/scale.
       	double scale = Math.sqrt(6.283186) * sigma;
       	double b0 = -1.783 / sigma;
       	double b1 = -1.723 / sigma;
       	double w0 = 0.6318 / sigma;
       	double w1 = 1.997 / sigma;
       	double a0 = 1.6803 / scale;
       	double a1 = 3.735 / scale;
       	double c0 = -0.6803 / scale;
       	double c1 = -0.2598 / scale;
  
       	nP[0] = a0 + c0;
       	nP[1] = Math.exp(b1) * (Math.sin(w1) * c1 - (c0 + 2.0 * a0) * Math.cos(w1))
       			+ Math.exp(b0) * (Math.sin(w0) * a1 - (2.0 * c0 + a0) * Math.cos(w0));
       	nP[2] = Math.exp(b0 + b1) * 2.0 * (nP[0] * Math.cos(w1) * Math.cos(w0) - Math.cos(w1) * a1 * Math.sin(w0)
       			- Math.cos(w0) * c1 * Math.sin(w1))
       			+ Math.exp(2.0 * b0) * c0
       			+ Math.exp(2.0 * b1) * a0;
       	nP[3] = Math.exp(b1 + 2.0 * b0) * (c1 * Math.sin(w1) - c0 * Math.cos(w1))
       			+ Math.exp(b0 + 2.0 * b1) * (a1 * Math.sin(w0) - Math.cos(w0) * a0);
       	// nP[4] and dP[0] are zero: the forward filter uses inputs at distance 0..3 and outputs at
       	// distance 1..4.
       	nP[4] = 0;
  
       	dP[0] = 0;
       	dP[1] = Math.exp(b1) * -2.0 * Math.cos(w1) - Math.exp(b0) * 2.0 * Math.cos(w0);
       	dP[2] = 4.0 * Math.cos(w1) * Math.cos(w0) * Math.exp(b0 + b1) + Math.exp(2.0 * b1) + Math.exp(2.0 * b0);
       	dP[3] = -2.0 * Math.cos(w0) * Math.exp(b0 + 2.0 * b1) - 2.0 * Math.cos(w1) * Math.exp(b1 + 2.0 * b0);
       	dP[4] = Math.exp(2.0 * b0 + 2.0 * b1);
  
       	// The backward filter shares the denominator of the forward filter
       	for (int i = 0; i <= 4; i++) {
       		dM[i] = dP[i];
       	}
  
       	// nM[0] is 0, so the backward pass never includes the current sample. The forward pass
       	// already counts it through nP[0], so the sum in setPixels sees it once.
       	nM[0] = 0;
       	for (int i = 1; i <= 4; i++) {
       		nM[i] = nP[i] - dP[i] * nP[0];
       	}
  
       	double sumNP = 0;
       	double sumNM = 0;
       	double sumDP = 0;
       	for (int i = 0; i <= 4; i++) {
       		sumNP += nP[i];
       		sumNM += nM[i];
       		sumDP += dP[i];
       	}
  
       	// For a constant input of 1 the forward output settles at y with y = sumNP - sumDP*y, so y
       	// = sumNP / (1 + sumDP). edgeM is the same for the backward filter.
       	double denominator = 1 + sumDP;
       	double edgeP = sumNP / denominator;
       	double edgeM = sumNM / denominator;
       	for (int i = 0; i <= 4; i++) {
       		// bdP[k] * c is the past-output term that a constant edge value c would have produced.
       		// The blur loops subtract it for missing neighbours.
       		bdP[i] = dP[i] * edgeP;
       		bdM[i] = dM[i] * edgeM;
       	}
    }

	/**
	 * Adds the two passes per position, clamps to 0..255 and truncates, e.g. 254.9 becomes 254 and
	 * -3.2 becomes 0. Fills length * stride entries from index 0; stride only multiplies the
	 * count.
	 */
	private static void setPixels( double[] forw, double[] backw, int[] destiny, int stride, int length ) {
		int value;
		int forwardIdx = 0;
		int backwardIdx = 0;
		int destinyIdx = 0;
		// Traverse the forward matrix and backward matrix
		for( int temp = 0; temp < length * stride; temp++ ){
			// Current position in forward Matrix
			double calculateValue = forw[forwardIdx ++];
			// Add the value of the backwardIdx matrix to the current position
			// of the forwardIdx matrix
			calculateValue += backw[backwardIdx ++];
			// Check if the sum of the 2 values is bigger than 255 or smaller
			// than 0 (invalid value for color brightness
			if (calculateValue> 255)
				value = 255;
			else
				if (calculateValue< 0)
					value = 0;
				else
					value = (int)calculateValue;
			// Assign the value to the current position of destiny
			destiny[destinyIdx ++] = value;
		}
	}
	/*
	 * End of Gaussian Blur
	 */
    
    
	
	/**
	 * The function increases the image's contrast by multyplying each color
	 * channel by itself / 255. We assume that bright colors are brighter already
	 * and darker colors are darker and thus increase contrast.
	 * 
	 * @param bmp
	 * 		The image that needs to be edited by the effect.
	 * @return
	 * 		A bitmap version of the image bmp with applied contrast effect.
	 */
    public static Bitmap squareColors( Bitmap bmp) {
    	// Prepare image dimensions
    	int bmpHeight = bmp.getHeight();
    	int bmpWidth = bmp.getWidth();
    	int A, R, G, B;
    	int[] pixels = new int[bmpHeight * bmpWidth];
    	// Copy pixel values to pixels array
    	bmp.getPixels( pixels, 0, bmpWidth, 0, 0, bmpWidth, bmpHeight );
    	
    	// Alpha is kept. Each colour channel c becomes c*c/255 in integer arithmetic, which never
    	// exceeds 255: 128 becomes 64, 200 becomes 156, and 0 and 255 stay.
    	for ( int i = 0; i < pixels.length; i ++ ) {
    		// Extract the 4 values from the pixel (alpha, red, green and blue)
    		// into a value from 0 to 255
    		A = Color.alpha(pixels[i]);
    		R = Color.red(pixels[i]);
    		G = Color.green(pixels[i]);
    		B = Color.blue(pixels[i]);
    		
    		// We assume that bright colors are brighter already and darker colors
    		// are darker and thus increase contrast.
    		// For every color channel, we multyply its value by itself and divide
    		// it by 255 in order to stay within the [0-255] value domain
    		R = R * R / 255;
    		G = G * G / 255;
    		B = B * B / 255;
    		
    		pixels[i] = Color.argb(A, R, G, B);
    	}
    	// Save pixels that were changed into the bitmap
    	bmp = Bitmap.createBitmap(pixels, bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
    	// The result is a new ARGB_8888 bitmap; the passed bitmap is only read.
    	return bmp;
    }
	
    
    /**
     * Sets a bitmap on posterize
     * 
     * @param bmp		Bitmap to posterize
     * @return			Posterized bitmap
     */
    public static Bitmap posterize( Bitmap bmp ) {
    	int bmpHeight = bmp.getHeight();
    	int bmpWidth = bmp.getWidth();
    	
    	int A, R, G, B;
    	// Channels at or above 128 become 192 and those below become 64, giving 8 possible
    	// colours. Alpha is kept, and the result is a new ARGB_8888 bitmap.
    	int t = 128;
    	
    	int[] pixels = new int[bmpHeight * bmpWidth];
    	bmp.getPixels( pixels, 0, bmpWidth, 0, 0, bmpWidth, bmpHeight );
    	
    	for ( int i = 0; i < pixels.length; i ++ ) {
    		A = Color.alpha(pixels[i]);
    		R = Color.red(pixels[i]);
    		G = Color.green(pixels[i]);
    		B = Color.blue(pixels[i]);
    		
    		// Map every channel to one of two levels
    		R = (R >= t)? 192 : 64;
    		G = (G >= t)? 192 : 64;
    		B = (B >= t)? 192 : 64;
    		
    		pixels[i] = Color.argb(A, R, G, B);
    	}
    	
    	bmp = Bitmap.createBitmap(pixels, bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
    	return bmp;
    }
    
    /**
     * The function turns an image from a Bitmap into a 2D int matrix
     * representing the pixels.
     * 
     * @param bmp
     * 		The bitmap image that needs to be converted into a 2D int matrix.
     * @return
     * 		2D int matrix [height][width] holding the color value of the pixel
     * 		in that position.
     */
    public static int[][] toPixelMatrix( Bitmap bmp ) {
    	int width = bmp.getWidth();
    	int height = bmp.getHeight();
    	// Row-major: colors[y][x] holds the packed colour value of pixel (x, y).
    	int[][] colors = new int[height][width];
    	
    	int[] pixels = new int[bmp.getHeight() * bmp.getWidth()];
    	bmp.getPixels( pixels, 0, width, 0, 0, width, height );
    	
    	// Traverse width x height and build up the matrix of colors
    	for ( int i = 0; i < height; i ++ ) {
    		for ( int j = 0; j < width; j ++ ) {
    			colors[i][j] = pixels[i * width + j];
    		}
    	}
    	
    	return colors;
    }
    
    /**
     * Transform 2D int matrix into 1D int array (Preparation for conversion
     * into a Bitmap file)
     * 
     * @param m			2D int Matrix to convert into 1D array
     * @param L			Length of 2D
     * @param G			Length of each entry of 2D (If 2D is [1][2] each
     * 					entry is a 1D array of 2)
     * @return			1D array containing of length L * G
     */
    public static int[] flatten( int[][] m, int L, int G ) {
    	// Prepare position counter, array to edit and return and color value
    	int pos = 0;
    	// Inverse of toPixelMatrix when L is the height and G the width. m needs at least L rows
    	// of at least G entries, and L * G values are copied in row order.
    	int[] colors = new int[L * G]; 
    	int c = 0;
    	
    	// Copy each value of m into a 1D array
    	// pixels[pos] = matrix [i][j]
    	for ( int i = 0; i < L; i ++ )
    		for ( int j = 0; j < G; j ++ ) {
    			c = m[i][j];
    			colors[pos ++] = c;
    		}
    	
    	return colors;
    }
}
