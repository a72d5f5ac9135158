package com.qualelor.photo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.zenletix.photo.allPhotoEditor.R;

/**
 * Asks for a sticker text, its font and its colour. On OK m_bResult is true and m_strTitle,
 * m_strFont (an asset font file, or "" for the default face) and mColor hold the choice; cancel
 * leaves m_bResult false.
 */
public class SelectTextFontColorDlg extends Dialog {
	public boolean m_bResult = false;
	public String m_strTitle = "";
	public String m_strFont = "";
	public int mColor = Color.BLACK;

	public SelectTextFontColorDlg(Context context) {
		super(context);
		// Android requires window features to be requested before any content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dlg_text_font_color);

		findViewById(R.id.btnDlgOk).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text may be empty; it is taken as entered.
				m_strTitle = ((EditText) findViewById(R.id.edtDlgText)).getText().toString();
				// Each choice carries its value in its tag: the font file name, or the colour.
				RadioGroup fonts = (RadioGroup) findViewById(R.id.radiogrpFont);
				// A font button without a tag stands for the default face, passed on as "".
				Object font = fonts.findViewById(fonts.getCheckedRadioButtonId()).getTag();
				m_strFont = font == null ? "" : font.toString();
				RadioGroup colors = (RadioGroup) findViewById(R.id.radiogrpColor);
				// The colour tag must be a string Color.parseColor accepts, such as "#FF0000"; any
				// other string throws IllegalArgumentException.
				mColor = Color.parseColor(colors.findViewById(colors.getCheckedRadioButtonId()).getTag().toString());
				m_bResult = true;
				dismiss();
			}
		});
		findViewById(R.id.btnDlgCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel changes none of the result fields.
				dismiss();
			}
		});
	}
}
