/*
 * Callback for an activation request: success delivers the new remaining-time value, failure a
 * reason.
 */
package com.hp.study.presenter;

public interface OnActivateSuccessListener {
	/**
	 * 账号激活成功
	 */
	public void activateSuccess(String activateNewTime);
	/**
	 * 账号激活失败
	 */
	public void activateFailed(String reason);
}
