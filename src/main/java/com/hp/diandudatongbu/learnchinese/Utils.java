/*
 * Holds shared constants and small helpers for the Chinese-learning screens: module, error-book
 * and user-table type codes with mappings between them, grade, preference, fragment-tag and intent
 * keys, resource and font paths, and the contract of a dictionary content provider. The two
 * typeface getters load a font file on first use and keep it in a static field for all later
 * callers. The color helpers each build a SpannableStringBuilder, add one span type and replace
 * the TextView's text. Overloads that start from the TextView's own text keep spans added by
 * earlier calls, while those given a String start fresh.
 */
package com.hp.diandudatongbu.learnchinese;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.widget.TextView;

@SuppressLint("SdCardPath")
public class Utils {
	public static final String CODE_UNICODE = "UNICODE";
	public static final String CODE_GBK = "GBK";
	public static final int TWO_BYTE_WORD_FLOOR = 0x0080;// 双字节汉字起始

	// 功能模块类型
	public static final int MD_HZXX = 0x0000;// 汉字信息
	public static final int MD_BHXX = 0x0001;// 笔划信息
	public static final int MD_DYZZ = 0x0002;// 多元组织
	public static final int MD_YCZLX = 0x0003;// 易错字练习
	public static final int MD_YHZLX = 0x0004;// 易混字练习
	public static final int MD_DYZLX = 0x0005;// 多音字练习
	public static final int MD_CTB = 0x0006;// 错题本
	public static final int MD_XX = 0x0007;// 选项
	public static final int MD_CZXG = 0x0008;// 错字修改
	public static final int MD_DYXZ = 0x0009;// 多音选择

	// 错误表类型：10是易错字，11是多音字，12是易混字，13是多音组词
	public static final int CTB_CZXG = 0x000a;// 错题本，易错字数据表
	public static final int CTB_DYXZ = 0x000b;// 错题本，多音字数据表
	public static final int CTB_YHZLX = 0x000c;// 错题本，易混字数据表
	public static final int CTB_DYZLX = 0x000d;// 错题本，多音组词数据表
	// 易错以外的用户表
	public static final int YHB_CZXG = 0x000e;// 用户数据表，易错字数据表
	public static final int YHB_DYXZ = 0x000f;// 用户数据表，多音字数据表
	public static final int YHB_YHZLX = 0x0010;// 用户数据表，易混字数据表
	public static final int YHB_DYZLX = 0x0011;// 用户数据表，多音组词数据表
	public static final String PREFEDB_NAME = "db_practice";
	public static final String KEY_PRACTICE_TYPE = "practice";
	public static final String LAST_YICUOZI_TYPE = "last_yicuozi";
	public static final String LAST_PRACTICE_TYPE = "last_practice";
	public static final String KEY_GRADE = "grade_id";
	/**
	 * GRADE_MAX equals GRADE6, so valid grades run 0 to 6 inclusive, seven values in all.
	 */
	public static final int GRADE_MAX = 6;
	public static final int GRADE0 = 0;
	public static final int GRADE1 = 1;
	public static final int GRADE2 = 2;
	public static final int GRADE3 = 3;
	public static final int GRADE4 = 4;
	public static final int GRADE5 = 5;
	public static final int GRADE6 = 6;
	// Fragment的TAG
	public static class FragmentTag {
		public static final String FTAG_HZXX = "hanzi";
		public static final String FTAG_BHXX = "bihua";
		public static final String FTAG_DYZZ = "duoyuan";
		public static final String FTAG_YCZLX = "yicuo";
		public static final String FTAG_YHZLX = "yihun";
		public static final String FTAG_DYZLX = "duoyin";
		public static final String FTAG_XX = "xuanxiang";
		public static final String FTAG_CTB = "cuoti";
	}

