/*
 * Reads the extra-information tables of a point-read book file and collects the audio, video,
 * Flash and photo items on a page range whose box attribute type appears in matchAttr. It can then
 * copy an item's first data segment into a save file on request. The constructor takes the file
 * path, base offset and page indices from the NdkDataProvider and sets half-page x limits from
 * page parity. It then runs matchAddInfo to fill addInfoList. Callers look items up by description
 * text. Every offset goes through readData, which adds startAddr, and multi-byte numbers are read
 * little-endian.
 */
package com.hp.tuozhan.addinfo;

import android.graphics.BitmapFactory;

import com.hp.provider.NdkDataProvider;
import com.hp.tuozhan.mbrparse.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/*
 * 本类用于点读附加信息处理
 * 主要包括：得到点读附加信息的描述list，
 * 得到每条附加信息保存文件的路径。
 */
public class ParseAddInfo {
	private static final String TAG = "ParseAddInfo";
	
	/**
	 * Frame type codes, read from the first 4 bytes of each info entry. Only AUDIO, VIDEO, FLASH
	 * and PHOTO entries are kept and given extensions.
	 */
	private static final int DDAI_FRAME_TEXT	= 0x00000001; //文字帧
	private static final int DDAI_FRAME_VIDEO	= 0x00000002; //视频帧
	private static final int DDAI_FRAME_FLASH	= 0x00000003; //Flash帧
	private static final int DDAI_FRAME_PHOTO	= 0x00000004; //图片帧
	private static final int DDAI_FRAME_AUDIO	= 0x00000005; //音频帧
	private static final int DDAI_FRAME_MBR		= 0x00000006;	//发音节奏文件	0x00000006
	private static final int DDAI_FRAME_EXEXPLAIN = 0x00000007; //外语词典释义	0x00000007
	private static final int DDAI_FRAME_GAMEDATA = 0x00000008; //游戏数据			0x00000008
	private static final int DDAI_FRAME_MULTSTUDY = 0x00000009; //多民族学汉语	0x00000009
	private static final int DDAI_FRAME_STUDYWORD = 0x0000000A; //多民族学生字词	0x0000000A
	private static final int DDAI_FRAME_READTEXT = 0x0000000B; //常态依读			0x0000000B
	private static final int DDAI_FRAME_EDIT	= 0x00000101; //编辑框帧 
	private static final int DDAI_FRAME_HYPLINK	= 0x00000102; //超链接			0x00000102
	private static final int DDAI_FRAME_RECORD	= 0x00000103; //录音				0x00000103
	
	/**
	 * Each info entry holds the type (4 bytes), the frame address (4 bytes) and a 2-byte x at
	 * offset 8; the remaining bytes are not read here.
	 */
	private static final int ADDINFO_LEN = 20;
	
	/**
	 * A value of -1 means no x limit. Otherwise entries on the first page index whose x is below
	 * startErea are skipped, and entries on the last page index whose x is above endErea are
	 * skipped.
	 */
	private int startErea = -1;
	private int endErea = -1;
	private int startIndex;
	private int endIndex;
	
	/**
	 * Indexed by boxAttrType - 1. matchAddInfo only accepts types 1 to 3, so the index stays in
	 * range.
	 */
	private static final String[] attrStr = {"情景动漫:", "歌曲动漫:", "课外拓展:"};

	private String filePath;
	private String fileName;
	/**
	 * Base offset of the extra-info block; readData adds it to every offset.
	 */
	private int startAddr;
	
	/**
	 * Each element equal to an entry's box type adds one item, so duplicate values add duplicate
	 * items.
	 */
	private int[] matchAttr; // 用于匹配属性
	private ArrayList<DianDuAddInfo> addInfoList = new ArrayList<DianDuAddInfo>();
	
