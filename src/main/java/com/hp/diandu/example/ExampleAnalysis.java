/*
 * Opens a file in another app through a VIEW intent. The MIME type is picked from the file's last
 * three characters, and an optional time JSON extra is attached. The static mActivity must be set
 * before displayExampleAnalysis is called, because it both starts the intent and shows the failure
 * toast.
 */
package com.hp.diandu.example;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import java.io.File;

public class ExampleAnalysis {
	public static Activity mActivity;

	/**
	 * Takes the last three characters, so "/x/y.exm" gives "exm"; a null name gives null.
	 */
	public static String getFileExt(String mFileName)
	{
		String ext = null;
		if (mFileName != null)
			ext = mFileName.substring(mFileName.length() - 3);
		return ext;
	}

	public static boolean displayExampleAnalysis(String path, String timeJson) {
        boolean retVal = true;	
		String type = null;
		File file = new File(path);
		String ext = getFileExt(path);

		if (file != null) {
			Bundle bundle = new Bundle();
			bundle.putInt("diandu", 100);
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			intent.putExtras(bundle);
			
			// Only "exm" and "ext" get a type; any other ending leaves type null.
			if(ext.equals("exm"))
			{
				type = "hp/exm1";
			}else if(ext.equals("ext"))
			{
				type = "hp/exm";
			}
			
			if(timeJson!=null && !"".equals(timeJson))
			{
				intent.putExtra("timejson", timeJson);
			}
			
			intent.setDataAndType(Uri.fromFile(file), type);
			try {
				mActivity.startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(mActivity, "打开失败！", Toast.LENGTH_SHORT).show();
				retVal = false;
			}
		} else {
			retVal = false;
		}
		return retVal;
	}
}
