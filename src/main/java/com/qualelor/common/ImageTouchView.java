/*
 * Shows a picture in an ImageView drawn through its own image matrix; one finger pans it and two
 * fingers pinch-zoom it. On the first layout after a new image is set, init records the view size
 * and matrixTurning fits and centres the image, keeping the result in lastFitMatrix. onTouch
 * rebuilds matrix from savedMatrix, the copy taken when a finger goes down, so each move is
 * measured from the start of the gesture rather than added per event. Lifting a finger sends
 * MENU_SHOW to ModifyActivity, so the hosting Context must be that activity.
 */
package com.qualelor.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.qualelor.photo.ModifyActivity;

public class ImageTouchView extends ImageView implements View.OnTouchListener{
	
	// These matrices will be used to move and zoom image
	private Matrix matrix = new Matrix();
	/**
	 * Snapshot taken at ACTION_DOWN, or when a pinch starts, that every move event starts from.
	 */
	private Matrix savedMatrix = new Matrix();
	/**
	 * Last result of matrixTurning; a later fit falls back to it when the scale exceeds 2.
	 */
	private Matrix lastFitMatrix = new Matrix();

	// We can be in one of these 3 states
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	/**
	 * DRAG starts with the first finger down. ZOOM starts only when a second finger lands more
	 * than 10 pixels from the first. NONE follows any finger lifting.
	 */
	private int mode = NONE;

	// Remember some things for zooming
	private PointF start = new PointF();
	/**
	 * mid is the pinch pivot and oldDist the finger spacing when the pinch began; start is the
	 * first finger's down point.
	 */
	private PointF mid = new PointF();
	private float oldDist = 1f;

	private Context mContext = null;
	
	private static final int WIDTH = 0;
	private static final int HEIGHT = 1;

	private boolean isInit = false;
	
	/**
	 * View size captured in init and used as the drag limits, so both stay 0 until the first
	 * layout runs init.
	 */
	int m_nViewWidth;
	int m_nViewHeight;

	public ImageTouchView(Context context) {
		this(context, null);
	}

