package com.hp.classes.tongbu.info;

import android.util.Log;

import com.hp.classes.tongbu.util.ComUtil;

import java.io.RandomAccessFile;

/**
 * Static helpers that check whether an .xbk, .kbk or .drm file carries the "JPDDADD1" info block.
 */
public class DaTongBuPriInfo {

	private static final String TAG = "AddInfoAddr";

	/**
	 * {@link #DDAI_MARK} length
	 */
	private static final int DDAI_MARK_LEN = 8;

	/**
	 * File suffix and the offset where the address of the "JPDDADD1" info block is stored.
	 */
	private enum TypeAndAddr {
		XBK(".xbk", 0x3F8),
		KBK(".kbk", 0x3F8),
		DRM(".drm", 0x508);

		private String type;
		private long addr;

		private TypeAndAddr(String _type, long _addr) {
			this.type = _type;
			this.addr = _addr;
		}
	}

	private static final String DDAI_MARK = "JPDDADD1";
	private static TypeAndAddr[] mTypes = {TypeAndAddr.XBK, TypeAndAddr.KBK, TypeAndAddr.DRM};
	private static int mTongBuDataOffset =  0x3E;

	/**
	 * @param filename
	 * @return the offset holding the address of the "JPDDADD1" info block, or -1 for an unknown suffix
	 */
	public static long getAddr(String filename) {
		long addr = -1;
		// The suffix match is case-sensitive and the first match wins. filename must not be null.
		for(TypeAndAddr t : mTypes) {
			if(filename.endsWith(t.type)) {
				addr = t.addr;
				break;
			}
		}

		if(addr == -1) {
			Log.i(TAG, "getAddr() failed, " + filename);
		}
		return addr;
	}

	public static boolean isXbkDrmKbk(String filename) {
		boolean bRet = false;
		for(TypeAndAddr t : mTypes) {
			if(filename.endsWith(t.type)) {
				bRet = true;
				break;
			}
		}
		return bRet;
	}

	private DaTongBuPriInfo() {

	}

	/**
	 * check if the file is datongbu data or not.
	 * @param filepath
	 * @return true if it is, false otherwise.
	 */
	public static boolean isDaTongBuData(String filepath) {
		boolean result = false;
		long addr = DaTongBuPriInfo.getAddr(filepath);
		RandomAccessFile rdf = null;
		byte[] addrArray = new byte[4];
		byte[] mark = new byte[DDAI_MARK_LEN];
		String markStr;
		// A negative addr means the suffix is unknown, so the file is never opened.
		if(addr >= 0) {
			try {
				rdf = new RandomAccessFile(filepath, "r");
				rdf.seek(addr);
				rdf.read(addrArray);
				// The 4 bytes at the per-suffix offset are an absolute file position of the mark.
				// Byte order is whatever ComUtil.bytesToInt uses.
				addr = ComUtil.bytesToInt(addrArray);
				rdf.seek(addr);
				rdf.read(mark);
				markStr = new String(mark);
				if(!markStr.equals(DDAI_MARK)) {
					rdf.close();
					Log.i(TAG, "match \"" + DDAI_MARK + "\" failed, read mark: " + markStr);
				} else {
					// The 4 bytes at 0x3E past the mark are a further value. Only a positive one
					// marks the file as this data.
					rdf.seek(addr + mTongBuDataOffset);
					rdf.read(addrArray);
					addr = ComUtil.bytesToInt(addrArray);
					rdf.close();
					if(addr > 0) {
						result = true;
					} else {
						result = false;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				if(rdf != null) {
					try {
						rdf.close();
					} catch (Exception ignored) {
					}
				}
			}
		}
		return result;
	}

}
