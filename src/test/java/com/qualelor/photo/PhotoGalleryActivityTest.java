/*
 * Checks the folder list started through PhotoPath.gallery, one row per folder that holds photos.
 * The photos are added to the device before the list starts, and the rows are read right after;
 * PhotoPath.row finds a row by its folder name and PhotoPath.text reads a text view in it. Two red
 * photos in Camera and one blue in Pictures give two rows.
 */
package com.qualelor.photo;

import static com.qualelor.photo.PhotoPath.CAMERA;
import static com.qualelor.photo.PhotoPath.row;
import static com.qualelor.photo.PhotoPath.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenletix.photo.allPhotoEditor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import device.Device;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoGalleryActivityTest {
	@Before
	public void setUp() {
		Device.setUp();
	}

	@After
	public void tearDown() {
		Device.tearDown();
	}

	// One row per photo folder with its name, photo count and a cover thumbnail.
	@Test
	public void listsEachFolderWithCountAndCover() {
		Device.addPhoto(CAMERA + "a.jpg", 120, 160, Color.RED);
		Device.addPhoto(CAMERA + "b.jpg", 120, 160, Color.RED);
		Device.addPhoto("/mnt/sdcard/Pictures/c.jpg", 120, 160, Color.BLUE);

		PhotoGalleryActivity gallery = PhotoPath.gallery();

		// Three photos in two folders make two rows.
		assertEquals(2, ((ViewGroup) gallery.findViewById(R.id.layoutGallery)).getChildCount());
		View camera = row(gallery, "Camera");
		assertEquals("2", text(camera, R.id.txtFileCnt));
		assertEquals("1", text(row(gallery, "Pictures"), R.id.txtFileCnt));
		// The collage selection info on a row stays hidden on this path.
		assertEquals(View.GONE, camera.findViewById(R.id.layoutCollageSelInfo).getVisibility());

		// The Pictures row's cover comes from its only photo, so its centre is blue, with
		// thresholds leaving room for JPEG compression.
		Bitmap cover = ((BitmapDrawable) ((ImageView) row(gallery, "Pictures").findViewById(R.id.imgDirMainPhoto))
				.getDrawable()).getBitmap();
		int pixel = cover.getPixel(cover.getWidth() / 2, cover.getHeight() / 2);
		assertTrue(Color.blue(pixel) > 200 && Color.red(pixel) < 50);
	}
}
