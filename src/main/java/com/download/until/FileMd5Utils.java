package com.download.until;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 of a file's content, to compare with the Md5Code the server lists for it.
 */
public class FileMd5Utils {

	private FileMd5Utils() {
	}

	/**
	 * 32 lowercase hex digits, or null when the file cannot be read.
	 */
	public static String new_getFileMD5String(File file) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			InputStream in = new FileInputStream(file);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					md.update(buf, 0, n);
				}
			} finally {
				in.close();
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : md.digest()) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			DownloadUtil.log_e("FileMd5Utils", "md5 of " + file + " failed: " + e);
			return null;
		}
	}
}
