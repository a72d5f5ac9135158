/*
 * Feeds a list or grid with decoration images from one of three fixed drawable id arrays, chosen
 * by the type field: bubble, sticker or accessory, using the GlobalConst kind values. getCount,
 * getItem and getView all switch on that one field, so setType changes every answer at once.
 * getItem wraps the chosen id in an ImageAdapter.SkinInfo built with true. getView then either
 * sets the id as a resource or loads a cached thumbnail bitmap for it, depending on the item's
 * m_bIsResource flag.
 */
package com.qualelor.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenletix.photo.allPhotoEditor.R;

public class DecorateAdapter extends BaseAdapter {

	public Context mContext;

	/**
	 * Starts on bubbles, so a new adapter shows the 16 bubble drawables until setType is called;
	 * any value other than 0, 1 or 2 gives a count of 0.
	 */
	private int type = GlobalConst.DECO_KIND_BUBBLE;
	
	public DecorateAdapter(Context c) {
	    mContext = c;
	}

	public int getType() {
		return type;
	}
	
	/**
	 * notifyDataSetChanged makes the attached view ask again for count and views; without it the
	 * view keeps the previous kind's images.
	 */
	public void setType(int data) {
		type = data;
		notifyDataSetChanged();
	}
	
	/**
	 * Counts follow the arrays below: 16 bubbles, 10 stickers, 44 accessories.
	 */
	public int getCount() {
		int count = 0;
		switch(type) {
		case GlobalConst.DECO_KIND_BUBBLE:
			count = mStickerBubble.length;
			break;
		case GlobalConst.DECO_KIND_STICKER:
			count = mSticker.length;
			break;
		case GlobalConst.DECO_KIND_ACCESSORY:
			count = mAccessory.length;
			break;
		}
	    return count;
	}

	/**
	 * Returns null for an unknown type or for a position past the end of the chosen array.
	 */
	public Object getItem(int position) {
		ImageAdapter.SkinInfo info = null;
		switch(type) {
		case GlobalConst.DECO_KIND_BUBBLE:
			if (position < mStickerBubble.length) {
				info = new ImageAdapter.SkinInfo(true, mStickerBubble[position]);
			}
			break;
		case GlobalConst.DECO_KIND_STICKER:
			if (position < mSticker.length) {
				info = new ImageAdapter.SkinInfo(true, mSticker[position]);
			}
			break;
		case GlobalConst.DECO_KIND_ACCESSORY:
			if (position < mAccessory.length) {
				info = new ImageAdapter.SkinInfo(true, mAccessory[position]);
			}
			break;
		}
	    return info;
	}

	/**
	 * Ids are positions, so the same id names a different image after the type changes.
	 */
	public long getItemId(int position) {
	    return position;
	}

	private Integer[] mStickerBubble = {
			R.drawable.bubble_1, R.drawable.bubble_2, R.drawable.bubble_3, R.drawable.bubble_4, 
			R.drawable.bubble_5, R.drawable.bubble_6, R.drawable.bubble_7, R.drawable.bubble_8, 
			R.drawable.bubble_9, R.drawable.bubble_10, R.drawable.bubble_11, R.drawable.bubble_12, 
			R.drawable.bubble_13, R.drawable.bubble_14, R.drawable.bubble_15, R.drawable.bubble_16			
	    };

	private Integer[] mSticker = {
			R.drawable.sticker_2_01, R.drawable.sticker_2_02, R.drawable.sticker_2_03, R.drawable.sticker_2_04, 
			R.drawable.sticker_2_05, R.drawable.sticker_2_06, R.drawable.sticker_2_07, R.drawable.sticker_2_08, 
			R.drawable.sticker_2_09, R.drawable.sticker_2_10
	    };

	private Integer[] mAccessory = {
			R.drawable.eyes_1, R.drawable.eyes_2, R.drawable.eyes_3, R.drawable.eyes_4, 
			R.drawable.eyes_5, R.drawable.eyes_6, R.drawable.eyes_7, R.drawable.eyes_8, 
			R.drawable.eyes_9, R.drawable.eyes_10,
			R.drawable.eyes_11, R.drawable.eyes_12, R.drawable.eyes_13, R.drawable.eyes_14,
			R.drawable.eyes_15, R.drawable.eyes_16, R.drawable.eyes_17, R.drawable.eyes_18,
			R.drawable.eyes_19, R.drawable.eyes_20, 
			R.drawable.eyes_21, R.drawable.eyes_22, R.drawable.eyes_23, R.drawable.eyes_24,
			R.drawable.eyes_25, R.drawable.eyes_26, R.drawable.eyes_27, R.drawable.eyes_28,
			R.drawable.eyes_29, R.drawable.eyes_30, 
			R.drawable.eyes_31, R.drawable.eyes_32, R.drawable.eyes_33, R.drawable.eyes_34,
			R.drawable.eyes_35, R.drawable.eyes_36, R.drawable.eyes_37, R.drawable.eyes_38,
			R.drawable.eyes_39, R.drawable.eyes_40,
			R.drawable.eyes_41, R.drawable.eyes_42, R.drawable.eyes_43, R.drawable.eyes_44
	};

	/**
	 * Reuses convertView when given, else inflates decorate_item with no parent; positions come
	 * from getCount, so getItem is non-null here.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		View viewItem = convertView;
		if (viewItem == null) {
			viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.decorate_item, null);
		}
		ImageView img = (ImageView)viewItem.findViewById(R.id.image);
		
		ImageAdapter.SkinInfo _skinInfo = (ImageAdapter.SkinInfo)getItem(position);
		if (_skinInfo.m_bIsResource) {
			img.setImageResource(_skinInfo.getResId());
		} else {
			img.setImageBitmap(Utils.loadSkinThumbFromCache(_skinInfo.getResId()));
		}

		return viewItem;
	}
	
}
