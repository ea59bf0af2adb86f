/*
 * Parses a UTF-16LE byte stream in which a '<',0 pair followed by a byte below 0x20 opens a tag
 * and '<',0,'/' closes one. splitByteStreamIntoTags cuts the stream into pieces flagged as plain
 * text, single tags, or the front, back or whole of a paired tag, and getFirstValidCell classifies
 * only the first piece. onTag and onNormalText turn pieces into cells, and tagStack holds open
 * front tags so later text inherits their style, mark and color; pieces must therefore reach onTag
 * in stream order.
 */
package com.hp.fudao.parser;

import java.io.UnsupportedEncodingException;

public class TagParserBuilderUnicode extends TagParserBuilder {
	/**
	 * Array-backed stack that grows by STACK_SIZE slots when full; index 0 of getByIndex is the
	 * oldest entry.
	 */
	public class Stack {
		private static final int STACK_SIZE = 10;

		private Object[] elements;
		private int top;

		public Stack() {
			this.elements = new Object[STACK_SIZE];
			this.top = 0;
		}

		public void push(Object data) {
			if (this.top == elements.length) {
				Object[] newArray = new Object[elements.length + STACK_SIZE];
				for (int i=0; i<elements.length; i++)
					newArray[i] = elements[i];
				this.elements = newArray;
			}

			this.elements[this.top++] = data;
		}

		public Object pop() {
			if (this.top == 0)
				return null;
			this.top--;
			Object data = this.elements[this.top];
			this.elements[this.top] = null;

			return data;
		}

		public int getDepth() {
			return this.top;
		}

		public Object getByIndex(int i) {
			if (i < this.top)
				return this.elements[i];
			else
				return null;
		}
	}


	/**
	 * Bytes of each DOUBLE_FRONT piece seen by onTag and not yet popped by a DOUBLE_BACK; the
	 * attribute lookups read it from the top down.
	 */
	Stack tagStack = new Stack();
	
	
	@Override
	int reset() {
		return 0;
	}
	
