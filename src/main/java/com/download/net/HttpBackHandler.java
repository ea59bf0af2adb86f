/*
 * Runs requests for file records on a lazily started background thread, parses the JSON replies
 * into a DataList, and reports the result or a failure to the UI handler given at construction.
 * getDataMethod sends a parameter map through getObject, and getAndPostDataMethod sends a
 * JSONObject through postAndGetObject. Both methods use phraseJson and, when isUpdateFromManager
 * is set, merge in the current download states from DownloadContainer. getSysDataStatus reports by
 * broadcast instead, comparing the server version with the build display string. Posted tasks run
 * one at a time on one thread; onDestory drops pending tasks and stops that thread, and a later
 * call starts a new one.
 */
package com.download.net;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import com.download.container.DownloadContainer;
import com.download.download.DownloadInfo;
import com.download.hmodel.Constants;
import com.download.hmodel.DataList;
import com.download.hmodel.FileInfo;
import com.download.hmodel.JsonResult;
import com.download.until.DownloadUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs requests on one background HandlerThread and reports to the UI handler.
 * MSG_NOTIFY_GET_MORE carries the filled DataList, and MSG_NOTIFY_GET_FAILED carries the method
 * name. Both carry the "toast_version" flag.
 */
public class HttpBackHandler {

	/**
	 * Created on first use by initHandler and set back to null by onDestory.
	 */
	private HandlerThread mWorkThread;

	private Handler mHandler;

	/**
	 * Receives every result and failure message, whether it is sent from the calling thread or the
	 * worker.
	 */
	private Handler mUiHandler;

	private Context mContext;

	private static final String TAG = "HttpBackHandler";

	/**
	 * Read on the worker when a request finishes, so the value at completion time applies, not the
	 * value at call time.
	 */
	private boolean isUpdateFromManager = false;
	
	private JsonDataGetApi mHttpRequest;
	
	private DownloadContainer sDownloadContainer;

	public HttpBackHandler(Context context, Handler ui) {
		mContext = context;
		mUiHandler = ui;
		mHttpRequest = new JsonDataGetApi();
		sDownloadContainer = DownloadContainer.getInstance(mContext);
	}

	/**
	 * Starts the worker once and binds mHandler to its looper, which makes posted tasks run
	 * serially. After onDestory, the next call builds a fresh thread.
	 */
	private void initHandler() {
		if (mWorkThread == null) {
			mWorkThread = new HandlerThread(TAG, Process.THREAD_PRIORITY_FOREGROUND);
			mWorkThread.start();
			mHandler = new Handler(mWorkThread.getLooper());
		}
	}

	public boolean isUpdateFromManager() {
		return isUpdateFromManager;
	}

	public void setUpdateFromManager(final boolean isUpdateFromList) {
		isUpdateFromManager = isUpdateFromList;
	}

	/**
	 * Merges download states into the list. A null or empty download map leaves the list
	 * unchanged.
	 */
	public void updateFromManager(final DataList dList) {
		Map<String, DownloadInfo> dInfoMap = sDownloadContainer.getAllDownloads();
		if (dInfoMap == null || dInfoMap.isEmpty()) {
			return;
		}
		dList.updateData(dInfoMap);
	}

	/**
	 * Starts the worker if needed; the delay is in milliseconds.
	 */
	public void post(Runnable task, long delay) {
		initHandler();
		mHandler.postDelayed(task, delay);
	}

	public void getDataMethod(final String method, final Map<String, String> params) {
		getDataMethod(method, params, false);
	}

