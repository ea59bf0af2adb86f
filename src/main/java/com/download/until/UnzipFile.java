/*
 * Extracts the entries of a zip archive into a folder with java.util.zip, either every file entry
 * or only those whose names start with a given prefix. Both upZip variants check each entry's
 * resolved path with isInsideDir before any write, create directory entries themselves, and pass
 * file entries to writeEntry. writeEntry uses getRealFileName to build the target file and its
 * parent folders. Failures are caught inside each upZip, logged, and reported through the return
 * value instead of being thrown.
 */
package com.download.until;

import static com.hp.tuozhan.mbrparse.FileUtil.closeQuietly;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class UnzipFile {

	private static final String TAG = "UnzipFile";
	
	/**
	 * 解压到真实目录，确保真实路径存在
	 */
	public static boolean upZip(File zipFile, String folderPath, int bufsize) {
		// Returns true only if every entry was handled without an exception; the first failure
		// stops the whole extraction and yields false.
		ZipFile zf = null;
		boolean b;
		try {
			zf = new ZipFile(zipFile);
			Enumeration<?> zList = zf.entries();
			ZipEntry ze = null;
			byte[] buf = new byte[bufsize];
			while (zList.hasMoreElements()) {
				ze = (ZipEntry) zList.nextElement();
				// Any entry whose canonical path would fall outside folderPath aborts the run
				// before anything is written for it.
				if (!isInsideDir(folderPath, ze.getName())) {
					throw new IOException("Entry is outside of the target dir: " + ze.getName());
				}
				if (ze.isDirectory()) {
					print("upZipFile  ze.getName() = " + ze.getName());
					// The path is used as given, with the entry name as decoded by the zip reader.
					String str = folderPath + ze.getName();
					print("upZipFile  str = " + str);
					File f = new File(str);
					// mkdir makes only the last path level and its result is ignored; file entries
					// make their own parent folders through getRealFileName.
					f.mkdir();
					continue;
				}
				writeEntry(zf, ze, folderPath, buf, bufsize);
			}
			b = true;
		} catch (Exception e) {
			e.printStackTrace();
			b = false;
		} finally {
			closeQuietly(zf);
		}
		print("upZipFile  finishssssssssssssssssssss");
		return b;
	}
	
	/**
	 * 解压指定目录
	 */
	public static int upZip(File zipFile, String folderPath, int bufsize, String key) {
		// Result is 0 when no file entry matched key, 1 once at least one matched entry was
		// written, and -1 on any exception, even after some entries were written.
		ZipFile zf = null;
		int ret = 0;
		try {
			zf = new ZipFile(zipFile);
			Enumeration<?> zList = zf.entries();
			ZipEntry ze = null;
			byte[] buf = new byte[bufsize];
			while (zList.hasMoreElements()) {

				ze = (ZipEntry) zList.nextElement();

				if (!isInsideDir(folderPath, ze.getName())) {
					throw new IOException("Entry is outside of the target dir: " + ze.getName());
				}

				if (ze.isDirectory()) {
					print("upZipFile  ze.getName() = " + ze.getName());
					// The path is used as given, with the entry name as decoded by the zip reader.
					String str = folderPath + ze.getName();
					print("upZipFile  str = " + str);
					File f = new File(str);
					f.mkdir();
				} else {
					String zipName = ze.getName();
					// This is a plain prefix test, so key "lib" matches "lib/a.so" and also
					// "library/b.txt"; directory entries are created whatever their name.
					if (zipName.startsWith(key)) {
						writeEntry(zf, ze, folderPath, buf, bufsize);
						ret = 1;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ret = -1;
		} finally {
			closeQuietly(zf);
		}
		print("upZipFile  finishssssssssssssssssssss");
		return ret;
	}

	/**
	 * Writes one file entry to its place under folderPath, closing both streams.
	 */
	private static void writeEntry(ZipFile zf, ZipEntry ze, String folderPath, byte[] buf, int bufsize)
			throws IOException {
		// The buffer is shared across all entries of one upZip call and is reused for each copy.
		print("upZipFile  ze.getName() = " + ze.getName());
		File file = getRealFileName(folderPath, ze.getName());
		GradeUtil.checkExist(file.getAbsolutePath(), true);
		print("upZipFile file :" + file + " , exists :" + file.exists());
		// Each stream is closed in its own finally, so the output file is closed even when opening
		// the entry's input stream fails.
		OutputStream os = new BufferedOutputStream(new FileOutputStream(file));
		try {
			InputStream is = new BufferedInputStream(zf.getInputStream(ze));
			try {
				// Copies up to bufsize bytes per read until read returns -1 at the end of the
				// entry.
				int readLen = 0;
				// 进行一些内容复制操作
				while ((readLen = is.read(buf, 0, bufsize)) != -1) {
					os.write(buf, 0, readLen);
				}
			} finally {
				is.close();
			}
		} finally {
			os.close();
		}
	}

	/**
	 * 给定根目录，返回一个相对路径所对应的实际文件名.
	 * 
	 * @param baseDir
	 *            指定根目录
	 * @param entryName
	 *            相对路径名，来自于ZipEntry中的name
	 * @return java.io.File 实际的文件
	 */
	public static File getRealFileName(String baseDir, String entryName) {
		// Splits on "/": "a/b/c.txt" gives base/a/b, which is created with mkdirs, and then
		// base/a/b/c.txt. Trailing empty parts are dropped by split, so "a/" has one part and
		// takes the else branch.
		String[] dirs = entryName.split("/");
		print("=========" + dirs.length);
		File ret = new File(baseDir);
		if (dirs.length > 1) {
			for (int i = 0; i < dirs.length - 1; i++) {
				String str = dirs[i];
				ret = new File(ret, str);
			}
			print("upZipFile  1ret = " + ret);
			if (!ret.exists()) {
				ret.mkdirs();
			}
			String str = dirs[dirs.length - 1];
			print("upZipFile  substr = " + str);
			ret = new File(ret, str);
			print("upZipFile  2ret = " + ret);
			return ret;
		} else {
			// A name without "/" is used unchanged.
			ret = new File(ret, entryName);
		}
		return ret;
	}
	
	/**
	 * Runs the prefix variant on a separate thread with a 1024-byte buffer and key "lib".
	 */
	public static void main(String[] args) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    UnzipFile.upZip(new File("D:\\hpupdate.apk"),"D:\\aaa\\",1024,"lib");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
	
	/**
	 * Every progress message goes through DownloadUtil.log_i under the "UnzipFile" tag.
	 */
	private static void print(String msg) {
        DownloadUtil.log_i(TAG, msg);
    }

	private static boolean isInsideDir(String baseDir, String entryName) throws IOException {
		// Both paths are made canonical, so ".." parts and symbolic links are resolved before they
		// are compared.
		String base = new File(baseDir).getCanonicalPath();
		String target = new File(baseDir, entryName).getCanonicalPath();
		// A separator is added to base first, so with base "/data/out" the path "/data/outside/x"
		// is rejected while "/data/out/x" is accepted.
		return target.equals(base) || target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
	}
}
