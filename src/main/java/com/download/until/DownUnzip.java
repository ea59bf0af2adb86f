/*
 * Extracts a downloaded zip archive into a directory on external storage, as a Runnable so the
 * work can run on a worker thread. The constructor picks the destination through
 * DownloadUtil.autoDirectory and reads the archive's entries to record an inner file path. run()
 * compares the uncompressed size reported by a native method with free space, then unzip() rejects
 * archives whose entries resolve outside the destination before Ant's Expand writes them, decoding
 * names as GBK. Progress and failure reach the caller through handler messages and
 * UpdateService.updateStatusToZip with status 802; on success the inner path is stored in the
 * download provider and the zip is deleted.
 */
package com.download.until;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.download.download.DownloadInfo;
import com.download.download.Downloads;
import com.download.hmodel.FileType;
import com.alsavel.UpdateService;
import com.hp.diandudatongbu.R;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.taskdefs.Expand;
import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

public class DownUnzip implements Runnable {
	private static final String TAG = "DownUnzip";
	public Context context;
	public String sourceZip, destDir;
	public Handler handler;
	/**
	 * Set false in the constructor for module ID "5000"; this hides only the start and success
	 * messages, and failure messages are still sent.
	 */
	private boolean isNotify = true;
	/**
	 * Becomes true only after extraction, the provider update and the zip deletion have all run.
	 */
	public boolean isUnzipSuccess = false;
	private String m_saveFileName;//压缩包内文件的保存路径
	private String zipname = "";
	private DownloadInfo mDLInfo;
	private FileType mFileType;
	static {
		 // Loads the native library "test" when the class is initialised, which
		 // ndkGetUncompFileLen needs.
		 System.loadLibrary("test");
	}
	/*
	 * native方法.
	 */
	native int ndkGetUncompFileLen(String path);
	
	/*
	 * @param context上下文;@param info下载信息;@param handler发送消息用的
	 */
	public DownUnzip(Context context, DownloadInfo info, Handler handler) {
		this.context = context;
		sourceZip = info.mFileName;
		this.handler = handler;
		mFileType = FileType.valueOf(info.mFileType);
		// Must be assigned before createSaveDir, which reads mDLInfo.mTotalBytes.
		mDLInfo = info;
		this.destDir = createSaveDir(info.mSaveLocation);
		// Needs sourceZip and destDir already set, and returns without setting m_saveFileName when
		// destDir is null or empty.
		getZipPathName();
		String moduleID = mDLInfo.mModuleId;
		isNotify = true;
		if("5000".equals(moduleID))
		{
			isNotify = false;
		}	
	}
	/**
	 * 得到压缩包里面的文件
	 * @param saveFileName
	 */
	public void setsaveFileName(String saveFileName){
		this.m_saveFileName = saveFileName;
	}
	public String getsaveFileName(){
		return this.m_saveFileName;
	}
	
