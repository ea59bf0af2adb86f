package com.hp.provider;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

/**
 * Stand-in for the native book engine (libdiandutongbujpi and its helper libraries) behind
 * {@link NdkDataProvider}, which can't be had. It reads a stand-in book: a ZIP file (any of the
 * shelf's extensions) holding the index {@code book.txt} and the entries the index names.
 *
 * <p>book.txt is UTF-8, one record a line: the record kind, then TAB-separated {@code key=value}
 * fields (a key may repeat; {@code \n} and {@code \t} in a value stand for newline and tab; lines
 * starting with # are comments). Records of one kind are numbered in file order. "Page" is the
 * page index the reader uses (0 = left half of picture 0); "printed" is the book's own page number
 * (page - content + start), which the toolbar and the data-set code pass.
 * <pre>
 * book    subject=1 Chinese|2 maths|3 English (-1 none)  lang=0 English|1 Chinese (default from
 *         subject)  type=book type (default 2 for .tbf, else 1)  start=printed number of page
 *         "content" (1)  content=page (0)  menu=page of the contents (-1)  hd=1 high-resolution
 *         pictures  dataver=data version the book needs (1)  addinfo=entry of the DDAI addition
 *         block (read by ParseAddInfo / the dictionary reader at its offset)
 * pic     img=entry (PNG/JPG)      picture n is the two-page spread of pages 2n and 2n+1
 * page    n=page  voice=mp3 entry   a page's own voice, played on turning to it
 * frame   page=page  rect=l,t,r,b (picture pixels)  eng=text  chi=text  voice=English mp3
 *         cvoice=Chinese mp3  link=target page  role=1..6 (role-play speaker: 1 boy, 2 girl, 3 man,
 *         4 woman, 5 old man, 6 old woman; the engine's role bit is 16 << (role - 1))  spell=mp3 (repeat:
 *         the spelled parts)  ddai=extended frame type (6 MBR, 8 game, 258 link...)  sub=subtype
 *         mbr=entry show=mode (type 6)  game=entry (type 8)
 * cunit   title=  start= end=       word-card units (printed pages; default from its classes)
 * cclass  unit=  title=  start= end=            classes of a unit
 * text    unit= class= word=  flag=CARD_FLAG bits  text=  voice=mp3   texts of a word
 * set     flag=data type code (5 tutor, 6 expand, 10/11 menu...)  the typed data sets (typeid)
 * sunit   set= title= start= end=                units of a data set (printed pages)
 * scourse set= unit= title= start= end=          courses of a unit
 * store   set= unit= course= (absent/-1: unit level)  type=storage type  descr=  and by type:
 *         1..10000 and 10007 entry=block (ext, exm, egd, mbr... read by the app at offset/size)
 *         (10007 flag=bits, 4 a text to recite; file=entry instead of entry=: a file the engine
 *         saves, not read at an offset)
 *         10001 sent=w1|w2|w3 (repeat)   10002 ftype= path=   10006 box=flag (repeat)
 *         10004 local= down= online= imgtype= img=          10005 cnt=block vce=block
 * </pre>
 * Blocks the app reads itself at (offset, size) must be stored uncompressed (ZipEntry.STORED);
 * their offset is the entry's data offset in the book file. A CNT block is UTF-8 text, one
 * sentence a line, "English TAB Chinese"; a VCE block is a ZIP whose entry "i.mp3" is sentence
 * i's voice. The phonics package (.spe) is a ZIP whose book.txt holds {@code pword text= voice=},
 * {@code psyl word=n text= voice=} and {@code prel word=n syl=n text= start= end=} (character
 * offsets of the syllable in the related word).
 */
@Implements(NdkDataProvider.class)
public class ShadowNdkDataProvider {
	static final String INDEX = "book.txt";
	/** The newest book data version this stand-in reads. */
	static final int DATA_VERSION = 1;
	static final Pack NONE = new Pack();

	// engine state, as the native side keeps it
	static Pack book, spe, vce;
	static List<String[]> cnt = new ArrayList<String[]>();
	static int page, frame = -1, role, spell, recPos, cardUnit, pword = -1, gameType, result;
	static int[] records = {}, ques = {}, answers = {};

	@Resetter
	public static void reset() {
		book = spe = vce = null;
		cnt = new ArrayList<String[]>();
		page = role = spell = recPos = cardUnit = gameType = result = 0;
		frame = pword = -1;
		records = ques = answers = new int[0];
	}

	/** One index record: its kind and its key=value fields in order. */
	static final class Rec {
		final String kind;
		final List<String> keys = new ArrayList<String>(), vals = new ArrayList<String>();

		Rec(String line) {
			String[] f = line.split("\t");
			kind = f[0].trim();
			for (int i = 1; i < f.length; i++) {
				int eq = f[i].indexOf('=');
				if (eq > 0) {
					keys.add(f[i].substring(0, eq).trim());
					vals.add(f[i].substring(eq + 1).replace("\\n", "\n").replace("\\t", "\t"));
				}
			}
		}

		String s(String k) {
			int i = keys.indexOf(k);
			return i < 0 ? null : vals.get(i);
		}

		int n(String k, int def) {
			try {
				return Integer.parseInt(s(k).trim());
			} catch (RuntimeException e) {
				return def;
			}
		}

		List<String> all(String k) {
			List<String> l = new ArrayList<String>();
			for (int i = 0; i < keys.size(); i++)
				if (keys.get(i).equals(k)) l.add(vals.get(i));
			return l;
		}
	}

	/** A ZIP package: its central directory (entry -> local header offset, size) and index. */
	static final class Pack {
		final String path;
		final Map<String, long[]> cd = new HashMap<String, long[]>();
		final List<Rec> recs = new ArrayList<Rec>();

		Pack() {
			path = "";
		}

