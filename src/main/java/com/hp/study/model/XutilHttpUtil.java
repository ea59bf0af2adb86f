/*
 * Sends the app's login, registration, verification-code, activation and payment requests to a
 * remote server as form-encoded POSTs through the xUtils HTTP client, and turns each JSON reply
 * into a call on a listener interface. Each public method builds its own RequestParams, posts
 * asynchronously and returns at once, so results arrive later in an anonymous CommonCallback.
 * Every handler reads an integer status field and treats 1 as success; login also accepts 7. Any
 * other code, any JSON or mapping exception, and any transport error go to the listener's failure
 * method. The only shared state is the lazily created instance returned by getInstance.
 */
package com.hp.study.model;

import android.util.Log;

import com.google.gson.Gson;
import com.hp.study.bean.LoginData;
import com.hp.study.bean.PaymentData;
import com.hp.study.bean.RegistData;
import com.hp.study.bean.StudentInfo;
import com.hp.study.presenter.OnActivateSuccessListener;
import com.hp.study.presenter.OnLoginListener;
import com.hp.study.presenter.OnPaySuccessListener;
import com.hp.study.presenter.OnPaymentInfoListener;
import com.hp.study.presenter.OnRegistListener;
import com.hp.study.presenter.OnSendVCodeListener;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Keeps no per-request state, so one instance can serve overlapping requests; each listener is
 * captured only by the callback created for its own call.
 */
public class XutilHttpUtil {
    /**
     * Common Log tag, so every message from these handlers can be filtered together.
     */
    private final static String TAG = "XutilHttpUtil";
    /**
     * Package-visible holder for the shared instance; it stays null until the first getInstance
     * call.
     */
    static XutilHttpUtil mXutilHttpUtil;

    public static XutilHttpUtil getInstance() {
        // The first call creates the instance, and every later call returns that same object.
        if (mXutilHttpUtil == null) {
            mXutilHttpUtil = new XutilHttpUtil();
        }
        return mXutilHttpUtil;
    }

    /**
     * @param mLoginData 用户名、密码及登录用的用户系统mac地址标识
     * @param mOnLoginListener 返回登录结果
     */
    public void userLogin(LoginData mLoginData, final OnLoginListener mOnLoginListener) {
        // Login sends the user name, password and mac identifier taken from LoginData as body
        // fields.
        RequestParams params = new RequestParams("http://api.example:8080//teacherLoginPc.do");
        params.addBodyParameter("userName",mLoginData.getUserName());
        params.addBodyParameter("passWord",mLoginData.getPassword());
        params.addBodyParameter("mac",mLoginData.getMac());
        // post returns immediately, so userLogin itself reports nothing; mOnLoginListener hears
        // about the outcome only from the callback methods below.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // The reply must be a JSON object with an integer code and a string msg; if
                    // either key is missing, getInt or getString throws and the catch reports
                    // loginFailed.
                    JSONObject jsonResult = new JSONObject(result);
                    int code = jsonResult.getInt("code");
                    String msg = jsonResult.getString("msg");
                    // Code 1 is a normal login: the studentInfo field holds a JSON string that
                    // Gson maps onto StudentInfo before loginSuccess is called.
                    if (code == 1) {
                        String studentStr = jsonResult.getString("studentInfo");
                        Gson gson = new Gson();
                        StudentInfo student = gson.fromJson(studentStr,StudentInfo.class);
                        Log.i(TAG,student.getUserName()+"----------登录成功------");
                        mOnLoginListener.loginSuccess(student);
                    }else if (code == 7) {
                        String studentStr = jsonResult.getString("studentInfo");
                        Gson gson = new Gson();
                        StudentInfo student = gson.fromJson(studentStr,StudentInfo.class);
                        Log.i(TAG,student.getUserName()+"----------账号过期------");
                        mOnLoginListener.loginSuccessButOverdur(student);
                    }else {
                        Log.i(TAG,"----------登录失败------原因："+msg);
                        mOnLoginListener.loginFailed(msg);
                    }
                }catch(Exception e) {
                    Log.i(TAG,"----------登录异常------原因："+e.getMessage());
                    Log.e(TAG,e.getMessage());
                    mOnLoginListener.loginFailed(e.getMessage());
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException arg0) {
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                mOnLoginListener.loginFailed("网络请求失败，请检查网络！");
            }

