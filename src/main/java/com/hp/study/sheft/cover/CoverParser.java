/*
 * Base for cover parsers: a subclass supplies a display name and a cover Drawable for a requested
 * icon type. The shared helpers here slice byte arrays and decode little-endian integers read from
 * book files.
 */
package com.hp.study.sheft.cover;

import android.graphics.drawable.Drawable;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public abstract class CoverParser {
	/**
	 * 生成小图
	 */
	public static final int SMALL_IMAGE = 0;
	/**
	 * 生成大图
	 */
	public static final int LARGE_IMAGE = 0;
	protected static final int LEN2B = 2;
	protected static final int LEN4B = 4;
	protected static final int LEN8B = 8;

	public abstract String getName();

	public abstract Drawable getIcon(int iconType) throws IOException,
			FileNotFoundException, UnsupportedEncodingException,
			OutOfMemoryError;

	/**
	 * Decodes little-endian: 1 or 2 bytes give a non-negative value, and any other length uses the
	 * first four bytes, where a high top byte makes the result negative. Example: {0x34, 0x12}
	 * gives 0x1234, and {0x01, 0, 0, 0x80} gives negative 0x80000001. An empty or 3-byte array
	 * throws ArrayIndexOutOfBoundsException.
	 */
	protected static int bytesToInt(byte[] bytes) {
		int addr;
		if (bytes.length == 1) {
			addr = bytes[0] & 0xff;
		} else if (bytes.length == 2) {
			addr = bytes[0] & 0xff;
			addr |= (bytes[1] << 8) & 0xff00;
		} else {
			addr = bytes[0] & 0xff;
			addr |= (bytes[1] << 8) & 0xff00;
			addr |= (bytes[2] << 16) & 0xff0000;
			addr |= (bytes[3] << 24) & 0xff000000;
		}
		return addr;
	}

	/**
	 * Returns a copy of len bytes starting at start, or null when len is not positive, start is
	 * negative or the range runs past the end.
	 */
	protected byte[] getSubByteArray(byte[] array, int start, int len) {
		if (start < 0 || start + len > array.length || len <= 0) {
			return null;
		}
		byte[] subArray = new byte[len];
		for (int i = 0; i < len; i++) {
			subArray[i] = array[i + start];
		}
		return subArray;
	}

	/**
	 * A range that getSubByteArray rejects reaches bytesToInt as null and throws
	 * NullPointerException.
	 */
	protected int getIntValueFromArray(byte[] array, int offset, int len) {
		int val;
		val = bytesToInt(getSubByteArray(array, offset, len));
		return val;
	}

}
