/*
 * Recognises two-byte tag markers by matching them against the byte tables inherited from
 * EbrTagApi (pic_unicode, font_style_unicode, font_color_unicode). Each table is read in 4-byte
 * entries: a 2-byte opening marker followed by a 2-byte closing marker. The is...Tag methods scan
 * the opening halves and the ...TagEnd methods scan the closing halves. getFontStyle and
 * getFontColor map an opening marker to a style or colour constant by the position of its entry.
 */
package com.hp.fudao.ebr;

public class UnicodeEbrTag implements EbrTagApi {

	@Override
	public boolean isPicTag(byte[] buf) {
		boolean result = false;
		// Only a buffer of exactly 2 bytes can match, so any other length, including empty,
		// returns false. The bound length-4 stops before an incomplete trailing entry.
		if (buf.length == 2) {
			for (int i = 0; i <= pic_unicode.length - 4; i = i + 4) {
				if (buf[0] == pic_unicode[i] && buf[1] == pic_unicode[i + 1]) {
					result = true;
					return result;
				}
			}
		}
		return result;
	}

	@Override
	public int getFontStyle(byte[] buf) {

		// The length is not checked here, so a buffer shorter than 2 bytes throws
		// ArrayIndexOutOfBoundsException. Entries are tried at offsets 0, 4, 8, 12 and 16; for
		// example, bytes equal to offsets 8 and 9 give BOLDITALIC_FONT. Unmatched bytes give
		// NORMAL_FONT.
		if (buf[0] == font_style_unicode[0] && buf[1] == font_style_unicode[1]) {
			return BOLD_FONT;
		} else if (buf[0] == font_style_unicode[4]
				&& buf[1] == font_style_unicode[5]) {
			return ITALIC_FONT;
		} else if (buf[0] == font_style_unicode[8]
				&& buf[1] == font_style_unicode[9]) {

			return BOLDITALIC_FONT;
		} else if (buf[0] == font_style_unicode[12]
				&& buf[1] == font_style_unicode[13]) {
			return LINK_FONT;
		} else if (buf[0] == font_style_unicode[16]
				&& buf[1] == font_style_unicode[17]) {
			return LINE_FONT;
		} else {
			return NORMAL_FONT;
		}
	}

	@Override
	public int getFontColor(byte[] buf) {
		// This works like getFontStyle over six entries at offsets 0 to 20. Bytes equal to offsets
		// 20 and 21 give GRAY_COLOR, and unmatched bytes give NORMAL_COLOR.
		if (buf[0] == font_color_unicode[0] && buf[1] == font_color_unicode[1]) {
			return RED_COLOR;
		} else if (buf[0] == font_color_unicode[4]
				&& buf[1] == font_color_unicode[5]) {
			return REDBOLD_COLOR;
		} else if (buf[0] == font_color_unicode[8]
				&& buf[1] == font_color_unicode[9]) {
			return GREEN_COLOR;
		} else if (buf[0] == font_color_unicode[12]
				&& buf[1] == font_color_unicode[13]) {
			return BLUE_COLOR;
		} else if (buf[0] == font_color_unicode[16]
				&& buf[1] == font_color_unicode[17]) {
			return ORANGE_COLOR;
		} else if (buf[0] == font_color_unicode[20]
				&& buf[1] == font_color_unicode[21]) {
			return GRAY_COLOR;
		} else {
			return NORMAL_COLOR;
		}
	}

	@Override
	public boolean isFontStyleTag(byte[] buf) {
		boolean result = false;
		if (buf.length == 2) {
			for (int i = 0; i <= font_style_unicode.length - 4; i = i + 4) {
				if (buf[0] == font_style_unicode[i]
						&& buf[1] == font_style_unicode[i + 1]) {
					result = true;
					return result;
				}
			}
		}
		return result;
	}

	@Override
	public boolean isFontColorTag(byte[] buf) {

		boolean result = false;
		if (buf.length == 2) {
			for (int i = 0; i <= font_color_unicode.length - 4; i = i + 4) {
				if (buf[0] == font_color_unicode[i]
						&& buf[1] == font_color_unicode[i + 1]) {
					result = true;
					return result;
				}
			}
		}
		return result;
	}

	@Override
	public boolean isFontStyleTagEnd(byte[] buf) {

		boolean result = false;
		if (buf.length == 2) {
			for (int i = 0; i <= font_style_unicode.length - 4; i = i + 4) {
				// Offsets i+2 and i+3 are the closing marker of each entry.
				if (buf[0] == font_style_unicode[i + 2]
						&& buf[1] == font_style_unicode[i + 3]) {
					result = true;
					return result;
				}
			}
		}
		return result;
	}

	@Override
	public boolean isFontColorTagEnd(byte[] buf) {

		boolean result = false;
		if (buf.length == 2) {
			for (int i = 0; i <= font_color_unicode.length - 4; i = i + 4) {
				if (buf[0] == font_color_unicode[i + 2]
						&& buf[1] == font_color_unicode[i + 3]) {
					result = true;
					return result;
				}
			}
		}
		return result;
	}

	@Override
	public boolean isPicTagEnd(byte[] buf) {
		boolean result = false;
		if (buf.length == 2) {
			for (int i = 0; i <= pic_unicode.length - 4; i = i + 4) {
				// This compares against the closing halves, just as isFontStyleTagEnd does.
				if (buf[0] == pic_unicode[i + 2]
						&& buf[1] == pic_unicode[i + 3]) {
					result = true;
					return result;
				}
			}
		}
		return result;
	}
}
