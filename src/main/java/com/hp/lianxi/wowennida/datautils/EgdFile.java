/*
 * Reads a packed binary data file, possibly one embedded at dataOffset inside a larger file, and
 * turns its parts into data beans. checkEgdHead should run first, because it sets isDecrypt, which
 * every later read copies. initEgdHead then gives the node and title offset tables, and those
 * offsets feed initEgdNodeData and initEgdTitleData. initEgdNodeData yields per-item begin/end
 * ranges, which readSenTextData and readSenVoiceData turn into raw bytes. Each public method opens
 * its own EgdFileRead and closes it in finally, so no file handle outlives a call; only filePath,
 * dataOffset, dataSize and isDecrypt are shared.
 */
package com.hp.lianxi.wowennida.datautils;

import com.hp.lianxi.wowennida.databean.EgdDataNodeInfo;
import com.hp.lianxi.wowennida.databean.EgdFlashData;
import com.hp.lianxi.wowennida.databean.EgdHead;
import com.hp.lianxi.wowennida.databean.EgdKnowledgeTextData;
import com.hp.lianxi.wowennida.databean.EgdKnowledgeVoiceData;
import com.hp.lianxi.wowennida.databean.EgdNodeData;
import com.hp.lianxi.wowennida.databean.EgdNodeHead;
import com.hp.lianxi.wowennida.databean.EgdNodeTitleData;
import com.hp.lianxi.wowennida.databean.EgdSenTextData;
import com.hp.lianxi.wowennida.databean.EgdSenVoiceData;
import com.hp.lianxi.wowennida.databean.EgdSightPicData;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class EgdFile {

	/**
	 * Location of the file; the constructor rejects a null or blank value.
	 */
	private String filePath = null;
	/**
	 * Start of the data inside the file; every offset passed to EgdFileRead is relative to it.
	 */
	private long dataOffset = 0;
	private long dataSize = 0;

	/**
	 * Whether each read buffer is run through EgdDataDecrypt; checkEgdHead can switch it to true.
	 */
	private boolean isDecrypt = false;

	public boolean isDecrypt() {
		return isDecrypt;
	}

	public void setDecrypt(boolean isDecrypt) {
		this.isDecrypt = isDecrypt;
	}

	public EgdFile(String filePath, long dataOffset, long dataSize,
			boolean isDecrypt) throws EgdDataErrorException {
		if (filePath == null || filePath.trim().length() <= 0) {
			throw new EgdDataErrorException("Null FilePath");
		}

		this.filePath = filePath;
		this.dataOffset = dataOffset;
		this.dataSize = dataSize;
		this.isDecrypt = isDecrypt;

	}

	/**
	 * Returns whether the first FILEHEADLEN bytes, decoded as GBK text, equal EgdHead.FILEHEAD,
	 * trying plain bytes first and decrypted bytes second.
	 */
	public boolean checkEgdHead() throws EgdDataErrorException {
		EgdFileRead egdFileRead = new EgdFileRead(filePath, dataOffset,
				dataSize, isDecrypt);
		byte[] fileHead = null;
		String fileHeadStr = null;

		try {
			fileHead = egdFileRead.readData(0, EgdHead.FILEHEADLEN);
			try {
				fileHeadStr = new String(fileHead, "gbk");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return false;
			}

			if (EgdHead.FILEHEAD.equals(fileHeadStr)) {
				return true;
			}else {
				// The plain header did not match, so retry with decryption; the field stays true
				// even if this retry also fails, and later reads use it.
				isDecrypt = true;
				egdFileRead.setDecrypt(isDecrypt);
				fileHead = egdFileRead.readData(0, EgdHead.FILEHEADLEN);
				try {
					fileHeadStr = new String(fileHead, "gbk");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					return false;
				}

				if (EgdHead.FILEHEAD.equals(fileHeadStr)) {
					return true;
				}
			}

			return false;
		} finally {
			// Runs on every return path, including the encoding failures, so the file is always
			// closed.
			egdFileRead.destroy();
		}
	}

	// 获取文本信息
	public byte[] readSenTextData(EgdDataNodeInfo egdDataNodeInfo)
			throws EgdDataErrorException {
		byte[] senTextData = null;
		if (egdDataNodeInfo == null) {
			return null;
		}
		// The range comes from initEgdDataNodeInfoList, where an item's end is the next item's
		// begin.
		int dataBeginOffset = egdDataNodeInfo.getDataBeginOffset();
		int dataEndOffset = egdDataNodeInfo.getDataEndOffset();

		if (dataBeginOffset == -1) {
			return null;
		}

		// Empty or reversed ranges give null; for example, begin 100 and end 160 read 60 bytes
		// starting at 100.
		if (dataEndOffset <= dataBeginOffset) {
			return null;
		}
		EgdFileRead egdFileRead = new EgdFileRead(filePath, dataOffset,
				dataSize, isDecrypt);
		try {
		senTextData = egdFileRead.readData(dataBeginOffset, dataEndOffset
				- dataBeginOffset);
		} finally {
			egdFileRead.destroy();
		}

		return senTextData;
	}

	// 获取声音信息
	public byte[] readSenVoiceData(EgdDataNodeInfo egdDataNodeInfo)
			throws EgdDataErrorException {
		byte[] senVoiceData = null;
		if (egdDataNodeInfo == null) {
			return null;
		}
		// Same range rules as readSenTextData: begin -1 or end <= begin gives null, otherwise end
		// - begin bytes are read.
		int dataBeginOffset = egdDataNodeInfo.getDataBeginOffset();
		int dataEndOffset = egdDataNodeInfo.getDataEndOffset();

		if (dataBeginOffset == -1) {
			return null;
		}

		if (dataEndOffset <= dataBeginOffset) {
			return null;
		}
		EgdFileRead egdFileRead = new EgdFileRead(filePath, dataOffset,
				dataSize, isDecrypt);
		try {
		senVoiceData = egdFileRead.readData(dataBeginOffset, dataEndOffset
				- dataBeginOffset);
		} finally {
			egdFileRead.destroy();
		}

		return senVoiceData;
	}

	// 初始化文件头
	public EgdHead initEgdHead() throws EgdDataErrorException {

		EgdHead egdHead = new EgdHead();
		int offsetAddr = 0;
		EgdFileRead egdFileRead = new EgdFileRead(filePath, dataOffset,
				dataSize, isDecrypt);
		try {
		egdHead.setFileHead(egdFileRead.readData(offsetAddr, EgdHead.FILEHEADLEN));
		// The cursor moves by literal sizes rather than by FILEHEADLEN. Fields land at 8
		// (checksum), 12 (code page), 16 to 26 (six shorts) and 28 (20 reserved bytes), so the
		// first table starts at 48.
		offsetAddr += 8;
		egdHead.setCheckSum(egdFileRead.readInt(offsetAddr));
		offsetAddr += 4;
		egdHead.setCodePage(egdFileRead.readInt(offsetAddr));
		offsetAddr += 4;

		egdHead.setVoiceDataType(egdFileRead.readShort(offsetAddr));
		offsetAddr += 2;
		egdHead.setPicDataType(egdFileRead.readShort(offsetAddr));
		offsetAddr += 2;
		egdHead.setIconDataType(egdFileRead.readShort(offsetAddr));
		offsetAddr += 2;

		egdHead.setIconLenght(egdFileRead.readShort(offsetAddr));
		offsetAddr += 2;
		egdHead.setIconWidth(egdFileRead.readShort(offsetAddr));
		offsetAddr += 2;
		short nodeNum = egdFileRead.readShort(offsetAddr);
		egdHead.setNodeNum(nodeNum);
		offsetAddr += 2;

		egdHead.setReserve(egdFileRead.readData(offsetAddr, EgdHead.RESERVELEN));
		offsetAddr += 20;

		ArrayList<Integer> nodeDataOffset = egdHead.getNodeDataOffset();
		// A zero or negative nodeNum leaves both lists empty.
		for (int i = 0; i < nodeNum; i++) {
			nodeDataOffset.add(i, egdFileRead.readInt(offsetAddr));
			offsetAddr += 4;
		}

		ArrayList<Integer> nodeTitleDataOffset = egdHead
				.getNodeTitleDataOffset();
		// The title table follows the node table; with nodeNum 3 it spans bytes 60 to 71.
		for (int i = 0; i < nodeNum; i++) {
			nodeTitleDataOffset.add(i, egdFileRead.readInt(offsetAddr));
			offsetAddr += 4;
		}
		} finally {
			egdFileRead.destroy();
		}

		return egdHead;
	}

	// 初始化节点数据
	public EgdNodeData initEgdNodeData(int offsetAddr)
			throws EgdDataErrorException {
		if (offsetAddr == -1) {
			return null;
		}
		EgdNodeData egdNodeData = new EgdNodeData();

		EgdFileRead egdFileRead = new EgdFileRead(filePath, dataOffset,
				dataSize, isDecrypt);
		// A single reader serves every section of this node, and the finally closes it after the
		// last one.
		try {
		// 初始化节点的Head(头部)
		EgdNodeHead egdNodeHead = initEgdNodeHead(egdFileRead, offsetAddr);
		egdNodeData.setEgdNodeHead(egdNodeHead);

		// 初始化每个节点的Flash(闪存类)
		EgdFlashData egdFlashData = initEgdFlashData(egdFileRead,
				egdNodeHead.getFlashDataOffset());
		egdNodeData.setEgdFlashData(egdFlashData);

		// 初始化每个节点的SenText(句子文件类)
		EgdSenTextData egdSenTextData = initEgdSenTextData(
				egdNodeHead.getSenNum(), egdFileRead,
				egdNodeHead.getSenTextDataOffset());
		egdNodeData.setEgdSenTextData(egdSenTextData);

		// 初始化每个节点的SenVoice(句子声音类)
		EgdSenVoiceData egdSenVoiceData = initEgdSenVoiceData(
				egdNodeHead.getSenNum(), egdFileRead,
				egdNodeHead.getSenVoiceDataOffset());
		egdNodeData.setEgdSenVoiceData(egdSenVoiceData);

		// 初始化每个节点的SightPic(图片类)
		EgdSightPicData egdSightPicData = initEgdSightPicData(
				egdNodeHead.getSenNum(), egdFileRead,
				egdNodeHead.getSightPicDataOffset());
		egdNodeData.setEgdSightPicData(egdSightPicData);

		// 初始化每个节点的KnowledgeText(字词知识文本类)
		EgdKnowledgeTextData egdKnowledgeTextData = initEgdKnowledgeTextData(
				egdNodeHead.getKnowledgeNum(), egdFileRead,
				egdNodeHead.getKnowledgeTextDataOffset());
		egdNodeData.setEgdKnowledgeTextData(egdKnowledgeTextData);

		// 初始化每个节点的KnowledgeVoice(字词知识声音类)
		EgdKnowledgeVoiceData egdKnowledgeVoiceData = initEgdKnowledgeVoiceData(
				egdNodeHead.getKnowledgeNum(), egdFileRead,
				egdNodeHead.getKnowledgeVoiceDataOffset());
		egdNodeData.setEgdKnowledgeVoiceData(egdKnowledgeVoiceData);
		} finally {
			egdFileRead.destroy();
		}

		return egdNodeData;
	}

	// 初始化节点题目信息
	public EgdNodeTitleData initEgdTitleData(int offsetAddr)
			throws EgdDataErrorException {
		if (offsetAddr == -1) {
			return null;
		}

		EgdNodeTitleData egdNodeTitleData = new EgdNodeTitleData();

		EgdFileRead egdFileRead = new EgdFileRead(filePath, dataOffset,
				dataSize, isDecrypt);
		try {
		// Layout: 12 reserved bytes, a short text length at +12 and an int picture length at +14.
		egdNodeTitleData.setReserve(egdFileRead.readData(offsetAddr, EgdNodeTitleData.RESERVELEN));
		offsetAddr += 12;
		// 初始化每个节点的TitleTextDataLen(节点题目文字大小类)
		egdNodeTitleData.setTitleTextDataLen(egdFileRead.readShort(offsetAddr));
		offsetAddr += 2;

		// 初始化每个节点的TitlePicDataLen(节点题目图片大小类)
		egdNodeTitleData.setTitlePicDataLen(egdFileRead.readInt(offsetAddr));
		} finally {
			egdFileRead.destroy();
		}

		return egdNodeTitleData;

	}

	// 节点数据Head初始化
	private EgdNodeHead initEgdNodeHead(EgdFileRead egdFileRead, int offsetAddr)
			throws EgdDataErrorException {
		if (offsetAddr == -1) {
			return null;
		}
		EgdNodeHead egdNodeHead = new EgdNodeHead();

		egdNodeHead.setFlashDataOffset(egdFileRead.readInt(offsetAddr));
		offsetAddr += 4;
		egdNodeHead.setSenNum(egdFileRead.readShort(offsetAddr));
		offsetAddr += 2;
		egdNodeHead.setSenTextDataOffset(egdFileRead.readInt(offsetAddr));
		offsetAddr += 4;
		egdNodeHead.setSenVoiceDataOffset(egdFileRead.readInt(offsetAddr));
		offsetAddr += 4;
		egdNodeHead.setSightPicDataOffset(egdFileRead.readInt(offsetAddr));
		offsetAddr += 4;
		egdNodeHead.setKnowledgeNum(egdFileRead.readShort(offsetAddr));
		offsetAddr += 2;
		egdNodeHead
				.setKnowledgeTextDataOffset(egdFileRead.readInt(offsetAddr));
		offsetAddr += 4;
		egdNodeHead
				.setKnowledgeVoiceDataOffset(egdFileRead.readInt(offsetAddr));
		offsetAddr += 4;
		egdNodeHead.setReserve(egdFileRead.readData(offsetAddr, EgdNodeHead.RESERVELEN));

		return egdNodeHead;
	}

	// 每个节点的Flash(闪存类)
	private EgdFlashData initEgdFlashData(EgdFileRead egdFileRead,
			int offsetAddr) throws EgdDataErrorException {
		if (offsetAddr == -1) {
			return null;
		}
		EgdFlashData egdFlashData = new EgdFlashData();

		// Only the length int at offsetAddr is read; no flash bytes are loaded here.
		egdFlashData.setFlashDataLen(egdFileRead.readInt(offsetAddr));
		return egdFlashData;
	}

	// 每个节点的SenText(句子文件类)
	private EgdSenTextData initEgdSenTextData(int senNum,
			EgdFileRead egdFileRead, int offsetAddr)
			throws EgdDataErrorException {
		if (offsetAddr == -1) {
			return null;
		}
		EgdSenTextData egdSenTextData = new EgdSenTextData();

		ArrayList<EgdDataNodeInfo> senTextDataInfoList = egdSenTextData
				.getSenTextDataInfo();
		initEgdDataNodeInfoList(egdFileRead, senTextDataInfoList, senNum,
				offsetAddr);

		return egdSenTextData;
	}

	// 每个节点的SenVoice(句子声音类)
	private EgdSenVoiceData initEgdSenVoiceData(int senNum,
			EgdFileRead egdFileRead, int offsetAddr)
			throws EgdDataErrorException {
		if (offsetAddr == -1) {
			return null;
		}
		EgdSenVoiceData egdSenVoiceData = new EgdSenVoiceData();

		ArrayList<EgdDataNodeInfo> senVoiceDataInfoList = egdSenVoiceData
				.getSenVoiceDataInfo();
		initEgdDataNodeInfoList(egdFileRead, senVoiceDataInfoList, senNum,
				offsetAddr);

		return egdSenVoiceData;
	}

	// 初始化每个节点的SightPic(图片类)
	private EgdSightPicData initEgdSightPicData(int senNum,
			EgdFileRead egdFileRead, int offsetAddr)
			throws EgdDataErrorException {
		if (offsetAddr == -1) {
			return null;
		}
		EgdSightPicData egdSightPicData = new EgdSightPicData();

		ArrayList<EgdDataNodeInfo> sightPicInfoList = egdSightPicData
				.getSightPicDataInfo();
		initEgdDataNodeInfoList(egdFileRead, sightPicInfoList, senNum,
				offsetAddr);
		return egdSightPicData;
	}

	// 初始化每个节点的KnowledgeText(字词知识文本类)
	private EgdKnowledgeTextData initEgdKnowledgeTextData(int knowLedgeNum,
			EgdFileRead egdFileRead, int offsetAddr)
			throws EgdDataErrorException {
		if (offsetAddr == -1) {
			return null;
		}

		EgdKnowledgeTextData egdKnowledgeTextData = new EgdKnowledgeTextData();

		ArrayList<EgdDataNodeInfo> knowledgeTextDataInfo = egdKnowledgeTextData
				.getKnowledgeTextDataInfo();
		initEgdDataNodeInfoList(egdFileRead, knowledgeTextDataInfo,
				knowLedgeNum, offsetAddr);
		return egdKnowledgeTextData;
	}

	// 初始化每个节点的KnowledgeVoice(字词知识声音类)
	private EgdKnowledgeVoiceData initEgdKnowledgeVoiceData(int knowLedgeNum,
			EgdFileRead egdFileRead, int offsetAddr)
			throws EgdDataErrorException {
		if (offsetAddr == -1) {
			return null;
		}
		EgdKnowledgeVoiceData egdKnowledgeVoiceData = new EgdKnowledgeVoiceData();

		ArrayList<EgdDataNodeInfo> knowledgeVoiceDataInfo = egdKnowledgeVoiceData
				.getKnowledgeVoiceDataInfo();
		initEgdDataNodeInfoList(egdFileRead, knowledgeVoiceDataInfo,
				knowLedgeNum, offsetAddr);
		return egdKnowledgeVoiceData;
	}

	// 初始化每一项节点的节点信息
	private void initEgdDataNodeInfoList(EgdFileRead egdFileRead,
			ArrayList<EgdDataNodeInfo> egdDataNodeInfoList, int nodeNum,
			int offsetAddr) throws EgdDataErrorException {
		if (egdDataNodeInfoList == null || nodeNum <= 0 || offsetAddr == -1) {
			return;
		}

		// Holds the item whose end is not yet known; each later int closes it and also opens the
		// next one.
		EgdDataNodeInfo lastEgdDataNodeInfo = new EgdDataNodeInfo();

		int offSetX = egdFileRead.readInt(offsetAddr);
		offsetAddr += 4;

		lastEgdDataNodeInfo.setDataBeginOffset(offSetX);

		for (int i = 0; i < nodeNum; i++) {
			EgdDataNodeInfo egdDataNodeInfo = new EgdDataNodeInfo();
			offSetX = egdFileRead.readInt(offsetAddr);
			offsetAddr += 4;
			lastEgdDataNodeInfo.setDataEndOffset(offSetX);
			egdDataNodeInfo.setDataBeginOffset(offSetX);
			// Adds the item that was just closed. For ints 0, 40, 90 and nodeNum 2 this gives
			// [0,40] and [40,90]; the item opened at 90 is never added.
			egdDataNodeInfoList.add(i, lastEgdDataNodeInfo);
			lastEgdDataNodeInfo = egdDataNodeInfo;

		}

	}

}
