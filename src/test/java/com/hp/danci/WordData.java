package com.hp.danci;

import com.hp.provider.NdkDataProvider;
import com.hp.provider.TestBook;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Data for the word screens' tests: an English and a Chinese stand-in book of two units each, an
 * HPDICT dictionary embedded in the English book, the phonics package, the Chinese voice file and
 * a game pack, in the places the code reads them. Every voice is a short MP3 followed by its name,
 * so a test can tell which one was written out to play.
 */
final class WordData {
	static final File ENG = new File("/mnt/sdcard/单词测试/英语/words.kbk");
	static final File CHI = new File("/mnt/sdcard/单词测试/语文/hanzi.kbk");
	static final File SPE = new File("/sdcard/自然拼读/自然拼读.spe");
	static final File DIV = new File("/mnt/sdcard/ZRPD/Chivoice.div");
	static final File TYS = new File("/mnt/extsd/通用游戏/单词游戏.tys");
	static final String OUT = "/mnt/sdcard/点读附加数据/";
	static final int WORD = 1, PHONETIC = 0x10000000, MEANING = 2, REN = 32, PHRASE = 128, PINYIN = 0x08000000;
	static final int GAME_TYPE = 0x00010001;
	static final Charset GBK = Charset.forName("GBK");
	/** What the tests and the screens write: removed afterwards, with folders left empty. */
	private static final List<File> MADE = new ArrayList<>(List.of(new File(OUT, "word_voice.mp3"),
			new File(OUT, "pindu0.mp3"), new File(OUT, "pindu1.mp3"), new File(OUT, "pindu2.mp3"),
			new File(OUT, "datongbutmp/单词游戏.swf")));

	private WordData() {
	}

	static byte[] voice(String name) {
		byte[] mp3 = TestBook.mp3(), n = name.getBytes(StandardCharsets.UTF_8), b = Arrays.copyOf(mp3, mp3.length + n.length);
		System.arraycopy(n, 0, b, mp3.length, n.length);
		return b;
	}

	/** The name a voice file ends with ("" for none). */
	static String voiceName(File f) throws Exception {
		byte[] b = f.exists() ? Files.readAllBytes(f.toPath()) : new byte[0];
		int n = TestBook.mp3().length;
		return b.length <= n ? "" : new String(b, n, b.length - n, StandardCharsets.UTF_8);
	}

	private static TestBook text(TestBook b, int unit, int word, int flag, String text, String voice) {
		return voice == null ? b.rec("text", "unit", unit, "class", 0, "word", word, "flag", flag, "text", text)
				: b.rec("text", "unit", unit, "class", 0, "word", word, "flag", flag, "text", text, "voice",
						b.file(voice + ".mp3", voice(voice), false));
	}

	/** Units and classes on printed pages 1-2 and 3-4. */
	private static TestBook units(TestBook b, String u0, String c0, String u1, String c1) {
		b.picture(200, 150, 0xFFFFFFFF).picture(200, 150, 0xFFFFFFFF);
		return b.rec("cunit", "title", u0).rec("cunit", "title", u1)
				.rec("cclass", "unit", 0, "title", c0, "start", 1, "end", 2)
				.rec("cclass", "unit", 1, "title", c1, "start", 3, "end", 4);
	}

	/**
	 * English: Module 1 apple (with its phonetic), banana, orange; Module 2 cat, dog. The
	 * dictionary explains apple and cat, holds orange without an explanation and lacks the rest.
	 */
	static File englishBook() throws Exception {
		TestBook b = units(new TestBook().book("subject", 3, "start", 1), "Module 1", "Unit 1", "Module 2", "Unit 2");
		text(b, 0, 0, WORD, "apple", "apple");
		text(b, 0, 0, PHONETIC, "[ˈæpl]", null);
		text(b, 0, 0, MEANING, "苹果", "苹果");
		String[][] words = { { "banana", "香蕉" }, { "orange", "橙子" } };
		for (int i = 0; i < 2; i++) {
			text(b, 0, i + 1, WORD, words[i][0], words[i][0]);
			text(b, 0, i + 1, MEANING, words[i][1], words[i][1]);
		}
		text(b, 1, 0, WORD, "cat", "cat");
		text(b, 1, 0, MEANING, "猫", "猫");
		text(b, 1, 1, WORD, "dog", "dog");
		text(b, 1, 1, MEANING, "狗", "狗");
		b.addInfo(addInfo(dict("apple", "n. 苹果；苹果树", "cat", "n. 猫", "orange", "")));
		return open(b.write(made(ENG)));
	}

