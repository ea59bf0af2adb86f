package com.hp.fudao;

import com.hp.diandudatongbu.AppStart;
import com.hp.provider.NdkDataProvider;
import com.hp.provider.TestBook;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

/** Tutoring blocks in the layouts the app's parsers read: MBR (ParseMbr) and ext (ParserExt). */
public class TutorData {
	public static final File DIR = new File("/mnt/sdcard/tutortest");

	/**
	 * An English book (printed pages 0-3) with the given data sets: 5 tutoring (unit 0-1: an ext
	 * block and an MBR block; unit 2-3: the ext block), 4 listening (unit 0-1: CNT/VCE, unit 2-3:
	 * MBR), 8 writing garden (MBR), 6 expand (MBR, ext, a flash and a video file). The book is
	 * opened in the engine.
	 */
	public static File book(String... sets) throws IOException {
		// the card has room (the screens check free space before writing their pages)
		ShadowStatFs.registerStats("/mnt/sdcard", 100000, 100000, 100000);
		TestBook b = new TestBook().book("subject", 3, "start", 0).picture(40, 30, -1).picture(40, 30, -1);
		String ext = b.block("ext.bin", ext("Reading", "Passage text", "Browse text"));
		String mbr = b.block("tutor.mbr", tutorMbr());
		String listen = b.block("listen.mbr", mbr(node("Text", "", node("英文", voiced("Good morning."), node("中文", "早上好。")),
				node("英文", voiced("Good night."), node("中文", "晚安。")))));
		String cnt = b.block("cnt.txt", "Hello.\t你好。\nGoodbye.\t再见。\n".getBytes(StandardCharsets.UTF_8));
		String vce = b.block("vce.zip", TestBook.vce(2));
		File swf = new File(DIR, "play.swf"), mp4 = new File(DIR, "clip.mp4");
		int set = 0;
		for (String s : sets) {
			b.rec("set", "flag", s).rec("sunit", "set", set, "title", "Unit " + s, "start", 0, "end", 1);
			if (s.equals("5")) {
				b.rec("store", "set", set, "unit", 0, "type", 1, "entry", ext).rec("store", "set", set, "unit", 0, "type", 10, "entry", mbr);
				b.rec("sunit", "set", set, "title", "Unit 5b", "start", 2, "end", 3).rec("store", "set", set, "unit", 1, "type", 1, "entry", ext);
			} else if (s.equals("4")) {
				b.rec("store", "set", set, "unit", 0, "type", 10005, "cnt", cnt, "vce", vce);
				b.rec("sunit", "set", set, "title", "Unit 4b", "start", 2, "end", 3).rec("store", "set", set, "unit", 1, "type", 10, "entry", listen);
			} else if (s.equals("8")) {
				b.rec("store", "set", set, "unit", 0, "type", 10, "entry", mbr, "descr", "Garden");
			} else if (s.equals("6")) {
				b.rec("store", "set", set, "unit", 0, "type", 10, "entry", mbr).rec("store", "set", set, "unit", 0, "type", 1, "entry", ext)
						.rec("store", "set", set, "unit", 0, "type", 10002, "descr", "Flash", "path", swf.getPath())
						.rec("store", "set", set, "unit", 0, "type", 10002, "descr", "Movie", "path", mp4.getPath());
			}
			set++;
		}
		File f = b.write(new File(DIR, "book.kbk"));
		Files.write(swf.toPath(), new byte[] { 'F', 'W', 'S' });
		Files.write(mp4.toPath(), new byte[8]);
		NdkDataProvider.DianduInit(f.getPath());
		return f;
	}

	/** The tutoring MBR block: Grammar (Part A, Part B), Story, and Clip (only a flash). */
	public static byte[] tutorMbr() {
		return mbr(node("Grammar", "", node("Part A", "Text A"), node("Part B", "Text B")), node("Story", "Once upon a time"),
				node("Clip", FLASH));
	}

	/** Removes the book and the files the screens wrote under the cards. */
	public static void clean() {
		for (String d : new String[] { DIR.getPath(), "/mnt/sdcard/.fudaoexmtmpfile", "/mnt/sdcard/mbrview", "/sdcard/.dddtb" })
			delete(new File(d));
	}

	private static void delete(File f) {
		File[] l = f.listFiles();
		for (int i = 0; l != null && i < l.length; i++)
			delete(l[i]);
		f.delete();
	}

	private static final List<Runnable> TASKS = new ArrayList<Runnable>();

