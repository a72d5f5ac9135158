/*
 * Passes a "close and go to" request up a stack of activities through the private
 * SharedPreferences file PREVIOUS_RESULT. Each finishActivity method commits isFinish true with at
 * most one destination flag true, sets RESULT_OK and finishes the activity. gotoSubForm, given a
 * result code, reads those flags and, on RESULT_OK with isFinish true, finishes the current
 * activity through the matching method, which rewrites the same flags so the activity below can
 * repeat the step. resetAll clears every flag; since the file persists, a leftover isFinish of
 * true would otherwise make a later RESULT_OK close the activity.
 */
package com.qualelor.common;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;

import com.zenletix.photo.allPhotoEditor.R;

public class FinishActivityCaller {

    /**
     * 本アクティビティの終了処理
     *
     * @param act アクティビティ
     */
	public static void finishActivity(final Activity act) {
	    //フィニッシュ
	    SharedPreferences spf =
	    		act.getSharedPreferences("PREVIOUS_RESULT", act.MODE_PRIVATE);
	    // All six keys are written each time so no destination from an earlier close survives;
	    // gotoSubForm reads gottoOrderPrint by this exact spelling.
	    SharedPreferences.Editor editor = spf.edit();
	    editor.putBoolean("isFinish", true);
	    editor.putBoolean("gotoTakePicture", false);
	    editor.putBoolean("gotoGallery", false);
	    editor.putBoolean("gotoModify", false);
	    editor.putBoolean("gottoOrderPrint", false);
	    editor.putBoolean("gotoOrderPrintInfo", false);
	    // commit writes synchronously, so the flags are stored before finish hands the result
	    // back.
	    editor.commit();
	    // gotoSubForm acts only on RESULT_OK, so this is what lets the close cascade.
	    act.setResult(Activity.RESULT_OK);
	    act.finish();
	}

    /**
     * 本アクティビティの終了処理(撮影へ進む場合用)
     *
     * @param act アクティビティ
     */
	public static void finishActivityForTakePicture(final Activity act) {
	    //フィニッシュ
	    SharedPreferences spf =
	    		act.getSharedPreferences("PREVIOUS_RESULT", act.MODE_PRIVATE);
	    SharedPreferences.Editor editor = spf.edit();
	    editor.putBoolean("isFinish", true);
	    // Only the take-picture destination is set; the rest mirror finishActivity.
	    editor.putBoolean("gotoTakePicture", true);
	    editor.putBoolean("gotoGallery", false);
	    editor.putBoolean("gotoModify", false);
	    editor.putBoolean("gottoOrderPrint", false);
	    editor.putBoolean("gotoOrderPrintInfo", false);
	    editor.commit();
	    act.setResult(Activity.RESULT_OK);
	    act.finish();
	}

    /**
     * 本アクティビティの終了処理(ギャラリーへ進む場合用)
     *
     * @param act アクティビティ
     */
	public static void finishActivityForGallery(final Activity act) {
	    //フィニッシュ
	    SharedPreferences spf =
	    		act.getSharedPreferences("PREVIOUS_RESULT", act.MODE_PRIVATE);
	    SharedPreferences.Editor editor = spf.edit();
	    editor.putBoolean("isFinish", true);
	    editor.putBoolean("gotoTakePicture", false);
	    editor.putBoolean("gotoGallery", true);
	    editor.putBoolean("gotoModify", false);
	    editor.putBoolean("gottoOrderPrint", false);
	    editor.putBoolean("gotoOrderPrintInfo", false);
	    editor.commit();
	    act.setResult(Activity.RESULT_OK);
	    act.finish();
	}

    /**
     * 本アクティビティの終了処理(プリント注文プレビューへ進む場合用)
     *
     * @param act アクティビティ
     */
	public static void finishActivityForOrderPrintPreview(final Activity act) {
	    //フィニッシュ
	    SharedPreferences spf =
	    		act.getSharedPreferences("PREVIOUS_RESULT", act.MODE_PRIVATE);
	    SharedPreferences.Editor editor = spf.edit();
	    editor.putBoolean("isFinish", true);
	    editor.putBoolean("gotoTakePicture", false);
	    editor.putBoolean("gotoGallery", false);
	    editor.putBoolean("gotoModify", false);
	    // Sets gottoOrderPrint, which gotoSubForm maps back to this same method.
	    editor.putBoolean("gottoOrderPrint", true);
	    editor.putBoolean("gotoOrderPrintInfo", false);
	    editor.commit();
	    act.setResult(Activity.RESULT_OK);
	    act.finish();
	}

