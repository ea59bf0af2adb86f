/*
 * Static helpers and shared constants for the reading screens. They cover intent-extra and
 * preference key names, file-type detection from the extension, logging wrappers, bitmap loading,
 * network and free-space checks, feature queries to the native data provider singleton, and
 * building and styling two-button dialogs. File typing tries MIME_TABLE first and only then falls
 * back to the media suffix lists in CheckMediaType. The free-space checks all go through
 * readFlash, via checkUsableDisk. The only shared mutable state is the public static String key
 * fields, which any caller can reassign.
 */
package com.hp.diandu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.StatFs;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.hp.provider.NdkDataProvider;
import com.hp.provider.syndatainfo.SynBookInfo;

import java.io.File;

public class StaticUtil {
	/**
	 * Log tag used by hasTotalRole, hasLXCG and setupDialog.
	 */
	private static final String TAG = "Toolsbar";

	/**
	 * Gates only log_d; log_e and log_i always write to the log.
	 */
	public static final boolean IS_DEBUG = true;

	/**
	 * 用于保存 最近 点读的书的标签
	 * */
	public static String DianDuFlag = "diandu";
	public static String DianDuPath = "DianDuPath";
	public static String DianDuTitle = "DianDuTitle";
	public static String DianDuOffset = "DianDuOffset";
	public static String DianDuSize = "DianDuSize";
	public static String DianDuYeMa = "DianDuYeMa";
	public static String DianDuPaper = "DianDuPaper";
	public static String DianDuBookPath = "DianDuBookPath";
	public static String DianDuEndPage = "DianDuEndPage";

	/**
	 * ToolsbarItems.createListItems builds DianduTBFItems for TOOLSBAR_ITEM_TBF and DianduItems
	 * for any other value, this one included.
	 */
	public static final int TOOLSBAR_ITEM_DEFAULT = 0;
	public static final int TOOLSBAR_ITEM_TBF = 1;
	public static final String[] TOOLSBAR_ITEM_ZHENTI = { "中考真题",
			"高考真题", };
	public static final String TOOLSBAR_ITEM_KWXJ = "课文详解";

	/**
	 * Key of the extra intent, meaning which does filter apply for data to
	 * display
	 * */
	public static final String EXTRA_TYPE = "datatype";

	public static final String EXTRA_CLASS = "classindex";

	public static final String EXTRA_UNIT = "unitindex";

	public static final String EXTRA_PAGE = "page";

	public static final String EXTRA_TEXT_CHILD = "switch_mode";

	public static final String EXTRA_DANCI_CHILD = "childmodule";

	public static final String EXTRA_FUDAO_CHILD = "itemInfo";

	public static final String EXTRA_KWBS_SUBJECT = "subject";
	public static final int TYPE_KQYX = 0;
	public static final int TYPE_KTXX = 1;
	public static final int TYPE_KHFX = 2;

	/**
	 * Start point of book page;
	 * */
	public static final int BOOK_START_PAGE = 2;

	/**
	 * 1024 * 1024 * 2 = 2,097,152 bytes; this is the threshold used by the one-argument
	 * checkUsableDisk.
	 */
	public static final long SAVEFILE_SIZE = 1024 * 1024 * 2; // 2MB

	/**
	 * 1024 * 1024 * 50 = 52,428,800 bytes; this is the threshold used by isSdcardAvailable.
	 */
	public static final long RECOMMAND_SPACE = 1024 * 1024 * 50;

	public static String getMIMEType(File file) {

		String type = "*/*";
		String fName = file.getName();
		// 取得扩展名
		int dotIndex = fName.lastIndexOf(".");
		if (dotIndex < 0) {
			return type;
		}

		// The substring keeps the leading dot, matching the table keys. A name ending in "."
		// yields "." and matches nothing.
		String end = fName.substring(dotIndex, fName.length()).toLowerCase();
		if (end == "")
			return type;

		// 在MimeTypes中查找
		for (int i = 0; i < MIME_TABLE.length; i++) {
			if (end.equals(MIME_TABLE[i][0])) {
				type = MIME_TABLE[i][1];
				return type;
			}
		}

		// 特殊格式的判断
		type = CheckMediaType(file);

		return type;
	}

