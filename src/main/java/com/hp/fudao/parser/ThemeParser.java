/*
 * Reads one question record from a RandomAccessFile into a BaseBean, and writes the sounds and
 * pictures it contains out to files. Each field is read at a logical position held in start and
 * passed with that position to TagParserBuilderUnicode.ChaosDecryptEx before it is turned into an
 * int or parsed, and the real file position is start plus oriStartOffset. readOffSet must run
 * first, with the file pointer already at the record, because it fills the section offsets that
 * readThemeAtt, readSoundData and readPhotoData seek by. Subclasses read their own fields right
 * after it and keep advancing the same start.
 */
package com.hp.fudao.parser;

import com.hp.fudao.bean.BaseBean;
import com.hp.fudao.bean.DataSoundBean;
import com.hp.fudao.util.FileUtil;
import com.hp.fudao.util.ParserUtil;
import com.hp.fudao.util.StaticUtil;
import com.hp.fudao.util.StringUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 题型基类
 *
 */
public class ThemeParser {
	private static final String TAG = "ThemeParser";
	private BaseBean bean;
	/**
	 * Logical position of the record's first byte; each section offset read from the header is
	 * added to it.
	 */
	private int offset;
	private RandomAccessFile random;
	/**
	 * Logical position of the next field to read. Every decode call depends on it, so it must move
	 * by exactly the width of each field read.
	 */
	public int start;
	/**
	 * Section offsets relative to offset, filled by readOffSet; a negative value makes the
	 * matching read method do nothing.
	 */
	private int typeAttOffSet;
	private int soundOffSet;
	private int imageOffSet;
	/**
	 * Added to each logical position to get the file position passed to seek.
	 */
	private long oriStartOffset; 
	
	/**
	 * Scratch buffers shared by all 2- and 4-byte reads; their content only holds until the next
	 * read.
	 */
	private byte[] buf2 = new byte[2];
	private byte[] buf4 = new byte[4];

	public ThemeParser(RandomAccessFile random, BaseBean bean, int offset,long oriStartOffset) {
		this.bean = bean;
		this.offset = offset;
		this.random = random;
		this.oriStartOffset = oriStartOffset;
	}

	/**
	 * Rejects a negative length, or one larger than the bytes left after the current file pointer,
	 * before a buffer of that size is allocated. For example, with a 100-byte file and the pointer
	 * at 90, a length of 20 throws IOException.
	 */
	private void checkLength(long len) throws IOException {
		if (len < 0 || len > random.length() - random.getFilePointer()) {
			throw new IOException("Invalid data length: " + len);
		}
	}
	
	
	/**
	 * 获取设置题型属性offset
	 * 
	 * @throws IOException
	 *             读取文件发生异常时抛出
	 */
	public void readOffSet() throws IOException {
		// Reads from wherever the pointer already is, so the caller must have placed it at offset
		// + oriStartOffset. The header is 4+2+4+4 = 14 bytes, which leaves start at offset + 14.
		random.read(buf4, 0, 4);// 读取题型属性下标(对应属性布局中的Attr Len )
		start = offset;
		TagParserBuilderUnicode.ChaosDecryptEx(buf4, 4, start, 0);
		typeAttOffSet = ParserUtil.bytesToInt(buf4);
		
		start = start + 4;
		random.read(buf2, 0, 2);// 读取子题型下标
		TagParserBuilderUnicode.ChaosDecryptEx(buf2, 2, start, 0);
		bean.child_type_index = ParserUtil.bytesToInt(buf2);
		
		start = start + 2;
		random.read(buf4, 0, 4);// 获取声音数据下标(对应声音布局中的Sound Len )
		TagParserBuilderUnicode.ChaosDecryptEx(buf4, 4, start, 0);
		soundOffSet = ParserUtil.bytesToInt(buf4);
		
		start = start + 4;
		random.read(buf4, 0, 4);// 获取图片数据下标(对应图片布局中的Picture Len )
		TagParserBuilderUnicode.ChaosDecryptEx(buf4, 4, start, 0);
		imageOffSet = ParserUtil.bytesToInt(buf4);
		
		start = start + 4;
		
	}

