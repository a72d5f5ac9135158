/*
 * Runs the collage editor: it inflates a layout that fits the selected photos, loads each photo
 * into an image cell and ties the cells to one DragController. Three bottom tabs switch between a
 * template list, color swatches and a multi-layout list. Picks from the lists rebuild the collage
 * through changeCollageLayout, which maps a thumbnail drawable to its layout and reruns initDrag.
 * previousRes, mPreviousBgId and m_nSelColor carry the current layout, background drawable and
 * color across rebuilds. Save and share render captured_layout_parent to a JPEG in the work
 * directory.
 */
package com.qualelor.photo.collage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenletix.photo.allPhotoEditor.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.qualelor.common.GlobalConst;
import com.qualelor.common.ImageAdapter;
import com.qualelor.common.MyMedia;
import com.qualelor.common.TabCollage;
import com.qualelor.common.Utils;
import com.qualelor.ui.HorizontalListView;
import com.qualelor.ui.drag.DragController;
import com.qualelor.ui.drag.DragLayer;
import com.qualelor.ui.drag.ImageCell;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CollageActivity extends Activity{
	/**
	 * Horizontal list shown in the multi tab; it holds multiImageAdapter, and a click on an item
	 * sets a background drawable and rebuilds the collage from it.
	 */
	private HorizontalListView mMultiEditlist;//MultiEditationListView
	/**
	 * Template list; each item's resource id is a thumbnail drawable that COLLAGE_ID_MAP turns
	 * into a layout.
	 */
	private HorizontalListView mCollageLayoutList;

	private View mBackgroundMnuScroll;
	/**
	 * Container the collage layouts are inflated into; its child with id drag_layer is the current
	 * collage, which resetLayout removes before each rebuild.
	 */
	private FrameLayout mCapturedImageLayout;
	/**
	 * Created once and reused; each initDrag call links it to the newly inflated DragLayer and to
	 * every filled ImageCell.
	 */
	private DragController mDragController;
	/**
	 * Looked up again inside each new DragLayer by initDrag, so it points at the current collage's
	 * frame, whose background shows the color or the drawable.
	 */
	private ViewGroup mFrameCollageLayout;//FrameLayout ctrl
	private View mTemLayout;
	private View mMultiMnuLayout;//multi menu layout ctrl
	private ImageView btnTemp, btnBackground, btnStitching, btnmore, btnRefresh;

	boolean isTopmenuVisible = false;//topmenu
	
	/**
	 * Sits behind the collage; the multi list sets it to the chosen drawable and a template pick
	 * clears it to transparent.
	 */
	private ImageView imvBg;//background image

	private ImageAdapter collageImageAdapter;
	private ImageAdapter multiImageAdapter;
	/**
	 * Background drawable picked in the multi list; -999 means none, and then the frame gets
	 * m_nSelColor instead.
	 */
	public int mPreviousBgId = -999;
	/**
	 * Thumbnail drawable of the current layout, the key changeCollageLayout looks up in
	 * COLLAGE_ID_MAP when a tab switch rebuilds the collage.
	 */
	public int previousRes = -999;
	/**
	 * Set true only after saveCollageFile succeeds from the save dialog; init resets it to false.
	 */
	boolean m_bSaved = false;// If collage is saved

	/**
	 * Key for the managed exit dialog; onCreateDialog builds it when showDialog first asks for
	 * this id.
	 */
	private static final int DIALOG_REALLY_EXIT_ID = 7;

	/**
	 * Each id names a FrameLayout whose first child is an ImageCell; initDrag fills entry i with
	 * the i-th selected photo, so a layout needs at least as many cells as there are photos, and
	 * the array has five entries.
	 */
	public static final int[] IMAGECELL_IDS = { R.id.image_cell1, R.id.image_cell2,
			R.id.image_cell3, R.id.image_cell4, R.id.image_cell5, };

	// Collage Layout List	
	public static final int[][] COLLAGE_ID_MAP = { { R.drawable.collage_2_01, R.layout.collage_2_1 },
		{ R.drawable.collage_2_02, R.layout.collage_2_2 },
		{ R.drawable.collage_2_03, R.layout.collage_2_3 },
		{ R.drawable.collage_2_04, R.layout.collage_2_4 },
		{ R.drawable.collage_2_05, R.layout.collage_2_5 },
		{ R.drawable.collage_2_06, R.layout.collage_2_6 },
		{ R.drawable.collage_2_07, R.layout.collage_2_7 },
		{ R.drawable.collage_2_08, R.layout.collage_2_8 },
		{ R.drawable.collage_2_09, R.layout.collage_2_9 },
		{ R.drawable.collage_2_10, R.layout.collage_2_10 },
		
		{ R.drawable.collage_3_01, R.layout.collage_3_1 },
		{ R.drawable.collage_3_02, R.layout.collage_3_2 },
		{ R.drawable.collage_3_03, R.layout.collage_3_3 },
		{ R.drawable.collage_3_04, R.layout.collage_3_4 },
		{ R.drawable.collage_3_05, R.layout.collage_3_5 },
		{ R.drawable.collage_3_06, R.layout.collage_3_6 },
		{ R.drawable.collage_3_07, R.layout.collage_3_7 },
		{ R.drawable.collage_3_08, R.layout.collage_3_8 },
		{ R.drawable.collage_3_09, R.layout.collage_3_9 },
		{ R.drawable.collage_3_10, R.layout.collage_3_10 },
		
		{ R.drawable.collage_4_01, R.layout.collage_4_1 },
		{ R.drawable.collage_4_02, R.layout.collage_4_2 },
		{ R.drawable.collage_4_03, R.layout.collage_4_3 },
		{ R.drawable.collage_4_04, R.layout.collage_4_4 },
		{ R.drawable.collage_4_05, R.layout.collage_4_5 },
		{ R.drawable.collage_4_06, R.layout.collage_4_6 },
		{ R.drawable.collage_4_07, R.layout.collage_4_7 },
		{ R.drawable.collage_4_08, R.layout.collage_4_8 },
		{ R.drawable.collage_4_09, R.layout.collage_4_9 },
		{ R.drawable.collage_4_10, R.layout.collage_4_10 },
		
		{ R.drawable.collage_5_01, R.layout.collage_5_1 },
		{ R.drawable.collage_5_02, R.layout.collage_5_2 },
		{ R.drawable.collage_5_03, R.layout.collage_5_3 },
		{ R.drawable.collage_5_04, R.layout.collage_5_4 },
		{ R.drawable.collage_5_05, R.layout.collage_5_5 },
		{ R.drawable.collage_5_06, R.layout.collage_5_6 },
		{ R.drawable.collage_5_07, R.layout.collage_5_7 },
		{ R.drawable.collage_5_08, R.layout.collage_5_8 },
		{ R.drawable.collage_5_09, R.layout.collage_5_9 },
		{ R.drawable.collage_5_10, R.layout.collage_5_10 },
		
		{ R.drawable.collage_multi_2_01, R.layout.collage_multi_2_1 },
		{ R.drawable.collage_multi_2_02, R.layout.collage_multi_2_2 },
		{ R.drawable.collage_multi_2_03, R.layout.collage_multi_2_3 },
		{ R.drawable.collage_multi_2_04, R.layout.collage_multi_2_4 },
		{ R.drawable.collage_multi_2_05, R.layout.collage_multi_2_5 },
		{ R.drawable.collage_multi_2_06, R.layout.collage_multi_2_6 },
		{ R.drawable.collage_multi_2_08, R.layout.collage_multi_2_8 },
		{ R.drawable.collage_multi_2_09, R.layout.collage_multi_2_9 },	
		{ R.drawable.collage_multi_2_10, R.layout.collage_multi_2_10 },
		
		{ R.drawable.collage_multi_3_01, R.layout.collage_multi_3_1 },
		{ R.drawable.collage_multi_3_02, R.layout.collage_multi_3_2 },
		{ R.drawable.collage_multi_3_03, R.layout.collage_multi_3_3 },
		{ R.drawable.collage_multi_3_04, R.layout.collage_multi_3_4 },
		{ R.drawable.collage_multi_3_05, R.layout.collage_multi_3_5 },
		{ R.drawable.collage_multi_3_06, R.layout.collage_multi_3_6 },
		{ R.drawable.collage_multi_3_07, R.layout.collage_multi_3_7 },
		{ R.drawable.collage_multi_3_08, R.layout.collage_multi_3_8 },
		{ R.drawable.collage_multi_3_09, R.layout.collage_multi_3_9 },
		
		{ R.drawable.collage_multi_4_01, R.layout.collage_multi_4_1 },
		{ R.drawable.collage_multi_4_02, R.layout.collage_multi_4_2 },
		{ R.drawable.collage_multi_4_03, R.layout.collage_multi_4_3 },
		{ R.drawable.collage_multi_4_04, R.layout.collage_multi_4_4 },
		{ R.drawable.collage_multi_4_05, R.layout.collage_multi_4_5 },
		{ R.drawable.collage_multi_4_06, R.layout.collage_multi_4_6 },
		{ R.drawable.collage_multi_4_07, R.layout.collage_multi_4_7 },
		{ R.drawable.collage_multi_4_08, R.layout.collage_multi_4_8 },
		{ R.drawable.collage_multi_4_09, R.layout.collage_multi_4_9 },
		{ R.drawable.collage_multi_4_10, R.layout.collage_multi_4_10 },
		
		{ R.drawable.collage_multi_5_01, R.layout.collage_multi_5_1 },
		{ R.drawable.collage_multi_5_02, R.layout.collage_multi_5_2 },
		{ R.drawable.collage_multi_5_03, R.layout.collage_multi_5_3 },
		{ R.drawable.collage_multi_5_04, R.layout.collage_multi_5_4 },
		{ R.drawable.collage_multi_5_05, R.layout.collage_multi_5_5 },	
		{ R.drawable.collage_multi_5_06, R.layout.collage_multi_5_6 },
		{ R.drawable.collage_multi_5_08, R.layout.collage_multi_5_8 },
		{ R.drawable.collage_multi_5_09, R.layout.collage_multi_5_9 },
		{ R.drawable.collage_multi_5_10, R.layout.collage_multi_5_10 } };

	// Bottom menu
	private ImageView[] mainTabs;//Tab,mnu icon
	private TextView[] mainTabTxts;//Tab title
	/**
	 * Index of the highlighted bottom tab, set by toggleMainTab and handed to setMainTabListener.
	 */
	int m_nSelMainTab;

	// background sub tab
	private Integer[] mColors = { -1, -2763561, -5263953, -7895673,
			-9409423, -11514799, -13292233, -16383992, -1319424,
			-7549930, -15684740, -16740574, -16752125, -15645148,
			-7242975, -6444, -600991, -2253503, -16101722,
			-15720025, -16172153, -16105874, -16056280, -16736359,
			-16750990, -16761541, -7645631, -11065081, -5693675,
			-303196, -256402, -1965992, -4705654, -7784306,
			-9943679, -11852229, -8794913, -16548935, -6400,
			-9472, -18431, -291566, -40947, -1095118,
			-1240044, -2340578, -1964748, -3400942,

	};
	/**
	 * Color given to the frame whenever no background drawable is chosen; it starts as mColors[0]
	 * and a swatch click replaces it.
	 */
	int m_nSelColor;

	// Progress Dialog for saving
	private ProgressDialog proDialog;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collage);

		// admob
		AdView mAdView = (AdView) findViewById(R.id.adMob1);
		// Builds the ad request with the emulator marked as a test device, then loads it into the
		// adMob1 view.
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		mAdView.loadAd(adRequest);

		// Runs after setContentView because every step inside looks up views in that layout.
		init();

		btnTemp = (ImageView) findViewById(R.id.btn_tem);
		btnBackground = (ImageView) findViewById(R.id.btn_background);
		btnStitching = (ImageView) findViewById(R.id.btn_stitching);
		findViewById(R.id.top_menu).setVisibility(View.VISIBLE);//visible Topmenu 

		// Must follow the three findViewById calls above, because ResizeImage sets the layout
		// params of those button fields.
		ResizeImage();
	}
	/**
	 * Sizes the three tab buttons by screen density: 160 dpi gets 52 by 52, while 240 and 320 dpi
	 * get 62 by 62, in pixels, since LayoutParams takes pixels; any other density keeps the sizes
	 * from the XML layout. One params object is shared by all three buttons. For example, on a 320
	 * dpi screen densityDpi is 320, the third case runs and each button becomes 62 px square.
	 */
	public void ResizeImage() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int density = metrics.densityDpi;
		int w = 62;
		int h = 62;
		LinearLayout.LayoutParams parms = null;
		switch (density) {
		case 240:
			w = 62;
			h = 62;
			parms = new LinearLayout.LayoutParams(w, h);
			btnBackground.setLayoutParams(parms);
			btnTemp.setLayoutParams(parms); 
			btnStitching.setLayoutParams(parms); 
			break;
		case 160:
			w = 52;
			h = 52;
			parms = new LinearLayout.LayoutParams(w, h);
			btnBackground.setLayoutParams(parms);
			btnTemp.setLayoutParams(parms);
			btnStitching.setLayoutParams(parms);
			break;
		case 320:
			w = 62;
			h = 62;
			parms = new LinearLayout.LayoutParams(w, h);
			btnBackground.setLayoutParams(parms);
			btnTemp.setLayoutParams(parms);
			btnStitching.setLayoutParams(parms);
			break;
		default:
		}
	}

	@Override
	public void onBackPressed() {
		// Back asks for confirmation before leaving.
		showDialog(DIALOG_REALLY_EXIT_ID);
	}

	/**
	 * Sets up the screen in the order its steps need: m_nSelColor comes first because initDrag,
	 * reached through connectListAdapterForCollage, paints the frame with it. getComponents comes
	 * next, since later steps use the fields it fills. Buttons, tabs and color swatches follow,
	 * and the collage is inflated last.
	 */
	private void init() {
		m_nSelColor = mColors[0];
		getComponents();
		initButton();
		initMainTabs();
		initSubBackgroundTabs();

		connectListAdapterForCollage();

		m_handlerAutoHide.sendEmptyMessage(1);
		mCapturedImageLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_handlerAutoHide.sendEmptyMessage(1);
			}
		});
		m_bSaved = false;
	}

	/**
	 * create drag and connect mDragView to drag controller by initialization
	 * mCapturedImageLayout, setSrc of ImageCell.java
	 */
	private void initDrag() {
		// Only the first call creates the controller; later rebuilds keep the same one.
		if (mDragController == null)
			mDragController = new DragController(this);
		
		// The DragLayer is looked up each time because changeCollageLayout inflates a new one
		// after removing the old one.
		DragLayer mDragLayer = (DragLayer) findViewById(R.id.drag_layer);
		mDragLayer.setDragController(mDragController);
		mDragController.setDragListener(mDragLayer);

		mFrameCollageLayout = (ViewGroup) mDragLayer.findViewById(R.id.frame_collage_layout);
		// With no background drawable chosen (-999) the frame gets the selected color, otherwise
		// it gets the drawable.
		if (mPreviousBgId == -999) {
			mFrameCollageLayout.setBackgroundColor(m_nSelColor);
		} else {
			mFrameCollageLayout.setBackgroundResource(mPreviousBgId);
		}

		// Cell i gets the photo at selection index i: the thumb id is mapped back to its file,
		// which is decoded through Utils.getSafeDecodeBitmap before it is set on the cell.
		int childcount = CollageContents.selectedThumbIds.size();
		for (int i = 0; i < childcount; i++) {
			ImageCell view = (ImageCell) ((FrameLayout) findViewById(IMAGECELL_IDS[i])).getChildAt(0);
			view.setDragController(mDragController);
			CollageContents.CollageFile _collageFile = CollageContents.getCollageFileByThumbId( CollageContents.selectedThumbIds.get(i));
			
			view.setImageBitmap( Utils.getSafeDecodeBitmap(_collageFile.m_strFullPath, 1000));
		}
		
	}

	/**
	 * Caches views that later steps read; it must run before initButton, the tab setup and
	 * connectListAdapterForCollage.
	 */
	private void getComponents() {
		mBackgroundMnuScroll = (HorizontalScrollView) findViewById(R.id.background_scroll);
		mMultiEditlist = (HorizontalListView) findViewById(R.id.background_list);
		mCapturedImageLayout = (FrameLayout) findViewById(R.id.captured_layout);
		mTemLayout = findViewById(R.id.tem_menu_layout);
		mCollageLayoutList = (HorizontalListView) findViewById(R.id.tem_list);
		mMultiMnuLayout = findViewById(R.id.multi_layout);
		imvBg = (ImageView) findViewById(R.id.imv_bg);
	}

	/**
	 * Wires back, save and share, and hides the two refresh controls.
	 */
	private void initButton() {
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showDialog(DIALOG_REALLY_EXIT_ID);
					}
				});

		// Save asks for confirmation through changeSave, then gives the template list its adapter
		// again.
		findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						changeSave();
						mCollageLayoutList.setAdapter(collageImageAdapter);
						
					}
				});

		findViewById(R.id.splitRefresh).setVisibility(View.GONE);
		findViewById(R.id.layoutRefresh).setVisibility(View.GONE);

		// For each child of the captured layout a JPEG name is built. When that child is the
		// collage (id drag_layer), captured_layout_parent is rendered into the file at quality
		// 100. The file's Uri is then offered through a share chooser. A write failure prints the
		// stack trace and leaves the listener without sharing.
		findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int count = mCapturedImageLayout.getChildCount();
						for (int i = 0; i < count; i++) {
							File dir = new File(String.format("%s/", GlobalConst.WORK_DIR_FULL));
							if (dir.isDirectory() == false) {
								dir.mkdirs();
							}
							// The name is P, then the date in pattern yyyyMMMdd (year, short month
							// name, day), a dash, the current milliseconds and .jpg.
							String format = "yyyyMMMdd";
							SimpleDateFormat dateFormat = new SimpleDateFormat(format);
							String strCurDate = dateFormat.format(new Date(System.currentTimeMillis()));
							String numberImage = String.valueOf(System.currentTimeMillis());
							String filename = "P" + strCurDate + "-" + numberImage + ".jpg";

							File file = new File(dir, filename);
							if (mCapturedImageLayout.getChildAt(i).getId() == R.id.drag_layer) {

								try {
									FileOutputStream out = new FileOutputStream(file);
									MyMedia.getViewBitmap(
											findViewById(R.id.captured_layout_parent)).compress(
											Bitmap.CompressFormat.JPEG, 100, out);

									out.flush();
									out.close();

								} catch (FileNotFoundException e) {
									e.printStackTrace();
									return;
								} catch (IOException e) {
									e.printStackTrace();
									return;
								}
							}

							Uri mSaveImageUri = Uri.fromFile(file);
							Intent intent = new Intent(Intent.ACTION_SEND);
							// The MIME type and the stream extra tell share targets to read an
							// image from the file Uri.
							intent.setType("image/jpg");
							intent.putExtra(Intent.EXTRA_STREAM, mSaveImageUri);
							startActivity(Intent.createChooser(intent,
									getResources().getString(R.string.share)));
						}
					}
				});
	}

	/**
	 * Builds managed dialogs for showDialog; only DIALOG_REALLY_EXIT_ID has a case, and any other
	 * id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_REALLY_EXIT_ID:
			// The dialog cannot be closed with back. Yes opens CollageGalleryActivity with
			// FROM_COLLAGE set to true and finishes this activity; no just cancels the dialog.
			dialog = new AlertDialog.Builder(this)
					.setMessage(R.string.confirm_finish_collage_menu)
					.setCancelable(false)
					.setPositiveButton(
							R.string.yes,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									Intent galleryIntent = new Intent(CollageActivity.this,
											CollageGalleryActivity.class);
									galleryIntent.putExtra("FROM_COLLAGE", true);
									startActivity(galleryIntent);
									finish();
								}
							}).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					}).create();

			break;

		
		
		}
		return dialog;
	}

	/**
	 * Gives both adapters a type that matches the number of selected photos, then inflates the
	 * first layout of that size and sets previousRes to its thumbnail. For example, three photos
	 * pick GALLERY_COLLAGE_3_CELL and MULTI_COLLAGE_3, inflate collage_3_1 and set previousRes to
	 * collage_3_01. It relies on the selection holding two to five photos, the only counts with a
	 * case.
	 */
	private void connectListAdapterForCollage() {
		multiImageAdapter = new ImageAdapter(this, ImageAdapter.CLASS_COLLAGE);
		collageImageAdapter = new ImageAdapter(this, ImageAdapter.CLASS_COLLAGE);

		int resId = -999;
		// Collage Adapter set
		switch (CollageContents.selectedThumbIds.size()) {
		case 2:
			collageImageAdapter.setType(ImageAdapter.GALLERY_COLLAGE_2_CELL);
			multiImageAdapter.setType(ImageAdapter.MULTI_COLLAGE_2);
			resId = R.layout.collage_2_1;
			previousRes = R.drawable.collage_2_01;
			break;

		case 3:
			collageImageAdapter.setType(ImageAdapter.GALLERY_COLLAGE_3_CELL);
			multiImageAdapter.setType(ImageAdapter.MULTI_COLLAGE_3);
			resId = R.layout.collage_3_1;
			previousRes = R.drawable.collage_3_01;
			break;

		case 4:
			collageImageAdapter.setType(ImageAdapter.GALLERY_COLLAGE_4_CELL);
			multiImageAdapter.setType(ImageAdapter.MULTI_COLLAGE_4);
			resId = R.layout.collage_4_1;
			previousRes = R.drawable.collage_4_01;
			break;

		case 5:
			collageImageAdapter.setType(ImageAdapter.GALLERY_COLLAGE_5_CELL);
			multiImageAdapter.setType(ImageAdapter.MULTI_COLLAGE_5);
			resId = R.layout.collage_5_1;
			previousRes = R.drawable.collage_5_01;
			break;

		}

		// add CollageFrameLayout
		View view = LayoutInflater.from(this).inflate(resId, mCapturedImageLayout);
		// inflate with a parent attaches the new layout to mCapturedImageLayout and returns that
		// parent, so this line makes the container visible.
		view.setVisibility(View.VISIBLE);

		// initialization drag
		initDrag();

		mCollageLayoutList.setAdapter(collageImageAdapter);
		mCollageLayoutList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item's id is a thumbnail drawable; it becomes previousRes and picks the
				// layout to inflate.
				previousRes = ((ImageAdapter.SkinInfo) collageImageAdapter.getItem(position)).getResId();
				changeCollageLayout(previousRes);
				collageImageAdapter.notifyDataSetChanged();
				// The background drawable is cleared after changeCollageLayout, but initDrag ran
				// with the old mPreviousBgId, so the frame may still show that drawable until the
				// color is set two lines below.
				mPreviousBgId = -999;
				imvBg.setBackgroundColor(0x00000000);
				mFrameCollageLayout.setBackgroundColor(m_nSelColor);
			}
		});

		mMultiEditlist.setAdapter(multiImageAdapter);
		mMultiEditlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int bgResId = ((ImageAdapter.SkinInfo) multiImageAdapter.getItem(position)).getResId();
				// A repeat click on the current drawable does nothing. Otherwise the drawable
				// becomes both the backdrop in imvBg and the key for the new layout, and initDrag
				// then paints it on the frame because mPreviousBgId is no longer -999.
				if (bgResId != mPreviousBgId) {
					mPreviousBgId = bgResId;
					imvBg.setBackgroundResource(mPreviousBgId);
					changeCollageLayout(bgResId);
				}
			}
		});
	}

	/**
	 * Opens the save dialog when the captured layout holds the collage (a child with id
	 * drag_layer); without one, no save is offered.
	 */
	private void changeSave() {
		int count = mCapturedImageLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			if (mCapturedImageLayout.getChildAt(i).getId() == R.id.drag_layer) {
				showSaveCollage();
			}
		}	
		mCollageLayoutList.setAdapter(collageImageAdapter);
	}

	/**
	 * Removes the collage view (id drag_layer) so the next inflate does not stack a second collage
	 * on top of the first.
	 */
	private void resetLayout() {
		int count = mCapturedImageLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			if (mCapturedImageLayout.getChildAt(i).getId() == R.id.drag_layer) {
				mCapturedImageLayout.removeViewAt(i);
			}
		}
	}

	/**
	 * Created on the main thread along with the activity, so the dismiss runs there even though
	 * fetchData posts from a worker thread; fetchData must have set proDialog first.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			proDialog.dismiss();
		}
	};

	/**
	 * Shows the waiting dialog and has a worker thread post a message after about 800 ms, which
	 * closes the dialog through messageHandler; an interrupt just ends the wait early.
	 */
	protected void fetchData() {
		proDialog = ProgressDialog.show(this, "", getResources().getString(R.string.alert_waiting));

		new Thread() {
			public void run() {
				try {
					Thread.sleep(800);
				} catch (InterruptedException e) {
				}
				messageHandler.sendEmptyMessage(0);
			}
		}.start();
	}
	
	/** Returns false, after showing why, when the file could not be written. */
	public boolean saveCollageFile() {
		// Creates the work directory when it is missing, before a file is opened in it.
		File dir = new File(String.format("%s/", GlobalConst.WORK_DIR_FULL));
		if (dir.isDirectory() == false) {
			dir.mkdirs();
			
		}
	
		mCollageLayoutList.setAdapter(collageImageAdapter);
		
		String format = "yyyyMMMdd"; 
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		String strCurDate = dateFormat.format(new Date(System.currentTimeMillis()));
		String numberImage = String.valueOf(System.currentTimeMillis());
		String filename = "P" + strCurDate + "-" + numberImage + ".jpg";
		
		File file = new File(dir, filename);
		// Renders captured_layout_parent to a bitmap and writes it as JPEG at full quality.
		// FileNotFoundException is an IOException, so a file that cannot be opened also lands in
		// the catch and shows the error toast.
		try {
			FileOutputStream out = new FileOutputStream(file); 
			MyMedia.getViewBitmap(findViewById(R.id.captured_layout_parent)).compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this, getString(R.string.alert_save_file_error) + e.getMessage(), Toast.LENGTH_SHORT).show();
			return false; }  
		String imagePath = file.getAbsolutePath();
		
		// Asks the media scanner to index the new file so other apps can find it; the callback
		// only logs the scanned path and Uri.
		MediaScannerConnection.scanFile(this, new String[] { imagePath }, null,
				new MediaScannerConnection.OnScanCompletedListener() {
					public void onScanCompleted(String path, Uri uri) {
						Log.i("ExternalStorage", "Scanned " + path + ":");
						Log.i("ExternalStorage", "-> uri=" + uri); 
						} 
					});
		return true;
	}

	/**
	 * Rebuilds the collage from a thumbnail drawable. The old collage is removed, COLLAGE_ID_MAP
	 * is searched for the row whose first entry equals res, and that row's layout is inflated and
	 * wired by initDrag. For example, res equal to R.drawable.collage_3_02 finds the row holding
	 * R.layout.collage_3_2. previousRes takes res so a later tab switch can rebuild the same
	 * layout.
	 */
	private void changeCollageLayout(Integer res) {
		resetLayout();

		int resId = -999;
		for (int i = 0; i < COLLAGE_ID_MAP.length; i++) {
			if (res == COLLAGE_ID_MAP[i][0]) {
				resId = COLLAGE_ID_MAP[i][1];
				break;
			}
		}
		previousRes = res;
		View view = LayoutInflater.from(this).inflate(resId, mCapturedImageLayout);
		view.setVisibility(View.VISIBLE);

		// initialization drag 
		initDrag();
	}

	public final Handler m_handlerAutoHide = new Handler() {
	};

	Animation.AnimationListener animListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			findViewById(R.id.top_menu).setVisibility(View.GONE);
			
		}
	};

	/**
	 * Fills the tab icon and title arrays at the TabCollage indices, then selects the template
	 * tab, which also binds the tab listeners.
	 */
	public void initMainTabs() {
		mainTabs = new ImageView[TabCollage.NUM_TAB];
		mainTabs[TabCollage.MENU_COLLAGE] = (ImageView) findViewById(R.id.btn_tem);
		mainTabs[TabCollage.MENU_BACKGROUND] = (ImageView) findViewById(R.id.btn_background);
		mainTabs[TabCollage.MENU_MULTI_EDIT] = (ImageView) findViewById(R.id.btn_stitching);

		mainTabTxts = new TextView[TabCollage.NUM_TAB];
		mainTabTxts[TabCollage.MENU_COLLAGE] = (TextView) findViewById(R.id.txt_template);
		mainTabTxts[TabCollage.MENU_BACKGROUND] = (TextView) findViewById(R.id.txt_background);
		mainTabTxts[TabCollage.MENU_MULTI_EDIT] = (TextView) findViewById(R.id.txt_multiedit);

		toggleMainTab(mainTabs[TabCollage.MENU_COLLAGE]);
	}

	/**
	 * Resets every tab to its off icon and normal text color, then highlights the tab whose view
	 * id matches v. An id that matches none leaves all tabs off and m_nSelMainTab at MENU_COLLAGE.
	 * The listeners are rebound last so they hold the new selection.
	 */
	private void toggleMainTab(View v) {
		int id = 0;
		for (int i = 0; i < mainTabs.length; i++) {
			id = 0;
			switch (i) {
			case TabCollage.MENU_COLLAGE:
				id = R.drawable.bottom_menu_tem_off;
				break;
			case TabCollage.MENU_BACKGROUND:
				id = R.drawable.bottom_menu_bgselect_off;
				break;
			case TabCollage.MENU_MULTI_EDIT:
				id = R.drawable.bottom_menu_multi_off;
				break;

			}
			mainTabTxts[i].setTextColor(getResources().getColor(R.color.bottom_tab_normal));
			mainTabs[i].setImageResource(id);
		}

		m_nSelMainTab = TabCollage.MENU_COLLAGE;
		if (v.getId() == R.id.btn_tem) {
			m_nSelMainTab = TabCollage.MENU_COLLAGE;
			mainTabs[m_nSelMainTab].setImageResource(R.drawable.bottom_menu_tem_on);
			mainTabTxts[m_nSelMainTab].setTextColor(getResources().getColor(R.color.bottom_tab_high));
		}
		if (v.getId() == R.id.btn_background) {
			m_nSelMainTab = TabCollage.MENU_BACKGROUND;
			mainTabs[m_nSelMainTab]
					.setImageResource(R.drawable.bottom_menu_bgselect_on);
			mainTabTxts[m_nSelMainTab].setTextColor(getResources().getColor(
					R.color.bottom_tab_high));
		}
		if (v.getId() == R.id.btn_stitching) {
			m_nSelMainTab = TabCollage.MENU_MULTI_EDIT;
			mainTabs[m_nSelMainTab]
					.setImageResource(R.drawable.bottom_menu_multi_on);
			mainTabTxts[m_nSelMainTab].setTextColor(getResources().getColor(R.color.bottom_tab_high));
		}
		
		setMainTabListener(m_nSelMainTab);
	}

	/**
	 * Each listener keeps select, the tab that was current when it was bound. A click calls
	 * toggleMainTab first, which rebinds the listeners with the new tab, but the running listener
	 * still sees the old one, so select tells which tab the user came from.
	 */
	public void setMainTabListener(final int select) {
		for (int i = 0; i < mainTabs.length; i++) {
			mainTabs[i].setOnClickListener(null);
		}

		mainTabs[TabCollage.MENU_COLLAGE].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleMainTab(v);
				mBackgroundMnuScroll.setVisibility(View.GONE);
				mMultiMnuLayout.setVisibility(View.GONE);
				
				
				// A second click on the template tab hides its menu. Either way the frame
				// background is reapplied, and the captured layout and template list are shown.
				if(mTemLayout.getVisibility() == View.VISIBLE){
					if (mPreviousBgId == -999) {
							mFrameCollageLayout.setBackgroundColor(m_nSelColor);
						} else {
							mFrameCollageLayout.setBackgroundResource(mPreviousBgId);
						}
					
					mTemLayout.setVisibility(View.INVISIBLE);
					mCapturedImageLayout.setVisibility(View.VISIBLE);
					mCollageLayoutList.setVisibility(View.VISIBLE);
					
					Log.d("TAG","INVISIBLE");
				}else{
					if (mPreviousBgId == -999) { 
						mFrameCollageLayout.setBackgroundColor(m_nSelColor);
					} else {
						mFrameCollageLayout.setBackgroundResource(mPreviousBgId);
					}
					
					mTemLayout.setVisibility(View.VISIBLE);
					mCapturedImageLayout.setVisibility(View.VISIBLE);
					mCollageLayoutList.setVisibility(View.VISIBLE);
					Log.d("TAG","VISIBLE");
				}
				
				// Coming from another tab rebuilds the collage from previousRes.
				if (select != TabCollage.MENU_COLLAGE) {
					changeCollageLayout(previousRes);
				}
			}
		});
		mainTabs[TabCollage.MENU_BACKGROUND].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleMainTab(v);
				mCollageLayoutList.setVisibility(View.GONE);
				mTemLayout.setVisibility(View.GONE);
				mMultiMnuLayout.setVisibility(View.GONE);
				
				// The background tab toggles the swatch strip; only opening it from another tab
				// rebuilds the collage.
				if(mBackgroundMnuScroll.getVisibility() == View.VISIBLE){
					mBackgroundMnuScroll.setVisibility(View.INVISIBLE);
					mCapturedImageLayout.setVisibility(View.VISIBLE);
					
					Log.d("TAG","INVISIBLE");
				}else{
					mBackgroundMnuScroll.setVisibility(View.VISIBLE);
					mCapturedImageLayout.setVisibility(View.VISIBLE);
					Log.d("TAG","VISIBLE");
					
					if (select != TabCollage.MENU_BACKGROUND) {
						changeCollageLayout(previousRes);
					}
				} 
			}
		});
		// The multi tab toggles its menu and shows imvBg, but it never rebuilds the collage.
		mainTabs[TabCollage.MENU_MULTI_EDIT].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleMainTab(v);
				mCollageLayoutList.setVisibility(View.GONE);
				mTemLayout.setVisibility(View.GONE);
				mBackgroundMnuScroll.setVisibility(View.GONE);
				mCapturedImageLayout.setVisibility(View.VISIBLE);
				imvBg.setVisibility(View.VISIBLE); 

				if(mMultiMnuLayout.getVisibility() == View.VISIBLE){
					mMultiMnuLayout.setVisibility(View.INVISIBLE);
					Log.d("TAG","INVISIBLE");
				}else{
					mMultiMnuLayout.setVisibility(View.VISIBLE);
					Log.d("TAG","VISIBLE");
				} 
			}
		});
	}
	
	/**
	 * Refills layoutBgKind with one 45 by 45 px swatch per entry of mColors, with 3 px margins on
	 * each side, and stores the color as the view tag for the click to read back.
	 */
	public void initSubBackgroundTabs() {
		LinearLayout _parentLayout = (LinearLayout) findViewById(R.id.layoutBgKind);
		_parentLayout.removeAllViews();

		ImageView _childView = null;
		for (int i = 0; i < mColors.length; i++) {
			_childView = new ImageView(this);

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(45, 45);
			lp.setMargins(3, 0, 3, 0);
			_childView.setLayoutParams(lp);
			_childView.setBackgroundColor(mColors[i]);
			_parentLayout.addView(_childView);
			_childView.setTag(mColors[i]);
			_childView.setOnClickListener(new ImageView.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only the frame color and m_nSelColor change; mPreviousBgId is left as it is,
					// so a later rebuild in initDrag still uses a chosen background drawable in
					// place of this color.
					int _color = (Integer) v.getTag();
					mFrameCollageLayout.setBackgroundColor(_color);
					m_nSelColor = _color;
				}
			});
		}
	}
	/**
	 * On yes, the waiting dialog is shown and the file is saved; only a written file gets the
	 * success toast and sets m_bSaved.
	 */
	public void showSaveCollage() {

		// setButton and setButton2 fill the first and second button slots, here yes and no.
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setMessage(getResources().getString(R.string.confirm_save_collage));

		alertDialog.setButton(getResources().getString(R.string.yes),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// fetchData only shows the waiting dialog and dismisses it later; the save
						// itself runs on the main thread right after.
						fetchData();
						if (saveCollageFile()) {
							Toast.makeText(CollageActivity.this,
									R.string.alert_save_collage_success,
									Toast.LENGTH_SHORT).show();
							m_bSaved = true;
						}
						alertDialog.dismiss();

					}
				});

		alertDialog.setButton2(getResources().getString(R.string.no),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
					}
				});
		alertDialog.show();
	}

}
