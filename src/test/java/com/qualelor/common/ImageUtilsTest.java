/*
 * Checks ImageUtils filters on tiny ARGB_8888 bitmaps with Robolectric's native graphics, so
 * pixels hold real values: the point effects against per-pixel arithmetic, and the neighbourhood
 * filters against one white dot on black, whose surrounding pixels show how each filter weighs its
 * neighbours.
 */
package com.qualelor.common;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageUtilsTest {

	@Test
	public void pointEffectsChangeEachPixelByItsOwnValue() {
		Bitmap src = bitmap(4, 1, Color.rgb(16, 32, 48), Color.rgb(128, 128, 128), Color.rgb(200, 100, 100),
				Color.argb(100, 0, 0, 0));

		Bitmap inverted = ImageUtils.doInvert(src);
		// Each channel becomes 255 minus itself: 255 - 16 = 239, 255 - 32 = 223, 255 - 48 = 207.
		assertRgb(239, 223, 207, inverted.getPixel(0, 0));
		// The translucent pixel keeps its alpha of 100 while its colour is inverted.
		assertEquals(100, Color.alpha(inverted.getPixel(3, 0)));

		// 255 * (128 / 255) ^ (1 / 0.6) = 80.6; 0 and 255 would stay.
		assertRgb(81, 81, 81, ImageUtils.doGamma(src, 0.6, 0.6, 0.6).getPixel(1, 0));

		// Factors 1, 0, 0 keep red at 128 and zero green and blue.
		assertRgb(128, 0, 0, ImageUtils.doColorFilter(src, 1.0, 0.0, 0.0).getPixel(1, 0));

		// Grey 128 plus half the tone (112, 66, 20).
		assertRgb(184, 161, 138, ImageUtils.createSepiaToningEffect(src, 5, 112.0, 66.0, 20.0).getPixel(1, 0));

		// (200, 100, 100) has luminance 129.9; 25 % more saturation moves each channel 1.25
		// times as far from it. Grey has no colour to raise.
		assertRgb(218, 93, 93, ImageUtils.applySaturationFilter(src, 25).getPixel(2, 0));
		assertRgb(128, 128, 128, ImageUtils.applySaturationFilter(src, 25).getPixel(1, 0));
	}

	@Test
	public void convolutionsWeighTheNeighbours() {
		// One white pixel in the middle of black.
		Bitmap dot = bitmap(3, 3, Color.BLACK, Color.BLACK, Color.BLACK, Color.BLACK, Color.WHITE,
				Color.BLACK, Color.BLACK, Color.BLACK, Color.BLACK);

		Bitmap blur = ImageUtils.applyGaussianBlur(dot);
		// The dot spreads as 255 times 4/16, 2/16 and 1/16: about 64 at the centre, 32 beside it
		// and 16 at a corner.
		assertRgb(64, 64, 64, blur.getPixel(1, 1));
		assertRgb(32, 32, 32, blur.getPixel(1, 0));
		assertRgb(16, 16, 16, blur.getPixel(0, 0));

		Bitmap sharp = ImageUtils.applyMeanRemoval(dot);
		assertRgb(255, 255, 255, sharp.getPixel(1, 1));
		assertRgb(0, 0, 0, sharp.getPixel(0, 1));

		// Emboss: flat areas turn mid grey; up-left of the dot white, down-right of it black.
		Bitmap emboss = ImageUtils.emboss(dot);
		assertRgb(128, 128, 128, emboss.getPixel(1, 1));
		assertRgb(0, 0, 0, emboss.getPixel(2, 2));
		assertRgb(255, 255, 255, emboss.getPixel(0, 0));
		// A single-coloured image has no edges, so emboss gives mid grey whatever the colour.
		assertRgb(128, 128, 128, ImageUtils.emboss(bitmap(2, 1, Color.RED, Color.RED)).getPixel(0, 0));
	}

	private static Bitmap bitmap(int width, int height, int... colors) {
		// Colours are given row by row, width values per row.
		return Bitmap.createBitmap(colors, width, height, Bitmap.Config.ARGB_8888);
	}

	private static void assertRgb(int r, int g, int b, int pixel) {
		// Alpha is forced opaque before comparing, so only RGB counts, and hex strings make a
		// failure print readable colours.
		assertEquals(Integer.toHexString(Color.rgb(r, g, b)), Integer.toHexString(pixel | 0xFF000000));
	}
}