	/**
	 * Holds the screens' AsyncTasks back until runTasks(): a result that came while Robolectric
	 * is still bringing the screen up would dismiss its loading dialog before its window is drawn.
	 */
	public static void holdTasks() {
		TASKS.clear();
		ShadowPausedAsyncTask.overrideExecutor(TASKS::add);
	}

	/** Runs the held tasks and hands their results to the main looper. */
	public static void runTasks() throws InterruptedException {
		while (!TASKS.isEmpty())
			TASKS.remove(0).run();
		AppStart.runLooper(300);
	}

	/** Lets Robolectric's MediaPlayer play a file: a quarter second of sound. */
	public static void playable(String path) {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(250, 0));
	}

	/** An MBR node: its title, its text (UTF-16LE, may hold tags) and its children. */
	public static Object[] node(String title, Object text, Object[]... kids) {
		return new Object[] { title, text instanceof String ? u16((String) text) : text, kids };
	}

	/** Node text holding only a flash tag for flash 1 (the MBR's one flash entry). */
	public static final byte[] FLASH = { '<', 0, 9, 1, 0, 0, 0, 0 };

	/** Sentence text followed by a text-audio tag for audio 1. */
	public static byte[] voiced(String text) {
		byte[] t = u16(text), v = Arrays.copyOf(t, t.length + 7);
		System.arraycopy(new byte[] { '<', 0, 7, 1, 0, 0, 0 }, 0, v, t.length, 7);
		return v;
	}

	/** MBR bytes: header, the node tree, and one media entry (a few bytes) as audio 1 and flash 1. */
	public static byte[] mbr(Object[]... roots) {
		ByteBuffer b = ByteBuffer.allocate(8192).order(ByteOrder.LITTLE_ENDIAN);
		b.put("MEDIABR1".getBytes(StandardCharsets.US_ASCII)).position(52);
		b.putInt(12, nodes(b, roots));
		b.putInt(20, b.position()).putInt(28, b.position()).putShort((short) 1).putInt(b.position() + 4);
		b.putShort((short) 0).putInt(3).put("FWS".getBytes(StandardCharsets.US_ASCII));
		return Arrays.copyOf(b.array(), b.position());
	}

	private static int nodes(ByteBuffer b, Object[][] list) {
		int[] at = new int[list.length];
		for (int i = 0; i < list.length; i++) {
			at[i] = b.position();
			b.position(at[i] + 24);
		}
		for (int i = 0; i < list.length; i++) {
			byte[] title = u16((String) list[i][0]), text = (byte[]) list[i][1];
			b.putInt(at[i], b.position()).putShort((short) title.length).put(title);
			b.putInt(at[i] + 4, b.position()).putInt(text.length).put(text).putInt(0);
			b.putInt(at[i] + 12, nodes(b, (Object[][]) list[i][2]));
			b.putInt(at[i] + 20, i + 1 < list.length ? at[i + 1] : 0);
		}
		return list.length > 0 ? at[0] : 0;
	}

	/**
	 * An ext block: a directory holding one first-level node whose one theme is a reading theme
	 * (passage text) with one browsing sub-theme (its text).
	 */
	public static byte[] ext(String node, String passage, String browse) {
		ByteBuffer b = ByteBuffer.allocate(4096).order(ByteOrder.LITTLE_ENDIAN);
		b.putInt(24, 28).putInt(28, 32).position(32);
		b.putInt(0).position(b.position() + 8);
		b.putShort((short) 0).putInt(0).putInt(0).putShort((short) 1).putShort((short) 1).putInt(b.position() + 4);
		byte[] title = u16(node);
		b.putInt(1).position(b.position() + 8);
		b.putShort((short) title.length).put(title).putInt(0).putInt(0).putShort((short) 1).putShort((short) 6);
		int read = b.position() + 4;
		b.putInt(read);
		int kids = theme(b, passage);
		b.putInt(read + 14, kids - read).putShort((short) 1).putInt(4).putInt(b.position() + 4 - read);
		theme(b, browse);
		return Arrays.copyOf(b.array(), b.position());
	}

	/** A theme's header (no attributes, sounds, pictures or explanation) and its text. */
	private static int theme(ByteBuffer b, String text) {
		byte[] t = u16(text);
		b.putInt(-1).putShort((short) 0).putInt(-1).putInt(-1).putInt(-1).putInt(t.length).put(t);
		return b.position();
	}

	public static byte[] u16(String s) {
		return s.getBytes(StandardCharsets.UTF_16LE);
	}
}
