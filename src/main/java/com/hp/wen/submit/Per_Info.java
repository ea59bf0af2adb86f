package com.hp.wen.submit;

import com.hp.classes.tongbu.activity.PerInfoUtils;

/**
 * The personal-centre user, read as PerInfoUtils.ReadPerInfo reads it (null when nobody is
 * logged in).
 */
public class Per_Info extends PerInfoUtils {
}
