package com.qualelor.photo.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The album book. Index 0 is the closed front cover, getPageCount() the closed back cover, and an
 * index in between is the page lying open on the right. A swipe to the left turns one page
 * forward, a swipe to the right one page back.
 *
 * The page logic runs on the UI thread: it asks the provider for the faces it shows and hands
 * their bitmaps to the renderer, which uploads them on the GL thread when it next draws and shows
 * a turn as a flat flip about the spine.
 */
public class CurlView extends GLSurfaceView {
	public static final int SHOW_ONE_PAGE = 1;
	public static final int SHOW_TWO_PAGES = 2;

	public interface PageProvider {
		public int getPageCount();

		/** Fills both faces of page index at width x height. */
		public void updatePage(CurlPage page, int width, int height, int index);
	}

	public interface SizeChangedObserver {
		public void onSizeChanged(int width, int height);
	}

	private PageProvider mPageProvider;
	private SizeChangedObserver mSizeChangedObserver;
	private PageRenderer mRenderer;
	private int mCurrentIndex = 0;
	private int mViewMode = SHOW_ONE_PAGE;
	private RectF mMargins = new RectF();

	// The faces last handed to the renderer: left is the back of page index - 1 (two pages only),
	// right the front of page index or, on one page at the closed back cover, the last page's back.
	Face mLeftFace, mRightFace;

	private boolean mUpdatePending = false;
	private int mTurnToShow = 0;	// the turn the next page update animates: 1 forward, -1 back
	private int mTurn = 0;			// the turn the finger has started
	private float mDownX;
	private int mTouchSlop;

