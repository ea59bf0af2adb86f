/*
 * Stands in for org.kobjects.base64.Base64 (kSOAP's Base64 helper): encode hands on to
 * java.util.Base64 (standard alphabet, padded, no line breaks).
 */
package org.kobjects.base64;

public class Base64 {

	private Base64() {
	}

	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}
}