	/** Chinese: 第一单元 人 (to read) and 口 (to write); 第二单元 日 and 木; pinyin is each word's third text. */
	static File chineseBook() throws Exception {
		TestBook b = units(new TestBook().book("subject", 1, "start", 1), "第一单元", "1 春天", "第二单元", "2 秋天");
		String[][] chars = { { "人", "人们", "rén" }, { "口", "口袋", "kǒu" }, { "日", "日月", "rì" }, { "木", "木头", "mù" } };
		for (int i = 0; i < 4; i++) {
			text(b, i / 2, i % 2, MEANING | (i % 2 == 0 ? REN : 0), chars[i][0], null);
			text(b, i / 2, i % 2, PHRASE, chars[i][1], null);
			text(b, i / 2, i % 2, PINYIN, chars[i][2], null);
		}
		return open(b.write(made(CHI)));
	}

	static File made(File f) {
		MADE.add(f);
		return f;
	}

	private static File open(File book) {
		NdkDataProvider.DianduInit(book.getPath());
		return book;
	}

	/**
	 * An HPDICT dictionary (version 1) of GBK head words and explanations, given as word,
	 * explanation pairs in the order of its index; sequence, internal and index order are one.
	 */
	static byte[] dict(String... pairs) {
		int n = pairs.length / 2;
		ByteBuffer b = ByteBuffer.allocate(4096).order(ByteOrder.LITTLE_ENDIAN);
		b.put("HPDICT".getBytes(StandardCharsets.US_ASCII)).put((byte) 0).put((byte) 1);
		b.putShort(16, (short) 5).putShort(18, (short) 1).putShort(20, (short) 5).putShort(22, (short) 2);
		b.putInt(32, n).putInt(36, 64);
		int heads = 72, explains = heads + 4 * (n + 1);
		b.putInt(64, heads).putInt(68, explains).position(explains + 2 * n);
		for (int i = 0; i < n; i++) {
			byte[] word = pairs[2 * i].getBytes(GBK);
			b.putInt(heads + 4 * i, b.position()).putShort(explains + 2 * i, (short) (word.length + 1));
			b.put(word).put((byte) 0).put(pairs[2 * i + 1].getBytes(GBK));
		}
		b.putInt(heads + 4 * n, b.position());
		int index = b.position(), seq = index + 12, isn = seq + 16 + 4 * n, words = isn + 16 + 4 * n;
		b.putInt(40, index).putInt(index + 4, seq).putInt(index + 8, isn);
		for (int t : new int[] { seq, isn }) {
			b.putInt(t, n).putShort(t + 4, (short) 5).putShort(t + 6, (short) 1).putInt(t + 8, words);
			for (int i = 0; i < n; i++) b.putInt(t + 16 + 4 * i, i);
		}
		b.position(words + 4 * (n + 1));
		for (int i = 0; i < n; i++) {
			b.putInt(words + 4 * i, b.position());
			b.put(pairs[2 * i].getBytes(GBK));
		}
		b.putInt(words + 4 * n, b.position());
		return Arrays.copyOf(b.array(), b.position());
	}

	/** The DDAI addition block carrying a dictionary: its info at 64, the dictionary at 96. */
	static byte[] addInfo(byte[] dict) {
		ByteBuffer b = ByteBuffer.allocate(96 + dict.length).order(ByteOrder.LITTLE_ENDIAN);
		b.put("JPDDADD1".getBytes(StandardCharsets.US_ASCII)).putInt(34, 64);
		b.putInt(64 + 12, dict.length).putInt(64 + 16, 96).position(96);
		return b.put(dict).array();
	}

