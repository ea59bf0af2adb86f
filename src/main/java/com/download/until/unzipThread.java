/*
 * Runs on a background thread to unpack a downloaded zip of the outer-data type and reports each
 * stage as a numeric status through DownloadContainer.updateData. run dispatches by file type to
 * unzip, which checks the MIME type, builds a DownUnzip task, and calls unZip to extract with the
 * Apache zip reader using GBK names. During extraction notifyUnzipStatus writes a timestamp into
 * the download's content-provider row, at most once every ten seconds plus once at the start and
 * once at the end. The unzipTime field is shared by unZip and notifyUnzipStatus to hold that
 * timing. A Handler owned by this object lets DownUnzip send toasts and status updates back to the
 * thread that built it.
 */
package com.download.until;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.download.container.DownloadContainer;
import com.download.download.DownloadInfo;
import com.download.hmodel.FileType;
import com.alsavel.UpdateService;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

class unzipThread extends Thread {
	private static final String TAG = "unzipThread";
	private static final boolean IS_DEBUG = true;
	/**
	 * Written to the "versionCode" column when extraction ends, in place of a timestamp.
	 */
	private static final long END_UNZIP = -1;
	/**
	 * Minimum gap in milliseconds between throttled progress writes, here ten seconds.
	 */
	private static final long UNZIP_NOTITY_TIME = 10 * 1000;

	DownloadInfo mInfo = null;
	DownloadContainer mDownloadManager = null;
	/**
	 * Handed to DownUnzip so it can post toast text and status updates to this handler's thread.
	 */
	private myHandler mUIHandler = null;
	// 刷新通知栏时间
	private long unzipTime = 0;

	public unzipThread(DownloadContainer sDownloadManager, DownloadInfo Info) {
		mInfo = Info;
		mDownloadManager = sDownloadManager;
		// The no-argument Handler constructor binds to the Looper of the thread running this
		// constructor, so the object must be built on a thread that has one, such as the main
		// thread.
		mUIHandler = new myHandler();
	}

	// 日志输出已关闭
	private void LOG(String log) {
	}

