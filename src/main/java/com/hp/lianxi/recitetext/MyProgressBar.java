/*
 * Draws a custom progress bar from two nine-patch images: a background stretched over the whole
 * view and a foreground stretched from the left edge to a width that grows with progress/max. The
 * setters decode and keep the patches, setProgress stores the value and requests a redraw, and
 * onDraw paints from that state without calling ProgressBar's own drawing. At progress 0 only the
 * background is painted.
 */
package com.hp.lianxi.recitetext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class MyProgressBar extends ProgressBar {
	/** 背景图片 **/
	private int bgResId = 0;
	/** 前景图片 **/
	private int progressbar1ResId = 0;

	/** 当前进度 **/
	private int progress = 0;
	/** 最大进度 **/
	private int max = 100; // 最大进度默认是100

	/** 9个方块的背景图片 **/
	private NinePatch bgResPatch = null;
	/** 9个方块的前景图片 **/
	private NinePatch progressbar1ResPatch = null;
	/** 前景图片的宽度 **/
	private int prBitmapWidth = 0;

	public MyProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getBgResId() {
		return bgResId;
	}

	/**
	 * Decodes once here rather than on every draw; the image should be a nine-patch so
	 * getNinePatchChunk supplies the stretch areas used when it is drawn over the view.
	 */
	public void setBgResId(int bgResId) {
		this.bgResId = bgResId;

		Bitmap bmp = BitmapFactory.decodeResource(getResources(), bgResId);
		this.bgResPatch = new NinePatch(bmp, bmp.getNinePatchChunk(), null);
	}

	public int getProgressbar1ResId() {
		return progressbar1ResId;
	}

	public void setProgressbar1ResId(int progressbar1ResId) {
		this.progressbar1ResId = progressbar1ResId;

		Bitmap bmp = BitmapFactory.decodeResource(getResources(),
				progressbar1ResId);
		this.prBitmapWidth = bmp.getWidth();
		this.progressbar1ResPatch = new NinePatch(bmp, bmp.getNinePatchChunk(),
				null);
	}

	@Override
	public void setProgress(int progress) {
		// Values outside 0..max are ignored without error; the value lives in this class's own
		// field, which onDraw and getProgress read.
		if (progress < 0 || progress > max)
			return;

		this.progress = progress;
		invalidate();
	}

	@Override
	public int getMax() {
		return max;
	}

	@Override
	public void setMax(int max) {
		this.max = max;
	}

	@Override
	public int getProgress() {
		return this.progress;
	}

	// 自定义绘图
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		Rect bgRect = new Rect();
		bgRect.left = 0;
		bgRect.top = 0;
		bgRect.right = this.getWidth();
		bgRect.bottom = this.getHeight();

		if (bgResPatch != null) {
			this.bgResPatch.draw(canvas, bgRect);
		}

		if (progress > 0) {
			if (progressbar1ResPatch != null) {
				Rect progressRect = new Rect(bgRect);

				// The foreground starts at its bitmap's natural width and grows over the rest of
				// the view: width 300, bitmap 20, progress 50, max 100 gives 20 + 280*50/100 =
				// 160.
				progressRect.right = prBitmapWidth
						+ ((bgRect.right - prBitmapWidth) * progress / max);
				this.progressbar1ResPatch.draw(canvas, progressRect);
			}
		}
	}
}
