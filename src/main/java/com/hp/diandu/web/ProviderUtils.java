/*
 * Writes an unpacked outline package's book, catalog, subject and grade into the book provider
 * through a ContentResolver. Each insert method reads from the same bean and shares no state with
 * the others, so they can be called in any order. Each one deletes the rows it is about to write
 * before inserting fresh ones, so recording the same package again replaces rows instead of
 * duplicating them.
 */
package com.hp.diandu.web;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.hp.diandu.web.bean.TongBuLianXiXmlBean;
import com.hp.diandu.web.bean.TongBuLianXiXmlBean.BookInXml;
import com.hp.diandu.web.bean.TongBuLianXiXmlBean.LessionInXml;
import com.hp.diandu.web.bean.TongBuLianXiXmlBean.UnitInXml;
import com.hp.provider.NdkDataProvider;
import com.hp.wen.submit.BookInfo;
import com.hp.wen.submit.Catalog;
import com.hp.wen.submit.Grade;
import com.hp.wen.submit.SubimitQuestion;
import com.hp.wen.submit.Subject;

/**
 * Reads and writes the book provider (another app's KYXT_BookProvider). The insert* methods
 * record an unpacked outline package's book for the book file open now; rows of the same GUID
 * (or the book's catalog) are replaced.
 */
public class ProviderUtils {

	public static BookInfo getBookInfoByPath(String filename, Context context) {
		return SubimitQuestion.getBookInfoByPath(filename, context);
	}

	public static void insertBookInfo(Context context, TongBuLianXiXmlBean xmlbean) {
		BookInXml book = xmlbean.getBookInXml();
		ContentResolver cr = context.getContentResolver();
		// Deleting by GUID first keeps a single row per book when the same package is recorded
		// twice.
		cr.delete(BookInfo.URI, "GUID=?", new String[] { book.GUID });
		ContentValues values = new ContentValues();
		values.put("GUID", book.GUID);
		values.put("GradeID", book.GradeID);
		values.put("PRESS_ID", book.PressID);
		values.put("SubjectId", book.SubjectID);
		// SaveLocation comes from the book file NdkDataProvider has open now, not from the
		// package, so the row points at that file.
		values.put("SaveLocation", NdkDataProvider.getNdkDataProvider().getDianduFilepath());
		values.put("BookName", book.BookName);
		values.put("Barcode", book.Barcode);
		cr.insert(BookInfo.URI, values);
	}

	/** Units (no ParentID) and their lessons, numbered in book order. */
	public static void insertCatalogInfo(Context context, TongBuLianXiXmlBean xmlbean) {
		String bookId = xmlbean.getBookInXml().GUID;
		ContentResolver cr = context.getContentResolver();
		// The book's whole catalog is cleared, not only matching GUIDs, so units or lessons
		// missing from a newer package do not linger.
		cr.delete(Catalog.URI, "BookID=?", new String[] { bookId });
		// One counter serves units and lessons and is pre-incremented, so unit A with lessons a1
		// and a2, then unit B, gives A=1, a1=2, a2=3, B=4, and Sort follows reading order.
		int sort = 0;
		for (UnitInXml unit : xmlbean.getUnitList()) {
			// Units get a null ParentID to mark them as top level; their lessons take the unit's
			// GUID as parent.
			insertCatalog(cr, bookId, unit.GUID, null, unit.CatalogName, ++sort, unit.StartPage,
					unit.EndPage);
			for (LessionInXml lesson : unit.LessionList) {
				insertCatalog(cr, bookId, lesson.GUID, unit.GUID, lesson.LessionName, ++sort,
						lesson.StartPage, lesson.EndPage);
			}
		}
	}

	private static void insertCatalog(ContentResolver cr, String bookId, String guid,
			String parentId, String name, int sort, int startPage, int endPage) {
		ContentValues values = new ContentValues();
		values.put("GUID", guid);
		values.put("ParentID", parentId);
		values.put("CatalogName", name);
		values.put("Sort", sort);
		values.put("BookID", bookId);
		values.put("StartPage", startPage);
		values.put("EndPage", endPage);
		cr.insert(Catalog.URI, values);
	}

	/** The book's subject and grade names. */
	public static void insertOtherInfo(Context context, TongBuLianXiXmlBean xmlbean) {
		BookInXml book = xmlbean.getBookInXml();
		ContentResolver cr = context.getContentResolver();
		// Subject and grade rows are keyed by the book's SubjectID and GradeID, so a second book
		// of the same subject rewrites that shared name row.
		replaceName(cr, Subject.URI, book.SubjectID, Subject.SubjectName, book.SubjectName);
		replaceName(cr, Grade.URI, book.GradeID, Grade.GradeName, book.GradeName);
	}

	private static void replaceName(ContentResolver cr, Uri uri, String guid, String column,
			String name) {
		// Delete then insert acts as a replace keyed on GUID; only GUID and the one name column
		// are written.
		cr.delete(uri, "GUID=?", new String[] { guid });
		ContentValues values = new ContentValues();
		values.put("GUID", guid);
		values.put(column, name);
		cr.insert(uri, values);
	}
}
