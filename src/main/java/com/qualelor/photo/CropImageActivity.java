package com.qualelor.photo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import com.zenletix.photo.allPhotoEditor.R;
import com.qualelor.common.GlobalConst;

/**
 * Crops the photo of the FILE_PATH extra (else the camera's capture file) to the 3.5:5 box of
 * CropImageView, writes the crop to the capture file and opens the editor on it.
 */
public class CropImageActivity extends Activity implements View.OnClickListener {
	private CropImageView m_cropView;
	private String m_strInFilePath;
	private String m_strOutFilePath;
	private boolean m_bInitDone = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop_image);

		// The editor opens this file. Without a FILE_PATH extra, the input is the same file, and
		// saving overwrites the photo being cropped.
		m_strOutFilePath = GlobalConst.CACHE_DIR_FULL + GlobalConst.CAPTURE_TEMP_FILE_NAME;
		if (getIntent().hasExtra("FILE_PATH"))
			m_strInFilePath = getIntent().getStringExtra("FILE_PATH");
		else
			m_strInFilePath = m_strOutFilePath;

		m_cropView = (CropImageView) findViewById(R.id.crop_view);
		// CropImageView fits the photo to its own size, so it is set up after its first layout.
		m_cropView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// onGlobalLayout fires on every layout pass. The flag runs init only once, and
				// only after the view has a real size.
				if (m_bInitDone || m_cropView.getWidth() <= 0 || m_cropView.getHeight() <= 0)
					return;
				// The flag is set before init, so a layout triggered during init does not start it
				// again.
				m_bInitDone = true;
				m_cropView.init(CropImageActivity.this, m_strInFilePath, m_strOutFilePath);
				m_cropView.invalidate();
			}
		});

		findViewById(R.id.btn_crop_back).setOnClickListener(this);
		findViewById(R.id.btn_rotate_left).setOnClickListener(this);
		findViewById(R.id.btn_rotate_right).setOnClickListener(this);
		findViewById(R.id.btn_crop_save).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_crop_back:
			finish();
			break;
		case R.id.btn_rotate_left:
			m_cropView.setRotate(this, CropImageView._LEFT_);
			m_cropView.invalidate();
			break;
		case R.id.btn_rotate_right:
			m_cropView.setRotate(this, CropImageView._RIGHT_);
			m_cropView.invalidate();
			break;
		case R.id.btn_crop_save:
			// save() shows its own message when it fails; the editor reads the capture file.
			if (m_cropView.save()) {
				startActivity(new Intent(this, ModifyActivity.class));
				// Finishing here means back from the editor skips the crop screen.
				finish();
			}
			break;
		}
	}
}
