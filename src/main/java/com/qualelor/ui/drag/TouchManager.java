package com.qualelor.ui.drag;

import android.view.MotionEvent;

import com.qualelor.ui.drag.math.Vector2D;

/**
 * Follows up to maxPoints fingers of a gesture: where each is now and where it was at the
 * previous event, so a view can move, pinch and turn by the change between two events.
 */
public class TouchManager {
	private final int maxPoints;
	private Vector2D[] points;
	private Vector2D[] previousPoints;

	public TouchManager(int maxPoints) {
		this.maxPoints = maxPoints;
		points = new Vector2D[maxPoints];
		previousPoints = new Vector2D[maxPoints];
	}

	/**
	 * Takes the fingers of the event. Only a move has a previous position to differ from: on a
	 * finger going down or up the previous positions are set equal to the new ones, so the
	 * fingers renumbering then makes no jump. Up or cancel leaves no finger pressed.
	 */
	public void update(MotionEvent event) {
		int action = event.getActionMasked();
		// Filled from index 0 without gaps; fingers beyond maxPoints are ignored.
		Vector2D[] next = new Vector2D[maxPoints];
		if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
			// The finger going up is still in its ACTION_POINTER_UP event; it is left out.
			int lifted = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
			int n = 0;
			// Three fingers with the middle one lifting give next = [first, third], so the third
			// now has index 1.
			for (int i = 0; i < event.getPointerCount() && n < maxPoints; i++) {
				if (i != lifted)
					next[n++] = new Vector2D(event.getX(i), event.getY(i));
			}
		}
		for (int i = 0; i < maxPoints; i++) {
			// A previous position survives only on a move where the finger was there both times;
			// every other case makes the delta zero.
			boolean moved = action == MotionEvent.ACTION_MOVE && points[i] != null && next[i] != null;
			previousPoints[i] = moved ? points[i] : next[i];
		}
		// Replaced, not overwritten, so the array now in previousPoints is never changed
		// afterwards.
		points = next;
	}

	public int getPressCount() {
		int count = 0;
		for (int i = 0; i < maxPoints; i++) {
			if (points[i] != null)
				count++;
		}
		return count;
	}

	/** How far finger index moved since the previous event (zero if it was not down then). */
	public Vector2D moveDelta(int index) {
		return delta(points[index], previousPoints[index]);
	}

	/** From finger indexA to finger indexB now. */
	public Vector2D getVector(int indexA, int indexB) {
		return delta(points[indexB], points[indexA]);
	}

	/** From finger indexA to finger indexB at the previous event. */
	public Vector2D getPreviousVector(int indexA, int indexB) {
		return delta(previousPoints[indexB], previousPoints[indexA]);
	}

	private static Vector2D delta(Vector2D to, Vector2D from) {
		// Zero when either finger is missing, so a finger that just went down neither jumps nor
		// turns.
		if (to == null || from == null)
			return new Vector2D();
		return Vector2D.subtract(to, from);
	}
}
