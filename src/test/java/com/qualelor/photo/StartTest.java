/*
 * Checks that launching the app's home screen gives a HomeActivity, with its title showing the app
 * name and its four buttons shown at a non-zero size. Device.setUp and Device.tearDown run around
 * the test.
 */
package com.qualelor.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.qualelor.Flow;
import com.zenletix.photo.allPhotoEditor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import device.Device;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Before
	public void setUp() {
		Device.setUp();
	}

	@After
	public void tearDown() {
		Device.tearDown();
	}

	@Test
	public void launcherShowsHomeWithTitleAndFourButtons() {
		Activity home = Flow.launchHome();
		assertEquals(HomeActivity.class, home.getClass());

		TextView title = (TextView) home.findViewById(R.id.textView1);
		assertTrue(title.isShown());
		assertEquals(home.getString(R.string.app_name), title.getText().toString());
		int[] buttons = { R.id.camera_btn, R.id.collage_btn, R.id.album_btn, R.id.edit_btn };
		for (int id : buttons) {
			View button = home.findViewById(id);
			// The button's resource entry name is the failure message, so a failure says which of
			// the four buttons is hidden.
			assertTrue(home.getResources().getResourceEntryName(id), button.isShown());
			assertTrue(button.getWidth() > 0 && button.getHeight() > 0);
		}
	}
}
