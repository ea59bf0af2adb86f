/*
 * Shows the pages of a book that a native data provider supplies, in a zoomable view, and turns
 * touch gestures into panning, pinch zoom and animated page turns. One shared instance holds the
 * page state. init wires an ImageZoomView, a ZoomState and a ZoomListener together and starts a
 * background thread that keeps screen-fitted bitmaps for the previous, current and next page. Each
 * page is read as encoded bytes, decoded, cut to one half in single-page mode and scaled to the
 * screen. The touch thread and the preload thread hand bitmaps over with wait/notify on the
 * PreLoadImage object and on the PageManager itself, and page events go to an optional
 * IPageManagerListener.
 */
package com.hp.diandu.imagezoom;

import static com.hp.provider.ConstPara.logd;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Toast;

import com.hp.diandu.coverflow.BitmapInfo;
import com.hp.provider.ConstPara;
import com.hp.provider.NdkDataProvider;

import java.util.ArrayList;

public class PageManager {
	/**
	 * Preload modes tell PreLoadImage how to rotate its three slots: 0 reloads both neighbours, 1
	 * shifts toward earlier pages, 2 shifts toward later pages.
	 */
	private static final int PRELOAD_PREV_PAGE = 1;
	/**
	 * Pages moved by one turn: one in single-page mode and two in double-page mode, because one
	 * picture holds two facing pages.
	 */
	private static final int ONE_PAGE_PRE_ACTION = 1;
	private static final int TWO_PAGE_PER_ACTION = 2;
	/**
	 * Cleared by stopPreLoadThread, so the next getInstance call builds a fresh manager.
	 */
	private static PageManager mPageManager = null;
	/**
	 * Created by the preload thread when it starts, so it is null until that thread has run.
	 */
	private PageBitmap mPageBitmap = null;
	private static final String TAG = "PageManager";
	private NdkDataProvider mData = null;
	private ImageZoomView mZoomView = null;
	private ZoomListener mZoomListener;
	private ZoomState mZoomState;
	private VelocityTracker mVelocityTracker;
	/**
	 * Horizontal and vertical velocity in pixels per second, taken from the last ACTION_MOVE.
	 */
	private static int mVelX = 0, mVelY = 0;
	private GestureDetector mGestureDetector;
	/**
	 * Loop condition of the preload thread; stopPreLoadThread clears it.
	 */
	private boolean threadRunFlag = true;
	private PreLoadImage preLoadImage;
	private Thread preLoadThread;
	/**
	 * Holds the width and height of the unscaled (possibly halved) page picture, measured before
	 * screen fitting, and is passed to ZoomState.
	 */
	private BitmapInfo mBitmapInfo = new BitmapInfo(-1, -1);
	private static int MIN_VELOCITY = 50;// 过滤翻页靠左翻向右翻的误操作。
	private IPageManagerListener mPageManagerListener;

	/**
	 * Full-resolution picture of the current page, loaded lazily for zooming; the Small bitmaps
	 * are screen-fitted copies used for display and for the turn animation.
	 */
	private Bitmap mCurPageBitmap = null;
	private Bitmap mNextPageBitmap = null;
	private Bitmap mPrevPageSmallBitmap;
	private Bitmap mCurPageSmallBitmap;
	private Bitmap mNextPageSmallBitmap;

	/**
	 * mCurPage is the page on screen; mNextPage is the target of a turn that is in progress or has
	 * just been released.
	 */
	public int mCurPage;
	public int mNextPage;
	private int mTotalPages;
	private int mFirstPageNum;
	private Context mContext;

	public static final int DISPLAY_MODE_DOUBLE_PAGE = 0;
	public static final int DISPLAY_MODE_SINGLE_PAGE = 1;
	/**
	 * Starts at -1 so that the first setScreenSize call always counts as a mode change and lays
	 * out the view.
	 */
	private int mDisplayMode = -1;
	private int mPreloadMode = PRELOAD_BOTH_PAGE;
	private int mPagePerAction = TWO_PAGE_PER_ACTION;
	/**
	 * Encoded bytes of the last picture read; each read replaces it with a new array of the size
	 * the native layer reports.
	 */
	private byte[] mBmpBuffer = null;
	/**
	 * Monitor that keeps the turn decisions made on ACTION_MOVE and ACTION_UP from interleaving.
	 */
	private byte[] mTurnPageMutex = new byte[1];

	private static final int PRELOAD_NEXT_PAGE = 2;
	private static final int PRELOAD_BOTH_PAGE = 0;
	private int screenWidth, screenHeight;
	/**
	 * Set in init; onTouch drops every event for 300 ms after it.
	 */
	private long startTime = 0;
	/**
	 * Set by DianDuGoToPage to whether the current page is the left half of its picture.
	 */
	private boolean bLeftPage = true;
	/**
	 * Minimum finger travel in pixels before a move counts as a pan or turn.
	 */
	private final int MIN_DISTANCE = 30;

	private PageManager() {
	}

	/**
	 * Lazily creates the shared instance on first use.
	 */
	public static PageManager getInstance() {
		if (mPageManager == null) {
			mPageManager = new PageManager();
		}
		return mPageManager;
	}

	public void setContext(Context context) {
		mContext = context;
	}

	@SuppressWarnings("deprecation")
	public boolean init(ImageZoomView zoomView, NdkDataProvider data,
			int pageNum, int screenWidth, int screenHeight) {
		// adjustPage clamps against the current mFirstPageNum and mTotalPages, so setBookPage must
		// be called first; with both still 0, every page number becomes 0.
		mCurPage = adjustPage(pageNum);
		mData = data;
		mZoomView = zoomView;
		// ZoomState and the view must exist before setScreenSize, because the first call always
		// changes mode and pushes the mode into both.
		mZoomState = new ZoomState();
		mZoomView.setZoomState(mZoomState);
		mZoomListener = new ZoomListener();
		mZoomListener.setZoomState(mZoomState);
		mZoomState.setbGaoQingPic(mData.NdkHasGaoQingImage());
		setScreenSize(screenWidth, screenHeight);
		mZoomView.setOnTouchListener(mZoomListener);
		mVelocityTracker = VelocityTracker.obtain();
		// The listener gets the raw touches and also the tap, double-tap and fling callbacks of
		// the detector.
		mGestureDetector = new GestureDetector(null, mZoomListener, null, true);
		// The thread's PageBitmap starts with readBitmaps true, so it makes one PRELOAD_BOTH_PAGE
		// pass as soon as it runs.
		preLoadImage = new PreLoadImage();
		preLoadThread = new Thread(preLoadImage);
		preLoadThread.start();
		startTime = System.currentTimeMillis();
		return true;
	}

	public void stopPreLoadThread() {
		// interrupt wakes the thread from wait(); the resulting InterruptedException is caught in
		// run and ends the thread.
		threadRunFlag = false;
		mPageManager = null;
		if (preLoadThread != null) {
			preLoadThread.interrupt();
		}
		logd(TAG, "stopPreLoadThread");
	}

	/**
	 * A wider-than-tall screen shows both facing pages; otherwise one half. For example 1366x768
	 * gives double-page mode and two pages per turn.
	 */
	private void reinitDisplayMode() {
		if (screenWidth > screenHeight) {
			mDisplayMode = DISPLAY_MODE_DOUBLE_PAGE;
			mPagePerAction = TWO_PAGE_PER_ACTION;
		} else {
			mDisplayMode = DISPLAY_MODE_SINGLE_PAGE;
			mPagePerAction = ONE_PAGE_PRE_ACTION;
		}
	}

	public int getDisplayMode() {
		return mDisplayMode;
	}

	/**
	 * Only a change of mode triggers work: the listener is told, ZoomState and the view get the
	 * mode, the view is resized to the full screen and the current page is reloaded so it is split
	 * or unsplit to match.
	 */
	public void setScreenSize(int wInPixels, int hInPixels) {
		screenWidth = wInPixels;
		screenHeight = hInPixels;
		int oldMode = mDisplayMode;
		reinitDisplayMode();
		if (mDisplayMode != oldMode) {
			onDisplayModeChanged(mDisplayMode);
			mZoomState.setDisplayMode(mDisplayMode);
			mZoomView.setDisplayMode(mDisplayMode);
			reLayoutZoomView(0, 0, screenWidth, screenHeight);
			jumpToAppointPage(mCurPage, false);
		}
	}

