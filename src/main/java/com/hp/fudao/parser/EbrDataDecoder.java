/*
 * Declares the constants 1 and 2, and each TagParserBuilder override here returns a fixed zero or
 * null without reading its arguments.
 */
package com.hp.fudao.parser;

public class EbrDataDecoder extends TagParserBuilder{

	public static final int CHAOS_SWF=1;
	public static final int CHAOS_T2=2;

	@Override
	public int reset() {
		return 0;
	}


	@Override
	public int onTag(DoubleList dList, byte[] ps, Tag t) {
		return 0;
	}

	@Override
	public int onNormalText(DoubleList dList, byte[] ps, Tag t) {
		return 0;
	}

	@Override
	public Tag[] splitByteStreamIntoTags(byte[] ps) {
		return null;
	}



	@Override
	public int getFirstValidCell(byte[] ps, int limit, Tag t) {
		return 0;
	}
}
