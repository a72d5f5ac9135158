package com.qualelor.photo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.qualelor.Flow;
import com.qualelor.common.GlobalConst;
import com.zenletix.photo.allPhotoEditor.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Test support: walks the edit path as a user does, from the screen Home's edit button opens. */
final class PhotoPath {
	/**
	 * Folder whose row is named "Camera".
	 */
	static final String CAMERA = "/mnt/sdcard/DCIM/Camera/";

	/** The folder list, started as Home starts it (Home has made the app's folders by then). */
	static PhotoGalleryActivity gallery() {
		// Home makes these folders; the gallery is started directly here, so they are made by
		// hand.
		new File(GlobalConst.CACHE_DIR_FULL).mkdirs();
		new File(GlobalConst.WORK_DIR_FULL).mkdirs();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoGalleryActivity.class);
		// setup() takes the activity through create, start and resume and makes it visible.
		return Robolectric.buildActivity(PhotoGalleryActivity.class, intent).setup().get();
	}

	/** The folder row whose name is name. */
	static View row(PhotoGalleryActivity gallery, String name) {
		LinearLayout rows = (LinearLayout) gallery.findViewById(R.id.layoutGallery);
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			if (name.equals(text(row, R.id.txtDirName)))
				return row;
		}
		// A missing row fails the test with the row's name.
		throw new AssertionError("no folder row " + name);
	}

	static String text(View parent, int id) {
		return ((android.widget.TextView) parent.findViewById(id)).getText().toString();
	}

	static PhotoSelectActivity openFolder(PhotoGalleryActivity gallery, String name) {
		row(gallery, name).performClick();
		PhotoSelectActivity select = (PhotoSelectActivity) Flow.next(gallery);
		idle();
		return select;
	}

	static GridView grid(PhotoSelectActivity select) {
		idle();
		return (GridView) select.findViewById(R.id.PhoneImageGrid);
	}

	/** The thumbnail of the grid's cell i, which takes the taps. */
	static View thumb(PhotoSelectActivity select, int i) {
		// Child 0 of a cell takes the taps; child 1 is its checkbox.
		return ((ViewGroup) grid(select).getChildAt(i)).getChildAt(0);
	}

	/** The crop screen on the only photo of the Camera folder. */
	static CropImageActivity crop() {
		PhotoSelectActivity select = openFolder(gallery(), "Camera");
		// Cell 0 holds the Camera folder's first photo.
		thumb(select, 0).performClick();
		CropImageActivity crop = (CropImageActivity) Flow.next(select);
		idle();
		return crop;
	}

	/** The editor on the crop of a 120x160 photo. */
	static ModifyActivity editor() {
		// Writes a.jpg in this colour before the crop opens; the editor tests' pixel checks rely
		// on it.
		device.Device.addPhoto(CAMERA + "a.jpg", 120, 160, 0xFF3366CC);
		CropImageActivity crop = crop();
		// Saving with the starting box opens the editor.
		crop.findViewById(R.id.btn_crop_save).performClick();
		ModifyActivity editor = (ModifyActivity) Flow.next(crop);
		idle();
		return editor;
	}

	static void idle() {
		// Runs everything posted to the main looper so far.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
