/*
 * An activity that lists the device's image folders as rows, under a banner ad and an interstitial
 * ad. Unless it is started with FROM_COLLAGE set to true, it clears the shared CollageContents and
 * rebuilds it from a MediaStore query; otherwise it reuses the existing data. Tapping a row opens
 * CollageImageSelectActivity for that folder and waits for a result: OK moves on to
 * CollageActivity, and any other result redraws the rows. The start button goes to CollageActivity
 * only when the number of selected ids is within the allowed range.
 */
package com.qualelor.photo.collage;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore.Images.Media;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenletix.photo.allPhotoEditor.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.qualelor.common.GlobalConst;
import com.qualelor.common.MyMedia;
import com.qualelor.common.Utils;
import com.qualelor.photo.collage.CollageContents.CollageDir;
import com.qualelor.photo.collage.CollageContents.CollageFile;
import com.qualelor.ui.HorizontalListView;

public class CollageGalleryActivity extends Activity {
	Cursor m_cursor = null;
	/**
	 * The row count of the last media query.
	 */
	private int count;

	private SelectedPhotoAdapter selectedPhotoAdapter;
	private HorizontalListView selectedImageList;

	private InterstitialAd mInterstitial;

	/**
	 * Request code used to tell the folder-selection result apart in onActivityResult.
	 */
	public static final int REQ_CODE_SEL_FOLDER = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collage_gallery);

		// The banner request registers the emulator as a test device.
		AdView adView = (AdView) this.findViewById(R.id.adMob1);
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		adView.loadAd(adRequest);

		// insert interstitial advertisement
		mInterstitial = new InterstitialAd(CollageGalleryActivity.this);
		mInterstitial
				.setAdUnitId(CollageGalleryActivity.this.getString(R.string.InterstitialUnitId));

		AdRequest adInterstitialRequest = new AdRequest.Builder().build();
		mInterstitial.loadAd(adInterstitialRequest);

		mInterstitial.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
			}
		});

		// The extra defaults to false, so a plain launch reloads every image.
		boolean bFromCollage = getIntent().getBooleanExtra("FROM_COLLAGE",
				false);
		if (!bFromCollage)
			initData();

		// The adapter must be set before InitView, because InitView calls notifyDataSetChanged on
		// it.
		selectedImageList = (HorizontalListView) findViewById(R.id.image_list);
		selectedPhotoAdapter = new SelectedPhotoAdapter(this);
		selectedImageList.setAdapter(selectedPhotoAdapter);

		InitView();

		this.findViewById(R.id.btnCollageStart).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The check uses the size of selectedThumbIds, not m_nSelectedPhotoCnt.
						int cnt = CollageContents.selectedThumbIds.size();

						// The interstitial is shown on every tap, before the count check, whether
						// or not the screen moves on.
						mInterstitial.show();

						if (cnt < GlobalConst.MIN_COLLAGE_CNT) {
							Toast.makeText(
									getApplicationContext(),
									String.format(
											getResources()
													.getString(
															R.string.alert_select_min_photo),
											GlobalConst.MIN_COLLAGE_CNT),
									Toast.LENGTH_SHORT).show();
						} else if (cnt > GlobalConst.MAX_COLLAGE_CNT) {
							Toast.makeText(
									getApplicationContext(),
									String.format(
											getResources()
													.getString(
															R.string.alert_select_max_photo),
											GlobalConst.MAX_COLLAGE_CNT),
									Toast.LENGTH_SHORT).show();
						} else {
							Intent intent = new Intent(
									CollageGalleryActivity.this,
									CollageActivity.class);
							startActivity(intent);

							// Finishing here means going back from CollageActivity does not return
							// to this screen.
							CollageGalleryActivity.this.finish();
						}
					}
				});

		this.findViewById(R.id.btnBack).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						CollageGalleryActivity.this.finish();
					}
				});
	}

	/**
	 * Resets all shared selection state and counts, then adds one CollageFile per image row,
	 * creating a folder entry the first time each directory appears.
	 */
	private void initData() {
		String[] projection = new String[] { Media._ID, Media.DATA,
				Media.SIZE };
		String secletion = null;
		String[] selectionArgs = null;
		String order = Media._ID;

		CollageContents.collageFiles.clear();
		CollageContents.collageDirs.clear();
		CollageContents.selectedThumbIds.clear();
		CollageContents.m_nSelectedPhotoCnt = 0;
		CollageContents.m_nRemainPhotoCnt = GlobalConst.MAX_COLLAGE_CNT;

		// Queries all external images, with no selection, sorted by _ID in ascending order.
		m_cursor = this.managedQuery(Media.EXTERNAL_CONTENT_URI, projection,
				secletion, selectionArgs, order);

		int nColIndex_Id = m_cursor.getColumnIndex(Media._ID);
		int nColIndex_Size = m_cursor.getColumnIndex(Media.SIZE);
		int nColIndex_Data = m_cursor.getColumnIndex(Media.DATA);
		count = m_cursor.getCount();

		for (int i = 0; i < count; i++) {
			m_cursor.moveToPosition(i);

			// media id
			CollageFile _collageFile = new CollageFile();
			// The id is read as an int and stored as a long.
			_collageFile.m_lThumbnailId = m_cursor.getInt(nColIndex_Id);

			// size
			_collageFile.m_lSize = m_cursor.getLong(nColIndex_Size);
			_collageFile.m_strFomartedSize = Utils
					.formatSize(_collageFile.m_lSize);

			// paths
			if (_collageFile.setImagePathInfo(m_cursor
					.getString(nColIndex_Data)) == true) {
				// The directory is the full path up to the last occurrence of the name, with its
				// trailing slash kept. Example: "/sdcard/DCIM/a.jpg" gives "/sdcard/DCIM/".
				int pos = _collageFile.m_strFullPath
						.lastIndexOf(_collageFile.m_strName);
				String strDirPath = _collageFile.m_strFullPath.substring(0, pos);
				// A match here already counts this file in the existing folder.
				int nDirId = CollageContents.getCollageDirId(strDirPath);
				// For a new folder, the id is the row index of its first image, which makes ids
				// unique across folders and makes that image the folder's thumbnail. The count
				// starts at 1 because no lookup counted this file.
				if (nDirId < 0) {
					CollageDir _collageDir = new CollageDir();
					_collageDir.m_nId = i;
					_collageDir.m_strFullPath = strDirPath;
					_collageDir.m_strName = _collageFile.m_strFolderName;

					_collageDir.m_lMainThumbnailId = _collageFile.m_lThumbnailId;
					_collageDir.m_nFileCnt = 1;
					CollageContents.collageDirs.add(_collageDir);

					nDirId = i;
				}

				_collageFile.m_nDirId = nDirId;
				// Rows whose path fails setImagePathInfo are never added.
				CollageContents.collageFiles.add(_collageFile);
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes are ignored.
		if (requestCode == REQ_CODE_SEL_FOLDER) {
			if (resultCode == RESULT_OK) {
				// proceed collageing
				Intent intent = new Intent(CollageGalleryActivity.this,
						CollageActivity.class);
				startActivity(intent);

				this.finish();
			} else {
				// Redraws the rows so their counts reflect changes made on the selection screen.
				InitView();
			}
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (m_cursor != null)
			m_cursor.close();
	}

	/**
	 * Clears the gallery layout and adds one inflated row per folder, in collageDirs order, then
	 * refreshes the selection header and the selected-photo strip.
	 */
	private void InitView() {
		int i;
		int nCount = CollageContents.collageDirs.size();
		CollageDir _printDir;

		LinearLayout _parentLayout = (LinearLayout) findViewById(R.id.layoutGallery);
		_parentLayout.removeAllViews();

		for (i = 0; i < nCount; i++) {
			_printDir = CollageContents.collageDirs.elementAt(i);
			View _childView = getLayoutInflater().inflate(
					R.layout.collage_row_gallery, null);
			_parentLayout.addView(_childView);

			((TextView) _childView.findViewById(R.id.txtDirName))
					.setText(_printDir.m_strName);
			((TextView) _childView.findViewById(R.id.txtFileCnt))
					.setText(String.format("%d", _printDir.m_nFileCnt));

			((TextView) _childView.findViewById(R.id.txtSelFileCnt))
					.setText(String.format("%d", _printDir.m_nSelFileCnt)
							+ getResources()
									.getString(R.string.selected_comma));

			// A thumbnail that fails to load is ignored, and the row shows no image.
			try {
				Bitmap thumbBmp = MyMedia.getThumbnailImage(this,
						_printDir.m_lMainThumbnailId);
				((ImageView) _childView.findViewById(R.id.imgDirMainPhoto))
						.setImageBitmap(thumbBmp);
			} catch (Exception ex) {
			}

			// The tag carries the folder id to the click handler, which reads it back as an
			// Integer.
			_childView.setTag(_printDir.m_nId);
			_childView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int nDirId = (Integer) v.getTag();

					Intent intent = new Intent(CollageGalleryActivity.this,
							CollageImageSelectActivity.class);
					intent.putExtra("SEL_DIR_ID", nDirId);
					CollageGalleryActivity.this.overridePendingTransition(0, 0);
					CollageGalleryActivity.this.startActivityForResult(intent,
							REQ_CODE_SEL_FOLDER);
				}
			});
		}

		((TextView) findViewById(R.id.txtSelCnt))
				.setText(String
						.valueOf(CollageContents.m_nSelectedPhotoCnt));
		((TextView) findViewById(R.id.txtRemainCnt)).setText(GlobalConst.MAX_COLLAGE_CNT
				+ " "
				+ getResources().getString(R.string.Max)
				+ " ");

		selectedPhotoAdapter.notifyDataSetChanged();
	}
}
