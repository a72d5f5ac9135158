package com.qualelor.photo.album;

import android.graphics.Bitmap;

/**
 * The two faces of one album page, filled by CurlView.PageProvider.updatePage. The back face is
 * seen through the page once it is turned, so CurlView draws it mirrored.
 */
public class CurlPage {
	public static final int SIDE_FRONT = 0;
	public static final int SIDE_BACK = 1;

	private Bitmap[] m_arrTextures = new Bitmap[2];

	public void setTexture(Bitmap texture, int side) {
		// side must be SIDE_FRONT or SIDE_BACK; any other value throws
		// ArrayIndexOutOfBoundsException.
		m_arrTextures[side] = texture;
	}

	public Bitmap getTexture(int side) {
		// Null until the provider sets that side.
		return m_arrTextures[side];
	}
}
