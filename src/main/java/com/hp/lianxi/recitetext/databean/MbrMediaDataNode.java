package com.hp.lianxi.recitetext.databean;

/**
 * One media entry of an MBR file: its format code, its length and where its bytes start.
 */
public class MbrMediaDataNode {

	private short dataType = 0;  //媒体格式2字节
	private int dataLen = 0;     //数据长度4字节
	private int dataOffset = -1; //数据起始地址

	public short getDataType() {
		return dataType;
	}
	public void setDataType(short dataType) {
		this.dataType = dataType;
	}
	public int getDataLen() {
		return dataLen;
	}
	public void setDataLen(int dataLen) {
		this.dataLen = dataLen;
	}
	public int getDataOffset() {
		return dataOffset;
	}
	public void setDataOffset(int dataOffset) {
		this.dataOffset = dataOffset;
	}
}
