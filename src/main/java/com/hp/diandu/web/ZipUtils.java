package com.hp.diandu.web;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

/**
 * Unpacks outline packages (entry names in GBK, as the other unzippers of the app read them).
 */
public class ZipUtils {

	/**
	 * Unpacks zip into the folder dest and returns the name of the unpacked top folder: the one
	 * whose name holds the barcode, else the first. Loose files go into a folder named after the
	 * zip.
	 */
	public static String unZip(String zip, String dest, String barcode) throws IOException {
		String base = WebUtils.getShortName(zip);
		if (base.lastIndexOf(".") > 0) {
			base = base.substring(0, base.lastIndexOf("."));
		}
		String dir = null;
		ZipFile zf = new ZipFile(new File(zip), "GBK");
		try {
			Enumeration<ZipEntry> entries = zf.getEntries();
			byte[] buf = new byte[8192];
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				String name = entry.getName().replace('\\', '/');
				if (name.indexOf('/') <= 0) {
					name = base + "/" + name;
				}
				String top = name.substring(0, name.indexOf('/'));
				if (dir == null || (!dir.contains(barcode) && top.contains(barcode))) {
					dir = top;
				}
				File file = new File(dest, name);
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				file.getParentFile().mkdirs();
				InputStream in = zf.getInputStream(entry);
				OutputStream out = new FileOutputStream(file);
				try {
					int n;
					while ((n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
					}
				} finally {
					out.close();
					in.close();
				}
			}
		} finally {
			zf.close();
		}
		return dir;
	}
}
