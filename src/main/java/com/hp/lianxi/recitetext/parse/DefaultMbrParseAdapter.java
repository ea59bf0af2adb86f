/*
 * Converts the tagged, two-byte-per-character content of an Mbr document into HTML strings for a
 * page that loads local CSS and script assets. The String methods return fixed fragments: the page
 * head and foot, titles, and the div that wraps body text. Each byte-scanning method takes a
 * cursor into pData, appends HTML for one label or one text run to a shared StringBuilder, and
 * returns how many bytes it consumed so the caller can advance. Literal text carries placeholder
 * tokens until changeTag turns them into entities. The firstText flag is the only state that
 * persists across calls.
 */
package com.hp.lianxi.recitetext.parse;

import com.hp.lianxi.recitetext.utils.MbrFileRead;
import com.hp.lianxi.recitetext.utils.StrUtils;
import com.hp.provider.ConstPara;
import com.hp.tuozhan.mbrparse.MbrTag2Html;

/**
 * Begin and end labels emit open and close tags separately, so the page only nests correctly when
 * every begin label in the data has its matching end label.
 */
public class DefaultMbrParseAdapter implements MbrParseAdapter{
	/**
	 * Resolves media ids to file paths for the image, video, audio and flash labels.
	 */
	private final Mbr mbr;
	public DefaultMbrParseAdapter(Mbr mbr){
		this.mbr = mbr;
	}
	// 特殊字符，用于表示转义字符
	public static final String SPECIAL_LT = "%&&&&&&&&&&&&&&%";
	/**
	 * The three placeholders differ only in how many ampersands sit between the percent signs, so
	 * each must keep a distinct count or changeTag would turn one into another's entity.
	 */
	public static final String SPECIAL_GT = "%&&&&&&&&&&&&&&&%";
	public static final String SPECIAL_SPACE = "%&&&&&&&&&&&&&%";
	/**
	 * Cleared by the first text run that nomalText2Html decodes and never set again, so only the
	 * first run this instance sees can be dropped as blank.
	 */
	private boolean firstText = true;

