/*
 * Presenter contract for the top-up prompt screen: choose code-based activation or online payment,
 * and show the account's remaining days.
 */
package com.hp.study.presenter;

public interface IPromptPaymentPresenter {
	/**
	 * 激活码充值
	 */
	public void activationCodeDeposit();
	/**
	 * 进入支付宝支付界面
	 */
	public void zhiFuBaoPaymentDeposit();
	/**
	 * 获取账号剩余天数
	 */
	public String getLifeDays();
}
