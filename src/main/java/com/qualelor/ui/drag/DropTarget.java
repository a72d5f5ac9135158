package com.qualelor.ui.drag;

/**
 * A view inside a DragLayer that can take what is dropped on it.
 */
public interface DropTarget {
	/**
	 * Asked on release; onDrop runs only after true, and never with the target as its own source.
	 */
	boolean acceptDrop(DragSource source);

	void onDrop(DragSource source);
}
