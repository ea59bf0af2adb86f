/*
 * Exposes four SQLite tables through one ContentProvider by mapping content URIs to table names
 * held by DBOpenHelper. A static UriMatcher turns each URI into a code: a bare table path stands
 * for the whole table, and a path ending in a number stands for one row. query, insert, update and
 * delete each switch on that code and run the matching SQLiteDatabase call. Calls that change rows
 * notify the ContentResolver, and query registers its cursor for those notifications. onCreate
 * must run before any other call, since it sets the database helper they all use.
 */
package com.hp.postil.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;

public class BookMarkProvider extends ContentProvider {
	private static final String TAG = "BookMarkProvider";
	private static final int BOOKMARK = 1;
	private static final int BOOKMARK_ID = 2;

	/**
	 * Null until onCreate sets it; every data method opens its database through this one helper.
	 */
	DBOpenHelper mOpenHelper;
	/**
	 * Codes for the UriMatcher, which must stay distinct from each other and from the bookmark
	 * codes because each method switches on them.
	 */
	private static final int DAYIUSER = 3;
	private static final int DAYIUSER_ID = 4;
	private static final int DAYINIANJI = 5;
	private static final int DAYINIANJI_ID = 6;
	private static final int DAYICITY = 7;
	private static final int DAYICITY_ID = 8;
	static final String INTERNAL_VOLUME = "internal";
	static final String EXTERNAL_VOLUME = "external";

