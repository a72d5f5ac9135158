package com.qualelor.photo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zenletix.photo.allPhotoEditor.R;

/**
 * Yes/no question with a title and two lines of text. Both buttons dismiss it; m_bResult tells
 * the dismiss listener whether yes was pressed.
 */
public class UboxAlertDlg extends Dialog implements View.OnClickListener {
	public boolean m_bResult = false;

	public UboxAlertDlg(Context context, String title, String memo1, String memo2) {
		super(context);
		// A window feature has to be requested before any content is set; Android throws
		// otherwise.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dlg_ubox_alert);
		((TextView) findViewById(R.id.txtDlgTitle)).setText(title);
		((TextView) findViewById(R.id.txtDlgMemo1)).setText(memo1);
		((TextView) findViewById(R.id.txtDlgMemo2)).setText(memo2);
		findViewById(R.id.btnDlgYes).setOnClickListener(this);
		findViewById(R.id.btnDlgNo).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Set before dismiss() so the dismiss listener can already read the answer; only the yes
		// button gives true.
		m_bResult = v.getId() == R.id.btnDlgYes;
		dismiss();
	}
}
