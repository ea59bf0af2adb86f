/*
 * Converts an EBR book file into one HTML page, and copies its embedded audio, picture and flash
 * data out as separate files. loadEbr2Html opens the file and checks the signature, which sets
 * isEncrypt. It reads the header fields at fixed offsets and builds an EbrNode tree by following
 * child and sibling links. It then renders every node's title and text blocks into HTML saved
 * beside the source file. All reads share one RandomAccessFile and decode by absolute file offset
 * when the file is encrypted. The decoder must be prepared before InitEbrData, and InitEbrData
 * must succeed before any rendering.
 */
package com.hp.fudao.ebr;

import com.hp.fudao.parser.EbrDataDecoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashSet;

public class ReadEbrUtil {
	private static final String TAG = "ReadEbrUtil";
	/*变量*/
	private RandomAccessFile random;
	private byte[] buf2 = new byte[2];
	private byte[] buf4 = new byte[4];
	/**
	 * Scratch buffer for getEbrIntData. It is zeroed before each read, so 1- and 2-byte reads
	 * leave the upper bytes zero. Calls must not interleave.
	 */
	private byte[] comBuf4B = new byte[4];
	private ArrayList<EbrNode> nodelist = new ArrayList<EbrNode>();
	/**
	 * Offsets already visited by readFirstChildNode. A link that points back to a visited record
	 * is ignored, so cyclic links cannot recurse forever.
	 */
	private HashSet<Integer> readNodeOffsets = new HashSet<Integer>();
	/**
	 * Set by isValideData. When true, every later read decodes its bytes using their absolute file
	 * offset.
	 */
	private boolean isEncrypt = false;
	private String ebrfilepath;
	private ArrayList<String> ebrfirstnodelist;
	public String ebrSaveDir;
	public String ebrSaveMediaDir;
	private final int EBR_VIDEO = 0;
	private final int EBR_AUDIO = 1;
	private final int EBR_PHOTO = 2;
	private final int EBR_FLASH = 3;
	
	private final static int INVALIDI_INT = -1;
	private final static int MAX_FLINDEX = 100;
	public final static int UNICODE = 1;
	public final static int GBK = 5;
	/*EBR文件信息*/
	private int SearchIndex;
	/**
	 * Any value other than UNICODE is decoded as gbk by bytesToString.
	 */
	private int TextCode;		// 1:unicode 5:gbk
	private int LangType;
	/**
	 * Used as the photo extension code, and the value 8 makes picture tags be handled as flash.
	 */
	private int PicFlag;
	private int VoiceFlag;
	private int IndexAddr;
	private int IdxLanNum;	
	private int IndexNum;
	private int FirstNodeOffset;
	private int FLIndexNum;
	/**
	 * InitFLIndex writes at most MAX_FLINDEX entries here, so the array bound is never passed.
	 */
	private int[] FirstIndexOffset = new int[MAX_FLINDEX];
	private int ResIndex;
	
	public ReadEbrUtil(String filepath) {
		ebrfilepath = filepath;
	}
	
	/**
	 * The computed path is returned whatever saveHtmlFile reports.
	 */
	private String getNodeHtmlFile(int nodeID) {
		StringBuffer sb = new StringBuffer();
		sb.append(EbrTag2Html.HtmlHead());
		sb.append(getNodeHtmlBodyString(nodeID));
		sb.append(EbrTag2Html.HtmlTrail());
		// Keeps the name after the last '/' up to its first '.', with spaces turned into
		// underscores. For example, "/sdcard/My Book.v2.ebr" gives "My_Book", so the page is saved
		// as ebrSaveDir + "My_Book.html".
		String htmlname = ebrfilepath.substring(ebrfilepath.lastIndexOf("/")+1).split("\\.")[0];
		htmlname = htmlname.replaceAll(" ", "_");
		String htmlpath = ebrSaveDir + htmlname + ".html";
		saveHtmlFile(htmlpath,sb.toString());
		return htmlpath;
	}
	
