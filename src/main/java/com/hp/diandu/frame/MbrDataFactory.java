/*
 * Copies a frame's MBR data from the native provider to a fixed file on external storage and opens
 * it with an app that handles the "hp/mbr" type. setMbrInfo fills showMode, mbrDataSize and
 * mbrDataPath, which mbrDisplay then checks before launching; the six-argument constructor sets
 * those fields directly instead. For large data the handler is sent messages, so the handler must
 * come from a constructor that takes one.
 */
package com.hp.diandu.frame;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.hp.provider.ConstPara;
import com.hp.provider.NdkDataProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MbrDataFactory {
	public int showMode;
	public int mbrDataSize;
	public String mbrDataPath;
	private byte[] imgBuffer;
	
	private Context mContext;
	private Handler mHandler;
	private NdkDataProvider dP;

	private final String DIR = "/mnt/sdcard/点读附加数据";
	private final String FILE_PATH = "/mnt/sdcard/点读附加数据/DianDuADD.mbr";	
	private final String TAG = "MBR";
	private final int FILE_SIZE = 1024*1024*5; 
		
	public MbrDataFactory(Context c, NdkDataProvider dP) {
		this.mContext = c;
		this.dP = dP;
	}
	
	public MbrDataFactory(Context c, NdkDataProvider dP,int showMode, int dataSize, String dataPath, Handler pHandler) {
		this.mContext = c ;
		this.dP = dP;
		this.showMode = showMode;
		this.mbrDataSize = dataSize;
		this.mbrDataPath = dataPath;
		mHandler = pHandler;
	}
	
	public MbrDataFactory(Context c, NdkDataProvider dP, Handler pHandler) {
		this.mContext = c ;
		this.dP = dP;
		mHandler = pHandler;
	}
	
	/**
	 * Writes the MBR data to one fixed file, overwriting it on each call, and returns that path.
	 * Returns null when the size is zero or less, or when the file cannot be written.
	 */
	public String getMbrData() {
		int size = dP.NdkDDAIGetMBRDataSize();
		if(size <= 0) {
			return null;
		}else {
			File file1 = new File(DIR);
			if(!file1.exists()){
				// mkdir creates only the last directory, so the parent storage path must already
				// exist.
				file1.mkdir();
			}
			File file = new File(FILE_PATH);
			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Message 11 goes out before the data is fetched and written and message 12 after,
			// only when size is at least FILE_SIZE (5242880 bytes).
			if(size >= FILE_SIZE)
			{
				Message msg = new Message();
				msg.what = 11;
				mHandler.sendMessage(msg);
			}
			
			byte[] mbrData = dP.NdkDDAIGetMBRData();
			
			FileOutputStream fileWrite = null;
			boolean written = false;
			try{
				fileWrite = new FileOutputStream(FILE_PATH, false);
					fileWrite.write(mbrData);
				written = true;

			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (fileWrite != null) {
					try {
						fileWrite.close();
					} catch (IOException e) {
						e.printStackTrace();
						written = false;
					}
				}
			}
			if(size >= FILE_SIZE)
			{
				Message msg = new Message();
				msg.what = 12;
				mHandler.sendMessage(msg);
			}
			
			return written ? FILE_PATH : null;
		}
	}
	
	public int setMbrInfo() {
	
		// showMode and mbrDataSize are read here, and the size again inside getMbrData. Any
		// showMode outside 0 to 3 or a failed write gives a toast and -1, leaving the fields
		// holding what was read.
		showMode = dP.NdkDDAIGetMBRDataShowMode();
		mbrDataSize = dP.NdkDDAIGetMBRDataSize();
		mbrDataPath = getMbrData();
		if(mbrDataPath != null && mbrDataSize > 0) {
			showMode = dP.NdkDDAIGetMBRDataShowMode();
			if(showMode < 0 || showMode > 3){
				Toast.makeText(mContext, "数据类型不匹配", Toast.LENGTH_SHORT).show();
				return -1;
			}
		}else{
			Toast.makeText(mContext, "数据类型不匹配", Toast.LENGTH_SHORT).show();
			return -1;
		}
		return 0;
	}
	
	public boolean mbrDisplay() {
 	  ConstPara.logd(TAG, "showMode: " + showMode);
	  ConstPara.logd(TAG, "dataSize: " + mbrDataSize);
	  ConstPara.logd(TAG, "mbrDataPath: " + mbrDataPath);

	 if( mbrDataSize <= 0 || mbrDataPath == null ) {
		 return false;
	 }else {
			File file = new File(mbrDataPath);
			if (!file.exists()) {
				ConstPara.logd(TAG, "file not exit || " + mbrDataPath);
				return false;
			}
			Intent intent = new Intent();
			// FLAG_ACTIVITY_NEW_TASK lets the activity start when mContext is not an Activity,
			// such as an application context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(android.content.Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "hp/mbr");
			// A missing handler app or any other start failure is caught and reported as false.
			try{
				mContext.startActivity(intent);
			}catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
	 }
	}
}
