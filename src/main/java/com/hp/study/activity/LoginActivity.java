/*
 * Presents the login form and leaves each decision to its presenter. On each resume the presenter
 * is asked for stored login data, and showLoginData is the callback that puts it on screen. The
 * login button calls login, and the view offers callbacks for the possible outcomes:
 * toMainAcitivity for the shelf screen, toPromptPaymentActivity for the payment prompt, and
 * showFailedError for a toast. The register and forgot-password taps also go through the
 * presenter, which has toRegistActivity and toForgetPasswordActivity as callbacks to start those
 * screens.
 */
package com.hp.study.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.hp.classes.tongbu.activity.ShelfActivity;
import com.hp.diandudatongbu.R;
import com.hp.study.base.BaseMvpActivity;
import com.hp.study.bean.LoginData;
import com.hp.study.bean.StudentInfo;
import com.hp.study.iview.ILoginView;
import com.hp.study.presenter.impl.LoginPresenterImpl;
import com.hp.study.view.LoadDialog;
import com.hp.study.view.TitleView;

/**
 * 描述：登录界面Activity
 *
 */

public class LoginActivity extends BaseMvpActivity<ILoginView, LoginPresenterImpl> implements ILoginView {
	/**
	 * 用户名
	 */
	private EditText et_username;
	/**
	 * 密码
	 */
	private EditText et_password;
	/**
	 * 记住密码
	 */
	private CheckBox cb_remember_password;
	/**
	 * 找回密码点击
	 */
	private TextView tv_find_password;
	/**
	 * 登录按钮
	 */
	private Button tv_login;
	/**
	 * 注册按钮
	 */
	private Button tv_regist;
	/**
	 * 标题栏
	 */
	private TitleView tv_title_infos;
	/**
	 * 等待对话框
	 */
	private LoadDialog loadDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
		initEvent();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Loading in onResume rather than onCreate means that coming back from registration or a
		// password reset refills the fields with whatever the presenter then provides.
		mPresenter.getLoginData();
	}
	/**
	 * 初始化视图
	 */
	private void initView() {
		loadDialog=new LoadDialog(this);
		et_username=(EditText)findViewById(R.id.et_username);
		et_password=(EditText)findViewById(R.id.et_password);	
		cb_remember_password=(CheckBox)findViewById(R.id.cb_remember_password);
		tv_find_password=(TextView)findViewById(R.id.tv_find_password);
		tv_login=(Button)findViewById(R.id.tv_login);
		tv_regist=(Button)findViewById(R.id.tv_regist);
		tv_title_infos=(TitleView)findViewById(R.id.tv_title_infos);
		tv_title_infos.setTitleText(getResources().getString(R.string.text_title_login));
	}
	/**
	 * 初始化事件
	 */
	private void initEvent() {
		et_username.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					setFocusUname();
				}
			}
		});
		
		et_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus){
						setFocusUpass();
					}
			}
			
		});

		
		//找回密码文字点击事件
		tv_find_password.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This listener is replaced by the later setOnClickListener call on the same view
				// at the end of initEvent.
				mPresenter.toForgetPasswordActivity();
				
			}
		});
		
		//登录按钮
		tv_login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					// The fields are not checked here; they are exposed to the presenter through
					// getUserName, getPassword and isKeepPassword.
					mPresenter.login();
			}
		});
		//注册按钮
		tv_regist.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					mPresenter.toRegistActivity();
			}
		});
		//找回密码
		tv_find_password.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// setOnClickListener keeps only the last listener, so this one is the one that
				// runs; changing the earlier one alone has no effect.
				mPresenter.toForgetPasswordActivity();
				
			}
		});
		

	}
	/**
	 * 设置选中用户名样式
	 */
	protected void setFocusUname() {
		// Dims the password field and highlights the user name; setFocusUpass does the mirror
		// image.
		et_password.setTextColor(getResources().getColor(R.color.login_noselected_size_color));
		et_password.setHintTextColor(getResources().getColor(R.color.login_noselected_size_color));
		et_username.setTextColor(getResources().getColor(R.color.login_selected_size_color));
		et_username.setHintTextColor(getResources().getColor(R.color.login_selected_size_color));
	
		
	}
	/**
	 * 设置选中密码样式
	 */
	protected void setFocusUpass() {
		et_password.setTextColor(getResources().getColor(R.color.login_selected_size_color));
		et_password.setHintTextColor(getResources().getColor(R.color.login_selected_size_color));
		et_username.setTextColor(getResources().getColor(R.color.login_noselected_size_color));
		et_username.setHintTextColor(getResources().getColor(R.color.login_noselected_size_color));
	}
	@Override
	public String getUserName() {

		return et_username.getText().toString();
	}
	@Override
	public String getPassword() {

		return et_password.getText().toString();
	}
	@Override
	public boolean isKeepPassword() {

		return cb_remember_password.isChecked();
	}
	
	@Override
	public void showFailedError(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();

	}
	@Override
	public void keepLoginData(LoginData mLoginData) {

		
	}
	@Override
	public void clearUserName() {
		// Only empties the text; the remember-password box keeps its state.
		et_username.setText("");
		
	}
	@Override
	public void clearPassword() {
		et_password.setText("");
		
	}
	@Override
	public LoginPresenterImpl initPresenter() {
		
		return new LoginPresenterImpl(this);
	}
	@Override
	public void toMainAcitivity(StudentInfo student) {
		// Opens the shelf screen without finishing login, so back returns here; the student
		// argument is not passed on.
		Intent mainIntent=new Intent(this,ShelfActivity.class);
		startActivity(mainIntent);
		
	}
	@Override
	public void toRegistActivity() {
		Intent registIntent=new Intent(this,RegistActivity.class);
		startActivity(registIntent);
		
	}
	@Override
	public void toForgetPasswordActivity() {
		Intent forgetPasswordIntent=new Intent(this,ForgetPasswordActivity.class);
		startActivity(forgetPasswordIntent);
	}
	@Override
	public void showLoginData(LoginData mLoginData) {
		// The user name is always restored, but the password only when the stored data says to
		// keep it. For example, with isKeepPassword false the password field keeps its current
		// text and the box is unchecked.
		et_username.setText(mLoginData.getUserName());
		if(mLoginData.isKeepPassword()){
			et_password.setText(mLoginData.getPassword());
			cb_remember_password.setChecked(true);
		}else{
			cb_remember_password.setChecked(false);
		}
		
	}
	@Override
	public void toPromptPaymentActivity(StudentInfo student) {
		//非验证状态跳入这个界面
		Intent promptPaymentIntent=new Intent(this,PromptPaymentActivity.class);
		// Starts PromptPaymentActivity with no extras, so the student argument does not reach that
		// screen.
		startActivity(promptPaymentIntent);
	}
	@Override
	public void showLoadDialog() {
		// Unlike the other screens, shows the logging-in string as the wait dialog's message.
		loadDialog.show(this, getString(R.string.text_logining), false, null);
		
	}
	@Override
	public void stopLoadDialog() {
		loadDialog.disDialog();
		
	}
}
