/*
 * Holds the fields of an EGD file header along with the node offset lists. The constructor sets
 * defaults, a fixed-size head buffer and reserve buffer, zero counts and empty lists, so a reader
 * can fill the arrays and lists in place.
 */
package com.hp.lianxi.wowennida.databean;

import java.util.ArrayList;

/*
 * EGD头文件解析类
 * */
public class EgdHead {
	public static String FILEHEAD = "ENGDLG01";
	/**
	 * FILEHEADLEN equals the character count of FILEHEAD; both sizes give the arrays the
	 * constructor creates, and the setters don't enforce them.
	 */
	public static final int FILEHEADLEN = 8;
	public static final int RESERVELEN = 20;
	private byte[] fileHead;
	private int checkSum;
	private int codePage;
	/**
	 * These are plain defaults kept until a parser overwrites them; the icon sizes and node count
	 * start at 0.
	 */
	private short voiceDataType;
	private short picDataType;
	private short iconDataType;
	private short iconLenght;
	private short iconWidth;
	private short nodeNum;
	private byte[] reserve;
	/**
	 * The offsets are boxed Integers in lists that start empty, and nothing here ties their size
	 * to nodeNum.
	 */
	private ArrayList<Integer> nodeDataOffset;
	private ArrayList<Integer> nodeTitleDataOffset;

	public EgdHead() {
		fileHead = new byte[FILEHEADLEN];
		checkSum = 0;
		codePage = 5;
		voiceDataType = 1;
		picDataType = 6;
		iconDataType = 6;
		iconLenght = 0;
		iconWidth = 0;
		nodeNum = 0;
		reserve = new byte[RESERVELEN];
		nodeDataOffset = new ArrayList<Integer>();
		nodeTitleDataOffset = new ArrayList<Integer>();
	}

	public byte[] getFileHead() {
		return fileHead;
	}

	/**
	 * The buffer is replaced without a length check, so a head of any size can be stored.
	 */
	public void setFileHead(byte[] fileHead) {
		this.fileHead = fileHead;
	}

	public int getCheckSum() {
		return checkSum;
	}

	public void setCheckSum(int checkSum) {
		this.checkSum = checkSum;
	}

	public int getCodePage() {
		return codePage;
	}

	public void setCodePage(int codePage) {
		this.codePage = codePage;
	}

	public short getVoiceDataType() {
		return voiceDataType;
	}

	public void setVoiceDataType(short voiceDataType) {
		this.voiceDataType = voiceDataType;
	}

	public short getPicDataType() {
		return picDataType;
	}

	public void setPicDataType(short picDataType) {
		this.picDataType = picDataType;
	}

	public short getIconDataType() {
		return iconDataType;
	}

	public void setIconDataType(short iconDataType) {
		this.iconDataType = iconDataType;
	}

	public short getIconLenght() {
		return iconLenght;
	}

	public void setIconLenght(short iconLenght) {
		this.iconLenght = iconLenght;
	}

	public short getIconWidth() {
		return iconWidth;
	}

	public void setIconWidth(short iconWidth) {
		this.iconWidth = iconWidth;
	}

	public short getNodeNum() {
		return nodeNum;
	}

	public void setNodeNum(short nodeNum) {
		this.nodeNum = nodeNum;
	}

	public byte[] getReserve() {
		return reserve;
	}

	public void setReserve(byte[] reserve) {
		this.reserve = reserve;
	}

	public ArrayList<Integer> getNodeDataOffset() {
		return nodeDataOffset;
	}

	public void setNodeDataOffset(ArrayList<Integer> nodeDataOffset) {
		this.nodeDataOffset = nodeDataOffset;
	}

	public ArrayList<Integer> getNodeTitleDataOffset() {
		return nodeTitleDataOffset;
	}

	public void setNodeTitleDataOffset(ArrayList<Integer> nodeTitleDataOffset) {
		this.nodeTitleDataOffset = nodeTitleDataOffset;
	}
}
