package com.hp.classes.tongbu.scan;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Keeps the downloads started from scanned books. The database version is the app's version, so
 * a new app version starts with a fresh table.
 */
public class ScanDataBaseUtil {
	private static final String DB_NAME = "scan.db";
	private static final String TABLE = "download_record";
	private static SQLiteOpenHelper sHelper = null;

	public static synchronized void initallize(Context context, int version) {
		sHelper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, version) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE + " (id TEXT PRIMARY KEY, name TEXT, path TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				db.execSQL("DROP TABLE IF EXISTS " + TABLE);
				onCreate(db);
			}
		};
	}

	/**
	 * Saves the record for id, replacing an earlier one with the same id.
	 */
	public static synchronized void saveDownloadRecord(String id, String name, String path) {
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("name", name);
		values.put("path", path);
		sHelper.getWritableDatabase().insertWithOnConflict(TABLE, null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}
}
