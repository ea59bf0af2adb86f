/*
 * Reports the free space on the file system that holds a directory, using StatFs block counts.
 */
package com.hp.diandu.activity;

import android.os.StatFs;

public class DiskDirSize {
	/**
	 * 100 MiB, that is 104,857,600 bytes; readFlash returns true below this.
	 */
	private final static long MIN_DISK_SIZE = 1024 * 1024 * 100;

	public static boolean readFlash(String directory) {
		StatFs sf = new StatFs(directory);
		long blockSize = sf.getBlockSize();
		long availCount = sf.getAvailableBlocks();
		if (availCount * blockSize < MIN_DISK_SIZE) {
			return true;
		}

		return false;
	}

	public static long getDiskSpaceInKB(String directory) {
		StatFs sf = new StatFs(directory);
		long blockSize = sf.getBlockSize();
		long availCount = sf.getAvailableBlocks();
		// Example: 1000 free blocks of 4096 bytes give 4,096,000 bytes, which is 4000 KB.
		return availCount * blockSize / 1024L;
	}
}
