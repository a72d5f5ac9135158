/*
 * Static helpers that bring images into the app and turn views into bitmaps. They launch the
 * gallery picker, the camera and the crop activity with a shared cache file as output, after
 * checking free external storage. They also look up MediaStore images by id, decode and resize
 * bitmaps, stack bitmaps vertically and capture a view's drawing cache at the save size. Results
 * of launched activities come back to the caller's onActivityResult under the RECODE_ request
 * codes. A storage shortage is instead posted to the given Handler as THREAD_LACK_MEMORY.
 * getTempUri records the output uri so that removeTempImage can delete that file later.
 */
package com.qualelor.common;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class MyMedia
{
	private static final String TAG = "com.qualelor.common.MyMedia";

	/**
	 * Request codes for startActivityForResult, which callers match in onActivityResult.
	 */
	public static final int RECODE_GET_GALLERY_IMAGE = 119;
	public static final int RECODE_GET_TAKEPICTURE_IMAGE = 120;
	public static final int RECODE_CROP_CALLERY_IMAGE = 123;
	public static final int RECODE_CROP_TAKEPICTURE_IMAGE = 124;
	public static final int FROM_GALLERY = 125;
	public static final int FROM_CAMERA = 126;
	public static final int CROP_MAX_SIZE = 470;
	public static final int MAIN_PICTURE_HEIGHT = 244;
	public static final int MAIN_PICTURE_WIDTH = 290;
	/**
	 * Compared with the integer that Utils.FormatSize2 makes from the available external storage,
	 * in whatever unit that formatter yields.
	 */
	public static final int MINIMUM_FREE_SIZE = 200;
	/**
	 * Message codes sent to the caller's Handler.
	 */
	public static final int THREAD_FAIL_MEDIA = 17364;
	public static final int THREAD_LACK_MEMORY = 17365;
	public static final String TEMP_PICTURE_FILENAME = "photo_temppicture.jpg";

	/**
	 * Last output uri handed out by getTempUri; cleared by removeTempImage.
	 */
	private static Uri mCaptureUri;
	public static final Matrix mMatrix = new Matrix();

	/**
	 * When storage is below the threshold, only the message is sent and no activity starts;
	 * parseInt throws if the formatted size is not a plain integer.
	 */
	public static void goGetPicture(Activity act, Handler mhandler)
	{
		if (Integer.parseInt(Utils.FormatSize2(Utils
				.GetAvailableExternalMemorySize())) < MINIMUM_FREE_SIZE)
		{
			mhandler.sendEmptyMessage(THREAD_LACK_MEMORY);
		}
		else
		{
			// Picks from external images; the extras ask the picker to write its output to the
			// cache capture file, which a picker may or may not honor.
			Intent intent = new Intent(
					Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

			intent.setType("image/*");
			intent.putExtra("return-data", false);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, getTempUri());
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("noFaceDetection", true);
			act.startActivityForResult(intent, RECODE_GET_GALLERY_IMAGE);
		}
	}

	/**
	 * Same storage check; the camera is asked to write its image to the shared cache capture file.
	 */
	public static void goTakePicture(Activity act, Handler mhandler)
	{
		if (Integer.parseInt(Utils.FormatSize2(Utils
				.GetAvailableExternalMemorySize())) < MINIMUM_FREE_SIZE)
		{
			mhandler.sendEmptyMessage(THREAD_LACK_MEMORY);
		}
		else
		{
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra("return-data", false);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, getTempUri());
			intent.putExtra("noFaceDetection", true);
			act.startActivityForResult(intent, RECODE_GET_TAKEPICTURE_IMAGE);
		}
	}

	/**
	 * Opens the system crop action on the cache capture file and writes the result back to the
	 * same path, so the crop replaces its input; 240x400 output matches the 3:5 aspect.
	 */
	public static void cropPhoto(Activity act) 
	{
		File temp_file = new File(GlobalConst.CACHE_DIR_FULL + GlobalConst.CAPTURE_TEMP_FILE_NAME);
		Uri media_uri = Uri.fromFile(temp_file);

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(media_uri, "image/*");
		
        File path = new File(GlobalConst.CACHE_DIR_FULL + GlobalConst.CAPTURE_TEMP_FILE_NAME);
        Uri selectUri = Uri.fromFile(path);
        
		intent.putExtra("outputX", 240);
		intent.putExtra("outputY", 400);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, selectUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("aspectX", 3);
		intent.putExtra("aspectY", 5);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra("scaleUpIfNeeded", true);
		act.startActivityForResult(intent, RECODE_CROP_TAKEPICTURE_IMAGE);
	}

	/**
	 * True only for MEDIA_MOUNTED, so read-only storage counts as unavailable.
	 */
	private static boolean isSDCARDMounted()
	{
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * Every call overwrites mCaptureUri with the same cache file path.
	 */
	private static Uri getTempUri()
	{
		File path = new File(GlobalConst.CACHE_DIR_FULL + GlobalConst.CAPTURE_TEMP_FILE_NAME);
		Uri selectUri = Uri.fromFile(path);
		// Remembered so that removeTempImage can delete the capture.
		mCaptureUri = selectUri;
		return selectUri;
	}

	/**
	 * Returns null when external storage is not mounted; otherwise returns the File even if
	 * createNewFile failed, since errors are only logged, and an existing file is kept.
	 */
	public static File getTempFile()
	{
		File temp_file = null;
		
		if (isSDCARDMounted())
		{
			temp_file = new File(Environment.getExternalStorageDirectory(),
					TEMP_PICTURE_FILENAME);
			try
			{
				temp_file.createNewFile();
			}
			catch (IOException e)
			{
				Log.e("getTempFileError", e.toString());
			}
			catch (Exception e)
			{
				Log.e("getTempFileError", e.toString());
			}
		}
		
		return temp_file;
	}

	/**
	 * Deletes only the file recorded by the last getTempUri, and does nothing if it was already
	 * removed.
	 */
	public static void removeTempImage()
	{
		if (mCaptureUri != null)
		{
			File file = new File(mCaptureUri.getPath());
			if (file.exists())
				file.delete();

			mCaptureUri = null;
		}
	}

	/**
	 * Only reports a shortage; it launches nothing.
	 */
	public static void setFreeMemory(Activity act, Handler mhandler)
	{
		if (Integer.parseInt(Utils.FormatSize2(Utils
				.GetAvailableExternalMemorySize())) < MINIMUM_FREE_SIZE)
		{
			mhandler.sendEmptyMessage(THREAD_LACK_MEMORY);
		}
	}

	/**
	 * Keeps the aspect ratio: an 800x600 bitmap with newWidth 400 gives sx 1.333, height 300 and
	 * scale factors 0.5 x 0.5, so the result is 400x300.
	 */
	public static final Bitmap getResizedBitmap(Bitmap bm, int newWidth) 
	{
		int width = bm.getWidth();
		int height = bm.getHeight();
		float sx = (float) width / height;
		float scaleWidth = newWidth;
		float scaleHeight = newWidth / sx;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth / width, scaleHeight / height);
		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,
				matrix, true);
		return resizedBitmap;
	}

	/**
	 * Returns the small MICRO_KIND thumbnail for the MediaStore image id.
	 */
	public static final Bitmap getThumbnailImage(Activity act, long imageId)
	{
		return MediaStore.Images.Thumbnails.getThumbnail(act
				.getApplicationContext()
				.getContentResolver(), imageId,
				MediaStore.Images.Thumbnails.MICRO_KIND,
				null);
	}

	/**
	 * Returns null when no row matches the id or the stream cannot be opened; a 4000x3000 image
	 * decodes to about 1000x750.
	 */
	public static final Bitmap getRealImage(Activity act, long imageId)
	{
		Uri imgUri = getImageUri(act, imageId);
		Bitmap bitmap = null;
		if (imgUri == null)
			return null;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 4; // decode at a quarter of the original size
		try
		{
			InputStream is = act.getContentResolver().openInputStream(imgUri);
			bitmap = BitmapFactory.decodeStream(is, null, options);
			is.close();
		}
		catch (IOException e)
		{
		}

		return bitmap;
	}

	/**
	 * Returns a content uri string built from the matching row's _ID, not a file path; DATE_TAKEN
	 * is only the sort key, and the result is null when no row matches.
	 */
	public static final String getImagePath(Activity act, long imageId)
	{

		ContentResolver cr = act.getContentResolver();
		final String[] projection = { 
				MediaStore.Images.Media._ID, 
				MediaStore.Images.Media.DATE_TAKEN };

		Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

		Cursor cursor = cr.query(contentUri, projection,
				MediaStore.MediaColumns._ID + "=?", new String[] { String
						.valueOf(imageId) },
				projection[1] + " DESC");

		String newUriStr = null;

		if (cursor.moveToFirst() == false)
		{
			cursor.close();
			return null;
		}
		else
		{
			newUriStr = "content://media/external/images/media/"
					+ cursor.getString(cursor
							.getColumnIndex(MediaStore.MediaColumns._ID));
			cursor.close();
		}

		return newUriStr;
	}

	/**
	 * Stacks bitmaps top to bottom on a 410-wide canvas with 10 px gaps; heights 200 and 300 give
	 * 510 in total, with the second drawn at top 210. Wider items are clipped on the right, and an
	 * empty array gives a height of -10, which Bitmap.createBitmap rejects.
	 */
	public static final Bitmap combineImages(Bitmap[] collageImages)
	{
		final int ITEM_PADDING = 10;

		Bitmap resultBm;

		// get height from all collage items
		int nTotalHeight = 0;
		int nNumItems = collageImages.length;
		int i;
		for (i = 0; i < nNumItems; i++)
		{
			nTotalHeight += collageImages[i].getHeight();
		}

		nTotalHeight += (nNumItems - 1) * ITEM_PADDING;

		int nFinalWidth = 410;
		resultBm = Bitmap.createBitmap(nFinalWidth,
				nTotalHeight,
				Bitmap.Config.ARGB_8888);

		Canvas resultCanvas = new Canvas(resultBm);

		int nCurrentTop = 0;
		for (i = 0; i < nNumItems; i++)
		{
			Bitmap bm = collageImages[i];
			
			resultCanvas.drawBitmap(bm, 0, nCurrentTop, null);

			nCurrentTop += bm.getHeight() + ITEM_PADDING;
		}

		return resultBm;
	}

	/**
	 * Same lookup as getImagePath, but parsed into a Uri.
	 */
	public static final Uri getImageUri(Activity act, long imageId)
	{

		ContentResolver cr = act.getContentResolver();
		final String[] projection = { 
				MediaStore.Images.Media._ID ,
				MediaStore.Images.Media.DATE_TAKEN };

		Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

		Cursor cursor = cr.query(contentUri, projection,
				MediaStore.MediaColumns._ID + "=?", new String[] { String
						.valueOf(imageId) },
				projection[1] + " DESC");

		Uri newUri = null;
		
		if (cursor.moveToFirst() == false)
		{
			cursor.close();
			return null;
		}
		else
		{
			final String newUriStr = "content://media/external/images/media/"
					+ cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
			newUri = Uri.parse(newUriStr);
			Log.i("TAG", "newuri   " + newUri);
			cursor.close();
		}

		return newUri;
	}

	/**
	 * Turns caching on, captures the view, scales the copy to the save size and then restores the
	 * caching settings it found.
	 */
	public static final Bitmap getViewBitmap(View v)
	{
		v.clearFocus();
		v.setPressed(false);

		boolean willNotCache = v.willNotCacheDrawing();
		v.setWillNotCacheDrawing(false);
		int color = v.getDrawingCacheBackgroundColor();
		// A zero background keeps the capture transparent, and a cache built with another color is
		// destroyed so that it is rebuilt.
		v.setDrawingCacheBackgroundColor(0);
		if (color != 0)
		{
			v.destroyDrawingCache();
		}
		v.buildDrawingCache();

		Bitmap cacheBitmap = v.getDrawingCache();
		// On failure the saved settings are restored before returning null.
		if (cacheBitmap == null)
		{
			Log.e(TAG, "failed getViewBitmap(" + v + ")",
					new RuntimeException());
			v.setWillNotCacheDrawing(willNotCache);
			v.setDrawingCacheBackgroundColor(color);
			return null;
		}
		else
		{
			Log.e("needman_test", String.format("cache: width=%d, height=%d",
					cacheBitmap.getWidth(),
					cacheBitmap.getHeight()));
		}

		Matrix matrixScale = new Matrix();
		// Each axis is scaled on its own, so the aspect ratio follows GlobalConst.SAVE_FILE_WIDTH
		// and SAVE_FILE_HEIGHT rather than the view.
		float scale_x = GlobalConst.SAVE_FILE_WIDTH / cacheBitmap.getWidth();
		float scale_y = GlobalConst.SAVE_FILE_HEIGHT / cacheBitmap.getHeight();
		matrixScale.setScale(scale_x, scale_y);
		
		Bitmap bitmap = Bitmap.createBitmap(cacheBitmap,
				0, 0,
				cacheBitmap.getWidth(),
				cacheBitmap.getHeight(),
				matrixScale,
				true);
		
		Log.e("needman_test", String.format("bitmap: width=%d, height=%d",
				bitmap.getWidth(),
				bitmap.getHeight()));
		
		// Frees the cache once the scaled copy exists, then restores the caching settings saved at
		// the start.
		v.destroyDrawingCache();
		v.setWillNotCacheDrawing(willNotCache);
		v.setDrawingCacheBackgroundColor(color);

		return bitmap;
	}
}