	/** The phonics package with "apple" = "ap" + "ple", where the screen looks for it. */
	static void phonics() throws Exception {
		Map<String, byte[]> m = new LinkedHashMap<>();
		m.put("book.txt", ("pword\ttext=apple\tvoice=p-apple.mp3\n"
				+ "psyl\tword=0\ttext=ap\tvoice=p-ap.mp3\npsyl\tword=0\ttext=ple\tvoice=p-ple.mp3\n"
				+ "prel\tword=0\tsyl=0\ttext=happy\tstart=1\tend=3\nprel\tword=0\tsyl=1\ttext=purple\tstart=3\tend=6\n")
				.getBytes(StandardCharsets.UTF_8));
		for (String v : new String[] { "p-apple", "p-ap", "p-ple" }) m.put(v + ".mp3", voice(v));
		write(SPE, TestBook.zip(m, new LinkedHashMap<>()));
	}

	/**
	 * Chivoice.div as ChnReadVoiceData reads it: at 22 the spelling table (a count, pointers to
	 * the spellings, then pointers to the voices), each byte stored so g_voicedecode gives it back.
	 */
	static void chineseVoices(String... spellings) throws Exception {
		int c = spellings.length, table = 32;
		ByteBuffer b = ByteBuffer.allocate(64 * 1024).order(ByteOrder.LITTLE_ENDIAN);
		b.putInt(22, table).putShort(table, (short) c).position(table + 2 + 8 * c);
		for (int i = 0; i < c; i++) {
			b.putInt(table + 2 + 4 * i, b.position()).putShort((short) spellings[i].length()).put(spellings[i].getBytes());
		}
		for (int i = 0; i < c; i++) {
			byte[] v = voice(spellings[i]);
			b.putInt(table + 2 + 4 * (c + i), b.position()).putShort((short) spellings[i].length()).putInt(v.length).put(v);
		}
		byte[] plain = Arrays.copyOf(b.array(), b.position()), stored = new byte[plain.length];
		int[] inverse = new int[256];
		for (int i = 0; i < 256; i++) inverse[ChnReadVoiceData.g_voicedecode[i]] = i;
		for (int i = 0; i < plain.length; i++) stored[i] = (byte) inverse[plain[i] & 0xff];
		write(DIV, stored);
	}

	/**
	 * A .tys game pack on the external card (TysParse reads the packs once per process: a test
	 * has it read them again): the flash data, a PNG icon, the game's config (its question type and
	 * source type) and the 98-byte trailer ending "TYSWF001".
	 */
	static void gamePack() throws Exception {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		o.write("FWS flash game".getBytes(StandardCharsets.US_ASCII));
		byte[] icon = TestBook.png(64, 64, 0xFF3366CC);
		int iconAt = o.size(), config = iconAt + icon.length, lang = config + 4 + 4 + 0x40 + 4;
		int src = lang + 2 + 12, que = src + 2 + 4, end = que + 2 + 12;
		ByteBuffer b = ByteBuffer.allocate(end + 98).order(ByteOrder.LITTLE_ENDIAN);
		b.put(o.toByteArray()).put(icon).putInt(config, 1).putInt(config + 8 + 0x40, lang);
		b.putShort(lang, (short) 1).putInt(lang + 2, GAME_TYPE).putInt(lang + 6, src).putInt(lang + 10, que);
		b.putShort(src, (short) 1).putInt(src + 2, 0x00010000);
		b.putShort(que, (short) 1).putShort(que + 2, (short) 64).putShort(que + 4, (short) 64)
				.putInt(que + 6, icon.length).putInt(que + 10, iconAt);
		b.position(end + 64);
		b.putInt(config).putInt(0).putInt(iconAt).putShort((short) 0).put("WORDGAME".getBytes()).putInt(0)
				.put("TYSWF001".getBytes(StandardCharsets.US_ASCII));
		write(TYS, b.array());
		Field instance = TysParse.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/** Lets the player take any voice, noting the name of each one it is handed. */
	static void recordPlayed(List<String> played) {
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			try {
				Field path = DataSource.class.getDeclaredField("dataSource");
				path.setAccessible(true);
				played.add(voiceName(new File((String) path.get(source))));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			return new ShadowMediaPlayer.MediaInfo(200, 0);
		});
	}

	static void write(File f, byte[] data) throws Exception {
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), data);
		MADE.add(f);
	}

	static void clean() {
		for (File f : MADE) {
			f.delete();
			for (File d = f.getParentFile(); d.getParent().length() > 1 && !d.getPath().equals("/mnt/sdcard"); d = d.getParentFile())
				if (!d.delete()) break;
		}
	}
}
