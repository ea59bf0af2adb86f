package com.hp.diandu.imagezoom;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.hp.diandu.activity.JPItest;
import com.hp.diandu.coverflow.BitmapInfo;

import java.util.Observable;

/**
 * Zoom and pan of the page shown in an ImageZoomView, and the mapping between the view's pixels
 * and the page picture's pixels (the coordinates the book engine uses for frames).
 * <p>
 * At zoom 1 the bitmap fits the view; zoom multiplies that. panX and panY are the point of the
 * bitmap at the view's centre, as fractions of its width and height, so 0.5, 0.5 centres it.
 * The shown bitmap is either a screen-sized copy of the picture (a BitmapInfo gives the picture's
 * size) or the picture itself (null BitmapInfo). In single-page mode it is one half of the
 * spread, and picture x counts from the spread's left edge: the right half adds offsetX.
 * <p>
 * Setters mark the state changed; notifyObservers then tells the view and the reading screen.
 * Control types: -1 none yet, 0 pan, 1 pinch, 3 page turn following the finger, 2 turn finishing.
 */
public class ZoomState extends Observable {
	private static final float MIN_ZOOM = 1f;
	private static final float MAX_ZOOM = 3f;
	/** High-definition pictures have more pixels to show, so they may be zoomed further. */
	private static final float MAX_ZOOM_GAOQING = 4f;
	private static final long RETURN_TIME = 200;

	private float mZoom = MIN_ZOOM;
	private float mPanX = 0.5f;
	private float mPanY = 0.5f;
	private int mControlType = -1;
	private BitmapInfo mBitmapInfo;
	private int mOriginW, mOriginH;
	private int mOffsetX;
	private boolean mLeftPage = true;
	private boolean bGaoQingPic = false;
	private boolean mZhengdu = false;
	private int mDisplayMode = PageManager.DISPLAY_MODE_DOUBLE_PAGE;
	private JPItest mJPItest;
	/** The view showing this state; set by ImageZoomView.setZoomState. */
	ImageZoomView mView;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private Runnable mReturn;

	public float getZoom() {
		return mZoom;
	}

	/** Not limited here: startReturnAnimation brings the zoom back within bounds. */
	public void setZoom(float zoom) {
		mZoom = zoom;
		setChanged();
	}

	public float getPanX() {
		return mPanX;
	}

	public void setPanX(float panX) {
		mPanX = panX;
		setChanged();
	}

	public float getPanY() {
		return mPanY;
	}

	public void setPanY(float panY) {
		mPanY = panY;
		setChanged();
	}

	public float getMinZoom() {
		return MIN_ZOOM;
	}

	private float getMaxZoom() {
		return bGaoQingPic ? MAX_ZOOM_GAOQING : MAX_ZOOM;
	}

	public int getControlType() {
		return mControlType;
	}

	public void setControlType(int type) {
		mControlType = type;
	}

	/** Pages turn only while the whole page is shown, at the smallest zoom. */
	public boolean isEnableTurnPage() {
		return mZoom <= MIN_ZOOM + 0.00001f;
	}

	/** Goes back to the whole page, centred, and tells the observers. */
	public void doubleClick() {
		stopReturnAnimation();
		mZoom = MIN_ZOOM;
		mPanX = 0.5f;
		mPanY = 0.5f;
		setChanged();
		notifyObservers();
	}

	public void setBitmapInfo(BitmapInfo info) {
		mBitmapInfo = info;
	}

	public void setOriginWH(int w, int h) {
		mOriginW = w;
		mOriginH = h;
	}

	public void setOffsetX(int offsetX) {
		mOffsetX = offsetX;
	}

	/**
	 * Called once for each page put on show (a jump, or the end of a turn), so that page starts
	 * whole: zoom and pan go back to the fitted view.
	 */
	public void setLeftPage(boolean leftPage) {
		mLeftPage = leftPage;
		stopReturnAnimation();
		mZoom = MIN_ZOOM;
		mPanX = 0.5f;
		mPanY = 0.5f;
		setChanged();
		notifyObservers();
	}

	public void setDisplayMode(int mode) {
		mDisplayMode = mode;
	}

	public void setbGaoQingPic(boolean gaoQing) {
		bGaoQingPic = gaoQing;
	}

	public void setZhengduState(boolean zhengdu) {
		mZhengdu = zhengdu;
	}

	boolean isZhengduState() {
		return mZhengdu;
	}

	public void setJPItest(JPItest jpi) {
		mJPItest = jpi;
	}

	/** Whether the rectangle (picture pixels) lies mostly on the left page of the spread. */
	public boolean isRectInLeftPage(Rect rt) {
		int half = mDisplayMode == PageManager.DISPLAY_MODE_SINGLE_PAGE ? mOffsetX
				: imageW() / 2;
		return rt.centerX() < half;
	}

	// ---- geometry ----

	private int viewW() {
		return mView.getWidth() > 0 ? mView.getWidth() : mView.getLayoutParams().width;
	}

	private int viewH() {
		return mView.getHeight() > 0 ? mView.getHeight() : mView.getLayoutParams().height;
	}

	private int bmpW() {
		Bitmap b = mView == null ? null : mView.getImage();
		return b == null ? 0 : b.getWidth();
	}

	private int bmpH() {
		Bitmap b = mView == null ? null : mView.getImage();
		return b == null ? 0 : b.getHeight();
	}

