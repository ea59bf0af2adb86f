/*
 * Static helpers for a video list: finding a video file on the SD cards, building thumbnails,
 * turning catalogue paths into percent-encoded download URLs and back, picking a download folder
 * by free space, and building confirmation dialogs. checkVideoFilePath is the entry point the list
 * adapter calls. It keeps a stored path when that file exists. Otherwise it cuts the path down to
 * its file name and lets getVideoFilePath search every SD root and resource subdirectory, writing
 * any hit back into the MsDataInfo. composeDLUrl and decomposeDLUrl both split a path with
 * getSubDirPath, getVideoThumbName and getPathSuffix. sVideoPaths is read from resources on the
 * first search and reused afterwards.
 */
package com.hp.mingshi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.provider.Settings;
import android.util.SparseArray;
import android.webkit.URLUtil;

import com.hp.diandu.StaticUtil;
import com.hp.diandudatongbu.R;
import com.hp.provider.syndatainfo.SynDataInfo;
import com.hp.provider.syndatainfo.storagedata.SynDownVideo;
import com.hp.provider.syndatainfo.storagedata.SynFileData;
import com.hp.provider.syndatainfo.storagedata.SynStorageInfo;

import java.io.File;
import java.io.FileFilter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class MsUtils {

	private static final String TAG = "MingShi";
	
	
	/**
	 * 缺省的保存路径
	 */
	public static final String DEFAULT_DOWNLOADPATH = "/mnt/sdcard/同步学习/名师";
	/**
	 * 子目录 名称
	 */
	private static final String DEFAULT_SUBDIR = "/同步学习/名师/";

	/** 获取名师视频列表时，声明是名师视频列表操作 */
	static final int DOWNLOAD_TYPE_MINGSHI = 3;
	/** 转入下载时的key值 */
	static final String MING_SHI_DLEXTRA = "mingshi";
	/** 下载视频前的临时文件后缀名 */
	static final String sSaveTempSuffix = ".tmp";

	/** 视频缓冲图片获取的图片帧 */
	static final long THUMBNAIL_TIME_MS = 500;

    /** Debug开关*/  
	public static final boolean IS_DEBUG = false;
	/** log e	 */
	public static void log_e(final String tag,final String message){
	}
	/** log d */
	public static void log_d(final String tag,final String message){
	}
	/** log i */
	public static void log_i(final String tag,final String message){
	}

	
	

	/** 视频子目录（来自资源配置） */
	private static String[] sVideoPaths = null;
	/** SD卡路径 */
	private static String[] sSdcardPath = { 
		"/mnt/sdcard", "/mnt/sdcard/c","/mnt/external_sd","/mnt/external_sd/a"
	};

	/** 图片文件后缀 */
	public static final List<String> sPicArray = new ArrayList<String>();
	
	/** 特殊教材名称 */
	public static final SparseArray<String> SPECIAL_BOOKNAME = new SparseArray<String>();
	
	/** 年级列表 */
	public static final SparseArray<String> GRADE_LIST = new SparseArray<String>();
	
	static {
		
		SPECIAL_BOOKNAME.append(10, "外研版小学英语一起");
		SPECIAL_BOOKNAME.append(11, "外研版小学英语三起");
		
		// SparseArray.append falls back to put when the key is not above the largest key already
		// stored, so these two lines replace the values set just above; after this block key 10
		// and key 11 hold the 冀教版 names.
		SPECIAL_BOOKNAME.append(11, "冀教版小学英语三起");
		SPECIAL_BOOKNAME.append(10, "冀教版小学英语一起");
		
		GRADE_LIST.append(1, "1年级");
		GRADE_LIST.append(2, "2年级");
		GRADE_LIST.append(3, "3年级");
		GRADE_LIST.append(4, "4年级");
		GRADE_LIST.append(5, "5年级");
		GRADE_LIST.append(6, "6年级");
		GRADE_LIST.append(7, "7年级");
		GRADE_LIST.append(8, "8年级");
		GRADE_LIST.append(9, "9年级");
		GRADE_LIST.append(10, "高中");
		
		// Suffixes are stored lowercase and without the dot; getVideoThumbnails lowercases the
		// path suffix before testing, so "PNG" also matches.
		sPicArray.add("jpg");
		sPicArray.add("gif");
		sPicArray.add("png");
	}

	/**
	 * 在各SD卡的视频目录及其一级子目录中查找指定文件名的视频
	 * @param context
	 * @param videoPath 视频文件名
	 * @return 找到的视频绝对路径，未找到返回null
	 */
	private static String getVideoFilePath(Context context, String videoPath) {

		// A null or empty name returns null before the resource array is loaded.
		if (videoPath == null || videoPath.isEmpty()) {
			return null;
		}

		// Loaded once and then shared by every call; each entry is concatenated straight onto an
		// SD root with no separator added, so each entry must begin with its own "/".
		if (sVideoPaths == null) {
			sVideoPaths = context.getResources().getStringArray(
					R.array.ms_video_path);
		}

		String video_url = null;
		// Search order is each root in sSdcardPath order, then each configured subdirectory, then
		// the file directly in that folder before any of its immediate subfolders; the first
		// existing file wins and deeper levels are not searched.
		for (String sdP : sSdcardPath) {
			for (String subP : sVideoPaths) {
				File vFile = new File(sdP + subP, videoPath);
				if (vFile.exists()) {
					video_url = vFile.getAbsolutePath();
					log_d(TAG, "video Path = " + video_url);
					return video_url;
				}
				
				//根据部分图片路径名依次遍历子目录查找
				File searchFolder = new File(sdP + subP);
				if (searchFolder!=null &&searchFolder.exists()) {
					// listFiles returns null when the folder cannot be listed; subfolder order is
					// whatever the file system returns, so if two subfolders hold the same name
					// the first one listed is used.
					File[] dirs = searchFolder.listFiles(mVideoDirFilter);
					if (dirs == null ||dirs.length == 0) {
						continue;
					}

					File candidate;
					for (File searchDir : dirs) {
						candidate = new File(searchDir, videoPath);
						if (candidate.exists()) {
							video_url = candidate.getAbsolutePath();
							log_d(TAG, "video Path = " + video_url);
							return video_url;
						}		
					}
				}			
			}
		}

		// Reached only when nothing matched, so video_url is still null here.
		return video_url;
	}
	
	/**
	 * Keeps only directories, so plain files in a video folder are never entered as search
	 * folders.
	 */
	private static FileFilter mVideoDirFilter = new FileFilter() {
		
		@Override
		public boolean accept(File dir) {
			return dir!= null && dir.isDirectory();
		}
	};

	/**
	 * 检查视频文件存在的路径
	 * 1.先获取服务器下发的路径，
	 * 2.若无法获取文件，将采用本地文件名查找
	 * 3.更新dataInfo中的路径
	 * @param dataInfo
	 * @param mContext
	 * @return
	 */
	static String checkVideoFilePath(MsDataInfo dataInfo, Context mContext) {

		// A null stored path skips the search and the method returns null.
		String videoFile = dataInfo.getVideoPath();
		log_i(TAG, "Msdata  SynFileData savePath = " + videoFile );

		if (videoFile != null) {
			String videoUrl ;
			File vFile = new File(videoFile);
			// A stored path that exists is only made absolute; otherwise just the part after the
			// last '/' is searched for, e.g. "/old/dir/x.mp4" becomes "x.mp4".
			if (vFile.exists()) {
				videoUrl = vFile.getAbsolutePath();
			} else {
				// 前段提供的路径不正确，需要判断本地文件
				videoUrl = getVideoFilePath(mContext,
						MsUtils.getVideoThumbWithSuffix(videoFile));			
			}

			//只更新dataInfo信息，父类可根据此更新数据库
			if (videoUrl != null) {
				// The path is overwritten only on a hit, so a failed search leaves the stored path
				// and returns it unchanged.
				dataInfo.setVideoPath(videoUrl);
			}

			log_i(TAG,"Msdata savePath = " + dataInfo.getVideoPath());
		}

		return dataInfo.getVideoPath();
	}

	/**
	 * 根据获取文件的本地路径,返回该图片文件
	 * @param path图片的路径
	 * @param width
	 * @param height
	 * @return
	 */
	public static Bitmap getVideoThumbnails(String path, int width, int height) {

		// Returns null when the file is missing, decoding fails or no frame can be read; images
		// and videos are told apart only by the path's extension.
		Bitmap vBitmap = null;
		File file = new File(path);
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inPurgeable = true;//新申请的内存将会覆盖原有的内存区域
		// RGB_565 stores 2 bytes per pixel instead of 4, halving the memory a decoded bitmap
		// needs.
		op.inPreferredConfig = Bitmap.Config.RGB_565; 
		op.inInputShareable = true; 
		
		MediaMetadataRetriever retriever;
		if (file.exists()) {
			//获取视频帧缩略图
			String suffix = MsUtils.getPathSuffix(path).toLowerCase();
			log_i(TAG, " suffix " + suffix + " resource path = " + path
					+ " index of suffix = " + sPicArray.contains(suffix));

			if (sPicArray.contains(suffix)) {
				

				// Catching OutOfMemoryError makes an oversized image yield null instead of ending
				// the process.
				try {
					vBitmap = BitmapFactory.decodeFile(path, op);
				} catch (java.lang.OutOfMemoryError e) {
					e.printStackTrace();
				}
			} else {
				//childview 为视频文件
				retriever = new MediaMetadataRetriever();	
				try {
					
					//必须有读取sdcard的权限
					retriever.setDataSource(path);
					String dur = retriever
							.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
					log_i(TAG, " dur = " + dur);

					// Stays 0 when the duration is missing or not numeric, because Long.parseLong
					// throws NumberFormatException on null and on bad text.
					long duration = 0;
					try {
						duration = Long.parseLong(dur); 
					} catch (Exception e) {
						e.printStackTrace();
					}

					log_i(TAG, " duration time = " + duration);

					// METADATA_KEY_DURATION is in milliseconds. Clips longer than THUMBNAIL_TIME_MS
					// take the frame at that point and shorter ones take frame 0. Example: a
					// duration of 12000 gives 500, and 500 * 1000 = 500000 µs is passed to
					// getFrameAtTime.
					duration = THUMBNAIL_TIME_MS < duration ? THUMBNAIL_TIME_MS
							: 0;

					// With no duration metadata no frame is requested and the bitmap stays null.
					if (dur != null) {
						vBitmap = retriever.getFrameAtTime(duration * 1000,
								MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
					}

				} catch (IllegalArgumentException ex) {
					// Assume this is a corrupt video file
					ex.printStackTrace();
				} catch (RuntimeException ex) {
					// Assume this is a corrupt video file.
					ex.printStackTrace();
				} finally {
					try {
						// Released in finally so the retriever's native resources are freed
						// whether or not extraction succeeded.
						retriever.release();
					} catch (Exception ex) {
						// Ignore failures while cleaning up.
					}
				}
			}

			if (vBitmap == null) {
				log_i(TAG, "视频获取截图失败　path = " + path );
			} else {
				// extractThumbnail centre-crops and scales to exactly width by height and, with
				// OPTIONS_RECYCLE_INPUT, recycles the source bitmap; a zero in either dimension
				// keeps the bitmap at full size.
				if (width != 0 && height != 0) {
					vBitmap = ThumbnailUtils.extractThumbnail(vBitmap, width,
							height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
				}
			}
		}

		return vBitmap;
	}

	/**
	 * 从路径中解析，截取中间文件名称
	 * 例:mnt/sdcard/111.png,待截取111
	 * @param String megOriginalPic  解析的路径
	 * @return 不带后缀的文件名
	 */
	public static String getVideoThumbName(String megOriginalPic) {

		// Example: "/mnt/sdcard/111.png" has its last '/' at 11 and its '.' at 15, giving
		// substring(12, 15) = "111"; "v1.2/clip" has its '.' before the last '/', so it gives "".
		String name = "";
		if (megOriginalPic != null && !megOriginalPic.isEmpty()) {

			int index_suffix = megOriginalPic.lastIndexOf('.');
			int start = megOriginalPic.lastIndexOf('/');
			if (start < 0) {
				start = 0;
			} else {
				++start;
			}

			if (index_suffix < 0) {
				name = megOriginalPic.substring(start);
			} else if (index_suffix < start) {
				name = "";
			} else {
				name = megOriginalPic.substring(start, index_suffix);
			}
		}

		return name;
	}
	/**
	 * 从路径中解析，截取带后缀名的文件名称
	 * 例    /mnt/sdcard/111.png,待截取111.png
	 * @param megOriginalPic 解析的路径
	 * @return 返回带后缀的文件名
	 */
	public static String getVideoThumbWithSuffix(String megOriginalPic) {

		String name = "";
		if (megOriginalPic != null && !megOriginalPic.isEmpty()) {

			// Everything after the last '/' is kept, so a path ending in '/' gives "" and a path
			// with no '/' is returned whole.
			int start = megOriginalPic.lastIndexOf('/');
			if (start < 0) {
				start = 0;
			} else {
				++start;
			}
			name = megOriginalPic.substring(start);
		}
		return name;
	}
	/**
	 * 获取子目录的路径
	 * @param path
	 * @return
	 */
	public static String getSubDirPath(String path){
		// Returns the text before the last '/', or "" when there is none or it is the first
		// character: "3/u/a.mp4" gives "3/u", "/a.mp4" gives "". A null path throws
		// NullPointerException.
		int index = path.lastIndexOf("/");		
		return index<=0?"":path.substring(0,index);
	}
	/**
	 * createSaveDirPath:(). <br/> 
	 * 根据目录的可用大小，返回一个音频或者视频存储的目录
	 * @return String SD卡的路径
	 */
	private static String createSaveDirPath(){
		String saveDirPath = null;	
		// 50 * 1024 * 1024 = 52,428,800 bytes, which fits in an int. The internal card is tried
		// first, and the method returns null when neither card passes StaticUtil.checkUsableDisk.
		int usable = 50;//可用空间

		String sdcard = "/mnt/sdcard";
		String extsd = "/mnt/external_sd";

		if (StaticUtil.checkUsableDisk(sdcard, usable * 1024 * 1024)) {
			saveDirPath = sdcard + DEFAULT_SUBDIR;
		} else if (StaticUtil.checkUsableDisk(extsd, usable * 1024 * 1024)) {// 扩展卡有可用信息
			saveDirPath = extsd + DEFAULT_SUBDIR;
		}	

		return saveDirPath;
	}
	/**
	 * composeDLUrl:(). <br/> 
	 * 合成下载URL
	 * @param dlUrl
	 * @return
	 */
	public static final String DOWNLOAD_FIRST_PATH = "http://download.vendor.example/softsave2/";
	public static final String DOWNLOAD_SECOND_PATH = "http://download.vendor.example/softsave/";
	public static final String PLAY_ONLINE_PATH = "http://play.vendor.example/softsave2/";
	public static final String URL_ENCODE = "UTF-8";
    public static String composeDLUrl(String dlUrl) {
		
		String changeLastUrl = "";
		
		// A null input is treated as "", which fails the network test and then the grade parse, so
		// it returns "".
		String originalUrl = dlUrl==null?"":dlUrl;
		
		/**
		 * 检测是否是网络路径
		 * 若是网络路径则直接补齐路径，然后下载
		 * 　否则按照本地配置文件的路径下载
		 */
		if(CheckIsNetWorkUrl(originalUrl)){
			log_i(TAG,"composeDLUrl is network url = " + originalUrl);

			String second = getSubDirPath(originalUrl);
			String last = getPathSuffix(originalUrl);
			String baseName = getVideoThumbName(originalUrl);
			String encodedName;
			try {
				new String(baseName.getBytes(), "GBK");
				encodedName = URLEncoder.encode(baseName,URL_ENCODE).replace("+", "%20");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return "";
			}
			String url = second + "/" + encodedName + "." + last;
			log_i(TAG, "!!!!!!!compose url = " + url);
			return url;
		}
		// 本地路径：第二段为年级，按年级选择下载服务器
		String split[] = originalUrl.split("/");
		log_i(TAG, "split = " + originalUrl);
		String grade = "";
		if (split.length > 1) {
			grade = split[1];
		}
	
		log_i(TAG, "!!!!!!!grade = " + grade);
		int n = 0;
		try {
			n = Integer.parseInt(grade);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		
		String second = getSubDirPath(originalUrl);
		String last = getPathSuffix(originalUrl);
		String baseName = getVideoThumbName(originalUrl);
		
		try {
			String ff = new String(baseName.getBytes(), "GBK");
			String encodedName = URLEncoder.encode(baseName,URL_ENCODE).replace("+", "%20");
			// Grades above 7 use DOWNLOAD_SECOND_PATH and all others DOWNLOAD_FIRST_PATH;
			// "/8/u/a.mp4" becomes DOWNLOAD_SECOND_PATH + "/8/u" + "/" + "a" + ".mp4".
			String serverPath = n>7?DOWNLOAD_SECOND_PATH:DOWNLOAD_FIRST_PATH;
			changeLastUrl = serverPath + second + "/" + encodedName + "." + last;
			log_e(TAG, "composeDLUrl  Original = " + originalUrl);
			log_e(TAG, "composeDLUrl  compose = " + changeLastUrl);
			return changeLastUrl;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}
    /**
	 * 
	 * decomposeDLUrl:(). <br/> 
	 * 解析编码的下载路径，返回中文文件名称
	 * @param dlUrl
	 * @return String
	 */
    public static String decomposeDLUrl(String dlUrl){
    	// Only the base name and suffix are kept, so any directory is dropped: "d/a%20b.mp4" gives
    	// "a b.mp4". An input without an extension still gets a trailing ".".
    	String originalUrl = dlUrl==null?"":dlUrl;
    	
    	String suffix = getPathSuffix(originalUrl);
    	String name = getVideoThumbName(originalUrl);
    	
    	try {
    		// URLDecoder also turns '+' into a space, so a name encoded by encodePath decodes the
    		// same way.
    		name = URLDecoder.decode(name,URL_ENCODE);
    		// The name is turned into bytes in the default charset and read back as UTF-8, which
    		// leaves the text unchanged when the default charset is UTF-8, as on Android.
    		name = new String(name.getBytes(),URL_ENCODE);  //转码
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    	
    	String ss = name +"."+suffix;
    	log_e(TAG, "decomposeDLUrl  name = " + ss);
    	return ss;
    }
	/**
	 * 根据存储目录大小，返回缺省的存放目录
	 * @param savePath 保存路径，默认为空
	 * @return 下载保存在本地的路径
	 */
	public static String createTempSaveFile(String savePath) {

		return createSaveDirPath();
	}

	public static String getFileEx(File file) {
		return getPathSuffix(file.getName());
	}

	private static String getPathSuffix(String path) {
		// Takes the text after the last '.', e.g. "a.b.mp4" gives "mp4"; with no '.', index is -1,
		// so the whole string is taken and then replaced by "". A '.' in a folder name counts too:
		// "v1.2/clip" gives "2/clip".
		int index = path.lastIndexOf('.');
		int length = path.length();
		int index_suffix = index + 1;
		String format = path.substring(index_suffix,length);//截取后缀
		if (index == -1) {
			format = "";
		}
		return format;
	}

	public static boolean CheckIsNetWorkUrl(String strValue) {
		return strValue.startsWith("http://") && URLUtil.isNetworkUrl(strValue);
	}
	/**
	 * 解析编码
	 * @param path
	 * @param encode
	 * @return 编码后的路径，编码不支持时返回空串
	 */
	public static String encodePath(String path, String encode)  {

		String s;
		try {
			// Form encoding: spaces become '+', unlike composeDLUrl, which rewrites them to %20.
			s = URLEncoder.encode(path,encode);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			s = "";
		}
		return s;
	}
	private static String getByteString(String str){
		StringBuilder sb = new StringBuilder();  
		byte[] bts = str.getBytes();  
		for (int i=0;i<bts.length;i++) {  
		Byte b = Byte.valueOf(bts[i]);  
		sb.append("%" + Integer.toHexString(b&0xff));// Integer.toHexString(value):返回十六进制整数值的字符串表示形式。  
		}  
		return sb.toString();
	}
    /**
     * 设置网络使用权限提示框
     * @param activity
     * @return
     */
    public static Dialog StartNetworkSetting(final Activity activity){
    	// The caller must show() the returned dialog; it cannot be dismissed with Back, the
    	// positive button opens the system Settings screen, and the negative button only closes
    	// the dialog.
    	AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(R.string.mingshi_dialog_network)
			.setCancelable(false)
			.setPositiveButton(R.string.mingshi_dialog_confirm, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
				}
			})
			.setNegativeButton(R.string.mingshi_dialog_cancel,new DialogInterface.OnClickListener() {           
			           public void onClick(DialogInterface dialog, int which) {           
			               //点击“返回”后的操作,这里不设置没有任何操作           
			            } 
			 });		 
		return builder.create();
    }
    /**
     * 删除下载的视频文件
     * @param activity
     * @param dlFile
     * @return
     */
    public static Dialog deleteVideoFile(final Activity activity,final File dlFile){
    	
    	AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(R.string.mingshi_dialog_deleteFile)
			.setCancelable(false)
			.setPositiveButton(R.string.mingshi_dialog_confirm, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// The file is deleted only after confirmation and the result of delete() is
					// ignored; nothing in this dialog refreshes the list that shows the file.
					if (dlFile != null && dlFile.exists()) {
						dlFile.delete();
					}
				}
			})
			.setNegativeButton(R.string.mingshi_dialog_cancel,new DialogInterface.OnClickListener() {           
			           public void onClick(DialogInterface dialog, int which) {           
			               //点击“返回”后的操作,这里不设置没有任何操作           
			            } 
			 });		 
		return builder.create();
    }
    static void removeMenuList(List<SynDataInfo.MenuItemInfo> menuList,int unit,int course){
		
		if(menuList==null||menuList.size()==0){
			return;
		}
		
		SynDataInfo.MenuItemInfo item = null;
		// Only the first entry that matches both unit and course is removed; with no match, item
		// stays null and remove(null) changes nothing unless the list holds a null element.
		for(SynDataInfo.MenuItemInfo menu:menuList){
			if(menu.getUnit()== unit && menu.getCourse() == course){
				item= menu;
				break;
			}
		}

		menuList.remove(item);
	}
    static boolean checkVideofile(SynStorageInfo data){
    	boolean isVideo = false;
    	if(data!=null){
    		// instanceof also accepts subclasses of either type; null and every other
    		// SynStorageInfo type give false.
    		if(data instanceof SynFileData){
    			isVideo = true;
    		}else if(data instanceof SynDownVideo){
    			isVideo = true;
    		}
    	}
    	return isVideo;
    }
}
