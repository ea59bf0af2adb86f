/*
 * Plays an animated GIF from a raw resource by redrawing it on a timer. setGifSrc decodes the
 * resource into a Movie, resets the start time, fits it to the view with setMatrix and starts the
 * runnable. Each run of the runnable moves the movie to the elapsed time modulo its duration,
 * invalidates the view and posts itself again after timerTick ms. onDraw applies the shared matrix
 * and paddings, which setMatrix recomputes on every measure and resize. onWindowVisibilityChanged
 * stops the loop while the window is hidden and restarts it when it is shown again.
 */
package com.hp.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Movie;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public class MyGifView extends View {

	private Movie mMovie=null;
	/**
	 * Zero means the animation clock has not started; the first run of the runnable sets it to the
	 * current uptime.
	 */
	private long mMovieStart = 0;

	public MyGifView(Context context) {
		super(context);
	}
	public MyGifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	
	public int getTimerTick() {
		return timerTick;
	}
	public void setTimerTick(int timerTick) {
		this.timerTick = timerTick;
	}

	/**
	 * Delay in milliseconds between frame updates; it is read each time the runnable reposts
	 * itself, so a change takes effect from the next tick.
	 */
	private int timerTick=100;
	private Matrix mDrawMatrix = null;
	private int padding_left = 0,padding_top = 0 ;
	/**
	 * Shrinks the movie to fit the view but never enlarges it. Example: a 200x100 movie in a
	 * 100x100 view gives scale 0.5, left padding 0 and top padding 50 in movie pixels. Padding is
	 * passed to draw() after the matrix is concatenated.
	 */
	private void setMatrix(){
		if (mMovie != null) {
			int vwidth = getWidth() ;
			int vheight = getHeight() ;
			int dwidth = mMovie.width() ;
			int dheight = mMovie.height() ;
			float scale ;
			if (dwidth <= vwidth ) {
				scale = 1.0f ;
				padding_left = (vwidth-dwidth)/2 ;
			}
			else {
				scale = (float) vwidth / (float) dwidth ;
				padding_left = 0 ;
			}
			if (dheight <= vheight ) {
				scale = Math.min(scale,1.0f) ;
				padding_top = (vheight-dheight)/2 ;
			}
			else {
				scale = Math.min(scale, (float) vheight / (float) dheight) ;
				padding_top = 0 ;
			}
			mDrawMatrix = new Matrix() ;
			mDrawMatrix.setScale(scale, scale);
			// Scale is zero only when the view has zero width or height, as before layout, and
			// then the earlier pixel paddings are kept.
			if (scale > 0) {
				padding_left = (int) ((vwidth / scale - dwidth) / 2);
				padding_top = (int) ((vheight / scale - dheight) / 2);
			}
			
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMatrix() ;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		setMatrix();
	}
	
	private Handler handler=new Handler();
	private Runnable runnable=new Runnable() {
		@Override
		public void run() {
			long now = SystemClock.uptimeMillis();
			if (mMovieStart == 0) {
				mMovieStart = now;
			}
			if (mMovie != null) {
				int dur = mMovie.duration();
				// A zero duration would make the modulo below divide by zero, so one second is
				// used instead.
				if (dur == 0) {
					dur = 1000;
				}
				// Example: started 2500 ms ago with a 1000 ms duration gives relTime 500, so the
				// animation loops.
				int relTime = (int) ((now - mMovieStart) % dur);
				mMovie.setTime(relTime);
				invalidate();
				// The runnable reposts only while a movie is loaded; otherwise the loop ends until
				// setGifSrc or a visibility change posts it again.
				handler.postDelayed(this, timerTick);
			}
			
		}
	};
	
	public void setGifSrc(int gifResId) {
		if(mMovie!=null){
			WeakReference<Movie> weak = new WeakReference<Movie>(mMovie);
		}
		InputStream is = getResources().openRawResource(gifResId);
		try {
			mMovie=Movie.decodeStream(is);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
		// Resetting the clock makes a newly set GIF start from its first frame.
		mMovieStart=0;
		setMatrix();
		invalidate();//调用下面的onDraw();
		// Removing before posting keeps a single pending runnable, so repeated calls do not speed
		// up the animation.
		handler.removeCallbacks(runnable);
		handler.post(runnable);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas) ;
		if (mMovie != null) {
			if (mDrawMatrix != null) {
				// The matrix is concatenated first, so the paddings passed to draw are in movie
				// pixels and are scaled with the frame.
				canvas.concat(mDrawMatrix) ;
			}
			mMovie.draw(canvas, padding_left,padding_top);
		}
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);

		// mMovieStart is not reset here, so after being hidden the animation jumps to the point
		// implied by the elapsed time.
		if(visibility==VISIBLE){
			invalidate();
			handler.removeCallbacks(runnable);
			handler.post(runnable);
		}else{//界面不可见时停止刷新
			handler.removeCallbacks(runnable);
		}
	}

}
