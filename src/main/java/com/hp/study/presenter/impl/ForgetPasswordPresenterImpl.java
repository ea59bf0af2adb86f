/*
 * Drives password recovery in two calls that share mRegistData. sendVcodeRequest sends the phone
 * number to the server and stores the returned code string. submitPhoneAndVCode then hashes the
 * typed code with HashKit.md5 and compares it with the part of the stored string before the first
 * underscore. On a match it passes the data on to the password-change screen. Submitting before
 * any code has arrived gives the code-exception message.
 */
package com.hp.study.presenter.impl;

import android.content.Context;

import com.hp.diandudatongbu.R;
import com.hp.study.base.BasePresenter;
import com.hp.study.bean.RegistData;
import com.hp.study.iview.IForgetPasswordView;
import com.hp.study.model.XutilHttpUtil;
import com.hp.study.presenter.IForgetPasswordPresenter;
import com.hp.study.presenter.OnSendVCodeListener;
import com.hp.utils.HashKit;

public class ForgetPasswordPresenterImpl extends BasePresenter<IForgetPasswordView> implements IForgetPasswordPresenter {
	private Context context;
	/**
	 * Created lazily and kept between calls, so the server's code survives until the user submits
	 * theirs.
	 */
	private RegistData mRegistData;
	public ForgetPasswordPresenterImpl(Context context) {
		this.context = context;
		mRegistData = null;
	}
	
	@Override
	public void sendVcodeRequest() {
		if (mView.getPhone() == null || "".equals(mView.getPhone())) {
			mView.showFailedError(context.getString(R.string.text_phone_empty));
		} else {
			// 向服务器发送请求
			if (mRegistData == null) {
				mRegistData = new RegistData();
			}
			mRegistData.setPhone(mView.getPhone());
			mView.showLoadDialog();
			XutilHttpUtil.getInstance().sendVCodes(mRegistData, new OnSendVCodeListener() {
				
				@Override
				public void sendVCodeSuccess(String vCode) {
					mView.stopLoadDialog();
					if (mRegistData == null) {
						mRegistData = new RegistData();
					}
					mRegistData.setvCodes(vCode);
				}
				
				@Override
				public void sendVCodeFailed(String erroReason) {
					mView.stopLoadDialog();
					mView.showFailedError(erroReason);
				}
			});
		}
	}

	@Override
	public void submitPhoneAndVCode() {
		//对手机号和验证码比对
		if (mView.getPhone() == null || "".equals(mView.getPhone())) {
			mView.showFailedError(context.getString(R.string.text_phone_empty));
			return;
		}
		if (mView.getVCodeU() == null || "".equals(mView.getVCodeU())) {
			mView.showFailedError(context.getString(R.string.text_vcode_empty));
			return;
		}
		if (mRegistData == null) {
			mRegistData = new RegistData();
		}
		// Phone and typed code are copied in here so the password-change screen receives them
		// together with the server's code string.
		mRegistData.setPhone(mView.getPhone());
		mRegistData.setvCodeu(mView.getVCodeU());
		//验证码比对
		if (mRegistData.getvCodes() == null) {
			mView.showFailedError(context.getString(R.string.text_vcode_exception));
			return;
		} else {
			// For a stored value like "abc_123", strings[0] is "abc"; with no underscore the whole
			// string is compared.
			String[] strings = mRegistData.getvCodes().split("_");
			if (HashKit.md5(mView.getVCodeU()).equals(strings[0])) {
				//进入修改密码界面
				mView.toModifyPasswordActivity(mRegistData);
			} else {
				mView.showFailedError(context.getString(R.string.text_vcode_error));
				return;
			}
		}
	}
}
