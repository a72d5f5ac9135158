/*
 * Runs ProcessProfilePhotoTask on a photo placed at the capture file name in the cache and checks
 * the decoded bitmap's size and colour and the progress states the task publishes.
 */
package com.qualelor.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import device.Device;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProcessProfilePhotoTaskTest {

	@Before
	public void setUp() {
		Device.setUp();
	}

	@After
	public void tearDown() {
		Device.tearDown();
	}

	@Test
	public void decodesTheCapturedPhotoReportingStartAndFinish() throws Exception {
		Device.addPhoto(GlobalConst.CACHE_DIR_FULL + GlobalConst.CAPTURE_TEMP_FILE_NAME, 300, 200, Color.BLUE);
		final List<ProcessProfilePhotoTask.ProcessingState> states = new ArrayList<ProcessProfilePhotoTask.ProcessingState>();
		// Only onProgressUpdate is overridden, to record each published state in order.
		ProcessProfilePhotoTask task = new ProcessProfilePhotoTask() {
			@Override
			protected void onProgressUpdate(ProcessingState... progress) {
				states.add(progress[0]);
			}
		};

		// get blocks until the background work returns its bitmap, but progress updates are posted
		// to the main looper, so it has to be idled before the recorded states are checked.
		Bitmap bitmap = task.execute().get();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(Arrays.asList(ProcessProfilePhotoTask.ProcessingState.STARTING,
				ProcessProfilePhotoTask.ProcessingState.FINISHED), states);
		// A 300 by 200 photo comes back at full size.
		assertEquals(300, bitmap.getWidth());
		assertEquals(200, bitmap.getHeight());
		// Blue at the centre is allowed to drift up to 8 from 255.
		assertEquals(255, Color.blue(bitmap.getPixel(150, 100)), 8);
	}
}
