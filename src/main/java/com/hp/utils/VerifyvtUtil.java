/*
 * Returns true only for a non-empty string that wholly matches 11 digits: 1, then 3, 5, 7 or 8,
 * then nine more digits.
 */
package com.hp.utils;

import android.text.TextUtils;

/**
 * 验证类
 */
public class VerifyvtUtil {
    /**
     * 验证手机格式
     */
    public static boolean isMobileNO(String mobiles){
        String telRegex = "[1][3578]\\d{9}";//"[1]"代表第1位为数字1，"[3578]"代表第二位可以为3、5、7、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
        if (TextUtils.isEmpty(mobiles)) return false;
        else return mobiles.matches(telRegex);
    }
}
