/*
 * Reads one matching (link) theme record, taking the answer offset and then the analysis offset,
 * with sound and photo data handled by the base class. It then reads three consecutive
 * 4-byte-length blocks from offset+22: the prompt text, the '^'-separated left items and the
 * '^'-separated right items. Answers sit at offset+answerOffSet as a 2-byte count of byte pairs.
 * Shared analysis and attribute data follow, and main_theme_type becomes 5.
 */
package com.hp.fudao.parser;

import com.hp.fudao.bean.LibLinkBean;
import com.hp.fudao.util.ParserUtil;

import java.io.IOException;
import java.io.RandomAccessFile;

public class LinkThemeParser extends ThemeParser{

	private LibLinkBean linkbean = null;
	private RandomAccessFile random = null;
	private long oriStartOffset=0;
	private int offset=0;
	private int analyseOffSet=0;
	private int answerOffSet=0;

	public LinkThemeParser(RandomAccessFile random, LibLinkBean linkbean, int offset, 
			long oriStartOffset) throws IOException {
		super(random, linkbean, offset, oriStartOffset);
		this.linkbean = linkbean;
		this.random = random;
		this.offset = offset;
		this.oriStartOffset=oriStartOffset;
	}

	public void readData() throws IOException {
	    super.readOffSet();
		//解析答案偏移
	    byte[] buf4=new byte[4];
		random.read(buf4, 0, 4);
		TagParserBuilderUnicode.ChaosDecryptEx(buf4, 4,start,0);
		answerOffSet = ParserUtil.bytesToInt(buf4);
		start = start + 4;
		
		//解析解析偏移
		random.read(buf4, 0, 4);
		TagParserBuilderUnicode.ChaosDecryptEx(buf4,4, start,0);
		analyseOffSet = ParserUtil.bytesToInt(buf4);
		start=start+4;
			
		//解析音频
		super.readSoundData();
		//解析多媒体
		super.readPhotoData();
		
		start=offset+22;
		random.seek(start+oriStartOffset);
		random.read(buf4, 0, 4);
		TagParserBuilderUnicode.ChaosDecryptEx(buf4,4, start,0);
		int  content_size = ParserUtil.bytesToInt(buf4);
		start=start+4;
		if (content_size > 0) {
			if (content_size > random.length() - random.getFilePointer()) {
				throw new IOException("content length exceeds file size");
			}
			byte[] buf = new byte[content_size];
			random.read(buf, 0, content_size);
			TagParserBuilderUnicode.ChaosDecryptEx(buf, content_size,start,0);
			String str=ParserUtil.charsReverseOrder(ParserUtil.bytesReverseOrder(buf), 0, content_size);
			linkbean.setContent(str);
			start=start+content_size;
		}
		
		// The left list size follows the content directly, so when content_size is zero it is read
		// straight after the content size field, at offset+26.
		random.read(buf4, 0, 4);
		TagParserBuilderUnicode.ChaosDecryptEx(buf4,4, start,0);
		int left_size=ParserUtil.bytesToInt(buf4);
		start=start+4;
		// Sizes above the remaining file bytes throw, and zero or negative sizes skip the block.
		if(left_size>0){
			if(left_size>random.length()-random.getFilePointer()){
				throw new IOException("left content length exceeds file size");
			}
			byte[] left=new byte[left_size];
			random.read(left, 0, left_size);
			TagParserBuilderUnicode.ChaosDecryptEx(left, left_size,start,0);
			String str=ParserUtil.charsReverseOrder(ParserUtil.bytesReverseOrder(left), 0, left_size);
			linkbean.setLeft_content(str.split("\\^"));
			start=start+left_size;
		}
		
		random.read(buf4, 0, 4);
		TagParserBuilderUnicode.ChaosDecryptEx(buf4,4, start,0);
		int right_size=ParserUtil.bytesToInt(buf4);
		start=start+4;
		if(right_size>0){
			if(right_size>random.length()-random.getFilePointer()){
				throw new IOException("right content length exceeds file size");
			}
			byte[] right=new byte[right_size];
			random.read(right, 0, right_size);
			TagParserBuilderUnicode.ChaosDecryptEx(right,right_size, start,0);
			right=ParserUtil.bytesReverseOrder(right);
			String str=ParserUtil.charsReverseOrder(right, 0,right_size);
			linkbean.setRight_content(str.split("\\^"));
		}
		
		byte[] buf2=new byte[2];
		// start is not advanced past the right list because the answers are reached by this
		// absolute seek.
		start=offset+answerOffSet;
		random.seek(start+oriStartOffset);
		random.read(buf2, 0, 2);
		TagParserBuilderUnicode.ChaosDecryptEx(buf2, 2,start,0);
		int answer_num = ParserUtil.bytesToInt(buf2);
		start=start+2;
		if(answer_num>0){
			String[] rightAnswer=new String[answer_num];
			byte[] buf1=new byte[1];
			// Each answer is a pair of single bytes. The first is decrypted only to keep the
			// decrypt position in step and is then ignored, and the second becomes the stored
			// text; for example, pairs ending in 3 and 1 give {"3","1"}.
			for(int i=0;i<answer_num;i++){
				random.read(buf1, 0, 1);
				TagParserBuilderUnicode.ChaosDecryptEx(buf1, 1,start,0);
				start++;
				
				random.read(buf1, 0, 1);
				TagParserBuilderUnicode.ChaosDecryptEx(buf1, 1,start,0);
				int right_answer=ParserUtil.bytesToInt(buf1);
				start++;
				rightAnswer[i]=right_answer+"";
			}
			linkbean.setRightAnswer(rightAnswer);
		}
		
		//解析部分主题共有数据
		super.readThemeAna(analyseOffSet, linkbean);
		super.readThemeAtt();
		linkbean.main_theme_type=5;	
	}
}
