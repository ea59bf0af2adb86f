/*
 * Builds a zip of named sections for two characters, 国 and 区, and writes it to 汉字学习.zip under DIR.
 * write() fills one Buf per section from the static tables. Text is in GBK, numbers are
 * little-endian, and character codes are two big-endian bytes. study() and table() build the
 * HzStudy section and patch its header offsets as each table is appended. Offsets are computed
 * from buffer sizes before the data they point at is appended, so the order of appends inside a
 * section must not change.
 */
package com.hp.diandudatongbu.learnchinese;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes a stand-in character-study package (sections as ShadowZipHZxx reads them, bytes as
 * ReadData and HanZiInfo parse them) holding two characters, 国 and 区, where the app looks for it.
 */
public class HzPackage {
	public static final File DIR = new File("/mnt/sdcard/汉字学习");
	static final Charset GBK = Charset.forName("GBK");
	// per character, in GBK order
	static final String[] HZ = { "国", "区" };
	static final String[] RADICAL = { "囗", "匚" };
	static final int[][] STROKES = { { 2, 5, 1, 1, 2, 1, 4, 1 }, { 1, 3, 4, 5 } };
	static final int[] STRUCTURE = { 5, 4 };
	static final String[] WUBI = { "LGYI", "AQI" };
	static final String[][] READINGS = { { "guó" }, { "qū", "ōu" } };
	static final String[] MEANING = { "国 国家，～旗，地区", "区 区域，～别" };
	static final String[][] PHRASE = { { "国家", "guó jiā", "例：保卫国家。" }, { "地区", "dì qū", "例：山区和地区。" } };
	static final String[][] HOMOPHONES = { { "郭", "锅" }, { "曲", "屈" } };
	// 国 only
	static final String[] CONFUSABLE = { "国圆", "国：国家。圆：圆形。" };
	static final String[] SYNONYMS = { "邦" };
	static final String[] IDIOMS = { "国泰民安", "精忠报国" };
	static final String[] SOUNDS = { "guo2", "ou1", "qu1" };

