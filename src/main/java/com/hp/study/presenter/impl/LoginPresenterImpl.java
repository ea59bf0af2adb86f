/*
 * Handles login and is itself the OnLoginListener passed to the HTTP layer. login checks the name
 * and password, builds LoginData with the keep-password flag and the MAC address from NetworkUtil,
 * and sends it. The server result arrives through loginSuccess, loginSuccessButOverdur or
 * loginFailed. Both success paths save the credentials, publish the user in
 * MainApplication.mStudentInfo and navigate, either to the main screen or to the top-up prompt.
 * getLoginData restores the last saved account into the view.
 */
package com.hp.study.presenter.impl;

import android.content.Context;
import android.util.Log;

import com.hp.diandudatongbu.MainApplication;
import com.hp.diandudatongbu.R;
import com.hp.study.base.BasePresenter;
import com.hp.study.bean.LoginData;
import com.hp.study.bean.StudentInfo;
import com.hp.study.iview.ILoginView;
import com.hp.study.model.XutilHttpUtil;
import com.hp.study.presenter.ILoginPresenter;
import com.hp.study.presenter.OnLoginListener;
import com.hp.utils.NetworkUtil;

public class LoginPresenterImpl  extends BasePresenter<ILoginView> implements ILoginPresenter, OnLoginListener{
	private static String TAG = "LoginPresenterImpl";
	private  Context context;
	private  LoginData mLoginData;
	private  MainApplication application;
	public LoginPresenterImpl(Context mcontext) {
		this.context = mcontext;
		application = MainApplication.getCurrentApp();
	}
	
	@Override
	public void login() {
		//用户名判空
		if (mView.getUserName() == null || "".equals(mView.getUserName())) {
			// Validation errors go through loginFailed, so they are shown the same way as server
			// failures.
			loginFailed(context.getString(R.string.text_username_empty));
			return;
		}
		if (mView.getPassword() == null || "".equals(mView.getPassword())) {
			loginFailed(context.getString(R.string.text_password_empty));
			return;
		}
		//显示进度栏
		mView.showLoadDialog();
		// A fresh LoginData is built for each attempt; keepLoginData reads this field later, so it
		// must be set before the server calls back.
		mLoginData = new LoginData();
		mLoginData.setUserName(mView.getUserName());
		mLoginData.setPassword(mView.getPassword());
		mLoginData.setKeepPassword(mView.isKeepPassword());
		mLoginData.setMac(NetworkUtil.getInstance().getLocalMacAddressFromWifiInfo());
		XutilHttpUtil.getInstance().userLogin(mLoginData , this);
	}

	@Override
	public void loginSuccess(StudentInfo user) {
		//隐藏进度栏
		mView.stopLoadDialog();
		//保存登陆信息
		keepLoginData();
		MainApplication.mStudentInfo = user;
		//跳转主界面
		mView.toMainAcitivity(user);
		
	}

	/**
	 * Saves the credentials just used, reloads them into application.mLoginData, and records the
	 * name as the last user so getLoginData can restore it on the next start. Requires mLoginData
	 * from login() to be non-null.
	 */
	private void keepLoginData() {
		boolean isLogined = true;
		Log.i(TAG ,  "application==null?" + (application == null ? "true" : "false"));
		Log.i(TAG ,  "mUserSharedPreferences==null?" + (application.mUserSharedPreferences == null ? "true" : "false"));
		Log.i(TAG ,  "context==null?" + (context == null ? "true" : "false"));
		Log.i(TAG ,  "mLoginData==null?" + (mLoginData == null ? "true" : "false"));
		application.mUserSharedPreferences.keepLoginInfos(context, mLoginData , isLogined );
		application.mLoginData = application.mUserSharedPreferences.loadLoginInfos(context,  mLoginData.getUserName());
		application.mUserSharedPreferences.InsertlastUserName(context, mLoginData.getUserName());
	}

	@Override
	public void loginFailed(String msg) {
		//隐藏进度
		mView.stopLoadDialog();
		//显示失败信息
		mView.showFailedError(msg);
	}

	@Override
	public void loginSuccessButOverdur(StudentInfo user) {
		//隐藏进度栏
		mView.stopLoadDialog();
		//保存登陆信息
		keepLoginData();
		MainApplication.mStudentInfo = user;
		//跳转到提示充值界面
		mView.toPromptPaymentActivity(user);
		
	}

	@Override
	public void toMainActivity() {
		
	}

	@Override
	public void toRegistActivity() {
		//进入Regist界面
		mView.toRegistActivity();
	}

	@Override
	public void toForgetPasswordActivity() {
		//进入Forget界面
		mView.toForgetPasswordActivity();
	}

	@Override
	public void getLoginData() {
		String lastLoginUserName = application.mUserSharedPreferences.loadlastUserName(context);
		Log.i("TAG", "lastLoginUserName==" + lastLoginUserName);
		// A null name or the literal marker string both mean nothing has been saved, and the view
		// is left unchanged.
		if (lastLoginUserName !=null && !"last_username_sharedperferences_no".equals(lastLoginUserName)) {
			//如果有上次登陆信息
			LoginData loginData = application.mUserSharedPreferences.loadLoginInfos(context, lastLoginUserName);
			application.mLoginData = loginData;
			mView.showLoginData(loginData);
		}
	}

}
