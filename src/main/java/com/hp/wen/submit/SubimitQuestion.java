/*
 * Starts a question submission for a photographed book page. It checks connectivity, reads the
 * logged-in user, finds the book by its file path and the unit and lesson covering the page
 * through content-provider queries, then launches another app's activity with the picture path, a
 * new GUID, a title and the user's login, and finishes the calling activity. subimitQuestion
 * stores the activity, paths and resolved records in fields that the instance helpers (toast,
 * subject lookup) read afterwards, so it must run before them. Static helpers resolve books and
 * catalog entries from any Context, and another group records logins and fills a grade and subject
 * table from a web service.
 */
package com.hp.wen.submit;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import com.hp.per_information.PerInfo;
import com.hp.provider.ConstPara;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

import org.kobjects.base64.Base64;

public class SubimitQuestion {
	/**
	 * Holds one catalog row while getUnitAndLession picks the unit and lesson that cover a page.
	 */
	private static class TmpCatalog {
		String ID;
		String parentID;
		String name;
		int sort;
	}

	/**
	 * Set by subimitQuestion; InfoToast and the lookup helpers depend on mActivity and
	 * mContentResolver being assigned first.
	 */
	Activity mActivity;
	private ContentResolver mContentResolver;
	private ProgressDialog progress = null;
	String picPath;
	PerInfo perInfo;
	BookInfo mBookInfo;
	Catalog mCatalog;
	String bookFilePath;
	private String mGradeName;
	private String mSubjectName;
	private String dy_ProvinceId;
	private String dy_CityId;
	private String dy_GradeId;
	private String dy_SubjectId;

