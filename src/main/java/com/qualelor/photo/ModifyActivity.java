/*
 * Lets the user decorate one photo, then save or share the result. The photo comes from the
 * FILE_PATH intent extra or a cached capture file and is decoded once into bitmap. It is shown in
 * m_imvMain inside m_layoutCapturedImage, which also holds the background image view and every
 * sticker view in stickerArr. Three bottom tabs swap the visible panel: a list of backgrounds, a
 * grid of decorations that add stickers, and a list of effect bitmaps that a worker thread builds
 * once and hands to the UI thread through messageHandler. Save and share both render
 * m_layoutCapturedImage to a JPEG in the work directory, and dm, filled in onResume, is read by
 * refresh and by effect clicks.
 */
package com.qualelor.photo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zenletix.photo.allPhotoEditor.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.jabistudio.androidjhlabs.filter.BlurFilter;
import com.jabistudio.androidjhlabs.filter.BumpFilter;
import com.jabistudio.androidjhlabs.filter.ContrastFilter;
import com.jabistudio.androidjhlabs.filter.ExposureFilter;
import com.jabistudio.androidjhlabs.filter.FlipFilter;
import com.jabistudio.androidjhlabs.filter.GaussianFilter;
import com.jabistudio.androidjhlabs.filter.GlowFilter;
import com.jabistudio.androidjhlabs.filter.GrayFilter;
import com.jabistudio.androidjhlabs.filter.GrayscaleFilter;
import com.jabistudio.androidjhlabs.filter.InvertFilter;
import com.jabistudio.androidjhlabs.filter.NoiseFilter;
import com.jabistudio.androidjhlabs.filter.OilFilter;
import com.jabistudio.androidjhlabs.filter.PolarFilter;
import com.jabistudio.androidjhlabs.filter.RGBAdjustFilter;
import com.jabistudio.androidjhlabs.filter.SharpenFilter;
import com.jabistudio.androidjhlabs.filter.SolarizeFilter;
import com.jabistudio.androidjhlabs.filter.UnsharpFilter;
import com.jabistudio.androidjhlabs.filter.util.AndroidUtils;
import com.qualelor.common.DecorateAdapter;
import com.qualelor.common.Define;
import com.qualelor.common.GlobalConst;
import com.qualelor.common.ImageAdapter;
import com.qualelor.common.ImageTouchView;
import com.qualelor.common.ImageUtils;
import com.qualelor.common.MyConstants;
import com.qualelor.common.MyCustomImageView;
import com.qualelor.common.MyMedia;
import com.qualelor.common.Utils;
import com.qualelor.photo.dialog.SelectTextFontColorDlg;
import com.qualelor.ui.HorizontalListView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Keeps all editor state in instance fields except stickerArr, which is static; most view fields
 * stay null until init runs from onCreate.
 */
public class ModifyActivity extends Activity {
	private static final String LOG_TAG = "com.qualelor.photo.Modify";
		
	/**
	 * Passed to showDialog by the back button and the back key, and matched in onCreateDialog; a
	 * dialog shown through showDialog is built once and then reused by the activity.
	 */
	private static final int DIALOG_REALLY_EXIT_ID = 7;
	public static final int AUTO_MENU_HIDE_TIME = 5000;
	public static final int MENU_HIDE = 0;
	/**
	 * Sent to m_handlerAutoHide at the end of init and again each time messageHandler installs the
	 * effect list.
	 */
	public static final int MENU_SHOW = 1;	

	
	/**
	 * Backs the background list. Its type picks which background kind is listed, and it is
	 * attached to mBackgroundListView again whenever a decoration or text sticker is placed.
	 */
	private ImageAdapter imageAdapter;
	/**
	 * Backs the decoration grid. The radio group sets its type, and the grid click handler reads
	 * that type to decide whether a text dialog follows.
	 */
	private DecorateAdapter imageAdapterDecorate;	
	private ImageView m_imvBg;
	/**
	 * Shows bitmap, or a chosen effect bitmap, scaled to dm.widthPixels; onDestroy clears its
	 * bitmap and nulls the field.
	 */
	private ImageTouchView m_imvMain;
	private HorizontalListView mEffectListView;
	/**
	 * Frame layout that stacks the background, the photo and the stickers. Stickers are added here
	 * as children, and save and share pass this view to MyMedia.getViewBitmap to produce the JPEG.
	 */
	private ViewGroup m_layoutCapturedImage;
	private GridView mDecorationGridView;
	private HorizontalListView mBackgroundListView;
	private View mEffectMenuLayout, mDecorationMenu, mBackgroundMenuLayout;
	private ImageView btnEffect;
	private ImageView btnBackground;
	private ImageView btnDecorate;
	/**
	 * This list is static, so it outlives a single instance of this activity. Refresh clears it
	 * and detaches each sticker from its parent view; onDestroy clears it too.
	 */
	public static ArrayList<MyCustomImageView> stickerArr = new ArrayList<MyCustomImageView>();
	ProgressDialog m_dlgWait = null;
	boolean isTopmenuVisible = false;
	/**
	 * Indexed by Define.MENU_BACKGROUND, MENU_DECORATE and MENU_EFFECT. toggleMainTab touches
	 * every slot up to Define.NUM_TAB in both arrays, so initMainTabs must fill each slot.
	 */
	private ImageView[] mainTabs;
	private TextView[] mainTabTxts;
	/**
	 * One label per background kind, indexed by kind; slot 0 is highlighted at start to match the
	 * imageAdapter.setType(0) call in init.
	 */
	private TextView[] m_arrTextView_BgKind;
	/**
	 * Index of the highlighted bottom tab, using the Define.MENU_ constants.
	 */
	int m_nSelMainTab;
	/**
	 * Effect bitmaps in applyEffect index order, filled once by the worker thread started in
	 * toggleMainTab. An empty list means they are not generated yet, and ListAdapter shows one
	 * item per entry.
	 */
	private ArrayList<Bitmap> effectList;