	/**
	 * 读取属性
	 * 
	 * @throws IOException
	 */
	public void readThemeAtt() throws IOException {
		// With no attribute section, every attribute stays unset and only the main type is marked
		// as 4.
		if (typeAttOffSet < 0) {
			bean.main_theme_type = 4;
		} else {
			start = offset + typeAttOffSet;
			byte[] buf1 = new byte[1];
			
			random.seek(start + oriStartOffset);// 根据题型属性下标跳过指定个数的字节
			
			random.read(buf1, 0, 1);// 获取难易程度
			TagParserBuilderUnicode.ChaosDecryptEx(buf1, 1, start, 0);
			bean.difficulty = ParserUtil.bytesToInt(buf1);
			start = start+1;
			random.read(buf1, 0, 1);// 获取推荐指数
			TagParserBuilderUnicode.ChaosDecryptEx(buf1, 1, start, 0);
			bean.commend = ParserUtil.bytesToInt(buf1);
			
			
			start = start + 1;
			random.read(buf2, 0, 2);// 获取考察频率
			TagParserBuilderUnicode.ChaosDecryptEx(buf2, 2, start, 0);
			bean.frequency = ParserUtil.bytesToInt(buf2);
			start = start + 2;
			random.read(buf2, 0, 2);// 奖惩分数
			TagParserBuilderUnicode.ChaosDecryptEx(buf2, 2, start, 0);
			bean.score = ParserUtil.bytesToInt(buf2);
			start = start + 2;
			random.read(buf2, 0, 2);// 获取答题时间
			TagParserBuilderUnicode.ChaosDecryptEx(buf2, 2, start, 0);
			bean.need_time = ParserUtil.bytesToInt(buf2);
			start = start + 2;
			random.read(buf2, 0, 2);// 获取语言下标
			TagParserBuilderUnicode.ChaosDecryptEx(buf2, 2, start, 0);
			bean.language_index = ParserUtil.bytesToInt(buf2);
			start = start + 2;
			random.read(buf2, 0, 2);// 获取年级下标
			TagParserBuilderUnicode.ChaosDecryptEx(buf2, 2, start, 0);
			bean.grade_flag_index = ParserUtil.bytesToInt(buf2);
			start = start + 2;
			random.read(buf2, 0, 2);// 获取学科下标
			TagParserBuilderUnicode.ChaosDecryptEx(buf2, 2, start, 0);
			bean.subject_flag_index = ParserUtil.bytesToInt(buf2);
			start = start + 2;

			// Sub type and main type are one byte each; a subclass may overwrite main_theme_type
			// after this call.
			random.read(buf1, 0, 1);// 获取子题型
			TagParserBuilderUnicode.ChaosDecryptEx(buf1, 1, start, 0);
			bean.sub_theme_type = ParserUtil.bytesToInt(buf1);
			start = start + 1;
			random.read(buf1, 0, 1);// 获取主题型
			TagParserBuilderUnicode.ChaosDecryptEx(buf1, 1, start, 0);
			bean.main_theme_type = ParserUtil.bytesToInt(buf1);
			start = start + 1;
			
			random.read(buf2, 0, 2);// 声音播放次数
			TagParserBuilderUnicode.ChaosDecryptEx(buf2, 2, start, 0);
			int sound_play_count = ParserUtil.bytesToInt(buf2);
			// A count of zero or less is ignored. Otherwise it goes into the DataSoundBean that
			// readSoundData already made, so calling this after readSoundData keeps the sound
			// path, while calling readSoundData afterwards would replace the bean and lose the
			// count.
			if(sound_play_count>0){
				// 保留已读取的声音数据
				if (bean.dataSoundBean == null) {
					bean.dataSoundBean = new DataSoundBean();
				}
				bean.dataSoundBean.sound_play_count = sound_play_count;
			}
			
			start = start + 2;
		}

	}