    /**
     * 本アクティビティの終了処理(プリント注文情報へ進む場合用)
     *
     * @param act アクティビティ
     */
	public static void finishActivityForOrderPrintInfo(final Activity act) {
	    //フィニッシュ
	    SharedPreferences spf =
	    		act.getSharedPreferences("PREVIOUS_RESULT", act.MODE_PRIVATE);
	    SharedPreferences.Editor editor = spf.edit();
	    editor.putBoolean("isFinish", true);
	    editor.putBoolean("gotoTakePicture", false);
	    editor.putBoolean("gotoGallery", false);
	    editor.putBoolean("gotoModify", false);
	    editor.putBoolean("gottoOrderPrint", false);
	    // gotoSubForm checks this destination last.
	    editor.putBoolean("gotoOrderPrintInfo", true);
	    editor.commit();
	    act.setResult(Activity.RESULT_OK);
	    act.finish();
	}

	/**
	 * Closes toward the modify screen: isFinish and gotoModify true, the others false, then
	 * RESULT_OK and finish.
	 */
	public static void finishActivityForModify(final Activity act) {
	    //フィニッシュ
	    SharedPreferences spf =
	    		act.getSharedPreferences("PREVIOUS_RESULT", act.MODE_PRIVATE);
	    SharedPreferences.Editor editor = spf.edit();
	    editor.putBoolean("isFinish", true);
	    editor.putBoolean("gotoTakePicture", false);
	    editor.putBoolean("gotoGallery", false);
	    editor.putBoolean("gotoModify", true);
	    editor.putBoolean("gottoOrderPrint", false);
	    editor.putBoolean("gotoOrderPrintInfo", false);
	    editor.commit();
	    act.setResult(Activity.RESULT_OK);
	    act.finish();
	}

    /**
     * 終了フラグのリセット
     *
     * @param act アクティビティ
     */
	public static final void resetAll(final Activity act) {
		// Clears isFinish too but neither sets a result nor finishes; afterwards gotoSubForm
		// closes nothing until a finish method runs again.
		SharedPreferences spf = act.getSharedPreferences("PREVIOUS_RESULT", act.MODE_PRIVATE);
	    SharedPreferences.Editor editor = spf.edit();
	    editor.putBoolean("isFinish", false);
	    editor.putBoolean("gotoTakePicture", false);
	    editor.putBoolean("gotoGallery", false);
	    editor.putBoolean("gotoModify", false);
	    editor.putBoolean("gottoOrderPrint", false);
	    editor.putBoolean("gotoOrderPrintInfo", false);
	    editor.commit();
	}

	/**
	 * Needs an ImageView with id btn_back in act's current layout, or findViewById gives null and
	 * setOnClickListener throws; back closes with isFinish true and no destination.
	 */
	public static void initCommonButtons(final Activity act) {
		ImageView btnBack = (ImageView) act.findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivity(act);
			}
		});
	}

    /**
     * 子アクティビティの終了結果に応じて本アクティビティも終了させる
     *
     * @param resultCode リザルトコード
     * @param act アクティビティ
     */
	public static final void gotoSubForm(final int resultCode, final Activity act) {
		// Checked in this order: take picture, gallery, modify, print preview, print info. Any
		// other case closes with all destinations false.
		SharedPreferences pref = act.getSharedPreferences("PREVIOUS_RESULT", act.MODE_PRIVATE);
		// A cancelled child leaves this activity open, as does RESULT_OK while isFinish is false.
		// Example: a child calls finishActivityForGallery, leaving isFinish and gotoGallery true
		// with RESULT_OK, so this activity also finishes through finishActivityForGallery.
		if (resultCode == Activity.RESULT_OK && pref.getBoolean("isFinish", false)) {
			if (pref.getBoolean("gotoTakePicture", false)) {
				finishActivityForTakePicture(act);
			} else if (pref.getBoolean("gotoGallery", false)) {
				finishActivityForGallery(act);
			} else if (pref.getBoolean("gotoModify", false)) {
				finishActivityForModify(act);
			} else if (pref.getBoolean("gottoOrderPrint", false)) {
				finishActivityForOrderPrintPreview(act);
			} else if (pref.getBoolean("gotoOrderPrintInfo", false)) {
				finishActivityForOrderPrintInfo(act);
			} else {
				finishActivity(act);
			}
		}
	}

}
