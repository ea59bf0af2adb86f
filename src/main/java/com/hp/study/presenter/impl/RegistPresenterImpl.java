/*
 * Handles new-account registration. sendVcodes sends the entered phone number to the server and
 * keeps the returned code string in mRegistData. regist checks that phone, entered code, name and
 * password are non-empty, then copies them with the optional activation code into the same
 * RegistData. It submits that object, moving to login on success or showing the server's reason on
 * failure.
 */
package com.hp.study.presenter.impl;

import android.content.Context;

import com.hp.diandudatongbu.R;
import com.hp.study.base.BasePresenter;
import com.hp.study.bean.RegistData;
import com.hp.study.iview.IRegistView;
import com.hp.study.model.XutilHttpUtil;
import com.hp.study.presenter.IRegistPresenter;
import com.hp.study.presenter.OnRegistListener;
import com.hp.study.presenter.OnSendVCodeListener;

public class RegistPresenterImpl extends BasePresenter<IRegistView> implements IRegistPresenter{
	private Context context;
	/**
	 * Shared by sendVcodes and regist and created by whichever runs first, so the server's code
	 * and the form fields end up in one object.
	 */
	private RegistData mRegistData;
	public RegistPresenterImpl(Context context) {
		this.context = context;
	}
	@Override
	public void sendVcodes() {
		//向服务器发送验证码请求
		if (mView.getPhone() == null || "".equals(mView.getPhone())) {
			mView.showFailedError(context.getString(R.string.text_phone_empty));
		} else {
			// 向服务器发送请求
			if (mRegistData == null) {
				mRegistData = new RegistData();
			}
			mRegistData.setPhone(mView.getPhone());
			// Unlike regist, no loading dialog is shown for this request; the view only hears back
			// on failure.
			XutilHttpUtil.getInstance().sendVCodes(mRegistData, new OnSendVCodeListener() {

				@Override
				public void sendVCodeSuccess(String vCode) {
					if (mRegistData == null) {
						mRegistData = new RegistData();
					}
					mRegistData.setvCodes(vCode);
				}

				@Override
				public void sendVCodeFailed(String erroReason) {
					mView.showFailedError(erroReason);
				}
			});
		}
	}

	@Override
	public void regist() {
		//对用户信息验证提交服务器
		if (mView.getPhone() == null || "".equals(mView.getPhone())) {
			mView.showFailedError(context.getString(R.string.text_phone_empty));
			return;
		}
		if (mView.getVCodeU() == null || "".equals(mView.getVCodeU())) {
			mView.showFailedError(context.getString(R.string.text_vcode_empty));
			return;
		}
		if (mView.getStudentName() == null || "".equals(mView.getStudentName())) {
			mView.showFailedError(context.getString(R.string.text_name_empty));
			return;
		}
		if (mView.getPassword() == null || "".equals(mView.getPassword())) {
			mView.showFailedError(context.getString(R.string.text_password_empty));
			return;
		}
		if (mRegistData == null) {
			mRegistData = new RegistData();
		}
		mRegistData.setPhone(mView.getPhone());
		mRegistData.setPassword(mView.getPassword());
		mRegistData.setvCodeu(mView.getVCodeU());
		mRegistData.setStudengName(mView.getStudentName());
		//激活码可以为空
		mRegistData.setActiveCode(mView.getActiviCode()); 
		mView.showLoadDialog();
		// The submitted RegistData also holds the server's code string if sendVcodes received one
		// earlier.
		XutilHttpUtil.getInstance().userRegist(mRegistData, new OnRegistListener() {
			
			@Override
			public void registSuccess() {
				mView.stopLoadDialog();
				mView.toLoginActivity();
			}
			
			@Override
			public void registFailed(String reason) {
				mView.stopLoadDialog();
				mView.showFailedError(reason);
			}
		});
	}
	@Override
	public void toLoginActivity() {
	}

}
