/*
 * Screen contract that supplies the phone and the getVCodeU value, shows progress or failures, and
 * opens the password-change screen with RegistData.
 */
package com.hp.study.iview;

import com.hp.study.bean.RegistData;

/** 
 * @描述: 忘记密码 界面
 */
public interface IForgetPasswordView {

	String getPhone();

	String getVCodeU();

	void showLoadDialog();

	void stopLoadDialog();

	void showFailedError(String msg);

	void toModifyPasswordActivity(RegistData registData);
}