	/**
	 * @param startPage
	 * @param endPage
	 * @param matchAttr
	 */
	public ParseAddInfo(NdkDataProvider dp, int startPage, int endPage, int[] matchAttr) {
		this.matchAttr = matchAttr;
		this.filePath = dp.getDianduFilepath();
		this.startAddr = dp.NdkGetDDAIAddInfoOffset();
		
		File file = new File(filePath);
		this.fileName = file.getName();
		
		// Converts page numbers into indices of the file's page table.
		this.startIndex = dp.NdkPageNum2AddInfoIndex(startPage);
		this.endIndex = dp.NdkPageNum2AddInfoIndex(endPage);
		
		int flag = dp.NdkBookIsLeftPage();
		// Worked example: flag 0 and startPage 3 gives 3&1 = 1, so the start limit is set. If
		// getPicWidth returns -1, then -1/2 is 0 in integer division, so the limit becomes 0
		// rather than staying unset.
		if(flag != (startPage & 1))
			this.startErea = getPicWidth(dp) / 2;
		if(flag == (endPage & 1))
			this.endErea = getPicWidth(dp) / 2;
		
		// Must run last, because it reads every field set above.
		matchAddInfo();
	}
	
	/**
	 * Uses the provider's cached width. When the cache holds -1, it decodes only the bounds of the
	 * current page picture and caches the width. It returns -1 if the picture bytes cannot be
	 * fetched.
	 */
	static public int getPicWidth(NdkDataProvider dp) {
		int width = dp.getPicWidth();
		if(-1 == width) {
			int PicLen = (int) dp.NdkGetCurPagePicSize();
			byte[] Bmpbuffer = new byte[PicLen];
			int iRet = dp.NdkGetCurPagePic(Bmpbuffer, PicLen);
			if(-1 == iRet)
				return -1;
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;//只加载图片的宽和高
			BitmapFactory.decodeByteArray(Bmpbuffer, 0, Bmpbuffer.length, opt);
			width = opt.outWidth;	// 得到图片的宽
			dp.setPicWidth(width);
		}
		return width;
	}
	
	/**
	 * get text list of extra information.
	 * 
	 * @return text list
	 */
	public ArrayList<String> getDescribeList() {
		// Keeps addInfoList order. Equal descriptions appear more than once.
		ArrayList<String> strlist = new ArrayList<String>();
		
		for(int i = 0; i < addInfoList.size(); i++)
			if(null!=addInfoList.get(i).getDescribe())
				strlist.add(addInfoList.get(i).getDescribe());
		
		return strlist;
	}
	
	/**
	 * get match list of extra information.
	 * 
	 * @return match list
	 */
	public ArrayList<DianDuAddInfo> getAddInfoList() {
		return addInfoList;
	}

	/**
	 * Get save file size.
	 * 
	 * @param describe
	 * 		extra info describe text
	 * @return save file size
	 */
	public int getSavedFileSize(String describe) {
		int filesize = 0;
		DianDuAddInfo addinfo = null;
		
		int index = -1;
		// Only the first item with an equal description is used. The index check is needed because
		// addinfo still holds the last item when nothing matches.
		for(int i = 0; i < addInfoList.size(); i++) {
			addinfo = addInfoList.get(i);
			if(describe.equals(addinfo.getDescribe())) {
				index = i;
				break;
			}
		}
		if(-1 == index || null == addinfo)
			return filesize;
		
		int dataNum = addinfo.getDataNum();
		if(dataNum <= 0) {
			return filesize;
		}
		
		// Both branches give segment 0's size, which is the gap between the first two stored
		// addresses.
		if(dataNum > 1)
			filesize = addinfo.getDataSize(0);
		else
			filesize = addinfo.getDataSize(0);
		
		return filesize;
	}
	
