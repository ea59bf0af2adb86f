/*
 * Reads one browser-type theme record from the shared file into the bean. After the inherited
 * offset read, it takes a 4-byte analysis offset, and the base class then reads sound and photo
 * data. It then reads a length-prefixed content block and parses it into content_list. Shared
 * analysis and attribute data come last, and main_theme_type is set to 4. Each decrypt call gets
 * start, the record position relative to oriStartOffset.
 */
package com.hp.fudao.parser;

import com.hp.fudao.bean.LibBrowserBean;
import com.hp.fudao.util.ParserUtil;

import java.io.IOException;
import java.io.RandomAccessFile;

public class BrowserThemeParser extends ThemeParser{

	private LibBrowserBean browserbean = null;
	private RandomAccessFile random = null;
	private long oriStartOffset=0;
	private int offset=0;
	private int analyseOffSet=0;

	public BrowserThemeParser(RandomAccessFile random, LibBrowserBean browserbean,
			int offset, long oriStartOffset) throws IOException {
		super(random, browserbean, offset, oriStartOffset);
		this.browserbean = browserbean;
		this.random = random;
		this.offset = offset;	
		this.oriStartOffset=oriStartOffset;
	}

	public void readData() throws IOException {	
		byte[] buf4=new byte[4];
			super.readOffSet();
			//解析偏移
			random.read(buf4, 0, 4);
			TagParserBuilderUnicode.ChaosDecryptEx(buf4,4, start,0);
			analyseOffSet = ParserUtil.bytesToInt(buf4);
			start=start+4;
			
			//解析音频
			super.readSoundData();
			//解析多媒体
			super.readPhotoData();
			
		    // The content length field sits a fixed 18 bytes past the record start, so start and
		    // the pointer are reset instead of relying on where the inherited reads stopped. For
		    // example, offset 100 with oriStartOffset 5000 reads it at file position 5118 and
		    // decrypts it with position 118.
		    start=offset+18;
			random.seek(start+oriStartOffset);
			random.read(buf4, 0, 4);
			TagParserBuilderUnicode.ChaosDecryptEx(buf4,4, start,0);
			int  contentLen = ParserUtil.bytesToInt(buf4);
			start=start+4;
			if (contentLen > 0) {
					// A length above the remaining file bytes throws before allocating, and a zero
					// or negative length skips the block.
					if (contentLen > random.length() - random.getFilePointer()) {
						throw new IOException("content length exceeds file size");
					}
					byte[] content = new byte[contentLen];
					random.read(content, 0, content.length);
					TagParserBuilderUnicode.ChaosDecryptEx(content, content.length, start,0);
					browserbean.content_list=ParserUtil.parser(content, browserbean);
					content=ParserUtil.bytesReverseOrder(content);
					ParserUtil.charsReverseOrder(content, 0, content.length);
			}
			//解析部分主题共有数据
			super.readThemeAna(analyseOffSet, browserbean);
			super.readThemeAtt();
			browserbean.main_theme_type=4;
	}
}
