/*
 * Supplies thumbnail cells for a picker of backgrounds and collage layouts. The cells come from
 * fixed arrays of drawable resource ids. setType picks the active array, and getCount, getItem and
 * getView all switch on that same value, so a type either matches one array or nothing. Each cell
 * is wrapped in a SkinInfo. getView frames the cell whose id equals the hosting activity's stored
 * selection with the popup_on background, so the Context must be the activity that classId
 * implies.
 */
package com.qualelor.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenletix.photo.allPhotoEditor.R;
import com.qualelor.photo.ModifyActivity;
import com.qualelor.photo.collage.CollageActivity;

public class ImageAdapter extends BaseAdapter {

	/**
	 * getView casts the Context to ModifyActivity for CLASS_MODIFY and to CollageActivity for
	 * CLASS_COLLAGE, then reads the current selection from it.
	 */
	public static final int CLASS_MODIFY = 1;
	public static final int CLASS_COLLAGE = 2;
	
	/**
	 * These codes share one switch with the GlobalConst.BG_KIND_* codes, so their values must stay
	 * distinct from those or the case labels clash.
	 */
	public static final int GALLERY_COLLAGE_2_CELL = 22;
	public static final int GALLERY_COLLAGE_3_CELL = 23;
	public static final int GALLERY_COLLAGE_4_CELL = 24;
	public static final int GALLERY_COLLAGE_5_CELL = 25;

	/**
	 * Handled like the gallery collage codes, but backed by the m_multiCollage arrays.
	 */
	public static final int MULTI_COLLAGE_2 = 42;
	public static final int MULTI_COLLAGE_3 = 43;
	public static final int MULTI_COLLAGE_4 = 44;
	public static final int MULTI_COLLAGE_5 = 45;
	
	/**
	 * Until setType is called this stays 0. A code that matches no case gives a count of 0 and an
	 * empty list.
	 */
	private int type = 0;
	
	private int m_classId = 0;
	
	public Context mContext;
	
	// ---- TEMPLATE ----
	private Integer[] m_bgBaby = {
			R.drawable.template_baby_01,R.drawable.template_baby_02,R.drawable.template_baby_03, R.drawable.template_baby_04, R.drawable.template_baby_05
	};
	
	/**
	 * Each template array holds five ids, so every background kind shows five cells at positions 0
	 * to 4.
	 */
	private Integer[] m_bgLover = {
			R.drawable.template_lover_01,R.drawable.template_lover_02,R.drawable.template_lover_03, R.drawable.template_lover_04, R.drawable.template_lover_05
	};
	
	private Integer[] m_bgTravel = {
			R.drawable.template_travel_01,R.drawable.template_travel_02,R.drawable.template_travel_03, R.drawable.template_travel_04, R.drawable.template_travel_05
	};

	private Integer[] m_bgRecollection = {
			R.drawable.template_recollection_01,R.drawable.template_recollection_02,R.drawable.template_recollection_03, R.drawable.template_recollection_04, R.drawable.template_recollection_05
	};

	private Integer[] m_bgSeason = {
			R.drawable.template_season_01,R.drawable.template_season_02,R.drawable.template_season_03, R.drawable.template_season_04, R.drawable.template_season_05
	};

	private Integer[] m_bgCommemoration = {
		R.drawable.template_commemoration_01,R.drawable.template_commemoration_02,R.drawable.template_commemoration_03, R.drawable.template_commemoration_04, R.drawable.template_commemoration_05
	};

	private Integer[] m_bgSimple = {
		R.drawable.template_simple_01,R.drawable.template_simple_02,R.drawable.template_simple_03, R.drawable.template_simple_04, R.drawable.template_simple_05
	};

	private Integer[] m_bgFrame = {
			R.drawable.template_frame_01,R.drawable.template_frame_02,R.drawable.template_frame_03, R.drawable.template_frame_04, R.drawable.template_frame_05
	};
	
	// ---- COLLAGE ----
	
	private Integer[] mCollage2 = {
		R.drawable.collage_2_01, R.drawable.collage_2_02, R.drawable.collage_2_03,
		R.drawable.collage_2_04, R.drawable.collage_2_05, R.drawable.collage_2_06,
		R.drawable.collage_2_07, R.drawable.collage_2_08, R.drawable.collage_2_09,
		R.drawable.collage_2_10
	};
	
