/*
 * Gathers static helpers that talk to other apps and the system. They look up words through a
 * dictionary content provider, bind to a remote study service, and check a file against a stored
 * MD5 record. Others ask a download service to update the app and its data, prompt to install a
 * companion app, and read screen metrics. The service binding shares one static connection and a
 * static chiService field that only the connection callbacks set. Most helpers catch and print
 * exceptions and return a default instead of throwing.
 */
package com.hp.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.BaseColumns;
import android.util.DisplayMetrics;
import android.view.Display;

import com.hp.chistudyinterface.IChiStudyInterfaceService;
import com.hp.diandudatongbu.R;
import com.hp.provider.ConstPara;

import java.io.File;

public class AppUtil {
	protected static final String TAG = "AppUtil";

	private final static Uri DICT_PROVIDER_URI = Uri
			.parse("content://com.koridyphone.webdict.cp.DictProvider/dicts");

	/**
	 * Result of getDictHeadAndExplain; all fields stay null when the query returns no rows or
	 * fails.
	 */
	public static class DictWordInfo {
		public String matchword;
		public String headword;
		public byte[] sound;
		public String exp;
		public String pinyin;
	}

	/**
	 * Queries the dictionary provider for the word with index "1" and returns true as soon as a
	 * row has a non-empty EXPLAIN_STR. No rows, only empty explanations, or any exception give
	 * false.
	 */
	public static boolean hasDictExplain(Context context, String word) {
		Cursor c = null;
		try {
			c = context
					.getContentResolver()
					.query(DICT_PROVIDER_URI,
							null,
							"DICTNAME=? AND HEADWORD=? AND GRAMMAR=? AND INDEX=?",
							new String[] { "", word, "", "1" }, null);
			if (c != null) {
				while (c.moveToNext()) {
					String exp = c.getString(c.getColumnIndex("EXPLAIN_STR"));
					if (exp != null && exp.length() > 0) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing in finally releases the cursor on every path, including the early return
			// from inside the loop.
			if (c != null) {
				c.close();
			}
		}

		return false;
	}

	/**
	 * Copies each row's fields into the result until a row with a non-empty explanation is found.
	 * If no row has one, the result holds the last row's values; with no rows every field,
	 * matchword included, stays null.
	 */
	public static DictWordInfo getDictHeadAndExplain(Context context,
			String word) {
		DictWordInfo dwi = new DictWordInfo();
		Cursor c = null;
		try {
			c = context
					.getContentResolver()
					.query(DICT_PROVIDER_URI,
							null,
							"DICTNAME=? AND HEADWORD=? AND GRAMMAR=? AND INDEX=?",
							new String[] { "", word, "", "1" }, null);
			if (c != null) {
				while (c.moveToNext()) {
					dwi.matchword = word;
					dwi.headword = c.getString(c.getColumnIndex("HEADWORD"));
					dwi.exp = c.getString(c.getColumnIndex("EXPLAIN_STR"));
					dwi.sound = c.getBlob(c.getColumnIndex("VOICE_DATA"));
					dwi.pinyin = c.getString(c.getColumnIndex("PINYIN_DATA"));
					if (dwi.exp != null && dwi.exp.length() > 0) {
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return dwi;
	}

	/**
	 * Shared by both bind calls; chiService is set only when the system delivers
	 * onServiceConnected, and cleared again on disconnect.
	 */
	private static ServiceConnection serConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			chiService = null;
			ConstPara.logd(TAG, "DisConnect!");
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			chiService = IChiStudyInterfaceService.Stub.asInterface(service);
			ConstPara.logd(TAG, "ServiceConnected!");
		}
	};

	private static IChiStudyInterfaceService chiService = null;

	/**
	 * Starts an asynchronous bind when no service is held; chiService is still null when this
	 * returns and becomes usable only after onServiceConnected runs.
	 */
	public static void InitChineseStudyInterfaceService(Context context) {
		if (chiService == null) {
			Intent iQueryDictServer = new Intent(
					IChiStudyInterfaceService.class.getName());
			context.bindService(iQueryDictServer, serConn,
					Context.BIND_AUTO_CREATE);
		}
	}

	/**
	 * Returns the connected service, or starts a bind and returns null when not yet connected, so
	 * callers must handle null and try again later.
	 */
	public static IChiStudyInterfaceService getChiService(Context context) {
		if (chiService == null) {
			if (chiService == null) {
				Intent iQueryDictServer = new Intent(
						IChiStudyInterfaceService.class.getName());
				context.bindService(iQueryDictServer, serConn,
						Context.BIND_AUTO_CREATE);
			}
			ConstPara.logd(TAG, "chiService not connect!");
			return null;
		}
		return chiService;
	}

	/**
	 * Column names and URI of a provider that keeps MD5 records keyed by full path, modification
	 * time and size.
	 */
	public static class FileMd5 implements BaseColumns {
		protected final static String AUTHORITY = "com.hp.checkfilemd5";
		public final static Uri CONTENT_URI = Uri.parse("content://"
				+ AUTHORITY + "/md5");
		public static final String FULLNAME = "fullname";
		public static final String LASTTIME = "lasttime";// 文件最后修改时间
		public static final String SIZE = "size";// 文件大小
		public static final String MD5 = "md5";
		public static final String FLAG = "flag";
	}

	/**
	 * Returns false only when the file exists and the provider has a record matching its absolute
	 * path, lastModified and length whose flag is negative. A missing file, no matching record, a
	 * changed time or size, or a query error all give true.
	 */
	public static boolean CheckFile(Context context, String filepath) {
		boolean ret = true;
		File file = new File(filepath);
		if (file.exists() && file.isFile()) {
			Cursor c = null;
			try {
				ContentResolver cr = context.getContentResolver();
				c = cr.query(FileMd5.CONTENT_URI, null,
						FileMd5.FULLNAME + "=? and " + FileMd5.LASTTIME
								+ "=? and " + FileMd5.SIZE + "=?",
						new String[] { file.getAbsolutePath(),
								String.valueOf(file.lastModified()),
								String.valueOf(file.length()) }, null);
				if (c != null && c.getCount() != 0) {
					c.moveToFirst();
					int i = c.getInt(c.getColumnIndex(FileMd5.FLAG));
					if (i < 0)
						return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null) {
					c.close();
				}
			}

		}
		return ret;
	}

	public final static int FLAG_APK = 1;
	public final static int FLAG_INNERDATA = 2;

	/**
	 * Starts a service by class name with grade and version extras. packageName is added only for
	 * FLAG_APK, and a failing startService is caught and printed.
	 */
	public static void invoke(Context context, String gradename, String vername,
			int flag) {
		Intent myintent = new Intent();
		myintent.setClassName(context,
				"com.alsavel.DownloadService");
		Bundle bundle = new Bundle();
		bundle.putString("gradename", gradename);
		bundle.putString("vername", vername);
		if (flag == FLAG_APK)
			bundle.putString("packageName", context.getPackageName());
		bundle.putInt("set_flag", flag);
		myintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		myintent.putExtras(bundle);
		try {
			context.startService(myintent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Falls back to "1.0" when the package info cannot be found.
	 */
	public static String getVerName(Context context) {
		String verName = "1.0";
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),
					0);
			verName = info.versionName;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return verName;
	}

	public static final String APK_ID = "3185";
	public static final String PCVOICE_ID = "3208";
	public static final String SYSVOICE_ID = "3209";
	public static final String FONTS_ID = "3213";
	public static final String DIV_DOWNLOAD_ID = "3211";

	/**
	 * Sends one app update request with FLAG_APK, then four data requests with FLAG_INNERDATA,
	 * each tagged with the current version name.
	 */
	public static void updateApkAndData(Context context) {
		invoke(context, APK_ID, getVerName(context), FLAG_APK);

		invoke(context, PCVOICE_ID, getVerName(context), FLAG_INNERDATA);
		invoke(context, SYSVOICE_ID, getVerName(context), FLAG_INNERDATA);

		invoke(context, FONTS_ID, getVerName(context), FLAG_INNERDATA);

		invoke(context, DIV_DOWNLOAD_ID, getVerName(context), FLAG_INNERDATA);
	}

	/**
	 * Does nothing unless ConstPara.SUPPORT_XUETANG is set and the companion package is missing.
	 * Otherwise it shows a non-cancellable dialog whose confirm button opens a store page for that
	 * package.
	 */
	public static void showNoXueTangDialog(final Context context) {
		if (!ConstPara.SUPPORT_XUETANG) {
			return;
		}
		final NoInstallApk noInstall = getNoInstallApk(context);
		if (noInstall != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(R.string.H9);
			builder.setMessage(noInstall.msg);
			builder.setCancelable(false);
			builder.setPositiveButton(R.string.test_ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent();
							// FLAG_ACTIVITY_NEW_TASK lets the activity start from a Context that
							// is not an Activity.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.setClassName("com.apktv.market",
									"com.apktv.market.ActivitySoftwareInfo");
							intent.putExtra("packageName", noInstall.packageName);
							context.startActivity(intent);
							dialog.dismiss();
						}
					});
			builder.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}

	/**
	 * Returns NoInstallApk.XUETANG when its package is not installed, and null when it is.
	 */
	static NoInstallApk getNoInstallApk(Context context) {
		PackageManager pm = context.getPackageManager();
		try {
			pm.getPackageInfo(NoInstallApk.XUETANG.packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return NoInstallApk.XUETANG;
		}
		return null;
	}

	public static boolean hasInstallXueTang(Context context) {
		if (getNoInstallApk(context) == null) {
			return true;
		}
		return false;
	}

	/**
	 * Each entry pairs a package name with the prompt shown when that package is missing.
	 */
	private enum NoInstallApk {
		XUETANG("com.hp.classescom.activity", "快易学堂没有安装，不安装可能无法使用习题训练功能，是否安装？");

		String packageName;
		String msg;

		NoInstallApk(String pname, String msg) {
			this.packageName = pname;
			this.msg = msg;
		}
	}

	/**
	 * Below API 17 getRealMetrics is unavailable, so the size there excludes system decorations;
	 * from 17 up it is the full display. A null Activity yields (0, 0).
	 */
	public static Point getScreenRealSize(Activity context) {
		Point pt = new Point();
		if (context != null) {
			Display dis = context.getWindow().getWindowManager()
					.getDefaultDisplay();

			DisplayMetrics dm = new DisplayMetrics();
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
				dis.getMetrics(dm);
			} else {
				dis.getRealMetrics(dm);
			}
			pt.x = dm.widthPixels;
			pt.y = dm.heightPixels;
		}
		return pt;
	}

	/**
	 * Writes screen size, density ratio and system bar height into ConstPara.CONFIG. The usable
	 * size is stored first and, from API 17, overwritten with the real size, with TOOLBAR_HEIGHT
	 * set to the difference: a real height of 1920 and a usable 1800 give 120. DPI_RATE is
	 * densityDpi over 160, so 480 dpi gives 3.0. Below API 17 TOOLBAR_HEIGHT stays 0.
	 */
	public static void initScreenParams(Activity context) {
		if (context != null) {
			Display dis = context.getWindow().getWindowManager()
					.getDefaultDisplay();

			DisplayMetrics dm = new DisplayMetrics();
			dis.getMetrics(dm);
			DisplayMetrics dmReal = new DisplayMetrics();
			ConstPara.CONFIG.LCD_WIDTH = dm.widthPixels;
			ConstPara.CONFIG.LCD_HEIGHT = dm.heightPixels;
			ConstPara.CONFIG.TOOLBAR_HEIGHT = 0;
			ConstPara.CONFIG.DPI_RATE = (float) dm.densityDpi / DisplayMetrics.DENSITY_DEFAULT;
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
				dis.getRealMetrics(dmReal);
				ConstPara.CONFIG.LCD_WIDTH = dmReal.widthPixels;
				ConstPara.CONFIG.LCD_HEIGHT = dmReal.heightPixels;

				ConstPara.CONFIG.TOOLBAR_HEIGHT = dmReal.heightPixels
						- dm.heightPixels;
			}
		}
	}

	/**
	 * Any exception from the lookup, not only a missing package, is reported as not installed.
	 */
	public static boolean isAppInstalled(Context context,
			String packageName) {
		boolean isExisted = false;
		PackageManager pm = context.getPackageManager();
		try {
			pm.getPackageInfo(packageName, 0x00000001);
			isExisted = true;
		} catch (Exception e) {
			isExisted = false;
		}

		return isExisted;
	}
}
