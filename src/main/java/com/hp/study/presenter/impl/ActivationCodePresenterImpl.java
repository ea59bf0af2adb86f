/*
 * Activates the logged-in account with a code typed into the view. It reads the user from
 * MainApplication.mStudentInfo and checks that the id and the code are non-empty. It then shows a
 * loading dialog and sends both to the server. The callback closes the dialog, then either stores
 * the returned value as the user's remaining days and opens the main screen, or shows the failure
 * reason.
 */
package com.hp.study.presenter.impl;

import android.content.Context;

import com.hp.diandudatongbu.MainApplication;
import com.hp.diandudatongbu.R;
import com.hp.study.base.BasePresenter;
import com.hp.study.bean.StudentInfo;
import com.hp.study.iview.IActivationCodeView;
import com.hp.study.model.XutilHttpUtil;
import com.hp.study.presenter.IActivationCodePresenter;
import com.hp.study.presenter.OnActivateSuccessListener;

public class ActivationCodePresenterImpl extends BasePresenter<IActivationCodeView> implements IActivationCodePresenter{
	//用户信息
	private StudentInfo mStudentInfo;
	private Context context;
	public ActivationCodePresenterImpl(Context context) {
		// The reference is captured once here. If MainApplication.mStudentInfo is reassigned
		// later, this presenter keeps the old object, while the success callback writes to the
		// current global one.
		this.mStudentInfo = MainApplication.mStudentInfo;
		this.context = context;
	}
	
	/**
	 * 激活账号服务器交互
	 */
	@Override
	public void activateAccount()  {
		if (mStudentInfo.getId() == null  || "".equals(mStudentInfo.getId())) {
			mView.showErrorMsg(context.getString(R.string.text_phone_empty));
			return;
		}
		//激活码判空
		if (mView.getActivationCode() == null || "".equals(mView.getActivationCode())) {
			mView.showErrorMsg(context.getString(R.string.text_activation_empty));
			return;
		}
		mView.showLoadDialog();
		//服务器激活账号
		XutilHttpUtil.getInstance().sendActivateAccount(mStudentInfo.getId(), mView.getActivationCode(), new OnActivateSuccessListener() {
			
			@Override
			public void activateSuccess(String activateNewTime) {
				// Both callbacks close the dialog opened before the request, so each outcome
				// leaves the view without a spinner.
				mView.stopLoadDialog();
				//更新用户信息
				MainApplication.mStudentInfo.setLifeDays(activateNewTime);
				//进入主界面
				mView.toMainActivity(null);
			}
			
			@Override
			public void activateFailed(String reason) {
				mView.stopLoadDialog();
				//失败提示
				mView.showErrorMsg(reason);
			}
		});		
	}

	@Override
	public String getAccount() {
		return mStudentInfo.getUserName();
	}

}