	private static final UriMatcher sUriMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);

	static {

		// The "#" wildcard matches only a numeric segment, so every *_ID code below guarantees a
		// numeric second path segment.
		sUriMatcher.addURI(BookMark.AUTHORITY, "bookmark", BOOKMARK);
		sUriMatcher.addURI(BookMark.AUTHORITY, "bookmark/#", BOOKMARK_ID);

		sUriMatcher.addURI(DaYiUser.AUTHORITY, "dayiuser", DAYIUSER);
		sUriMatcher.addURI(DaYiUser.AUTHORITY, "dayiuser/#", DAYIUSER_ID);

		sUriMatcher.addURI(DaYiNianji.AUTHORITY, "dayinianji", DAYINIANJI);
		sUriMatcher.addURI(DaYiNianji.AUTHORITY, "dayinianji/#", DAYINIANJI_ID);

		sUriMatcher.addURI(DaYiCity.AUTHORITY, "dayicity", DAYICITY);
		sUriMatcher.addURI(DaYiCity.AUTHORITY, "dayicity/#", DAYICITY_ID);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();

		int count = 0;
		// Table-wide codes pass the caller's selection through. Row codes ignore it and match only
		// the last path segment. Any URI that matches nothing throws.
		switch (sUriMatcher.match(uri)) {
		case BOOKMARK:
			count = db.delete(DBOpenHelper.TABLE_NAME, selection, selectionArgs);
			break;

		case BOOKMARK_ID:
			String idopts = uri.getPathSegments().get(1);
			// Bookmark rows are matched by book_id, not by _ID: deleting .../bookmark/7 removes
			// every row whose book_id is "7", bound as an argument.
			count = db.delete(DBOpenHelper.TABLE_NAME, BookMark.BOOKID + "=?",
					new String[] { uri.getLastPathSegment() });
			break;
		case DAYIUSER:
			count = db.delete(DBOpenHelper.TABLE_DAYI_NAME, selection, selectionArgs);
			break;
		case DAYIUSER_ID:
			 String patternOpts = uri.getPathSegments().get(1);
		        count = db.delete(DBOpenHelper.TABLE_DAYI_NAME, DaYiUser._ID + "=?", new String[]{uri.getLastPathSegment()});
			break;
			
		case DAYINIANJI:
			count = db.delete(DBOpenHelper.TABLE_DAYI_NIANJI, selection, selectionArgs);
			break;
		case DAYINIANJI_ID:
			 String pat = uri.getPathSegments().get(1);
		        count = db.delete(DBOpenHelper.TABLE_DAYI_NIANJI, DaYiNianji._ID + "=?", new String[]{uri.getLastPathSegment()});
			break;
			
		case DAYICITY:
			count = db.delete(DBOpenHelper.TABLE_DAYI_CITY, selection, selectionArgs);
			break;
		case DAYICITY_ID:
			 String p = uri.getPathSegments().get(1);
		        count = db.delete(DBOpenHelper.TABLE_DAYI_CITY, DaYiCity._ID + "=?", new String[]{uri.getLastPathSegment()});
			break;

		default:
			throw new UnsupportedOperationException(
					"Cannot delete that URL: " + uri);
		}

		// Observers are told only when at least one row went, and on the URI exactly as passed in.
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}

		return count;
	}

	@Override
	public String getType(Uri uri) {
		// Returns null for every URI, so no MIME type is ever reported.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();

		long rowID;
		Uri retUri = null;
		// Only table-wide URIs insert. Row URIs and unmatched URIs reach default and yield null,
		// with no exception, unlike delete and update.
		switch (sUriMatcher.match(uri)) {
		case BOOKMARK:
			rowID = db.insert(DBOpenHelper.TABLE_NAME, null, values);
			// SQLiteDatabase.insert returns -1 on failure, so a failed insert leaves retUri null
			// and sends no notification. A new row 5 yields CONTENT_URI with "/5" appended.
			if (rowID > 0) {
				retUri = ContentUris.withAppendedId(BookMark.CONTENT_URI, rowID);
				// Notifies the table's constant URI rather than the URI the caller passed.
				getContext().getContentResolver().notifyChange(BookMark.CONTENT_URI, null);
			}
			break;
			
		case DAYIUSER:
			rowID = db.insert(DBOpenHelper.TABLE_DAYI_NAME, null, values);
			if (rowID > 0) {
				retUri = ContentUris.withAppendedId(DaYiUser.CONTENT_URI, rowID);
				getContext().getContentResolver().notifyChange(DaYiUser.CONTENT_URI, null);
			}
			break;
			
		case DAYINIANJI:
			rowID = db.insert(DBOpenHelper.TABLE_DAYI_NIANJI, null, values);
			if (rowID > 0) {
				retUri = ContentUris.withAppendedId(DaYiNianji.CONTENT_URI, rowID);
				getContext().getContentResolver().notifyChange(DaYiNianji.CONTENT_URI, null);
			}
			break;
			
		case DAYICITY:
			rowID = db.insert(DBOpenHelper.TABLE_DAYI_CITY, null, values);
			if (rowID > 0) {
				retUri = ContentUris.withAppendedId(DaYiCity.CONTENT_URI, rowID);
				getContext().getContentResolver().notifyChange(DaYiCity.CONTENT_URI, null);
			}
			break;

		default:
			break;
		}

		return retUri;
	}

	@Override
	public boolean onCreate() {
		// Returning true tells the platform the provider loaded. The helper comes from a shared
		// getInstance call rather than being built here.
		mOpenHelper = DBOpenHelper.getInstance(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor ret = null;
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		// An unmatched URI returns null instead of throwing. For row URIs, appendWhere joins the
		// id test with AND to any caller selection, and the id is known to be digits because of
		// the "#" pattern.
		switch (sUriMatcher.match(uri)) {
		case BOOKMARK:
			qb.setTables(DBOpenHelper.TABLE_NAME);
			break;

		case BOOKMARK_ID:
			qb.setTables(DBOpenHelper.TABLE_NAME);
			qb.appendWhere(BookMark.BOOKID + "="
					+ uri.getPathSegments().get(1));
			break;
		case DAYIUSER:
			qb.setTables(DBOpenHelper.TABLE_DAYI_NAME);
			break;
		case DAYIUSER_ID:
			qb.setTables(DBOpenHelper.TABLE_DAYI_NAME);
			qb.appendWhere(DaYiUser._ID + "="
					+ uri.getPathSegments().get(1));
			break;
			
		case DAYINIANJI:
			qb.setTables(DBOpenHelper.TABLE_DAYI_NIANJI);
			break;
		case DAYINIANJI_ID:
			qb.setTables(DBOpenHelper.TABLE_DAYI_NIANJI);
			qb.appendWhere(DaYiNianji._ID + "="
					+ uri.getPathSegments().get(1));
			break;
			
		case DAYICITY:
			qb.setTables(DBOpenHelper.TABLE_DAYI_CITY);
			break;
		case DAYICITY_ID:
			qb.setTables(DBOpenHelper.TABLE_DAYI_CITY);
			qb.appendWhere(DaYiCity._ID + "="
					+ uri.getPathSegments().get(1));
			break;
		default:
			return ret;
		}

		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		ret = qb.query(db, projection, selection, selectionArgs, null, null,
				sortOrder);
		// Ties the cursor to the request URI, so a notifyChange on that URI flags the cursor's
		// content as changed.
		ret.setNotificationUri(getContext().getContentResolver(), uri);
		return ret;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count = 0;
		// Only the bookmark table can be updated. URIs for the other three tables fall to default
		// and throw.
		switch (sUriMatcher.match(uri)) {
		case BOOKMARK:
			count = db.update(DBOpenHelper.TABLE_NAME, values, selection,
					selectionArgs);
			break;

		case BOOKMARK_ID:
			// A row URI must come with both selection and selectionArgs null. Otherwise the call
			// throws rather than combining them with the id test.
			if (selection != null || selectionArgs != null) {
				throw new UnsupportedOperationException(
						"Cannot update URL " + uri + " with a where clause");
			}

			// As in delete, the row is found by book_id taken from the last path segment.
			count = db.update(DBOpenHelper.TABLE_NAME, values,
					BookMark.BOOKID + "=?",
					new String[] { uri.getLastPathSegment() });
			break;

		default:
			throw new UnsupportedOperationException(
					"Cannot update that URL: " + uri);
		}

		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}

		return count;
	}

	/**
	 * URI and column names for the bookmark table; BaseColumns adds _ID. The provider's row URIs
	 * for this table key on BOOKID, while the other three key on _ID.
	 */
	public static class BookMark implements BaseColumns {

		/**
		 * The authority for this provider
		 */
		protected static final String AUTHORITY = "com.hp.diandudatongbu";

		/**
		 * The content:// style URL for this table
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ AUTHORITY + "/bookmark");
		/**
		 * The Bookid
		 */
		public static final String BOOKID = "book_id";
		/**
		 * The bookmark
		 */
		public static final String BOOKMARK = "book_mark";
		/**
		 * The lasttime
		 */
		public static final String LASTTIME = "last_time";

		public static final String BOOKPAGE = "book_page";

		public static final String BOOKNAME = "book_name";

	}

	/**
	 * URI and column names for the user table, whose row URIs are matched on _ID.
	 */
	public static class DaYiUser implements BaseColumns{
		/**
		 * The authority for this provider
		 */
		protected static final String AUTHORITY = "com.hp.diandudatongbu";
		
		/**
		 * The content:// style URL for this table
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ AUTHORITY + "/dayiuser");
		/**
		 * The dayi id
		 */
		public static final String DAYIID = "dayi_id";
		/**
		 * The user name
		 */
		public static final String USERNAME = "user_name";
		/**
		 * The lasttime
		 */
		public static final String LASTTIME = "last_time";

		public static final String USERPWD = "user_pwd";
	}

	/**
	 * Gives only the table URI; this class declares no column names beyond _ID from BaseColumns.
	 */
	public static class DaYiNianji implements BaseColumns{
		/**
		 * The authority for this provider
		 */
		protected static final String AUTHORITY = "com.hp.diandudatongbu";
		
		/**
		 * The content:// style URL for this table
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ AUTHORITY + "/dayinianji");
	}

	/**
	 * Like DaYiNianji, it holds just the URI for its table and the inherited _ID.
	 */
	public static class DaYiCity implements BaseColumns{
		/**
		 * The authority for this provider
		 */
		protected static final String AUTHORITY = "com.hp.diandudatongbu";
		
		/**
		 * The content:// style URL for this table
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ AUTHORITY + "/dayicity");
	}

	/**
	 * Plain holder with public fields and no checks, so strings start null and lasttime starts at
	 * 0.
	 */
	public static class Md5Info {
		public String book_mark;
		public String booName;
		public long lasttime;
	}
}
