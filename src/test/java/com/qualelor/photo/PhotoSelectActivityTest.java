/*
 * Tests the grid of one folder's photos, reached through PhotoPath from the folder list as a user
 * reaches it, with a.jpg red and b.jpg green in the Camera folder. path maps a grid position
 * through the activity's m_arrFileIndexs into the shared CollageContents.collageFiles list, so the
 * tests use the file behind each cell in the activity's own order instead of assuming which photo
 * comes first. The tests cover opening the crop screen, ticking cells in delete mode after the
 * grid has scrolled, and deleting marked photos after a yes or no prompt.
 */
package com.qualelor.photo;

import static com.qualelor.photo.PhotoPath.CAMERA;
import static com.qualelor.photo.PhotoPath.grid;
import static com.qualelor.photo.PhotoPath.idle;
import static com.qualelor.photo.PhotoPath.thumb;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualelor.Flow;
import com.qualelor.photo.collage.CollageContents;
import com.qualelor.photo.dialog.UboxAlertDlg;
import com.zenletix.photo.allPhotoEditor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import device.Device;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoSelectActivityTest {
	@Before
	public void setUp() {
		Device.setUp();
		Device.addPhoto(CAMERA + "a.jpg", 120, 160, Color.RED);
		Device.addPhoto(CAMERA + "b.jpg", 120, 160, Color.GREEN);
	}

	@After
	public void tearDown() {
		Device.tearDown();
	}

	private static String path(PhotoSelectActivity select, int position) {
		// A position indexes m_arrFileIndexs, whose value then indexes collageFiles, where the
		// file's full path is kept.
		return CollageContents.collageFiles.elementAt(select.m_arrFileIndexs[position]).m_strFullPath;
	}

	// The folder's thumbnails; a tap opens the crop screen on that file, a file gone from
	// disk shows no_photo instead.
	@Test
	public void gridOpensTheCropOnATappedPhoto() {
		PhotoSelectActivity select = PhotoPath.openFolder(PhotoPath.gallery(), "Camera");
		assertEquals(2, grid(select).getChildCount());
		// The second cell has a thumbnail drawn.
		assertNotNull(((ImageView) thumb(select, 1)).getDrawable());

		// The file goes away after the grid was built, so its cell still shows; tapping it toasts
		// no_photo and starts nothing.
		assertTrue(new File(path(select, 1)).delete());
		thumb(select, 1).performClick();
		assertEquals(select.getString(R.string.no_photo), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(select).getNextStartedActivity());

		thumb(select, 0).performClick();
		// peek leaves the intent queued; its FILE_PATH extra names the tapped cell's file.
		Intent intent = shadowOf(select).peekNextStartedActivity();
		assertEquals(path(select, 0), intent.getStringExtra("FILE_PATH"));
		assertTrue(Flow.next(select) instanceof CropImageActivity);
		// Opening the crop screen also finishes the grid.
		assertTrue(select.isFinishing());
	}

	// In delete mode a tap ticks the tapped photo's own cell, also once the grid has scrolled and
	// reused its cells.
	@Test
	public void aTapAfterScrollingTicksTheTappedCell() {
		// Twenty more tiny photos, 22 in all, give the grid enough rows to scroll and reuse cells.
		for (int i = 0; i < 20; i++)
			Device.addPhoto(CAMERA + "p" + i + ".jpg", 12, 16, Color.BLUE);
		PhotoSelectActivity select = PhotoPath.openFolder(PhotoPath.gallery(), "Camera");
		select.findViewById(R.id.chkSelectPhoto).performClick();
		GridView grid = grid(select);
		// Scrolls down two rows and back, idling 20 ms after each, so the first cell on screen may
		// be a reused view.
		int rows = grid.getChildAt(0).getHeight() * 2;
		grid.scrollListBy(rows);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		grid.scrollListBy(-rows);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		ViewGroup cell = (ViewGroup) grid.getChildAt(0);
		// A cell's first child is the thumbnail that takes the tap; its second is the checkbox.
		cell.getChildAt(0).performClick();
		assertTrue(((CheckBox) cell.getChildAt(1)).isChecked());
	}

	// Delete mode, nothing marked, then marked photos removed on yes and kept on no.
	@Test
	public void deleteModeRemovesMarkedPhotosOnYes() {
		PhotoGalleryActivity gallery = PhotoPath.gallery();
		PhotoSelectActivity select = PhotoPath.openFolder(gallery, "Camera");
		View delBar = select.findViewById(R.id.layoutDelButton);
		// The delete bar stays hidden until delete mode is turned on.
		assertEquals(View.GONE, delBar.getVisibility());

		select.findViewById(R.id.chkSelectPhoto).performClick();
		assertEquals(View.VISIBLE, delBar.getVisibility());
		CheckBox box = (CheckBox) ((ViewGroup) grid(select).getChildAt(0)).getChildAt(1);
		assertEquals(View.VISIBLE, box.getVisibility());
		// Delete with nothing marked only toasts select_deletephoto.
		select.findViewById(R.id.btnDeletePhoto).performClick();
		assertEquals(select.getString(R.string.select_deletephoto), ShadowToast.getTextOfLatestToast());

		// A tap on the first thumbnail in delete mode ticks its box instead of opening the crop
		// screen.
		thumb(select, 0).performClick();
		assertTrue(box.isChecked());
		String marked = path(select, 0);

		select.findViewById(R.id.btnDeletePhoto).performClick();
		Dialog dlg = ShadowDialog.getLatestDialog();
		assertTrue(dlg instanceof UboxAlertDlg);
		// The prompt counts the marked photos: one.
		assertEquals("1 photo(s) will be deleted.", ((TextView) dlg.findViewById(R.id.txtDlgMemo1)).getText().toString());
		// No closes the prompt and keeps the file and both cells.
		dlg.findViewById(R.id.btnDlgNo).performClick();
		idle();
		assertFalse(dlg.isShowing());
		assertTrue(new File(marked).exists());
		assertEquals(2, grid(select).getChildCount());

		select.findViewById(R.id.btnDeletePhoto).performClick();
		// Yes deletes the file, hands its path to the media scanner, leaves one cell and ends
		// delete mode.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnDlgYes).performClick();
		idle();
		assertFalse(new File(marked).exists());
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(marked));
		assertEquals(1, grid(select).getChildCount());
		assertEquals(View.GONE, delBar.getVisibility());

		// Back on the folder list the folder counts one photo.
		select.onBackPressed();
		// Hands the grid's result back to the folder list, whose Camera row then counts one photo.
		Flow.returnResult(select, gallery);
		assertEquals("1", PhotoPath.text(PhotoPath.row(gallery, "Camera"), R.id.txtFileCnt));
	}
}
