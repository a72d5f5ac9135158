/*
 * Builds the photo-album picker's folder screen from the device's MediaStore images, grouping them
 * into folders held in the shared static AlbumContents lists and restoring a previously saved
 * selection from SharedPreferences. initData fills those lists once in onCreate, and InitView
 * redraws one row per folder plus the selected and remaining totals and the strip of chosen
 * thumbnails. Tapping a row opens AlbumImageSelectActivity for that folder. When that screen
 * returns RESULT_OK, or the create button is pressed, SaveAndGoAlbum checks that
 * GlobalConst.ALBUM_PHOTO_CNT photos are chosen, saves their paths and moves on to
 * AlbumCurlActivity.
 */
package com.qualelor.photo.album;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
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
import com.qualelor.ui.HorizontalListView;

import org.json.JSONArray;

public class AlbumGalleryActivity extends Activity {
	/**
	 * Query cursor that stays open while the activity lives and is closed in onDestroy.
	 */
	Cursor m_cursor = null;
	private AlbumSelectedPhotoAdapter selectedPhotoAdapter;
	private HorizontalListView selectedImageList;
	/**
	 * Number of MediaStore rows scanned by initData.
	 */
	private int count;
	/**
	 * Request code for the folder screen; onActivityResult reacts only to this code.
	 */
	public static final int REQ_CODE_SEL_FOLDER = 2;
	private InterstitialAd mInterstitial;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collage_gallery);
		AdView adView = (AdView) this.findViewById(R.id.adMob1);
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		adView.loadAd(adRequest);
		mInterstitial = new InterstitialAd(this);
	    mInterstitial.setAdUnitId(getString(R.string.InterstitialUnitId));
	    mInterstitial.loadAd(new AdRequest.Builder().build());
	    mInterstitial.setAdListener(new AdListener(){
	    	@Override
	    	public void onAdLoaded(){
	    		super.onAdLoaded();
	    	}
	    });
		// initData must run before the adapter and InitView are set up, because both read the
		// AlbumContents lists it rebuilds.
		initData();
		selectedImageList = (HorizontalListView)findViewById(R.id.image_list);
		selectedPhotoAdapter = new AlbumSelectedPhotoAdapter(this);
	    selectedImageList.setAdapter(selectedPhotoAdapter);
		
		InitView();
		
		((Button)findViewById(R.id.btnCollageStart)).setBackgroundResource(R.drawable.btn_create);
		findViewById(R.id.btnCollageStart).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The count comes from the shared selectedThumbIds list, which the folder screen
				// also edits, so it includes choices made there.
				int cnt = AlbumContents.selectedThumbIds.size();
				mInterstitial.show();
				// With too few photos the click ends at a toast; SaveAndGoAlbum repeats this check
				// against the m_bSelected flags.
				if(cnt<GlobalConst.ALBUM_PHOTO_CNT)
				{
					Toast.makeText(AlbumGalleryActivity.this.getApplicationContext(), 
							String.format(AlbumGalleryActivity.this.getResources().getString(R.string.alert_select_photo),GlobalConst.ALBUM_PHOTO_CNT), Toast.LENGTH_SHORT).show();
					return;
				}
				SaveAndGoAlbum();
			}
		});
		
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Clears all shared album state, then scans every image row in ascending _ID order. It creates
	 * a folder entry the first time a folder path is met and marks each file whose full path
	 * appears in the saved selection. The counters start at 0 selected and ALBUM_PHOTO_CNT
	 * remaining and move by one per match.
	 */
	private void initData(){
		SharedPreferences _pref = getSharedPreferences(GlobalConst.PREFERENCE_NAME, MODE_PRIVATE);		
		JSONArray jsonArray = null;
		try {
			// The saved value is the JSON array of full paths written by SaveAndGoAlbum; "[]" is
			// the default when nothing was saved.
			jsonArray = new JSONArray(_pref.getString(GlobalConst.PREF_KEY_ALBUM_FILES, "[]"));
			// A saved list with more paths than the album holds is discarded, so no selection is
			// restored from it.
			if((jsonArray!=null) && (jsonArray.length()>GlobalConst.ALBUM_PHOTO_CNT)) {
				jsonArray = new JSONArray("[]"); //초기화
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		AlbumContents.albumFiles.clear();
		AlbumContents.albumDirs.clear();
		AlbumContents.selectedThumbIds.clear();
		AlbumContents.m_nSelectedPhotoCnt = 0;
		AlbumContents.m_nRemainPhotoCnt = GlobalConst.ALBUM_PHOTO_CNT;
	
		String[] proj = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE };

		String orderBy = MediaStore.Images.Media._ID;

		// managedQuery ties the cursor to the activity, and the null selection returns every
		// external image.
		m_cursor =managedQuery(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				proj,
				null, null, orderBy);
		
		int nColIndex_Id = m_cursor.getColumnIndex(MediaStore.Images.Media._ID);
		int nColIndex_Size = m_cursor.getColumnIndex(MediaStore.Images.Media.SIZE);
		int nColIndex_Data = m_cursor.getColumnIndex(MediaStore.Images.Media.DATA);
		
		count = m_cursor.getCount();
		for (int i = 0; i < count; i++) {
			m_cursor.moveToPosition(i);
			
			AlbumContents.AlbumFile _albumFile = new AlbumContents.AlbumFile();
			_albumFile.m_lThumbnailId = m_cursor.getInt(nColIndex_Id);
			_albumFile.m_lSize = m_cursor.getLong(nColIndex_Size);
			_albumFile.m_strFomartedSize = Utils.formatSize(_albumFile.m_lSize);
			// Only files whose path setImagePathInfo accepts are listed and grouped into folders.
			if(_albumFile.setImagePathInfo(m_cursor.getString(nColIndex_Data))) {
				// The folder path is the full path cut before the last occurrence of m_strName;
				// for "/a/b/c.jpg" with m_strName "c.jpg", pos is 5 and the folder path is
				// "/a/b/".
				int pos = _albumFile.m_strFullPath.lastIndexOf(_albumFile.m_strName);
				String strDirPath = _albumFile.m_strFullPath.substring(0, pos);
				int nDirId = AlbumContents.getAlbumDirId(strDirPath);
				if(nDirId<0) {
					AlbumContents.AlbumDir _albumDir = new AlbumContents.AlbumDir();
					// A new folder's id is the cursor position of its first file, so ids differ
					// but are not consecutive: files at positions 0 and 1 in one folder and 2 in
					// another give folder ids 0 and 2.
					_albumDir.m_nId = i;
					_albumDir.m_strFullPath = strDirPath;
					_albumDir.m_strName = _albumFile.m_strFolderName;
					_albumDir.m_lMainThumbnailId = _albumFile.m_lThumbnailId;
					_albumDir.m_nFileCnt = 1;	
					
					AlbumContents.albumDirs.add(_albumDir);
					nDirId = i;
				}
				
				// Files point to their folder by that id, which AlbumImageSelectActivity matches
				// against SEL_DIR_ID.
				_albumFile.m_nDirId = nDirId;
				AlbumContents.albumFiles.add(_albumFile);
				
			}
			
			try{
				// Each saved path equal to this file's path marks the file selected, counts it in
				// the totals, adds its thumbnail id to the strip and raises its folder's selected
				// count.
				for(int k=0;k<jsonArray.length();k++)
				{
					if(jsonArray.getString(k).equals(_albumFile.m_strFullPath)){
						_albumFile.m_bSelected = true;
						AlbumContents.m_nSelectedPhotoCnt++;
						AlbumContents.m_nRemainPhotoCnt--;
						
						AlbumContents.selectedThumbIds.add(_albumFile.m_lThumbnailId);
						
						
						AlbumContents.AlbumDir _albumDir = AlbumContents.getAlbumDirById(_albumFile.m_nDirId);
						if(_albumDir != null) {
							_albumDir.m_nSelFileCnt++;
						}
					}
				}
			}
			catch(Exception ex){
				
			}
			
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result, including the back key on the folder screen, only redraws the rows so
		// that changed per-folder counts show.
		if(requestCode == REQ_CODE_SEL_FOLDER) {
			if(resultCode == RESULT_OK)
				SaveAndGoAlbum();
			else
				InitView();
		}		
	}
	
	/**
	 * Asks before leaving; "cancel" just closes the dialog and keeps the screen.
	 */
	public void onBackPressed() {
		AlertDialog.Builder alert_confirm = new AlertDialog.Builder(this);
		alert_confirm.setMessage("Do you want to finish view album?").setCancelable(false)
			.setPositiveButton("ok",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
							// 'YES'
							finish();
						}
			})
			.setNegativeButton("cancel",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
							// 'No'
							return;
						}
			});
		AlertDialog alert = alert_confirm.create();
		alert.show();
	}
	
	protected void onDestroy() {
		super.onDestroy();
		if(m_cursor!=null) {
			m_cursor.close();
		}
	}
	
	/**
	 * Rebuilds the folder list from scratch, so calling it again after each return from the folder
	 * screen does not duplicate rows.
	 */
	private void InitView() {
		//알버음폴더들의 이름, 사진수, 대표이미지 추출
		
		int nCount = AlbumContents.albumDirs.size();
		
		LinearLayout _parentLayout = (LinearLayout)findViewById(R.id.layoutGallery);
		_parentLayout.removeAllViews();
		
		for(int i=0;i<nCount;i++) {
			AlbumContents.AlbumDir _albumDir = AlbumContents.albumDirs.elementAt(i);
			
			View _childView = getLayoutInflater().inflate(R.layout.collage_row_gallery, null);
			_parentLayout.addView(_childView);
			
			((TextView)_childView.findViewById(R.id.txtAlbum)).setText("Album");
			((TextView)_childView.findViewById(R.id.txtDirName)).setText(_albumDir.m_strName);
			((TextView)_childView.findViewById(R.id.txtFileCnt)).setText(String.format("%d", _albumDir.m_nFileCnt));
			((TextView)_childView.findViewById(R.id.txtSelFileCnt)).setText(String.format("%d", _albumDir.m_nSelFileCnt));
			
			try {
				// A failed thumbnail load leaves the row's image unset instead of stopping the
				// list.
				Bitmap thumbBmp = MyMedia.getThumbnailImage(this, _albumDir.m_lMainThumbnailId);
				((ImageView)_childView.findViewById(R.id.imgDirMainPhoto)).setImageBitmap(thumbBmp);				
			}
			catch(Exception ex) {
				
			}			
			
			// The tag carries the folder id that the click handler reads back and sends as
			// SEL_DIR_ID.
			_childView.setTag(_albumDir.m_nId);
			_childView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int nDirId = (Integer) v.getTag();
					
					Intent intent = new Intent(AlbumGalleryActivity.this, AlbumImageSelectActivity.class);
					intent.putExtra("SEL_DIR_ID", nDirId);
					AlbumGalleryActivity.this.overridePendingTransition(0, 0);
					startActivityForResult(intent, REQ_CODE_SEL_FOLDER);		
				}
			});
		}
		
		((TextView)findViewById(R.id.txtSelCnt)).setText(String.valueOf(AlbumContents.m_nSelectedPhotoCnt));
		((TextView)findViewById(R.id.txtRemainCnt)).setText(String.valueOf(AlbumContents.m_nRemainPhotoCnt));
		
		// Refreshes the horizontal strip, whose items come straight from selectedThumbIds.
		selectedPhotoAdapter.notifyDataSetChanged();
	}
	//////////////////// 알바눔 만들기 실행   (폴더들에서 선택된것들을 취합한다.)
	private void SaveAndGoAlbum() {
		JSONArray jsonArray = new JSONArray();
		int nSelFileCnt = 0;
		int nTotalCount = AlbumContents.albumFiles.size();
		for(int i=0;i<nTotalCount;i++) {
			AlbumContents.AlbumFile _albumFile = AlbumContents.albumFiles.elementAt(i);
			if(_albumFile.m_bSelected) {
				jsonArray.put(_albumFile.m_strFullPath);
				nSelFileCnt++;
			}			
		}
		
		if(nSelFileCnt<GlobalConst.ALBUM_PHOTO_CNT) {
			Toast.makeText(getApplicationContext(), 
					String.format(getResources().getString(R.string.alert_select_photo),GlobalConst.ALBUM_PHOTO_CNT), Toast.LENGTH_SHORT).show();
			InitView();
			return;
		}
		SharedPreferences _pref = getSharedPreferences(GlobalConst.PREFERENCE_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = _pref.edit();
		editor.putString(GlobalConst.PREF_KEY_ALBUM_FILES, jsonArray.toString());
		// commit writes synchronously, so the list is stored before the next screen starts.
		editor.commit();
		
		Intent intent = new Intent(AlbumGalleryActivity.this, AlbumCurlActivity.class);
		intent.putExtra("ALUMB_FILES", jsonArray.toString());
		startActivity(intent);
		finish();
	}
}
