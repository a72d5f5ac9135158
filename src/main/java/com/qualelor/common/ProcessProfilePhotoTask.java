package com.qualelor.common;

import android.graphics.Bitmap;
import android.os.AsyncTask;

/**
 * Decodes the captured photo off the main thread, reporting when it starts and finishes.
 */
public class ProcessProfilePhotoTask extends AsyncTask<Void, ProcessProfilePhotoTask.ProcessingState, Bitmap> {

	public enum ProcessingState {
		STARTING, FINISHED
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		// Progress values reach onProgressUpdate on the UI thread.
		publishProgress(ProcessingState.STARTING);
		Bitmap bitmap = Utils.getSafeDecodeBitmap(GlobalConst.CACHE_DIR_FULL + GlobalConst.CAPTURE_TEMP_FILE_NAME, 1000);
		// FINISHED is published before the bitmap is returned, so it arrives ahead of
		// onPostExecute.
		publishProgress(ProcessingState.FINISHED);
		return bitmap;
	}
}
