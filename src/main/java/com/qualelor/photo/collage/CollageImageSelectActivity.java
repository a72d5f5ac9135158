/*
 * Shows the folder named by the SEL_DIR_ID extra and keeps three tallies in step on every tap: the
 * file's m_bSelected, the global counters and selectedThumbIds in CollageContents, and this
 * folder's own count. onCreate builds a map from grid position to collageFiles index, and onResume
 * rebuilds the grid from it. Each tap also refreshes the strip of chosen thumbnails above the
 * grid. Every exit path first writes the folder count back into the folder, and only the start
 * button, once enough photos are chosen, returns RESULT_OK.
 */
package com.qualelor.photo.collage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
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

/**
 * One folder's photos as a grid; a tap selects or unselects a photo for the collage directly in
 * the shared CollageContents, which the gallery screen reads when it comes back.
 */
public class CollageImageSelectActivity extends Activity implements View.OnClickListener {
	/**
	 * Defaults to -1 when the extra is missing; onCreate then returns before m_curDir or
	 * m_arrFileIndexs is set.
	 */
	int m_nSelectedDirId;
	CollageContents.CollageDir m_curDir;
	/**
	 * Working count of selected files in this folder, seeded from m_curDir.m_nSelFileCnt and
	 * copied back to it on btnBack, on start and on the back key.
	 */
	int m_nSelCntInCurFolder;
	/**
	 * onCreate sizes this from getFileCntInDir but fills it by scanning m_nDirId, so the two
	 * counts must agree for every position to point at a file of this folder.
	 */
	int[] m_arrFileIndexs;
	/**
	 * Reads selectedThumbIds itself, so each tap only has to call notifyDataSetChanged on it.
	 */
	private SelectedPhotoAdapter selectedPhotoAdapter;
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
		mInterstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
			}
		});

		selectedImageList = (HorizontalListView) findViewById(R.id.image_list);
		selectedPhotoAdapter = new SelectedPhotoAdapter(this);
		selectedImageList.setAdapter(selectedPhotoAdapter);

		m_nSelectedDirId = getIntent().getIntExtra("SEL_DIR_ID", -1);
		if (m_nSelectedDirId < 0) {
			return;
		}
		m_curDir = CollageContents.getCollageDirById(m_nSelectedDirId);
		if (m_curDir == null) {
			return;
		}
		m_nSelCntInCurFolder = m_curDir.m_nSelFileCnt;

		// Grid position -> index in collageFiles.
		m_arrFileIndexs = new int[CollageContents.getFileCntInDir(m_nSelectedDirId)];
		// The scan keeps collageFiles order, e.g. directory ids [2, 5, 2] with folder 2 give the
		// map [0, 2].
		int nTotal = CollageContents.collageFiles.size();
		int nFileCntInDir = 0;
		for (int i = 0; i < nTotal; i++) {
			if (CollageContents.collageFiles.elementAt(i).m_nDirId == m_nSelectedDirId) {
				m_arrFileIndexs[nFileCntInDir] = i;
				nFileCntInDir++;
			}
		}

		// These labels show the counts over all folders, not this folder's count.
		showSelInfo();
		((TextView) findViewById(R.id.txtSelFolderName)).setText(m_curDir.m_strName);

		findViewById(R.id.btnCollageStart).setOnClickListener(this);
		findViewById(R.id.btnBack).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The grid is rebuilt, so the checkboxes kept on the files are bound anew.
		CollageContents.resetViewMember();
		// A new adapter each time makes every cell read m_bSelected again, so selections changed
		// elsewhere show on return.
		showGridView();
	}

	private void showSelInfo() {
		((TextView) findViewById(R.id.txtSelCnt)).setText(String.valueOf(CollageContents.m_nSelectedPhotoCnt));
		((TextView) findViewById(R.id.txtRemainCnt)).setText(String.valueOf(CollageContents.m_nRemainPhotoCnt));
	}

	private void showGridView() {
		GridView imageGallery = (GridView) findViewById(R.id.PhoneImageGrid);
		imageGallery.setAdapter(new PhotoAdapter());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			// No setResult here, so the caller gets RESULT_CANCELED with no data, unlike the back
			// key, which also sends the folder id.
			m_curDir.m_nSelFileCnt = m_nSelCntInCurFolder;
			finish();
			break;
		case R.id.btnCollageStart:
			// Called before the count check, so it also runs when the start is refused.
			mInterstitial.show();
			// The budget keeps the count at 5 or less; a collage needs 2 or more.
			if (CollageContents.selectedThumbIds.size() < GlobalConst.MIN_COLLAGE_CNT) {
				Toast.makeText(getApplicationContext(),
						String.format(getResources().getString(R.string.alert_select_min_photo), GlobalConst.MIN_COLLAGE_CNT),
						Toast.LENGTH_SHORT).show();
				break;
			}
			m_curDir.m_nSelFileCnt = m_nSelCntInCurFolder;
			// RESULT_OK carries no extras; the selection itself lives in CollageContents.
			setResult(RESULT_OK);
			finish();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// SEL_DIR_ID goes back with the cancel so the caller gets the id of the folder just left.
		m_curDir.m_nSelFileCnt = m_nSelCntInCurFolder;
		Intent intent = new Intent();
		intent.putExtra("SEL_DIR_ID", m_nSelectedDirId);
		setResult(RESULT_CANCELED, intent);
		finish();
	}

	private class PhotoAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public PhotoAdapter() {
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			// Same value that sized m_arrFileIndexs in onCreate, so every position maps to an
			// entry.
			return CollageContents.getFileCntInDir(m_nSelectedDirId);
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
				// 110 is in raw pixels, so the cell's size on screen changes with screen density.
				convertView.setLayoutParams(new AbsListView.LayoutParams(110, 110));
				holder.imageview = (ImageView) convertView.findViewById(R.id.thumbImage);
				holder.checkbox = (CheckBox) convertView.findViewById(R.id.itemCheckBox);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.checkbox.setId(position);
			holder.imageview.setId(position);

			CollageContents.CollageFile _printFile = CollageContents.collageFiles.elementAt(m_arrFileIndexs[position]);
			Bitmap thumbBmp = MyMedia.getThumbnailImage(CollageImageSelectActivity.this, _printFile.m_lThumbnailId);
			holder.imageview.setImageBitmap(thumbBmp);
			holder.checkbox.setVisibility(View.VISIBLE);
			holder.checkbox.setChecked(_printFile.m_bSelected);
			// Only the first cell that shows a file gets bound; later recycled cells leave the
			// binding alone.
			if (_printFile.m_checkbox == null) {
				_printFile.m_checkbox = holder.checkbox;
			}
			// A recycled cell may show another file than the one m_checkbox was bound for, so a
			// tap ticks the tapped cell's own checkbox.
			final CheckBox checkbox = holder.checkbox;

			// The tap handler reads the position back from the view's tag at tap time and maps it
			// through m_arrFileIndexs.
			holder.imageview.setTag(Integer.valueOf(position));
			holder.imageview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int index = (Integer) v.getTag();
					CollageContents.CollageFile printFile = CollageContents.collageFiles.elementAt(m_arrFileIndexs[index]);

					// Unselecting undoes each step of selecting: folder count, global selected and
					// remaining counts, and the thumbnail id.
					if (printFile.m_bSelected) {
						m_nSelCntInCurFolder--;
						printFile.m_bSelected = false;
						CollageContents.m_nSelectedPhotoCnt--;
						CollageContents.m_nRemainPhotoCnt++;
						// As a Long, so the value is removed and not the index.
						CollageContents.selectedThumbIds.remove((Long) printFile.m_lThumbnailId);
					} else {
						// The 5-photo budget is used up: a sixth is refused.
						if (CollageContents.m_nRemainPhotoCnt < 1) {
							Toast.makeText(getApplicationContext(),
									String.format(getResources().getString(R.string.alert_select_max_photo), GlobalConst.MAX_COLLAGE_CNT),
									Toast.LENGTH_SHORT).show();
							return;
						}
						// Selecting uses one slot of the remaining budget and appends the id, so
						// the strip shows photos in tap order.
						m_nSelCntInCurFolder++;
						printFile.m_bSelected = true;
						CollageContents.m_nSelectedPhotoCnt++;
						CollageContents.m_nRemainPhotoCnt--;
						CollageContents.selectedThumbIds.add(printFile.m_lThumbnailId);
					}

					// The labels, this cell's checkbox and the strip are refreshed only after both
					// counters and the list have changed.
					showSelInfo();
					checkbox.setChecked(printFile.m_bSelected);
					selectedPhotoAdapter.notifyDataSetChanged();
				}
			});
			return convertView;
		}
	}

	private static class ViewHolder {
		ImageView imageview;
		CheckBox checkbox;
	}
}
