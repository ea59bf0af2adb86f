/*
 * Presenter contract for password recovery: request a verification code by phone, then check the
 * phone and the entered code.
 */
package com.hp.study.presenter;

public interface IForgetPasswordPresenter {
	/**
	 * 发送验证码请求
	 */
	public void sendVcodeRequest();
	/**
	 * 校验手机号和验证码
	 */
	public void submitPhoneAndVCode();

}