	/**
	 * Scans two bytes at a time, with dwCurPosTxt at the start of the unfinished piece and
	 * dwCurPosTag at the scan point. A paired opening tag only sets bFirstTagValid, so the tag and
	 * its text stay in one piece until a close or the next tag. Bytes left at the end, even after
	 * a pending front, become a NORMAL_TEXT piece.
	 */
	@Override
	public Tag[] splitByteStreamIntoTags(byte[] szText) {
		byte[] buf = szText;
		int len = szText == null ? 0 : szText.length;
		Tag tag;
		Tag[] tagArray = null;
		int	dwCurPosTag = 0;
		int	dwCurPosTxt = 0, dwTemp;
		int bFirstTagValid = 0;
		int tagFlag = 0;
		
		if (buf == null)
			return null;

		for (dwCurPosTag = 0; dwCurPosTag < len; ) {
			if ((dwCurPosTag + 1 < len) && (buf[dwCurPosTag] == '<') && (buf[dwCurPosTag+1] == 0)) {
				dwCurPosTag += 2;
				if (dwCurPosTag >= len)
					break;
				if (buf[dwCurPosTag] == '/') {
					dwCurPosTag += 2;
					int flag = TAG_CELL_DOUBLE_BACK;
					// When a front is pending, a close with a matching type byte makes one whole
					// piece (TAG_CELL_DOUBLE_WHOLE). A mismatch emits what came so far as a front
					// (TAG_CELL_DOUBLE_FRONT), ending just before the close's '<'.
					if (bFirstTagValid != 0) {
						bFirstTagValid = 0;
						if (dwCurPosTag >= len || tagFlag != buf[dwCurPosTag]) {
							flag = TAG_CELL_DOUBLE_FRONT;
							// Step back 4 bytes to the close's '<' so the next pass sees this
							// close again with no front pending and emits it as a DOUBLE_BACK.
							dwCurPosTag -= 4;

							byte[] bytes = copySubStream(buf, dwCurPosTxt, dwCurPosTag);
							tag = new Tag();
							tag.setTag(bytes);
							tag.setFlag(flag);

							tagArray = addTag(tagArray, tag);
							dwCurPosTxt = dwCurPosTag;

							continue;
						} else {
							flag = TAG_CELL_DOUBLE_WHOLE;
						}
					} 

					// Extend the piece through the close's '>' and its 0 byte.
					for (; dwCurPosTag<len; ) {
						if (buf[dwCurPosTag] != '>')
							dwCurPosTag += 1;
						else
							break;
					}

					if (dwCurPosTag < len)
						dwCurPosTag += 2;

					byte[] bytes = copySubStream(buf, dwCurPosTxt, dwCurPosTag);
					tag = new Tag();
					tag.setTag(bytes);
					tag.setFlag(flag);

					tagArray = addTag(tagArray, tag);
					dwCurPosTxt = dwCurPosTag;
					continue;
				}

				if ((buf[dwCurPosTag] & 0xFF) < 0x20) {
					// dwCurPosTag already sits 2 past the '<', so more than 2 means text precedes
					// this tag: step back to the '<' and emit that text first; the next pass
					// reaches the same '<' with a gap of exactly 2. Example: 'a',0,'b',0,'<',0,1
					// emits bytes 0 to 3.
					if ((dwCurPosTag - dwCurPosTxt) > 2) {
						dwCurPosTag -= 2;
						byte[] bytes = copySubStream(buf, dwCurPosTxt, dwCurPosTag);
						tag = new Tag();
						tag.setTag(bytes);
						// Text after a pending paired opening tag ends that piece as a front.
						if (bFirstTagValid != 0) {
							bFirstTagValid = 0;
							tag.setFlag(TAG_CELL_DOUBLE_FRONT);
						} else
							tag.setFlag(TAG_CELL_NORMAL_TEXT);

						tagArray = addTag(tagArray, tag);
						dwCurPosTxt = dwCurPosTag;
						continue;
					}

					dwTemp = dwCurPosTag + 1;
					tagFlag = buf[dwCurPosTag];
					// The scan jumps from '>' to '>' and stops at the first point just past one
					// that lies at least 12 bytes from the piece start, or at the end, so a
					// payload byte equal to '>' does not cut the piece before 12 bytes.
					if (tagFlag == TAG_TYPE_PICTURE) {
						// picture tag: take at most 12 bytes
						for (dwCurPosTag=dwTemp; (dwCurPosTag-dwCurPosTxt)<12 && dwCurPosTag<len; dwCurPosTag+=2) {
							for (; dwCurPosTag<len; ) {
								if (buf[dwCurPosTag] == '>') {
									break;
								} else
									dwCurPosTag+=1;
							}
						}
						byte[] bytes = copySubStream(buf, dwCurPosTxt, dwCurPosTag);
						tag = new Tag();
						tag.setTag(bytes);
						tag.setFlag(TAG_CELL_SINGLE_WHOLE);

						tagArray = addTag(tagArray, tag);
						dwCurPosTxt = dwCurPosTag;
						continue;
					}

					// Other tags end at the first '>' byte; dwCurPosTag then steps past it and its
					// 0 byte.
					for (dwCurPosTag=dwTemp; dwCurPosTag<len; ) {
						if (buf[dwCurPosTag] == '>') {
							break;
						} else
							dwCurPosTag+=1;
					}
					dwCurPosTag += 2;
					// Paired opening tags are not emitted yet; their bytes stay at the head of the
					// piece that the close or next tag ends.
					if (isDoubleTag(tagFlag)) {
						bFirstTagValid = 1;
						continue;
					}

					byte[] bytes = copySubStream(buf, dwCurPosTxt, dwCurPosTag);
					tag = new Tag();
					tag.setTag(bytes);
					tag.setFlag(TAG_CELL_SINGLE_WHOLE);

					tagArray = addTag(tagArray, tag);
					dwCurPosTxt = dwCurPosTag;
					continue;
				} else {
					dwCurPosTag += 2;
					continue;
				}

			} else if ((dwCurPosTag + 1 < len) && (buf[dwCurPosTag] == '>') && (buf[dwCurPosTag+1] == 0)) {
				dwCurPosTag += 2;
				continue;
			}
			else {
				dwCurPosTag += 2;
				continue;
			}
		}

		// Clamp because stepping past a final '>' can overshoot the end.
		if (dwCurPosTag != dwCurPosTxt) {
			if (dwCurPosTag > buf.length) dwCurPosTag = buf.length;

			tag = new Tag();
			byte[] bytes = copySubStream(buf, dwCurPosTxt, dwCurPosTag);
			tag.setTag(bytes);
			tag.setFlag(TAG_CELL_NORMAL_TEXT);

			tagArray = addTag(tagArray, tag);
		}

		return tagArray;
	}

