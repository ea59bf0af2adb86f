package com.hp.diandu.frame;

import static com.hp.tuozhan.mbrparse.FileUtil.closeQuietly;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.hp.provider.ConstPara;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public final class PlayFrameUtil {
	/**播放视频文件
	 * @param context 上下文
	 * @param filePath 路径
	 * @param timeJson json的附加参数
	 * @return true：启动播放器成功 false：失败
	 */
	public static boolean playVideo(Context context,String filePath, String timeJson) {
		boolean         retVal = true;
		File            file   = new File(filePath);
		Intent          intent = null;
		
		ConstPara.logd("PlayFrameUtil", "playVideo() -->start");
		
        intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when context is not an Activity, such
        // as an application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(android.content.Intent.ACTION_VIEW);
        String type = "hgv/*";
        intent.setDataAndType(Uri.fromFile(file), type);
        // A null or empty timeJson adds no extra at all, so the player never sees a "timejson"
        // key.
        if(timeJson != null && !"".equals(timeJson)){
        	intent.putExtra("timejson", timeJson);
        }
        
        try {
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			retVal = false;
		}
        
        ConstPara.logd("PlayFrameUtil", "playVideo() -->end");
        
		return retVal;
	}
	
	
	public static boolean openSwfWithHpPlayer(Context context,
			String filePath, String timeJson) {
		boolean retVal = true;
		
		File file = new File(filePath);
		Intent intent = null;
		
		
		// The new-flash path uses the custom PLAY_SWF action with type "hp/swf" and first checks
		// that the player is installed. The other path sends a plain ACTION_VIEW typed "hp/flash".
		if(ConstPara.isNewFlash()){
			intent = new Intent("hp.intent.action.PLAY_SWF");
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(file), "hp/swf");
			
			PackageManager pm = context.getPackageManager();
			// 检查Flash播放器是否安装
			List<PackageInfo> installedPackages = pm.getInstalledPackages(0);
			boolean flash_ok = false;
			// The package name is matched case-insensitively, and the scan stops at the first
			// match.
			for(PackageInfo pi : installedPackages) {
				if(pi.packageName.equalsIgnoreCase("com.hp.swfplayer")) {
					flash_ok = true;
					break;
				}
			}
			
			// 不存在Flash播放器，跳转到应用超市界面安装
			if(!flash_ok) {
				Intent it = new Intent();
				it.setClassName("com.koridyphone.apktv.market",
						"com.apktv.market.ActivityStart");
				it.putExtra("from", "desktop");
				it
						.putExtra("softname",
								"AirSwfPlayer");
				// When the player is missing, the market screen opens with "AirSwfPlayer" as
				// softname and a toast is shown. The swf itself is not launched, and the method
				// returns false.
				context.startActivity(it);
				Toast.makeText(context, "请先下载Flash播放器", Toast.LENGTH_SHORT).show();
				return false;
			}
		}else{
		
	        intent = new Intent();
	        intent.setAction(android.content.Intent.ACTION_VIEW);
	        String type = "hp/flash";
	        intent.setDataAndType(Uri.fromFile(file), type);
		}
		
		// Both branches have assigned intent by this point, so the extra can be added without a
		// null check.
		if(timeJson != null && !"".equals(timeJson)){
        	intent.putExtra("timejson", timeJson);
        }
		
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			retVal = false;
		}
		return retVal;
	}
	
	/**
	 * Overwrites /sdcard/.roleplay/airconfig.xml with a header and a body whose swfurl element
	 * holds filePath exactly as given, with parts joined by "\r". For example, "/sdcard/a.swf"
	 * becomes <swfurl>/sdcard/a.swf</swfurl>. mkdir creates only the last directory level.
	 */
	public static void writeAirParam(String filePath){
		String AirPath = "/sdcard/.roleplay/";
		String ConfigFileName = "/sdcard/.roleplay/airconfig.xml";
		File airConfigDir = new File(AirPath);
        if (!airConfigDir.exists()){
        	airConfigDir.mkdir();
        }
        
        FileOutputStream fos = null;
        
        try {
			File file = new File(ConfigFileName);
			fos = new FileOutputStream(file);
			StringBuffer sbData = new StringBuffer();
			
			sbData.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>");
			sbData.append("\r<body>");
			sbData.append("\r<swfurl>"+filePath+"</swfurl>");
			sbData.append("\r</body>");
			fos.write(sbData.toString().getBytes());
			fos.flush();
			fos.close();
			
			
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// This close in finally also covers the case where write throws before the explicit
			// close is reached.
			closeQuietly(fos);
		}
		
	}

	/**
	 * 用Air播放器播放swf
	 * */
	public static boolean openSwfWithAirPlayer(Context context, String filePath) {
		boolean retVal = true;
		
		File file = new File(filePath);
		Intent intent = null;
		
		intent = new Intent();
        intent.setClassName("air.flash.infant.kydRecorderAndroid",
        		"air.flash.infant.kydRecorderAndroid.AppEntry");
		
		// The config is written before the launch so the Air app can read it at start. It stays
		// written even if the launch fails.
		writeAirParam(filePath);

		try {
			context.startActivity(intent);
		} catch (Exception e) {
			// 启动失败，说明Air SWF Player未安装
			try {
				Intent it = new Intent();
				it.setClassName("com.apktv.market",
						"com.apktv.market.ActivitySoftwareInfo");
				it.putExtra("packageName", "air.flash.infant.kydRecorderAndroid");
				it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(it);
			} catch(Exception e1) {
				e1.printStackTrace();
			}
			
			e.printStackTrace();
			retVal = false;
		}
		return retVal;
	}

	/**
	 *按照课堂框架播放课件
	 * @param frameType : 课件类型
	 * @param context 显示的上下文
	 * @param filePath 播放的路径
	 * @param isAirFlash 按照类型决定用什么方式播放flash 
	 * @param timeJson : 给授课框架传递额外的参数（json字符串格式）
	 * @return True:表示播放成功。 false: 表示播放失败
	 */
	public static boolean playFrame(int frameType,Context context,String filePath,boolean isAirFlash,String timeJson) {
		
		boolean retVal = false;
		
		// Only VIDEO and FLASH (swf) frames launch anything. Other types return false.
		switch (frameType) {
			case FrameInfo.DDAIFrame.VIDEO:
				retVal = playVideo(context, filePath, timeJson);
				break;
			case FrameInfo.DDAIFrame.FLASH:
				// On the Air path timeJson is dropped, because openSwfWithAirPlayer takes no such
				// parameter.
				if(isAirFlash){
					retVal = openSwfWithAirPlayer(context, filePath);
				}else{
					retVal = openSwfWithHpPlayer(context, filePath, timeJson);
				}
				break;

		default:
			break;
		}
		return retVal;
	}

}
