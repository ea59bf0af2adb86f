/*
 * Defines the SQLite database that stores a single download-list table of file metadata: name,
 * path, subject, style, suffix and size, keyed by a text _id column. The column-name constants are
 * public so other code can build queries against the same table; the database name and version
 * stay private to the helper.
 */
package com.hp.filescan.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FilesDBHelper extends SQLiteOpenHelper {
	// 数据库名 
	private static final String DATABASE_NAME = "valdefen_download_list_db"; 
	// 数据库版本 
	private static final int DATABASE_VERSION = 2; 
	// 表名 
	public static final String TABLE_NAME = "valdefen_download_list"; 
	// ID
	public static final String ID = "_id"; 
	// 文件名     
	public static final String FILE_NAME = "file_name"; 
	// 文件对应路径 
	public static final String FILE_PATH = "file_path";
	// 文件科目     
	public static final String FILE_SUBJECT = "file_subject"; 	
	// 文件类型     
	public static final String FILE_STYLE = "file_style"; 
	// 文件后缀名
	public static final String FILE_SUFFIX = "file_suffix";
	// 文件大小
	public static final String FILE_SIZE = "file_size";
	
	
	// 构造函数 
	public FilesDBHelper(Context ctx) { 
	// 调用父类SQLiteOpenHelper的构造函数 
		// 参数1:上下文，参数2:数据库文件名，参数3:工厂类构造一个cursor对象，一般传null
		// 参数4:数据库版本
		super(ctx, DATABASE_NAME, null, DATABASE_VERSION); 
   }

	/**
	 * SQLite accepts sized type names such as int(4) and varchar(8) by type affinity and does not
	 * enforce their lengths; _id is declared without PRIMARY KEY, so duplicate ids are not
	 * rejected.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		//创建数据库表sql
		String sql = "CREATE TABLE " + TABLE_NAME + " ("     
				+ ID + " varchar(32) , "
				+ FILE_NAME + " text , " 
				+ FILE_PATH + " text,"
				+ FILE_SUBJECT + " int(4), "
				+ FILE_STYLE + " int(4),"
				+ FILE_SUFFIX + " varchar(8), "
				+ FILE_SIZE + " varchar(32) " + ");"; 
		db.execSQL(sql); //执行sql创建表
	}

	//丢弃数据表并重建
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {		 
		// Any version change drops the table and rebuilds it, so every stored row is lost; IF
		// EXISTS keeps this from failing when the table is already gone.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);//再次创建
	}
}
