/*
 * Implements the resizable selection rectangle of the screenshot screen as a LinearLayout over a
 * dimmed background. On press, onTouchEvent decides from where the finger lands whether a corner,
 * an edge midpoint or the whole box is dragged. Later moves pass the new bounds to layoutView.
 * layoutView enforces the 300-pixel minimum, paints the parent's background bitmap dark and clears
 * the inner area. It then lays the view out again and records its position through
 * ScreenShotActiviy.moveView. A Handler set by the owner receives toolbar hide and show messages,
 * setmScreenFlag sets the status bar offset, and setFinishSelectArea(true) freezes the box.
 */
package com.hp.wen.screenshot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.hp.diandudatongbu.R;

import java.lang.reflect.Field;

public class MoveAbleLinearLayout extends LinearLayout {
	/**
	 * Touch band in pixels that counts as grabbing a corner or an edge midpoint.
	 */
	private static final int DRAG_BORDER = 45;
	/**
	 * Minimum width and height of the box, enforced by layoutView.
	 */
	private static final int MIN_WIDTH = 300;
	/**
	 * Width of the drawn frame; the cleared area is this much smaller than the box and starts half
	 * of it (18 px) in from the top-left corner.
	 */
	public static final int BORDER_WITDH = 37;
	int downX, downY, preX, preY;
	/**
	 * 0 moves the whole box; 1 to 4 are the top-left, top-right, bottom-left and bottom-right
	 * corners; 5 to 8 are the top, right, left and bottom edge midpoints.
	 */
	int contrlPoint;
	long downTime;

	Bitmap mBitmap;

	/**
	 * Dimming colour painted over the whole background bitmap; mSelectColor fills the selection
	 * and leaves it fully transparent.
	 */
	int mUnSelectColor = Color.parseColor("#7f000000");// ARGB
	int mSelectColor = Color.parseColor("#00000000");// 显示透明
	/**
	 * Status bar height, added to layout coordinates when they are compared with raw screen
	 * coordinates; zero in fullscreen.
	 */
	int mTopBarHeight = 0;
	Handler mHandler;
	boolean isFinishSelectArea = false;
	int mScreenFlag;

	private static final float DPI = 1.5f;

	/**
	 * Screen size at construction, used as the size of the dimming bitmap and as the clipping
	 * bounds for the cleared area.
	 */
	int sBitmapW = getResources().getDisplayMetrics().widthPixels,
			sBitmapH = getResources().getDisplayMetrics().heightPixels;

	public MoveAbleLinearLayout(final Context context, final AttributeSet attrs) {
		super(context, attrs);

	}


	/**
	 * 调整选区的位置和大小，并刷新父布局的遮罩背景
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 */
	public void layoutView(final int left,final int top,final int right, final int bottom) {
		int  l = left, t = top, r = right, b = bottom;
		// Only the right and bottom edges grow to reach the minimum, so dragging the top-left
		// corner past the limit pushes the box right or down instead of stopping it.
		if (r - l < MIN_WIDTH) {
			r = l + MIN_WIDTH;
		}
		if (b - t < MIN_WIDTH) {
			b = t + MIN_WIDTH;
		}
		ViewParent vg = getParent();

		// For example, bounds 100,200,500,500 give a 363x263 transparent block placed at 118,218.
		int w = r - l - BORDER_WITDH ;
		int h = b - t - BORDER_WITDH ;
		int[] data = new int[w * h];
		for (int i = 0; i < data.length; i++) {
			data[i] = mSelectColor;
		}

		if (vg != null && vg instanceof View) {
			final View mViewGroup = (View) vg;
			Drawable d = mViewGroup.getBackground();
			Bitmap bmBg;
			// When the parent has no bitmap background, a screen-sized bitmap minus the status bar
			// is created and kept in mBitmap for des1troyView to recycle.
			if (null == d || !(d instanceof BitmapDrawable)) {
				mBitmap = Bitmap.createBitmap(sBitmapW, sBitmapH
						- mTopBarHeight, Bitmap.Config.ARGB_8888);
				mViewGroup.setBackgroundDrawable(new BitmapDrawable(mBitmap));
				d = mViewGroup.getBackground();
			}

			bmBg = ((BitmapDrawable) d).getBitmap();
			// The whole mask is repainted on every call, so the previous selection's hole
			// disappears before the new one is cut.
			bmBg.eraseColor(mUnSelectColor);

			int x = left + BORDER_WITDH / 2;
			int y = top + BORDER_WITDH / 2;
			// 修正右边的越界的问题
			if (x + w > sBitmapW) {
				w = sBitmapW- x;
			}
			// 修正左边的越界的问题
			if (x < 0) {
				w += x;
				x = 0;
			}
			// 修正底部的越界的问题
			if (y + h > sBitmapH - mTopBarHeight) {
				h = sBitmapH -mTopBarHeight - y;
			}
			// 修正顶部的越界的问题
			if (y < 0) {
				h += y;
				y = 0;
			}
			if (h < 1 || w < 1)
				return;
			// setPixels copies rows with stride w, so data must hold at least w*h values; this
			// holds because clipping only shrinks w and h.
			bmBg.setPixels(data, 0, w, x, y, w, h);
			mViewGroup.setBackgroundDrawable(new BitmapDrawable(bmBg));
			layout(l, t, r, b);
			ScreenShotActiviy.moveView(this, l, t, r - l, b - t); // so a later layout pass keeps it
		}
	}

