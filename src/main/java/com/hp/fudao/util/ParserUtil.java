package com.hp.fudao.util;

import com.hp.fudao.bean.BaseBean;
import com.hp.fudao.bean.PhotoOrTextOrBlank;
import com.hp.fudao.parser.DoubleList;
import com.hp.fudao.parser.TagParserBuilder;
import com.hp.fudao.parser.TagParserBuilderUnicode;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Byte helpers of the tutoring data (little-endian numbers, UTF-16LE text) and the parser that
 * turns a question's tagged text into its items.
 */
public class ParserUtil {

	/**
	 * Little-endian, 1 to 4 bytes: 34 12 gives 0x1234. Only a 4-byte value can be negative.
	 */
	public static int bytesToInt(byte[] bytes) {
		int n = 0;
		for (int i = Math.min(bytes.length, 4) - 1; i >= 0; i--) {
			n = (n << 8) | (bytes[i] & 0xff);
		}
		return n;
	}

	public static String byte2Utf16(byte[] bytes, int offset, int size) {
		return new String(bytes, offset, size, StandardCharsets.UTF_16LE);
	}

	/**
	 * A copy with the high and low byte of each 2-byte unit swapped (UTF-16LE to UTF-16BE). An
	 * odd last byte is copied as it is.
	 */
	public static byte[] bytesReverseOrder(byte[] bytes) {
		byte[] ret = bytes.clone();
		for (int i = 0; i + 1 < bytes.length; i += 2) {
			ret[i] = bytes[i + 1];
			ret[i + 1] = bytes[i];
		}
		return ret;
	}

	/**
	 * Reads len bytes from offset as UTF-16BE, the order bytesReverseOrder gives.
	 */
	public static String charsReverseOrder(byte[] bytes, int offset, int len) {
		return new String(bytes, offset, len, StandardCharsets.UTF_16BE);
	}

	/**
	 * Question id from its running number: 5 gives "005".
	 */
	public static String getThemeIndex(int num) {
		return String.format("%03d", num);
	}

	/**
	 * Splits the UTF-16LE text into tags and turns each cell into an item: text (flag 1, with
	 * its colour as CSS rrggbb), picture (flag 0, the file of bean.photoPath for its 1-based id)
	 * or blank (flag 2).
	 */
	public static ArrayList<PhotoOrTextOrBlank> parser(byte[] data, BaseBean bean) {
		ArrayList<PhotoOrTextOrBlank> list = new ArrayList<PhotoOrTextOrBlank>();
		TagParserBuilderUnicode builder = new TagParserBuilderUnicode();
		DoubleList cells = new DoubleList();
		TagParserBuilder.Tag[] tags = builder.splitByteStreamIntoTags(data);
		if (tags != null) {
			for (TagParserBuilder.Tag tag : tags) {
				if (tag.getFlag() == TagParserBuilder.TAG_CELL_NORMAL_TEXT) {
					builder.onNormalText(cells, tag.getTag(), tag);
				} else {
					builder.onTag(cells, tag.getTag(), tag);
				}
			}
		}
		for (int i = 0; i < cells.getLenght(); i++) {
			TagParserBuilder.Cell cell = (TagParserBuilder.Cell) cells.getByIndex(i);
			PhotoOrTextOrBlank ptb = new PhotoOrTextOrBlank();
			if (cell.type == TagParserBuilder.TCT_TEXT) {
				TagParserBuilder.TextCell text = (TagParserBuilder.TextCell) cell.cell;
				int bgr = Integer.parseInt(text.color, 16);
				ptb.setFlag(1);
				ptb.setTextResoure(text.text);
				ptb.setColor(String.format("%02x%02x%02x", bgr & 0xff, (bgr >> 8) & 0xff,
						(bgr >> 16) & 0xff));
				ptb.setFont(text.font);
				ptb.setStyle(text.style);
				ptb.setMark(text.mark);
			} else if (cell.type == TagParserBuilder.TCT_PICTURE) {
				TagParserBuilder.ImgCell img = (TagParserBuilder.ImgCell) cell.cell;
				ptb.setFlag(0);
				ptb.setPhoto_type(1);
				ptb.setPhotoId(img.id);
				ptb.setPhoto_width(img.width);
				ptb.setPhoto_height(img.height);
				ptb.setPhoto_showType(img.showType);
				if (bean.photoPath != null && img.id >= 1 && img.id <= bean.photoPath.length) {
					ptb.setPhotosrc(bean.photoPath[(int) img.id - 1]);
				}
			} else {
				ptb.setFlag(2);
				ptb.setCharNr(((TagParserBuilder.BlankCell) cell.cell).charNr);
			}
			list.add(ptb);
		}
		return list;
	}
}
