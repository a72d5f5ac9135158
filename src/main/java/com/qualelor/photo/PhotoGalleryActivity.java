/*
 * Lists each image folder in the device's external media store as a tappable row showing its name,
 * image count and a thumbnail. initData fills the static lists in CollageContents from one
 * MediaStore query and resets the shared selection counters; InitView then builds rows from those
 * lists, so it must run after them. A tapped row opens PhotoSelectActivity with that folder's id:
 * an OK result closes this screen too, and any other result rebuilds the rows. The managed cursor
 * stays open for the activity's life and is closed in onDestroy.
 */
package com.qualelor.photo;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenletix.photo.allPhotoEditor.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.qualelor.common.GlobalConst;
import com.qualelor.common.MyMedia;
import com.qualelor.common.Utils;
import com.qualelor.photo.collage.CollageContents;

public class PhotoGalleryActivity extends Activity
{
	
	private int count;
	Cursor m_cursor = null;
	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_gallery);
		AdView adView = (AdView) findViewById(R.id.adMob1);
		// The emulator is registered as a test device, so it gets test ads instead of live ones.
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		adView.loadAd(adRequest);
		
		/**
		 * Get stored system photos info
		 */
		initData();
		
		/**
		 * Set Photo Gallery UI
		 */
		InitView();
				
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	
	private void initData() {
		// These lists and counters are static and shared with other screens, so they are emptied
		// before refilling; otherwise a second visit would add every file again.
		CollageContents.collageFiles.clear();
		CollageContents.collageDirs.clear();
		CollageContents.selectedThumbIds.clear();
		CollageContents.m_nSelectedPhotoCnt = 0;
		CollageContents.m_nRemainPhotoCnt = GlobalConst.MAX_COLLAGE_CNT;
		
		/**
		 * Get system photos info
		 */
		String projection[] = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE };
		// Rows come back in ascending _ID order, so the file that stands for a folder is its image
		// with the smallest id.
		String orderBy = MediaStore.Images.Media._ID;
		m_cursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, orderBy);

		int nColIndex_Id   = m_cursor.getColumnIndex(MediaStore.Images.Media._ID);
		int nColIndex_Size = m_cursor.getColumnIndex(MediaStore.Images.Media.SIZE);
		int nColIndex_Data = m_cursor.getColumnIndex(MediaStore.Images.Media.DATA);
		
		count = m_cursor.getCount();
		for (int i = 0 ; i < count ; i ++) {
			
			m_cursor.moveToPosition(i);
			CollageContents.CollageFile _collageFile = new CollageContents.CollageFile();
			
			_collageFile.m_lThumbnailId = m_cursor.getInt(nColIndex_Id);
			_collageFile.m_lSize = m_cursor.getLong(nColIndex_Size);
			_collageFile.m_strFomartedSize = Utils.formatSize(_collageFile.m_lSize);
		
			// Files for which setImagePathInfo returns false are skipped, so they belong to no
			// folder and add to no count.
			if (_collageFile.setImagePathInfo(m_cursor.getString(nColIndex_Data))) {
				
				// Store collage files and folders
				int pos = _collageFile.m_strFullPath.lastIndexOf(_collageFile.m_strName);
				String strDirPath = _collageFile.m_strFullPath.substring(0, pos);
				
				int nDirId = CollageContents.getCollageDirId(strDirPath);
				if (nDirId < 0) {
					CollageContents.CollageDir _collageDir = new CollageContents.CollageDir();
					// The folder id is the cursor position of the folder's first file, not its
					// index in collageDirs; rows carry it in their tag and pass it on as
					// SEL_DIR_ID.
					_collageDir.m_nId = i;
					_collageDir.m_strFullPath = strDirPath;
					_collageDir.m_strName = _collageFile.m_strFolderName;
					_collageDir.m_lMainThumbnailId = _collageFile.m_lThumbnailId;
					// The count starts at one; getCollageDirId counts each later file of the
					// same folder.
					_collageDir.m_nFileCnt = 1;
					CollageContents.collageDirs.add(_collageDir);
					nDirId = i;
				}
				
				_collageFile.m_nDirId = nDirId;
				
				CollageContents.collageFiles.add(_collageFile);	// and Add to Array List for collages
			}
		}
	}
	
	public static final int REQ_CODE_SEL_FOLDER = 2;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if (requestCode == REQ_CODE_SEL_FOLDER) {
			if (resultCode == RESULT_OK) {
				finish();
			} else {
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
	 * Set Photo Gallery UI
	 */
	private void InitView() {
		
		int nCount = CollageContents.collageDirs.size();		
		
		LinearLayout _parentLayout = (LinearLayout) findViewById(R.id.layoutGallery);
		// Old rows are removed first because InitView runs again after the select screen returns
		// without OK.
		_parentLayout.removeAllViews();
		
		for (int i = 0 ; i < nCount ; i ++) {
			
			CollageContents.CollageDir _printDir = CollageContents.collageDirs.elementAt(i);
			
			/**
			 * Save default UI
			 */
			View _childView = getLayoutInflater().inflate(R.layout.collage_row_gallery, null);
			_parentLayout.addView(_childView);

			((TextView)_childView.findViewById(R.id.txtDirName)).setText(_printDir.m_strName);			
			((TextView)_childView.findViewById(R.id.txtFileCnt)).setText(String.format("%d", _printDir.m_nFileCnt));
						
			_childView.findViewById(R.id.layoutCollageSelInfo).setVisibility(View.GONE);
			
			// A thumbnail that fails to load is skipped, and the row keeps the image its layout
			// gives it.
			try {
				Bitmap thumbBmp = MyMedia.getThumbnailImage(this, _printDir.m_lMainThumbnailId);
				((ImageView)_childView.findViewById(R.id.imgDirMainPhoto)).setImageBitmap(thumbBmp);
			} catch (Exception ex) {}
			
			_childView.setTag(_printDir.m_nId);
			_childView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int nDirId = (Integer)v.getTag();
					
					Intent intent = new Intent(PhotoGalleryActivity.this, PhotoSelectActivity.class);
					intent.putExtra("SEL_DIR_ID", nDirId);
					overridePendingTransition(0, 0);
					startActivityForResult(intent, REQ_CODE_SEL_FOLDER);
				}
			});
		}
	}
}
