/*
 * Checks with Robolectric that HorizontalListView lays adapter views side by side, maps taps to
 * item positions, scrolls on drag within the content's bounds and keeps moving after a fling.
 * setUp puts a five-item adapter in a 200 px wide list inside an activity. Each test then drives
 * the list with synthetic events through touch and runs pending layout and scroll work with idle.
 */
package com.qualelor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HorizontalListViewTest {
	private HorizontalListView list;
	private Items items;
	private final List<Integer> itemClicks = new ArrayList<Integer>();
	private int ownClicks = 0;

	// Items 80 px wide in a list 200 px wide.
	private class Items extends BaseAdapter {
		/**
		 * Mutable so a test can grow the adapter and then call notifyDataSetChanged.
		 */
		int count = 5;

		public int getCount() { return count; }
		public Object getItem(int position) { return null; }
		public long getItemId(int position) { return position; }
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = new View(parent.getContext());
			v.setLayoutParams(new ViewGroup.LayoutParams(80, 40));
			// Only item 1 gets its own click listener, so a tap on it shows whether the view's
			// listener and the list's item listener both fire.
			if (position == 1) {
				v.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) { ownClicks++; }
				});
			}
			return v;
		}
	}

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		list = new HorizontalListView(activity, null);
		items = new Items();
		list.setAdapter(items);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				itemClicks.add(position);
			}
		});
		// The height is wrap-content, so the list takes its 40 px height from the items.
		activity.setContentView(list, new FrameLayout.LayoutParams(200, FrameLayout.LayoutParams.WRAP_CONTENT));
		idle();
	}

	@Test
	public void itemsLieInARowAndFollowTheAdapter() {
		assertEquals(5, list.getChildCount());
		assertEquals(40, list.getHeight());
		// Item 2 starts at 2 × 80 = 160.
		assertEquals(160, list.getChildAt(2).getLeft());
		items.count = 7;
		items.notifyDataSetChanged();
		idle();
		assertEquals(7, list.getChildCount());
		// Item 6 starts at 6 × 80 = 480, past the 200 px width, yet it is still laid out as a
		// child.
		assertEquals(480, list.getChildAt(6).getLeft());
	}

	@Test
	public void tapFiresTheItemAndAnItemsOwnListener() {
		touch(0, MotionEvent.ACTION_DOWN, 170);
		touch(50, MotionEvent.ACTION_UP, 170);
		// x 170 falls in item 2's span, 160 to 240.
		assertEquals(2, (int) itemClicks.get(0));

		touch(100, MotionEvent.ACTION_DOWN, 100);
		touch(150, MotionEvent.ACTION_UP, 100);
		idle();
		assertEquals(1, ownClicks);
		assertEquals(1, (int) itemClicks.get(1));
	}

	@Test
	public void dragScrollsWithoutClickingAndStopsAtTheEnds() {
		touch(0, MotionEvent.ACTION_DOWN, 100);
		touch(100, MotionEvent.ACTION_MOVE, 70);
		touch(200, MotionEvent.ACTION_MOVE, 40);
		// The finger rests before it lifts, so this is no fling.
		touch(1900, MotionEvent.ACTION_MOVE, 40);
		touch(2000, MotionEvent.ACTION_UP, 40);
		idle();
		// The finger moved from 100 to 40, so the content scrolled by 60.
		assertEquals(60, list.getScrollX());
		assertEquals(0, ownClicks);
		assertTrue(itemClicks.isEmpty());
		// A tap now hits what lies under the finger after the scroll.
		touch(3000, MotionEvent.ACTION_DOWN, 110);
		touch(3050, MotionEvent.ACTION_UP, 110);
		// After the 60 px scroll, screen x 110 is content x 170, which lies inside item 2.
		assertEquals(2, (int) itemClicks.get(0));

		list.scrollTo(1000);
		// The largest scroll is the 5 × 80 = 400 px of content minus the 200 px width.
		assertEquals(400 - 200, list.getScrollX());
		list.scrollTo(-5);
		assertEquals(0, list.getScrollX());
	}

	@Test
	public void flingKeepsScrolling() {
		touch(0, MotionEvent.ACTION_DOWN, 190);
		touch(10, MotionEvent.ACTION_MOVE, 160);
		touch(20, MotionEvent.ACTION_MOVE, 130);
		touch(30, MotionEvent.ACTION_UP, 110);
		int released = list.getScrollX();
		// Lets the fling's scroll steps run for two seconds of looper time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(list.getScrollX() > released);
	}

	private long downTime;

	private void touch(long t, int action, float x) {
		if (action == MotionEvent.ACTION_DOWN)
			downTime = SystemClock.uptimeMillis() + t;
		// Later events reuse the last down time, so they form one gesture. y 20 lies inside the 40
		// px height.
		MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis() + t, action, x, 20, 0);
		list.dispatchTouchEvent(e);
		e.recycle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
