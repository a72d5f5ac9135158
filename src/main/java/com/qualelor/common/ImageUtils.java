package com.qualelor.common;

import android.graphics.Bitmap;

/**
 * Pixel effects for the editor. Each takes a bitmap and returns a new ARGB_8888 bitmap of the
 * same size; alpha is kept as it was.
 */
public class ImageUtils {

	/** Relief look: light from the top left; flat areas turn mid grey (128). */
	public static Bitmap emboss(Bitmap src) {
		// The weights sum to 0 (three -1s, three 1s), so a flat area gives 0 and the offset of 128
		// turns it mid grey. Edges facing the bottom right come out lighter, those facing the top
		// left darker.
		int[] kernel = {
			-1, -1, 0,
			-1,  0, 1,
			 0,  1, 1 };
		// A divisor of 1 keeps the raw sum, e.g. 128 + 60 = 188 at a bright lower-right edge.
		// Results below 0 or above 255 are clamped.
		return convolve3x3(src, kernel, 1, 128);
	}

	public static Bitmap doInvert(Bitmap src) {
		int[] pixels = getPixels(src);
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			// Keeps the alpha byte and flips the other 24 bits, e.g. 0xFF102030 becomes
			// 0xFFEFDFCF.
			pixels[i] = (p & 0xFF000000) | (~p & 0x00FFFFFF);
		}
		return toBitmap(pixels, src.getWidth(), src.getHeight());
	}

	/**
	 * Gamma correction per channel: out = 255 * (in / 255) ^ (1 / gamma). A gamma below 1 darkens
	 * the mid tones, above 1 lightens them; 0 and 255 stay.
	 */
	public static Bitmap doGamma(Bitmap src, double red, double green, double blue) {
		// The order is red, green, blue, to match the shifts 16, 8 and 0 that mapChannels uses for
		// tables 0, 1 and 2.
		int[][] tables = { gammaTable(red), gammaTable(green), gammaTable(blue) };
		return mapChannels(src, tables);
	}

	/** Scales each channel by its factor, e.g. (1, 0, 0) keeps only the red. */
	public static Bitmap doColorFilter(Bitmap src, double red, double green, double blue) {
		int[][] tables = { scaleTable(red), scaleTable(green), scaleTable(blue) };
		return mapChannels(src, tables);
	}

	/** Sharpens: each pixel is 9 times itself minus its 8 neighbours; flat areas stay. */
	public static Bitmap applyMeanRemoval(Bitmap src) {
		int[] kernel = {
			-1, -1, -1,
			-1,  9, -1,
			-1, -1, -1 };
		// The weights sum to 9 - 8 = 1, so a flat area keeps its value. Overshoot at edges is
		// clamped to 0..255.
		return convolve3x3(src, kernel, 1, 0);
	}

	/** Softens with the 3x3 Gaussian weights 1-2-1 / 2-4-2 / 1-2-1 over 16. */
	public static Bitmap applyGaussianBlur(Bitmap src) {
		int[] kernel = {
			1, 2, 1,
			2, 4, 2,
			1, 2, 1 };
		// The weights sum to 16, so dividing by 16 keeps a flat area unchanged.
		return convolve3x3(src, kernel, 16, 0);
	}

	/**
	 * Turns the photo to grey by luminance and tints it with the tone colour (red, green, blue),
	 * adding depth tenths of it: depth 10 adds the whole tone, 0 leaves plain grey.
	 */
	public static Bitmap createSepiaToningEffect(Bitmap src, int depth, double red, double green, double blue) {
		int[] pixels = getPixels(src);
		// The added tone is the same for every pixel, so it is worked out once. For example, depth
		// 5 with red 40 adds 20 to every red.
		double addR = red * depth / 10.0;
		double addG = green * depth / 10.0;
		double addB = blue * depth / 10.0;
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			double grey = luminance(p);
			// The unsigned shift gives alpha as 0..255. A signed shift would make 0xFF into -1 and
			// spill into the other bytes.
			pixels[i] = argb(p >>> 24, grey + addR, grey + addG, grey + addB);
		}
		return toBitmap(pixels, src.getWidth(), src.getHeight());
	}

	/**
	 * Raises the colourfulness by level percent: each channel moves away from the pixel's grey by
	 * (1 + level / 100); a negative level lowers it, -100 gives grey.
	 */
	public static Bitmap applySaturationFilter(Bitmap src, int level) {
		int[] pixels = getPixels(src);
		// Level 50 gives 1.5. A red of 200 on a grey of 100 becomes 100 + 100 * 1.5 = 250. Level
		// -100 gives 0, which leaves only the grey.
		double factor = 1 + level / 100.0;
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			double grey = luminance(p);
			pixels[i] = argb(p >>> 24,
					grey + (((p >> 16) & 0xFF) - grey) * factor,
					grey + (((p >> 8) & 0xFF) - grey) * factor,
					grey + ((p & 0xFF) - grey) * factor);
		}
		return toBitmap(pixels, src.getWidth(), src.getHeight());
	}

	/**
	 * Each colour channel becomes the kernel-weighted sum of the 3x3 neighbourhood, divided by
	 * divisor, plus offset. Pixels beyond the edge repeat the edge pixel.
	 */
	private static Bitmap convolve3x3(Bitmap src, int[] kernel, int divisor, int offset) {
		int width = src.getWidth();
		int height = src.getHeight();
		int[] in = getPixels(src);
		// Results go to a separate array, so each pixel is computed from the untouched input and
		// not from neighbours already filtered.
		int[] out = new int[in.length];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int r = 0, g = 0, b = 0;
				for (int ky = -1; ky <= 1; ky++) {
					// Clamping the row and column repeats the edge pixel. Only the 3x3 window is
					// read, so images 1 pixel wide or high still work.
					int row = Math.min(height - 1, Math.max(0, y + ky)) * width;
					for (int kx = -1; kx <= 1; kx++) {
						int p = in[row + Math.min(width - 1, Math.max(0, x + kx))];
						int k = kernel[(ky + 1) * 3 + kx + 1];
						// The sums stay in int and may be negative (emboss, sharpen). Only the
						// division, offset and clamp bring them back into 0..255.
						r += k * ((p >> 16) & 0xFF);
						g += k * ((p >> 8) & 0xFF);
						b += k * (p & 0xFF);
					}
				}
				// Alpha comes from the centre pixel alone and is never filtered.
				int a = in[y * width + x] >>> 24;
				out[y * width + x] = argb(a, (double) r / divisor + offset,
						(double) g / divisor + offset, (double) b / divisor + offset);
			}
		}
		return toBitmap(out, width, height);
	}

	/** Looks each of red, green and blue up in its own 256-entry table. */
	private static Bitmap mapChannels(Bitmap src, int[][] tables) {
		int[] pixels = getPixels(src);
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			// clamp keeps every table value within 0..255, so the shifted values never reach a
			// neighbouring byte or the kept alpha.
			pixels[i] = (p & 0xFF000000) | (tables[0][(p >> 16) & 0xFF] << 16)
					| (tables[1][(p >> 8) & 0xFF] << 8) | tables[2][p & 0xFF];
		}
		return toBitmap(pixels, src.getWidth(), src.getHeight());
	}

	private static int[] gammaTable(double gamma) {
		int[] table = new int[256];
		for (int i = 0; i < 256; i++)
			table[i] = clamp(255 * Math.pow(i / 255.0, 1 / gamma));
		return table;
	}

	private static int[] scaleTable(double factor) {
		int[] table = new int[256];
		for (int i = 0; i < 256; i++)
			table[i] = clamp(i * factor);
		return table;
	}

	private static double luminance(int p) {
		// The weights sum to 1, so white gives 255 and black 0.
		return 0.299 * ((p >> 16) & 0xFF) + 0.587 * ((p >> 8) & 0xFF) + 0.114 * (p & 0xFF);
	}

	private static int argb(int a, double r, double g, double b) {
		// a must already lie in 0..255; only the colour channels are clamped.
		return (a << 24) | (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
	}

	private static int clamp(double v) {
		// Rounds first and then limits the result to 0..255. NaN rounds to 0, and positive
		// infinity ends up as 255.
		return (int) Math.max(0, Math.min(255, Math.round(v)));
	}

	private static int[] getPixels(Bitmap src) {
		int width = src.getWidth();
		int height = src.getHeight();
		int[] pixels = new int[width * height];
		// The stride equals the width, so the rows lie back to back, and pixel (x, y) is at y *
		// width + x.
		src.getPixels(pixels, 0, width, 0, 0, width, height);
		return pixels;
	}

	private static Bitmap toBitmap(int[] pixels, int width, int height) {
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}
}
