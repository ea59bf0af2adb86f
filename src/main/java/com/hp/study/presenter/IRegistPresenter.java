/*
 * Presenter contract for registration: request a verification code, submit the registration form,
 * and return to login.
 */
package com.hp.study.presenter;

public interface IRegistPresenter {
	/**
	 * 向服务器发送验证码请求
	 */
	public void sendVcodes();

	/**
	 * 注册用户输入信息提交服务器
	 */
	public void regist();
	/**
	 * 进入Login界面
	 */
	public void toLoginActivity();
}
