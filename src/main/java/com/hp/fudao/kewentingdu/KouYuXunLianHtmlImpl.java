/*
 * Builds a full page of English and Chinese paragraph pairs, one pair per content index as in
 * KeWenTingDuHtmlImpl. Here the text is centred, and only index 0's pair is visible at first,
 * since every later pair starts with display:none. The body's onload calls a jscnt.js font
 * function picked from ConstPara.CONFIG.DPI_RATE. Audio for an index is saved as "tmp/<i>.MP3" and
 * attached to its English paragraph as a mouse-down call to music(path, i).
 */
package com.hp.fudao.kewentingdu;

import com.hp.provider.ConstPara;
import com.hp.provider.NdkDataProvider;

public class KouYuXunLianHtmlImpl implements KeWenTingDuHtmlApi {

	private static String TAG = "KouYuXunLianHtmlImplement";

	/**
	 * Replaces "&" before "<" and ">" so the added entities are not escaped twice; null input
	 * returns null.
	 */
	private static String escapeHtml(String text) {
		if (text == null) {
			return null;
		}
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
	@Override
	public String getHtmlHead() {
		StringBuffer htmlHead = new StringBuffer();
		htmlHead.append("<!DOCTYPE html>\n");
		htmlHead.append("<html>\n");
		htmlHead.append("<head>\n");
		htmlHead.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />\n");
		htmlHead.append("<style type=\"text/css\">\n");
		htmlHead.append("body\n{text-align:center;font-family:Delicious; font-size:2em;\n}\n");
		htmlHead.append("*{");
		htmlHead.append("-webkit-tap-highlight-color:rgba(0,0,0,0);");
		htmlHead.append("}\n");
		htmlHead.append("</style>\n");
		htmlHead.append("<script language=\"javascript\" type=\"text/javascript\" src=\"file:///android_asset/jscnt.js\">\n");
		htmlHead.append("</script>\n");
		htmlHead.append("</head>\n");
		// Exact comparisons: a rate of 2 picks the xhdpi variant, and 1.5 or any other value picks
		// the hdpi one, both called with argument 0.
		if (ConstPara.CONFIG.DPI_RATE == 2) {
			htmlHead.append("<body onload=\"javaLargenEngFontxhdpi(0);\">\n");
		} else if (ConstPara.CONFIG.DPI_RATE == 1.5) {
			htmlHead.append("<body onload=\"javaLargenEngFonthdpi(0);\">\n");
		}else{
			htmlHead.append("<body onload=\"javaLargenEngFonthdpi(0);\">\n");
		}
		return htmlHead.toString();
	}

	@Override
	public String getHtmlMiddle() {
		StringBuffer htmlMidBuf = new StringBuffer();
		int indexSum = NdkDataProvider.NDKGetCNTIndexSum();
		htmlMidBuf.append("<p></p>\n");
		for (int i = 0; i < indexSum; i++) {
			byte[] mp3Buff = NdkDataProvider.NdkGetVCEMp3Data(i);
			// Only i = 0 gets display:block, so with 3 indexes just the first of three English
			// paragraphs shows on load.
			if(i==0){
				htmlMidBuf.append("<p style=\"color:#000; display:block\" id=");
			}else{
				htmlMidBuf.append("<p style=\"color:#000; display:none\" id=");
			}
			htmlMidBuf.append("\"");
			String indexId = "index_e_"+i;	// 英文所在的标签id均为index_e_0开始
			htmlMidBuf.append(indexId);
			htmlMidBuf.append("\"");
			// An empty audio array closes the English tag with no handler.
			if (mp3Buff.length > 0) {
				String name = "tmp/"+ i + ".MP3";
				String mp3Path = FileUtilCnt.saveFile(name, mp3Buff, mp3Buff.length);// 保存到mp3文件
				htmlMidBuf.append(" onMouseDown=\"javascript:music('");// jscnt.js中的方法
				htmlMidBuf.append(mp3Path);
				htmlMidBuf.append("', " + i);
				htmlMidBuf.append(")\">");
			}else{
				htmlMidBuf.append(">");
			}
			htmlMidBuf.append(escapeHtml(NdkDataProvider.NdkGetCNTIndexEngTxt(i)));
			htmlMidBuf.append("</p>\n");
			// The Chinese paragraph follows the same visibility rule as its English partner, so
			// each pair starts in the same state.
			if(i==0){
				htmlMidBuf.append("<p style=\"color:#000; display:block\" id=");
			}else{
				htmlMidBuf.append("<p style=\"color:#000; display:none\" id=");
			}
			htmlMidBuf.append("\"");
			indexId = "index_c_"+i;	// 中文所在的标签id均为index_c_0开始
			htmlMidBuf.append(indexId);
			htmlMidBuf.append("\"");
			htmlMidBuf.append(">");
			htmlMidBuf.append(escapeHtml(NdkDataProvider.NdkGetCNTIndexChnTxt(i)));
			htmlMidBuf.append("</p>\n");
		}
		return htmlMidBuf.toString();
	}

	@Override
	public String getHtmlTrail() {
		StringBuffer htmlTail = new StringBuffer();
		htmlTail.append("</body>\n");
		htmlTail.append("</html>\n");
		return htmlTail.toString();
	}
	
	@Override
	public String getHtml() {
		// The pieces are joined in head, middle, trail order; the middle depends on the
		// NdkDataProvider data that ParseCnt opens around this call.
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
