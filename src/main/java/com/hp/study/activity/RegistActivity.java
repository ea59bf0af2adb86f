/*
 * Runs the registration form, which has fields for phone, verification code, student name,
 * activation code and password. The phone field is re-validated on every edit, and the send-code
 * button is enabled only while the check accepts the number. Focusing any field highlights it and
 * dims the other four. Send-code and register clicks go to the presenter, which reads the entered
 * values through the getter methods and reports back through the toast, success and loading-dialog
 * callbacks. The countdown button gets the activity's saved state in onCreate and its own
 * onDestroy call before the activity is torn down.
 */
package com.hp.study.activity;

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
import com.hp.study.iview.IRegistView;
import com.hp.study.presenter.impl.RegistPresenterImpl;
import com.hp.study.view.LoadDialog;
import com.hp.study.view.TimeButton;
import com.hp.study.view.TitleView;
import com.hp.utils.VerifyvtUtil;

public class RegistActivity extends BaseMvpActivity<IRegistView, RegistPresenterImpl> implements IRegistView {

    //对话框
    private LoadDialog loadDialog;
    //手机号
    private EditText et_userphone;
    //验证码
    private EditText et_vcodeu;
    //学生姓名
    private EditText et_username;
    //激活码
    private EditText et_activiticode;
    //密码
    private EditText et_password;
    //注册
    private Button tv_regist;
    //发送验证码
    private TimeButton tb_sendvcode;
    //手机号输入错误提示
    private TextView tv_phone_error;

