/*
 * Screen contract that supplies phone, figure and date input, shows progress or errors, and opens
 * the main screen.
 */
package com.hp.study.iview;

/** 
 * @描述: 确认缴费 界面
 */
public interface IDeterminePaymentView {

	String getPhone();

	String getFigure();

	String getDate();

	void showLoadDialog();

	void stopLoadDialog();

	void showErrorMsg(String msg);

	void toMainActivity();
}
