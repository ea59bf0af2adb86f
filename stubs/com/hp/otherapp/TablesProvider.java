package com.hp.otherapp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Base of the stand-ins for other apps' table providers (AccountProvider, KYXT_BookProvider): the
 * tables of the given CREATE statements, kept in memory while the provider lives; a URI's last
 * segment names its table. It keeps what is inserted and answers queries, deletes and updates from that.
 */
public abstract class TablesProvider extends ContentProvider {
	private final String[] tables;
	private SQLiteDatabase db;

	protected TablesProvider(String... tables) {
		this.tables = tables;
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		for (String table : tables) {
			db.execSQL(table);
		}
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return db.query(uri.getLastPathSegment(), projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return Uri.withAppendedPath(uri, "" + db.insert(uri.getLastPathSegment(), null, values));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete(uri.getLastPathSegment(), selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update(uri.getLastPathSegment(), values, selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