            @Override
            public void onFinished() {
            }
        });
    }

    //获取验证码
    public void sendVCodes(RegistData mRegistData, final OnSendVCodeListener mOnSendVCodeListener) {
        // Only the phone number from RegistData is sent to ask for a verification code.
        RequestParams params = new RequestParams("http://api.example:8080//sendPhoneValidateCode.do");
        params.addBodyParameter("phone",mRegistData.getPhone());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonResult = new JSONObject(result);
                    // Unlike login, this endpoint reports its status in errCode rather than code.
                    int code = jsonResult.getInt("errCode");
                    if (code == 1) {
                        // content is itself a JSON string that must be parsed a second time to
                        // reach vCode; for a reply {"errCode":1,"content":"{\"vCode\":\"1234\"}"}
                        // the listener receives "1234".
                        String content = jsonResult.getString("content");
                        JSONObject json = new JSONObject(content);
                        String mVCode = json.getString("vCode");
                        Log.i(TAG,"----------获的验证码成功------");
                        mOnSendVCodeListener.sendVCodeSuccess(mVCode);
                    }else {
                        Log.i(TAG,"----------获的验证码失败------原因："+code);
                        mOnSendVCodeListener.sendVCodeFailed("服务器端返回的错误码=="+code);
                    }
                }catch(Exception e) {
                    Log.i(TAG,"----------登录异常------原因："+e.getMessage());
                    Log.e(TAG,e.getMessage());
                    mOnSendVCodeListener.sendVCodeFailed(e.getMessage());
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException arg0) {
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                mOnSendVCodeListener.sendVCodeFailed("网络请求失败，请检查网络！");
            }

            @Override
            public void onFinished() {
            }
        });
    }

    public void sendPayOrder(StudentInfo userinfo, final OnPaymentInfoListener mOnPaymentInfoListener) {
        // Sends the student's id and user name to request payment details for that account.
        RequestParams params = new RequestParams("http://api.example:8080//toSendPayOrderJson.do");
        params.addBodyParameter("studentId",userinfo.getId());
        params.addBodyParameter("userName",userinfo.getUserName());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonResult = new JSONObject(result);
                    int code = jsonResult.getInt("errCode");
                    // On errCode 1 the nested content string is mapped by Gson onto PaymentData
                    // and handed to obtainSuccess.
                    if (code == 1) {
                        String content = jsonResult.getString("content");
                        Gson gson = new Gson();
                        PaymentData mPaymentData = gson.fromJson(content, PaymentData.class);
                        mOnPaymentInfoListener.obtainSuccess(mPaymentData);
                    }else {
                        String errMsg = jsonResult.getString("errMsg");
                        Log.i(TAG,"----------获取支付信息失败------原因："+errMsg);
                        mOnPaymentInfoListener.obtainFailed(errMsg);
                    }
                }catch(Exception e) {
                    Log.i(TAG,"----------获取支付信息异常------原因："+e.getMessage());
                    Log.e(TAG,e.getMessage());
                    mOnPaymentInfoListener.obtainFailed(e.getMessage());
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException arg0) {
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                mOnPaymentInfoListener.obtainFailed("网络请求失败，请检查网络！");
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 验证激活码
     * @param studentId
     * @param activationCode
     * @param onActivateSuccessListener
     */
    public void sendActivateAccount(final String studentId, String activationCode, final OnActivateSuccessListener onActivateSuccessListener) {
        // Activation sends the student id together with the code the user entered.
        RequestParams params = new RequestParams("http://api.example:8080//updateActiveCodeLifeTime.do");
        params.addBodyParameter("studentId",studentId);
        params.addBodyParameter("activeCode",activationCode);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // The raw reply is logged before parsing, so a malformed body can still be
                    // seen in the log.
                    Log.i(TAG,"----------result-----："+result);
                    JSONObject jsonResult = new JSONObject(result);
                    int code = jsonResult.getInt("errCode");
                    if (code == 1) {
                        String content = jsonResult.getString("content");
                        // content 须为合法的 JSON，否则按异常处理
                        new JSONObject(content);
                        // The success value given to the listener is the fixed string "70";
                        // nothing from the parsed content is passed on.
                        onActivateSuccessListener.activateSuccess("70");
                    }else {
                        String errMsg = jsonResult.getString("errMsg");
                        Log.i(TAG,"----------激活码验证失败------原因："+errMsg);
                        onActivateSuccessListener.activateFailed(errMsg);
                    }
                }catch(Exception e) {
                    Log.i(TAG,"----------激活码验证异常------原因："+e.getMessage());
                    Log.e(TAG,e.getMessage());
                    onActivateSuccessListener.activateFailed(e.getMessage());
                }
            }
            @Override
            public void onCancelled(Callback.CancelledException arg0) {
            }
            @Override
            public void onError(Throwable arg0, boolean arg1) {
                onActivateSuccessListener.activateFailed("网络请求失败，请检查网络！");
            }
            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 支付成功需发送到服务器
     * @param orderNo
     * @param mOnPaySuccessListener
     */
    public void sendPaySuccess(String orderNo, final OnPaySuccessListener mOnPaySuccessListener) {
        // Reports a finished payment to the server, identified only by its order number.
        RequestParams params = new RequestParams("http://api.example:8080//sendPayOrderSuccessJson.do");
        params.addBodyParameter("orderNo",orderNo);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonResult = new JSONObject(result);
                    int code = jsonResult.getInt("errCode");
                    // content is read before the code is checked, so a failure reply without
                    // content goes through the catch, and the listener gets the exception text
                    // instead of errMsg.
                    String content = jsonResult.getString("content");
                    if (code == 1) {
                        // As in sendVCodes, content is a nested JSON string that is parsed again
                        // to reach its fields.
                        JSONObject json = new JSONObject(content);
                        // timeDays is forwarded as a string without being parsed into a number.
                        String timeDays = json.getString("timeDays");
                        mOnPaySuccessListener.paySuccess(timeDays);
                    }else {
                        String errMsg = jsonResult.getString("errMsg");
                        Log.i(TAG,"----------失败------原因："+errMsg);
                        mOnPaySuccessListener.payFailed(errMsg);
                    }
                }catch(Exception e) {
                    Log.i(TAG,"----------异常------原因："+e.getMessage());
                    Log.e(TAG,e.getMessage());
                    mOnPaySuccessListener.payFailed(e.getMessage());
                }
            }
            @Override
            public void onCancelled(Callback.CancelledException arg0) {
            }
            @Override
            public void onError(Throwable arg0, boolean arg1) {
                mOnPaySuccessListener.payFailed("网络请求失败，请检查网络！");
            }
            @Override
            public void onFinished() {
            }
        });
    }

    public void userRegist(RegistData mRegistData, final OnRegistListener mOnRegistListener) {
        // Registration sends phone, password, student name, both verification-code fields and the
        // activation code; each body key is sent exactly as spelled here, including the
        // capitalised Phone.
        RequestParams params = new RequestParams("http://api.example:8080//registerStudent.do");
        params.addBodyParameter("Phone",mRegistData.getPhone());
        params.addBodyParameter("password",mRegistData.getPassword());
        params.addBodyParameter("studentName",mRegistData.getStudengName());
        params.addBodyParameter("vCodes",mRegistData.getvCodes());
        params.addBodyParameter("vCodeu",mRegistData.getvCodeu());
        params.addBodyParameter("activeCode",mRegistData.getActiveCode());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonResult = new JSONObject(result);
                    int code = jsonResult.getInt("errCode");
                    // errMsg is read before the code test, so every reply needs it; a success
                    // reply without errMsg is reported as registFailed.
                    String errmsg = jsonResult.getString("errMsg");
                    if (code == 1) {
                        Log.i(TAG,"----------注册成功------"+errmsg);
                        // Success carries no data, so the caller only learns that the account was
                        // created.
                        mOnRegistListener.registSuccess();
                    }else {
                        // The server's errMsg, not the numeric code, is what the listener
                        // receives.
                        Log.i(TAG,"----------注册失败------原因："+code);
                        mOnRegistListener.registFailed(errmsg);
                    }
                }catch(Exception e) {
                    Log.i(TAG,"----------注册异常------原因："+e.getMessage());
                    Log.e(TAG,e.getMessage());
                    mOnRegistListener.registFailed(e.getMessage());
                }
            }
            @Override
            public void onCancelled(Callback.CancelledException arg0) {
            }
            @Override
            public void onError(Throwable arg0, boolean arg1) {
                mOnRegistListener.registFailed("网络请求失败，请检查网络！");
            }
            @Override
            public void onFinished() {
            }
        });
    }

    public void userModifyPassword(RegistData mRegistData, final OnRegistListener mOnRegistListener) {
        // Password reset reuses RegistData and OnRegistListener: the phone number is sent under
        // the userName key, and the result comes back through registSuccess or registFailed.
        RequestParams params = new RequestParams("http://api.example:8080//resetPassword.do");
        params.addBodyParameter("userName",mRegistData.getPhone());
        params.addBodyParameter("password",mRegistData.getPassword());
        params.addBodyParameter("vCodes",mRegistData.getvCodes());
        params.addBodyParameter("vCodeu",mRegistData.getvCodeu());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonResult = new JSONObject(result);
                    int code = jsonResult.getInt("errCode");
                    // As in registration, errMsg must be present even in a success reply, or the
                    // catch turns it into a failure.
                    String errmsg = jsonResult.getString("errMsg");
                    if (code == 1) {
                        Log.i(TAG,"----------修改秘密成功------"+errmsg);
                        mOnRegistListener.registSuccess();
                    }else {
                        Log.i(TAG,"----------修改密码失败------原因："+code);
                        // The listener gets errMsg, while the log line records only the numeric
                        // code.
                        mOnRegistListener.registFailed(errmsg);
                    }
                }catch(Exception e) {
                    Log.i(TAG,"----------修改密码异常------原因："+e.getMessage());
                    Log.e(TAG,e.getMessage());
                    mOnRegistListener.registFailed(e.getMessage());
                }
            }
            @Override
            public void onCancelled(Callback.CancelledException arg0) {
            }
            @Override
            public void onError(Throwable arg0, boolean arg1) {
                // Network errors during a password reset produce the same fixed message as every
                // other request here.
                mOnRegistListener.registFailed("网络请求失败，请检查网络！");
            }
            @Override
            public void onFinished() {
            }
        });
    }
}
