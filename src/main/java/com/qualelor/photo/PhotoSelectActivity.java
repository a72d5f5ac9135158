/*
 * Shows the photos of one collage directory in a grid and lets the user either open one for
 * cropping or switch to a delete mode, tick several photos and delete them. onCreate reads the
 * directory id from the launching intent and builds m_arrFileIndexs, which maps each grid position
 * to an index in CollageContents.collageFiles, and PhotoAdapter draws every cell through that
 * mapping. Ticks are stored in the shared m_bSelected flags of the collage files and counted in
 * m_nSelCntInCurFolder. setDeleteSelect clears both and rebuilds the grid. Deleting rebuilds the
 * mapping before the grid is redrawn.
 */
package com.qualelor.photo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.qualelor.common.MyMedia;
import com.qualelor.photo.collage.CollageContents;
import com.qualelor.photo.dialog.UboxAlertDlg;

import java.io.File;

public class PhotoSelectActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Directory id taken from the "SEL_DIR_ID" extra, or -1 when the extra is absent.
	 */
	int	m_nSelectedDirId;
	CollageContents.CollageDir	m_curDir;
	/**
	 * Number of files ticked in delete mode; it is zeroed on every mode switch and after a
	 * deletion, and it is copied to the directory on back press.
	 */
	int	m_nSelCntInCurFolder;
	/**
	 * Grid position to collageFiles index; e.g. if collageFiles holds files with dir ids [2,5,2]
	 * and the directory is 2, the array is [0,2], so position 1 shows element 2.
	 */
	int[]	m_arrFileIndexs;
	ProgressDialog	m_dlgWait = null;
	
	PhotoAdapter	m_photoAdapter;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.photo_select);
		
		AdView adView = (AdView)this.findViewById(R.id.adMob1);
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		adView.loadAd(adRequest);
		
		Intent inData = getIntent();
		m_nSelectedDirId = inData.getIntExtra("SEL_DIR_ID", -1);
		// Without an id, onCreate returns before the grid and buttons are set up.
		if(m_nSelectedDirId < 0)
			return;
		m_curDir = CollageContents.getCollageDirById(m_nSelectedDirId);
		if(m_curDir == null)
			return;
		
		// The array is sized by the same m_nDirId test the loop uses, so the loop fills exactly
		// every slot.
		m_arrFileIndexs = new int[CollageContents.getFileCntInDir(m_nSelectedDirId)];
		int nTotal = CollageContents.collageFiles.size();
		int nFileCntInDir = 0;
		for(int i=0 ; i<nTotal ; i++) {
			CollageContents.CollageFile	_collageFile = CollageContents.collageFiles.elementAt(i);
			// Clears the flag on every file, not just this directory's, so ticks left from
			// elsewhere are not counted.
			_collageFile.m_bSelected = false;
			if(_collageFile.m_nDirId == m_nSelectedDirId) {
				m_arrFileIndexs[nFileCntInDir] = i;
				nFileCntInDir++;
			}
		}
		
		m_nSelCntInCurFolder = 0;
		
		showGridView();
		
		TextView txtSelDirName = (TextView) findViewById(R.id.txtSelFolderName);
		txtSelDirName.setText(R.string.select_photo);
		
		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.btnDeletePhoto).setOnClickListener(this);
		
		Button chkSelectPhoto = (Button) findViewById(R.id.chkSelectPhoto);
		// The button toggles between browse and delete modes.
		chkSelectPhoto.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(m_bIsDelMode == true)
					setDeleteSelect(false);
				else
					setDeleteSelect(true);
			}
		});
		
		// Starts in browse mode; this also rebuilds the grid a second time.
		setDeleteSelect(false);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * True while checkboxes are shown and taps toggle selection instead of opening the crop
	 * screen.
	 */
	boolean	m_bIsDelMode = false;
	/**
	 * Every call drops all ticks and the count, whichever way the mode goes, then swaps the toggle
	 * button's image, shows or hides the delete bar and rebuilds the grid so cells redraw with the
	 * new checkbox visibility.
	 */
	private void	setDeleteSelect(boolean isCheck) {
		m_bIsDelMode = isCheck;
		
		m_nSelCntInCurFolder = 0;
		int nTotal = CollageContents.collageFiles.size();
		for(int i=0 ; i<nTotal ; i++) {
			CollageContents.CollageFile	_collageFile = CollageContents.collageFiles.elementAt(i);
			_collageFile.m_bSelected = false;
		}
		
		if(isCheck) {
			Button chkSelectPhoto = (Button) findViewById(R.id.chkSelectPhoto);
			chkSelectPhoto.setBackgroundResource(R.drawable.btn_cancel);
			findViewById(R.id.layoutDelButton).setVisibility(View.VISIBLE);
		}
		else {
			Button chkSelectPhoto = (Button) findViewById(R.id.chkSelectPhoto);
			chkSelectPhoto.setBackgroundResource(R.drawable.btn_delete);
			findViewById(R.id.layoutDelButton).setVisibility(View.GONE);
		}
		showGridView();
	}
	
	private void showGridView() {
		// Done before a new adapter is attached, so cells are bound again from scratch.
		CollageContents.resetViewMember();
		GridView imageGallery = (GridView)findViewById(R.id.PhoneImageGrid);
		m_photoAdapter = new PhotoAdapter();
		imageGallery.setAdapter(m_photoAdapter);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btnBack :
			finish();
			break;

		case R.id.btnDeletePhoto :	// 사진삭제
			// With nothing ticked, only a toast appears and no dialog opens.
			if(m_nSelCntInCurFolder <= 0) {
				Toast.makeText(this, R.string.select_deletephoto,  Toast.LENGTH_SHORT).show();
				return;
			}
			// The tick count is formatted into the confirmation text.
			String _strMemo1 = String.format(getResources().getString(R.string.delete_some_photo), m_nSelCntInCurFolder);
			String _strMemo2 = getResources().getString(R.string.you_confirm);
			
			UboxAlertDlg uboxAlertDlg = new UboxAlertDlg(this, getResources().getString(R.string.delete_photo), _strMemo1, _strMemo2);
			uboxAlertDlg.show();
			uboxAlertDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					UboxAlertDlg uboxAlertDlg = (UboxAlertDlg)dialog;
					// Dismissing without confirming leaves the files and ticks untouched.
					if(uboxAlertDlg.m_bResult == false)
						return;
					
					CollageContents.removeSelectedFiles(PhotoSelectActivity.this, m_nSelectedDirId);
					
					// Removal shifts indexes in collageFiles, so the position mapping is rebuilt
					// with the same loop as onCreate.
					m_arrFileIndexs = new int[CollageContents.getFileCntInDir(m_nSelectedDirId)];
					int nTotal = CollageContents.collageFiles.size();
					int nFileCntInDir = 0;
					for(int i=0 ; i<nTotal ; i++) {
						CollageContents.CollageFile	_collageFile = CollageContents.collageFiles.elementAt(i);
						_collageFile.m_bSelected = false;
						if(_collageFile.m_nDirId == m_nSelectedDirId) {
							m_arrFileIndexs[nFileCntInDir] = i;
							nFileCntInDir++;
						}
					}
					m_nSelCntInCurFolder = 0;
					CollageContents.resetViewMember();
					m_photoAdapter.notifyDataSetChanged();
					// Returns to browse mode, which also attaches a fresh adapter.
					setDeleteSelect(false);
				}
			});
			break;
		}
	}
	
	/**
	 * Counts come from CollageContents, and each position is resolved through m_arrFileIndexs.
	 */
	private class PhotoAdapter extends BaseAdapter
	{	
		private LayoutInflater mInflater;
		
		public PhotoAdapter()
		{
			mInflater = (LayoutInflater)getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			// Recounted by a scan on each call; it must match the length of m_arrFileIndexs.
			return CollageContents.getFileCntInDir(m_nSelectedDirId);
		}

		public Object getItem(int position) {
			// Cells read their data directly from collageFiles, so no item object is needed.
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, final ViewGroup parent)
		{
			ViewHolder holder;
			
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.ubox_item, null);
				// AbsListView.LayoutParams takes pixels, so each cell is 110 by 110 pixels.
				convertView.setLayoutParams(new AbsListView.LayoutParams(110,110));

				holder.imageview = (ImageView) convertView.findViewById(R.id.thumbImage);
				holder.checkbox = (CheckBox) convertView.findViewById(R.id.itemCheckBox);				

				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder)convertView.getTag();
			}
			holder.checkbox.setId(position);
			holder.imageview.setId(position);
			
			CollageContents.CollageFile _printFile = CollageContents.collageFiles.elementAt(m_arrFileIndexs[position]);
			
			// The thumbnail is loaded on the UI thread each time a cell is bound.
			Bitmap thumbBmp = MyMedia.getThumbnailImage(PhotoSelectActivity.this, _printFile.m_lThumbnailId);
			holder.imageview.setImageBitmap(thumbBmp);

			// Checkboxes show only in delete mode; their ticked state comes from the file's flag.
			holder.checkbox.setVisibility(m_bIsDelMode ? View.VISIBLE : View.GONE);
			holder.checkbox.setChecked(_printFile.m_bSelected);
			// Only the first checkbox bound to a file is kept. A recycled cell can carry that
			// checkbox for another file, so a tap ticks the tapped cell's own checkbox.
			if(_printFile.m_checkbox == null)
				_printFile.m_checkbox = holder.checkbox;
			// Final copy so the click listener ticks this cell's own checkbox.
			final CheckBox checkbox = holder.checkbox;
			
			// The listener reads the cell position back from this tag.
			holder.imageview.setTag(Integer.valueOf(position));
			holder.imageview.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{	
					int	index = (Integer)v.getTag();
					CollageContents.CollageFile _printFile = CollageContents.collageFiles.elementAt(m_arrFileIndexs[index]);
					
					// Toggles the flag and keeps the count in step; e.g. with two ticked, tapping
					// a ticked photo makes the count 1.
					if(m_bIsDelMode) {
						if (_printFile.m_bSelected) {
							m_nSelCntInCurFolder--;
							_printFile.m_bSelected = false;
						} else {
							m_nSelCntInCurFolder++;
							_printFile.m_bSelected = true;
						}
						checkbox.setChecked(_printFile.m_bSelected);
					}
					else {
						File file = new File(_printFile.m_strFullPath);
						// A file gone from disk gives a toast and keeps this screen open.
						if(!file.exists()) {
							Toast.makeText(PhotoSelectActivity.this, R.string.no_photo,	Toast.LENGTH_SHORT).show();
							return;
						}

						// Opens the crop screen with the path and finishes this one, so going back
						// from cropping does not return here.
						Intent intent = new Intent(PhotoSelectActivity.this, CropImageActivity.class);
						intent.putExtra("FILE_PATH", _printFile.m_strFullPath);
						startActivity(intent);						
						finish();
					}
	    		}
			});
			return convertView;
		}
		
	}
	
	/**
	 * Caches a recycled cell's views so getView skips findViewById.
	 */
	private static class ViewHolder
	{
		ImageView	imageview;
		CheckBox	checkbox;
	}
	
	@Override
	public void onBackPressed() {
		// Hands the tick count to the directory object so the calling screen can read it.
		m_curDir.m_nSelFileCnt = m_nSelCntInCurFolder;
		Intent intent = new Intent();
		intent.putExtra("SEL_DIR_ID", m_nSelectedDirId);
		// Returns RESULT_CANCELED with the directory id back to the caller.
		setResult(RESULT_CANCELED, intent);
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
