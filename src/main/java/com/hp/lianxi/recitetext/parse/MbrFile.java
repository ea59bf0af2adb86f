/*
 * Reads a window of a file (start offset and size) as a binary record tree: a fixed header, linked
 * lists of text nodes and tables of media entries. Each public method opens its own MbrFileRead
 * over the same path, window and decrypt flag, and releases it in a finally block; only the
 * getData overload that takes a reader leaves its release to the caller. checkMbrdHead is the one
 * method that changes state, so calling it first lets every later read use the decrypt flag it
 * settles on. Offsets of -1 mark an absent record throughout and yield null instead of a read.
 */
package com.hp.lianxi.recitetext.parse;

import com.hp.lianxi.recitetext.databean.MbrDataHead;
import com.hp.lianxi.recitetext.databean.MbrDataNode;
import com.hp.lianxi.recitetext.databean.MbrMediaData;
import com.hp.lianxi.recitetext.databean.MbrMediaDataNode;
import com.hp.lianxi.recitetext.utils.MbrDataException;
import com.hp.lianxi.recitetext.utils.MbrFileRead;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashSet;

public class MbrFile {
	/**
	 * Path, window and decrypt flag are copied into every reader this class creates, so all
	 * offsets passed to the methods are relative to dataOffset.
	 */
	private String filePath = null;
	private boolean isDecrypt = false;
	private long dataOffset = 0;
	private long dataSize = 0;
	
	/**
	 * Only the path is checked; offset and size are kept as given.
	 */
	public MbrFile(String FilePath,long Offset,long Size) throws MbrDataException{
		if(FilePath == null || FilePath.trim().length() <= 0){
			throw new MbrDataException("Null FilePath");
		}
		this.filePath = FilePath;
		this.dataOffset = Offset;
		this.dataSize = Size;
	}
	
	public MbrFile(String FilePath,long Offset,long Size,boolean IsDecrypt) throws MbrDataException{
		if(FilePath == null || FilePath.trim().length() <= 0){
			throw new MbrDataException("Null FilePath");
		}
		this.filePath = FilePath;
		this.dataOffset = Offset;
		this.dataSize = Size;
		this.isDecrypt = IsDecrypt;
	}

	public boolean isDecrypt() {
		return isDecrypt;
	}

	/**
	 * Returns true when the header bytes, decoded as GBK, equal MbrDataHead.FILEHEAD, trying a
	 * plain read first and then a decrypted one.
	 */
	public boolean checkMbrdHead() throws MbrDataException{
		boolean result = false;
		MbrFileRead mbref = new MbrFileRead(filePath,dataOffset,dataSize,isDecrypt);
		try {
		byte[] mbrheadb = mbref.readData(0, MbrDataHead.FILEHEADLEN);
		String mbrhead = null;
		try {
			mbrhead = new String(mbrheadb, "gbk");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			mbref.destroy();
			return false;
		}
		if(MbrDataHead.FILEHEAD.equals(mbrhead)){
			result = true;
			mbref.destroy();
		}else{
			//尝试加密编码
			isDecrypt = true;
			mbref.setDecrypt(true);
			mbrheadb = mbref.readData(0, MbrDataHead.FILEHEADLEN);
			try {
				mbrhead = new String(mbrheadb, "gbk");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				mbref.destroy();
				return false;
			}
			if(MbrDataHead.FILEHEAD.equals(mbrhead)){
				result = true;
				mbref.destroy();
			}else{
				mbref.destroy();
			}
		}
		return result;
		} finally {
			mbref.destroy();
		}
	}
	
	/**
	 * 初始化MbrDataHead
	 */
	public MbrDataHead initMbrDataHead() throws MbrDataException {
		MbrDataHead head = new MbrDataHead();
		
		MbrFileRead mbref = new MbrFileRead(filePath,dataOffset,dataSize,isDecrypt);
		try {
		int offset = 0;
		head.setFileHead(mbref.readData(offset, MbrDataHead.FILEHEADLEN));
		offset += 8;
		head.setCodePage(mbref.readInt(offset));
		offset += 4;
		head.setNodeDataOffset(mbref.readInt(offset));
		offset += 4;
		head.setVideoDataOffset(mbref.readInt(offset));
		offset += 4;
		head.setAudioDataOffset(mbref.readInt(offset));
		offset += 4;
		head.setImageDataOffset(mbref.readInt(offset));
		offset += 4;
		head.setFlashDataOffset(mbref.readInt(offset));
		offset += 4;
		head.setShowType(mbref.readShort(offset));
		offset += 2;
		head.setReserve(mbref.readData(offset, MbrDataHead.RESERVELEN));
		offset += 18;
		} finally {
			mbref.destroy();
		}
		return head;
	}
	