	/**
	 * All suffixes are lowercase with a leading dot, because they are compared against the
	 * lowercased extension.
	 */
	public static final String[] VIDEO_SUFFIX = { ".3gp", ".divx", ".h264",
			".avi", ".m2ts", ".mkv", ".mov", ".mp2", ".mp4", ".mpg", ".mpeg",
			".rm", ".rmvb", ".wmv", ".ts", ".tp", ".dat", ".vob", ".flv",
			".vc1", ".m4v", ".f4v", ".asf", ".lst", ".cmg", ".aep", ".3gpp" };
	public static final String[] MUSIC_SUFFIX = { ".mp3", ".wma", ".m4a",
			".aac", ".ape", ".ogg", ".flac", ".alac", ".wav", ".mid", ".xmf",
			".mka", ".pcm", ".adpcm" };
	public static final String[] PHOTO_SUFFIX = { ".jpg", ".jpeg", ".bmp",
			".tif", ".tiff", ".png", ".gif", ".giff", ".jfi", ".jpe", ".jif",
			".jfif" };

	private static String CheckMediaType(File file) {

		String type = "";
		String fName = file.getName();
		// 取得扩展名
		int dotIndex = fName.lastIndexOf(".");

		if (dotIndex < 0)
			return type;

		String end = fName.substring(dotIndex, fName.length()).toLowerCase();

		// 在常用的音视频和图片中查找
		for (String s : VIDEO_SUFFIX) {
			if (end.equals(s.toString())) {
				type = "hgv";
				type += "/*";
				return type;
			}
		}

		for (String s : MUSIC_SUFFIX) {
			if (end.equals(s.toString())) {
				type = "audio";
				type += "/*";
				return type;
			}
		}

		for (String s : PHOTO_SUFFIX) {
			if (end.equals(s.toString())) {
				type = "image";
				type += "/*";
				return type;
			}
		}

		return "*/*";
	}

	/** MIME类型表 */
	public static final String[][] MIME_TABLE = {
			// {后缀名，MIME类型}
			{ ".wwf", "hp/flash" }, { ".swf", "hp/flash" },
			{ ".hgv", "hgv/*" }, { ".hgo", "hgv/*" }, { ".hpo", "hgv/*" },
			{ ".exm", "hp/exm1" }, { ".ext", "hp/exm" }, { ".stk", "hp/stk" } };

	public static void log_e(String tag, String message) {
		Log.e(tag, message);
	}

	/**
	 * Writes only while IS_DEBUG is true.
	 */
	public static void log_d(String tag, String message) {
		if (IS_DEBUG) {
			Log.d(tag, message);
		}
	}

	public static void log_i(String tag, String message) {
		Log.i(tag, message);
	}

	/**
	 * Returns null when the path cannot be decoded. An OutOfMemoryError is caught, a collection is
	 * requested and null is returned, so callers must handle null.
	 */
	public static Drawable createBitmap(File file) {

		Drawable bitmap = null;
		try {
			bitmap = BitmapDrawable.createFromPath(file.getAbsolutePath());
		} catch (OutOfMemoryError error) {
			error.printStackTrace();
			System.gc();
		}

		return bitmap;
	}

	/**
	 * @param context
	 *            Context
	 * 
	 * @return true if any network is connected
	 */
	public static boolean isNetworkAvailable(Context context) {
		// Returns true at the first network whose state is CONNECTED. isNetConnect is never set to
		// true, so every other path returns false, including a null network array and any
		// exception such as a missing service.
		boolean isNetConnect = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			 NetworkInfo[] allInfo = cm.getAllNetworkInfo();
			 if(allInfo == null) return isNetConnect;
			 
			 for (int i = 0; i<allInfo.length; i++) {
				 if(allInfo[i].getState() == NetworkInfo.State.CONNECTED)
					 return true;
			 }
		} catch (Exception e) {
			
		}
		
