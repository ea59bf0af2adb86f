/*
 * Plays the toolbar's show and hide animation inside a given layout. It pairs a view animation on
 * the left container with a frame-by-frame drawable shown as the background of a separate
 * animation view. The constructor looks up the three views and loads both animation sets and both
 * drawables once. startShowUp and startDismiss each stop whatever is running and then start one
 * pair. A single listener shared by both sets clears the busy flag and hides the animation view;
 * depending on which set finished, it either restores the containers or notifies the registered
 * end listener.
 */
package com.hp.diandu;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;

import com.hp.diandudatongbu.R;

public class ViewAnimation {

	private static final String TAG   = "Toolsbar";
	private AnimationSet        mLeftAnimIn;
	private AnimationSet        mLeftAnimOut;
	private View                mLeftView;
	private View                mRightView;
	private View                mAnimMoguView;
	private AnimationDrawable   mRightMoguIn;
	private AnimationDrawable   mRightMoguOut;
	/**
	 * True from the start of startShowUp or startDismiss until either set ends or stopAnim runs;
	 * callers read it through isAnimShowing().
	 */
	private boolean isAnimShowing;

	/**
	 * Called only when the dismiss set finishes, and only if one has been set; it may stay null.
	 */
	private OnAnimEndListener       mAnimEnd;

	private ViewGroup           mGroupLayout;

	interface OnAnimEndListener{
		void onAnimationEnd();
	}
	ViewAnimation(ViewGroup layoutGroup) {
		mGroupLayout = layoutGroup;
		mLeftView = mGroupLayout.findViewById(R.id.tb_leftContainer);
		mRightView = mGroupLayout.findViewById(R.id.tb_func_container);
		mAnimMoguView = mGroupLayout.findViewById(R.id.tb_moguanim);
		initAnimation();
	}

	private void initAnimation() {

		mLeftAnimIn = (AnimationSet)AnimationUtils.loadAnimation(mGroupLayout.getContext(), R.anim.toolbar_left_out);
		mLeftAnimOut = (AnimationSet)AnimationUtils.loadAnimation(mGroupLayout.getContext(), R.anim.toolbar_left_in);

		mLeftAnimIn.setAnimationListener(mAnimListener);
		mLeftAnimOut.setAnimationListener(mAnimListener);

		mRightMoguIn = (AnimationDrawable)mGroupLayout.getContext().getResources().getDrawable(R.drawable.tb_mogu_in);
		mRightMoguOut = (AnimationDrawable)mGroupLayout.getContext().getResources().getDrawable(R.drawable.tb_mogu_out);
	}

	boolean isAnimShowing() {
		return isAnimShowing;
	}
	
	public OnAnimEndListener getAnimEnd() {
		return mAnimEnd;
	}

	public void setAnimEnd(OnAnimEndListener mAnimEnd) {
		this.mAnimEnd = mAnimEnd;
	}

	/**
	 * Registered on both sets in initAnimation, so every end of either set passes through here.
	 */
	private Animation.AnimationListener mAnimListener = new Animation.AnimationListener() {
		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationRepeat(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {
			isAnimShowing = false;
			StaticUtil.log_i(TAG, " onAnimationEnd "); 
			
			mAnimMoguView.setVisibility(View.INVISIBLE);

			// Compares by identity to tell which set finished, so the two fields must keep
			// referring to the instances this listener was given.
			if (animation == mLeftAnimOut) {
				StaticUtil.log_i(TAG, " onAnimationEnd mLeftAnimOut"); 
				if(mAnimEnd!=null){
					mAnimEnd.onAnimationEnd();
				}
			} else if (animation == mLeftAnimIn) {
				StaticUtil.log_i(TAG, " onAnimationEnd mLeftAnimOut mLeftAnimIn"); 
				mLeftView.setVisibility(View.VISIBLE);
				mRightView.setVisibility(View.VISIBLE);
			}
		}

	};

	/**
	 * Cancels and rewinds both sets and halts both frame drawables, so a new start does not run on
	 * top of the previous one.
	 */
	void stopAnim() {
		mLeftAnimIn.cancel();
		mLeftAnimIn.reset();
		mLeftAnimOut.cancel();
		mLeftAnimOut.reset();
		mRightMoguIn.stop();
		mRightMoguOut.stop();
		isAnimShowing = false;
	}

	void startShowUp() {
		stopAnim();  
		mLeftView.setVisibility(View.VISIBLE);
		mLeftView.setAnimation(mLeftAnimIn);
		mAnimMoguView.setVisibility(View.VISIBLE);
		// Installs the entering frame sequence as the animation view's background; it is started
		// below together with the left set.
		mAnimMoguView.setBackgroundDrawable(mRightMoguIn);

		// The function container stays hidden while the animation runs; the shared listener makes
		// it visible again when the show-up set ends.
		mRightView.setVisibility(View.INVISIBLE);


		mRightMoguIn.start();
		mLeftAnimIn.start();

		isAnimShowing = true;

	}

	void startDismiss() {  
		stopAnim();
		mLeftView.setVisibility(View.VISIBLE);
		mLeftView.setAnimation(mLeftAnimOut);
		mAnimMoguView.setVisibility(View.VISIBLE);
		mAnimMoguView.setBackgroundDrawable(mRightMoguOut);

		// Hidden here too, and only the end of the show-up set makes it visible again, so after a
		// dismiss it stays hidden.
		mRightView.setVisibility(View.INVISIBLE);


		mRightMoguOut.start();
		mLeftAnimOut.start();

		isAnimShowing = true;
	}




}
