/*
 * Serializable holder that keeps encoded bitmap bytes together with a name and a width and height,
 * so an image and its size are written and read back as one object.
 */
package com.hp.diandu.coverflow;

import java.io.Serializable;

public class TurnPageBitmap implements Serializable {

	/**
	 * Fixed version id; changing it makes instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	
	private byte[] bitmapBytes = null;
	
	private String name = null;

	private int mWidth;
	private int mHeight;
	
	public TurnPageBitmap(byte[] bitmapBytes, String name,int width,int height) {
		this.bitmapBytes = bitmapBytes;
		this.name = name;

		mWidth = width;
		mHeight = height;
	}

	public byte[] getBitmapBytes() {
		return bitmapBytes;
	}

	public String getName() {
		return name;
	}

	public int getWidth()
	{
		return mWidth;
	}

	public int getHeight()
	{
		return mHeight;
	}

}
