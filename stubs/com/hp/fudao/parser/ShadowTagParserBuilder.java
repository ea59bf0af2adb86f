package com.hp.fudao.parser;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for libhpfudao behind TagParserBuilder (Robolectric shadow, listed in
 * robolectric.properties): the Chaos decryption of the tutoring and MBR data leaves plain data as
 * it is.
 */
@Implements(TagParserBuilder.class)
public class ShadowTagParserBuilder {
	@Implementation
	protected static void ChaosDecryptCreateEx(long dwKey, int nChaosType) {
	}

	@Implementation
	protected static void ChaosDecryptEx(byte[] strPlain, long dwLen, long dwPos, int nChaosType) {
	}
}
