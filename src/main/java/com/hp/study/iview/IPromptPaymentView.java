/*
 * Screen contract that shows progress or errors and opens either the payment-confirmation screen
 * with PaymentData or the activation-code screen.
 */
package com.hp.study.iview;

import com.hp.study.bean.PaymentData;

/** 
 * @描述: 提示缴费  界面
 */
public interface IPromptPaymentView {

	void showLoadDialog();

	void stopLoadDialog();

	void showErrorMsg(String msg);

	void toDeterminePaymentActivity(PaymentData paymentData);

	void toActivationCodeActivity();
}
