/*
 * Defines the hooks that turn parsed node text into HTML, together with the numeric codes those
 * hooks and their callers share. ReciteMbr calls the page and article frame methods, the title
 * hook and changeTag while building its output page. The byte-level label hooks all share one
 * signature: the raw body bytes, a position in them, the HTML builder to append to and an open
 * reader for fetching referenced data. Constants sit alongside the methods so implementations and
 * parsers use the same values.
 */
package com.hp.lianxi.recitetext.parse;

import com.hp.lianxi.recitetext.utils.MbrFileRead;

public interface MbrParseAdapter {
	/**
	 * mbr的媒体数据type
	 */
	public static final int MBR_VIDEO = 0;
	public static final int MBR_AUDIO = 1;
	public static final int MBR_IMAGE = 2;
	public static final int MBR_FLASH = 3;

	/**
	 * standard control and text label
	 */
	public static final int TAG_VIDEO = 6;
	public static final int TAG_IMAGE = 1;
	public static final int TAG_TEXTSTYLE = 2;
	public static final int TAG_TEXTCOLOR = 3;	
	public static final int TAG_TEXTAUDIO = 7;	
	public static final int TAG_FILL = 4;
	public static final int TAG_POINT = 10;
	public static final int TAG_RECITE = 11;
	public static final int TAG_SHOW = 13;
	public static final int TAG_LINKSEN = 14;
	public static final int TAG_AUDIO = 8;
	public static final int TAG_FLASH = 9;
	public static final int TAG_INDENT = 12;
	public static final int TAG_MODIFY = 5;
	
	/**
	 * label lengths for recite commands
	 */
	public static final int VIDEO_LABEL_LEN = 8;
	public static final int IMAGE_LABEL_LEN = 12;
	public static final int AUDIO_LABEL_LEN = 7;
	public static final int FILL_LABEL_LEN = 7;
	public static final int POINTBEGIN_LABEL_LEN = 6;
	public static final int POINTEND_LABEL_LEN = 6;
	public static final int RECITEBEGIN_LABEL_LEN = 5;
	public static final int RECITEEND_LABEL_LEN = 6;
	public static final int SHOWBEGIN_LABEL_LEN = 5;
	public static final int SHOWEND_LABEL_LEN = 6;
	public static final int LINKSENBEGIN_LABEL_LEN = 5;
	public static final int LINKSENEND_LABEL_LEN = 6;
	public static final int AUDIOBEGIN_LABEL_LEN = 7;
	public static final int AUDIOEND_LABEL_LEN = 6;
	public static final int FLASH_LABEL_LEN = 8;
	public static final int COLORBEGIN_LABEL_LEN = 9;
	public static final int COLOREND_LABEL_LEN = 6;
	public static final int INDENTBEGIN_LABEL_LEN = 9;
	public static final int INDENTEND_LABEL_LEN = 6;
	public static final int TEXTBEGIN_LABEL_LEN = 6;
	public static final int TEXTEND_LABEL_LEN = 6;
	public static final int WRONGBEGIN_LABEL_LEN = 5;
	public static final int WRONGEND_LABEL_LEN = 6;

	/**
	 * html文件的头部和尾部
	 */
	public String getHtmlHead();
	public String getHtmlFoot();
	
	/**
	 * html文件文章部分的首部和尾部
	 */
	public String textStart2Html(String title);
	public String textEnd2Html();

	/**
	 * 标题处理
	 * @param title
	 */
	public String titleLabel2Html(String title);

	/**
	 * body 处理
	 */
	
	/**
	 * 标记转换
	 * ab<jx110>ab<jx>,转换成ab ab
	 * @param body
	 */
	public String changeTag(String body,boolean ignoreTag);
	//普通标签处理
	public int nomalText2Html(byte[] data, int offset, StringBuilder html,
			MbrFileRead mbref);
	//自定义标签的回调事件
	//视频标签
	public int videoLabel2Html(byte[] data, int offset, StringBuilder html,
			MbrFileRead mbref);

	//图片标签
	public int imageLabel2Html(byte[] data, int offset, StringBuilder html,
			MbrFileRead mbref);

	//音频标签
	public int audioLabel2Html(byte[] data, int offset, StringBuilder html,
			MbrFileRead mbref);
	
	//选填空处理
	public int fillLabel2Html(byte[] data, int offset, StringBuilder html,
			MbrFileRead mbref);
	
	//打点回答问题处理
	public int pointBeginLabel2Html(byte[] data, int offset, StringBuilder html, MbrFileRead mbref);
	public int pointEndLabel2Html(byte[] data, int offset, StringBuilder html, MbrFileRead mbref);
	
	//隐藏回答问题处理
	public int reciteBeginLabel2Html(byte[] data, int offset, StringBuilder html, MbrFileRead mbref);
	public int reciteEndLabel2Html(byte[] data, int offset, StringBuilder html, MbrFileRead mbref);
	
	//全屏显示
	public int showBeginLabel2Html(byte[] data, int offset, StringBuilder html, MbrFileRead mbref);
	public int showEndLabel2Html(byte[] data, int offset, StringBuilder html, MbrFileRead mbref);	
	
	//打点连线
	public int linkSenBeginLabel2Html(byte[] data, int offset, StringBuilder html, 
			MbrFileRead mbref);
	public int linkSenEndLabel2Html(byte[] data, int offset, StringBuilder html, 
			MbrFileRead mbref);
	
	//音频标签
	public int audioBeginLabel2Html(byte[] data, int offset, StringBuilder html,
			MbrFileRead mbref);
	public int audioEndLabel2Html(byte[] data, int offset, StringBuilder html,
			MbrFileRead mbref);
	
	//闪动显示
	public int flashLabel2Html(byte[] data, int offset, StringBuilder html,
			MbrFileRead mbref);
	
	//改变颜色处理
	public int colorBeginLabel2Html(byte[] data, int offset, StringBuilder html,
			MbrFileRead mbref);
	public int colorEndLabel2Html(byte[] data, int offset, StringBuilder html,
			MbrFileRead mbref);
	
	//缩进处理
	public int indentBeginLabel2Html(byte[] data, int offset, StringBuilder html,
			MbrFileRead mbref);
	public int indentEndLabel2Html(byte[] data, int offset, StringBuilder html,
			MbrFileRead mbref);
	
	//标黑处理
	public int textBeginLabel2Html(byte[] data, int offset, StringBuilder html,
			MbrFileRead mbref);
	public int textEndLabel2Html(byte[] data, int offset, StringBuilder html,
			MbrFileRead mbref);
	
	//错误显示
	public int wrongBeginLabel2Html(byte[] data, int offset, StringBuilder html,
			MbrFileRead mbref);
	public int wrongEndLabel2Html(byte[] data, int offset, StringBuilder html,
			MbrFileRead mbref);
	
	//其它标签
	public int otherBeginLabel2Html(byte[] data, int offset, StringBuilder html,
			MbrFileRead mbref);
	public int otherEndLabel2Html(byte[] data, int offset, StringBuilder html,
			MbrFileRead mbref);
}
