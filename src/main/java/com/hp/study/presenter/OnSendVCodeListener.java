/*
 * Callback for a verification-code request: success delivers the code string the server returned,
 * failure a reason.
 */
package com.hp.study.presenter;

public interface OnSendVCodeListener {
	public void sendVCodeSuccess(String vCodeLast);
	public void sendVCodeFailed(String erroReason);
}
