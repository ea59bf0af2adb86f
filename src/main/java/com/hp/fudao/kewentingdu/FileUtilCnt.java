/*
 * Writes generated content under a base directory chosen by findPath. saveHtmlFile stores UTF-8
 * text as "<dir>/<name>.html", and saveFile stores raw bytes at a relative name. Each returns the
 * full path, or null when no base is found or writing throws.
 */
package com.hp.fudao.kewentingdu;

import com.hp.fudao.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

public class FileUtilCnt extends FileUtil{

	private final static String OUT_SDC = "/mnt/external_sd/.dddtb/";
	private final static String INNER_SDC = "/sdcard/.dddtb/";

	/**
	 * Tries the inner location first and falls back to the external one only when rootisValable
	 * returns null; a null result means neither was accepted.
	 */
	public static String findPath(){
		String path = rootisValable(INNER_SDC);
		if (path == null) {
			path = rootisValable(OUT_SDC);
			if (path == null) {
				path = null;
			}
		}
		return path;
	}
	
	public static String saveHtmlFile(String allContent, String fileName,String KindDir) {
		
		String savedPath = null;
		try {
			if (findPath() != null) {
				// With base P, name "index" and dir "tmp", the file is P + "tmp/index.html";
				// KindDir needs no trailing slash because one is added here.
				File indexFile = checkExist(findPath()+KindDir+"/"+fileName
						+ ".html", true);
				FileOutputStream fs = new FileOutputStream(indexFile);
				try {
					OutputStreamWriter outWriter = new OutputStreamWriter(fs, "UTF-8");
					outWriter.write(allContent);
					outWriter.flush();
					fs.close();
					outWriter.close();
				} finally {
					fs.close();
				}
				savedPath = indexFile.getPath();
				return savedPath;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return savedPath;

	}
	public static String saveFile(String fileName, byte[] fileByte, int fileLen) {

		String savedPath = null;
		try {
			if (findPath() != null) {
				// fileName may carry a subfolder, so "tmp/3.MP3" gives P + "tmp/3.MP3"; only the
				// first fileLen bytes of fileByte are written.
				savedPath = findPath() + fileName;
				checkExist(savedPath, false);
				FileOutputStream fs = new FileOutputStream(savedPath);
				try {
					fs.write(fileByte, 0, fileLen);
				} finally {
					fs.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			savedPath = null;
		}
		return savedPath;

	}

}
