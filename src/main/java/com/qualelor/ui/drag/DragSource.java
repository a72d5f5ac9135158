package com.qualelor.ui.drag;

import android.view.View;

/**
 * A view whose content can be picked up by a long press and dropped somewhere else.
 */
public interface DragSource {
	/**
	 * Asked before each drag; false means the long press starts nothing.
	 */
	boolean allowDrag();

	/** Called once the drag ended; success is true when a target took the drop. */
	void onDropCompleted(View target, boolean success);
}
