/*
 * Shows the start screen, where image buttons open the camera, collage, album and photo gallery
 * screens and one more button opens a store page. onCreate also starts a rating prompt, begins
 * loading an interstitial ad, trims and creates storage folders, and asks the launcher once for a
 * home-screen shortcut. The ad loaded in onCreate is shown from onResume and reloaded after it
 * closes, so those steps depend on that order. Camera and gallery results come back through
 * onActivityResult and move on to the crop or modify screens. A background photo task drives a
 * full-screen progress popup through its progress states.
 */
package com.qualelor.photo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenletix.photo.allPhotoEditor.R;
import com.dortero.android.ratemyapp.RateMyApp;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.qualelor.common.GlobalConst;
import com.qualelor.common.MyMedia;
import com.qualelor.common.ProcessProfilePhotoTask;
import com.qualelor.common.Utils;
import com.qualelor.photo.album.AlbumGalleryActivity;
import com.qualelor.photo.collage.CollageGalleryActivity;

import java.io.File;
import java.util.Calendar;

public class HomeActivity extends Activity {
	public static final int REQ_CODE_TEMP = 10;

	TextView apptitle;
	Typeface tf;
	ProgressDialog m_dlgWait = null;
	
	protected boolean faceDetection = true;
	
    protected boolean	circleCrop = false;
    
    protected int outputX = 400;
    protected int outputY = 600;
    protected int aspectX = 1;
    protected int aspectY = 1;

    protected boolean return_data = false;
    protected boolean scale = true;
    
    int reqCode = -999;
    
	/**
	 * Passed to MyMedia.goTakePicture; its handleMessage ignores every message it receives.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	public static final int THREAD_SAVE_PICTURE = 0;
	public static final int THREAD_FINISH_SAVE_PICTURE = 1;
	public static final int THREAD_FAIL_SAVE_PICTURE = 2;
	private ImageView btnTake, btnCollage, btnAlbum, btnEdit;
	private Button btnSelect;
    private PopupWindow mProgressPopupWindow;
    private InterstitialAd mInterstitial;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		rate =new RateMyApp(this, "Our Application", 0,
		          2);
		rate.setTextColor(Color.WHITE);
		  rate.setMessage("We need your support to maintain this app, would you kindly rate it? \n"
		   + "Support with 5-STARS!");
		  
		  rate.setTextSize(16);

		  rate.start();
		  
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dummy);
		// Ad Mob
			mInterstitial = new InterstitialAd(this);
			// The ad unit id comes from a string resource, and the first load starts here so an ad
			// may already be ready when onResume runs.
			mInterstitial.setAdUnitId(getString(R.string.InterstitialUnitId));
			mInterstitial.loadAd(new AdRequest.Builder().build());
			mInterstitial.setAdListener(new AdListener() {
					public void onAdLoaded() {
					super.onAdLoaded();
				}
					// A shown ad is used up, so the next one is loaded for a later return here.
					public void onAdClosed() {
					mInterstitial.loadAd(new AdRequest.Builder().build());
				}
			});
		
		tf=Typeface.createFromAsset(getAssets(),"Roboto-Light.ttf");  
		
		
		 apptitle=(TextView)findViewById(R.id.textView1);  
		
		 apptitle.setTypeface(tf);
		 
		initButton();
		initStorage();

		// The application object must be a GlobalStat, or this cast throws ClassCastException.
		GlobalStat globalStat = (GlobalStat) getApplication();
		globalStat.setRunningHome();

		// The shortcut flag is kept in the app's private preferences, so the install broadcast
		// goes out only once until the app data is cleared.
		SharedPreferences m_pref = getSharedPreferences(GlobalConst.PREFERENCE_NAME, MODE_PRIVATE);
		boolean bExistShortCut = m_pref.getBoolean(GlobalConst.PREF_KEY_EXIST_SHORTCUT, false);
		if (!bExistShortCut) {
			Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
			shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			// The shortcut relaunches this same activity as a launcher entry; NEW_TASK with
			// RESET_TASK_IF_NEEDED starts it in a fresh or reset task instead of on top of the
			// caller.
			shortcutIntent.setClassName(HomeActivity.this, HomeActivity.this.getClass().getName());
			shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

			Intent installIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
			installIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
			installIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(com.edmodo.cropper.R.string.app_name));
			Parcelable iconResource = Intent.ShortcutIconResource.fromContext(HomeActivity.this, R.drawable.photo_icon);
			installIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
			// Setting duplicate to false asks the launcher not to add a second icon when one
			// already exists.
			installIntent.putExtra("duplicate", false);
			sendBroadcast(installIntent);

			SharedPreferences.Editor editor = m_pref.edit();
			// The flag is saved right after the broadcast, without any reply from the launcher, so
			// a launcher that ignored the request is never asked again.
			editor.putBoolean(GlobalConst.PREF_KEY_EXIST_SHORTCUT, true);
			editor.commit();
		}
	}
	private RateMyApp rate;
	/**
	 * Deletes plain files in the cache folder that were last modified more than seven days before
	 * now, and makes sure the cache, skin and work folders exist. listFiles returns null when a
	 * folder is missing or unreadable, and that null is the cue to create it; mkdir creates only
	 * the last path part. Subfolders inside the cache are left alone. Example: at noon on day 10
	 * the cutoff is noon on day 3, so a file touched on day 2 is removed.
	 */
	private void initStorage() {
		Calendar today = Calendar.getInstance();
		today.add(Calendar.DATE, -7);
		long _7DaysAgo = today.getTimeInMillis();
		File file = new File(GlobalConst.CACHE_DIR_FULL);
		File[] files = file.listFiles();
		if (files == null)
			file.mkdir();
		else {
			for (int i = 0 ; i < files.length ; i++) {
				if (files[i].isFile()) {
					if (files[i].lastModified() < _7DaysAgo) {
						files[i].delete();
					}
				}
			}
		}
		File skinDir = new File(GlobalConst.SKIN_DIR_FULL);
		File[] skinFiles = skinDir.listFiles();
		if (skinFiles == null)
			skinDir.mkdir();
		
		File fileWork = new File(GlobalConst.WORK_DIR_FULL);
		File[] filesWork = fileWork.listFiles();
		if (filesWork == null) {
			fileWork.mkdir();
		}
	}

