/*
 * Draws a bitmap sticker that the user moves with one finger and scales or rotates with two,
 * optionally overlaying centered lines of text. onTouch hit-tests the touch against the transform
 * matrix, then feeds events to a TouchManager whose deltas update position, m_fScale and m_fAngle.
 * onDraw rebuilds the matrix from those three values on each frame, then draws the bitmap, the
 * text and, when focused, a close button on the top-right corner of the transformed bounds.
 * Tapping that button while focused detaches the view from its FrameLayout and from
 * ModifyActivity.stickerArr. onTouch reads the matrix built by the last onDraw, so hit tests use
 * the state as last drawn.
 */
package com.qualelor.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.FrameLayout;

import com.zenletix.photo.allPhotoEditor.R;
import com.qualelor.photo.ModifyActivity;
import com.qualelor.ui.drag.TouchManager;
import com.qualelor.ui.drag.math.Vector2D;

public class MyCustomImageView extends View implements OnTouchListener
{
	private static final String LOG_TAG = "com.bornander.gestures.SandboxView";
	
	private Bitmap				m_bmpCloseButton;
	
	/**
	 * Rebuilt in every onDraw and read by onTouch for hit testing; it stays identity until the
	 * first draw.
	 */
	private Matrix				transform = new Matrix();
	/**
	 * Center of the bitmap in view coordinates; set to the view center on the first draw, then
	 * shifted by one-finger drags.
	 */
	private Vector2D			position = new Vector2D();
	/**
	 * Uniform scale; pinching multiplies it by the ratio of finger distances, with a floor of 0.5.
	 */
	private float				m_fScale = 1;
	/**
	 * Rotation in radians, converted to degrees when the matrix is built.
	 */
	private float				m_fAngle = 0;
	private TouchManager		touchManager = new TouchManager(2);
	
	/**
	 * Set by the first onDraw, when getWidth and getHeight are known and can be used to center the
	 * sticker.
	 */
	private boolean				isInitialized = false;
	/**
	 * While true the close button is drawn, and tapping it deletes the sticker.
	 */
	private boolean				isFocused = false;
	/**
	 * True during a gesture, so the hit tests in onTouch are skipped and a drag that leaves the
	 * bitmap keeps going.
	 */
	private boolean				isDragging = false;
	
	/**
	 * Scratch rectangle that onDraw reuses for the transformed bitmap bounds.
	 */
	private RectF 				rect;
	private Paint 				mPaint;
	/**
	 * Overlay text split into lines; null means only the bitmap is drawn.
	 */
	private String[]			mTexts = null;
	
	// for transforming
	private Paint				m_paintFilter;
	/**
	 * Top-left of the close button, recomputed by both onDraw and onTouch from the same corner of
	 * the bounds.
	 */
	private float				transXClose, transYClose;
	
	private final Bitmap		m_bmpItem;
	private final int			m_nBmpWidth;
	private final int			m_nBmpHeight;
	private Typeface			m_typeface = null;
	private int					m_color = Color.BLACK;
	private Context				m_context;
	
	/**
	 * Caches the bitmap size and registers the view as its own touch listener.
	 */
	public MyCustomImageView(Context context, Bitmap bmp)
	{
		super(context);
		
		m_context = context;
		m_bmpItem = bmp;
		m_nBmpWidth = bmp.getWidth();
		m_nBmpHeight = bmp.getHeight();
		m_bmpCloseButton = BitmapFactory.decodeResource(context.getResources(), R.drawable.close_button);
		
		rect = new RectF(0, 0, 1, 1);
		mPaint = new Paint();
		mPaint.setColor(Color.BLACK);
		mPaint.setStrokeWidth(1);
		mPaint.setStyle(Style.FILL_AND_STROKE);
		mPaint.setTextAlign(Align.CENTER);
		mPaint.setAntiAlias(true);
		
		// for transform
		m_paintFilter = new Paint();
		// Filtering smooths the bitmap when it is drawn scaled or rotated.
		m_paintFilter.setFilterBitmap(true);
		
		setOnTouchListener(this);
	}
	
