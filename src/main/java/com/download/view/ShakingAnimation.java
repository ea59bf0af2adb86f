/*
 * Rotation animation whose pivot jumps around the view centre each frame. The constructor fills 40
 * slots with random indexes 0 to 6 into the paired mPulse and mPulseY offset tables.
 * applyTransformation rotates by the interpolated angle around the centre plus the current slot's
 * offsets, then moves to the next slot and wraps after 40. initialize must run first to set the
 * centre.
 */
package com.download.view;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.util.Random;

public class ShakingAnimation extends Animation {
	
	final int[] mPulse = {-20, 25, -5, 20, -15 , 5, 35};
	final int[] mPulseY = {5, 0, -5, 10, -15, -10, 15};
	/**
	 * Length of both offset tables; nextInt(7) yields 0 to 6, which is valid for each table.
	 */
	private static final int MAX_PULSE_VALUE = 7;
	private float mFromDegrees;
	private float mToDegrees;
	
	private float mPivotX;
	private float mPivotY;
	
	int mUsers = 0;
	int[] mPulseAt = new int[40];
	/**
	 * Advances once per applied frame rather than per unit of time, so the jitter pattern follows
	 * the frame rate.
	 */
	int mPulseCounter = 0;
	
	Random mRd = new Random();
	
	public ShakingAnimation(float fromDegrees, float toDegrees) {
		super();
		this.mFromDegrees = fromDegrees;
		this.mToDegrees=toDegrees;
		
		mRd.setSeed(System.currentTimeMillis());
		
		for(int i=0;i<mPulseAt.length; i++){
			mPulseAt[i] = mRd.nextInt(MAX_PULSE_VALUE);
		}
	}
	
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		int pulse = mPulse[mPulseAt[mPulseCounter]];
		
		// Linear angle; for example, from -10 to 10 at interpolatedTime 0.25 gives -5.
		float degrees = mFromDegrees + (mToDegrees - mFromDegrees) * interpolatedTime;
        t.getMatrix().setRotate(
                degrees,
                mPivotX + pulse,
                mPivotY + mPulseY[mPulseAt[mPulseCounter]]
                );
        
        mPulseAt[mPulseCounter] = (int)(mPulseAt[mPulseCounter] + 0.1f) % MAX_PULSE_VALUE;
        mPulseCounter ++ ;
        mPulseCounter = mPulseCounter % 40;
	}
	
	@Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // RELATIVE_TO_SELF with 0.5 resolves to half of the view's own size, which puts the base
        // pivot at its centre.
        mPivotX = resolveSize(Animation.RELATIVE_TO_SELF, 0.5f, width, parentWidth);
        mPivotY = resolveSize(Animation.RELATIVE_TO_SELF, 0.5f, height, parentHeight);
    }

}
