/*
 * Robolectric tests, with native graphics so views draw real pixels, of the limits the album
 * keeps. A saved selection over 20 is ignored, and create needs 20 while a full album refuses
 * more. A tap after the grid scrolls ticks the right cell, and deleting selected photos stays
 * within one folder. A page turn must pass the touch slop, and the curl view asks its page
 * provider for the pages it shows at the sizes its margins give. The 24 photos and the step and
 * screen helpers come from AlbumTest.
 */
package com.qualelor.photo.album;

import static com.qualelor.photo.album.AlbumTest.cell;
import static com.qualelor.photo.album.AlbumTest.checkBox;
import static com.qualelor.photo.album.AlbumTest.counts;
import static com.qualelor.photo.album.AlbumTest.curl;
import static com.qualelor.photo.album.AlbumTest.folder;
import static com.qualelor.photo.album.AlbumTest.gallery;
import static com.qualelor.photo.album.AlbumTest.idle;
import static com.qualelor.photo.album.AlbumTest.idleFor;
import static com.qualelor.photo.album.AlbumTest.openBook;
import static com.qualelor.photo.album.AlbumTest.saveSelection;
import static com.qualelor.photo.album.AlbumTest.shown;
import static com.qualelor.photo.album.AlbumTest.swipe;
import static com.qualelor.photo.album.AlbumTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.zenletix.photo.allPhotoEditor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import device.Device;

