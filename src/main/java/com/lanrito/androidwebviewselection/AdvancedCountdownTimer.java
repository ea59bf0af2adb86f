package com.lanrito.androidwebviewselection;

/**
 * The countdown of com.hp.diandu.pop, under the name this package's HpTextView uses.
 */
public abstract class AdvancedCountdownTimer extends com.hp.diandu.pop.AdvancedCountdownTimer {

	public AdvancedCountdownTimer(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}
}
