package com.hp.filescan;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;

import com.hp.otherapp.ReadOnlyProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the system's media provider (authority "media", which Robolectric lacks): a query
 * of MediaStore.Files on the "external" volume lists the files now on external storage (_id,
 * _data, title without the extension, _size) and applies the caller's selection; the "internal"
 * volume holds no files. AppStart.otherApps registers it.
 */
public class MediaProvider extends ReadOnlyProvider {
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, _size INTEGER)");
		List<String> paths = new ArrayList<String>();
		if ("external".equals(uri.getPathSegments().get(0))) {
			walk(Environment.getExternalStorageDirectory(), paths);
		}
		Collections.sort(paths);
		for (String path : paths) {
			File f = new File(path);
			String name = f.getName();
			ContentValues v = new ContentValues();
			v.put("_data", path);
			v.put("title", name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name);
			v.put("_size", f.length());
			db.insert("files", null, v);
		}
		return db.query("files", projection, selection, selectionArgs, null, null, sortOrder);
	}

	private static void walk(File dir, List<String> out) {
		File[] list = dir.listFiles();
		for (int i = 0; list != null && i < list.length; i++) {
			if (list[i].isDirectory()) {
				walk(list[i], out);
			} else {
				out.add(list[i].getPath());
			}
		}
	}
}
