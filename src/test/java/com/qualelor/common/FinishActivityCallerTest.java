/*
 * Checks, with plain Robolectric activities, that a child finishing toward an order print screen
 * makes gotoSubForm finish the parent and record the destination in the parent's PREVIOUS_RESULT
 * preferences.
 */
package com.qualelor.common;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FinishActivityCallerTest {

	// A child closing toward a print screen closes its parent with the same destination, so the
	// whole chain passes it on.
	@Test
	public void aPrintDestinationPassesUpTheChain() {
		Activity child = Robolectric.buildActivity(Activity.class).setup().get();
		Activity parent = Robolectric.buildActivity(Activity.class).setup().get();
		SharedPreferences pref = parent.getSharedPreferences("PREVIOUS_RESULT", Context.MODE_PRIVATE);

		FinishActivityCaller.finishActivityForOrderPrintInfo(child);
		// gotoSubForm gets only the child's result code and the parent, so the destination has to
		// travel in that code.
		FinishActivityCaller.gotoSubForm(shadowOf(child).getResultCode(), parent);
		assertTrue(parent.isFinishing());
		assertTrue(pref.getBoolean("gotoOrderPrintInfo", false));

		// The same two activities are reused, and the preview destination is checked by its own
		// flag, gottoOrderPrint, in the same preferences.
		FinishActivityCaller.finishActivityForOrderPrintPreview(child);
		FinishActivityCaller.gotoSubForm(shadowOf(child).getResultCode(), parent);
		assertTrue(pref.getBoolean("gottoOrderPrint", false));
	}
}