	public CurlView(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** Installs the view's own renderer; GLSurfaceView wants the config chooser set before. */
	public void setRenderer() {
		mRenderer = new PageRenderer();
		setRenderer(mRenderer);
		// Frames are drawn only on requestRender, so a running turn has to keep asking for the
		// next frame.
		setRenderMode(RENDERMODE_WHEN_DIRTY);
	}

	public void setPageProvider(PageProvider pageProvider) {
		mPageProvider = pageProvider;
		requestPages();
	}

	public void setSizeChangedObserver(SizeChangedObserver observer) {
		mSizeChangedObserver = observer;
	}

	public int getCurrentIndex() {
		return mCurrentIndex;
	}

	public void setCurrentIndex(int index) {
		mCurrentIndex = index;
		requestPages();
		tellActivity(AlbumCurlActivity.WHAT_PAGE_IDX);
	}

	/** Asks the provider again for the pages shown, e.g. after it changed their look. */
	public void refreshView() {
		requestPages();
	}

	public void setViewMode(int viewMode) {
		mViewMode = viewMode;
		requestPages();
	}

	/** Margins around the book, as fractions of the view's width and height. */
	public void setMargins(float left, float top, float right, float bottom) {
		mMargins.set(left, top, right, bottom);
		requestPages();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mSizeChangedObserver != null)
			mSizeChangedObserver.onSizeChanged(w, h);
		requestPages();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Measured from the last ACTION_DOWN. On ACTION_DOWN itself the value is stale and unused.
		float dx = event.getX() - mDownX;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mTurn = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			startTurn(dx);
			break;
		case MotionEvent.ACTION_UP:
			startTurn(dx);
			// The page goes over only if the finger ends on the side it set off to.
			if (mTurn != 0 && dx * mTurn < -mTouchSlop) {
				mTurnToShow = mTurn;
				// startTurn only allows a turn whose target lies within 0..getPageCount(), so the
				// index stays in range.
				mCurrentIndex += mTurn;
				requestPages();
			}
			// fall through
		case MotionEvent.ACTION_CANCEL:
			// Also after a turn given up, so the activity shows again what WHAT_HIDE_* hid.
			if (mTurn != 0)
				tellActivity(AlbumCurlActivity.WHAT_PAGE_IDX);
			mTurn = 0;
			break;
		}
		return true;
	}

	/** A swipe past the touch slop starts a turn when there is a page to turn that way. */
	private void startTurn(float dx) {
		// Only the first crossing of the slop sets the direction. Later moves in the same gesture
		// cannot change it.
		if (mTurn != 0 || Math.abs(dx) <= mTouchSlop)
			return;
		// A finger moving left (dx < 0) turns forward.
		int turn = dx < 0 ? 1 : -1;
		int index = mCurrentIndex + turn;
		if (index >= 0 && index <= mPageProvider.getPageCount()) {
			mTurn = turn;
			// A turn forward lifts the right-hand page, a turn back the left-hand one.
			tellActivity(turn > 0 ? AlbumCurlActivity.WHAT_HIDE_RIGHT : AlbumCurlActivity.WHAT_HIDE_LEFT);
		}
	}

	private void tellActivity(int what) {
		((AlbumCurlActivity) getContext()).mHandler.sendEmptyMessage(what);
	}

	private Runnable mPageUpdater = new Runnable() {
		@Override
		public void run() {
			updatePages();
		}
	};

	/** Several changes in a row (size, mode, margins) make one page update. */
	private void requestPages() {
		// The update runs later on the UI thread. The flag is cleared at its start, so a request
		// made during the update posts another one.
		if (!mUpdatePending) {
			mUpdatePending = true;
			post(mPageUpdater);
		}
	}

	private void updatePages() {
		mUpdatePending = false;
		int w = getWidth(), h = getHeight();
		// Before the first layout the size is 0. onSizeChanged asks again once it is known.
		if (mPageProvider == null || w == 0 || h == 0)
			return;
		// For example, a 1000-pixel width with left and right margins of 0.1 gives a book from 100
		// to 900. Two pages then split at 500.
		RectF book = new RectF(w * mMargins.left, h * mMargins.top,
				w * (1 - mMargins.right), h * (1 - mMargins.bottom));
		RectF left = new RectF(book), right = new RectF(book);
		if (mViewMode == SHOW_TWO_PAGES)
			left.right = right.left = book.centerX();

		int count = mPageProvider.getPageCount();
		mLeftFace = null;
		mRightFace = null;
		if (mViewMode == SHOW_TWO_PAGES && mCurrentIndex > 0)
			mLeftFace = loadFace(mCurrentIndex - 1, CurlPage.SIDE_BACK, left);
		// At the closed back cover (index == count), two-page mode shows only the left face.
		if (mCurrentIndex < count)
			mRightFace = loadFace(mCurrentIndex, CurlPage.SIDE_FRONT, right);
		else if (mViewMode == SHOW_ONE_PAGE)
			mRightFace = loadFace(count - 1, CurlPage.SIDE_BACK, right);

		if (mRenderer != null) {
			// right's left edge is the spine: book.left on one page, the centre on two.
			mRenderer.setFaces(mLeftFace, mRightFace, right, mViewMode == SHOW_TWO_PAGES, mTurnToShow);
			requestRender();
		}
		// Cleared, so only the update that follows a swipe animates. Resizes and mode changes do
		// not.
		mTurnToShow = 0;
	}

	private Face loadFace(int index, int side, RectF rect) {
		CurlPage page = new CurlPage();
		// The width and height are truncated to whole pixels.
		mPageProvider.updatePage(page, (int) rect.width(), (int) rect.height(), index);
		return new Face(page.getTexture(side), rect, side == CurlPage.SIDE_BACK);
	}

	/** One page face on screen; a back face is seen through the paper, so it is drawn mirrored. */
	static class Face {
		final Bitmap bitmap;
		final RectF rect;
		final boolean back;
		int texId;		// GL texture, 0 until uploaded
		float u, v;		// the part of the power-of-two texture the bitmap fills

		Face(Bitmap bitmap, RectF rect, boolean back) {
			this.bitmap = bitmap;
			this.rect = rect;
			this.back = back;
		}
	}

	/** Draws the faces as textured quads (GLES 1.x); everything here runs on the GL thread. */
	private class PageRenderer implements Renderer {
		private static final long TURN_MILLIS = 400;

		// handed over by the UI thread, taken when the next frame is drawn
		private Face[] mNewFaces;
		private RectF mNewPageRect;
		private boolean mNewTwoPages;
		private int mNewTurn;

		private Face[] mFaces = new Face[2];	// left, right as shown now
		private Face[] mOldFaces = new Face[2];	// as shown before the turn
		private RectF mPageRect = new RectF();	// the right-hand page; its left edge is the spine
		private boolean mTwoPages;
		private int mTurn;
		private long mTurnStart;

		private int[] mTexIds = new int[1];
		private FloatBuffer mVertices = floatBuffer(), mTexCoords = floatBuffer();

		/**
		 * Called on the UI thread and read on the GL thread. A second call before the next frame
		 * replaces the first.
		 */
		synchronized void setFaces(Face left, Face right, RectF pageRect, boolean twoPages, int turn) {
			mNewFaces = new Face[] { left, right };
			mNewPageRect = pageRect;
			mNewTwoPages = twoPages;
			mNewTurn = turn;
		}

		private synchronized void takeNewFaces(GL10 gl) {
			if (mNewFaces == null)
				return;
			// Faces from two updates back are freed. The previous ones stay as mOldFaces, because
			// the turn animation still draws them.
			for (Face face : mOldFaces) {
				if (face != null && face.texId != 0) {
					mTexIds[0] = face.texId;
					gl.glDeleteTextures(1, mTexIds, 0);
				}
			}
			mOldFaces = mFaces;
			mFaces = mNewFaces;
			mPageRect = mNewPageRect;
			mTwoPages = mNewTwoPages;
			mTurn = mNewTurn;
			mTurnStart = SystemClock.uptimeMillis();
			mNewFaces = null;
		}

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			// A new EGL context holds none of the textures uploaded before.
			for (Face[] faces : new Face[][] { mFaces, mOldFaces })
				for (Face face : faces)
					if (face != null)
						face.texId = 0;
			gl.glClearColor(0, 0, 0, 0);
			gl.glEnable(GL10.GL_TEXTURE_2D);
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			gl.glViewport(0, 0, width, height);
			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glLoadIdentity();
			// view pixels, y down, as the page rects are given
			gl.glOrthof(0, width, height, 0, -1, 1);
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glLoadIdentity();
		}

		@Override
		public void onDrawFrame(GL10 gl) {
			takeNewFaces(gl);
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
			// Fraction of the turn done: 200 ms into a 400 ms turn gives 0.5.
			float p = (SystemClock.uptimeMillis() - mTurnStart) / (float) TURN_MILLIS;
			// Clearing the turn stops the frame requests once the animation is over.
			if (mTurn == 0 || p >= 1) {
				mTurn = 0;
				for (Face face : mFaces)
					if (face != null)
						drawFace(gl, face, face.rect.left, face.rect.right);
				return;
			}
			// Forward, the old right page turns over onto the left and uncovers the new right
			// page; back, the old left page turns over onto the right.
			boolean forward = mTurn > 0;
			Face[] under = { forward ? mOldFaces[0] : mFaces[0], forward ? mFaces[1] : mOldFaces[1] };
			Face front = forward ? mOldFaces[1] : mFaces[1];
			Face back = forward ? mFaces[0] : mOldFaces[0];
			for (Face face : under)
				if (face != null)
					drawFace(gl, face, face.rect.left, face.rect.right);
			// The turning page's angle runs from 0 (lying on the right) to pi (on the left); on one
			// page it only folds up to the spine, pi/2, and leaves the book.
			double angle = Math.PI * (forward ? p : 1 - p) / (mTwoPages ? 1 : 2);
			float spine = mPageRect.left;
			// On two pages, p = 0.25 gives an angle of pi/4 and a page edge 0.707 of the page
			// width right of the spine. The page is squashed, not curled.
			float edge = spine + mPageRect.width() * (float) Math.cos(angle);
			// Past pi/2 the cosine goes negative. The edge then moves left of the spine, and the
			// back face shows instead.
			if (edge >= spine && front != null)
				drawFace(gl, front, spine, edge);
			else if (edge < spine && back != null)
				drawFace(gl, back, edge, spine);
			// Keeps frames coming until p reaches 1.
			requestRender();
		}

		private void drawFace(GL10 gl, Face face, float x0, float x1) {
			if (face.texId == 0)
				upload(gl, face);
			float top = face.rect.top, bottom = face.rect.bottom;
			// A back face has its u coordinates swapped, which mirrors its picture.
			float u0 = face.back ? face.u : 0, u1 = face.back ? 0 : face.u;
			put(mVertices, x0, top, x0, bottom, x1, top, x1, bottom);
			// Strip order: top left, bottom left, top right, bottom right, matching the vertices.
			put(mTexCoords, u0, 0, u0, face.v, u1, 0, u1, face.v);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, face.texId);
			gl.glVertexPointer(2, GL10.GL_FLOAT, 0, mVertices);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexCoords);
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		}

		/** GLES 1.x wants power-of-two sizes: the bitmap goes into the top left of one. */
		private void upload(GL10 gl, Face face) {
			// For example, a 300 x 500 bitmap goes into 512 x 512, giving u = 0.586 and v = 0.977.
			int w = powerOfTwo(face.bitmap.getWidth()), h = powerOfTwo(face.bitmap.getHeight());
			Bitmap texture = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			new Canvas(texture).drawBitmap(face.bitmap, 0, 0, null);
			gl.glGenTextures(1, mTexIds, 0);
			face.texId = mTexIds[0];
			gl.glBindTexture(GL10.GL_TEXTURE_2D, face.texId);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, texture, 0);
			// texImage2D has passed the pixels to GL, so the padded copy is no longer needed.
			texture.recycle();
			face.u = face.bitmap.getWidth() / (float) w;
			face.v = face.bitmap.getHeight() / (float) h;
		}
	}

	private static int powerOfTwo(int n) {
		int p = 1;
		// 300 gives 512, 512 stays 512, and 0 or 1 gives 1.
		while (p < n)
			p <<= 1;
		return p;
	}

	private static FloatBuffer floatBuffer() {
		// Holds 8 floats of 4 bytes, which is four 2D points. The GL pointer calls need a direct
		// buffer in native byte order.
		return ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	}

	private static void put(FloatBuffer buffer, float... values) {
		buffer.clear();
		buffer.put(values);
		// Rewinds the buffer so GL reads from the first value.
		buffer.position(0);
	}
}
