/*
 * Shows a photo decoded from m_strInFilePath, turned by quarter turns and scaled to fit the view,
 * centred, with a crop box of fixed X_ASPECT:Y_ASPECT ratio drawn over it. init must run after the
 * view has been laid out, because it reads getWidth and getHeight. setRotate runs init again with
 * the stored paths. posx..posy1 hold the image's bounds in view coordinates, and m_fStart/m_fEnd
 * hold the crop box, which onTouchEvent resizes or drags inside those bounds. save maps the box
 * back onto the scaled bitmap and writes that region as a JPEG to m_strOutFilePath.
 */
package com.qualelor.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.Toast;

import com.zenletix.photo.allPhotoEditor.R;
import com.qualelor.common.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class CropImageView extends ImageView {
	CropImageActivity cnxt;
	int rotate = 0;
	public static int _RIGHT_ = 1;
	public static int _LEFT_ = 2;
	Bitmap bitmap = null;
	Bitmap hBmp;
	Bitmap wBmp;
	float m_nViewWidth = 0;
	float m_nViewHeight = 0;
	/**
	 * Left, top, right and bottom of the displayed image in view coordinates; touch edits clamp
	 * the crop box against these.
	 */
	float posx = 0;
	float posy = 0;
	float posx1 = 0;
	float posy1 = 0;
	float m_fScaleWidth = 0;
	float m_fScaleHeight = 0;
	public float X_ASPECT = 3.5f;
	public float Y_ASPECT = 5.0f;
	float m_fSelRectWidth, m_fSelRectHeight;

	float m_fStart_X, m_fStart_Y;
	float m_fEnd_X, m_fEnd_Y;

	Paint pnt;

	float dx = 0;
	float dy = 0;
	float oldx;
	float oldy;
	/**
	 * Tolerance in pixels for grabbing an edge, and also the smallest width or height that a
	 * resize leaves.
	 */
	static int DEP = 30;
	/**
	 * Record which edge a press grabbed; one x flag and one y flag may both be set when the press
	 * is near a corner, and ACTION_UP clears them all.
	 */
	boolean bex, bey, bsx, bsy;
	boolean bMove = false;

	private String m_strInFilePath;
	private String m_strOutFilePath;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRotate(Context context, int argOrientation) {
		if (argOrientation == _RIGHT_) {//Rotate right
			rotate = (rotate + 1) % 4;
		} else if (argOrientation == _LEFT_) {//Rotate Left
			// rotate stays in 0..3 quarter turns; turning left adds 3 instead of subtracting 1 so
			// the modulo never sees a negative value, e.g. 0 turned left gives 3, which is 270
			// degrees.
			rotate = (rotate + 4 - 1) % 4;
		}
		
		// Reloads from the file, so each rotation is applied to the decoded original rather than
		// stacked on an already rotated bitmap.
		init(context, m_strInFilePath, m_strOutFilePath);
	}

	public void init(Context context, String strInFilePath, String strOutFilePath) {
		m_strInFilePath = strInFilePath;
		m_strOutFilePath = strOutFilePath;
		// Releases the previous decode before loading again, since setRotate calls this
		// repeatedly.
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}

		m_nViewWidth = this.getWidth();
		m_nViewHeight = this.getHeight();
		cnxt = (CropImageActivity) context;

		bitmap = Utils.getSafeDecodeBitmap(m_strInFilePath, 1000);
		if (bitmap == null)
			return;

		if (m_nViewWidth <= 0 || bitmap.getWidth() <= 0)
			return;
		if (m_nViewHeight <= 0 || bitmap.getHeight() <= 0)
			return;

		if (bitmap != null) {
			Matrix matrix = new Matrix();
			matrix.postRotate(rotate * 90);

			Bitmap tmpBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			bitmap = null;

			// Fits by comparing aspect ratios: a view wider than the image fills the height and
			// centres horizontally, otherwise the image fills the width. Example: a 1000x800 view
			// and a 600x400 image give 1.25, which is not above 1.5, so the else branch fits it to
			// 1000x666.67 at posy 66.67.
			if (m_nViewWidth / m_nViewHeight > (float) tmpBitmap.getWidth() / tmpBitmap.getHeight()) {
				m_fScaleHeight = m_nViewHeight;
				m_fScaleWidth = (float) tmpBitmap.getWidth() / tmpBitmap.getHeight() * m_fScaleHeight;

				posx = (m_nViewWidth - m_fScaleWidth) / 2;
				posy = 0;
				posx1 = (m_nViewWidth + m_fScaleWidth) / 2;
				posy1 = m_nViewHeight;

				// The crop box starts at 90% of the fitted width, and its height follows from the
				// aspect ratio.
				m_fSelRectWidth = m_fScaleWidth * 9 / 10;
				m_fSelRectHeight = m_fSelRectWidth * Y_ASPECT / X_ASPECT;
			} else {
				m_fScaleWidth = m_nViewWidth;
				m_fScaleHeight = (float) tmpBitmap.getHeight() / tmpBitmap.getWidth() * m_fScaleWidth;

				posx = 0;
				posy = (m_nViewHeight - m_fScaleHeight) / 2;
				posx1 = m_nViewWidth;
				posy1 = (m_nViewHeight + m_fScaleHeight) / 2;

				// Here the box takes 90% of the fitted height; in the example that is a height of
				// 600 and a width of 600*3.5/5 = 420.
				m_fSelRectHeight = m_fScaleHeight * 9 / 10;
				m_fSelRectWidth = m_fSelRectHeight * X_ASPECT / Y_ASPECT;
			}
			// The scaled copy is both what is drawn and what save crops, so the saved output has
			// display resolution, not the file's resolution.
			bitmap = Bitmap.createScaledBitmap(tmpBitmap, (int) m_fScaleWidth, (int) m_fScaleHeight, true);
			tmpBitmap.recycle();

			// Centres the box on the image; in the example the start x is (1000-420)/2 = 290 and
			// the end x is 710.
			m_fStart_X = posx + (m_fScaleWidth - m_fSelRectWidth) / 2;
			m_fEnd_X = posx + (m_fScaleWidth + m_fSelRectWidth) / 2;
			m_fStart_Y = posy + (m_fScaleHeight - m_fSelRectHeight) / 2;
			m_fEnd_Y = posy + (m_fScaleHeight + m_fSelRectHeight) / 2;

			hBmp = BitmapFactory.decodeResource(this.getContext().getResources(), R.drawable.camera_crop_height);
			wBmp = BitmapFactory.decodeResource(this.getContext().getResources(), R.drawable.camera_crop_width);

			pnt = new Paint();
			pnt.setColor(0xFFFF00FF);
			pnt.setStrokeWidth(3);

		}
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		// Drawing needs init to have run with a measured view and a decoded photo, since bitmap,
		// hBmp, wBmp and pnt are set only there.
		if (bitmap == null || m_nViewWidth <= 0 || m_nViewHeight <= 0)
			return;
		canvas.drawBitmap(bitmap, posx, posy, null);
		// Outlines the crop box: top, right, left and bottom edges.
		canvas.drawLine(m_fStart_X, m_fStart_Y, m_fEnd_X, m_fStart_Y, pnt);
		canvas.drawLine(m_fEnd_X, m_fStart_Y, m_fEnd_X, m_fEnd_Y, pnt);
		canvas.drawLine(m_fStart_X, m_fStart_Y, m_fStart_X, m_fEnd_Y, pnt);
		canvas.drawLine(m_fStart_X, m_fEnd_Y, m_fEnd_X, m_fEnd_Y, pnt);
		// Handle images sit centred on the edge midpoints, with hBmp on the top and bottom edges
		// and wBmp on the left and right.
		canvas.drawBitmap(hBmp, (m_fEnd_X + m_fStart_X) / 2 - 19, m_fStart_Y - 19, null);
		canvas.drawBitmap(hBmp, (m_fEnd_X + m_fStart_X) / 2 - 19, m_fEnd_Y - 19, null);
		canvas.drawBitmap(wBmp, m_fStart_X - 19, (m_fEnd_Y + m_fStart_Y) / 2 - 19, null);
		canvas.drawBitmap(wBmp, m_fEnd_X - 19, (m_fEnd_Y + m_fStart_Y) / 2 - 19, null);

	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		boolean ret = false;

		float x = e.getX();
		float y = e.getY();

		// A press decides the gesture: landing within DEP of an edge selects resizing from that
		// edge, with the start edge checked first; otherwise a press more than DEP inside the box
		// selects moving the whole box.
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			ret = true;
			oldx = x;
			oldy = y;
			if (x > m_fStart_X - DEP && x < m_fStart_X + DEP)
				bsx = true;
			else if (x > m_fEnd_X - DEP && x < m_fEnd_X + DEP)
				bex = true;

			if (y > m_fStart_Y - DEP && y < m_fStart_Y + DEP)
				bsy = true;
			else if (y > m_fEnd_Y - DEP && y < m_fEnd_Y + DEP)
				bey = true;

			if (bsx || bex || bsy || bey) {
				bMove = false;
			} else {
				if (x > m_fStart_X + DEP && x < m_fEnd_X - DEP && y > m_fStart_Y + DEP && y < m_fEnd_Y - DEP)
					bMove = true;
			}
		} else if (e.getAction() == MotionEvent.ACTION_MOVE) {
			// Dragging the left edge by dx moves the right edge by -dx, so the box resizes about
			// its centre, and the top and bottom move by dx*Y_ASPECT/X_ASPECT to keep the ratio.
			// Example: a box at 290..710 with the finger at 300 gives dx 10 and dy about 14.29, so
			// the box becomes 300..700, with the top lowered and the bottom raised by 14.29.
			if (bsx) {
				if (x <= posx)
					x = posx;
				float dx = x - m_fStart_X;
				float dy = dx * Y_ASPECT / X_ASPECT;
				// Ignores a drag that would leave the width at or below DEP.
				if (m_fEnd_X - m_fStart_X <= dx * 2 + DEP) {
					invalidate();
					return true;
				}
				m_fStart_X = x;
				m_fEnd_X -= dx;

				// When the right edge hits the image bound only one side changes, so the vertical
				// change per side is halved to keep the ratio.
				if (m_fEnd_X > posx1) {
					m_fEnd_X = posx1;
					dy = dy / 2;
				}

				// Undoes the left-edge move and forces the minimum width DEP when the clamp left
				// the box too narrow.
				if (m_fEnd_X <= m_fStart_X + DEP) {
					m_fStart_X -= dx;
					m_fEnd_X = m_fStart_X + DEP;
					invalidate();
					return true;
				}
				m_fStart_Y += dy;
				m_fEnd_Y -= dy;
			}

			// Mirror of the left-edge case; here dx is negative when the right edge moves inward.
			if (bex) {
				if (x >= posx1)
					x = posx1;
				float dx = x - m_fEnd_X;
				float dy = dx * Y_ASPECT / X_ASPECT;
				if (m_fEnd_X - m_fStart_X <= dx * (-2) + DEP) {
					invalidate();
					return true;
				}
				m_fEnd_X = x;
				m_fStart_X -= dx;
				if (m_fStart_X < posx) {
					m_fStart_X = posx;
					dy = dy / 2;
				}

				if (m_fEnd_X <= m_fStart_X + DEP) {
					m_fEnd_X -= dx;
					m_fStart_X = m_fEnd_X - DEP;
					invalidate();
					return true;
				}
				m_fStart_Y -= dy;
				m_fEnd_Y += dy;

			}

			// Same scheme on the vertical axis: the top edge drives the bottom edge, and the side
			// edges follow by dy*X_ASPECT/Y_ASPECT.
			if (bsy) {
				if (y <= posy)
					y = posy;
				float dy = y - m_fStart_Y;
				float dx = dy * X_ASPECT / Y_ASPECT;
				if (m_fEnd_Y - m_fStart_Y <= dy * 2 + DEP) {
					invalidate();
					return true;
				}
				m_fStart_Y = y;
				m_fEnd_Y -= dy;

				if (m_fEnd_Y > posy1) {
					m_fEnd_Y = posy1;
					dx = dx / 2;
				}
				if (m_fEnd_Y <= m_fStart_Y + DEP) {
					m_fStart_Y -= dy;
					m_fEnd_Y = m_fStart_Y + DEP;
					invalidate();
					return true;
				}
				m_fStart_X += dx;
				m_fEnd_X -= dx;
			}

			if (bey) {
				if (y >= posy1)
					y = posy1;
				float dy = y - m_fEnd_Y;
				float dx = dy * X_ASPECT / Y_ASPECT;
				if (m_fEnd_Y - m_fStart_Y <= dy * (-2) + DEP) {
					invalidate();
					return true;
				}
				m_fEnd_Y = y;
				m_fStart_Y -= dy;
				if (m_fStart_Y < posy) {
					m_fStart_Y = posy;
					dx = dx / 2;
				}
				if (m_fEnd_Y <= m_fStart_Y + DEP) {
					m_fEnd_Y -= dy;
					m_fStart_Y = m_fEnd_Y - DEP;
					invalidate();
					return true;
				}
				m_fStart_X -= dx;
				m_fEnd_X += dx;
			}

			// These dx and dy are the fields, measured as previous minus current, so a positive
			// value moves the box left or up; each is shrunk so that no edge leaves posx..posx1 or
			// posy..posy1.
			if (bMove) {
				dx = oldx - x;
				dy = oldy - y;

				if (m_fStart_X - dx <= posx)
					dx = m_fStart_X - posx;
				if (m_fEnd_X - dx >= posx1)
					dx = m_fEnd_X - posx1;
				if (m_fStart_Y - dy <= posy)
					dy = m_fStart_Y - posy;
				if (m_fEnd_Y - dy >= posy1)
					dy = m_fEnd_Y - posy1;
				m_fStart_X -= dx;
				m_fEnd_X -= dx;
				m_fStart_Y -= dy;
				m_fEnd_Y -= dy;

			}
			invalidate();
			ret = true;
			// Stores the possibly clamped position as the base for the next move step.
			oldx = x;
			oldy = y;
		} else if (e.getAction() == MotionEvent.ACTION_UP) {
			// Ends any gesture so the next press starts fresh.
			ret = true;
			bsx = false;
			bex = false;
			bsy = false;
			bey = false;
			bMove = false;
		}
		return ret;
	}

	private boolean IsOutOfImage(float x, float y) {
		if (x < posx || x > posx + m_fScaleWidth || y < posy || y > posy + m_fScaleHeight) {
			return true;
		}
		return false;
	}


	/**
	 * Maps the crop box from view coordinates onto the scaled bitmap by subtracting posx and posy,
	 * clamps it to the bitmap, and writes it as a JPEG. Returns false with a toast when nothing
	 * lies inside the image or the write fails.
	 */
	public boolean save() {

		int start_x = (int) (m_fStart_X - posx);
		int start_y = (int) (m_fStart_Y - posy);
		int end_x = (int) (m_fEnd_X - posx);
		int end_y = (int) (m_fEnd_Y - posy);

		if (start_x < 0)
			start_x = 0;
		if (start_y < 0)
			start_y = 0;

		if (end_x > m_fScaleWidth)
			end_x = (int) m_fScaleWidth;
		if (end_y > m_fScaleHeight)
			end_y = (int) m_fScaleHeight;

		int width = end_x - start_x;
		int height = end_y - start_y;

		// The bitmap check also covers a call to save made before init has produced a bitmap.
		if (bitmap == null || width <= 0 || height <= 0 || start_x >= m_fScaleWidth || start_y >= m_fScaleHeight || end_x <= 0 || end_y <= 0) {
			Toast.makeText(cnxt, R.string.alert_select_image_area, Toast.LENGTH_SHORT).show();
			return false;
		}

		Bitmap tmpBitmap = Bitmap.createBitmap(bitmap, start_x, start_y, width, height);
		byte[] imageBytes = bitmapToByteArray(tmpBitmap);

		File tmpFile = new File(m_strOutFilePath);
		Log.e("photoapp", tmpFile.getAbsolutePath());

		// try-with-resources closes the stream on both success and failure.
		try (FileOutputStream out = new FileOutputStream(tmpFile)) {

			out.write(imageBytes);
			out.flush();

		} catch (Exception e) {
			Toast.makeText(cnxt, this.getResources().getString(R.string.alert_save_file_error) + e.getMessage(), Toast.LENGTH_SHORT).show();

			return false;
		}

		return true;
	}

	public byte[] bitmapToByteArray(Bitmap bmp) {

		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// Encodes at JPEG quality 100 in memory, so the whole image is held as bytes before it is
		// written.
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
		return stream.toByteArray();
	}
}
