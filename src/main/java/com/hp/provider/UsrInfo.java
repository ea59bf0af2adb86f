/*
 * Stores and restores one user profile through a content provider table. SaveUrsInfo clears the
 * table and inserts the given PerInfo, and QueryLastUsr reads the row with the highest id back
 * into a new PerInfo. Both use the URI and column names defined in SettingUsr.
 */
package com.hp.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.hp.per_information.PerInfo;

public class UsrInfo {
	
    /**
     * Package-private alias of SettingUsr.CONTENT_URI.
     */
    static  Uri   UsrTableUri = SettingUsr.CONTENT_URI; 
    
	public   static class  SettingUsr{
    	public static final   Uri  CONTENT_URI  = Uri.parse("content://com.database.KYXTExamProvider/kyxt_usrpaper");
        public static final   String    ID        = "id";
        public static final   String    USRID     = "usrid";
        public static final   String    LogName   = "logname";	
        public static final   String    City      = "city";	 
        public static final   String    province  = "province";
        public static final   String    Grade  = "grade";
    }
	
	
	/**
	 * Sorting by id in descending order makes moveToFirst land on the row with the highest id.
	 * Returns null when the cursor is null or empty, or when the query throws.
	 */
	public static PerInfo QueryLastUsr(Context context){
		ContentResolver cr = context.getContentResolver();	
		Cursor        cSet  = null; 
		PerInfo  perinfo    = null;
		try{
			cSet = cr.query(SettingUsr.CONTENT_URI, null, null, null, "id" + " DESC ");
			    if(cSet != null){
			    	if(cSet.moveToFirst()){
			    		perinfo = new PerInfo();
			    		perinfo.Setuserid(cSet.getInt(cSet.getColumnIndex(SettingUsr.USRID)));
			    		perinfo.SetloginName(cSet.getString(cSet.getColumnIndex(SettingUsr.LogName)));
			    		perinfo.Setcity(cSet.getString(cSet.getColumnIndex(SettingUsr.City)));
			    		perinfo.Setprovince(cSet.getString(cSet.getColumnIndex(SettingUsr.province)));
			    		perinfo.Setgrade(cSet.getString(cSet.getColumnIndex(SettingUsr.Grade)));
			    		// The table has no subject column, so that field is left null.
			    		perinfo.Setsubject(null);
			    	}
			    	cSet.close();
			    }
		}catch (Exception e) {
			e.printStackTrace();
		}
		        
		return perinfo;
	  }
	
	/**
	 * Writes five columns and leaves id out of the values.
	 */
	public static  void   insert(ContentResolver cr,PerInfo msg){
    	ContentValues m = new ContentValues();
		m.clear();
		m.put(SettingUsr.USRID,    msg.Getuserid());
		m.put(SettingUsr.LogName,  msg.GetloginName());
		m.put(SettingUsr.City,     msg.Getcity());
		m.put(SettingUsr.province, msg.Getprovince());
		m.put(SettingUsr.Grade,    msg.Getgrade());
		cr.insert(SettingUsr.CONTENT_URI, m);
    }
	
	/**
	 * A null profile or a user id of 0 is ignored. If any row exists, every row is deleted first,
	 * so the new row replaces the old profile. When the cursor is null, the insert happens without
	 * a delete, and any exception is swallowed without a trace.
	 */
	public static void  SaveUrsInfo(Context context,PerInfo msg){
		ContentResolver cr = context.getContentResolver();	
		if((msg == null)||(msg.Getuserid() == 0))
            return;
		Cursor        cSet  = null; 
		 try{ 
			 cSet = cr.query(SettingUsr.CONTENT_URI, null, null, null, null);
			 if(cSet != null){
		         if(cSet.moveToFirst())
		        	 cr.delete(SettingUsr.CONTENT_URI, null, null); 
		         cSet.close();
			  }
			  insert(cr,msg);
		 }catch(Exception e){}
	}
}
