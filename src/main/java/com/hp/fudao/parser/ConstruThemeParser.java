/*
 * Reads one construction-type theme record, containing analysis and answer offsets, inherited
 * sound and photo data, a length-prefixed content block at offset+22 and a 2-byte-length answer
 * block at offset+answerOffSet. The content is parsed into content_list. It is also turned into
 * text, split on '^' and shuffled into an HTML string. Shared analysis and attribute data follow,
 * and main_theme_type becomes 8.
 */
package com.hp.fudao.parser;

import com.hp.fudao.bean.LibConstructionBean;
import com.hp.fudao.util.ParserUtil;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Random;

public class ConstruThemeParser extends ThemeParser{
	
	private LibConstructionBean conbean = null;
	private RandomAccessFile random = null;
	private long oriStartOffset = 0;
	private int offset = 0;
	private int analyseOffSet = 0;
	private int answerOffSet = 0;

	public ConstruThemeParser(RandomAccessFile random, LibConstructionBean conbean,
			int offset, long oriStartOffset) throws IOException {
		super(random, conbean, offset, oriStartOffset);
		this.conbean = conbean;
		this.random = random;
		this.offset = offset;
		this.oriStartOffset = oriStartOffset;
	}

	public void readData() throws IOException {
		byte[] buf4 = new byte[4];
		super.readOffSet();
		//解析偏移
		random.read(buf4, 0, 4);
		TagParserBuilderUnicode.ChaosDecryptEx(buf4,4, start,0);
		analyseOffSet = ParserUtil.bytesToInt(buf4);
		start=start+4;
		
		// 解析答案偏移
		random.read(buf4, 0, 4);
		TagParserBuilderUnicode.ChaosDecryptEx(buf4, 4,start,0);
		answerOffSet = ParserUtil.bytesToInt(buf4);
		start = start + 4;
		
		// 解析音频
		super.readSoundData();
		// 解析多媒体
		super.readPhotoData();

		start = offset + 22;
		random.seek(start + oriStartOffset);
		random.read(buf4, 0, 4);
		TagParserBuilderUnicode.ChaosDecryptEx(buf4, 4,start,0);
		int contentLen = ParserUtil.bytesToInt(buf4);
		start=start+4;
		if (contentLen > 0) {
			if (contentLen > random.length() - random.getFilePointer()) {
				throw new IOException("content length exceeds file size");
			}
			byte[] content = new byte[contentLen];
			random.read(content, 0, content.length);
			TagParserBuilderUnicode.ChaosDecryptEx(content, content.length, start,0);
			conbean.content_list=ParserUtil.parser(content, conbean);
			String str=ParserUtil.charsReverseOrder(ParserUtil.bytesReverseOrder(content), 0, contentLen);
			String[] datas=str.split("\\^");
			conbean.content=handleData(datas);
		}
		
		//读取答案数据
		start = answerOffSet + offset;
		// The answer block is reached by an absolute seek, so its position does not depend on how
		// long the content was.
		random.seek(start+oriStartOffset);
		byte[] buf2 = new byte[2];
		random.read(buf2, 0, 2);
		TagParserBuilderUnicode.ChaosDecryptEx(buf2, 2,start,0);
		int answerLen = ParserUtil.bytesToInt(buf2);
		start=start+2;
		if (answerLen > 0) {
			byte[] answer = new byte[answerLen];
			random.read(answer, 0, answer.length);
			TagParserBuilderUnicode.ChaosDecryptEx(answer,answer.length,start,0);
			answer = ParserUtil.bytesReverseOrder(answer);
			String str = ParserUtil.charsReverseOrder(answer, 0, answerLen);
			// Each whitespace-split token is trimmed and followed by one space, so the stored
			// answer always ends with a space; for example, the text "A B" becomes "A B ".
			String[] s = str.split("\\s");
			StringBuffer buffer = new StringBuffer("");
			for (int i = 0; i < s.length; i++) {
				buffer.append(s[i].trim() + " ");
			}
			conbean.answer = buffer.toString();
		}
		// 解析部分主题共有数据
		super.readThemeAna(analyseOffSet, conbean);
		super.readThemeAtt();
		conbean.main_theme_type = 8;

	}

	//处理题干数据随机排序
	private String handleData(String[] datas) {
		// Only when there are more than three items, three swap steps move a random item into each
		// of the last three slots, drawing from the slots not yet filled. For example, five items
		// draw indices 0..4, 0..3 and 0..2 for slots 4, 3 and 2. Three or fewer items keep their
		// order.
		int len=datas.length;
		if(len>3){
			for(int i=0;i<3;i++){
				int index=new Random().nextInt(len-i);
				String tmp=datas[len-i-1];
				datas[len-i-1]=datas[index];
				datas[index]=tmp;
			}
		}
		// Every item, including the last, is followed by <br>, and an empty array yields an empty
		// string.
		String result="";
		for(String s:datas){
			result+=s+"<br>";
		}
		return result;
	}
}
