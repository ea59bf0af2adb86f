/*
 * Parses a choice question at a given logical offset into a LibSelectBean. After the common
 * header, three 4-byte offsets relative to the question locate the candidate answers, the
 * correct-answer indices and the analysis, while the question text sits at the fixed position
 * offset + 26. Each section is reached by its own seek, with start set to that section's logical
 * position so every decrypt is keyed on it.
 */
package com.hp.fudao.parser;

import com.hp.fudao.bean.Answer;
import com.hp.fudao.bean.LibSelectBean;
import com.hp.fudao.util.ParserUtil;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public class SelectThemeParser extends ThemeParser {
	// 当前文件游标
	private RandomAccessFile random = null;
	private LibSelectBean selectbean;
    // 实际起点指针位置
    private long oriStartOffset;
	// 当前主题偏移量
	private int offset;
	// 备选答案偏移量
	private int backupAnswerOffSet;
	// 答案偏移量
	private int answerOffSet;
	// 题目分析偏移量
	private int analyseOffSet;

	public SelectThemeParser(RandomAccessFile random, LibSelectBean select,
			int offset, long oriStartOffSet) throws IOException {
		super(random, select, offset, oriStartOffSet);

		this.selectbean = select;
		this.random = random;
		this.offset = offset;
        this.oriStartOffset = oriStartOffSet;
	}

	// 题目内容相对主题的偏移量
	private static final int pro_offset = 26;
	public void readData() throws IOException {

		// 读取容器下的偏移量
		super.readOffSet();

		// 备选答案数据偏移量
		byte[] buf4 = new byte[4];
		// The three offsets follow one another, each relative to offset; start advances by 4 per
		// read to stay in step.
		random.read(buf4, 0, 4);
		TagParserBuilderUnicode.ChaosDecryptEx(buf4, 4, start, 0);
		backupAnswerOffSet = ParserUtil.bytesToInt(buf4);
		start = start + 4;
		// 答案数据偏移量
		random.read(buf4, 0, 4);
		TagParserBuilderUnicode.ChaosDecryptEx(buf4, 4, start, 0);
		answerOffSet = ParserUtil.bytesToInt(buf4);
		start = start + 4;
		// 题目分析偏移量
		random.read(buf4, 0, 4);
		TagParserBuilderUnicode.ChaosDecryptEx(buf4, 4, start, 0);
		analyseOffSet = ParserUtil.bytesToInt(buf4);
		start = start + 4;
		// 读语音
		super.readSoundData();
		// 读图片
		super.readPhotoData();

		// 题目内容
		start = offset + pro_offset;
		// Example: a question at 300 has its text length at 326 and the text from 330.
		random.seek(start  + oriStartOffset);
		random.read(buf4, 0, 4);
		TagParserBuilderUnicode.ChaosDecryptEx(buf4, 4, start, 0);
		int contentLen = ParserUtil.bytesToInt(buf4);
		start = start + 4;
		if (contentLen > 0) {
			// A length larger than the bytes left after the pointer is rejected before allocating.
			if (contentLen > random.length() - random.getFilePointer()) {
				throw new IOException("length exceeds file size: " + contentLen);
			}
			byte[] content = new byte[contentLen];
			random.read(content, 0, content.length);
			TagParserBuilderUnicode.ChaosDecryptEx(content, contentLen, start, 0);
			selectbean.content_list = ParserUtil.parser(content, selectbean);
			// 调整高低位置
			content = ParserUtil.bytesReverseOrder(content);
			ParserUtil.charsReverseOrder(content, 0, contentLen);
		}
		// 备选答案数据区
		start = backupAnswerOffSet + offset;
		random.seek(start  + oriStartOffset);
		byte[] buf2 = new byte[2];
		random.read(buf2, 0, 2);
		TagParserBuilderUnicode.ChaosDecryptEx(buf2, 2, start, 0);
		// Layout: a 2-byte count, count 2-byte lengths, then the answers back to back. Example:
		// count 3 with lengths 10, 6, 8 puts the lengths 2 to 7 bytes past the count and the
		// answers at 8, 18 and 24; standby_count and answer_list are set only when the count is
		// above 0.
		int backup_num = ParserUtil.bytesToInt(buf2);
		start = start + 2;
		if (backup_num > 0) {
			selectbean.standby_count = backup_num;
			int[] backupAnswerLen = new int[backup_num];
			for (int i = 0; i < backup_num; i++) {
				random.read(buf2, 0, 2);
				TagParserBuilderUnicode.ChaosDecryptEx(buf2, 2, start, 0);
				backupAnswerLen[i] = ParserUtil.bytesToInt(buf2);
				start = start + 2;
			}

			selectbean.answer_list = new ArrayList<Answer>();

			for (int i = 0; i < backup_num; i++) {
				Answer answer = new Answer();

				byte[] buf = new byte[backupAnswerLen[i]];
				random.read(buf, 0, buf.length);
				TagParserBuilderUnicode.ChaosDecryptEx(buf, buf.length, start, 0);
				answer.setPtb_list(ParserUtil.parser(buf, selectbean));

				start = start + buf.length;
				selectbean.answer_list.add(answer);

				// 调整高低位置
				buf = ParserUtil.bytesReverseOrder(buf);
				ParserUtil.charsReverseOrder(buf, 0, buf.length);
			}
		}
		// 答案数据区，记录答案属于哪一备选答案
		start = answerOffSet + offset;
		random.seek(start  + oriStartOffset);
		random.read(buf2, 0, 2);
		TagParserBuilderUnicode.ChaosDecryptEx(buf2, 2, start, 0);
		start = start + 2;

		// Each correct answer is one byte appended with a trailing comma, so bytes 1 and 3 give
		// "1,3,"; with a count of 0 answer_index is left unset.
		int answer_num = ParserUtil.bytesToInt(buf2);
		if (answer_num > 0) {
			StringBuffer buffer = new StringBuffer("");

			byte[] buf = new byte[1];
			for (int i = 0; i < answer_num; i++) {
				random.read(buf, 0, 1);
				TagParserBuilderUnicode.ChaosDecryptEx(buf, 1, start, 0);
				int value = ParserUtil.bytesToInt(buf);
				buffer.append(value + ",");
				start = start + 1;
			}

			selectbean.answer_index = buffer.toString();
		}
		// 题目分析
		super.readThemeAna(analyseOffSet, selectbean);
		// 公共属性信息区
		super.readThemeAtt();

		// Type 2 marks a choice question; the analysis and common attributes have just been read
		// through ThemeParser.
		selectbean.main_theme_type = 2;
	}
}