	/**
	 * Get save file path.
	 * 
	 * @param describe
	 * 		extra info describe text
	 * @return save file path
	 */
	public String getSavedFilePath(String describe) {
		String path;
		DianDuAddInfo addinfo = null;
		
		int index = -1;
		for(int i = 0; i < addInfoList.size(); i++) {
			addinfo = addInfoList.get(i);
			if(describe.equals(addinfo.getDescribe())) {
				index = i;
				break;
			}
		}
		if(-1 == index || null == addinfo)
			return "";
		
		int dataNum = addinfo.getDataNum();
		if(dataNum <= 0) {
			return "";
		}
		
		// get the first data
		int dataID = 0;
		int dataAddr = addinfo.getDataAddr(dataID);
		int dataSize = addinfo.getDataSize(dataID);
		String filename = addinfo.getSaveFileName();
		String extname = addinfo.getSaveExtName();
		StringBuffer sb = new StringBuffer();
		// Builds a relative name such as "点读附加数据/book5120.mp3" from saveName "book512", dataID 0
		// and ext ".mp3".
		sb.append("点读附加数据");
		sb.append("/");
		sb.append(filename);
		sb.append(dataID);
		sb.append(extname);
		
		// A null result from FileUtil is passed on as null; the I/O failures below return ""
		// instead.
		path = FileUtil.getSavePath(sb.toString(), dataSize);
		if(null == path)
			return null;
		File file = new File(path);
		// A file that already exists with the expected length is reused without copying.
		if(file.exists() && file.length() == dataSize)
			return path;
		
		// Copies in chunks of at most 5 MB. For example, 12 MB is copied as 5, 5 and then 2 MB.
		byte[] buf = new byte[1024*1024*5];
		FileOutputStream out = null;
		RandomAccessFile random = null;
		try {
			out = new FileOutputStream(path);
			random = new RandomAccessFile(filePath, "r");
		    
			int len;
			while(dataSize > 0) {
				if(dataSize > 1024*1024*5)
					len = 1024*1024*5;
				else
					len = dataSize;
				
				readData(random, buf, dataAddr, len);
				out.write(buf, 0, len);
				
				dataAddr += len;
				dataSize -= len;
			}
			
			random.close();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return "";
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			FileUtil.closeQuietly(random);
			FileUtil.closeQuietly(out);
		}
		
		return path;
	}
	
