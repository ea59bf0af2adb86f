package com.koridyphone.webdict.cp;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.hp.otherapp.ReadOnlyProvider;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/**
 * Stands in for the dictionary app's provider (authority com.koridyphone.webdict.cp.DictProvider,
 * queried at .../dicts by AppUtil.getDictHeadAndExplain and hasDictExplain). It answers from its
 * word file {@link #WORDS}, UTF-8, one entry a line, TAB-separated:
 * DICTNAME, HEADWORD, GRAMMAR, INDEX (the entry's number under its headword, from 1), EXPLAIN_STR,
 * PINYIN_DATA (syllables ending in their tone digit, e.g. ni3hao3), VOICE_DATA (the name of an MP3
 * file beside the word file, or empty).
 * The selection is "NAME=? AND NAME=? ..." over the first four columns; an entry matches when each
 * named column holds its argument (letters in either case: a word that starts a sentence finds
 * its headword), and an empty argument (any dictionary, any grammar) takes every value. The rows carry all seven columns, VOICE_DATA as the
 * file's bytes. Without the word file no entry matches.
 */
public class DictProvider extends ReadOnlyProvider {
	public static final String WORDS = "/mnt/sdcard/com.koridyphone.webdict/words.txt";
	static final String[] COLUMNS = { "DICTNAME", "HEADWORD", "GRAMMAR", "INDEX", "EXPLAIN_STR", "PINYIN_DATA", "VOICE_DATA" };

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor c = new MatrixCursor(COLUMNS);
		File words = new File(WORDS);
		String[] terms = selection.split(" AND ");
		try {
			for (String line : words.exists() ? Files.readAllLines(words.toPath(), StandardCharsets.UTF_8) : List.<String>of()) {
				String[] e = line.split("\t", -1);
				boolean match = e.length == COLUMNS.length;
				for (int i = 0; match && i < terms.length; i++) {
					String v = e[Arrays.asList(COLUMNS).indexOf(terms[i].replace("=?", "").trim())];
					match = selectionArgs[i].isEmpty() || selectionArgs[i].equalsIgnoreCase(v);
				}
				if (match) {
					byte[] voice = e[6].isEmpty() ? null : Files.readAllBytes(new File(words.getParentFile(), e[6]).toPath());
					c.addRow(new Object[] { e[0], e[1], e[2], e[3], e[4], e[5], voice });
				}
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return c;
	}
}
