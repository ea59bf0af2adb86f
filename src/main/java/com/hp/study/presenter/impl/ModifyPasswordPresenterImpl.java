/*
 * Submits a new password for a phone number checked earlier. submitPassword takes the RegistData
 * handed over by the view and requires its phone and entered code. It also needs two non-empty,
 * equal password fields, then stores the password and sends the data to the server. Success
 * returns to login and failure shows the server's message.
 */
package com.hp.study.presenter.impl;

import android.content.Context;

import com.hp.diandudatongbu.R;
import com.hp.study.base.BasePresenter;
import com.hp.study.bean.RegistData;
import com.hp.study.iview.IModifyPasswordView;
import com.hp.study.model.XutilHttpUtil;
import com.hp.study.presenter.IModifyPasswordPresenter;
import com.hp.study.presenter.OnRegistListener;

public class ModifyPasswordPresenterImpl extends BasePresenter<IModifyPasswordView> implements IModifyPasswordPresenter{
	private Context context;
	/**
	 * Public and overwritten from the view on each submit, so outside code sees the data from the
	 * last submit.
	 */
	public RegistData mRegistData;
	public ModifyPasswordPresenterImpl(Context context) {
		this.context = context;
	}
	@Override
	public void submitPassword() {
		mRegistData = mView.getRegistData();
		if (mRegistData == null) {
			mView.showErrorMsg(context.getString(R.string.text_modifypassword_noinfo));
			return;
		}
		//手机号判空
		if (mRegistData.getPhone() == null || "".equals(mRegistData.getPhone())) {
			mView.showErrorMsg(context.getString(R.string.text_phone_empty));
			return;
		}
		//验证码判空
		if (mRegistData.getvCodeu() == null || "".equals(mRegistData.getvCodeu())) {
			mView.showErrorMsg(context.getString(R.string.text_vcode_empty));
			return;
		}
		//新密码判空
		if (mView.getPassword() == null || "".equals(mView.getPassword())) {
			mView.showErrorMsg(context.getString(R.string.text_newpassword_empty));
			return;
		}
		//确认新密码
		if (mView.getPasswordAgain() == null || "".equals(mView.getPasswordAgain())) {
			mView.showErrorMsg(context.getString(R.string.text_passwordagin_empty));
			return;
		}
		//比较两次密码输入是否一致
		if (mView.getPassword().equals(mView.getPasswordAgain())) {
			mRegistData.setPassword(mView.getPassword());
			mView.showLoadDialog();
			XutilHttpUtil.getInstance().userModifyPassword(mRegistData, new OnRegistListener() {
				@Override
				public void registFailed(String msg) {
					mView.stopLoadDialog();
					mView.showErrorMsg(msg);
				}
				
				@Override
				public void registSuccess() {
					mView.stopLoadDialog();
					mView.toLoginActivity();
				}
			});
		} else {
			mView.showErrorMsg(context.getString(R.string.text_password_same));
			return;
		}
	}
	

}
