package com.qualelor.ui.drag;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A collage cell: the album cell's image fitting, picked up by a long press and swapping photos
 * with the cell it is dropped on.
 */
public class ImageCell extends com.qualelor.photo.album.ImageCell implements DragSource, DropTarget,
		View.OnLongClickListener {
	private DragController mDragController;

	public ImageCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnLongClickListener(this);
	}

	public void setDragController(DragController controller) {
		mDragController = controller;
	}

	public boolean onLongClick(View v) {
		// False when no drag starts, so the long press is left unconsumed.
		return mDragController != null && mDragController.startDrag(this, this);
	}

	public boolean acceptDrop(DragSource source) {
		// Only cells of this class swap; any other source is refused.
		return source instanceof ImageCell;
	}

	/**
	 * Takes the source's photo and leaves its own in tempDrawable, which the source shows in
	 * onDropCompleted.
	 */
	public void onDrop(DragSource source) {
		// Kept before it is replaced, for the source to show.
		tempDrawable = getDrawable();
		Drawable d = ((ImageCell) source).getDrawable();
		// A new drawable from the source's constant state, so the two cells do not end up sharing
		// one drawable instance.
		setImageDrawable(d == null ? null : d.getConstantState().newDrawable(getResources()));
	}
}
