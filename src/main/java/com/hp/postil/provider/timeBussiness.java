/*
 * Writes and reads study-time records through TimeProvider's content URI. savetime merges a
 * timeRec into an existing row with the same date, user, book, lesson and type, or inserts a new
 * row. getDetail turns one day's rows for a user and book into a summary text of several lines.
 * Every call reuses the cv and where fields, so calls on one instance share that state.
 */
package com.hp.postil.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.hp.postil.provider.TimeProvider.TimeTable;

public class timeBussiness {
	private ContentValues cv = new ContentValues();
	private ContentResolver cr;
	private String where;
	/**
	 * Each template takes a lesson name and then a number; minutes print with one decimal, for
	 * example 12.5, and in XTXL "%%" prints a literal percent sign.
	 */
	private static final String KQYX = "预习了\"%s\", 时间%.1f分钟\n";
	private static final String KTXX = "学习了\"%s\", 时间%.1f分钟\n";
	private static final String KHFX = "复习了\"%s\", 时间%.1f分钟\n";
	private static final String XTXL = "完成了\"%s\"的习题训练，平均得分%.2f%%分\n";

	public timeBussiness(Context ct) {
		this.cr = ct.getContentResolver();
	}

	/**
	 * Fills every column except _ID, so the table assigns the id. cv is cleared first because the
	 * field is reused between calls.
	 */
	public void insert(timeRec rct) {
		cv.clear();
		cv.put(TimeProvider.date, rct.getDate());
		cv.put(TimeProvider.usrId, rct.getUsrID());
		cv.put(TimeProvider.type, rct.getType());
		cv.put(TimeProvider.bookId, rct.getBookID());
		cv.put(TimeProvider.bookName, rct.getBookName());
		cv.put(TimeProvider.subjectName, rct.getSubjectName());
		cv.put(TimeProvider.gradeName, rct.getGradeName());
		cv.put(TimeProvider.lessonId, rct.getLessonID());
		cv.put(TimeProvider.lessonName, rct.getLessonName());
		cv.put(TimeProvider.usetime, rct.getUsetime());
		cv.put(TimeProvider.testtimes, rct.getTimes());
		cv.put(TimeProvider.AvgeScore, rct.getAvgScore());
		cv.put(TimeProvider.sort, rct.getSort());
		cr.insert(TimeTable.CONTENT_URI, cv);
	}

	public void savetime(timeRec trec) {
		if (trec != null) {
			where = TimeProvider.date + "=?"
					+ " and " + TimeProvider.usrId + "=?"
					+ " and " + TimeProvider.bookId + "=?"
					+ " and " + TimeProvider.lessonId + "=?"
					+ " and " + TimeProvider.type + "=?";
			String[] whereArgs = new String[] { String.valueOf(trec.getDate()),
					String.valueOf(trec.getUsrID()), String.valueOf(trec.getBookID()),
					String.valueOf(trec.getLessonID()), String.valueOf(trec.getType()) };
			Cursor cu = cr.query(TimeTable.CONTENT_URI, null, where, whereArgs, null);
			if (cu != null) {
				// Only the first matching row's usetime is read, but the update uses the same
				// where, so every matching row is set to that total.
				if (cu.moveToFirst()) {
					long utime = cu.getLong(cu.getColumnIndex("usetime"));
					// only the accumulated time and test results are updated
					cv.clear();
					// Time accumulates: a stored usetime of 300 plus a new 120 writes 420.
					cv.put(TimeProvider.usetime, (utime + trec.getUsetime()));
					int ti = trec.getTimes();
					// The test count and score are overwritten, not added, and only when type is 2
					// and times is above 0. All other columns of the existing row keep their
					// values.
					if ((trec.getType() == 2) & (ti > 0)) {
						cv.put(TimeProvider.testtimes, ti);
						cv.put(TimeProvider.AvgeScore, trec.getAvgScore());
					}
					cr.update(TimeTable.CONTENT_URI, cv, where, whereArgs);
				} else {
					insert(trec);
				}
				cu.close();
			} else {
				// A null cursor is treated as "no existing row", so the record is inserted.
				insert(trec);
			}
		}
	}

	/**
	 * Returns null when the cursor is null or empty, and "" when rows exist but none of them
	 * produce a line.
	 */
	public String getDetail(String dt, String bookid, int userid) {
		String retstr = null;
		float minutes;
		where = TimeProvider.date + "=?" + " and "
				+ TimeProvider.usrId + "=?" + " and "
				+ TimeProvider.bookId + "=?";
		String[] whereArgs = new String[] { String.valueOf(dt),
				String.valueOf(userid), String.valueOf(bookid) };
		// Lines come out ordered by the Sort column, then by type within equal Sort values.
		Cursor cu = cr.query(TimeTable.CONTENT_URI, null, where, whereArgs, TimeProvider.sort+" ASC, "+TimeProvider.type+" ASC");
		if (cu != null) {
			if (cu.moveToFirst()) {
				retstr = "";
				int ttype;
				for (int co = 0; co < cu.getCount(); co++) {
					ttype = cu.getInt(cu.getColumnIndex(TimeProvider.type));
					// usetime is divided by 60 to give the minutes printed: 90 gives 1.5, 45 gives
					// 0.75.
					minutes = (float) cu.getLong(cu
							.getColumnIndex(TimeProvider.usetime)) / 60;
					// Rows under one minute, or with a type other than 0, 1 or 2, add no time
					// line.
					if (minutes >= 1) {
						if (ttype == 0) {
							retstr += String
									.format(KQYX,
											cu.getString(cu
													.getColumnIndex(TimeProvider.lessonName)),
											minutes);
						} else if (1 == ttype) {
							retstr += String
									.format(KTXX,
											cu.getString(cu
													.getColumnIndex(TimeProvider.lessonName)),
											minutes);
						} else if (2 == ttype) {
							retstr += String
									.format(KHFX,
											cu.getString(cu
													.getColumnIndex(TimeProvider.lessonName)),
											minutes);
						}
					}
					// The test line does not depend on the minutes check, so a short row can still
					// report its score.
					if (cu.getInt(cu.getColumnIndex(TimeProvider.testtimes)) > 0) {
						retstr += String
								.format(XTXL,
										cu.getString(cu
												.getColumnIndex(TimeProvider.lessonName)),
										cu.getFloat(cu
												.getColumnIndex(TimeProvider.AvgeScore)));
					}
					// The row advances by hand, and the loop is bounded by getCount, so each row
					// is visited exactly once.
					cu.moveToNext();
				}
			}
			cu.close();
		}
		return retstr;
	}
}