	/**
	 * Get the match extra information of this page.
	 */
	private void matchAddInfo() {
		int pageIndex, infoID, infoNum;
		int infoType, infoAddr;
		int boxAttrSize, boxAttrType, boxAttrAddr;
		int frameAddr;
		
		RandomAccessFile random = null;
		try {
			byte[] buf4 = new byte[4];
			byte[] buf12 = new byte[12];
			random = new RandomAccessFile(filePath, "r");
			long fileLength = random.length();
			
			// The value read at offset 12 is overwritten by the next read without being used.
			readData(random, buf4, 12, 4);
			
			readData(random, buf4, 50, 4);
			int allPageInfoAddr = bytesToInt(buf4, 0, 4); // 指向页索引列表
			
			readData(random, buf4, allPageInfoAddr, 4);
			// The page table starts with a 4-byte count, followed by one 8-byte record per page.
			int totolIndex = bytesToInt(buf4, 0, 4);
			
			// 遍历读取某页的附加信息
			for (pageIndex = startIndex; pageIndex <= endIndex; pageIndex++) {
				if (pageIndex >= totolIndex) {
					break;
				}
				
				// Reads the second 4 bytes of the page's record. For pageIndex 3 this is
				// allPageInfoAddr + 4 + 24 + 4.
				readData(random, buf4, allPageInfoAddr + 4 + pageIndex * 8 + 4, 4);
				infoAddr = bytesToInt(buf4, 0, 4);					// 指向起始点阅信息
				// Both 0 and -1 mean the page has no extra info.
				if(-1 == infoAddr || 0 == infoAddr)
					continue;
				
				// 循环读取本页内所有附加信息
				// 得到点读附加信息基本属性
				readData(random, buf4, infoAddr, 4);
				infoNum = bytesToInt(buf4, 0, 4); 					// 本页内点读信息的数量
				// Rejects negative or impossible counts before allocating. The cast to long keeps
				// the product from overflowing.
				if(infoNum <= 0 || (long) infoNum * ADDINFO_LEN > fileLength)
					continue;
				byte[] infoBuf = new byte[infoNum * ADDINFO_LEN];
				readData(random, infoBuf, infoAddr + 4, infoNum * ADDINFO_LEN);
				for (infoID = 0; infoID < infoNum; infoID++) {
					infoType = bytesToInt(infoBuf, infoID * ADDINFO_LEN, 4);
					frameAddr = bytesToInt(infoBuf, infoID * ADDINFO_LEN + 4, 4);
					
					if(-1 == frameAddr || 0 == frameAddr)
						continue;
					if(!(DDAI_FRAME_AUDIO == infoType || DDAI_FRAME_VIDEO == infoType
							|| DDAI_FRAME_FLASH == infoType || DDAI_FRAME_PHOTO == infoType))
						continue;
					if(-1 != startErea && pageIndex == startIndex) {
						// The x coordinate is 2 bytes, so it is read as unsigned 0 to 65535.
						int x = bytesToInt(infoBuf, infoID * ADDINFO_LEN + 8, 2);
						if(x < startErea)
							continue;
					}
					if(-1 != endErea && pageIndex == endIndex) {
						int x = bytesToInt(infoBuf, infoID * ADDINFO_LEN + 8, 2);
						if(x > endErea)
							continue;
					}
					
					// Frame layout: the box attribute address is at +2, the data type and count at
					// +6, and the address table at +10.
					readData(random, buf4, frameAddr + 2, 4);
					boxAttrAddr = bytesToInt(buf4, 0, 4);
					
					if(-1 == boxAttrAddr || 0 == boxAttrAddr)
						continue;
					// Box attribute record: type, text byte length and text address, 4 bytes each.
					readData(random, buf12, boxAttrAddr, 12);
					boxAttrType = bytesToInt(buf12, 0, 4);
					boxAttrSize = bytesToInt(buf12, 4, 4);
					boxAttrAddr = bytesToInt(buf12, 8, 4);
					
					if(boxAttrSize <= 0 || boxAttrSize > fileLength ||
							-1 == boxAttrAddr ||
							! (1 == boxAttrType || 2 == boxAttrType || 3 == boxAttrType))
						continue;
					// 在指定范围内
					for (int attrID = 0; attrID < matchAttr.length; attrID++) {
						if (matchAttr[attrID] == boxAttrType) {
							// get describe text
							byte[] tmpbuf = new byte[boxAttrSize];
							readData(random, tmpbuf, boxAttrAddr, boxAttrSize);
							// The text is stored as little-endian UTF-16. byte2Utf16 swaps each
							// byte pair and decodes with "utf-16", which with no BOM reads
							// big-endian.
							String describe = byte2Utf16(tmpbuf, 0, boxAttrSize);
							StringBuffer sb = new StringBuffer();
							sb.append(attrStr[boxAttrType - 1]);
							sb.append(describe);
							
							// get data info
							readData(random, buf4, frameAddr + 6, 4);
							int dataType = bytesToInt(buf4, 0, 2); // 点读信息框数据类型
							int dataNum = bytesToInt(buf4, 2, 2); // 点读信息框数据段数目
							
							// Reads dataNum + 1 addresses, so each size is the difference between
							// neighbours. Addresses 100, 400 and 900 with dataNum 2 give sizes 300
							// and 500.
							int len = dataNum * 4 + 4;
							// A continue here skips only this attrID, not the whole entry.
							if(dataNum < 0 || len > fileLength)
								continue;
							tmpbuf = new byte[len];
							readData(random, tmpbuf, frameAddr + 10, len);
							int[] dataAddr = new int[dataNum + 1];
							int[] dataSize = new int[dataNum];
							for (int j = 0; j < dataNum + 1; j++) {
								dataAddr[j] = bytesToInt(tmpbuf, j * 4, 4);
							}
							for (int j = 0; j < dataNum; j++) {
								dataSize[j] = dataAddr[j + 1] - dataAddr[j];
							}
							
							String filename = getFileName(pageIndex, infoID);
							String extname = getExtName(infoType, dataType);
							DianDuAddInfo addinfo = new DianDuAddInfo(sb.toString(), filename, extname, dataNum, dataAddr, dataSize);
							addInfoList.add(addinfo);
						}
					}
				}
			}
			
			random.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			FileUtil.closeQuietly(random);
		}
	}
	
	/**
	 * Drops the last 4 characters of the book file name and appends the page and info indices, so
	 * "book.xyz", page 5, info 12 gives "book512". A name shorter than 4 characters throws.
	 */
	private String getFileName(int PageID, int infoID) {
		StringBuffer sb = new StringBuffer();
		sb.append(fileName.subSequence(0, fileName.length() - 4));
		sb.append(PageID);
		sb.append(infoID);
		
		return sb.toString();
	}
	
