/*
 * Shows one thumbnail per entry of CollageContents.selectedThumbIds, fetching each through MyMedia
 * as its cell is bound.
 */
package com.qualelor.photo.collage;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenletix.photo.allPhotoEditor.R;
import com.qualelor.common.MyMedia;

/**
 * The thumbnails of the photos selected for the collage, in selection order, read live from
 * CollageContents.selectedThumbIds.
 */
public class SelectedPhotoAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context m_context;

	/**
	 * The context must be an Activity, since getView casts it to one for the thumbnail lookup.
	 */
	public SelectedPhotoAdapter(Context context) {
		super();
		m_context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The count is read live, so whoever changes selectedThumbIds must call
		// notifyDataSetChanged.
		return CollageContents.selectedThumbIds.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.collage_col_selected_photo, null);
			holder = new ViewHolder();
			holder.imvThumbnail = (ImageView) convertView.findViewById(R.id.imv_collage);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The position indexes selectedThumbIds directly; thumbnails are fetched anew on each
		// bind, not cached.
		Long lThumbId = CollageContents.selectedThumbIds.get(position);
		holder.imvThumbnail.setImageBitmap(MyMedia.getThumbnailImage((Activity) m_context, lThumbId));
		return convertView;
	}

	class ViewHolder {
		ImageView imvThumbnail;
	}
}
