package com.jabistudio.androidjhlabs.filter;

import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;

/**
 * Stand-in for the Android port of the JH Labs filters (com.jabistudio.androidjhlabs.filter),
 * which no registry serves. Each filter class here is one of the port's filters: it takes packed
 * ARGB pixels and hands them on to the same filter of the served com.jhlabs:filters library
 * (com.jhlabs.image) through a BufferedImage.
 */
public abstract class JhlabsFilter {
	private final BufferedImageOp m_op;

	protected JhlabsFilter(BufferedImageOp op) {
		m_op = op;
	}

	/**
	 * Filters width x height packed ARGB pixels and returns the result's pixels, row by row.
	 */
	public int[] filter(int[] pixels, int width, int height) {
		BufferedImage src = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		src.setRGB(0, 0, width, height, pixels, 0, width);
		BufferedImage dst = m_op.filter(src, null);
		return dst.getRGB(0, 0, dst.getWidth(), dst.getHeight(), null, 0, dst.getWidth());
	}
}
