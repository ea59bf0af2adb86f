/*
 * Serves one SQLite table of time records, keyed by date, user, book, lesson and type, through a
 * content provider. A UriMatcher sorts each URI into two cases: the whole table, or a single row
 * by numeric id. Each CRUD method picks the table from that case and, for a single row, limits the
 * work to that _ID. The database comes from a helper singleton that onCreate fetches, so the other
 * methods need onCreate to have run. Writes that change rows notify observers of the request URI,
 * and query registers its cursor on that same URI.
 */
package com.hp.postil.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;

public class TimeProvider extends ContentProvider {
	protected static final String AUTHORITY = "com.hp.postil.provider.TimeProvider";

	/* 表定义 */
	public static final class TimeTable implements BaseColumns {
		// 表名
		public static final String TABLE_NAME = "timeTable";

		/**
		 * This is the base URI matched as TIME; adding "/<id>" gives a TIME_ID URI, for example
		 * .../timeTable/7.
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ AUTHORITY + "/" + TABLE_NAME);

		// 建表语句
		public static final String createTable = "CREATE TABLE "
				+ TABLE_NAME
				+ " ("
				+ _ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ date
				+ " varchar(20), "
				+ usrId
				+ " INTEGER, "
				+ bookId
				+ " varchar(256), "
				+ type
				+ " INTEGER default 0, "
				+ bookName
				+ " varchar(256), "
				+ subjectName
				+ " varchar(20), "
				+ gradeName
				+ " varchar(50), "
				+ lessonId
				+ " varchar(256), "
				+ lessonName
				+ " varchar(256), "
				+ usetime
				+ " LONG, "
				+ testtimes
				+ " INTEGER default 0, " + AvgeScore + " float, " +sort + " INTEGER default 0);";

		// 更新语句
		public static final String updateTable = "DROP TABLE IF EXISTS "
				+ TABLE_NAME;
	}

	/* 每项定义 */
	public static final String usrId = "usrId"; // 用户ID
	public static final String date = "date"; // 记录时间
	public static final String bookId = "bookId"; // 项目标识
	public static final String bookName = "bookName"; // 项目名称
	public static final String subjectName = "subjectName"; // 科目名称
	public static final String gradeName = "gradeName"; // 年级名称
	public static final String lessonId = "lessonId"; // 课程标识
	public static final String lessonName = "lessonName"; // 课程名称
	/**
	 * The constant is named testtimes but the column it names is "times", so cursor lookups must
	 * go through this constant.
	 */
	public static final String testtimes = "times"; // 测试次数
	public static final String usetime = "usetime"; // 使用时间
	/**
	 * The column is spelled "Sort"; SQLite column names ignore case, so "sort" in a query resolves
	 * to the same column.
	 */
	public static final String sort = "Sort"; // 排序
	public static final String AvgeScore = "AvgeScore"; // 平均分数
	public static final String type = "type"; // 类型
	 

	/* UriMatcher code */
	private static final int TIME = 1;
	private static final int TIME_ID = 2;

	/* ContentProvider定义 */
	private static final UriMatcher sUriMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);
	static {
		sUriMatcher.addURI(AUTHORITY, TimeTable.TABLE_NAME, TIME);
		// "#" matches only a numeric segment, so "timeTable/abc" gives NO_MATCH and falls into
		// each method's default branch.
		sUriMatcher.addURI(AUTHORITY, TimeTable.TABLE_NAME + "/#", TIME_ID);
	}

	/* 辅助DB */
	private static class DatabaseHelper extends SQLiteOpenHelper {
		/**
		 * Shared by every provider instance in the process; only the first context passed to
		 * getInstance is ever used.
		 */
		private static DatabaseHelper sInstance;
		private static final String DATABASE_NAME = "diandutime.db";
		/**
		 * Raising this number runs onUpgrade, which drops the table and recreates it empty, so all
		 * recorded rows are lost.
		 */
		private static final int DATABASE_VERSION = 1;