		Pack(String path, String index) throws IOException {
			this.path = path;
			try (RandomAccessFile f = new RandomAccessFile(path, "r")) {
				long p = f.length() - 22, min = Math.max(0, p - 65535);
				while (p >= min && u32(f, p) != 0x06054b50L) p--;
				if (p < min) throw new IOException("not a zip: " + path);
				long at = u32(f, p + 16);
				for (int i = u16(f, p + 10); i > 0; i--) {
					int nl = u16(f, at + 28), el = u16(f, at + 30), cl = u16(f, at + 32);
					byte[] name = new byte[nl];
					f.seek(at + 46);
					f.readFully(name);
					cd.put(new String(name, StandardCharsets.UTF_8), new long[] { u32(f, at + 42), u32(f, at + 24) });
					at += 46 + nl + el + cl;
				}
			}
			if (index == null) return;
			byte[] b = bytes(index);
			if (b == null) throw new IOException("no " + index + " in " + path);
			for (String line : new String(b, StandardCharsets.UTF_8).split("\r?\n"))
				if (line.trim().length() > 0 && !line.startsWith("#")) recs.add(new Rec(line));
		}

		byte[] bytes(String name) {
			if (name == null || !cd.containsKey(name)) return null;
			try (ZipFile z = new ZipFile(path); InputStream in = z.getInputStream(z.getEntry(name))) {
				return in.readAllBytes();
			} catch (IOException e) {
				return null;
			}
		}

		int size(String name) {
			long[] e = name == null ? null : cd.get(name);
			return e == null ? 0 : (int) e[1];
		}

		/** Offset of the entry's data in the file: local header + its name and extra fields. */
		int offset(String name) {
			long[] e = name == null ? null : cd.get(name);
			if (e == null) return -1;
			try (RandomAccessFile f = new RandomAccessFile(path, "r")) {
				return (int) (e[0] + 30 + u16(f, e[0] + 26) + u16(f, e[0] + 28));
			} catch (IOException x) {
				return -1;
			}
		}

		/** Records of a kind whose integer fields equal the given key/value pairs (absent = -1). */
		List<Rec> sel(String kind, Object... kv) {
			List<Rec> out = new ArrayList<Rec>();
			next: for (Rec r : recs) {
				if (!r.kind.equals(kind)) continue;
				for (int i = 0; i + 1 < kv.length; i += 2)
					if (r.n((String) kv[i], -1) != (Integer) kv[i + 1]) continue next;
				out.add(r);
			}
			return out;
		}

		Rec get(String kind, int i, Object... kv) {
			List<Rec> l = sel(kind, kv);
			return i >= 0 && i < l.size() ? l.get(i) : null;
		}
	}

	static long u32(RandomAccessFile f, long at) throws IOException {
		f.seek(at);
		return Integer.reverseBytes(f.readInt()) & 0xffffffffL;
	}

	static int u16(RandomAccessFile f, long at) throws IOException {
		f.seek(at);
		return Short.reverseBytes(f.readShort()) & 0xffff;
	}

	/** Data offset of an entry in a ZIP file, as the engine reports it (-1 if absent). */
	public static int entryOffset(File zip, String entry) throws IOException {
		return new Pack(zip.getPath(), null).offset(entry);
	}

	// ---- helpers over the loaded book ----

	static Pack b() {
		return book != null ? book : NONE;
	}

	static Rec bk() {
		Rec r = b().get("book", 0);
		return r != null ? r : new Rec("book");
	}

	static int start() {
		return bk().n("start", 1);
	}

	static int content() {
		return bk().n("content", 0);
	}

	static int subject() {
		return bk().n("subject", -1);
	}

	static int maxPage() {
		return Math.max(0, 2 * b().sel("pic").size() - 1);
	}

	static List<Rec> frames() {
		return b().sel("frame");
	}

	static Rec cur() {
		List<Rec> f = frames();
		return frame >= 0 && frame < f.size() ? f.get(frame) : null;
	}

	/** Indexes of the frames on the current picture (both pages of the spread). */
	static List<Integer> spread() {
		List<Integer> out = new ArrayList<Integer>();
		List<Rec> f = frames();
		for (int i = 0; i < f.size(); i++) {
			int p = f.get(i).n("page", -1);
			if (p >= 0 && p / 2 == page / 2) out.add(i);
		}
		return out;
	}

