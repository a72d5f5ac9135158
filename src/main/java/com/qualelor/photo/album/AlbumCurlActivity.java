/*
 * Shows a set of chosen photos as a page-curl album. A collage of nine shuffled photos is built in
 * the layout, saved to a PNG after a short delay, and then drawn on the first inner page, while
 * the other photo paths fill the fronts and backs of the other pages. onCreate parses the photo
 * list, builds the collage, and wires a CurlView to the inner PageProvider and
 * SizeChangedObserver. The provider renders each page texture on demand from activity fields it
 * shares with the UI: m_arrAlbumFiles, the selected skin index and the collage-saved flag. A
 * Handler saves the collage and toggles cover and control visibility by page index.
 */
package com.qualelor.photo.album;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenletix.photo.allPhotoEditor.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.qualelor.common.GlobalConst;
import com.qualelor.common.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;

public class AlbumCurlActivity  extends Activity
implements OnClickListener {
	
	/**
	 * Message codes handled by mHandler: the two HIDE codes each hide one cover-back image,
	 * WHAT_SAVE_COLLAGE saves the collage, and WHAT_PAGE_IDX updates controls for the curl view's
	 * current page.
	 */
	public static final int WHAT_HIDE_LEFT = 2;
	public static final int WHAT_HIDE_RIGHT = 4;
	public static final int WHAT_SAVE_COLLAGE = 10;
	public static final int WHAT_PAGE_IDX = 9;
	
	private CurlView mCurlView;
	private ImageView m_imvLeftCoverBack, m_imvRightCoverBack;
	/**
	 * Row of m_arrSkinPapers used for inner page paper; PageProvider reads it on each texture
	 * load, so a change only shows after refreshView.
	 */
	public int m_nSelectedSkinIdx;
	
	/**
	 * Swatch views in the same order as the rows of m_arrSkinPapers, so a swatch's position is its
	 * skin index.
	 */
	public int m_arrSkinColorImgIds[] = {	R.id.imgAlbumSkin1, R.id.imgAlbumSkin2, R.id.imgAlbumSkin3,
											R.id.imgAlbumSkin4, R.id.imgAlbumSkin5, R.id.imgAlbumSkin6	};
	
	/**
	 * Each row holds a left paper, drawn under page backs, and a right paper, drawn under page
	 * fronts.
	 */
	public int m_arrSkinPapers[][] =	   {    { R.drawable.album_left_red_paper, R.drawable.album_right_red_paper },
											{ R.drawable.album_left_orange_paper, R.drawable.album_right_orange_paper },
											{ R.drawable.album_left_yellow_paper, R.drawable.album_right_yellow_paper },
											{ R.drawable.album_left_blue_paper, R.drawable.album_right_blue_paper },
											{ R.drawable.album_left_green_paper, R.drawable.album_right_green_paper },
											{ R.drawable.album_left_white_paper, R.drawable.album_right_white_paper }	};
		
	/**
	 * Page 0 is the front cover, pages 1 to 11 hold two file slots each, and page 12 is the back
	 * cover.
	 */
	public static final int PAGE_CNT = 13;
	/**
	 * Slot 0 is the collage PNG path and slots from 1 hold the chosen photos; pages use slots 0 to
	 * 21, so slot 21 falls past the end and shows the sign image instead.
	 */
	public String[] m_arrAlbumFiles = new String[21];
	/**
	 * Photo slot numbers starting at 1, in shuffled order; the collage cells read the first nine,
	 * so makeCollageImage needs at least nine entries.
	 */
	public int[] m_arrCollageIdxs = new int[GlobalConst.ALBUM_PHOTO_CNT];
	/**
	 * Set only by a successful saveCollageFile; while false, the front of page 1 is laid out like
	 * any other photo instead of filling the page.
	 */
	private boolean m_bCollageSave = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView( R.layout.album );
	    
	    AdView adView = (AdView) findViewById(R.id.adMob1);
	    AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
	    adView.loadAd(adRequest);
	    
	    
	    // Page to open on: after a configuration change it is the value from
	    // onRetainNonConfigurationInstance, otherwise the front cover.
	    int index = 0;
	    if (getLastNonConfigurationInstance() != null) {
	      index = (Integer)getLastNonConfigurationInstance();
	    }
	    
	    String strSelFiles = getIntent().getStringExtra("ALUMB_FILES");
	    // Any failure, such as fewer than ALBUM_PHOTO_CNT entries, clears every slot, including
	    // the collage path set just before.
	    try{
	    	m_arrAlbumFiles[0] = GlobalConst.ALBUM_COLLAGE_FULL_PATH;
	    	JSONArray jsonArray = new JSONArray(strSelFiles);
			for(int i=0; i<GlobalConst.ALBUM_PHOTO_CNT; i++){
				m_arrAlbumFiles[i+1] = jsonArray.getString(i);
			}
	    }
	    catch(Exception e){
	    	e.printStackTrace();
	    	for(int i=0; i<21; i++)
	    		m_arrAlbumFiles[i] = null;
	    }
	    
	    for(int i=0; i<GlobalConst.ALBUM_PHOTO_CNT; i++){
	    	m_arrCollageIdxs[i] = i+1;
	    }
	    
	    m_bCollageSave = false;
	    makeCollageImage();
	    
	    m_imvLeftCoverBack = (ImageView) findViewById(R.id.imgLeftCoverBack);
	    m_imvRightCoverBack = (ImageView) findViewById(R.id.imgRightCoverBack);
	    
	    // Starts with the last skin row.
	    m_nSelectedSkinIdx = m_arrSkinPapers.length - 1;
	    
	    mCurlView = new CurlView(this);

	    // 8-bit RGBA channels, a 16-bit depth buffer, a translucent surface and top z-order let
	    // the transparent parts of the rendered pages show the layout beneath.
	    mCurlView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		mCurlView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		mCurlView.setZOrderOnTop(true);

	    mCurlView.setRenderer();
	    mCurlView.setPageProvider(new PageProvider());
	    mCurlView.setSizeChangedObserver(new SizeChangedObserver());
	    mCurlView.setCurrentIndex(index);
	    
	    RelativeLayout _layCurlView = (RelativeLayout) findViewById(R.id.layoutCurlView);
	    _layCurlView.addView(mCurlView);
	    
	    // Saves the collage 200 ms later instead of now, so drag_layer has had a chance to be laid
	    // out and drawn; m_bCollageSave stays false until then.
	    mHandler.sendEmptyMessageDelayed(WHAT_SAVE_COLLAGE, 200);
	    
	    for(int i=0; i<m_arrSkinColorImgIds.length; i++){
	    	// Each swatch finds its own position by view id and redraws the pages with that skin;
	    	// an id not in the list changes nothing.
	    	findViewById(m_arrSkinColorImgIds[i]).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int _nSelViewId = v.getId();
					for(int i=0; i<m_arrSkinColorImgIds.length; i++){
						if(m_arrSkinColorImgIds[i] == _nSelViewId){
							m_nSelectedSkinIdx = i;
							mCurlView.refreshView();
							break;
						}
					}
				}
	    	});
	    }
	    
	    findViewById(R.id.btnBack).setOnClickListener(AlbumCurlActivity.this);
	    findViewById(R.id.btnShuffleCover).setOnClickListener(AlbumCurlActivity.this);
	    findViewById(R.id.btnAlbumOrder).setOnClickListener(AlbumCurlActivity.this);
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    Log.e("needman test", String.format("width:%d,  height:%d", mCurlView.getWidth(), mCurlView.getHeight()) );
	    // Forwards the pause to the curl view.
	    mCurlView.onPause();
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    mCurlView.onResume();
        Log.e("needman test", String.format("width:%d,  height:%d", mCurlView.getWidth(), mCurlView.getHeight()) );
	}
	
	@Override
	public void onClick(View v) {
		int nViewId = v.getId();
		switch (nViewId) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.btnShuffleCover:
			// Reshuffles the collage cells and saves the new collage 200 ms later; m_bCollageSave
			// keeps its earlier value in the meantime.
			makeCollageImage();
			mHandler.sendEmptyMessageDelayed(WHAT_SAVE_COLLAGE, 200);
			break;
		case R.id.btnAlbumOrder:
			AlertDialog.Builder alert_confirm = new AlertDialog.Builder(this);
			alert_confirm.setMessage(R.string.confirm_delete_album).setCancelable(false).setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
				        	public void onClick(DialogInterface dialog, int which) {
				        		// On confirmation the stored album file list is overwritten with
				        		// an empty string and committed synchronously before the activity
				        		// closes.
				        		SharedPreferences _pref = getSharedPreferences(GlobalConst.PREFERENCE_NAME, Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = _pref.edit();
				        		editor.putString(GlobalConst.PREF_KEY_ALBUM_FILES, "");
				        		editor.commit();
				        		finish();
				        }}).setNegativeButton(R.string.cancel,
				        		new DialogInterface.OnClickListener() {
				        			// Cancel only dismisses the dialog.
				        			public void onClick(DialogInterface dialog, int which) {
				                
				        }});
					AlertDialog alert = alert_confirm.create();
					alert.show();
			break;
		default:
			break;
		}
	}

	  @Override
	  public Object onRetainNonConfigurationInstance() {
	    // Boxed page index, unboxed again in onCreate.
	    return mCurlView.getCurrentIndex();
	  }
	  
	  private boolean makeCollageImage(){
		int[] IMAGECELL_IDS = {
				R.id.image_cell1, R.id.image_cell2, R.id.image_cell3,
				R.id.image_cell4, R.id.image_cell5, R.id.image_cell6,
				R.id.image_cell7, R.id.image_cell8, R.id.image_cell9 };
			
		// Shuffles in place, so each call reorders the previous order; cell i then shows slot
		// m_arrCollageIdxs[i], so if the array starts 4, 1, 7 the first cell shows slot 4.
		Utils.shuffleArray(m_arrCollageIdxs);
		int childcount = IMAGECELL_IDS.length;
		for (int i = 0; i < childcount; i++) {
			FrameLayout layCell = (FrameLayout) findViewById(IMAGECELL_IDS[i]);
			// Each cell's first child must be an ImageCell, or the cast throws ClassCastException.
			ImageCell view = (ImageCell)layCell.getChildAt(0);
			
			view.setImageBitmap(Utils.getSafeDecodeBitmap(m_arrAlbumFiles[m_arrCollageIdxs[i]], 256));
		}
		return true;  
	  }
	  
	  
	/**
	 * Built as a field on the activity's thread, so messages are handled on the UI thread and may
	 * touch views.
	 */
	public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == WHAT_HIDE_LEFT) {
            	m_imvLeftCoverBack.setVisibility(View.GONE);
            }
            else if(msg.what == WHAT_HIDE_RIGHT) {
            	m_imvRightCoverBack.setVisibility(View.GONE);
            }
            else if (msg.what == WHAT_SAVE_COLLAGE) {
            	// The result decides whether the front of page 1 draws the saved collage over the
            	// whole page.
            	m_bCollageSave = saveCollageFile();
            }
            else if (msg.what == WHAT_PAGE_IDX) {
            	// Index 0 shows the collage layer and shuffle button, an index equal to PAGE_CNT
            	// hides both, and any other index shows the skin swatches and both cover backs.
            	switch (mCurlView.getCurrentIndex()) {
				case 0:
					findViewById(R.id.drag_layer).setVisibility(View.VISIBLE);
					findViewById(R.id.btnShuffleCover).setVisibility(View.VISIBLE);
					findViewById(R.id.scrollSkinColors).setVisibility(View.GONE);
		        	
		        	m_imvLeftCoverBack.setVisibility(View.GONE);
		        	m_imvRightCoverBack.setVisibility(View.VISIBLE);
					break;
				case AlbumCurlActivity.PAGE_CNT:
					findViewById(R.id.drag_layer).setVisibility(View.GONE);
					findViewById(R.id.btnShuffleCover).setVisibility(View.GONE);
					findViewById(R.id.scrollSkinColors).setVisibility(View.GONE);
		        	
		        	m_imvLeftCoverBack.setVisibility(View.VISIBLE);
		        	m_imvRightCoverBack.setVisibility(View.GONE);
		        	break;
				default:
					findViewById(R.id.drag_layer).setVisibility(View.GONE);
					findViewById(R.id.btnShuffleCover).setVisibility(View.GONE);
					findViewById(R.id.scrollSkinColors).setVisibility(View.VISIBLE);
		        	
		        	m_imvLeftCoverBack.setVisibility(View.VISIBLE);
		        	m_imvRightCoverBack.setVisibility(View.VISIBLE);
		        	break;
				}
            }
        }
    };
	  
    public boolean saveCollageFile(){
    	boolean bResult = false;
    	// Overwrites the file at the collage path on each call.
    	File file = new File(GlobalConst.ALBUM_COLLAGE_FULL_PATH); 
		
		try (FileOutputStream out = new FileOutputStream(file)) {
			
			
			// getViewBitmap may return null, which throws here and is caught below, leaving the
			// result false; the stream is closed either way.
			Bitmap bitmap = getViewBitmap(findViewById(R.id.drag_layer));
			// PNG is lossless, so the quality value of 100 has no effect and transparency is kept.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		    
		    // Only the copy is recycled here; getViewBitmap already destroyed the view's own
		    // cache.
		    bitmap.recycle(); //free memory 
			out.flush(); 
			
			bResult = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace(); 
		} catch (Exception e) {
			e.printStackTrace();
		} 
    	// False on any failure, so m_bCollageSave stays false.
    	return bResult;
    }
    
    /**
	 * Renders the given view into a new bitmap via its drawing cache.
	 * 
	 * @param v
	 *            the view to capture
	 * @return Bitmap, or null if no drawing cache could be built
	 */
	public Bitmap getViewBitmap(View v) {  
	    // Clearing focus and pressed state keeps those highlights out of the capture.
	    v.clearFocus();
	    v.setPressed(false);  
	    
	    // The original caching flag and background colour are saved here and restored on both
	    // return paths.
	    boolean willNotCache = v.willNotCacheDrawing(); 
	    v.setWillNotCacheDrawing(false);
	    int color = v.getDrawingCacheBackgroundColor();
	    // Colour 0 is fully transparent; a cache built with another colour is destroyed so it is
	    // rebuilt on a transparent background.
	    v.setDrawingCacheBackgroundColor(0);
	    if (color != 0) {     
	    	v.destroyDrawingCache();
	    }
	    
	    v.buildDrawingCache();
	    Bitmap cacheBitmap = v.getDrawingCache();
	    if(cacheBitmap == null) {         
	    	v.setWillNotCacheDrawing(willNotCache);
	    	v.setDrawingCacheBackgroundColor(color);
	    	return null;     
	    }
	    
	    // Copies the cache before destroyDrawingCache releases the cache bitmap.
	    Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);
	    v.destroyDrawingCache();     
	    v.setWillNotCacheDrawing(willNotCache);
	    v.setDrawingCacheBackgroundColor(color);   
	    return bitmap;
	}
	
	
	private class PageProvider implements CurlView.PageProvider {
		/**
		 * Cover indices pick from m_bitmapCoverIDs while TYPE_ values pick a drawing mode; the two
		 * sets share the numbers 1 and 3 but are not compared with each other.
		 */
		public static final int COVER_FIRST = 0;
		public static final int TYPE_COVER = 1;
	    public static final int COVER_FIRST_BACK = 1;
	    public static final int COVER_LAST = 2;
	    public static final int COVER_LAST_BACK = 3;
	    public static final int TYPE_PAGE_FRONT = 3;
	    public static final int TYPE_PAGE_BACK = 4;
	    
	    private int[] m_bitmapCoverIDs = {
	    		R.drawable.album_cover_first, R.drawable.album_cover_first_back_1,
	    		R.drawable.album_cover_last, R.drawable.album_cover_last_back };
	    
	    @Override
	    public int getPageCount() {
	      return PAGE_CNT;
	    }
	    
	    /**
	     * Draws one page side into a new ARGB bitmap of the page size: covers are stretched
	     * drawables, photo sides get skin paper plus the photo fitted into a margin box, and any
	     * other type gives a 1x1 blank.
	     */
	    private Bitmap loadBitmap(int width, int height, int type, int index) {
	      Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	      Canvas c = new Canvas(b);
	      int margin_left_top = 32;
	      int margin_top_bottom = 10;
	      int margin_right = 16;
	      
	      if (type == TYPE_COVER) {
	    	  Drawable d = getResources().getDrawable(m_bitmapCoverIDs[index]);
	    	  Rect r = new Rect(0, 0, width, height);
	    	  d.setBounds(r);
	    	  d.draw(c);
	      } else {
	    	  Bitmap orgBitmap;
	  	      if (type == TYPE_PAGE_BACK) {
	  	    	  // Page backs use the left paper, and their photo or sign image is mirrored
	  	    	  // before drawing.
	  	    	  Drawable d = getResources().getDrawable(m_arrSkinPapers[m_nSelectedSkinIdx][0]);
		    	  Rect r = new Rect(0, 0, width, height);
		    	  d.setBounds(r);
		    	  d.draw(c);
		    	  
		    	  Bitmap rawBitmap = null;
		    	  // Only slot 21 gets here, one past the last slot, and it shows the bundled sign
		    	  // image.
		    	  if(index >= m_arrAlbumFiles.length){
		    		  InputStream is = getResources().openRawResource(R.drawable.album_sign);
		    		  rawBitmap = BitmapFactory.decodeStream(is);
		    		  try { is.close(); } catch (IOException e) { }
		    	  }
		    	  else{
			    	  rawBitmap = Utils.getSafeDecodeBitmap(m_arrAlbumFiles[index], 512);
			    	  // A failed decode becomes a 1x1 image, so the fit below never divides by
			    	  // zero.
			    	  if(rawBitmap == null)
			    		  rawBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		    	  }
		    	  
		    		Matrix mirrorMatrix = new Matrix(); 
		    		mirrorMatrix.setScale(-1, 1); 
		    		
		    	  // A scale of -1 on x flips the image left to right, with filtering on.
		    	  orgBitmap = Bitmap.createBitmap(rawBitmap, 0, 0, rawBitmap.getWidth(), rawBitmap.getHeight(), mirrorMatrix, true);
		    	  rawBitmap.recycle();
		          
	  	      } else if (type == TYPE_PAGE_FRONT) {
	  	    	  Drawable d = getResources().getDrawable(m_arrSkinPapers[m_nSelectedSkinIdx][1]);
		    	  Rect r = new Rect(0, 0, width, height);
		    	  d.setBounds(r);
		    	  d.draw(c);
		    	  
	  	    	  orgBitmap = Utils.getSafeDecodeBitmap(m_arrAlbumFiles[index], 512);
	  	    	  if(orgBitmap == null)
	  	    		  orgBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
	  		      
	  		      // The front of page 1 (slot 0) draws the saved collage stretched over the whole
	  		      // page, skipping the paper margins.
	  		      if(index == 0 && m_bCollageSave){
	  		    	  c.drawBitmap(orgBitmap, new Rect(0, 0, orgBitmap.getWidth(), orgBitmap.getHeight()),
	  	  		      			new Rect(0, 0, width, height), null);
	  		    	  return b;
	  		      }

	  		      
	  	      } else {
	  	    	  return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
	  	      }
	  	      
	  	      int orgWidth = orgBitmap.getWidth();
	  	      int orgHeight = orgBitmap.getHeight();

	  	      Paint p = new Paint();
	  	      // With these margins the box runs from 36 to width-48 across and from 42 to
	  	      // height-42 down; for a 512x768 page that is 428x684.
	  	      Rect rectImg = new Rect(margin_left_top + 4, margin_left_top + 10, width - margin_left_top - margin_right, height - margin_left_top - margin_top_bottom);
	  	      // The sign keeps its natural size, centred across and resting on the bottom edge of
	  	      // the box.
	  	      if(index >= m_arrAlbumFiles.length){
  		    	  rectImg.left = (width - orgWidth)/2;
  		    	  rectImg.right = (width + orgWidth)/2;
  		    	  rectImg.top = rectImg.bottom - orgHeight;
  		      }
	  	      else{
	  	    	  // Fits by width first, then by height if too tall: a 1000x800 photo in a 428x684
	  	    	  // box becomes 428x342, and its top moves down 171 to 213.
	  	    	  int imageWidth = rectImg.width();
	  	    	  int imageHeight = imageWidth * orgHeight / orgWidth;
	  	    	  if(imageHeight > rectImg.height()){
	  	    		  imageHeight = rectImg.height();
	  	    		  imageWidth = imageHeight * orgWidth / orgHeight;
	  	    	  }
			  	  // Each offset reads the old width or height before right or bottom is reset, so
			  	  // these lines must stay in this order.
			  	  rectImg.left += (rectImg.width() - imageWidth) / 2;
			  	  rectImg.right = rectImg.left + imageWidth;
			  	  rectImg.top += (rectImg.height() - imageHeight) / 2;
			  	  rectImg.bottom = rectImg.top + imageHeight;
	  	      }
	  	      
	  	      p.setFilterBitmap(true);
	  	      c.drawBitmap(orgBitmap, new Rect(0, 0, orgWidth, orgHeight), rectImg, p);
		  }
		        
	      return b;
	    }
	    
	    @Override
	    public void updatePage(CurlPage page, int width, int height, int index) {
	    	Bitmap front, back;
	    	// Page 0 is the front cover with its inside on the back; pages 1 to 11 use slots
	    	// 2(i-1) and 2(i-1)+1, so page 1 gets slots 0 and 1 and page 11 gets 20 and 21.
	    	if(index == 0){
	    		front = loadBitmap(width, height, TYPE_COVER, COVER_FIRST);
		    	back = loadBitmap(width, height, TYPE_COVER, COVER_FIRST_BACK);
		        page.setTexture(front, CurlPage.SIDE_FRONT);
		        page.setTexture(back, CurlPage.SIDE_BACK);
	    	}
	    	else if(index > 0 && index < PAGE_CNT - 2){
	    		 front = loadBitmap(width, height, TYPE_PAGE_FRONT, (index-1)*2);
	    		 back = loadBitmap(width, height, TYPE_PAGE_BACK, (index-1)*2 + 1);
	             page.setTexture(front, CurlPage.SIDE_FRONT);
	 	    	 page.setTexture(back, CurlPage.SIDE_BACK);
	    	}
	    	else if(index == PAGE_CNT - 2){
	    		front = loadBitmap(width, height, TYPE_PAGE_FRONT, (index - 1)*2);
	    		back = loadBitmap(width, height, TYPE_PAGE_BACK, (index - 1)*2 + 1);
	            page.setTexture(front, CurlPage.SIDE_FRONT);
	 	    	page.setTexture(back, CurlPage.SIDE_BACK);
	    	}
	    	else if(index == PAGE_CNT - 1){
	    		front = loadBitmap(width, height, TYPE_COVER, COVER_LAST_BACK);
		    	back = loadBitmap(width, height, TYPE_COVER, COVER_LAST);
		        page.setTexture(front, CurlPage.SIDE_FRONT);
		        page.setTexture(back, CurlPage.SIDE_BACK);
	    	}
	    }
	}

	/**
	 * Wider than tall shows two pages with 25 percent margins; a portrait or square view shows one
	 * page with 10 percent margins.
	 */
	private class SizeChangedObserver implements CurlView.SizeChangedObserver {
	@Override
		public void onSizeChanged(int w, int h) {
	        if (w > h) {
	        	mCurlView.setViewMode(CurlView.SHOW_TWO_PAGES);
	        	mCurlView.setMargins(.25f, .25f, .25f, .25f);
	        } else {
	        	mCurlView.setViewMode(CurlView.SHOW_ONE_PAGE);
	        	mCurlView.setMargins(.1f, .1f, .1f, .1f);
	        }
	      }
	    }
}