	@Override
	public String getHtmlHead() {
		// 文本头,html格式
		StringBuffer htmlStr = new StringBuffer();
		// Opens the document and the head element but no body, with carriage returns separating
		// the parts; getHtmlFoot closes the html element.
		htmlStr.append("<!DOCTYPE HTML>");
		htmlStr.append("<html>");
		htmlStr.append("\r<head>");
		htmlStr.append("\r <meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">");
		htmlStr.append("\r <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no, target-densitydpi=device-dpi\" />");

		// The float comparison is exact, so only rates of exactly 2.0 or 1.5 pick the
		// density-specific stylesheet; a rate of 3.0 or 1.0 falls through to the base one.
		if (ConstPara.CONFIG.DPI_RATE == 2.0f) {
			// 按屏幕密度选择样式表
			htmlStr.append("\r<link rel=\"stylesheet\" href=\"file:///android_asset/beisong.min-xhdpi.css\" type=\"text/css\"/>");
		}else if(ConstPara.CONFIG.DPI_RATE == 1.5f){
			htmlStr.append("\r<link rel=\"stylesheet\" href=\"file:///android_asset/beisong.min-hdpi.css\" type=\"text/css\"/>");
		}else{
			htmlStr.append("\r<link rel=\"stylesheet\" href=\"file:///android_asset/beisong.min.css\" type=\"text/css\"/>");
		}

		htmlStr.append("\r<script type=\"text/javascript\" src=\"file:///android_asset/zepto.min.js\"></script>");
		htmlStr.append("\r </head>");
		return htmlStr.toString();
	}

	/**
	 * Loads the page script after all content has been emitted, then closes the html element.
	 */
	@Override
	public String getHtmlFoot() {
		StringBuffer htmlStr = new StringBuffer();
		// 文本尾,html格式
		htmlStr.append("\r<script type=\"text/javascript\" src=\"file:///android_asset/default.min.js\"></script>");
		htmlStr.append("</html>");
		return htmlStr.toString();
	}

	/**
	 * Produces the same markup as titleLabel2Html, wrapping the title in a paragraph named "title"
	 * whose div takes the top-title font class.
	 */
	public String title2Html(String title) {
		String topClass = MbrTag2Html.getTopTitleFont();
		return "\r<p name=\"title\"> <div  class = \"" + topClass
				+ "\" >" + title + "</div></p>";
	}

	/**
	 * Opens a paragraph and a div classed by the content font chosen for this title; textEnd2Html
	 * closes both.
	 */
	@Override
	public String textStart2Html(String title) {
		String conClass = MbrTag2Html.getContentFont(title);
		return "\r<p> <div class=\"" + conClass + "\">";
	}

	@Override
	public String textEnd2Html() {
		return "\r</div></p>";
	}

	@Override
	public String titleLabel2Html(String text) {
		StringBuffer buffer = new StringBuffer();
		String topTitleClass = MbrTag2Html.getTopTitleFont();
		String titleStart = "\r<p name=\"title\"> <div  class = \""
				+ topTitleClass + "\" >";
		buffer.append(titleStart);
		buffer.append(text);
		buffer.append("</div></p>");
		return buffer.toString();
	}

	@Override
	public int imageLabel2Html(byte[] pData, int curPoint, StringBuilder sb, MbrFileRead mbrFileRead) {
		// The photo id is the two bytes at offset 7, and the layout mode is the byte at offset 9.
		// The end-tag search starts at offset IMAGE_LABEL_LEN (12).
		int photoId = StrUtils.bytesToInt(pData, curPoint + 7, 2);
		int mode = pData[curPoint + 9];
		String pathString = mbr
				.dataPath(mbrFileRead, MBR_IMAGE, photoId);
		StringBuffer buffer = new StringBuffer();
		// Paths inside the onClick string are JS-escaped first and attribute-escaped second,
		// because the browser decodes entities before the script is parsed. For example, ' becomes
		// \' and then \&#39;, which decodes back to \'.
		String imgStr = "\r<img src='" + "file://" + escapeAttr(pathString)
				+ "' onClick=\"javascript:myphoto(this," + photoId + ",'"
				+ escapeAttr(escapeJsString(pathString)) + "');\">";
		// Modes 2 and 3 put a line break before or after the image, modes 4 to 6 wrap it in a
		// left, centre or right aligned div, and mode 1 or any other value emits the bare image.
		switch (mode) {
		case 1:
			buffer.append(imgStr);
			break;
		case 2:
			buffer.append("<br>");
			buffer.append(imgStr);
			break;
		case 3:
			buffer.append(imgStr);
			buffer.append("<br>");
			break;
		case 4:
			buffer.append("<div align=\"left\" >");
			buffer.append(imgStr);
			buffer.append("</div>");
			break;
		case 5:
			buffer.append("<div align=\"center\" >");
			buffer.append(imgStr);
			buffer.append("</div>");
			break;
		case 6:
			buffer.append("<div align=\"right\" >");
			buffer.append(imgStr);
			buffer.append("</div>");
			break;
		default:
			buffer.append(imgStr);
			break;
		}
		sb.append(buffer);
		// findEndTag measures from the end of the fixed label, so adding IMAGE_LABEL_LEN back
		// gives the byte count from curPoint through the closing '>' character.
		return findEndTag(pData, curPoint + IMAGE_LABEL_LEN) + IMAGE_LABEL_LEN;
	}

	@Override
	public int textBeginLabel2Html(byte[] pData, int curPoint, StringBuilder sb, MbrFileRead mbrFileRead) {
		// Style code at offset 3: 1 is bold, 2 italic, 3 both, 4 underline and 5 line-through; any
		// other value gives a span with all three properties at their normal values.
		int type = pData[curPoint + 3];
		String style = "normal";
		String weight = "normal";
		String decoration = "none";
		switch (type) {
		// 斜体
		case 2:
			style = "italic";
			break;
		// 粗体
		case 1:
			weight = "bold";
			break;
		// 斜粗体
		case 3:
			style = "italic";
			weight = "bold";
			break;
		// 下划线
		case 4:
			decoration = "underline";
			break;
		// 删除线
		case 5:
			decoration = "line-through";
			break;
		default:
			break;
		}
		// The span stays open until textEndLabel2Html appends the matching close tag.
		sb.append("<span name= 'texteditstyle' ");
		sb.append("style=\"font-style:");
		sb.append(style);
		sb.append("; font-weight:");
		sb.append(weight);
		sb.append("; text-decoration:");
		sb.append(decoration);
		sb.append("\">");
		return findEndTag(pData, curPoint + TEXTBEGIN_LABEL_LEN) + TEXTBEGIN_LABEL_LEN;
	}

	@Override
	public int textEndLabel2Html(byte[] pData, int curPoint, StringBuilder sb, MbrFileRead mbrFileRead) {
		sb.append("</span>");
		return findEndTag(pData, curPoint + TEXTEND_LABEL_LEN) + TEXTEND_LABEL_LEN;
	}

	@Override
	public int colorBeginLabel2Html(byte[] pData, int curPoint, StringBuilder sb, MbrFileRead mbrFileRead) {
		// Offsets 3, 4 and 5 hold the red, green and blue bytes; the masks drop the sign extension
		// of Java's signed bytes, so bytes 0xFF, 0x80, 0x00 give 0xff8000 and the colour string
		// "ff8000".
		int color = pData[curPoint + 3] << 16 & 0xff0000;
		color |= pData[curPoint + 4] << 8 & 0xff00;
		color |= pData[curPoint + 5] & 0xff;
		String colorstr = String.format("%06x", color);
		sb.append("<span name='color' style=\"color:" + "#" + colorstr + ";\" colorvalue='" + "#" + colorstr + "' >");
		// COLORBEGIN_LABEL_LEN is the 3-byte prefix plus 6 colour bytes.
		return findEndTag(pData, curPoint + COLORBEGIN_LABEL_LEN) + COLORBEGIN_LABEL_LEN;
	}

	@Override
	public int colorEndLabel2Html(byte[] pData, int curPoint, StringBuilder sb, MbrFileRead mbrFileRead) {
		sb.append("</span>");
		return findEndTag(pData, curPoint + COLOREND_LABEL_LEN) + COLOREND_LABEL_LEN;
	}

	@Override
	public int fillLabel2Html(byte[] pData, int curPoint, StringBuilder sb, MbrFileRead mbrFileRead) {
		// The two bytes at offset 3 give a character count, and 8 is added to size the box; a
		// count of 10 gives cols 18 and a TextLimit bound of 18 on blur, key down and key up.
		int num = StrUtils.bytesToInt(pData, curPoint + 3, 2);
		sb.append("\r<textarea name=\"textarea\" class=\"testedit\" rows=\"1\" cols='");
		sb.append(num + 8);
		sb.append("' onBlur = \"TextLimit(this," + (num + 8) + ",1)\" ");
		sb.append("onKeyDown = \"TextLimit(this," + (num + 8) + ",1)\" ");
		sb.append("onKeyUp = \"TextLimit(this," + (num + 8) + ",1)\" ");
		sb.append(">" + " </textarea>");
		return findEndTag(pData, curPoint + FILL_LABEL_LEN) + FILL_LABEL_LEN;
	}

	@Override
	public int wrongBeginLabel2Html(byte[] pData, int curPoint, StringBuilder sb, MbrFileRead mbrFileRead) {
		sb.append("<span name=\"wrong\" class=\"wrong\">");
		return findEndTag(pData, curPoint + WRONGBEGIN_LABEL_LEN) + WRONGBEGIN_LABEL_LEN;
	}

	@Override
	public int wrongEndLabel2Html(byte[] pData, int curPoint, StringBuilder sb, MbrFileRead mbrFileRead) {
		sb.append("</span>");
		return findEndTag(pData, curPoint + WRONGEND_LABEL_LEN) + WRONGEND_LABEL_LEN;
	}

	@Override
	public int videoLabel2Html(byte[] pData, int curPoint, StringBuilder sb, MbrFileRead mbrFileRead) {
		// The id is the two bytes at offset 3; it is passed to the click handler and used to
		// resolve both the video path and its thumbnail.
		int id = StrUtils.bytesToInt(pData, curPoint + 3, 2);
		sb.append("\r<input name='video'");
		sb.append(" type=\"image\" onClick=\"javascript:video(this,");
		sb.append(id + ",'");
		String pathString = mbr.dataPath(mbrFileRead, MBR_VIDEO, id);
		String str = StrUtils.getVideoThumbnails(pathString, id);
		// As with images, the path is JS-escaped and then attribute-escaped because it sits inside
		// an onClick string; the thumbnail src is only attribute-escaped.
		sb.append(escapeAttr(escapeJsString(pathString)) + "");
		sb.append("')\"");
		sb.append(" src=\"" + escapeAttr(str) + "\">" + "");
		return findEndTag(pData, curPoint + VIDEO_LABEL_LEN) + VIDEO_LABEL_LEN;
	}

	@Override
	public int audioBeginLabel2Html(byte[] pData, int curPoint, StringBuilder sb, MbrFileRead mbrFileRead) {
		int id = StrUtils.bytesToInt(pData, curPoint + 3, 2);
		sb.append("<span name='textaudio' musicsrc = '");
		String path = mbr.dataPath(mbrFileRead, MBR_AUDIO, id);
		// The musicsrc attribute is plain attribute text, not script, so only attribute escaping
		// is applied here.
		sb.append(escapeAttr(path) + "");
		sb.append("' musicid = '");
		sb.append(id + "' ");
		sb.append(">");
		return findEndTag(pData, curPoint + AUDIOBEGIN_LABEL_LEN) + AUDIOBEGIN_LABEL_LEN;
	}

	@Override
	public int audioEndLabel2Html(byte[] pData, int curPoint, StringBuilder sb, MbrFileRead mbrFileRead) {
		sb.append("</span>");
		return findEndTag(pData, curPoint + AUDIOEND_LABEL_LEN) + AUDIOEND_LABEL_LEN;
	}

	@Override
	public int audioLabel2Html(byte[] pData, int curPoint, StringBuilder sb, MbrFileRead mbrFileRead) {
		// Emits a clickable icon that passes the id and the escaped audio path to music(); unlike
		// audioBeginLabel2Html it opens no span, so it needs no end label.
		int id = StrUtils.bytesToInt(pData, curPoint + 3, 2);
		sb.append("\r<input name='audio'");
		sb.append(" type=\"image\" onClick=\"javascript:music(this,");
		sb.append(id + ",'");
		String path = mbr.dataPath(mbrFileRead, MBR_AUDIO, id);
		sb.append(escapeAttr(escapeJsString(path)) + "");
		sb.append("')\" " + "src=\"file:///android_asset/listen_up.png\" width=\"26\" height=\"22\" border=\"0\" onMouseMove=\"this.src='file:///android_asset/listen_up.png'\" onMouseOut=\"this.src='file:///android_asset/listen_up.png'\">");
		return findEndTag(pData, curPoint + AUDIO_LABEL_LEN) + AUDIO_LABEL_LEN;
	}

	@Override
	public int flashLabel2Html(byte[] pData, int curPoint, StringBuilder sb, MbrFileRead mbrFileRead) {
		// Same pattern as the audio icon, but it resolves the path as MBR_FLASH and calls flash()
		// with the flash icon.
		int id = StrUtils.bytesToInt(pData, curPoint + 3, 2);
		sb.append("\r<input name='flash'");
		sb.append(" type=\"image\" onClick=\"javascript:flash(this,");
		sb.append(id + ",'");
		String path = mbr.dataPath(mbrFileRead, MBR_FLASH, id);
		sb.append(escapeAttr(escapeJsString(path)) + "");
		sb.append("')\" " + "src=\"file:///android_asset/flash.png\" width=\"26\" height=\"22\" border=\"0\" onMouseMove=\"this.src='file:///android_asset/flash.png'\" onMouseOut=\"this.src='file:///android_asset/flash.png'\">");
		return findEndTag(pData, curPoint + FLASH_LABEL_LEN) + FLASH_LABEL_LEN;
	}

	@Override
	public int pointBeginLabel2Html(byte[] pData, int curPoint, StringBuilder sb, MbrFileRead mbrFileRead) {
		// The level byte at offset 3 is copied into a level attribute on the span.
		int level = pData[curPoint + 3];
		sb.append("<span name='Point' level='" + level + "'>");
		return findEndTag(pData, curPoint + POINTBEGIN_LABEL_LEN) + POINTBEGIN_LABEL_LEN;
	}

	@Override
	public int pointEndLabel2Html(byte[] pData, int curPoint, StringBuilder sb, MbrFileRead mbrFileRead) {
		sb.append("</span>");
		return findEndTag(pData, curPoint + POINTEND_LABEL_LEN) + POINTEND_LABEL_LEN;
	}

	@Override
	public int reciteBeginLabel2Html(byte[] pData, int curPoint, StringBuilder sb, MbrFileRead mbrFileRead) {
		// Marks text to be recited as a span named "repeat", closed by reciteEndLabel2Html.
		sb.append("<span name=\"repeat\">");
		return findEndTag(pData, curPoint + RECITEBEGIN_LABEL_LEN) + RECITEBEGIN_LABEL_LEN;
	}

	@Override
	public int reciteEndLabel2Html(byte[] pData, int curPoint, StringBuilder sb, MbrFileRead mbrFileRead) {
		sb.append("</span>");
		return findEndTag(pData, curPoint + RECITEEND_LABEL_LEN) + RECITEEND_LABEL_LEN;
	}
	
	@Override
	public int indentBeginLabel2Html(byte[] pData, int curPoint, StringBuilder sb, MbrFileRead mbrFileRead) {
		// Left and right indents are the two-byte values at offsets 3 and 5, stored as attributes
		// on an inline table whose single cell holds the indented content until
		// indentEndLabel2Html closes it.
		int left = StrUtils.bytesToInt(pData, curPoint + 3, 2);
		int right = StrUtils.bytesToInt(pData, curPoint + 5, 2);
		sb.append("<table id=\"indent\" name=\"indent\" indetleft=\"");
		sb.append(left + "\" indentright=\"");
		sb.append(right + "\" valign=\"top\" "
				+" style=\"display:inline-table \">");
		sb.append("<tr><td>");
		return findEndTag(pData, curPoint + INDENTBEGIN_LABEL_LEN) + INDENTBEGIN_LABEL_LEN;
	}

	@Override
	public int indentEndLabel2Html(byte[] pData, int curPoint, StringBuilder sb, MbrFileRead mbrFileRead) {
		sb.append("</td></tr></table>");
		return findEndTag(pData, curPoint + INDENTEND_LABEL_LEN) + INDENTEND_LABEL_LEN;
	}
	
	@Override
	public int showBeginLabel2Html(byte[] pData, int curPoint, StringBuilder sb, MbrFileRead mbrFileRead) {
		// Show and link-sentence labels emit no HTML; they are only skipped by the generic scan.
		return otherBeginLabel2Html(pData, curPoint, sb, mbrFileRead);
	}

	@Override
	public int showEndLabel2Html(byte[] pData, int curPoint, StringBuilder sb, MbrFileRead mbrFileRead) {
		return otherEndLabel2Html(pData, curPoint, sb, mbrFileRead);
	}

	@Override
	public int linkSenBeginLabel2Html(byte[] pData, int curPoint, StringBuilder sb, MbrFileRead mbrFileRead) {
		return otherBeginLabel2Html(pData, curPoint, sb, mbrFileRead);
	}

	@Override
	public int linkSenEndLabel2Html(byte[] pData, int curPoint, StringBuilder sb, MbrFileRead mbrFileRead) {
		return otherEndLabel2Html(pData, curPoint, sb, mbrFileRead);
	}

	/**
	 * Skips a label of unknown length without writing anything: scanning from offset 2 one byte at
	 * a time, it stops on a '>' byte followed by a zero byte and adds 2 to step past that pair.
	 */
	@Override
	public int otherBeginLabel2Html(byte[] pData, int curPoint, StringBuilder sb, MbrFileRead mbrFileRead) {
		int num = 0;
		num += 2;
		// If no terminator is found, the scan ends at the array bound and the returned count still
		// includes the extra 2.
		while (curPoint + num < pData.length) {
			if ('>' == pData[curPoint + num] && pData[curPoint + num + 1] == 0) {
				break;
			}
			num++;
		}
		num += 2;
		return num;
	}
	
	@Override
	public int otherEndLabel2Html(byte[] pData, int curPoint, StringBuilder sb, MbrFileRead mbrFileRead) {
		int num = 0;
		num += 2;
		// The bound here is one byte tighter than in otherBeginLabel2Html, so the check of the
		// byte after a candidate '>' stays inside the array.
		while (curPoint + num < pData.length - 1) {
			if ('>' == pData[curPoint + num] && pData[curPoint + num + 1] == 0) {
				break;
			}
			num++;
		}
		num += 2;
		return num;
	}

	/**
	 * Decodes the text run from curPoint up to the next label start and appends it with markup
	 * characters turned into placeholders; returns the bytes consumed.
	 */
	@Override
	public int nomalText2Html(byte[] pData, int curPoint, StringBuilder sb, MbrFileRead mbrFileRead) {
		int startpos = curPoint;
		int endpos = curPoint + 2;
		// 查找下一个标签的头
		while (endpos < pData.length - 2) {
			if ('<' == pData[endpos] && pData[endpos + 1] == 0) {
				break;
			}
			endpos += 2;
		}
		if (endpos > startpos) {
			String str = StrUtils.byte2Utf16(pData, startpos, endpos - startpos);
			// A first run made only of line breaks is consumed but not emitted, so the page does
			// not open with a blank line.
			if (firstText && str.replaceAll("[\n\r]", "").equals("")) {
				firstText = false;
				return endpos - startpos;
			}
			firstText = false;
			// '<', '>' and spaces become placeholders, and newlines become br tags, so literal
			// text stays apart from the markup appended around it until changeTag runs.
			str = str.replaceAll("<", SPECIAL_LT).replaceAll(">", SPECIAL_GT)
					.replaceAll("\n", "<br>").replaceAll("\r\n", "<br>")
					.replaceAll(" ", SPECIAL_SPACE);
			sb.append(str);
		}
		return endpos - startpos;
	}

	/**
	 * Escapes the five HTML-special characters for use inside quoted attribute values;
	 * String.valueOf turns a null path into the text "null" rather than throwing.
	 */
	private static String escapeAttr(String s) {
		String v = String.valueOf(s);
		StringBuilder out = new StringBuilder(v.length());
		for (int i = 0; i < v.length(); i++) {
			char c = v.charAt(i);
			switch (c) {
			case '&': out.append("&amp;"); break;
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&#39;"); break;
			default: out.append(c); break;
			}
		}
		return out.toString();
	}

	/**
	 * Escapes a value for a single-quoted JavaScript string literal; '<' and '>' become unicode
	 * escapes so the output never contains a raw tag sequence.
	 */
	private static String escapeJsString(String s) {
		String v = String.valueOf(s);
		StringBuilder out = new StringBuilder(v.length());
		for (int i = 0; i < v.length(); i++) {
			char c = v.charAt(i);
			switch (c) {
			case '\\': out.append("\\\\"); break;
			case '\'': out.append("\\'"); break;
			case '"': out.append("\\\""); break;
			case '\n': out.append("\\n"); break;
			case '\r': out.append("\\r"); break;
			case '<': out.append("\\u003c"); break;
			case '>': out.append("\\u003e"); break;
			default: out.append(c); break;
			}
		}
		return out.toString();
	}

	/**
	 * Returns the number of bytes from curPoint to just past the first '>' and zero-byte pair,
	 * checking the pair that ends at each even step; if the label ends exactly at curPoint the
	 * result is 0.
	 */
	protected int findEndTag(byte[] pData,int curPoint){
		int endpos = 0;
		endpos = curPoint;
		// The scan stops four bytes before the end of the array, so a missing terminator yields
		// the distance to that bound instead of an index past the end.
		while (endpos < pData.length - 4) {
			if ('>' == pData[endpos - 2] && pData[endpos - 1] == 0) {
				// 找到标签的尾
				break;
			}
			endpos += 2;
		}
		return endpos - curPoint;
	}
	
	/**
	 * Returns null for null input; otherwise, only when isChangeYinHao is true, it turns the
	 * placeholders from nomalText2Html into "&lt;", "&gt;" and a non-breaking space followed by a
	 * normal space.
	 */
	@Override
	public String changeTag(String htmlStr, boolean isChangeYinHao) {
		if (htmlStr == null) {
			return null;
		}
		if (isChangeYinHao) {
			htmlStr = htmlStr.replaceAll(DefaultMbrParseAdapter.SPECIAL_LT, "&lt;")
					.replaceAll(DefaultMbrParseAdapter.SPECIAL_GT, "&gt;").replaceAll(DefaultMbrParseAdapter.SPECIAL_SPACE, "&nbsp; ");
		}
		return htmlStr;
	}
}
