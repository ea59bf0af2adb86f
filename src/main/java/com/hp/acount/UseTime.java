/*
 * A single shared instance adds up foreground time for one session, which is described by a JSON
 * string and may span several activities. onCreate keeps the first entry time and the latest JSON.
 * onResume and onPause add the elapsed milliseconds only while JSON is present. onFinish converts
 * the total to seconds, saves it dated by the entry day, forwards a summary, and then clears the
 * state for the next session.
 */
package com.hp.acount;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.hp.postil.provider.timeBussiness;
import com.hp.postil.provider.timeRec;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class UseTime {
	public static final String TimeJson="timejson";
	/**
	 * Set only by the first onCreate after a reset and kept through later onCreate calls, so the
	 * record is dated by the day the session began.
	 */
	private long enterTime=0;
	private long useTime=0;
	private String jsonStr="";
	private long start;
	private static UseTime mUserTime = null;
	private UseTime(){
		
	}
	/**
	 * Created lazily on first use, with no synchronization.
	 */
	public static UseTime getInstance(){
		if(mUserTime==null){
			mUserTime = new UseTime();
		}
		return mUserTime;
	}
	/**
	 * A later call replaces the JSON but keeps the original entry time.
	 */
	public void onCreate(String json){
		if(enterTime==0){
			enterTime = System.currentTimeMillis();
		}
		jsonStr = json;
	}
	public void onResume(){
		if(hasJson()){
			start = System.currentTimeMillis();
		}
	}
	/**
	 * When no JSON is present, nothing is counted and start is left as it is.
	 */
	public void onPause(){
		if(hasJson()){
			if(start!=0){
				useTime += (System.currentTimeMillis()-start);
			}
			start = 0;
		}
	}
	public String getJsonStr(){
		return jsonStr;
	}
	boolean hasJson(){
		if(jsonStr!=null&&jsonStr.trim().length()>0){
			return true;
		}else{
			return false;
		}
	}
	/**
	 * Unlike AcountTime, the date comes from enterTime formatted as "yyyy-MM-dd", not from a
	 * passed value.
	 */
	private timeRec getTimeRec(long usetime){
		timeRec mRec = null;
		if(jsonStr!=null&&jsonStr.trim().length()>0){
			mRec = new timeRec();
			try {
				JSONObject obj= new JSONObject(jsonStr);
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
			mRec.setDate(getDate("yyyy-MM-dd",enterTime));
			mRec.setUsetime(usetime);
		}
		return mRec;
	}
	private String getJson(timeRec mRec,String bookDetail){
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
	 * Because a short session is neither saved nor reset, its time carries over: 6 s and then
	 * another 6 s give 12 s at the second finish, which is saved.
	 */
	public void onFinish(Context mContext){
		if(hasJson()){
			onPause();
			// Integer division truncates, so 9999 ms becomes 9 seconds.
			int acountTime = (int)(useTime/1000);
			// sessions shorter than ten seconds are neither saved nor reset
			if(acountTime<10){
				return;
			}
			timeBussiness mBussiness = new timeBussiness(mContext);
			try {
				timeRec mRec = getTimeRec(acountTime);
				if(mRec!=null){
					mBussiness.savetime(mRec);
					String bookDetail = mBussiness.getDetail(mRec.getDate(), mRec.getBookID(), mRec.getUsrID());
					if(bookDetail!=null&&!"".equals(bookDetail)){
						String json = getJson(mRec, bookDetail);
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
			// Once jsonStr is null, hasJson is false, so resume and pause stop counting until
			// onCreate supplies new JSON.
			enterTime = 0 ;
			useTime = 0;
			jsonStr = null;
		}
	}
	/**
	 * A null format falls back to a slash-separated pattern down to seconds. SimpleDateFormat uses
	 * the device's default locale and time zone, so the day boundary follows local time.
	 */
	public static String getDate(String format, long currentDate) {
		if (format == null) {
			format = "yyyy/MM/dd/HH/mm/ss";
		}
		SimpleDateFormat dateformat = new SimpleDateFormat(format);
		Date date = new Date(currentDate);
		return dateformat.format(date);
	}
}
