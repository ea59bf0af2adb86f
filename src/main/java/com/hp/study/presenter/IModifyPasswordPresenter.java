/*
 * Presenter contract for submitting a new password once the recovery code has been checked.
 */
package com.hp.study.presenter;

public interface IModifyPasswordPresenter{
	/**
	 * 提交新密码
	 */
	public void submitPassword();
}
