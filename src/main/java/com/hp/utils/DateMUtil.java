/*
 * Builds a parenthesised range from today to 180 days later, both dates formatted with the pattern
 * yyyy年MM月dd日 and joined by a hyphen.
 */
package com.hp.utils;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateMUtil {
	public static String getSalfYear() {
		String mstr = "(";
		Format f = new SimpleDateFormat("yyyy年MM月dd日");
		Calendar c = Calendar.getInstance();
		mstr += f.format(c.getTime());
		c.add(Calendar.DAY_OF_MONTH, 180);// 往后推180天
		mstr += "-";
		mstr += f.format(c.getTime());
		mstr += ")";
		return mstr;
	}
}
