package com.hp.study.epay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.hp.study.presenter.OnGetPayResult;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the payment (Alipay) client; no payment service here. Every payment answers
 * unpaid ("6001", cancelled) unless a test has called setNextPaymentPaid(true), which makes only
 * the next payment answer "9000" (paid). The answer comes back on the main thread. The account
 * server stand-in asks isPaid before it credits an order.
 */
public class EPay {
	public static final String RESULT_PAID = "9000";
	public static final String RESULT_UNPAID = "6001";
	private static boolean sNextPaid = false;
	private static final Set<String> sPaidOrders = Collections.synchronizedSet(new HashSet<String>());

	private final OnGetPayResult mResult;

	public EPay(Activity activity, OnGetPayResult result) {
		mResult = result;
	}

	/** For tests only. */
	public static void setNextPaymentPaid(boolean paid) {
		sNextPaid = paid;
	}

	/** Whether an order was paid here. */
	public static boolean isPaid(String orderNo) {
		return sPaidOrders.contains(orderNo);
	}

	public void android_pay(double money, String orderNo, String subject) {
		final String code = sNextPaid ? RESULT_PAID : RESULT_UNPAID;
		if (sNextPaid) {
			sPaidOrders.add(orderNo);
		}
		sNextPaid = false;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mResult.getPayResultCode(code);
			}
		});
	}
}
