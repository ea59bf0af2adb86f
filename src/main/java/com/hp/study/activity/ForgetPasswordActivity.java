/*
 * Runs the first step of a password reset. The user types a phone number, requests a verification
 * code with a timed button, and submits both to the presenter. The send button stays disabled, and
 * an error label stays visible, until the phone text passes VerifyvtUtil.isMobileNO. When the
 * presenter moves on, toModifyPasswordActivity forwards a RegistData to the next screen under the
 * key "registData". initView must run before initEvent, which attaches listeners to the views
 * initView binds.
 */
package com.hp.study.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.hp.diandudatongbu.R;
import com.hp.study.base.BaseMvpActivity;
import com.hp.study.bean.RegistData;
import com.hp.study.iview.IForgetPasswordView;
import com.hp.study.presenter.impl.ForgetPasswordPresenterImpl;
import com.hp.study.view.LoadDialog;
import com.hp.study.view.TimeButton;
import com.hp.study.view.TitleView;
import com.hp.utils.VerifyvtUtil;

/**
 * 描述：忘记密码Activity
 * 
 */
public class ForgetPasswordActivity extends BaseMvpActivity<IForgetPasswordView, ForgetPasswordPresenterImpl> implements IForgetPasswordView{
	/**
	 * 手机号
	 */
	private EditText et_userphone;
	/**
	 * 验证码
	 */
	private EditText et_vcodeu;
	/**
	 * 确定Button
	 */
	private Button tv_submit;
	/**
	 * 标题栏
	 */
	private TitleView tv_title_infos;
	/**
	 * 定时按钮
	 */
	private TimeButton tb_sendvcode;
	/**
	 * 手机号码错误
	 */
	private TextView tv_phone_error;
	/**
	 * 等待对话框
	 */
	private LoadDialog loadDialog;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpassword);
		//初始化视图
		initView();
		//初始化定时按钮
		initTimeButton(savedInstanceState);
		//初始化事件
		initEvent();
	}
	/**
	 * 初始化视图
	 */
	private void initView() {
			loadDialog=new LoadDialog(this);
			et_userphone=(EditText)findViewById(R.id.et_userphone);
			et_vcodeu=(EditText)findViewById(R.id.et_vcodeu);	
			tv_submit=(Button)findViewById(R.id.tv_submit);
			tv_title_infos=(TitleView)findViewById(R.id.tv_title_infos);
			tv_title_infos.setTitleText(getResources().getString(R.string.text_mody_password));
			tv_title_infos.setBackVisible(true);
			tb_sendvcode=(TimeButton)findViewById(R.id.tb_sendvcode);
			tv_phone_error=(TextView)findViewById(R.id.tv_phone_error);
		
	}
	/**
	 * 初始化事件
	 */
	private void initEvent() {
		
		//标题栏点击监听
		tv_title_infos.setOnTitleClickListener(new TitleView.OnTitleClickListener() {
			@Override
			public void homeClick() {
				
			}
			@Override
			public void backClick() {
				ForgetPasswordActivity.this.finish();	
			}
		});
		
		
		//校验手机号格式，合法时才可发送验证码
		et_userphone.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						
					}
					
					@Override
					public void afterTextChanged(Editable s) {
							// Checked after each edit, so the button and the label always follow
							// the current text. If an edit makes a number fail the check, sending
							// is disabled again and the label reappears.
							if(VerifyvtUtil.isMobileNO(s.toString())){
								tv_phone_error.setVisibility(View.GONE);
								tb_sendvcode.setEnabled(true);
							}else{
								tv_phone_error.setVisibility(View.VISIBLE);
								tb_sendvcode.setEnabled(false);
							}
								
						
						
					}
				});
		
		et_userphone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					setUserphoneFocus();
				}
				
			}
		});
		
		et_vcodeu.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					setUcodeFocus();
				}
			}
		});
		

		//提交按钮
		tv_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Submit is never disabled by the phone check above, so it can be pressed with any
				// field contents.
				mPresenter.submitPhoneAndVCode();
				
			}
		});

	}
	/**
	 * 初始化定时按钮
	 * @param savedInstanceState savedInstanceState
	 */
	private void initTimeButton(Bundle savedInstanceState) {
		tb_sendvcode=(TimeButton)findViewById(R.id.tb_sendvcode);
		// Passes the activity's saved state to the button's own onCreate before its texts and
		// listener are set.
		tb_sendvcode.onCreate(savedInstanceState);
		// setTextAfter returns an object, so setTextBefore can be chained on the same line.
		tb_sendvcode.setTextAfter(getString(R.string.text_sendvcode_after)).setTextBefore(getString(R.string.text_sendvcode_before));
		// Starts disabled because the text watcher in initEvent only runs after an edit; until
		// then no code can be requested.
		tb_sendvcode.setEnabled(false);
		tb_sendvcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click only asks the presenter to send a code; whether that succeeds is
				// reported back through showFailedError or the dialog callbacks.
				mPresenter.sendVcodeRequest();
				
			}
		});
		
	}
	/**
	 * 设置选中手机号样式
	 */
	private void setUserphoneFocus() {
		// Highlights the phone field and dims the code field; setUcodeFocus does the mirror image,
		// so the field that last gained focus is the one that looks selected.
		et_vcodeu.setTextColor(getResources().getColor(R.color.login_noselected_size_color));
		et_vcodeu.setHintTextColor(getResources().getColor(R.color.login_noselected_size_color));
		et_userphone.setTextColor(getResources().getColor(R.color.login_selected_size_color));
		et_userphone.setHintTextColor(getResources().getColor(R.color.login_selected_size_color));
	}
	/**
	 * 设置选中验证码样式
	 */
	private void setUcodeFocus() {
		et_userphone.setTextColor(getResources().getColor(R.color.login_noselected_size_color));
		et_userphone.setHintTextColor(getResources().getColor(R.color.login_noselected_size_color));
		et_vcodeu.setTextColor(getResources().getColor(R.color.login_selected_size_color));
		et_vcodeu.setHintTextColor(getResources().getColor(R.color.login_selected_size_color));
	}
	@Override
	public String getPhone() {
		return et_userphone.getText().toString();
	}
	@Override
	public String getVCodeU() {
		return et_vcodeu.getText().toString();
	}

	@Override
	public void showFailedError(String msg) {
		// Uses a long toast, while the other screens here use short ones.
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();

	}

	@Override
	public ForgetPasswordPresenterImpl initPresenter() {
		
		return new ForgetPasswordPresenterImpl(this);
	}

	@Override
	public void toModifyPasswordActivity(RegistData registData) {
		// ModifyPasswordActivity.getRegistData reads the extra back under the same "registData"
		// key, so the two keys must stay identical.
		Intent modifyPassword=new Intent(this,ModifyPasswordActivity.class);
		Bundle bundle=new Bundle();
		bundle.putSerializable("registData", registData);
		modifyPassword.putExtras(bundle);
		// This screen is not finished, so back from the password-change screen returns here.
		startActivity(modifyPassword);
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
