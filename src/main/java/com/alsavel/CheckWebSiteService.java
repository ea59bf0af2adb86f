/*
 * Service that turns a start intent into a download request and then stops itself. onStart checks
 * the network first, and without it goSetting opens the settings screen. With a network it takes
 * the first of three paths that applies. A DownloadTask extra goes to the AIDL download starter
 * once CheckIsNetWorkUrl accepts its URL. A FileInfo, from the "datainfo" extra or rebuilt from
 * plain extras, gets a domain and a save path and is started. Otherwise invokedownload opens the
 * download list for the given path id, and each branch ends with stopSelf, directly or through the
 * helper it calls.
 */
package com.alsavel;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.download.activity.DownloadListAct;
import com.download.hmodel.FileInfo;
import com.download.until.DownloadUtil;
import com.alsavel.remote1.DownloadTask;
import com.hp.diandudatongbu.R;
import com.umeng.analytics.MobclickAgent;

public class CheckWebSiteService extends Service {
    private static final String TAG = "CheckWebSiteService";
    /**
     * Holds the error text CheckIsNetWorkUrl takes from string resources when it rejects a URL; it
     * starts empty.
     */
    private String message = "";
    /**
     * Extra keys read in onStart: MING_SHI_TAG for a DownloadTask parcel and DOWNLOAD_DATA_INFO
     * for a FileInfo parcel.
     */
    private static final String MING_SHI_TAG = "mingshi";
    private static final String DOWNLOAD_DATA_INFO = "datainfo";
    /**
     * 10080 minutes times 60 s times 1000 ms is 604,800,000 ms, which is seven days; onStart
     * subtracts it from the current time to get the cutoff passed to clearCacheFolder.
     */
    private static final long CACHE_DELAY = 10080L * 60 * 1000;

