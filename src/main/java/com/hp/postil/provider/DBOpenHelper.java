/*
 * Defines the SQLite database hp_diandu and its six tables through a helper based on
 * SDSQLiteOpenHelper. onCreate builds the schema and onUpgrade drops every table before rebuilding
 * it, so an upgrade keeps no rows. getInstance hands out one shared helper, while the public
 * constructor also lets callers create their own, as DBBussiness does.
 */
package com.hp.postil.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DBOpenHelper extends SDSQLiteOpenHelper {

    /**
     * Set lazily by getInstance on first call and never cleared afterwards.
     */
    private static DBOpenHelper sInstance = null;

    public static String TABLE_NAME = "hp_book";
    
    public static String TABLE_DAYI_NAME = "hp_dyuser";
    public static String TABLE_DAYI_NIANJI = "hp_dynianji";
    public static String TABLE_DAYI_CITY = "hp_dycity";

    /**
     * synchronized so two threads calling at once cannot create two instances; the context from
     * the first call is the one kept.
     */
    static synchronized DBOpenHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DBOpenHelper(context);
        }
        return sInstance;
    }

    public DBOpenHelper(Context context) {
        // Every instance opens the same database name at schema version 14 with no cursor factory.
        super(context, "hp_diandu", null, 14);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + "hp_book (book_id integer primary key autoincrement, book_name varchar(200),book_mark integer,book_page integer,last_time integer default 1)");
        db.execSQL("CREATE TABLE " + "hp_postil (postil_id integer primary key autoincrement, postil_bookId integer,postil_type integer,postil_pageNum integer,postil_xPosition long,postil_yPosition long,postil_content BLOB)");
        db.execSQL("CREATE TABLE " + "hp_juese (juese_id integer primary key autoincrement, juese_bookId integer,juese_type integer,juese_pageNum integer,juese_index integer,juese_xPosition long,juese_yPosition long,juese_content BLOB)");
        db.execSQL("CREATE TABLE " + "hp_dyuser (_id integer primary key autoincrement, user_name varchar(200),user_pwd varchar(200),last_time integer default 1)");
        db.execSQL("CREATE TABLE " + "hp_dynianji (_id integer primary key autoincrement, GUID_ID varchar(50),NIANJINAME varchar(50),FIRSTCODE varchar(50), last_time integer default 1)");
        db.execSQL("CREATE TABLE " + "hp_dycity (_id integer primary key autoincrement, GUID_ID varchar(50),ARENAME varchar(50),last_time integer default 1)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// drop if exists lets each statement succeed even when that table is absent.
		db.execSQL("drop table if exists hp_book");
		db.execSQL("drop table if exists hp_postil");
        db.execSQL("drop table if exists hp_juese");
        db.execSQL("drop table if exists hp_dyuser");
        db.execSQL("drop table if exists hp_dynianji");
        db.execSQL("drop table if exists hp_dycity");
        // Recreates the full schema from scratch, so books, annotations, role records and the
        // other three tables all start empty after an upgrade.
        onCreate(db);
    }
}
