/*
 * Presenter contract for the login screen: perform login, restore saved account details, and
 * navigate to the main, registration or password-recovery screens.
 */
package com.hp.study.presenter;

public interface ILoginPresenter {
	/**
	 * 用户登录
	 */
	public void login();
	/**
	 * 进入主界面
	 */
	public void toMainActivity();
	
	/**
	 * 进入Regist界面
	 */
	public void toRegistActivity();
	/**
	 * 进入Forgetpassword界面
	 */
	public void toForgetPasswordActivity();
	/**
	 * 查找保存的账号信息
	 */
	public void getLoginData();
}
