package com.qualelor.ui.drag;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Runs a drag over one DragLayer: a source starts it from a long press, the layer feeds it the
 * touches that follow, and on release the DropTarget under the finger, if any, takes the drop.
 * Targets are looked up among the current layer's views, so cells of a removed layout are never
 * hit.
 */
public class DragController {
	private DragLayer mDragLayer;
	private DragListener mListener;

	// The source being dragged; null while no drag is on.
	private DragSource mDragSource;

	// Last touch point, in the coordinates of the drag layer.
	private int mTouchX, mTouchY;
	// Where the finger holds the dragged view, from its top left corner.
	private int mOffsetX, mOffsetY;

	public DragController(Context context) {
	}

	public void setDragListener(DragListener listener) {
		mListener = listener;
	}

	/** Called by the layer that now feeds the touches; a drag still on over an old layer ends. */
	void setDragLayer(DragLayer layer) {
		if (mDragSource != null) {
			// The source of the old drag is told it failed and nothing was dropped.
			endDrag(null, false);
		}
		mDragLayer = layer;
	}

	/**
	 * Picks up view v of source at the last touch point; returns false when no drag starts.
	 */
	public boolean startDrag(View v, DragSource source) {
		// A zero-sized view cannot be drawn into a bitmap; Bitmap.createBitmap throws for a zero
		// width or height.
		if (mDragLayer == null || mDragSource != null || !source.allowDrag()
				|| v.getWidth() == 0 || v.getHeight() == 0) {
			return false;
		}

		// A snapshot of how the view looks now becomes the floating copy.
		Bitmap image = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(image));

		Rect r = new Rect(0, 0, v.getWidth(), v.getHeight());
		// Into layer coordinates, the same ones the touch points are kept in.
		mDragLayer.offsetDescendantRectToMyCoords(v, r);
		// The touch is the one recorded before the long press. Finger at (120, 80) on a view at
		// (100, 50) gives an offset of (20, 30), and the copy keeps that point under the finger.
		mOffsetX = mTouchX - r.left;
		mOffsetY = mTouchY - r.top;

		mDragSource = source;
		if (mListener != null) {
			mListener.onDragStart(source, image, r.left, r.top);
		}
		return true;
	}

	/** The layer takes over the touches once a drag is on. */
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mDragSource == null) {
			// Recorded while idle so that startDrag knows where the long press happened.
			mTouchX = (int) ev.getX();
			mTouchY = (int) ev.getY();
			return false;
		}
		// The event that is intercepted is handled here; the ones after it reach onTouchEvent.
		return onTouchEvent(ev);
	}

	public boolean onTouchEvent(MotionEvent ev) {
		if (mDragSource == null) {
			return false;
		}
		mTouchX = (int) ev.getX();
		mTouchY = (int) ev.getY();

		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (mListener != null) {
				mListener.onDragMove(mTouchX - mOffsetX, mTouchY - mOffsetY);
			}
			break;
		case MotionEvent.ACTION_UP:
			DropTarget target = findDropTarget(mDragLayer, mTouchX, mTouchY);
			// Dropping a view on itself changes nothing.
			if (target != null && target != mDragSource && target.acceptDrop(mDragSource)) {
				target.onDrop(mDragSource);
				// Every target found is one of the layer's views, so the cast holds.
				endDrag((View) target, true);
			} else {
				endDrag(null, false);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			endDrag(null, false);
			break;
		}
		return true;
	}

	private void endDrag(View target, boolean success) {
		// Cleared first, so the controller is already idle while the listener and the source are
		// called.
		DragSource source = mDragSource;
		mDragSource = null;
		if (mListener != null) {
			mListener.onDragEnd();
		}
		source.onDropCompleted(target, success);
	}

	/** The topmost visible DropTarget under (x, y), x and y in the layer's coordinates. */
	private DropTarget findDropTarget(ViewGroup group, int x, int y) {
		Rect r = new Rect();
		// From the last child to the first, since later children are drawn on top.
		for (int i = group.getChildCount() - 1; i >= 0; i--) {
			View child = group.getChildAt(i);
			// A hidden view and everything inside it are skipped.
			if (child.getVisibility() != View.VISIBLE) {
				continue;
			}
			// A DropTarget is hit by its own rect; its children are not searched. The floating
			// copy is a plain ImageView, so the search passes it by.
			if (child instanceof DropTarget) {
				child.getDrawingRect(r);
				mDragLayer.offsetDescendantRectToMyCoords(child, r);
				if (r.contains(x, y)) {
					return (DropTarget) child;
				}
			} else if (child instanceof ViewGroup) {
				DropTarget target = findDropTarget((ViewGroup) child, x, y);
				if (target != null) {
					return target;
				}
			}
		}
		return null;
	}
}