    /**
     * Title bar with the register caption and a visible back control; back closes this screen, and
     * the home action is left empty.
     */
    private TitleView tv_title_infos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        initView();
        // initTimeButton must run before initEvent, because the phone text watcher registered in
        // initEvent calls tb_sendvcode, which is only assigned in initTimeButton.
        initTimeButton(savedInstanceState);
        initEvent();
    }


    private void initView() {
        loadDialog = new LoadDialog(this);
        et_userphone = (EditText) findViewById(R.id.et_userphone);
        et_vcodeu = (EditText) findViewById(R.id.et_vcodeu);
        et_username = (EditText) findViewById(R.id.et_username);
        et_activiticode = (EditText) findViewById(R.id.et_activiticode);
        et_password = (EditText) findViewById(R.id.et_password);

        tv_regist = (Button) findViewById(R.id.tv_regist);
        tv_phone_error = (TextView) findViewById(R.id.tv_phone_error);
        tv_title_infos = (TitleView) findViewById(R.id.tv_title_infos);
        tv_title_infos.setTitleText(getResources().getString(R.string.text_register));
        tv_title_infos.setBackVisible(true);
        // homeClick is intentionally empty, so only the back control does anything, and it simply
        // finishes the activity.
        tv_title_infos.setOnTitleClickListener(new TitleView.OnTitleClickListener() {
            @Override
            public void homeClick() {

            }

            @Override
            public void backClick() {
                RegistActivity.this.finish();
            }
        });
    }


    private void initEvent() {
        // Each focus listener reacts only when its field gains focus. Losing focus needs no
        // handling, because the handler of the newly focused field recolors all five fields.
        et_userphone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View arg0, boolean hasFocus) {
                if (hasFocus) {
                    setUserphoneFocus();
                }
            }
        });
        et_userphone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable edittext) {
                // The whole current text is rechecked after each edit, so the error label and the
                // send-code button always follow the latest content. Editing a rejected number
                // back into an accepted one hides the error and re-enables the button.
                if (VerifyvtUtil.isMobileNO(edittext.toString())) {
                    tv_phone_error.setVisibility(View.GONE);
                    tb_sendvcode.setEnabled(true);
                } else {
                    tv_phone_error.setVisibility(View.VISIBLE);
                    tb_sendvcode.setEnabled(false);
                }
            }
        });
        et_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View arg0, boolean hasFocus) {
                if (hasFocus) {
                    setPasswordFocus();
                }
            }
        });
        et_vcodeu.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View arg0, boolean hasFocus) {
                if (hasFocus) {
                    setVcodeuFocus();
                }
            }
        });
        et_username.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View arg0, boolean hasFocus) {
                if (hasFocus) {
                    setUsernameFocus();
                }
            }
        });
        et_activiticode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View arg0, boolean hasFocus) {
                if (hasFocus) {
                    setActiviticodeFocus();
                }
            }
        });
        // No local validation happens before delegating; the presenter gathers all five values
        // through the getters and decides whether registration proceeds.
        tv_regist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mPresenter.regist();
            }
        });
    }

    /**
     * 手机输入框获取焦点时的处理方式
     */
    private void setUserphoneFocus() {
        // Every focus handler sets both text and hint color on all five fields, with the selected
        // color on exactly one. The result therefore depends only on which field was focused last,
        // not on any earlier focus state.
        et_userphone.setTextColor(getResources().getColor(R.color.login_selected_size_color));
        et_userphone.setHintTextColor(getResources().getColor(R.color.login_selected_size_color));
        et_password.setTextColor(getResources().getColor(R.color.login_noselected_size_color));
        et_password.setHintTextColor(getResources().getColor(R.color.login_noselected_size_color));
        et_vcodeu.setTextColor(getResources().getColor(R.color.login_noselected_size_color));
        et_vcodeu.setHintTextColor(getResources().getColor(R.color.login_noselected_size_color));
        et_username.setTextColor(getResources().getColor(R.color.login_noselected_size_color));
        et_username.setHintTextColor(getResources().getColor(R.color.login_noselected_size_color));
        et_activiticode.setTextColor(getResources().getColor(R.color.login_noselected_size_color));
        et_activiticode.setHintTextColor(getResources().getColor(R.color.login_noselected_size_color));
    }

    /**
     * 密码输入框获取焦点时的处理方式
     */
    private void setPasswordFocus() {
        // Adding or removing a form field means updating all five of these handlers, since each
        // one names every field explicitly.
        et_userphone.setTextColor(getResources().getColor(R.color.login_noselected_size_color));
        et_userphone.setHintTextColor(getResources().getColor(R.color.login_noselected_size_color));
        et_password.setTextColor(getResources().getColor(R.color.login_selected_size_color));
        et_password.setHintTextColor(getResources().getColor(R.color.login_selected_size_color));
        et_vcodeu.setTextColor(getResources().getColor(R.color.login_noselected_size_color));
        et_vcodeu.setHintTextColor(getResources().getColor(R.color.login_noselected_size_color));
        et_username.setTextColor(getResources().getColor(R.color.login_noselected_size_color));
        et_username.setHintTextColor(getResources().getColor(R.color.login_noselected_size_color));
        et_activiticode.setTextColor(getResources().getColor(R.color.login_noselected_size_color));
        et_activiticode.setHintTextColor(getResources().getColor(R.color.login_noselected_size_color));
    }

    /**
     * 验证码输入框获取焦点时的处理方式
     */
    private void setVcodeuFocus() {
        et_userphone.setTextColor(getResources().getColor(R.color.login_noselected_size_color));
        et_userphone.setHintTextColor(getResources().getColor(R.color.login_noselected_size_color));
        et_password.setTextColor(getResources().getColor(R.color.login_noselected_size_color));
        et_password.setHintTextColor(getResources().getColor(R.color.login_noselected_size_color));
        et_vcodeu.setTextColor(getResources().getColor(R.color.login_selected_size_color));
        et_vcodeu.setHintTextColor(getResources().getColor(R.color.login_selected_size_color));
        et_username.setTextColor(getResources().getColor(R.color.login_noselected_size_color));
        et_username.setHintTextColor(getResources().getColor(R.color.login_noselected_size_color));
        et_activiticode.setTextColor(getResources().getColor(R.color.login_noselected_size_color));
        et_activiticode.setHintTextColor(getResources().getColor(R.color.login_noselected_size_color));

    }

    /**
     * 学生姓名输入框获取焦点时的处理方式
     */
    private void setUsernameFocus() {
        et_userphone.setTextColor(getResources().getColor(R.color.login_noselected_size_color));
        et_userphone.setHintTextColor(getResources().getColor(R.color.login_noselected_size_color));
        et_password.setTextColor(getResources().getColor(R.color.login_noselected_size_color));
        et_password.setHintTextColor(getResources().getColor(R.color.login_noselected_size_color));
        et_vcodeu.setTextColor(getResources().getColor(R.color.login_noselected_size_color));
        et_vcodeu.setHintTextColor(getResources().getColor(R.color.login_noselected_size_color));
        et_username.setTextColor(getResources().getColor(R.color.login_selected_size_color));
        et_username.setHintTextColor(getResources().getColor(R.color.login_selected_size_color));
        et_activiticode.setTextColor(getResources().getColor(R.color.login_noselected_size_color));
        et_activiticode.setHintTextColor(getResources().getColor(R.color.login_noselected_size_color));
    }

    /**
     * 激活码获取焦点时的处理方式
     */
    private void setActiviticodeFocus() {
        et_userphone.setTextColor(getResources().getColor(R.color.login_noselected_size_color));
        et_userphone.setHintTextColor(getResources().getColor(R.color.login_noselected_size_color));
        et_password.setTextColor(getResources().getColor(R.color.login_noselected_size_color));
        et_password.setHintTextColor(getResources().getColor(R.color.login_noselected_size_color));
        et_vcodeu.setTextColor(getResources().getColor(R.color.login_noselected_size_color));
        et_vcodeu.setHintTextColor(getResources().getColor(R.color.login_noselected_size_color));
        et_username.setTextColor(getResources().getColor(R.color.login_noselected_size_color));
        et_username.setHintTextColor(getResources().getColor(R.color.login_noselected_size_color));
        et_activiticode.setTextColor(getResources().getColor(R.color.login_selected_size_color));
        et_activiticode.setHintTextColor(getResources().getColor(R.color.login_selected_size_color));
    }

    private void initTimeButton(Bundle savedInstanceState) {
        tb_sendvcode = (TimeButton) findViewById(R.id.tb_sendvcode);
        // The button receives the same bundle onCreate got, which is null on a fresh start and
        // non-null when the activity is being recreated.
        tb_sendvcode.onCreate(savedInstanceState);
        //设置按钮显示文本
        tb_sendvcode.setTextAfter(getString(R.string.text_sendvcode_after)).setTextBefore(getString(R.string.text_sendvcode_before));
        // The button starts disabled and only the phone text watcher enables it, so no code can be
        // requested until the phone field holds a number the check accepts.
        tb_sendvcode.setEnabled(false);
        tb_sendvcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The presenter performs the sending; this view only supplies values through the
                // getters below and reacts to the presenter's callbacks.
                mPresenter.sendVcodes();
            }
        });
    }

    @Override
    public String getPhone() {
        // The getters return the raw field text without trimming, and an empty field yields an
        // empty string rather than null.
        return et_userphone.getText().toString();
    }

    @Override
    public String getVCodeU() {
        return et_vcodeu.getText().toString();
    }

    @Override
    public String getStudentName() {
        return et_username.getText().toString();
    }

    @Override
    public String getActiviCode() {
        return et_activiticode.getText().toString();
    }

    @Override
    public String getPassword() {
        return et_password.getText().toString();
    }

    @Override
    public void showFailedError(String msg) {
        // Failures use a short toast, while the success message in toLoginActivity uses a long
        // one.
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Left empty, so a presenter calling this has no visible effect on the screen.
     */
    @Override
    public void showCountDown() {
    }

    @Override
    public RegistPresenterImpl initPresenter() {
        return new RegistPresenterImpl(this);
    }

    @Override
    protected void onDestroy() {
        // The countdown button's teardown runs while the activity is still fully alive, before the
        // superclass destroys it.
        tb_sendvcode.onDestroy();
        super.onDestroy();
    }

    @Override
    public void toLoginActivity() {
        // No new screen is started here; finish returns to whatever screen launched registration,
        // after the success toast is queued.
        Toast.makeText(this, getString(R.string.text_regist_success), Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void showLoadDialog() {
        // loadDialog is created in initView during onCreate, so these calls assume onCreate has
        // completed.
        loadDialog.show(this, "", false, null);
    }

    @Override
    public void stopLoadDialog() {
        loadDialog.disDialog();
    }


}
