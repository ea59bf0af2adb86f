package com.download.until;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Xml;

import com.business.GradeInfo;
import com.hp.diandu.textdialog.TextDialog;
import com.hp.tuozhan.mbrparse.FileUtil;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * File helpers of the data and APK upgrade (InstallApk, UnzipFile). getFileName comes from
 * DownloadUtil; shell commands run as root through hpsu (TextDialog.hpcmdExec: 2 = success, the
 * value of StaticFinal.START_GRADE_SUCCESS).
 */
public class GradeUtil extends DownloadUtil {

	public static File checkExist(String filepath, boolean createFile) {
		return FileUtil.checkExist(filepath, createFile);
	}

	/**
	 * The name before its last dot ("a.apk" gives "a"): the check file beside it is a_apk.xml.
	 */
	public static String getBaseName(String filename) {
		int dot = filename.lastIndexOf(".");
		return dot < 0 ? filename : filename.substring(0, dot);
	}

	public static String getParentPath(String path) {
		return new File(path).getParent();
	}

	public static InputStream getInputStream(String path) throws Exception {
		return new FileInputStream(path);
	}

	/**
	 * Reads a check file, gb2312 like the server's lists: one GradeInfo per
	 * &lt;item&gt;&lt;srcpath/&gt;&lt;destdir/&gt;&lt;checkvalue/&gt;&lt;cmd/&gt;...&lt;/item&gt;.
	 * Null when it can't be parsed.
	 */
	public static List<GradeInfo> new_getXMLBussByPULL(InputStream in) {
		List<GradeInfo> infos = new ArrayList<GradeInfo>();
		GradeInfo info = null;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, StaticFinal.XMPP_DOWN_DECODE);
			for (int ev = parser.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = parser.next()) {
				String name = parser.getName();
				if (ev == XmlPullParser.START_TAG && "item".equals(name)) {
					info = new GradeInfo();
					info.setCmds(new ArrayList<String>());
				} else if (ev == XmlPullParser.START_TAG && info != null) {
					if ("srcpath".equals(name)) {
						info.setSrcpath(parser.nextText());
					} else if ("destdir".equals(name)) {
						info.setDestdir(parser.nextText());
					} else if ("checkvalue".equals(name)) {
						info.setCheckvalue(parser.nextText());
					} else if ("cmd".equals(name)) {
						info.getCmds().add(parser.nextText());
					}
				} else if (ev == XmlPullParser.END_TAG && "item".equals(name) && info != null) {
					infos.add(info);
					info = null;
				}
			}
			in.close();
		} catch (Exception e) {
			return null;
		}
		return infos;
	}

	/**
	 * Copies srcpath to hiddenFile, making hiddenDir first (the hidden folders are root's).
	 */
	public static int cmdExeCpDataHidden(String srcpath, String hiddenDir, String hiddenFile)
			throws Exception {
		return hpcmdExec("busybox mkdir -p " + quote(hiddenDir) + " && busybox cp -f "
				+ quote(srcpath) + " " + quote(hiddenFile) + "\n");
	}

	/**
	 * Hands the APK to the system installer when its MD5 is md5; another MD5 throws.
	 */
	public static void gradeApk(Context context, String apkPath, String md5) throws Exception {
		File apk = new File(apkPath);
		if (!md5.equalsIgnoreCase(FileMd5Utils.new_getFileMD5String(apk))) {
			throw new Exception("md5 of " + apkPath + " is not " + md5);
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Adds to list the paths of the files under file (itself or in its folders) ending with ext
	 * ("" takes all).
	 */
	public static void checkFile(List<String> list, File file, String ext) {
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			for (int i = 0; children != null && i < children.length; i++) {
				checkFile(list, children[i], ext);
			}
		} else if (file.getName().endsWith(ext)) {
			list.add(file.getAbsolutePath());
		}
	}

	public static int hpcmdExec(String cmd) throws Exception {
		return TextDialog.hpcmdExec(cmd);
	}

	/** Single quotes, so the shell takes the path as it is (as ComUtil.rm does). */
	private static String quote(String path) {
		return "'" + path.replace("'", "'\\''") + "'";
	}
}