	private static float getDegreesFromRadians(float radians)
	{
		return (float)(radians * 180.0 / Math.PI);
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		if (!isInitialized)
		{
			// init position
			int w = getWidth();
			int h = getHeight();

			// For example, a 400x300 view puts the sticker center at (200, 150).
			position.set(w / 2, h / 2);

			isInitialized = true;
		}

		// init matrix
		transform.reset();
		
		// The order matters: moving the bitmap center to the origin first makes rotation and scale
		// pivot on that center, and the last translate puts it at position; a 100x60 bitmap at
		// (200, 150) with scale 1 and angle 0 spans (150, 120) to (250, 180).
		transform.postTranslate(-m_nBmpWidth / 2.0f, -m_nBmpHeight / 2.0f);
		transform.postRotate(getDegreesFromRadians(m_fAngle));
		transform.postScale(m_fScale,m_fScale);
		transform.postTranslate(position.getX(), position.getY());
		
		canvas.drawBitmap(m_bmpItem, transform, m_paintFilter);
		
		// set text
		if (mTexts != null && mTexts.length > 0)
		{
			// mapRect gives the axis-aligned box around the rotated corners, so its center is the
			// sticker center whatever the angle.
			rect.set(0, 0, m_nBmpWidth, m_nBmpHeight);
			transform.mapRect(rect);
			
			mPaint.setTextSize(16 * m_fScale);
			
			int count = mTexts.length;
			int center = count / 2;
			for (int i = 0 ; i < count ; i++)
			{
				if (i < center)
				{
					canvas.drawText(mTexts[i],
							(rect.left + rect.right) * 0.5f,
							(rect.top + rect.bottom) * 0.5f - (center - i) * 15 * m_fScale,
							mPaint);
				}
				else if (i == center)
				{
					canvas.drawText(mTexts[i],
							(rect.left + rect.right) * 0.5f,
							(rect.top + rect.bottom) * 0.5f,
							mPaint);
				}
				else
				{
					canvas.drawText(mTexts[i],
							(rect.left + rect.right) * 0.5f,
							(rect.top + rect.bottom) * 0.5f + (i - center) * 15 * m_fScale,
							mPaint);
				}
			}
		}
		
		if(isFocused)
		{
			rect.set(0, 0, m_nBmpWidth, m_nBmpHeight);
			transform.mapRect(rect);
			// Centers the close button on the top-right corner of the bounding box.
			transXClose = rect.right - m_bmpCloseButton.getWidth() * 0.5f;
			transYClose = rect.top - m_bmpCloseButton.getHeight() * 0.5f;
			
			canvas.drawBitmap(m_bmpCloseButton,
					transXClose,
					transYClose,
					null);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Hit tests run only at the start of a gesture.
		if (!isDragging)
		{
			RectF rect = new RectF(0, 0, m_nBmpWidth, m_nBmpHeight);
			transform.mapRect(rect);

			final int btnWidth = m_bmpCloseButton.getWidth();
			final int btnHeight = m_bmpCloseButton.getHeight();

			transXClose = rect.right - btnWidth * 0.5f;
			transYClose = rect.top - btnHeight * 0.5f;
			
			PointF pt0 = new PointF(event.getX(0), event.getY(0));
			
			// The close-button test uses the first pointer in view coordinates against the
			// button's square.
			if (pt0.x >= transXClose && pt0.x <= transXClose + btnWidth &&
					pt0.y >= transYClose && pt0.y <= transYClose + btnHeight)
			{
				if (isFocused)
				{
					Log.d(LOG_TAG,"???????????????????????????????gone");
					
					// remove from parents
					ModifyActivity.stickerArr.remove(this);
					FrameLayout f = (FrameLayout) this.getParent();
					f.removeView(this);
		
					// The view is detached at this point, so the event is declined.
					return false;
				}
			}
			
			// Mapping the touch through the inverse matrix gives bitmap-local coordinates, so the
			// test follows rotation and scale exactly; for a 100x60 bitmap, local x must lie in
			// [-30, 130] and y in [-30, 90].
			Matrix inverse = new Matrix();
			transform.invert(inverse);
			
			float[] arrPoint = new float[]{event.getX(0), event.getY(0)};
			inverse.mapPoints(arrPoint);
			
			if (arrPoint[0] >= -30 && arrPoint[0] <= m_nBmpWidth + 30 &&
				arrPoint[1] >= -30 && arrPoint[1] <= m_nBmpHeight + 30)
			{
				isFocused = true;
				bringToFront(); // bring the selected sticker to the front
			}
			else
			{
				Log.d(LOG_TAG,"???????????????????????????????outside");
				// A touch outside clears focus and returns false, so this view does not consume
				// the event.
				isFocused = false;
				postInvalidate();
				
				return false;
			}
		}

		try
		{
			touchManager.update(event);

			if (touchManager.getPressCount() == 1)
			{
				isDragging = true;

				// One pointer moves the sticker by pointer 0's movement since the previous event.
				position.add(touchManager.moveDelta(0));
			}
			else if (touchManager.getPressCount() == 2)
			{
				isDragging = true;

				Vector2D current = touchManager.getVector(0, 1);
				Vector2D previous = touchManager.getPreviousVector(0, 1);

				float currentDistance = current.getLength();
				float previousDistance = previous.getLength();

				// Skips scaling when the previous finger distance was zero, which would divide by
				// zero; fingers moving from 100 to 150 px apart multiply the scale by 1.5.
				if (previousDistance != 0)
				{
					m_fScale *= (currentDistance / previousDistance);
					if(m_fScale < 0.5f) m_fScale = 0.5f;
				}
				
				// Accumulates the change in direction of the line between the two fingers.
				m_fAngle -= Vector2D.getSignedAngleBetween(current, previous);
			}
			else if (touchManager.getPressCount() == 0)
			{
				// Lifting all fingers ends the gesture, so the next touch is hit-tested again.
				isDragging = false;
			}

			postInvalidate();
		}
		catch (Throwable t)
		{
			;
		}

		return true;
	}

	/**
	 * Hides the close button and requests a redraw.
	 */
	public void unFocus()
	{
		isFocused = false;
		postInvalidate();
	}
	
	/**
	 * An empty string still yields one empty line; no redraw is requested, so the text shows on
	 * the next draw.
	 */
	public void setTextForView(String data)
	{
		mTexts = data.split("\n");
	}

	public void setTextForViewWithFont(String data, String font_path, int color)
	{
		mTexts = data.split("\n");

		// An empty font path keeps the current typeface, while the color is always applied.
		if (!font_path.equals(""))
		{
			m_typeface = Typeface.createFromAsset(m_context.getAssets(),
					font_path);
			mPaint.setTypeface(m_typeface);
		}

		m_color = color;
		mPaint.setColor(m_color);
	}
}
