/*
 * Fills the abstract hooks with fixed results: each hook returns 0 and splitting returns null, so
 * this builder yields no pieces or cells.
 */
package com.hp.fudao.parser;

public class TagParserBuilderMbcs extends TagParserBuilder {

	@Override
	int onTag(DoubleList dList, byte[] szText, Tag tag) {
		return 0;
	}

	@Override
	int onNormalText(DoubleList dList, byte[] szText, Tag tag) {
		return 0;
	}

	@Override
	Tag[] splitByteStreamIntoTags(byte[] szText) {
		return null;
	}

	@Override
	int getFirstValidCell(byte[] szStream, int nLen, Tag tag) {
		return 0;
	}

	@Override
	int reset() {
		return 0;
	}
	

}
