/*
 * Paints tiled bitmaps behind a grid's cells: a first-row bitmap across the top while the first
 * item is visible, then a shelf bitmap repeated across and down. Resource ids are read from XML
 * attributes at construction. The bitmaps are decoded lazily on draw and recycled on detach, after
 * which the next draw decodes them again.
 */
package com.hp.pulleffect.lib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.widget.GridView;

import com.hp.pulleffect.R;

public class ShelvesView extends GridView {

	private Bitmap mShelfBackground;
	private Bitmap mFirstRowBg;
	private int backgroundId;
	private int firstBgId;

	private int mShelfWidth;
	private int mShelfHeight;

	private int mFirstRowWidth;
	private int mFirstRowHeight;

	private PaintFlagsDrawFilter mDrawFilter = null;

	/**
	 * Skips load, so both resource ids stay 0 and no draw filter is set.
	 */
	public ShelvesView(Context context) {
		super(context);
	}

	public ShelvesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		load(context, attrs, 0);
	}

	public ShelvesView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		load(context, attrs, defStyle);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mShelfBackground != null) {
			mShelfBackground.recycle();
			mShelfBackground = null;
		}

		if (mFirstRowBg != null) {
			mFirstRowBg.recycle();
			mFirstRowBg = null;
		}
	}

	/**
	 * Decodes only while the shelf bitmap is null; if the first-row id yields no bitmap, the shelf
	 * bitmap is used for the first row too.
	 */
	private void loadImage() {
		if (mShelfBackground == null) {
			mShelfBackground = BitmapFactory.decodeResource(this.getResources(), backgroundId);
			mFirstRowBg = BitmapFactory.decodeResource(this.getResources(), firstBgId);

			if (mShelfBackground != null) {
				mShelfWidth = mShelfBackground.getWidth();
				mShelfHeight = mShelfBackground.getHeight();
			}

			if (mFirstRowBg == null) {
				mFirstRowBg = mShelfBackground;
			}

			if (mFirstRowBg != null) {
				mFirstRowWidth = mFirstRowBg.getWidth();
				mFirstRowHeight = mFirstRowBg.getHeight();
			}
		}
	}

	/**
	 * Reads the first two attributes of the ShelvesView styleable as resource ids, defaulting to
	 * 0, and builds a filter that adds anti-aliasing and bitmap filtering to every draw.
	 */
	private void load(Context context, AttributeSet attrs, int defStyle) {
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ShelvesView, defStyle, 0);
		backgroundId = ta.getResourceId(0, 0);
		firstBgId = ta.getResourceId(1, 0);
		ta.recycle();
		mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		loadImage();
		// Tiles start at the top of the first visible child, so they scroll with the rows; for
		// example, a child top of -30 and a first-row height of 100 put the shelf tiles at 70,
		// 70+h, and so on until getHeight().
		int top = 0;
		int childCount = this.getChildCount();
		if (childCount > 0) {
			top = this.getChildAt(0).getTop();
		}

		final int backgroundWidth = mShelfWidth;
		final int backgroundHeight = mShelfHeight;
		final int scrollWidth = this.getWidth();
		final int scrollHeight = this.getHeight();
		Bitmap background = mShelfBackground;

		canvas.setDrawFilter(mDrawFilter);

		if (mFirstRowBg != null && this.getFirstVisiblePosition() == 0) {
			for (int x = 0; x < scrollWidth; x += mFirstRowWidth) {
				canvas.drawBitmap(mFirstRowBg, x, top, null);
			}
			top += mFirstRowHeight;
		}

		if (background != null) {
			// A width of 480 with 200-pixel tiles draws columns at 0, 200 and 400, and the last
			// one is cut off at the edge.
			for (int x = 0; x < scrollWidth; x += backgroundWidth) {
				for (int y = top; y < scrollHeight; y += backgroundHeight) {
					canvas.drawBitmap(background, x, y, null);
				}

			}
		}
		// Children are drawn after the tiles, so they sit on top of them.
		super.dispatchDraw(canvas);
	}

}
