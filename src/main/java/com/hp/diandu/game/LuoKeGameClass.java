/*
 * Starts outside flash and game activities through the static mActivity, which must be assigned
 * before any call. showLuoKeGame routes subjects 1 and 3 to the roco activity with an item code,
 * and subject 2 to the miner swf through openFlash. OpenFlashModule bundles subject, grade, module
 * "roco" and the file path. It then sends either the PLAY_SWF intent carrying the config path or
 * an explicit flash-module component.
 */
package com.hp.diandu.game;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.hp.provider.ConstPara;

import java.io.File;

public class LuoKeGameClass {

	/** 日志相关 */
	private static final String TAG = "MOFUDD";

	/**
	 * Every launch calls startActivity on this field, so it must be set before any method here
	 * runs.
	 */
	public static Activity mActivity;

	/** 打开Flash播放上层模块 */
	public static boolean OpenFlashModule(int Subject, int Grade, String FilePath, String configUrl) {
		boolean retVal = true;
		
		Bundle LuncherData = new Bundle();
		Intent intent = null;
		
		LuncherData.putInt("subject", Subject);
		LuncherData.putInt("grade", Grade);
		LuncherData.putString("module", "roco");
		LuncherData.putString("filepath", FilePath);
		
		// On the new-flash path this intent is replaced, so only the else branch uses this
		// instance.
		intent = new Intent();
		
		if(ConstPara.isNewFlash()){
			intent = new Intent("hp.intent.action.PLAY_SWF");
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			File f = new File(FilePath);
	        Uri uri = Uri.fromFile(f);
			intent.putExtra("cfgPath", configUrl);
			intent.setDataAndType(uri, "hp/swf");
		}else{
			intent.setClassName("com.hp.play.flashmodule",
			"com.hp.play.flashmodule.FlashModule");
		}
		// The bundle is added on both paths, so the PLAY_SWF intent also carries subject, grade,
		// module and filepath.
		intent.putExtras(LuncherData);

		try {
			mActivity.startActivity(intent);

		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			retVal = false;
		}
		return retVal;
	}

	/** 打开游戏-洛克矿工 */
	public static boolean openFlash(String configUrl) {
		boolean retVal = false;
		String FilePath = "/mnt/sdcard/洛克王国/洛克矿工/洛克矿工.swf";
		int Subject = 0;
		int Grade = 0x100;// 开启Flash模块，直接进入洛克游戏
		retVal = OpenFlashModule(Subject, Grade, FilePath, configUrl);
		return retVal;
	}

	/**
	 * 打开洛克王国
	 * @param subject 科目
	 * @param configPath 配置文件的路径
	 * @param timeJson swf显示时间的参数
	 */
	public static boolean showLuoKeGame(int subject, String configPath,String timeJson) {
		boolean retVal = true;
		int item = 0;
		Intent intent = null;
		
		// Subjects 1 and 3 open the roco activity with item 0x0200 or 0x0300. Subject 2 opens the
		// miner game with configPath as its configUrl. Any other subject launches nothing and
		// returns true.
		if (subject == 1 || subject == 3) {
			if (subject == 1) {
				item = 0x0200;
			} else if (subject == 3) {
				item = 0x0300;
			}

			intent = new Intent();;
			Bundle bundle = new Bundle();
			bundle.putInt("submenu", 0);
			bundle.putInt("item", item);
			// A null configPath leaves out the "path" key, while an empty string is still added.
			if (configPath != null) {
				bundle.putString("path", configPath);
			}
			intent.setClassName("com.hp.learn.roco",
					"com.hp.learn.roco.RocoActivity");
			intent.putExtras(bundle);
			
			if(timeJson != null && !"".equals(timeJson)){
				intent.putExtra("timejson", timeJson);
			}
			
			try {
				mActivity.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
				retVal = false;
			}
		} else if (subject == 2) {
			// For subject 2, configPath becomes the swf's cfgPath only on the new-flash path, and
			// timeJson is not passed on.
			retVal = openFlash(configPath);
		}
		return retVal;
	}

}
