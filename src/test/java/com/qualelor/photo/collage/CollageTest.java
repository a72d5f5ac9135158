/*
 * Robolectric tests with native graphics for the collage screens reached from Home. They cover the
 * folder gallery, a folder's photo picker, and the editor with its templates, backgrounds,
 * drag-and-drop between cells, and save, share and back. Seven solid photos, four in Camera and
 * three in Pictures/Trip, let a test tell which photo a view shows by drawing the view into a
 * bitmap and comparing its centre colour. The field picked carries the colours chosen in
 * openCollage into later assertions. Touches go through the window's decor view, and the looper is
 * advanced between steps so long presses and layout passes run.
 */
package com.qualelor.photo.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualelor.Flow;
import com.zenletix.photo.allPhotoEditor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import device.Device;

/** The collage path as Home starts it: gallery, picker, editor, drag, save/share/back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageTest {
	/**
	 * Colours of the four Camera photos c0 to c3, each 160x120.
	 */
	static final int[] CAMERA = { Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW };
	/**
	 * Colours of the three Trip photos t0 to t2, each 120x160.
	 */
	static final int[] TRIP = { Color.MAGENTA, Color.CYAN, Color.WHITE };

	// Colours of the photos picked for the collage, in selection order.
	int[] picked;

	@Before
	public void setUp() {
		Device.setUp();
		for (int i = 0; i < CAMERA.length; i++)
			Device.addPhoto("/mnt/sdcard/DCIM/Camera/c" + i + ".jpg", 160, 120, CAMERA[i]);
		for (int i = 0; i < TRIP.length; i++)
			Device.addPhoto("/mnt/sdcard/Pictures/Trip/t" + i + ".jpg", 120, 160, TRIP[i]);
	}

	@After
	public void tearDown() {
		Device.tearDown();
	}

	@Test
	public void galleryListsFoldersAndStartsOnlyWithTwoOrMore() {
		Activity gallery = openGallery();
		View camera = row(gallery, "Camera");
		assertEquals("4", text(camera, R.id.txtFileCnt));
		assertEquals("0 selected", text(camera, R.id.txtSelFileCnt));
		// Trip's row is found by its own folder name, not by its Pictures parent.
		assertEquals("3", text(row(gallery, "Trip"), R.id.txtFileCnt));

		gallery.findViewById(R.id.btnCollageStart).performClick();
		// With nothing selected, start toasts and opens nothing.
		assertEquals("Select at least 2 photos.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(gallery).getNextStartedActivity());

		Activity select = openFolder(gallery, "Camera");
		// Camera photos 1 and 3; their colours are kept to check the strip's order.
		int first = tapPhoto(select, 1), second = tapPhoto(select, 3);
		select.findViewById(R.id.btnBack).performClick();
		Flow.returnResult(select, gallery);
		assertEquals("2 selected", text(row(gallery, "Camera"), R.id.txtSelFileCnt));
		assertEquals("2", text(gallery, R.id.txtSelCnt));
		assertStrip(gallery, first, second);

		gallery.findViewById(R.id.btnCollageStart).performClick();
		// Two photos are enough: the gallery finishes and the editor is next.
		assertTrue(gallery.isFinishing());
		assertTrue(Flow.next(gallery) instanceof CollageActivity);
	}

	@Test
	public void pickingFollowsCountsAndStartReturnsToOpenTheCollage() {
		Activity gallery = openGallery();
		Activity select = openFolder(gallery, "Camera");
		assertEquals("Camera", text(select, R.id.txtSelFolderName));

		int a = tapPhoto(select, 0), b = tapPhoto(select, 2);
		// A third photo gives 3 chosen and 2 to go, and unticking it gives 2 and 3, so chosen plus
		// remaining stays 5.
		tapPhoto(select, 1);
		assertEquals("3", text(select, R.id.txtSelCnt));
		assertEquals("2", text(select, R.id.txtRemainCnt));
		tapPhoto(select, 1);
		assertFalse(checkBox(select, 1).isChecked());
		assertTrue(checkBox(select, 2).isChecked());
		assertEquals("2", text(select, R.id.txtSelCnt));
		assertEquals("3", text(select, R.id.txtRemainCnt));
		assertStrip(select, a, b);

		select.findViewById(R.id.btnCollageStart).performClick();
		// Start in the picker sets RESULT_OK, and the gallery then opens the editor with the two
		// photos in pick order.
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
		Flow.returnResult(select, gallery);
		CollageActivity collage = (CollageActivity) Flow.next(gallery);
		assertCells(collage, a, b);
	}

	@Test
	public void editorChangesLayoutBackgroundAndColour() {
		// Camera photos 0 to 2, with cells 1 and 2 sharing a left edge.
		CollageActivity collage = openCollage(3);
		assertCells(collage, picked);
		// collage_3_1: three rows
		assertEquals(frameOf(collage, 1).getLeft(), frameOf(collage, 2).getLeft());
		View panelTem = collage.findViewById(R.id.tem_menu_layout);
		View panelColours = collage.findViewById(R.id.background_scroll);
		View panelMulti = collage.findViewById(R.id.multi_layout);
		assertEquals(View.VISIBLE, panelTem.getVisibility());

		// The second template, collage_3_2, puts the three photos side by side.
		View layer = collage.findViewById(R.id.drag_layer);
		// Choosing template 1 detaches the drag_layer held before and places the same photos again
		// in the same order.
		tapItem(collage, R.id.tem_list, 1);
		assertNull(layer.getParent());
		assertCells(collage, picked);
		assertTrue(frameOf(collage, 2).getLeft() > frameOf(collage, 1).getRight());

		collage.findViewById(R.id.btn_background).performClick();
		assertEquals(View.VISIBLE, panelColours.getVisibility());
		assertEquals(View.GONE, panelTem.getVisibility());
		// The ninth swatch's ColorDrawable colour must fill the collage frame, sampled at (1, 1).
		View swatch = ((ViewGroup) collage.findViewById(R.id.layoutBgKind)).getChildAt(8);
		int colour = ((ColorDrawable) swatch.getBackground()).getColor();
		swatch.performClick();
		View frame = collage.findViewById(R.id.frame_collage_layout);
		assertColor(colour, colorAt(frame, 1, 1));

		collage.findViewById(R.id.btn_stitching).performClick();
		assertEquals(View.VISIBLE, panelMulti.getVisibility());
		assertEquals(View.GONE, panelColours.getVisibility());
		// Fetched again because the template change replaced the earlier layer.
		layer = collage.findViewById(R.id.drag_layer);
		tapItem(collage, R.id.background_list, 0);
		assertNull(layer.getParent());
		assertTrue(collage.findViewById(R.id.imv_bg).getBackground() instanceof BitmapDrawable);
		assertTrue(collage.findViewById(R.id.frame_collage_layout).getBackground() instanceof BitmapDrawable);
		assertCells(collage, picked);

		// btn_tem shows the template panel from another panel; pressed again, it makes that panel
		// INVISIBLE rather than GONE.
		collage.findViewById(R.id.btn_tem).performClick();
		assertEquals(View.VISIBLE, panelTem.getVisibility());
		assertEquals(View.GONE, panelMulti.getVisibility());
		collage.findViewById(R.id.btn_tem).performClick();
		assertEquals(View.INVISIBLE, panelTem.getVisibility());
	}

	@Test
	public void longPressAndDropOnAnotherCellSwapsThePhotos() {
		CollageActivity collage = openCollage(2);
		ViewGroup layer = (ViewGroup) collage.findViewById(R.id.drag_layer);
		// Window centres of cells 1 and 2, the coordinates the touch events need.
		float[] from = centre(cell(collage, 1)), to = centre(cell(collage, 2));

		// press holds past the long-press timeout, which starts the drag, and the finger passes
		// the midpoint before reaching the target.
		long down = press(collage, from);
		move(collage, down, (from[0] + to[0]) / 2, (from[1] + to[1]) / 2);
		move(collage, down, to[0], to[1]);
		// A floating copy of the photo is under the finger.
		View floating = layer.getChildAt(layer.getChildCount() - 1);
		assertTrue(floating instanceof ImageView);
		int[] at = new int[2];
		layer.getLocationInWindow(at);
		// The finger's window point, less the layer's window position and the floating view's
		// translation, is the finger's spot inside the floating view. It must lie within one
		// cell's size, so the copy is under the finger.
		float x = to[0] - at[0] - floating.getTranslationX(), y = to[1] - at[1] - floating.getTranslationY();
		assertTrue(x >= 0 && x < cell(collage, 1).getWidth() && y >= 0 && y < cell(collage, 1).getHeight());

		release(collage, down, to);
		// On release the floating copy is removed, leaving the layer one child, and the two photos
		// have swapped.
		assertEquals(1, layer.getChildCount());
		assertCells(collage, picked[1], picked[0]);
	}

	@Test
	public void saveWritesTheCollageShareSendsItAndBackKeepsTheSelection() throws Exception {
		CollageActivity collage = openCollage(2);
		collage.findViewById(R.id.btn_save).performClick();
		// Save asks first; after confirming, idle lets the write finish.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Save this collage?", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("The collage was saved in Photoshine.", ShadowToast.getTextOfLatestToast());
		File[] saved = new File("/mnt/sdcard/Photoshine").listFiles();
		assertEquals(1, saved.length);
		// The name must be P, word characters, a hyphen, digits and .jpg, and the media scanner
		// must have been given its path.
		assertTrue(saved[0].getName().matches("P\\w+-\\d+\\.jpg"));
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getAbsolutePath()));
		// collage_2_1: the two photos one above the other, the whole collage scaled to 600 wide
		Bitmap jpeg = BitmapFactory.decodeFile(saved[0].getPath());
		assertEquals(600, jpeg.getWidth());
		// x 300 is the middle of the 600-wide image, and a quarter and three quarters of the
		// height fall in the top and bottom photos.
		assertColor(picked[0], jpeg.getPixel(300, jpeg.getHeight() / 4));
		assertColor(picked[1], jpeg.getPixel(300, jpeg.getHeight() * 3 / 4));

		collage.findViewById(R.id.btn_share).performClick();
		// Share starts a chooser that wraps an ACTION_SEND whose stream is a non-empty file.
		Intent chooser = shadowOf(collage).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertTrue(new File(stream.getPath()).length() > 0);

		collage.findViewById(R.id.btn_back).performClick();
		AlertDialog leave = ShadowAlertDialog.getLatestAlertDialog();
		// Confirming leave returns to the collage gallery with the same two photos still selected,
		// in the strip in pick order.
		leave.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(collage.isFinishing());
		Activity gallery = Flow.next(collage);
		assertTrue(gallery instanceof CollageGalleryActivity);
		assertEquals("2", text(gallery, R.id.txtSelCnt));
		assertEquals("2 selected", text(row(gallery, "Camera"), R.id.txtSelFileCnt));
		assertStrip(gallery, picked);
	}

	@Test
	public void aCollageTakesTwoToFivePhotos() {
		Activity gallery = openGallery();
		Activity select = openFolder(gallery, "Camera");
		tapPhoto(select, 0);
		select.findViewById(R.id.btnCollageStart).performClick();
		// One photo is too few, so the picker stays open.
		assertEquals("Select at least 2 photos.", ShadowToast.getTextOfLatestToast());
		assertFalse(select.isFinishing());
		// Three more make four, and back rather than start keeps them in the gallery.
		for (int i = 1; i < 4; i++)
			tapPhoto(select, i);
		select.onBackPressed();
		Flow.returnResult(select, gallery);
		assertEquals("4 selected", text(row(gallery, "Camera"), R.id.txtSelFileCnt));

		select = openFolder(gallery, "Trip");
		tapPhoto(select, 0);
		// One Trip photo makes five in all, so none remain; a second is refused with the
		// at-most-five toast.
		assertEquals("0", text(select, R.id.txtRemainCnt));
		tapPhoto(select, 1);
		assertEquals("Select at most 5 photos.", ShadowToast.getTextOfLatestToast());
		assertFalse(checkBox(select, 1).isChecked());
		assertEquals("5", text(select, R.id.txtSelCnt));
		// Unticking one frees a place, so the refused photo can then be ticked: five again.
		tapPhoto(select, 0);
		tapPhoto(select, 1);
		assertTrue(checkBox(select, 1).isChecked());
		assertEquals("5", text(select, R.id.txtSelCnt));
	}

	@Test
	public void aDropOutsideAnyCellChangesNothing() {
		CollageActivity collage = openCollage(2);
		ViewGroup layer = (ViewGroup) collage.findViewById(R.id.drag_layer);
		float[] from = centre(cell(collage, 1));
		int[] at = new int[2];
		frameOf(collage, 1).getLocationInWindow(at);
		// the gap between the two cells, then below the collage, then the photo's own cell
		drag(collage, from, new float[] { from[0], at[1] + frameOf(collage, 1).getHeight() + 1 });
		layer.getLocationInWindow(at);
		// 20 pixels below the layer's bottom edge.
		drag(collage, from, new float[] { from[0], at[1] + layer.getHeight() + 20 });
		drag(collage, from, from);
		// After each drop the layer is back to one child and the photos have not moved.
		assertEquals(1, layer.getChildCount());
		assertCells(collage, picked);
	}

	@Test
	public void aNewLayoutShowsThePhotosAndOnlyItsCellsTakeDrops() {
		CollageActivity collage = openCollage(2);
		ImageView old1 = cell(collage, 1), old2 = cell(collage, 2);
		// The swap in the first layout does not carry over: template 2 shows the photos in pick
		// order again.
		drag(collage, centre(old1), centre(old2));
		tapItem(collage, R.id.tem_list, 2);
		assertCells(collage, picked);

		// A drag in the new layout swaps the new layout's cells.
		drag(collage, centre(cell(collage, 2)), centre(cell(collage, 1)));
		assertCells(collage, picked[1], picked[0]);
		// the removed layout's cells are left as they were
		assertColor(picked[1], colorAt(old1, old1.getWidth() / 2, old1.getHeight() / 2));
		assertColor(picked[0], colorAt(old2, old2.getWidth() / 2, old2.getHeight() / 2));
	}

	// A photo much wider than its cell fills the cell's height and is centred across it.
	@Test
	public void aWidePhotoIsCentredInItsCell() {
		// A 480x60 photo added as Camera's fifth file, so it sits at grid position 4.
		Device.addPhoto("/mnt/sdcard/DCIM/Camera/c4.jpg", 480, 60, Color.GRAY);
		Activity gallery = openGallery();
		Activity select = openFolder(gallery, "Camera");
		tapPhoto(select, 0);
		assertColor(Color.GRAY, tapPhoto(select, 4));
		select.findViewById(R.id.btnCollageStart).performClick();
		Flow.returnResult(select, gallery);
		// It was picked second, so it fills cell 2.
		ImageView c = cell(Flow.next(gallery), 2);
		float[] v = new float[9];
		c.getImageMatrix().getValues(v);
		// Scale y times 60 must match the cell height within 1, and the scaled width plus twice
		// the x offset must match the cell width within 2, so the margins on the two sides are
		// equal; e.g. a 300x200 cell with equal scales of 200/60 gives a width of 1600 and an
		// offset of −650.
		assertEquals(c.getHeight(), v[Matrix.MSCALE_Y] * 60, 1);
		assertEquals(c.getWidth(), 2 * v[Matrix.MTRANS_X] + v[Matrix.MSCALE_X] * 480, 2);
	}

	// A save folder that cannot be written: the save says so, and nothing is scanned.
	@Test
	public void saveSaysSoWhenTheFileCannotBeWritten() throws Exception {
		CollageActivity collage = openCollage(2);
		File dir = new File("/mnt/sdcard/Photoshine");
		// delete removes the folder only if it is empty. assertTrue on createNewFile confirms that
		// a plain file now takes the folder's place.
		dir.delete();
		assertTrue(dir.createNewFile());
		collage.findViewById(R.id.btn_save).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// The toast starts with the save-error text; more may follow it.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(collage.getString(R.string.alert_save_file_error)));
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());
	}

	// Removing the selected photos of one folder deletes only that folder's and counts them there.
	@Test
	public void removingSelectedPhotosTakesOnlyThatFolders() {
		Activity gallery = openGallery();
		CollageContents.CollageFile camera = null, trip = null;
		// Each collage file goes to camera or trip by its path, so each holds the last file seen
		// in its folder.
		for (CollageContents.CollageFile f : CollageContents.collageFiles) {
			if (f.m_strFullPath.contains("/Camera/"))
				camera = f;
			else
				trip = f;
		}
		camera.m_bSelected = trip.m_bSelected = true;
		assertTrue(CollageContents.removeSelectedFiles(gallery, camera.m_nDirId));
		assertFalse(new File(camera.m_strFullPath).exists());
		assertTrue(new File(trip.m_strFullPath).exists());
		// Four Camera photos less the one removed leaves 3. trip's file was also marked but stays,
		// because only camera's folder id was passed.
		assertEquals(3, CollageContents.getCollageDirById(camera.m_nDirId).m_nFileCnt);
	}

	// ---- the path ----

	static Activity openGallery() {
		// Home's collage button opens the folder gallery, which is returned as the next activity.
		Activity home = Flow.launchHome();
		home.findViewById(R.id.collage_btn).performClick();
		return Flow.next(home);
	}

	static Activity openFolder(Activity gallery, String folder) {
		// Clicking the folder's row opens its picker.
		row(gallery, folder).performClick();
		return Flow.next(gallery);
	}

	// Picks the first n Camera photos and starts the collage.
	CollageActivity openCollage(int n) {
		Activity gallery = openGallery();
		Activity select = openFolder(gallery, "Camera");
		// picked is replaced on each call and filled with the colours of Camera photos 0 to n − 1
		// in tap order.
		picked = new int[n];
		for (int i = 0; i < n; i++)
			picked[i] = tapPhoto(select, i);
		select.findViewById(R.id.btnCollageStart).performClick();
		Flow.returnResult(select, gallery);
		return (CollageActivity) Flow.next(gallery);
	}

	static View row(Activity gallery, String folder) {
		// Looks up a row by exact folder name and fails the test if none matches.
		ViewGroup rows = (ViewGroup) gallery.findViewById(R.id.layoutGallery);
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (folder.equals(text(rows.getChildAt(i), R.id.txtDirName)))
				return rows.getChildAt(i);
		}
		throw new AssertionError("no row " + folder);
	}

	static String text(Activity a, int id) {
		// Reads through the decor view, so an id anywhere in the window is found.
		return text(a.getWindow().getDecorView(), id);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	// Taps the photo at position of the grid; returns its colour.
	static int tapPhoto(Activity select, int position) {
		// idle first so the grid has laid out. The position is used directly as the child index,
		// which holds while the first visible position is 0.
		idle();
		ViewGroup item = (ViewGroup) ((GridView) select.findViewById(R.id.PhoneImageGrid)).getChildAt(position);
		for (int i = 0; i < item.getChildCount(); i++) {
			if (item.getChildAt(i) instanceof ImageView) {
				View thumb = item.getChildAt(i);
				thumb.performClick();
				// The colour is read after the click, from what the thumbnail itself draws.
				return colorAt(thumb, thumb.getWidth() / 2, thumb.getHeight() / 2);
			}
		}
		throw new AssertionError("no photo at " + position);
	}

	static CheckBox checkBox(Activity select, int position) {
		ViewGroup item = (ViewGroup) ((GridView) select.findViewById(R.id.PhoneImageGrid)).getChildAt(position);
		// The cell must contain a CheckBox; the loop has no other exit.
		for (int i = 0; ; i++) {
			if (item.getChildAt(i) instanceof CheckBox)
				return (CheckBox) item.getChildAt(i);
		}
	}

	static void assertStrip(Activity a, int... colours) {
		idle();
		ViewGroup strip = (ViewGroup) a.findViewById(R.id.image_list);
		// Counts the strip's laid-out children, so each selected thumbnail must be on screen, and
		// compares each thumbnail's colour in order.
		assertEquals(colours.length, strip.getChildCount());
		for (int i = 0; i < colours.length; i++) {
			View thumb = strip.getChildAt(i).findViewById(R.id.imv_collage);
			assertColor(colours[i], colorAt(thumb, thumb.getWidth() / 2, thumb.getHeight() / 2));
		}
	}

	static ImageView cell(Activity collage, int n) {
		// Cell n is the first child of the frame whose id is IMAGECELL_IDS[n − 1], so n counts
		// from 1.
		return (ImageView) frameOf(collage, n).getChildAt(0);
	}

	static ViewGroup frameOf(Activity collage, int n) {
		return (ViewGroup) collage.findViewById(CollageActivity.IMAGECELL_IDS[n - 1]);
	}

	static void assertCells(Activity collage, int... colours) {
		// Checks only the first colours.length cells, in order.
		idle();
		for (int i = 0; i < colours.length; i++) {
			ImageView c = cell(collage, i + 1);
			assertColor(colours[i], colorAt(c, c.getWidth() / 2, c.getHeight() / 2));
		}
	}

	// ---- pixels and touches ----

	static int colorAt(View v, int x, int y) {
		idle();
		// Draws the view into a fresh bitmap of its own size and samples it, so the colour
		// includes its background and image matrix.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b.getPixel(x, y);
	}

	static void assertColor(int expected, int actual) {
		// The sum of the channel differences must be under 40, alpha ignored; e.g. expected (255,
		// 0, 0) against (240, 10, 5) differs by 30 and passes.
		int d = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
				+ Math.abs(Color.blue(expected) - Color.blue(actual));
		assertTrue(String.format("expected %08x, got %08x", expected, actual), d < 40);
	}

	static float[] centre(View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// Window coordinates of the centre, as the decor view receives them.
		return new float[] { at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f };
	}

	static void touch(Activity a, long down, int action, float x, float y) {
		// The event keeps the gesture's down time so later events join the same gesture, and it is
		// recycled after dispatch.
		MotionEvent ev = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
		a.getWindow().getDecorView().dispatchTouchEvent(ev);
		ev.recycle();
	}

	// Taps the item at position of a HorizontalListView.
	static void tapItem(Activity a, int listId, int position) {
		idle();
		// The item's window centre; down then up at one point makes a tap.
		float[] c = centre(((ViewGroup) a.findViewById(listId)).getChildAt(position));
		long down = SystemClock.uptimeMillis();
		touch(a, down, MotionEvent.ACTION_DOWN, c[0], c[1]);
		touch(a, down, MotionEvent.ACTION_UP, c[0], c[1]);
		idle();
	}

	// Puts a finger down and holds it until the long press fires.
	static long press(Activity a, float[] at) {
		long down = SystemClock.uptimeMillis();
		touch(a, down, MotionEvent.ACTION_DOWN, at[0], at[1]);
		// Advancing by both timeouts lets the long press fire even if a scrolling parent first
		// delays the press by a tap timeout.
		shadowOf(Looper.getMainLooper()).idleFor(
				Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + ViewConfiguration.getTapTimeout()));
		return down;
	}

	static void move(Activity a, long down, float x, float y) {
		touch(a, down, MotionEvent.ACTION_MOVE, x, y);
		idle();
	}

	static void release(Activity a, long down, float[] at) {
		touch(a, down, MotionEvent.ACTION_UP, at[0], at[1]);
		idle();
	}

	static void drag(Activity a, float[] from, float[] to) {
		long down = press(a, from);
		// Moving through the midpoint first means the drag sees motion before it reaches its
		// target.
		move(a, down, (from[0] + to[0]) / 2, (from[1] + to[1]) / 2);
		move(a, down, to[0], to[1]);
		release(a, down, to);
	}

	static void idle() {
		// A little time, so that layout passes and posted work run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}
}