	/**
	 * Any other type and dataType combination gives an empty extension.
	 */
	private String getExtName(int type, int dataType) {
		StringBuffer sb = new StringBuffer();
		switch(type) {
		case DDAI_FRAME_VIDEO:
			if(1 == dataType)
				sb.append(".avi");
			else if(2 == dataType)
				sb.append(".mp4");
			break;
		case DDAI_FRAME_FLASH:
			sb.append(".swf");
			break;
		case DDAI_FRAME_PHOTO:
			if(1 == dataType)
				sb.append(".bmp");
			else if(2 == dataType)
				sb.append(".jpg");
			else if(3 == dataType)
				sb.append(".gif");
			else if(4 == dataType)
				sb.append(".png");
			break;
		case DDAI_FRAME_AUDIO:
			if(1 == dataType)
				sb.append(".mp3");
			else if(2 == dataType)
				sb.append(".wav");
			break;
		}
		
		return sb.toString();
	}
	
	/**
	 * Issues a single read and returns the requested length, not the number of bytes actually
	 * read.
	 */
	private int readData(RandomAccessFile random,byte[] buf, long offset,
			int len) throws IOException {
		long off = startAddr + offset;
		random.seek(off);
		random.read(buf, 0, len);
		return len;
	}
	
	/**
	 * Returns null for null input, an out-of-range span, or an odd count, which reverseByte
	 * refuses.
	 */
	private String byte2Utf16(byte[] bytes, int offset, int count) {
		String name = null;
		
		if(null == bytes || count <= 0 || (offset + count > bytes.length))
			return null;
		
		byte[] newbyte = reverseByte(bytes, offset, count);
		if(null == newbyte)
			return null;
		try {
			name = new String(newbyte, 0, newbyte.length, "utf-16");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			name = null;
		}
		return name;
	}
	
	private byte[] reverseByte(byte[] bytes, int offset, int count) {
		if(0 != count % 2)
			return null;
		
		byte[] bs = new byte[count];
		for(int i = 0; i < count; i += 2) {
			bs[i + 1] = bytes[offset + i];
			bs[i] = bytes[offset + i + 1];
		}
		return bs;
	}
	
	/**
	 * Little-endian over 1 to 4 bytes, with missing high bytes set to zero. For example, 0x34 0x12
	 * with count 2 gives 0x1234, unsigned. A count above 4 gives 0.
	 */
	private int bytesToInt(byte[] bytes, int offset, int count) {
		int result = 0;
		if (count > 4) {
			return 0;
		}
		// 将每个Byte先与0xFF进行与运算，然后每个Byte分别左移8位，最后将4个Byte求合，合并成一个4位Byte长度的Int
		int[] ch = new int[4];
		for (int i = 0; i < count; i++) {
			ch[i] = bytes[offset + i];
		}
		for (int i = count; i < 4; i++) {
			ch[i] = 0;
		}
		result |= (ch[0] & 0xFF);
		result |= (ch[1] << 8) & 0xFF00;
		result |= (ch[2] << 16) & 0xFF0000;
		result |= (ch[3] << 24) & 0xFF000000;
		
		return result;
	}
	
	/**
	 * One matched item. dataAddr has dataNum + 1 entries and dataSize has dataNum entries.
	 */
	private class DianDuAddInfo {
		private String text; 		// 附加信息描述信息
		private String saveName;	// 附加信息保存时文件名
		private String extName;		// 附加信息文件扩展名
		
		private int dataNum;
		
		private int[] dataAddr; 
		private int[] dataSize;

		public DianDuAddInfo(String text, String name, String exname, int sum, int[] addr, int[] size) {
			this.text = text;
			this.saveName = name;
			this.extName = exname;
			dataNum = sum;
			dataAddr = addr;
			dataSize = size;
		}
		
		public String getDescribe() {
			return text;
		}

		public int getDataNum() {
			return dataNum;
		}

		public int getDataAddr(int index) {
			// Any index of dataNum or more returns -1.
			return (index < dataNum) ? dataAddr[index] : -1;
		}
		
		public int getDataSize(int index) {
			return (index < dataNum) ? dataSize[index] : -1;
		}
		
		public String getSaveFileName() {
			return saveName;
		}
		
		public String getSaveExtName() {
			return extName;
		}
	}
}
