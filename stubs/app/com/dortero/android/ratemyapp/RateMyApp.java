// Stand-in for the "rate my app" prompt library (com.dortero.android.ratemyapp.RateMyApp),
// written from its caller (HomeActivity) and the committed com.dortero.android.ratemyapp.R.
// Counts launches in shared preferences and, once the days and launches to wait are reached,
// shows a dialog (layout dialog: TextView message, CheckBox do_not_show) with rate and later.
package com.dortero.android.ratemyapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

public class RateMyApp {
	private static final String PREFS_NAME = "rate_my_app";
	private static final String KEY_LAUNCHES = "launch_count";
	private static final String KEY_FIRST_LAUNCH = "first_launch_date";
	private static final String KEY_DO_NOT_SHOW = "do_not_show";

	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	private Activity m_activity;
	private String m_strTitle;
	private int m_nDaysUntilPrompt;
	private int m_nLaunchesUntilPrompt;

	private String m_strMessage = null;
	private Integer m_textColor = null;
	private float m_fTextSize = 0;

	public RateMyApp(Activity activity, String title, int daysUntilPrompt, int launchesUntilPrompt) {
		m_activity = activity;
		m_strTitle = title;
		m_nDaysUntilPrompt = daysUntilPrompt;
		m_nLaunchesUntilPrompt = launchesUntilPrompt;
	}

	public void setTextColor(int color) {
		m_textColor = color;
	}

	public void setMessage(String message) {
		m_strMessage = message;
	}

	/** Size of the message text in sp. */
	public void setTextSize(float size) {
		m_fTextSize = size;
	}

	/**
	 * Counts this launch (the first one also records the date) and shows the prompt once both
	 * the launches and the days to wait are reached, unless the user ticked "do not show".
	 */
	public void start() {
		SharedPreferences prefs = m_activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if (prefs.getBoolean(KEY_DO_NOT_SHOW, false))
			return;

		SharedPreferences.Editor editor = prefs.edit();
		long launches = prefs.getLong(KEY_LAUNCHES, 0) + 1;
		editor.putLong(KEY_LAUNCHES, launches);
		long firstLaunch = prefs.getLong(KEY_FIRST_LAUNCH, 0);
		if (firstLaunch == 0) {
			firstLaunch = System.currentTimeMillis();
			editor.putLong(KEY_FIRST_LAUNCH, firstLaunch);
		}
		editor.commit();

		if (launches >= m_nLaunchesUntilPrompt
				&& System.currentTimeMillis() >= firstLaunch + m_nDaysUntilPrompt * DAY_MILLIS)
			showDialog(prefs);
	}

	private void showDialog(final SharedPreferences prefs) {
		// Built from the activity alone, so it also works before the activity has its content.
		View view = View.inflate(m_activity, R.layout.dialog, null);
		TextView message = (TextView) view.findViewById(R.id.message);
		if (m_strMessage != null)
			message.setText(m_strMessage);
		if (m_textColor != null)
			message.setTextColor(m_textColor);
		if (m_fTextSize > 0)
			message.setTextSize(m_fTextSize);
		final CheckBox doNotShow = (CheckBox) view.findViewById(R.id.do_not_show);

		// The button labels are the app's strings.
		AlertDialog dialog = new AlertDialog.Builder(m_activity)
				.setTitle(m_strTitle)
				.setView(view)
				.setPositiveButton(com.zenletix.photo.allPhotoEditor.R.string.rate_now,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								m_activity.startActivity(new Intent(Intent.ACTION_VIEW,
										Uri.parse("market://details?id=" + m_activity.getPackageName())));
							}
						})
				.setNegativeButton(com.zenletix.photo.allPhotoEditor.R.string.rate_later, null)
				.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (doNotShow.isChecked())
					prefs.edit().putBoolean(KEY_DO_NOT_SHOW, true).commit();
			}
		});
		dialog.show();
	}
}
