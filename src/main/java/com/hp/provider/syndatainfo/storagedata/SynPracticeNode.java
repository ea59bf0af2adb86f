/*
 * Parses a practice-node table directly from the book file instead of through provider getters.
 * The constructor opens the file read-only, starts reading at the add-info offset plus this
 * entry's node address, and closes the file afterwards. Any exception is printed and stops
 * parsing, leaving later fields at their defaults, so praNodeList may stay null. The layout is a
 * 4-byte little-endian length, a UTF-16LE description and a 4-byte count. Then each node has a
 * 12-byte header, its description and its data; the data is skipped and only its offset is kept.
 */
package com.hp.provider.syndatainfo.storagedata;

import com.hp.provider.NdkDataProvider;

import java.io.IOException;
import java.io.RandomAccessFile;

public class SynPracticeNode extends SynStorageInfo {
	private int nodeInfoLen;//0x0000:练习内容描述信息描述长度
	private String nodeInfoString;//0x0004:练习内容描述信息描述
	private int dataNum;//0x0000+x 该单元对策中附加信息，练习的数量：
	private PracticeNode[] praNodeList;
	
	/**
	 * Holds the same provider object as the one passed to the base constructor.
	 */
	private NdkDataProvider dp;
	private RandomAccessFile file;
	private int addDataAddr;
	private int dataAddr;
	/**
	 * A single 4-byte buffer reused for every int field read.
	 */
	private byte[] buff;

	public SynPracticeNode(NdkDataProvider dp, int typeid, int unit, int course,
			int index) {
		super(dp, typeid, unit, course, index);
		this.dp = dp;
		addDataAddr = this.dp.NdkGetDDAIAddInfoOffset();
		dataAddr = dp.NdkGetPracticeNodeAddr(typeid, unit, course, index);
		buff = new byte[4];
		try {
			file = new RandomAccessFile(dp.getDianduFilepath(), "r");
			try {
				initPracticeNodeInfo();
			} finally {
				// The finally block closes the file whether parsing succeeds or throws.
				file.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initPracticeNodeInfo() throws IOException {
		int tmpPos = 0;
		tmpPos = addDataAddr + dataAddr;
		file.seek(tmpPos);
		file.read(buff);
		nodeInfoLen = bytes2Int(buff);//0x0000:练习内容描述信息描述长度
		// Rejects a negative length, or one longer than the bytes left after the file pointer,
		// before that length sizes an array.
		checkLength(nodeInfoLen);
		
		byte[] nodeInfo = new byte[nodeInfoLen];
		file.read(nodeInfo);
		nodeInfoString = new String(nodeInfo, "UTF-16LE");//0x0004:练习内容描述信息描述
		
		// Seeks explicitly past the length field and the description, so the count is read at its
		// computed offset even if the earlier read returned fewer bytes.
		tmpPos += (4 + nodeInfoLen);
		file.seek(tmpPos);//0x0000+x该单元对策中附加信息，练习的数量：
		file.read(buff);
		dataNum = bytes2Int(buff);
		// Every node needs at least a 12-byte header, so dataNum*12 bytes must remain. The long
		// cast keeps a large count such as 200,000,000 from overflowing int when multiplied by 12.
		checkLength((long) dataNum * 12);
		praNodeList = new PracticeNode[dataNum];
		
		tmpPos += 4;
		for (int i = 0; i < dataNum; i++) {
			praNodeList[i] = new PracticeNode();
			tmpPos = InitNode(praNodeList[i], tmpPos);
		}
	}
	
	/**
	 * Reads the three header ints back to back after a single seek, and advances tmpPos in step
	 * only to compute offsets. For example, a node at 100 with descrLen 10 and datalen 50 has its
	 * data at 122 and the next node at 172.
	 */
	private int InitNode(PracticeNode practiceNode, int nodePos) throws IOException {
		int tmpPos = nodePos;
		//+0x0000:该数据类型
		file.seek(tmpPos);
		file.read(buff);
		int type = bytes2Int(buff);
		practiceNode.setDataType(type);
		//+0x0004:该练习数据描述字符串（Unicode)长度：
		tmpPos += 4;
		file.read(buff);
		int descrLen = bytes2Int(buff);
		practiceNode.setDataDescrLen(descrLen);
		//+0x0008:该练习数据长度：
		tmpPos += 4;
		file.read(buff);
		int datalen = bytes2Int(buff);
		practiceNode.setDataLen(datalen);
		tmpPos += 4;
		//+0x000c:该练习数据描述内容
		checkLength(descrLen);
		byte[] strbuf = new byte[descrLen];
		file.read(strbuf);
		String descrString = new String(strbuf, "UTF-16LE");
		practiceNode.setDataDescr(descrString);
		//+0x000c+x:该练习数据内容。
		tmpPos += descrLen;
		// An absolute file offset, since nodePos already includes addDataAddr.
		practiceNode.setDataAddr(tmpPos);
		
		// The data bytes themselves are not read; the next node begins right after them.
		tmpPos += datalen;
		return tmpPos;
	}
	
	private void checkLength(long len) throws IOException {
		if (len < 0 || len > file.length() - file.getFilePointer()) {
			throw new IOException("invalid length: " + len);
		}
	}
	
	/**
	 * Joins bytes little-endian: byte i fills bits 8i to 8i+7, and the mask stops a negative
	 * byte's sign extension from setting higher bits. For example, {0x10,0,0,0} gives 16 and
	 * {0xFF,0xFF,0xFF,0xFF} gives -1.
	 */
	private static int bytes2Int(byte... bs) {
		int sum = 0;
		for (int i = 0; i < bs.length; i++)
			sum |= bs[i]<<(8*i)&(0xff<<(8*i));
		return sum;
	}

	public String getNodeInfoString() {
		return nodeInfoString;
	}
	
	public int getDataNum() {
		return dataNum;
	}

	public PracticeNode[] getPraNodeList() {
		return praNodeList;
	}
	
	/**
	 * Plain holder filled by InitNode, whose dataAddr is an absolute offset into the book file.
	 */
	public class PracticeNode {
		private int dataType;//+0x0000:该数据类型
		private int dataDescrLen;//+0x0004:该练习数据描述字符串（Unicode）长度：
		private int dataLen;//+0x0008:该练习数据长度：
		private String dataDescr;//+0x000C:该练习数据描述内容
		private int dataAddr;//:该练习数据内容。+0x000c+X
		
		public int getDataType() {
			return dataType;
		}
		
		public void setDataType(int dataType) {
			this.dataType = dataType;
		}
		
		public int getDataDescrLen() {
			return dataDescrLen;
		}
		
		public void setDataDescrLen(int dataDescrLen) {
			this.dataDescrLen = dataDescrLen;
		}
		
		public int getDataLen() {
			return dataLen;
		}
		
		public void setDataLen(int dataLen) {
			this.dataLen = dataLen;
		}
		
		public String getDataDescr() {
			return dataDescr;
		}

		public void setDataDescr(String dataDescr) {
			this.dataDescr = dataDescr;
		}

		public int getDataAddr() {
			return dataAddr;
		}

		public void setDataAddr(int dataAddr) {
			this.dataAddr = dataAddr;
		}
	}
}
