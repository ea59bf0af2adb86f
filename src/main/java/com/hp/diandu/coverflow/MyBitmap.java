package com.hp.diandu.coverflow;

import java.io.Serializable;

/**
 * A cover-flow thumbnail as it is serialized to its ".bin" cache file: the encoded image bytes and
 * a name.
 */
public class MyBitmap implements Serializable {
	private static final long serialVersionUID = 1L;
	private byte[] bitmapBytes;
	private String name;

	public MyBitmap(byte[] bitmapBytes, String name) {
		this.bitmapBytes = bitmapBytes;
		this.name = name;
	}

	public byte[] getBitmapBytes() {
		return bitmapBytes;
	}
}
