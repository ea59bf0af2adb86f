/*
 * Callback for a login request with three outcomes: success, success with an expired or
 * unactivated account, or failure with a reason.
 */
package com.hp.study.presenter;

import com.hp.study.bean.StudentInfo;

public interface OnLoginListener {
	/**
	 * 登陆成功
	 */
	public void loginSuccess(StudentInfo user);
	/**
	 * 登陆成功但账号过期,未激活
	 */
	public void loginSuccessButOverdur(StudentInfo user);
	/**
	 * 登陆失败
	 */
	public void loginFailed(String failReason);
}