	// 资源路径
	public static final String SDCARD = "/mnt/sdcard/";
	public static final String EXCARD = "/mnt/extsd";
	public static final String pathName_Test = "/\ufffd\ufffd\ufffd\ufffd\u0467\u03f0/\ufffd\ufffd\u04bb\ufffd\ufffd.bin";
	/**
	 * The resource files sit in one folder under SDCARD. CYC_PATH, DYZ_PATH, RES_PATH and
	 * AUTO_PATH name files in it, and XPY_PATH and PINYINRES_PATH hold the same path.
	 */
	public static final String HANZI_PATH = SDCARD + "\ufffd\ufffd\ufffd\ufffd\u0467\u03f0/";
	public static final String CYC_PATH = SDCARD + "\ufffd\ufffd\ufffd\ufffd\u0467\u03f0/\ufffd\ufffd\u04bb\ufffd\ufffd.bin";
	public static final String XPY_PATH = SDCARD + "\ufffd\ufffd\ufffd\ufffd\u0467\u03f0/PinYinRed.BIN"; // 识字拼音RED
	public static final String PINYINRES_PATH = SDCARD + "\ufffd\ufffd\ufffd\ufffd\u0467\u03f0/PinYinRed.BIN"; // 拼音RED
	/**
	 * The voice folder and the two recorder prompt files use a folder of the same name under
	 * /hpdata instead of under SDCARD.
	 */
	public static final String VOICE_PATH = "/hpdata/\ufffd\ufffd\ufffd\ufffd\u0467\u03f0/";
	public static final String DYZ_PATH = SDCARD + "\ufffd\ufffd\ufffd\ufffd\u0467\u03f0/\ufffd\ufffd\u052a\ufffd\ufffd\ufffd\ufffd.dyz";
	public static final String RES_PATH = SDCARD + "\ufffd\ufffd\ufffd\ufffd\u0467\u03f0/\ufffd\ufffd\ufffd\ufffd\u0467\u03f0.zip";
	public static final String AUTO_PATH = SDCARD + "\ufffd\ufffd\ufffd\ufffd\u0467\u03f0/tmp.mp3";
	public static final String PC_COT1 = "/hpdata/COT/ivAiCT1.0_Model_16K.irf";
	public static final String PC_COT2 = "/hpdata/COT/ivAiCT_TxtFE.irf";
	public static final String PCBegin_VocPath = "/hpdata/\ufffd\ufffd\ufffd\ufffd\u0467\u03f0/recoderbegin.mp3";
	public static final String PCBegin_EndPath = "/hpdata/\ufffd\ufffd\ufffd\ufffd\u0467\u03f0/recoderend.mp3";

	public static final String DOWNLOAD_ID = "3008";

	public static final String AUTHORITY = "com.hp.webdict.cp.DictProvider";
	public static final String USERS_TABLE_NAME = "dicts";

	public static final class UserTableData implements BaseColumns {
		/**
		 * The content:// style URL for this table
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ AUTHORITY + "/" + USERS_TABLE_NAME);
		/**
		 * The MIME type of {@link #CONTENT_URI} providing a directory of entries.
		 */
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.provider.dict";
		/**
		 * The MIME type of a {@link #CONTENT_URI} sub-directory of a single
		 * entry.
		 */
		public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.provider.dict";
		/**
		 * The default sort order for this table
		 */
		public static final String DEFAULT_SORT_ORDER = "_id desc";
		public static final String TABLE_NAME = "userdict";
		public static final String USER_NAME = "item";
	}

	public static final int DATABASE_VERSION = 1;// 数据库版本

	// 字体
	public static final String Font_YaHei = "/hpdata/fonts/valdefen-microhei+diy.ttf";
	public static final String Font_SimKai = "/hpdata/fonts/simkai.ttf";
	/**
	 * These stay null until a load succeeds. They are static, so one loaded Typeface is shared by
	 * every caller in the process.
	 */
	private static Typeface mTypeface;
	private static Typeface mSinkaiTypeface;
	public static final String ERROR = "\ufffd\ufffd\u0434\u03aa";
	public static final String EMPTY = "";

	public static class IntentFlag {
		public static final String KEY_INTENT = "key";
		public static final String KEY_HZ = "hanzi";
		public static final String KEY_HZSOUND = "sound";
		public static final String KEY_PY = "pinyin";
		public static final String KEY_BH = "hzbh";
		public static final String KEY_GJS = "hzjgs";
		public static final String KEY_BHS = "hzbhs";
		public static final String KEY_PYS = "hzpys";
		public static final String KEY_GBK = "hzgbk";
		public static final String SEARCH_INTENT = "search";
		public static final String KEY_READDATA = "readdata";
		public static final String KEY_INFO = "info";
		public static final String KEY_GRADE = "GRADE";
		public static final String KEY_TIAOCHA = "tiaocha";
	}

	/**
	 *  打log的开关
	 */
	private static final boolean beDebugOpen = true;

	/**
	 * All four wrappers forward to android.util.Log only while beDebugOpen is true. It is a
	 * compile-time constant, so setting it false silences every one of them.
	 */
	public static void logi(String Tag, String msg) {
		if (beDebugOpen)
			Log.i(Tag, msg);
	}

	public static void logd(String Tag, String msg) {
		if (beDebugOpen)
			Log.d(Tag, msg);
	}

	public static void loge(String Tag, String msg) {
		if (beDebugOpen)
			Log.e(Tag, msg);
	}

