/*
 * Runs the second step of a password reset: the user enters a new password twice and submits it to
 * the presenter. The RegistData from ForgetPasswordActivity is read from the launching Intent each
 * time getRegistData is called. The two entries are exposed through getPassword and
 * getPasswordAgain. The presenter chooses what follows through toLoginActivity, showErrorMsg and
 * the wait dialog callbacks.
 */
package com.hp.study.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.hp.diandudatongbu.R;
import com.hp.study.base.BaseMvpActivity;
import com.hp.study.bean.RegistData;
import com.hp.study.iview.IModifyPasswordView;
import com.hp.study.presenter.impl.ModifyPasswordPresenterImpl;
import com.hp.study.view.LoadDialog;
import com.hp.study.view.TitleView;

/**
 * 描述：修改密码界面
 * 
 */
public class ModifyPasswordActivity extends BaseMvpActivity<IModifyPasswordView, ModifyPasswordPresenterImpl> implements
		IModifyPasswordView {
	/**
	 * 密码
	 */
	private EditText et_password;
	/**
	 * 再次输入密码
	 */
	private EditText et_password_again;
	/**
	 * 提交按钮
	 */
	private Button tv_submit;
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
		setContentView(R.layout.activity_modifypassword);
		//初始化视图
		initView();
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		loadDialog=new LoadDialog(this);
		tv_title_infos = (TitleView) findViewById(R.id.tv_title_infos);
		tv_title_infos.setTitleText(getResources().getString(R.string.text_mody_password));
		tv_title_infos.setBackVisible(true);
		et_password = (EditText) findViewById(R.id.et_password);
		et_password_again = (EditText) findViewById(R.id.et_password_again);
		tv_submit = (Button) findViewById(R.id.tv_submit);
		//密码焦点变化
		et_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// hasFocus is not checked, so the styling runs both when a field gains
						// focus and when it loses it; the last field whose focus changed decides
						// which one looks selected.
						setPasswordFocus();

					}
				});
		//再次输入密码焦点变化
		et_password_again.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						setPasswordAgainFocus();
						
					}
				});
		//提交按钮
		tv_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both entries are sent as typed; any comparison of the two is left to the
				// presenter.
				mPresenter.submitPassword();
				
			}
		});

		// 标题栏点击监听
		tv_title_infos.setOnTitleClickListener(new TitleView.OnTitleClickListener() {
			@Override
			public void homeClick() {

			}
			@Override
			public void backClick() {
				// Back only closes this screen, which returns to ForgetPasswordActivity because
				// that screen is not finished.
				ModifyPasswordActivity.this.finish();
			}
		});
	}

	@Override
	public ModifyPasswordPresenterImpl initPresenter() {
		
		return new ModifyPasswordPresenterImpl(this);
	}

	/**
	 * 设置选中密码样式
	 */
	private void setPasswordFocus() {
		// Dims the confirmation field and highlights the first password field;
		// setPasswordAgainFocus does the mirror image.
		et_password_again.setTextColor(getResources().getColor(R.color.login_noselected_size_color));
		et_password_again.setHintTextColor(getResources().getColor(R.color.login_noselected_size_color));
		et_password.setTextColor(getResources().getColor(R.color.login_selected_size_color));
		et_password.setHintTextColor(getResources().getColor(R.color.login_selected_size_color));
	}

	/**
	 * 设置选中再次输入密码样式
	 */
	private void setPasswordAgainFocus() {
		et_password.setTextColor(getResources().getColor(R.color.login_noselected_size_color));
		et_password.setHintTextColor(getResources().getColor(R.color.login_noselected_size_color));
		et_password_again.setTextColor(getResources().getColor(R.color.login_selected_size_color));
		et_password_again.setHintTextColor(getResources().getColor(R.color.login_selected_size_color));
	}

	@Override
	public String getPassword() {
		
		return et_password.getText().toString();
	}

	@Override
	public String getPasswordAgain() {
		
		return et_password_again.getText().toString();
	}

	@Override
	public void toLoginActivity() {
		Intent loginIntent=new Intent(this,LoginActivity.class);
		// Starts login on top of the stack; neither this screen nor the reset screen before it is
		// finished here.
		startActivity(loginIntent);
		
	}

	@Override
	public void showErrorMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		
	}

	@Override
	public RegistData getRegistData() {
		// Reads the extra again on each call, and returns null if the screen was started without
		// the "registData" extra that ForgetPasswordActivity sets.
		return (RegistData)getIntent().getSerializableExtra("registData");
	}
	@Override
	public void showLoadDialog() {
		// Shows the wait dialog with an empty message; stopLoadDialog closes it again.
		loadDialog.show(this, "", false, null);
		
	}
	@Override
	public void stopLoadDialog() {
		loadDialog.disDialog();
		
	}
}
