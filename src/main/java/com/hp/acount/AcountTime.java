/*
 * Records how long a study module was in use and stores that time through timeBussiness, either in
 * one call from a Bundle (saveModuleTime) or through an instance that adds up foreground time
 * between resume and pause calls and saves it at finish. Both paths parse the session JSON into a
 * timeRec, save it, and read back the stored detail for that date, book and user. If that detail
 * is non-empty, they send a JSON summary to an external service. On the instance path,
 * ModuleTimeOnCreate must run first, because it sets hasJson, and ModuleTimeOnFinish saves nothing
 * without it.
 */
package com.hp.acount;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.hp.postil.provider.timeBussiness;
import com.hp.postil.provider.timeRec;

import org.json.JSONException;
import org.json.JSONObject;

public class AcountTime {
	/**
	 * Copies only the keys present in the JSON, so absent keys leave the record's defaults.
	 * Returns null for a null or blank string, or when parsing or a typed read throws, for example
	 * when "usrId" is not an int. Date and usetime are set only after a successful parse.
	 */
	private static timeRec getTimeRec(long usetime,String timeJson,String date){
		timeRec mRec = null;
		if(timeJson!=null && timeJson.trim().length()>0){
			mRec = new timeRec();
			try {
				JSONObject obj= new JSONObject(timeJson);
				if(obj.has("usrId")){
					mRec.setUsrID(obj.getInt("usrId"));
				}
				if(obj.has("bookId")){
					mRec.setBookID(obj.getString("bookId"));
				}
				if(obj.has("bookName")){
					mRec.setBookName(obj.getString("bookName"));
				}
				if(obj.has("subjectName")){
					mRec.setSubjectName(obj.getString("subjectName"));
				}
				if(obj.has("GradeName")){
					mRec.setGradeName(obj.getString("GradeName"));
				}
				if(obj.has("lessonId")){
					mRec.setLessonID(obj.getString("lessonId"));
				}
				if(obj.has("lessonName")){
					mRec.setLessonName(obj.getString("lessonName"));
				}
				if(obj.has("type")){
					mRec.setType(obj.getInt("type"));
				}
				if(obj.has("Sort")){
					mRec.setSort(obj.getInt("Sort"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			mRec.setDate(date);
			mRec.setUsetime(usetime);
		}
		return mRec;
	}
	/**
	 * The summary carries date, user, book, subject, grade and the detail string, but no lesson,
	 * type or sort. If a put throws, the fields added before it are still returned.
	 */
	private static String getJson(timeRec mRec,String bookDetail,String timeJson){
		if(mRec==null){
			return null;
		}
		JSONObject jObj = new JSONObject();
		try {
			jObj.put("date", mRec.getDate());
			jObj.put("usrId", mRec.getUsrID());
			jObj.put("bookId", mRec.getBookID());
			jObj.put("bookName", mRec.getBookName());
			jObj.put("subjectName", mRec.getSubjectName());
			jObj.put("GradeName", mRec.getGradeName());
			jObj.put("bookDetail", bookDetail);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jObj.toString();
	}
	
	/**
	 * Used when the caller has already measured the time. It needs a non-empty "timejson", a
	 * "lastdate" and a "usetime" of at least 10, and otherwise returns without saving.
	 */
	public static void saveModuleTime(Context mContext, Bundle bundle){
		if(bundle==null){
			Log.e("diandu","bundle is null");
			return;
		}
		String timeJson = bundle.getString("timejson");
		if(timeJson==null||"".equals(timeJson)){
			Log.e("diandu","timejson is null");
			return;
		}
		Log.e("diandu","timeJson="+timeJson);
		String date = bundle.getString("lastdate");
		int usetime = bundle.getInt("usetime",0);
		int testtimes =bundle.getInt("testtimes",0);
		float avgscore=bundle.getFloat("avgescore",0);
		if(date==null||usetime<10){
			return;
		}
		// Keeps the first ten characters, so a "yyyy-MM-dd HH:mm" value becomes "yyyy-MM-dd",
		// matching the day-only dates that UseTime writes.
		if (date != null&&date.length()>10) {
			date = date.substring(0,10);
		}
		timeBussiness mBussiness = new timeBussiness(mContext);
		long acountTime = usetime;
		try {
			timeRec mRec = getTimeRec(acountTime,timeJson,date);
			if(mRec!=null){
				// The test count and average score are filled in only on this path; the instance
				// path leaves them at the record's defaults.
				mRec.setTimes(testtimes);
				mRec.setAvgScore(avgscore);
				mBussiness.savetime(mRec);
				// The detail is read after savetime, keyed by the same date, book and user as the
				// stored record.
				String bookDetail = mBussiness.getDetail(mRec.getDate(), mRec.getBookID(), mRec.getUsrID());
				if(bookDetail!=null&&!"".equals(bookDetail)){
					// hand the day's book summary over to the study timer service
					String json = getJson(mRec, bookDetail, timeJson);
					Intent mIntent = new Intent();
					Bundle mBundle = new Bundle();
					// An explicit package and class name is used, so the intent targets that
					// service in another app.
					mIntent.setClassName("com.hp.studytimer","com.hp.studytimer.StudyTimerService");
					mBundle.putString("type", "Tongbu");
					mBundle.putString("packname", mContext.getPackageName());
					mBundle.putString("json",json);
					mIntent.putExtras(mBundle);
					mContext.startService(mIntent);
				}
				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Holds the wall-clock time of the last resume in milliseconds; 0 means no interval is
	 * running.
	 */
	public long start = 0;
	public  String timejson;
	/**
	 * Holds milliseconds while running, and ModuleTimeOnFinish converts it to seconds in place.
	 */
	public  long usetime;
	public String lastdate;
	public boolean hasJson = false;
	/**
	 * A null bundle or an empty "timejson" clears hasJson, which later blocks the save in
	 * ModuleTimeOnFinish.
	 */
	public void ModuleTimeOnCreate(Bundle bundle){
		if(bundle!=null){
			timejson = bundle.getString("timejson");
			lastdate = bundle.getString("lastdate");
			if(timejson!=null&&!"".equals(timejson)){
				hasJson = true;
			}else{
				hasJson = false;
			}
		}else{
			hasJson = false;
		}
	}
	public void ModuleTimeOnResume(){
		
		start = System.currentTimeMillis();
	}
	/**
	 * Resetting start to 0 makes a pause without a matching resume add nothing, so the extra pause
	 * inside finish does not count twice. For example, a resume at 1000 and a pause at 4500 add
	 * 3500.
	 */
	public void ModuleTimeOnPause(){
	
		if(start!=0){
			usetime += (System.currentTimeMillis()-start);
		}
		start = 0;
	}
	/**
	 * Time is saved only when more than 10 seconds have built up, for example 12500 ms gives 12
	 * and is saved, while 10999 ms gives 10 and is not. lastdate is passed through without being
	 * cut to ten characters.
	 */
	public void ModuleTimeOnFinish(Context mContext){
		ModuleTimeOnPause();
		// milliseconds to seconds
		usetime = usetime/1000;
		if(usetime>10&&hasJson){
			timeBussiness mBussiness = new timeBussiness(mContext);
			try {
				timeRec mRec = getTimeRec(usetime,timejson,lastdate);
				if(mRec!=null){
					mBussiness.savetime(mRec);
					String bookDetail = mBussiness.getDetail(mRec.getDate(), mRec.getBookID(), mRec.getUsrID());
					if(bookDetail!=null&&!"".equals(bookDetail)){
						String json = getJson(mRec, bookDetail, timejson);
						Intent mIntent = new Intent();
						Bundle mBundle = new Bundle();
						mIntent.setClassName("com.hp.studytimer","com.hp.studytimer.StudyTimerService");
						mBundle.putString("type", "Tongbu");
						mBundle.putString("packname", mContext.getPackageName());
						mBundle.putString("json",json);
						mIntent.putExtras(mBundle);
						mContext.startService(mIntent);
					}
					
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
}
