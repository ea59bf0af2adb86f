/*
 * Forwards touch strokes to a HandPostil and repaints every stored stroke from it. Each down, move
 * and up is passed on twice: once in image coordinates from ZoomState, and once as the raw screen
 * position. onDraw rebuilds every path on each pass, converting points back to screen coordinates,
 * smoothing them with quadratic curves, and using CLEAR mode for eraser paths. In portrait, only
 * the half of the page chosen by isLeft is drawn. init must supply the HandPostil before touches
 * or drawing do anything, and the first touch or draw after init sends MSG_SHOWPOSTILWIN once.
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
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.hp.diandu.activity.JPItest;
import com.hp.diandu.imagezoom.ZoomState;
import com.hp.postil.activity.HandPostil;
import com.hp.postil.activity.MyPathList;
import com.hp.provider.ConstPara;
import com.hp.provider.NdkDataProvider;
import com.hp.tuozhan.addinfo.ParseAddInfo;

public class HandPostilView  extends View
{
	private static final String TAG = "HandPostilView";
	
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
	/**画笔，路径，位图*/
	private Paint mPaint = new Paint();
	private Path mPath = new Path();
	private Bitmap mBitmap = null;
	
	/**重绘控制*/
	private boolean isLoop = false;
	
	/**
	 * Holds the strokes and receives forwarded touches; while it is null, the touch and draw
	 * methods return early.
	 */
	HandPostil mHandPostil = null;
	
	/**
	 * Converts between screen and image coordinates in both directions, including the zoom factor
	 * used for stroke width.
	 */
	ZoomState mZoomState = null;
	
	Paint paint = new Paint();
	
	/**
	 * In portrait, chooses whether this view draws the paths that start in the left or the right
	 * half of the page.
	 */
	boolean isLeft = true;
	

	public HandPostilView(Context context) 
	{
		super(context);
		initView();
	}
	
	public HandPostilView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView();
	}

	public HandPostilView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		initView();
	}
	
	private void initView()
	{
	}
	

	/**
	 * Clearing mouseTouched here means the next touch or draw sends MSG_SHOWPOSTILWIN again.
	 */
	public void init(HandPostil hp,ZoomState zs,boolean isLeft,Handler handler)
	{  	
		mHandPostil = hp;
		mZoomState = zs;
		this.isLeft = isLeft;
		mHandler = handler;
		mouseTouched = false;
	}
	
	public void destory()
	{
		if(mBitmap != null)
		{
			mBitmap.recycle();
			mBitmap = null;
		}
	}
	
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
	 * Creates the bitmap lazily at the current view size, so it must run after layout;
	 * createBitmap rejects a zero width or height.
	 */
	public Bitmap getBitmap()
	{
		if(mBitmap == null)
		{
			mBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_4444);
		}
		return mBitmap;
	}

	public void clearBg()
	{
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{  	
		int x = (int) event.getX();
		int y = (int) event.getY();
		int action = event.getAction();
		  
		// The first touch sends MSG_SHOWPOSTILWIN once. onDraw shares this flag, so whichever runs
		// first sends it.
		if(!mouseTouched)
		{
			if(mHandler != null)
			{
				mHandler.sendEmptyMessage(JPItest.MSG_SHOWPOSTILWIN);
			}
			mouseTouched = true;
		}
		 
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
		 
  		// Consuming every event keeps MOVE and UP events coming to this view after a DOWN.
  		return true;
	}
	
	 /**
	  * Grows the rect to include the point; for example, (10,10,10,10) with point (4,20) becomes
	  * (4,10,10,20).
	  */
	 void SetDrawRect(Rect rect,int x , int y)
	{
	   if(x > rect.right)rect.right = x;
	   if(x < rect.left) rect.left = x;
	   if(y > rect.bottom)rect.bottom = y;
	   if(y < rect.top) rect.top = y;
	}
	
	 /**
	  * Pads mHandRect by the pen width (6) or the eraser width (84); for example, (10,10,20,20) in
	  * pen mode becomes (4,4,26,26).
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
		 // Invalidates the whole view, because onDraw rebuilds every path rather than drawing only
		 // the latest segment.
		 invalidate();
	 }
	 
	 /**
	  * Last accepted screen point; it is the reference for the 4-pixel move threshold.
	  */
	 private int preX,preY;
	 
	 /**
	  * The point accepted before preX; together with preX and the current point, it bounds the
	  * newest segment.
	  */
	 private int rectStartX,rectStartY;
	 Rect mHandRect = new Rect();
	 
	 boolean mouseTouched = false;
	 Handler mHandler;
	 int mCount = 0;
	 
	 /**
	  * Touches with negative coordinates are ignored, and nothing is recorded before init. The
	  * start point becomes both the previous point and the rect anchor.
	  */
	 public void onTouchDown(int xc , int yc)
	 {
		if (xc < 0 || yc < 0)
		{
			return;
		}
		
		if(mHandPostil == null) return;
		
		preX = xc;
		preY = yc;
		rectStartX = preX;
		rectStartY = preY;
		
		mHandPostil.onTouchDown((int)mZoomState.toImageX(xc), (int)mZoomState.toImageY(yc), xc , yc);
		
	 }
	 
	 public void onTouchMove(int xc , int yc)
	 {
		if (xc < 0 || yc < 0)
		{
			return;
		}
		
		// Moves of under 4 pixels on both axes are dropped and never forwarded: from (100,100), a
		// move to (103,102) is dropped, but (104,100) passes.
		if(Math.abs(preX - xc) < 4 && Math.abs(preY - yc) < 4) 
			return;
		
		if(mHandPostil == null) return;
		 
		mHandPostil.onTouchMove((int)mZoomState.toImageX(xc), (int)mZoomState.toImageY(yc), xc , yc);
		
		// Box covering rectStart, the previous point and the current point, i.e. the area of the
		// newest curve segment.
		mHandRect.set(rectStartX, rectStartY, rectStartX, rectStartY);
		SetDrawRect(mHandRect,preX , preY);
		SetDrawRect(mHandRect,xc , yc);
		
		rectStartX = preX;
		rectStartY = preY;
		 preX = xc;
		 preY = yc;
		 reDraw();
	 }
	 
	 public void onTouchUp(int xc , int yc)
	 { 
		 // Unlike down and move, negative coordinates are clamped to 0 rather than ignored, so the
		 // stroke still ends; for example, (-5,40) becomes (0,40).
		 if (xc < 0 || yc < 0)
		{
			xc = Math.max(xc, 0);
			yc = Math.max(yc, 0);
		}
		
		if(mHandPostil == null) return;
		 
		 // The up point skips the 4-pixel threshold, so the final position always reaches
		 // HandPostil.
		 mHandRect.set(rectStartX, rectStartY, rectStartX, rectStartY);
		 SetDrawRect(mHandRect,preX , preY);
		 SetDrawRect(mHandRect,xc , yc);
		 
		 mHandPostil.onTouchUp((int)mZoomState.toImageX(xc), (int)mZoomState.toImageY(yc),xc , yc);
		 reDraw();
	 }
	 

	 /**
	  * Bounds all stored points in screen coordinates, padded by 8 pixels. Needs init first.
	  */
	 public Rect getPostilRect()
	 { 
		MyPathList mpl = mHandPostil.getmPathList();
		
		// Starts inverted, so the first point sets every edge; with no points the result stays
		// inverted at (2992,2992,8,8).
		Rect rect = new Rect(3000,3000,0,0);
		for(MyPathList.MyPath mp: mpl.mListPath)
		{
			for(MyPathList.PathPoint pt : mp.getmList())
			{
				SetDrawRect(rect,(int)mZoomState.toScreenX(pt.x), (int)mZoomState.toScreenY(pt.y));  
			}
		}
		int offset = 8;
		rect.left -= offset;
		rect.top -= offset;
		rect.right += offset;
		rect.bottom += offset;
		
		return rect;
		
	 }
	 
	 
	/**
	 * 自定义重绘方法
	 */
	protected void onDraw(Canvas canvas)
	{		
		// Returning here also skips the MSG_SHOWPOSTILWIN send at the end until init has run.
		if(mHandPostil == null) return;
		 
		int count = mHandPostil.getmPathList().mListPath.size();
		MyPathList pl = mHandPostil.getmPathList();
		
		// Stays 0 in landscape, where neither the half split nor the side filter applies.
		int picWidth = 0;
		 
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		
		//如果是竖屏
		if(ConstPara.CONFIG.LCD_WIDTH < ConstPara.CONFIG.LCD_HEIGHT)
		{
			// Page width is 1600 when NdkHasGaoQingImage reports true, otherwise it comes from
			// ParseAddInfo; half of it divides the left and right pages.
			NdkDataProvider dP = NdkDataProvider.getNdkDataProvider();
			if(dP.NdkHasGaoQingImage())
		    {
		       picWidth = 1600;
		    }
			else 
			{
				picWidth = ParseAddInfo.getPicWidth(dP);
			}
			
			// Drawing uses the list returned for the half width, so count is re-read to match it.
			pl= mHandPostil.getHalfPathList(pl,picWidth/2);
			 
			count = pl.mListPath.size();
		}
		 
		for(int i = 0; i < count; i++)
		{ 
			MyPathList.MyPath mp = pl.mListPath.get(i);
			  
			if(ConstPara.CONFIG.LCD_WIDTH < ConstPara.CONFIG.LCD_HEIGHT)
			{
				if(isLeft) //左
				{
					// A path's side is decided by its first point alone; with picWidth 1600 the
					// split is at 800, so a path starting at x=800 belongs to the right view.
					if(mp.getmList().get(0).x >= picWidth/2) continue;
				}
				else //右
				{
					if(mp.getmList().get(0).x < picWidth/2) continue;
				}
			} 
			   
			//画笔
			paint.setColor(mp.getmPenColor());
			// Width scales with zoom so strokes keep their size relative to the image; pen width 6
			// at zoom 1.5 draws 9 pixels wide.
			paint.setStrokeWidth(mp.getmPenWidth()*mZoomState.getZoom());
			
			   //橡皮擦
			if(mp.getmClearFlag() == 1)
			{  
					// Eraser paths clear the pixels under the stroke instead of painting color.
					paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			}
			else
			{
					// The xfermode is set or reset for every path because one paint is shared by
					// all of them.
					paint.setXfermode(null);
			}
			  //画笔路径
			Path path = new Path();
			
			int pointcnt = mp.getmList().size();

			for(int j = 0; j < pointcnt; j++)
			{
				MyPathList.PathPoint pt = mp.getmList().get(j);
				
				// Null points add nothing to the path.
				if(pt == null) continue;
				
				if(j == 0) //第一个点
				{
					path.moveTo(mZoomState.toScreenX(pt.x), mZoomState.toScreenY(pt.y));
				}
				else if(j == pointcnt - 1) //最后一个点
				{
					// While HandPostil reports that the current path is unfinished, the newest
					// path is drawn without its last point.
					if(!mHandPostil.getCurPathIsFinish() && i + 1 == count) //最后一条路径并且没finish的不画最后的点
						continue;
					 
					path.lineTo(mZoomState.toScreenX(pt.x), mZoomState.toScreenY(pt.y));
				}
				else //中间点
				{
  					// Each middle point curves from the previous point as control to the midpoint
  					// between them; for ptold (10,20) and pt (30,40), the segment ends at image
  					// point (20,30).
  					MyPathList.PathPoint ptold = mp.getmList().get(j-1);
					if(ptold == null) continue;
					
					
					float x1 = mZoomState.toScreenX(ptold.x);
					float y1 = mZoomState.toScreenY(ptold.y);
					
					float x2 = mZoomState.toScreenX((pt.x + ptold.x)/2);
					float y2 = mZoomState.toScreenY((pt.y + ptold.y)/2);
					
					path.quadTo(x1, y1, x2, y2);
				}
			}
        	//画笔路径画在画布上
			canvas.drawPath(path, paint);
		}
		 
		 //不管显示空笔记本，还是笔记不为空 都会触发的消息
		if(!mouseTouched)
		{
			if(mHandler != null)
			{
				mHandler.sendEmptyMessage(JPItest.MSG_SHOWPOSTILWIN);
			}
			mouseTouched = true;
		}

	}
	 
}
