/*
 * Holds one Flash item's raw bytes with its length, width and height; toString reports the sizes
 * but not the data.
 */
package com.valdefen.dict.normal.parse;

public class Swf {
	private String mPath;
	private byte[] mDataBytes;
	private long mAddr, mLength;
	private int mWidth, mHight;

	public void setLength(long len) {
		mLength = len;
	}

	public void setWidth(int width) {
		mWidth = width;
	}

	public void setHeight(int height) {
		mHight = height;
	}

	public void setDataBytes(byte[] data) {
		mDataBytes = data;
	}

	public byte[] getDataBytes() {
		return mDataBytes;
	}

	@Override
	public String toString() {
		return "swf: len(" + mLength + "), width(" + mWidth + "), height("
				+ mHight + ")";
	}
}
