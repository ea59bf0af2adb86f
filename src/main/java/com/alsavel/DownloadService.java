/*
 * Android service that turns start intents into remote update checks or download actions for
 * module data file lists, app packages and system images. onStart either wraps a pushed FileInfo
 * in a RemoteTask or builds a ServiceTask holding an API method name and request parameters, and
 * posts it to mBackHandler with a 100 ms delay. Results return to mUIHandler as
 * MSG_NOTIFY_GET_MORE with a DataList or MSG_NOTIFY_GET_FAILED with the method name. mUIHandler
 * then routes by method to handleInnerFileList, handleSystemUpdate or updateApk. Those compare
 * versions or MD5 values and then start or resume downloads through DownloadContainer and
 * DownloadUtil, or broadcast the FileInfo to MyServiceReceiver. onCreate must run first because it
 * sets mBackHandler, sDownloadManager and sHiddenPackages, and a private preferences file limits
 * some checks to once per calendar day.
 */
package com.alsavel;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.download.container.DownloadContainer;
import com.download.download.DownloadInfo;
import com.download.download.Downloads;
import com.download.hmodel.DataList;
import com.download.hmodel.FileInfo;
import com.download.hmodel.FileType;
import com.download.model.Constants;
import com.download.net.HttpBackHandler;
import com.download.net.JsonDataGetApi;
import com.download.until.DownloadUtil;
import com.download.until.FileMd5Utils;
import com.download.until.StaticFinal;
import com.download.until.ToastUtil;
import com.hp.diandudatongbu.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DownloadService extends Service {
    private static final String TAG = "DownloadService";

    private static final boolean IS_DEBUG = false;
    /**
     * Sixty seconds in milliseconds (1 * 60 * 1000 = 60000), the shortest gap checkHpUpdate allows
     * between two self-update requests.
     */
    private static final long DELAY_UPDATE_SELF = 1 * 60 * 1000;

    /**
     * Download registry obtained in onCreate; downloads are looked up by the FileInfo file id
     * converted to a string.
     */
    private DownloadContainer sDownloadManager;
    /**
     * Package names read from a resource array in onCreate; an APK update for any of these is
     * handled directly by checkHiddenInstall instead of being broadcast.
     */
    private String[] sHiddenPackages;

    /**
     * Name of the preferences file in which isTodayHasChecked stores, per key, the last date a
     * check ran.
     */
    private static final String DAY_ACCESS = "day_access";

    /**
     * Static and opened lazily on first use by isTodayHasChecked, so later service instances in
     * the same process reuse it.
     */
    private static SharedPreferences sPreferences = null;

    /**
     * Runs posted tasks and reports their results to mUIHandler; created in onCreate and released
     * in onDestroy.
     */
    private HttpBackHandler mBackHandler;

    /**
     * Device model string, sent as machineType in every request map built here.
     */
    private static String MACHINE_TYPE = android.os.Build.MODEL;
    /**
     * Starts at 0, so the first checkHpUpdate call always sees a large gap and runs.
     */
    private long mLastUpdateSelf;
    /**
     * Progress dialog shown while a complete-system request is pending; it is dismissed when that
     * request's result or error arrives.
     */
    private Dialog mSystemProDlg;

    /**
     * Result dialog for system checks; showNewestSystem dismisses the previous one before
     * replacing it.
     */
    private Dialog mSystemDialog;

    /**
     * Returned by onBind; it defines no transaction codes of its own and hands every call to the
     * default Binder handling.
     */
    private final IBinder mBinder = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply,
                int flags) throws RemoteException {
            return super.onTransact(code, data, reply, flags);
        }
    };

    /**
     * Receives request results from HttpBackHandler on the looper of the thread that created the
     * service, which is why it may safely show dialogs and toasts.
     */
    private Handler mUIHandler = new Handler() {
        // Handles a null or empty result list. An empty APK result means no newer version and
        // gives a toast only when asked for. An empty complete-system result closes the progress
        // dialog and shows the default no-update dialog. Other methods are ignored.
        private void handleEmptyResponse(DataList dList, boolean isToast) {
            if (dList == null) {
                print("WTF  NO dList after get method");
            } else if (dList.getCurrentSize() == 0) {
                String method = dList.getRequestMethod();
                if (!TextUtils.isEmpty(method)) {
                    if (method.equals("API/Push/GetApkUpdateInfo")) {// 已是最新版本
                        if (isToast) {
                            showToast(R.string.upGrade_apk_noupdate);
                        }
                    } else if (method
                            .equals("API/Push/GetCompleteSystem")) {
                        showNewestSystem(null);
                    }
                }
            }
        }

        // For a failed APK request the same no-update toast as an empty result is shown, if asked
        // for. A failed complete-system request closes the progress dialog and shows a failure
        // toast. OTA failures and other methods show nothing.
        private void handleErrorResponse(String method, boolean isToast) {
            if (!TextUtils.isEmpty(method)) {
                if (method.equals("API/Push/GetApkUpdateInfo")) {
                    if (isToast) {
                        showToast(R.string.upGrade_apk_noupdate);
                    }
                } else if (method
                        .equals("API/Push/GetCompleteSystem")) {
                    dismissSystemProdlg();
                    showToast(R.string.upGrade_get_failed);
                }
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The toast request rides in the message's data bundle under "toast_version"; a
            // missing key leaves it false.
            boolean isToast = false;

            if (msg.getData() != null) {
                isToast = msg.getData()
                        .getBoolean("toast_version", false);
            }
            switch (msg.what) {
                case Constants.MSG_NOTIFY_GET_MORE:
                    DataList dList = (DataList) msg.obj;
                    // Empty answers never reach the method dispatch below, so every branch there
                    // can rely on at least one item in the list.
                    if (dList == null || dList.getCurrentSize() == 0) {
                        handleEmptyResponse(dList, isToast);
                        break;
                    }

                    String method = dList.getRequestMethod();
                    print("method = " + method);
                    // Without a method name there is no way to tell what the list answers, so it
                    // is dropped.
                    if (method == null || method.isEmpty()) {
                        print("RequestMethod is null, do nothing");
                        break;
                    }

                    dList.dump();
                    if (method.equals("API/Push/GetFileUpdateList")) {
                        print("更新列表预置数据先不管");
                    } else if (method
                            .equals("API/Push/GetFileListJsonInfo2")) {
                        print(" 下载内置数据FILELIST ");

                        // Only the first FileInfo of the list is acted on, here and in the
                        // branches below.
                        FileInfo fInfo = dList.getDataList().get(0);
                        fInfo.dump();
                        handleInnerFileList(fInfo);
                    } else if (method
                            .equals("API/Push/OTASystemUpdate")
                            || method
                                    .equals("API/Push/GetCompleteSystem")) {
                        // The progress dialog is closed before the result is judged; for OTA no
                        // dialog was opened, so this is then a no-op.
                        dismissSystemProdlg();

                        FileInfo fInfo = dList.getDataList().get(0);
                        boolean hasSystemUp = handleSystemUpdate(fInfo);
                        // Reached for both OTA and complete-system results when the version checks
                        // reject the offered image, showing the not-found text rather than the
                        // default message.
                        if (!hasSystemUp) {
                            showNewestSystem(getString(R.string.upGrade_system_nofound));
                        }
                    } else if (method.equals("API/Push/GetApkUpdateInfo")) {
                        // updateApk returns true only when the server version is higher and the
                        // download or broadcast step did not throw.
                        boolean isUpdate = updateApk(dList
                                .getDataList().get(0));
                        if (!isUpdate && isToast) {
                            showToast(R.string.upGrade_apk_noupdate);
                        }
                    } else {
                        print("NO WAY TO BE THIS METHOD = " + method);
                    }
                    break;
                case Constants.MSG_NOTIFY_GET_FAILED:
                    print(" MSG_NOTIFY_GET_FAILED ");

                    // For failures the message object is the request method string itself, not a
                    // DataList; the variable declared in the case above is reused because both
                    // cases share one switch scope.
                    method = (String) msg.obj;
                    handleErrorResponse(method, isToast);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Must finish before any start command is handled, since every request path uses the objects
     * created here.
     */
    public void onCreate() {
        super.onCreate();
        mBackHandler = new HttpBackHandler(getApplicationContext(), mUIHandler);
        sDownloadManager = DownloadContainer
                .getInstance(getApplicationContext());

        sHiddenPackages = getResources().getStringArray(R.array.hp_hidden_package);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Forwards to onStart and returns START_NOT_STICKY, so a killed service is not recreated to
     * replay the intent.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        onStart(intent, startId);

        return START_NOT_STICKY;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // A null intent or one without extras carries no task, so nothing happens; a missing
        // network also stops here before any request is queued.
        if (intent == null || intent.getExtras() == null) {
            return;
        }

        if (!DownloadUtil.isNetworkAvailable(getApplicationContext())) {
            print(" 当前网络不可用 ！！！！！！！！！！");
            return;
        }
        // A FileInfo under "downTask", the same key sendBroadcast writes, marks a pushed task;
        // anything else is read as a normal request bundle.
        Parcelable dTask = intent.getParcelableExtra("downTask");
        if (dTask != null && dTask instanceof FileInfo) {// 处理后台推送的下载任务
            FileInfo fInfo = (FileInfo) dTask;
            print(" GET NEW DOWNLOAD INFO ");
            fInfo.dump();
            handlePushMsgDownload(fInfo);
        } else {
            handleNormalDownload(intent);
        }
    }

    /**
     * Pushed tasks need no server query; the RemoteTask acts on the FileInfo directly after a 100
     * ms delay.
     */
    private void handlePushMsgDownload(FileInfo fInfo) {
        print(" start Push msg data handlePushMsgDownload");

        RemoteTask task = new RemoteTask(fInfo);
        mBackHandler.post(task, 100L);
    }

    /**
     * Chooses the request kind from the "set_flag" extra; absent int extras read as 0, so a bundle
     * without "set_flag" falls to the default branch unless a type constant equals 0.
     */
    private void handleNormalDownload(Intent intent) {
        print(" start handleNormalDownload");
        Bundle bundle = intent.getExtras();

        int dlFlag = bundle.getInt("set_flag");
        print("update flag 升级数据类型 = " + dlFlag);
        String packageN;
        String gradename = bundle.getString("gradename");
        String vername = bundle.getString("vername");
        String name = "";
        packageN = bundle.getString("packageName");
        int requestType = bundle.getInt("requestType");

        print(" caller PackageName = " + packageN);
        int dataType;
        Map<String, String> params;
        String method;
        ServiceTask task;
        switch (dlFlag) {
            case StaticFinal.DOWNLOAD_TYPE_INNERDATA:
                // The daily key joins the module id with its installed version, so installing a
                // new module version allows another check on the same day; for example id "100"
                // with version "1.2" gives key "1001.2".
                if (gradename != null && !gradename.equals("")) {
                    String version = DownloadUtil.getVersionName(this,
                            gradename);
                    if (isTodayHasChecked(gradename + version)) {
                        print("数据id:" + gradename + ", 模块版本号：" + version
                                + ", 每天最多检查一次升级版本，今天已经检查过了，不会再次检查数据版本！");
                    } else {
                        // For this one module id, file-list requests for two further ids are
                        // queued first, each with its own installed version and without a daily
                        // check of its own.
                        if (gradename.equals("3208")) {
                            String gradeN = "3019";
                            String ver = DownloadUtil.getVersionName(this,
                                    gradeN);
                            DownloadUtil.log_i(TAG, "gradename:" + gradeN);
                            downloadEOTAndCOT(gradeN, ver);

                            gradeN = "3206";
                            ver = DownloadUtil.getVersionName(this, gradeN);
                            DownloadUtil.log_i(TAG, "gradename:" + gradeN);
                            downloadEOTAndCOT(gradeN, ver);
                        }

                        // The name is only used in the log lines.
                        name = DownloadUtil.getDATInfo(this, gradename);

                        method = "API/Push/GetFileListJsonInfo2";// 网络在线获取数据接口
                        dataType = FileType.FILE_TYPE_INNER_FILELIST.ordinal();// 下载的是文件列表

                        print("update name=" + name + " method = "
                                + method + "\ndataType = " + dataType);

                        params = createInnerParams(gradename, version);

                        task = new ServiceTask(method, params);

                        mBackHandler.post(task, 100L);

                        print("update name=" + name + " method = "
                                + method);

                    }
                } else {
                    print("DOWNLOAD_TYPE_INNERDATA 没有升级数据！！");
                }
                break;
            case StaticFinal.DOWNLOAD_TYPE_APK:
                // Both vername and packageName must be present, though only the package name is
                // sent. A non-zero requestType skips the daily limit and, by short-circuit,
                // isTodayHasChecked is then not called, so no date is recorded for that package.
                if (vername != null && packageN != null) {
                    if (requestType != 0
                            || !isTodayHasChecked(packageN)) {
                        print(dlFlag + "====handler====" + gradename + ","
                                + vername);
                        name = DownloadUtil.getAPKInfo(this, gradename);
                        method = "API/Push/GetApkUpdateInfo";// 网络在线获取数据接口
                        dataType = FileType.FILE_TYPE_UPDATE_APK.ordinal();
                        boolean isToast = bundle.getBoolean(
                                "toast_version", false);

                        print("update name=" + name + " method = " + method
                                + " dataType = " + dataType + " toast version = "
                                + isToast);

                        // The file type goes out as the ordinal of FILE_TYPE_UPDATE_APK, so
                        // reordering the FileType constants changes what the server receives.
                        params = createApkParams(packageN, dataType);
                        task = new ServiceTask(method, params);
                        // The flag is passed on to HttpBackHandler in run().
                        task.setToast(isToast);

                        mBackHandler.post(task, 100L);
                    }
                } else {
                    print("DOWNLOAD_TYPE_APK 没有升级数据！！");
                }
                break;
            case StaticFinal.DOWNLOAD_TYPE_OTA_PACKAGE:
            case StaticFinal.DOWNLOAD_TYPE_COMPLETE_SYSTEM:
                // OTA and complete-system requests share parameters and differ only in the method
                // name.
                if (StaticFinal.DOWNLOAD_TYPE_OTA_PACKAGE == dlFlag) {
                    method = "API/Push/OTASystemUpdate";
                } else {
                    method = "API/Push/GetCompleteSystem";
                }

                // A CheckSysVersion of 1 makes the task call getSysDataStatus instead of
                // getDataMethod.
                int checkSysVersion = bundle
                        .getInt("CheckSysVersion", 0);
                params = createSystemParams();
                task = new ServiceTask(method, params);
                task.setChecksver(checkSysVersion);

                mBackHandler.post(task, 100L);

                // The progress dialog appears only for a complete-system request without the
                // status-only flag; it is shown after posting, which the 100 ms delay allows
                // before the request starts.
                if (checkSysVersion == 0
                        && StaticFinal.DOWNLOAD_TYPE_COMPLETE_SYSTEM == dlFlag) {
                    showSystemProdlg();
                }

                // For system requests name is still the empty string.
                print("update name=" + name + " method = " + method);

                break;
            default:
                print("can not find any download method!!!");
                break;
        }
    }

    /**
     * Queues the same file-list request as the inner-data branch of handleNormalDownload for
     * another module id, without any once-per-day check.
     */
    private void downloadEOTAndCOT(String gradename, String version) {
        String name;
        String method;
        int dataType;
        Map<String, String> params;
        ServiceTask task;
        name = DownloadUtil.getDATInfo(this, gradename);
        method = "API/Push/GetFileListJsonInfo2";// 网络在线获取数据接口
        dataType = FileType.FILE_TYPE_INNER_FILELIST.ordinal();// 下载的是文件列表

        print("update name=" + name + " method = " + method
                + "\ndataType = " + dataType);

        params = createInnerParams(gradename, version);

        task = new ServiceTask(method, params);

        mBackHandler.post(task, 100L);

        print("update name=" + name + " method = " + method);
    }

    /**
     * Returns true only when the stored date for the key equals today's yyyy-MM-dd date in the
     * default time zone. Otherwise it stores today and returns false, so the call itself marks the
     * key as checked. Example: an unknown key reads "" and returns false after writing today; a
     * second call the same day returns true; on the next day the strings differ and it returns
     * false again.
     */
    private boolean isTodayHasChecked(String key) {
        if (null == sPreferences) {
            sPreferences = getSharedPreferences(DAY_ACCESS,
                    Context.MODE_PRIVATE);
        }

        String dayStr = sPreferences.getString(key, "");// 默认""

        Calendar calendar = Calendar.getInstance();

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String dateformat = format.format(calendar.getTime());
        Log.i(TAG, "dayStr = " + dayStr + ", dateformat = " + dateformat);

        boolean hasChecked;
        if (dateformat.equals(dayStr)) {
            hasChecked = true;
        } else {
            hasChecked = false;
            sPreferences.edit().putString(key, dateformat).apply();
        }

        return hasChecked;
    }

    /**
     * Returns true whenever the package is in sHiddenPackages, even if the download step below
     * throws, and false for a null FileInfo, an empty package name or an unlisted package. With no
     * download record it starts one; an error status deletes the record, a success status resumes
     * it, and other statuses are left alone.
     */
    private boolean checkHiddenInstall(FileInfo fInfo) {
        if (fInfo == null || TextUtils.isEmpty(fInfo.getPackageName())) {
            print(" checkHiddenInstall error task in " + fInfo);
            return false;
        }

        String packageN = fInfo.getPackageName();
        for (String hiddenPN : sHiddenPackages) {
            if (packageN.equals(hiddenPN)) {
                try {
                    print(" update Apk package in background " + packageN);

                    DownloadInfo dInfo = sDownloadManager.getDownloadInfo(String
                            .valueOf(fInfo.getFileId()));
                    if (dInfo == null) {
                        DownloadUtil.startDownload(getApplicationContext(),
                                fInfo);
                    } else {
                        int status = dInfo.mStatus;
                        if (Downloads.Impl.isStatusError(status)) {
                            sDownloadManager.deleteDownload(dInfo.mId);// force
                                                                       // stop
                                                                       // download
                        } else if (Downloads.Impl.isStatusSuccess(status)) {
                            sDownloadManager.resumeDownload(dInfo.mId);// resume
                                                                       // download
                        }
                    }
                } catch (Exception e) {
                }
                return true;
            }
        }

        return false;
    }

    /**
     * Compares the server version with the version installed for the same package; compareVersion
     * above 0 means the server copy is newer. Listed packages are handled by checkHiddenInstall,
     * others are broadcast to MyServiceReceiver. It returns false when the version is not newer or
     * the handling throws.
     */
    private boolean updateApk(FileInfo fInfo) {
        String packN = fInfo.getPackageName();
        String newVer = fInfo.getVersionNo();
        String curVer = DownloadUtil
                .getVerName(getApplicationContext(), packN);
        int compare = DownloadUtil.compareVersion(newVer, curVer);

        DownloadUtil.log_i(TAG, " compare version current = " + curVer
                + " network = " + newVer + " compare = " + compare);
        try {
            if (compare > 0) {// 服务器上的apk 版本高
                if (checkHiddenInstall(fInfo)) {
                    print(" hidden apk download info "
                            + fInfo.getFileName() + " " + "\npackageN = "
                            + fInfo.getPackageName());
                } else {
                    sendBroadcast(fInfo);
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return false;
    }

    /**
     * Sends an explicit broadcast to MyServiceReceiver that carries the FileInfo under "downTask",
     * the key onStart also reads.
     */
    private void sendBroadcast(FileInfo fileInfo) {
        Intent intent = new Intent(this, MyServiceReceiver.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putParcelable("downTask", fileInfo);
        intent.putExtras(bundle);
        sendBroadcast(intent);
    }

    /**
     * Request map for an app update query by package name and numeric file type.
     */
    private Map<String, String> createApkParams(String packageName, int fileType) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("packageName", packageName);
        params.put("fileType", Integer.toString(fileType));
        params.put("accessToken", "YOUR_ACCESS_TOKEN");
        params.put("machineType", MACHINE_TYPE);
        return params;
    }

    /**
     * Sends the build display string as currentVersion, the same string checkSystemUpdate later
     * compares against.
     */
    private Map<String, String> createSystemParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("accessToken", "YOUR_ACCESS_TOKEN");
        String version = android.os.Build.DISPLAY;
        params.put("machineType", MACHINE_TYPE);
        params.put("currentVersion", version);
        return params;
    }

    /**
     * Request map for a module's file list: module id plus its installed version under
     * "ApkVersion".
     */
    private Map<String, String> createInnerParams(String moduleId, String vername) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("accessToken", "YOUR_ACCESS_TOKEN");
        params.put("machineType", MACHINE_TYPE);
        params.put("moduleId", moduleId);
        params.put("ApkVersion", vername);
        return params;
    }

    /**
     * One request to run on mBackHandler; the call made depends on checksver and on which
     * constructor filled its parameters.
     */
    private final class ServiceTask implements Runnable {
        Map<String, String> paramsMap;
        String requestMethod;
        DataList dList;
        JSONObject paramsObj;
        boolean isToast;
        /**
         * 1 selects the status-only system call in run(); set from the CheckSysVersion extra, 0 by
         * default.
         */
        private int checksver = 0;

        ServiceTask(String method, Map<String, String> params) {

            this.paramsMap = params;
            this.requestMethod = method;
            this.dList = new DataList();
        }

        /**
         * Used when the parameters are already a JSON object; run() then takes the
         * getAndPostDataMethod path, provided checksver is not 1.
         */
        ServiceTask(String method, JSONObject params) {

            this.paramsObj = params;
            this.requestMethod = method;
            this.dList = new DataList();
        }

        void setToast(boolean toast) {
            isToast = toast;
        }

        /**
         * Order matters: checksver 1 wins even though the map may be null, then a map uses
         * getDataMethod, then a JSON object uses getAndPostDataMethod; with neither set nothing is
         * sent.
         */
        public void run() {
            boolean continueUpdate = true;
            if (continueUpdate) {
                if (this.checksver == 1) {
                    mBackHandler.getSysDataStatus(requestMethod, paramsMap,
                            isToast);
                } else if (paramsMap != null) {
                    mBackHandler.getDataMethod(requestMethod, paramsMap,
                            isToast);
                } else if (paramsObj != null) {
                    mBackHandler.getAndPostDataMethod(requestMethod, paramsObj,
                            isToast);
                }
            }
        }

        public int getChecksver() {
            return checksver;
        }

        public void setChecksver(int checksver) {
            this.checksver = checksver;
        }
    }

    /**
     * Acts on a pushed FileInfo directly, without a server query, choosing the handler by the file
     * type it carries.
     */
    private final class RemoteTask implements Runnable {

        FileInfo mFileInfo;
        DataList mDataList;

        RemoteTask(FileInfo fInfo) {
            this.mFileInfo = fInfo;
            mDataList = new DataList();
        }

        public void run() {
            boolean continueUpdate = true;

            if (continueUpdate) {
                // The FileInfo's type value is mapped to a FileType constant before the switch.
                FileType fType = FileType.valueOf(mFileInfo.getFileType());
                switch (fType) {
                    case FILE_TYPE_UPDATE_APK:
                    case FILE_TYPE_STORE_UPDATE_APK:
                        updateApk(mFileInfo);

                        break;
                    case FILE_TYPE_OUTTER_DATA:
                        print(" Handle it FILE_TYPE_OUTTER_DATA");

                        handlePreinstallData(mFileInfo);

                        break;
                    // Inner data items are only logged; file lists are handled below.
                    case FILE_TYPE_INNER_DATA:
                        print(" Current not handle it FILE_TYPE_INNER_DATA");

                        break;
                    case FILE_TYPE_COMPLETE_SYSTEM:
                    case FILE_TYPE_OTA_SYSTEM:
                        handleSystemUpdate(mFileInfo);

                        break;
                    case FILE_TYPE_INNER_FILELIST:
                        print(" Handle it FILE_TYPE_INNER_FILELIST");

                        handleInnerFileList(mFileInfo);

                        break;
                    case FILE_TYPE_KYXT_BOOK:
                        print(" Handle it FILE_TYPE_KYXT_BOOK");

                        handlePreinstallData(mFileInfo);

                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Checks for a newer build of this service's own package by a blocking request, at most once
     * per DELAY_UPDATE_SELF. Example: last check at T, call at T + 30000 gives delay 30000, below
     * 60000, so it returns false; a negative delay after a clock change lets the check run. The
     * timestamp is set before the request, so a failed request also waits out the interval.
     */
    private boolean checkHpUpdate(DataList dList) throws Exception {
        print(" Do check newest hpupdate !!!!!");

        boolean hasUpdate = false;
        long delay = System.currentTimeMillis() - mLastUpdateSelf;
        if (delay < DELAY_UPDATE_SELF && delay >= 0) {
            print(" Check hpupdate in next round");
        } else {
            mLastUpdateSelf = System.currentTimeMillis();

            String accessToken = "YOUR_ACCESS_TOKEN";
            Map<String, String> params = new HashMap<String, String>();
            params.put("accessToken", accessToken);
            params.put("machineType", MACHINE_TYPE);

            params.put("fileType", ""
                    + FileType.FILE_TYPE_UPDATE_APK.ordinal());
            params.put("packageName", getPackageName());
            JsonDataGetApi getApi = new JsonDataGetApi();

            String json = getApi
                    .getObject("API/Push/GetApkUpdateInfo", params);
            // A null reply is raised as an exception for the caller instead of being read as no
            // update.
            if (json == null) {
                print(" do not get the newest hpupdate");
                throw new Exception(" Get new Hp Update error");
            }

            print(" get hpupdate json = " + json);

            // The caller's list is cleared so only this reply's items are parsed into it.
            dList.clear();
            HttpBackHandler.phraseJson(json, dList);
            if (dList.getCurrentSize() > 0) {
                hasUpdate = updateApk(dList.getDataList().get(0));
            } else {
                print(" No new hpupdate !!!");
            }
        }

        return hasUpdate;
    }

    /**
     * Accepts an offered system image only when its version, converted by castVersion, is strictly
     * above the current build's. For OTA images the target version must also equal the current
     * build display string exactly, since a differential package applies only from that base;
     * complete images skip that test.
     */
    private boolean checkSystemUpdate(FileInfo dInfo, boolean isComplete) {
        boolean result = false;

        String curVer = android.os.Build.DISPLAY;
        String newVer = dInfo.getVersionNo();
        if (TextUtils.isEmpty(newVer)) {
            DownloadUtil.log_e(TAG, " New System version is EMPTY OTA update failed");
        } else {
            long newVerL = DownloadUtil.castVersion(newVer);
            long curVerL = DownloadUtil.castVersion(curVer);
            if (newVerL - curVerL <= 0) {
                DownloadUtil.log_e(TAG, " New System version is " + newVer
                        + " current Version is " + curVer + "  OTA update failed"
                        + "\ncompare newL = " + newVerL + " curVerL = "
                        + curVerL);
            } else {
                if (!isComplete) {// 只有OTA升级才检查差分包的基准版本！！
                    String targetV = dInfo.getTargetVersionNo();
                    if (TextUtils.isEmpty(targetV)) {
                        DownloadUtil.log_e(TAG, " Target System version is EMPTY OTA update failed");

                        return result;
                    }

                    if (!targetV.equals(curVer)) {
                        DownloadUtil.log_e(TAG, " Target System version is " + targetV
                                + " current Version is " + curVer);
                        return result;
                    }
                }

                result = true;
            }
        }

        return result;
    }

    /**
     * Accepted images already downloading are broadcast when complete, or else the user is told
     * and the download service is started. Images not yet downloading are broadcast. Returns true
     * for an accepted image, even when no download record is found, and false on a rejected image
     * or an exception.
     */
    private boolean handleSystemUpdate(FileInfo mFileInfo) {
        boolean hasUpdate = false;

        FileType fType = FileType.valueOf(mFileInfo.getFileType());

        boolean checkUpdateSys = checkSystemUpdate(mFileInfo,
                (fType == FileType.FILE_TYPE_COMPLETE_SYSTEM));
        if (checkUpdateSys) {
            try {
                boolean isDownload = sDownloadManager.isDownloadIng(String
                        .valueOf(mFileInfo.getFileId()));
                if (isDownload) {
                    print(" download system file already downloading!!");
                    hasUpdate = true;

                    DownloadInfo dInfo = sDownloadManager
                            .getDownloadInfo(String.valueOf(mFileInfo
                                    .getFileId()));
                    if (dInfo != null) {
                        if (Downloads.Impl.isStatusCompleted(dInfo.mStatus)) {
                            print(" resume download file " + dInfo.mFileName
                                    + "!!");
                            sendBroadcast(mFileInfo);
                        } else {
                            showToast(R.string.upGrade_downloading_content);
                            Context context = getApplicationContext();
                            Intent dService = new Intent(context,
                                    com.download.download.DownloadService.class);
                            context.startService(dService);
                        }
                    }
                } else {
                    sendBroadcast(mFileInfo);
                    hasUpdate = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                hasUpdate = false;
            }
        }

        return hasUpdate;
    }

    private void handleInnerFileList(FileInfo fInfo) {
        try {
            // Doubled separators from joining the parts are collapsed; for example location "/a/"
            // and name "b.json" give "/hpdata//a/b.json" and then "/hpdata/a/b.json".
            String localF = "/hpdata/" + fInfo.getSaveLocation()
                    + fInfo.getFileName();
            localF = localF.replace("//", File.separator);

            print("local filelist path = " + localF);

            File f = new File(localF);
            if (f.exists()) {
                String localMd5 = FileMd5Utils.new_getFileMD5String(f);

                print(" FileList compare md5 " + localMd5 + " "
                        + fInfo.getMd5Code());

                // A local file whose MD5 matches, ignoring case, is already current, so nothing is
                // downloaded.
                if (localMd5.equalsIgnoreCase(fInfo.getMd5Code())) {
                    print(" local file list is newest");
                    return;
                }
            }

            boolean isDownload = sDownloadManager.isDownloadIng(String
                    .valueOf(fInfo.getFileId()));
            // A download already known is resumed only when its status is completed; one not yet
            // known is started.
            if (isDownload) {
                print("inner data FileList already downloading!!");

                DownloadInfo dInfo = sDownloadManager
                        .getDownloadInfo(String.valueOf(fInfo.getFileId()));
                if (dInfo != null) {
                    if (Downloads.Impl.isStatusCompleted(dInfo.mStatus)) {
                        sDownloadManager.resumeDownload(dInfo.mId);// resume
                                                                   // download
                    }
                }
            } else {

                DownloadUtil.startDownload(getApplicationContext(), fInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same shape as the file-list handling, but an existing download is resumed when its status is
     * an error, not when it has completed, and no local file is checked first.
     */
    private void handlePreinstallData(FileInfo mFileInfo) {
        try {
            mFileInfo.dump();

            boolean isDownload = sDownloadManager.isDownloadIng(String
                    .valueOf(mFileInfo.getFileId()));
            if (isDownload) {
                print(" download PreInstall file already downloading!!");

                DownloadInfo dInfo = sDownloadManager
                        .getDownloadInfo(String.valueOf(mFileInfo.getFileId()));
                if (dInfo != null) {
                    if (Downloads.Impl.isStatusError(dInfo.mStatus)) {
                        sDownloadManager.resumeDownload(dInfo.mId);// resume
                                                                   // download
                    }
                }
            } else {
                DownloadUtil.startDownload(getApplicationContext(), mFileInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the progress dialog and any earlier result dialog, then shows a new one; a null or
     * empty message falls back to the default no-update text.
     */
    private void showNewestSystem(String msg) {
        print(" No system update version !!");

        dismissSystemProdlg();
        if (mSystemDialog != null && mSystemDialog.isShowing()) {
            mSystemDialog.dismiss();
        }

        mSystemDialog = createSystemDialog(msg);

        mSystemDialog.show();
    }

    /**
     * Any earlier progress dialog is closed first so only one stays on screen.
     */
    private void showSystemProdlg() {
        print(" Start get newest system version !!");

        dismissSystemProdlg();

        mSystemProDlg = createSystemProdlg();
        mSystemProDlg.show();
    }

    private void dismissSystemProdlg() {
        if (mSystemProDlg != null && mSystemProDlg.isShowing()) {
            mSystemProDlg.dismiss();
        }
    }

    /**
     * Built on the application context, so the window type is set to TYPE_SYSTEM_ALERT to let it
     * show from a service without an activity; that window type requires the system alert window
     * permission.
     */
    private AlertDialog createSystemDialog(String msg) {
        String defMsg = getApplicationContext().getString(
                R.string.upGrade_system_noupdate);

        String text = TextUtils.isEmpty(msg) ? defMsg : msg;

        AlertDialog.Builder builder = new AlertDialog.Builder(
                getApplicationContext(), AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle(R.string.upGrade_Title)
                .setIcon(android.R.drawable.ic_dialog_alert).setMessage(text)
                .setCancelable(true).setPositiveButton(R.string.upGrade_btn_ok,

                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();
                            }
                        });

        AlertDialog dialog = builder.create();
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        return dialog;
    }

    /**
     * Not cancelable by touch, but the key listener dismisses it on a back key press; returning
     * false leaves the key event to the dialog's normal handling.
     */
    private AlertDialog createSystemProdlg() {
        ProgressDialog pDlg = new ProgressDialog(getApplicationContext(), AlertDialog.THEME_HOLO_LIGHT);
        pDlg.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        pDlg.setTitle(R.string.upGrade_Title);
        pDlg.setCancelable(false);

        pDlg.setMessage(getString(R.string.upGrade_loading_content));
        pDlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                    KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                return false;
            }
        });

        return pDlg;
    }

    /**
     * Releases mBackHandler so posted work ends with the service.
     */
    public void onDestroy() {
        super.onDestroy();
        print("=" + TAG + "=onDestroy==");

        if (mBackHandler != null) {
            mBackHandler.onDestory();
        }
    }

    /**
     * Toasts use the application context, since the service has no activity window.
     */
    void showToast(int stringId) {
        ToastUtil.showNormalMessage(getApplicationContext(), stringId);
    }

    /**
     * Logs through DownloadUtil under this class's tag.
     */
    public void print(String message) {
        DownloadUtil.log_i(TAG, message);
    }
}