	/**
	 * Leaves context, handler and mDLInfo unset, so methods that use them need the three-argument
	 * constructor.
	 */
	public DownUnzip() {
	}
	/**
	 * Recomputes destDir as a side effect and returns true when createSaveDir gave null.
	 */
	public boolean isFullDir()
	{
		destDir = createSaveDir(mDLInfo.mSaveLocation);
		return null == destDir ? true : false;
	}
	/**
	 * True only when destDir names an existing directory; any exception is printed and yields
	 * false.
	 */
	public boolean checkValid() {
		boolean pastCheck = false;
		try {
			File saveFile = new File(mDLInfo.mFileName);
			saveFile.exists();
			if(!TextUtils.isEmpty(destDir))
			{
			}
			File destFile = new File(destDir);
			if (destFile.exists() && destFile.isDirectory()) {
				pastCheck = true;
			}
			Log.i(TAG, "file.exists():" + destFile.exists());
			Log.i(TAG, "file.isDirectory():" + destFile.isDirectory());
			Log.i(TAG, destDir + ",checkValid pastCheck = " +pastCheck);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return pastCheck;
	}
	
	/**
	 * Returns null when autoDirectory throws or returns null; otherwise joins the returned root
	 * with saveDir, or "HP_Download" when saveDir is empty, e.g. root /mnt/sdcard gives
	 * /mnt/sdcard/HP_Download, creating it if absent.
	 */
	private String createSaveDir(String saveDir)
	{
		String sdCard = null;
		try
		{
			sdCard = DownloadUtil.autoDirectory(mDLInfo.mTotalBytes);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			printErr( " SDCARD 空间不足" );
			return null;
		}
		if(null == sdCard)
		{
			printErr( " SDCARD 空间不足,没有插外卡" );
			return null;
		}
		printErr("sdcard:" + sdCard);
		String dirPath = saveDir;
		if(TextUtils.isEmpty(saveDir))
		{
			dirPath = "HP_Download";
		}
		printErr( "dirPath:"+dirPath );
		File fSaveDir = new File( sdCard,dirPath );
		if (!fSaveDir.exists()) {
			printErr( "fileDir.mkdirs();"+ dirPath );
			fSaveDir.mkdirs();
		}
		dirPath = fSaveDir.getAbsolutePath();
		print( " get save dir = "+ dirPath  );
		return dirPath;
	}
	/*
	 * 真正执行unzip压缩包功能地方.
	 */
	public boolean unzip(Context context, String sourceZip, String destDir)
			throws Exception {
		// Appends a separator when missing, so "/sdcard/x" becomes "/sdcard/x/"; an empty destDir
		// makes charAt throw.
		char lastChar = destDir.charAt(destDir.length()-1);
		if(lastChar != '/' && lastChar != '\\')
		{
			destDir += File.separator;
		}
		print(" UNZIP TO destDir " + destDir);
		Project project = new Project();
		Expand expand = new Expand();
		expand.setProject(project);
		expand.setSrc(new File(sourceZip));
		expand.setOverwrite(true);
		expand.setDest(new File(destDir));
		expand.setEncoding("gbk");
		boolean unZipSucess = false;
		try {
		    print(" start unzip !"  );
			// Runs before execute, so no file is written when any entry escapes; the IOException
			// lands in the generic catch below.
			if (!entriesStayInside(sourceZip, destDir)) {
				throw new IOException("zip entry outside destination directory");
			}
			expand.execute();
			unZipSucess = true;
			print(" unzip success !"  );
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
			unZipSucess = false;
			isUnzipSuccess = false;
			print(" 1 unzip faile !"  );
			UpdateService.updateStatusToZip(handler, mDLInfo, 802);
		}catch (Exception e) {
			e.printStackTrace();
			unZipSucess = false;
			isUnzipSuccess = false;
			print(" 2 unzip faile !"  );
			UpdateService.updateStatusToZip(handler, mDLInfo, 802);
		}
		if (unZipSucess) {
			
			if(isNotify)
			{
				sendMessage(zipname + getMessage(R.string.down_Unzip_Success));
			}			
			// Runs while the zip still exists; the zip is deleted only on success, so a failed
			// archive stays on disk.
			saveInnerZipInfo();
			
			DownloadUtil.deleteFile(sourceZip);
			isUnzipSuccess = true;
		}else {
			sendMessage(getMessage(R.string.down_Unzip_sorry) + zipname
					+ getMessage(R.string.down_Unzip_Fail));
			UpdateService.updateStatusToZip(handler, mDLInfo, 802);
		}
		print( " FileType is "+mFileType+"isUnzipSuccess:" + isUnzipSuccess );
		return unZipSucess;
	}
	/**
	 * Compares canonical paths, and the trailing separator in basePrefix stops a sibling such as
	 * /a/bc from passing for base /a/b; an entry "../x" under /sdcard/d resolves to /sdcard/x and
	 * returns false.
	 */
	private static boolean entriesStayInside(String sourceZip, String destDir) throws IOException {
		String base = new File(destDir).getCanonicalPath();
		String basePrefix = base.endsWith(File.separator) ? base : base + File.separator;
		ZipFile zFile = new ZipFile(new File(sourceZip), "gbk");
		try {
			Enumeration e = zFile.getEntries();
			while (e.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) e.nextElement();
				if (entry == null) {
					continue;
				}
				String name = entry.getName().replace('\\', '/');
				// Backslashes were turned into slashes first, and names starting with "/" are
				// resolved on their own rather than under destDir.
				File target = name.startsWith("/") ? new File(name) : new File(destDir, name);
				String targetPath = target.getCanonicalPath();
				if (!targetPath.equals(base) && !targetPath.startsWith(basePrefix)) {
					return false;
				}
			}
		} finally {
			zFile.close();
		}
		return true;
	}
	/**
	 * Sets innerPath and isUnzip=0 on the provider rows whose uri column equals mDLInfo.mUri, only
	 * if the inner file exists.
	 */
	private void saveInnerZipInfo()
	{
		File file = new File(m_saveFileName);
		if(file.exists()) {
			String innerPath = m_saveFileName;
			Uri mDownloadURI = Downloads.Impl.CONTENT_URI;
            ContentValues vals = new ContentValues();  
  
            vals.put("innerPath", innerPath); 
            vals.put("isUnzip", Integer.valueOf(0)); 
            String where = "uri = ? ";   
            context.getContentResolver().update(mDownloadURI, vals, where, new String[]{mDLInfo.mUri}); 
		}
	}
	@Override
	public void run() {
		zipname = DownloadUtil.getFileName(sourceZip);
		try {			
			if(hasSpaceToUnzip(sourceZip)) 
			{				
				if(isNotify)
				{
					sendMessage(zipname+getMessage(R.string.down_Unzip));
				}	
				// Half-second pause between the start message and extraction.
				Thread.sleep(500);//延迟0.5秒
				unzip(context, sourceZip, destDir);
				System.out.println("zip isUnzipSuccess:"+isUnzipSuccess);
			} 
			else 
			{
					sendMessage(getMessage(R.string.down_Unzip_failed));
					UpdateService.updateStatusToZip(handler, mDLInfo, 802);
			}
			 
		} catch (Exception e) {
			sendMessage(getMessage(R.string.down_Unzip_sorry)+zipname+getMessage(R.string.down_Unzip_Fail));
			
			UpdateService.updateStatusToZip(handler, mDLInfo, 802);
			e.printStackTrace();
		}
	}

