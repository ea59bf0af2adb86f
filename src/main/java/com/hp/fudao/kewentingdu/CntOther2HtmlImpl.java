/*
 * Produces a fragment with no head or tail markup: one span per content index carrying its Chinese
 * text. The span is made clickable with textmusic(this, i, path) when the index has audio;
 * otherwise it is a plain "text" span. Audio is written as "<i>.MP3" via FileUtilCnt.saveFile, the
 * same names CntOther1HtmlImpl uses. ParseCnt.getHtmlBody picks this builder for any kind other
 * than 0.
 */
package com.hp.fudao.kewentingdu;

import com.hp.provider.NdkDataProvider;

public class CntOther2HtmlImpl implements KeWenTingDuHtmlApi {
	/**
	 * Shared across loop passes; each index with audio replaces it with that index's saved path.
	 */
	private String mp3Path;
	@Override
	public String getHtmlHead() {
		StringBuffer htmlHead = new StringBuffer();
		htmlHead.append("");
		return htmlHead.toString();
	}

	@Override
	public String getHtmlMiddle() {
		StringBuffer htmlMidBuf = new StringBuffer();
		int indexSum = NdkDataProvider.NDKGetCNTIndexSum();
		for (int i = 0; i < indexSum; i++) {
			byte[] mp3Buff = NdkDataProvider.NdkGetVCEMp3Data(i);
			String name = i+".MP3";
			if (mp3Buff.length > 0) {
				mp3Path = FileUtilCnt.saveFile(name, mp3Buff, mp3Buff.length);// 保存到mp3文件
				htmlMidBuf.append("<span name='textaudio' musicsrc = '");
				htmlMidBuf.append(mp3Path);
				htmlMidBuf.append("'");
				htmlMidBuf.append(" musicid = '"+i+"'");
				htmlMidBuf.append("  onClick=\"javascript:textmusic(this,"+i);
				htmlMidBuf.append(",'"+mp3Path+"'"+")\">");
				// Angle brackets and spaces become placeholder tokens, and line breaks become
				// "<br>". Brackets go first so the added tags are left untouched, and CRLF is
				// handled before LF so no stray carriage return remains.
				String text = NdkDataProvider.NdkGetCNTIndexChnTxt(i).replaceAll("<", "%&&&&&&&&&&&&&&%").replaceAll(">", "%&&&&&&&&&&&&&&&%").replaceAll("\r\n", "<br>").replaceAll("\n", "<br>").replaceAll(" ", "%&&&&&&&&&&&&&%");
				htmlMidBuf.append(text);
				htmlMidBuf.append("</span>\n");
				htmlMidBuf.append("<br />");
				continue;
			}
			htmlMidBuf.append("<span name='text'\">");
			String text = NdkDataProvider.NdkGetCNTIndexChnTxt(i).replaceAll("<", "%&&&&&&&&&&&&&&%").replaceAll(">", "%&&&&&&&&&&&&&&&%").replaceAll("\r\n", "<br>").replaceAll("\n", "<br>").replaceAll(" ", "%&&&&&&&&&&&&&%");
			htmlMidBuf.append(text);
			htmlMidBuf.append("</span>\n");
			htmlMidBuf.append("<br />");
			
		}
		return htmlMidBuf.toString();
	}

	/**
	 * Returns an empty string, so getHtml's result is just the middle spans.
	 */
	@Override
	public String getHtmlTrail() {
		StringBuffer htmlTail = new StringBuffer();
		htmlTail.append("");
		return htmlTail.toString();
	}

	@Override
	public String getHtml() {
		StringBuffer exambuf = new StringBuffer();
		String htmlHead = getHtmlHead();
		String htmlMid = getHtmlMiddle();
		String htmlTrail = getHtmlTrail();
		exambuf.append(htmlHead);
		exambuf.append(htmlMid);
		exambuf.append(htmlTrail);
		return exambuf.toString();
	}

}
