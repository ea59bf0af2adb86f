/*
 * Builds an account record for the current point-read book at a given catalog index, and turns
 * such a record into a JSON string. One shared instance caches the loaded book with its subject
 * and grade names across calls. initBookInfo returns null unless the xuetang flag is set and the
 * book, both names and the catalog entry are all found. getTimeJson reads every field from the
 * record it is given, so it needs a non-null one.
 */
package com.hp.diandu;

import android.content.Context;

import com.hp.acount.accountInfo;
import com.hp.diandu.web.ProviderUtils;
import com.hp.provider.ConstPara;
import com.hp.provider.NdkDataProvider;
import com.hp.wen.submit.BookInfo;
import com.hp.wen.submit.Catalog;
import com.hp.wen.submit.Grade;
import com.hp.wen.submit.SubimitQuestion;
import com.hp.wen.submit.Subject;

import org.json.JSONException;
import org.json.JSONObject;

public class BookInfoUtils {
	private static BookInfoUtils mBookInfoUtils;
	private BookInfo bookInfo;
	private String subjectName;
	private String gradeName;

	/**
	 * Creates the shared instance on the first call and returns that same instance afterwards.
	 */
	public static BookInfoUtils getInstance() {
		if (mBookInfoUtils == null) {
			mBookInfoUtils = new BookInfoUtils();
		}
		return mBookInfoUtils;
	}

	public accountInfo initBookInfo(Context mContext, int index) {
		accountInfo mAccount = null;
		if (ConstPara.SUPPORT_XUETANG) {
			// Book info is kept while the point-read file stays the same; another file loads its own.
			String path = NdkDataProvider.getNdkDataProvider().getDianduFilepath();
			if (bookInfo == null || !bookInfo.SaveLocation.equals(path)) {
				bookInfo = ProviderUtils.getBookInfoByPath(path, mContext);
				// Names are cleared so that names from the previous book are not reused for the
				// new one.
				subjectName = null;
				gradeName = null;
			}
			if (bookInfo != null) {
				// Names are cached with the book; a null lookup is retried on the next call.
				if (subjectName == null) {
					subjectName = Subject.getSubjectName(bookInfo.subjectId,
							mContext);
				}
				if (gradeName == null) {
					gradeName = Grade.getGradeName(bookInfo.GradeId, mContext);
				}
				Catalog catalog = SubimitQuestion.getUnitAndLession(
						bookInfo.bookId, index, mContext);
				// If any of the three lookups failed, no record is built and null is returned.
				if (subjectName != null && gradeName != null && catalog != null) {
					mAccount = new accountInfo();
					mAccount.setBookId(bookInfo.bookId);
					mAccount.setBookName(bookInfo.bookName);
					mAccount.setSubjectName(subjectName);
					mAccount.setGradeName(gradeName);
					mAccount.setSort(catalog.sort);

					// With no lesson id, the entry is treated as a unit, and its id and name fill
					// the lesson fields.
					if (catalog.lessionID == null) {
						mAccount.setLessonId(catalog.unitID);
						mAccount.setLessonName(catalog.unitName);
					} else {
						mAccount.setLessonId(catalog.lessionID);
						mAccount.setLessonName(catalog.lessionName);
					}
				}
			}
		}
		return mAccount;
	}

	public String getTimeJson(Context mContext, accountInfo mAccount,
			int intentType) {
		JSONObject json = new JSONObject();
		try {
			json.put("usrId", NdkDataProvider
					.getNdkDataProvider().GetPersonUsrId(mContext));
			json.put("bookId", mAccount.getBookId());
			json.put("bookName", mAccount.getBookName());
			json.put("subjectName", mAccount.getSubjectName());
			json.put("GradeName", mAccount.getGradeName());
			json.put("lessonId", mAccount.getLessonId());
			json.put("lessonName", mAccount.getLessonName());
			json.put("Sort", mAccount.getSort());
			json.put("type", intentType);
			json.put("diandu", "diandu");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