	/**
	 * Each failure shows a toast and finishes the activity, except a missing login, which opens
	 * the login screen and returns without finishing. page selects the catalog entries whose
	 * StartPage..EndPage range contains it.
	 */
	public void subimitQuestion(Activity activity,String picFilePath,String bookFilePath, int page) {
		picPath = picFilePath;
		mActivity = activity;
		this.bookFilePath = bookFilePath;
		// mActivity is assigned just above because both checkNetwork and InfoToast use it.
		if(!checkNetwork()){
			InfoToast( "没有连接网络，无法提交!");	
			mActivity.finish();
			return;
		}

		// Must be set before getSubjectName, which returns null while the resolver is null.
		mContentResolver = mActivity.getContentResolver();
		
		
		boolean testFlag = false;//true调试，false正式
		
		// When the flag is set, fixed book, catalog and user values replace every provider lookup,
		// and mSubjectName stays null.
		if(testFlag)
		{
			mBookInfo=new BookInfo();
		    mBookInfo.setBookId("18F3C2EE-1C77-4c44-A7A9-4670BB1D817F");
		    mBookInfo.setGradeId("34E88C79-E1AF-473a-A20B-8A063EEDC002");
		    mBookInfo.setSubjectId("3DCC85CF-2618-4d39-9061-2E9040FD8AF9");
		    
		    mCatalog=new Catalog();
		    mCatalog.setUnitID("CDE0B6D0-179E-433b-A819-F5C30B4C0D75");
		    mCatalog.setUnitName("第一章  有理数");
		    mCatalog.setLessionID("9A6DD1F9-88B2-433b-9F6C-E888FE2FB990");
		    mCatalog.setLessionName("1.1  正数和负数");
		    mCatalog.setKnowledgeId("5E492949-75D4-4722-894F-B8B9AE5380A8");
		    mCatalog.setKnowLedgeName("有理数的加减混合运算");
	
			
			perInfo = new PerInfo();
			perInfo.SetloginName("testuser");
			perInfo.Setcity("深圳");
			perInfo.Setprovince("广东");
			
			perInfo.Setgrade("七年级");
			perInfo.Setuserid(1233);
			

			dy_ProvinceId = "32";
			dy_CityId = "5255";
			dy_GradeId= "test001";;
			dy_SubjectId="test002";
		}
		else
		{
			// A null result is treated as not logged in.
			perInfo = Per_Info.ReadPerInfo( mActivity.getApplicationContext());
			if (perInfo == null) {
				InfoToast("没有登录个人中心，请先登录!");
				// The login screen is started by explicit class name in another package with
				// FLAG_ACTIVITY_NEW_TASK; a failure to start it is only logged.
				try {
					Intent MyIntent = new Intent();
					MyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					MyIntent.setClassName("com.android.settings",
							"com.hp.per_information.fragment.PerInfologon");
					mActivity.startActivity(MyIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			}
	
			// The book is matched by its exact SaveLocation; the result is also null when
			// ConstPara.SUPPORT_XUETANG is false, which ends the submission here.
			mBookInfo = getBookInfoByPath( bookFilePath,mActivity);
			if(mBookInfo == null)
			{

				InfoToast( "无法获取书本信息，无法提交!");	
				mActivity.finish();
				return;
			}
			mCatalog = getUnitAndLession( mBookInfo.bookId, page,mActivity);
			if(mCatalog == null)
			{

				InfoToast( "无法获取书本目录信息，无法提交!");	
				mActivity.finish();
				return;
			}
			// May be null when no subject row matches; it is passed to the intent as is.
			mSubjectName = getSubjectName( mBookInfo.subjectId);
		
		}
		
		// The title joins unit and lesson names with one space, e.g. unit "A" and lesson "B" give
		// "A B"; a null lesson leaves "A", and both null leave an empty title.
		try {
			String strEditTitle = "";
			if (mCatalog.unitName != null)
				strEditTitle += mCatalog.unitName;
			if (mCatalog.lessionName != null)
				strEditTitle += (" " + mCatalog.lessionName);
			// A new random GUID per submission, sent as GUID_ID.
			String GUID = UUID.randomUUID().toString();
			Intent intent = new Intent();

			intent.setClassName("com.hp.classescom.mystudent",
					"com.hp.classescom.mystudent.LoginActivity");
			intent.putExtra("xuetangUrl", picFilePath);

			intent.putExtra("GUID_ID", GUID);
			intent.putExtra("Title", strEditTitle);
			
			intent.putExtra("GradeName", perInfo.Getgrade());
			intent.putExtra("SubjectName", mSubjectName);
			intent.putExtra("QuestionConn", "");

			intent.putExtra("user", perInfo.GetloginName());
			intent.putExtra("password", perInfo.Getpassword());
			activity.startActivity(intent);

		} catch (Exception e) {
			e.printStackTrace();
			InfoToast( "无法启动提交程序，无法提交!");
		}

		// Reached after a successful launch and after a caught launch failure alike.
		mActivity.finish();

	}

	/**
	 * Posts to the UI thread so it can be called from any thread; it also dismisses progress when
	 * that is non-null.
	 */
	private void InfoToast(final String StrMessage) {
		mActivity.runOnUiThread((new Runnable() {

			@Override
			public void run() {
				try {
					Toast.makeText(mActivity, StrMessage, Toast.LENGTH_SHORT)
							.show();
					if (progress != null)
						progress.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}));
	}

	private String FailInfo = "";

	/*
	 * 上传文件至Server的方法
	 */
	private int uploadFile(Wenti wenti, String picPath, String nType) {
		// Returns 0 on success, 1 when a ".jpg" read or upload fails and 2 for any other type; on
		// success the returned URL goes to TUPIANURL for ".jpg" and YUYINURL otherwise.
		int nReturnObject = 0;
		String Buffer = null;
		try {
			FileInputStream picstream = new FileInputStream(picPath);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int count = 0;
			// read returns -1 only at end of file, so the loop copies the whole file; if reading
			// throws, Buffer stays null and the upload is skipped.
			while ((count = picstream.read(buffer)) >= 0) {
				baos.write(buffer, 0, count);
			}
			Buffer = Base64.encode(baos.toByteArray()); // 进行Base64编码

			picstream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			if (".jpg".equals(nType)) {
				nReturnObject = 1;
			} else {
				nReturnObject = 2;
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (".jpg".equals(nType)) {
				nReturnObject = 1;
			} else {
				nReturnObject = 2;
			}
		}

		if (Buffer != null) {
			String uploadurl = WebServiceByRest.UpLoadFile(Buffer, nType);
			// A null or empty URL from the service counts as a failed upload.
			if (uploadurl == null || uploadurl.isEmpty()) {
				if (".jpg".equals(nType)) {
					nReturnObject = 1;
				} else {
					nReturnObject = 2;
				}
			} else {
				if (".jpg".equals(nType)) {
					wenti.TUPIANURL = uploadurl;
				} else {
					wenti.YUYINURL = uploadurl;
				}
			}
		}

		return nReturnObject;
	}

	private boolean checkNetwork() {
        // No active network gives false; otherwise the active network's availability decides.
        ConnectivityManager cwjManager = (ConnectivityManager)mActivity. getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cwjManager.getActiveNetworkInfo();
        if (info == null) {
            return false;
        }
        return info.isAvailable();
	}

	/**
	 * Matches the book by GUID and fills fields from the first matching row; returns null when
	 * nothing matches or the query throws.
	 */
	private BookInfo getBookInfo(String bookId) {
		BookInfo bookInfo = null;
		mContentResolver = mActivity.getContentResolver();
		if (mContentResolver != null) {
			
			String where = "GUID=?";
			try {
				Cursor c = mContentResolver.query(BookInfo.URI, null, where, new String[] { bookId }, null);
				if (c != null) {
					
					if (c.moveToFirst()) {
						bookInfo = new BookInfo();
						int count = c.getCount();
						for(int i = 0; i < count; ++i)
						{
							bookInfo.bookId   = c.getString(c.getColumnIndex("GUID"));
							bookInfo.GradeId  = c.getString(c.getColumnIndex("GradeID"));
							bookInfo.pressId  = c.getString(c.getColumnIndex("PRESS_ID"));
							bookInfo.subjectId  = c.getString(c.getColumnIndex("SubjectId"));
							bookInfo.SaveLocation = c.getString(c.getColumnIndex("SaveLocation"));
							
						}
					}
					c.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bookInfo;
	}

	/**
	 * Uses the resolver set by subimitQuestion; returns null without it, when no row matches, or
	 * on an exception.
	 */
	String getSubjectName(String subjectId) {
		String subjectName = null;
		Uri URI = Uri.parse("content://com.download.database.KYXT_BookProvider/KYXTSubject");
		if (mContentResolver != null) {
			
			String where = "GUID=?";
			try {
				Cursor c = mContentResolver.query(URI, null, where, new String[] { subjectId }, null);
				if (c != null) {
					
					if (c.moveToFirst()) {
						subjectName  = c.getString(c.getColumnIndex("SubjectName"));
					}
					c.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return subjectName;
	}

	/**
	 * Matches the area by exact name and returns the first row's GUID_ID, or null.
	 */
	String initDyArenId(String CityName) {
		String cityId = null;
		Uri URI = Uri.parse("content://com.hp.classes.answer.answerProvider/area");
		if (mContentResolver != null) {
			
			String where = "ARENAME=?";
			try {
				Cursor c = mContentResolver.query(URI, null, where, new String[] { CityName }, null);
				if (c != null) {
					
					if (c.moveToFirst()) {
						cityId  = c.getString(c.getColumnIndex("GUID_ID"));
					}
					c.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return cityId;
	}

	/**
	 * Two-step lookup: gradeIds[0] is the GUID_ID of the row named GradeName, then gradeIds[1] is
	 * the row whose FIRSTCODE equals that id and whose name is SubjectName. Either entry stays
	 * null when its row is missing.
	 */
	String[] initDyGradeId(String GradeName,String SubjectName) {
		String[] gradeIds = new String[2];
		Uri URI = Uri.parse("content://com.hp.classes.answer.answerProvider/grade");
		if (mContentResolver != null) {
			
			String where = "NIANJINAME=?";
			try {
				Cursor c = mContentResolver.query(URI, null, where, new String[] { GradeName }, null);
				if (c != null) {
					
					if (c.moveToFirst()) {
						gradeIds[0]  = c.getString(c.getColumnIndex("GUID_ID"));
					}
					c.close();
				}
				
				
				where = "FIRSTCODE=? and NIANJINAME=?";
				c = mContentResolver.query(URI, null, where, new String[] { gradeIds[0], SubjectName }, null);
				if (c != null) {
					
					if (c.moveToFirst()) {
						gradeIds[1]  = c.getString(c.getColumnIndex("GUID_ID"));
					}
					c.close();
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return gradeIds;
	}
	
	/**
	 * Returns the grade name for a grade GUID, or null when none matches.
	 */
	String initGrade(String gradeId) {
		String gradeName = null;
		Uri URI = Uri.parse("content://com.download.database.KYXT_BookProvider/KYXTGrade");
		if (mContentResolver != null) {
			
			String where = "GUID=?";
			try {
				Cursor c = mContentResolver.query(URI, null, where, new String[] { gradeId }, null);
				if (c != null) {
					
					if (c.moveToFirst()) {
						gradeName  = c.getString(c.getColumnIndex("GradeName"));
					}
					c.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return gradeName;
	}

	/**
	 * 由SaveLocation得到书本信息
	 */
	public static BookInfo getBookInfoByPath(String filename, Context context) {
		// Returns null for a null context, when SUPPORT_XUETANG is off, when no row's SaveLocation
		// equals filename, or on an exception. Unlike getBookInfo it also fills bookName and
		// bookBarcode from the first matching row.
		BookInfo bookInfo = null;
		if(context == null)
			return null;
		// 支持学堂的地区
		if(ConstPara.SUPPORT_XUETANG)
		{
			ContentResolver contentResolver = context.getContentResolver();
			if (contentResolver != null) {
				
				String where = "SaveLocation=?";
				try {
					Cursor c = contentResolver.query(BookInfo.URI, null, where, new String[] { filename }, null);
					if (c != null) {
						
						if (c.moveToFirst()) {
							bookInfo = new BookInfo();
							int count = c.getCount();
							for(int i = 0; i < count; ++i)
							{
								bookInfo.bookId   = c.getString(c.getColumnIndex("GUID"));
								bookInfo.GradeId  = c.getString(c.getColumnIndex("GradeID"));
								bookInfo.pressId  = c.getString(c.getColumnIndex("PRESS_ID"));
								bookInfo.subjectId  = c.getString(c.getColumnIndex("SubjectId"));
								bookInfo.SaveLocation = c.getString(c.getColumnIndex("SaveLocation"));
								bookInfo.bookName = c.getString(c.getColumnIndex("BookName"));
								bookInfo.bookBarcode = c.getString(c.getColumnIndex("Barcode"));
								
							}
						}
						c.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return bookInfo;
	}

	/**
	 * 目录信息
	 */
	public static Catalog getUnitAndLession(String bookId, int page, Context context) {
		// Returns null for a null context, when no catalog row covers the page, or on an
		// exception.
		Catalog catalog = null;
		if(context == null)
			return null;
		ContentResolver contentResolver = context.getContentResolver();
		if (contentResolver != null) {
			
			// A row matches when StartPage <= page <= EndPage; the sort puts earlier-starting rows
			// first and, among equal starts, wider ranges first, so index 0 is the outermost
			// entry.
			String where = "BookID=? and StartPage <= " + page + " and EndPage >= " + page;
			try {
				Cursor c = contentResolver.query(Catalog.URI, null, where, new String[] { bookId }, "StartPage ASC , EndPage DESC ");
				if (c != null && c.moveToFirst()){
					int count = c.getCount();
					TmpCatalog[] array = null;
					if(count > 0)
						array = new TmpCatalog[c.getCount()];
					catalog = new Catalog();
					catalog.page = page;
				
					//获取当前页可能出现的节点
					int lessonIndex = -1;
					for(int i = 0; i < count; ++i)
					{
						array[i] = new TmpCatalog();
						array[i].ID = c.getString(c.getColumnIndex("GUID"));
						array[i].parentID = c.getString(c.getColumnIndex("ParentID"));
						array[i].name = c.getString(c.getColumnIndex("CatalogName"));
						array[i].sort = c.getInt(c.getColumnIndex("Sort"));

						//当前页是Unit和Lesson拍摄在一起的
						if(array[i].parentID != null &&!"null".equals(array[i].parentID))
						{//Lesson是Unit的孩子节点											
							catalog.lessionID = array[i].ID;
							catalog.lessionName = array[i].name;
							catalog.sort = array[i].sort;
							lessonIndex = i;
						}
						c.moveToNext();
					}
					
					//只拿到章节名
					if(count == 1)
					{
						catalog.unitID = array[0].ID;
						catalog.unitName = array[0].name;
						catalog.sort = array[0].sort;
					}
					//同时拿到unit和lesson
					else if(count > 1)
					{
						// The unit is the row whose ID equals the chosen lesson's ParentID, e.g.
						// rows [U with no parent, L with parent U] give unit U and lesson L.
						// catalog.sort ends as the unit row's Sort because this runs after the
						// lesson loop.
						if(lessonIndex != -1)
						{
							for(int i = 0; i < count; ++i)
							{
								if(array[lessonIndex].parentID.equals(array[i].ID))
								{
									catalog.unitID = array[i].ID;
									catalog.unitName = array[i].name;
									catalog.sort = array[i].sort;
								}
							}
						}						
						
					}
					// Falls back to the first row when the lesson's parent was not among the
					// matched rows, e.g. two lessons whose unit's page range excludes this page.
					if(catalog.unitID==null)
					{
						catalog.unitID = array[0].ID;
						catalog.unitName = array[0].name;
						catalog.sort = array[0].sort;	
					}
					
					// The knowledge point is the lesson when one was found, else the unit.
					if(catalog.lessionID != null)
					{
						catalog.KnowledgeId = catalog.lessionID;
						catalog.KnowLedgeName = catalog.lessionName;
					}
					else
					{
						catalog.KnowledgeId = catalog.unitID;
						catalog.KnowLedgeName = catalog.unitName;
					}

                    
				}
				if(c != null)
					c.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return catalog;
	}

	/**
	 * 判断当前用户与密码是否已经登录过大易
	 */
	public boolean DaYiIsLongined(String username,String pwd,Context context) {

		ContentResolver mContentResolver = context.getContentResolver();
		Uri URI = Uri.parse("content://com.hp.diandudatongbu/dayiuser");
		String where = "user_name=? and user_pwd=?";
		try {

			// True when at least one row matches both name and password; false on no match, a null
			// cursor or an exception.
			Cursor c = mContentResolver.query(URI, null, where, new String[] { username, pwd }, null);
			if (c != null && c.moveToFirst()) {
				c.close();
				return true;
			} else if (c != null) {
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 在大易记录表中添加一条记录
	 */
	public void DaYiAddLonginRecord(String username,String pwd,Context context) {

		// Inserts a row without looking for an existing one; exceptions are only logged.
		ContentResolver mContentResolver = context.getContentResolver();
		Uri URI = Uri.parse("content://com.hp.diandudatongbu/dayiuser");
		try {

            ContentValues values = new ContentValues();
            values.put("user_name", username);
            values.put("user_pwd", pwd);
            mContentResolver.insert(URI, values);
			} catch (Exception e) {
			e.printStackTrace();
		}

	}

	
	/**
	 * 判断年级和学科是否已经下载加入到对应的表中
	 */
	public static boolean hasLoadSubject(Context context) {

		ContentResolver mContentResolver = context.getContentResolver();
		Uri URI = Uri.parse("content://com.hp.diandudatongbu/dayinianji");
		
		try {

			Cursor c = mContentResolver.query(URI, null, null, null, null);
			// More than nine rows count as already loaded; nine or fewer, a null cursor or an
			// exception give false.
			if (c != null && c.getCount() > 9) {
				c.close();
				return true;
			} else if (c != null) {
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}


	/**
	 * 下载大易的年级和学科
	 */
	public static void loadDayiSubjectAndNianji(Context context) {

		// Subjects and grades go into the same table, subjects first, each keeping GUID_ID,
		// NIANJINAME and FIRSTCODE; initDyGradeId_My reads this table.
		if (!hasLoadSubject(context)) {
			int i;
			ContentResolver contentResolver = context.getContentResolver();
			Uri URI = Uri.parse("content://com.hp.diandudatongbu/dayinianji");
			
			ArrayList<Nianji> xuekeList = WebServiceByRest.getSubject();
			
			for (i = 0; i < xuekeList.size(); i++) {
				Nianji nianJi = xuekeList.get(i);
				ContentValues values = new ContentValues();
				values.put("GUID_ID", nianJi.GUID_ID);
				values.put("NIANJINAME",nianJi.NIANJINAME);
				values.put("FIRSTCODE", nianJi.FIRSTCODE);
				contentResolver.insert(URI, values);
			}

			// 获取年级属性
			ArrayList<Nianji> nianjiList = WebServiceByRest.getNianji();

			for (i = 0; i < nianjiList.size(); i++) {
				Nianji nianJi = nianjiList.get(i);
				ContentValues values = new ContentValues();
				
				values.put("GUID_ID", nianJi.GUID_ID);
				values.put("NIANJINAME",nianJi.NIANJINAME);
				values.put("FIRSTCODE", nianJi.FIRSTCODE);
				contentResolver.insert(URI, values);
			}
		}

	}

	
	/**
	 * 获得年级和学科编码
	 */
	public String[] initDyGradeId_My(String GradeName,String SubjectName,Context context) {
		// Same two-step lookup as initDyGradeId, but against the table filled by
		// loadDayiSubjectAndNianji and with a resolver taken from context.
		String[] gradeIds = new String[2];
		Uri URI = Uri.parse("content://com.hp.diandudatongbu/dayinianji");
		ContentResolver mContentResolver = context.getContentResolver();
		
		if (mContentResolver != null) {
			
			String where = "NIANJINAME=?";
			try {
				Cursor c = mContentResolver.query(URI, null, where, new String[] { GradeName }, null);
				if (c != null) {
					
					if (c.moveToFirst()) {
						gradeIds[0]  = c.getString(c.getColumnIndex("GUID_ID"));
					}
					c.close();
				}
				
				
				where = "FIRSTCODE=? and NIANJINAME=?";
				c = mContentResolver.query(URI, null, where, new String[] { gradeIds[0], SubjectName }, null);
				if (c != null) {
					
					if (c.moveToFirst()) {
						gradeIds[1]  = c.getString(c.getColumnIndex("GUID_ID"));
					}
					c.close();
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return gradeIds;
	}
	
}
