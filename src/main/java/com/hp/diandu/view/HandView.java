/*
 * Draws strokes straight into an offscreen ARGB_4444 bitmap sized to the view, and onDraw copies
 * that bitmap onto the screen. A touch down resets the paint and path for pen or eraser mode. Each
 * move past 4 pixels, and the up, adds a quadratic segment, redraws the whole path onto the
 * bitmap, and invalidates only the box around the newest segment. The bitmap is created on the
 * first touch or draw and needs a laid-out, non-zero view size. clearBg wipes it, and destory
 * drops it along with its strokes.
 */
package com.hp.diandu.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class HandView extends View
{
	private static final String TAG = "HandView";
	
	static final int MSG_DRAW = 0;
	static final int MSG_CLEAR= 1;
	static final int MSG_QUIT= 2;
	
	/**定义canvas宽高*/
	private int  mWidth,mHeight;
	/**路径宽度，橡皮擦宽度*/
	private int mPenWidth = 3*2,mClearWidth = mPenWidth * 14;
	/**路径模式 0--画笔， 1--橡皮擦*/
	private int mPenMode = 0;
	/**画笔颜色*/
	private int mPenColor = Color.BLUE;
	/**画笔，路径，位图 ，画布*/
	private Paint mPaint = new Paint();
	/**
	 * Separate default paint for copying the bitmap, so stroke settings such as CLEAR mode never
	 * apply to that copy.
	 */
	private Paint mOnDrawPaint = new Paint();
	private Path mPath = new Path();
	/**
	 * Draws into mBitmap once getBitmap has bound the two.
	 */
	private Canvas mCanvas = new Canvas();
	private Bitmap mBitmap = null;
	
	/**重绘控制*/
	private boolean isLoop = false;
	
	public HandView(Context context) 
	{
		super(context);
		initView();
	}
	
	public HandView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView();
	}

	public HandView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		initView();
	}
	
	private void initView()
	{
	}
	
	/**
	 * The next getBitmap creates, binds and clears a fresh bitmap, so earlier strokes are lost.
	 */
	public void destory()
	{
		if(mBitmap != null)
		{
			mBitmap.recycle();
			mBitmap = null;
		}
	}
	
	/**
	 * Takes effect at the next touch down, the only place where the stroke paint is configured.
	 */
	public void setPenMode(boolean isErase)
	{
		if(isErase == true)
		{
			mPenMode = 1;
		}
		else
		{
			mPenMode = 0;
		}
	}
	
	/**
	 * A new bitmap is bound to mCanvas and cleared to transparent before any stroke is drawn on
	 * it.
	 */
	public Bitmap getBitmap()
	{
		if(mBitmap == null)
		{
			mBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_4444);
			mCanvas.setBitmap(mBitmap);
			mCanvas.drawColor(0, PorterDuff.Mode.CLEAR );
		}
		return mBitmap;
	}

	/**
	 * Invalidates the whole view, since cleared strokes may have covered any part of it.
	 */
	public void clearBg()
	{
		mCanvas.drawColor(0, PorterDuff.Mode.CLEAR );
		//重绘全部
		invalidate();
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{  	
		int x = (int) event.getX();
		int y = (int) event.getY();
		int action = event.getAction();
		  
		 if(MotionEvent.ACTION_DOWN == action)
		{
			 onTouchDown(x,y);
		} 
		 else if(MotionEvent.ACTION_MOVE == action)
		{
			 onTouchMove(x,y);
		} 
		else if(MotionEvent.ACTION_UP == action ) 
		{
			 onTouchUp(x,y);
		}
		 
  		return true;
	}
	
	 void SetDrawRect(Rect rect,int x , int y)
	{
	   if(x > rect.right)rect.right = x;
	   if(x < rect.left) rect.left = x;
	   if(y > rect.bottom)rect.bottom = y;
	   if(y < rect.top) rect.top = y;
	}
	
	 /**
	  * Padding covers the stroke's thickness: an eraser rect of (50,50,60,70) becomes
	  * (-34,-34,144,154) with width 84.
	  */
	 Rect fixRect()
	 {
		 int offset = mPenWidth;
		 if(mPenMode == 0) offset = mPenWidth;
		 else offset = mClearWidth;
		 return new Rect(mHandRect.left-offset,mHandRect.top-offset,mHandRect.right+offset,mHandRect.bottom+offset);
	 }
	 
	 //重绘
	 private void reDraw()
	 {
		//重绘局部区域
		 invalidate(fixRect());
	 }
	 
	 private int preX,preY;
	 
	 private int rectStartX,rectStartY;
	 Rect mHandRect = new Rect();
 
	 /**
	  * Touches with negative coordinates are ignored and leave the previous path and paint in
	  * place.
	  */
	 public void onTouchDown(int xc , int yc)
	 {
		if (xc < 0 || yc < 0)
		{
			return;
		}
		
		 // Resetting on every down applies the current color and mode to each new stroke.
		 mPaint.reset();//重置
		 mPath.reset();
		 mPaint.setStrokeWidth(mPenWidth);
		 mPaint.setColor(mPenColor);
		 mPaint.setAntiAlias(true);
		 mPaint.setDither(true);
		 mPaint.setStyle(Paint.Style.STROKE);
		 mPaint.setStrokeJoin(Paint.Join.ROUND);
		 mPaint.setStrokeCap(Paint.Cap.ROUND);
		 
		//橡皮擦
		 if(mPenMode == 1)
		 {
		 	mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR)); 
		    mPaint.setStrokeWidth(mClearWidth);
		 }
		 
		 // Move and up return when there is no bitmap, so it is created here before they run.
		 if(mBitmap == null) getBitmap();
		 
		 mPath.moveTo(xc,yc);
		 preX = xc;
		 preY = yc;
		 rectStartX = preX;
		 rectStartY = preY;
	 }
	 
	 public void onTouchMove(int xc , int yc)
	 {
		if (xc < 0 || yc < 0)
		{
			return;
		}
		
		if(mBitmap == null) return;
		// Moves of under 4 pixels on both axes are skipped; |dx| or |dy| must reach 4.
		if(Math.abs(preX - xc) < 4 && Math.abs(preY - yc) < 4) return;
		 
		mHandRect.set(rectStartX, rectStartY, rectStartX, rectStartY);
		SetDrawRect(mHandRect,preX , preY);
		SetDrawRect(mHandRect,xc , yc);
		 // The previous point is the control and the midpoint is the end: pre (100,100) with
		 // current (110,120) ends the segment at (105,110).
		 mPath.quadTo(preX, preY, (preX + xc)/2, (preY + yc)/2);
		 // The entire accumulated path is drawn again onto the bitmap, not just the new segment.
		 mCanvas.drawPath(mPath, mPaint);
		 rectStartX = preX;
		 rectStartY = preY;
		 preX = xc;
		 preY = yc;
		 reDraw();
	 }
	 
	 public void onTouchUp(int xc , int yc)
	 {
		if (xc < 0 || yc < 0)
		{
			return;
		}
		
		// The up point skips the 4-pixel threshold, so the final segment is always drawn.
		if(mBitmap == null) return;
		 
		 mHandRect.set(rectStartX, rectStartY, rectStartX, rectStartY);
		 SetDrawRect(mHandRect,preX , preY);
		 SetDrawRect(mHandRect,xc , yc);
		 mPath.quadTo(preX, preY, (preX + xc)/2, (preY + yc)/2);
		 mCanvas.drawPath(mPath, mPaint);
		 reDraw();
	 }
	 
	 
	 
		/**
		 * 自定义重绘方法
		 */
		protected void onDraw(Canvas canvas)
		{			
			// getBitmap makes sure a bitmap exists even before the first touch.
			canvas.drawBitmap(getBitmap(), 0, 0, mOnDrawPaint);
		}

}
