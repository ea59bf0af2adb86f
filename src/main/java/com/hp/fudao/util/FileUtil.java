package com.hp.fudao.util;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.taskdefs.Expand;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;

/**
 * File helpers of the tutoring module. checkExist and isUsableDisk come from the MBR parser's
 * FileUtil. Files go under the internal card first, then the external one.
 */
public class FileUtil extends com.hp.tuozhan.mbrparse.FileUtil {
	private final static String INNER_SDC = "/mnt/sdcard/";
	private final static String OUT_SDC = "/mnt/external_sd/";
	private static int fileNum = 0;

	public static boolean isDiskAvlable() {
		return com.hp.diandu.StaticUtil.isDiskAvlable();
	}

	/**
	 * Makes the root folder if needed and returns it when it has free space, else null.
	 */
	public static String rootisValable(String root) {
		new File(root).mkdirs();
		return isUsableDisk(root, 0) ? root : null;
	}

	private static String findRoot() {
		String path = rootisValable(INNER_SDC);
		return path != null ? path : rootisValable(OUT_SDC);
	}

	/**
	 * Writes UTF-8 text to root + kindDir + "/" + fileName + ".html" and returns that path, or
	 * null when there is no root or the write fails.
	 */
	public static String saveHtmlFile(String allContent, String fileName, String kindDir) {
		String root = findRoot();
		if (root == null) {
			return null;
		}
		try {
			File file = checkExist(root + kindDir + "/" + fileName + ".html", true);
			OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
			try {
				out.write(allContent);
			} finally {
				out.close();
			}
			return file.getPath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Makes a new file root + dir + "/" + number + flag + extName, writes data into it when data
	 * is not null, and returns its path (null when there is no root).
	 */
	public static String saveFile(String extName, byte[] data, String flag, String dir)
			throws IOException {
		String root = findRoot();
		if (root == null) {
			return null;
		}
		File file = checkExist(root + dir + "/" + (fileNum++) + flag + extName, true);
		if (data != null) {
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(data);
			} finally {
				out.close();
			}
		}
		return file.getPath();
	}

	/**
	 * Copies the stream into the file at path, making its folders, and closes the stream.
	 */
	public static void saveEx(InputStream in, String path) throws IOException {
		try {
			FileOutputStream out = new FileOutputStream(checkExist(path, true));
			try {
				byte[] buf = new byte[8192];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	public static void unZip(String zipFile, String destDir) {
		Expand expand = new Expand();
		expand.setProject(new Project());
		expand.setSrc(new File(zipFile));
		expand.setOverwrite(true);
		expand.setDest(new File(destDir));
		expand.execute();
	}
}