	/** Picture size of the shown bitmap: the BitmapInfo's, or the bitmap's own when it is the picture. */
	private int imageW() {
		return mBitmapInfo != null ? mBitmapInfo.getWidth() : mOriginW;
	}

	private int imageH() {
		return mBitmapInfo != null ? mBitmapInfo.getHeight() : mOriginH;
	}

	private float offset() {
		return mDisplayMode == PageManager.DISPLAY_MODE_SINGLE_PAGE && !mLeftPage ? mOffsetX : 0;
	}

	/**
	 * View pixels per bitmap pixel at zoom z. Display mode 2 of the view (MoShi) stretches the
	 * bitmap to the view, as PageManager stretches its pages there; otherwise it fits unstretched.
	 */
	private float scaleX(float z) {
		float sx = (float) viewW() / bmpW();
		return z * (mView.mMoShi == 2 ? sx : Math.min(sx, (float) viewH() / bmpH()));
	}

	private float scaleY(float z) {
		float sy = (float) viewH() / bmpH();
		return z * (mView.mMoShi == 2 ? sy : Math.min(sy, (float) viewW() / bmpW()));
	}

	/** Width on screen of the whole shown bitmap at the current zoom. */
	public float getBitmapScaleWidth() {
		return bmpW() == 0 ? 0 : bmpW() * scaleX(mZoom);
	}

	public float getBitmapScaleHeight() {
		return bmpH() == 0 ? 0 : bmpH() * scaleY(mZoom);
	}

	/** Bitmap's left edge on the view. */
	float bitmapLeft() {
		return viewW() / 2f - mPanX * getBitmapScaleWidth();
	}

	float bitmapTop() {
		return viewH() / 2f - mPanY * getBitmapScaleHeight();
	}

	/** Pan that keeps a bitmap of this scaled size over the view: centred when it is smaller. */
	private static float boundPan(float pan, int view, float scaled) {
		if (scaled <= view) {
			return 0.5f;
		}
		float min = view / (2f * scaled);
		return Math.max(min, Math.min(1f - min, pan));
	}

	/** The bitmap's rectangle on the view once the pan is back within bounds. */
	RectF settledRect() {
		float sw = getBitmapScaleWidth();
		float sh = getBitmapScaleHeight();
		float l = viewW() / 2f - boundPan(mPanX, viewW(), sw) * sw;
		float t = viewH() / 2f - boundPan(mPanY, viewH(), sh) * sh;
		return new RectF(l, t, l + sw, t + sh);
	}

	/** Picture x of a view x; -1 while no bitmap is shown. */
	public float toImageX(float screenX) {
		if (bmpW() == 0) {
			return -1;
		}
		return (screenX - bitmapLeft()) / scaleX(mZoom) * imageW() / bmpW() + offset();
	}

	public float toImageY(float screenY) {
		if (bmpH() == 0) {
			return -1;
		}
		return (screenY - bitmapTop()) / scaleY(mZoom) * imageH() / bmpH();
	}

	/** View x of a picture x; -1 while no bitmap is shown. */
	public float toScreenX(float imageX) {
		if (bmpW() == 0) {
			return -1;
		}
		return bitmapLeft() + (imageX - offset()) * bmpW() / imageW() * scaleX(mZoom);
	}

	public float toScreenY(float imageY) {
		if (bmpH() == 0) {
			return -1;
		}
		return bitmapTop() + imageY * bmpH() / imageH() * scaleY(mZoom);
	}

	// ---- return animation ----

	/**
	 * Animates zoom back into its limits and pan back within the page's bounds, telling the
	 * observers at each step. Returns false, and does nothing, when both are already there.
	 */
	public boolean startReturnAnimation() {
		stopReturnAnimation();
		if (bmpW() == 0) {
			return false;
		}
		final float z0 = mZoom, x0 = mPanX, y0 = mPanY;
		final float z1 = Math.max(MIN_ZOOM, Math.min(getMaxZoom(), z0));
		final float x1 = boundPan(x0, viewW(), bmpW() * scaleX(z1));
		final float y1 = boundPan(y0, viewH(), bmpH() * scaleY(z1));
		if (z1 == z0 && x1 == x0 && y1 == y0) {
			return false;
		}
		final long start = SystemClock.uptimeMillis();
		mReturn = new Runnable() {
			@Override
			public void run() {
				float t = Math.min(1f, (SystemClock.uptimeMillis() - start) / (float) RETURN_TIME);
				// The last step lands exactly on the bounds (zoom 1 is compared exactly).
				mZoom = t < 1f ? z0 + (z1 - z0) * t : z1;
				mPanX = t < 1f ? x0 + (x1 - x0) * t : x1;
				mPanY = t < 1f ? y0 + (y1 - y0) * t : y1;
				setChanged();
				notifyObservers();
				// Stops early when the reading screen is closing.
				if (t < 1f && (mJPItest == null || !mJPItest.isFinishing())) {
					mHandler.postDelayed(this, 16);
				} else {
					mReturn = null;
				}
			}
		};
		mHandler.post(mReturn);
		return true;
	}

	/** Leaves zoom and pan where the animation has brought them. */
	public void stopReturnAnimation() {
		if (mReturn != null) {
			mHandler.removeCallbacks(mReturn);
			mReturn = null;
		}
	}
}
