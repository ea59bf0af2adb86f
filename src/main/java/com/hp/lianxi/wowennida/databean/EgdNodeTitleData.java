/*
 * Holds one directory entry's title: a 12-byte reserve, the text and picture lengths, and their
 * byte arrays. Lengths start at 0 and arrays at null, and nothing here keeps a length equal to its
 * array's size.
 */
package com.hp.lianxi.wowennida.databean;

/*
* 目录页的名称等数据
* */
public class EgdNodeTitleData {
	public static final int RESERVELEN = 12;
	private byte[] reserve;
	/**
	 * The text length is a short and the picture length an int, so a title text length can be at
	 * most 32767.
	 */
	private short titleTextDataLen;
	private int titlePicDataLen;
	private byte[] titleTextData;
	private byte[] titlePicData;

	public EgdNodeTitleData() {
		reserve = new byte[RESERVELEN];
		titleTextDataLen = 0;
		titlePicDataLen = 0;
		titleTextData = null;
		titlePicData = null;
	}

	public byte[] getReserve() {
		return reserve;
	}

	public void setReserve(byte[] reserve) {
		this.reserve = reserve;
	}

	public short getTitleTextDataLen() {
		return titleTextDataLen;
	}

	public void setTitleTextDataLen(short titleTextDataLen) {
		this.titleTextDataLen = titleTextDataLen;
	}

	public int getTitlePicDataLen() {
		return titlePicDataLen;
	}

	public void setTitlePicDataLen(int titlePicDataLen) {
		this.titlePicDataLen = titlePicDataLen;
	}

	public byte[] getTitleTextData() {
		return titleTextData;
	}

	public void setTitleTextData(byte[] titleTextData) {
		this.titleTextData = titleTextData;
	}

	public byte[] getTitlePicData() {
		return titlePicData;
	}

	public void setTitlePicData(byte[] titlePicData) {
		this.titlePicData = titlePicData;
	}
}
