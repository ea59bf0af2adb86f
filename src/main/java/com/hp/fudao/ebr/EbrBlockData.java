/*
 * Mutable descriptor for one block of an EBR file: where the block starts, what kind of data it
 * holds and its number, text and audio sizes and audio offset, a copy of the text bytes, and image
 * size and dimensions. Only the offset is given at construction; every other field stays 0 or null
 * until its setter is called, and the setters store values unchecked.
 */
package com.hp.fudao.ebr;

/**
 * EBR数据模块(含数据头和数据体)配置
 *
 */
public class EbrBlockData {
	private int blockoffset;		//EBR块在EBR中偏移
	private int dataType;			//数据类型(0 其他（主要用于绘制头或尾） 1图片 2正文 3英文 4标注 5注释)
	private int dataNum;			//数据编号(正文：0-n（连续）,标注:0-n（连续），注释：0-n（连续），图片：6400－65535（不连续，与图
									//			标名称的后5位数相对应），音频:0-99（连续，与音频实际顺序对应），
									//			英文：256-511（不连续，是句子序号＋256）)
	private int textlen;		//数据体长度（正文数据长度，图片) 
	private int voicelen;			//音频大小（对于电子书中的图片编号无意义，用于和是否是图片对应起来）
	private int voiceOffset;		//语音实际偏移
	private byte[] textdata;
	private int imgsize;			//图片大小
	private int imgwidth;			//图片宽度
	private int imgheight;			//图片高度

	public EbrBlockData(int blockoffset) {
		this.blockoffset = blockoffset;
	}
	
	public int getBlockOffset() {
		return blockoffset;
	}
	
	public void setBlockOffset(int offset) {
		this.blockoffset = offset;
	}

	public void setBlockTextSize(int textlen) {
		this.textlen = textlen;
	}
	
	public int getBlockTextSize() {
		return this.textlen;
	}
	
	public void setBlockVoiceSize(int voicelen) {
		this.voicelen = voicelen;
	}

	
	public int getBlockDataType() {
		return this.dataType;
	}
	
	public void setBlockDataType(int blocktype) {
		this.dataType = blocktype;
	}
	
	public int getBlockVoiceSize() {
		return this.voicelen;
	}
	
	public void setBlockDataNum(int num) {
		this.dataNum = num;
	}
	
	public int getBlockDataNum() {
		return this.dataNum;
	}
	
	public void setBlockVoiceOffset(int offset) {
		this.voiceOffset = offset;
	}
	
	public int gettBlockVoiceOffset() {
		return this.voiceOffset;
	}
	
	/**
	 * Returns the stored copy itself rather than a new array, and null before setBlockText has
	 * run.
	 */
	public byte[] getBlockText() {
		return this.textdata;
	}
	
	/**
	 * Copies element by element into a new array, so later changes to the caller's array do not
	 * reach this block; a null argument throws NullPointerException at textdata.length.
	 */
	public void setBlockText(byte[] textdata) {
		this.textdata = new byte[textdata.length];
		for (int i=0; i<textdata.length; i++) 
			this.textdata[i] = textdata[i];
	}
	
	public void setBlockPicSize(int imgsize) {
		this.imgsize = imgsize;
	}
	
	public int getBlockPicSize() {
		return this.imgsize;
	}
	
	public void setBlockPicWidth(int imgwidth) {
		this.imgwidth = imgwidth;
	}
	
	public int getBlockPicWidth() {
		return this.imgwidth;
	}
	
	public void setBlockPicHeight(int imgheight) {
		this.imgheight = imgheight;
	}
	
	public int getBlockPicHeight() {
		return this.imgheight;
	}
}