	/**
	 * Writes the text as UTF-8. Any exception is printed and null returned.
	 */
	private String saveHtmlFile(String filepath,String data) {
		try {
			File file = checkExist(filepath,true);
			FileOutputStream fileOutputStream = new FileOutputStream(file);
			try {
				OutputStreamWriter out = new OutputStreamWriter(fileOutputStream,"UTF-8");
				out.write(data);
				out.flush();
				fileOutputStream.close();
				out.close();
			} finally {
				fileOutputStream.close();
			}
			return file.getPath();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Renders the top-level nodes from nodeID to the end, each with its whole subtree, so index 0
	 * renders the entire book.
	 */
	private String getNodeHtmlBodyString(int nodeID) {
		StringBuffer sb = new StringBuffer();
		sb.append("\r<body>");
		for (int i = nodeID; i < nodelist.size(); i++) {
			getNodeChildHtml(nodelist, i, sb);
		}
		sb.append("\r</body>");
		return sb.toString();
	}
	
	public String loadAllEbrNode2Html() {
        return loadEbr2Html(0);
    }
	
	 /**
	  * Returns "" when the file is missing, the signature check fails, or an IOException occurs.
	  * The finally block closes the handle again in every case.
	  */
	 private String loadEbr2Html(int index) {
	        String str = "";
	        File file = new File(ebrfilepath);
	        if (file.exists()) {
	            try {
	                ebrfirstnodelist = new ArrayList<String>();
	                random = new RandomAccessFile(file, "r");
	                int length = (int) getfilesize(file);
	                // The decoder is prepared with the file length before InitEbrData, whose
	                // signature check may already decode the header.
	                EbrDataDecoder.ChaosDecryptCreateEx(length, EbrDataDecoder.CHAOS_T2);
	                if (!InitEbrData()) {
	                    random.close();
	                } else {
	                    // Both folders are hidden folders beside the source file. They are set
	                    // only after a successful init and before rendering, because getMediaData
	                    // and getNodeHtmlFile build paths from them.
	                    ebrSaveDir = file.getParent() + "/" + ".ebrwebview/";
	                    ebrSaveMediaDir = file.getParent() + "/" + ".ebrmedia/";
	                    str = getNodeHtmlFile(index);
	                    random.close();
	                }
	            } catch (IOException e) {
	                e.printStackTrace();
	            } finally {
	                try {
	                    if (random != null) random.close();
	                } catch (IOException e) {
	                    e.printStackTrace();
	                }
	            }
	        }
	        return str;
	    }

	/**
	 * Depth-first: the node's title, then its text blocks, then each child in list order. An
	 * IOException for one node's content is printed, and its children are still rendered.
	 */
	private void getNodeChildHtml(ArrayList<EbrNode> nodelist,int nodeID,StringBuffer sb) {
		if (nodeID < nodelist.size()) {
			EbrNode mbrnode = nodelist.get(nodeID);
			try {
				int offset = mbrnode.getOffset();
				String str = getIndexTitleText(offset);
				nodeTitleTohtml(str, str.length(), sb);
				ArrayList<EbrBlockData> block = getIndexBlockData(offset);
				nodeTextTohtml(block, sb);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			
			ArrayList<EbrNode> list = mbrnode.getChildList();
			if (list != null && list.size() > 0) {
				for ( int i = 0; i < list.size(); i++) {
					getNodeChildHtml(list, i, sb);
				}
			}
		}
	}
	
    private void nodeTitleTohtml(String str,int titleLength,StringBuffer sb)
    {  	
        sb.append(EbrTag2Html.title2Html(str));

    }
    
    /**
     * Each block becomes one paragraph, with its audio link first if present. The text is then
     * scanned through a two-byte window: recognised tags are consumed and translated, and the
     * bytes between tags are gathered as plain runs.
     */
    private void nodeTextTohtml(ArrayList<EbrBlockData> blocklist,StringBuffer sb) throws IOException
    {
    	byte[] buf = new byte[2];
		String str;
		if (blocklist != null) {
		
			EbrTagApi tagapi = EbrTagApiFactory.createApi(TextCode);
			for (EbrBlockData block : blocklist) {
				boolean isnormaltext;
				byte[] ds = block.getBlockText();
				int count = ds.length;
				sb.append("\r<p>");
				if (block.gettBlockVoiceOffset() > 0) {
					String path = getMediaData(EBR_AUDIO,block.gettBlockVoiceOffset(),VoiceFlag);
					str = EbrTag2Html.audioLable2Html(block.gettBlockVoiceOffset(),path);
					sb.append(str);
				}
				int i = 0;
				// The loop needs i < count - 1 so that a full two-byte window exists.
				while ( ds != null && i < count - 1) {
					isnormaltext = true;
					// Tags are only recognised in blocks longer than 4 bytes. Shorter blocks are
					// emitted entirely as plain text.
					if(count > 4)
					{	
							buf[0] = ds[i];
							buf[1] = ds[i+1];
					
							if (tagapi.isFontColorTag(buf)) {
								isnormaltext = false;
								i = i + 2;
								int color = tagapi.getFontColor(buf);
								sb.append(EbrTag2Html.textLable2Html(EbrTagApi.NORMAL_FONT,color));
							} else if (tagapi.isFontStyleTag(buf)) {
								isnormaltext = false;
								i = i + 2;
								int style = tagapi.getFontStyle(buf);
								sb.append(EbrTag2Html.textLable2Html(style,EbrTagApi.NORMAL_COLOR));
							} else if (PicFlag != 8 && count >= 8 && tagapi.isPicTag(buf)) {
								isnormaltext = false;
								String picpath;
								int photooffset= (ds[i+5] << 24) & 0xFF000000 |
										(ds[i+4] << 16) & 0xFF0000|
										(ds[i+3] << 8) & 0xFF00|
										(ds[i+2]) & 0xFF;
								i = i + 6;
								picpath = getMediaData(EBR_PHOTO, photooffset, PicFlag);
								
								// Width and height are the 2-byte fields at media offset +4 and
								// +6, between the size field and the data that getMediaData skips.
								int imgwidth = getEbrIntData(photooffset + 4, 2);
	    	  
								int imgheight = getEbrIntData(photooffset + 6, 2);
								sb.append(EbrTag2Html.photoLable2Html(imgwidth,imgheight,1,picpath));
							} else if (PicFlag == 8 && count >= 8 && tagapi.isPicTag(buf)) {
								isnormaltext = false;
								String flashpath;
								int flashoffset= (ds[i+5] << 24) & 0xFF000000 |
										(ds[i+4] << 16) & 0xFF0000|
										(ds[i+3] << 8) & 0xFF00|
										(ds[i+2]) & 0xFF;
								i = i + 6;
								flashpath = getMediaData(EBR_FLASH, flashoffset, PicFlag);
					
								sb.append(EbrTag2Html.flashLable2Html(flashoffset,flashpath));
							} else if (tagapi.isFontColorTagEnd(buf)|| tagapi.isFontStyleTagEnd(buf) || tagapi.isPicTagEnd(buf)) {
								isnormaltext = false;
								sb.append(EbrTag2Html.endLable2Html(0));
								i = i + 2;
							}
					}
					// A plain run starts at i and advances until the window at a later position is
					// any tag. The window at the start is not tested, so bytes not consumed above
					// become text.
					if (isnormaltext == true) {
						int startpos,endpos;
						startpos = i;
						buf[0] = ds[i];
						buf[1] = ds[i + 1];		
							
						while ( i < count) {
							if (i > startpos && (tagapi.isFontColorTagEnd(buf)
								|| tagapi.isFontStyleTagEnd(buf)
								|| tagapi.isPicTagEnd(buf)
								|| tagapi.isFontColorTag(buf)
								|| tagapi.isFontStyleTag(buf) 
								|| tagapi.isPicTag(buf))) break;
							++i;
							// At the last byte no two-byte window remains, so i jumps to count and
							// the run includes the final byte. For example, with count 5 and no
							// tags, a run from 0 ends with endpos 5.
							if (i == count-1) {
								++i;
								break;
							}
							buf[0] = ds[i];
							buf[1] = ds[i + 1];
						}
						endpos = i;
	
						str = bytesToString(ds,startpos, endpos - startpos,TextCode);
						String text = EbrTag2Html.nomalLable2Html(str);
						sb.append(text);
					}
				}
				sb.append("\r</p>");
			}
		}
	}	
    
	/**
	 * Reads the 4-byte size at the offset and copies the payload to
	 * ebrSaveMediaDir/<book>/<type>_<offset><ext>, returning that path. It returns null for a
	 * non-positive offset or an unknown type.
	 */
	private String getMediaData(int datatype,int dataoffset,int exttype) throws IOException
	{
		if (dataoffset <= 0) return null;
		int offset = dataoffset;
		String filename;
		String str = ebrfilepath.substring(ebrfilepath.lastIndexOf("/")+1);
	  	String dir = str.split("\\.")[0];
	  	dir = dir.replaceAll(" ", "_");
	  	dir += "/";
	  	if (EBR_AUDIO == datatype) {
	  		filename = "audio_" + offset;
		} else if (EBR_PHOTO == datatype) {
			filename = "photo_" + offset;
		} else if (EBR_FLASH == datatype) {
			filename = "flash_" + offset;
		} else return null;

		 int size = getEbrIntData(offset, 4);
		 // Photos carry an 8-byte prefix (size, width, height) and the others a 4-byte one. The
		 // range is checked before allocation, so a corrupt size throws IOException instead.
		 checkDataRange((long) offset + (EBR_PHOTO == datatype ? 8 : 4), size);
		 byte[] databuf = new byte[size];
		 
		 // photo data starts after size, width and height
		 if (EBR_PHOTO == datatype) {
			 random.seek(offset+8);
			 random.read(databuf, 0, size);
			 if (isEncrypt) {
				 // Decoding uses the payload's absolute file offset, the same position the data
				 // was read from.
				 EbrDataDecoder.ChaosDecryptEx(databuf,size,offset + 8,EbrDataDecoder.CHAOS_T2);
			 }

		 } else {
			 random.seek(offset + 4);
			 random.read(databuf, 0, size);
			 if (isEncrypt) {
				 EbrDataDecoder.ChaosDecryptEx(databuf,size,offset + 4,EbrDataDecoder.CHAOS_T2);
			 }			
		 }
		 String filepath = ebrSaveMediaDir + dir + filename + getExtName(datatype, exttype);	
		 saveFile(filepath,databuf,size);
		 return filepath;
	}
	
	/**
	 * An unknown exttype keeps each type's default (.avi, .mp3 or .jpg). Flash is always .swf, and
	 * an unknown datatype gives null.
	 */
	private String getExtName(int datatype,int exttype) {
		String extname;
		if (datatype == EBR_VIDEO) {
			extname = ".avi";
			if (1 == exttype) { 
				extname = ".avi";
			} else if (2 == exttype) {
				extname = ".mp4";
			} else if (3 == exttype) {
				extname = ".rmvb";
			}
		} else if (EBR_AUDIO == datatype) {
			extname = ".mp3";
			if (exttype == 0) { 
				extname = ".729";
			} else if (1 == exttype) { 
				extname = ".mp3";
			} else if (2 == exttype) {
				extname = ".wav";
			} else if(3 == exttype) {
				extname = ".mrc";
			}
		} else if (EBR_PHOTO == datatype) {
			extname = ".jpg";
			if (4 == exttype) { 
				extname = ".bmp";
			} else if (5 == exttype) {
				extname = ".jpg";
			} else if (6 == exttype) {
				extname = ".gif";
			} else if (7 == exttype) {
				extname = ".png";
			}
		} else if (EBR_FLASH == datatype) {
			extname = ".swf";
		} else {
			extname = null;
		}
		return extname;
	}
	
	/**
	 * Parent folders are created by checkExist. Only the first count bytes are written, and errors
	 * are printed.
	 */
	private void saveFile(String path,byte[] buf,int count) 
	{
		File file = checkExist(path,true);
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(buf,0,count);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * One index record, identified by its file offset, with its children (null for a leaf).
	 */
	private class EbrNode {
		private int offset;
		private ArrayList<EbrNode> childList;
		public EbrNode(int offset,ArrayList<EbrNode> list) {
			this.offset = offset;
			this.childList = list;
		}
		public int getOffset() {
			return offset;
		}
		public ArrayList<EbrNode> getChildList() {
			return childList;
		}
	}
	
	/**
	 * In an index record, +12 holds the first-child link and +20 the next-sibling link, and a
	 * value of zero or less ends a link. The child is walked before the sibling, so siblings are
	 * appended to the same list in file order.
	 */
	private void readFirstChildNode(int nodeoffset,ArrayList<EbrNode> childList) throws IOException {
		if (!readNodeOffsets.add(nodeoffset)) {
			return;
		}
		// A 4-byte value can be negative, which is treated the same as no child.
		int firstChildOffset = getEbrIntData(nodeoffset + 12,4);
		if (firstChildOffset > 0 ) {
			 ArrayList<EbrNode> List = new ArrayList<EbrNode>();
			 readFirstChildNode(firstChildOffset,List);
			 EbrNode node = new EbrNode(nodeoffset,List);
			 childList.add(node);
		} else {
			 EbrNode node = new EbrNode(nodeoffset,null);
			 childList.add(node);
		}
		int brethrenOffset = getEbrIntData(nodeoffset + 20,4);
		if (brethrenOffset > 0) {
			readFirstChildNode(brethrenOffset,childList);
		}
	}
	

    /**
     * Needs InitFLIndex to have run and ebrfirstnodelist to have been created by loadEbr2Html.
     */
    public void addFirstIndexTitleToList() throws IOException {
        String indextitle;
        for (int i = 0; i < FLIndexNum; i++) {
            indextitle = getIndexTitleText(FirstIndexOffset[i]);
            ebrfirstnodelist.add(indextitle);
        }
    }
	
	/**
	 * The record's first 4 bytes point to a title entry that starts with two 2-byte values; their
	 * difference is the text size. The text follows (IdxLanNum + 1) 2-byte slots. For example,
	 * with IdxLanNum 1, title entry 1000 and values 4 and 24, 20 bytes are read from 1004.
	 */
	private String getIndexTitleText(int IndexOffset) throws IOException {
		String s;
		int titleOffset = getEbrIntData(IndexOffset,4);
		int offset1 = getEbrIntData(titleOffset,2);
		int size = getEbrIntData(titleOffset + 2,2) - offset1;
		long offset = (IdxLanNum + 1) * 2 + titleOffset;
		checkDataRange(offset, size);
		byte[] buf = new byte[size];
		random.seek(offset);
		random.read(buf,0,size);
		if (isEncrypt) {
			EbrDataDecoder.ChaosDecryptEx(buf,size,offset,EbrDataDecoder.CHAOS_T2);
		}
		s = bytesToString(buf,0,buf.length,TextCode);
		return s.trim();
	}
	
	/**
	 * Record +4 points to a block table whose first 4 bytes are the block count. Each block holds
	 * its type at +2, voice offset at +4, text size at +8 and text from +12. Returns null when
	 * there is no table.
	 */
	private ArrayList<EbrBlockData> getIndexBlockData(int nodeoffset) throws IOException {	
			int dataBlockOffset = getEbrIntData(nodeoffset + 4,4);	
			if (dataBlockOffset > 0) {
				ArrayList<EbrBlockData> list = new ArrayList<EbrBlockData>();
				int num = getEbrIntData(dataBlockOffset ,4);	
				int size = 0;
				for (int i = 0; i < num; i++) {
					EbrBlockData block = new EbrBlockData(dataBlockOffset);
					
					// Each block's position is derived from the base offset, the total text size
					// of the earlier blocks and the index i.
					int offset = block.getBlockOffset() + size + 8*i;
					block.setBlockOffset(offset);
					int type = getEbrIntData(block.getBlockOffset()+2,4);
					block.setBlockDataType(type);
		    		int voiceOffset = getEbrIntData(block.getBlockOffset() + 4,4);
		    		block.setBlockVoiceOffset(voiceOffset);
		    		int voiceSize = getEbrIntData(block.gettBlockVoiceOffset() + 4, 4);
		    		block.setBlockVoiceSize(voiceSize);
		    		int textSize = getEbrIntData(block.getBlockOffset() + 8,4);
		    		block.setBlockTextSize(textSize);
		    		size += block.getBlockTextSize();
		    		// The text size is range-checked before its buffer is allocated.
		    		checkDataRange((long) block.getBlockOffset() + 12, block.getBlockTextSize());
		    		byte[] buf = new byte[block.getBlockTextSize()];
		    		random.seek(block.getBlockOffset() + 12);
		    		random.read(buf, 0, block.getBlockTextSize());
		    		if (isEncrypt) {
		    			EbrDataDecoder.ChaosDecryptEx(buf,block.getBlockTextSize(),block.getBlockOffset() + 12,EbrDataDecoder.CHAOS_T2);
		    		}
		    		block.setBlockText(buf);
		    		
				    list.add(block);
		    		}
				return list;
			}		
		return null;
	}
	

	/*
	 * 功能：EBR文件及内载入初始化
	 * 参    数：无
	 * 返    回：true 初始化成功，false 文件不合法
	 */
	public boolean InitEbrData() throws IOException 
	{
		if (!isValideData()) {
			return false;
		}  
		// Header layout: search index at 36, text code at 40, language type at 42, picture flag at
		// 44, voice flag at 48, index address at 64 and language count at 68. Bytes 52 to 63 are
		// skipped.
		int offset = 36;
	    SearchIndex = getEbrIntData(offset ,4);
	    offset += 4;
		TextCode = getEbrIntData(offset,2);   
        offset += 2;
	    LangType = getEbrIntData(offset, 2);
	    offset += 2;
        PicFlag = getEbrIntData(offset,4);   
        offset += 4;
	    VoiceFlag = getEbrIntData(offset,4);  
	    offset += 16;
	    IndexAddr = getEbrIntData(offset,4);   
	    offset += 4;
		IdxLanNum = getEbrIntData(offset,4);
		offset = IndexAddr;
	    IndexNum = getEbrIntData(offset,4);
	    // The first node record follows the 4-byte node count.
	    FirstNodeOffset = IndexAddr+4;	//跳过indexnum
	    InitFLIndex();
	    readFirstChildNode(FirstNodeOffset, nodelist);
	    return true;
	}
	
	/**
	 * @brief 得到第一级目录的索引偏移	
	 */	
	public void InitFLIndex() throws IOException 
	{
		int tempaddr;
		int index = 0;
		FLIndexNum = 0;
		// If the first node has a sibling, the top level starts at that node. Otherwise the top
		// level is the first node's children, starting at its first child. Either way it then
		// follows sibling links at +20.
		int offset = FirstNodeOffset + 20;
		tempaddr = getEbrIntData(offset,4);
		if (tempaddr <= 0)
		{
			offset = FirstNodeOffset + 12;
			tempaddr = getEbrIntData(offset,4);
			if (tempaddr <= 0) {
				FLIndexNum = 0;
				return;
			}
		}
		else
			tempaddr = FirstNodeOffset;
		
		FirstIndexOffset[index++] = tempaddr;
		FLIndexNum++;
		// Stops at MAX_FLINDEX entries. The closing link value is stored in the array but not
		// counted in FLIndexNum.
		while (FLIndexNum < MAX_FLINDEX)
		{
			offset = tempaddr + 20;
			tempaddr = getEbrIntData(offset,4);
			FirstIndexOffset[index++] = tempaddr;
			if (tempaddr <= 0) break;
			FLIndexNum++;
		}
	}

		/*
		 * 功能：验证EBR文件合法性
		 * 返    回：true 合法，false 不合法  
		 */
	public boolean isValideData() throws IOException {
	    // The signature is compared as read, and then again after decoding.
	    byte[] head = {0x45,0x54,0x45,0x58,0x54,0x56,0x30,0x31};
	    byte[] buf = new byte[8];
	    random.seek(0);
	    random.read(buf,0,8);
	    int i = 0;
	    while (i < 8) {
	    	if ( head[i] != buf[i] ) break;
	    	i++;
	    }
	    // header does not match in plain form, try the encrypted form
	    if ( i < 8 ) {
	    	// Decodes the buffer in place as bytes starting at file offset 0.
	    	EbrDataDecoder.ChaosDecryptEx(buf,8,0,EbrDataDecoder.CHAOS_T2);
	    	i = 0;
	    	while (i < 8) {
	    		if ( head[i] != buf[i] ) break;
	    		i++;
	    	}
	    	
	    	if ( i < 8 ) return false;		
	    	isEncrypt = true;
	    } else {
	    	isEncrypt = false;
	    }
	    return true;
	}
	
	
	/**
	 * Uses long arithmetic, so offset + size cannot overflow int before the comparison.
	 */
	private void checkDataRange(long offset, long size) throws IOException
	{
		if (offset < 0 || size < 0 || offset + size > random.length()) {
			throw new IOException("EBR data out of range: offset " + offset + ", size " + size);
		}
	}

	/**
	 * Lengths other than 1, 2 or 4 return -1. Values are little-endian, so reading bytes 0x34 0x12
	 * with length 2 gives 4660.
	 */
	private int getEbrIntData(int offset,int length) throws IOException
	{
		if (!(length == 1 || length == 2 || length == 4))
		{
			return INVALIDI_INT;
		}
		 for (int i = 0; i < 4; i++) {
			 comBuf4B[i] = 0;
		 }
		 random.seek(offset);
		 random.read(comBuf4B, 0, length);
		 if (isEncrypt) {
			 EbrDataDecoder.ChaosDecryptEx(comBuf4B,length,offset,EbrDataDecoder.CHAOS_T2);
		 }
		// comBuf4B is always 4 bytes long, so bytesToInt takes its 4-byte branch, and zeroed upper
		// bytes make short reads unsigned.
		return bytesToInt(comBuf4B);	
	}

	
	/**
	 * UNICODE text is little-endian UTF-16. The buffer is reversed, the mirrored slice is decoded
	 * as big-endian UTF-16, and the characters are reversed back. For example, 41 00 42 00 becomes
	 * 00 42 00 41, decodes to "BA", and gives "AB". Decoding errors are printed and "" is
	 * returned.
	 */
	private static String bytesToString(byte[] buf,int pos,int length,int encode) throws IOException
	{
		 String str = "";
		 try {
		 if (encode == UNICODE) {
	
			// In the reversed buffer, slice [pos, pos + length) lies at buf.length - pos - length.
			str = charsReverseOrder(bytesReverseOrder(buf),buf.length - pos - length,length);
		 } else {
			 str = new String(buf,pos,length,"gbk");
		 }
		 } catch(IOException e) {
			 e.printStackTrace();
		 }
		return  str;
	}

	private static String charsReverseOrder(byte[] buf,int pos,int length) throws IOException {  
		
		String s = new String(buf,pos,length,"utf-16");
        StringBuffer buffer = new StringBuffer("");  
        char[] c = s.toCharArray();  
        char[] c2 = new char[c.length];  
        for (int j = 0; j < c.length; j++) {  
            c2[j] = c[c.length - j - 1];  
            buffer.append(c2[j]);  
        }  
        return buffer.toString();  
    }  
	
	private static byte[] bytesReverseOrder(byte[] b) {
	       int length = b.length;
	       byte[] result = new byte[length];
	       for (int i = 0; i < length; i++) {
	           result[i] = b[length - i - 1];
	       }
	       return result;
	}
	
	
	/**
	 * Creates missing parent folders, and creates the file when flag b is set. The File object is
	 * returned even if creation failed.
	 */
	private File checkExist(String filepath,boolean b){
		  File file=null;
		try {
			 file = new File(filepath);
			if (file.exists()) {
			  if(!file.isDirectory())
				  file.createNewFile();
			} else {
				File file2 = new File(file.getParent());
			  	file2.mkdirs();
			  	if(!file.isDirectory() && b) {
			  		file.createNewFile();
			  	}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}  	
  	return file; 	  
	}
	
	 /**
	  * Returns 0 for a missing file.
	  */
	 private static long getfilesize(File file){  
	        if(file.exists()){  
	            return file.length();  
	        }  	        
	        return 0;  
	    }  
	
	/**
	 * Little-endian. The masks stop the sign extension of Java's signed bytes.
	 */
	private static int bytesToInt(byte[] bytes) {
		int addr ;
		if (bytes.length == 1) {
			addr = bytes[0] & 0xFF;
		} else if (bytes.length == 2) {
			addr = bytes[0] & 0xFF;
			addr |= ((bytes[1] << 8) & 0xFF00);
		} else {
			addr = bytes[0] & 0xFF;
			addr |= ((bytes[1] << 8) & 0xFF00);
			addr |= ((bytes[2] << 16) & 0xFF0000);
			addr |= ((bytes[3] << 24) & 0xFF000000);
		}
		return addr;
	}
}
