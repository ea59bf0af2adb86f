/*
 * Registration screen contract that supplies the phone, password, student name, getVCodeU and
 * getActiviCode values, shows progress, failures and a countdown, and returns to login.
 */
package com.hp.study.iview;

/** 
 * @Description: 注册 界面
 */
public interface IRegistView {

	String getPassword();

	String getPhone();

	String getVCodeU();

	void showLoadDialog();

	void stopLoadDialog();

	void showFailedError(String msg);

	void showCountDown();

	void toLoginActivity();

	String getActiviCode();

	String getStudentName();
}