    /**
     * Plain Binder whose onTransact only defers to the base class; onBind hands it out, so clients
     * that bind get no custom calls.
     */
    private final IBinder mBinder = new Binder() {
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            return super.onTransact(code, data, reply, flags);
        }
    };

    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Runs once per start request on the main thread, and every branch below does its work inside
     * this callback.
     */
    public void onStart(Intent intent, int startId) {
    	MobclickAgent.onError(this);
        // A start without extras carries nothing to act on, so the service stops at once.
        if ((intent == null) || (intent.getExtras() == null)) {
            // Invalid message
            stopSelf();
            return;
        }

        if (DownloadUtil.isNetworkAvailable(getApplicationContext())) {
            System.out.println("增加快易学堂");
            Parcelable dlTask = intent.getExtras().getParcelable(MING_SHI_TAG);
            Parcelable datainfo = intent.getExtras().getParcelable(DOWNLOAD_DATA_INFO);
            String enterType = intent.getStringExtra("entertype");
            FileInfo fiInfo = null;

            // A FileInfo parcel wins over the TONGBUSCAN extras; a FileInfo is built field by
            // field only when no such parcel exists and entertype is exactly "TONGBUSCAN".
            if ((datainfo != null) && (datainfo instanceof FileInfo)) {
                fiInfo = (FileInfo) datainfo;
            } else if ((enterType != null) && enterType.equals("TONGBUSCAN")) {
                fiInfo = new FileInfo();
                fiInfo.setFileRemoteUrl(intent.getStringExtra("fileurl"));
                // A missing filesize extra becomes the text "0", and a missing filetype defaults
                // to 2.
                fiInfo.setFileSize(String.valueOf(intent.getLongExtra("filesize", 0)));
                fiInfo.setMd5Code(intent.getStringExtra("md5"));
                fiInfo.setFileType(intent.getIntExtra("filetype", 2));
                fiInfo.setModuleId(intent.getStringExtra("moduleid"));
                fiInfo.setFileName(intent.getStringExtra("filename"));
            }

            // A DownloadTask parcel takes priority over any FileInfo; if its URL fails the check,
            // nothing starts and the service just stops.
            if ((dlTask != null) && (dlTask instanceof DownloadTask)) {
                DownloadTask dlTaskInfo = (DownloadTask) dlTask;
                print(dlTaskInfo.toString());
                if (CheckIsNetWorkUrl(dlTaskInfo.getTask_downurl())) {
                    // Any exception from starting the AIDL task is printed, and the finally block
                    // still stops the service.
                    try {
                        boolean success = DownloadUtil.startAidlDownTask(getApplicationContext(),
                                dlTaskInfo);
                        print(" start download success = " + success);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        stopSelf();
                    }
                }
                stopSelf();
            } else if (fiInfo != null) {
                print("download datainfo is : " + fiInfo);

                String remoteUrl = fiInfo.getFileRemoteUrl();
                DownloadUtil.log_i(TAG, "1、remoteUrl = " + remoteUrl);
                // An address that hasHttpScheme rejects after lowercasing goes on only when the
                // configured domain passes bDomainMatched. The domain is then joined to it and
                // written back into fiInfo; otherwise a toast shows and the service stops.
                if (remoteUrl != null) {
                    remoteUrl = remoteUrl.trim();
                    if (!DownloadUtil.hasHttpScheme(remoteUrl.toLowerCase())) {
                        String domainName = DownloadUtil.getDomainName(this);
                        if (!DownloadUtil.bDomainMatched(domainName)) {
                            Toast.makeText(this, "无效的下载关联网站", Toast.LENGTH_SHORT).show();
                            stopSelf();
                            return;
                        } else {
                            // add the matched domainName to download address
                            remoteUrl = DownloadUtil.AddDomainName(this,domainName, remoteUrl);
                            fiInfo.setFileRemoteUrl(remoteUrl);
                            DownloadUtil.log_i(TAG, "2、remoteUrl = " + remoteUrl);
                        }
                    }
                }

                // Passes now minus seven days as the time bound for clearCacheFolder on the app
                // cache directory before the download starts.
                DownloadUtil.clearCacheFolder(getCacheDir(), System.currentTimeMillis()
                        - CACHE_DELAY);

                String pathid = intent.getStringExtra("pathid");
                print("receive pathid:" + pathid);
                int path = 0;
                // A missing pathid throws on trim and a non-number throws in parseInt; both are
                // caught and leave path at 0. For example, " 12 " parses to 12 but "abc" stays 0.
                try {
                    path = Integer.parseInt(pathid.trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Zero means there is no usable path id, whether parsing failed or the extra was
                // literally "0", so no save path is looked up.
                if (path == 0) {
                    // error
                    DownloadUtil.log_e(TAG, " get download list path failed !!!");
                    stopSelf();
                    return;
                }

                // The id goes back through String.valueOf, so the parsed number keys the save-path
                // lookup rather than the raw extra; " 12 " becomes "12".
                String savepath = DownloadUtil.getSavePathByID(this, String.valueOf(path));
                if (!TextUtils.isEmpty(savepath)) {
                    savepath = savepath.trim();
                }
                print("receive savepath:" + savepath);
                fiInfo.setSaveLocation(savepath);
                try {
                    // Errors while starting are only printed, and the service stops either way.
                    DownloadUtil.startDownload(getApplicationContext(), fiInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                stopSelf();
            } else {
                // With neither parcel, the same cache cleanup and path-id parsing run, but
                // invokedownload opens the download list with the id and save path instead of
                // downloading.
                DownloadUtil.clearCacheFolder(getCacheDir(), System.currentTimeMillis()
                        - CACHE_DELAY);

                String pathid = intent.getStringExtra("pathid");
                print("receive pathid:" + pathid);
                int path = 0;
                try {
                    path = Integer.parseInt(pathid.trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (path == 0) {
                    // error
                    DownloadUtil.log_e(TAG, " get download list path failed !!!");
                    stopSelf();
                    return;
                }

                String savepath = DownloadUtil.getSavePathByID(this, String.valueOf(path));
                if (!TextUtils.isEmpty(savepath)) {
                    savepath = savepath.trim();
                }
                print("receive savepath:" + savepath);
                invokedownload(String.valueOf(path), savepath);
            }
        } else {
            // no network ,go to settings
            goSetting("nonetwork");
        }
    }

    /**
     * Opens SettingWebsite from this service and passes info as the "message" extra.
     * FLAG_ACTIVITY_NEW_TASK is required because a Service context has no task of its own, and
     * REORDER_TO_FRONT brings an existing instance forward.
     */
    private void goSetting(String info) {
        Intent myintent = new Intent(this, SettingWebsite.class);
        myintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        myintent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        myintent.putExtra("message", info);
        this.startActivity(myintent);
        stopSelf();
    }

    /**
     * Starts DownloadListAct with pathid and savepath in a Bundle, using the same flags as
     * goSetting, then stops the service.
     */
    private void invokedownload(String pathId, String savepath) {
        Intent myintent = new Intent(this, DownloadListAct.class);
        myintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        myintent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        Bundle bundle = new Bundle();
        bundle.putString("pathid", pathId);
        bundle.putString("savepath", savepath);
        myintent.putExtras(bundle);
        this.startActivity(myintent);
        stopSelf();
    }

    public boolean CheckIsNetWorkUrl(String strValue) {
        if (strValue == null || strValue.trim().length() == 0) {
            message = getMessage(R.string.no_Siteurl);
            return false;
        } else {
            if (strValue.equals("http://")) {
                message = getMessage(R.string.no_Siteurl);
                return false;
            } else if (URLUtil.isNetworkUrl(strValue)) {
                return true;
            } else {
                message = getMessage(R.string.url_SiteFail);
                return false;
            }
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        print("=CheckWebSiteService onDestory=");

    }

    /**
     * Resolves a string resource id to its text for the current configuration.
     */
    private String getMessage(int value) {
        return getResources().getString(value);
    }

    public void print(String message) {
        Log.i(TAG, message);
    }

}
