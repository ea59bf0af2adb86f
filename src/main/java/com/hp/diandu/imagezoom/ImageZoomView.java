package com.hp.diandu.imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.hp.diandu.activity.JPItest;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * The page view of the reading screen. It draws its bitmap as its ZoomState places it, the frame
 * rectangles of the page, the highlighted frame while the state's highlight is on, and then what
 * the reading screen draws over the page (resource icons, pen notes).
 * <p>
 * Page turns slide: PageManager hands over the current page and its neighbours (setBitmaps), and
 * while the state's control type is 3 the current page follows the finger with the neighbour
 * beside it. Type 2 with the finger's release slides it the rest of the way at the set velocity;
 * the reading screen's updateImage(true) then shows the new page. Touch points are kept in the
 * parent's coordinates, because PageManager moves and resizes this view while a turn runs.
 * Directions: 1 towards the previous page, 2 towards the next.
 */
public class ImageZoomView extends View implements Observer {
	private static final int DIR_PREV = 1;
	private static final int DIR_NEXT = 2;

	private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Paint mZiPaint = new Paint();
	private final Paint mJuPaint = new Paint();
	private final Paint mZhengduFill = new Paint();
	private final Paint mZhengduLine = new Paint();
	private final RectF mRectF = new RectF();

	private ZoomState mState;
	private JPItest mJPItest;
	private Bitmap mBitmap;
	private Bitmap mPrev, mCur, mNext;
	private int mDisplayMode = PageManager.DISPLAY_MODE_DOUBLE_PAGE;
	int mMoShi = 0;

	private float mDownX, mDownY, mTouchX;
	private int mTurnDir = DIR_NEXT;
	private int mVelocity = 2000;
	private boolean mAnimating = false;
	private float mSlideX;

	private Rect mZhengduRect;
	private boolean mZhengduImageXY;
	private ArrayList<Rect> mRectZi;
	private ArrayList<Rect> mRectJu;

	public ImageZoomView(Context context) {
		this(context, null);
	}

