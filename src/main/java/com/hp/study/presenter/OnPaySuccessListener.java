/*
 * Callback for reporting a completed payment to the server: success carries the updated remaining
 * days, failure an error message.
 */
package com.hp.study.presenter;

public interface OnPaySuccessListener {
	/**
	 * 支付宝充值成功，服务器充值成功
	 */
	public abstract void paySuccess(String lifeDays);
	/**
	 * 服务器充值失败
	 */
	public abstract void payFailed(String erroInfo);
}
