/*
 * Shows an activation-code screen for the account in the top label, and leaves every decision to
 * its presenter. The presenter is built by initPresenter and reached as mPresenter. This view
 * exposes the shown account and the typed code through getPhone and getActivationCode, and gives
 * the presenter callbacks for error toasts, the wait dialog and success. The account label is
 * refilled from the presenter on each resume.
 */
package com.hp.study.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.hp.diandudatongbu.R;
import com.hp.study.base.BaseMvpActivity;
import com.hp.study.bean.StudentInfo;
import com.hp.study.iview.IActivationCodeView;
import com.hp.study.presenter.impl.ActivationCodePresenterImpl;
import com.hp.study.view.LoadDialog;
import com.hp.study.view.TitleView;

/**
 * 描述：激活码Activity
 *
 */
public class ActivationCodeActivity extends BaseMvpActivity<IActivationCodeView, ActivationCodePresenterImpl> implements IActivationCodeView {
	/**
	 * 激活码EditText
	 */
	private EditText et_activation;
	/**
	 * 确认支付Button
	 */
	private Button bt_confimpayment;
	/**
	 * 标题栏
	 */
	private TitleView tv_title_infos;
	/**
	 * 账号
	 */
	private TextView tv_phone;
	/**
	 * 等待对话框
	 */
	private LoadDialog loadDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activationpayment);
		initView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on each resume, not only after creation, so the label shows whatever the presenter
		// reports each time the screen comes back to the front.
		tv_phone.setText(mPresenter.getAccount());
	}
	/**
	 * 初始化视图
	 */
	private void initView() {
		// Created before any listener is attached, because showLoadDialog and stopLoadDialog use
		// it with no null check.
		loadDialog=new LoadDialog(this);
		tv_title_infos=(TitleView)findViewById(R.id.tv_title_infos);
		tv_title_infos.setTitleText(getResources().getString(R.string.text_activationpayment_title));
		tv_title_infos.setBackVisible(true);
		tv_phone=(TextView)findViewById(R.id.tv_phone);
		et_activation=(EditText)findViewById(R.id.et_activation);
		bt_confimpayment=(Button)findViewById(R.id.bt_confimpayment);
		
		et_activation.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					setActivationFocus();
				}
			}
		});
		//标题栏点击监听
		tv_title_infos.setOnTitleClickListener(new TitleView.OnTitleClickListener() {
			@Override
			public void homeClick() {
				
			}
			@Override
			public void backClick() {
				// Back only closes this screen; homeClick does nothing.
				ActivationCodeActivity.this.finish();	
			}
		});
		//确认支付按钮
		bt_confimpayment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The button only forwards to the presenter; this class does no checking of the
				// typed code.
				mPresenter.activateAccount();		
			}
		});
		
		
	

	}
	protected void setActivationFocus() {
	
	}
	@Override
	public ActivationCodePresenterImpl initPresenter() {
		return new ActivationCodePresenterImpl(this);
	}
	@Override
	public String getPhone() {
		
		// Returns the label text filled in onResume, not a field the user can edit.
		return tv_phone.getText().toString();
	}
	@Override
	public String getActivationCode() {
		
		return et_activation.getText().toString();
	}
	@Override
	public void showErrorMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	@Override
	public void toMainActivity(StudentInfo user) {
		// Only shows a success toast; the screen stays open and the StudentInfo argument is not
		// read.
		Toast.makeText(this, "验证成功", Toast.LENGTH_SHORT).show();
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