		return isNetConnect;
	}	
	
    /**
     * check how many space left on the flash
     * 
     * */
	public static long readFlash(String path) throws Exception {
		// Free bytes are available blocks times block size, computed in long; for example 1,000
		// blocks of 4,096 bytes give 4,096,000. An invalid path makes the StatFs constructor
		// throw, and that exception propagates to the caller.
		long value = 0;
		StatFs statFs = new StatFs(path); // 获取flash区分区的大小信息
		long blocSize = statFs.getBlockSize();// 将磁盘分成有块块,每一块为的大小（区块的大小）
		long availaBlock = statFs.getAvailableBlocks(); // flash区可用的内存大小

		value = availaBlock * blocSize;

		return value;
	}    

	/**
	 * True if either fixed mount point exists and has more than 50 MB free. The first path is
	 * checked first, and the second is only tried if the first fails.
	 */
	public static boolean isSdcardAvailable(){
		String path = "/mnt/sdcard";
		String extPath = "/mnt/external_sd";

		return 	checkUsableDisk(path, StaticUtil.RECOMMAND_SPACE) ||
				checkUsableDisk(extPath, StaticUtil.RECOMMAND_SPACE);
	}  
	
	/**
	 * Same two mount points as isSdcardAvailable, but with the 2 MB SAVEFILE_SIZE threshold.
	 */
	public static boolean isDiskAvlable(){
		String path = "/mnt/sdcard";
		String extPath = "/mnt/external_sd";
		return checkUsableDisk(path) || checkUsableDisk(extPath);
	}
	
	/**
	 * A missing path, or a readFlash exception, leaves storage at 0 and so returns false. The
	 * comparison is strict, so exactly 2,097,152 free bytes still gives false.
	 */
	private static boolean checkUsableDisk(String path){
		boolean isAvailable = false; 
		File file = new File(path); 
		if(file.exists()){
			long storage = 0; 
			try { 
				storage = StaticUtil.readFlash(path); 
				} catch (Exception e) { 
					e.printStackTrace(); 
				} 
			isAvailable = storage > StaticUtil.SAVEFILE_SIZE;
		}
		
		return isAvailable;		
	}
	
    /** 
     *check how many space left on the flash
     * @param path
     * @param size limited space
     * @return true if more than size bytes are free
     */
	public static boolean checkUsableDisk(String path, long size){
		// Behaves like the one-argument overload with a caller-chosen limit; with size 0, any path
		// that exists and reports at least one free byte passes.
		boolean isAvailable = false; 
		File file = new File(path); 
		if(file.exists()){
			long storage = 0; 
			try { 
				storage = StaticUtil.readFlash(path); 
				} catch (Exception e) { 
					e.printStackTrace(); 
				} 
			isAvailable = storage > size;
		}
		
		return isAvailable;
	} 

	public static final int YUSU_MAX_LEVEL = 10;

	public static final String ZAOWANTING_SEPERATE = ";";
	
	public static final int MSG_UI_SWITCH_JUESE = 25;
	public static final int MSG_UI_SWITCH_WWND = 26;

	/**
	 * Clamps negatives to zero: -1 becomes 0 and 5 stays 5. hasDanci uses it for the unit and
	 * class indexes.
	 */
	public static int returnNotNegative(int num) {
		if (num < 0) {
			return 0;
		}

		return num;
	}
	
	/**
	 * Reads "progress" from the private preferences file "yushu" and returns 3 when no value has
	 * been stored.
	 */
	public static int getYusu(Context context) {
		SharedPreferences pref = context.getSharedPreferences("yushu",
				Context.MODE_PRIVATE);
		return pref.getInt("progress", 3);
	}
	
	/**
	 * True only when the native query returns 0.
	 */
	public static boolean hasZhengdu() {
		return (NdkDataProvider.getNdkDataProvider().NdkHasZhengDu() == 0);
	}
	
	public static boolean hasTotalRole(int subject) {
		// The log line queries the native role total separately from the return expression below.
		StaticUtil.log_d(TAG, "updateFlags hasRole = " + NdkDataProvider.getNdkDataProvider().NdkGetCurPageTotalRole());

		// Roles count only for SUB_ENGLISH, and only when the current page's native role total is
		// nonzero.
		return subject == ToolsbarList.SUB_ENGLISH && NdkDataProvider.getNdkDataProvider().NdkGetCurPageTotalRole() != 0;
	}

	/**
	 * A negative page returns false with no native call. Otherwise three gates must all pass: the
	 * page's study-card info must be nonzero, the unit and class indexes must both differ from -1,
	 * and the class-level info must equal 1. Since -1 is excluded, returnNotNegative only changes
	 * values below -1, for example -2 becomes 0.
	 */
	public static boolean hasDanci(int page) {
		boolean hasDanci = false;
		if (page >= 0) {
			NdkDataProvider dp = NdkDataProvider.getNdkDataProvider();
			int dandi = dp.NdkDDAIGetFrameStudyCardInfo(page);
			if (dandi != 0) {
				int unit = dp.NdkDDAIGetFrameContentUnitIndex(page);
				int class_idx = dp
						.NdkDDAIGetFrameContentClassIndex(page);
				if (unit != -1 && class_idx != -1) {
					int data = NdkDataProvider
							.getNdkDataProvider()
							.NdkDDAIGetFrameStudyCardInfoByClass(
									returnNotNegative(unit),
									returnNotNegative(class_idx));

					hasDanci = data == 1;

				}

			}
		}

		return hasDanci;
	}
	
	/**
	 * A null book or negative page gives false without consulting the book; otherwise the book's
	 * answer is logged and returned.
	 */
	public static boolean hasLXCG(int page, SynBookInfo book) {
		boolean haslxcg = false;
		if(page >= 0 && book != null) {
			haslxcg = book.bHasLianXiChuangGuanData(page);		
			log_i(TAG,"has LXCG page = " + page + " haslxcg = " + haslxcg);		
		}

		return haslxcg;
	}
	
	/**
	 * Passes the provider's current diandu file path to the static native check.
	 */
	public static boolean hasDianduData() {
		return NdkDataProvider.NdkIsDianDuDaTongBuBook(NdkDataProvider.getNdkDataProvider().getDianduFilepath());
	}
	
	/**
	 * The left title and listener go on the negative button, the right ones on the positive
	 * button. A null or empty title falls back to a fixed default label. The dialog is cancelable,
	 * so it can close with neither listener firing, and it is returned without being shown.
	 */
	public static AlertDialog createPickDialog(Activity mContext, String message, String leftTitle, String rightTitle,
			DialogInterface.OnClickListener onLeftClick, DialogInterface.OnClickListener onRightClick) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setCancelable(true);
		builder.setTitle(message);
		builder.setNegativeButton(
				(leftTitle == null || leftTitle.isEmpty()) ? "第一课" : leftTitle, onLeftClick);
		builder.setPositiveButton(
				(rightTitle == null || rightTitle.isEmpty()) ? "第二课" : rightTitle, onRightClick);
		return builder.create();
	}
	
	/**
	 * getButton returns null until the dialog has been created, so this is meant for after show;
	 * the null checks simply skip the styling otherwise. Both buttons get text size 15 and 40 px
	 * of top and bottom padding, keeping their horizontal padding.
	 */
	static void setupDialog(AlertDialog dlg) {
		//set text size and padding of the dialog buttons
		Button btnPositive = dlg.getButton(DialogInterface.BUTTON_POSITIVE);
		if (btnPositive != null) {
			btnPositive.setTextSize(15);
			btnPositive.setPadding(btnPositive.getPaddingLeft(), 40, btnPositive.getPaddingRight(), 40);
		}

		Button btnNegative = dlg.getButton(DialogInterface.BUTTON_NEGATIVE);
		if (btnNegative != null) {
			btnNegative.setTextSize(15);
			btnNegative.setPadding(btnNegative.getPaddingLeft(), 40, btnNegative.getPaddingRight(), 40);
		}
		
		//hide the top title divider and show the middle one
		int idMid = 0;
		int idTop = 0;
		try {
			Class<?> Res = Class.forName("com.android.internal.R$id");
			Object obj = Res.newInstance();
			Res.getField("titleDivider");
			idMid = Res.getField("titleDivider").getInt(obj);
			idTop = Res.getField("titleDividerTop").getInt(obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Window wnd = dlg.getWindow();
		// Hides the top title divider first, then makes the middle one visible.
		View div = wnd.findViewById(idTop);
		if (div != null) {
			div.setVisibility(View.GONE);
		}
		div = wnd.findViewById(idMid);
		if(div != null){
			div.setVisibility(View.VISIBLE);
		}		
		log_i(TAG, " id Mid = " +  idMid + " id Top = " + idTop);
	}	


}
