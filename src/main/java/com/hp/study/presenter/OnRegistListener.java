/*
 * Callback for registration-style server requests; ModifyPasswordPresenterImpl also uses it for
 * password changes.
 */
package com.hp.study.presenter;

public interface OnRegistListener {
	/**
	 * 注册成功
	 */
	public void registSuccess();
	/**
	 * 注册失败
	 */
	public void registFailed(String reason);
}
