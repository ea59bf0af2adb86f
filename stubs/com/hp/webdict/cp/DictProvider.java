package com.hp.webdict.cp;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.hp.otherapp.ReadOnlyProvider;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for the dictionary app's provider (content://com.hp.webdict.cp.DictProvider/dicts,
 * another app, not on this machine), as LookupDict queries it: the selection args are the
 * dictionary (null for any), the headword, the grammar ("MULTIMEAN", all meanings) and the index
 * ("1"). It answers the headword's entry (HEADWORD, EXPLAIN_STR) from its word file {@link #WORDS},
 * UTF-8, one entry a line: headword TAB explanation; with no file, no entry.
 */
public class DictProvider extends ReadOnlyProvider {
	public static final String WORDS = "/mnt/sdcard/webdict/dicts.txt";

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor c = new MatrixCursor(new String[] { "HEADWORD", "EXPLAIN_STR" });
		try {
			for (String l : Files.readAllLines(Paths.get(WORDS), StandardCharsets.UTF_8)) {
				String[] entry = l.split("\t", 2);
				if (entry.length == 2 && entry[0].equals(selectionArgs[1])) {
					c.addRow(entry);
				}
			}
		} catch (IOException e) {
			// no word file: no entry
		}
		return c;
	}
}
