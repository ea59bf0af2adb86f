package com.hp.studycard.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.TranslateAnimation;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * A stack of cards: the current card on top and the next one just behind it. A swipe to the left
 * shows the next card, to the right the previous one (both wrap); a tap turns a CardView over.
 * Messages to the handler have what -1 and, in arg1: 0 (previous card) or 1 (next card) with the
 * card's 1-based number in arg2, before wrapping; 4 to stop the voice; 5 to play it, with arg2 0
 * for the word and 1 for its explanation.
 */
public class StackView extends FrameLayout {
	private static final int MSG_PREV = 0;
	private static final int MSG_NEXT = 1;
	private static final int MSG_VOICE_STOP = 4;
	private static final int MSG_VOICE_PLAY = 5;
	private static final int STACK_OFFSET = 12;
	private static final int FLIP_TIME = 150;

	private Adapter mAdapter;
	private Handler mHandler;
	private int mCurrent = 0;
	private final StackFrame[] mFrames = new StackFrame[2];
	private final int mTouchSlop;
	private float mDownX, mDownY;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			setSelection(mCurrent);
		}

		@Override
		public void onInvalidated() {
			setSelection(mCurrent);
		}
	};

	public StackView(Context context) {
		this(context, null);
	}

	public StackView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// The back frame is added first, so the current card is drawn over it.
		for (int i = mFrames.length - 1; i >= 0; i--) {
			mFrames[i] = new StackFrame(context);
			mFrames[i].setTranslationX(i * STACK_OFFSET);
			mFrames[i].setTranslationY(i * STACK_OFFSET);
			addView(mFrames[i], new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT));
		}
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	public void setAdapter(Adapter adapter) {
		if (mAdapter != null)
			mAdapter.unregisterDataSetObserver(mObserver);
		mAdapter = adapter;
		if (adapter != null)
			adapter.registerDataSetObserver(mObserver);
		setSelection(0);
	}

	/**
	 * Shows the card at position (kept within the cards) on top, front side up.
	 */
	public void setSelection(int position) {
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		mCurrent = count == 0 ? 0 : Math.max(0, Math.min(position, count - 1));
		for (int i = 0; i < mFrames.length; i++) {
			mFrames[i].bind(i < count ? mAdapter.getView((mCurrent + i) % count, null, mFrames[i])
					: null);
		}
	}

	/**
	 * The frame of the card on top; it is there even when there are no cards.
	 */
	public View getCurrentView() {
		return mFrames[0];
	}

	public void onActivityPause() {
		for (StackFrame frame : mFrames) {
			frame.clearAnimation();
		}
		send(MSG_VOICE_STOP, 0, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
		}
		return ev.getAction() == MotionEvent.ACTION_MOVE
				&& Math.abs(ev.getX() - mDownX) > mTouchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			float dx = ev.getX() - mDownX;
			if (Math.abs(dx) > mTouchSlop) {
				showCard(dx < 0 ? 1 : -1);
			} else if (Math.abs(ev.getY() - mDownY) <= mTouchSlop) {
				mFrames[0].swipeView(mFrames[0].isObverse);
			}
		}
		return true;
	}

	private void showCard(int step) {
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		if (count == 0)
			return;
		int page = mCurrent + step + 1;
		setSelection((mCurrent + step + count) % count);
		TranslateAnimation slide = new TranslateAnimation(step * getWidth(), 0, 0, 0);
		slide.setDuration(FLIP_TIME * 2);
		mFrames[0].startAnimation(slide);
		send(step > 0 ? MSG_NEXT : MSG_PREV, page, 0);
		send(MSG_VOICE_PLAY, 0, 200);
	}

	private void send(int type, int arg, long delay) {
		if (mHandler != null)
			mHandler.sendMessageDelayed(mHandler.obtainMessage(-1, type, arg), delay);
	}

	/**
	 * Holds one card. isObverse tells whether its front is up.
	 */
	public class StackFrame extends FrameLayout {
		public boolean isObverse = true;

		public StackFrame(Context context) {
			super(context);
		}

		public boolean isObverse() {
			return isObverse;
		}

		private void bind(View card) {
			removeAllViews();
			isObverse = true;
			if (card != null)
				addView(card);
		}

		private CardView getCard() {
			View child = getChildCount() > 0 ? getChildAt(0) : null;
			return child instanceof CardView ? (CardView) child : null;
		}

		/**
		 * Turns the card over, to its back when obverse is true and to its front otherwise, and
		 * asks for the voice of the side now up. A card without a back does not turn.
		 */
		public void swipeView(final boolean obverse) {
			final CardView card = getCard();
			if (card == null || !card.canSwipe())
				return;
			isObverse = !obverse;
			card.animate().rotationY(90).setDuration(FLIP_TIME).withEndAction(new Runnable() {
				public void run() {
					card.setDisplayedChild(obverse ? 1 : 0);
					card.animate().rotationY(obverse ? 180 : 0).setDuration(FLIP_TIME);
					send(MSG_VOICE_PLAY, obverse ? 1 : 0, 0);
				}
			});
		}

		/**
		 * Puts the front up at once.
		 */
		public void swipe2Obverse() {
			CardView card = getCard();
			isObverse = true;
			if (card != null) {
				card.animate().cancel();
				card.setRotationY(0);
				card.setDisplayedChild(0);
			}
		}
	}
}
