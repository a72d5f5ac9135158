package com.qualelor.ui.drag;

import android.graphics.Bitmap;

/**
 * Told where the floating copy of the dragged view is, in the coordinates of the drag layer.
 */
public interface DragListener {
	/**
	 * Called once per drag with the snapshot; left and top are its corner.
	 */
	void onDragStart(DragSource source, Bitmap image, int left, int top);

	void onDragMove(int left, int top);

	void onDragEnd();
}