	public void getDataMethod(final String method, final Map<String, String> params, final boolean isToast) {
		int invalidParams = 0;
		// Null or empty params fail at once on the calling thread, with no request made. Any
		// nonzero invalidParams takes the failure path.
		if (params == null || params.isEmpty()) {
			invalidParams = 2;
		}
		if (invalidParams > 0) {
			sendFailedMsgToUI(method, isToast);
		} else {
			// The list is created on the calling thread but filled and sent from the worker. It
			// stores the method name so the UI can tell replies apart.
			final DataList dList = new DataList();
			initHandler();
			dList.setRequestMethod(method);
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						DownloadUtil.log_i(TAG, " start call method " + method + " \n params " + params);
						String json = mHttpRequest.getObject(method, params);
						DownloadUtil.log_i(TAG, " get more data list is Null " + TextUtils.isEmpty(json));
						DownloadUtil.log_i(TAG, method + ", get more data list is json:" + json);
						// phraseJson throws on failure codes or bad JSON. The catch then sends a
						// failure message instead of the list.
						phraseJson(json, dList);
						if (dList != null && isUpdateFromManager) {
							updateFromManager(dList);
						}

						// The message object is the filled DataList, and the caller's toast flag
						// travels in the Bundle.
						Message msg = mUiHandler.obtainMessage(Constants.MSG_NOTIFY_GET_MORE, dList);
						Bundle bundle = new Bundle();
						bundle.putBoolean("toast_version", isToast);
						msg.setData(bundle);
						mUiHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						sendFailedMsgToUI(method, isToast);
					}
				}
			});
		}
	}

	/**
	 * Broadcasts sverstatus 0 when nothing is parsed, 1 with newversion when the server is newer,
	 * and -1 on any exception. No broadcast is sent when the server version is equal or older.
	 */
	public void getSysDataStatus(final String method, final Map<String, String> params, final boolean isToast) {
		int invalidParams = 0;
		if (params == null || params.isEmpty()) {
			invalidParams = 2;
		}
		if (invalidParams > 0) {
			sendFailedMsgToUI(method, isToast);
		} else {
			final DataList dList = new DataList();
			initHandler();
			dList.setRequestMethod(method);
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						DownloadUtil.log_i(TAG, " start call method " + method + " \n params " + params);
						String json = mHttpRequest.getObject(method, params);
						DownloadUtil.log_i(TAG, " get more data list is Null " + TextUtils.isEmpty(json));
						phraseJson(json, dList);
						if (dList == null || dList.getCurrentSize() == 0) {
							Intent it = new Intent();
							it.setAction("com.hp.download.check.systemversion");
							it.putExtra("sverstatus", 0);
							it.putExtra("newversion", "");
							mContext.sendBroadcast(it);
							return;
						}
						// Only the first parsed record is compared.
						FileInfo fi = dList.getDataList().get(0);
						String curVer = Build.DISPLAY;
						String newVer = fi.getVersionNo();
						// castVersion turns both strings into longs, so the comparison is numeric.
						// Only a strictly larger server value counts as an update.
						long newVerL = DownloadUtil.castVersion(newVer);
						long curVerL = DownloadUtil.castVersion(curVer);
						if(newVerL - curVerL > 0){
							Intent it = new Intent();
							it.setAction("com.hp.download.check.systemversion");
							it.putExtra("sverstatus", 1);
							it.putExtra("newversion", newVer);
							mContext.sendBroadcast(it);
						}
					} catch (Exception e) {
						e.printStackTrace();
						Intent it = new Intent();
						it.setAction("com.hp.download.check.systemversion");
						it.putExtra("sverstatus", -1);
						it.putExtra("newversion", "");
						mContext.sendBroadcast(it);
					}
				}
			});
		}
	}

	public void getAndPostDataMethod(final String method, final JSONObject jobj) {
		getAndPostDataMethod(method, jobj, false);
	}

	/**
	 * Only a null object fails early; an empty JSONObject is still sent.
	 */
	public void getAndPostDataMethod(final String method, final JSONObject jobj, final boolean isToast) {
		int invalidParams = 0;
		if (jobj == null) {
			invalidParams = 2;
		}
		if (invalidParams > 0) {
			sendFailedMsgToUI(method, isToast);
		} else {
			initHandler();
			final DataList mDataList = new DataList();
			mDataList.setRequestMethod(method);
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						DownloadUtil.log_i(TAG, " start call method " + method + " \n params " + jobj.toString());
						String json = mHttpRequest.postAndGetObject(method, jobj);
						phraseJson(json, mDataList);
						if (mDataList != null && isUpdateFromManager) {
							updateFromManager(mDataList);
						}

						Message msg = mUiHandler.obtainMessage(Constants.MSG_NOTIFY_GET_MORE, mDataList);
						Bundle bundle = new Bundle();
						bundle.putBoolean("toast_version", isToast);
						msg.setData(bundle);
						mUiHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						sendFailedMsgToUI(method, isToast);
					}
				}
			});
		}
	}

	/**
	 * obtainMessage binds the message to mUiHandler, so sendToTarget delivers it there from either
	 * thread.
	 */
	private void sendFailedMsgToUI(final String method, final boolean isToast) {
		Message msg = mUiHandler.obtainMessage(Constants.MSG_NOTIFY_GET_FAILED, method);
		Bundle bundle = new Bundle();
		bundle.putBoolean("toast_version", isToast);
		msg.setData(bundle);
		msg.sendToTarget();
	}

	/**
	 * Requires a "result" object, and codes JSON_RESULT_FAILED, JSON_PARAM_ERROR and
	 * JSON_VERSION_NO_DATA throw. Only the first key present among fileInfo, updateFile, FileList
	 * and complexData is read, in that order. complexData also requires an int "RecordCount". Null
	 * results from createFromJson are dropped, and the page advances only when at least one item
	 * was added. Null or malformed JSON throws.
	 */
	public static void phraseJson(String json, DataList mDataList) throws Exception {
		DownloadUtil.log_i(TAG, json);
		JSONObject jObj = new JSONObject(json);
		JSONObject jRes = jObj.getJSONObject("result");
		JsonResult result = JsonResult.createFromJson(jRes);
		int code = result.getReturnCode();
		if (code == Constants.JSON_RESULT_FAILED) {
			String errorMsg = " result failed info is " + result.getReturnInfo();
			DownloadUtil.log_i(TAG, errorMsg);
			throw new Exception(errorMsg);
		} else if (code == Constants.JSON_PARAM_ERROR) {
			String errorMsg = " result failed info is " + result.getReturnInfo();
			DownloadUtil.log_i(TAG, errorMsg);
			DownloadUtil.log_i(TAG, "param error");
			throw new Exception(errorMsg);
		} else if (code == Constants.JSON_VERSION_NO_DATA) {
			String errorMsg = " result failed info is " + result.getReturnInfo();
			DownloadUtil.log_i(TAG, errorMsg);
			DownloadUtil.log_i(TAG, "该版本无对应内置数据！");
			throw new Exception(errorMsg);
		}
		// Records are collected first and added to the list in one call.
		List<FileInfo> fList = new ArrayList<FileInfo>();
		if (jObj.has("fileInfo")) {
			if (!jObj.isNull("fileInfo")) {
				JSONObject jFile = jObj.getJSONObject("fileInfo");
				FileInfo fInfo = FileInfo.createFromJson(jFile);
				if (fInfo != null) {
					fList.add(fInfo);
				}
			}
		} else if (jObj.has("updateFile")) {
			if (!jObj.isNull("updateFile")) {
				JSONObject jFile = jObj.getJSONObject("updateFile");
				FileInfo fInfo = FileInfo.createFromJson(jFile);
				if (fInfo != null) {
					fList.add(fInfo);
				}
			}
		} else if (jObj.has("FileList")) {
			if (!jObj.isNull("FileList")) {
				JSONArray jArray = jObj.getJSONArray("FileList");
				JSONObject jFile = null;
				for (int index = 0; index < jArray.length(); index++) {
					jFile = jArray.getJSONObject(index);
					FileInfo fInfo = FileInfo.createFromJson(jFile);
					if (fInfo != null) {
						fList.add(fInfo);
					}
				}
			}
		} else if (jObj.has("complexData")) {
			if (!jObj.isNull("complexData")) {
				// RecordCount sets the total even when the array turns out empty.
				int count = jObj.getInt("RecordCount");
				mDataList.setTotalSize(count);
				DownloadUtil.log_i(TAG, " get complex data total = " + count);
				JSONArray jArray = jObj.getJSONArray("complexData");
				JSONObject jFile = null;
				for (int index = 0; index < jArray.length(); index++) {
					jFile = jArray.getJSONObject(index);
					FileInfo fInfo = FileInfo.createFromJson(jFile);
					if (fInfo != null) {
						fList.add(fInfo);
					}
				}
			}
		}

		// Example: a FileList of three entries where one parses to null adds two records and
		// advances the page by one, while an empty array leaves the page unchanged.
		if (!fList.isEmpty()) {
			mDataList.addData(fList);
			mDataList.increasePage();
		}
	}

	/**
	 * Drops every pending task; a request already running still finishes and may message the UI.
	 * Setting the thread to null lets the next request start a new one.
	 */
	public void onDestory() {
		if (mWorkThread != null) {
			mHandler.removeCallbacksAndMessages(null);
			mWorkThread.quit();
			mWorkThread = null;
		}
	}

}
