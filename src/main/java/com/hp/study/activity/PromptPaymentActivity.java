/*
 * Shows how many days the account has left and offers two ways to top it up: a payment button and
 * an activation-code button. Both clicks go straight to the presenter. The presenter decides what
 * to do and calls back into this view to open the payment confirmation screen or the
 * activation-code screen, to show an error toast, or to show and hide the loading dialog. The day
 * count is read again on every resume, so it reflects the presenter's value each time the screen
 * returns to the foreground.
 */
package com.hp.study.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hp.diandudatongbu.R;
import com.hp.study.base.BaseMvpActivity;
import com.hp.study.bean.PaymentData;
import com.hp.study.iview.IPromptPaymentView;
import com.hp.study.presenter.impl.PromptPaymentPresenterImpl;
import com.hp.study.view.LoadDialog;

public class PromptPaymentActivity extends BaseMvpActivity<IPromptPaymentView, PromptPaymentPresenterImpl> implements IPromptPaymentView {

    //对话框
    private LoadDialog loadDialog;
    //空余天数
    private TextView tv_days;
    //提示语
    private RelativeLayout rl_tip;
    //支付宝充值
    private Button bt_payment;
    //激活码充值
    private Button bt_activitcode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promptpayment);
        initView();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //剩余天数超过7天时隐藏提示，无法解析时显示0天
        try {
            // A null or non-numeric string from the presenter makes parseInt throw, and the catch
            // shows 0 days instead. For example, "10" parses, is above 7, hides the tip and shows
            // "10" followed by the day text. "abc" throws and shows "0" followed by the day text.
            int days = Integer.parseInt(mPresenter.getLifeDays());
            if (days > 7) {
                // The tip is only ever hidden here and never made visible again, so once hidden it
                // stays hidden while this activity instance lives.
                rl_tip.setVisibility(View.INVISIBLE);
            }
            // The unparsed presenter string is what gets displayed, not the parsed int, so a value
            // such as "07" appears exactly as returned.
            tv_days.setText(mPresenter.getLifeDays() + getString(R.string.text_day));
        } catch (Exception e) {
            tv_days.setText(0 + getString(R.string.text_day));
        }
    }

    private void initView() {
        loadDialog = new LoadDialog(this);
        rl_tip = (RelativeLayout) findViewById(R.id.rl_tip);
        tv_days = (TextView) findViewById(R.id.tv_days);
        bt_payment = (Button) findViewById(R.id.bt_payment);
        bt_activitcode = (Button) findViewById(R.id.bt_activitcode);


    }

    private void initEvent() {
        bt_payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mPresenter.zhiFuBaoPaymentDeposit();

            }
        });
        bt_activitcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mPresenter.activationCodeDeposit();

            }
        });
    }


    @Override
    public void toActivationCodeActivity() {
        Intent activationCodeIntent = new Intent(PromptPaymentActivity.this, ActivationCodeActivity.class);
        startActivity(activationCodeIntent);
    }

    @Override
    public void toDeterminePaymentActivity(PaymentData paymentData) {
        Intent alibabaIntent = new Intent(PromptPaymentActivity.this, DeterminePaymentActivity.class);
        Bundle paymentDataBundle = new Bundle();
        // PaymentData must implement Serializable for putSerializable. The receiving screen has to
        // read it under this same "paymentData" key.
        paymentDataBundle.putSerializable("paymentData", paymentData);
        alibabaIntent.putExtras(paymentDataBundle);
        startActivity(alibabaIntent);
    }

    @Override
    public PromptPaymentPresenterImpl initPresenter() {
        return new PromptPaymentPresenterImpl(this);
    }

    @Override
    public void showErrorMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showLoadDialog() {
        // loadDialog is created in initView during onCreate, so these dialog callbacks rely on
        // onCreate having run first.
        loadDialog.show(this, "", false, null);
    }

    @Override
    public void stopLoadDialog() {
        loadDialog.disDialog();
    }

}
