package com.qualelor.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A list that lays all of its adapter's items out in one row and scrolls sideways by drag and
 * fling. A tap on an item fires the OnItemClickListener; an item with its own click listener
 * still gets its tap, because the list only takes the touch over once it turns into a drag.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter m_adapter;
	private boolean m_bDataChanged = false;
	private boolean m_bDragging = false;
	private int m_nContentWidth = 0;
	private final Scroller m_scroller;
	private final GestureDetector m_gesture;

	private final DataSetObserver m_observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Children are rebuilt at the next measure, not here, so several changes in a row cost
			// one rebuild.
			m_bDataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	private final Runnable m_flingStep = new Runnable() {
		@Override
		public void run() {
			if (m_scroller.computeScrollOffset()) {
				scrollTo(m_scroller.getCurrX());
				// Posts itself again each frame until the scroller reports the fling finished or
				// stopped.
				postOnAnimation(this);
			}
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_scroller = new Scroller(context);
		m_gesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch stops a fling that is still running.
				m_scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				m_bDragging = true;
				// Keeps a scrolling parent from taking the drag away once the row moves.
				getParent().requestDisallowInterceptTouchEvent(true);
				// distanceX is the previous x minus the current x, so a finger moving left scrolls
				// the row right along with it.
				scrollTo(getScrollX() + (int) distanceX);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// The scroll position runs against the finger, hence the negated velocity; the
				// fling stays within 0 to getMaxScrollX().
				m_scroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, getMaxScrollX(), 0, 0);
				postOnAnimation(m_flingStep);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Children sit in content coordinates, so the tap is shifted by the scroll; y
				// needs no shift since the list never scrolls vertically.
				int x = (int) e.getX() + getScrollX();
				int y = (int) e.getY();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
						// Child i is adapter position i, because rebuildChildren adds exactly one
						// child per item in order.
						performItemClick(child, i, m_adapter.getItemId(i));
						break;
					}
				}
				return true;
			}
		});
		// Every tap counts as a tap, however quick the next one or however long the press.
		m_gesture.setOnDoubleTapListener(null);
		m_gesture.setIsLongpressEnabled(false);
	}

	@Override
	public ListAdapter getAdapter() {
		return m_adapter;
	}

	/** A new adapter starts the row again from its first item, with none of the old views. */
	@Override
	public void setAdapter(ListAdapter adapter) {
		if (m_adapter != null)
			m_adapter.unregisterDataSetObserver(m_observer);
		removeAllViewsInLayout();
		m_adapter = adapter;
		if (m_adapter != null)
			m_adapter.registerDataSetObserver(m_observer);
		m_scroller.forceFinished(true);
		// Back to the start on both axes before the new content is measured.
		super.scrollTo(0, 0);
		m_observer.onChanged();
	}

	/** This list has no selection. */
	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	/** Scrolls so that x pixels of the row lie left of the view, kept within the row. */
	public void scrollTo(int x) {
		scrollTo(x, 0);
	}

	@Override
	public void scrollTo(int x, int y) {
		// Clamped to the row, and y is always 0. With 1000 px of content and 400 px inside the
		// padding, scrollTo(700) stops at 600 and scrollTo(-5) at 0.
		super.scrollTo(Math.max(0, Math.min(x, getMaxScrollX())), 0);
	}

	private int getMaxScrollX() {
		// Zero when the content fits, so a short row never scrolls.
		return Math.max(0, m_nContentWidth - (getWidth() - getPaddingLeft() - getPaddingRight()));
	}

	/** Builds one child per item afresh, handing each old child to the adapter to reuse. */
	private void rebuildChildren() {
		View[] old = new View[getChildCount()];
		for (int i = 0; i < old.length; i++)
			old[i] = getChildAt(i);
		removeAllViewsInLayout();
		int count = m_adapter == null ? 0 : m_adapter.getCount();
		for (int i = 0; i < count; i++) {
			// The old child at the same position is offered as the view to reuse; old children
			// beyond the new count are dropped.
			View child = m_adapter.getView(i, i < old.length ? old[i] : null, this);
			LayoutParams lp = child.getLayoutParams();
			if (lp == null)
				lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// addViewInLayout, since this runs inside onMeasure, where requesting another layout
			// must be avoided.
			addViewInLayout(child, -1, lp, true);
		}
		m_bDataChanged = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Rebuilt here so the children exist before they are measured and laid out.
		if (m_bDataChanged)
			rebuildChildren();
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int inner = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
		// Children may be as tall as they like when the list's own height is open; otherwise at
		// most the height inside the padding.
		int childHeightSpec = heightMode == MeasureSpec.UNSPECIFIED
				? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
				: MeasureSpec.makeMeasureSpec(Math.max(0, inner), MeasureSpec.AT_MOST);
		int tallest = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			// Only a positive width or height is taken as exact; wrap and match parent both
			// measure the child at its natural width, since the row may be wider than the list.
			child.measure(lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY) : childHeightSpec);
			tallest = Math.max(tallest, child.getMeasuredHeight());
		}
		int height = tallest + getPaddingTop() + getPaddingBottom();
		// Width comes from the parent's spec; height is the tallest child plus padding, fitted
		// into the spec.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	/** Children sit side by side from the left, centred vertically. */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int x = getPaddingLeft();
		int innerTop = getPaddingTop();
		int innerHeight = bottom - top - getPaddingTop() - getPaddingBottom();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// Clamped at 0, so a child taller than the inner height starts at the top. Inner
			// height 100 and child 60 put it 20 below the top padding.
			int y = innerTop + Math.max(0, (innerHeight - h) / 2);
			child.layout(x, y, x + w, y + h);
			x += w;
		}
		// The content width is only known after layout; re-scrolling clamps the position when the
		// row got shorter.
		m_nContentWidth = x - getPaddingLeft();
		scrollTo(getScrollX());
	}

	/** Every touch goes by the gesture detector first; the children then see it as usual. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Each gesture starts out as a possible tap.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
			m_bDragging = false;
		// The detector sees every event, including those a child takes; the child's dispatch still
		// follows.
		m_gesture.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	/** Once the finger drags, the touch is the list's and a child's press is cancelled. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true sends ACTION_CANCEL to the child that had the press, so its click does
		// not fire after a drag.
		return m_bDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Claims the gesture when no child took the down, so the rest of it still arrives here;
		// the detector already got the event in dispatchTouchEvent.
		return true;
	}
}