	static int[] rect(Rec f) {
		try {
			String[] p = f.s("rect").split(",");
			return new int[] { Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim()),
					Integer.parseInt(p[2].trim()), Integer.parseInt(p[3].trim()) };
		} catch (RuntimeException e) {
			return null;
		}
	}

	static boolean inRect(Rec f, int x, int y) {
		int[] r = rect(f);
		return r != null && x >= r[0] && x < r[2] && y >= r[1] && y < r[3];
	}

	static int hit(int x, int y) {
		List<Rec> f = frames();
		for (int i : spread())
			if (inRect(f.get(i), x, y)) return i;
		return -1;
	}

	static boolean voiced(Rec f) {
		return (f.s("voice") != null || f.s("cvoice") != null) && f.s("link") == null;
	}

	/** The frame's voice in a language (1 Chinese, else English), else its other voice. */
	static byte[] voice(Rec f, int lang) {
		if (f == null) return null;
		String e = f.s("voice"), c = f.s("cvoice");
		return b().bytes(lang == 1 ? (c != null ? c : e) : (e != null ? e : c));
	}

	static byte[] u16(String s) {
		return s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_16LE);
	}

	static byte[] nz(byte[] b) {
		return b == null ? new byte[0] : b;
	}

	static int[] ints(List<Integer> l) {
		int[] a = new int[l.size()];
		for (int i = 0; i < a.length; i++) a[i] = l.get(i);
		return a;
	}

	static int printed(int p) {
		return p - content() + start();
	}

	/** Writes an entry to <book folder>/tmp/<book file>/<entry> and returns that path. */
	static String extract(String entry) {
		byte[] data = b().bytes(entry);
		if (data == null) return null;
		File bookFile = new File(book.path);
		File f = new File(bookFile.getParentFile(), "tmp/" + bookFile.getName() + "/" + entry);
		try {
			f.getParentFile().mkdirs();
			if (f.length() != data.length) Files.write(f.toPath(), data);
			return f.getPath();
		} catch (IOException e) {
			return null;
		}
	}

	// ---- opening the book ----

	@Implementation
	protected static int NdkDianduInit(String drmfilepath) {
		reset();
		try {
			book = new Pack(drmfilepath, INDEX);
			return 0;
		} catch (IOException | RuntimeException e) {
			return -1;
		}
	}

	@Implementation
	protected static int NdkDianDuDestroy() {
		reset();
		return 0;
	}

	/** True for a stand-in book that carries extended (DDAI) data: data sets or word cards. */
	@Implementation
	protected static boolean NdkIsDianDuDaTongBuBook(String drmfilepath) {
		try {
			Pack p = book != null && book.path.equals(drmfilepath) ? book : new Pack(drmfilepath, INDEX);
			return !p.sel("set").isEmpty() || !p.sel("cunit").isEmpty();
		} catch (IOException | RuntimeException e) {
			return false;
		}
	}

	@Implementation
	protected static int NdkCheckDataVersion() {
		return book != null && bk().n("dataver", DATA_VERSION) <= DATA_VERSION ? 0 : -1;
	}

	@Implementation
	protected static byte[] NdkGetDataVersion() {
		String v = bk().s("dataver");
		return (v != null ? v : String.valueOf(DATA_VERSION)).getBytes(Charset.forName("GB2312"));
	}

	@Implementation
	protected static int NdkGetBookStartPageNum() {
		return start();
	}

	@Implementation
	protected static int NdkGetBookContentPageNum() {
		return content();
	}

	/** The last page index. */
	@Implementation
	protected static int NdkGetBookMaxPage() {
		return maxPage();
	}

	@Implementation
	protected static long NdkGetBookPicMaxNum() {
		return b().sel("pic").size();
	}

	@Implementation
	protected static int NdkGetBookSubject() {
		return subject() - 1;
	}

	@Implementation
	protected int NdkGetDDAIBookSubject() {
		return subject();
	}

	@Implementation
	protected int NdkGetBookType() {
		return bk().n("type", book != null && book.path.toLowerCase().endsWith(".tbf") ? 2 : 1);
	}

	@Implementation
	protected int NdkGetLanguageType() {
		return bk().n("lang", subject() == 3 ? 0 : 1);
	}

	@Implementation
	protected boolean NdkHasGaoQingImage() {
		return bk().n("hd", 0) == 1;
	}

	@Implementation
	protected int NdkGetMenuPageNo() {
		return bk().n("menu", -1);
	}

	/** 0 when even printed pages are left pages, 1 when odd ones are (pictures pair 2n, 2n+1). */
	@Implementation
	protected int NdkBookIsLeftPage() {
		return ((start() - content()) & 1) != 0 ? 1 : 0;
	}

	@Implementation
	protected String NkdGetBookFilePath() {
		return book == null ? null : new File(book.path).getAbsoluteFile().getParent() + "/";
	}

	/** The stand-in format has no old-style recite list. */
	@Implementation
	protected int NdkHasRecite() {
		return -1;
	}

	// ---- pictures and pages ----

	@Implementation
	protected static long NdkGetAppointPicSizeByNum(int picNum) {
		Rec p = b().get("pic", picNum);
		return p == null || !b().cd.containsKey(p.s("img")) ? -1 : b().size(p.s("img"));
	}

	/** Called (buffer, length, picture). */
	@Implementation
	protected static int NdkGetAppointPagePicByNum(byte[] buf, int nBufLen, int picNum) {
		Rec p = b().get("pic", picNum);
		byte[] data = p == null ? null : b().bytes(p.s("img"));
		if (data == null || buf == null) return -1;
		int n = Math.min(Math.min(nBufLen, buf.length), data.length);
		System.arraycopy(data, 0, buf, 0, n);
		return n;
	}

	/** 0 without a picture (callers size a buffer by it; the read then answers -1). */
	@Implementation
	protected long NdkGetCurPagePicSize() {
		return Math.max(0, NdkGetAppointPicSizeByNum(page / 2));
	}

	@Implementation
	protected int NdkGetCurPagePic(byte[] buf, int nBufLen) {
		return NdkGetAppointPagePicByNum(buf, nBufLen, page / 2);
	}

	@Implementation
	protected int NdkDianDuGoToPage(int pagenum) {
		if (book == null || pagenum < 0 || pagenum > maxPage()) return -1;
		// a read-all or role-play cursor covers the spread: a turn to the facing page (read-all's
		// own, on the one-page screen) keeps it
		if (pagenum / 2 != page / 2 || records.length == 0) {
			frame = -1;
			records = new int[0];
		}
		page = pagenum;
		return page;
	}

	/** The current page as printed. */
	@Implementation
	protected int NdkGetCurPage() {
		return printed(page);
	}

	/** The current page index. */
	@Implementation
	protected int NdkGetCurPageNumber() {
		return page;
	}

	// ---- frames: tap, text, voice ----

	/** 1 a frame, 2 a link frame, 0 none (extended frames answer NdkDDAISeekCoordFrame). */
	@Implementation
	protected int NdkSeekCoordFrame(int x, int y) {
		int i = hit(x, y);
		Rec f = i < 0 ? null : frames().get(i);
		frame = f == null || f.s("ddai") != null ? -1 : i;
		return frame < 0 ? 0 : f.s("link") != null ? 2 : 1;
	}

	/** The extended frame's type at the point, -1 if none. */
	@Implementation
	protected int NdkDDAISeekCoordFrame(int x, int y) {
		int i = hit(x, y);
		if (i < 0 || frames().get(i).s("ddai") == null) return -1;
		frame = i;
		return frames().get(i).n("ddai", 1);
	}

	@Implementation
	protected int NdkGetCurFrameCoord(int[] temp) {
		int[] r = cur() == null ? null : rect(cur());
		if (r == null || temp == null || temp.length < 4) return 0;
		System.arraycopy(r, 0, temp, 0, 4);
		return 1;
	}

	@Implementation
	protected int NdkDDAIGetCurFrameCoord(int[] temp) {
		return NdkGetCurFrameCoord(temp);
	}

	@Implementation
	protected int NdkDDAIGetCurFrameNo() {
		return frame;
	}

	@Implementation
	protected byte[] NdkGetCurFrameEngTextBuf() {
		return u16(cur() == null ? null : cur().s("eng"));
	}

	@Implementation
	protected byte[] NdkGetCurFrameChiTextBuf() {
		return u16(cur() == null ? null : cur().s("chi"));
	}

	/** The current frame's link target as a printed page, -1 if it has none. */
	@Implementation
	protected int NdkGetUserFrameContent() {
		Rec f = cur();
		return f == null || f.s("link") == null ? -1 : printed(f.n("link", 0));
	}

	@Implementation
	protected int NdkDDAIGetFrameContentLinkType() {
		return cur() != null && cur().s("link") != null ? 1 : 0;
	}

	@Implementation
	protected int NdkDDAIGetFrameContentPageIndex() {
		return NdkGetUserFrameContent();
	}

	/**
	 * Called (0, language, mode). Mode 2: the page's own voice; 1: the next spelled part of the
	 * frame; 6: the current role-play line unless it is the user's role; else the frame's voice.
	 * Null when there is none.
	 */
	@Implementation
	protected byte[] NdkGetPlayVoice(int zero, int lang, int mode) {
		Rec f = cur();
		if (mode == 2) {
			Rec p = b().get("page", 0, "n", page);
			return p == null ? null : b().bytes(p.s("voice"));
		} else if (mode == 1) {
			List<String> parts = f == null ? new ArrayList<String>() : f.all("spell");
			return spell < parts.size() ? b().bytes(parts.get(spell++)) : null;
		} else if (mode == 6 && (f == null || roleBit(f) == role)) {
			return null;
		}
		return voice(f, lang);
	}

	/** 0 when the frame has spelled parts. */
	@Implementation
	protected int NdkHasPinDu() {
		return cur() != null && !cur().all("spell").isEmpty() ? 0 : -1;
	}

	@Implementation
	protected int NdkSpellInit() {
		spell = 0;
		return cur() == null ? 0 : cur().all("spell").size();
	}

	@Implementation
	protected static int[] NdkDDAIGetFrameRects(int type, int sub) {
		List<Integer> out = new ArrayList<Integer>();
		List<Rec> fr = frames();
		for (int i : spread()) {
			Rec f = fr.get(i);
			int[] r = rect(f);
			if (r != null && f.n("ddai", 0) == type && f.n("sub", 0) == sub) {
				out.add(r[0] | r[1] << 16);
				out.add(r[2] | r[3] << 16);
			}
		}
		return ints(out);
	}

	@Implementation
	protected int NdkDDAIGetMBRDataAddr() {
		return cur() == null ? -1 : b().offset(cur().s("mbr"));
	}

	@Implementation
	protected int NdkDDAIGetMBRDataSize() {
		return cur() == null ? 0 : b().size(cur().s("mbr"));
	}

	@Implementation
	protected int NdkDDAIGetMBRDataShowMode() {
		return cur() == null ? 0 : cur().n("show", 0);
	}

	@Implementation
	protected byte[] NdkDDAIGetMBRData() {
		return nz(cur() == null ? null : b().bytes(cur().s("mbr")));
	}

	@Implementation
	protected int NdkDDAIGetGameDataSize() {
		return cur() == null ? 0 : b().size(cur().s("game"));
	}

	@Implementation
	protected byte[] NdkDDAIGetGameData() {
		return nz(cur() == null ? null : b().bytes(cur().s("game")));
	}

	// ---- read-all and role play: a cursor over the spread's records ----

	/** 0 when the current spread has frames with voices. */
	@Implementation
	protected int NdkHasZhengDu() {
		for (int i : spread())
			if (voiced(frames().get(i))) return 0;
		return -1;
	}

	@Implementation
	protected int NdkZhengDuProc() {
		List<Integer> l = new ArrayList<Integer>();
		for (int i : spread())
			if (voiced(frames().get(i))) l.add(i);
		records = ints(l);
		recPos = 0;
		frame = records.length > 0 ? records[0] : -1;
		return records.length > 0 ? 1 : 0;
	}

	/** 0 when it moved to the next record, -1 at the end. */
	@Implementation
	protected int NdkJumpToNextRecordProc() {
		if (recPos + 1 >= records.length) return -1;
		frame = records[++recPos];
		return 0;
	}

	@Implementation
	protected int NdkGetCurPageTotalRole() {
		int roles = 0;
		for (int i : spread())
			roles |= roleBit(frames().get(i));
		return roles;
	}

	/** A frame's speaker as the engine's role bit (16 boy ... 512 old woman), 0 for none. */
	static int roleBit(Rec f) {
		int r = f.n("role", 0);
		return r > 0 ? 16 << (r - 1) : 0;
	}

	/** The user takes the role of that bit; the records become the spread's role lines. */
	@Implementation
	protected void NdkUserSetRoleProc(int value) {
		role = value;
		List<Integer> l = new ArrayList<Integer>();
		for (int i : spread())
			if (frames().get(i).n("role", 0) > 0) l.add(i);
		records = ints(l);
		recPos = 0;
		frame = records.length > 0 ? records[0] : -1;
	}

	// ---- "I ask, you answer": find the frame whose voice was read (flag 1: Chinese voice) ----

	static List<Integer> questions(int flag) {
		List<Integer> l = new ArrayList<Integer>();
		for (int i : spread()) {
			Rec f = frames().get(i);
			if (f.s(flag == 1 ? "cvoice" : "voice") != null && f.s("link") == null) l.add(i);
		}
		return l;
	}

	@Implementation
	protected static int[] NdkGetCeShiQuestionNum(int flag) {
		List<Integer> l = questions(flag);
		return l.isEmpty() ? null : ints(l);
	}

	@Implementation
	protected static byte[] NdkGetCeshiPlayVoice(int flag, int i) {
		List<Integer> l = questions(flag);
		return i < 0 || i >= l.size() ? null : b().bytes(frames().get(l.get(i)).s(flag == 1 ? "cvoice" : "voice"));
	}

	/** Called (exam type, frame number, x, y): 1 when the point is in that frame. */
	@Implementation
	protected static int NdkCeshiClickIn(int flag, int frameNo, int x, int y) {
		List<Rec> f = frames();
		return frameNo >= 0 && frameNo < f.size() && inRect(f.get(frameNo), x, y) ? 1 : 0;
	}

	// ---- word cards: units, classes, words, texts (printed pages) ----

	static List<Rec> classes(int u) {
		return b().sel("cclass", "unit", u);
	}

	static Rec text(int u, int c, int w, int t) {
		return b().get("text", t, "unit", u, "class", c, "word", w);
	}

	static int words(int u, int c) {
		int n = 0;
		for (Rec r : b().sel("text", "unit", u, "class", c)) n = Math.max(n, r.n("word", -1) + 1);
		return n;
	}

	/** A unit's own start/end, else the range of its classes. */
	static int unitStart(int u) {
		Rec r = b().get("cunit", u);
		int s = r == null ? -1 : r.n("start", -1);
		for (Rec c : classes(u))
			if (r != null && r.s("start") == null && c.n("start", -1) >= 0) s = s < 0 ? c.n("start", -1) : Math.min(s, c.n("start", -1));
		return s;
	}

	static int unitEnd(int u) {
		Rec r = b().get("cunit", u);
		int e = r == null ? -1 : r.n("end", -1);
		for (Rec c : classes(u))
			if (r != null && r.s("end") == null) e = Math.max(e, c.n("end", -1));
		return e;
	}

	static int unitOf(int page) {
		for (int u = 0; u < b().sel("cunit").size(); u++)
			if (unitStart(u) >= 0 && page >= unitStart(u) && page <= unitEnd(u)) return u;
		return -1;
	}

	@Implementation
	protected int NdkDDAIGetFrameStudyCardInfo(int index) {
		return unitOf(index) >= 0 ? 1 : 0;
	}

	@Implementation
	protected int NdkDDAIGetFrameContentUnitIndex(int unitindex) {
		return unitOf(unitindex);
	}

	@Implementation
	protected int NdkDDAIGetFrameContentClassIndex(int page) {
		List<Rec> l = classes(unitOf(page));
		for (int c = 0; c < l.size(); c++)
			if (page >= l.get(c).n("start", -1) && page <= l.get(c).n("end", -1)) return c;
		return -1;
	}

	@Implementation
	protected int NdkDDAIGetFrameContentClassNum(int classindex) {
		return classes(classindex).size();
	}

	@Implementation
	protected int NdkDDAIGetFrameStudyCardUnitTotal() {
		return b().sel("cunit").size();
	}

	/** Selects a unit and class for the calls that take a class only; 1 when both exist. */
	@Implementation
	protected int NdkDDAIGetFrameStudyCardInfoByClass(int unit, int cls) {
		if (b().get("cunit", unit) == null) return 0;
		cardUnit = unit;
		return cls >= 0 && cls < classes(unit).size() ? 1 : 0;
	}

	static String unitTitle(int u) {
		Rec r = b().get("cunit", u);
		return r == null ? null : r.s("title");
	}

	static String classTitle(int c) {
		Rec r = b().get("cclass", c, "unit", cardUnit);
		return r == null ? null : r.s("title");
	}

	@Implementation
	protected int NdkDDAIGetFrameStudyCardUnitTitleSize(int index) {
		return unitTitle(index) == null ? 0 : unitTitle(index).length();
	}

	@Implementation
	protected byte[] NdkDDAIGetFrameStudyCardUnitTitle(int index, int type) {
		return u16(unitTitle(index));
	}

	@Implementation
	protected int NdkDDAIGetClassTitleSize(int index) {
		return classTitle(index) == null ? 0 : classTitle(index).length();
	}

	@Implementation
	protected byte[] NdkDDAIGetClassTitle(int index, int type) {
		return u16(classTitle(index));
	}

	@Implementation
	protected int NdkDDAIGetStudyCardUnitStartPage(int unitindex) {
		return unitStart(unitindex);
	}

	@Implementation
	protected int NdkDDAIGetStudyCardClassStartPage(int unit, int cls) {
		Rec r = b().get("cclass", cls, "unit", unit);
		return r == null ? -1 : r.n("start", -1);
	}

	@Implementation
	protected int NdkDDAIGetFrameWordTotal(int index) {
		return words(cardUnit, index);
	}

	@Implementation
	protected int NdkDDAIGetFrameWordDataTotal(int index, int childIndex) {
		return b().sel("text", "unit", cardUnit, "class", index, "word", childIndex).size();
	}

	@Implementation
	protected int NdkDDAIGetDictSheetWordDataFlag(int notindex, int index, int childIndex) {
		Rec t = text(cardUnit, notindex, index, childIndex);
		return t == null ? 0 : t.n("flag", 0);
	}

	/** Length in characters. */
	@Implementation
	protected int NdkDDAIGetDictSheetWordDataSize(int notindex, int index, int childIndex) {
		Rec t = text(cardUnit, notindex, index, childIndex);
		return t == null || t.s("text") == null ? 0 : t.s("text").length();
	}

	/** The whole text as UTF-16LE, whatever buffer length the caller names. */
	@Implementation
	protected byte[] NdkDDAIGetDictSheetWordData(int notindex, int index, int childIndex, int dictindex) {
		Rec t = text(cardUnit, notindex, index, childIndex);
		return u16(t == null ? null : t.s("text"));
	}

	/** Called (unit, class, word, text). */
	@Implementation
	protected int NdkDDAIGetDictSheetWordDataVoiceLen(int notindex, int index, int childIndex, int dictindex) {
		Rec t = text(notindex, index, childIndex, dictindex);
		return t == null ? 0 : b().size(t.s("voice"));
	}

	@Implementation
	protected byte[] NdkDDAIGetDictSheetWordDataVoice(int notindex, int index, int childIndex, int dictindex) {
		Rec t = text(notindex, index, childIndex, dictindex);
		return nz(t == null ? null : b().bytes(t.s("voice")));
	}

	// ---- word games: questions are course<<16|word of the chosen unit/course ----

	@Implementation
	protected int NdkInitWordGame(int nSubject, int nErrTypeFlag) {
		int u = nErrTypeFlag >>> 16, c = nErrTypeFlag & 0xffff;
		List<Integer> q = new ArrayList<Integer>();
		for (int k = 0; k < classes(u).size(); k++)
			if (c == 0xffff || k == c)
				for (int w = 0; w < words(u, k); w++) q.add(k << 16 | w);
		return startGame(nSubject, ints(q));
	}

	static int startGame(int type, int[] q) {
		gameType = type;
		ques = q;
		answers = new int[q.length];
		Arrays.fill(answers, -1);
		return q.length;
	}

	/** A new game of the questions last answered wrong. */
	@Implementation
	protected int NdkInitErrQueGameData(int type) {
		List<Integer> q = new ArrayList<Integer>();
		for (int i = 0; i < ques.length; i++)
			if (answers[i] == 0) q.add(ques[i]);
		return startGame(type, ints(q));
	}

	@Implementation
	protected void NdkUnInitWordGame() {
		startGame(0, new int[0]);
	}

	@Implementation
	protected int NdkGetGameType() {
		return gameType;
	}

	/** The result the game hands over: low 16 bits the 1-based question, high 16 its flag. */
	@Implementation
	protected void ndkSetResult(int r) {
		result = r;
	}

	@Implementation
	protected int ndkGetResult() {
		return result;
	}

	/** Records a result in ndkGetResult's layout; flag 0 is wrong. */
	@Implementation
	protected int NDKSetWordGameQueResult(int nResult) {
		int q = (nResult & 0xffff) - 1;
		if (q < 0 || q >= answers.length) return -1;
		answers[q] = nResult >>> 16 & 0xffff;
		return 0;
	}

	@Implementation
	protected int NdkGetQueNum() {
		return ques.length;
	}

	@Implementation
	protected int NdkGetQueWordId(int index) {
		return index >= 0 && index < ques.length ? ques[index] : -1;
	}

	/** 0 wrong, other flags right, -1 not answered. */
	@Implementation
	protected int NdkGetQueWordRightOrWrong(int index) {
		return index >= 0 && index < answers.length ? answers[index] : -1;
	}

	@Implementation
	protected int NdkGetWrongQueNum() {
		int n = 0;
		for (int a : answers)
			if (a == 0) n++;
		return n;
	}

	// ---- phonics package (.spe) ----

	static Pack spe() {
		return spe != null ? spe : NONE;
	}

	static Rec pw() {
		return spe().get("pword", pword);
	}

	static Rec syl(int i) {
		return spe().get("psyl", i, "word", pword);
	}

	static Rec rel(int i, int j) {
		return spe().get("prel", j, "word", pword, "syl", i);
	}

	@Implementation
	protected int NdkinitPindu(String filePath) {
		try {
			spe = new Pack(filePath, INDEX);
			return 1;
		} catch (IOException | RuntimeException e) {
			spe = null;
			return 0;
		}
	}

	@Implementation
	protected int NdkPinduSearchWord(String queryString) {
		List<Rec> l = spe().sel("pword");
		for (int i = 0; queryString != null && i < l.size(); i++)
			if (queryString.trim().equalsIgnoreCase(l.get(i).s("text"))) return i;
		return -1;
	}

	@Implementation
	protected int NdkinitPinduData(int nSubject) {
		if (spe().get("pword", nSubject) == null) return 0;
		pword = nSubject;
		return 1;
	}

	@Implementation
	protected void NdkDestroyPinDu() {
		spe = null;
		pword = -1;
	}

	@Implementation
	protected void NdkDestroyPinDuInfo() {
		pword = -1;
	}

	@Implementation
	protected byte[] NdkGetPinduWordText() {
		return u16(pw() == null ? null : pw().s("text"));
	}

	@Implementation
	protected byte[] NdkGetPinduWordVoice() {
		return nz(pw() == null ? null : spe().bytes(pw().s("voice")));
	}

	@Implementation
	protected int NdkGetPinDuWordSylTotal() {
		return pw() == null ? 0 : spe().sel("psyl", "word", pword).size();
	}

	@Implementation
	protected byte[] NdkGetPinduWordSylText(int nSylIndex) {
		return u16(syl(nSylIndex) == null ? null : syl(nSylIndex).s("text"));
	}

	@Implementation
	protected byte[] NdkGetPinduWordSylVoice(int nSylIndex) {
		return nz(syl(nSylIndex) == null ? null : spe().bytes(syl(nSylIndex).s("voice")));
	}

	@Implementation
	protected int NdkGetPinduWordSylRelateWordTotal(int sylIndex) {
		return pw() == null ? 0 : spe().sel("prel", "word", pword, "syl", sylIndex).size();
	}

	@Implementation
	protected byte[] NdkGetPinduWordSylRelateWordTxt(int sylIndex, int index) {
		return u16(rel(sylIndex, index) == null ? null : rel(sylIndex, index).s("text"));
	}

	/** Byte offsets in the UTF-16 text. */
	@Implementation
	protected int NdkGetPinduWordSylRelativeWordStartOffset(int sylIndex, int index) {
		return rel(sylIndex, index) == null ? 0 : 2 * rel(sylIndex, index).n("start", 0);
	}

	@Implementation
	protected int NdkGetPinduWordSylRelativeWordEndOffset(int sylIndex, int index) {
		return rel(sylIndex, index) == null ? 0 : 2 * rel(sylIndex, index).n("end", 0);
	}

	// ---- typed data sets: set (typeid) / unit / course / storage entries ----

	static Rec set(int t) {
		return b().get("set", t);
	}

	static Rec sunit(int t, int u) {
		return b().get("sunit", u, "set", t);
	}

	static Rec scourse(int t, int u, int c) {
		return b().get("scourse", c, "set", t, "unit", u);
	}

	static Rec store(int t, int u, int c, int i) {
		return b().get("store", i, "set", t, "unit", u, "course", c);
	}

	static String st(int t, int u, int c, int i, String k) {
		Rec r = store(t, u, c, i);
		return r == null ? null : r.s(k);
	}

	@Implementation
	protected boolean NdkDDAIbHasSynData() {
		return !b().sel("set").isEmpty();
	}

	@Implementation
	protected int NdkDDAIGetSynDataNum() {
		return b().sel("set").size();
	}

	@Implementation
	protected int NdkDDAIGetSynDataFlag(int index) {
		return set(index) == null ? 0 : set(index).n("flag", 0);
	}

	@Implementation
	protected int NdkDDAIGetSynDataUnitNum(int unitNo) {
		return b().sel("sunit", "set", unitNo).size();
	}

	@Implementation
	protected int NdkDDAIGetSynDataUnitCourseNum(int unitNo, int lessionNo) {
		return b().sel("scourse", "set", unitNo, "unit", lessionNo).size();
	}

	@Implementation
	protected String NdkDDAIGetSynUnitTitle(int unitNo, int lessionNo) {
		return sunit(unitNo, lessionNo) == null ? null : sunit(unitNo, lessionNo).s("title");
	}

	@Implementation
	protected int NdkDDAIGetUnitStartPage(int unitNo, int flag) {
		return sunit(unitNo, flag) == null ? -1 : sunit(unitNo, flag).n("start", -1);
	}

	@Implementation
	protected int NdkDDAIGetUnitEndPage(int unitNo, int flag) {
		return sunit(unitNo, flag) == null ? -1 : sunit(unitNo, flag).n("end", -1);
	}

	@Implementation
	protected String NdkDDAIGetCourseTitle(int unitNo, int lessionNo, int flag) {
		Rec r = scourse(unitNo, lessionNo, flag);
		return r == null ? null : r.s("title");
	}

	@Implementation
	protected int NdkDDAIGetCourseStartPage(int unitNo, int lessionNo, int flag) {
		Rec r = scourse(unitNo, lessionNo, flag);
		return r == null ? -1 : r.n("start", -1);
	}

	@Implementation
	protected int NdkDDAIGetCourseEndPage(int unitNo, int lessionNo, int flag) {
		Rec r = scourse(unitNo, lessionNo, flag);
		return r == null ? -1 : r.n("end", -1);
	}

	@Implementation
	protected int NdkDDAIGetUnitStorageDataNum(int unitNo, int lessionNo) {
		return b().sel("store", "set", unitNo, "unit", lessionNo, "course", -1).size();
	}

	@Implementation
	protected int NdkDDAIGetCourseStorageDataNum(int unitNo, int lessionNo, int pageNo) {
		return b().sel("store", "set", unitNo, "unit", lessionNo, "course", pageNo).size();
	}

	@Implementation
	protected int NdkDDAIGetStorageDataType(int unitNo, int lessionNo, int pageNo, int index) {
		Rec r = store(unitNo, lessionNo, pageNo, index);
		return r == null ? 0 : r.n("type", 0);
	}

	@Implementation
	protected int NdkDDAIGetUnitStorageDataType(int unitNo, int lessionNo, int index) {
		return NdkDDAIGetStorageDataType(unitNo, lessionNo, -1, index);
	}

	@Implementation
	protected String NdkDDAIGetSynDataDescrInfo(int unitNo, int courseIndex, int frameNo, int i) {
		return st(unitNo, courseIndex, frameNo, i, "descr");
	}

	@Implementation
	protected int NdkDDAIGetSynInlineDataLen(int unitNo, int lessionNo, int pageNo, int index) {
		String file = st(unitNo, lessionNo, pageNo, index, "file");
		return file != null ? -1 : b().size(st(unitNo, lessionNo, pageNo, index, "entry"));
	}

	@Implementation
	protected int NdkDDAIGetInlineDataAddr(int unitNo, int lessionNo, int pageNo, int index) {
		return b().offset(st(unitNo, lessionNo, pageNo, index, "entry"));
	}

	@Implementation
	protected String NdkDDAIGetSynInlineData(int unitNo, int lessionNo, int pageNo, int index) {
		String file = st(unitNo, lessionNo, pageNo, index, "file");
		return extract(file != null ? file : st(unitNo, lessionNo, pageNo, index, "entry"));
	}

	@Implementation
	protected int NdkGetTextReciteDataLen(int unitno, int reciteno, int lession, int index) {
		return NdkDDAIGetSynInlineDataLen(unitno, reciteno, lession, index);
	}

	@Implementation
	protected int NdkGetTextReciteDataAddr(int unitno, int reciteno, int lession, int index) {
		return NdkDDAIGetInlineDataAddr(unitno, reciteno, lession, index);
	}

	@Implementation
	protected int NdkGetTextReciteFlag(int unitno, int reciteno, int lession, int index) {
		Rec r = store(unitno, reciteno, lession, index);
		return r == null ? 0 : r.n("flag", NdkDDAIGetSynInlineDataLen(unitno, reciteno, lession, index) > 0 ? 1 : 0);
	}

	@Implementation
	protected String NdkGeTextReciteDataSavedFile(int unitnumber, int classnumber, int pagenumber, int phrasenumber) {
		return NdkDDAIGetSynInlineData(unitnumber, classnumber, pagenumber, phrasenumber);
	}

	@Implementation
	protected int NdkDDAIGetWordToSentNum(int unitNo, int courseIndex, int secondWordIndex, int fristWordIndex) {
		Rec r = store(unitNo, courseIndex, secondWordIndex, fristWordIndex);
		return r == null ? 0 : r.all("sent").size();
	}

	static String[] sentence(int t, int u, int c, int i, int sen) {
		Rec r = store(t, u, c, i);
		List<String> l = r == null ? new ArrayList<String>() : r.all("sent");
		return sen >= 0 && sen < l.size() ? l.get(sen).split("\\|") : new String[0];
	}

	/** The sentence's words, TAB-separated. */
	@Implementation
	protected String NdkDDAIGetWordToSentSenWords(int unitNo, int courseIndex, int wordTosentIndex,
			int secondWordIndex, int fristWordIndex) {
		return String.join("\t", sentence(unitNo, courseIndex, wordTosentIndex, secondWordIndex, fristWordIndex));
	}

	@Implementation
	protected int NdkDDAIGetWordToSentSenWordNum(int unitNo, int courseIndex, int wordTosentIndex,
			int secondWordIndex, int fristWordIndex) {
		return sentence(unitNo, courseIndex, wordTosentIndex, secondWordIndex, fristWordIndex).length;
	}

	@Implementation
	protected int NdkDDAIGetFileType(int unitNo, int lessionNo, int pageNo, int index) {
		Rec r = store(unitNo, lessionNo, pageNo, index);
		return r == null ? 0 : r.n("ftype", 0);
	}

	@Implementation
	protected String NdkDDAIGetFileFullPath(int unitNo, int lessionNo, int pageNo, int index) {
		return st(unitNo, lessionNo, pageNo, index, "path");
	}

	@Implementation
	protected String NdkDDAIGetVideoLocalPath(int unitNo, int courseIndex, int frameNo, int indexFile) {
		return st(unitNo, courseIndex, frameNo, indexFile, "local");
	}

	@Implementation
	protected String NdkDDAIGetVideoDownPath(int unitNo, int courseIndex, int frameNo, int indexFile) {
		return st(unitNo, courseIndex, frameNo, indexFile, "down");
	}

	@Implementation
	protected String NdkDDAIGetVideoOnlinePath(int unitNo, int courseIndex, int framNo, int indexFile) {
		return st(unitNo, courseIndex, framNo, indexFile, "online");
	}

	@Implementation
	protected int NdkDDAIGetVideoImageType(int unitNo, int courseIndex, int frameNo, int indexFile) {
		Rec r = store(unitNo, courseIndex, frameNo, indexFile);
		return r == null ? 0 : r.n("imgtype", r.s("img") != null ? 1 : 0);
	}

	@Implementation
	protected String NdkDDAIGetVideoImageFilePath(int unitNo, int courseIndex, int frameNo, int indexFile) {
		return st(unitNo, courseIndex, frameNo, indexFile, "img");
	}

	@Implementation
	protected int NdkDDAIGetListenReadCNTFileSize(int unitNo, int lessionNo, int index, int cntoff) {
		return b().size(st(unitNo, lessionNo, index, cntoff, "cnt"));
	}

	@Implementation
	protected int NdkDDAIGetListenReadVCEFileSize(int unitNo, int lessionNo, int index, int cntoff) {
		return b().size(st(unitNo, lessionNo, index, cntoff, "vce"));
	}

	@Implementation
	protected String NdkDDAIGetListenReadCNTFile(int unitNo, int lessionNo, int index, int cntoff) {
		return extract(st(unitNo, lessionNo, index, cntoff, "cnt"));
	}

	@Implementation
	protected String NdkDDAIGetListenReadVCEFile(int unitNo, int lessionNo, int index, int cntoff) {
		return extract(st(unitNo, lessionNo, index, cntoff, "vce"));
	}

	@Implementation
	protected int NdkDDAIGetBoxNum(int unitNo, int lessionNo, int pageNo, int type) {
		Rec r = store(unitNo, lessionNo, pageNo, type);
		return r == null ? 0 : r.all("box").size();
	}

	@Implementation
	protected int NdkDDAIGetDianDuBoxFlag(int unitNo, int lessionNo, int pageNo, int type, int index) {
		Rec r = store(unitNo, lessionNo, pageNo, type);
		List<String> l = r == null ? new ArrayList<String>() : r.all("box");
		try {
			return Integer.parseInt(l.get(index).trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}

	// ---- the DDAI addition block ----

	@Implementation
	protected int NdkGetDDAIAddInfoOffset() {
		return b().offset(bk().s("addinfo"));
	}

	/** A printed page's index in the block's page list: its picture. */
	@Implementation
	protected int NdkPageNum2AddInfoIndex(int pageNum) {
		return (pageNum - start() + content()) / 2;
	}

	// ---- CNT / VCE (listen-and-read text and voices) ----

	@Implementation
	protected static int NdkOpenCNT(String cntFilePath) {
		cnt = new ArrayList<String[]>();
		try {
			String text = new String(Files.readAllBytes(new File(cntFilePath).toPath()), StandardCharsets.UTF_8);
			for (String line : text.split("\r?\n"))
				if (line.length() > 0) cnt.add(line.replace("\\n", "\n").split("\t", 2));
			return 0;
		} catch (IOException | RuntimeException e) {
			return -1;
		}
	}

	@Implementation
	protected static int NdkOpenVCE(String fileName) {
		try {
			vce = new Pack(fileName, null);
			return 0;
		} catch (IOException | RuntimeException e) {
			vce = null;
			return -1;
		}
	}

	@Implementation
	protected static void NdkEndCNTVCE() {
		cnt = new ArrayList<String[]>();
		vce = null;
	}

	@Implementation
	protected static int NDKGetCNTIndexSum() {
		return cnt.size();
	}

	@Implementation
	protected static String NdkGetCNTIndexEngTxt(int index) {
		return index >= 0 && index < cnt.size() ? cnt.get(index)[0] : "";
	}

	@Implementation
	protected static String NdkGetCNTIndexChnTxt(int index) {
		return index >= 0 && index < cnt.size() && cnt.get(index).length > 1 ? cnt.get(index)[1] : "";
	}

	@Implementation
	protected static byte[] NdkGetVCEMp3Data(int index) {
		return nz(vce == null ? null : vce.bytes(index + ".mp3"));
	}
}
