package com.download.until;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for libtest behind DownUnzip (Robolectric shadow, listed in robolectric.properties):
 * the uncompressed size of a zip, handed on to java.util.zip (entry names read as GBK, as the
 * unzip step reads them); -1 when the zip can't be read.
 */
@Implements(DownUnzip.class)
public class ShadowDownUnzip {
	@Implementation
	protected int ndkGetUncompFileLen(String path) {
		long total = 0;
		try (ZipFile zip = new ZipFile(new File(path), Charset.forName("GBK"))) {
			for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();) {
				total += Math.max(0, e.nextElement().getSize());
			}
		} catch (Exception e) {
			return -1;
		}
		return (int) Math.min(Integer.MAX_VALUE, total);
	}
}