	/**
	 * Each gallery collage array holds ten layout ids.
	 */
	private Integer[] mCollage3 = {
		R.drawable.collage_3_01, R.drawable.collage_3_02, R.drawable.collage_3_03,
		R.drawable.collage_3_04, R.drawable.collage_3_05, R.drawable.collage_3_06,
		R.drawable.collage_3_07, R.drawable.collage_3_08, R.drawable.collage_3_09,
		R.drawable.collage_3_10
	};
	
	private Integer[] mCollage4 = {
		R.drawable.collage_4_01, R.drawable.collage_4_02, R.drawable.collage_4_03,
		R.drawable.collage_4_04, R.drawable.collage_4_05, R.drawable.collage_4_06,
		R.drawable.collage_4_07, R.drawable.collage_4_08, R.drawable.collage_4_09,
		R.drawable.collage_4_10
	};
	
	private Integer[] mCollage5 = {
			R.drawable.collage_5_01, R.drawable.collage_5_02, R.drawable.collage_5_03,
			R.drawable.collage_5_04, R.drawable.collage_5_05, R.drawable.collage_5_06,
			R.drawable.collage_5_07, R.drawable.collage_5_08, R.drawable.collage_5_09,
			R.drawable.collage_5_10
	};
	
	/**
	 * The multi-collage arrays differ in length: nine ids for 2, 3 and 5 pictures, and ten for 4.
	 * getCount reports each length as it stands.
	 */
	private Integer[] m_multiCollage2 = {
			R.drawable.collage_multi_2_01, R.drawable.collage_multi_2_02, R.drawable.collage_multi_2_03,
			R.drawable.collage_multi_2_04, R.drawable.collage_multi_2_05, R.drawable.collage_multi_2_06,
			R.drawable.collage_multi_2_08, R.drawable.collage_multi_2_09, R.drawable.collage_multi_2_10
	};
	
	private Integer[] m_multiCollage3 = {
			R.drawable.collage_multi_3_01, R.drawable.collage_multi_3_02, R.drawable.collage_multi_3_03,
			R.drawable.collage_multi_3_04, R.drawable.collage_multi_3_05, R.drawable.collage_multi_3_06,
			R.drawable.collage_multi_3_07, R.drawable.collage_multi_3_08, R.drawable.collage_multi_3_09
	};
	
	private Integer[] m_multiCollage4 = {
			R.drawable.collage_multi_4_01, R.drawable.collage_multi_4_02, R.drawable.collage_multi_4_03,
			R.drawable.collage_multi_4_04, R.drawable.collage_multi_4_05, R.drawable.collage_multi_4_06,
			R.drawable.collage_multi_4_07, R.drawable.collage_multi_4_08, R.drawable.collage_multi_4_09,
			R.drawable.collage_multi_4_10
	};

	private Integer[] m_multiCollage5 = {
			R.drawable.collage_multi_5_01, R.drawable.collage_multi_5_02, R.drawable.collage_multi_5_03,
			R.drawable.collage_multi_5_04, R.drawable.collage_multi_5_05, R.drawable.collage_multi_5_06,
			R.drawable.collage_multi_5_08, R.drawable.collage_multi_5_09, R.drawable.collage_multi_5_10
	};

	/**
	 * For getView to frame background cells, classId must be CLASS_MODIFY or CLASS_COLLAGE.
	 */
	public ImageAdapter(Context c, int classId) {
		mContext = c;
		m_classId = classId;
	}

	/**
	 * notifyDataSetChanged makes the attached view query getCount and getView again and redraw
	 * with the new set.
	 */
	public void setType(int data) {
		type = data;
		notifyDataSetChanged();
	}
	
