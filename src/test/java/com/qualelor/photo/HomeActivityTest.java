/*
 * Checks what the Home screen does when it starts and behind its buttons, each test launching it
 * through Flow.launchHome on a device prepared by Device.setUp. Several launches within one test
 * stand for repeated starts of the app, so state Home keeps from one start to the next (the rate
 * prompt, the shortcut request) is checked across them. Started activities and broadcasts are read
 * back from Robolectric shadows rather than run. Paths on the emulated storage are written out in
 * full, so the tests check the files Home touches directly.
 */
package com.qualelor.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import com.qualelor.Flow;
import com.qualelor.common.MyMedia;
import com.qualelor.photo.album.AlbumGalleryActivity;
import com.qualelor.photo.collage.CollageGalleryActivity;
import com.zenletix.photo.allPhotoEditor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import device.Device;

/** The Home screen's jobs, each through HomeActivity as the manifest starts it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeActivityTest {
	/**
	 * The app's cache folder on the emulated storage; the prune test creates and checks files here
	 * directly.
	 */
	static final String CACHE = "/mnt/sdcard/.Photoshine/";
	/**
	 * The file the camera is asked to write into; the camera test compares its length with the
	 * shot handed back.
	 */
	static final String CAPTURE = CACHE + "capture_temp.jpg";
	/**
	 * Where the fake camera's shot is placed before it is answered.
	 */
	static final String SHOT = "/mnt/sdcard/DCIM/shot.jpg";

	@Before
	public void setUp() {
		Device.setUp();
	}

	@After
	public void tearDown() {
		Device.tearDown();
	}

	@Test
	public void ratePromptShowsOnSecondLaunchUntilDoNotShow() {
		// On the first start no rate prompt is shown.
		Flow.launchHome();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// The second start shows the prompt, whose message mentions 5-STARS.
		Activity home = Flow.launchHome();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertTrue(((TextView) dialog.findViewById(R.id.message)).getText().toString().contains("5-STARS"));
		// Ticks do-not-show, then the positive button sends the user to the app's market page.
		dialog.findViewById(R.id.do_not_show).performClick();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the main looper's queued work so the dialog's dismissal takes effect before it is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		Intent market = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals(Uri.parse("market://details?id=com.zenletix.photo.allPhotoEditor"), market.getData());

		Flow.launchHome();
		// A third start creates no new dialog: the latest one is still the dismissed prompt.
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void oldCacheFilesArePrunedAndFoldersMade() throws Exception {
		new File(CACHE).mkdirs();
		File old = new File(CACHE + "old.png");
		File recent = new File(CACHE + "recent.png");
		assertTrue(old.createNewFile() && recent.createNewFile());
		// Files 8 and 6 days old; only the older one is deleted, which puts the prune age between
		// six and eight days.
		old.setLastModified(System.currentTimeMillis() - 8L * 24 * 60 * 60 * 1000);
		recent.setLastModified(System.currentTimeMillis() - 6L * 24 * 60 * 60 * 1000);

		Flow.launchHome();

		assertFalse(old.exists());
		assertTrue(recent.exists());
		// Starting Home also makes the skin folder in the cache and the Photoshine folder on the
		// storage.
		assertTrue(new File(CACHE + "skin").isDirectory());
		assertTrue(new File("/mnt/sdcard/Photoshine").isDirectory());
	}

	@Test
	public void shortcutIsRequestedOnFirstStartOnly() {
		Flow.launchHome();
		Flow.launchHome();

		int count = 0;
		// Counts every INSTALL_SHORTCUT broadcast from both starts; exactly one must exist, and it
		// must launch HomeActivity.
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())) {
				count++;
				Intent shortcut = i.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
				assertEquals(HomeActivity.class.getName(), shortcut.getComponent().getClassName());
			}
		}
		assertEquals(1, count);
	}

	@Test
	public void cameraPhotoOpensTheCropScreen() {
		Activity home = Flow.launchHome();
		home.findViewById(R.id.camera_btn).performClick();

		// peek leaves the intent queued in the shadow rather than taking it off.
		ShadowActivity.IntentForResult camera = shadowOf(home).peekNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		assertEquals(MyMedia.RECODE_GET_TAKEPICTURE_IMAGE, camera.requestCode);

		// A 400x600 green shot is placed at SHOT and handed back as the camera's result.
		Device.addPhoto(SHOT, 400, 600, Color.GREEN);
		Device.answerCamera(home, SHOT);
		// EXTRA_OUTPUT named the capture file (Android hands the camera a media uri for it).
		assertEquals(new File(SHOT).length(), new File(CAPTURE).length());
		// Home then goes on to the crop screen.
		assertTrue(Flow.next(home) instanceof CropImageActivity);
	}

	@Test
	public void cameraDoesNothingWhenSpaceIsShort() {
		// 199 * 1024 * 1024 = 208,666,624 bytes free; the camera button then starts nothing, so
		// Home needs more free space than that.
		Device.setFreeBytes(199L * 1024 * 1024);
		Activity home = Flow.launchHome();
		home.findViewById(R.id.camera_btn).performClick();
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void otherButtonsOpenTheirScreens() {
		Activity home = Flow.launchHome();
		ShadowActivity shadow = shadowOf(home);

		// Each button is checked right after its click, since getNextStartedActivity takes the
		// intent off the queue it reads.
		home.findViewById(R.id.edit_btn).performClick();
		assertEquals(PhotoGalleryActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.collage_btn).performClick();
		assertEquals(CollageGalleryActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.album_btn).performClick();
		assertEquals(AlbumGalleryActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

		// The Google Play button opens the developer page whose address comes from the string
		// resources.
		home.findViewById(R.id.btngplay).performClick();
		Intent play = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals(Uri.parse(home.getString(R.string.Developer_Page)), play.getData());
	}
}
