package com.hp.diandudatongbu;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;

/**
 * Another app's content provider, for tests: each path is a table of an in-memory database,
 * made by the first insert with the inserted columns. It records the calls it gets.
 */
public class OtherAppProvider extends ContentProvider {
	public final List<String> calls = new ArrayList<>();
	private final SQLiteDatabase db = SQLiteDatabase.create(null);

	/** Registers a new one under the authority. */
	public static OtherAppProvider at(String authority) {
		return Robolectric.setupContentProvider(OtherAppProvider.class, authority);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	private boolean has(String table) {
		try (Cursor c = db.rawQuery("SELECT 1 FROM sqlite_master WHERE name=?", new String[] { table })) {
			return c.moveToFirst();
		}
	}

	@Override
	public Cursor query(Uri uri, String[] cols, String where, String[] args, String order) {
		calls.add("query " + uri.getLastPathSegment() + " " + where);
		return has(uri.getLastPathSegment()) ? db.query(uri.getLastPathSegment(), cols, where, args, null, null, order) : null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String table = uri.getLastPathSegment();
		calls.add("insert " + table + " " + values.get("GUID"));
		if (!has(table)) {
			db.execSQL("CREATE TABLE " + table + " (" + String.join(", ", values.keySet()) + ")");
		}
		return Uri.withAppendedPath(uri, "" + db.insert(table, null, values));
	}

	@Override
	public int delete(Uri uri, String where, String[] args) {
		calls.add("delete " + uri.getLastPathSegment() + " " + where);
		return has(uri.getLastPathSegment()) ? db.delete(uri.getLastPathSegment(), where, args) : 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where, String[] args) {
		return db.update(uri.getLastPathSegment(), values, where, args);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