	/**
	 * Returns a new array one longer with tag appended; the passed array is not changed, so
	 * callers keep the result.
	 */
	private Tag[] addTag(Tag[] tagArray, Tag tag) {
		Tag[] tag_tmp = null;
		int i;

		if (tag == null)
			return null;
		if (tagArray == null) {
			tag_tmp = new Tag[1];
			tag_tmp[0] = tag;
		}
		else {
			tag_tmp = new Tag[tagArray.length + 1];
			for (i=0; i<tagArray.length; i++)
				tag_tmp[i] = tagArray[i];

			tag_tmp[i] = tag;
		}
		return tag_tmp;
	}

	/**
	 * Copies the half-open range from dwCurPosTxt to dwCurPosTag, with the end clamped to the
	 * array; an empty, reversed or negative range gives null, which a Tag reports as length 0.
	 */
	private byte[] copySubStream(byte[] data, int dwCurPosTxt, int dwCurPosTag) {
		if (data != null && dwCurPosTag > data.length)
			dwCurPosTag = data.length;
		if (data == null || dwCurPosTxt < 0 || dwCurPosTxt >= dwCurPosTag)
			return null;

		byte[] bytes = new byte[dwCurPosTag - dwCurPosTxt];
		for (int i=0; i<dwCurPosTag-dwCurPosTxt; i++) {
			bytes[i] = data[dwCurPosTxt + i]; 
		}

		return bytes;
	}
	
	/**
	 * Runs the same scan as splitByteStreamIntoTags but only classifies the piece at the stream's
	 * start, writing it into tag's flag. Returns 0 for any kind of tag and -1 for plain text, such
	 * as text before the first opening tag; only the first nLen bytes, clamped to the array, are
	 * read.
	 */
	@Override
	int getFirstValidCell(byte[] szStream, int nLen, Tag tag) {
		int ret = -1;
		byte[] buf = szStream;
		int len = nLen, dwCurPosTag = 0, bFirstTagValid = 0, tagFlag = 0;

		if (buf == null)
			return ret;
		if (len > buf.length)
			len = buf.length;
		tag.setFlag(TAG_CELL_NORMAL_TEXT);

		for (dwCurPosTag = 0; dwCurPosTag < len; ) {
			if ((dwCurPosTag + 1 < len) && (buf[dwCurPosTag] == '<') && (buf[dwCurPosTag+1] == 0)) {
				dwCurPosTag += 2;
				if (dwCurPosTag >= len)
					break;
				if (buf[dwCurPosTag] == '/') {
					dwCurPosTag += 2;
					if (bFirstTagValid != 0) {
						if (dwCurPosTag >= len || tagFlag != buf[dwCurPosTag]) {
							tag.setFlag(TAG_CELL_DOUBLE_FRONT);
							dwCurPosTag -= 2;
							break;
						} else 
							tag.setFlag(TAG_CELL_DOUBLE_WHOLE);
					} else
						tag.setFlag(TAG_CELL_DOUBLE_BACK);

					for (; dwCurPosTag<len;) {
						if (buf[dwCurPosTag] != '>')
							dwCurPosTag++;
						else 
							break;
					}
					if (dwCurPosTag < len)
						dwCurPosTag += 2;

					break;
				}

				if ((buf[dwCurPosTag] & 0xFF) >= 0x20) {
					dwCurPosTag += 2;
					continue;
				} else {
					// A tag past offset 0 ends the first piece: text before it stays NORMAL_TEXT,
					// and a paired opening tag already seen stays DOUBLE_FRONT.
					if (dwCurPosTag > 2) {
						dwCurPosTag -= 2;
						break;
					}

					bFirstTagValid = 1;
					tag.setFlag(TAG_CELL_DOUBLE_FRONT);
					tagFlag = buf[dwCurPosTag];
					dwCurPosTag++;
					if (tagFlag == TAG_TYPE_PICTURE) {
						tag.setFlag(TAG_CELL_SINGLE_WHOLE);
						break;
					}

					for (; dwCurPosTag<len; ) {
						if (buf[dwCurPosTag] == '>') {
							dwCurPosTag++;
							break;
						} else
							dwCurPosTag++;
					}
					dwCurPosTag++;
					if(!isDoubleTag(tagFlag)) {
						tag.setFlag(TAG_CELL_SINGLE_WHOLE);
						break;
					}

					// double tag: keep scanning
					continue; 
				}

			} else if ((dwCurPosTag + 1 < len) && (buf[dwCurPosTag] == '>') && (buf[dwCurPosTag+1] == 0)) {
				dwCurPosTag += 2;
				continue;
			}
			else {
				dwCurPosTag += 2;
				continue;
			}
		}

		if (tag.getFlag() == TAG_CELL_NORMAL_TEXT) {
			ret = -1;
		} else
			ret = 0;

		return ret;
	}
	
