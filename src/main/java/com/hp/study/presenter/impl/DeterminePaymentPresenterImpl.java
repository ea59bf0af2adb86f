/*
 * Runs payment for an order and then reports it to the server. confirmPayment hands the amount,
 * order number and subject to EPay, and EPay's result callback decides the next step. Only result
 * code "9000" leads to a server notification with the order number. A successful notification
 * updates the global user's remaining days and returns to the main screen. Any other code, or an
 * exception while starting payment, shows an error message.
 */
package com.hp.study.presenter.impl;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.hp.diandudatongbu.MainApplication;
import com.hp.diandudatongbu.R;
import com.hp.study.base.BasePresenter;
import com.hp.study.bean.PaymentData;
import com.hp.study.epay.EPay;
import com.hp.study.iview.IDeterminePaymentView;
import com.hp.study.model.XutilHttpUtil;
import com.hp.study.presenter.IDeterminePaymentPresenter;
import com.hp.study.presenter.OnGetPayResult;
import com.hp.study.presenter.OnPaySuccessListener;
import com.hp.utils.DateMUtil;

public class DeterminePaymentPresenterImpl extends BasePresenter<IDeterminePaymentView> implements IDeterminePaymentPresenter{
	private Context context;
	public DeterminePaymentPresenterImpl(Context context) {
		this.context = context;
	}
	@Override
	public void confirmPayment(final PaymentData paymentinfo) {
		try {
			// The context must be an Activity for this cast; otherwise the ClassCastException is
			// caught below and reported as a payment exception.
			EPay epay = new EPay((Activity) context, new OnGetPayResult() {
				
				@Override
				public void getPayResultCode(String resultCode) {
					if (resultCode != null && "9000".equals(resultCode)) {
						// 提交支付成功消息到服务器
						mView.showLoadDialog();
						XutilHttpUtil.getInstance().sendPaySuccess(paymentinfo.getOrderNo() , new OnPaySuccessListener() {

							@Override
							public void paySuccess(String lifeDays) {
								MainApplication.mStudentInfo.setLifeDays(lifeDays);
								mView.stopLoadDialog();
								mView.showErrorMsg(context.getString(R.string.text_alipay_success));
								//支付成功，处理自身跳转逻辑
								mView.toMainActivity();
							}

							@Override
							public void payFailed(String erroInfo) {
								mView.stopLoadDialog();
								mView.showErrorMsg(context.getString(R.string.text_alipay_success_but_failedtoserver) + erroInfo);
							}
						});
						
					} else {
						mView.stopLoadDialog();
						mView.showErrorMsg(context.getString(R.string.text_alipay_failed));
					}
				}
			});
			// The money string is parsed as a double, so a null or non-numeric amount throws here
			// and lands in the same catch block.
			epay.android_pay(Double.parseDouble(paymentinfo.getMoney()), paymentinfo.getOrderNo(), paymentinfo.getSubject());
		} catch (Exception e) {
			Log.e("DeterminePaymentPresenterImpl", String.valueOf(e.getMessage()));
			mView.stopLoadDialog();
			mView.showErrorMsg(context.getString(R.string.text_alipay_exception));
		}
	}
	@Override
	public String getShowDate() {
		return DateMUtil.getSalfYear();
	}
}
