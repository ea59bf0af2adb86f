/*
 * Login screen contract that supplies the user name, password and keep-password choice, and shows
 * progress and failures. It stores or displays LoginData, clears either input field, and opens the
 * main, payment-prompt, registration or forgot-password screens, the first two with StudentInfo.
 */
package com.hp.study.iview;

import com.hp.study.bean.LoginData;
import com.hp.study.bean.StudentInfo;

/** 
 * @描述: 登录 界面
 */
public interface ILoginView {

	String getUserName();

	String getPassword();

	boolean isKeepPassword();

	void showLoadDialog();

	void stopLoadDialog();

	void toMainAcitivity(StudentInfo mStudentInfo);

	void toPromptPaymentActivity(StudentInfo mStudentInfo);

	void showFailedError(String msg);

	void keepLoginData(LoginData loginData);

	void toRegistActivity();

	void toForgetPasswordActivity();

	void showLoginData(LoginData loginData);

	void clearPassword();

	void clearUserName();
}
