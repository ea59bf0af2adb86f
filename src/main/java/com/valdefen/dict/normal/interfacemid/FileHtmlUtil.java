/*
 * Turns one dictionary entry's byte array into a complete HTML page. ChangeArrayToHtmlStr scans
 * for two-byte control pairs. htmlGrammarProcess turns grammar flags into markup and counts them
 * in the static gramCounts. Layout, mark, strike-through and table flags are handled inline, and
 * the plain runs between pairs go to changePicWordToPicHtml. The page head's style block comes
 * from changeLayoutListToCssList, which defines the layoutN classes that GetLayoutHtml emits. Each
 * conversion rebuilds gramCounts and resets the static AviParse path, so both reflect only the
 * latest call.
 */
package com.valdefen.dict.normal.interfacemid;

import com.valdefen.dict.global.GlobalInterface;
import com.valdefen.dict.normal.parse.AviParse;
import com.valdefen.dict.normal.parse.DictLayoutInfo;
import com.valdefen.dict.normal.parse.SwfParse;

import java.util.ArrayList;
import java.util.List;

public class FileHtmlUtil {
	
	/**
	 * Position i holds the flag that htmlGrammarProcess counts in gramCounts[i]. Positions 14
	 * and 15 are never counted.
	 */
	private static byte [] gramBytes = new byte[26];
	/**
	 * Stays null until the first ChangeArrayToHtmlStr call, which replaces it with a fresh
	 * 26-element array, so readers see only the counts from the most recent conversion.
	 */
	public static int [] gramCounts = null;
	static {
		byte[] bs = {(byte) 0xE0, (byte) 0xE1, (byte) 0xE2, (byte) 0xE3,
				(byte) 0xE4, (byte) 0xE5, (byte) 0xE6, (byte) 0xE7,
				(byte) 0xE8, (byte) 0xE9, (byte) 0xEA, (byte) 0xEB, (byte) 0xEC,
				(byte) 0xED, (byte) 0xEE, (byte) 0x00, (byte) 0xC0, (byte) 0xC1,
				(byte) 0xC2, (byte) 0xC3, (byte) 0xC4, (byte) 0xC5, (byte) 0xC6,
				(byte) 0xC7, (byte) 0xC8, (byte) 0xC9 };
		gramBytes = bs;
	}
	
	/**
	 * The body is empty, so every log message built in this class is discarded.
	 */
	private static void logOut(String strOut)
	{
	}
	
