/*
 * Rotates a view back and forth between two angles around its centre, shifting the pivot each
 * frame by offset pairs taken from two small tables. The constructor fills 40 random table
 * indices, and applyTransformation steps through them as a ring, one per frame. initialize must
 * run first to set the centre pivot.
 */
package com.hp.classes.tongbu.shelf;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.util.Random;

public class ShakingAnimation extends Animation {
	private float mFromDegrees;
	private float mToDegrees;
	private float mPivotX;
	private float mPivotY;
	
	private static final int MAX_PULSE_VALUE = 7;
	final int[] mPulse = {-20,25,-5,20,-15,5,35};
	final int[] mPulseY = {5,0,-5,10,-15,-10,15};
	
	int mUsers = 0;
	int[] mPulseAt = new int[40];
	int mPulseCounter = 0;
	Random mRd = new Random();
	
	public ShakingAnimation(float fromDegrees, float toDegrees){
		mFromDegrees = fromDegrees;
		mToDegrees = toDegrees;
		
		mRd.setSeed(System.currentTimeMillis());
		for (int i = 0; i < 40; ++i) {
			mPulseAt[i] = mRd.nextInt(MAX_PULSE_VALUE);
		}
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		int pulse = mPulse[mPulseAt[mPulseCounter]];
		
		// Linear between the two angles. For example, from -1 to 1 degrees at interpolatedTime 0.5
		// gives 0 degrees.
		float degrees = mFromDegrees + ((mToDegrees - mFromDegrees) * interpolatedTime);
		t.getMatrix().setRotate(degrees, mPivotX + pulse, mPivotY + mPulseY[mPulseAt[mPulseCounter]]);
		// For any index from 0 to 6, adding 0.1 and truncating gives the same index back, so each
		// slot keeps its random offset pair across frames.
		mPulseAt[mPulseCounter] = ((int)(mPulseAt[mPulseCounter] + 0.1f)) % MAX_PULSE_VALUE;
		mPulseCounter = (mPulseCounter + 1) % 40;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		mPivotX = resolveSize(RELATIVE_TO_SELF, 0.5f, width, parentWidth);
		mPivotY = resolveSize(RELATIVE_TO_SELF, 0.5f, height, parentHeight);
	}
	
}
