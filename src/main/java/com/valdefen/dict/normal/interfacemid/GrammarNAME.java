package com.valdefen.dict.normal.interfacemid;

/**
 * Codes run from 0x00 to 0x19 without gaps, 26 in all, the same size as gramBytes and
 * gramCounts.
 */
public enum GrammarNAME {
		MULTIMEAN(0x00)	/*义*/, 
		EXAMPLE(0x01)		/*例*/, 
		PHRASE(0x02)		/*词组*/,
		USAGE(0x03)		/*用法*/,
		OPPSITE(0x04)		/*对义*/,
		SYNONYMY(0x05)	/*同义*/,
		DERIVE(0x06)		/*派生*/,
		COMPLEX(0x07)	/*复杂*/,
		REFERENC(0x08)	/*参见*/,
		RELATED(0x09)		/*相关*/,
		DISTORT(0x0a)		/*变异*/,
		SHORT(0x0b)		/*缩*/,
		TYPECAST(0x0c)	/*类属*/,
		VERBFORM(0x0d)	/*时态*/,
		CIXING(0x0e),		/*词性*/
		PHOTO(0x0f),		/*图片*/
		PHONETIC(0x10)	/*音标*/,
		JINYI(0x11)		/*近义*/,
		CIZU(0x12)		/*词族*/,
		YANYU(0x13)		/*谚语*/,
		XIYU(0x14)		/*习语*/,
		BIANXI(0x15)		/*辨析*/,
		YUYIN(0x16)		/*语音*/,
		YIXINGCI(0x17)	/*异形词*/,
		JIEXI(0x18)		/*解析*/,
		YAODIANSM(0x19);	/*要点诠释*/
		
		private int value;

		private GrammarNAME(int value) {
		    this.value = value;
		}
		/**
		 * Returns the constructor's code, which equals ordinal() only while the constants keep
		 * this order.
		 */
		public int value() {
		    return value;
		}
}