	/**
	 * Decoded source photo. Refresh and deselecting an effect show it again, and applyEffect is
	 * given it for every effect index.
	 */
	private Bitmap bitmap = null;
	LinearLayout ll_background;
	LinearLayout ll_decorate;
	LinearLayout ll_effect;
	private DisplayMetrics dm;		
	/**
	 * Resource id of the shown background, or -999 when none is shown. A second tap on the same id
	 * hides the background, and refresh, placing a decoration and adding text all set it back to
	 * -999.
	 */
	public int previousRes = -999;
	/**
	 * Position in effectList of the shown effect, or -888 while the plain photo is shown; only
	 * ListAdapter item clicks read and set it.
	 */
	private int previousEffect = -888;
	private Matrix matrixOrg = new Matrix();	
	ImageView btn_edit_more;
	boolean m_bSaved = false;
	
	/**
	 * Background kind last picked in the sub tabs; init starts it at 0.
	 */
	int m_nSelBgKind;
	/**
	 * Decoration kind last picked in the radio group.
	 */
	int m_nSelDecoKind;
	
	/**
	 * Views, ad and bitmap are set up first. The filters are created before init, so they exist by
	 * the time the effect tab can run applyEffect. ResizeImage comes last because it reads the tab
	 * button fields that init looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.modify);
		
		AdView adView = (AdView) this.findViewById(R.id.adMob1);	
		// Requests an ad with the emulator registered as a test device.
		AdRequest adRequest = new AdRequest.Builder()
				   .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				   .build();
		adView.loadAd(adRequest);
		
		findViewById(R.id.top_menu).setVisibility(View.VISIBLE);	
		
		mEffectMenuLayout = findViewById(R.id.effect_layout); // effect Menu Layout
		mEffectListView = (HorizontalListView) findViewById(R.id.effect_list); // effect listview
		
	    // Without the FILE_PATH extra, the photo is read from the capture file in the cache
	    // directory.
	    if (getIntent().hasExtra("FILE_PATH")) {	    	
	    	m_strPhotoPath = getIntent().getStringExtra("FILE_PATH");	        
	    }
	    else m_strPhotoPath = GlobalConst.CACHE_DIR_FULL + GlobalConst.CAPTURE_TEMP_FILE_NAME;
	
		// If this leaves bitmap null, onResume tries the same decode again.
		bitmap = Utils.getSafeDecodeBitmap(m_strPhotoPath, 1000);
		
	    // Each filter is built with its no-arg constructor, so it keeps its default settings.
	    // applyEffect reuses these same instances for every call.
	    invertFilter = new InvertFilter();
	    exposureFilter=new ExposureFilter();
		contrastFilter=new ContrastFilter();
		sharpFilter = new SharpenFilter();
		solarFilter = new SolarizeFilter();
		grayScaleFilter = new GrayscaleFilter();	
		gaussion =new GaussianFilter();	
		oilfilter = new OilFilter();
		glow =new GlowFilter();	
		blurfilter = new BlurFilter();
		Noisefilter = new NoiseFilter();		
		Bumpfilter = new BumpFilter();
		Invertfilter = new InvertFilter();
		Unsharpfilter = new UnsharpFilter();
		Flipfilter = new FlipFilter();
		Rgbadjustfilter = new RGBAdjustFilter();
		Polarfilter = new PolarFilter();
		grayfilter = new GrayFilter();
		
		ll_background = (LinearLayout)findViewById(R.id.ll_background);	
		ll_decorate = (LinearLayout)findViewById(R.id.ll_decorate);
		ll_effect = (LinearLayout)findViewById(R.id.ll_effect);
		
		init();
		
		ResizeImage();
	}
	
    /**
     * Gives the three tab buttons fixed pixel sizes by density bucket: 52 by 52 at medium density,
     * and 62 by 62 at both high and extra high. Any other density keeps the sizes from the layout.
     * In each case the three buttons share one LayoutParams object.
     */
    public void ResizeImage(){
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);		
		int Height,Width;
		switch(metrics.densityDpi){
	    case DisplayMetrics.DENSITY_MEDIUM:
	    Width = 52;
	    Height = 52;
	    LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(Width,Height);
	    btnBackground.setLayoutParams(parms);
	    btnDecorate.setLayoutParams(parms);
	    btnEffect.setLayoutParams(parms);
	    break;

	    case DisplayMetrics.DENSITY_HIGH:
	    Width = 62;
	    Height = 62;
	    LinearLayout.LayoutParams parms1 = new LinearLayout.LayoutParams(Width,Height);
	    btnBackground.setLayoutParams(parms1);
	    btnDecorate.setLayoutParams(parms1);
	    btnEffect.setLayoutParams(parms1);
	    break;

	   case DisplayMetrics.DENSITY_XHIGH:
	     Width = 62;
	    Height = 62;
	    LinearLayout.LayoutParams parms2 = new LinearLayout.LayoutParams(Width,Height);
	    btnBackground.setLayoutParams(parms2);
	    btnDecorate.setLayoutParams(parms2);
	    btnEffect.setLayoutParams(parms2);
	    break;
	    }
    }
    
    /**
     * Created on the UI thread when the activity is built, so handleMessage runs there; the effect
     * worker thread posts to it so the adapter and tab views are changed on the UI thread. Each
     * message dismisses the progress dialog, attaches a fresh ListAdapter over effectList,
     * highlights the effect tab and reinstalls the tab listeners.
     */
    private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);			
			proDialog.dismiss();			
			ListAdapter list = new ListAdapter(ModifyActivity.this);
			mEffectListView.setAdapter(list);
			
			m_nSelMainTab = Define.MENU_EFFECT;
			// The effect tab is highlighted here rather than in toggleMainTab, so it lights up
			// only once the effect bitmaps are ready.
			mainTabs[m_nSelMainTab].setImageResource(R.drawable.bottom_menu_effect_on);
			mainTabTxts[m_nSelMainTab].setTextColor(getResources().getColor(R.color.bottom_tab_high));
			setMainTabListener(m_nSelMainTab);
			m_handlerAutoHide.sendEmptyMessage(MENU_SHOW);
		}
	};

	/**
	 * Refreshes dm on every resume; refresh and effect clicks read dm.widthPixels from it. It
	 * decodes the photo again if bitmap is still null, then shows it scaled to the screen width.
	 */
	@Override
	protected void onResume() {		
		super.onResume();		
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		if (bitmap == null) {
			bitmap = Utils.getSafeDecodeBitmap(m_strPhotoPath, 1000);
		}
		
		m_imvMain.setImageBitmap(MyMedia.getResizedBitmap(bitmap, dm.widthPixels));			
	}
	
	/**
	 * Clearing the static stickerArr keeps this instance's sticker views out of the list that the
	 * next instance starts with.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if (m_imvMain != null) {
			m_imvMain.setImageBitmap(null);
			m_imvMain = null;
		}
		stickerArr.clear();
	}

	/**
	 * Only logs the frame layout size, which has been measured by the time the window gains focus.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {		
		super.onWindowFocusChanged(hasFocus);
		Log.d(LOG_TAG, "width : "+m_layoutCapturedImage.getWidth() + " - height : "+m_layoutCapturedImage.getHeight());		
	}
	
	/**
	 * Finishes with RESULT_OK, the same outcome as the Yes button of the exit dialog.
	 */
	@Override
	public void onBackPressed() {
		setResult(Activity.RESULT_OK);		
		
		finish();
	}
	
	/**
	 * Order matters here. getComponents fills the view fields that everything else uses, and
	 * getEffect creates the empty effectList before toggleMainTab reads its size. initMainTabs
	 * fills mainTabs before any tab listener can run, and imageAdapter is built before
	 * connectListAdapterForBackgroundTab attaches it.
	 */
	private void init() {				
		getComponents();

		getEffect();
		
		initTopButtons();
		initMainTabs();		
		initSubBackgroundTabs();
		
		imageAdapter = new ImageAdapter(this, ImageAdapter.CLASS_MODIFY);
		imageAdapter.setType(0);
		m_nSelBgKind = 0;
		
		connectListAdapterForBackgroundTab();
		initDecorationTab();
		
		m_handlerAutoHide.sendEmptyMessage(MENU_SHOW);		
		m_bSaved = false;
	}

	/**
	 * A new, empty list marks the effects as not generated; the list view lookup repeats the one
	 * in onCreate.
	 */
	private void getEffect() {
		effectList = new ArrayList<Bitmap>();
		mEffectListView = (HorizontalListView) findViewById(R.id.effect_list);		
	}

	private void getComponents() {
		m_layoutCapturedImage = (FrameLayout) findViewById(R.id.captured_layout);
		m_imvMain = (ImageTouchView) findViewById(R.id.imv_main);
		m_imvBg = (ImageView) findViewById(R.id.imv_bg);
		mDecorationGridView = (GridView) findViewById(R.id.decoration_list);
		mBackgroundListView = (HorizontalListView) findViewById(R.id.background_list);
		btnEffect = (ImageView) findViewById(R.id.btn_effect);
		btnBackground=(ImageView) findViewById(R.id.btn_background);
		mBackgroundMenuLayout= findViewById(R.id.background_menu_layout);
		mDecorationMenu = findViewById(R.id.decoration_menu);
		btnDecorate=(ImageView) findViewById(R.id.btn_decorate);	
	}

	/**
	 * Wires the back, save, refresh and share buttons of the top bar.
	 */
	private void initTopButtons() {
		findViewById(R.id.btn_back).setOnClickListener(
				new View.OnClickListener() {			
					@Override
					public void onClick(View v) {
						showDialog(DIALOG_REALLY_EXIT_ID);
					}
				});
		findViewById(R.id.btn_save).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showSave();						
					}
				});
		
		findViewById(R.id.btn_refresh).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Refresh removes each sticker view from its parent, skipping any that has
						// none, before clearing the list. It then drops the background and shows
						// the plain photo scaled to dm.widthPixels again.
						previousRes = -999;
						int size=stickerArr.size();
						for(int i = 0; i < size; i++)
						{
						    MyCustomImageView sticker = stickerArr.get(i);
						    ViewGroup p = (ViewGroup) sticker.getParent();    
						    if(p!= null)
						        p.removeView(sticker);
						}
						stickerArr.clear();
				        m_imvBg.setImageBitmap(null);
				        m_imvMain.getMatrix().reset();
				        m_imvMain.setImageBitmap(MyMedia.getResizedBitmap(bitmap, dm.widthPixels));
					}
				});
		
		findViewById(R.id.btn_share).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Share writes the same kind of file as saveFile: P, the date, a dash and
						// the millisecond count. It does no media scan and shows no error toast;
						// any exception while writing ends the click without opening the chooser.
						File dir = new File(String.format("%s/", GlobalConst.WORK_DIR_FULL));
						if(!dir.isDirectory()) dir.mkdirs();
						String format = "yyyyMMMdd"; 	    
						SimpleDateFormat dateFormat = new SimpleDateFormat(format);
						String strCurDate = dateFormat.format(new Date(System.currentTimeMillis())); 
					    String numberImage = String.valueOf(System.currentTimeMillis());
					    String filename = "P" + strCurDate + "-" + numberImage + ".jpg";
						
					    File file = new File(dir, filename);
					    try {
						FileOutputStream out = new FileOutputStream(file);
						MyMedia.getViewBitmap(m_layoutCapturedImage).compress
						(Bitmap.CompressFormat.JPEG, 100, out);
						out.flush();
						out.close();
					    } 
					    catch (FileNotFoundException e) {
					    	e.printStackTrace();
					    	return;
					    } 
					    catch (Exception e) {
					    	e.printStackTrace();
					    	return;
					    }			
					    // The chooser gets a file Uri for the JPEG, sent as EXTRA_STREAM with type
					    // image/jpg.
					    Uri mSaveImageUri = Uri.fromFile(file);			    
					    Intent intent = new Intent(Intent.ACTION_SEND);
					    intent.setType("image/jpg");
					    intent.putExtra(Intent.EXTRA_STREAM, mSaveImageUri);
					    startActivity(Intent.createChooser(intent, getResources().getString(R.string.share)));						
					}
				});
	}
	
	/**
	 * Selecting the current background again toggles it off.
	 */
	private void connectListAdapterForBackgroundTab() {
		mBackgroundListView.setAdapter(imageAdapter);		
		mBackgroundListView.setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
						// Picking a background closes the decoration panel in case it is open.
						mDecorationMenu.setVisibility(View.GONE);
						mDecorationGridView.setVisibility(View.GONE);
						
						// Resource backgrounds are set by id; other backgrounds are loaded from
						// the skin cache under the same id.
						ImageAdapter.SkinInfo _skinInfo = (ImageAdapter.SkinInfo)imageAdapter.getItem(position);
						int bg = _skinInfo.getResId();
						
						if (bg == previousRes) {
							previousRes = -999;
							m_imvBg.setImageBitmap(null);
						} else {
							previousRes = bg;
							if (_skinInfo.IsResource()) m_imvBg.setImageResource(previousRes);
							else m_imvBg.setImageBitmap(Utils.loadSkinFromCache(_skinInfo.getResId()));
						}
						
						// Makes the list redraw its items after the selection changed.
						imageAdapter.notifyDataSetChanged();
					}
				});
	}	
	
	/**
	 * Only the exit id builds a dialog; any other id returns null. The dialog cannot be cancelled,
	 * so it closes only through its buttons: Yes finishes with RESULT_OK and No cancels it.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {		
		Dialog dialog = null;		
		switch(id) {
		case DIALOG_REALLY_EXIT_ID: {
			dialog = new AlertDialog.Builder(this)
			.setMessage(R.string.confirm_finish_edit_menu)
			.setCancelable(false)
			.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {							
				public void onClick(DialogInterface dialog, int id) {
					setResult(Activity.RESULT_OK);							
					finish();
				}
			})
			.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {							
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			})
			.create();
		}
		break;
		}
		return dialog;
	}
	
	/**
	 * Back opens the exit confirmation instead of finishing directly; every other key goes on to
	 * the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	showDialog(DIALOG_REALLY_EXIT_ID);
	    	return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}

	/**
	 * Starts with the background tab selected; that toggleMainTab call also installs the click
	 * listeners of all three tabs.
	 */
	public void initMainTabs() {
		mainTabs = new ImageView[Define.NUM_TAB];
		mainTabs[Define.MENU_BACKGROUND] = (ImageView)findViewById(R.id.btn_background);    	
    	mainTabs[Define.MENU_DECORATE] = (ImageView)findViewById(R.id.btn_decorate);
    	mainTabs[Define.MENU_EFFECT] = (ImageView)findViewById(R.id.btn_effect);
    	
    	mainTabTxts = new TextView[Define.NUM_TAB];
    	mainTabTxts[Define.MENU_BACKGROUND] = (TextView)findViewById(R.id.txt_background);
    	mainTabTxts[Define.MENU_DECORATE] = (TextView)findViewById(R.id.txt_decorate);
    	mainTabTxts[Define.MENU_EFFECT] = (TextView)findViewById(R.id.txt_effect);
    	
    	toggleMainTab(mainTabs[Define.MENU_BACKGROUND]);
    }
    
    /**
     * First sets every tab to its off image and normal text color, then highlights the tab whose
     * view id matches v. The background and decorate tabs are highlighted here, and the effect tab
     * later in messageHandler. For the effect tab, an empty effectList starts a worker thread
     * behind a progress dialog, while a filled list goes straight to messageHandler. Every call
     * ends by reinstalling the three tab listeners.
     */
    private void toggleMainTab(View v) {
    	for(int i = 0 ; i < mainTabs.length; i++){
    		int btID = 0;
    		switch(i){
    		case Define.MENU_BACKGROUND: btID = R.drawable.bottom_menu_bgselect_off; break;
    		case Define.MENU_DECORATE: btID = R.drawable.bottom_menu_deco_off; break;
    		case Define.MENU_EFFECT: btID = R.drawable.bottom_menu_effect_off; break;
    		default:break;
    		}
    		mainTabTxts[i].setTextColor( getResources().getColor(R.color.bottom_tab_normal) );
    		mainTabs[i].setImageResource(btID);
    	}
    		
    	if(v.getId() == R.id.btn_background){
    		m_nSelMainTab = Define.MENU_BACKGROUND;
    		mainTabs[m_nSelMainTab].setImageResource(R.drawable.bottom_menu_bgselect_on);
    		mainTabTxts[m_nSelMainTab].setTextColor( getResources().getColor(R.color.bottom_tab_high) );
    	}
    	
    	if (v.getId() == R.id.btn_decorate) {
    		m_nSelMainTab = Define.MENU_DECORATE;
    		mainTabs[m_nSelMainTab].setImageResource(R.drawable.bottom_menu_deco_on);
    		mainTabTxts[m_nSelMainTab].setTextColor( getResources().getColor(R.color.bottom_tab_high) );
    	}
    	
    	if (v.getId() == R.id.btn_effect) {
    		// The worker applies effect indices 0 to 20 to bitmap in order and stops at the first
    		// exception, so a failure at index 7 leaves seven entries, 0 to 6. It posts message 0
    		// either way, which closes the progress dialog. A failure at index 0 leaves the list
    		// empty, so the next tap on the effect tab tries again.
    		if(effectList.size() == 0){
    		proDialog = ProgressDialog.show(this, "", getResources().getString(R.string.alert_waiting));
    		new Thread() {
					public void run() {
						int currentIndex = 0;
						while (currentIndex < 21) {
							try {
								effectList.add(applyEffect(currentIndex, bitmap));
								Log.i("CurIndex", String.valueOf(currentIndex));
								currentIndex++;
							} catch (Exception e) {
								break;
							}
						}						
						messageHandler.sendEmptyMessage(0);					
					}
				}.start();	
    	  }
    	 else 
    	   messageHandler.sendEmptyMessage(0);
    	}	
      setMainTabListener(m_nSelMainTab);      
    }
       
    /**
     * Each listener first calls toggleMainTab and then sets which panels are visible.
     */
    public void setMainTabListener(int select){
    	mainTabs[Define.MENU_DECORATE].setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {				
				toggleMainTab(v);
				
				// The decorate panel hides the photo frame and disables its own tab button until a
				// decoration is picked or another tab is chosen.
				btnDecorate.setEnabled(false);
				mEffectListView.setVisibility(View.GONE);
				mEffectMenuLayout.setVisibility(View.GONE);
				mDecorationGridView.setVisibility(View.VISIBLE);
				mDecorationMenu.setVisibility(View.VISIBLE);
				m_layoutCapturedImage.setVisibility(View.GONE);
				
				mBackgroundMenuLayout.setVisibility(View.GONE);
				mBackgroundListView.setVisibility(View.GONE);
			}
		});
	    
		mainTabs[Define.MENU_BACKGROUND].setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {				
				toggleMainTab(v); 
				
				// Showing backgrounds enables the decorate and effect buttons again.
				btnDecorate.setEnabled(true);  
				btnEffect.setEnabled(true);
				 
				mDecorationGridView.setVisibility(View.GONE);
				mDecorationMenu.setVisibility(View.GONE);				
				mEffectMenuLayout.setVisibility(View.GONE);
				mEffectListView.setVisibility(View.GONE);
				
				// Repeated taps switch the menu row between VISIBLE and INVISIBLE, while the list
				// and the photo stay visible.
				if(mBackgroundMenuLayout.getVisibility() == View.VISIBLE)
				{
					mBackgroundMenuLayout.setVisibility(View.INVISIBLE);
					m_layoutCapturedImage.setVisibility(View.VISIBLE);
					mBackgroundListView.setVisibility(View.VISIBLE); 
					Log.d("TAG", "INVISIBLE");
				}
				else
				{
					mBackgroundMenuLayout.setVisibility(View.VISIBLE);
					m_layoutCapturedImage.setVisibility(View.VISIBLE);
					mBackgroundListView.setVisibility(View.VISIBLE);  
					Log.d("TAG", "VISIBLE");
				}
			}
		});    
	
	    mainTabs[Define.MENU_EFFECT].setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {					
				toggleMainTab(v);		
				
				btnDecorate.setEnabled(true);
				findViewById(R.id.btn_save).setEnabled(true);
				
				mBackgroundMenuLayout.setVisibility(View.GONE);
				mDecorationMenu.setVisibility(View.GONE);
				mDecorationGridView.setVisibility(View.GONE);										
							
				// As with backgrounds, repeated taps switch only the effect menu row between
				// VISIBLE and INVISIBLE. Making it visible also sets imageAdapter back to type 0.
				if(mEffectMenuLayout.getVisibility() == View.VISIBLE)
				{
					mEffectMenuLayout.setVisibility(View.INVISIBLE);
					m_layoutCapturedImage.setVisibility(View.VISIBLE);
					mEffectListView.setVisibility(View.VISIBLE); 
					Log.d("TAG", "INVISIBLE"); 
					
				}
				else
				{
					mEffectMenuLayout.setVisibility(View.VISIBLE);
					m_layoutCapturedImage.setVisibility(View.VISIBLE);					
					mEffectListView.setVisibility(View.VISIBLE);                  
					imageAdapter.setType(0);
					Log.d("TAG", "VISIBLE"); 
				}
			}
		});
    }
    
    /**
     * Builds one button per background kind inside layoutBgKind, removing any old children first
     * so repeated calls do not stack buttons. Each button's tag holds its kind index, which the
     * click listener reads back.
     */
    public void initSubBackgroundTabs() { 
    	m_arrTextView_BgKind = new TextView[GlobalConst.BG_KINDS_NUM];
    	LinearLayout _parentLayout = (LinearLayout)findViewById(R.id.layoutBgKind);
    	_parentLayout.removeAllViews();
    	
    	for(int i = 0; i < GlobalConst.BG_KINDS_NUM; i ++) {
    		View _childView = getLayoutInflater().inflate(R.layout.mnu_bgsel_btn, null);
    		_parentLayout.addView(_childView);
    		TextView labelMnu = (TextView)_childView.findViewById(R.id.mnuBgKindLabel);
    		m_arrTextView_BgKind[i] = labelMnu;
    		labelMnu.setText(GlobalConst.BG_KINDS_LABELS[i]);
    		_childView.findViewById(R.id.selBgKindMarker).setVisibility(View.GONE);
    		_childView.setTag(Integer.valueOf(i));
    		_childView.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				// Only the listed kind constants scroll the list to the start and switch the
    				// adapter type; any other tag only moves the highlight.
    				switch((Integer)v.getTag()){
    				case GlobalConst.BG_KIND_BABY:
    				case GlobalConst.BG_KIND_LOVER:
    				case GlobalConst.BG_KIND_TRAVEL:
    				case GlobalConst.BG_KIND_RECOLLECTION:
    				case GlobalConst.BG_KIND_SEASON:
    				case GlobalConst.BG_KIND_COMMEMORATION:
    				case GlobalConst.BG_KIND_SIMPLE:    					
    				case GlobalConst.BG_KIND_FRAME:
    					mBackgroundListView.scrollTo(0);
    					imageAdapter.setType(((Integer)v.getTag()).intValue());
    					m_nSelBgKind = ((Integer)v.getTag()).intValue();
    					break;    					
    				default: break;
    				}
    	    		toggleSubBackgroundTab(v.findViewById(R.id.mnuBgKindLabel));
    			}
    		});    		
    	}
    	toggleSubBackgroundTab(m_arrTextView_BgKind[0]);
    }
    
    /**
     * Walks every child of layoutBgKind and highlights the one whose label is v, so each child
     * must contain a mnuBgKindLabel view. View does not override equals, so the match is by
     * identity.
     */
    private void toggleSubBackgroundTab(View v) {
    	ViewGroup _parent = (ViewGroup)findViewById(R.id.layoutBgKind);
    	for(int i = 0; i < _parent.getChildCount(); i ++) {
    		View nextChild = _parent.getChildAt(i);
    		TextView labelMnu = (TextView)nextChild.findViewById(R.id.mnuBgKindLabel);
    		if ( labelMnu.equals(v) ) {
    			labelMnu.setTextColor(0xFF3EC8C4);
    			nextChild.findViewById(R.id.selBgKindMarker).setVisibility(View.VISIBLE);
    		}
    		else {
    			labelMnu.setTextColor(0xFFffffff);
    			nextChild.findViewById(R.id.selBgKindMarker).setVisibility(View.GONE);
    		}
    	}
    }
    
	/**
	 * Sets up the decoration grid and the radio group that picks its kind. Both paths add a
	 * MyCustomImageView sticker to m_layoutCapturedImage and stickerArr, then return to the
	 * background tab.
	 */
	public void initDecorationTab() {
		imageAdapterDecorate = new DecorateAdapter(this);
		mDecorationGridView.setAdapter(imageAdapterDecorate);		
		Log.i("Decoration Tab", String.valueOf(mDecorationGridView.getCount()));
		
		mDecorationGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// The panel is closed and the photo frame shown before decoding, so a null bitmap
				// still closes the panel but adds nothing.
				mDecorationMenu.setVisibility(View.GONE);
		        mDecorationGridView.setVisibility(View.GONE);
		        btnDecorate.setEnabled(true);
		                
		        m_layoutCapturedImage.setVisibility(View.VISIBLE);	
		        
		        previousRes = -999;
		        
		        ImageAdapter.SkinInfo _skinInfo = (ImageAdapter.SkinInfo)imageAdapterDecorate.getItem(position);
		        int nResId = _skinInfo.getResId();
				Bitmap bm = null;
				// Resource items decode from app resources; other items come from the skin cache
				// under the same id.
				if (_skinInfo.IsResource()) bm = BitmapFactory.decodeResource(getResources(), nResId);
				else bm = Utils.loadSkinFromCache(_skinInfo.getResId());
				
				if (bm != null) {
					final MyCustomImageView stickerView = new MyCustomImageView(ModifyActivity.this, bm);
					// unFocus is called on every existing sticker before the new one is added, so
					// the new sticker is the only one not unfocused.
					int size = stickerArr.size();
					for(int i = 0; i < size; i++)
						stickerArr.get(i).unFocus();
					
					stickerArr.add(stickerView);
		            m_layoutCapturedImage.addView(stickerView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT ));
		            
		            // Bubble decorations open the font and color dialog. Its dismiss listener sets
		            // the text on the new sticker only when the dialog reports a result.
		            if (imageAdapterDecorate.getType() == GlobalConst.DECO_KIND_BUBBLE) {
		            	// Dialog Text Input		            
			            AlertDialog.Builder builder = new AlertDialog.Builder(ModifyActivity.this);
						
						View dialoglayout = getLayoutInflater().inflate(R.layout.input_text, null);				
						builder.setView(dialoglayout);							
						
						final EditText text = (EditText)dialoglayout.findViewById(R.id.edt_input);						
						
						SelectTextFontColorDlg dlg = new SelectTextFontColorDlg(ModifyActivity.this);
						dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								SelectTextFontColorDlg _dlg = (SelectTextFontColorDlg)dialog;
								if (_dlg.m_bResult) {
									stickerView.setTextForViewWithFont(_dlg.m_strTitle, _dlg.m_strFont, _dlg.mColor); 
									stickerView.postInvalidate();									
								}
							}
						});
						dlg.show();
					}
					// Switching back to the background tab attaches imageAdapter again and shows
					// the background list and its menu row.
					toggleMainTab(mainTabs[Define.MENU_BACKGROUND]);
					mBackgroundMenuLayout.setVisibility(View.VISIBLE);
					mBackgroundListView.setAdapter(imageAdapter);  
					mBackgroundListView.setVisibility(View.VISIBLE);
				}
			}
		});
		
		RadioGroup radiogrpDeco = (RadioGroup)findViewById(R.id.radiogrpDecorate);
		radiogrpDeco.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The first three buttons only change the grid type; the text button places a
				// sticker straight away.
				switch(checkedId){
				case(R.id.radioBubble): imageAdapterDecorate.setType(GlobalConst.DECO_KIND_BUBBLE); m_nSelDecoKind = GlobalConst.DECO_KIND_BUBBLE; break;
				case(R.id.radioSticker): imageAdapterDecorate.setType(GlobalConst.DECO_KIND_STICKER); m_nSelDecoKind = GlobalConst.DECO_KIND_STICKER; break;
				case(R.id.radioAccessory): imageAdapterDecorate.setType(GlobalConst.DECO_KIND_ACCESSORY); m_nSelDecoKind = GlobalConst.DECO_KIND_ACCESSORY; break;
				case(R.id.radioInputtext): 
					mDecorationMenu.setVisibility(View.GONE);
			        mDecorationGridView.setVisibility(View.GONE);
			        btnDecorate.setEnabled(true);
			                
			        m_layoutCapturedImage.setVisibility(View.VISIBLE);	
			        
			        previousRes = -999;
				
					// A text sticker starts from a blank 100 by 100 ARGB_8888 bitmap, and the
					// chosen text is then set on it.
					Bitmap bm = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
					final MyCustomImageView stickerView = new MyCustomImageView(ModifyActivity.this, bm);
					int size = stickerArr.size();
					for(int i = 0; i < size; i++)
						stickerArr.get(i).unFocus();
					
					stickerArr.add(stickerView);
			        m_layoutCapturedImage.addView(stickerView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT ));
			            
					SelectTextFontColorDlg dlg = new SelectTextFontColorDlg(ModifyActivity.this);
					dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							SelectTextFontColorDlg _dlg = (SelectTextFontColorDlg)dialog;
							if (_dlg.m_bResult) {
								stickerView.setTextForViewWithFont(_dlg.m_strTitle, _dlg.m_strFont, _dlg.mColor); 
								stickerView.postInvalidate();									
							}
						}
					});
					dlg.show();

					toggleMainTab(mainTabs[Define.MENU_BACKGROUND]);
					mBackgroundMenuLayout.setVisibility(View.VISIBLE);
					mBackgroundListView.setAdapter(imageAdapter);  
					mBackgroundListView.setVisibility(View.VISIBLE);
					
					// Checking the bubble button fires this listener again with radioBubble. That
					// sets the grid back to bubbles and lets the text button be picked again
					// later.
					RadioButton checkBubble = (RadioButton)findViewById(R.id.radioBubble);
					checkBubble.setChecked(true);
					break;
				}
			}
		});
		
		// Runs after the listener is set, so if the bubble button was not already checked, the
		// listener sets the bubble type at start.
		RadioButton checkBubble = (RadioButton)findViewById(R.id.radioBubble);
		checkBubble.setChecked(true);
	}
	
	/**
	 * The name is "P" followed by a yyyyMMMdd date, "-", and the current millisecond count. MMM
	 * gives the month abbreviation in the default locale. The millisecond count keeps two saves
	 * made on the same day from colliding. Returns false, after showing why, when the file could
	 * not be written.
	 */
	public boolean saveFile() {
		File dir = new File(String.format("%s/", GlobalConst.WORK_DIR_FULL));
		if(!dir.isDirectory()) dir.mkdirs();
		String format = "yyyyMMMdd"; 	    
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		String strCurDate = dateFormat.format(new Date(System.currentTimeMillis())); 
	    String numberImage = String.valueOf(System.currentTimeMillis());
	    String filename = "P" + strCurDate + "-" + numberImage + ".jpg";
		
	    File file = new File(dir, filename);
	    // IOException also covers FileNotFoundException when the file cannot be opened; the
	    // exception message is added to the toast text.
	    try {
        	FileOutputStream out = new FileOutputStream(file);
        	MyMedia.getViewBitmap(m_layoutCapturedImage).compress(Bitmap.CompressFormat.JPEG, 100, out);
        	out.flush();
        	out.close();
        } 
        catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this, getString(R.string.alert_save_file_error) + e.getMessage(), Toast.LENGTH_SHORT).show();
			return false;
	    } 				

        // Tell the media scanner about the new file so that it is
        // immediately available to the user.
	    String imagePath = file.getAbsolutePath();
	    // The callback only logs the result.
	    MediaScannerConnection.scanFile(this,
	            new String[] { imagePath }, null,
	            new MediaScannerConnection.OnScanCompletedListener() {
	        public void onScanCompleted(String path, Uri uri) {
	            Log.i("ExternalStorage", "Scanned " + path + ":");
	            Log.i("ExternalStorage", "-> uri=" + uri);
	        }
	    });
	    return true;
	}
	    
    /**
     * Calls unFocus on every sticker before asking, ahead of saveFile rendering the frame layout.
     * Yes saves, and on success shows a toast and sets m_bSaved; on failure saveFile has already
     * shown its own toast. No does nothing.
     */
    public void showSave() {
    	int size = stickerArr.size();
		for(int i = 0; i < size; i++)
			stickerArr.get(i).unFocus();
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.confirm_save_edited_photo)
		.setCancelable(true)				
		.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {							
			public void onClick(DialogInterface dialog, int id) {
			}
		})
		.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				if (!saveFile())
					return;
				Toast.makeText(ModifyActivity.this, R.string.alert_save_photo_success, Toast.LENGTH_SHORT).show();
				m_bSaved = true;
			}
		});
		builder.show();
	}
	
	/**
	 * Filter instances created once in onCreate; the ones applyEffect reaches are shared across
	 * all its calls.
	 */
	BlurFilter blurfilter;
	BumpFilter Bumpfilter;
	InvertFilter Invertfilter;	
	UnsharpFilter Unsharpfilter;
	FlipFilter Flipfilter;
	NoiseFilter Noisefilter;	
	RGBAdjustFilter Rgbadjustfilter;
	PolarFilter Polarfilter;
	GrayFilter grayfilter;
	ExposureFilter exposureFilter;
	ContrastFilter contrastFilter;
	SharpenFilter sharpFilter;
	SolarizeFilter solarFilter;
	GrayscaleFilter grayScaleFilter;
	
	GaussianFilter gaussion;
	GlowFilter glow;		
	OilFilter oilfilter;
	InvertFilter invertFilter;
	/**
	 * Shown while effects are generated and dismissed by messageHandler.
	 */
	private ProgressDialog proDialog;
	
	/**
	 * Returns the effect for currentIndex, matched against the MyConstants codes, applied to src.
	 * Filter cases turn src into an int pixel array, run the filter with the source width and
	 * height, and build a new ARGB_8888 bitmap of that size. The other cases hand src to
	 * ImageUtils. An index that matches no case returns src itself, so effectList then holds the
	 * unchanged photo at that position.
	 */
	private Bitmap applyEffect(int currentIndex, Bitmap src) {
	int width = src.getWidth();
    int height = src.getHeight();
    int[] dest;
    
	switch(currentIndex){				
	    
		case MyConstants.EMBOSS: Log.i("SNOW", String.valueOf(currentIndex));
		        src = ImageUtils.emboss(src); 	
			  break;
		
		case MyConstants.INVERT:Log.i("INVERT", String.valueOf(currentIndex));
			   src = ImageUtils.doInvert(src);
			  break;
			  
		case MyConstants.GRAYSCALE:Log.i("GRAYSCALE", String.valueOf(currentIndex));
			   int[] src1 = AndroidUtils.bitmapToIntArray(src);				   
			   dest = grayScaleFilter.filter(src1, width, height);				   
			   src = Bitmap.createBitmap(dest, width, height, Bitmap.Config.ARGB_8888);					  
			  break;
			
		case MyConstants.GAMMA:Log.i("GAMMA", String.valueOf(currentIndex));
			   src=ImageUtils.doGamma(src, 0.6, 0.6, 0.6);
		     break;
			
		case MyConstants.FILTER_COLOR_RED:Log.i("FILTER_COLOR_RED", String.valueOf(currentIndex));
			   src=ImageUtils.doColorFilter(src, 1.0, 0.0, 0.0);
			  break;
			  
		case MyConstants.FILTER_COLOR_GREEEN:Log.i("FILTER_COLOR_GREEEN", String.valueOf(currentIndex));
			   src = ImageUtils.doColorFilter(src, 0.0, 1.0, 0.0);
			  break;
	  
		case MyConstants.MEAN_REMOVAL:Log.i("MEAN_REMOVAL", String.valueOf(currentIndex));
			   src = ImageUtils.applyMeanRemoval(src);
			  break;	
		case MyConstants.GAUSSIAN_BLUR:Log.i("GAUSSIAN_BLUR", String.valueOf(currentIndex));
			   src = ImageUtils.applyGaussianBlur(src);
			  break;
			  
		case MyConstants.NOISE:Log.i("NOISE", String.valueOf(currentIndex));
			   int[] src2 = AndroidUtils.bitmapToIntArray(src);				   
			   dest = Noisefilter.filter(src2, width, height);
			   src = Bitmap.createBitmap(dest, width, height, Bitmap.Config.ARGB_8888);
			  break;
			
		case MyConstants.BUMP_FILTER:Log.i("BUMP_FILTER", String.valueOf(currentIndex));
			   int[] src3 = AndroidUtils.bitmapToIntArray(src);				   
			   dest = Bumpfilter.filter(src3, width, height);
			   src = Bitmap.createBitmap(dest, width, height, Bitmap.Config.ARGB_8888);
			  break;
			  
		case MyConstants.SOLARIZE_FILTER:Log.i("SOLARIZE_FILTER", String.valueOf(currentIndex));
			    int[] src5 = AndroidUtils.bitmapToIntArray(src);				   
			    dest = solarFilter.filter(src5, width, height);
			    src = Bitmap.createBitmap(dest, width, height, Bitmap.Config.ARGB_8888);
			  break;
			  
		case MyConstants.OIL_FILTER:Log.i("OIL_FILTER", String.valueOf(currentIndex));
			    int[] src7 = AndroidUtils.bitmapToIntArray(src);		
			    dest = oilfilter.filter(src7, width, height);
			   	src = Bitmap.createBitmap(dest, width, height, Bitmap.Config.ARGB_8888);
			  break;
			  
		case MyConstants.UNSHARP_FILTER:Log.i("UNSHARP_FILTER", String.valueOf(currentIndex));
			    int[] src8 = AndroidUtils.bitmapToIntArray(src);		
			    dest = Unsharpfilter.filter(src8, width, height);
			   	src = Bitmap.createBitmap(dest, width, height, Bitmap.Config.ARGB_8888);
			  break;
	
		case MyConstants.RGB_ADJUST_FILTER:Log.i("FLIP_FILTER", String.valueOf(currentIndex));
				int[] src9 = AndroidUtils.bitmapToIntArray(src);		
				dest = Rgbadjustfilter.filter(src9, width, height);
				src = Bitmap.createBitmap(dest, width, height, Bitmap.Config.ARGB_8888);
  	          break;
			  
		case MyConstants.PHOTOGRAPHY_SEPIA_TONING:Log.i("RGB_ADJUST_FILTER", String.valueOf(currentIndex));
				src=ImageUtils.createSepiaToningEffect(src, 5, 112.0, 66.0, 20.0);
				break;
		
		case MyConstants.EXPOSURE_FILTER:Log.i("EXPOSURE_FILTER", String.valueOf(currentIndex));
				int[] src10 = AndroidUtils.bitmapToIntArray(src);		
			    dest = exposureFilter.filter(src10, width, height);
			   	src = Bitmap.createBitmap(dest, width, height, Bitmap.Config.ARGB_8888);
			  break;
			  
		case MyConstants.CONTRAST_FILTER:Log.i("CONTRAST_FILTER", String.valueOf(currentIndex));
				int[] src11 = AndroidUtils.bitmapToIntArray(src);		
				dest = contrastFilter.filter(src11, width, height);
				src = Bitmap.createBitmap(dest, width, height, Bitmap.Config.ARGB_8888);
			  break;
			  
		case MyConstants.SHARPEN_FILTER:Log.i("SHARPEN_FILTER", String.valueOf(currentIndex));
				int[] src12 = AndroidUtils.bitmapToIntArray(src); 	
				dest = sharpFilter.filter(src12, width, height);
				src = Bitmap.createBitmap(dest, width, height, Bitmap.Config.ARGB_8888);
	  	      break;
			
		case MyConstants.BLUR_FILTER:Log.i("POLAR_FILTER", String.valueOf(currentIndex));
				int[] src13 = AndroidUtils.bitmapToIntArray(src); 
				dest = blurfilter.filter(src13, width, height);
				src = Bitmap.createBitmap(dest, width, height, Bitmap.Config.ARGB_8888);
			  break;
			  
		case MyConstants.SATURATION_FILTER:Log.i("BLUR_FILTER", String.valueOf(currentIndex));
				src=ImageUtils.applySaturationFilter(src, 25);	
			  break;
		default:
			  break;
		}
	 return src;
	}	
	
	/**
	 * Inner adapter over effectList. It reads the activity fields effectList, previousEffect,
	 * m_imvMain, dm and bitmap, so it depends on this activity's state.
	 */
	public class ListAdapter extends BaseAdapter {
        public Context mContext;        
        public LayoutInflater inflater;
	   
        public ListAdapter(Context c) {
           mContext = c;           
           inflater = LayoutInflater.from(c);
        }

        @Override
        public int getCount() {
           // The count follows effectList, which messageHandler attaches only after the worker
           // thread has stopped adding to it.
           Log.i("Size", String.valueOf(effectList.size()));        	
           return effectList.size();
        }

        @Override
        public Object getItem(int position) {           
            return effectList.get(position);
        }

        @Override
        public long getItemId(int position) {           
            return position;
        }  
	
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {        
            // Inflates a new item view on every call and gives its image a click listener bound to
            // position.
            View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_item, null);
           
            ImageView img = (ImageView) viewItem.findViewById(R.id.image);
            img.setImageBitmap( effectList.get(position) );              
            
            // Example: tapping item 3 shows effectList entry 3 and stores 3, a second tap on 3
            // shows the plain photo and stores -888, and tapping 5 after 3 switches straight to
            // effect 5.
            img.setOnClickListener(new ImageView.OnClickListener() {				
				@Override
				public void onClick(View v) {
				  // Selecting the active effect again shows the photo without effect
				  if(previousEffect == position) {
					previousEffect = -888;
					m_imvMain.setImageBitmap(MyMedia.getResizedBitmap(bitmap, dm.widthPixels));
				  }
				  else{
					previousEffect = position;
					m_imvMain.setImageBitmap(MyMedia.getResizedBitmap(effectList.get(previousEffect), dm.widthPixels));
				  }					
				}
			});										
            return viewItem;     
        }
	}
	
	/**
	 * Path the photo was decoded from; onResume decodes it again when bitmap is null.
	 */
	String m_strPhotoPath;

	private final void centralizeImage() {
		float[] values = new float[9];
		matrixOrg.reset();
		matrixOrg.getValues(values);		
		
		Drawable d = m_imvMain.getDrawable();		
		int imgW = d.getIntrinsicWidth();
		int imgH = d.getIntrinsicHeight();
		
		int sw = (int)(imgW * values[Matrix.MSCALE_X]);
		int sh = (int)(imgH * values[Matrix.MSCALE_Y]);		
		int w = m_imvMain.getWidth();
		int h = m_imvMain.getHeight();
		
		if (sw < w)	values[Matrix.MTRANS_X] = (float) (w - sw) * 0.5f;
		else values[Matrix.MTRANS_X] = (float) (sw - w) * 0.5f;
		
		if (sh < h)	values[Matrix.MTRANS_Y] = (float) (h - sh) * 0.5f;
		else values[Matrix.MTRANS_Y] = (float) (sh - h) * 0.5f;
		
		matrixOrg.setValues(values);
		m_imvMain.setImageMatrix(matrixOrg);
	}
	
	public Handler m_handlerAutoHide = new Handler() {
	};
	
	// adding animation listener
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
}
