/*
 * Presenter contract for the payment confirmation screen: start payment for a given order and
 * supply a date string to display.
 */
package com.hp.study.presenter;

import com.hp.study.bean.PaymentData;

public interface IDeterminePaymentPresenter {
	/**
	 * 确认订单支付
	 */
	public void confirmPayment(PaymentData paymentinfo);
	/**
	 * 提供显示日期
	 * @return
	 */
	public String getShowDate();
}