	public ImageTouchView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	
	}

	public ImageTouchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnTouchListener(this);
		// With the MATRIX scale type, the ImageView draws with setImageMatrix instead of fitting
		// the image itself.
		setScaleType(ScaleType.MATRIX);
		mContext = context;
	}
	

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		// Fitting waits for layout because getWidth and getHeight return 0 before it. isInit
		// limits it to once per image.
		if (!isInit) {
			isInit = true;
			init();
		}
	}
	
	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		// Clearing isInit makes the next onLayout call fit the new image again.
		isInit = false;
	}
	
	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		isInit = false;
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		isInit = false;
	}
	
	protected void init() {
		Log.d("View", "init>>>>>");
		m_nViewWidth = getWidth();
		m_nViewHeight = getHeight();
		matrixTurning(matrix);
		setImageMatrix(matrix);
	}

	/**
	 * Masking with ACTION_MASK lets pointer down and up events match whichever pointer index they
	 * carry. The matrix is applied to the view after every event, and returning true keeps the
	 * rest of the gesture coming here.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		ImageView view = (ImageView) v;
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			// Spacings of 10 pixels or less are ignored, which keeps the ratio newDist / oldDist
			// away from a tiny or zero divisor.
			if (oldDist > 10f) {
				savedMatrix.set(matrix);
				midPoint(mid, event);
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
			// Any lifted finger ends both drag and zoom. A finger still down does not pan again
			// until a new ACTION_DOWN.
			mode = NONE;
			((ModifyActivity)mContext).m_handlerAutoHide.sendEmptyMessage(ModifyActivity.MENU_SHOW);
			break;
		case MotionEvent.ACTION_MOVE:
			
			if (mode == DRAG) {
				
				this.setVisibility(View.GONE);
				
				// Restoring savedMatrix first makes dx and dy the total offset since the finger
				// went down. Values 2 and 5 are the translation; values 0 and 4 are the scales
				// that, times the intrinsic size, give the image's on-screen width and height.
				matrix.set(savedMatrix);
				
				float[] val_before = new float[9];
				matrix.getValues(val_before);
				
				float m_fLeftBefore = val_before[2]; 
				float m_fTopBefore = val_before[5];
				
				float m_fRightBefore = m_fLeftBefore + val_before[0] * getDrawable().getIntrinsicWidth();
				float m_fBottomBefore = m_fTopBefore + val_before[4] * getDrawable().getIntrinsicHeight();		
						
				float m_fWidth = val_before[0] * getDrawable().getIntrinsicWidth();
				float m_fHeight = val_before[4] * getDrawable().getIntrinsicHeight();

				float m_x = event.getX();
				float m_y = event.getY();
				
				float dx = m_x - start.x;
				float dy = m_y - start.y;
				
				float m_fLeftAntic = m_fLeftBefore + dx;
				float m_fTopAntic = m_fTopBefore + dy;
				float m_fRightAntic = m_fRightBefore + dx;
				float m_fBottomAntic = m_fBottomBefore + dy;
				
				// dy is walked back one pixel per loop pass until the predicted edges satisfy the
				// limit. Example: view height 800, image 600 high with top 150 and bottom 750, and
				// dy 100 gives a bottom of 850, so dy drops to 50 and the bottom lands on 800.
				if(dy > 0)
				{
					// 이미지가 높이가 View의 Height보다 크면
					// 이미지의 Top좌표는 Positive로 되지 말아야 한다.
					if(m_fHeight >= m_nViewHeight)
					{
						while(m_fTopAntic > 0) {
							dy-=1f;
							m_fTopAntic = m_fTopBefore + dy;
							m_fBottomAntic = m_fBottomBefore + dy;
						}
					}
					// 이미지의 대부분이 화면밖에 이동해나갈수 없게
					// 이미지의 하방좌표값이 View높이보다 같거나 작아야 하게 한다.
					else
					{
						while(m_fBottomAntic > m_nViewHeight) {
							dy-=1f;
							m_fTopAntic = m_fTopBefore + dy;
							m_fBottomAntic = m_fBottomBefore + dy;
						}
					}
				}
				
				
				else
				{
					// 이미지가 높이가 View의 Height보다 크면
					// 이미지의 Bottom좌표는 View의 Height보다 작지 말아야 한다.
					if(m_fHeight >= m_nViewHeight)
					{
						while(m_fBottomAntic < m_nViewHeight) {
							dy+=1f;
							m_fTopAntic = m_fTopBefore + dy;
							m_fBottomAntic = m_fBottomBefore + dy;
						}
					}
					// 이미지의 대부분이 화면밖에 이동해나갈수 없게
					// 이미지의 상방좌표값이 0보다 같거나 커야 하게 한다.
					else
					{
						while(m_fTopAntic < 0) {
							dy+=1f;
							m_fTopAntic = m_fTopBefore + dy;
							m_fBottomAntic = m_fBottomBefore + dy;
						}
					}
						
				}
				
				// 이미지가 가로가 View의 가로보다 크면
				// 이미지의 Left좌표는 Positive로 되지 말아야 한다.
				//------------------------------
				// 우방이동
				if(dx > 0)
				{
					if(m_fWidth >= m_nViewWidth)
					{
						while(m_fLeftAntic > 0)  {
							dx-=1f;
							m_fLeftAntic = m_fLeftBefore + dx;
							m_fRightAntic = m_fRightBefore + dx;						
						}
					}
					// 이미지의 대부분이 화면밖에 이동해나갈수 없게
					// 이미지의 우방좌표값이 View의 가로보다 같거나 작아야 하게 한다.
					else
					{
						while(m_fRightAntic > m_nViewWidth)  {
							dx-=1f;
							m_fLeftAntic = m_fLeftBefore + dx;
							m_fRightAntic = m_fRightBefore + dx;
						}
					}					
				}
								
				// 왼쪽 이동
				else
				{
					// 이미지가 가로가 View의 가로보다 크면
					// 이미지의 Right좌표는 View의 가로보다 작지 말아야 한다.
					if(m_fWidth >= m_nViewWidth)
					{
						while(m_fRightAntic < m_nViewWidth)  {
							dx+=1f;
							m_fLeftAntic = m_fLeftBefore + dx;
							m_fRightAntic = m_fRightBefore + dx;
						}
					}
					// 이미지의 대부분이 화면밖에 이동해나갈수 없게
					// 이미지의 좌방좌표값이 0보다 같거나 커야 하게 한다.
					else
					{
						while(m_fLeftAntic < 0)  {
							dx+=1f;
							m_fLeftAntic = m_fLeftBefore + dx;
							m_fRightAntic = m_fRightBefore + dx;
						}
					}
					
				}
														
				matrix.postTranslate(dx, dy);
				
				this.setVisibility(View.VISIBLE);
			}
		
			else if (mode == ZOOM) {
				
				this.setVisibility(View.GONE);
				
				float newDist = spacing(event);
				if (newDist > 10f) {

					matrix.set(savedMatrix);
					// The scale is relative to the spacing at the start of the pinch and pivots on
					// that first midpoint. For example, spacing that grows from 100 to 150 scales
					// the saved matrix by 1.5 around mid.
					float scale = newDist / oldDist;
					matrix.postScale(scale, scale, mid.x, mid.y);	    		
				}
				
				this.setVisibility(View.VISIBLE);
			}
			break;
		}

		view.setImageMatrix(matrix);

		return true;		
	}

	/** Determine the space between the first two fingers */
	private float spacing(MotionEvent event) {
		// The event must carry at least two pointers, since indexes 0 and 1 are read.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	/** Calculate the mid point of the first two fingers */
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}
	
	/**
	 * Fits the image into the view by rewriting scale and translation values. A scale above 2 on
	 * either axis is first replaced by the last fitted scale and offset. An image larger than the
	 * view is scaled uniformly, to the view width if it is taller than wide and to the view height
	 * otherwise, then shrunk again if the other side still overflows. An image that fits is only
	 * kept at scale 1 or more. Example: a 480x800 view and a 1000x2000 image give 0.48 (480x960),
	 * then 0.4 (400x800), and the 80 spare pixels centre it at x offset 40.
	 */
	private void matrixTurning(Matrix matrix) {
		float[] values = new float[9];
		matrix.getValues( values );
		
		float[] savedValue = new float[9];
		lastFitMatrix.getValues( savedValue );

		Drawable d = getDrawable();
		if (d != null) {
			int imageWidth = d.getIntrinsicWidth();
			int imageHeight = d.getIntrinsicHeight();

			int scaleWidth = (int) (imageWidth * values[Matrix.MSCALE_X]);
			int scaleHeight = (int) (imageHeight * values[Matrix.MSCALE_Y]);

			if (values[Matrix.MSCALE_X] > 2 || values[Matrix.MSCALE_Y] > 2) {
				values[Matrix.MSCALE_X] = savedValue[Matrix.MSCALE_X];
				values[Matrix.MSCALE_Y] = savedValue[Matrix.MSCALE_Y];
				values[Matrix.MTRANS_X] = savedValue[Matrix.MTRANS_X];
				values[Matrix.MTRANS_Y] = savedValue[Matrix.MTRANS_Y];
			}

			if (imageWidth > m_nViewWidth || imageHeight > m_nViewHeight) {
				if (scaleWidth > m_nViewWidth || scaleHeight > m_nViewHeight) {

					int target = HEIGHT;
					if (imageWidth < imageHeight) {
						target = WIDTH;
					}

					if (target == WIDTH) {
						values[Matrix.MSCALE_X] = values[Matrix.MSCALE_Y] = (float) m_nViewWidth
								/ imageWidth;
					}

					if (target == HEIGHT) {
						values[Matrix.MSCALE_X] = values[Matrix.MSCALE_Y] = (float) m_nViewHeight
								/ imageHeight;
					}

					scaleWidth = (int) (imageWidth * values[Matrix.MSCALE_X]);
					scaleHeight = (int) (imageHeight * values[Matrix.MSCALE_Y]);

					if (scaleWidth > m_nViewWidth) {
						values[Matrix.MSCALE_X] = values[Matrix.MSCALE_Y] = (float) m_nViewWidth
								/ imageWidth;
					}

					if (scaleHeight > m_nViewHeight) {
						values[Matrix.MSCALE_X] = values[Matrix.MSCALE_Y] = (float) m_nViewHeight
								/ imageHeight;
					}
				}
			} else {
				if (values[Matrix.MSCALE_X] < 1) {
					values[Matrix.MSCALE_X] = 1;
				}
				if (values[Matrix.MSCALE_Y] < 1) {
					values[Matrix.MSCALE_Y] = 1;
				}
			}

			scaleWidth = (int) (imageWidth * values[Matrix.MSCALE_X]);
			scaleHeight = (int) (imageHeight * values[Matrix.MSCALE_Y]);
			// Only a side smaller than the view is centred; an equal or larger side keeps its
			// offset.
			if (scaleWidth < m_nViewWidth) {
				values[Matrix.MTRANS_X] = (m_nViewWidth - scaleWidth) * 0.5f;
			}
			if (scaleHeight < m_nViewHeight) {
				values[Matrix.MTRANS_Y] = (m_nViewHeight - scaleHeight) * 0.5f;
			}

			matrix.setValues(values);
			lastFitMatrix.set(matrix);
		}
	}
	
	/**
	 * Attaching or detaching this view as its own listener turns panning and zooming on or off and
	 * leaves the current matrix as it is.
	 */
	public void setTouch(boolean isOn){
		if(isOn) {
			setOnTouchListener(this);
		} else {
			setOnTouchListener(null);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	/**
	 * Returns the image matrix field itself instead of the view's transform matrix, so changes
	 * made through it alter what onTouch builds on.
	 */
	@Override
	public Matrix getMatrix() {
		return matrix;
	}
	
}
