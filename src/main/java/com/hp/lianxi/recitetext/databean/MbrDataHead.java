/*
 * Holds the fixed header of the data: an 8-byte file tag, a code page, five section offsets, a
 * show type and 18 reserved bytes. Each setter logs the incoming value through ConstPara.logd
 * before storing it, and the getters return the stored values as they are.
 */
package com.hp.lianxi.recitetext.databean;

import com.hp.provider.ConstPara;

public class MbrDataHead {
	/**
	 * Unlike the two lengths below, this tag is not final; its 8 characters match FILEHEADLEN.
	 */
	public static String FILEHEAD = "MEDIABR1";

	public static final int FILEHEADLEN = 8; 
	public static final int RESERVELEN = 18; 
	private byte[] fileHead = new byte[FILEHEADLEN];
	private int codePage = 1;
	
	/**
	 * Offsets stay -1 until their setter runs, so -1 lets callers tell an unset section from one
	 * at position 0.
	 */
	private int nodeDataOffset    = -1;
	private int videoDataOffset   = -1;
	private int audioDataOffset   = -1;
	private int imageDataOffset   = -1;
	private int flashDataOffset   = -1;
	private short showType         = -1;
	
	/**
	 * Arrays are stored and returned by reference, so setFileHead and setReserve replace these
	 * default buffers instead of filling them.
	 */
	private byte[] reserve = new byte[RESERVELEN];
	
	
	public byte[] getFileHead() {
		return fileHead;
	}
	public void setFileHead(byte[] fileHead) {
		ConstPara.logd("fileHead:"+fileHead);
		this.fileHead = fileHead;
	}
	
	public int getCodePage() {
		return codePage;
	}
	public void setCodePage(int codePage) {
		ConstPara.logd("codePage:"+codePage);
		this.codePage = codePage;
	}
	public int getNodeDataOffset() {
		return nodeDataOffset;
	}
	public void setNodeDataOffset(int nodeDataOffset) {
		ConstPara.logd("nodeDataOffset:"+nodeDataOffset);
		this.nodeDataOffset = nodeDataOffset;
	}
	public int getVideoDataOffset() {
		return videoDataOffset;
	}
	public void setVideoDataOffset(int videoDataOffset) {
		ConstPara.logd("videoDataOffset:"+videoDataOffset);
		this.videoDataOffset = videoDataOffset;
	}
	public int getAudioDataOffset() {
		return audioDataOffset;
	}
	public void setAudioDataOffset(int audioDataOffset) {
		ConstPara.logd("audioDataOffset:"+audioDataOffset);
		this.audioDataOffset = audioDataOffset;
	}
	public int getImageDataOffset() {
		return imageDataOffset;
	}
	public void setImageDataOffset(int imageDataOffset) {
		ConstPara.logd("imageDataOffset:"+imageDataOffset);
		this.imageDataOffset = imageDataOffset;
	}
	public int getFlashDataOffset() {
		return flashDataOffset;
	}
	public void setFlashDataOffset(int flashDataOffset) {
		ConstPara.logd("flashDataOffset:"+flashDataOffset);
		this.flashDataOffset = flashDataOffset;
	}
	public short getShowType() {
		return showType;
	}
	public void setShowType(short showType) {
		ConstPara.logd("showType:"+showType);
		this.showType = showType;
	}
	public byte[] getReserve() {
		return reserve;
	}
	public void setReserve(byte[] reserve) {
		ConstPara.logd("reserve:"+reserve);
		this.reserve = reserve;
	}
	
	
}