	/**
	 * Dispatches on the flag; header bytes come from szText while the text comes from the tag's
	 * own bytes. A front is packed before its bytes are pushed, so its text takes attributes from
	 * szText's header and older open tags, and a back pops the newest entry whatever its type.
	 * Returns 0 only when a cell was appended.
	 */
	@Override
	public int onTag(DoubleList dList, byte[] szText, Tag tag) {
		Cell packet = null;
		int ret = -1;
		byte[] buf = szText;

		if (buf == null || tag.getLength() <= 0)
				return ret;
		
		switch (tag.getFlag()) {
		case TAG_CELL_SINGLE_WHOLE:
			packet = singleTagBuilder(buf, tag);
			break;
		case TAG_CELL_DOUBLE_FRONT:
			tag.getTextPosAtTag();
			packet = doubleTagPacker(buf, tag);
			
			tagStack.push(tag.getTag());
			
			break;
		case TAG_CELL_DOUBLE_BACK:
			tag.getTextPosAtTag();
			packet = doubleTagPacker(buf, tag);
			
			tagStack.pop();
		
			break;
		case TAG_CELL_DOUBLE_WHOLE:
			tag.getTextPosAtTag();
			packet = doubleTagPacker(buf, tag);
			break;
		default:
			return ret;
		}
		
		if (packet != null) {
			dList.append(packet);
			ret = 0;
		}

		return ret;
	}
	
	/**
	 * Builds a text cell from the piece's text range with attributes chosen as in onTag; -1 when
	 * the range is empty.
	 */
	@Override
	public int onNormalText(DoubleList dList, byte[] szText, Tag tag) {
		byte[] buf = szText;
			
		tag.getTextPosAtTag();
		Cell packet = doubleTagPacker(buf, tag);
		if(packet == null)
		{
			return -1;
		}
		dList.append(packet);
		return 0;
	}

