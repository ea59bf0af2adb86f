package com.hp.lianxi;

import com.hp.diandudatongbu.AppStart;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import org.robolectric.shadows.ShadowStatFs;

/** Practice data blocks for stand-in books: MBR text with its voices. */
public class TestData {
	/** External storage at /mnt/sdcard with 400 MB free (the practice screens check free space). */
	public static void sdcard() {
		AppStart.useSdcard();
		ShadowStatFs.registerStats("/mnt/sdcard", 100000, 100000, 100000);
	}

	static byte[] le(int n, int size) {
		return java.util.Arrays.copyOf(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(0, n).array(), size);
	}

	static byte[] utf16(String s) {
		return s.getBytes(StandardCharsets.UTF_16LE);
	}

	static byte[] cat(byte[]... parts) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (byte[] p : parts) b.writeBytes(p);
		return b.toByteArray();
	}

	/**
	 * An MBR block ("MEDIABR1") (codepage 0: UTF-16LE text) of one node: its title and, for each sentence, a tag (11 recite,
	 * 14 word-to-sentence) around a sentence-voice tag (voice i+1 of the audio table) around the text.
	 */
	public static byte[] mbr(String title, String[] sentences, byte[] voice, int tag) {
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		for (int i = 0; i < sentences.length; i++)
			text.writeBytes(cat(new byte[] { '<', 0, (byte) tag, '>', 0, '<', 0, 7 }, le(i + 1, 2), new byte[] { '>', 0 },
					utf16(sentences[i]), new byte[] { '<', 0, '/', 7, '>', 0, '<', 0, '/', (byte) tag, '>', 0 }));
		byte[] t = utf16(title), body = text.toByteArray();
		int titleAt = 52 + 24, textAt = titleAt + 2 + t.length, audioAt = textAt + 4 + body.length;
		ByteArrayOutputStream audio = new ByteArrayOutputStream();
		audio.writeBytes(le(sentences.length, 2));
		int media = audioAt + 2 + 4 * sentences.length;
		for (int i = 0; i < sentences.length; i++) audio.writeBytes(le(media + i * (6 + voice.length), 4));
		for (int i = 0; i < sentences.length; i++) audio.writeBytes(cat(le(1, 2), le(voice.length, 4), voice));
		return cat("MEDIABR1".getBytes(StandardCharsets.US_ASCII), le(0, 4), le(52, 4), le(-1, 4), le(audioAt, 4),
				le(-1, 4), le(-1, 4), new byte[20], le(titleAt, 4), le(textAt, 4), le(0, 4), le(-1, 4), le(0, 4),
				le(-1, 4), le(t.length, 2), t, le(body.length, 4), body, audio.toByteArray());
	}

	/** A game package (.tys): the game's swf, its icon, one question of a type and source type. */
	public static byte[] tys(int type, int source, byte[] swf, byte[] icon) {
		int iconAt = swf.length, srcAt = iconAt + icon.length, queAt = srcAt + 6, langAt = queAt + 14, cfgAt = langAt + 14;
		return cat(swf, icon, le(1, 2), le(source, 4), le(1, 2), le(64, 2), le(64, 2), le(icon.length, 4), le(iconAt, 4),
				le(1, 2), le(type, 4), le(srcAt, 4), le(queAt, 4), le(1, 4), le(0, 4), new byte[0x40], le(langAt, 4),
				new byte[64], le(cfgAt, 4), le(8, 4), le(swf.length, 4), le(3, 2), "TEST\0\0\0\0".getBytes(StandardCharsets.US_ASCII),
				le(0, 4), "TYSWF001".getBytes(StandardCharsets.US_ASCII));
	}

	/**
	 * An EGD block ("ENGDLG01", UTF-16LE, mp3 voices) of one dialogue node: questions and answers
	 * in turn, each sentence with its text and voice.
	 */
	public static byte[] egd(String[] sentences, byte[] voice) {
		int n = sentences.length, texts = 48 + 8 + 48, voices = texts + 4 * (n + 1);
		int data = voices + 4 * (n + 1);
		ByteArrayOutputStream t = new ByteArrayOutputStream(), v = new ByteArrayOutputStream(), d = new ByteArrayOutputStream();
		for (int i = 0; i <= n; i++) {
			t.writeBytes(le(data + d.size(), 4));
			if (i < n) d.writeBytes(utf16(sentences[i]));
		}
		for (int i = 0; i <= n; i++) {
			v.writeBytes(le(data + d.size(), 4));
			if (i < n) d.writeBytes(voice);
		}
		return cat("ENGDLG01".getBytes(StandardCharsets.US_ASCII), le(0, 4), le(1, 4), le(1, 2), new byte[8], le(1, 2),
				new byte[20], le(48 + 8, 4), le(-1, 4), le(-1, 4), le(n, 2), le(texts, 4), le(voices, 4), le(-1, 4), le(0, 2),
				le(-1, 4), le(-1, 4), new byte[20], t.toByteArray(), v.toByteArray(), d.toByteArray());
	}

	/**
	 * An exm block (ParserExm): at 0x18 the extension offset, there the text offset, there a menu
	 * node (tag 0, no title) with one select theme (sign 2): its question, its options and the
	 * 1-based right option; no attributes, sounds, pictures or explanation.
	 */
	public static byte[] exm(String question, String[] options, int right) {
		ByteBuffer b = ByteBuffer.allocate(4096).order(ByteOrder.LITTLE_ENDIAN);
		b.putInt(0x18, 0x1C).putInt(0x1C, 0x20).position(0x20);
		b.putInt(0).position(b.position() + 8);
		b.putShort((short) 0).putInt(0).putInt(0).putShort((short) 1).putShort((short) 2).putInt(b.position() + 4);
		int theme = b.position();
		byte[] q = utf16(question);
		b.putInt(-1).putShort((short) 0).putInt(-1).putInt(-1).putInt(30 + q.length).putInt(0).putInt(-1).putInt(q.length).put(q);
		b.putShort((short) options.length);
		for (String o : options) b.putShort((short) utf16(o).length);
		for (String o : options) b.put(utf16(o));
		b.putInt(theme + 18, b.position() - theme).putShort((short) 1).put((byte) right);
		return java.util.Arrays.copyOf(b.array(), b.position());
	}
}
