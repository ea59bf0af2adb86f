/*
 * Screen contract that supplies a password entered twice plus a RegistData, shows progress or
 * errors, and returns to login.
 */
package com.hp.study.iview;

import com.hp.study.bean.RegistData;

/** 
 * @描述: 修改密码 界面
 */
public interface IModifyPasswordView {

	void showLoadDialog();

	void stopLoadDialog();

	void showErrorMsg(String msg);

	String getPassword();

	String getPasswordAgain();
	
	RegistData getRegistData();

	void toLoginActivity();
}