	/**
	 * Returns the length of the array chosen by type. For example, any background kind gives 5,
	 * GALLERY_COLLAGE_3_CELL gives 10 and MULTI_COLLAGE_2 gives 9; an unmatched type gives 0.
	 */
	public int getCount() {
		int count = 0;
		
		switch(type) {
		case GlobalConst.BG_KIND_BABY:
			if(m_classId == CLASS_COLLAGE) count = m_bgBaby.length;
			else count = m_bgBaby.length;
			break;
		case GlobalConst.BG_KIND_LOVER:
			if(m_classId == CLASS_COLLAGE) count = m_bgLover.length;
			else count = m_bgLover.length;
			break;
		case GlobalConst.BG_KIND_TRAVEL:
			if(m_classId == CLASS_COLLAGE) count = m_bgTravel.length;
			else count = m_bgTravel.length;
			break;
		case GlobalConst.BG_KIND_RECOLLECTION:
			if(m_classId == CLASS_COLLAGE) count = m_bgRecollection.length;
			else count = m_bgRecollection.length;
			break;
		case GlobalConst.BG_KIND_SEASON:
			if(m_classId == CLASS_COLLAGE) count = m_bgSeason.length;
			else count = m_bgSeason.length;
			break;
		case GlobalConst.BG_KIND_COMMEMORATION:
			if(m_classId == CLASS_COLLAGE) count = m_bgCommemoration.length;
			else count = m_bgCommemoration.length;
			break;
		case GlobalConst.BG_KIND_SIMPLE:
			if(m_classId == CLASS_COLLAGE) count = m_bgSimple.length;
			else count = m_bgSimple.length;
			break;
		case GlobalConst.BG_KIND_FRAME:
			if(m_classId == CLASS_COLLAGE) count = m_bgFrame.length;
			else count = m_bgFrame.length;
			break;
		case GALLERY_COLLAGE_2_CELL:
			count = mCollage2.length;
			break;
		case GALLERY_COLLAGE_3_CELL:
			count = mCollage3.length;
			break;
		case GALLERY_COLLAGE_4_CELL:
			count = mCollage4.length;
			break;
		case GALLERY_COLLAGE_5_CELL:
			count = mCollage5.length;
			break;
			
		case MULTI_COLLAGE_2:
			count = m_multiCollage2.length;
			break;
		case MULTI_COLLAGE_3:
			count = m_multiCollage3.length;
			break;
		case MULTI_COLLAGE_4:
			count = m_multiCollage4.length;
			break;
		case MULTI_COLLAGE_5:
			count = m_multiCollage5.length;
			break;
		}
		
		return count;
	}

	/**
	 * Wraps the id at position in a new SkinInfo flagged as a resource. Background kinds return
	 * null when position is at or past the array length, and so does an unmatched type. Collage
	 * and multi-collage kinds index the array directly, so position must be below getCount() or
	 * the access throws ArrayIndexOutOfBoundsException.
	 */
	public Object getItem(int position) {

		SkinInfo info = null;
		
		switch(type) {
		case GlobalConst.BG_KIND_BABY:
			if(position < m_bgBaby.length) {
				info = new SkinInfo(true, m_bgBaby[position]);
			}
			break;
		case GlobalConst.BG_KIND_LOVER:
			if(position < m_bgLover.length) {
				info = new SkinInfo(true, m_bgLover[position]);
			}
			break;
		case GlobalConst.BG_KIND_TRAVEL:
			if(position < m_bgTravel.length) {
				info = new SkinInfo(true, m_bgTravel[position]);
			}
			break;
		case GlobalConst.BG_KIND_RECOLLECTION:
			if(position < m_bgRecollection.length) {
				info = new SkinInfo(true, m_bgRecollection[position]);
			}
			break;
		case GlobalConst.BG_KIND_SEASON:
			if(position < m_bgSeason.length) {
				info = new SkinInfo(true, m_bgSeason[position]);
			}
			break;
		case GlobalConst.BG_KIND_COMMEMORATION:
			if(position < m_bgCommemoration.length) {
				info = new SkinInfo(true, m_bgCommemoration[position]);
			}
			break;
		case GlobalConst.BG_KIND_SIMPLE:
			if(position < m_bgSimple.length) {
				info = new SkinInfo(true, m_bgSimple[position]);
			}
			break;
		case GlobalConst.BG_KIND_FRAME:
			if(position < m_bgFrame.length) {
				info = new SkinInfo(true, m_bgFrame[position]);
			}
			break;
		case GALLERY_COLLAGE_2_CELL:
			info = new SkinInfo(true, mCollage2[position]);
			break;
		case GALLERY_COLLAGE_3_CELL:
			info = new SkinInfo(true, mCollage3[position]);
			break;
		case GALLERY_COLLAGE_4_CELL:
			info = new SkinInfo(true, mCollage4[position]);
			break;
		case GALLERY_COLLAGE_5_CELL:
			info = new SkinInfo(true, mCollage5[position]);
			break;
			
		case MULTI_COLLAGE_2:
			info = new SkinInfo(true, m_multiCollage2[position]);
			break;
		case MULTI_COLLAGE_3:
			info = new SkinInfo(true, m_multiCollage3[position]);
			break;
		case MULTI_COLLAGE_4:
			info = new SkinInfo(true, m_multiCollage4[position]);
			break;
		case MULTI_COLLAGE_5:
			info = new SkinInfo(true, m_multiCollage5[position]);
			break;
		}

		return info;
	}

