package com.hp.wen.submit;

import android.net.Uri;

/**
 * One book of the book provider (KYXTBook): columns GUID, GradeID, PRESS_ID, SubjectId,
 * SaveLocation (the book file's path), BookName and Barcode.
 */
public class BookInfo {
	public final static Uri URI = Uri.parse("content://com.download.database.KYXT_BookProvider/KYXTBook");

	public String bookId;
	public String GradeId;
	public String pressId;
	public String subjectId;
	public String SaveLocation;
	public String bookName;
	public String bookBarcode;

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public void setGradeId(String gradeId) {
		GradeId = gradeId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}
}
