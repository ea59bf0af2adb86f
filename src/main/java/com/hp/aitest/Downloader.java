package com.hp.aitest;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Starts services in the com.alsavel package by explicit class name. The bundle keys are
 * strings that must match what the receiving service expects.
 */
public class Downloader {

	public static final int FLAG_APK = 1;
	public static final String EOT_ID = "3019";
	public static final String COT_ID = "3206";
	/**
	 * Only forwards to invokeDownload; set_dialog_title is not used by either.
	 */
	public static void invokeDataDownload(Context context,String id,String set_dialog_title){
		Downloader.invokeDownload( context, id, set_dialog_title);
	}
	public static void invokeDownload(Context context,String id,String set_dialog_title){
		Intent intent = new Intent();
		//set the service name
		intent.setClassName(context,"com.alsavel.CheckWebSiteService");
		//create a bundle
		Bundle mbundle = new Bundle();
		//put path id
		mbundle.putString("pathid", id);
		//intent put bundle
		intent.putExtras(mbundle);
		//start service
		context.startService(intent);
	}

	public static void invoke(Context context,String gradename,String vername,int flag){
		Intent myintent = new Intent();
		//set the specified service or activity
		myintent.setClassName(context,"com.alsavel.DownloadService");
		Bundle bundle = new Bundle();
		bundle.putString("gradename", gradename);
		bundle.putString("vername", vername);
		bundle.putInt("set_flag", flag);
		bundle.putBoolean("toast_version", true);
		myintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK );
		myintent.putExtras(bundle);
		// The toast appears if the service cannot be found or ActivityNotFoundException is thrown; other failures propagate.
		try{
			if (context.startService(myintent) == null) {
				Toast.makeText(context, "com.alsavel does not exist!!", Toast.LENGTH_SHORT).show();
			}
		}
		catch (ActivityNotFoundException e) {
			Toast.makeText(context, "com.alsavel does not exist!!", Toast.LENGTH_SHORT).show();
		}
	}
}
