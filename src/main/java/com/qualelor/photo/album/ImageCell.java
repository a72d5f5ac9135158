/*
 * An image view that draws its drawable through its own matrix, scaled to cover the whole cell and
 * centred. Each setImage call marks the fit as pending, and the next onLayout applies it, once the
 * view's width and height are known. Drag and drop moves a drawable held in a static field, shared
 * by all cells, into the cell that receives the drop.
 */
package com.qualelor.photo.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.zenletix.photo.allPhotoEditor.R;

public class ImageCell extends ImageView {
	/**
	 * Static and shared by every cell: a successful drop consumes it and resets it to null, so a
	 * later successful drop with nothing stored here sets a null image.
	 */
	protected static Drawable tempDrawable = null;

	Context mContext;

	/**
	 * One matrix per cell: setImagePit reads its current values and overwrites only the scale and
	 * translation entries.
	 */
	private Matrix matrix = new Matrix();

	/**
	 * False while a fit is pending. It is set true after the first layout that follows a new
	 * image.
	 */
	private boolean isInit = false;

	public ImageCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;

		// The MATRIX scale type is needed, or the matrix passed to setImageMatrix would not be
		// used for drawing.
		setScaleType(ScaleType.MATRIX);
	}

	public ImageCell(Context context) {
		this(context, null);
	}

	public ImageCell(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public boolean allowDrag() {
		return true;
	}

	public void onDropCompleted(View v, boolean success) {
		// A failed drop leaves both the cell and the shared drawable as they were.
		if (success) {
			this.setImageDrawable(tempDrawable);
			tempDrawable = null;

			this.setBackgroundResource(R.color.cell_filled_hover);
		}
	}

	public boolean isEmpty() {
		return false;
	}

	public boolean performClick() {
		return super.performClick();
	}

	public boolean performLongClick() {
		return super.performLongClick();
	}

	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// init runs after super.onLayout, so getWidth and getHeight return the laid-out size
		// rather than zero.
		if (!isInit) {
			init();
			isInit = true;
		}
	}

	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		// Clearing the flag makes the next onLayout refit the new image to the cell.
		isInit = false;
	}

	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		isInit = false;
	}

	public void setImageResource(int resId) {
		super.setImageResource(resId);
		isInit = false;
	}

	protected void init() {
		setImageMatrix(matrix);
		setImagePit();
	}

	/**
	 * Scales the drawable uniformly so it covers the whole view, then centres it. For
	 * example, a 200x100 view and a 100x100 image give a scale of 2, so the image is 200x200 and
	 * is shifted up by 50.
	 */
	public void setImagePit() {
		// Starting from the matrix's current values keeps its other entries; only scale and
		// translation are replaced below.
		float[] values = new float[9];
		matrix.getValues(values);

		int w = getWidth();
		int h = getHeight();

		Drawable d = getDrawable();
		if (d != null) {
			int imgW = d.getIntrinsicWidth(); // 图片的宽
			int imgH = d.getIntrinsicHeight(); // 图片的高

			values[Matrix.MTRANS_X] = 0; // 将矩阵x方向的位置清零
			values[Matrix.MTRANS_Y] = 0; // 将矩阵y方向的位置清零

			// 计算出需要放大的倍数
			if (w > h) {
				values[Matrix.MSCALE_X] = w * 1.0f / imgW;
				values[Matrix.MSCALE_Y] = values[Matrix.MSCALE_X];
				// If fitting the width leaves the height short, the height scale wins. Example: a
				// 200x100 view and a 400x100 image give a width scale of 0.5, so the height is 50,
				// which is less than 100; the scale becomes 1 and the image stays 400x100.
				if ((int) (imgH * values[Matrix.MSCALE_Y]) < h) {
					values[Matrix.MSCALE_Y] = h * 1.0f / imgH;
					values[Matrix.MSCALE_X] = values[Matrix.MSCALE_Y];
				}
			} else {
				// Square views also take this branch. Example: a 100x200 view and a 100x400 image
				// give 0.5 from the height, so the width is 50, which is less than 100; the scale
				// becomes 1.
				values[Matrix.MSCALE_Y] = h * 1.0f / imgH;
				values[Matrix.MSCALE_X] = values[Matrix.MSCALE_Y];
				if ((int) (imgW * values[Matrix.MSCALE_X]) < w) {
					values[Matrix.MSCALE_X] = w * 1.0f / imgW;
					values[Matrix.MSCALE_Y] = values[Matrix.MSCALE_X];
				}
			}

			// The scaled sizes are truncated to int before centring, so an offset can be off by up
			// to half a pixel.
			int sw = (int) (imgW * values[Matrix.MSCALE_X]);
			int sh = (int) (imgH * values[Matrix.MSCALE_Y]);
			// Both axes are centred; the one the scale fills exactly stays at zero.
			values[Matrix.MTRANS_X] = w / 2f - sw / 2f;
			values[Matrix.MTRANS_Y] = h / 2f - sh / 2f;
			matrix.setValues(values);
			setImageMatrix(matrix);
		}
	}
}
