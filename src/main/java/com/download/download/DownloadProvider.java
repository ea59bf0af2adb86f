/*
 * Each entry point first maps the Uri to a table through getTable, so an unknown Uri throws before
 * the database is opened. Query, update and delete build their WHERE clause with whereOf and
 * argsOf from the same Uri, which keeps placeholders and arguments paired. Writes that touch at
 * least one row call notifyChange on the Uri they were given, and DownloadService's observer on
 * CONTENT_URI picks that up to run its next pass.
 */
package com.download.download;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * SQLite store behind Downloads.Impl (table downloads) and Downloads.Impl_Web (table website,
 * the download server's domain). A row Uri (my_downloads/#) narrows the caller's selection to
 * that _id. New rows start at status 190 (pending) with lastmod set to the insert time. A new row,
 * a row set back to 190 and a row marked deleted start DownloadService, which runs them.
 */
public class DownloadProvider extends ContentProvider {
	private static final String DB_NAME = "downloads.db";
	/**
	 * Raising this number runs onUpgrade, which drops and recreates both tables, so every stored
	 * download and website row is lost.
	 */
	private static final int DB_VERSION = 1;
	private static final String DB_TABLE = "downloads";
	private static final String WEB_TABLE = "website";

	private static final int MY_DOWNLOADS = 1;
	private static final int MY_DOWNLOADS_ID = 2;
	private static final int WEBSITE = 3;
	private static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		sURIMatcher.addURI(Downloads.AUTHORITY, "my_downloads", MY_DOWNLOADS);
		// The # pattern matches one numeric segment only, so my_downloads/12 gives
		// MY_DOWNLOADS_ID, while my_downloads/abc matches nothing and getTable throws.
		sURIMatcher.addURI(Downloads.AUTHORITY, "my_downloads/#", MY_DOWNLOADS_ID);
		sURIMatcher.addURI(Downloads.AUTHORITY, "website", WEBSITE);
	}

	private static final class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Column defaults carry the starting state: status 190 makes DownloadService start a
			// task for a new row, total_bytes -1 is the same value the service writes when the
			// length is unknown, and deleted 0 keeps the row live.
			db.execSQL("CREATE TABLE " + DB_TABLE + "("
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "uri TEXT, hint TEXT, _data TEXT, mimetype TEXT, "
					+ "destination INTEGER, status INTEGER DEFAULT 190, lastmod BIGINT, "
					+ "total_bytes INTEGER DEFAULT -1, current_bytes INTEGER DEFAULT 0, "
					+ "title TEXT, description TEXT, deleted INTEGER DEFAULT 0, "
					+ "fileId TEXT, packageName TEXT, versionName TEXT, versionCode INTEGER, "
					+ "iconPath TEXT, md5 TEXT, filetype INTEGER DEFAULT 0, savelocation TEXT, "
					+ "targetVersion TEXT, moduleId TEXT, aidltype INTEGER DEFAULT 0, "
					+ "innerPath TEXT, isUnzip INTEGER);");
			db.execSQL("CREATE TABLE " + WEB_TABLE + "("
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "website TEXT, bshowedit BOOLEAN);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// No column migration: the old tables and their rows are discarded before onCreate
			// builds empty ones.
			db.execSQL("DROP TABLE IF EXISTS " + DB_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + WEB_TABLE);
			onCreate(db);
		}
	}

	private DatabaseHelper mOpenHelper;

	@Override
	public boolean onCreate() {
		mOpenHelper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	/**
	 * Table of the Uri; throws for a Uri this provider does not serve.
	 */
	private static String getTable(Uri uri) {
		switch (sURIMatcher.match(uri)) {
		case MY_DOWNLOADS:
		case MY_DOWNLOADS_ID:
			return DB_TABLE;
		case WEBSITE:
			return WEB_TABLE;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
	}

	/**
	 * For a row Uri, "_id = ?" is added to selection and the id to the end of its args.
	 */
	private static String whereOf(Uri uri, String selection) {
		// Example: my_downloads/7 with selection "status = ?" and args {"190"} queries "(status =
		// ?) AND (_id = ?)" with {"190", "7"}; a null selection gives just "_id = ?".
		if (sURIMatcher.match(uri) == MY_DOWNLOADS_ID) {
			return DatabaseUtils.concatenateWhere(selection, "_id = ?");
		}
		return selection;
	}

	private static String[] argsOf(Uri uri, String[] selectionArgs) {
		// The id goes after the caller's args because its placeholder comes last in the clause
		// whereOf builds, so both helpers must be given the same Uri.
		if (sURIMatcher.match(uri) == MY_DOWNLOADS_ID) {
			return DatabaseUtils.appendSelectionArgs(selectionArgs,
					new String[] { uri.getLastPathSegment() });
		}
		return selectionArgs;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		String table = getTable(uri);
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		// A null projection returns every column, which DownloadInfo.Reader requires.
		Cursor ret = db.query(table, projection, whereOf(uri, selection),
				argsOf(uri, selectionArgs), null, null, sortOrder);
		// The returned cursor is registered for change notices on this Uri, matching the
		// notifyChange calls made by the write methods.
		ret.setNotificationUri(getContext().getContentResolver(), uri);
		return ret;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String table = getTable(uri);
		// Works on a copy, so the caller's values do not gain the added lastmod.
		ContentValues cv = new ContentValues(values);
		// A lastmod supplied by the caller is kept; website rows get none.
		if (DB_TABLE.equals(table) && !cv.containsKey("lastmod")) {
			cv.put("lastmod", System.currentTimeMillis());
		}
		long rowID = mOpenHelper.getWritableDatabase().insert(table, null, cv);
		// SQLiteDatabase.insert returns -1 on failure; in that case nothing is notified, no
		// service is started and the caller gets null.
		if (rowID < 0) {
			return null;
		}
		getContext().getContentResolver().notifyChange(uri, null);
		if (DB_TABLE.equals(table)) {
			getContext().startService(new Intent(getContext(), DownloadService.class));
		}
		// The result is built from the table's CONTENT_URI whatever Uri was passed, e.g.
		// my_downloads/42 for row 42.
		return ContentUris.withAppendedId(DB_TABLE.equals(table)
				? Downloads.Impl.CONTENT_URI : Downloads.Impl_Web.CONTENT_URI, rowID);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		String table = getTable(uri);
		int count = mOpenHelper.getWritableDatabase().update(table, values,
				whereOf(uri, selection), argsOf(uri, selectionArgs));
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
			// Only a change to deleted (any value) or a status set to 190 wakes DownloadService;
			// getAsInteger gives null when status is absent, so progress writes of current_bytes
			// alone start nothing.
			if (DB_TABLE.equals(table) && (values.containsKey("deleted")
					|| Integer.valueOf(190).equals(values.getAsInteger("status")))) {
				getContext().startService(new Intent(getContext(), DownloadService.class));
			}
		}
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		String table = getTable(uri);
		int count = mOpenHelper.getWritableDatabase().delete(table,
				whereOf(uri, selection), argsOf(uri, selectionArgs));
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}
}