	private void initButton() {
		btnTake = (ImageView) findViewById(R.id.camera_btn);
		btnTake.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyMedia.goTakePicture(HomeActivity.this, mHandler);
			}
		});
		
		btnCollage = (ImageView) findViewById(R.id.collage_btn);
		btnCollage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HomeActivity.this.startActivity(new Intent(HomeActivity.this, CollageGalleryActivity.class));
			}
		});

		btnAlbum = (ImageView) findViewById(R.id.album_btn);
		btnAlbum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HomeActivity.this.startActivity(new Intent(HomeActivity.this, AlbumGalleryActivity.class));
			}
		});

		
		btnEdit = (ImageView) findViewById(R.id.edit_btn);
		btnEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(HomeActivity.this,
	    				PhotoGalleryActivity.class);
	    	        startActivity(intent);
			}
		});
	
		// The store page address comes from the Developer_Page string resource and opens in
		// whatever app handles ACTION_VIEW for it.
		findViewById(R.id.btngplay).setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	            Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
	            marketLaunch.setData(Uri.parse(getResources().getString(R.string.Developer_Page)));
	            HomeActivity.this.startActivity(marketLaunch);
	        }
	    });
	}

	



	@Override
	public void onResume()
	{
		super.onResume();
		// The interstitial is shown over this screen when it comes back to the front, once an ad
		// has loaded; never on pause, where it would cover the next screen or another app.
		if (mInterstitial.isLoaded())
			mInterstitial.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent argIntent) {
		super.onActivityResult(requestCode, resultCode, argIntent);

		// Only RESULT_OK results are handled, so a cancelled camera or gallery pick leaves this
		// screen as it is; request codes other than the two MyMedia ones fall through the switch.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case MyMedia.RECODE_GET_TAKEPICTURE_IMAGE:
				// The wait dialog, if one is up, is dismissed and the field cleared so a later
				// camera run starts without a stale reference.
				if (m_dlgWait != null)
					m_dlgWait.dismiss();
				m_dlgWait = null;

				Intent intent = new Intent(HomeActivity.this, CropImageActivity.class);
				startActivityForResult(intent, reqCode);
				break;
			case MyMedia.RECODE_GET_GALLERY_IMAGE:
				
				
				Intent i = new Intent(HomeActivity.this, ModifyActivity.class);
		
				
				startActivityForResult(i, reqCode);
				break;
			}
		}

	}
	
	/**
	 * Runs ProcessProfilePhotoTask with this screen's popup tied to its progress: STARTING shows
	 * the popup, FINISHED removes it, and other states are ignored. When the task ends,
	 * ModifyActivity opens whatever bitmap came back.
	 */
	private void processPhotoUpdate() {
		ProcessProfilePhotoTask task = new ProcessProfilePhotoTask() {
			protected void onProgressUpdate(
					com.qualelor.common.ProcessProfilePhotoTask.ProcessingState... progress) {
				super.onProgressUpdate(progress);

				switch (progress[0]) {
				case STARTING:
					startProgressPopupWindow();
					break;
				case FINISHED:
					finishProgressPopupWindow();
					break;
				default:
				}
			};

			protected void onPostExecute(Bitmap result) {
				Intent	i = new Intent(HomeActivity.this, ModifyActivity.class);
			
					
				startActivityForResult(i, reqCode);
			};
		};
		
		task.execute();
	}
	
	/**
	 * Open ProgressBar
	 */
	public void startProgressPopupWindow() {
		// A new popup is built only when none is showing, so repeated STARTING updates do not
		// stack windows. It covers the whole screen from the top-left corner, which keeps the
		// buttons below from being tapped while it is up.
		if (mProgressPopupWindow == null || !mProgressPopupWindow.isShowing()) {
			try {
				View view = View.inflate(this, R.layout.popupwindow_progress, null);
				TextView textView = (TextView)view.findViewById(R.id.popupwindow_progress_text);
				textView.setVisibility(View.GONE);
				
				mProgressPopupWindow = new PopupWindow(view, Utils.getScreenWidth(this), Utils.getScreenHeight(this), true);
				mProgressPopupWindow.showAtLocation(view, Gravity.LEFT | Gravity.TOP, 0, 0);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Close ProgressBar
	 */
	public void finishProgressPopupWindow() {
		// Any failure while dismissing is ignored, and the field is cleared in every case, so the
		// next start call always builds a new popup.
		try {
			if (mProgressPopupWindow != null && mProgressPopupWindow.isShowing())
				mProgressPopupWindow.dismiss();
		} catch (Exception e) {
		}
		mProgressPopupWindow = null;
	}
	
}
