/*
 * Locates and cleans book storage under two fixed roots: the card root and the flash root. Helpers
 * report which roots exist and map a subject constant to its book directory. Pruning keeps only
 * the bitmap-cache folders whose names match a book file. Other helpers empty the additional-data
 * directory and measure the depth of a path.
 */
package com.hp.diandu;

import com.hp.postil.provider.DBBussiness;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class LoadBook {
	/**
	 * Subject codes accepted by getFilePath.
	 */
	public static final int YEDD = -1;
	public static final int YINYU = 0;
	public static final int YUWEN = 1;
	public static final int SHUXUE = 2;
	public static final String SDCARD_ROOT = "/mnt/extsd";
	public static final String FLASH_ROOT = "/mnt/sdcard";
	@SuppressWarnings("unused")
	private static final String LOG_TAG="LoadBook";
	
	
	/**
	 * Unknown codes fall through the default case and keep the English path set before the switch.
	 */
	private static String getFilePath(String rootPath ,int nKeMu)
	{
		String bookDir=rootPath+YYPATH;
		
		switch (nKeMu) {
			case YEDD:
				 bookDir = rootPath+"/幼儿点读/";
				break;
			case YINYU:
				 bookDir=rootPath+YYPATH;
				break;
			case YUWEN:
				 bookDir=rootPath+YWPATH;
				break;
			case SHUXUE:
				 bookDir=rootPath+SXPATH;
				break;
			default:
				break;
		}
		return bookDir;
		
	}

	private static final String YYPATH = "/快易点读/英语点读/";
	private static final String YWPATH = "/快易点读/语文点读/";
	private static final String SXPATH = "/快易点读/数学点读/";
	private static final String YEDDPATH = "/幼儿点读/";
	private static final String addinfopath = "/mnt/sdcard/点读附加数据";
	private DBBussiness dbBussiness = null;

	public static boolean isCanUseSdCard() {
		File file = new File(SDCARD_ROOT);
		if (file.exists()) {
			return true;
		} else {
			return false;
		}
	}
	

	public static boolean isCanUseFlashRoot() {
		File file = new File(FLASH_ROOT);
		if (file.exists()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Runs on a new thread so the recursive scans do not block the caller; the flash root is
	 * pruned first, then the card.
	 */
	public static void deleteBitmapFile() {
		new Thread() {
			public void run() {
				if (isCanUseFlashRoot()) {
					delFilesByDir(FLASH_ROOT);
				}   
				if(isCanUseSdCard())
				{
					delFilesByDir(SDCARD_ROOT);
				}
				super.run();
			};
		}.start();
	}
	
	/**
	 * Collects the base names of every book file under the book directory and the subfolder names
	 * of the cache, then deletes each cache folder with no matching book. If books "a.kbk" and
	 * "c.drm" exist, cache folders a and c stay and b is removed. Without a book directory, the
	 * whole cache is deleted.
	 */
	private static void delFilesByDir(String flashPath)
	{
		Set<String> mSet = new HashSet<String>();
		ArrayList<String> bmpList = new ArrayList<String>();
		File fDirectory = new File(flashPath + "/快易点读/");
		File dDirectory = new File(flashPath + "/.DDBitmap/");
		if (!fDirectory.exists()) {
			deleteDirFile(dDirectory);
		} else {
			getFileNames(fDirectory, mSet);
			getFileNames(dDirectory, bmpList);

			int bmpSize = bmpList.size();
			for (int i = 0; i < bmpSize; i++) {
				if (!mSet.contains(bmpList.get(i))) {
					File temp = new File(dDirectory.getAbsolutePath() + "/" + bmpList.get(i));
					if (temp != null && temp.exists()) {
						deleteDirFile(temp);
					}
				}
			}
		}
	}
	// 获得文件夹下的子文件夹名字，一个一个存放在List<String>容器中
		private static void getFileNames(File directory, ArrayList<String> list) {
			if (!directory.exists() || !directory.isDirectory()) {
				return;
			} else {
				File[] files = directory.listFiles();
				for (File f : files) {
					if (f.isDirectory()) {
						list.add(f.getName());
					}
				}
			}
		}
	/**
	 * Cutting four characters fits both extensions, since each is four characters with its dot, so
	 * "a.kbk" becomes "a"; other files are ignored.
	 */
	private static void getFileNames(File fDirectory,Set<String> mSet)
	{
		if (fDirectory.exists()) {
			if (fDirectory.isFile()) {
				String fileName = fDirectory.getName();
				
				if (fileName.endsWith(".drm") || fileName.endsWith(".kbk")) {
					mSet.add(fileName.substring(0, fileName.length() - 4));
				}
			} else if (fDirectory.isDirectory()) {
				File[] files = fDirectory.listFiles();
				for (File file : files) {
					getFileNames(file, mSet);
				}
			}
		}
	}

	/**
	 * Deletes children before their directory, because File.delete fails on a directory that is
	 * not empty.
	 */
	private static void deleteDirFile(File file) {
		if (file.exists()) {
			if (file.isFile()) {
				try {
					file.delete();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (file.isDirectory()) {
				File[] temp = file.listFiles();
				for (File f : temp) {
					deleteDirFile(f);
				}
				try {
					file.delete();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

	}

	
	/**
	 * Counts the segments after splitting on "/". "/mnt/sdcard/x" splits into "", "mnt", "sdcard",
	 * "x", which gives 4. A missing file splits the empty string, which gives 1.
	 */
	public static int getDirDeep(File file) {
		String pathStr="";
		if (file.exists()) {
			pathStr=file.getAbsolutePath();
		}

		return pathStr.split("/").length;

	}

	public static void deleteAddInfoFiles() {
		File addinfofile = new File(addinfopath);
		if (addinfofile != null) {
			deleteFiles(addinfofile);
		}
	}
	
	/**
	 * Empties each subdirectory and then removes it, but a directory passed in is itself kept;
	 * only a plain file argument is deleted.
	 */
	public static void deleteFiles(File file) {
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					deleteFiles(files[i]);
					files[i].delete();
				} else if (files[i].isFile()) {
					files[i].delete();
				}
			}
		} else if (file.isFile()) {
			file.delete();
		}
	}

}