	public ImageZoomView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ImageZoomView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mZiPaint.setStyle(Paint.Style.STROKE);
		mZiPaint.setStrokeWidth(2);
		mZiPaint.setColor(0x800000FF);
		mJuPaint.setStyle(Paint.Style.STROKE);
		mJuPaint.setStrokeWidth(2);
		mJuPaint.setColor(0x80FF8000);
		mZhengduFill.setColor(0x30FF0000);
		mZhengduLine.setStyle(Paint.Style.STROKE);
		mZhengduLine.setStrokeWidth(3);
		mZhengduLine.setColor(0xFFFF0000);
	}

	public void setZoomState(ZoomState state) {
		if (mState != null) {
			mState.deleteObserver(this);
		}
		mState = state;
		mState.mView = this;
		mState.addObserver(this);
		invalidate();
	}

	/** The state changed: redraw, from whichever thread told it. */
	@Override
	public void update(Observable observable, Object data) {
		postInvalidate();
	}

	public void setJPItest(JPItest jpi) {
		mJPItest = jpi;
	}

	public void setDisplayMode(int mode) {
		mDisplayMode = mode;
	}

	/** Display mode of the 1366-wide screen: 2 stretches the page to the view. */
	public void setMoShi(int moShi) {
		mMoShi = moShi;
	}

	public void setImage(Bitmap bitmap) {
		mBitmap = bitmap;
		invalidate();
	}

	public void setImageNotInvalidate(Bitmap bitmap) {
		mBitmap = bitmap;
	}

	Bitmap getImage() {
		return mBitmap;
	}

	/** Drops the shown bitmap, recycling it, and the pages of a turn. */
	public void recycleBitmap() {
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
		}
		mBitmap = null;
		mPrev = mCur = mNext = null;
	}

	/** Where the page is shown, in the parent's coordinates, once the pan is within bounds. */
	public Rect getDstRect() {
		Rect rect = new Rect(0, 0, getWidth(), getHeight());
		if (mState != null && mBitmap != null) {
			RectF r = mState.settledRect();
			rect.set(Math.max(0, Math.round(r.left)), Math.max(0, Math.round(r.top)),
					Math.min(getWidth(), Math.round(r.right)),
					Math.min(getHeight(), Math.round(r.bottom)));
		}
		rect.offset(getLeft(), getTop());
		return rect;
	}

	// ---- page turn ----

	/** Pages for a turn: in single-page mode both neighbours, in two-page mode the one turned to. */
	public void setBitmaps(Bitmap prev, Bitmap cur, Bitmap next) {
		mPrev = prev;
		mCur = cur;
		mNext = next;
		mTurnDir = getTurnPageDir();
	}

	/** Where the finger went down (view coordinates). */
	public void setActionDownXY(float x, float y) {
		mDownX = x + getLeft();
		mDownY = y + getTop();
	}

	/** The finger's latest point (view coordinates); turns follow it across. */
	public void setTouchXY(float x, float y) {
		mTouchX = x + getLeft();
	}

	/** A turn can start from a touch that went down on the page. */
	public boolean isTurnPageTriggered() {
		return getDstRect().contains((int) mDownX, (int) mDownY);
	}

	/** Down on the left half of the page turns back, on the right half forward. */
	public int getTurnPageDir() {
		return mDownX < getDstRect().centerX() ? DIR_PREV : DIR_NEXT;
	}

	/** Moving left goes forward, moving right back; 0 before the finger has moved across. */
	public int getMotionDir() {
		if (mTouchX < mDownX) {
			return DIR_NEXT;
		}
		return mTouchX > mDownX ? DIR_PREV : 0;
	}

	public int getSlideDir() {
		return mTouchX < mDownX ? DIR_NEXT : DIR_PREV;
	}

	/** The slide direction a move to (x, y) (view coordinates) would give. */
	public int getSlideDir(float x, float y) {
		return x + getLeft() < mDownX ? DIR_NEXT : DIR_PREV;
	}

	/** Speed of the finishing slide, in pixels per second. */
	public void setVelocity(int velocity) {
		mVelocity = velocity;
	}

	public boolean hasTurnPageFinished() {
		return !mAnimating;
	}

	/**
	 * Redraws the turn at the last touch point. With flag 0, the release of a turn the state has
	 * marked finishing (type 2) starts the finishing slide; flag 1 marks a replayed point, which
	 * only redraws.
	 */
	public void doTouchEvent(MotionEvent event, int flag) {
		if (flag == 0 && event.getAction() == MotionEvent.ACTION_UP
				&& mState.getControlType() == 2 && !mAnimating) {
			startSlide();
		}
		invalidate();
	}

	private boolean isTurning() {
		return mState != null && mCur != null
				&& (mState.getControlType() == 2 || mState.getControlType() == 3);
	}

	/** Offset of the current page: with the finger, kept towards the side whose page is loaded. */
	private float slideOffset() {
		if (mAnimating) {
			return mSlideX;
		}
		float dx = mTouchX - mDownX;
		if (mDisplayMode == PageManager.DISPLAY_MODE_SINGLE_PAGE) {
			return dx;
		}
		return mTurnDir == DIR_NEXT ? Math.min(0, dx) : Math.max(0, dx);
	}

	/** The page leaves to the left (the next page comes in) or to the right. */
	private boolean toNext(float offset) {
		if (mDisplayMode == PageManager.DISPLAY_MODE_SINGLE_PAGE) {
			return offset < 0;
		}
		return mTurnDir == DIR_NEXT;
	}

	private void startSlide() {
		final float from = slideOffset();
		final float to = toNext(from) ? -getWidth() : getWidth();
		final long duration = Math.max(1, (long) (Math.abs(to - from) * 1000 / mVelocity));
		final long start = SystemClock.uptimeMillis();
		mSlideX = from;
		mAnimating = true;
		post(new Runnable() {
			@Override
			public void run() {
				float t = Math.min(1f, (SystemClock.uptimeMillis() - start) / (float) duration);
				mSlideX = from + (to - from) * t;
				invalidate();
				if (t < 1f) {
					postDelayed(this, 16);
				} else {
					mAnimating = false;
					if (mJPItest != null) {
						mJPItest.updateImage(true);
					}
				}
			}
		});
	}

	// ---- drawing ----

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isTurning()) {
			float dx = slideOffset();
			int w = getWidth();
			drawPage(canvas, mCur, dx);
			if (toNext(dx)) {
				drawPage(canvas, mNext, dx + w);
			} else {
				drawPage(canvas, mDisplayMode == PageManager.DISPLAY_MODE_SINGLE_PAGE ? mPrev
						: mNext, dx - w);
			}
			return;
		}
		if (mState == null) {
			return;
		}
		if (mBitmap != null && !mBitmap.isRecycled()) {
			float left = mState.bitmapLeft();
			float top = mState.bitmapTop();
			mRectF.set(left, top, left + mState.getBitmapScaleWidth(),
					top + mState.getBitmapScaleHeight());
			canvas.drawBitmap(mBitmap, null, mRectF, mPaint);
		}
		drawRects(canvas, mRectZi, mZiPaint);
		drawRects(canvas, mRectJu, mJuPaint);
		if (mState.isZhengduState() && mZhengduRect != null) {
			RectF r = mZhengduImageXY ? toScreen(mZhengduRect) : new RectF(mZhengduRect);
			canvas.drawRect(r, mZhengduFill);
			canvas.drawRect(r, mZhengduLine);
		}
		if (mJPItest != null) {
			mJPItest.drawSrcIconByType(canvas);
			mJPItest.drawHandPostil(canvas);
			mJPItest.drawDianDuRect(canvas);
		}
	}

	private void drawPage(Canvas canvas, Bitmap bitmap, float x) {
		if (bitmap != null && !bitmap.isRecycled()) {
			mRectF.set(x, 0, x + getWidth(), getHeight());
			canvas.drawBitmap(bitmap, null, mRectF, mPaint);
		}
	}

	private void drawRects(Canvas canvas, ArrayList<Rect> rects, Paint paint) {
		if (rects != null) {
			for (Rect rect : rects) {
				canvas.drawRect(toScreen(rect), paint);
			}
		}
	}

	private RectF toScreen(Rect r) {
		return new RectF(mState.toScreenX(r.left), mState.toScreenY(r.top),
				mState.toScreenX(r.right), mState.toScreenY(r.bottom));
	}

	/** The frame to highlight, in picture pixels (isImageXY) or view pixels. */
	public void setZhengduRect(Rect rect, boolean isImageXY) {
		mZhengduRect = new Rect(rect);
		mZhengduImageXY = isImageXY;
		postInvalidate();
	}

	/** Character, word and link frames of the page, in picture pixels. */
	public void setFrameRectZi(ArrayList<Rect> rects) {
		mRectZi = rects;
		postInvalidate();
	}

	/** Sentence frames of the page, in picture pixels. */
	public void setFrameRectJi(ArrayList<Rect> rects) {
		mRectJu = rects;
		postInvalidate();
	}
}
