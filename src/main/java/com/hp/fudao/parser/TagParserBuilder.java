/*
 * Defines the shared model for cutting a tagged byte stream, two bytes per character, into pieces
 * and turning them into display cells. Constants name piece flags, tag type bytes and cell types,
 * and the holder classes carry text, picture and blank data inside a Cell. Subclasses split the
 * stream into Tag pieces and feed each through the abstract hooks into a DoubleList.
 */
package com.hp.fudao.parser;

public abstract class TagParserBuilder {

	/**
	 * These are the flags stored in Tag.flag.
	 */
	public static final int TAG_CELL_NORMAL_TEXT = 1;
	public static final int TAG_CELL_DOUBLE_FRONT = 2;
	public static final int TAG_CELL_DOUBLE_BACK = 3;
	public static final int TAG_CELL_DOUBLE_WHOLE = 4;
	public static final int TAG_CELL_SINGLE_WHOLE = 5;

	/**
	 * Type byte that follows the '<' and 0 pair opening a tag; any byte below 0x20 there marks a
	 * tag.
	 */
	public static final int TAG_TYPE_PICTURE = 1;
	public static final int TAG_TYPE_FONT = 2;
	public static final int TAG_TYPE_COLOR = 3;
	public static final int TAG_TYPE_BLANK = 4;
	public static final int TAG_TYPE_CORRECT = 5;

	public static final int CHAOS_AVI = 0;
	public static final int CHAOS_SWF = 1;
	public static final int CHAOS_T2 = 2;
	
	/**
	 * Values for Cell.type.
	 */
	public static final int TCT_UNK = 0;
	public static final int TCT_TEXT = 1;
	public static final int TCT_PICTURE = 2;
	public static final int TCT_BLANK = 3;
	public static final int TCT_CORRECT = 4;


	public class TextCell {
		public int subType;
		public int encode;
		public String color;
		public int font;
		public int style;
		public String text;
		public int mark;
		int textLen;
	}

	public class ImgCell {
		public int picType;
		public int width;
		public int height;
		public long id;
		public int showType;
	}

	public class BlankCell {
		public int blankType;
		public int charNr;
	}
	
	public class Cell {
		public int type;
		/**
		 * Holds a TextCell, ImgCell or BlankCell matching type.
		 */
		public Object cell;
	}

	public class Tag {
		public void setFlag(int flag) {
			this.flag = flag;
		}
		
		public int getFlag() {
			return flag;
		}
		
		public void setTag(byte[] tag) {
			this.tag = tag;
		}
		
		public byte[] getTag() {
			return tag;
		}
		
		public int getLength() {
			if (tag == null)
				return 0;
			return tag.length;
		}
		
		/**
		 * Stores this piece's text offset and length for getTextPos and getTextLen, which read 0
		 * until then; SINGLE_WHOLE pieces return -1 with nothing stored. A leading tag is skipped
		 * through the first '>' byte and its 0, and the text ends at the next '<',0 pair followed
		 * by a type byte or '/'. Example: '<',0,2,1,'>',0,'h',0,'i',0,'<',0,'/' gives start 6 and
		 * length 4.
		 */
		public int getTextPosAtTag() {
			if (flag == TAG_CELL_SINGLE_WHOLE)
				return -1;
			else {
				byte[] refer;
				int i=0, dwTemp, dwTextPosAtTag = 0;

				refer = tag;
				if ((i+2 < refer.length) &&
					(refer[i] == '<') && (refer[i+1] == 0) && (i+2 < refer.length)
					&& (((refer[i+2] & 0xFF) < 0x20) || (refer[i+2] == '/'))) {
					i += 2;
					for (; i<refer.length; i++) {
						if (refer[i] == '>')
							break;
					}
					i += 2;
					dwTextPosAtTag = i;
				} 
				else i = 0;

				for (dwTemp=i; i<refer.length && dwTemp<refer.length; i+=2, dwTemp+=2) {
					if ((dwTemp + 1 < refer.length) && (refer[dwTemp] == '<') && (refer[dwTemp+1] == 0) && (i + 2 < refer.length) && (((refer[i+2] & 0xFF) < 0x20) || (refer[i+2] == '/')))
						break;
				} 
				
				textStartPos = dwTextPosAtTag;
				textLength = dwTemp-dwTextPosAtTag;
				if (textStartPos + textLength >= refer.length)
					textLength = refer.length - textStartPos;

				return 0;
			}
		}
		
		public int getTextPos() {
			return textStartPos;
		}

		public int getTextLen() {
			return textLength;
		}

		int flag;
		byte[] tag;
		int textStartPos = 0, textLength = 0;
	}

	static {
		// Initializing this class, and so any subclass, fails if the native library cannot be
		// loaded.
		System.loadLibrary("hpfudao");
	}

	public static native void ChaosDecryptCreateEx(long dwKey, int nChaosType);
	public static native void ChaosDecryptEx(byte[] strPlain, long dwLen, long dwPos, int nChaosType);

	abstract int onTag(DoubleList dList, byte[] szText, Tag tag);
	abstract int onNormalText(DoubleList dList, byte[] szText, Tag tag);
	abstract Tag[] splitByteStreamIntoTags(byte[] szText);
	abstract int getFirstValidCell(byte[] szStream, int nLen, Tag tag);
	abstract int reset();
}