	public static void write() throws IOException {
		int[] code = { code(HZ[0]), code(HZ[1]) };
		Buf codes = new Buf().be2(code[0]).be2(code[1]);
		Buf olAddr = new Buf().le(0, 4).le(2, 4), py = new Buf(), addr = new Buf(), czList = new Buf(), czData = new Buf();
		// A 32-byte header (22 + 2 + 4 + 4) whose value 32 is where the index of characters
		// begins.
		Buf bihua = new Buf().le(0, 22).le(2, 2).le(32, 4).le(0, 4), bhData = new Buf(), wubi = new Buf();
		for (int i = 0; i < 2; i++) {
			addr.le(py.size(), 4).le(czList.size(), 4);
			py.gbk(READINGS[i][0] + "\r");
			czList.le(1, 1).le(czData.size(), 4);
			czData.gbk(PHRASE[i][0] + "\r" + PHRASE[i][1] + "\r\r" + PHRASE[i][2] + "\r\n");
			// Strokes start after the header (32) and the index (two 6-byte entries plus the
			// 6-byte terminator, 18). So 国's record sits at 50, and 区's at 59, past 国's count byte
			// and 8 strokes.
			bihua.be2(code[i]).le(32 + 18 + bhData.size(), 4);
			bhData.le(STROKES[i].length, 1);
			for (int s : STROKES[i]) bhData.le(s, 1);
			wubi.gbk(WUBI[i]).le(0, 4 - WUBI[i].length()).be2(code[i]);
		}
		bihua.be2(0xFFFF).le(0, 4).put(bhData.toByteArray());
		Buf str = new Buf().le(0, 28), tables = new Buf();
		for (int k = 0; k < 7; k++) {
			str.set4(4 * k, 28 + tables.size());
			int i = k == STRUCTURE[0] ? 0 : k == STRUCTURE[1] ? 1 : -1;
			// An empty kind costs a 2-byte zero count. So kinds 0-3 sit at 28, 30, 32 and 34, kind
			// 4 at 36, kind 5 at 40 and kind 6 at 44.
			tables.le(i < 0 ? 0 : 1, 2);
			if (i >= 0) tables.be2(code[i]);
		}
		str.put(tables.toByteArray());
		Buf step = new Buf().le(0, 26).le(50, 4);
		// The offset at 26 points at 50, just past these slots, where the count 2 and both codes
		// go. The five written here point at 56, the zero count written after them.
		for (int j = 2; j <= 6; j++) step.le(56, 4);
		step.le(2, 2).put(codes.toByteArray()).le(0, 2);
		Buf voc = new Buf().le(0, 22).le(26, 4).le(SOUNDS.length, 2), spell = new Buf(), rec = new Buf();
		int[] so = new int[SOUNDS.length], ro = new int[SOUNDS.length];
		for (int i = 0; i < SOUNDS.length; i++) {
			so[i] = spell.size();
			spell.le(SOUNDS[i].length(), 2).gbk(SOUNDS[i]);
			ro[i] = rec.size();
			// The recording payload is plain text such as "voice guo2", so a test can match it
			// against voice().
			byte[] v = gbk("voice " + SOUNDS[i]);
			rec.le(1, 2).le(v.length, 4).put(v);
		}
		// Spellings begin after the 28-byte header and the two 3-entry offset tables, at 52. With
		// spellings of 6, 5 and 5 bytes they sit at 52, 58 and 63, and the first recording at 68.
		int first = voc.size() + 8 * SOUNDS.length;
		for (int o : so) voc.le(first + o, 4);
		for (int o : ro) voc.le(first + spell.size() + o, 4);
		voc.put(spell.toByteArray()).put(rec.toByteArray());

		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(mkdir()))) {
			Object[] sections = { "OlHWData", codes, "OlAddr", olAddr, "OlInfo", new Buf().gbk(RADICAL[0] + RADICAL[1]),
					"PhraseDict", codes, "PHWord", codes, "PAddrList", addr, "PY", py, "PCiZuList", czList,
					"PCiZuData", czData, "BiHua", bihua, "StrDict", str, "WBSingleWord", wubi, "HzStepData", step,
					"PDVoc", voc, "HzStudy", study(code) };
			for (int i = 0; i < sections.length; i += 2) {
				z.putNextEntry(new ZipEntry((String) sections[i]));
				z.write(((Buf) sections[i + 1]).toByteArray());
			}
		}
	}

	/** The study data: a header (code page, the types present, where the 21 types' tables start), then the tables. */
	static Buf study(int[] code) {
		// Header: 16 zero bytes, the code page, the type mask (21 one-bits), 4 zero bytes, then 84
		// bytes for 21 table offsets starting at 28. That puts empty at 112.
		Buf st = new Buf().le(0, 16).le(2, 4).le(0x1FFFFF, 4).le(0, 4).le(0, 84);
		int empty = st.size();
		st.le(0, 2);
		// Every type first points at the empty table at 112. table() then overwrites the slots of
		// the six types that get data.
		for (int t = 0; t < 21; t++) st.set4(28 + 4 * t, empty);
		byte[][] mean = new byte[2][], read = new byte[2][];
		for (int i = 0; i < 2; i++) {
			mean[i] = new Buf().le(gbk(MEANING[i]).length, 2).gbk(MEANING[i]).toByteArray();
			read[i] = strings(READINGS[i]).toByteArray();
		}
		table(st, 1, code, mean, true);
		table(st, 17, code, read, true);
		table(st, 18, new int[] { code[0] }, new byte[][] { strings(SYNONYMS).toByteArray() }, true);
		table(st, 19, new int[] { code[0] }, new byte[][] { strings(IDIOMS).toByteArray() }, true);
		// confusables: the leading characters, then the offset of the text's length and bytes
		int at = st.size() + 2 + 2 + 4 + 4;
		byte[] lead = gbk(CONFUSABLE[0]), text = gbk(CONFUSABLE[1]);
		table(st, 2, new int[] { code[0] }, new byte[][] { new Buf().le(lead.length / 2, 2).put(lead)
				.le(at + 2 + lead.length + 4, 4).le(text.length, 4).put(text).toByteArray() }, true);
		// homophones: no base; item i runs from offset i to offset i + 1, counted from the section
		at = st.size() + 2 + 4 + 8;
		byte[][] hom = new byte[2][];
		for (int i = 0; i < 2; i++) {
			Buf r = new Buf().le(2, 2);
			int o = at + 2 + 4 * 3;
			r.le(o, 4).le(o += gbk(HOMOPHONES[i][0]).length, 4).le(o + gbk(HOMOPHONES[i][1]).length, 4);
			hom[i] = r.gbk(HOMOPHONES[i][0] + HOMOPHONES[i][1]).toByteArray();
			at += hom[i].length;
		}
		table(st, 20, code, hom, false);
		return st;
	}

	/** A type's table: the count, the characters' codes, [the base,] their records' offsets, the records. */
	static void table(Buf st, int type, int[] codes, byte[][] recs, boolean base) {
		st.set4(28 + 4 * type, st.size());
		if (type == 1) st.le(1, 4); // the meanings: one text a record
		st.le(codes.length, 2);
		for (int c : codes) st.be2(c);
		int at = st.size() + (base ? 4 : 0) + 4 * codes.length, first = at;
		if (base) st.le(first, 4);
		for (byte[] r : recs) {
			// at is where the first record lands, past the optional base and one 4-byte offset per
			// code. With a base, offsets count from the first record (0, then the first record's
			// length); without one, they count from the section start.
			st.le(base ? at - first : at, 4);
			at += r.length;
		}
		for (byte[] r : recs) st.put(r);
	}

	static Buf strings(String[] s) {
		Buf b = new Buf().le(s.length, 2);
		for (String x : s) b.gbk(x).le(0, 1);
		return b;
	}

	static byte[] gbk(String s) {
		return s.getBytes(GBK);
	}

	static int code(String hz) {
		byte[] b = gbk(hz);
		// Packs the first two GBK bytes high byte first, the order be2 writes them back, so the
		// string must encode to at least two bytes.
		return (b[0] & 0xff) << 8 | (b[1] & 0xff);
	}

	static File mkdir() {
		DIR.mkdirs();
		return new File(DIR, "汉字学习.zip");
	}

	/** What the app last wrote for the player to play. */
	public static String voice() throws IOException {
		return new String(Files.readAllBytes(new File(DIR, "tmp.mp3").toPath()), GBK);
	}

	public static void remove() {
		File[] files = DIR.listFiles();
		if (files != null) for (File f : files) f.delete();
		DIR.delete();
	}

	static final class Buf extends ByteArrayOutputStream {
		Buf le(int v, int n) {
			// Writes n bytes of v, lowest first, with write keeping each low 8 bits. Calls with n
			// over 4 pass 0 as padding, since Java wraps shifts of 32 or more.
			for (int i = 0; i < n; i++) write(v >> (8 * i));
			return this;
		}

		Buf be2(int v) {
			write(v >> 8);
			write(v);
			return this;
		}

		Buf gbk(String s) {
			return put(HzPackage.gbk(s));
		}

		Buf put(byte[] b) {
			write(b, 0, b.length);
			return this;
		}

		/** Sets 4 little-endian bytes at pos, growing the buffer with zeros to reach it. */
		void set4(int pos, int v) {
			while (size() < pos + 4) write(0);
			for (int i = 0; i < 4; i++) buf[pos + i] = (byte) (v >> (8 * i));
		}
	}
}
