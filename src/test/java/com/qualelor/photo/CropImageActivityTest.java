/*
 * Drives the crop screen under Robolectric with native graphics, so bitmaps are really decoded,
 * drawn and saved. Each test starts on a device prepared by Device.setUp that holds one 120x160
 * red photo in the Camera folder, and walks the edit path to the crop screen through
 * PhotoPath.crop. The tests read the crop box straight from the CropImageView's fields and feed
 * gestures through drag, which sends a down, a move and an up as one gesture. Box sizes come from
 * boxWidth and boxHeight, both end minus start.
 */
package com.qualelor.photo;

import static com.qualelor.photo.PhotoPath.CAMERA;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.qualelor.common.GlobalConst;
import com.zenletix.photo.allPhotoEditor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

import device.Device;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropImageActivityTest {
	/**
	 * Tolerance for float comparisons of box edges and ratios, so rounding in the view's float
	 * arithmetic does not fail an exact check.
	 */
	private static final float EPS = 0.01f;
	private CropImageActivity crop;
	private CropImageView view;

	@Before
	public void setUp() {
		Device.setUp();
		// The photo must exist before PhotoPath.crop runs, because crop opens the Camera folder
		// row and taps its first thumbnail; with no photo there is no Camera row and PhotoPath.row
		// throws an AssertionError.
		Device.addPhoto(CAMERA + "a.jpg", 120, 160, Color.RED);
		crop = PhotoPath.crop();
		// Looked up once here, so each test reads and sets the box fields on this view directly.
		view = (CropImageView) crop.findViewById(R.id.crop_view);
	}

	@After
	public void tearDown() {
		Device.tearDown();
	}

	// The 3.5:5 box is dragged and resized, rotate turns the photo, save writes the crop
	// and opens the editor.
	@Test
	public void cropMovesResizesRotatesAndSaves() {
		// The box keeps a 3.5 wide by 5 high shape, so height over width is 5 / 3.5, about 1.4286.
		assertEquals(5 / 3.5f, boxHeight() / boxWidth(), EPS);
		float startX = view.m_fStart_X, startY = view.m_fStart_Y, width = boxWidth();
		// A touch at the box's centre, away from its edges, moves the whole box instead of
		// resizing it.
		float cx = (view.m_fStart_X + view.m_fEnd_X) / 2, cy = (view.m_fStart_Y + view.m_fEnd_Y) / 2;
		// Moves the box by (-4, +6); a start edge at (10, 20), for example, ends at (6, 26).
		drag(cx, cy, cx - 4, cy + 6);
		assertEquals(startX - 4, view.m_fStart_X, EPS);
		assertEquals(startY + 6, view.m_fStart_Y, EPS);

		// Pulling the right edge in by 20 narrows the box by 40 and keeps its shape.
		drag(view.m_fEnd_X, cy, view.m_fEnd_X - 20, cy);
		// A box 100 wide, for example, is 60 wide afterwards.
		assertEquals(width - 40, boxWidth(), EPS);
		assertEquals(5 / 3.5f, boxHeight() / boxWidth(), EPS);

		// The 120x160 photo is upright, so a quarter turn right makes it wider than tall and a
		// turn left makes it upright again.
		crop.findViewById(R.id.btn_rotate_right).performClick();
		assertTrue(view.bitmap.getWidth() > view.bitmap.getHeight());
		crop.findViewById(R.id.btn_rotate_left).performClick();
		assertTrue(view.bitmap.getWidth() < view.bitmap.getHeight());

		// Each edge, taken relative to the photo's left side posx, is truncated to int on its own
		// before subtracting. Edges at 10.7 and 70.2 give 70 - 10 = 60, not (int) 59.5 = 59, and
		// the saved width must match exactly.
		int expectedWidth = (int) (view.m_fEnd_X - view.posx) - (int) (view.m_fStart_X - view.posx);
		crop.findViewById(R.id.btn_crop_save).performClick();
		// Saving writes the crop to the capture file in the cache folder, which is decoded here to
		// check its size and colour.
		Bitmap saved = BitmapFactory.decodeFile(GlobalConst.CACHE_DIR_FULL + GlobalConst.CAPTURE_TEMP_FILE_NAME);
		assertEquals(expectedWidth, saved.getWidth());
		int pixel = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
		// The photo is solid red; thresholds instead of an exact colour leave room for JPEG
		// compression.
		assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 50);
		// Saving starts the editor and finishes the crop screen.
		assertEquals(ModifyActivity.class.getName(), shadowOf(crop).getNextStartedActivity().getComponent().getClassName());
		assertTrue(crop.isFinishing());
	}

	// The box stays on the photo when dragged past its edges and keeps a least size; a box off
	// the photo is not saved.
	@Test
	public void cropBoxKeepsToThePhoto() {
		float cx = (view.m_fStart_X + view.m_fEnd_X) / 2, cy = (view.m_fStart_Y + view.m_fEnd_Y) / 2;
		// A drag 500 past the bottom right stops the box at the photo's far corner (posx1, posy1).
		drag(cx, cy, cx + 500, cy + 500);
		assertEquals(view.posx1, view.m_fEnd_X, EPS);
		assertEquals(view.posy1, view.m_fEnd_Y, EPS);
		// The second drag, from the same point, goes 900 up and left and stops the box at the
		// photo's near corner (posx, posy).
		drag(cx, cy, cx - 900, cy - 900);
		assertEquals(view.posx, view.m_fStart_X, EPS);
		assertEquals(view.posy, view.m_fStart_Y, EPS);

		float y = (view.m_fStart_Y + view.m_fEnd_Y) / 2;
		// Drags the left edge 50 past the right edge; the box does not flip over and keeps at
		// least CropImageView.DEP in width.
		drag(view.m_fStart_X, y, view.m_fEnd_X + 50, y);
		assertTrue(boxWidth() >= CropImageView.DEP);

		// Puts the box wholly right of the photo, from 10 to 60 past its right edge posx1, so it
		// covers none of the photo.
		view.m_fStart_X = view.posx1 + 10;
		view.m_fEnd_X = view.posx1 + 60;
		crop.findViewById(R.id.btn_crop_save).performClick();
		assertEquals(crop.getString(R.string.alert_select_image_area), ShadowToast.getTextOfLatestToast());
		assertFalse(crop.isFinishing());
	}

	// The photo can no longer be read when it is turned: nothing is drawn and nothing saved.
	@Test
	public void anUnreadablePhotoDrawsAndSavesNothing() throws Exception {
		// Overwrites the photo with plain text after the crop screen has opened, so a later decode
		// of the file fails.
		FileOutputStream out = new FileOutputStream(CAMERA + "a.jpg");
		out.write("not a photo".getBytes());
		out.close();
		crop.findViewById(R.id.btn_rotate_right).performClick();
		// Draws into an offscreen bitmap the size of the view; the test passes as long as drawing
		// with no readable photo throws nothing.
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
		crop.findViewById(R.id.btn_crop_save).performClick();
		assertEquals(crop.getString(R.string.alert_select_image_area), ShadowToast.getTextOfLatestToast());
		assertFalse(crop.isFinishing());
	}

	private float boxWidth() {
		return view.m_fEnd_X - view.m_fStart_X;
	}

	private float boxHeight() {
		return view.m_fEnd_Y - view.m_fStart_Y;
	}

	/**
	 * All three events share the down time t; the move comes 50 ms later and the up 100 ms later.
	 * The move jumps straight to the end point, so the view sees the whole distance in one step.
	 */
	private void drag(float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x1, y1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0));
	}
}
