package com.download.download;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * One row of Downloads.Impl as plain fields. mNetworkId is the server's fileId and mFileName the
 * local file (_data column).
 */
public class DownloadInfo {
	public long mId;
	public String mUri;
	public String mFileName;
	public String mMimeType;
	public int mStatus;
	public long mTotalBytes;
	public long mCurrentBytes;
	public String mTitle;
	public String mDescription;
	public String mNetworkId;
	public String mPackageName;
	public String mVersionName;
	public String mIconPath;
	public String mMD5Code;
	public int mFileType;
	public String mSaveLocation;
	public String mTargetVersion;
	public String mModuleId;
	public int mAidlType;

	/**
	 * Reads the row the cursor stands on. The cursor must hold every column (null projection).
	 */
	public static class Reader {
		private Cursor mCursor;

		public Reader(ContentResolver resolver, Cursor cursor) {
			mCursor = cursor;
		}

		public DownloadInfo newDownloadInfo(Context context, SystemFacade systemFacade) {
			DownloadInfo info = new DownloadInfo();
			info.mId = getLong("_id");
			info.mUri = getString("uri");
			info.mFileName = getString("_data");
			info.mMimeType = getString("mimetype");
			info.mStatus = (int) getLong("status");
			info.mTotalBytes = getLong("total_bytes");
			info.mCurrentBytes = getLong("current_bytes");
			info.mTitle = getString("title");
			info.mDescription = getString("description");
			info.mNetworkId = getString("fileId");
			info.mPackageName = getString("packageName");
			info.mVersionName = getString("versionName");
			info.mIconPath = getString("iconPath");
			info.mMD5Code = getString("md5");
			info.mFileType = (int) getLong("filetype");
			info.mSaveLocation = getString("savelocation");
			info.mTargetVersion = getString("targetVersion");
			info.mModuleId = getString("moduleId");
			info.mAidlType = (int) getLong("aidltype");
			return info;
		}

		private String getString(String column) {
			return mCursor.getString(mCursor.getColumnIndexOrThrow(column));
		}

		private long getLong(String column) {
			return mCursor.getLong(mCursor.getColumnIndexOrThrow(column));
		}
	}

	/**
	 * Copies every field of info into this object, so holders of this object see the new values.
	 */
	public void updateFromInfo(DownloadInfo info) {
		mId = info.mId;
		mUri = info.mUri;
		mFileName = info.mFileName;
		mMimeType = info.mMimeType;
		mStatus = info.mStatus;
		mTotalBytes = info.mTotalBytes;
		mCurrentBytes = info.mCurrentBytes;
		mTitle = info.mTitle;
		mDescription = info.mDescription;
		mNetworkId = info.mNetworkId;
		mPackageName = info.mPackageName;
		mVersionName = info.mVersionName;
		mIconPath = info.mIconPath;
		mMD5Code = info.mMD5Code;
		mFileType = info.mFileType;
		mSaveLocation = info.mSaveLocation;
		mTargetVersion = info.mTargetVersion;
		mModuleId = info.mModuleId;
		mAidlType = info.mAidlType;
	}

	/**
	 * The row's own Uri, CONTENT_URI plus the id.
	 */
	public Uri getAllDownloadsUri() {
		return ContentUris.withAppendedId(Downloads.Impl.CONTENT_URI, mId);
	}
}
