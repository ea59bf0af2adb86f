/*
 * Starts download services inside this app's own package by explicit Intent. invokedownload looks
 * up a path id string from a string-array resource chosen by menu and indexed by subject.
 * invokeDownload then sends that id as the "pathid" extra, and when menu is 24 it adds city,
 * grade, subject and a "MODEL" value. invoke sends grade and version names plus a flag to a second
 * service in a Bundle. A null result from startService, or a caught exception, shows a short toast
 * instead.
 */
package com.hp.classes.tongbu.shelf;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.hp.diandudatongbu.R;

public class Downloader {
	/**
	 * The id strings below are read only by getDownloadId. DATONGBU_ID and GUOXUE_ID share the
	 * value "526".
	 */
	private static final String DATONGBU_ID = "526";

	private static final String QZRENZHI_ID = "506";
	private static final String QZGUANLI_ID = "507";
	private static final String QZJILI_ID = "508";
	private static final String QZTONGDA_ID = "509";
	private static final String QZXIANGCHU_ID = "510";
	private static final String QZGUANCHALI_ID = "512";
 	private static final String QZZHUYILI_ID = "513";	
 	private static final String QZJIYILI_ID = "514";
 	private static final String QZXIANGXIANGLI_ID = "515";
 	private static final String QZPANDUANLI_ID = "516";
 	private static final String QZSIWEILI_ID = "517";
 	private static final String QZYINGBIANLI_ID = "518";
 	private static final String QZEQIQ_ID = "691";

 	private static final String LUOJI_ID = "718";
 	private static final String RENZHI_ID = "719";	
 	private static final String ZIRAN_ID = "720";
 	private static final String RENJI_ID = "722";

 	private static final String YINYUE_ID = "717";
 	private static final String YUYAN_ID = "716";
 	private static final String YUNDONG_ID = "714";
 	private static final String KONGJIAN_ID = "632";
 	
	private static final String GUOXUE_ID = "526";
	
	public static final int FLAG_APK = 1;
	public static final int FLAG_DAT = 2;
	public static final String DATONGBU_UPDATE_ID = "3000";
	
	/**
	 * Maps menu numbers 0 to 22 to one of the constants, and any other value uses DATONGBU_ID. The
	 * chosen numeric string is reduced by 241 and returned in decimal: menu 7 gives "718" and then
	 * "477", and menu 21, 22 or unknown values give "285".
	 */
	private static String getDownloadId(int menu)
	{
		String downloadID;
		switch(menu)
		{
		case 21:
		{
			downloadID =  GUOXUE_ID;
			break;
		}
		case 7:
		{
			downloadID =  LUOJI_ID;
			
			break;
		}
		case 1:
		{
				downloadID =  RENJI_ID  ;
			
			break;
		}
		case 2:
		{
				downloadID =  YINYUE_ID;
			break;
		}
		case 3:
		{
				downloadID =  YUNDONG_ID;
			
			break;
		}
		 
		case 4:
		{
				downloadID =   ZIRAN_ID;
			break;
		}
		case 5:
		{
				downloadID =   YUYAN_ID;
			break;
		}
		case 6:
		{
				downloadID =  RENZHI_ID;
			break;
		}
		case 0:
		{
				downloadID =  KONGJIAN_ID;
			break;
		}
		
		
		case 10:
		{
				downloadID = QZGUANLI_ID;
			break;
		}
		case 9:
		{
				downloadID = QZRENZHI_ID;
			break;
		}
		case 8:
		{
				downloadID = QZEQIQ_ID;
			break;
		}
		case 11:
		{
				downloadID = QZJILI_ID;
			break;
		}
		case 12:
		{
				downloadID  = QZTONGDA_ID;
			break;
		}
		case 13:
		{
				downloadID =QZXIANGCHU_ID;
			break;
		}
		case 15:
		{
				downloadID = QZZHUYILI_ID;
			break;
		}
		case 14:
		{
				downloadID = QZGUANCHALI_ID;
			break;
		}
		case 16:
		{
				downloadID = QZJIYILI_ID;
			break;
		}
		case 17:
		{
				downloadID = QZXIANGXIANGLI_ID;
			break;
		}
		case 18:
		{
				downloadID = QZPANDUANLI_ID;
			break;
		}
		case 19:
		{
				downloadID = QZSIWEILI_ID;
			break;
		}
		case 20:
		{
				downloadID = QZYINGBIANLI_ID;
			break;
		}
		case 22:
		{
				downloadID = DATONGBU_ID;
			break;
		}
		default:
			downloadID = DATONGBU_ID;
		}

		return Integer.toString(Integer.parseInt(downloadID)-241);
	}
	
