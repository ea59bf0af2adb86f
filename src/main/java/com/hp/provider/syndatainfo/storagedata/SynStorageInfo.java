/*
 * Wraps one stored item of a synchronized book, addressed by type id, unit, course and index. The
 * constructor reads the item's storage type and description from the native provider once.
 * Subclasses reuse the saved address fields for their own native calls. getExtName maps a storage
 * type code to a file suffix, and bDiskIsFull checks free space on the volume holding the book
 * before data is written out.
 */
package com.hp.provider.syndatainfo.storagedata;

import com.hp.diandu.activity.DiskDirSize;
import com.hp.provider.ConstPara;
import com.hp.provider.NdkDataProvider;

public class SynStorageInfo {

	/**
	 * Storage type codes that getExtName maps to file suffixes; the values are not contiguous, so
	 * a new code needs its own case there.
	 */
	public final static int TYPE_EXT = 1;
	public final static int TYPE_EXM = 2;
	public final static int TYPE_EGD = 3;
	public final static int TYPE_MBR = 10;
	public final static int TYPE_MP3 = 20;
	public final static int TYPE_AVI = 50;
	public final static int TYPE_JPG = 21;
	public final static int TYPE_GIF = 22;
	public final static int TYPE_PNG = 23;
	public final static int TYPE_SWF = 40;
	
	/**
	 * Codes in the 10001 range have no case in getExtName and map to null.
	 */
	public final static int TYPE_WORDTOSENT = 10001;
	public final static int TYPE_FILE = 10002;
	public final static int TYPE_FILEPACKAGE = 10003;
	public final static int TYPE_DOWNLOADVIDEO = 10004;
	public final static int TYPE_LISTENREAD = 10005;
	public final static int TYPE_DIANDUKUANG = 10006;
	public final static int TYPE_TEXTRECITE = 10007;		// 背诵
	public final static int TYPE_PRACTICENODE = 10008;		// 练习
	
	
	private final static String TAG = "SynStorageInfo"; 
	
	protected NdkDataProvider dp;

	/**
	 * Set to the constructor's index and not changed by this class.
	 */
	protected int currentIndex;
	
	protected int typeid;
	protected int unit;
	protected int course;
	protected int index;
	protected int datatype;
	protected String description;
	
	public SynStorageInfo(NdkDataProvider dp, int typeid, int unit, int course, int index) {

		this.dp = dp;
		currentIndex = index;
		
		this.typeid = typeid;
		this.unit = unit;
		this.course = course;
		this.index = index;
		
		// Both native reads use the address saved above, so the type and description reflect the
		// item only as it was at construction.
		this.datatype = this.dp.NdkDDAIGetStorageDataType(typeid, unit, course, index);
		this.description = this.dp.NdkDDAIGetSynDataDescrInfo(typeid, unit, course, index);
	}
	
	public int getCurrentIndex() {
		
		return currentIndex;
	}
	
	public int getDataType() {
		
		return this.datatype;
	}
	
	public String getDescription() {
		
		return this.description;
	}
	
	/**
	 * Returns null for any type without a case, including every 10001-range code, so a caller must
	 * check before appending the result.
	 */
	protected String getExtName(int type) {
		
		String extName = null;
		
		switch(type) {
			case TYPE_EGD:
				extName = ".egd";
				break;
			case TYPE_EXM:
				extName = ".exm";
				break;
			case TYPE_EXT:
				extName = ".ext";
				break;
			case TYPE_MBR:
				extName = ".mbr";
				break;
			case TYPE_AVI:
				extName = ".avi";
				break;
			case TYPE_MP3:
				extName = ".mp3";
				break;
			case TYPE_JPG:
				extName = ".jpg";
				break;
			case TYPE_GIF:
				extName = ".gif";
				break;
			case TYPE_PNG:
				extName = ".png";
				break;
			case TYPE_SWF:
				extName = ".swf";
				break;
			default:
				break;
		}
		
		return extName;
	}
	
	/**
	 * Takes a size in bytes and returns true when the book's volume has fewer free kilobytes than
	 * that size plus 1024 KB of spare room. For example, 2,097,152 bytes needs 2048 + 1024 = 3072
	 * KB free. A null path, or one on neither known mount, gives false.
	 */
	public boolean bDiskIsFull(int datasize) {
		
		ConstPara.logd("datasize = " + datasize);
		
		boolean isFull = true;
		
		String DiskDir = dp.NkdGetBookFilePath();
		ConstPara.logd("diskdir = " + DiskDir);
		if (null != DiskDir) {
			
			if(DiskDir.indexOf("/mnt/sdcard") == 0) {
				
				ConstPara.logd("DiskDirSize.getDiskSpaceInKB(LoadBook.FLASH_ROOT) = " + DiskDirSize.getDiskSpaceInKB("/mnt/sdcard"));
				if (DiskDirSize.getDiskSpaceInKB("/mnt/sdcard") < (datasize >> 10) + 1024) {	//多留1M空间
					
					return isFull;
				}
			} else if(DiskDir.indexOf("/mnt/extsd") == 0) {
				
				ConstPara.logd("DiskDirSize.getDiskSpaceInKB(LoadBook.SDCARD_ROOT) = " + DiskDirSize.getDiskSpaceInKB("/mnt/extsd"));
				if (DiskDirSize.getDiskSpaceInKB("/mnt/extsd") < (datasize >> 10) + 1024) {	//多留1M空间
					
					return isFull;
				}
			}
		}
		
		isFull = false;
		
		return isFull;
	}

}
