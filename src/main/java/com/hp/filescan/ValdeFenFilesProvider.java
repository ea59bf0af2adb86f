/*
 * A ContentProvider over a single SQLite table: any URI maps to that table, so query, insert,
 * update and delete act on the selection alone. Each change calls notifyChange on the caller's
 * URI, and query registers its cursor on that URI, so open cursors hear of later changes.
 */
package com.hp.filescan;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.hp.filescan.provider.FilesDBHelper;

/**
 * The file index (authority "com.hp.filescan.ValdeFenFilesProvider"): the book and data files
 * FileScanService found, one row each in FilesDBHelper's table valdefen_download_list.
 */
public class ValdeFenFilesProvider extends ContentProvider {
	/**
	 * Set in onCreate; each call asks it for the database, so opening waits until first use.
	 */
	private FilesDBHelper mHelper;

	@Override
	public boolean onCreate() {
		mHelper = new FilesDBHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor c = mHelper.getReadableDatabase().query(FilesDBHelper.TABLE_NAME, projection, selection,
				selectionArgs, null, null, sortOrder);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long row = mHelper.getWritableDatabase().insert(FilesDBHelper.TABLE_NAME, null, values);
		LogUtils.i("ValdeFenFilesProvider", "insert " + values + " row " + row);
		getContext().getContentResolver().notifyChange(uri, null);
		// SQLite's insert returns -1 on failure, which gives null; row 12 gives the URI with "/12"
		// appended.
		return row < 0 ? null : ContentUris.withAppendedId(uri, row);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int n = mHelper.getWritableDatabase().update(FilesDBHelper.TABLE_NAME, values, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return n;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int n = mHelper.getWritableDatabase().delete(FilesDBHelper.TABLE_NAME, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return n;
	}

	@Override
	public String getType(Uri uri) {
		// No MIME type is reported for any URI.
		return null;
	}
}
