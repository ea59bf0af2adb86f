/*
 * Looks up a grade's name by its GUID in the book provider's KYXTGrade table, and only when
 * ConstPara.SUPPORT_XUETANG is set.
 */
package com.hp.wen.submit;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.hp.provider.ConstPara;

public class Grade {

	public final static String GUID = "GUID";

	public final static String GradeName = "GradeName";
	public final static Uri URI = Uri.parse("content://com.download.database.KYXT_BookProvider/KYXTGrade");

	public static String getGradeName(String guId, Context context) {
		String gradeName = null;
		// Returns null for a null context, an unset flag, no resolver, no matching row, or any
		// query failure.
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
						// When several rows match, only the first is read.
						if (c.moveToFirst()) {
							gradeName  = c.getString(c.getColumnIndex(GradeName));
						}
						c.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return gradeName;
	}
}
