package com.download.database;

import com.hp.otherapp.TablesProvider;

/**
 * Stand-in for the XueTang study app's book provider (authority
 * "com.download.database.KYXT_BookProvider", another app, not on this machine): the books, their
 * catalogs (units and lessons by page), subjects and grades, with the columns com.hp.wen.submit and
 * ProviderUtils read and write.
 */
public class KYXT_BookProvider extends TablesProvider {
	public KYXT_BookProvider() {
		super("CREATE TABLE KYXTBook (GUID TEXT, GradeID TEXT, PRESS_ID TEXT, SubjectId TEXT, SaveLocation TEXT, BookName TEXT,"
				+ " Barcode TEXT)",
				"CREATE TABLE KYXTCatalog (GUID TEXT, ParentID TEXT, CatalogName TEXT, Sort INTEGER, BookID TEXT,"
						+ " StartPage INTEGER, EndPage INTEGER)",
				"CREATE TABLE KYXTSubject (GUID TEXT, SubjectName TEXT)", "CREATE TABLE KYXTGrade (GUID TEXT, GradeName TEXT)");
	}
}
