/*
 * Loads the unigbk native library once and exposes static native conversions between GBK and
 * Unicode byte arrays.
 */
package com.hp.learn.jni;

public class Jni {

	private static Jni jni;

	static
	{
		System.loadLibrary("unigbk");
		jni = new Jni();
	}

	private Jni() {}

	public static Jni getInstance() {
		return jni;
	}
	
	public static native byte[] gbkArrayToUnicodeArray(byte[] gbkArray);
	
	public static native byte[] unicodeArrayToGbkArray(byte[] unicodeArray);
}
