/*
 * Presenter contract for the activation screen: submit the activation code and supply the account
 * name to display.
 */
package com.hp.study.presenter;

public interface IActivationCodePresenter{
	/**
	 * 激活账号服务器交互
	 */
    public void activateAccount();
	/**
	 * 获取用户学号
	 * @return
	 */
	public String getAccount();
}
