/*
 * Checks MyMedia's lookups by MediaStore image id, on a device that Device sets up before and
 * tears down after each test.
 */
package com.qualelor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.provider.MediaStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import device.Device;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyMediaTest {
	@Before
	public void setUp() {
		Device.setUp();
	}

	@After
	public void tearDown() {
		Device.tearDown();
	}

	// An image's id gives its content uri and its photo at a quarter; an unknown id gives nothing.
	@Test
	public void anImageIdGivesItsUriAndPhoto() {
		Device.addPhoto("/mnt/sdcard/DCIM/Camera/a.jpg", 80, 40, Color.RED);
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		// The id is read back from the media store rather than assumed; the first row is the one
		// photo added.
		Cursor c = act.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID }, null, null, null);
		c.moveToFirst();
		long id = c.getLong(0);
		c.close();

		assertEquals("content://media/external/images/media/" + id, MyMedia.getImagePath(act, id));
		// The photo was added 80 pixels wide, so a quarter is 20.
		assertEquals(20, MyMedia.getRealImage(act, id).getWidth());
		// An id 1000 past the only photo matches no image, so nothing is returned.
		assertNull(MyMedia.getRealImage(act, id + 1000));
	}
}