	public static void logw(String Tag, String msg) {
		if (beDebugOpen)
			Log.w(Tag, msg);
	}
	// 常见错字列表适配，将之前的常错表表值映射到新的错字表、易混字表里
	public static int toCtbOrToYhb(int stype) {
		// Any code outside the eight listed cases falls through to CTB_CZXG. For example, MD_HZXX
		// (0) returns 10, CTB_YHZLX (12) returns YHB_YHZLX (16), and YHB_DYXZ (15) returns
		// CTB_DYXZ (11).
		int dtype = CTB_CZXG;
		switch (stype) {
		case CTB_CZXG:
			dtype = YHB_CZXG;
			break;
		case CTB_DYXZ:
			dtype = YHB_DYXZ;
			break;
		case CTB_DYZLX:
			dtype = YHB_DYZLX;
			break;
		case CTB_YHZLX:
			dtype = YHB_YHZLX;
			break;
		case YHB_CZXG:
			dtype = CTB_CZXG;
			break;
		case YHB_DYXZ:
			dtype = CTB_DYXZ;
			break;
		case YHB_DYZLX:
			dtype = CTB_DYZLX;
			break;
		case YHB_YHZLX:
			dtype = CTB_YHZLX;
			break;
		}
		return dtype;
	}
	// 练习型映射错字本字表
	public static int practiceTypeToErrPadType(int prePartLianxi) {
		// MD_YCZLX, MD_CZXG and every other module without a case land on the default. MD_DYXZ (9)
		// gives 11, and MD_DYZLX (5) gives 13.
		int errtype = Utils.CTB_CZXG;// 默认为易错字的错字本
		switch (prePartLianxi) {
		case Utils.MD_YHZLX:
			errtype = Utils.CTB_YHZLX;// 易混字的错字本
			break;
		case Utils.MD_DYXZ:
			errtype = Utils.CTB_DYXZ;// 多音选择的错字本
			break;

		case Utils.MD_DYZLX:
			errtype = Utils.CTB_DYZLX; // 多音组词的错字本
			break;
		}
		return errtype;
	}
	/**
	 * cx is never read. If createFromFile throws, the stack trace is printed, the field stays null
	 * and null is returned, so the next call tries the file again.
	 */
	public static Typeface getmTypeface(Context cx) {
		if (mTypeface != null) {
		} else {
			try {
				mTypeface = Typeface.createFromFile(Font_YaHei);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mTypeface;
	}

	/**
	 * Works like getmTypeface but with the SimKai font file and its own cache field. A failed load
	 * again returns null and is retried on the next call.
	 */
	public static Typeface getmSimKaiTypeface(Context cx) {
		if (mSinkaiTypeface != null) {
		} else {
			try {
				mSinkaiTypeface = Typeface.createFromFile(Font_SimKai);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mSinkaiTypeface;
	}

	/**
	 * Colors only the first character of each match, since the span is index..index+1. The search
	 * resumes one past the match start, so overlapping matches count. For example, all="abab" with
	 * s="ab" colors positions 0 and 2. color goes to ForegroundColorSpan as a color value.
	 */
	public static void setSpannableString(String all, String s, TextView mTest,
			int color) {
		SpannableStringBuilder style = new SpannableStringBuilder(all);
		int index = 0;
		// 循环对TextView中相应的字体进行颜色改变
		while ((index = all.indexOf(s, index)) != -1) {
			style.setSpan(new ForegroundColorSpan(color), index, index + 1,
					Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			index++;
		}
		// The builder came from a plain String, so any spans already on the TextView are dropped
		// and only the new colors remain.
		mTest.setText(style);
	}

	public static void setSpannableString(String s, TextView mTest, int color) {
		// toString() strips styling, so earlier spans on the TextView are lost before the matches
		// are recolored.
		String all = mTest.getText().toString();
		SpannableStringBuilder style = new SpannableStringBuilder(all);
		int index = 0;
		// 循环对TextView中相应的字体进行颜色改变
		while ((index = all.indexOf(s, index)) != -1) {
			style.setSpan(new ForegroundColorSpan(color), index, index + 1,
					Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			index++;
		}
		mTest.setText(style);
	}

	public static void setSpannableString(String all, int st, int end,
			TextView mTest, int color) {
		// The range must satisfy 0 <= st <= end <= all.length(), otherwise setSpan throws an
		// IndexOutOfBoundsException. Because the builder starts from a plain String, earlier spans
		// are discarded.
		SpannableStringBuilder style = new SpannableStringBuilder(all);
		// end is exclusive. For example, st=2, end=5 colors characters 2 to 4.
		style.setSpan(new ForegroundColorSpan(color), st, end,
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);

		mTest.setText(style);
	}

	public static void setSpannableString(int st, int end, TextView mTest,
			int color) {
		// Building from getText() copies the spans the text already has, so repeated calls stack
		// colors. For example, coloring 0..2 red and then 4..6 blue leaves both.
		SpannableStringBuilder style = new SpannableStringBuilder(mTest.getText());
		style.setSpan(new ForegroundColorSpan(color), st, end,
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		mTest.setText(style);
	}

	/**
	 * Same ranges as the foreground versions; st is inclusive and end is exclusive.
	 */
	public static void setSpannerBgColor(String all, TextView mTest, int st,
			int end, int color) {
		// Starts from the plain String, so only this background span survives on the TextView.
		SpannableStringBuilder style = new SpannableStringBuilder(all);
		style.setSpan(new BackgroundColorSpan(color), st, end,
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		mTest.setText(style);
	}
	public static void setSpannerBgColor( int st,
			int end, TextView mTest, int color) {
		// Copies the TextView's current spans, so this background is layered over any foreground
		// colors set earlier.
		SpannableStringBuilder style = new SpannableStringBuilder(mTest.getText());
		style.setSpan(new BackgroundColorSpan(color), st, end,
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		mTest.setText(style);
	}
}
