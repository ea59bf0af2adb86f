/*
 * Screen contract that supplies the entered activation code and phone, shows progress or errors,
 * and opens the main screen with StudentInfo.
 */
package com.hp.study.iview;

import com.hp.study.bean.StudentInfo;

/** 
 * @描述: 激活码输入界面
 */
public interface IActivationCodeView {

	String getActivationCode();

	String getPhone();

	void showLoadDialog();

	void stopLoadDialog();

	void showErrorMsg(String msg);

	void toMainActivity(StudentInfo mStudentInfo);

}
