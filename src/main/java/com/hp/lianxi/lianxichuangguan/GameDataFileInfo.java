/*
 * Resolves the paths of the game data and error-word files. getPath tries the candidate
 * directories in order and returns the first existing directory whose volume has at least 1 MiB
 * free. A directory that falls short has both files deleted from it before the next one is tried,
 * and the default sdcard root is returned if none qualifies. Each getter reruns this scan, so any
 * call may delete files.
 */
package com.hp.lianxi.lianxichuangguan;

import android.os.StatFs;

import java.io.File;

public class GameDataFileInfo {
	private static final String TAG = "GameDataFileInfo";

	final private static String[] savePath = { "/mnt/sdcard/system/", "/mnt/extsd/", "/mnt/sdcard/c/" };
	private static final String gameDataName = "test.xml";
	private static final String errDataName = "ErrorWordData.bin";

	private static final long DISK_SPACK = 1024 * 1024;

	/**
	 * return "/mnt/sdcard/" or "/mnt/extsd/"
	 */
	private static String getDirectory(String sPath) {
		if (sPath.startsWith("/mnt/extsd/")) {
			return "/mnt/extsd/";
		} else {
			return "/mnt/sdcard/";
		}
	}

	private static String getPath() {
		for (int i = 0; i < savePath.length; i++) {
			String tempPath = savePath[i];
			File tmpFile = new File(tempPath);
			if (tmpFile.exists() && tmpFile.isDirectory()) {
				// Free space is read from the volume root: "/mnt/extsd/" is measured as itself,
				// and every other candidate is measured through "/mnt/sdcard/".
				StatFs sf = new StatFs(getDirectory(tempPath));
				long blockSize = sf.getBlockSize();
				long availCount = sf.getAvailableBlocks();
				if (availCount * blockSize >= DISK_SPACK) {
					return tempPath;
				} else {
					File tmpFile1 = new File(tempPath + gameDataName);
					if (tmpFile1.exists())
						tmpFile1.delete();
					File tmpFile2 = new File(tempPath + errDataName);
					if (tmpFile2.exists())
						tmpFile2.delete();
				}
			}
		}
		return "/mnt/sdcard/";
	}

	public static String getGameFilePath() {
		String gameFilePath = getPath();
		gameFilePath += gameDataName;
		return gameFilePath;
	}

	public static String getErrFilePath() {
		String errFilePath = getPath();
		errFilePath += errDataName;
		return errFilePath;
	}
}