	/**
	 * The row id is the position itself, so an id names the same drawable only while the type is
	 * unchanged.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Builds or recycles one cell. It finds the framing layout and its ImageView, sets the frame
	 * to popup_on when the cell's id matches the activity's selection and to popup otherwise, then
	 * shows the drawable.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View viewItem = convertView;
		
		ImageView img;
		LinearLayout _parent;

		// Inflation runs only when there is no view to reuse. A recycled view already contains
		// layoutBgKindImg. Inflating with a null root means the XML root's layout params are not
		// applied.
		if( viewItem == null) {
			viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_item, null);
		}

		_parent = (LinearLayout)viewItem.findViewById(R.id.layoutBgKindImg);
		img = (ImageView)_parent.findViewById(R.id.image);

		switch(type) {
		case GlobalConst.BG_KIND_BABY:
		case GlobalConst.BG_KIND_LOVER:
		case GlobalConst.BG_KIND_TRAVEL:
		case GlobalConst.BG_KIND_RECOLLECTION:
		case GlobalConst.BG_KIND_SEASON:
		case GlobalConst.BG_KIND_COMMEMORATION:
		case GlobalConst.BG_KIND_SIMPLE:
		case GlobalConst.BG_KIND_FRAME:
			// For background kinds, the selection is read from ModifyActivity.previousRes or
			// CollageActivity.mPreviousBgId, depending on classId. Any other classId leaves the
			// frame as the recycled view had it.
			SkinInfo _skinInfo = (SkinInfo)getItem(position);
			
			if (m_classId == CLASS_MODIFY) {
				if(((ModifyActivity) mContext).previousRes == (_skinInfo.getResId())) {
					_parent.setBackgroundResource(R.drawable.popup_on);
				} else {
					_parent.setBackgroundResource(R.drawable.popup);
				}
			} else if (m_classId == CLASS_COLLAGE) {
				if(((CollageActivity) mContext).mPreviousBgId == (_skinInfo.getResId())) {
					_parent.setBackgroundResource(R.drawable.popup_on);
				} else {
					_parent.setBackgroundResource(R.drawable.popup);
				}
			}

			// The SkinInfo flag chooses between loading the id as a drawable resource and loading
			// a cached thumbnail bitmap through Utils.
			if(_skinInfo.IsResource()) {
				img.setImageResource(_skinInfo.getResId());
			} else {
				img.setImageBitmap(Utils.loadSkinThumbFromCache(_skinInfo.getResId()));
			}
			break;
		case GALLERY_COLLAGE_2_CELL:
		case GALLERY_COLLAGE_3_CELL:
		case GALLERY_COLLAGE_4_CELL:
		case GALLERY_COLLAGE_5_CELL:
			// Collage layouts compare against CollageActivity.previousRes whatever classId is, so
			// these types need the adapter to be hosted by CollageActivity.
			SkinInfo skinInfo_collage = (SkinInfo)getItem(position);
			
			if(((CollageActivity) mContext).previousRes == (skinInfo_collage.getResId())) {
				_parent.setBackgroundResource(R.drawable.popup_on);
			} else {
				_parent.setBackgroundResource(R.drawable.popup);
			}
			
			img.setImageResource(skinInfo_collage.getResId());
			
			break;
			
		case MULTI_COLLAGE_2:
		case MULTI_COLLAGE_3:
		case MULTI_COLLAGE_4:
		case MULTI_COLLAGE_5:
			// Same frame-and-image steps as the collage layouts, also reading
			// CollageActivity.previousRes.
			SkinInfo skinInfo_multi = (SkinInfo)getItem(position);
			
			if(((CollageActivity) mContext).previousRes == (skinInfo_multi.getResId())) {
				_parent.setBackgroundResource(R.drawable.popup_on);
			} else {
				_parent.setBackgroundResource(R.drawable.popup);
			}
			
			img.setImageResource(skinInfo_multi.getResId());

			break;
		}
		
		return viewItem;
	}

	/**
	 * Pairs a drawable id with a flag that tells getView whether the id is a resource id or a key
	 * for Utils.loadSkinThumbFromCache.
	 */
	public static class SkinInfo{
		public SkinInfo(boolean bIsResource, int nResId) {
			m_bIsResource = bIsResource;
			m_nResId = nResId;
		}
		
		public int getResId() { 
			return m_nResId;
		}

		public boolean IsResource() {
			return m_bIsResource;
		}
		
		int m_nResId;
		boolean m_bIsResource;
	}
}
