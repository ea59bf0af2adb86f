package com.hp.study.presenter;

import com.hp.study.bean.PaymentData;

public interface OnPaymentInfoListener {
	/**
	 * 订单接收成功
	 * @param paymentInfo
	 */
	public void obtainSuccess(PaymentData paymentInfo);
	/**
	 * 订单接收失败
	 * @param failedInfo
	 */
	public void obtainFailed(String failedInfo);

}
