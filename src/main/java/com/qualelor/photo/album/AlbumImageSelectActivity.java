/*
 * Shows the images of one folder, chosen by the SEL_DIR_ID extra, in a grid where tapping a
 * thumbnail toggles its selection in the shared AlbumContents state. onCreate builds a table from
 * grid position to albumFiles index, and onResume rebuilds the grid adapter. Each tap updates the
 * file's flag, the global selected and remaining counts, selectedThumbIds and this folder's
 * working count. Leaving writes that working count back to the folder and reports RESULT_OK from
 * the create button or a cancel otherwise, which AlbumGalleryActivity turns into saving or a
 * redraw.
 */
package com.qualelor.photo.album;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenletix.photo.allPhotoEditor.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.qualelor.common.GlobalConst;
import com.qualelor.common.MyMedia;
import com.qualelor.ui.HorizontalListView;

public class AlbumImageSelectActivity extends Activity implements View.OnClickListener{
	ProgressDialog m_dlgWait = null;
	boolean m_bSelectAll = true;
	/**
	 * Folder id taken from SEL_DIR_ID; -1 when the extra is missing.
	 */
	int m_nSelectedDirId;
	AlbumContents.AlbumDir m_curDir;
	/**
	 * Working copy of the folder's selected count, changed on each tap and copied into m_curDir
	 * only when the screen is left.
	 */
	int m_nSelCntInCurFolder;
	private AlbumSelectedPhotoAdapter selectedPhotoAdapter;
	private HorizontalListView selectedImageList;
	private InterstitialAd mInterstitial;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collage_image_select);
		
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
		
	    selectedImageList = (HorizontalListView)findViewById(R.id.image_list);
		selectedPhotoAdapter = new AlbumSelectedPhotoAdapter(this);
	    selectedImageList.setAdapter(selectedPhotoAdapter);
		
		Intent intent = getIntent();
		m_nSelectedDirId = intent.getIntExtra("SEL_DIR_ID", -1);		
		// On a missing id or an unknown folder, onCreate returns here, before the index table and
		// button listeners are set up.
		if(m_nSelectedDirId < 0) {
			return;
		}
		
		m_curDir = AlbumContents.getAlbumDirById(m_nSelectedDirId);
		if(m_curDir == null) {
			return;
		}
		m_nSelCntInCurFolder = m_curDir.m_nSelFileCnt;
		
		// Sized from getFileCntInDir; the loop below must find exactly that many files of this
		// folder to fill the array.
		m_arrFileIndexs = new int[AlbumContents.getFileCntInDir(m_nSelectedDirId)];
		
		int nTotal = AlbumContents.albumFiles.size();
		int nFileCntInDir = 0;
		// For file folder ids [0, 0, 2, 0] and folder 0, the table becomes [0, 1, 3].
		for(int i=0;i<nTotal;i++) {
			AlbumContents.AlbumFile _albumFile = AlbumContents.albumFiles.elementAt(i);
			if(_albumFile.m_nDirId == m_nSelectedDirId) {
				m_arrFileIndexs[nFileCntInDir] = i;
				nFileCntInDir++;
			}
		}
		
		showSelInfo();
		((TextView)findViewById(R.id.txtSelFolderName)).setText(m_curDir.m_strName);
		
		((Button)findViewById(R.id.btnCollageStart)).setBackgroundResource(R.drawable.btn_create);
		findViewById(R.id.btnCollageStart).setOnClickListener(this);
		findViewById(R.id.btnBack).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();			
		// The grid adapter is recreated on every resume, so cells are rebound from the current
		// AlbumContents state.
		AlbumContents.resetViewMember();		
		showGridView();
	}

	
	private void showSelInfo() {
		
		((TextView)findViewById(R.id.txtSelCnt)).setText(String.valueOf(AlbumContents.m_nSelectedPhotoCnt));
		((TextView)findViewById(R.id.txtRemainCnt)).setText(String.valueOf(AlbumContents.m_nRemainPhotoCnt));
	}

	private void showGridView() {
		GridView imageGallery = (GridView) findViewById(R.id.PhoneImageGrid);
		PhotoAdapter photoAdapter = new PhotoAdapter();
		imageGallery.setAdapter(photoAdapter);		
	}
		
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btnBack:
			// The back button copies the count back and finishes without setResult, so the caller
			// gets RESULT_CANCELED and only redraws.
			m_curDir.m_nSelFileCnt = m_nSelCntInCurFolder;
			finish();
			break;
		case R.id.btnCollageStart:
			// Counts the selection across all folders, not just this one.
			int cnt = AlbumContents.selectedThumbIds.size();
			mInterstitial.show();
			// With too few photos the user stays here after the toast; otherwise RESULT_OK makes
			// the gallery save and open the album.
			if(cnt<GlobalConst.ALBUM_PHOTO_CNT)
			{
				Toast.makeText(AlbumImageSelectActivity.this.getApplicationContext(), 
						String.format(AlbumImageSelectActivity.this.getResources().getString(R.string.alert_select_photo),GlobalConst.ALBUM_PHOTO_CNT), Toast.LENGTH_SHORT).show();
				break;
			}
			
			
			m_curDir.m_nSelFileCnt = m_nSelCntInCurFolder;
			setResult(RESULT_OK);
			finish();
			break;
		}
	}	
	
	public void onBackPressed() {
		// The gallery's onActivityResult reads only the result code, not the extra put here.
		m_curDir.m_nSelFileCnt = m_nSelCntInCurFolder;
		Intent intent = new Intent();
		intent.putExtra("SEL_DIR_ID", m_nSelectedDirId);
		setResult(RESULT_CANCELED, intent);
		finish();
	}
	
	protected void onDestroy() {
		super.onDestroy();	
		
	}
	
	/**
	 * Grid adapter over the current folder's files; positions are translated through
	 * m_arrFileIndexs, and getCount relies on getFileCntInDir matching that table's length.
	 */
	private class PhotoAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		
		public PhotoAdapter() {
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
		}

		public int getCount() {
			return AlbumContents.getFileCntInDir(m_nSelectedDirId);
		}

		public Object getItem(int position) {		
			return null;
		}

		public long getItemId(int position) {			
			return position;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.ubox_item, null);
                // Cells are a fixed 110 by 110 pixels, since AbsListView.LayoutParams takes pixel
                // sizes.
                convertView.setLayoutParams(new AbsListView.LayoutParams(110, 110));
                holder.imageview = (ImageView)convertView.findViewById(R.id.thumbImage);
                holder.checkbox = (CheckBox)convertView.findViewById(R.id.itemCheckBox);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.checkbox.setId(position);
            holder.imageview.setId(position);
            
            // The position maps through m_arrFileIndexs to the shared albumFiles entry, so the
            // grid reads and writes the same objects as the gallery.
            AlbumContents.AlbumFile _albumFile = AlbumContents.albumFiles.elementAt(m_arrFileIndexs[position]);
            Bitmap thumbBmp = MyMedia.getThumbnailImage(
					AlbumImageSelectActivity.this, _albumFile.m_lThumbnailId);
            
            holder.imageview.setImageBitmap(thumbBmp);
			holder.checkbox.setVisibility(View.VISIBLE);
			holder.checkbox.setChecked(_albumFile.m_bSelected);	
			
			// Only the first view bound to a file is kept; after recycling that checkbox may show
			// another file, so the click handler ticks the tapped cell's own checkbox.
			if(_albumFile.m_checkbox == null) {
				_albumFile.m_checkbox = holder.checkbox;
			}
			final CheckBox checkbox = holder.checkbox;
			
			// The position is stored on the image so the tap handler finds its file even after the
			// view is recycled for another position.
			holder.imageview.setTag(Integer.valueOf(position));
			holder.imageview.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int index = (Integer)v.getTag();
					
					AlbumContents.AlbumFile albumFile = AlbumContents.albumFiles.elementAt(m_arrFileIndexs[index]);
					
					// Deselecting is always allowed; selecting is refused with a toast when no
					// places remain.
					if(albumFile.m_bSelected) {
						m_nSelCntInCurFolder--;
						albumFile.m_bSelected = false;
						AlbumContents.m_nSelectedPhotoCnt--;
						AlbumContents.m_nRemainPhotoCnt++;
						// Boxing to Long makes this remove the matching id by value rather than
						// the element at that index.
						AlbumContents.selectedThumbIds.remove((Long)albumFile.m_lThumbnailId);
					}
					else {
						if(AlbumContents.m_nRemainPhotoCnt < 1) {
							Toast.makeText(getApplicationContext(), R.string.alert_album_full, Toast.LENGTH_SHORT).show();
							return;
						}
						m_nSelCntInCurFolder++;
						albumFile.m_bSelected = true;
						AlbumContents.m_nSelectedPhotoCnt++;
						AlbumContents.m_nRemainPhotoCnt--;
						AlbumContents.selectedThumbIds.add(albumFile.m_lThumbnailId);
					}
					
					// Refreshes the totals, this cell's checkbox and the selected-photo strip
					// after each change.
					showSelInfo();
					checkbox.setChecked(albumFile.m_bSelected);
					selectedPhotoAdapter.notifyDataSetChanged();
				}
			});		
            return convertView;
		}
		
	} 
	
	/**
	 * Holds a cell's image and checkbox so that recycled views skip findViewById.
	 */
	private static class ViewHolder
	{
		ImageView imageview;
		CheckBox checkbox;
	}
	int[] m_arrFileIndexs;
	
}
