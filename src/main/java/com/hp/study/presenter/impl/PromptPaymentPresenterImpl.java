/*
 * Backs the top-up prompt screen. The activation-code choice only navigates. The online choice
 * asks the server to create an order for the current user and, once the order arrives, opens the
 * payment confirmation screen with it. The remaining days come from the user captured at
 * construction.
 */
package com.hp.study.presenter.impl;

import android.content.Context;

import com.hp.diandudatongbu.MainApplication;
import com.hp.study.base.BasePresenter;
import com.hp.study.bean.PaymentData;
import com.hp.study.bean.StudentInfo;
import com.hp.study.iview.IPromptPaymentView;
import com.hp.study.model.XutilHttpUtil;
import com.hp.study.presenter.IPromptPaymentPresenter;
import com.hp.study.presenter.OnPaymentInfoListener;

public class PromptPaymentPresenterImpl extends BasePresenter<IPromptPaymentView> implements IPromptPaymentPresenter{
	private Context mContext;
	private StudentInfo mStudentInfo;
	public PromptPaymentPresenterImpl(Context context) {
		this.mContext = context;
		// Read once here: a later reassignment of MainApplication.mStudentInfo is not seen, but
		// changes made to the same object are.
		this.mStudentInfo = MainApplication.mStudentInfo;
	}
	@Override
	public void activationCodeDeposit() {
		//进入激活码界面
		mView.toActivationCodeActivity();
	}
	@Override
	public void zhiFuBaoPaymentDeposit() {
		mView.showLoadDialog();
		XutilHttpUtil.getInstance().sendPayOrder(mStudentInfo, new OnPaymentInfoListener() {
			
			@Override
			public void obtainSuccess(PaymentData paymentInfo) {
				mView.stopLoadDialog();
				//进入确认支付界面
				mView.toDeterminePaymentActivity(paymentInfo);
			}
			
			@Override
			public void obtainFailed(String failedInfo) {
				mView.stopLoadDialog();
				mView.showErrorMsg(failedInfo);
			}
		});
		
	}
	@Override
	public String getLifeDays() {
		return mStudentInfo.getLifeDays();
	}
}
