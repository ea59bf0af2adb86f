/*
 * Holds a subject's GUID and name, and offers a static lookup that maps a subject GUID to its name
 * through the book provider's subject table.
 */
package com.hp.wen.submit;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.hp.provider.ConstPara;

public class Subject {

	/**
	 * Column names used both in the selection and when reading the cursor below.
	 */
	public final static String GUID = "GUID";

	public final static String SubjectName = "SubjectName";
	public final static Uri URI = Uri.parse("content://com.download.database.KYXT_BookProvider/KYXTSubject");

	public String guID;
	public String subjectName;
	
	
	
	public String getGuID() {
		return guID;
	}
	public void setGuID(String guID) {
		this.guID = guID;
	}
	public String getSubjectName() {
		return subjectName;
	}
	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}
	/**
	 * Returns null for a null context, when SUPPORT_XUETANG is off, when no row's GUID matches, or
	 * when the query throws; only the first matching row is read.
	 */
	public static String getSubjectName(String guId, Context context) {
		String subjectName = null;
		if(context == null)
			return null;
		if(ConstPara.SUPPORT_XUETANG)
		{
			ContentResolver contentResolver = context.getContentResolver();
			if (contentResolver != null) {
				
				String where = GUID+"=?";
				try {
					Cursor c = contentResolver.query(URI, null, where, new String[] { guId }, null);
					if (c != null) {
						
						if (c.moveToFirst()) {
							subjectName  = c.getString(c.getColumnIndex(SubjectName));
						}
						c.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		return subjectName;
	}
	
}