	/**
	 * MoShi is a mode value kept apart from mDisplayMode; other methods compare it with the
	 * display-mode constants and with 2.
	 */
	public int getMoShi() {
		return MoShi;
	}

	public void setMoShi(int moShi) {
		MoShi = moShi;
	}
	
	/**
	 * Loads the full-resolution current page only once. BitmapInfo is cleared and the original
	 * size set so ZoomState works in picture pixels. Returns false when the read fails.
	 */
	public boolean loadOriginBitmap(){
		if (mCurPageBitmap == null) {
			mCurPageBitmap = getOriginalBitmapOnlyByPageNum(mCurPage);
			if (mCurPageBitmap == null) {
				return false;
			}
			mZoomState.setBitmapInfo(null);
			mZoomState.setOriginWH(mCurPageBitmap.getWidth(),
					mCurPageBitmap.getHeight());
			mZoomView.setImage(mCurPageBitmap);
		}
		return mCurPageBitmap != null;
	}
	
	private int MoShi = DISPLAY_MODE_DOUBLE_PAGE;
	@SuppressWarnings("deprecation")
	public void updateMoshi() {
		if (mCurPageBitmap == null) {
			mCurPageBitmap = getOriginalBitmapOnlyByPageNum(mCurPage);
			if (mCurPageBitmap == null) {
				return;
			}
			mZoomState.setBitmapInfo(null);
			mZoomState.setOriginWH(mCurPageBitmap.getWidth(),
					mCurPageBitmap.getHeight());
			mZoomView.setImage(mCurPageBitmap);
		}
		mZoomState.stopReturnAnimation();
		// setZoom returns false when it applied the zoom itself; only then is the pan reset to the
		// horizontal centre and 35 percent down. When the double-click path handled it, the pan is
		// left to that path.
		if(!setZoom((float) 1.42))
		{
			//调整到初始位置
			 mZoomState.setPanX(0.5f);
             mZoomState.setPanY(0.35f);
             mZoomState.notifyObservers();		
		}
	}

	@SuppressWarnings("deprecation")
	public boolean loadOriginZoomBitmap() {
		if (mCurPageBitmap != null) {
			logd("updateImage", "mCurPageBitmap.recycle()");
			mCurPageBitmap.recycle();
			mCurPageBitmap = null;
		}
		Bitmap tempBmp = getOriginalBitmapOnlyByPageNum(mCurPage);
		mCurPageBitmap = getFixScreenBitmap(tempBmp);
		if (mCurPageBitmap == null) {
			return false;
		}
		mZoomState.setBitmapInfo(null);
		mZoomState.setOriginWH(mCurPageBitmap.getWidth(),
				mCurPageBitmap.getHeight());
		mZoomView.setImage(mCurPageBitmap);

		return mCurPageBitmap != null;
	}

	/**
	 * Casts the view's layout params to AbsoluteLayout.LayoutParams, so the view must sit in an
	 * AbsoluteLayout. Turns shrink the view to the drawn rectangle, and updateImage and
	 * setScreenSize restore the full screen.
	 */
	private void reLayoutZoomView(int l, int t, int w, int h) {
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) mZoomView
				.getLayoutParams();
		