/** The rules under the album jobs: 20 photos, the bounds of a turn, the pages the book asks for. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumRulesTest {
	@Before
	public void setUp() {
		Device.setUp();
		// Every test starts from the same 24 photos, 14 in Camera and 10 in Pictures.
		AlbumTest.addPhotos();
	}

	@After
	public void tearDown() {
		Device.tearDown();
	}

	@Test
	public void aSavedSelectionOfMoreThanTwentyIsDropped() {
		// 21 saved paths: the gallery shows nothing selected and 20 still to pick, so the whole
		// list is dropped rather than cut to 20.
		saveSelection(21);
		assertEquals("0 20", counts(gallery()));
	}

	@Test
	public void theFolderCreatesOnlyWithTwentyAndAFullAlbumTakesOneAfterOneIsDropped() {
		// One short of 20: create only toasts the select-20 message and the folder stays open.
		saveSelection(19);
		Activity pictures = folder(gallery(), "Pictures");
		pictures.findViewById(R.id.btnCollageStart).performClick();
		assertEquals(pictures.getString(R.string.alert_select_photo, 20), ShadowToast.getTextOfLatestToast());
		assertFalse(pictures.isFinishing());

		// The saved 19 are ticked, so a and b are the first two unticked cells. Tap a makes 20,
		// then b is refused because the album is full. Untick a, then b fits, and the count is 20
		// again.
		int a = unmarked(pictures, 0), b = unmarked(pictures, a + 1);
		tap(pictures, a);
		tap(pictures, b);
		assertEquals("20 0", counts(pictures));
		tap(pictures, a);
		tap(pictures, b);
		assertEquals("20 0", counts(pictures));
		pictures.findViewById(R.id.btnCollageStart).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(pictures).getResultCode());
	}

	// A tap ticks the tapped photo's own cell, also once the grid has scrolled and reused its cells.
	@Test
	public void aTapAfterScrollingTicksTheTappedCell() {
		Activity camera = folder(gallery(), "Camera");
		GridView grid = (GridView) camera.findViewById(R.id.PhoneImageGrid);
		// Two cell heights, scrolled down and back, so the cells on screen are reused views that
		// held other positions.
		int rows = grid.getChildAt(0).getHeight() * 2;
		grid.scrollListBy(rows);
		// idleFor lets the layout pass after each scroll run before the next step.
		idleFor(20);
		grid.scrollListBy(-rows);
		idleFor(20);
		View cell = grid.getChildAt(0);
		// The clickable view is found by its tag, which tap also treats as the grid position, so
		// position 0 is the one clicked.
		cell.findViewWithTag(0).performClick();
		assertTrue(checkBox(cell).isChecked());
	}

	// Removing the selected photos of one folder deletes only that folder's, counts them there and
	// hands each deleted path to the media scanner.
	@Test
	public void removingSelectedPhotosTakesOnlyThatFolders() {
		Activity gallery = gallery();
		AlbumContents.AlbumFile camera = null, pictures = null;
		// Each album file goes to camera or pictures by its path, so after the loop each holds the
		// last file seen in its folder.
		for (AlbumContents.AlbumFile f : AlbumContents.albumFiles) {
			if (f.m_strFullPath.contains("/Camera/"))
				camera = f;
			else
				pictures = f;
		}
		camera.m_bSelected = pictures.m_bSelected = true;
		assertTrue(AlbumContents.removeSelectedFiles(gallery, camera.m_nDirId));
		assertFalse(new File(camera.m_strFullPath).exists());
		assertTrue(new File(pictures.m_strFullPath).exists());
		// 14 Camera photos less the one deleted leaves 13. The Pictures file, also marked
		// selected, stays because only camera's folder id was passed.
		assertEquals(13, AlbumContents.getAlbumDirById(camera.m_nDirId).m_nFileCnt);
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(camera.m_strFullPath));
	}

	/**
	 * Walks forward from from while the cell there is ticked and returns the first unticked
	 * position. cell scrolls the grid to each position it checks.
	 */
	static int unmarked(Activity folder, int from) {
		while (checkBox(cell(folder, from)).isChecked())
			from++;
		return from;
	}

	@Test
	public void aTurnStartsPastTheSlopHidesTheBoardItLiftsAndCanFallBack() {
		Activity book = openBook();
		CurlView view = curl(book);
		swipe(book, 0.02f);	// within the touch slop: no turn
		assertEquals(0, view.getCurrentIndex());

		// Coordinates relative to the view, because these events go straight to the CurlView,
		// while swipe sends window coordinates to the activity.
		float x = view.getWidth() / 2f;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
		// A 100-pixel drag left, past the slop, starts a turn, and the right back board is hidden
		// while the page lifts.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x - 100, 10, 0));
		idle();
		assertEquals("cover shuffle", shown(book));
		// the finger comes back: the page falls back and the board shows again
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, 10, 0));
		idle();
		assertEquals(0, view.getCurrentIndex());
		assertEquals("cover shuffle rightBack", shown(book));

		// One left swipe reaches page 1. The rightward drag that follows turns back toward the
		// cover, hiding the left back board and leaving the skins and right back board.
		swipe(book, -0.4f);
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_DOWN, x, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_MOVE, x + 100, 10, 0));
		idle();
		assertEquals("skins rightBack", shown(book));
		// Released 100 pixels right of where it went down, the turn completes back to page 0.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + 100, 10, 0));
		idle();
		assertEquals(0, view.getCurrentIndex());
	}

	@Test
	public void theBookAsksForThePagesItShowsAtThePageSizeOfItsMargins() {
		Activity book = openBook();
		CurlView view = curl(book);
		final List<String> asked = new ArrayList<String>();
		// A stub of 13 pages records each request as index@widthxheight and gives the page no
		// bitmap, so asked lists exactly which pages were rendered and at what size.
		view.setPageProvider(new CurlView.PageProvider() {
			public int getPageCount() {
				return 13;
			}

			public void updatePage(CurlPage page, int width, int height, int index) {
				asked.add(index + "@" + width + "x" + height);
				page.setTexture(null, CurlPage.SIDE_FRONT);
			}
		});
		int w = view.getWidth(), h = view.getHeight();
		view.setCurrentIndex(5);
		idle();
		// Only page 5 is asked, at 0.8 of the view's width and height; e.g. a 1000x1600 view asks
		// "5@800x1280".
		assertEquals("[5@" + (int) (w * 0.8f) + "x" + (int) (h * 0.8f) + "]", asked.toString());

		asked.clear();
		view.setViewMode(CurlView.SHOW_TWO_PAGES);
		view.setMargins(0.25f, 0.25f, 0.25f, 0.25f);
		idle();
		// Margins of 0.25 on every side leave a spread half the view wide, and with two pages each
		// page gets a quarter of the width and half the height; e.g. 1000x1600 gives "@250x800".
		// Index 5 shows pages 4 and 5.
		String size = "@" + (int) (w * 0.25f) + "x" + (int) (h * 0.5f);
		assertEquals("[4" + size + ", 5" + size + "]", asked.toString());

		asked.clear();
		view.setCurrentIndex(0);
		idle();
		view.setCurrentIndex(13);
		idle();
		view.refreshView();
		idle();
		// Index 0 asks only page 0, as there is no page before it. Index 13, past the last of 13
		// pages, asks only page 12, and refreshView asks for page 12 again.
		assertEquals("[0" + size + ", 12" + size + ", 12" + size + "]", asked.toString());

		asked.clear();
		view.setViewMode(CurlView.SHOW_ONE_PAGE);
		idle();
		// Back to one page with the same margins, page 12 is asked at 1 − 0.25 − 0.25 = 0.5 of the
		// view width.
		assertTrue(asked.toString(), asked.get(0).startsWith("12@" + (int) (w * 0.5f)));
	}
}