		/**
		 * Synchronized so that two first calls at the same time still build only one helper.
		 */
		static synchronized DatabaseHelper getInstance(Context context) {
			if (null == sInstance) { // If there isn't one, make a new one
				// The helper is built on a timeContext wrapping the given context, not on the
				// context itself.
				timeContext kystcontext = new timeContext(context);
				sInstance = new DatabaseHelper(kystcontext);
			}
			// Always return the single DatabaseHelper instance
			return sInstance;
		}

		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(TimeTable.createTable);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// The table is dropped first so that the CREATE TABLE in onCreate does not fail on an
			// existing table.
			db.execSQL(TimeTable.updateTable);
			onCreate(db);
		}


	}

	private DatabaseHelper mOpenHelper;

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count;
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		String path = "";
		// For TIME the caller's selection is used as given, and a null selection deletes every
		// row. For TIME_ID the caller's selection and args are replaced by _ID=? with the last
		// path segment, so .../timeTable/7 deletes only row 7.
		switch (sUriMatcher.match(uri)) {
		case TIME:
			path = TimeTable.TABLE_NAME;
			break;
		case TIME_ID:
			path = TimeTable.TABLE_NAME;
			String ID = uri.getPathSegments().get(1);
			selection = TimeTable._ID + "=?";
			selectionArgs = new String[] { uri.getLastPathSegment() };
			break;
		default:
			throw new UnsupportedOperationException("Cannot delete that URL: "
					+ uri);
		}

		// Perform the delete and return the number of rows deleted.

		count = db.delete(path, selection, selectionArgs);

		// Notify any observers of the change in the data set.
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	@Override
	public String getType(Uri uri) {
		// Returns null for every URI, so this provider reports no MIME type.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri rowUri = null;
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		String table = null;
		Uri baseUri = null;
		// Both cases insert into the same table and ignore any id in the URI; the row id always
		// comes from AUTOINCREMENT.
		switch (sUriMatcher.match(uri)) {
		case TIME:
			table = TimeTable.TABLE_NAME;
			baseUri = TimeTable.CONTENT_URI;
			break;
		case TIME_ID:
			table = TimeTable.TABLE_NAME;
			baseUri = TimeTable.CONTENT_URI;
			break;

		default:
			throw new UnsupportedOperationException("Cannot delete that URL: "
					+ uri);
		}

		long rowID = db.insert(table, null, values);

		// SQLiteDatabase.insert returns -1 on failure, which leaves rowUri null and sends no
		// notification. A new row id of 5 gives .../timeTable/5.
		if (rowID > 0) {
			rowUri = ContentUris.withAppendedId(baseUri, rowID);
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return rowUri;
	}

	@Override
	public boolean onCreate() {
		mOpenHelper = DatabaseHelper.getInstance(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		Cursor ret = null;
		// An unmatched URI returns a null cursor here, whereas the other methods throw.
		switch (sUriMatcher.match(uri)) {
		case TIME:
			qb.setTables(TimeTable.TABLE_NAME);
			break;
		case TIME_ID:
			qb.setTables(TimeTable.TABLE_NAME);
			String ID = uri.getPathSegments().get(1);
			// The id becomes a WHERE term that SQLiteQueryBuilder ANDs with any selection the
			// caller passes.
			qb.appendWhere(TimeTable._ID + "=" + ID);
			break;
		default:
			return ret;
		}

		SQLiteDatabase db = mOpenHelper.getReadableDatabase();

		// The returned cursor is registered on the request URI, so notifyChange calls from the
		// write methods can signal it to reload.
		ret = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
		// Tells the Cursor what URI to watch, so it knows when its source data changes
		ret.setNotificationUri(getContext().getContentResolver(), uri);
		return ret;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		// Gets a writeable database instance if one is available
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count = 0;
		String path = "";
		// For TIME, every row matching the caller's selection is updated. For TIME_ID, the
		// selection is replaced by _ID=? with the URI's last segment.
		switch (sUriMatcher.match(uri)) {
		case TIME:
			path = TimeTable.TABLE_NAME;
			break;

		case TIME_ID:
			path = TimeTable.TABLE_NAME;
			selection = TimeTable._ID + "=?";
			selectionArgs = new String[] { uri.getLastPathSegment() };
			break;
		default:
			throw new UnsupportedOperationException("Cannot update that URL: "
					+ uri);
		}

		count = db.update(path, values, selection, selectionArgs);

		// Notify any observers of the change in the data set.
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}

		return count;
	}
}