		lp.x = l;
		lp.y = t;
		lp.width = w;
		lp.height = h;
		mZoomView.setLayoutParams(lp);
	}

	/**
	 * mTotalPages serves as the last valid page number in adjustPage and peekBitmapForTurnPage,
	 * not as a count.
	 */
	public void setBookPage(int start, int total) {
		mFirstPageNum = start;
		mTotalPages = total;
	}

	/**
	 * Clamps into the book; with first 1 and total 100, 0 becomes 1, 150 becomes 100 and 50 stays
	 * 50.
	 */
	private int adjustPage(int pageNum) {
		
		if (pageNum < mFirstPageNum) {
			pageNum = mFirstPageNum;
		} else if (pageNum > mTotalPages) {
			pageNum = mTotalPages;
		}
		return pageNum;
	}

	private final int BITMAP_LEFT_HALF = 0;
	private final int BITMAP_RIGHT_HALF = 1;

	/**
	 * Copies one half of the width into a new ARGB_8888 bitmap; for width 1025, dstWidth is 512
	 * and the right half starts at x 512. As a side effect it records the full size and half-width
	 * offset in ZoomState. The input is recycled, so callers must use only the return value, which
	 * is null for a null input.
	 */
	private Bitmap splitBitmap(Bitmap bmp, int half) {
		Bitmap outBmp = null;
		if (bmp != null) {
			int dstWidth = bmp.getWidth() / 2;
			int dstHeight = bmp.getHeight();
			int startX = 0;
			if (half == BITMAP_RIGHT_HALF) {
				startX = dstWidth;
			}
			mZoomState.setOriginWH(bmp.getWidth(), bmp.getHeight());
			mZoomState.setOffsetX(dstWidth);
			outBmp = Bitmap.createBitmap(dstWidth, dstHeight,
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(outBmp);
			Rect src = new Rect(startX, 0, startX + dstWidth, dstHeight);
			Rect dst = new Rect(0, 0, dstWidth, dstHeight);
			canvas.drawBitmap(bmp, src, dst, null);
			bmp.recycle();
		}
		return outBmp;
	}

	/**
	 * A page is the right half when getLeftPage moves it to a different number.
	 */
	private int whichHalf(int pageNum) {
		int half = BITMAP_LEFT_HALF;
		if (getLeftPage(pageNum) != pageNum) {
			half = BITMAP_RIGHT_HALF;
		}
		return half;
	}

	public boolean isLeftPage(int pageNum) {
		return (whichHalf(pageNum) == BITMAP_LEFT_HALF);
	}

	// 得到平板左边页
	int getLeftPage(int pageNum) {
		// The page is first turned into an offset from the book start; its parity, flipped by
		// NdkBookIsLeftPage, decides the half. With content 3, start 1 and flag 0, page 6 gives 4
		// (even) and stays 6, while page 7 gives 5 and maps to 6, so 7 is a right half. For a
		// negative odd offset the remainder is -1, which still counts as odd.
		int tmpPage = pageNum - NdkDataProvider.NdkGetBookContentPageNum()
				+ NdkDataProvider.NdkGetBookStartPageNum();
		if (mData.NdkBookIsLeftPage() == 0) {
			if (tmpPage % 2 != 0) {
				pageNum--;
			}
		} else {
			if (tmpPage % 2 == 0) {
				pageNum--;
			}
		}
		return pageNum;
	}

	/**
	 * bLeftPage is set before the native page changes and is later passed to
	 * ZoomState.setLeftPage.
	 */
	void DianDuGoToPage(int c_page) {
		bLeftPage = (whichHalf(c_page) == BITMAP_LEFT_HALF);
		mData.NdkDianDuGoToPage(c_page);
	}

	/**
	 * In single-page mode it moves to the facing half that holds the rectangle: a rectangle in the
	 * left page while the right half is shown steps back one page, and the opposite case steps
	 * forward one. Double-page mode shows both halves, so nothing changes.
	 */
	public void adjustPageForZhengdu(Rect rect) {
		if (mDisplayMode == DISPLAY_MODE_SINGLE_PAGE) {
			if (isRectInLeftPage(rect)) {
				if (whichHalf(mCurPage) == BITMAP_RIGHT_HALF) {
					int pageNum = mCurPage - 1;
					jumpToAppointPage(pageNum, false);
				}
			} else {
				if (whichHalf(mCurPage) == BITMAP_LEFT_HALF) {
					int pageNum = mCurPage + 1;
					jumpToAppointPage(pageNum, false);
				}
			}
		}
	}

	public void jumpToAppointPage(int pageNum, boolean notify) {
		// This is the monitor the preload thread holds during a pass, so a jump waits for a
		// running pass to finish.
		synchronized (this) {
		// Recycles every cached bitmap, including the preload slots, before the new page is read
		// synchronously.
		recycleBitmapRes();
		onBeforeTurnPage();
		mCurPage = adjustPage(pageNum);
		mPreloadMode = PRELOAD_BOTH_PAGE;
		mCurPageSmallBitmap = initPageInfoAndGetSmallBitmapByPageNum(mCurPage,
				notify);
		onAfterTurnPage(mCurPage, notify);
		mZoomState.setBitmapInfo(mBitmapInfo);
		mZoomState.setLeftPage(bLeftPage);
		// With DPI_RATE 1.0, LCD_WIDTH 1366 and MoShi single, the view keeps its current image.
		boolean bUpdate = !(ConstPara.CONFIG.DPI_RATE==1.0f&&ConstPara.CONFIG.LCD_WIDTH==1366&&MoShi==DISPLAY_MODE_SINGLE_PAGE);
		if(bUpdate)
		{
			mZoomView.setImage(mCurPageSmallBitmap);
		}
		}
		
		// Called after the monitor is released. The preload thread takes preLoadImage before this
		// object, so requesting the pass while still holding this object would take the two locks
		// in the reverse order.
		startReadImage();
	}

	public boolean isRectInLeftPage(Rect rt) {
		return mZoomState != null ? mZoomState.isRectInLeftPage(rt) : false;
	}

	/**
	 * Scales to the screen; for a 2000x1000 picture on 1366x768, sx is 0.683 and sy 0.768, the
	 * smaller wins and the result is 1366x683. The input is recycled and null input gives null.
	 */
	public Bitmap getFixScreenBitmap(Bitmap bitmap) {
		Bitmap bmp = null;
		if (bitmap != null) {
			Matrix matrix = new Matrix();
			float w = bitmap.getWidth();
			float h = bitmap.getHeight();
			float sx = screenWidth / w;
			float sy = screenHeight / h;

			// 1366 宽、DPI 比为 1 且模式为 2 时拉伸铺满屏幕，否则等比缩放适应屏幕
			if (ConstPara.CONFIG.DPI_RATE == 1.0f
					&& ConstPara.CONFIG.LCD_WIDTH == 1366
					&& MoShi == 2) {
				
				matrix.postScale(sx, sy);
			} else {
				float zoom = sx;
				if (sx >= sy) {
					zoom = sy;
				}
				matrix.postScale(zoom, zoom);
			}
			bmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);
			bitmap.recycle();
		}
		return bmp;
	}

	/**
	 * Besides returning the fitted bitmap, this fixes mCurPage, which doReadPicByNum_Ex may change
	 * again when it falls back to the native page. Any Throwable, including a failed decode, gives
	 * null.
	 */
	private Bitmap initPageInfoAndGetSmallBitmapByPageNum(int pageNum,
			boolean notify) {
		Bitmap bmp = null;
		try {
			mCurPage = adjustPage(pageNum);
			logd(TAG, "pageNum = " + mCurPage);
			if (bmp == null) {
				Bitmap tempBmp = doReadPicByNum_Ex(mCurPage);
				// Runs after the read, so the native layer moves to the page actually read and
				// bLeftPage matches it.
				DianDuGoToPage(mCurPage);
				if (mDisplayMode == DISPLAY_MODE_SINGLE_PAGE) {
					tempBmp = splitBitmap(tempBmp, whichHalf(mCurPage));
				}

				// The size is taken after splitting and before screen fitting, so BitmapInfo holds
				// picture pixels.
				mBitmapInfo.setWidth(tempBmp.getWidth());
				mBitmapInfo.setHeight(tempBmp.getHeight());
				bmp = getFixScreenBitmap(tempBmp);
				logd("initPageInfoAndGetSmallBitmapByPageNum3 w,h = "
						+ bmp.getWidth() + "," + bmp.getHeight());
			}
		} catch (Throwable e) {
			e.printStackTrace();
			logd("initPageInfoAndGetSmallBitmapByPageNum", "nullpointerexception");
			bmp = null;
		}
		return bmp;
	}

	@SuppressWarnings("unused")
	private Bitmap getSmallBitmapOnlyByPageNum(int pageNum) {
		Bitmap bmp = null;
		try {
			pageNum = adjustPage(pageNum);
			if (bmp == null) {
				Bitmap tempBmp = doReadPicByNum_Ex(pageNum);
				if (mDisplayMode == DISPLAY_MODE_SINGLE_PAGE) {
					tempBmp = splitBitmap(tempBmp, whichHalf(pageNum));
				}

				mBitmapInfo.setWidth(tempBmp.getWidth());
				mBitmapInfo.setHeight(tempBmp.getHeight());
				mZoomState.setBitmapInfo(mBitmapInfo);

				bmp = getFixScreenBitmap(tempBmp);
			}
		} catch (Throwable e) {
			e.printStackTrace();
			logd("getSmallBitmapOnlyByPageNum", "nullpointerexception");
			bmp = null;
		}
		return bmp;
	}

	/**
	 * Returns the decoded (and in single-page mode halved) picture without screen fitting; null on
	 * any failure.
	 */
	private Bitmap getOriginalBitmapOnlyByPageNum(int pageNum) {
		Bitmap bmp = null;
		try {
			pageNum = adjustPage(pageNum);
			Bitmap tempBmp = doReadPicByNum_Ex(pageNum);
			if (mDisplayMode == DISPLAY_MODE_SINGLE_PAGE) {
				tempBmp = splitBitmap(tempBmp, whichHalf(pageNum));
			}
			bmp = tempBmp;
		} catch (Throwable e) {
			e.printStackTrace();
			logd("getOriginalBitmapOnlyByPageNum", "nullpointexception");
			bmp = null;
		}
		return bmp;
	}

	@SuppressWarnings("deprecation")
	public void updateImage(boolean isfanye) {
		reLayoutZoomView(0, 0, screenWidth, screenHeight);
		boolean bUpdate = !(ConstPara.CONFIG.DPI_RATE==1.0f&&ConstPara.CONFIG.LCD_WIDTH==1366&&MoShi==DISPLAY_MODE_SINGLE_PAGE);
		if (isfanye) {
			mCurPage = mNextPage;
			mCurPageSmallBitmap = getNextPagePic();
			if (mCurPageBitmap != null) {
				logd("updateImage", "mCurPageBitmap.recycle()");
				mCurPageBitmap.recycle();
				mCurPageBitmap = null;
			}
			DianDuGoToPage(mCurPage);
			onAfterTurnPage(mCurPage, isfanye);
			if(bUpdate)
			{
				// Uses setImageNotInvalidate in place of setImage.
				mZoomView.setImageNotInvalidate(mCurPageSmallBitmap);
			}
		} else {
			if (mCurPageBitmap != null) {
				logd("updateImage", "mCurPageBitmap.recycle()");
				mCurPageBitmap.recycle();
				mCurPageBitmap = null;
			}
			DianDuGoToPage(mCurPage);
			onAfterTurnPage(mCurPage, isfanye);
			if(bUpdate)
			{
				mZoomView.setImageNotInvalidate(mCurPageSmallBitmap);
			}
		}
		// Resets the control type to -1 so the next gesture starts undecided.
		mZoomState.setControlType(-1);
		mZoomState.setBitmapInfo(mBitmapInfo);
		mZoomState.setLeftPage(bLeftPage);
		if (isfanye) {
			startReadImage();
		}
	}

	@SuppressWarnings("unused")
	private Bitmap doReadPicByNum_Ex(int pageNum) {
		Bitmap tempBmp = null;
		try {
			int cnt = 0;
			while (tempBmp == null && cnt < 10) {
				doReadPicByNum(pageNum);
				tempBmp = BitmapFactory.decodeByteArray(mBmpBuffer, 0,
						mBmpBuffer.length);
				cnt++;
			}
			int tmppage = NdkDataProvider.getNdkDataProvider().NdkGetCurPage()
					+ NdkDataProvider.NdkGetBookContentPageNum()
					- NdkDataProvider.NdkGetBookStartPageNum();
			if (pageNum != tmppage && cnt >= 10) {
				mCurPage = tmppage;
				doReadPicByNum(mCurPage);
				tempBmp = BitmapFactory.decodeByteArray(mBmpBuffer, 0,
						mBmpBuffer.length);
				if (tempBmp == null)
					return null;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return tempBmp;
	}

	/**
	 * Maps the clamped page number to a picture number and asks the native layer for its size.
	 */
	private void doReadPicByNum(int pageNum) {
		int picNum = NdkDataProvider
				.NdkPageNum2PicNum(adjustPage(pageNum));
		
		int picLen = (int) NdkDataProvider.NdkGetAppointPicSizeByNum(picNum);
		logd(TAG, "picLen: " + picLen);
		// Valid sizes run from 0 to 8 MiB (8,388,608 bytes); outside that range mCurPage is moved
		// to the native current page and its picture read.
		if (picLen < 0 || picLen > 1024 * 1024 * 8) {// 图片大小无效时改读数据层当前页
			mCurPage = NdkDataProvider.getNdkDataProvider().NdkGetCurPage()
					+ NdkDataProvider.NdkGetBookContentPageNum()
					- NdkDataProvider.NdkGetBookStartPageNum();

			picNum = NdkDataProvider.NdkPageNum2PicNum(mCurPage);
			picLen = (int) NdkDataProvider.NdkGetAppointPicSizeByNum(picNum);
			logd(TAG, "picLen: " + picLen);
		}
		// The buffer gets exactly the reported length and the native call fills it by picture
		// number.
		mBmpBuffer = new byte[picLen];
		NdkDataProvider.NdkGetAppointPagePicByNum(mBmpBuffer, picLen, picNum);
	}

	/**
	 * Reads the native layer's current page picture through the provider instance in place of a
	 * page number; the return code is only logged.
	 */
	private void doReadPicBuf() throws Throwable {
		int picLen = (int) mData.NdkGetCurPagePicSize();
		mBmpBuffer = new byte[picLen];
		int iRet = mData.NdkGetCurPagePic(mBmpBuffer, picLen);
		logd(TAG, "picLen: " + picLen);
		logd(TAG, "GetPicBuf: iRet = " + iRet);
	}

	@SuppressWarnings("deprecation")
	public void recycleBitmapRes() {
		if (mCurPageBitmap != null && !mCurPageBitmap.isRecycled()) {
			mCurPageBitmap.recycle();
			mCurPageBitmap = null;
		}
		if (mNextPageBitmap != null && !mNextPageBitmap.isRecycled()) {
			mNextPageBitmap.recycle();
			mNextPageBitmap = null;
		}
		if (mCurPageSmallBitmap != null && !mCurPageSmallBitmap.isRecycled()) {
			mCurPageSmallBitmap.recycle();
			mCurPageSmallBitmap = null;
		}
		if (mNextPageSmallBitmap != null && !mNextPageSmallBitmap.isRecycled()) {
			mNextPageSmallBitmap.recycle();
			mNextPageSmallBitmap = null;
		}
		if (mPageBitmap != null) {
			if (mPageBitmap.currenBitmap != null
					&& !mPageBitmap.currenBitmap.isRecycled()) {
				mPageBitmap.currenBitmap.recycle();
				mPageBitmap.currenBitmap = null;
			}
			if (mPageBitmap.nextBitmap != null
					&& !mPageBitmap.nextBitmap.isRecycled()) {
				mPageBitmap.nextBitmap.recycle();
				mPageBitmap.nextBitmap = null;
			}
			if (mPageBitmap.prevBitmap != null
					&& !mPageBitmap.prevBitmap.isRecycled()) {
				mPageBitmap.prevBitmap.recycle();
				mPageBitmap.prevBitmap = null;
			}
		}
	}

	public int getmPagePerAction() {
		return mPagePerAction;
	}

	/**
	 * Body of the preload thread. Each pass waits on this object until readBitmaps is set, then
	 * under the PageManager monitor refills the three slots around mCurPage, which the turn code
	 * has already updated.
	 */
	class PreLoadImage implements Runnable {

		@Override
		public void run() {
			try {
				mPageBitmap = new PageBitmap(true);
				while (!Thread.interrupted() && threadRunFlag) {
					// Holding this monitor for the whole pass makes startReadImage block until the
					// pass ends.
					synchronized (this) {
						while (!mPageBitmap.readBitmaps) {
							this.wait();
						}
						synchronized (PageManager.this) {
							Bitmap bmp = null;
							Bitmap tempPrev;
							Bitmap tempCurren;
							Bitmap tempNext;
							switch (mPreloadMode) {
							// After a forward turn, for example from 4 to 6 in double-page mode:
							// the old previous slot is recycled, previous takes the old current
							// (4), current takes the old next (6) and page 8 is loaded fresh. A
							// null slot is reloaded in place of shifting.
							case PRELOAD_NEXT_PAGE:
								logd(TAG, "----------PRELOAD_NEXT_PAGE-------------");
								bmp = mPageBitmap.prevBitmap;
								if (mPageBitmap.currenBitmap == null) {
									mPageBitmap.prevBitmap = getSmallBitmapOnlyByPageNum(mCurPage
											- mPagePerAction);
								} else {
									mPageBitmap.prevBitmap = mPageBitmap.currenBitmap;
								}
								if (mPageBitmap.nextBitmap == null) {
									mPageBitmap.currenBitmap = getSmallBitmapOnlyByPageNum(mCurPage);
								} else {
									mPageBitmap.currenBitmap = mPageBitmap.nextBitmap;
								}
								mPageBitmap.nextBitmap = getSmallBitmapOnlyByPageNum(mCurPage
										+ mPagePerAction);
								if (bmp != null && !bmp.isRecycled()) {
									bmp.recycle();
								}
								break;
							// Mirror of the forward case: the old next slot is recycled, slots
							// shift toward later pages and the page before mCurPage is loaded
							// fresh.
							case PRELOAD_PREV_PAGE:
								logd(TAG, "----------PRELOAD_PREV_PAGE-------------");
								bmp = mPageBitmap.nextBitmap;
								if (mPageBitmap.currenBitmap == null) {
									mPageBitmap.nextBitmap = getSmallBitmapOnlyByPageNum(mCurPage
											+ mPagePerAction);
								} else {
									mPageBitmap.nextBitmap = mPageBitmap.currenBitmap;
								}
								if (mPageBitmap.prevBitmap == null) {
									mPageBitmap.currenBitmap = getSmallBitmapOnlyByPageNum(mCurPage);
								} else {
									mPageBitmap.currenBitmap = mPageBitmap.prevBitmap;
								}
								mPageBitmap.prevBitmap = getSmallBitmapOnlyByPageNum(mCurPage
										- mPagePerAction);
								if (bmp != null && !bmp.isRecycled()) {
									bmp.recycle();
								}
								break;
							// After a jump, both neighbours are reloaded, the current slot takes
							// the bitmap jumpToAppointPage just made, and the three old slots are
							// recycled afterwards.
							case PRELOAD_BOTH_PAGE:
								logd(TAG, "----------PRELOAD_BOTH_PAGE-------------");
								tempPrev = mPageBitmap.prevBitmap;
								tempCurren = mPageBitmap.currenBitmap;
								tempNext = mPageBitmap.nextBitmap;
								mPageBitmap.prevBitmap = getSmallBitmapOnlyByPageNum(mCurPage
										- mPagePerAction);
								mPageBitmap.currenBitmap = mCurPageSmallBitmap;
								mPageBitmap.nextBitmap = getSmallBitmapOnlyByPageNum(mCurPage
										+ mPagePerAction);

								if (tempPrev != null && !tempPrev.isRecycled()) {
									logd("recycle", "prev");
									tempPrev.recycle();
								}
								if (tempCurren != null
										&& !tempCurren.isRecycled()) {
									logd("recycle", "Curren");
									tempCurren.recycle();
								}
								if (tempNext != null && !tempNext.isRecycled()) {
									logd("recycle", "next");
									tempNext.recycle();
								}
								break;
							}
							// Clearing the flag and notifying this PageManager wakes a touch
							// thread blocked in useBitmapLockedTP or useBitmapLockedSP.
							mPageBitmap.readBitmaps = false;
							PageManager.this.notify();
							if (mPageManagerListener != null) {
								mPageManagerListener.onUpdateZoomImg();
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The three preload slots; readBitmaps true means a pass is requested, and the preload thread
	 * clears it when done.
	 */
	class PageBitmap {
		private Bitmap prevBitmap = null;
		private Bitmap currenBitmap = null;
		private Bitmap nextBitmap = null;
		private boolean readBitmaps;

		public PageBitmap(boolean readBitmaps) {
			this.readBitmaps = readBitmaps;
		}
	}

	/**
	 * Checks only the range and loads nothing. Out of range it also sets mCurPage back by one
	 * step, which is the starting page when the caller passed mCurPage plus or minus
	 * mPagePerAction. For example, total 100, current 99 and step 2 gives 101, which fails and
	 * sets mCurPage to 99.
	 */
	public boolean peekBitmapForTurnPage(int pageNum) {
		logd(TAG, "peekBitmapForTurnPage -->num = " + pageNum);
		if (pageNum > mTotalPages) {
			mCurPage = pageNum - mPagePerAction;
			logd(TAG, "peekBitmapForTurnPage -->num, mToalpages" + pageNum
					+ ", " + mTotalPages);
			logd(TAG, "peekBitmapForTurnPage -->num, mCurPage" + pageNum + ", "
					+ mCurPage);
			return false;
		}
		if (pageNum < mFirstPageNum) {
			mCurPage = pageNum + mPagePerAction;
			logd(TAG, "peekBitmapForTurnPage -->num, firstPageNum " + pageNum
					+ ", " + mFirstPageNum);
			logd(TAG, "peekBitmapForTurnPage -->num, mCurPage" + pageNum + ", "
					+ mCurPage);
			return false;
		}
		return true;
	}

	/**
	 * Sets the flag and notifies under the monitor the preload thread waits on. Any exception,
	 * such as mPageBitmap not existing yet, is ignored.
	 */
	private void startReadImage() {
		try {
			synchronized (preLoadImage) {
				mPageBitmap.readBitmaps = true;
				preLoadImage.notify();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * In single-page mode the slide direction decides both the target and the preload mode, with 2
	 * meaning forward. In double-page mode mNextPage was already set by implementTurnPageTP.
	 */
	private int getNextPageNum() {
		int nextPageNum = mNextPage;
		if (mDisplayMode == DISPLAY_MODE_SINGLE_PAGE) {
			int dir = mZoomView.getSlideDir();
			if (dir == 2) {
				mPreloadMode = PRELOAD_NEXT_PAGE;
				nextPageNum = mCurPage + mPagePerAction;
			} else {
				mPreloadMode = PRELOAD_PREV_PAGE;
				nextPageNum = mCurPage - mPagePerAction;
			}
		}
		return nextPageNum;
	}

	/**
	 * In double-page mode mNextPageSmallBitmap already holds the target, since useBitmapLockedTP
	 * filled it from the slot that matches the direction.
	 */
	private Bitmap getNextPagePic() {
		Bitmap nextPic = null;
		if (mDisplayMode == DISPLAY_MODE_SINGLE_PAGE) {
			int dir = mZoomView.getSlideDir();
			if (dir == 2) {
				nextPic = mNextPageSmallBitmap;
			} else {
				nextPic = mPrevPageSmallBitmap;
			}
		} else {
			nextPic = mNextPageSmallBitmap;
		}
		return nextPic;
	}

	public Rect getDisplayRect() {
		return mZoomView.getDstRect();
	}

	/**
	 * 设置缩放比
	 * 
	 * @return true:已交给轮廓模式处理，未设置缩放 false:已设置缩放
	 */
	public boolean setZoom(final float z) {
		boolean flag = false;
		// Stops any return animation first, so it does not undo the new zoom.
		mZoomState.stopReturnAnimation();
		if (myEnterCoverFlow(z)) {
			flag = true;
		} else {
			mZoomState.setZoom(z);
		}
		return flag;
	}

	/**
	 * 缩放值不大于最小缩放且不可翻页时，执行双击处理
	 * 
	 * @return 是否已处理
	 */
	public boolean myEnterCoverFlow(final float z) {
		boolean flag = false;
		// The 0.00001 margin lets a zoom that equals the minimum up to float rounding count as at
		// the minimum.
		if (z <= mZoomState.getMinZoom() + 0.00001f
				&& !mZoomState.isEnableTurnPage()) {
			mZoomState.doubleClick();
			logd("JPItest", "zoom zoomMin --------->" + mZoomState.getZoom());
			flag = true;
		}
		return flag;
	}

	/**
	 * Control type values used here: -1 undecided, 0 pan, 1 pinch, 3 turn being dragged, 2 turn
	 * released and finishing.
	 */
	public boolean isTurnpageState() {
		return (mZoomState.getControlType() == 2)
				|| (mZoomState.getControlType() == 3);
	}

	private void displayToast(String string) {
		if (mContext != null) {
			Toast.makeText(mContext, string, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Touch handler for the zoom view; it keeps per-gesture state (last point, pinch gap and
	 * midpoint, corner-snapped samples) between events.
	 */
	public class ZoomListener implements View.OnTouchListener,
			GestureDetector.OnGestureListener,
			GestureDetector.OnDoubleTapListener {

		/**
		 * Reset on ACTION_DOWN and counted up on every refused turn, so a gesture shows at most
		 * one toast.
		 */
		private int toastCount = 0;
		private ZoomState mState;
		private float mX;
		private float mY;
		private float mGap;
		/**
		 * Corner-snapped x and y of each down and move sample, read by cancelTurnPage and replayed
		 * to animate a cancelled turn.
		 */
		private ArrayList<Float> fx = new ArrayList<Float>();
		private ArrayList<Float> fy = new ArrayList<Float>();
		/**
		 * Zoom at the start of a pinch; set to 2.0 after any normal zoom step, so only the first
		 * step from exactly 1.0 can ask for the cover flow.
		 */
		float oldZoom = 2.0f;
		float firstMidX = 0.0f;
		float firstMidY = 0.0f;
		
		public void setZoomState(ZoomState state) {
			mState = state;
		}

		private boolean supportTurnPage() {
			return mState.isEnableTurnPage()
					&& mZoomView.isTurnPageTriggered();
		}

		/**
		 * Blocks on the PageManager monitor until no preload pass is pending, which avoids taking
		 * slot bitmaps mid-rotation. It then picks the slot that matches the turn direction; any
		 * other mode leaves mNextPageSmallBitmap unchanged.
		 */
		private void useBitmapLockedTP() {
			try {
				synchronized (PageManager.this) {
					while (mPageBitmap.readBitmaps) {
						PageManager.this.wait();
					}
				}
				synchronized (preLoadImage) {
					mCurPageSmallBitmap = mPageBitmap.currenBitmap;
					switch (mPreloadMode) {
					case PRELOAD_PREV_PAGE:
						mNextPageSmallBitmap = mPageBitmap.prevBitmap;
						break;
					case PRELOAD_NEXT_PAGE:
						mNextPageSmallBitmap = mPageBitmap.nextBitmap;
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Same wait, then takes all three slots, because a single-page drag can still change
		 * direction.
		 */
		private void useBitmapLockedSP() {
			try {
				synchronized (PageManager.this) {
					while (mPageBitmap.readBitmaps) {
						PageManager.this.wait();
					}
				}
				synchronized (preLoadImage) {
					mPrevPageSmallBitmap = mPageBitmap.prevBitmap;
					mCurPageSmallBitmap = mPageBitmap.currenBitmap;
					mNextPageSmallBitmap = mPageBitmap.nextBitmap;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private boolean implementTurnPage(MotionEvent e, int turnPageType) {
			if (mDisplayMode == DISPLAY_MODE_DOUBLE_PAGE) {
				return implementTurnPageTP(e, turnPageType);
			}
			return implementTurnPageSP(e, turnPageType);
		}

		/**
		 * Direction 1 is backward. It sets mNextPage, refuses turns past either end, and falls
		 * back to synchronous loads when the slots are empty or recycled. Missing bitmaps abort
		 * with a toast. Otherwise the view gets the bitmaps without a previous page, control type
		 * 3 is set, the view shrinks to the drawn rectangle and the event is forwarded. Returns
		 * true on every path so the caller treats the event as handled.
		 */
		private boolean implementTurnPageTP(MotionEvent e, int turnPageType) {
			if (1 == mZoomView.getTurnPageDir()) { // prev
				mNextPage = mCurPage - mPagePerAction;
				if (!peekBitmapForTurnPage(mNextPage)) {
					toastCount++;
					if (toastCount < 2)
						displayToast("已经是第一页");
					return true;
				}
				mPreloadMode = PRELOAD_PREV_PAGE;
			} else {
				mNextPage = mCurPage + mPagePerAction;
				if (!peekBitmapForTurnPage(mNextPage)) {
					toastCount++;
					if (toastCount < 2)
						displayToast("已经是最后一页");
					return true;
				}
				mPreloadMode = PRELOAD_NEXT_PAGE;
			}
			useBitmapLockedTP();
			if (mCurPageSmallBitmap == null
					|| mCurPageSmallBitmap.isRecycled()) {
				mCurPageSmallBitmap = getSmallBitmapOnlyByPageNum(mCurPage);
			}
			if (mNextPageSmallBitmap == null
					|| mNextPageSmallBitmap.isRecycled()) {
				mNextPageSmallBitmap = getSmallBitmapOnlyByPageNum(mNextPage);
			}

			if (mCurPageSmallBitmap == null || mCurPageSmallBitmap.isRecycled()) {
				logd(TAG, "implementTurnPage 01");
				toastCount++;
				if (toastCount < 2) {
					displayToast("无法翻页");
				}
				return true;
			} else if (mNextPageSmallBitmap == null
					|| mNextPageSmallBitmap.isRecycled()) {
				logd(TAG, "implementTurnPage 02");
				toastCount++;
				if (toastCount < 2) {
					displayToast("无法翻页");
				}
				return true;
			}
			onBeforeTurnPage();

			mZoomView.setBitmaps(null, mCurPageSmallBitmap, mNextPageSmallBitmap);
			mZoomState.setControlType(turnPageType);
			Rect rectBitmap = new Rect();
			rectBitmap = getDisplayRect();
			reLayoutZoomView(rectBitmap.left, rectBitmap.top,
					rectBitmap.width(), rectBitmap.height());
			mZoomView.doTouchEvent(e, 0);
			return true;
		}

		/**
		 * Works like implementTurnPageTP, but keeps the target local: mNextPage is chosen on
		 * release by getNextPageNum from the final slide direction, so all three neighbours must
		 * be ready.
		 */
		private boolean implementTurnPageSP(MotionEvent e, int turnPageType) {
			int nextPage;
			if (1 == mZoomView.getTurnPageDir()) { // prev
				nextPage = mCurPage - mPagePerAction;
				if (!peekBitmapForTurnPage(nextPage)) {
					toastCount++;
					if (toastCount < 2)
						displayToast("已经是第一页");
					return true;
				}
				mPreloadMode = PRELOAD_PREV_PAGE;
			} else {
				nextPage = mCurPage + mPagePerAction;
				if (!peekBitmapForTurnPage(nextPage)) {
					toastCount++;
					if (toastCount < 2)
						displayToast("已经是最后一页");
					return true;
				}
				mPreloadMode = PRELOAD_NEXT_PAGE;
			}
			useBitmapLockedSP();
			if (mPrevPageSmallBitmap == null
					|| mPrevPageSmallBitmap.isRecycled()) {
				mPrevPageSmallBitmap = getSmallBitmapOnlyByPageNum(mCurPage
						- mPagePerAction);
			}
			if (mCurPageSmallBitmap == null
					|| mCurPageSmallBitmap.isRecycled()) {
				mCurPageSmallBitmap = getSmallBitmapOnlyByPageNum(mCurPage);
			}
			if (mNextPageSmallBitmap == null
					|| mNextPageSmallBitmap.isRecycled()) {
				mNextPageSmallBitmap = getSmallBitmapOnlyByPageNum(mCurPage
						+ mPagePerAction);
			}

			if (mPrevPageSmallBitmap == null
					|| mPrevPageSmallBitmap.isRecycled()) {
				toastCount++;
				if (toastCount < 2) {
					displayToast("无法翻页");
				}
				return true;
			} else if (mCurPageSmallBitmap == null
					|| mCurPageSmallBitmap.isRecycled()) {
				toastCount++;
				if (toastCount < 2) {
					displayToast("无法翻页");
				}
				return true;
			} else if (mNextPageSmallBitmap == null
					|| mNextPageSmallBitmap.isRecycled()) {
				toastCount++;
				if (toastCount < 2) {
					displayToast("无法翻页");
				}
				return true;
			}
			onBeforeTurnPage();
			mZoomView.setBitmaps(mPrevPageSmallBitmap, mCurPageSmallBitmap,
					mNextPageSmallBitmap);
			mZoomState.setControlType(turnPageType);
			Rect rectBitmap = new Rect();
			rectBitmap = getDisplayRect();
			reLayoutZoomView(rectBitmap.left, rectBitmap.top,
					rectBitmap.width(), rectBitmap.height());
			mZoomView.doTouchEvent(e, 0);
			return true;
		}
		/**
		 * In single-page mode, a slide toward a page outside the book leaves the view's touch
		 * point unchanged.
		 */
		private boolean ignoreTouchEvent(float x,float y){
			if(mDisplayMode == DISPLAY_MODE_SINGLE_PAGE){
				int dir = mZoomView.getSlideDir(x, y);
				if(dir == 2 && !peekBitmapForTurnPage(mCurPage+mPagePerAction)){
					return true;
				}
				if(dir == 1 && !peekBitmapForTurnPage(mCurPage-mPagePerAction)){
					return true;
				}
			}
			
			return false;
		}
		
		/**
		 * Snaps a point to the nearest corner of the current small bitmap, falling back to
		 * 959x768. For a 1000x800 bitmap, (700,100) becomes (1000,0). A point exactly on a midline
		 * is left unchanged, and the bottom-right corner is pulled in by 0.1.
		 */
		public void getStartpoint(float[] xy){
			float bmpx = 959,bmpy = 768;// bitmap 不可用时的默认尺寸
			if(mCurPageSmallBitmap != null && !mCurPageSmallBitmap.isRecycled()){
				bmpx = mCurPageSmallBitmap.getWidth();
				bmpy = mCurPageSmallBitmap.getHeight();
			}
			
			float px = bmpx/2;
			float py = bmpy/2;
			if(xy[0]<px && xy[1]<py)//左上角
			{
				xy[0] = 0;
				xy[1] = 0;
			}else if(xy[0]<px && xy[1]>py){//左下角
				xy[0] = 0;
				xy[1] = bmpy;
			}else if(xy[0]>px && xy[1]<py){//右上角
				xy[0] = bmpx;
				xy[1] = 0;
			}else if(xy[0]>px && xy[1]>py){//右下角
				xy[0] = bmpx-0.1f;
				xy[1] = bmpy-0.1f;
			}
		}
		/**
		 * Samples in fx are snapped to bitmap corners by getStartpoint, so consecutive samples
		 * differ by 0 or by about the full width (959 with the default size). A step above 50 px
		 * therefore means the finger crossed the vertical midline. Forward turns
		 * (PRELOAD_NEXT_PAGE) cancel on a rightward crossing; backward turns (PRELOAD_PREV_PAGE)
		 * cancel on a leftward one.
		 */
		public boolean cancelTurnPage(){
			
			// Returns at the first matching crossing, so one crossing anywhere in the gesture
			// cancels, not only the last one.
			for(int i = fx.size() -1;i>0;i--){
				if(mPreloadMode == PRELOAD_NEXT_PAGE && fx.get(i) - fx.get(i-1)> 50){
					logd(TAG, "i: "+i);
					logd(TAG, "fx.get("+i+"): "+fx.get(i) + " fx.get("+(i-1)+"): "+fx.get(i-1));
					return true;
				}
				if(mPreloadMode == PRELOAD_PREV_PAGE && fx.get(i-1) - fx.get(i)> 50){
					logd(TAG, "i: "+i);
					return true;
				}
			}
			
			
			return false;
		}

		@SuppressWarnings("deprecation")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();
			int pointCount = event.getPointerCount();
			// Events in the first 300 ms after init are swallowed.
			if (System.currentTimeMillis() - startTime < 300) {
				logd("不要这么着急操作嘛，再等等....");
				return true;
			}

			// The listener can take any event before this handler sees it.
			if (onTouchEvent(v, event)) {
				return true;
			}

			// The tracker sees every event that gets this far, including multi-touch ones.
			mVelocityTracker.addMovement(event);
			testPoint(event);

			// The down point goes to the view before the animation check, so a new gesture's
			// trigger area is known even while a turn is still finishing.
			if (action == MotionEvent.ACTION_DOWN) {
				float x = event.getX();
				float y = event.getY();
				mZoomView.setActionDownXY(x, y);// 锁定此坐标点，判断是否为翻页触发区域
			}

			// While a turn animation runs, every event is consumed here.
			if (!mZoomView.hasTurnPageFinished()) {
				return true;
			}

			// Among the detector callbacks below, onDoubleTap returns true, and
			// onSingleTapConfirmed returns true when turning is disabled; those consume the event.
			if (pointCount == 1
					&& mGestureDetector.onTouchEvent(event)) {
				return true;
			}

			float x = 0, y = 0;
			if (pointCount == 1) {
				x = event.getX();
				y = event.getY();
				switch (action) {

				case MotionEvent.ACTION_DOWN:
					logd("yyyyy","------------->>>down");
					logd("yyyyy","------------->>>onTouch ：l: "+mZoomView.getLeft()+"r: "+mZoomView.getRight());
					fx.clear();
					fy.clear();
					float[] xy = new float[2];
					xy[0]=event.getX();xy[1]=event.getY(); 
					getStartpoint(xy);
					fx.add((xy[0]));
					fy.add((xy[1]));
					toastCount = 0;
					mZoomView.setActionDownXY(x, y);
					mZoomView.setTouchXY(x, y);
					mX = x;
					mY = y;
					mZoomState.setControlType(-1);
					break;
				case MotionEvent.ACTION_MOVE:
					logd("yyyyy","------------->>>onTouch ：l: "+mZoomView.getLeft()+"r: "+mZoomView.getRight());
					float[] XY_move = {event.getX(),event.getY()};
					getStartpoint(XY_move);
					fx.add((XY_move[0]));
					fy.add((XY_move[1]));
					mVelocityTracker.computeCurrentVelocity(1000);
					mVelX = (int) mVelocityTracker.getXVelocity();
					mVelY = (int) mVelocityTracker.getYVelocity();
					// Only an undecided gesture is gated: it needs 30 px from the last processed
					// point and at least 50 px/s horizontally. A 20 px move is ignored, but once
					// the type is set every move passes.
					if (mZoomState.getControlType() == -1) {
						if (isMoveTooSmall(x, mX, y, mY)) {
							break;
						}
						if (mVelX > -MIN_VELOCITY&&mVelX < MIN_VELOCITY) {
							break;
						}
					}

					onMoveConfirmed();

					if(!ignoreTouchEvent(x, y)){// 防止最后一页再做向上翻页操作
						mZoomView.setTouchXY(x, y);
					}

					// The finger delta becomes a fraction of the scaled bitmap and the pan moves
					// the other way: with scaled width 1000, a 50 px move to the right lowers panX
					// by 0.05.
					float dx = (x - mX) / mState.getBitmapScaleWidth();
					float dy = (y - mY) / mState.getBitmapScaleHeight();
					mState.setPanX(mState.getPanX() - dx);
					mState.setPanY(mState.getPanY() - dy);
					mState.notifyObservers();
					mX = x;
					mY = y;
					synchronized (mTurnPageMutex) {
						if (supportTurnPage()) {
							// A turn starts only when the triggered turn direction matches the
							// finger's motion direction; once type 3 is set, later moves drive the
							// animation.
							if (3 != mZoomState.getControlType()) {
								if (((2 == mZoomView
										.getTurnPageDir()) && (2 == mZoomView
										.getMotionDir()))
										|| ((1 == mZoomView
												.getTurnPageDir()) && (1 == mZoomView
												.getMotionDir()))) {
									
									// In cover flow, or with the 1366-wide, DPI 1.0 single-page
									// setting, the turn never starts and the move is consumed.
									boolean bZoom = (ConstPara.CONFIG.DPI_RATE==1.0f&&ConstPara.CONFIG.LCD_WIDTH==1366&&MoShi==DISPLAY_MODE_SINGLE_PAGE);
									if(bIsInCoverFlow||bZoom)
									{
										return true;
									}
									implementTurnPage(event, 3);
								}
							} else if (3 == mZoomState
									.getControlType()) {
								mZoomView.doTouchEvent(event, 0);
							}
							return true;
						} else {
							// Turning not available, so the gesture is fixed as a pan.
							mZoomState.setControlType(0);
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					logd("yyyyy","------------->>>up");
					logd("yyyyy","------------->>>onTouch ：l: "+mZoomView.getLeft()+"r: "+mZoomView.getRight());
					synchronized (mTurnPageMutex) {
						// On release of a dragged turn, a cancel replays the recorded samples
						// newest to oldest with mode 1 to animate back, then keeps the current
						// page. Otherwise the target is fixed and the view finishes the turn at
						// velocity 2000 under type 2.
						if (3 == mZoomState.getControlType()) {
							if(this.cancelTurnPage())
							{
								for(int i= fx.size()-1;i>=0;i--)
								{
									mZoomView.setTouchXY(fx.get(i), fy.get(i));
									mZoomView.doTouchEvent(event, 1);
								}
								
								logd(TAG, "----->>>>> fanye cancel");
								updateImage(false);
								return true;
							}
							
							// 翻页
							mNextPage = getNextPageNum();
							logd(TAG, "----->>>>> fanye OK");
							logd("yyyyy","------------->>>onTouch ：l: "+mZoomView.getLeft()+"r: "+mZoomView.getRight());
							mZoomView.setVelocity(2000);
							mZoomState.setControlType(2);
							mZoomView.doTouchEvent(event, 0);
							logd("yyyyy","------------->>>onTouch ：l: "+mZoomView.getLeft()+"r: "+mZoomView.getRight());
							return true;
						}
					}
					// A started return animation consumes the release. Otherwise a decided gesture
					// is reset, and a tap that never became a pan or turn counts as a click when
					// turning is enabled.
					if (mZoomState.startReturnAnimation()) {
						return true;
					} else {
						if (mZoomState.getControlType() != -1) {
							logd(TAG, "-------> setControlType(UNKNOWN) 2");
							mZoomState.setControlType(-1);
							return true;
						}
						if (!mState.isEnableTurnPage()) {
							;
						} else {
							onSingleClick(event);
						}
					}
					break;
			  }

			}

			// Support pinch zooms with two touch points
			if (!isTurnpageState()) {
				if (pointCount > 1) {
					float x0 = event.getX(0);
					float y0 = event.getY(0);
					float x1 = event.getX(1);
					float y1 = event.getY(1);
					float gap = getGap(x0, x1, y0, y1);
					
					switch (action) {
					case MotionEvent.ACTION_MOVE:
						float midpicx = mState.getBitmapScaleWidth()
								* mState.getPanX();
						float midpicy = mState.getBitmapScaleHeight()
								* mState.getPanY();
						// Distance in scaled-bitmap pixels from the view centre to the first pinch
						// midpoint; shifting the pan by (ratio - 1) times this keeps that midpoint
						// still on screen.
						float disx = getXPic(firstMidX) - midpicx;
						float disy = getYPic(firstMidY) - midpicy;
						
						mZoomState.setControlType(1);
						// The relative gap change is clamped to plus or minus 0.1 per event and
						// applied as a factor 5^dgap. For a gap going from 100 to 130, dgap 0.3 is
						// clamped to 0.1, the zoom grows by about 1.175 and the stored gap becomes
						// 110.
						if (Math.abs(mGap) > 1 && Math.abs(gap) > 1) {
							float dgap = (gap - mGap) / mGap;
							if (dgap != 0) {
								if (Math.abs(dgap) > 0.1) {
									logd("----------------------------------------");

									logd("x0,y0 = " + x0 + "," + y0);
									logd("x1,y1 = " + x1 + "," + y1);
									logd("mGap = " + mGap);
									logd("gap = " + gap);

									logd("dgap = " + dgap);
									dgap = 0.1f * Math.abs(dgap) / dgap;
									gap = mGap * (1 + dgap);
									logd("pow(5, " + dgap + ") = "
										+ (float) Math.pow(5, dgap));
								}
								// The pinch switches the view to the full-resolution picture first
								// and does nothing if it cannot be read.
								if(loadOriginBitmap())
								{
									float z = mState.getZoom()
											* (float) Math.pow(5, dgap);
									
									// A pinch that starts at exactly zoom 1.0 and shrinks asks the
									// listener for the cover flow in place of zooming.
									if(oldZoom == 1.0f && z<oldZoom)
									{
										logd("JPItest", "zoom move for min zoom to select page");
										onEnterCoverFlow();
									}else{
										oldZoom=2.0f;
										float tmpzoom = mState.getZoom();
										// mGap is updated only when setZoom applied the zoom, so
										// the next ratio is measured from the last applied gap.
										if (!setZoom(z)) {
											float dx = (((mState.getZoom() / tmpzoom) - 1) * disx)
													/ mState.getBitmapScaleWidth();
											float dy = (((mState.getZoom() / tmpzoom) - 1) * disy)
													/ mState.getBitmapScaleHeight();
											mState.setPanX(mState.getPanX() + dx);
											mState.setPanY(mState.getPanY() + dy);
											mState.setZoom(z);
											mState.notifyObservers();
											mGap = gap;
										}
									}
									logd("mZoom = " + mState.getZoom());
								}
							}
						}
						break;
					case MotionEvent.ACTION_POINTER_1_DOWN:
					case MotionEvent.ACTION_POINTER_2_DOWN:
						if (MotionEvent.ACTION_POINTER_1_DOWN == action) {
							logd("PageManager",
									"-------> 2.ACTION_POINTER_1_DOWN");
						} else {
							logd("PageManager",
									"-------> 2.ACTION_POINTER_2_DOWN");
						}
						// A second finger fixes the baseline gap, the starting zoom and the pinch
						// midpoint.
						mGap = gap;
						oldZoom = mZoomState.getZoom();
						logd("JPItest", "zoom move oldZoom ----------"+oldZoom);
						firstMidX = (x0 + x1) / 2;
						firstMidY = (y0 + y1) / 2;

						logd("center", " firstMidX =" + firstMidX
								+ ",firstMidYt=" + firstMidY);

						break;
					case MotionEvent.ACTION_POINTER_1_UP:
						logd("PageManager", "-------> 2.ACTION_POINTER_1_UP");
						// When one finger lifts, the other becomes the pan anchor, so the next
						// single-finger move does not jump.
						mX = x1;
						mY = y1;
						mState.startReturnAnimation();
						break;
					case MotionEvent.ACTION_POINTER_2_UP:
						logd("PageManager", "-------> 2.ACTION_POINTER_2_UP");
						mX = x0;
						mY = y0;
						mState.startReturnAnimation();
						break;
					}
				}
				// Memory figures are only logged.
				long maxSize = Runtime.getRuntime().maxMemory();
				long freeSize = Runtime.getRuntime().freeMemory();
				long totalSize = Runtime.getRuntime().totalMemory();
				logd("memory", "maxSize: " + maxSize);
				logd("memory", "freeSize: " + freeSize);
				logd("memory", "totalSize: " + totalSize);
			}
			return true;
		}

		private void testConvertXY(float rawX, float rawY) {
		}

		private float getGap(float x0, float x1, float y0, float y1) {
			return (float) Math.hypot(x0 - x1, y0 - y1);
		}

		/**
		 * Arguments come in the order new x, old x, new y, old y; a distance under 30 px is too
		 * small.
		 */
		public boolean isMoveTooSmall(float x0, float x1, float y0, float y1) {
			boolean ret = false;
			float gap = getGap(x0, x1, y0, y1);
			if (gap < MIN_DISTANCE) {
				logd(TAG, "move distance too small : " + gap);
				ret = true;

				return ret;
			}
			return ret;
		}

		/**
		 * Maps a view x to the scaled bitmap: the visible left edge is panX times width minus half
		 * the view width. With width 2000, panX 0.5 and a 1000 px view, x 100 maps to 600.
		 */
		float getXPic(float mRawX) {
			float width = mState.getBitmapScaleWidth();
			float left = mState.getPanX() * width - mZoomView.getWidth() / 2;
			return left + mRawX;
		}

		float getYPic(float mRawY) {
			float height = mState.getBitmapScaleHeight();
			float top = mState.getPanY() * height - mZoomView.getHeight() / 2;
			return top + mRawY;
		}

		private void testPoint(MotionEvent event) {
		}

		/**
		 * Taps act here only when turning is disabled; with turning enabled, ACTION_UP in onTouch
		 * raises the click.
		 */
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {

			logd(TAG, "onSingleTapConfirmed");

			boolean flag = false;
			if (!mState.isEnableTurnPage()) {
				logd(TAG, "onSingleTapConfirmed");
				onSingleClick(e);
				flag = true;
			}

			return flag;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			logd(TAG, "onDoubleTap");
			// Returns true in every case, so onTouch stops processing a double tap even when
			// nothing zooms.
			if (!mState.isEnableTurnPage()&&MoShi == DISPLAY_MODE_DOUBLE_PAGE) {
				mState.doubleClick();
			}
			return true;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			logd(TAG, "onDoubleTapEvent");
			return false;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			logd(TAG, "onDown");
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
			logd(TAG, "onShowPress");
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			logd(TAG, "onSingleTapUp");
			if (mZoomState.getControlType() == 1) {

			} else {
				if (isTurnpageState()) {

				} else {

				}
			}
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			logd(TAG, "onScroll");
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			logd(TAG, "onLongPress");
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			logd(TAG, "onFling");
			if (e1 == null || e2 == null) {
				return false;
			}
			if (!isMoveTooSmall(e1.getX(), e2.getX(), e1.getY(), e2.getY())
					&& (velocityX <= -MIN_VELOCITY || velocityX >= MIN_VELOCITY)) {
				return false;
			}

			int ptCnt1 = e1.getPointerCount();
			int ptCnt2 = e2.getPointerCount();

			if (!mState.isEnableTurnPage() && ptCnt1 == 1 && ptCnt2 == 1) {
				logd(TAG, "onFling onSingleClick(e2)");
				onSingleClick(e2);
			}
			return false;
		}

	}

	/**
	 * Callbacks for the screen that hosts the view: page-turn stages, mode changes, touch
	 * pre-filtering, clicks, cover-flow requests and preload completion; onUpdateZoomImg is called
	 * on the preload thread.
	 */
	public interface IPageManagerListener {
		public void onBeforeTurnPage();

		public void onAfterTurnPage(int pageNum, boolean notify);

		public void onDisplayModeChanged(int mode);

		public boolean onMoveConfirmed();

		public boolean onTouch(View v, MotionEvent event);

		public boolean onSingleClick(MotionEvent event);

		public boolean onEnterCoverFlow();

		public void onUpdateZoomImg();

	}

	public void setListener(IPageManagerListener listener) {
		mPageManagerListener = listener;
	}

	public IPageManagerListener getListener() {
		return mPageManagerListener;
	}

	/**
	 * Each forwarder below does nothing, or returns false, when no listener is set.
	 */
	private void onDisplayModeChanged(int mode) {
		if (mPageManagerListener != null) {
			mPageManagerListener.onDisplayModeChanged(mode);
		}
	}

	private void onBeforeTurnPage() {
		if (mPageManagerListener != null) {
			mPageManagerListener.onBeforeTurnPage();
		}
	}

	private void onAfterTurnPage(int pageNum, boolean notify) {
		if (mPageManagerListener != null) {
			mPageManagerListener.onAfterTurnPage(pageNum, notify);
		}
	}

	private boolean onEnterCoverFlow() {
		if (mPageManagerListener != null) {
			return mPageManagerListener.onEnterCoverFlow();
		}
		return false;
	}

	private boolean onSingleClick(MotionEvent event) {
		if (mPageManagerListener != null) {
			return mPageManagerListener.onSingleClick(event);
		}
		return false;
	}

	private boolean onTouchEvent(View v, MotionEvent event) {
		if (mPageManagerListener != null) {
			return mPageManagerListener.onTouch(v, event);
		}
		return false;
	}

	private boolean onMoveConfirmed() {
		if (mPageManagerListener != null) {
			return mPageManagerListener.onMoveConfirmed();
		}
		return false;
	}

	/**
	 * Set from outside; while true, a drag never starts a page turn.
	 */
	private boolean bIsInCoverFlow = false;// 是否在轮廓模式下

	public void setEnterCoverFlow(boolean flag) {
		bIsInCoverFlow = flag;
	}

	public int getCurPage() {
		return mCurPage;
	}

	public ZoomState getZoomState() {
		return mZoomState;
	}
}
