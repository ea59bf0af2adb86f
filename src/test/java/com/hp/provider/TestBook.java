package com.hp.provider;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Builds stand-in books (a ZIP holding book.txt and the entries it names; the format is described
 * in ShadowNdkDataProvider) for tests. Example:
 * <pre>
 * TestBook b = new TestBook().book("subject", 3).picture(400, 300, 0xFFFFFFFF);
 * b.frame(0, 10, 10, 90, 50, "eng", "Hello", "voice", b.mp3("hello.mp3")).write(file);
 * </pre>
 */
public class TestBook {
	private final Map<String, Object> book = new LinkedHashMap<String, Object>();
	private final StringBuilder index = new StringBuilder();
	private final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
	private final Map<String, Boolean> stored = new LinkedHashMap<String, Boolean>();

	/** Sets fields of the book record (subject, lang, start, content, menu, type, hd, dataver). */
	public TestBook book(Object... kv) {
		for (int i = 0; i + 1 < kv.length; i += 2) book.put(String.valueOf(kv[i]), kv[i + 1]);
		return this;
	}

	/** Adds one index record: its kind, then key, value, key, value... */
	public TestBook rec(String kind, Object... kv) {
		index.append(kind);
		for (int i = 0; i + 1 < kv.length; i += 2)
			index.append('\t').append(kv[i]).append('=')
					.append(String.valueOf(kv[i + 1]).replace("\n", "\\n").replace("\t", "\\t"));
		index.append('\n');
		return this;
	}

	/** Adds a picture (the spread of the next two pages) of one colour. */
	public TestBook picture(int w, int h, int argb) {
		int n = 0;
		while (files.containsKey("pic" + n + ".png")) n++;
		return rec("pic", "img", file("pic" + n + ".png", png(w, h, argb), false));
	}

	/** Adds a frame on a page, its rectangle in picture pixels, and further fields. */
	public TestBook frame(int page, int l, int t, int r, int b, Object... kv) {
		Object[] all = new Object[kv.length + 4];
		all[0] = "page";
		all[1] = page;
		all[2] = "rect";
		all[3] = l + "," + t + "," + r + "," + b;
		System.arraycopy(kv, 0, all, 4, kv.length);
		return rec("frame", all);
	}

	/** Adds an entry and returns its name; stored entries keep their bytes at a fixed offset. */
	public String file(String name, byte[] data, boolean store) {
		files.put(name, data);
		stored.put(name, store);
		return name;
	}

	/** Adds a data block the app reads at (offset, size): stored uncompressed. */
	public String block(String name, byte[] data) {
		return file(name, data, true);
	}

	/** Adds a short silent MP3 and returns its name. */
	public String mp3(String name) {
		return file(name, mp3(), false);
	}

	/** Adds the DDAI addition block (it should start with "JPDDADD1"). */
	public TestBook addInfo(byte[] block) {
		return book("addinfo", block("addinfo.bin", block));
	}

	/**
	 * Writes the book. Its first entry holds, at file offsets 0x1fc and 0x3f8, the offset of the
	 * addition block, where the app's dictionary reader (AddInfoAddr) looks for it.
	 */
	public File write(File out) throws IOException {
		byte[] head = new byte[0x400];
		writeZip(out, head);
		if (book.containsKey("addinfo")) {
			int at = ShadowNdkDataProvider.entryOffset(out, "addinfo.bin");
			int base = ShadowNdkDataProvider.entryOffset(out, "head.bin");
			for (int slot : new int[] { 0x1fc, 0x3f8 })
				for (int i = 0; i < 4; i++) head[slot - base + i] = (byte) (at >> (8 * i));
			writeZip(out, head);
		}
		return out;
	}

	private void writeZip(File out, byte[] head) throws IOException {
		if (out.getParentFile() != null) out.getParentFile().mkdirs();
		StringBuilder text = new StringBuilder("book");
		for (Map.Entry<String, Object> e : book.entrySet())
			text.append('\t').append(e.getKey()).append('=').append(e.getValue());
		text.append('\n').append(index);
		Map<String, byte[]> all = new LinkedHashMap<String, byte[]>();
		all.put("head.bin", head);
		all.put("book.txt", text.toString().getBytes(StandardCharsets.UTF_8));
		all.putAll(files);
		try (OutputStream os = new FileOutputStream(out)) {
			os.write(zip(all, stored));
		}
	}

	/** A ZIP of the given entries; those marked in store (and head.bin) are stored uncompressed. */
	public static byte[] zip(Map<String, byte[]> entries, Map<String, Boolean> store) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try (ZipOutputStream zos = new ZipOutputStream(bos)) {
			for (Map.Entry<String, byte[]> e : entries.entrySet()) {
				ZipEntry ze = new ZipEntry(e.getKey());
				if (e.getKey().equals("head.bin") || Boolean.TRUE.equals(store.get(e.getKey()))) {
					CRC32 crc = new CRC32();
					crc.update(e.getValue());
					ze.setMethod(ZipEntry.STORED);
					ze.setSize(e.getValue().length);
					ze.setCrc(crc.getValue());
				}
				zos.putNextEntry(ze);
				zos.write(e.getValue());
				zos.closeEntry();
			}
		}
		return bos.toByteArray();
	}

	/** A VCE block: the voices of sentences 0, 1, 2... as entries "i.mp3". */
	public static byte[] vce(int sentences) throws IOException {
		Map<String, byte[]> m = new LinkedHashMap<String, byte[]>();
		for (int i = 0; i < sentences; i++) m.put(i + ".mp3", mp3());
		return zip(m, new LinkedHashMap<String, Boolean>());
	}

	public static byte[] png(int w, int h, int argb) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++) img.setRGB(x, y, argb);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", bos);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return bos.toByteArray();
	}

	/** Ten silent MPEG-1 Layer III frames (128 kbit/s, 44.1 kHz, about a quarter second). */
	public static byte[] mp3() {
		byte[] b = new byte[417 * 10];
		for (int i = 0; i < b.length; i += 417) {
			b[i] = (byte) 0xFF;
			b[i + 1] = (byte) 0xFB;
			b[i + 2] = (byte) 0x90;
			b[i + 3] = (byte) 0x04;
		}
		return b;
	}
}
