package com.hp.diandu.coverflow;

/**
 * Size of a page picture before it is scaled to the screen; -1 while unknown.
 */
public class BitmapInfo {
	private int width;
	private int height;

	public BitmapInfo(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
