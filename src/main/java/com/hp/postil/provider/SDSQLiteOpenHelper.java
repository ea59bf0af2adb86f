package com.hp.postil.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * An SQLiteOpenHelper whose database file is kept on the SD card (see timeContext).
 */
public abstract class SDSQLiteOpenHelper extends SQLiteOpenHelper {

	public SDSQLiteOpenHelper(Context context, String name, CursorFactory factory, int version) {
		super(new timeContext(context), name, factory, version);
	}
}
