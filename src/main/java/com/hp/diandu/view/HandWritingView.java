/*
 * Captures handwriting. Touches are drawn through HwHandPen, and move positions are recorded in
 * fixed 4096-entry trace arrays that end each stroke with a marker. A 1200 ms one-shot Timer ends
 * the writing session: it clears the stored actions, writes a session-end marker, clears the pen
 * and posts a message to HandWriteHandler, which resets the candidates. A background thread
 * invalidates the view about every 20 ms until handWritingFreeBuf stops it. SetBgBitmap must run
 * before any touch or draw, because handPen and bgBitmap are used without checks.
 */
package com.hp.diandu.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HandWritingView extends View implements Runnable
{
	public static final String TAG = "HandWritingView";

	public HwHandPen handPen;

	private Paint mPaint = null;
	private int nCurrentColor = 0xFF762516;
	private int nCurrentSize = 8;

	/**
	 * Finished strokes of the current session; emptied when the timer ends the session.
	 */
	private ArrayList<Action> mActionList;
	private Action mCurAction;
	public boolean mHandWriteLoop;
	Bitmap bgBitmap = null;

	private Timer mTimer = null;
	private MyTask mTTask = null;
	private boolean mEnabled = true;
	/**
	 * 0 means no timer is pending; otherwise it holds the 1200 ms delay of the scheduled task.
	 */
	private long timerSpeed = 0;
	/**
	 * True from the first down of a session until the timer fires; decides whether a down
	 * allocates new trace arrays.
	 */
	private boolean mIsDraw = false;
	/**
	 * Set when a session ends and cleared when HandWriteHandler handles the message.
	 */
	public boolean mIsRecognise = false;
	
	/**
	 * Trace layout: x,y pairs, a stroke end as (STROKEENDMARK,0) and a session end as
	 * (STROKEENDMARK,STROKEENDMARK); mTraceLen counts the used entries.
	 */
	private int mTraceX[];
	private int mTraceY[];
	public static final int STROKEENDMARK = -1;
	private int mTraceLen;
	private static final int TRACE_SIZE = 4096;
	public int mHandWritTotalCand = 0;
	public int mHandViewPos_X = 0;

	public List<String> mCandidatesList = new ArrayList<String>();
	private WriteListen writeListen;
	private HandWriteHandler mHandHalfHandler;
	private static final int HANDWRITING_PEN_TIME = 1200;
	private static final int CAD_WORD_NUM = 5;
	

	public interface WriteListen
	{
		public void writeStart();

		public void writed(List<String> candidatesList);
	}
	
	public void SetBgBitmap(Bitmap mBitmap)
	{
		handPen = new HwHandPen(mBitmap);
		bgBitmap = handPen.getHandPenBitmap();
	}

	public HandWritingView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mPaint = new Paint();
		mActionList = new ArrayList<Action>();
		setFocusable(true);
		mHandWriteLoop = true;
		// The no-argument Handler binds to the constructing thread's Looper, so the timer's
		// message is handled on that thread.
		mHandHalfHandler = new HandWriteHandler();
		// The repaint thread starts at once and runs while mHandWriteLoop is true.
		new Thread(this).start();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return super.onKeyDown(keyCode, event);
	}

	public void setEnabled(boolean enabled)
	{
		mEnabled = enabled;
		super.setEnabled(enabled);
	}

	/**
	 * Locks the same monitor as MyTask.run, so a timer-driven session reset never interleaves with
	 * a touch update.
	 */
	@Override
	public synchronized boolean onTouchEvent(MotionEvent event)
	{
		float touchX = event.getX();
		float touchY = event.getY();

		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:

			AppUtil.logi(TAG, "action down");

			handPen.isWrited = true;

			if (null != writeListen)
			{
				writeListen.writeStart();
			}

			// The first down of a session allocates fresh arrays; later downs keep appending and
			// restart any pending timer.
			if (!mIsDraw)
			{
				AppUtil.logi(TAG, "mIsDraw is false");
				mTraceX = new int[TRACE_SIZE];
				mTraceY = new int[TRACE_SIZE];
				mTraceLen = 0;
				mIsDraw = true;
			}
			else
			{
				AppUtil.logi(TAG, "mIsDraw is true");
				if (0 != timerSpeed)
				{
					AppUtil.logi(TAG, "cancel timer down");
					mTimer.cancel();
					setTimer();
					AppUtil.logi(TAG, "acdown is mtimer is " + mTimer);
				}
			}

			setCurAction(touchX, touchY);

			mCurAction.start_pos(touchX, touchY);

			handPen.doTouch((int) touchX, (int) touchY);

			break;

		case MotionEvent.ACTION_MOVE:
		{
			AppUtil.logi(TAG, "activon move");

			if (mCurAction != null)
			{

				mCurAction.move(touchX, touchY);
			}

			if (timerSpeed != 0)
			{
				AppUtil.logi(TAG, "cancel timer move");
				mTimer.cancel();
				setTimer();
			}

			// Allocates the arrays again if the timer already discarded them.
			if (mTraceX == null || mTraceY == null)
			{
				AppUtil.logi(TAG, "mTraceX is null or mTraceY is null");
				mTraceX = new int[TRACE_SIZE];
				mTraceY = new int[TRACE_SIZE];
				mTraceLen = 0;
			}

			// Points are kept only while mTraceLen < 4094, the up marker only while it is < 4095,
			// so the session-end marker always fits at an index of at most 4095.
			if (mTraceLen < TRACE_SIZE - 2)
			{
				mTraceX[mTraceLen] = (int) touchX;
				mTraceY[mTraceLen] = (int) touchY;
				mTraceLen++;
			}

			handPen.doTouch((int) touchX, (int) touchY);

		}

			break;

		case MotionEvent.ACTION_UP:
			AppUtil.logi(TAG, "action up");

			// Starts the timer only if none is pending; a timer restarted by the last move is left
			// to run.
			if (timerSpeed == 0)
			{
				AppUtil.logi(TAG, "action up setTimer()");
				setTimer();
				AppUtil.logi(TAG, "action up mtimer is " + mTimer);
			}

			if (mCurAction != null)
			{
				mCurAction.touch_up();
				// The up position is passed as a final move before the action is stored.
				mCurAction.move(touchX, touchY);
				mActionList.add(mCurAction);
				mCurAction = null;

				if (mTraceX != null && mTraceY != null)
				{
					if (mTraceLen < TRACE_SIZE - 1)
					{
						// Stroke-end marker; only positions from MOVE events precede it.
						mTraceX[mTraceLen] = STROKEENDMARK;
						mTraceY[mTraceLen] = 0;

						mTraceLen++;
					}

				}
				else
				{
					AppUtil.logi(TAG, "action up mTraceX is null or mTraceY is null");
				}

			}

			handPen.doTouch(-1, -1);

			handPen.setLibBg();

			break;

		default:
			break;
		}

		return true;
	}

	public void setCurAction(float x, float y)
	{
		if (mActionList == null)
		{
			mActionList = new ArrayList<Action>();
		}
		mCurAction = new HandWritingPath(x, y, nCurrentSize, nCurrentColor);

	}

	public void resetCandidate()
	{
		mCandidatesList.clear();
	}

	public void getCandidates(int total)
	{

	}

	/**
	 * Runs when the timer ends a session: it clears the recognition flag, empties the candidates
	 * and calls getCandidates with mHandWritTotalCand.
	 */
	class HandWriteHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			mIsRecognise = false;
			resetCandidate();
			getCandidates(mHandWritTotalCand);
		}
	}

	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		canvas.drawBitmap(bgBitmap, 0, 0, mPaint);

	}

	/**
	 * Builds a new Timer each time, since a cancelled Timer cannot schedule again. Replacing
	 * mTTask makes any older task return at its stale check.
	 */
	public void setTimer()
	{
		timerSpeed = HANDWRITING_PEN_TIME;
		mTimer = new Timer();
		mTTask = new MyTask();
		mTimer.schedule(mTTask, timerSpeed);
	}

	class MyTask extends TimerTask
	{
		@Override
		public void run()
		{
			AppUtil.logi(TAG, "timer is run()");
			synchronized (HandWritingView.this)
			{
			// A task that was replaced by a later setTimer call does nothing.
			if (mTTask != this)
			{
				return;
			}
			timerSpeed = 0;
			// Stops this one-shot timer's thread after it fires.
			mTimer.cancel();

			if (mActionList != null)
			{
				mActionList.clear();
			}

			if (mTraceX != null && mTraceY != null)
			{

				// Session-end marker, written after the last stroke marker within the capacity
				// rules above.
				mTraceX[mTraceLen] = STROKEENDMARK;
				mTraceY[mTraceLen] = STROKEENDMARK;
				mTraceLen++;
				// The message carries no data; only its arrival triggers the handler.
				Message msg = new Message();
				mHandHalfHandler.sendMessage(msg);
				
			}

		
			  // Discarding the arrays and clearing mIsDraw makes the next down start a fresh
			  // trace.
			  mTraceX = null;
			  mTraceY = null;
			
			mIsDraw = false;
			mIsRecognise = true;
			handPen.ClearScreen();
			}

		}

	}

	/**
	 * Uses postInvalidate because this runs off the UI thread; the loop ends at the next wakeup
	 * after mHandWriteLoop turns false.
	 */
	public void run()
	{
		while (mHandWriteLoop)
		{
			try
			{
				Thread.sleep(20);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}

			postInvalidate();

		}
	}

	public void setOnWriteListen(WriteListen writeListen)
	{
		this.writeListen = writeListen;
	}

	/**
	 * Stops the repaint loop and recycles the pen's bitmap, which is only recycled if it has not
	 * been recycled already.
	 */
	public void handWritingFreeBuf()
	{
		mHandWriteLoop = false;
		if (null != bgBitmap)
		{
			if (!bgBitmap.isRecycled())
			{
				bgBitmap.recycle();
				bgBitmap = null;
			}
		}

		mTraceX = null;
		mTraceY = null;
		mActionList = null;
		mCandidatesList = null;
		System.gc();
	}
}
