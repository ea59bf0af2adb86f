/*
 * Applies a finished download: data files are checked against an MD5 read from a sibling XML and
 * copied into a hidden directory, and APK files are MD5-checked, version-compared and then
 * installed. The constructor caches the context, the download record, the destination path and a
 * Handler. startInstallInner sends each dependent FileInfo and then the main file through
 * gradeSingleFile, which gets the expected hash from getXmlCheckValue and hands off to
 * new_gradeData for the copy. startInstallAPK posts START_GRADE_START to the Handler first and
 * posts FILL_DOWNLOAD_FAIL only if an exception escapes. print, but not printErr, also appends to
 * infolist, so that list collects a trace of every call made on one instance.
 */
package com.download.until;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.business.GradeInfo;
import com.download.container.DownloadContainer;
import com.download.download.DownloadInfo;
import com.download.hmodel.FileInfo;
import com.download.hmodel.FileType;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class InstallApk {
	/** log前缀. */
	private static final String TAG = "InstallApk";
	/** 数据 隐藏路径. */
	private static final String HIDEPATH = "/hpdata/";
	/** 默认升级工具保存路径 . */
	private static final String DEFAULT_HP_TOOLS_SAVEPATH = "/mnt/sdcard/updatehelp/hpupdatetool.apk";
	/** 升级工具包名. */
	private static final String HP_TOOLS_PNAME = "com.grade.tool";

	private Context mContext;
	private DownloadInfo mDLInfo;
	private String mDestPath;
	private FileType mFileType;
	/** 活动管理器. */
	private ActivityManager am;
	private Handler handler;
	/**
	 * Trace of progress lines, filled by print, gradeSingleFile and gradeListFile; nothing here
	 * clears it, so it grows for the life of the instance.
	 */
	List<String> infolist = new ArrayList<String>();

	public InstallApk(Context context, DownloadInfo dInfo, String destPath,
			Handler handler) {
		this.mContext = context;
		this.mDLInfo = dInfo;
		this.mDestPath = destPath;
		this.am = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		this.handler = handler;
		// mDLInfo is dereferenced here, so the constructor needs a non-null download record.
		this.mFileType = FileType.valueOf(mDLInfo.mFileType);
	}

	/**
	 * 检查升级任务是否有效
	 * 
	 * @return true 有效
	 */
	public boolean checkValid() {
		boolean pastCheck = true;
		// Fails when the file type, the download record or the destination path is missing;
		// TextUtils.isEmpty treats a null path and "" alike.
		if (mFileType == null || mDLInfo == null
				|| TextUtils.isEmpty(mDestPath)) {
			printErr(" mFileType is " + mFileType + " mDestPath is "
					+ mDestPath + " mDLInfo is " + mDLInfo);
			pastCheck = false;
		}
		return pastCheck;
	}

	/**
	 * 开始数据升级：先依次升级列表中的文件，再升级当前文件，任何一个失败即停止
	 * 
	 * @param fInfoList
	 *            远程对应文件信息
	 * @return true 表示成功完成安装，false 表示安装数据有问题
	 * @throws Exception
	 */
	public boolean startInstallInner(final List<FileInfo> fInfoList)
			throws Exception {
		final DownloadContainer sDownloadM = DownloadContainer
				.getInstance(mContext);
		// Each dependent file is looked up in DownloadContainer by its id as a string key; the
		// first missing record or failed upgrade returns false at once, so files already handled
		// stay upgraded and the main file is not touched.
		for (FileInfo fInfo : fInfoList) {
			final DownloadInfo dInfo = sDownloadM.getDownloadInfo(String
					.valueOf(fInfo.getFileId()));
			if (dInfo == null) {
				return false;
			}
			// Save location and title are joined with no separator added, so the location must
			// already end with "/" for the path to be valid, e.g. "/mnt/sdcard/HP_Download/" +
			// "a.DAT".
			final String destPath = dInfo.mSaveLocation + dInfo.mTitle;
			print(" file srcPath = " + dInfo.mFileName + " destPath = "
					+ destPath);
			final int grade_result = gradeSingleFile(dInfo.mFileName, destPath,
					FileType.valueOf(dInfo.mFileType));
			if (grade_result != StaticFinal.START_GRADE_SUCCESS) {
				return false;
			}
		}
		final String destPath = mDLInfo.mSaveLocation + mDLInfo.mTitle;
		print(" file srcPath = " + mDLInfo.mFileName + " destPath = "
				+ destPath);
		// With an empty list only this file is upgraded; success means gradeSingleFile returned
		// START_GRADE_SUCCESS (2), and -1 or any other copy result counts as failure.
		final int grade_result = gradeSingleFile(mDLInfo.mFileName, destPath,
				FileType.valueOf(mDLInfo.mFileType));
		return grade_result == StaticFinal.START_GRADE_SUCCESS;
	}

	/**
	 * 将下载的数据包重命名为服务器上的文件名
	 * 
	 * @return 是否成功
	 * @throws Exception
	 */
	public boolean startInstallPreData() throws Exception {
		final String filePath = mDLInfo.mFileName;
		String fileName = mDLInfo.mTitle;
		print(" file srcPath = " + mDLInfo.mFileName + " fileName = "
				+ fileName);
		boolean isInstall = false;
		final File srcFile = new File(filePath);
		// Returns false when the source file is missing or renameTo fails; a source that already
		// has the title as its name counts as success.
		if (srcFile.exists()) {
			// 如果服务器与当前的文件名称一致，则直接返回成功
			if (srcFile.getName().equals(fileName)) {
				isInstall = true;
			} else {
				// The directory part is everything before the last occurrence of the current name;
				// e.g. "/a/b/tmp123" with title "data.zip": lastIndexOf gives 5, so the result is
				// "/a/b/" + "data.zip".
				final String destPath = filePath.substring(0,
						filePath.lastIndexOf(srcFile.getName())) + fileName;
				print(" file destPath = " + destPath);
				final File destFile = new File(destPath);
				// A file already holding the target name is deleted first, so the rename does not
				// collide with it.
				if (destFile.exists()) {
					destFile.delete();
				}
				isInstall = srcFile.renameTo(destFile);
			}
		}
		return isInstall;
	}

	/**
	 * 开始安装APK文件
	 * 
	 * @return 是否已开始安装
	 */
	public boolean startInstallAPK() {
		boolean success = false;
		try {
			// The start message goes out before any check, so listeners see START_GRADE_START even
			// when the type is wrong or the MD5 differs; those paths return false with no further
			// message.
			handler.sendEmptyMessage(StaticFinal.START_GRADE_START);
			if (FileType.isDownloadAPK(mFileType)) {
				print(" APK update");
				String filePath = mDLInfo.mFileName;
				File apkF = new File(filePath);
				if (!TextUtils.isEmpty(filePath) && apkF.exists()) {
					print(" upgrade FILE_TYPE_UPDATE_APK!!");
					final String fileMd5 = FileMd5Utils
							.new_getFileMD5String(apkF);
					// mMD5Code is compared with the computed hash ignoring case; a null mMD5Code
					// throws here and ends up in the catch, which posts FILL_DOWNLOAD_FAIL.
					if (!mDLInfo.mMD5Code.equalsIgnoreCase(fileMd5)) {
						print(" md5 check no past " + mDLInfo.mMD5Code
								+ " compare to " + fileMd5);
					} else {
						if (startGradeApk(filePath)) {
							// Blocks the calling thread for 5 seconds after the install call
							// before reporting success.
							Thread.sleep(5000);
							success = true;
						}
					}
				} else {
					print(" no apk found in " + mDestPath);
				}
			} else {
				print(" unknow file update type " + mFileType);
			}
		} catch (Exception e) {
			e.printStackTrace();
			print("install apk err (System .so err)!");
			handler.sendEmptyMessage(StaticFinal.FILL_DOWNLOAD_FAIL);
		}
		return success;
	}

	// ********************************************************************************
	/**
	 * 升级目录里面的数据
	 * 
	 * @param destpath
	 */
	private void gradeListFile(String destpath) throws Exception {

		// Each file found under destpath is upgraded in place, with source and destination the
		// same path and this instance's file type; per-file results are ignored and only numbered
		// start and end markers go to infolist.
		List<String> list = getListFile(destpath);
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				infolist.add("====(" + (i + 1) + ")====start=====");

				String srcpath = list.get(i);

				gradeSingleFile(srcpath, srcpath, mFileType);

				infolist.add("====(" + (i + 1) + ")====end=====");
			}
		} else {
			print("没有检查到要升级的数据");
		}

	}

	/**
	 * 校验并升级单个文件
	 * 
	 * @param srcPath
	 * @param destPath
	 * @param fType
	 */
	private int gradeSingleFile(String srcPath, String destPath, FileType fType)
			throws Exception {
		// Stays -1 unless new_gradeData runs, whose result (START_GRADE_SUCCESS or the copy
		// command's result) is passed through unchanged.
		int result = -1;
		infolist.add("srcpath=" + srcPath + " destPath=" + destPath);
		print("开始升级:" + srcPath + " --> " + destPath);
		/* 获取文件名 */
		String filename = GradeUtil.getFileName(srcPath);
		/* 获取不带扩展名的文件名 */
		String baseName = GradeUtil.getBaseName(filename);
		print("正在校验文件： " + filename);
		String xmlMD5 = getXmlCheckValue(srcPath, baseName);
		// A missing or empty XML checksum skips verification and the file is copied unchecked.
		if (TextUtils.isEmpty(xmlMD5)) {
			print(" NO MD5 Check");
			// 如果不存在，直接升级文件
			result = new_gradeData(srcPath, destPath);
		} else if (xmlMD5 != null) {
			final String md5Value = FileMd5Utils
					.new_getFileMD5String(new File(srcPath));
			print("md5 check value :" + md5Value + " xmlMD5 : " + xmlMD5);
			// The computed hash is lowercased and then compared ignoring case, so upper- or
			// lower-case hex in the XML both match.
			if (xmlMD5.equalsIgnoreCase(md5Value.toLowerCase())) {
				print("校验文件" + filename + "成功 ");
				result = new_gradeData(srcPath, destPath);
				print("no such type type");
			} else {
				print("校验文件" + filename + "不正确 ,升级失败！");
			}
		}
		return result;
	}

	/**
	 * 通过读取xml得到对应文件的校验码
	 * 
	 * @param srcpath
	 * @param baseName
	 * @return
	 */
	private String getXmlCheckValue(String srcpath, String baseName)
			throws Exception {
		// baseName gets "_apk" for a path ending ".apk" or "_dat" for one ending ".DAT"
		// (case-sensitive), and the XML is then looked up beside the source file as baseName +
		// ".xml".
		if (srcpath.endsWith(".apk")) {
			baseName += "_apk";
		} else if (srcpath.endsWith(".DAT")) {
			baseName += "_dat";
		}
		String xmlpath = GradeUtil.getParentPath(srcpath) + "/" + baseName
				+ ".xml";
		print("xmlpath=" + xmlpath);
		File file = new File(xmlpath);
		if (file.exists()) {
			print(xmlpath + "存在");
			InputStream in = GradeUtil.getInputStream(xmlpath);
			// Only the first parsed GradeInfo's check value is used; null is returned when the XML
			// is absent or parses to no entries.
			List<GradeInfo> gradeInfos = GradeUtil.new_getXMLBussByPULL(in);
			if (gradeInfos != null && gradeInfos.size() > 0) {
				String checkvalue = gradeInfos.get(0).getCheckvalue();
				print("xmlMD5:" + checkvalue);
				return checkvalue;
			} else {
				print("没有发现升级数据的校验值或XML解析失败！");
			}
		} else {
			print(xmlpath + "不存在");
		}
		return null;
	}

	/**
	 * 校验对应文件，将其拷贝到隐藏目录
	 * 
	 * @param srcpath
	 * @param destPath
	 */
	private int new_gradeData(String srcpath, String destPath)
			throws Exception {
		int result = -1;
		// Maps destPath to its hidden twin; returns -1 when destPath does not contain
		// mDLInfo.mSaveLocation.
		final String hiddenFile = getHiddenFile(destPath, mDLInfo.mSaveLocation);
		print(" hiddeFile is " + hiddenFile + " localFile is" + srcpath);
		if (TextUtils.isEmpty(hiddenFile)) {
			printErr("NO way, can not find hidden file by " + srcpath);
			return result;
		}
		final File srcFile = new File(srcpath);
		final File hFile = new File(hiddenFile);
		final String hiddenDir = hFile.getParent();
		print("copy file " + srcpath + " to " + hiddenDir);
		// With no hidden copy the file is copied; otherwise the two MD5s decide: equal means
		// already upgraded (success with no copy), different means copy again, and an empty hash
		// leaves -1.
		if (!hFile.exists()) {
			result = GradeUtil.cmdExeCpDataHidden(srcpath, hiddenDir,
					hiddenFile);
			print(" cp process result is " + result);
		} else {
			final String hideMd5 = FileMd5Utils.new_getFileMD5String(hFile);
			final String srcMd5 = FileMd5Utils.new_getFileMD5String(srcFile);

			if (TextUtils.isEmpty(srcMd5) || TextUtils.isEmpty(hideMd5)) {
				printErr("check hidden md5 error!!!");
			} else if (srcMd5.equalsIgnoreCase(hideMd5)) {
				printErr("same md5 code " + hideMd5);
				result = StaticFinal.START_GRADE_SUCCESS;
			} else {
				result = GradeUtil.cmdExeCpDataHidden(srcpath, hiddenDir,
						hiddenFile);
				print(" cp process result is " + result);
			}
		}
		return result;
	}

	/**
	 * 版本比当前新时安装APK
	 * 
	 * @return
	 */
	private boolean startGradeApk(String srcpath) throws Exception {
		boolean success = false;
		// Element 0 is the APK's version name and element 1 its package name; these and the name
		// from getApkFileName must all be non-empty before any install is tried.
		String[] packInfo = DownloadUtil.packageName(mContext, srcpath);
		String netVername = packInfo[0];
		String packname = packInfo[1];
		print("netVername=" + netVername);// 新版本
		print("packname=" + packname);// 包名
		String name = DownloadUtil.getApkFileName(packname, mContext);// 系统名字
		print("fileName=" + name);
		if (TextUtils.isEmpty(netVername) || TextUtils.isEmpty(packname)
				|| TextUtils.isEmpty(name)) {
			print(" the update apk file has error " + srcpath);
		} else {
			final String currentVerName = DownloadUtil.getVerName(mContext,
					packname);
			print("otherverName=" + currentVerName);// 当前版本的版本名
			// Installs only when compareVersion returns 0 or more, so a version that compares
			// equal to the installed one is still installed.
			if (!compareVerName(netVername, currentVerName)) {
				print(" current version is newest !! vername = " + netVername
						+ " otherverName = " + currentVerName);
			} else {
				try {
					// Install failures are caught here and turned into false rather than passed to
					// the caller.
					GradeUtil.gradeApk(mContext, srcpath, mDLInfo.mMD5Code);
					success = true;
				} catch (Exception e) {
					e.printStackTrace();
					printErr(" install apk failed " + srcpath + " : " + e);
				}
			}
		}
		return success;
	}

	/**
	 * 得到要升级的文件list
	 * 
	 * @param dirPath
	 *            目标目录
	 * @return List<String>
	 */
	private List<String> getListFile(String dirPath) throws Exception {
		// Returns null for an empty path, for any path ending in HP_DEFSAVEPATH and when no file
		// is found, so callers test for null rather than an empty list.
		List<String> list = null;
		if (TextUtils.isEmpty(dirPath)) {
			list = null;
		} else if (dirPath.endsWith(StaticFinal.HP_DEFSAVEPATH)) {
			printErr(" do not upgrade all file in " + dirPath);
			list = null;
		} else {
			list = new ArrayList<String>();
			File file = new File(dirPath);
			if (file.exists()) {
				GradeUtil.checkFile(list, file, "");
			}

			if (list == null || list.isEmpty()) {
				list = null;
			}
		}
		return list;
	}

	/**
	 * 找到对应包名的安装包，找不到时返回最后检查的安装包
	 * 
	 * @param dirPath
	 * @return
	 * @throws Exception
	 */
	private String getApkFile(String dirPath) throws Exception {
		// Null when mPackageName is empty or no .apk is found; otherwise the loop stops on the
		// first case-insensitive package-name match, or leaves apkFile on the last file checked if
		// none matches.
		String apkFile = null;
		if (!TextUtils.isEmpty(mDLInfo.mPackageName)) {
			final String packageName = mDLInfo.mPackageName;
			List<String> list = new ArrayList<String>();
			File file = new File(dirPath);
			if (file.exists()) {
				GradeUtil.checkFile(list, file, ".apk");
			}
			if (list != null && !list.isEmpty()) {
				Iterator<String> iterator = list.iterator();
				while (iterator.hasNext()) {
					apkFile = iterator.next();
					String pName = DownloadUtil.packageName(mContext, apkFile)[1];
					if (!TextUtils.isEmpty(pName)
							&& packageName.toLowerCase().equals(
									pName.toLowerCase())) {
						print(" find package " + packageName + " path = "
								+ apkFile);
						break;
					}
				}
			}
		}
		return apkFile;
	}

	/**
	 * 版本名比较
	 * 
	 * @param thisVerName
	 * @param otherVerName
	 * @return thisVerName 不低于 otherVerName 时返回true
	 */
	private boolean compareVerName(final String thisVerName,
			final String otherVerName) {
		return DownloadUtil.compareVersion(thisVerName, otherVerName) >= 0;
	}

	/**
	 * 判断改包是否已安装
	 * 
	 * @param pname
	 *            包名
	 * @return 是否安装
	 */
	private boolean isInstallPack(String pname) {// 是否安装过
		boolean installed = false;
		final PackageManager packageManager = mContext.getPackageManager();
		try {
			// getPackageInfo throws NameNotFoundException for an unknown package, which is the
			// only "not installed" signal here; flag 0 asks for no extra data.
			packageManager.getPackageInfo(pname, 0);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return installed;
	}

	/**
	 * 获取文件名
	 * 
	 * @param hpfilepath
	 * @return
	 */
	public static String getFileName(String hpfilepath) {
		// Returns the text after the last "/": with no slash lastIndexOf gives -1, so the whole
		// string comes back, and a trailing slash yields "".
		return hpfilepath.substring(hpfilepath.lastIndexOf("/") + 1,
				hpfilepath.length());
	}

	/**
	 * HP安装单个应用
	 * 
	 * @param filePath
	 * @return
	 */
	public int setApkInstall(String filePath) throws Exception {
		int result = -1;
		if (!TextUtils.isEmpty(filePath)) {
			File apkFile = new File(filePath);
			if (apkFile.exists()) {
				// The canonical path resolves relative parts before the pm command is built; -1 is
				// returned when the path is empty or the file is absent.
				String cmd = "pm install " + apkFile.getCanonicalPath();
				result = GradeUtil.hpcmdExec(cmd);
			}
		}
		return result;
	}

	/**
	 * HP卸载单个应用
	 * 
	 * @param packageName
	 * @return
	 */
	public int setApkUninstall(String packageName) throws Exception {
		// Packages that are not installed return -1, so no uninstall command runs for them.
		if (!isInstallPack(packageName)) {
			return -1;
		}
		String cmd = "pm uninstall " + packageName;
		return GradeUtil.hpcmdExec(cmd);
	}

	/**
	 * 展示
	 * 
	 * @param messageId
	 */
	@SuppressWarnings("unused")
	private void showToast(int messageId) {
		Toast.makeText(mContext, getMessage(messageId), Toast.LENGTH_LONG).show();
	}

	private String getMessage(int id) {
		return mContext.getResources().getString(id);
	}

	/**
	 * 输出消息
	 * 
	 * @param message
	 *            要输出的消息
	 */
	private void print(String message) {
		// Only this method adds to infolist; printErr messages reach the log alone.
		infolist.add("log->" + message);
		DownloadUtil.log_i(TAG, message);
	}

	/**
	 * 输出错误消息
	 * 
	 * @param message
	 *            要输出的消息
	 */
	private void printErr(String message) {
		DownloadUtil.log_e(TAG, message);
	}

	private static String getHiddenFile(String destFile, String locPath) {
		// Keeps destFile from the first occurrence of locPath onward, prefixes HIDEPATH and
		// replaces each "//" with the separator; e.g. "/mnt/sdcard/HP_Download/a.dat" with that
		// directory as locPath gives "/hpdata//mnt/..." and then
		// "/hpdata/mnt/sdcard/HP_Download/a.dat". Null when locPath is not found.
		final int index = destFile.indexOf(locPath);
		String hiddenPath;
		if (index < 0) {
			hiddenPath = null;
		} else {
			final String subStr = destFile.substring(index);
			final String hideFile = HIDEPATH + subStr;
			hiddenPath = hideFile.replace("//", File.separator);
		}
		return hiddenPath;
	}
}
