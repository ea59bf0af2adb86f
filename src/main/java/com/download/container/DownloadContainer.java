/*
 * Keeps an in-memory cache of non-deleted download rows from the downloads content provider, and
 * writes to that provider to start, resume, pause and soft-delete downloads. getInstance builds a
 * single instance on first use, which loads the rows once at construction into two maps: one keyed
 * by row id, one keyed by network id. After that the cache changes only through addInfos,
 * updateInfos and deleteInfos. callUpdate pushes the network-id map to the registered listeners.
 * The two start methods build ContentValues, choose a storage root and folder, create that folder
 * and insert a row. The other writes change the status or deleted column. Of them, only
 * deleteDownload also evicts the cached entry.
 */
package com.download.container;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.download.download.DownloadInfo;
import com.download.download.Downloads;
import com.download.download.RealSystemFacade;
import com.download.download.SystemFacade;
import com.download.hmodel.FileInfo;
import com.download.hmodel.FileType;
import com.download.until.DownloadUtil;
import com.download.until.StaticFinal;
import com.alsavel.UpdateService;
import com.alsavel.remote1.DownloadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadContainer {
	private static final String TAG = "DownloadContainer";
	private static final boolean IS_DEBUG = false;
	/**
	 * Age limit in milliseconds (60,000) that checkDownloadException compares against the
	 * versionCode timestamp.
	 */
	public static final int CHECK_DOWNLOAD_DEL_TIME_1M = 60 * 1000;
	public static final int CHECK_DOWNLOAD_DEL_TIME_5S = 5  * 1000;
	/**
	 * Keyed by provider row id (mId); holds the same DownloadInfo objects as mDownAppInfo, so an
	 * in-place update through one map is seen through the other.
	 */
	private Map<Long, DownloadInfo> mBackUpData;//数据源
	/**
	 * Keyed by mNetworkId, the value stored in the fileId column; this live map, not a copy, is
	 * what listeners receive.
	 */
	private Map<String, DownloadInfo> mDownAppInfo;//根据标识Networkid区分下载项
	/**
	 * A synchronized list, so iteration must hold its lock, as callUpdate does.
	 */
	private List<UpdateNotifyListener> mUpdateList = 
			Collections.synchronizedList(new ArrayList<UpdateNotifyListener>());

	public interface UpdateNotifyListener{
		public boolean isUpdate();
		public void update(Map<String, DownloadInfo> infos);
	}
	
	private Context mContext;
	private ContentResolver mCR;
	private static DownloadContainer sDownloadCon = null;
	private SystemFacade mSystemFacade;
	
	
	private DownloadContainer(Context context){
		mContext = context;
		mCR = mContext.getContentResolver();
		mSystemFacade = new RealSystemFacade(mContext);
		initDownloadItems();
	}
	
	/**
	 * Only the context passed on the first call is kept; later calls return the same instance and
	 * ignore their argument.
	 */
	public static synchronized DownloadContainer getInstance(Context context){
		if(sDownloadCon == null){
			sDownloadCon = new DownloadContainer(context);
		}
		return sDownloadCon;
	}
	
	private void initDownloadItems(){
		// Both maps are ConcurrentHashMap, so a row whose mNetworkId is null would make put throw
		// NullPointerException.
		mBackUpData = new ConcurrentHashMap<Long, DownloadInfo>();
		mDownAppInfo =  new ConcurrentHashMap<String, DownloadInfo>();
		Cursor cursor = null;
		String where =  "deleted = ?";
		String sortOrder= "lastmod DESC";
		try {
			// Rows come newest lastmod first. When two rows share a network id, the later put
			// wins, so mDownAppInfo keeps the older row while mBackUpData keeps both.
			cursor = queryDownloadInfos(null, where, new String[]{"0"}, sortOrder);
			if(cursor != null && cursor.getCount() > 0){
				while(cursor.moveToNext()){
					DownloadInfo.Reader reader = new DownloadInfo.Reader(mCR, cursor);
					DownloadInfo newInfo = reader.newDownloadInfo(mContext, null);
					mBackUpData.put(newInfo.mId,newInfo);
					mDownAppInfo.put(newInfo.mNetworkId, newInfo);
				}
			}
		} finally {
			if(cursor != null){
				cursor.close();
			}
		}
	}
	
	/**
	 * Updates the cached object in place, so listeners already holding mDownAppInfo see the change
	 * without a new callUpdate. An id that is not cached is ignored.
	 */
	public synchronized void updateInfos(DownloadInfo dInfo){
		long dlId = dInfo.mId;
		if(mBackUpData.containsKey(dlId)){
			DownloadInfo aInfo = mBackUpData.get(dlId);
			aInfo.updateFromInfo(dInfo);
		}
	}
	@SuppressWarnings("resource")
	public synchronized void addInfos(Cursor cursor){
		DownloadInfo.Reader reader = new DownloadInfo.Reader(mCR, cursor);
		DownloadInfo newInfo = reader.newDownloadInfo(mContext, null);
		mBackUpData.put(newInfo.mId,newInfo);
		mDownAppInfo.put(newInfo.mNetworkId, newInfo);
	}
	
	/**
	 * 根据下载ID删除下载项
	 * @param id
	 */
	public synchronized DownloadInfo deleteInfos(long id){
		 // Returns null and leaves mDownAppInfo untouched when the id is not cached.
		 DownloadInfo info = mBackUpData.remove(id);
		 if(info != null){
			 mDownAppInfo.remove(info.mNetworkId);
			 DownloadUtil.log_i(TAG, "deleteInfos FileId " + info.mNetworkId);
		 }
		 return info;
	}
	
	public void addNewListener(UpdateNotifyListener lis){
		// A listener already registered is not added twice, but it still gets the immediate update
		// below.
		if(!mUpdateList.contains(lis)){
			mUpdateList.add(lis);
		}
		if(lis != null)
		lis.update(mDownAppInfo);
	}
	
	public boolean removeListener(UpdateNotifyListener lis){
		return mUpdateList.remove(lis);
	}
	
	/**
	 * Locks the container and then the list, so registration from another thread waits until every
	 * listener has been called.
	 */
	public synchronized void callUpdate(){
		synchronized (mUpdateList) {
			for(UpdateNotifyListener lis : mUpdateList){
				lis.update(mDownAppInfo);
			}
		}
		DownloadUtil.log_i(TAG, "callUpdate ");
	}
	
	private Cursor queryDownloadInfos(String[] projection, String selection, 
					String[] selectionArgs, String sortOrder){
		return mCR.query(Downloads.Impl.CONTENT_URI, projection, selection, 
				selectionArgs, sortOrder);
	}
	
	
	/**
	 * Returns false for an empty url. If a row with the same uri and fileId already exists, it
	 * resumes that download only when DownloadUtil.canResuemDownload allows it, and otherwise
	 * returns false without inserting.
	 */
	public boolean startDownload(FileInfo fInfo) {
		String remoteUrl = fInfo.getFileRemoteUrl();
		if(TextUtils.isEmpty(remoteUrl)){
			return false;
		}
		//check if insert or not
		if(checkHasInsert(remoteUrl, String.valueOf(fInfo.getFileId()))){
			if(DownloadUtil.canResuemDownload(fInfo)){
				return resumeDownload(String.valueOf(fInfo.getFileId()));
			}
			return false;
		}

		ContentValues cv = new ContentValues();
		cv.put("fileId", String.valueOf(fInfo.getFileId()));
		cv.put("uri", remoteUrl);
		cv.put("packageName", fInfo.getPackageName());
		cv.put("versionName", fInfo.getVersionNo());
		cv.put("iconPath", fInfo.getImageUrl());
		cv.put("title", fInfo.getFileName());
		cv.put("description", fInfo.getDescript());
		cv.put("md5", fInfo.getMd5Code());
		cv.put("filetype", fInfo.getFileType());
		cv.put("savelocation", fInfo.getSaveLocation());
		cv.put("targetVersion",fInfo.getTargetVersionNo());
		cv.put("moduleId", fInfo.getModuleId());
		long fileSize = 0;
		try {
			// A missing or non-numeric size leaves fileSize at 0 for autoDirectory.
			fileSize = Long.valueOf(fInfo.getFileSize());
		} catch (Exception e) {
		}
		String pathRoot = null;
		String dirPath = fInfo.getSaveLocation();
		try {
			// If autoDirectory throws, pathRoot stays null and the fixed sdcard root below is
			// used.
			pathRoot = DownloadUtil.autoDirectory(fileSize);
		} catch (Exception e) {
		}
		//set file path
		FileType fType = FileType.valueOf(fInfo.getFileType());
		DownloadUtil.log_i(TAG, " start download file type = " + fType + ",dirPath:" + dirPath);
		DownloadUtil.log_i(TAG, "pathRoot:" + pathRoot);
		// A save location supplied by the caller is used as is; the per-type folders apply only
		// when it is empty.
		if(TextUtils.isEmpty(dirPath)){
			switch(fType){
			case FILE_TYPE_UPDATE_APK:
				dirPath = "HP_Download/HPApkGrade";
				break;
			case FILE_TYPE_OUTTER_DATA:
				dirPath = "HP_Download/HPOutterGrade";
				break;
			case FILE_TYPE_INNER_DATA:
				dirPath = "HP_Download/.HPInnerGrade";
				break;
			default :
				dirPath = "HP_Download";
				break;
			}
		}
		String fName = fInfo.getFileName();
		if(TextUtils.isEmpty(fName)){
			fName =  String.valueOf(fInfo.getFileId());
		}
		//try make dir
		if(TextUtils.isEmpty(pathRoot)){
			pathRoot = "/mnt/sdcard/";
		}
		// dirPath is relative to pathRoot. For example, root "/mnt/sdcard/" with type
		// FILE_TYPE_UPDATE_APK gives /mnt/sdcard/HP_Download/HPApkGrade.
		File rootDir = new File(pathRoot, dirPath);
		
			// Only a thrown exception aborts the start here; a false return from mkdirs or delete
			// does not stop the insert.
			try {
				if(!rootDir.exists()){
					rootDir.mkdirs();
				}else if (!rootDir.isDirectory()) {
					rootDir.delete();
					rootDir.mkdirs();
			    }
			} catch (Exception e) {
				e.printStackTrace();
				DownloadUtil.log_e(TAG, " Create parent dir failed!! path:" + rootDir.getPath());
				return false;
			}
		
		//success made dir set it.
		DownloadUtil.log_i(TAG, "set file dir =  " + rootDir.getAbsolutePath());
		DownloadUtil.log_i(TAG, " pathRoot = " + pathRoot);
		// destination is 0 only when the fixed fallback root is used, and 1 for any root returned
		// by autoDirectory.
		if(pathRoot.equals("/mnt/sdcard/")){
			DownloadUtil.log_i(TAG, " pathRoot = 0");
			cv.put("destination", 0);
		} else {
			DownloadUtil.log_i(TAG, " pathRoot = 1");
			cv.put("destination", 1);
		}
		// The hint is the folder as a file: URI, not the full file path.
		cv.put("hint", Uri.fromFile(rootDir).toString());
		
		// A null Uri from insert is the only provider failure this method reports as false.
		Uri newRow = mCR.insert(Downloads.Impl.CONTENT_URI, cv);
		if(newRow == null){
			DownloadUtil.log_i(TAG, "insert error");
			return false;
		}else {
		DownloadUtil.log_i(TAG, "insert item " + newRow.toString());
		}
		return true;
	}
	
	/**
	 * Hard-deletes every row with this fileId, but only after a query finds at least one. It
	 * returns false only for a null or empty id, and true whether or not anything was deleted.
	 */
	private boolean kyxt_deleteDownLoadInfo(String id){
		if(id !=null && id.length()>0){
			//配置查询条件
			StringBuffer where = new StringBuffer();
			where.append("fileId");
			where.append(" = ?");
			String[] args = new String[]{id};
			Cursor c = mCR.query(Downloads.Impl.CONTENT_URI , null,where.toString(), args, null);
			if(c!=null && c.moveToFirst()){
				mCR.delete(Downloads.Impl.CONTENT_URI, where.toString(), args);
			}
			if(c != null){
				c.close();
			}
			
		}else{
			return false;
		}
		return true;
	}
	
	/**
	 * Variant for DownloadTask requests. It needs both a download url and a save path. Any
	 * existing row with the same uri makes it return false without resuming, because the empty
	 * fileId drops the fileId clause in checkHasInsert.
	 */
	public boolean startDownload(DownloadTask dlInfo) {
		if(TextUtils.isEmpty(dlInfo.getTask_downurl()) ||
		   TextUtils.isEmpty(dlInfo.getTask_savepath())){
			return false;
		}
		String remoteUrl = dlInfo.getTask_downurl();
		if(TextUtils.isEmpty(remoteUrl)){
			return false;
		}
		//check if insert or not
		if(checkHasInsert(remoteUrl,"")){
			return false;
		}

		ContentValues cv = new ContentValues();
		cv.put("uri", remoteUrl);
		String fileName = null;
		try {
			Uri uri = Uri.parse(remoteUrl);
			// The title is the last path segment of the url; for example, a url ending in
			// /files/a.zip gives "a.zip". The title stays null if parsing throws.
			fileName = uri.getLastPathSegment();
		} catch (Exception e) {
		}
		DownloadUtil.log_i(TAG, " Aidl add file name = " + fileName);
		cv.put("title", fileName);
		// The file type is stored as the enum ordinal of FILE_TYPE_OUTTER_DATA.
		cv.put("filetype", FileType.FILE_TYPE_OUTTER_DATA.ordinal());
		// The save path is passed through DownloadTask.createSaveLocation, and the result becomes
		// both the stored savelocation and the folder under pathRoot.
		String saveLoc = DownloadTask.createSaveLocation(dlInfo.getTask_savepath());
		cv.put("savelocation", saveLoc);
		cv.put("aidltype", dlInfo.getTask_type());
		long fileSize = 0;
		fileSize = dlInfo.getTask_filesize();
		String pathRoot = null;
		try {
			pathRoot = DownloadUtil.autoDirectory(fileSize);
		} catch (Exception e) {
		}
		//set file path
		String dirPath = saveLoc;
		if(TextUtils.isEmpty(dirPath)){
			// Fallback folder when createSaveLocation returns an empty value.
			dirPath = "HP_Download/HPOutterGrade";
		}
		//try make dir
		if(TextUtils.isEmpty(pathRoot)){
			pathRoot = "/mnt/sdcard/";
		}
		File rootDir = new File(pathRoot, dirPath);
		
			try {
				if(!rootDir.exists()){
					rootDir.mkdirs();
				}else if (!rootDir.isDirectory()) {
					rootDir.delete();
					rootDir.mkdirs();
			    }
			} catch (Exception e) {
				e.printStackTrace();
				DownloadUtil.log_e(TAG, " Create parent dir failed!! path:" + rootDir.getPath());
				return false;
			}
		
		//success made dir set it.
		DownloadUtil.log_i(TAG, "set file dir =  " + rootDir.getAbsolutePath());
		DownloadUtil.log_i(TAG, " pathRoot = " + pathRoot);
		if(pathRoot.equals("/mnt/sdcard/")){
			DownloadUtil.log_i(TAG, " pathRoot = 0");
			cv.put("destination", 0);
		} else {
			DownloadUtil.log_i(TAG, " pathRoot = 1");
			cv.put("destination", 1);
		}
		cv.put("hint", Uri.fromFile(rootDir).toString());
		
		Uri newRow = mCR.insert(Downloads.Impl.CONTENT_URI, cv);
		if(newRow == null){
			DownloadUtil.log_i(TAG, "insert error");
			return false;
		}else {
		DownloadUtil.log_i(TAG, "insert item " + newRow.toString());
		}
		return true;
	}
	
	
	
	/**
	 * Looks up one row by its id URI and skips soft-deleted rows. It returns a freshly read
	 * DownloadInfo, not the cached object, or null when no row matches.
	 */
	public DownloadInfo getDownloadInfo(long id){
		Uri queryDL = ContentUris.withAppendedId(Downloads.Impl.CONTENT_URI, id);
		DownloadInfo dInfo = null;
		Cursor cursor = null;
		DownloadUtil.log_i(TAG, "query download  " + queryDL.toString());
		String where = "deleted = ?";
		// The deleted = 0 condition is added to the id URI query, so a soft-deleted row returns
		// null even though its id exists.
		cursor = mCR.query(queryDL, null, where, new String[]{String.valueOf(0)}, null);
		try {
			if(cursor != null && cursor.getCount() > 0){
				cursor.moveToFirst();
				DownloadInfo.Reader reader = new DownloadInfo.Reader(mCR, cursor);
				dInfo = reader.newDownloadInfo(mContext.getApplicationContext(), null);
			}
		} finally {
			if(cursor != null){
				cursor.close();
			}
		}
		return dInfo;
	}
	
	/**
	 * Combines fileId and deleted = 0 with DatabaseUtils.concatenateWhere, which wraps each clause
	 * in parentheses and joins them with AND. Only the first matching row is read.
	 */
	public DownloadInfo getDownloadInfo(String fileId){
		DownloadInfo dInfo = null;
		Cursor cursor = null;
		String where = "fileId = ?";
		String dlWhere = "deleted = ?";
		where = DatabaseUtils.concatenateWhere(where, dlWhere);
		String[] args = new String[]{fileId, String.valueOf(0)};
		try {
			cursor = queryDownloadInfos(null, where, args, null);
			if(cursor != null && cursor.getCount() > 0){
				cursor.moveToFirst();
				DownloadInfo.Reader reader = new DownloadInfo.Reader(mCR, cursor);
				dInfo = reader.newDownloadInfo(mContext.getApplicationContext(), null);
			}
		} finally {
			if(cursor != null){
				cursor.close();
			}
		}
		return dInfo;
	}
	
	
	/**
	 * Returns null both when nothing matches and when reading fails, and never an empty list.
	 */
	public List<DownloadTask> getAidlDownloadTask(String selection, String[] args){
		Cursor cursor = null;
		try {
			cursor = queryDownloadInfos(DownloadTask.QUERY_COLS, 
					selection,args, null);
			if(cursor != null && cursor.getCount() > 0){
				List<DownloadTask> list = new ArrayList<DownloadTask>();
				while(cursor.moveToNext()){
					DownloadTask dlTask = new DownloadTask();
					// Column indexes 0 to 4 must follow the order of DownloadTask.QUERY_COLS: url,
					// save path, type, downloaded size and file size.
					dlTask.setTask_downurl(cursor.getString(0));
					dlTask.setTask_savepath(cursor.getString(1));
					dlTask.setTask_type(cursor.getInt(2));
					dlTask.setTask_dlSize(cursor.getInt(3));
					dlTask.setTask_filesize(cursor.getLong(4));
					list.add(dlTask);
				}
				return list;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null){
				cursor.close();
			}
		}
		return null;
	}
	
	
	/**
	 * True when any non-deleted row carries this fileId, whatever its status.
	 */
	public boolean isDownloadIng(String networkId){
		String[] projection = new String[]{"_id"};
		String where = "fileId = ?";
		String dlWhere = "deleted = ?";
		where = DatabaseUtils.concatenateWhere(where, dlWhere);
		String[] args = new String[]{networkId, String.valueOf(0)};
		Cursor cursor = null;
		try {
			cursor = queryDownloadInfos(projection, where, args, null);
			if(cursor != null && cursor.getCount() > 0){
				return true;
			}
		} finally {
			if(cursor != null){
				cursor.close();
			}
		}
		return false;
	}
	
	/**
	 * Matches on uri, and also on fileId when one is given. The deleted column is not filtered, so
	 * a soft-deleted row still counts as inserted.
	 */
	private boolean checkHasInsert(String dlUri, String fileId){
		String[] projection = new String[]{"_id"};
		String where = "uri = ?";
		String nidWhere = "fileId = ?";
		String[] args = new String[]{dlUri};
		if(!TextUtils.isEmpty(fileId)){
			where = DatabaseUtils.concatenateWhere(where, nidWhere);
			args = DatabaseUtils.appendSelectionArgs(args, new String[]{fileId});
		}
		Cursor cursor = null;
		try {
			cursor = queryDownloadInfos(projection, where, args, null);
			if(cursor != null && cursor.getCount() > 0){
				return true;
			}
		} finally {
			if(cursor != null){
				cursor.close();
			}
		}
		return false;
	}
	
	/**
	 * Sets status 190 on the single row with this id; returns true if at least one row was
	 * updated.
	 */
	public boolean resumeDownload(long id){
		Uri baseUri = ContentUris.withAppendedId(
				Downloads.Impl.CONTENT_URI, id);
		
		ContentValues cv = new ContentValues();
		cv.put("status", 190);
		int count = mCR.update(baseUri, cv, null, null);
		return count > 0;
	}
	
	/**
	 * Applies the same storage-root and folder rules as startDownload(FileInfo) without inserting
	 * anything. It also maps FILE_TYPE_KYXT_BOOK to the outer-data folder, and returns true unless
	 * creating the folder throws.
	 */
	public static boolean checkDir(FileInfo fInfo){
		String pathRoot = null;
		String dirPath = fInfo.getSaveLocation();
		long fileSize = 0;
		try {
			fileSize = Long.valueOf(fInfo.getFileSize());
		} catch (Exception e) {
		}
		try {
			// 根据返回的需要下载的文件的大小，自动判断系统的存储，返回正确的目录路径
			pathRoot = DownloadUtil.autoDirectory(fileSize);
		} catch (Exception e) {
		}
		//set file path
		FileType fType = FileType.valueOf(fInfo.getFileType());
		DownloadUtil.log_i(TAG, " start download file type = " + fType);
		if(TextUtils.isEmpty(dirPath)){
			switch(fType){
			case FILE_TYPE_UPDATE_APK:
				dirPath = "HP_Download/HPApkGrade";
				break;
			case FILE_TYPE_OUTTER_DATA:
				dirPath = "HP_Download/HPOutterGrade";
				break;
			case FILE_TYPE_INNER_DATA:
				dirPath = "HP_Download/.HPInnerGrade";
				break;
			case FILE_TYPE_KYXT_BOOK:
				dirPath = "HP_Download/HPOutterGrade";
				break;
			default :
				dirPath = "HP_Download";
				break;
			}
		}
		String fName = fInfo.getFileName();
		if(TextUtils.isEmpty(fName)){
			fName =  String.valueOf(fInfo.getFileId());
		}
		//try make dir
		if(TextUtils.isEmpty(pathRoot)){
		    // 路径为空的时候，默认使用sd卡根路径
			pathRoot = "/mnt/sdcard/";
		}
		// 创建SD卡用户文件存储路径，返回值为true下载路径设置成功
		File rootDir = new File(pathRoot, dirPath);
		boolean result = false;
			try {
			    // 判断文件的目录是否存在，创建目录
				if(!rootDir.exists()){
					rootDir.mkdirs();
				}else if (!rootDir.isDirectory()) {
				    // 路径存在但不是目录时，删除后重新创建
					rootDir.delete();
					rootDir.mkdirs();
			    }
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
				DownloadUtil.log_e(TAG, " Create parent dir failed!! path:" + rootDir.getPath());
			}
		return result;
	}
	
	/**
	 * Matches every row with this fileId, including soft-deleted ones, and sets status 190 on all
	 * of them.
	 */
	public boolean resumeDownload(String networkId){
		String where = "fileId = ?";
		String[] args = new String[]{networkId};
		ContentValues cv = new ContentValues();
		cv.put("status", 190);
		int count = mCR.update(Downloads.Impl.CONTENT_URI, cv, where, args);
		return count > 0;
	}
	
	
	/**
	 * Sets status 193 on the row; the update count is not returned.
	 */
	public void pauseDownload(long id){
		Uri baseUri = ContentUris.withAppendedId(
				Downloads.Impl.CONTENT_URI, id);
		ContentValues cv = new ContentValues();
		cv.put("status", 193);
		mCR.update(baseUri, cv, null, null);
	}
	
	/**
	 * Soft-deletes by setting deleted to 1, then evicts the cached entry, cancels its notification
	 * and announces the cancel. The cache removal must come before notiDownLoadCancel, because
	 * that call needs the returned DownloadInfo. If the id was not cached, info is null and no
	 * broadcast or service start happens.
	 */
	public void deleteDownload(long id){
		Uri baseUri = ContentUris.withAppendedId(
				Downloads.Impl.CONTENT_URI, id);
		ContentValues cv = new ContentValues();
		cv.put("deleted", 1);
		mCR.update(baseUri, cv, null, null);
		//remove in cache info
		DownloadInfo info = deleteInfos(id);
		
		//cancel notify
		mSystemFacade.cancelNotification(id);
		//notify action call the receiver
		notiDownLoadCancel(info);
	}
	
	/**
	 * Sends two intents with the same action. The first is an implicit broadcast carrying the url,
	 * and a failure there is only logged. The second is an explicit intent to UpdateService with
	 * id, url and aidl type; startService is outside the try, so its exceptions reach the caller.
	 */
	public void notiDownLoadCancel(DownloadInfo info){
		if(info != null){
			Intent intent = new Intent("com.download.action.DOWNLOAD_CANCEL");
			intent.putExtra("data_location", info.mUri);
			DownloadUtil.log_e(TAG, "cancel 通知取消下载  url = " + info.mUri);
			try{
			mContext.sendBroadcast(intent);
			}catch(Exception e){
				e.printStackTrace();
			}
			
			//通知监听AIDL
			intent = new Intent("com.download.action.DOWNLOAD_CANCEL");
			intent.setClass(mContext.getApplicationContext(), UpdateService.class);
			intent.putExtra("downloadId", info.mId);
			intent.putExtra("DownloadUrl", info.mUri);
			intent.putExtra("DownloadType", info.mAidlType);
			mContext.startService(intent);
		}
	}
	
	/**
	 * Soft-deletes every row with this uri; the in-memory maps are not updated and no notification
	 * is cancelled.
	 */
	public void deleteDownload_URL(String url){
		ContentValues cv = new ContentValues();
		cv.put("deleted", 1);
		String where = "uri =? ";
		String[] args = new String[]{url};
		int delete = mCR.update(Downloads.Impl.CONTENT_URI, cv, where, args);
		Log.d(TAG, " URL delete rows " + delete);
	}
	
	/**
	 * Soft-deletes rows matching both moduleId and the numeric filetype.
	 */
	public void deleteInnerDataDownload(String moduleId, int fileType)
	{
		ContentValues cv = new ContentValues();
		cv.put("deleted", 1);
		String where = "moduleId =? ";
		String ftWhere = "filetype =?";
		where = DatabaseUtils.concatenateWhere(where, ftWhere);
		String[] args = new String[]{moduleId, String.valueOf(fileType)};
		int delete = mCR.update(Downloads.Impl.CONTENT_URI, cv, where, args);
		Log.d(TAG, " delete rows " + delete);
	}
	
	/**
	 * Soft-deletes rows matching both uri and aidltype.
	 */
	public void deletePreInstallDownload(String httpUri, int aidlType)
	{
		ContentValues cv = new ContentValues();
		cv.put("deleted", 1);
		String where = DatabaseUtils.concatenateWhere(
				 "uri =? "
				, "aidltype = ? ");
		String[] args = new String[]{httpUri, aidlType+""};
		int delete = mCR.update(Downloads.Impl.CONTENT_URI, cv, where, args);
		Log.d(TAG, " delete rows " + delete);
	}
	
	
	//外部获取
	public Map<String, DownloadInfo> getAllDownloads(){
		// Returns a HashMap copy, so callers can change the returned map without touching the
		// cache; the DownloadInfo values themselves are shared.
		return mDownAppInfo != null ? new HashMap<String, DownloadInfo>(mDownAppInfo) : null;
	}
	
	
	/**
	 * 延迟发送下载检测消息
	 * @param handle
	 * @param del_time
	 */
	public static void sendCheckDownloadMsg(Handler handle, int del_time){
		// The message carries only the what code. The handler must be non-null, and del_time is in
		// milliseconds, for example CHECK_DOWNLOAD_DEL_TIME_5S.
		Message msg = new Message();
		msg.what = StaticFinal.MSG_CHECK_DOWNLOAD_Exception;
		handle.sendMessageDelayed(msg, del_time);
	}
	
	/**
	 * Selects rows with status 800 and a non-null versionCode. Here versionCode holds a
	 * millisecond timestamp compared with currentTimeMillis, and -1 means skip. Rows older than
	 * CHECK_DOWNLOAD_DEL_TIME_1M (60,000 ms) are set to status 802. With curTime 1,000,000 and
	 * versionCode 930,000 the gap is 70,000, so the row is flagged. The deleted flag is not
	 * checked.
	 */
	public synchronized void checkDownloadException(){
		//配置查询条件
		StringBuffer where = new StringBuffer();
		where.append("versionCode");
		where.append(" IS NOT NULL");
		
		where.append(" AND ");
		where.append("status");
		where.append(" = ");
		where.append(800);
		
		//配置存储参数
		List<Long> idlist = new ArrayList<Long>();
		
		Log.e(TAG, "检查下载解压是否正常1");
		long curTime = System.currentTimeMillis();
		// Queries without selection args because the where clause is built entirely from
		// constants.
		Cursor c = mCR.query(Downloads.Impl.CONTENT_URI , null,where.toString(), null, null);
		if(c!=null && c.moveToFirst()){
			int idColumn = c.getColumnIndexOrThrow("_id");
			int unzipTimeColumn = c.getColumnIndex("versionCode");
			Log.e(TAG, "检查下载解压是否正常2");
			do {
				long id = c.getLong(idColumn);
				// A NULL versionCode is already excluded by the query, so getLong here reads a
				// real value.
				long lastUnzipTime = c.getLong(unzipTimeColumn);
				Long s = Long.valueOf(lastUnzipTime);
				Long b = new Long(-1L);
				Log.e(TAG, "检查下载解压是否正常 id :"+ id);
				Log.e(TAG, "检查下载解压是否正常 unzipStatus :" + s.toString());
				Log.e(TAG, "检查下载解压是否正常 b :" + b.toString());
				// Compares boxed values with equals, so the -1 marker is matched by value rather
				// than by reference.
				if(!s.equals(b)){
					if ((curTime - lastUnzipTime) > CHECK_DOWNLOAD_DEL_TIME_1M) {
						Log.e(TAG, "下载解压异常 curTime" + curTime
								+ ",unzipStatus:" + lastUnzipTime);
						idlist.add(Long.valueOf(id));
						Log.e(TAG, "下载解压异常:" + id);
					}
				}
			} while (c.moveToNext());
		}
		if(c!=null) c.close();
		//更新异常项状态
		ContentValues cv = new ContentValues();
		cv.put("status", 802);
		
		// Rows are updated only after the cursor is closed, one update per collected id; the
		// numeric id is put straight into the where clause.
		for(Long ID:idlist){
			String w = "_id = "+ ID;
			int ret=mCR.update(Downloads.Impl.CONTENT_URI, cv, w, null);
			Log.d(TAG, "KYXT 下载解压异常:" + ID+",更新结果:"+ret);
		}
	}
	/**
	 * 更新数据库下载状态
	 * @param Info
	 * @param status
	 */
	public void updateData(DownloadInfo Info, int status){
		// Writes only the status column through the info's own URI; the cached copy of this
		// download is not changed.
		ContentValues values = new ContentValues();
		values.put("status", status);
		mCR.update(Info.getAllDownloadsUri(), values, null, null);
	}
	
	public Context getContext() {
		return mContext;
	}
}
