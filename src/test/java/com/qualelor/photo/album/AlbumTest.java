/*
 * Robolectric tests with native graphics that walk the album screens from Home, through the folder
 * gallery and a folder's photo grid, to the page-curl book and its cover collage. Each photo has
 * its own solid colour, so a test learns which photo a view shows by sampling a pixel and matching
 * it to a colour within a tolerance. The selection is seeded straight into the app's shared
 * preferences as a JSON array of paths. Static helpers, also used by AlbumRulesTest, take the
 * user's steps and read back what the screens show, and they drain the main looper so posted work
 * has run before each check.
 */
package com.qualelor.photo.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.qualelor.Flow;
import com.qualelor.ui.HorizontalListView;
import com.zenletix.photo.allPhotoEditor.R;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import device.Device;

/** The album path, Home > gallery > folder > book, on 14 + 10 photos of distinct colours. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumTest {
	/**
	 * The file the book writes its cover collage to; tests decode it to compare pixels with the
	 * cover cells.
	 */
	static final String COLLAGE = "/mnt/sdcard/.Photoshine/album_collage.png";
	/**
	 * Photo paths in creation order, so index i here is the i-th path saveSelection writes.
	 * addPhotos clears and refills it.
	 */
	static List<String> s_paths = new ArrayList<String>();
	/**
	 * Each path's fill colour, used to map a sampled pixel back to its photo.
	 */
	static Map<String, Integer> s_colors = new HashMap<String, Integer>();

	@Before
	public void setUp() {
		Device.setUp();
		addPhotos();
	}

	@After
	public void tearDown() {
		Device.tearDown();
	}

	static void addPhotos() {
		s_paths.clear();
		for (int i = 0; i < 24; i++) {
			// The first 14 go to Camera as c100 to c113, the other 10 to Pictures as p114 to p123.
			String path = (i < 14 ? "/mnt/sdcard/DCIM/Camera/c" : "/mnt/sdcard/Pictures/p") + (100 + i) + ".jpg";
			// Red steps by 60 with i % 4, green by 80 with i / 4 % 3, and blue jumps by 150 from i
			// = 12, so all 24 colours differ; e.g. i = 5 gives rgb(80, 100, 40) and i = 13 gives
			// rgb(80, 20, 190). Any two differ by at least 60 in some channel, far beyond near's
			// tolerance of 12.
			int color = Color.rgb(20 + i % 4 * 60, 20 + i / 4 % 3 * 80, 40 + i / 12 * 150);
			Device.addPhoto(path, 64, 48, color);
			s_paths.add(path);
			s_colors.put(path, color);
		}
	}

	@Test
	public void galleryListsFoldersRestoresTheSavedSelectionAndWantsTwenty() throws Exception {
		saveSelection(3);
		Activity gallery = gallery();
		// The three saved paths are all Camera photos, so Camera reads 14 files with 3 selected,
		// the totals read 3 chosen and 17 to go, and the strip holds 3 thumbnails.
		assertEquals("14 3", rowCounts(row(gallery, "Camera")));
		assertEquals("10 0", rowCounts(row(gallery, "Pictures")));
		assertEquals("3 17", counts(gallery));
		assertEquals(3, strip(gallery));

		gallery.findViewById(R.id.btnCollageStart).performClick();
		assertEquals(gallery.getString(R.string.alert_select_photo, 20), ShadowToast.getTextOfLatestToast());
		// With only 3 selected, create toasts and starts no activity.
		assertNull(shadowOf(gallery).getNextStartedActivity());
	}

	@Test
	public void pickTwentyInTwoFoldersAndCreateOpensTheBook() throws Exception {
		Activity gallery = gallery();
		Activity camera = folder(gallery, "Camera");
		// tap returns the cell, so its check box can be read after the click.
		assertTrue(checkBox(tap(camera, 0)).isChecked());
		assertEquals("1 19", counts(camera));
		assertEquals(1, strip(camera));
		assertFalse(checkBox(tap(camera, 0)).isChecked());
		assertEquals("0 20", counts(camera));
		// All 14 Camera photos end up ticked, because photo 0 was unticked again just before.
		for (int i = 0; i < 14; i++)
			tap(camera, i);
		camera.findViewById(R.id.btnBack).performClick();
		Flow.returnResult(camera, gallery);
		// Once the folder's result reaches the gallery, the Camera row shows 14 of 14 selected and
		// the strip shows 14 thumbnails.
		assertEquals("14 14", rowCounts(row(gallery, "Camera")));
		assertEquals(14, strip(gallery));

		Activity pictures = folder(gallery, "Pictures");
		// The first six Pictures taps bring the total to 20. The seventh is refused with the
		// album-full toast, and its box stays unticked.
		for (int i = 0; i < 7; i++)
			tap(pictures, i);
		assertEquals(gallery.getString(R.string.alert_album_full), ShadowToast.getTextOfLatestToast());
		assertFalse(checkBox(cell(pictures, 6)).isChecked());
		assertEquals("20 0", counts(pictures));
		pictures.findViewById(R.id.btnCollageStart).performClick();
		Flow.returnResult(pictures, gallery);

		// The selection is kept as a JSON array of paths under AlbumFiles. It must hold 20 paths
		// and include every Camera photo, the first 14 of s_paths.
		JSONArray saved = new JSONArray(prefs().getString("AlbumFiles", ""));
		List<String> files = new ArrayList<String>();
		for (int i = 0; i < saved.length(); i++)
			files.add(saved.getString(i));
		assertEquals(20, files.size());
		assertTrue(files.containsAll(s_paths.subList(0, 14)));
		// The gallery goes on to the book and finishes itself.
		Activity book = Flow.next(gallery);
		assertEquals(AlbumCurlActivity.class, book.getClass());
		assertTrue(gallery.isFinishing());
	}

	@Test
	public void coverShowsNinePhotosShufflesAndIsSaved() {
		Activity book = openBook();
		List<Integer> dealt = cover(book);
		// The cover deals nine different photos, all from the 20 saved, which are s_paths 0 to 19.
		assertEquals(9, new HashSet<Integer>(dealt).size());
		assertTrue(s_paths.subList(0, 20).containsAll(pathsOf(dealt)));

		book.findViewById(R.id.btnShuffleCover).performClick();
		// The lists are compared in order, so the same nine in a new order also count as a new
		// deal.
		assertNotEquals(dealt, cover(book));

		// Advance the main looper 250 ms before reading the collage file the book writes.
		idleFor(250);
		Bitmap png = BitmapFactory.decodeFile(COLLAGE);
		View layer = book.findViewById(R.id.drag_layer);
		assertEquals(layer.getWidth(), png.getWidth());
		View cell = book.findViewById(R.id.image_cell5);
		Rect r = new Rect();
		cell.getDrawingRect(r);
		((ViewGroup) layer).offsetDescendantRectToMyCoords(cell, r);
		assertNear(colorOf(image(book, R.id.image_cell5)), png.getPixel(r.centerX(), r.centerY()));
	}

	@Test
	public void swipesTurnThePagesBetweenTheCovers() {
		Activity book = openBook();
		CurlView view = curl(book);
		idleFor(250);
		// A rightward swipe on the front cover turns nothing, so the index stays 0.
		swipe(book, 0.4f);
		assertEquals(0, view.getCurrentIndex());
		assertEquals("cover shuffle rightBack", shown(book));
		// paper samples the drawable at (5, 5), the same point read on the face bitmap.
		assertNear(paper(R.drawable.album_cover_first), view.mRightFace.bitmap.getPixel(5, 5));

		swipe(book, -0.4f);
		assertEquals(1, view.getCurrentIndex());
		assertEquals("skins leftBack rightBack", shown(book));
		// page 1 is the saved cover collage, over the whole face
		assertNear(BitmapFactory.decodeFile(COLLAGE).getPixel(0, 0), view.mRightFace.bitmap.getPixel(0, 0));

		for (int i = 0; i < 13; i++)
			swipe(book, -0.4f);
		assertEquals(13, view.getCurrentIndex());
		assertEquals("leftBack", shown(book));
		assertNear(paper(R.drawable.album_cover_last), view.mRightFace.bitmap.getPixel(5, 5));

		swipe(book, 0.4f);
		// One swipe back shows page 12, whose right face carries the last cover's back.
		assertEquals(12, view.getCurrentIndex());
		assertNear(paper(R.drawable.album_cover_last_back), view.mRightFace.bitmap.getPixel(5, 5));
	}

	@Test
	public void skinColourRendersThePagesOnThatPaper() {
		AlbumCurlActivity book = openBook();
		CurlView view = curl(book);
		swipe(book, -0.4f);
		// Two left swipes reach index 2. Its right face shows white paper at corner (2, 2) and the
		// third saved photo, m_arrAlbumFiles[2], at its centre.
		swipe(book, -0.4f);
		Bitmap page = view.mRightFace.bitmap;
		assertNear(paper(R.drawable.album_right_white_paper), page.getPixel(2, 2));
		assertNear(s_colors.get(book.m_arrAlbumFiles[2]), page.getPixel(page.getWidth() / 2, page.getHeight() / 2));

		// The first skin swatch renders the same page again on red paper while the photo keeps its
		// colour.
		book.findViewById(R.id.imgAlbumSkin1).performClick();
		idle();
		page = view.mRightFace.bitmap;
		assertNear(paper(R.drawable.album_right_red_paper), page.getPixel(2, 2));
		assertNear(s_colors.get(book.m_arrAlbumFiles[2]), page.getPixel(page.getWidth() / 2, page.getHeight() / 2));
	}

	@Test
	public void portraitShowsOnePage() {
		CurlView view = curl(openBook());
		// Portrait has no left face, and the right face is 0.8 of the view width, within one
		// pixel.
		assertNull(view.mLeftFace);
		assertEquals(view.getWidth() * 0.8f, view.mRightFace.rect.width(), 1);
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeShowsTwoPagesWithTheSignOnTheLastBackFace() {
		Activity book = openBook();
		CurlView view = curl(book);
		for (int i = 0; i < 12; i++)
			swipe(book, -0.4f);
		// Each face is a quarter of the view width, and the two meet with no gap.
		assertEquals(view.getWidth() * 0.25f, view.mLeftFace.rect.width(), 1);
		assertEquals(view.mLeftFace.rect.right, view.mRightFace.rect.left, 0);
		assertTrue(view.mLeftFace.back && !view.mRightFace.back);	// a back face is drawn mirrored
		Bitmap left = view.mLeftFace.bitmap;
		assertNear(paper(R.drawable.album_left_white_paper), left.getPixel(2, 2));
		Bitmap sign = BitmapFactory.decodeResource(book.getResources(), R.drawable.album_sign);
		int bottom = left.getHeight() - 42;
		assertNear(sign.getPixel(80, 30), left.getPixel(left.getWidth() / 2, bottom - 30));
		assertNear(paper(R.drawable.album_cover_last_back), view.mRightFace.bitmap.getPixel(5, 5));
	}

	@Test
	public void deleteAlbumAsksClearsTheSelectionAndLeaves() {
		Activity book = openBook();
		book.findViewById(R.id.btnAlbumOrder).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(book.getString(R.string.confirm_delete_album), shadowOf(ask).getMessage().toString());
		// Cancel keeps the book open.
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(book.isFinishing());

		book.findViewById(R.id.btnAlbumOrder).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// Confirming leaves an empty string under AlbumFiles; a removed key would return the null
		// default. It also finishes the book.
		assertEquals("", prefs().getString("AlbumFiles", null));
		assertTrue(book.isFinishing());
	}

	@Test
	public void backLeavesTheBook() {
		Activity book = openBook();
		book.findViewById(R.id.btnBack).performClick();
		assertTrue(book.isFinishing());
	}

	// --- the user's steps

	static Activity gallery() {
		// Launches Home, taps the album button and returns the activity that the tap started.
		Activity home = Flow.launchHome();
		home.findViewById(R.id.album_btn).performClick();
		return Flow.next(home);
	}

	/** A saved selection of 20 comes back marked and "create" opens the book. */
	static AlbumCurlActivity openBook() {
		// The book needs 20 photos, so the saved selection is seeded first. idle lets the book's
		// posted setup run before the test touches it.
		saveSelection(20);
		Activity gallery = gallery();
		gallery.findViewById(R.id.btnCollageStart).performClick();
		AlbumCurlActivity book = (AlbumCurlActivity) Flow.next(gallery);
		idle();
		return book;
	}

	static Activity folder(Activity gallery, String name) {
		// Clicking a folder's row opens its photo grid, which is returned as the next activity.
		row(gallery, name).performClick();
		return Flow.next(gallery);
	}

	static View tap(Activity folder, int position) {
		// cell first scrolls the position into view; then the view tagged with the position is
		// clicked.
		View cell = cell(folder, position);
		cell.findViewWithTag(position).performClick();
		return cell;
	}

	static View cell(Activity folder, int position) {
		GridView grid = (GridView) folder.findViewById(R.id.PhoneImageGrid);
		// The grid holds only its visible cells, so after setSelection and a layout pass the child
		// index is the position less the first visible one; e.g. position 9 with 6 first visible
		// is child 3.
		grid.setSelection(position);
		idleFor(20);
		return grid.getChildAt(position - grid.getFirstVisiblePosition());
	}

	/**
	 * Drags across the middle of the curl view by byWidth of its width, so a negative value turns
	 * forward and a positive one turns back. The move comes at half the distance so the page lifts
	 * before release. Window coordinates are used because the events go to the activity.
	 */
	static void swipe(Activity book, float byWidth) {
		CurlView view = curl(book);
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		float dx = byWidth * view.getWidth();
		long t = SystemClock.uptimeMillis();
		book.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		book.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + dx / 2, y, 0));
		book.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x + dx, y, 0));
		idle();
	}

	// --- what the screens show

	static View row(Activity gallery, String name) {
		// Finds the gallery row whose folder name equals name exactly, and fails the test if there
		// is none.
		ViewGroup rows = (ViewGroup) gallery.findViewById(R.id.layoutGallery);
		for (int i = 0; i < rows.getChildCount(); i++)
			if (text(rows.getChildAt(i), R.id.txtDirName).equals(name))
				return rows.getChildAt(i);
		throw new AssertionError("no row " + name);
	}

	static String rowCounts(View row) {
		// Formats a row as files and selected, e.g. "14 3".
		return text(row, R.id.txtFileCnt) + " " + text(row, R.id.txtSelFileCnt);
	}

	static String counts(Activity a) {
		// Chosen and remaining counts read from the whole window; e.g. "3 17" means 3 chosen and
		// 17 still to pick toward 20.
		return text(a.getWindow().getDecorView(), R.id.txtSelCnt) + " " + text(a.getWindow().getDecorView(), R.id.txtRemainCnt);
	}

	static int strip(Activity a) {
		// Thumbnails in the strip, counted from its adapter, so items off screen count too.
		return ((HorizontalListView) a.findViewById(R.id.image_list)).getAdapter().getCount();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static CheckBox checkBox(View cell) {
		// The first CheckBox child of a grid cell; fails the test if the cell has none.
		ViewGroup g = (ViewGroup) cell;
		for (int i = 0; i < g.getChildCount(); i++)
			if (g.getChildAt(i) instanceof CheckBox)
				return (CheckBox) g.getChildAt(i);
		throw new AssertionError("no check box");
	}

	static CurlView curl(Activity book) {
		// The curl view is the first child of layoutCurlView.
		return (CurlView) ((ViewGroup) book.findViewById(R.id.layoutCurlView)).getChildAt(0);
	}

	static String shown(Activity book) {
		// Lists, in a fixed order and separated by spaces, the names of those five views that are
		// VISIBLE, e.g. "cover shuffle rightBack". INVISIBLE and GONE both count as hidden.
		String s = "";
		int[] ids = { R.id.drag_layer, R.id.btnShuffleCover, R.id.scrollSkinColors, R.id.imgLeftCoverBack, R.id.imgRightCoverBack };
		String[] names = { "cover", "shuffle", "skins", "leftBack", "rightBack" };
		for (int i = 0; i < ids.length; i++)
			if (book.findViewById(ids[i]).getVisibility() == View.VISIBLE)
				s += (s.isEmpty() ? "" : " ") + names[i];
		return s;
	}

	static Bitmap image(Activity book, int cellId) {
		// A cell's FrameLayout holds an ImageCell whose drawable is a BitmapDrawable.
		ImageCell cell = (ImageCell) ((FrameLayout) book.findViewById(cellId)).getChildAt(0);
		return ((BitmapDrawable) cell.getDrawable()).getBitmap();
	}

	/** Which photos the nine cells show, by their index in s_paths. */
	static List<Integer> cover(Activity book) {
		int[] ids = { R.id.image_cell1, R.id.image_cell2, R.id.image_cell3, R.id.image_cell4, R.id.image_cell5,
				R.id.image_cell6, R.id.image_cell7, R.id.image_cell8, R.id.image_cell9 };
		List<Integer> dealt = new ArrayList<Integer>();
		for (int id : ids) {
			// Each cell's centre colour is matched against all 24 photo colours. Since any two
			// differ by 60 or more in some channel, at most one match is possible, so a cell adds
			// one index, or none if its colour matches no photo.
			int color = colorOf(image(book, id));
			for (int i = 0; i < s_paths.size(); i++)
				if (near(s_colors.get(s_paths.get(i)), color))
					dealt.add(i);
		}
		return dealt;
	}

	static List<String> pathsOf(List<Integer> indexes) {
		List<String> paths = new ArrayList<String>();
		// Maps indexes from cover back to their paths.
		for (int i : indexes)
			paths.add(s_paths.get(i));
		return paths;
	}

	static int colorOf(Bitmap photo) {
		// Samples the centre pixel, where a solid photo shows its colour.
		return photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2);
	}

	static int paper(int drawableId) {
		// The drawable's pixel at (5, 5), compared with the same point on a rendered face.
		return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawableId).getPixel(5, 5);
	}

	static boolean near(int a, int b) {
		// True when each of red, green and blue differs by less than 12, alpha ignored; e.g.
		// rgb(80, 100, 40) and rgb(90, 95, 40) are near.
		return Math.abs(Color.red(a) - Color.red(b)) < 12 && Math.abs(Color.green(a) - Color.green(b)) < 12
				&& Math.abs(Color.blue(a) - Color.blue(b)) < 12;
	}

	static void assertNear(int expected, int actual) {
		// On failure the message shows both colours as 8-digit hex ARGB.
		assertTrue(String.format("expected %08x, got %08x", expected, actual), near(expected, actual));
	}

	// --- the device

	static SharedPreferences prefs() {
		// The preferences file where the app keeps the album selection under AlbumFiles.
		return RuntimeEnvironment.getApplication().getSharedPreferences("style_photo", Context.MODE_PRIVATE);
	}

	static void saveSelection(int count) {
		// Writes the first count paths as a JSON array and commits synchronously, so the next
		// screen reads it; e.g. count 3 stores c100 to c102.
		JSONArray files = new JSONArray();
		for (int i = 0; i < count; i++)
			files.put(s_paths.get(i));
		prefs().edit().putString("AlbumFiles", files.toString()).commit();
	}

	static void idle() {
		// Runs what is already queued on the main looper without advancing the clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void idleFor(long millis) {
		// Advances the clock by millis and runs the tasks that fall due, such as delayed layout.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
