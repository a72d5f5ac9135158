/*
 * Adapter for the horizontal strip of chosen photos that reads AlbumContents.selectedThumbIds
 * directly, so callers call notifyDataSetChanged after changing that list. Each cell loads the
 * thumbnail for the id at its position.
 */
package com.qualelor.photo.album;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenletix.photo.allPhotoEditor.R;
import com.qualelor.common.MyMedia;

public class AlbumSelectedPhotoAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Cast to Activity for thumbnail loading, so the adapter must be built with an Activity, as
	 * both callers do.
	 */
	private Context m_context;

	public AlbumSelectedPhotoAdapter(Context context) {
		super();
		m_context = context;
		inflater = LayoutInflater.from(context);
	}

	

	@Override
	public int getCount() {
		return AlbumContents.selectedThumbIds.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates a cell only when no recycled view is offered and keeps its ImageView in the
		// tag.
		if(convertView==null){
			convertView = inflater.inflate(R.layout.collage_col_selected_photo, null);
			holder = new ViewHolder();
			holder.imvThumbnail = (ImageView)convertView.findViewById(R.id.imv_collage);
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		Long lThumbId = AlbumContents.selectedThumbIds.get(position);
		holder.imvThumbnail.setImageBitmap(MyMedia.getThumbnailImage((Activity)m_context, lThumbId));
		
		return convertView;
	}
	
	class ViewHolder {
		ImageView imvThumbnail;
	}

}
