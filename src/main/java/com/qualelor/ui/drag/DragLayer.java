package com.qualelor.ui.drag;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The root of a collage layout. While a drag is on it takes the touches from its children and
 * shows a floating copy of the dragged view under the finger.
 */
public class DragLayer extends FrameLayout implements DragListener {
	private DragController mDragController;
	private ImageView mDragView;

	public DragLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDragController(DragController controller) {
		mDragController = controller;
		// The controller ends any drag still on over a layer it fed before.
		controller.setDragLayer(this);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While a drag is on this returns true, so the child that had the long press gets
		// ACTION_CANCEL.
		return mDragController != null && mDragController.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mDragController != null && mDragController.onTouchEvent(ev)) {
			return true;
		}
		return super.onTouchEvent(ev);
	}

	public void onDragStart(DragSource source, Bitmap image, int left, int top) {
		mDragView = new ImageView(getContext());
		mDragView.setImageBitmap(image);
		// Partly transparent, so the cells under the copy stay visible.
		mDragView.setAlpha(0.7f);
		// Added last, so it is drawn above every cell, at the size of the snapshot.
		addView(mDragView, new LayoutParams(image.getWidth(), image.getHeight()));
		// Placed by translation from the layer's top left corner, where a FrameLayout child sits
		// by default.
		onDragMove(left, top);
	}

	public void onDragMove(int left, int top) {
		mDragView.setTranslationX(left);
		mDragView.setTranslationY(top);
	}

	public void onDragEnd() {
		removeView(mDragView);
		mDragView = null;
	}
}
