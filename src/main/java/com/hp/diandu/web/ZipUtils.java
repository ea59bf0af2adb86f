package com.hp.diandu.web;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

import com.hp.fudao.util.FileUtil;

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
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				String name = entry.getName().replace('\\', '/');
				if (name.indexOf('/') <= 0) {
					name = base + "/" + name;
				}
				if (!new File(dest, name).getCanonicalPath()
						.startsWith(new File(dest).getCanonicalPath() + File.separator)) {
					continue;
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
				FileUtil.saveEx(zf.getInputStream(entry), file.getPath());
			}
		} finally {
			zf.close();
		}
		return dir;
	}
}
