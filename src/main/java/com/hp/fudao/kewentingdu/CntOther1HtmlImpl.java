/*
 * Builds a bare HTML fragment with one span per content index holding that index's English text.
 * When an index has audio, the bytes are first saved as "<i>.MP3" through FileUtilCnt.saveFile,
 * and the span gets musicsrc, musicid and an onClick calling textmusic(this, i, path). Otherwise
 * the index gets a plain "text" span.
 */
package com.hp.fudao.kewentingdu;

import com.hp.provider.NdkDataProvider;

public class CntOther1HtmlImpl implements KeWenTingDuHtmlApi {
	/**
	 * Overwritten by each index that has audio, so after getHtmlMiddle it holds the last saved
	 * path.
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
			// An empty array means the index has no audio, so the loop falls through to the plain
			// span.
			if (mp3Buff.length > 0) {
				mp3Path = FileUtilCnt.saveFile(name, mp3Buff, mp3Buff.length);// 保存到mp3文件
				htmlMidBuf.append("<span name='textaudio' musicsrc = '");
				htmlMidBuf.append(mp3Path);
				htmlMidBuf.append("'");
				htmlMidBuf.append(" musicid = '"+i+"'");
				htmlMidBuf.append("  onClick=\"javascript:textmusic(this,"+i);
				htmlMidBuf.append(",'"+mp3Path+"'"+")\">");
				// Order matters. Angle brackets become placeholder tokens before any "<br>" is
				// added, so the inserted tags survive. "\r\n" is replaced before "\n", so a CRLF
				// yields one "<br>" with no leftover carriage return.
				String text = NdkDataProvider.NdkGetCNTIndexEngTxt(i).replaceAll("<", "%&&&&&&&&&&&&&&%").replaceAll(">", "%&&&&&&&&&&&&&&&%").replaceAll("\r\n", "<br>").replaceAll("\n", "<br>").replaceAll(" ", "%&&&&&&&&&&&&&%");
				htmlMidBuf.append(text);
				htmlMidBuf.append("</span>\n");
				htmlMidBuf.append("<br />");
				continue;
			}
			htmlMidBuf.append("<span name='text'\">");
			String text = NdkDataProvider.NdkGetCNTIndexEngTxt(i).replaceAll("<", "%&&&&&&&&&&&&&&%").replaceAll(">", "%&&&&&&&&&&&&&&&%").replaceAll("\r\n", "<br>").replaceAll("\n", "<br>").replaceAll(" ", "%&&&&&&&&&&&&&%");
			htmlMidBuf.append(text);
			htmlMidBuf.append("</span>\n");
			htmlMidBuf.append("<br />");
		}
		return htmlMidBuf.toString();
	}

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
