/*
 * Holds the fixed strings the screens share: a server base address, request paths for verification
 * code, registration, password reset, login, activation-code update and the two payment order
 * calls, and the toast text shown when a network request fails.
 */
package com.hp.study;

public class Constant {
    public static final String SERVER_URL = "http://server.example:8080/";
    //发送验证码URL
    public static final String SEND_VCODE="/sendPhoneValidateCode.do";
    //注册URL
    public static final String SEND_REGIST="/registerStudent.do";
    //忘记密码URL
    public static final String SEND_MODIFY_PASSWORD="/resetPassword.do";
    //登录URL
    public static  final String SEND_LOGIN="/teacherLoginPc.do";
    //激活验证码URL
    public static final String SEND_ACTIVATION="/updateActiveCodeLifeTime.do";
    //获取支付信息URL
    public static final String SEND_GET_PAYMENTINFO="/toSendPayOrderJson.do";
    //支付成功更新信息URL
    public static final String SEND_PAY_SUCCESS="/sendPayOrderSuccessJson.do";
    //网络出错提醒文字
    public static final String NO_NET_ERROR="网络请求失败，请检查网络！";

}