	/**
	 * Returns null for an empty text range. Byte 2 picks the branch only when szText starts with
	 * '<',0 and the text is over 2 bytes; otherwise color and style come from tagStack. Every
	 * branch sets encode 1, subType 0 and font 0 and decodes the range as UTF-16LE into a TCT_TEXT
	 * cell; mark stays 0 outside the font branch.
	 */
	private Cell doubleTagPacker(byte[] buf, Tag tag) {
		Cell packet = new Cell();
		TextCell text = new TextCell();
		int color, style, mark;

		if (tag.getTextLen() <= 0)
			return null;
		if (tag.getTextLen() > 2
			&& buf != null && buf.length > 2
			&& (buf[0] == '<') 
			&& (buf[1] == 0)) {
			switch (buf[2]) {
			case TAG_TYPE_FONT:	// font attribute
				color = getTextColor();
				// Byte 3 is either a mark (4 or 5) or a style; the other attribute is inherited.
				if (isMarkTag(unsignedByteAt(buf, 3))) {
					mark = unsignedByteAt(buf, 3);
					style = getTextStyle();
				}
				else {
					style = unsignedByteAt(buf, 3);
					mark = getTextMark();
				}

				text.subType = 0;
				text.encode = 1;
				text.color = Integer.toHexString(color);
				text.font = 0;
				text.style = style;
				text.mark = mark;
				
				try {
					text.text = new String(tag.getTag(), tag.getTextPos(), tag.getTextLen(), "UTF-16LE");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				packet.type = TCT_TEXT;
				packet.cell = text;
				break;
			case TAG_TYPE_COLOR:	// font color
				style = getTextStyle();
				text.subType = 0;
				text.encode = 1;

				int red = unsignedByteAt(buf, 3), 
					green = unsignedByteAt(buf, 4),
					blue = unsignedByteAt(buf, 5);
				// Red goes in the low byte and the hex string has no padding: bytes 0x12, 0x34,
				// 0x56 give 0x563412, so "563412", while pure red gives "ff".
				int value = (red << 0) | (green << 8) | (blue << 16); 
				text.color = Integer.toHexString(value);
				
				text.font = 0;
				text.style = style;
				try {
					text.text = new String(tag.getTag(), tag.getTextPos(), tag.getTextLen(), "UTF-16LE");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				packet.type = TCT_TEXT;
				packet.cell = text;
				break;
			case TAG_TYPE_CORRECT:	// correct
				color = getTextColor();
				style = getTextStyle();
				text.subType = 0;
				text.encode = 1;

				// Text of this type takes the fixed color 0xff, written "ff".
				text.color = Integer.toHexString(0xff);
				
				text.font = 0;
				text.style = style;
				try {
					text.text = new String(tag.getTag(), tag.getTextPos(), tag.getTextLen(), "UTF-16LE");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				packet.type = TCT_TEXT;
				packet.cell = text;
				break;
			default:
				color = getTextColor();
				style = getTextStyle();
				text.subType = 0;
				text.encode = 1;
				text.color = Integer.toHexString(color);
				text.font = 0;
				text.style = style;
				try {
					text.text = new String(tag.getTag(), tag.getTextPos(), tag.getTextLen(), "UTF-16LE");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				packet.type = TCT_TEXT;
				packet.cell = text;
				break;
			}
		} else {
			color = getTextColor();
			style = getTextStyle();
			text.subType = 0;
			text.encode = 1;
			text.color = Integer.toHexString(color);
			text.font = 0;
			text.style = style;
			try {
				text.text = new String(tag.getTag(), tag.getTextPos(), tag.getTextLen(), "UTF-16LE");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			packet.type = TCT_TEXT;
			packet.cell = text;
		}

		return packet;
	}

	/**
	 * Reads a picture or a blank from fixed offsets. Any other type, or too few
	 * bytes, gives null.
	 */
	private Cell singleTagBuilder(byte[] buf, Tag tag) {
		Cell packet = new Cell();


		if (buf == null || buf.length < 3)
			return null;

		switch (buf[2]) {
		case TAG_TYPE_PICTURE:	// <IMG>
			if (buf.length < 10) {
				packet = null;
				break;
			}
			ImgCell picCell = new ImgCell();

			// showType keeps the signed byte, unlike the fields below.
			picCell.showType = buf[9];

			// Little-endian 16-bit fields: bytes 0x20, 0x01 give 0x120 = 288.
			picCell.width = unsignedByte(buf[3]) | (unsignedByte(buf[4]) << 8);
			picCell.height = unsignedByte(buf[5]) | (unsignedByte(buf[6])<< 8);
			picCell.id = unsignedByte(buf[7]) | (unsignedByte(buf[8])<< 8);
				
			packet.type = TCT_PICTURE;
			packet.cell = picCell;
			break;
		case TAG_TYPE_BLANK:	// <BLANK>
			if (buf.length < 5) {
				packet = null;
				break;
			}
			BlankCell blank = new BlankCell();
			blank.blankType = 0;
			// Little-endian 16-bit count from bytes 3 and 4.
			blank.charNr = unsignedByte(buf[3]) | (unsignedByte(buf[4]) << 8);
			packet.type = TCT_BLANK;
			packet.cell = blank;
			break;
		default:
			packet = null;
			break;
		}

		return packet;
	}

	/**
	 * Walks the open tags from newest to oldest. The newest font entry decides: 4 is
	 * underline, 5 is line, and any other subtype gives 0. Setting i to 0 ends the loop after this
	 * pass. Returns 0 if no entry applies.
	 */
	private int getTextMark() {
		int i, nTemp, nMark = 0;

		for (i=tagStack.getDepth()-1; i>=0; i--) {
			nTemp = 0;
			byte[] refer = (byte[]) tagStack.getByIndex(i);
			if (refer == null)
				break;
			if (refer[0] != '<')
				break;
			
			switch (unsignedByteAt(refer, 2)) {
			case TAG_TYPE_FONT:
				switch (unsignedByteAt(refer, 3)) {
				case 4:	// underline
					nTemp = 4;
					break;
				case 5:	// line
					nTemp = 5;
					break;
				default:
					break;
				}
				i = 0;
				nMark = nTemp;
				break;
			default:
				break;
			}
		}

		return nMark;
	}

	/**
	 * Same walk as getTextMark: the newest font entry decides, giving style 1, 2 or 3 from its
	 * byte 3 and 0 for anything else, a mark value included.
	 */
	private int getTextStyle() {
		int i, nTemp, nStyle = 0;

		for (i=tagStack.getDepth()-1; i>=0; i--) {
			nTemp = 0;
			byte[] refer = (byte[]) tagStack.getByIndex(i);
			if (refer == null)
				break;
			if (refer[0] != '<')
				break;
			
			switch (unsignedByteAt(refer, 2)) {
			case TAG_TYPE_FONT:
				switch (unsignedByteAt(refer, 3)) {
				case 1:	// bold
					nTemp = 1;
					break;
				case 2:	// italic
					nTemp = 2;
					break;
				case 3:	// italic-bold
					nTemp = 3;
					break;
				default:
					break;
				}
				i = 0;
				nStyle = nTemp;
				break;
			default:
				break;
			}
		}

		return nStyle;
	}

	/**
	 * Same walk, for the newest color entry. Its bytes 3 to 5 form the color with red in
	 * the low byte, as in doubleTagPacker. Returns 0 when there is none.
	 */
	private int getTextColor() {
		int dwTemp = 0, dwColor = 0;

		for (dwTemp=tagStack.getDepth()-1; dwTemp>=0; dwTemp--) {
			byte[] refer = (byte[]) tagStack.getByIndex(dwTemp);
			if (refer == null)
				break;
			if (refer[0] != '<')
				break;

			switch (unsignedByteAt(refer, 2)) {
			case TAG_TYPE_COLOR:	// color
				dwColor = unsignedByteAt(refer, 3) | (unsignedByteAt(refer, 4) << 8) | (unsignedByteAt(refer, 5) << 16);
				dwTemp = 0;
				break;
			default:
				break;
			}
		}

		return dwColor;
	}

	private boolean isMarkTag(int nType) {
		return (nType == 4 || nType == 5);
	}

	/**
	 * TAG_TYPE_PICTURE and TAG_TYPE_BLANK are single tags with no close.
	 */
	private boolean isDoubleTag(int nType) {
		return (nType != TAG_TYPE_BLANK && nType != TAG_TYPE_PICTURE);
	}

	/**
	 * Maps a sign-extended byte to 0..255: -1 gives 0x80 + 0x7f = 255, and values 0..127 pass
	 * through.
	 */
	private int unsignedByte(int b) {
		if ((b & 0x80) != 0)
			return 0x80 + (b & 0x7f);
	
		return b;
	}

	/**
	 * Out-of-range indexes read as 0, so short tags give 0 fields instead of throwing.
	 */
	private int unsignedByteAt(byte[] b, int i) {
		if (b == null || i < 0 || i >= b.length)
			return 0;
		return unsignedByte(b[i]);
	}
}
