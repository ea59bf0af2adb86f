/*
 * Reads one fill-in theme record, taking the answer offset first and then the analysis offset. The
 * base class reads sound and photo data, and then a length-prefixed content block at offset+22 is
 * parsed into content_list. The answers at offset+answerOffSet are decoded into one
 * space-separated string. Shared analysis and attribute data follow, and main_theme_type becomes
 * 3.
 */
package com.hp.fudao.parser;

import com.hp.fudao.bean.LibFillBean;
import com.hp.fudao.util.ParserUtil;

import java.io.IOException;
import java.io.RandomAccessFile;

public class FillThemeParser extends ThemeParser{

	private LibFillBean fillbean = null;
	private RandomAccessFile random = null;
	private long oriStartOffset=0;
	private int offset=0;
	private int analyseOffSet=0;
	private int answerOffSet=0;

	public FillThemeParser(RandomAccessFile random, LibFillBean fillbean, int offset, 
			long oriStartOffset) throws IOException {
		super(random, fillbean, offset, oriStartOffset);
		this.fillbean = fillbean;
		this.random = random;
		this.offset = offset;
		this.oriStartOffset=oriStartOffset;
	}

	public void readData() throws IOException {
		byte[] buf2=new byte[2];
		byte[] buf4=new byte[4];
		super.readOffSet();
		//解析填空偏移
		random.read(buf4, 0, 4);
		TagParserBuilderUnicode.ChaosDecryptEx(buf4,4, start,0);
		answerOffSet = ParserUtil.bytesToInt(buf4);
		start = start + 4;
		
		//解析解析偏移
		random.read(buf4, 0, 4);
		TagParserBuilderUnicode.ChaosDecryptEx(buf4, 4,start,0);
		analyseOffSet = ParserUtil.bytesToInt(buf4);
		start=start+4;
			
		//解析音频
		super.readSoundData();
		//解析多媒体
		super.readPhotoData();
		
		// Seeks back to a fixed 22 bytes past the record start, whatever position the inherited
		// reads left the pointer at.
		start=offset+22;
		random.seek(start+oriStartOffset);
		random.read(buf4, 0, 4);
		TagParserBuilderUnicode.ChaosDecryptEx(buf4,4, start,0);
		int  contentLen = ParserUtil.bytesToInt(buf4);
		start=start+4;
		if (contentLen > 0) {
			if (contentLen > random.length() - random.getFilePointer()) {
				throw new IOException("content length exceeds file size");
			}
			byte[] content = new byte[contentLen];
			random.read(content, 0, content.length);
			TagParserBuilderUnicode.ChaosDecryptEx(content, content.length, start,0);
			fillbean.content_list=ParserUtil.parser(content, fillbean);
		}
	
		//读取答案数据
		start=offset+answerOffSet;
		random.seek(start+oriStartOffset);
		random.read(buf2, 0, 2);
		TagParserBuilderUnicode.ChaosDecryptEx(buf2, 2,start,0);
		int  answerNum = ParserUtil.bytesToInt(buf2);
		start=start+2;
		if(answerNum>0){
			// The table of 2-byte lengths precedes all answer bytes, so every length is read
			// first. For example, two answers of 4 and 6 bytes put the lengths at start+2 and
			// start+4 and the answer bytes at start+6 and start+10.
			int[] answerLen=new int[answerNum];
			for(int i=0;i<answerNum;i++){
				random.read(buf2, 0, 2);
				TagParserBuilderUnicode.ChaosDecryptEx(buf2, 2,start,0);
				answerLen[i] = ParserUtil.bytesToInt(buf2);
				start=start+2;
			}
			StringBuffer buffer=new StringBuffer("");
			for(int i=0;i<answerNum;i++){
				byte[] answerData=new byte[answerLen[i]];
				random.read(answerData, 0, answerData.length);
				TagParserBuilderUnicode.ChaosDecryptEx(answerData, answerData.length, start,0);
				answerData=ParserUtil.bytesReverseOrder(answerData);
				String str=ParserUtil.charsReverseOrder(answerData, 0, answerData.length);
				// A space is appended after every answer, so the result ends with a space.
				buffer.append(str+" ");
				start+=answerData.length;
			}
			fillbean.answers=buffer.toString();
		}
		
		//解析部分主题共有数据
		super.readThemeAna(analyseOffSet, fillbean);
		super.readThemeAtt();
		
		fillbean.main_theme_type=3;
	
	}
}
