package com.hp.learn.jni;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for libunigbk behind Jni (a Robolectric shadow, listed in robolectric.properties),
 * handed on to Java's GBK charset. As in C, the GBK text ends at its first 0 byte; the result is
 * UTF-16 (big-endian, no terminator), which HanZiInfo decodes as "UTF-16".
 */
@Implements(Jni.class)
public class ShadowJni {
	@Implementation
	protected static byte[] gbkArrayToUnicodeArray(byte[] gbkArray) {
		int n = 0;
		while (n < gbkArray.length && gbkArray[n] != 0) n++;
		return new String(gbkArray, 0, n, Charset.forName("GBK")).getBytes(StandardCharsets.UTF_16BE);
	}
}