	/*
	 * *通过c++函数判断是否还有空间存放解压后的文件
	 */
	private boolean hasSpaceToUnzip(String path) throws Exception {
		// Strict comparison, so an uncompressed size of 100 against availSize 100 returns false.
		uncompressedSize = ndkGetUncompFileLen(path);
		print("beforeFileSize=" + uncompressedSize);
		// The free-space figure is read at the root DownloadUtil.getRootPath derives from path
		// with depth 3.
		String root = DownloadUtil.getRootPath(path, 3);
		print("rootPath="+root);
		long availSize = DownloadUtil.readFlash(root);
		print("availSize="+availSize);
		if (uncompressedSize < availSize)
			return true;
		else
			return false;
	}

	private void sendMessage(String mesage) {
		// Tags the message with StaticFinal.UNZIP_MSG and carries the text in obj.
		Message msg = handler.obtainMessage(StaticFinal.UNZIP_MSG);
		msg.obj = mesage;
		handler.sendMessage(msg);
	}

	private String getMessage(int resId) {
		return context.getResources().getString(resId);
	}

	private int uncompressedSize;

	/**
	 * Keeps the name of the last non-null entry, so for a multi-entry archive the inner path
	 * points at the final entry; an IOException is printed and the path is still set.
	 */
	private void getZipPathName() {
		if (null == destDir || destDir.length() <= 0) {
			return;
		}
		String saveDir = destDir;
		char lastChar = destDir.charAt(destDir.length()-1);
		if(lastChar != '/' && lastChar != '\\')
		{
			saveDir += File.separator;
		}
		
		ZipFile zFile = null;
		String zip_fname = null;
		try {
			zFile = new ZipFile(new File(sourceZip),"GBK");
			Enumeration e = zFile.getEntries();
			while(e.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) e.nextElement();
				if(entry != null) {
					zip_fname = entry.getName();
					System.out.println("zip name:" + zip_fname);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(zFile != null) {
				try {
					zFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		setsaveFileName(saveDir + zip_fname);
	}
	
	private static void print(String str) {
		DownloadUtil.log_i(TAG, str);
	}
	private static void printErr(String str) {
		DownloadUtil.log_e(TAG, str);
	}

}