	/**
	 * 主线程载体
	 * */
	private class myHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// UNZIP_MSG shows msg.obj as a long toast; what 256 forwards msg.obj and arg1 to
			// updateData as a download and its status code.
			switch (msg.what) {

			case StaticFinal.UNZIP_MSG:
				showToast(msg.obj.toString());
				break;

			case 256:
				mDownloadManager.updateData(((DownloadInfo) msg.obj),
						msg.arg1);
				break;

			default:
				super.handleMessage(msg);
				break;
			}
		}
	}

	/**
	 * 提示消息到主线程去执行
	 * */
	private void showToast(String msg) {
		Toast.makeText(mDownloadManager.getContext(), msg, Toast.LENGTH_LONG)
				.show();
	}

	public void run() {

		// Only FILE_TYPE_OUTTER_DATA starts an extraction; every other type makes this thread end
		// at once.
		FileType fType = FileType.valueOf(mInfo.mFileType);
		switch (fType) {
		case FILE_TYPE_OUTTER_DATA:
			DownloadUtil.log_i(TAG, "outter data 解压数据:" + mInfo.mFileType);
			unzip();
			break;
		default:
			break;
		}
	}
	
	private int unzip() {
	
		LOG("unzipOutterData 1 mInfo.mFileName:" + mInfo.mFileName
				+ ",mMimeType:" + mInfo.mMimeType);
		String mimeType = UpdateService.checkFileMimeType(mInfo.mFileName,
				mInfo.mMimeType);
		LOG("unzipOutterData 2:mimeType = " + mimeType);

		// Codes used here: 800 when a zip begins, 200 on success, 801 for no target folder or a
		// full disk, 802 for a bad MIME type, an invalid task or a failed extraction.
		int resultCode = 200;
		if (TextUtils.isEmpty(mimeType)) {// 非法的MineType类型
			LOG(" File mime type error !! " + mimeType);
			resultCode = 802;
			mDownloadManager.updateData(mInfo, resultCode);
		} else {
			// A non-empty MIME type other than zip leaves resultCode at 200 and sends no status
			// update.
			if (mimeType.equals(UpdateService.ZIP_MIMETYPE)) {// .zip归档文件
				mDownloadManager.updateData(mInfo,
						800);

				// 创建解压任务解压数据
				DownUnzip unzipTask = new DownUnzip(
						mDownloadManager.getContext(), mInfo, mUIHandler);
				// A null destDir from DownUnzip is reported as 801.
				if (unzipTask.destDir == null) {
				
					resultCode = 801;
					mDownloadManager.updateData(mInfo, resultCode);
				} else {// 合法解压文件名以及路径
					if (unzipTask.checkValid()) {
						LOG(" check valied continue unzipTask!!");
						resultCode = unZip(unzipTask.sourceZip,
								unzipTask.destDir);
						if (resultCode == 200) {// 解压成功
							mDownloadManager.updateData(mInfo,
									200);
							// The source archive is deleted only after a fully successful
							// extraction.
							DownloadUtil.deleteFile(unzipTask.sourceZip);
						} else {// 解压失败
							// unZip has already reported 802 on failure; if the folder is full,
							// 801 is sent afterwards and becomes the result.
							boolean bFull = unzipTask.isFullDir();// 判断是否缺少空间
							if (bFull) {// 磁盘空间不足，需要提示
								mDownloadManager.updateData(mInfo,
										801);
								resultCode = 801;
							}
						}
					} else {
						LOG("fudao check invalied stop unzipTask!!");
						mDownloadManager.updateData(mInfo,
								802);
						resultCode = 802;
					}
				}
			}
		}
		return resultCode;
	}

	public int unZip(String path, String savepath) {
		BufferedOutputStream bos = null;
		FileOutputStream fos = null;
		InputStream is = null;
		ZipFile zipFile = null;
		int ret = 200;
		// Adds a separator when the path ends in neither '/' nor '\', so "/sdcard/out" becomes
		// "/sdcard/out/" before entry names are appended.
		char lastChar = savepath.charAt(savepath.length() - 1);
		if (lastChar != '/' && lastChar != '\\') {
			savepath = savepath + File.separator;
		}
		LOG("savepath =" + savepath);
		LOG("UnZipUtils =" + path + "解压开始");
		new File(savepath).mkdirs();
		try {
			// The Apache ZipFile is opened with GBK so that Chinese entry names are decoded
			// correctly.
			zipFile = new ZipFile(path, "gbk"); // 以GBK解压中文文件夹
			Enumeration<?> entries = zipFile.getEntries();
			ZipEntry entry = null;
			String filename = null;
			boolean ismkdir = false;
			byte[] buf = new byte[1024 * 1024]; // 1M
			int count = 0;

			// 每隔十秒钟刷新一下通知
			unzipTime = System.currentTimeMillis();
			notifyUnzipStatus(mInfo, true, unzipTime);

			while (entries.hasMoreElements()) {
				entry = (ZipEntry) entries.nextElement();
				filename = entry.getName();
				// Backslashes are turned into the platform separator first; ismkdir then records
				// whether the name still holds a "/", meaning its parent folder may need creating.
				filename = filename.replace("\\", File.separator);
				ismkdir = false;
				if (filename.lastIndexOf("/") != -1) { // 检查此文件是否带有文件夹
					ismkdir = true;
				}
				filename = savepath + filename;
				// The resolved target must lie inside savepath, or the whole extraction stops with
				// 802.
				if (!isInsideDir(savepath, new File(filename))) {
					throw new IOException("Entry is outside of the target dir: " + entry.getName());
				}
				if (entry.isDirectory()) { // 如果是文件夹先创建
					File file = new File(filename);
					file.mkdirs();
					file = null;
					notifyUnzipStatus(mInfo, false, 0);
					continue;
				}
				File file = new File(filename);
				if (!file.exists()) {
					if (ismkdir) {
						new File(filename.substring(0,
								filename.lastIndexOf("/"))).mkdirs(); // 先创建文件夹

					}
				}
				LOG("filename:" + filename);
				// Parents are created above only when the file is new; createNewFile leaves an
				// existing file in place and FileOutputStream then overwrites it.
				file.createNewFile();
				is = zipFile.getInputStream(entry);
				fos = new FileOutputStream(file);
				bos = new BufferedOutputStream(fos);
				// Uses a 1 MiB buffer; a throttled progress write is attempted after each chunk.
				while ((count = is.read(buf)) > -1) {
					bos.write(buf, 0, count);
					notifyUnzipStatus(mInfo, false, 0);
				}
				bos.flush();
				bos.close();
				// Streams are set to null after closing so the finally block does not close them
				// again.
				bos = null;
				fos.close();
				fos = null;
				is.close();
				is = null;
			}
			zipFile.close();
			zipFile = null;
			// The final write stores END_UNZIP rather than a time, after the archive is closed.
			notifyUnzipStatus(mInfo, true, END_UNZIP);
		} catch (Exception ioe) {
			ioe.printStackTrace();
			LOG("UnZipUtils =" + path + "解压出错!");
			// Any exception, including a path-check failure, reports 802 at once and returns it.
			mDownloadManager.updateData(mInfo, 802);
			ret = 802;
		} finally {
			try {
				if (bos != null) {
					bos.close();
				}
				if (fos != null) {
					fos.close();
				}
				if (is != null) {
					is.close();
				}
				if (zipFile != null) {
					zipFile.close();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
				LOG("UnZipUtils =" + path + "解压出错!");
			}
		}
		LOG("UnZipUtils =" + path + "解压结束 ret:" + ret);
		return ret;
	}

	private static boolean isInsideDir(String baseDir, File target) throws IOException {
		String base = new File(baseDir).getCanonicalPath();
		String path = target.getCanonicalPath();
		return path.equals(base) || path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
	}

	/**
	 * With flags true the given time is always written; otherwise the write is skipped unless more
	 * than UNZIP_NOTITY_TIME has passed since unzipTime.
	 */
	private void notifyUnzipStatus(DownloadInfo Info, boolean flags, long time) {
		ContentValues values = new ContentValues();
		if (flags) {
			// 最开始的以及最后的都需要更新一次
			LOG("time:" + time);
			values.put("versionCode", time);
		} else {
			long curTime = System.currentTimeMillis();
			// With unzipTime at 0 ms, a call at 9000 ms returns early, while one at 10500 ms
			// writes 10500 and moves unzipTime to it.
			if (curTime - unzipTime <= UNZIP_NOTITY_TIME) {
				return;
			}
			LOG("unzipTime:" + unzipTime);
			LOG("curTime:" + curTime);
			unzipTime = curTime;
			LOG("curTime:" + curTime);
			values.put("versionCode", curTime);
		}
		mDownloadManager.getContext().getContentResolver()
				.update(Info.getAllDownloadsUri(), values, null, null);

	}

}
