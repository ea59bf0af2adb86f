/*
 * Builds a full HTML page that lists every content index as an English paragraph followed by its
 * Chinese paragraph, with ids "index_e_<i>" and "index_c_<i>". The head loads jscnt.js from the
 * app assets and styles the paragraphs. The middle pulls text and audio for each index from
 * NdkDataProvider, saves any audio as "tmp/<i>.MP3" and wires a mouse-down handler to play it.
 * ParseCnt opens the content and voice data before calling getHtml and ends them afterwards.
 */
package com.hp.fudao.kewentingdu;

import com.hp.provider.ConstPara;
import com.hp.provider.NdkDataProvider;

public class KeWenTingDuHtmlImpl implements KeWenTingDuHtmlApi {

	private static String TAG = "KeWenTingDuHtmlImplement";

	/**
	 * "&" is replaced first so the entities added for '<' and '>' are not escaped again: "a<b"
	 * becomes "a&lt;b", not "a&amp;lt;b". A null text is appended as "null".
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
		htmlHead.append("<!DOCTYPE html>");
		htmlHead.append("<html>\n");
		htmlHead.append("<head>\n");
		htmlHead.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />\n");
		htmlHead.append("<style type=\"text/css\">\n");
		htmlHead.append("body\n");
		htmlHead.append("{\n");
		htmlHead.append("\tfont-family:Delicious;\n");
		htmlHead.append("\tfont-size:2em;\n");
		htmlHead.append("\ttext-align:left; margin-left:36px;\n");
		htmlHead.append("}\n");
		htmlHead.append("*{");
		htmlHead.append("-webkit-tap-highlight-color:rgba(0,0,0,0);");
		htmlHead.append("}\n");
		htmlHead.append(".viewtext\n");
		htmlHead.append("{\n");
		htmlHead.append("\tcolor:#000;\n");
		htmlHead.append("\tdisplay:block;\n");
		htmlHead.append("}\n");
		htmlHead.append("</style>\n");
		htmlHead.append("<script language=\"javascript\" type=\"text/javascript\" src=\"file:///android_asset/jscnt.js\">\n");
		htmlHead.append("</script>\n");
		htmlHead.append("</head>\n");
		htmlHead.append("<body>\n");
		return htmlHead.toString();
	}

	@Override
	public String getHtmlMiddle() {
		StringBuffer htmlMidBuf = new StringBuffer();
		// The loop runs indexSum times; a count of zero or less leaves only the leading empty
		// paragraph.
		int indexSum = NdkDataProvider.NDKGetCNTIndexSum();
		htmlMidBuf.append("<p></p>\n");
		for (int i = 0; i < indexSum; i++) {
			byte[] mp3Buff = NdkDataProvider.NdkGetVCEMp3Data(i);
			htmlMidBuf.append("<p class=\"viewtext\" id=");
			htmlMidBuf.append("\"");
			String indexId = "index_e_"+i;	// 英文所在的标签id均为index_e_0开始
			htmlMidBuf.append(indexId);
			htmlMidBuf.append("\"");
			// Only a non-empty audio array gets a handler, so for i = 2 and saved path S the tag
			// reads id="index_e_2" onMouseDown="javascript:music('S', 2)".
			if (mp3Buff.length > 0) {
				// The "tmp/" prefix matches KEWENTINGDU_DIR, so the audio lands in the same
				// relative folder as the saved index.html.
				String name = "tmp/"+ i + ".MP3";
				// When saving fails, saveFile returns null and StringBuffer appends the text
				// "null" as the path.
				String mp3Path = FileUtilCnt.saveFile(name, mp3Buff, mp3Buff.length);// 保存到mp3文件
				ConstPara.logd(TAG,"mp3Path="+mp3Path);
				htmlMidBuf.append(" onMouseDown=\"javascript:music('");// jscnt.js中的方法
				htmlMidBuf.append(mp3Path);
				htmlMidBuf.append("', " + i);
				htmlMidBuf.append(")\">");
			}else{
				htmlMidBuf.append(">");
			}
			// Escaped so that markup characters in the content display as text instead of breaking
			// the paragraph.
			htmlMidBuf.append(escapeHtml(NdkDataProvider.NdkGetCNTIndexEngTxt(i)));
			htmlMidBuf.append("</p>\n");
			htmlMidBuf.append("<p class=\"viewtext\" id=");
			htmlMidBuf.append("\"");
			// The Chinese paragraph never gets an audio handler, even when the index has audio.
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
		// Head, middle and trail are built separately and concatenated in that order; only the
		// middle reads NdkDataProvider.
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
