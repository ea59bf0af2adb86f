/*
 * Codes and byte tables for EBR text formatting, plus the methods a tag reader implements;
 * EbrTagApiFactory returns UnicodeEbrTag for ReadEbrUtil.UNICODE and MbcsEbrTag otherwise. The
 * style and color codes are the values EbrTag2Html.textLable2Html switches on when it opens a
 * styled span.
 */
package com.hp.fudao.ebr;

public interface EbrTagApi {

	/**
	 * textLable2Html maps 1 to bold, 2 to italic, 3 to both, 4 to underline and 5 to line-through;
	 * 0 and any other value give normal text.
	 */
	static final int NORMAL_FONT = 0;			//挂接点样式(0常规)
	static final int BOLD_FONT = 1;				//挂接点样式(1加粗)
	static final int ITALIC_FONT=2;				//挂接点样式(2斜体)
	static final int BOLDITALIC_FONT=3;			//挂接点样式(3加粗斜体)
	static final int LINK_FONT=4;				//挂接点样式(4下划线)
	static final int LINE_FONT=5;				//挂接点样式(5删除线)
	
	/**
	 * textLable2Html turns these into CSS colors; 2 is red with bold forced, and 0 or any unmapped
	 * value gives black.
	 */
	static final int NORMAL_COLOR = 0;			//挂接点颜色(0黑色)
	static final int RED_COLOR = 1;				//挂接点颜色(1红色)	
	static final int REDBOLD_COLOR=2;			//挂接点颜色(2加粗红色)
	static final int GREEN_COLOR=3;				//挂接点颜色(3绿色)
	static final int BLUE_COLOR=4;				//挂接点颜色(4蓝色)
	static final int ORANGE_COLOR=5;			//挂接点颜色(5橙色)
	static final int GRAY_COLOR=6;				//挂接点颜色(6灰色127-127-127)
	
	/**
	 * Each unicode table has the same byte count as its mbcs counterpart: 20 for style, 24 for
	 * color and 4 for picture.
	 */
	static final byte[] font_style_unicode = {(byte)0xa0,(byte)0xf8,(byte)0xb0,(byte)0xf8,(byte)0xa1,(byte)0xf8,(byte)0xb1,(byte)0xf8
			,(byte)0xa2,(byte)0xf8,(byte)0xb2,(byte)0xf8,(byte)0xae,(byte)0xf8,(byte)0xbe,(byte)0xf8
			,(byte)0xaf,(byte)0xf8,(byte)0xbf,(byte)0xf8};
	static final byte[] font_color_unicode = {(byte)0x40,(byte)0xf8,(byte)0x41,(byte)0xf8,(byte)0x42,(byte)0xf8,(byte)0x43,(byte)0xf8
			,(byte)0x44,(byte)0xf8,(byte)0x45,(byte)0xf8,(byte)0x46,(byte)0xf8,(byte)0x47,(byte)0xf8
			,(byte)0x48,(byte)0xf8,(byte)0x49,(byte)0xf8,(byte)0x4a,(byte)0xf8,(byte)0x4b,(byte)0xf8};
	static final byte[] pic_unicode = {(byte)0xef,(byte)0xf8,(byte)0xff,(byte)0xf8};
	
	static final byte[] font_style_mbcs = {(byte)0xff,(byte)0xa0,(byte)0xff,(byte)0xb0,(byte)0xff,(byte)0xa1,(byte)0xff,(byte)0xb1,(byte)0xff,(byte)0xa2,(byte)0xff,(byte)0xb2,(byte)0xff,(byte)0xae,
			(byte)0xff,(byte)0xbe,(byte)0xff,(byte)0xaf,(byte)0xff,(byte)0xbf};
	static final byte[] font_color_mbcs = {(byte)0xff,(byte)0x40,(byte)0xff,(byte)0x41,(byte)0xff,(byte)0x42,(byte)0xff,(byte)0x43,(byte)0xff,(byte)0x44,(byte)0xff,(byte)0x45,(byte)0xff,(byte)0x46,
			(byte)0xff,(byte)0x47,(byte)0xff,(byte)0x48,(byte)0xff,(byte)0x49,(byte)0xff,(byte)0x4a,(byte)0xff,(byte)0x4b};
	static final byte[] pic_mbcs = {(byte)0xff,(byte)0xef,(byte)0xff,(byte)0xff};
	
	public int getFontStyle(byte[] buf);
	public int getFontColor(byte[] buf);
	public boolean isPicTag(byte[] buf);
	public boolean isPicTagEnd(byte[] buf);
	public boolean isFontStyleTag(byte[] buf);
	public boolean isFontStyleTagEnd(byte[] buf);
	public boolean isFontColorTag(byte[] buf);
	public boolean isFontColorTagEnd(byte[] buf);
}
