/*
 * Exercises the photo editor reached through PhotoPath.editor, which puts a 120x160 0xFF3366CC
 * photo in the Camera folder and goes from the folder list through the crop screen's save.
 * Gestures go through touch, which builds single or multi-pointer MotionEvents sharing the down
 * time of the last ACTION_DOWN, and tap, which touches the centre of a horizontal list item.
 * bounds finds where a sticker's picture lies by its most frequent colour, so moves, pinches and
 * turns are measured on what is drawn. ModifyActivity.stickerArr is static and outlives any one
 * activity, so it is cleared before and after each test.
 */
package com.qualelor.photo;

import static com.qualelor.photo.PhotoPath.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.qualelor.common.ImageTouchView;
import com.qualelor.common.MyCustomImageView;
import com.qualelor.photo.dialog.SelectTextFontColorDlg;
import com.qualelor.ui.HorizontalListView;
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

import device.Device;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ModifyActivityTest {
	/**
	 * A fresh editor per test, built in setUp after the sticker list is emptied.
	 */
	private ModifyActivity editor;

	@Before
	public void setUp() {
		Device.setUp();
		// Cleared before the editor is built, so stickers left by an earlier test cannot show up
		// in this editor.
		ModifyActivity.stickerArr.clear();
		editor = PhotoPath.editor();
	}

	@After
	public void tearDown() {
		ModifyActivity.stickerArr.clear();
		Device.tearDown();
	}

	// The photo, scaled to the screen's width, is shown whole in the view; two fingers
	// zoom it, one pans it.
	@Test
	public void photoFitsTheWidthAndPansAndZooms() {
		ImageTouchView main = (ImageTouchView) editor.findViewById(R.id.imv_main);
		Bitmap photo = ((BitmapDrawable) main.getDrawable()).getBitmap();
		// The decoded photo is scaled to exactly the view's width.
		assertEquals(main.getWidth(), photo.getWidth());
		float scale = values(main.getMatrix())[Matrix.MSCALE_X];
		assertTrue(photo.getHeight() > main.getHeight());
		// The photo is taller than the view, so the fit scale is below 1: a 480x640 bitmap in a
		// view 600 high, for example, gets 600 / 640 = 0.9375, and scale times height must land
		// within 1 px of the view's height.
		assertEquals(main.getHeight(), scale * photo.getHeight(), 1);

		touch(main, MotionEvent.ACTION_DOWN, 100, 100);
		// ACTION_POINTER_DOWN with pointer index 1 shifted into the action bits tells the view the
		// second finger went down.
		touch(main, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 100, 200, 100);
		// The fingers go from 100 apart (100 to 200) to 200 apart (50 to 250); the distance
		// doubles, so the scale must double.
		touch(main, MotionEvent.ACTION_MOVE, 50, 100, 250, 100);
		touch(main, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 50, 100, 250, 100);
		touch(main, MotionEvent.ACTION_UP, 50, 100);
		float[] zoomed = values(main.getMatrix());
		assertEquals(2 * scale, zoomed[Matrix.MSCALE_X], 0.01f);

		touch(main, MotionEvent.ACTION_DOWN, 100, 100);
		// One finger moving by (-10, -20) shifts the translation by the same amounts at the zoomed
		// scale.
		touch(main, MotionEvent.ACTION_MOVE, 90, 80);
		touch(main, MotionEvent.ACTION_UP, 90, 80);
		float[] panned = values(main.getMatrix());
		assertEquals(zoomed[Matrix.MTRANS_X] - 10, panned[Matrix.MTRANS_X], 0.01f);
		assertEquals(zoomed[Matrix.MTRANS_Y] - 20, panned[Matrix.MTRANS_Y], 0.01f);
	}

	// A kind label switches the frames; a tap lays a frame over the photo and
	// highlights it, a second tap takes it off.
	@Test
	public void framesOfAKindGoOnAndOff() {
		ViewGroup kinds = (ViewGroup) editor.findViewById(R.id.layoutBgKind);
		// Eight frame kind labels; the third is chosen, its marker shows and the first one's
		// marker hides.
		assertEquals(8, kinds.getChildCount());
		kinds.getChildAt(2).performClick();
		assertEquals(View.VISIBLE, kinds.getChildAt(2).findViewById(R.id.selBgKindMarker).getVisibility());
		assertEquals(View.GONE, kinds.getChildAt(0).findViewById(R.id.selBgKindMarker).getVisibility());
		HorizontalListView frames = (HorizontalListView) editor.findViewById(R.id.background_list);
		// The list's items are laid out by queued work, so the looper is idled before counting its
		// five frames.
		idle();
		assertEquals(5, frames.getChildCount());

		ImageView bg = (ImageView) editor.findViewById(R.id.imv_bg);
		// Tapping the second frame lays it over the photo and records its resource in previousRes.
		tap(frames, 1);
		assertEquals(R.drawable.template_travel_02, editor.previousRes);
		assertFalse(blank(bg));
		idle();
		// getDrawable gives a new drawable on each call, so the highlight is matched by its shared
		// constant state rather than by identity.
		assertEquals(editor.getResources().getDrawable(R.drawable.popup_on).getConstantState(),
				frames.getChildAt(1).findViewById(R.id.layoutBgKindImg).getBackground().getConstantState());

		// A second tap on the same frame clears the frame view and sets previousRes back to -999.
		tap(frames, 1);
		assertTrue(blank(bg));
		assertEquals(-999, editor.previousRes);
	}

	// A bubble asks for its text and becomes a sticker that is dragged, pinched, turned
	// and closed; "input text" adds a text sticker.
	@Test
	public void stickersAreAddedMovedTurnedAndClosed() {
		// The decorate tab shows the decoration grid and hides the captured layout until a sticker
		// is added.
		editor.findViewById(R.id.btn_decorate).performClick();
		GridView decorations = (GridView) editor.findViewById(R.id.decoration_list);
		assertEquals(View.VISIBLE, decorations.getVisibility());
		assertEquals(View.GONE, editor.findViewById(R.id.captured_layout).getVisibility());
		idle();
		// The first decoration opens the text, font and colour dialog whose result becomes a
		// sticker.
		decorations.performItemClick(decorations.getChildAt(0), 0, 0);
		SelectTextFontColorDlg dlg = (SelectTextFontColorDlg) ShadowDialog.getLatestDialog();
		((EditText) dlg.findViewById(R.id.edtDlgText)).setText("Hello");
		((RadioButton) dlg.findViewById(R.id.radioFontLight)).setChecked(true);
		((RadioButton) dlg.findViewById(R.id.radioColorRed)).setChecked(true);
		dlg.findViewById(R.id.btnDlgOk).performClick();
		idle();
		// OK with the light font and red colour checked gives Roboto-Light.ttf and 0xFFE53935, and
		// the captured layout shows again.
		assertTrue(dlg.m_bResult);
		assertEquals("Roboto-Light.ttf", dlg.m_strFont);
		assertEquals(0xFFE53935, dlg.mColor);
		assertEquals(View.VISIBLE, editor.findViewById(R.id.captured_layout).getVisibility());

		MyCustomImageView sticker = ModifyActivity.stickerArr.get(0);
		Rect start = bounds(sticker);
		float cx = start.exactCenterX(), cy = start.exactCenterY();
		// A one-finger drag of (20, 10) from the picture's centre moves its drawn bounds by the
		// same, within 1 px.
		touch(sticker, MotionEvent.ACTION_DOWN, cx, cy);
		touch(sticker, MotionEvent.ACTION_MOVE, cx + 20, cy + 10);
		touch(sticker, MotionEvent.ACTION_UP, cx + 20, cy + 10);
		Rect moved = bounds(sticker);
		assertEquals(start.left + 20, moved.left, 1);
		assertEquals(start.top + 10, moved.top, 1);

		// Two fingers 40 apart end up 60 apart and turned a quarter: half as big again, on its side.
		cx = moved.exactCenterX();
		cy = moved.exactCenterY();
		touch(sticker, MotionEvent.ACTION_DOWN, cx - 20, cy);
		touch(sticker, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, cx - 20, cy, cx + 20, cy);
		touch(sticker, MotionEvent.ACTION_MOVE, cx, cy - 30, cx, cy + 30);
		touch(sticker, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, cx, cy - 30, cx, cy + 30);
		touch(sticker, MotionEvent.ACTION_UP, cx, cy - 30);
		Rect turned = bounds(sticker);
		// After the quarter turn the old height lies across, so the new width is compared with 1.5
		// times the starting height, with 2 px of slack for the drawn edges.
		assertEquals(1.5f * start.height(), turned.width(), 2);
		assertEquals(1.5f * start.width(), turned.height(), 2);

		// Its close button sits on the top right corner of the drawn sticker.
		touch(sticker, MotionEvent.ACTION_DOWN, turned.right, turned.top);
		// Touching the close button takes the sticker out of its parent and out of the static
		// list.
		assertNull(sticker.getParent());
		assertTrue(ModifyActivity.stickerArr.isEmpty());

		((RadioButton) editor.findViewById(R.id.radioInputtext)).setChecked(true);
		dlg = (SelectTextFontColorDlg) ShadowDialog.getLatestDialog();
		((EditText) dlg.findViewById(R.id.edtDlgText)).setText("Text");
		dlg.findViewById(R.id.btnDlgOk).performClick();
		idle();
		assertEquals(1, ModifyActivity.stickerArr.size());
		// No font was checked in this dialog, so its font name is empty, and one text sticker has
		// been added.
		assertEquals("", dlg.m_strFont);

		// Leaving the editor lets go of its stickers, so a new editor starts with none.
		editor.finish();
		// finish alone does not destroy the activity under Robolectric; calling onDestroy directly
		// is what the static list's emptying is checked against.
		new Instrumentation().callActivityOnDestroy(editor);
		assertTrue(ModifyActivity.stickerArr.isEmpty());
	}

	// The effect tab builds 21 thumbnails behind a wait dialog; a tap shows that effect.
	@Test
	public void effectsAreBuiltAndShown() throws InterruptedException {
		// Opening the effect tab shows a wait dialog while the thumbnails are built.
		editor.findViewById(R.id.btn_effect).performClick();
		Dialog wait = ShadowDialog.getLatestDialog();
		assertTrue(wait.isShowing());
		HorizontalListView effects = (HorizontalListView) editor.findViewById(R.id.effect_list);
		// Polls for up to 600 * 50 ms = 30 s until the list has an adapter, idling the main looper
		// each round so results posted back to it get delivered.
		for (int i = 0; i < 600 && effects.getAdapter() == null; i++) {
			Thread.sleep(50);
			idle();
		}
		// One more idle lets the wait dialog close and the 21 thumbnails be laid out.
		idle();
		assertFalse(wait.isShowing());
		assertEquals(21, effects.getChildCount());
		assertEquals(View.VISIBLE, editor.findViewById(R.id.effect_layout).getVisibility());

		// Effect 1 inverts the photo (0x3366CC).
		tap(effects, 1);
		idle();
		Bitmap shown = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.imv_main)).getDrawable()).getBitmap();
		int pixel = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
		// Inverting 0x3366CC gives 0xCC3399: red 0x33 becomes 0xCC, green 0x66 becomes 0x99, blue
		// 0xCC becomes 0x33; 8 levels of slack allow for JPEG compression.
		assertEquals(0xCC, Color.red(pixel), 8);
		assertEquals(0x99, Color.green(pixel), 8);
		assertEquals(0x33, Color.blue(pixel), 8);
	}

	// Refresh clears stickers and frame; save asks, writes and scans the file; share
	// offers it; back asks before leaving.
	@Test
	public void refreshSaveShareAndBack() {
		// Lays the first frame over the photo, then opens the text dialog and cancels it.
		tap((HorizontalListView) editor.findViewById(R.id.background_list), 0);
		((RadioButton) editor.findViewById(R.id.radioInputtext)).setChecked(true);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnDlgCancel).performClick();
		ViewGroup captured = (ViewGroup) editor.findViewById(R.id.captured_layout);
		// The captured layout holds three children here and two after refresh, which also empties
		// the sticker list and the frame view.
		assertEquals(3, captured.getChildCount());
		editor.findViewById(R.id.btn_refresh).performClick();
		assertEquals(2, captured.getChildCount());
		assertTrue(ModifyActivity.stickerArr.isEmpty());
		assertTrue(blank((ImageView) editor.findViewById(R.id.imv_bg)));

		// Save asks first; only the positive button writes the file.
		editor.findViewById(R.id.btn_save).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		File[] saved = new File("/mnt/sdcard/Photoshine").listFiles();
		assertEquals(1, saved.length);
		// Exactly one file in Photoshine, named P, word characters, a dash, digits and .jpg
		// (Pabc-42.jpg, for example), and not empty; the name is the failure message.
		assertTrue(saved[0].getName(), saved[0].getName().matches("P\\w+-\\d+\\.jpg") && saved[0].length() > 0);
		// The saved path is handed to the media scanner, and a success toast follows.
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getPath()));
		assertEquals(editor.getString(R.string.alert_save_photo_success), ShadowToast.getTextOfLatestToast());

		// Share starts a chooser that wraps an ACTION_SEND intent whose stream points at a
		// non-empty file.
		editor.findViewById(R.id.btn_share).performClick();
		Intent chooser = shadowOf(editor).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);

		// Back asks before leaving: the editor keeps running until the positive button, and then
		// finishes with RESULT_OK.
		editor.findViewById(R.id.btn_back).performClick();
		assertFalse(editor.isFinishing());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(editor.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
	}

	// A save folder that cannot be written: the save says so, and nothing is scanned.
	@Test
	public void saveSaysSoWhenTheFileCannotBeWritten() throws Exception {
		File dir = new File("/mnt/sdcard/Photoshine");
		// delete removes the folder only if it is empty; createNewFile then succeeding proves a
		// plain file now stands where the folder was, so no photo can be written into it.
		dir.delete();
		assertTrue(dir.createNewFile());
		editor.findViewById(R.id.btn_save).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// startsWith, so the error toast may carry more text after its message.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(editor.getString(R.string.alert_save_file_error)));
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());
	}

	/** Shows nothing (setImageBitmap(null) leaves an empty BitmapDrawable). */
	private static boolean blank(ImageView view) {
		return view.getDrawable() == null || ((BitmapDrawable) view.getDrawable()).getBitmap() == null;
	}

	/**
	 * Copies the 9 matrix entries so they can be read by index, such as Matrix.MSCALE_X or
	 * Matrix.MTRANS_Y.
	 */
	private static float[] values(Matrix m) {
		float[] v = new float[9];
		m.getValues(v);
		return v;
	}

	/** Where the sticker's picture (its most frequent colour, not text or close button) lies. */
	private static Rect bounds(MyCustomImageView sticker) {
		// Draws the sticker into a bitmap of the view's size, so what is measured is what the view
		// draws.
		Bitmap bmp = Bitmap.createBitmap(sticker.getWidth(), sticker.getHeight(), Bitmap.Config.ARGB_8888);
		sticker.draw(new Canvas(bmp));
		int[] px = new int[bmp.getWidth() * bmp.getHeight()];
		bmp.getPixels(px, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
		java.util.Map<Integer, Integer> counts = new java.util.HashMap<Integer, Integer>();
		// Counts each colour; transparent pixels (0) are counted but never chosen, and with equal
		// counts the first colour to reach the top count stays chosen. If every pixel is 0, color
		// stays 0 and the rectangle covers the transparent pixels.
		int color = 0, best = 0;
		for (int p : px) {
			int c = counts.containsKey(p) ? counts.get(p) + 1 : 1;
			counts.put(p, c);
			if (p != 0 && c > best) {
				best = c;
				color = p;
			}
		}
		// Starts with left and top at the bitmap size and right and bottom at 0, so matching
		// pixels pull left and top down and right and bottom up to the outermost matching
		// coordinates.
		Rect r = new Rect(bmp.getWidth(), bmp.getHeight(), 0, 0);
		for (int i = 0; i < px.length; i++) {
			// getPixels used the bitmap width as stride, so i % width is the pixel's x and i /
			// width its y.
			if (px[i] == color)
				r.union(i % bmp.getWidth(), i / bmp.getWidth());
		}
		return r;
	}

	/** A tap on item i of a horizontal list, through its touch handling. */
	private static void tap(HorizontalListView list, int i) {
		// Idles first so any queued layout is done before the item's position is read.
		idle();
		View item = list.getChildAt(i);
		// Subtracts the list's scroll offset to turn the item's layout position into a touch
		// position on the list.
		float x = (item.getLeft() + item.getRight()) / 2f - list.getScrollX();
		float y = (item.getTop() + item.getBottom()) / 2f;
		touch(list, MotionEvent.ACTION_DOWN, x, y);
		touch(list, MotionEvent.ACTION_UP, x, y);
		idle();
	}

	/**
	 * Shared by every touch call; it is set only on ACTION_DOWN, so each later event of a gesture
	 * carries that gesture's down time.
	 */
	private static long downTime;

	/** Dispatches one event with the given pointers (x, y pairs). */
	private static void touch(View view, int action, float... xy) {
		if (action == MotionEvent.ACTION_DOWN)
			downTime = SystemClock.uptimeMillis();
		// Each x, y pair is one pointer; pointer ids run 0 to n-1, matching their index in the
		// event.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Every event is stamped 10 ms after the down time, with meta state, button state, device
		// id, edge flags, source and flags at 0 and precision 1.
		MotionEvent e = MotionEvent.obtain(downTime, downTime + 10, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		view.dispatchTouchEvent(e);
		// The event is returned to the pool after dispatch, so the view must not keep it.
		e.recycle();
	}
}
