/*
 * Stands in for the phone the app runs on: its external storage mounted at /mnt/sdcard (the
 * paths the code uses) with the free space StatFs reports, the media provider that indexes the
 * photos there, and the camera app that answers ACTION_IMAGE_CAPTURE.
 */
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

public class Device {
	public static final File SDCARD = new File("/mnt/sdcard");
	static final long TOTAL_BYTES = 64L << 30;

	// What was under /mnt/sdcard before the test; null when /mnt/sdcard did not exist.
	private static Set<String> s_before;

	public static void setUp() {
		s_before = null;
		if (SDCARD.exists()) {
			s_before = new HashSet<String>();
			list(SDCARD, s_before);
		}
		SDCARD.mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(SDCARD.toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		setFreeBytes(32L << 30);
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
	}

	// Removes what the test made under /mnt/sdcard, or all of it if it did not exist before.
	public static void tearDown() {
		if (s_before == null)
			delete(SDCARD);
		else
			deleteNew(SDCARD);
	}

	private static void list(File dir, Set<String> paths) {
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (File f : files) {
			paths.add(f.getPath());
			list(f, paths);
		}
	}

	private static void deleteNew(File dir) {
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (File f : files) {
			if (s_before.contains(f.getPath()))
				deleteNew(f);
			else
				delete(f);
		}
	}

	private static void delete(File f) {
		File[] files = f.listFiles();
		if (files != null) {
			for (File child : files)
				delete(child);
		}
		f.delete();
	}

	// Writes a JPEG of one colour; the media provider lists it on its next query.
	public static void addPhoto(String path, int width, int height, int color) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		File file = new File(path);
		file.getParentFile().mkdirs();
		try {
			OutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
			out.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	// Free space that StatFs reports for /mnt/sdcard (in 4 KB blocks).
	public static void setFreeBytes(long bytes) {
		int blocks = (int) (bytes / ShadowStatFs.BLOCK_SIZE);
		ShadowStatFs.registerStats(SDCARD, (int) (TOTAL_BYTES / ShadowStatFs.BLOCK_SIZE), blocks, blocks);
	}

	// The camera: takes activity's last started intent, which must be ACTION_IMAGE_CAPTURE,
	// writes the photo at photoPath to its EXTRA_OUTPUT and returns RESULT_OK for its request.
	public static void answerCamera(Activity activity, String photoPath) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		if (intent == null || !MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction()))
			throw new AssertionError("no camera request pending, got " + intent);
		Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try {
			byte[] photo = Files.readAllBytes(new File(photoPath).toPath());
			OutputStream out = activity.getContentResolver().openOutputStream(output);
			out.write(photo);
			out.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null);
	}
}
