/*
 * Reads one question record that has content and an answer into a LibWriteBean, then fixes its
 * main type at 7. It extends ThemeParser and shares its start position, but keeps its own copies
 * of the file, offset and oriStartOffset for the reads it does itself. readData reads the shared
 * header, then its own two offsets, the sound and picture sections, the content, the answer, the
 * explanation and finally the attributes.
 */
package com.hp.fudao.parser;

import com.hp.fudao.bean.LibWriteBean;
import com.hp.fudao.util.ParserUtil;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 填空题
 *
 */
public class WriteThemeParser extends ThemeParser{
	private LibWriteBean writebean;
	/**
	 * Explanation and answer section offsets, relative to offset, read right after the shared
	 * 14-byte header.
	 */
	private int analyseOffSet,answerOffSet;
	private RandomAccessFile random;
	private int offset;
	private long oriStartOffset;
	/**
	 * @param random
	 *            随机访问文件对象
	 * @param writebean
	 *            题目实体对象
	 * @param offset
	 *            题目在文件中的下标
	 * @throws IOException
	 *             读取文件发生异常时抛出
	 */
	public WriteThemeParser(RandomAccessFile random, LibWriteBean writebean,
			int offset,long oriStartOffset) throws IOException {
		super(random, writebean, offset,oriStartOffset);
		this.writebean = writebean;
		this.random = random;
		this.offset = offset;
		this.oriStartOffset = oriStartOffset;
	}

	/**
	 * The same bound check as the base class version, which is private and cannot be called from
	 * here.
	 */
	private void checkLength(long len) throws IOException {
		if (len < 0 || len > random.length() - random.getFilePointer()) {
			throw new IOException("Invalid data length: " + len);
		}
	}


	public void readData() throws IOException {
		byte[] buf4 = new byte[4];
		
		// Needs the file pointer at offset + oriStartOffset, and leaves start at offset + 14,
		// where the two extra offsets begin.
		super.readOffSet();// 读取各个数据下标
		 
		random.read(buf4, 0, 4);
		TagParserBuilderUnicode.ChaosDecryptEx(buf4, 4, start, 0);
		analyseOffSet = ParserUtil.bytesToInt(buf4);// 获取题目解析下标
		start = start+4;
		
		random.read(buf4, 0, 4);
		TagParserBuilderUnicode.ChaosDecryptEx(buf4, 4, start, 0);
		answerOffSet = ParserUtil.bytesToInt(buf4);// 获取答案下标
		start = start+4;

		
		// These methods seek to other places, so the content length is reached afterwards with an
		// explicit seek.
		super.readSoundData();// 获取声音数据
		
		super.readPhotoData();// 获取图片数据
		
		// The content length follows the header at a fixed position: 14 bytes from readOffSet,
		// plus 4 for analyseOffSet and 4 for answerOffSet, gives 22.
		start = offset + 22;
		random.seek(start+ oriStartOffset);
		random.read(buf4, 0, 4);
		TagParserBuilderUnicode.ChaosDecryptEx(buf4, 4, start, 0);
		int contentLen = ParserUtil.bytesToInt(buf4);// 获取内容长度

		start = start+4;

		if (contentLen > 0) {
			checkLength(contentLen);
			byte[] content = new byte[contentLen];
			random.read(content, 0, content.length);// 获取内容
			TagParserBuilderUnicode.ChaosDecryptEx(content, content.length,start, 0);
			writebean.content_list = ParserUtil.parser(content, writebean);
			
		}

		start = answerOffSet+offset;
		random.seek(start+ oriStartOffset);

		random.read(buf4, 0, 4);
		TagParserBuilderUnicode.ChaosDecryptEx(buf4, 4, start, 0);

		int answerLen = ParserUtil.bytesToInt(buf4);
		start = start+4;
		
		// The answer is a 4-byte length followed by that many bytes; a length of zero or less
		// leaves answer unset.
		if (answerLen > 0) {
			checkLength(answerLen);
			byte[] answer = new byte[answerLen];
			random.read(answer, 0, answer.length);
			TagParserBuilderUnicode.ChaosDecryptEx(answer, answer.length, start,0);
			writebean.answer = ParserUtil.parser(answer, writebean);

		}
		
		super.readThemeAna(analyseOffSet,writebean);// 获取题目解析数据

		
		// Runs after readSoundData, so the sound play count is added to the DataSoundBean that
		// method made instead of being replaced.
		super.readThemeAtt();// 获取属性
		
		// Overrides whatever main type readThemeAtt set, including the 4 used when attributes are
		// missing.
		writebean.main_theme_type = 7;
		
	}
}