	/**
	 * subject must be a valid index into the array that menu selects, or the lookup throws before
	 * any service starts.
	 */
	public static  void invokedownload(Context ctx, int menu,int subject, String city,String grede,String mSubject)
	 {
		
		String id = getDaTongBuDownloadId( ctx, menu, subject);
		 Log.i("invokedownload", "invokedownload id = " + id + ",menu=" + menu);
		invokeDownload(ctx, id,menu,city,grede,mSubject);
	 }
	
	/**
	 * Menus 1, 0, 2, 3 and 24 pick their own arrays, and every other menu falls back to the same
	 * array as 2. subject indexes the array directly, so an out-of-range value throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static String getDaTongBuDownloadId( Context ctx, int menu,int subject )
	{
		String[] aDownloadIds;
		int list;
		switch(menu)
		{
		case 1:
			list = R.array.TongBuDownloadIds; 
			break;
		case 0:
			list = R.array.DianDuDownloadIds; 
			break;
		case 2:
			list = R.array.XueXiDownloadIds; 
			break;
		case 3:
			list = R.array.BookDownloadIds; 
			break;
		case 24:
			list = R.array.XueTangDownloadIds; 
			break;
		default:
			list = R.array.XueXiDownloadIds; 
			
		}
		aDownloadIds = ctx.getResources().getStringArray(list);
		return  aDownloadIds[subject];
	}
	
	  public  static  void  invokeDownload(Context ctx, String id,int menu,String city, String grade, String mSubject)
	    {
			Intent myintent=new  Intent();
		     myintent.setClassName(ctx, "com.alsavel.CheckWebSiteService");
		     myintent.putExtra("pathid", id);
		     // Only menu 24 carries the extra location fields; every other menu sends just
		     // "pathid".
		     if(menu==24)
		     {
		    	 myintent.putExtra("MODEL", "KYXT");
		    	 myintent.putExtra("city", city);
		    	 myintent.putExtra("grade", grade);
		    	 Log.i("Text", "grade2:"+grade+" mSubject:"+mSubject);
		    	 myintent.putExtra("subject", mSubject);
		     }
		     try{
		    	 // startService returns null when no matching service exists in the package, which
		    	 // gets the same toast as a thrown exception.
		    	 if(ctx.startService(myintent) == null){
		    		 Toast.makeText(ctx, "智能下载没有安装，请先在教育商城安装！", Toast.LENGTH_SHORT).show();
		    	 }
		     }catch(Exception e){
		    	 
		    	 Toast.makeText(ctx, "智能下载没有安装，请先在教育商城安装！", Toast.LENGTH_SHORT).show();
		     }
		     
		     
	    }
	  
	/**
	 * getPackageInfo throws when the package is absent, which leaves installed false.
	 */
	private static  boolean  isAppInstalled(Context context,String packagename)
	{
		PackageManager pm = context.getPackageManager();
        boolean installed =false;
        try{
            pm.getPackageInfo(packagename,PackageManager.GET_ACTIVITIES);
            installed =true;
        }catch(Exception e){
            
        }
		  return installed ;
	}
	
	public static void invoke(Context ctx,String gradename, String vername, int flag)
	{
		Intent myintent=new  Intent();
        // Like invokeDownload, the service is this app's own.
        myintent.setClassName(ctx, "com.alsavel.DownloadService");
        Bundle bundle = new Bundle();
        bundle.putString("gradename", gradename); 
        bundle.putString("vername", vername);
        bundle.putInt("set_flag",flag);
        bundle.putBoolean("toast_version", false);
        // Passes this app's own package name to the service alongside the grade, version and flag.
        bundle.putString("packageName", ctx.getPackageName()); 
        myintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        myintent.putExtras(bundle);
        
        // Only ActivityNotFoundException is caught here, so other exceptions from startService
        // reach the caller, unlike in invokeDownload.
        try{
        	if(ctx.startService(myintent) == null){
        		Toast.makeText(ctx, "智能下载没有安装，请先在教育商城安装！", Toast.LENGTH_SHORT).show();
        	}
        }catch(ActivityNotFoundException e){
        	 Toast.makeText(ctx, "智能下载没有安装，请先在教育商城安装！", Toast.LENGTH_SHORT).show();	
        }
	}

}
