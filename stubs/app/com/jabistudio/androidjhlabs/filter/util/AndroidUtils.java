package com.jabistudio.androidjhlabs.filter.util;

import android.graphics.Bitmap;

/**
 * Stand-in for the port's AndroidUtils (com.jabistudio.androidjhlabs.filter.util): only the
 * bitmap-to-pixels helper the editor calls.
 */
public class AndroidUtils {
	/** The bitmap's pixels as packed ARGB ints, row by row (width * height of them). */
	public static int[] bitmapToIntArray(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		return pixels;
	}
}
