/*
 * Shows a payment confirmation screen for the PaymentData passed in the launching Intent under the
 * key "paymentData". It fills in the logged-in user's name, the amount and the number of days.
 * Pressing confirm hands that same PaymentData to the presenter. The presenter can then show an
 * error toast, toggle the wait dialog or call toMainActivity to open the shelf screen. The detail
 * text is refreshed from the presenter on each resume.
 */
package com.hp.study.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.hp.classes.tongbu.activity.ShelfActivity;
import com.hp.diandudatongbu.MainApplication;
import com.hp.diandudatongbu.R;
import com.hp.study.base.BaseMvpActivity;
import com.hp.study.bean.PaymentData;
import com.hp.study.iview.IDeterminePaymentView;
import com.hp.study.presenter.impl.DeterminePaymentPresenterImpl;
import com.hp.study.view.LoadDialog;
import com.hp.study.view.TitleView;

/**
 * 描述：确认支付界面Activity
 *
 */
public class DeterminePaymentActivity extends BaseMvpActivity<IDeterminePaymentView, DeterminePaymentPresenterImpl> implements IDeterminePaymentView {
	/**
	 * 金额
	 */
	private TextView tv_figure;
	/**
	 * 时间
	 */
	private TextView tv_date;
	/**
	 * 确认支付Button
	 */
	private Button bt_confimpayment;
	/**
	 * 标题栏
	 */
	private TitleView tv_title_infos;
	/**
	 * 查看详情
	 */
	private TextView tv_showdetail;
	/**
	 * 电话
	 * */
	private TextView tv_phone;
	/**
	 * 等待对话框
	 */
	private LoadDialog loadDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_determinepayment);
		Intent paymentIntent=getIntent();
		// The extra must be present and hold a PaymentData. A missing extra gives null here, and
		// initView then fails on getMoney; any other type fails the cast.
		PaymentData paymentdata=(PaymentData)paymentIntent.getSerializableExtra("paymentData");
		initView(paymentdata);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate has bound tv_showdetail, and takes whatever text the presenter
		// returns each time the screen comes back.
		tv_showdetail.setText(mPresenter.getShowDate());
	}
	/**
	 * 初始化视图
	 * @param paymentdata 支付数据
	 */
	private void initView(final PaymentData paymentdata) {
		loadDialog=new LoadDialog(this);
		tv_showdetail=(TextView)findViewById(R.id.tv_showdetail);
		tv_title_infos=(TitleView)findViewById(R.id.tv_title_infos);
		tv_title_infos.setTitleText(getResources().getString(R.string.text_confirmpayment_title));
		tv_title_infos.setBackVisible(true);
		bt_confimpayment=(Button)findViewById(R.id.bt_confimpayment);
		tv_phone=(TextView)findViewById(R.id.tv_phone);
		// Reads the static student record on MainApplication, so MainApplication.mStudentInfo must
		// be non-null when this screen opens.
		tv_phone.setText(MainApplication.mStudentInfo.getUserName());
		
		tv_figure=(TextView)findViewById(R.id.tv_figure);
		// The amount is concatenated as-is with the text_yuan string, with no number formatting;
		// for example, a money value of 30 becomes "30" followed by that string.
		tv_figure.setText(paymentdata.getMoney()+getString(R.string.text_yuan));
		tv_date=(TextView)findViewById(R.id.tv_date);
		tv_date.setText(paymentdata.getTimeDays()+getString(R.string.text_day));
		
		tv_title_infos.setOnTitleClickListener(new TitleView.OnTitleClickListener() {
			
			@Override
			public void homeClick() {
				
			}
			
			@Override
			public void backClick() {
				DeterminePaymentActivity.this.finish();	
			}
		});
		//确认支付按钮
		bt_confimpayment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// paymentdata is final so this listener can capture it; the object read in
				// onCreate is the one sent on confirm.
				mPresenter.confirmPayment(paymentdata);
				
			}
		});
		
	

	}
	@Override
	public DeterminePaymentPresenterImpl initPresenter() {
		return new DeterminePaymentPresenterImpl(this);
	}
	@Override
	public String getFigure() {
		return null;
	}
	@Override
	public String getDate() {
		return null;
	}
	@Override
	public String getPhone() {
		return null;
	}
	@Override
	public void showErrorMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	@Override
	public void toMainActivity() {
		// Opens the shelf screen without finishing this one, so back still returns here.
		Intent mainIntent=new Intent(this,ShelfActivity.class);
		startActivity(mainIntent);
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