	/**
	 * Covers flags that ChangeArrayToHtmlStr handles itself when htmlGrammarProcess returns null.
	 * A pair that is neither special nor grammar is stepped over without a flush, so its bytes
	 * stay in the pending text run and are decoded as text.
	 */
	static boolean isSpecialFalg(int iFalg)
	{
		if(((iFalg >= 0x10) && (iFalg <= 0x13)) || ((iFalg >= 0x40) && (iFalg <= 0x4b)) 
				|| ((iFalg >= 0xa0) && (iFalg <= 0xc0)) || ((iFalg >= 0x16) && (iFalg <= 0x18))
				|| (iFalg == 0xd0) || (iFalg == 0xe9) || (iFalg == 0xf9)
				|| (iFalg == 0x80) || (iFalg == 0x90))
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Converts one entry's bytes into a full HTML page. Control pairs become markup, and the text
	 * between them is decoded by changePicWordToPicHtml. As a side effect it resets gramCounts
	 * and the AviParse path.
	 */
	static String ChangeArrayToHtmlStr(InterGetExplain interGetExplain,byte[] arrayIn, int codepage, int iWordOrder)
	{
		// The flag's hex follows this prefix, so flag 0x40 opens <mark class="mark0x40">.
		String MARK_HEAD = "<mark class=\"mark0x";
		String MARK_END = "</mark>";
		int offset = 0;// 当前运行的到的偏移位置
		int offsetStart = 0;// 解析开始的偏移位置
		int offsetMax = arrayIn.length;
		StringBuffer strBuf = new StringBuffer();
		
		byte startByte ;
		boolean isStartByteFront;
		// The counts are reset per entry before htmlGrammarProcess increments them during the
		// scan.
		gramCounts = new int [26];
		
		// With PAGE_UNICODE the flag is read at offset and 0xF8 follows it. Otherwise 0xFF comes
		// first and the flag is at offset + 1. Either way a pair is two bytes.
		if (codepage == GlobalInterface.PAGE_UNICODE) {
			startByte = (byte) 0xF8;
			isStartByteFront = false;
		} else {
			startByte = (byte) 0xFF;
			isStartByteFront = true;
		}
		
		List<DictLayoutInfo> layoutList = interGetExplain.getDictLayoutInfo();
		List<String> layoutStart = new ArrayList<String>();
		// changePicWordToPicHtml removes paths from this list as it uses them, so the Nth picture
		// marker in the entry gets the Nth path.
		List<String> picPathList = interGetExplain.getPhotoGrammarFilePathHtml(iWordOrder);
		
		while (offset < offsetMax) {
			
			// A negative result means no further pair exists, and the branch below then flushes
			// the remaining text.
			offset = InterCom.findHalfCharacterInArray(arrayIn, offset, offsetMax, startByte,
					isStartByteFront, codepage);
			if (offset < 0) {
				// Flushes everything from offsetStart to the end as text and pictures, then stops
				// the scan.
				strBuf.append(changePicWordToPicHtml(arrayIn, offsetStart, offsetMax,
						codepage, picPathList));
				break;
			}
			
			int iFalg;
			if (!isStartByteFront) {
				iFalg = arrayIn[offset] & 0xFF;
			} else {
				iFalg = arrayIn[offset + 1] & 0xFF;
			}
			String strGrammar = htmlGrammarProcess(interGetExplain,iFalg, iWordOrder);
			// A real control splits the text: pending bytes are flushed, markup is emitted, and
			// offsetStart then moves past the control.
			if (strGrammar != null || isSpecialFalg(iFalg)) {// null是无效标志
				// The table end search at 138 can leave offset, and so offsetStart, at a negative
				// value; this check prevents a flush from such a start.
				if (offsetStart < offset && offsetStart >= 0) {
					int iDelNum = 0;
					// Before an 0xe1 block, trailing 0x0a bytes are cut from the flushed text. So
					// is a two-byte word just before them that isExampleVALDEFENWord matches.
					// Example: such a word plus two 0x0a bytes gives iDelNum 4.
					if(iFalg == 0xe1)
					{
						int offsetBuf = offset - 1;
						while((offsetBuf >= 0) && (arrayIn[offsetBuf] == 0x0a))/*去除回车*/
						{
							iDelNum ++;
							offsetBuf--;
							continue;
						}
						if((offsetBuf >= 1) && isExampleVALDEFENWord(arrayIn[offsetBuf-1],arrayIn[offsetBuf],codepage))/*去除花普词*/
						{
							iDelNum = iDelNum+2;
						}
					}
					// The flush stops iDelNum bytes before the control, which removes the trimmed
					// line breaks and word.
					String str = changePicWordToPicHtml(arrayIn, offsetStart, offset-iDelNum, codepage, picPathList);
					if(str != null)
					{
						logOut(str);
						strBuf.append(str);
					}
				}
				
				if (strGrammar != null) {
					offset += 2;
					logOut(strGrammar);
					// htmlGrammarProcess returns the literal "null" for flags it owns but has no
					// markup for, such as 0xE0. Nothing is appended, but the pair still ends the
					// text run.
					if(!strGrammar.equals("null"))
					{
						// The table control's bytes are skipped up to the end pair and replaced by
						// the table that htmlGrammarProcess built. If the end pair is not found,
						// no table is appended.
						if(iFalg == 0xc9)// 解析表格
						{
							byte[] endArray = new byte[2];
							if (codepage == GlobalInterface.PAGE_UNICODE) {
								endArray[0] = (byte) 0xD9;
								endArray[1] = (byte) 0xF8;
							} else {
								endArray[0] = (byte) 0xFF;
								endArray[1] = (byte) 0xD9;
							}
							offset = InterCom.findCharacterInArray(arrayIn, offset, offsetMax, 
									endArray[0], endArray[1], codepage);
							if (offset > 0) {
								offset += 2;
								strBuf.append(strGrammar);
							}
						}
						else
						{
							strBuf.append(strGrammar);
						}
					}
				} else {
					if(iFalg == 0x10 || iFalg == 0x12)
					{
						// The order is little-endian with the high byte's top bit masked off. For
						// example, bytes 0x05 and 0x81 give 5 + 0x100 = 261.
						int order = (arrayIn[offset + 2] & 0xff)
								+ ((arrayIn[offset + 3] << 0x8) & 0x7f00);
						// An order outside the layout list emits nothing and pushes no closer, but
						// the 4 bytes are still consumed.
						if (layoutList != null && order < layoutList.size())
						{
							String str = GetLayoutHtml(order, iFalg);
							strBuf.append(str);
							// The closer pushed matches the opener's tag, so 0x11 or 0x13 closes
							// nested layouts innermost first.
							if(str.startsWith("<mark"))
							{
								layoutStart.add("</mark>");
							}
							else
							{
								layoutStart.add("</p>");
							}
						}
						offset += 4;
					}
					else if(iFalg == 0x11 || iFalg == 0x13)
					{
						offset += 2;
						int layoutStartSize = layoutStart.size();
						// A close with no open layout emits nothing.
						if(layoutStartSize > 0)
						{   
							strBuf.append(layoutStart.remove(layoutStartSize -1));
						}
					}
					else if((iFalg == 0x40) || (iFalg == 0x42) || (iFalg == 0x44)
							 || (iFalg == 0x46) || (iFalg == 0x48) || (iFalg == 0x4A)
							 || (iFalg == 0xA0) || (iFalg == 0xA1) || (iFalg == 0xA2)
							 || (iFalg == 0xC0) || (iFalg == 0xE9))
					{
						strBuf.append(MARK_HEAD + Integer.toHexString(iFalg&0xFF) + "\">");
						offset += 2;
					}
					else if((iFalg == 0x41) || (iFalg == 0x43) || (iFalg == 0x45)
							 || (iFalg == 0x47) || (iFalg == 0x49) || (iFalg == 0x4B)// 字体改变结束
							 || (iFalg == 0xB0) || (iFalg == 0xB1) || (iFalg == 0xB2)
							 || (iFalg == 0xD0) || (iFalg == 0xF9))
					{
						strBuf.append(MARK_END);
						offset += 2;
					}
					else if((iFalg == 0xAE) || (iFalg == 0xBE))
					{
						// These flags produce no output, but they still end the pending text run.
						offset += 2;
					}
					else if((iFalg == 0xAF) || (iFalg == 0xBF))
					{
						if (iFalg == 0xAF) {
							strBuf.append("<del>");
						}else if(iFalg == 0xBF ){
							strBuf.append("</del>");
						}
						offset += 2;
					}
					else if((iFalg >= 0xA3) && (iFalg <= 0xAD))
						{
						offset += 2;
					}
					else if((iFalg == 0x80) || (iFalg >= 0xB3) && (iFalg <= 0xBD)
							 || (iFalg == 0x90))
						{
						offset += 2;
					}
					else if(iFalg == 0x16 || iFalg == 0x17 || iFalg == 0x18)//<table>标签的控制符
					{
						if(iFalg == 0x16)
						{
							// Row and column are big-endian 16-bit values with the top bit
							// cleared. For example, 0x80 0x03 gives 3. The opener occupies 6
							// bytes.
							int iRow = ((arrayIn[offset + 2] << 8) & 0xff00) + (arrayIn[offset + 3] & 0xff);
							iRow = iRow & (0x7fff);
							
							int iCol = ((arrayIn[offset + 4] << 8) & 0xff00) + (arrayIn[offset + 5] & 0xff);
							iCol = iCol & (0x7fff);
							strBuf.append("<table row="+"\""+iRow+"\""+" col="+"\""+iCol+"\""+" border="+"\""+"0"+"\""+">");
							offset += 6;
						}else if(iFalg == 0x17){
							strBuf.append("</table>");
							offset += 2;
						}
						else if(iFalg == 0x18)
						{
							// Only values 1 to 4 map to row and cell tags; any other value emits
							// nothing but still consumes 4 bytes.
							int iNext = ((arrayIn[offset + 2] << 8) & 0xff00) + (arrayIn[offset + 3] & 0xff);
							if(iNext == 1)
							{
								strBuf.append("<tr>");
							}
							else if(iNext == 2)
							{
								strBuf.append("</tr>");
							}
							else if(iNext == 3)
							{
								strBuf.append("<td>");
							}
							else if(iNext == 4)
							{
								strBuf.append("</td>");
							}
							offset += 4;
						}
					}
					else {
						logOut("\u00fb\ufffd\u0434\ufffd\ufffd\ufffd\ufffd\ufffd\u0170\ufffd\ufffd\u01e9" + iFalg);
						offset += 2;
					}
				}
				// The next text run starts right after this control, including any extra bytes it
				// consumed.
				offsetStart = offset;
			} else {
				// Not a control: offsetStart is left unchanged, so these two bytes are decoded as
				// part of the surrounding text.
				offset += 2;
			}
		}
		String str = strBuf.toString();
		// Line breaks become <br>. The two following replacements must run after this one, because
		// they remove the <br> that would otherwise directly follow a closed details or paragraph
		// block.
		str = str.replaceAll("\n", "<br>");
		str = str.replaceAll("</details><br>", "</details>");
		str = str.replaceAll("</p><br>", "</p>");
		
		interGetExplain.getSwfFilePath(iWordOrder);
		String swf_path = null;
		List<String> aviList = interGetExplain.getAviFilePath(iWordOrder);
		// Clearing the static path first means an entry without AVI files does not keep the
		// previous entry's path; only the first AVI path is used.
		AviParse.setPath(null);
		if(aviList.size() > 0)
		{
			String avi_path = aviList.get(0);
			AviParse.setPath(avi_path);
		}
		// The page is built from the head with layout CSS, a 16px body, the SWF and AVI fragments,
		// and the converted text, then closes the div opened by getBodyHead.
		return getHtmlHead(layoutList) + getBodyHead(16)+
				SwfParse.getSwfHtmlStr(swf_path)
				+ AviParse.getAviHtmlStr()//avi
				+ str + "\n</div></body></html>";
	}
	
	/**
	 * Decodes bytes from offsetStart up to but not including offsetMax with the dictionary
	 * codepage. Each two-byte picture marker becomes an image paragraph for the next path, and
	 * markers beyond the list's length produce nothing. Example: text A, marker, text B with one
	 * path yields A, the image, then B.
	 */
	private static String changePicWordToPicHtml(byte[] arrayIn,
			int offsetStart, int offsetMax, int codepage, List<String> picPathList) {
		int start = offsetStart;
		int end = offsetMax;
		StringBuffer strBufferRet = new StringBuffer();
		// Picture marker bytes; PAGE_UNICODE uses a different pair.
		byte[] picVALDEFENHanzi = { (byte) 0xfc, (byte) 0xd5 };
		if (codepage == GlobalInterface.PAGE_UNICODE) {
			picVALDEFENHanzi[0] = (byte) 0x00;
			picVALDEFENHanzi[1] = (byte) 0xE5;
		}
		
		while(start < end)
		{
			int offsetTemp = InterCom.findCharacterInArray(arrayIn, start, end, picVALDEFENHanzi[0], picVALDEFENHanzi[1], codepage);
			if(offsetTemp < 0)
			{
				strBufferRet.append(InterCom.byteToStrByDictCodePage(arrayIn, start, end, codepage));
				break;			
			}
			if(start < offsetTemp)
			{
				strBufferRet.append(InterCom.byteToStrByDictCodePage(arrayIn, start, offsetTemp, codepage));
			}
			if(picPathList != null)
			{
				if(!picPathList.isEmpty())
				{
					strBufferRet.append("<p style=\" margin-bottom:0; margin-top:0\"><img src=\"file://"+picPathList.get(0)+"\" onload=\"DrawImage(this);\" onClick=\"DrawImage(this);\"/></p>");
					picPathList.remove(0);
				}
			}
			// Moves past the two-byte marker so decoding resumes right after it.
			start = offsetTemp + 2;
		}
		return strBufferRet.toString();
	}
	/**
	 * byte0 is the earlier byte. PAGE_GBK and all other codepages match separate fixed pairs.
	 */
	private static boolean isExampleVALDEFENWord(byte byte0,byte byte1,int codepage)
	{
		boolean isValdefenWord = false;
		if(codepage == GlobalInterface.PAGE_GBK)
		{
			if( byte1 == ((byte)0xe5) && (byte0 == (byte)0xae) ) 
			{
				isValdefenWord = true;
			}
			else if(byte1 == ((byte)0xee) && (byte0 == (byte)0xfb) ) 
			{
				isValdefenWord = true;
			}
			else if(byte1 == (byte)0x27 && byte0 == (byte)0xd4) 
			{
				isValdefenWord = true;
			}
			else if(byte1 == (byte)0x3b && byte0 == (byte)0xca) 
			{
				isValdefenWord = true;
			}
			
		}
		else
		{
			if(byte1 == (byte)0x30 && byte0 == (byte)0x2A) 
			{
				isValdefenWord = true;
			}
			else if(byte1 == (byte)0xf2 && byte0 == (byte)0x45) 
			{
				isValdefenWord = true;
			}
		}
		
		return isValdefenWord;
	}
	
	/**
	 * Returns null for flags this method does not own, including 0xC0, 0xD0, 0xE9 and 0xF9. It
	 * returns the string "null" for owned flags without markup, and markup for 0xE1, 0xF1 and
	 * 0xC9. Owned flags found in gramBytes are counted; for example, 0xE3 increments gramCounts[3]
	 * and 0xC5 increments gramCounts[21].
	 */
	private static String htmlGrammarProcess(InterGetExplain interGetExplain,int iFalg,int iWordOrder) {
		String str = "null";
		
		if((iFalg == 0xC0) || (iFalg == 0xD0) || (iFalg == 0xE9) || (iFalg == 0xF9)){
			return null;
		}else if(((iFalg >= 0xE0) && (iFalg <= 0xEE)) || ((iFalg > 0xC0)
				&& (iFalg <= 0xC9)) || ((iFalg >= 0xF0) && (iFalg <= 0xFE)) || ((iFalg > 0xD0) && (iFalg <= 0xD9))) {
			int i_count ;
			for (i_count= 0; i_count < gramBytes.length; i_count++)
				if (i_count != 14&&i_count!=15&&gramBytes[i_count] == (byte)iFalg){
					gramCounts[i_count]++;
					break;
				}
			if(iFalg == 0xe1)
			{
				// 0xE1 opens a details block that starts expanded, and 0xF1 below closes it.
				return "<details open=\"true\"><summary>\ufffd\ufffd</summary>";
			}
			if(iFalg == 0xf1)
			{
				return str = "</details>";
			}
			if (iFalg == 0xc9) {// 表格
				int i_bef ;
				int i_aft  = 0;
				String strHead = "\ufffd\ufffd";
				StringBuffer strBufferRowTitle = new StringBuffer("<tr align=\"center\" "+"valigh=\"bottom\">");
				StringBuffer strBufferRowText = new StringBuffer("<tr align=\"center\" "+"valigh=\"bottom\">");
				// The table comes from the entry's first YAODIANSM string. Each segment before
				// strHead becomes a header cell, and the text after strHead up to the next newline
				// becomes a data cell. The loop ends when no strHead remains, or after a data cell
				// with no newline after it.
				String GramStr = interGetExplain.GetDictXXGrammarStr(iWordOrder, GrammarNAME.YAODIANSM, 0);
				
				while((i_bef = GramStr.indexOf(strHead, i_aft)) >= 0)
				{
					int iTemp = i_aft;
					i_aft = i_bef + strHead.length();
					strBufferRowTitle.append("<th align=\"center\">" + GramStr.substring(iTemp, i_bef) + "</th>");
					int i_end = GramStr.indexOf("\n", i_aft);
					if(i_end < 0)
					{
						strBufferRowText.append("<td align=\"center\">" + GramStr.substring(i_aft) + "</td>");
						break;
					}
					strBufferRowText.append("<td align=\"center\">" + GramStr.substring(i_aft, i_end) + "</td>");
					i_aft = i_end;
				}
				strBufferRowTitle.append("</tr>");
				strBufferRowText.append("</tr>");
				str = "<table height=\"2em\" border=\"1\" bordercolor=\"black\" cellpadding=\"10px\" style=\"border-collapse:collapse\">"
						+ strBufferRowTitle.toString() + strBufferRowText.toString() + "</table>";
			} else if ((iFalg != 0xee) && (iFalg != 0xfe) && (iFalg != 0xe0)
					&& (iFalg != 0xf0)) {
				logOut("\u00fb\ufffd\u0434\ufffd\ufffd\ufffd\ufffd\ufffd\u0137\ufffd\ufffd\ufffd\u01e9" + Integer.toHexString(iFalg));
			}
		} else {
			str = null;
		}
		
		return str;
	}

	/**
	 * Class names follow the layoutN pattern that changeLayoutListToCssList defines. For example,
	 * order 3 with 0x10 gives p.layout3Indent, and with 0x12 gives mark.layout3Color.
	 */
	private static String GetLayoutHtml(int order, int iFalg) {
		String strTemp = null;
		if (iFalg == 0x10) {
			strTemp = "<p class=\"" + "layout" + order + "Indent\">";
		} else {
			if (iFalg == 0x12) {
				strTemp = "<mark class=\"" + "layout" + order + "Color" + "\">";
			} else {
				strTemp = "<mark class=\"" + "layout" + order + "\">";
			}
		}
		return strTemp;
	}
	
	/**
	 * Writes one set of CSS rules per layout index i. Flag bit 0 selects the alignment (2 is
	 * center, 3 is right, anything else is left), bit 1 adds an indent rule for paragraphs, and
	 * bit 2 adds a color rule for marks. Returns null when the list is null.
	 */
	private static String changeLayoutListToCssList(List<DictLayoutInfo> layoutList) {
		if (layoutList != null) {
			StringBuffer layoutStrBuffer = new StringBuffer();
			for (int i = 0; i < layoutList.size(); i++) {
				// /p.sample{text-align:center; text-indent:-1em}
				// mark.sample{text-align:center}
				DictLayoutInfo layoutInfoBuf = layoutList.get(i);
				byte[] arrlayout = layoutInfoBuf.getLayoutFlags();
				String strAlign = null;
				// Defaults to 1, so without the alignment bit the indent is applied as a left
				// margin.
				byte alignByte = (byte)1;
				if ((arrlayout[0] & 1) != 0) {// 对齐方式
					byte[] arrlayoutAlign = layoutInfoBuf.getAlign();
					alignByte = arrlayoutAlign[0];
					if (alignByte == 2) {// 居中
						strAlign = "text-align:center; ";
					} else {
						if ((alignByte == 3)) {// 靠右
							strAlign = "text-align:right; ";
						} else {
							strAlign = "text-align:left; ";// 靠左
						}
					}
				}
				if ((arrlayout[0] & 2) != 0) {// 段落缩进
					byte[] arrlayoutIndent = layoutInfoBuf.getIndent();
					layoutStrBuffer.append("p." + "layout" + i
							+ "Indent{margin-bottom:0; margin-top:0; ");
					// Index 1 is the hanging margin and index 0 the first-line indent, both halved
					// into em, and the halved values are written back into the array. Example:
					// {0,0} gives margin 2em and no text-indent; {6,8} gives margin 4em and
					// text-indent -3em; {6,0} gives no margin and text-indent 3em.
					if ((arrlayoutIndent[1] != 0)
							|| ((arrlayoutIndent[0] == 0) && (arrlayoutIndent[1] == 0))) {
						if (arrlayoutIndent[1] == 0) {// 无悬挂缩进时，左边位移4个单位
							arrlayoutIndent[1] = 4;
						}
						arrlayoutIndent[1] = (byte) (arrlayoutIndent[1] / 2);
						if(alignByte == 3)
						{
							layoutStrBuffer.append("margin-right:"
								+ arrlayoutIndent[1] + "em; ");
						}else{
							layoutStrBuffer.append("margin-left:"
								+ arrlayoutIndent[1] + "em; ");
						}
					}
					if (arrlayoutIndent[0] != 0) {
						arrlayoutIndent[0] = (byte) (arrlayoutIndent[0] / 2);
						if (arrlayoutIndent[1] != 0) {// 有悬挂缩进时，做悬挂缩进处理
							layoutStrBuffer.append("text-indent:-"
									+ arrlayoutIndent[0] + "em; ");
						} else {
							layoutStrBuffer.append("text-indent:"
									+ arrlayoutIndent[0] + "em; ");
						}
					}
					if (strAlign != null) {
						layoutStrBuffer.append(strAlign);
					}
					layoutStrBuffer.append(";background-color: transparent}");
				}
				if ((arrlayout[0] & 4) != 0) {// 颜色
					layoutStrBuffer.append("mark." + "layout" + i + "Color{");
					if (strAlign != null) {
						layoutStrBuffer.append(strAlign);
					}
					int color = layoutInfoBuf.getColor();
					String strColor = Integer.toHexString(color);
					// Pads the hex color to six digits, so 0xFF becomes #0000ff.
					while(strColor.length() < 6)
					{
						strColor = "0" +strColor;
					}
					layoutStrBuffer.append("color:#" + strColor + ";");
					layoutStrBuffer.append("background-color: transparent}");
				}
				// A plain mark.layoutN rule is emitted only when alignment is set and neither the
				// indent nor the color bit is set.
				if(strAlign != null && (arrlayout[0] & 6) == 0)
				{
					layoutStrBuffer.append("mark." + "layout" + i + "{");
					layoutStrBuffer.append(strAlign);
					layoutStrBuffer.append("background-color: transparent}");
				}
				
			}
			logOut("\ufffd\u0170\ufffdcss\ufffd\ufffd " + layoutStrBuffer.toString());
			return layoutStrBuffer.toString();
		}
		return null;
	}

	/**
	 * Builds a fixed head with the asset script, the stylesheet and two font faces, then appends
	 * this dictionary's layout CSS inside the style element.
	 */
	private static String getHtmlHead(List<DictLayoutInfo> layoutList) {
		
		String str = "<!DOCTYPE HTML><html><head>"
				+ "<meta http-equiv=\"pragma\" content=\"no-cache\"/>"
				+"<script src=\"file:///android_asset/dict/explainHtmlJs.min.js\"></script>"
				+"<link rel=\"stylesheet\" href=\"file:///android_asset/dict/explainHtmlCss.min.css\" type=\"text/css\"/>"
				+ "<style type=\"text/css\">"
				+ "\r @font-face{font-family:Delicious;src:url('file:///hpdata/fonts/ValdefenMicrohei.otf')}"
				+ "\r @font-face{font-family:Delicious2;src:url('file:///hpdata/fonts/ValdefenDIYUnicode.otf')}"
				+ "\r  body{font-family:Delicious,Delicious2;} \r"
				+ changeLayoutListToCssList(layoutList)
				+ "</style><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"></head>";
		return str;
	}

	/**
	 * Sets the base font size in pixels and opens the div that ChangeArrayToHtmlStr closes at the
	 * end of the page.
	 */
	private static String getBodyHead(int fontsize) {
		String str = "<body id=\"body\" topmargin=\"0\" leftmargin=\"0\" "
				+ "style=\"font-size:" + fontsize + "px; background-color:transparent\" >" +
					"\n<div>" +
					"\n<br>";
		return str;
	}
	
	/**
	 * Collects the indices of entries with at least one SWF path. It then calls getHeadWordStr for
	 * 0 up to the number found minus one, discarding the results.
	 */
	private static void testAllSwf(InterGetExplain interGetExplain, InterGetHeadWord interGetHeadWord)
	{
		int count = interGetExplain.getWordCount();
		List<Integer> list = new ArrayList<Integer>();
		for(int i=0; i<count; i++)
		{
			List<String> swfList = interGetExplain.getSwfFilePath(i);
			if(swfList.size() > 0)
			{
				list.add(Integer.valueOf(i));
			}
		}
		for(int j=0; j<list.size(); j++)
		{
			interGetHeadWord.getHeadWordStr(j);
		}
	}
	
	/**
	 * Does the same as testAllSwf, but for entries that have AVI paths.
	 */
	private static void testAllAvi(InterGetExplain interGetExplain, InterGetHeadWord interGetHeadWord)
	{
		int count = interGetExplain.getWordCount();
		List<Integer> list = new ArrayList<Integer>();
		for(int i=0; i<count; i++)
		{
			List<String> aviList = interGetExplain.getAviFilePath(i);
			if(aviList.size() > 0)
			{
				list.add(Integer.valueOf(i));
			}
		}
		for(int j=0; j<list.size(); j++)
		{
			interGetHeadWord.getHeadWordStr(j);
		}
	}
	
	/**
	 * Runs the SWF scan, then the AVI scan.
	 */
	public static void test(InterGetExplain interGetExplain, InterGetHeadWord interGetHeadWord)
	{
		testAllSwf(interGetExplain, interGetHeadWord);
		testAllAvi(interGetExplain, interGetHeadWord);
	}
	
	
}