	/**
	 * 读取题目解析数据
	 * 
	 * @param analyseOffSet
	 *            题目解析在文件中的下标
	 * @throws IOException
	 *             读取文件发生异常时抛出
	 */
	public void readThemeAna(int analyseOffSet,BaseBean bean) throws IOException {
		// A negative offset means there is no explanation; a length of zero or less also leaves
		// theme_explain unchanged.
		if (analyseOffSet >= 0) {
			
			start = offset + analyseOffSet;
			
			random.seek(start+ oriStartOffset);

			random.read(buf4, 0, 4);
			TagParserBuilderUnicode.ChaosDecryptEx(buf4, 4, start, 0);

			int analyLen = ParserUtil.bytesToInt(buf4);
			start = start + 4;

			if (analyLen > 0) {
				checkLength(analyLen);
				byte[] buf = new byte[analyLen];
				random.read(buf, 0, buf.length);
				TagParserBuilderUnicode.ChaosDecryptEx(buf, buf.length, start,0x00);
				// The decoded bytes become explanation content through ParserUtil.parser, with the
				// passed bean as context.
				bean.theme_explain = ParserUtil.parser(buf,bean);
			}
		}
	}

	/**
	 * 获取读取声音数据
	 * 
	 * @throws IOException
	 *             读取文件发生异常时抛出
	 */
	public void readSoundData() throws IOException {

		if (soundOffSet >= 0) {
			FileOutputStream out = null;
			start = offset + soundOffSet;
			
			random.seek(start+ oriStartOffset);// 根据声音下标跳过指定个数的字节
			random.read(buf4, 0, 4);// 获取声音的数目
			TagParserBuilderUnicode.ChaosDecryptEx(buf4, 4, start, 0);
			int sound_num = ParserUtil.bytesToInt(buf4);
			start = start + 4;
			if (sound_num > 0) {
				// The offset table holds sound_num + 1 entries of 4 bytes each, and its size is
				// checked before the arrays are allocated.
				checkLength(((long) sound_num + 1) * 4);
				int[] beginoffset = new int[sound_num + 1];
				int[] size = new int[sound_num];
				// Any DataSoundBean set earlier is replaced here.
				bean.dataSoundBean = new DataSoundBean();

				for (int i = 0; i < sound_num + 1; i++) {
					random.read(buf4, 0, 4);// 依次获取各个声音数据的下标
					TagParserBuilderUnicode.ChaosDecryptEx(buf4, 4, start, 0);
					beginoffset[i] = ParserUtil.bytesToInt(buf4);
					start = start + 4;
				}
				// Each size is the gap between neighbouring table entries; for example, entries 8,
				// 20 and 50 give two sounds of 12 and 30 bytes.
				for (int i = 0; i < sound_num; i++) {
					size[i] = beginoffset[i + 1] - beginoffset[i];
				}
				int type = 0;
				String path[] = new String[sound_num];
				for (int i = 0; i < sound_num; i++) {
					// Table entries are relative to the start of the sound section, not to the
					// record.
					start = soundOffSet + offset + beginoffset[i];
					random.seek(start+ oriStartOffset);

					random.read(buf2, 0, 2);// 获取声音的格式
					TagParserBuilderUnicode.ChaosDecryptEx(buf2, 2, start, 0);
					type = ParserUtil.bytesToInt(buf2);

					start = start + 2;
					// Each entry is a 2-byte format code followed by size - 2 bytes of audio.
					checkLength((long) size[i] - 2);
					byte[] buf = new byte[size[i] - 2];
					random.read(buf, 0, buf.length);// 获取声音数据
					TagParserBuilderUnicode.ChaosDecryptEx(buf, buf.length,
							start, 0);
					// If saving one sound throws, the error is printed, path[i] stays null and the
					// loop goes on to the next sound.
					try {
						path[i] = FileUtil.saveFile(
								StringUtil.getSoundType(type), null, "_s",StaticUtil.TITLESTRING);
						
						if (out != null) out.close();// 关闭上一个文件
						out = new FileOutputStream(path[i]);
						out.write(buf, 0, buf.length);
					
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// Each file is closed inside the loop, so out is null again before the
						// next sound.
						if (out != null) try { out.close(); } catch (IOException e) { e.printStackTrace(); }
						out = null;
					}
				}
				// The bean keeps only the first sound's path.
				bean.dataSoundBean.path = path[0];
				bean.dataSoundBean.type = type;
				
				if (out != null)
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
		}
	}

	/**
	 * 获取并存储图片数据
	 * 
	 * @throws IOException
	 *             读取文件发生异常时抛出
	 */
	public void readPhotoData() throws IOException {
		if (imageOffSet >= 0) {
			FileOutputStream out = null;
			start = imageOffSet + offset;
			
			random.seek(start+ oriStartOffset);// 根据图片下标跳过指定个数的字节
			random.read(buf4, 0, 4);// 获取图片数目
			TagParserBuilderUnicode.ChaosDecryptEx(buf4, 4, start, 0);
			int photo_num = ParserUtil.bytesToInt(buf4);
			start = start + 4;

			if (photo_num > 0) {
				// The offset table holds photo_num + 1 entries of 4 bytes; sizes are the gaps
				// between neighbouring entries, as for sounds.
				checkLength(((long) photo_num + 1) * 4);
				int beginoffset[] = new int[photo_num + 1];
				int[] size = new int[photo_num];

				for (int i = 0; i < photo_num + 1; i++) {
					random.read(buf4, 0, 4);// 依次读取个图片数据下标
					TagParserBuilderUnicode.ChaosDecryptEx(buf4, 4, start, 0);
					beginoffset[i] = ParserUtil.bytesToInt(buf4);
					start = start+4;
				}
				for (int i = 0; i < photo_num; i++) {
					size[i] = beginoffset[i + 1] - beginoffset[i];
				}

				// Entries of size 0 or less are skipped and leave a null slot, so photoPath
				// indexes stay in line with the table.
				bean.photoPath = new String[photo_num];
				for (int i = 0; i < photo_num; i++) {
					if (size[i] > 0) {
					
						start = imageOffSet + offset + beginoffset[i];

					
						random.seek(start+ oriStartOffset);// 根据个图片数据的下标依次读取各个图片数据

						
						random.read(buf2, 0, 2);// 获取图片的格式
						TagParserBuilderUnicode.ChaosDecryptEx(buf2, 2, start, 0);
						int photoType = ParserUtil.bytesToInt(buf2);
						start = start+2;
						
						// Each picture entry is a 2-byte format code, 4 bytes not used here, then
						// size - 6 bytes of image data. start moves past the skipped 4 bytes as
						// well, so the image data is decoded at its true position.
						random.skipBytes(4);// 跳过4个字节
						start = start+4;
						checkLength((long) size[i] - 6);
						byte[] buf = new byte[size[i] - 6];
						random.read(buf, 0, buf.length);
						TagParserBuilderUnicode.ChaosDecryptEx(buf, buf.length,start, 0);
						
						try {

							String path = FileUtil.saveFile(
									StringUtil.getPictureType(photoType), null,
									"_p",StaticUtil.TITLESTRING);
							// The path is stored before the write, so it stays set even if the
							// write then fails.
							bean.photoPath[i] = path;
							if (out != null) out.close();// 关闭上一个文件
							out = new FileOutputStream(path);
							out.write(buf, 0, buf.length);
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							if (out != null) try { out.close(); } catch (IOException e) { e.printStackTrace(); }
							out = null;
						}
					}
				}
				if (out != null)
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
		}
		
	}

}