	/**
	 * 解析节点列表
	 * 
	 * @param dataOffset
	 */
	public ArrayList<MbrDataNode> initMbrDataList(MbrDataNode parentMbrDataNode,int dataOffset) throws MbrDataException {
		ArrayList<MbrDataNode> mbrDataNodeList = null;
		if(dataOffset == -1){
			return mbrDataNodeList;
		}
		mbrDataNodeList = new ArrayList<MbrDataNode>();
		MbrDataNode mbrDataElderBrotherNode = null;
		MbrDataNode mbrDataYoungerBrotherNode = null;
		MbrFileRead mbref = new MbrFileRead(filePath,this.dataOffset,dataSize,isDecrypt);
		// Stops the walk if a younger-sibling offset points back to a node already read, so a
		// looping chain cannot repeat forever.
		HashSet<Integer> visitedOffsets = new HashSet<Integer>();
		try {
		do{
			if(dataOffset != -1 && !visitedOffsets.add(dataOffset)){
				break;
			}
			mbrDataYoungerBrotherNode = initMbeDataNode(mbref, dataOffset);
			if(mbrDataYoungerBrotherNode != null){
				mbrDataYoungerBrotherNode.setMbrDataElderBrotherNode(mbrDataElderBrotherNode);
				mbrDataYoungerBrotherNode.setMbrDataParentNode(parentMbrDataNode);
				mbrDataNodeList.add(mbrDataYoungerBrotherNode);
				dataOffset = mbrDataYoungerBrotherNode.getYoungerBrotherNodeOffset();
			}
			// On the last pass the younger node is null, which ends the elder's link and the loop
			// together.
			if(mbrDataElderBrotherNode != null){
				mbrDataElderBrotherNode.setMbrDataYoungerBrotherNode(mbrDataYoungerBrotherNode);
			}
			mbrDataElderBrotherNode = mbrDataYoungerBrotherNode;
		}while(mbrDataYoungerBrotherNode != null);
		} finally {
			mbref.destroy();
		}
		return mbrDataNodeList;
	}

	/**
	 * 解析具体 节点
	 * 
	 * @param dataOffset
	 */
	private MbrDataNode initMbeDataNode(MbrFileRead mbref,int dataOffset) throws MbrDataException {
		MbrDataNode mbrDataNode = null;
		if(dataOffset == -1){
			return mbrDataNode;
		}
		mbrDataNode = new MbrDataNode();
		int offset = dataOffset;
		int nodeTitleOffset = mbref.readInt(offset);
		offset += 4;
		int nodeTextOffset = mbref.readInt(offset);
		offset += 4;
		offset += 4;
		mbrDataNode.setFirstChildNodeOffset(mbref.readInt(offset));
		offset += 4;
		offset += 4;
		mbrDataNode.setYoungerBrotherNodeOffset(mbref.readInt(offset));
		offset += 4;
		if(nodeTitleOffset != -1){
			// Titles carry a 2-byte length prefix and texts a 4-byte one, so a title at 100 has
			// its length at 100 and characters from 102.
			mbrDataNode.setNodeTitleLen(mbref.readShort(nodeTitleOffset));
			mbrDataNode.setNodeTitleOffset(nodeTitleOffset + 2);
		}
		if(nodeTextOffset != -1){
			mbrDataNode.setNodeTextLen(mbref.readInt(nodeTextOffset));
			mbrDataNode.setNodeTextOffset(nodeTextOffset + 4);
		}
		return mbrDataNode;
	}
	
	/**
	 * 解析媒体数据头
	 * 
	 * @param dataOffset
	 */
	public MbrMediaData initMbrMediaData(int dataOffset) throws MbrDataException {
		if(dataOffset != -1){
			MbrMediaData mbrMediaData = new MbrMediaData();
			MbrFileRead mbref = new MbrFileRead(filePath,this.dataOffset,dataSize,isDecrypt);
			ArrayList<MbrMediaDataNode> mbrMediaDataList = new ArrayList<MbrMediaDataNode>();
			try {
			int offset = dataOffset;
			mbrMediaData.setMbrMediaDataNum(mbref.readShort(offset));
			offset += 2;
			for(int i = 0; i < mbrMediaData.getMbrMediaDataNum(); i++){
				int mbrMediaDataOffset = mbref.readInt(offset);
				offset += 4;
				// A -1 entry adds null to the list, so the list size always equals the count.
				mbrMediaDataList.add(initMbrMediaDataNode(mbref,mbrMediaDataOffset));
			}
			mbrMediaData.setMbrMediaDataList(mbrMediaDataList);
			} finally {
				mbref.destroy();
			}
			return mbrMediaData;
		}
		return null;
	}

	/**
	 * 解析媒体文件
	 * 
	 * @param dataOffset
	 */
	private MbrMediaDataNode initMbrMediaDataNode(MbrFileRead mbref,int dataOffset) throws MbrDataException {
		MbrMediaDataNode mbrMediaDataNode = null;
		if(dataOffset == -1){
			return mbrMediaDataNode;
		}
		mbrMediaDataNode = new MbrMediaDataNode();
		int offset = dataOffset;
		mbrMediaDataNode.setDataType(mbref.readShort(offset));
		offset += 2;
		mbrMediaDataNode.setDataLen(mbref.readInt(offset));
		offset += 4;
		mbrMediaDataNode.setDataOffset(offset);
		return mbrMediaDataNode;
	}
	
	/**
	 * 获取全部数据
	 * 
	 * @param mbref
	 * @param dataOffset
	 * @param dataLen
	 */
	public byte[] getData(MbrFileRead mbref,int dataOffset,int dataLen) throws MbrDataException{
		byte[] recieveData = null;
		if(dataOffset == -1){
			return recieveData;
		}
		recieveData = mbref.readData(dataOffset, dataLen);
		return recieveData;
	}
	
	/**
	 * 获取全部数据
	 * 
	 * @param dataOffset
	 * @param dataLen
	 */
	public byte[] getData(int dataOffset,int dataLen) throws MbrDataException{
		byte[] recieveData = null;
		if(dataOffset == -1){
			return recieveData;
		}
		MbrFileRead mbref = new MbrFileRead(filePath,this.dataOffset,dataSize,isDecrypt);
		try {
		recieveData = mbref.readData(dataOffset, dataLen);
		} finally {
			mbref.destroy();
		}
		return recieveData;
	}
}