	/**
	 * Reads the status bar height through reflection on the platform's internal dimension
	 * resources and caches it in mTopBarHeight; on any failure it returns 0 and leaves
	 * mTopBarHeight as it was.
	 */
	private int getStatusBarHeight(){   
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			mTopBarHeight = getResources().getDimensionPixelSize(x);
			return mTopBarHeight;
		} catch (Exception e1) {
			e1.printStackTrace();
		} 
		return 0;
	}

	/**
	 * 可以拖动、拉伸选区：四个角同时调整相邻的两边，四条边的中间位置调整对应的一边，
	 * 其余位置整体移动；宽高最小为300
	 */
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		final int action = event.getAction();
		boolean isDrag = true;
		// Once the selection is finished, touches fall through to other views.
		if (isFinishSelectArea) {
			return false;
		}
		int x = (int) event.getRawX();
		int y = (int) event.getRawY();
		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			downX = x;
			downY = y;
			preX = downX;
			preY = downY;
			contrlPoint = 0;
			// 右下角
			if (downX > getLeft() + getWidth() - DRAG_BORDER
					&& downY > getTop()+mTopBarHeight + getHeight() - DRAG_BORDER) {
				contrlPoint = 4;
			}
			// 右上角
			if (downX > getLeft() + getWidth() - DRAG_BORDER && downY < getTop() +mTopBarHeight+ DRAG_BORDER) {
				contrlPoint = 2;
			}
			// 左上角
			if (downX < getLeft() + DRAG_BORDER && downY < getTop() +mTopBarHeight
					+ DRAG_BORDER) {
				contrlPoint = 1;
			}
			// 左下角
			if (downX < getLeft() + DRAG_BORDER && downY > getTop() +mTopBarHeight
					+ getHeight() - DRAG_BORDER) {
				contrlPoint = 3;
			}

			int w = getRight() - getLeft(), h = getBottom() - getTop();
			int centryX = getLeft() + w / 2;
			// 中上边
			if (downX > centryX - DRAG_BORDER / 2
					&& downX < centryX + DRAG_BORDER / 2
					&& downY > getTop()+mTopBarHeight
					&& downY < getTop()+mTopBarHeight + DRAG_BORDER) {
				contrlPoint = 5;
			}
			// 中右边
			if (downX > getLeft() + w - DRAG_BORDER
					&& downX < getLeft() + w
					&& downY > getTop()+mTopBarHeight + h / 2 - DRAG_BORDER / 2
					&& downY < getTop()+mTopBarHeight + h / 2 + DRAG_BORDER) {
				contrlPoint = 6;
			}
			// 中左边
			if (downX > getLeft()
					&& downX < getLeft() + DRAG_BORDER
					&& downY > getTop()+mTopBarHeight + h / 2 - DRAG_BORDER / 2
					&& downY < getTop()+mTopBarHeight + h / 2 + DRAG_BORDER) {
				contrlPoint = 7;
			}
			// 中下边
			if (downX > centryX - DRAG_BORDER / 2
					&& downX < centryX + DRAG_BORDER / 2
					&& downY < getBottom()+mTopBarHeight
					&& downY > getBottom()+mTopBarHeight - DRAG_BORDER) {
				contrlPoint = 8;
			}
			downTime = System.currentTimeMillis();
			// 设置截屏边框
			setBackgroundResource(R.drawable.word_area);
			// MSG_TOOBAR_HIDE is sent on press and MSG_TOOBAR_SHOW on release, only when a handler is set.
			sendMessage(ScreenShotActiviy.MSG_TOOBAR_HIDE, 0, 0);
			break;
		}
		case MotionEvent.ACTION_UP:
			// 抬起设置背景为无边框
			setBackgroundResource(R.drawable.word_area_n);
			sendMessage(ScreenShotActiviy.MSG_TOOBAR_SHOW, 0, 0);
			break;
		case MotionEvent.ACTION_MOVE:
			// Moves within 150 ms of the press are ignored; preX/preY still update below, so that
			// early motion is dropped rather than applied later.
			if (System.currentTimeMillis() - downTime > 150) {
				int offx = (int) event.getRawX() - preX;
				int offy = (int) event.getRawY() - preY;
				// A whole-box move keeps the size; each handle case keeps the opposite sides
				// fixed, for example case 4 moves only the right and bottom edges.
				if (contrlPoint <= 0) {
					layoutView(getLeft() + offx, getTop() + offy, getRight()
							+ offx, getBottom() + offy);
				}
				switch (contrlPoint) {
				case 1:
					layoutView(getLeft() + offx, getTop() + offy, getLeft()
							+ getWidth(), getTop() + getHeight());
					break;
				case 2:
					layoutView(getLeft(), getTop() + offy, getLeft()
							+ getWidth() + offx, getTop() + getHeight());
					break;
				case 3:
					layoutView(getLeft() + offx, getTop(),
							getLeft() + getWidth(), getTop() + getHeight() + offy);
					break;
				case 4:
					layoutView(getLeft(), getTop(), getLeft() + getWidth()
							+ offx, getTop() + getHeight() + offy);
					break;
				case 5:
					layoutView(getLeft(), getTop() + offy,
							getLeft() + getWidth(), getTop() + getHeight());
					break;
				case 6:
					layoutView(getLeft(), getTop(), getLeft() + getWidth() + offx,
							getTop() + getHeight());
					break;
				case 7:
					layoutView(getLeft() + offx, getTop(), getLeft()
							+ getWidth(), getTop() + getHeight());
					break;
				case 8:
					layoutView(getLeft(), getTop(),
							getLeft() + getWidth(), getTop() + getHeight() + offy);
					break;
				}

			}
			preX = (int) event.getRawX();
			preY = (int) event.getRawY();
			break;
		}

		// Always true while active, so this view keeps receiving the rest of the gesture.
		return isDrag;
	}
	public int getmScreenFlag() {
		return mScreenFlag;
	}

	/**
	 * Bit 0 set means fullscreen; it decides whether the status bar height is looked up or
	 * mTopBarHeight is zeroed.
	 */
	public void setmScreenFlag(int mScreenFlag) {
		this.mScreenFlag = mScreenFlag;
		// 非全屏时需要扣除状态栏高度
		if ((this.mScreenFlag & 1) == 0) {
			getStatusBarHeight();
		}else{
			mTopBarHeight = 0;
		}
	}

	public void setHandler(Handler mHandler) {
		this.mHandler = mHandler;

	}
	void sendMessage(int what, int arg1, int arg2) {
		if (mHandler!=null) {
			Message mHandlerMsg = mHandler.obtainMessage();
			mHandlerMsg.what = what;
			mHandlerMsg.arg1 = arg1;
			mHandlerMsg.arg2 = arg2;
			mHandler.sendMessage(mHandlerMsg);
		}

	}
	public boolean isFinishSelectArea() {
		return isFinishSelectArea;
	}

	/**
	 * Freezes the box: onTouchEvent then returns false, and the framed background stays shown.
	 */
	public void setFinishSelectArea(boolean isFinishSelectArea) {
		this.isFinishSelectArea = isFinishSelectArea;
		if (isFinishSelectArea) {
			setBackgroundResource(R.drawable.word_area);
		}
		
	}
	/**
	 * Recycles only the bitmap this view created; a bitmap background the parent already had is
	 * left alone.
	 */
	public void des1troyView() {
		if (null != mBitmap) {
			mBitmap.recycle();
			mBitmap = null;
		}
	}

}
