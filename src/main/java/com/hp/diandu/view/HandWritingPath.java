package com.hp.diandu.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * One pen stroke of the handwriting pad: a smoothed path of the given width and colour.
 */
public class HandWritingPath extends Action {
	private final Path mPath = new Path();
	private final Paint mPaint = new Paint();
	private float mX, mY;

	public HandWritingPath(float x, float y, int size, int color) {
		super(color);
		mPaint.setAntiAlias(true);
		mPaint.setColor(color);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(size);
		start_pos(x, y);
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawPath(mPath, mPaint);
	}

	@Override
	public void start_pos(float x, float y) {
		mPath.reset();
		mPath.moveTo(x, y);
		mX = x;
		mY = y;
	}

	/** Curves through the midpoint of the last two points, so the stroke has no corners. */
	@Override
	public void move(float x, float y) {
		mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
		mX = x;
		mY = y;
	}

	@Override
	public void touch_up() {
		mPath.lineTo(mX, mY);
	}
}
