/*
 * Picks a storage root with enough free space, hands download tasks to DownloadContainer, and
 * provides file, version, domain, dialog and JSON helpers around that. Space checks build on
 * readFlash (free bytes from StatFs), which rootisValable and getSaveFileRusult compare against a
 * size margin. autoDirectory tries the internal card root before the external one, and
 * startDownload and startAidlDownTask use it as a gate before handing work to the container. The
 * server domain is kept in a download content provider row and mirrored to a text file on the
 * card: setDomainName writes both, getDomainName reads them back, and AddDomainName uses the
 * result to complete relative URLs. The one shared mutable state is the static wake lock, so every
 * acquireWakeLock should be paired with releaseWakeLock.
 */
package com.download.until;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.download.container.DownloadContainer;
import com.download.download.DownloadInfo;
import com.download.download.Downloads;
import com.download.hmodel.FileInfo;
import com.download.hmodel.FileType;
import com.download.hmodel.ParamsName;
import com.alsavel.remote1.DownloadTask;
import com.hp.diandudatongbu.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * Static helpers only; it extends DownProperties so that the getPropValue lookups below resolve
 * against the inherited implementation.
 */
public class DownloadUtil extends DownProperties {
    private static final String TAG = "DownloadUtil";
    /**
     * The single process-wide wake lock; null means none is held by this class.
     */
    private static PowerManager.WakeLock wakeLock = null;
    /**
     * Unit suffixes indexed by how many times formatBytes divided by 1024, so index 0 is bytes and
     * 2 is megabytes.
     */
    private static String[] units = {"B", "KB", "MB", "GB", "TB", "PB", "EB", "ZB", "YB"};
    public static String[] sSdcardPath = new String[]{"/mnt/sdcard", "/sdcard/", "/mnt/external_sd", "/mnt/extsd"};
    public static Object DOWNLOAD_LOCK = new Object();
    /**
     * Compared case-insensitively with the text after the last dot in isZipPackage.
     */
    public static final String ZIP_EXT = "zip";
    /**
     * Fallback returned by getPackageInfo when no package is mapped, and recognised by
     * getVersionName as meaning there is no app to query.
     */
    public static final String PUBLIC_PACKAGE = "public_pack";

    /**
     * Takes everything after the last '/'; with no slash lastIndexOf gives -1, so the whole string
     * comes back, e.g. "a/b/c.zip" gives "c.zip" and "c.zip" stays "c.zip".
     */
    public static String getFileName(String downloadpath) {
        return downloadpath.substring(downloadpath.lastIndexOf("/") + 1, downloadpath.length());
    }

    /**
     * Returns the extension without the dot, e.g. "x.tar.gz" gives "gz"; a name without a dot is
     * returned whole because the index becomes 0.
     */
    public static String getAfterPrefix(String name) {
        return name.substring(name.lastIndexOf(".") + 1, name.length());
    }

    /**
     * Text before the last dot, e.g. "x.tar.gz" gives "x.tar".
     */
    public static String getBeforePrefix(String name) {
        String prefix = "";
        try {
            // With no dot lastIndexOf is -1 and substring throws, which is swallowed so the result
            // stays the empty string; a null name ends the same way.
            prefix = name.substring(0, name.lastIndexOf("."));
        } catch (Exception e) {
        }

        return prefix;
    }

    /**
     * 构建文件储存目录
     *
     * @param saveLocation 服务器返回的相对路径
     */
    public static String buildDirPath(String saveLocation) {
        // Empty or null becomes a lone separator; a relative path that contains a separator gets
        // one prepended ("a/b" becomes "/a/b"), while a single segment like "abc" or an already
        // rooted "/a" is returned unchanged.
        String saveDir;
        if (TextUtils.isEmpty(saveLocation)) {
            saveDir = File.separator;
        } else {
            StringBuilder saveDirBuilder = new StringBuilder(saveLocation);
            if (!saveLocation.startsWith(File.separator) && saveLocation.contains(File.separator)) {
                saveDirBuilder.insert(0, File.separator);
            }
            saveDir = saveDirBuilder.toString();
        }
        return saveDir;
    }

    public static String findPath() throws Exception {
        String patch = null;
        // The internal card must have more than 100 MB free; the external card is then tried with
        // the 2 MB default of the one-argument overload.
        patch = rootisValable("/mnt/sdcard/", 1024 * 100 * 1024L);
        if (patch == null) {
            patch = rootisValable("/mnt/external_sd/");
            if (patch == null)
                patch = null;
        }
        return patch;
    }

    public static String findPath(long dlSize) throws Exception {
        String patch = null;
        // Reserves twice the download plus 20 MB, e.g. a 50 MB file needs more than 120 MB free on
        // whichever root is chosen.
        long trueDlsize = 2 * dlSize + 20 * 1024 * 1024L;
        patch = rootisValable("/mnt/sdcard/", trueDlsize);
        if (patch == null) {
            patch = rootisValable("/mnt/external_sd/", trueDlsize);
            if (patch == null)
                patch = null;
        }
        return patch;
    }

    public static String rootisValable(String rootPath) throws Exception {
        return rootisValable(rootPath, 2 * 1024 * 1024);
    }

    /**
     * Returns rootPath when it exists and has strictly more than defSize bytes free, otherwise
     * null.
     */
    public static String rootisValable(String rootPath, long defSize) throws Exception {
        File file = new File(rootPath);
        print(" rootPath = " + rootPath + " is exists = " + file.exists());
        // readFlash gives 0 for a missing path, so a missing root also fails the size test.
        long size = readFlash(rootPath);
        if (!file.exists() || size <= defSize) {
            rootPath = null;
        } else {
            if (rootPath != null) {
                String inner_sdcard = "/mnt/sdcard/";
                // Matches the internal card with or without its trailing slash; that root must
                // additionally keep at least 100 MB free whatever defSize asked for.
                if (rootPath.startsWith(inner_sdcard) || rootPath.startsWith(inner_sdcard.substring(0, inner_sdcard.length() - 1))) {
                    if (size < 1024 * 100 * 1024) {
                        rootPath = null;
                    }
                }
            }
        }
        return rootPath;
    }

    public static long readFlashTotal(String directory) {
        File file = new File(directory);
        // File.getTotalSpace returns 0 when the path does not name a partition, which
        // extsd_fileisExit relies on.
        return file.getTotalSpace();
    }


    public static boolean isExistspath() throws Exception {
        // True when either card passes the free-space thresholds of findPath(), not merely when a
        // card exists.
        String path = findPath();
        return path != null;
    }

    /**
     * Rebuilds the first subcount pieces of a '/'-split path, each followed by '/'. For
     * "/mnt/sdcard/a" with subcount 3 the pieces are "", "mnt", "sdcard", giving "/mnt/sdcard/";
     * subcount larger than the piece count just uses all pieces.
     */
    public static String getRootPath(String path, int subcount) {
        String[] splstr = path.split("/");
        String rootpath = "";
        int leng = subcount < splstr.length ? subcount : splstr.length;
        for (int m = 0; m < leng; m++) {
            rootpath = String.valueOf(rootpath) + splstr[m] + "/";
        }
        return rootpath;
    }

    /**
     * Codes: 1 both cards present, 2 internal only, 3 external only, 0 neither.
     */
    public static int checkPath() {
        boolean inner_sd = fileisExit("/mnt/sdcard/");
        // The external root counts only when it also reports a non-zero total size, so an empty
        // mount-point directory is not taken as a card.
        boolean out_sd = extsd_fileisExit("/mnt/external_sd/");
        return inner_sd && out_sd ? 1 : (
                inner_sd ? 2 : (
                        out_sd ? 3 : (
                                0
                        )
                )
        );
    }

    public static boolean fileisExit(String filepath) {
        File file = new File(filepath);
        return file.exists();
    }

    public static boolean extsd_fileisExit(String filepath) {
        File file = new File(filepath);
        return file.exists() && readFlashTotal(filepath) > 0;
    }

    /**
     * Returns the text between keyCode and the next '&'. The key must be found after index 0, and
     * a value with no following '&' (or an empty one) yields null.
     */
    private static String getkeyValue(String path, String keyCode) {
        String s = null;
        int start;
        int end;
        String requestname = keyCode;
        int count = path.indexOf(requestname);
        if (count > 0) {
            start = count + requestname.length();
            String afterstr = path.substring(start);
            end = afterstr.indexOf("&");
            if (end > 0) {
                return afterstr.substring(0, end);
            }
        }
        return s;
    }

    /**
     * Adds up every run of digits in the string, e.g. "V1.2.10" gives 1 + 2 + 10 = 13; empty or
     * null gives 0.
     */
    public static long castVersion(String ver) {
        long verTotal;
        if (TextUtils.isEmpty(ver)) {
            verTotal = 0;
        } else {
            int size = ver.length();
            verTotal = 0;
            String subInt;
            char start = '0';
            char end = '9';
            int sPos = -1;
            int ePos;

            for (int i = 0; i < size; ++i) {
                char c = ver.charAt(i);
                if (c >= start && c <= end) {
                    if (sPos < 0) {
                        sPos = i;
                    }
                } else if (sPos >= 0) {
                    ePos = i;
                    // A run ends at the first non-digit; sPos is reset so the next digit starts a
                    // new run.
                    if (ePos > sPos) {
                        subInt = ver.substring(sPos, ePos);

                        try {
                            // Runs too long for an int throw and are skipped rather than ending
                            // the scan.
                            verTotal += Integer.valueOf(subInt);
                        } catch (Exception e) {
                        }
                    }

                    sPos = -1;
                }

                // Closes a digit run that reaches the end of the string, which the non-digit
                // branch never sees.
                if (i == size - 1 && sPos >= 0) {
                    subInt = ver.substring(sPos);

                    try {
                        verTotal += Integer.valueOf(subInt);
                    } catch (Exception e) {
                    }
                }
            }
        }

        return verTotal;
    }

    public static boolean startAidlDownTask(Context context, DownloadTask downTask) throws Exception {
        long total = 0;
        try {

            // A missing or non-numeric size leaves total at 0, so only the fixed 20 MB margin is
            // checked.
            total = Long.valueOf(downTask.getTask_filesize());
        } catch (Exception ex) {

        }
        String autoDirectory = autoDirectory(total);

        if (autoDirectory != null) {
            // The container is obtained with the application context so the singleton does not
            // hold on to an activity.
            boolean down = DownloadContainer.getInstance(context.getApplicationContext()).startDownload(downTask);
            log_i(TAG, " start download file " + down);
        } else {
            // Warns with a long toast that there is not enough disk space and starts nothing.
            Toast.makeText(context, "磁盘空间不足下载失败，请释放磁盘空间！", Toast.LENGTH_LONG).show();
        }
        return false;
    }

    /**
     * 获取路径的ID
     */
    public static String getPathId(String url) {
        // Same extraction as getkeyValue for the "pathid=" key: the value must be followed by '&'
        // and the key must not start the string, else null.
        String requestname = "pathid=";
        int start;
        int end;
        int count = url.indexOf(requestname);
        if (count > 0) {
            start = count + requestname.length();
            String afterstr = url.substring(start);
            end = afterstr.indexOf("&");
            if (end > 0) {
                return afterstr.substring(0, end);
            }
        }

        return null;
    }

    public static String getSavePathByID(Context context, String pathid) {
        // Looks the id up through the inherited getPropValue in the path mapping file.
        return DownloadUtil.getPropValue(context, pathid, "path.properties");
    }

    public static String getAPKInfo(Context context, String apkId) {
        return DownloadUtil.getPropValue(context, apkId, "apkinfo.properties");
    }

    public static String getDATInfo(Context context, String datId) {
        return getPropValue(context, datId, "datinfo.properties");
    }

    public static String getPackageInfo(Context context, String datId) {
        String packageName = getPropValue(context, datId, "datapackage.properties");
        // Null or empty mappings fall back to PUBLIC_PACKAGE, so this never returns null.
        if (packageName == null || packageName.equals("")) {
            packageName = PUBLIC_PACKAGE;
        }
        return packageName;
    }

    public static String getVersionName(Context context, String datId) {
        // Default reported when the data maps to the public package or the mapped package is not
        // installed.
        String version = "V1.0.0";
        String packageName = getPackageInfo(context, datId);
        if (packageName != null && !packageName.equals(PUBLIC_PACKAGE)) {
            PackageManager naManager = context.getPackageManager();
            PackageInfo packageInfo = null;
            try {
                packageInfo = naManager.getPackageInfo(packageName, 0);
            } catch (android.content.pm.PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            if (packageInfo != null)
                version = packageInfo.versionName;
        }
        return version;
    }

    public static boolean isWebUrlPath(String url) {
        return URLUtil.isNetworkUrl(url);
    }

    public static String getTime(long startTime) {
        // Elapsed milliseconds are added to midnight parsed in the same formatter and time zone,
        // so formatting yields the span, e.g. 3,725,000 ms gives "01:02:05"; HH wraps after 24
        // hours.
        long elapsed = System.currentTimeMillis() - startTime;
        SimpleDateFormat sf = new SimpleDateFormat("HH:mm:ss");
        Date date;
        try {
            date = sf.parse("00:00:00");
        } catch (ParseException e) {
            throw new RuntimeException(" parse date err!");
        }
        date.setTime(date.getTime() + elapsed);
        return sf.format(date);
    }

    private static String formatData(double filesize, String pattern) {
        DecimalFormat df = new DecimalFormat(pattern);
        String value = df.format(filesize);
        // A pattern like "#.00" formats 0.5 as ".50", so a leading zero is added to give "0.50".
        if (value.startsWith(".")) {
            value = "0" + value;
        }
        return value;
    }

    public static String formatBytes(long bytes, String templet) {
        // Default keeps two decimals.
        if (templet == null) templet = "#.00";
        double db = bytes;
        int level = 0;
        // Divides while strictly above 1024, so 1536 becomes 1.5 and "1.50KB", but exactly 1024
        // stays "1024.00B".
        while (db > 1024) {
            db /= 1024;
            level++;
        }
        return new StringBuilder(formatData(db, templet)).append(units[level]).toString();
    }

    /***
     * 读sd卡的剩余空间
     */
    public static long readFlash(String directory) throws Exception {
        // A drive that is not there has no free space.
        if (!new File(directory).exists()) {
            // StatFs would fail on a missing path, so absence is reported as zero free space.
            return 0;
        }
        StatFs sf = new StatFs(directory);
        // Free space counts only blocks available to applications, multiplied as longs so large
        // cards do not overflow.
        long blockSize = sf.getBlockSize();
        long availCount = sf.getAvailableBlocks();
        return availCount * blockSize;
    }

    /**
     * 从URL中获取文件的大小
     */
    public static long getFileSizebyUrl(String url) {
        // -1 means the URL has no usable FileSize value, either missing, not followed by '&', or
        // not a number.
        long size = -1;
        try {
            String fileSize = getkeyValue(url, "FileSize=");
            if (fileSize != null) {
                size = Long.parseLong(fileSize);
            }
        } catch (NumberFormatException e) {
        }

        return size;
    }

    public static boolean getSaveFileRusult(String directory, long fileSize) throws Exception {
        long flashsize = readFlash(directory);
        // Free space must exceed twice the file plus 20 MB, e.g. a 10 MB file needs more than 40
        // MB free.
        long newsize = 2 * fileSize + 20 * 1024 * 1024;
        print(" flashsize=" + flashsize + " newsize=" + newsize);
        if (newsize < flashsize) {
            if (directory != null) {
                String inner_sdcard = "/mnt/sdcard/";
                // The internal card must also keep at least 100 MB free, even when the margin
                // above is smaller.
                if (directory.startsWith(inner_sdcard) || directory.startsWith(inner_sdcard.substring(0, inner_sdcard.length() - 1))) {
                    if (flashsize < 1024 * 100 * 1024) {
                        return false;
                    }
                }
            }
            return true;
        } else {
            return false;
        }
    }


    /**
     * Variant that first subtracts curSize, the bytes still owed to other downloads on this root,
     * from the free space.
     */
    public static boolean getSaveFileRusult(String directory, long fileSize, long curSize) throws Exception {
        long flashsize = readFlash(directory);
        long newsize = 2 * fileSize + 20 * 1024 * 1024;
        // Reserving pending bytes stops several queued downloads from each claiming the same free
        // space.
        flashsize -= curSize;
        print(" flashsize=" + flashsize + " newsize=" + newsize);
        if (newsize < flashsize) {
            if (directory != null) {
                String inner_sdcard = "/mnt/sdcard/";
                if (directory.startsWith(inner_sdcard) || directory.startsWith(inner_sdcard.substring(0, inner_sdcard.length() - 1))) {
                    if (flashsize < 1024 * 100 * 1024) {
                        return false;
                    }
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the first root that passes getSaveFileRusult, internal before external, or null when
     * neither does.
     */
    public static String autoDirectory(long fileSize) throws Exception {
        print(" autoDirectory fileSize=" + fileSize);
        if (getSaveFileRusult("/mnt/sdcard/", fileSize)) {
            return "/mnt/sdcard/";
        } else if (getSaveFileRusult("/mnt/external_sd/", fileSize)) {
            return "/mnt/external_sd/";
        } else {
            return null;
        }
    }

    public static String autoDirectory(ContentResolver cr, long fileSize) throws Exception {
        print(" autoDirectory fileSize=" + fileSize);
        String directory = null;
        // Each root is charged only for unfinished downloads whose target path lies under it.
        long size = getDownloadFileSize(cr, "/mnt/sdcard/");
        if (getSaveFileRusult("/mnt/sdcard/", fileSize, size)) {
            directory = "/mnt/sdcard/";
        } else {
            size = getDownloadFileSize(cr, "/mnt/external_sd/");
            if (getSaveFileRusult("/mnt/external_sd/", fileSize, size)) {
                directory = "/mnt/external_sd/";
            }
        }
        return directory;
    }

    /**
     * Sums total minus current bytes for every download row whose hint path contains dir, e.g. a
     * row with 100 total and 30 done reserves 70.
     */
    private static long getDownloadFileSize(ContentResolver cr, String dir) {
        long size = 0;
        final Cursor cursor = cr.query(Downloads.Impl.CONTENT_URI, null, null, null, null);
        if (cursor == null) {
            size = 0;
        } else {
            try {
                final int totalC = cursor.getColumnIndexOrThrow("total_bytes");
                final int curSizeC = cursor.getColumnIndexOrThrow("current_bytes");
                final int hintC = cursor.getColumnIndexOrThrow("hint");
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    long totalBytes = cursor.getLong(totalC);
                    long curBytes = cursor.getLong(curSizeC);
                    String hintName = cursor.isNull(hintC) ? null : Uri.parse(cursor.getString(hintC)).getPath();
                    Log.i(TAG, "totalBytes = " + totalBytes);
                    Log.i(TAG, "curBytes = " + curBytes);
                    Log.i(TAG, "hintName = " + hintName);
                    // Rows with negative sizes (unknown totals) or no hint target are ignored.
                    if (totalBytes >= 0 && curBytes >= 0 && hintName != null && hintName.length() > 0) {
                        if (hintName.indexOf(dir) >= 0) {
                            size = size + (totalBytes - curBytes);
                        }
                    }
                }
            } catch (Exception ex) {
            } finally {
                // Closed in finally so the cursor is released even when the scan fails.
                cursor.close();
            }
        }
        return size;
    }

    public static void startDownload(Context context, FileInfo dTask) throws Exception {
        long total = 0;
        try {
            // Same space gate as startAidlDownTask, for a FileInfo; an unparsable size counts as
            // 0.
            total = Long.valueOf(dTask.getFileSize());
        } catch (Exception ex) {

        }
        String autoDirectory = autoDirectory(total);
        if (autoDirectory != null) {
            boolean down = DownloadContainer.getInstance(context.getApplicationContext()).startDownload(dTask);
            log_i(TAG, " start download file " + down);
        } else {
            Toast.makeText(context, "磁盘空间不足下载失败，请释放磁盘空间！", Toast.LENGTH_LONG).show();
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        boolean result = false;
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                // Only a network in the CONNECTED state counts; connecting or missing networks and
                // any exception give false.
                if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
                    result = true;
                }
            }
        } catch (Exception ex) {
        }
        return result;
    }

    public static Dialog StartNetworkSetting(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Not cancelable, so the user must choose a button; confirm opens the system settings
        // screen and cancel does nothing beyond closing. The dialog is returned unshown.
        builder.setMessage(R.string.download_dialog_network).setCancelable(false)
                .setPositiveButton(R.string.download_dialog_confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
                    }
                }).setNegativeButton(R.string.download_dialog_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        return builder.create();
    }

    public static void acquireWakeLock(Context context) {
        // A second acquire while one is held does nothing, so the lock is never acquired twice and
        // one release frees it.
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // A partial wake lock keeps the CPU running while the screen may turn off.
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "com.alsavel.UpdateService");
            wakeLock.acquire();
        }
    }

    public static void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            // Clearing the field after release lets the next acquireWakeLock create a fresh lock;
            // a lock that is no longer held is left in place.
            wakeLock.release();
            wakeLock = null;
        }
    }

    /**
     * cutoffTimeMillis is a time in milliseconds, compared directly with lastModified.
     * Directories are emptied first, which lets an emptied directory pass delete. A directory that
     * still has files is not counted.
     */
    public static int clearCacheFolder(File dir, long cutoffTimeMillis) {
        int deletedFiles = 0;
        if (dir != null && dir.isDirectory()) {
            try {
                // listFiles returns null for an unreadable directory; the resulting exception is
                // caught, so the count so far is returned.
                for (File child : dir.listFiles()) {
                    if (child.isDirectory()) {
                        // Recursing first empties the child, so the delete just below can remove
                        // the directory itself if it is old enough.
                        deletedFiles += clearCacheFolder(child, cutoffTimeMillis);
                    }
                    if (child.lastModified() < cutoffTimeMillis) {
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        return deletedFiles;
    }

    public static String[] packageName(Context context, String apkpath) {
        // Slot 0 holds the version name and slot 1 the package name; both stay null when the
        // archive cannot be parsed.
        String[] arr = new String[2];
        try {
            String pCurPkgName;
            PackageManager pkgmgr = context.getPackageManager();
            PackageInfo pPkgInfo = pkgmgr.getPackageArchiveInfo(apkpath, 1);
            if (pPkgInfo != null) {
                String PkgName = pPkgInfo.packageName; // 旧包名
                String vername = pPkgInfo.versionName;
                // Maps the archive's package name to the name it has on this device if the package
                // was renamed; with no mapping the archive's own name is kept.
                String[] curpkgnames = pkgmgr.canonicalToCurrentPackageNames(new String[]{PkgName});
                if ((curpkgnames == null) || (curpkgnames.length <= 0) || (curpkgnames[0] == null)) {
                    pCurPkgName = pPkgInfo.packageName;// 新包名
                } else {
                    pCurPkgName = curpkgnames[0];// 有重命名的包名
                }

                arr[0] = vername;
                arr[1] = pCurPkgName;
            }
        } catch (Exception e) {
            e.printStackTrace();
            print("no find packagename!");
        }
        return arr;
    }

    public static String getApkFileName(String packageName, Context context) {
        String fName = "";

        try {
            // Also finds packages that were uninstalled but kept their data; returns the APK file
            // name from the source directory, or "" when nothing is found.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            ApplicationInfo appInfo = pInfo.applicationInfo;
            String publicSourceDir = appInfo.publicSourceDir;
            fName = getFileName(publicSourceDir);
        } catch (Exception e) {

        }

        return fName;
    }

    public static void delFolder(String folderPath) throws Exception {
        // Contents go first because File.delete fails on a non-empty directory.
        delAllFile(folderPath); //删除完里面所有内容
        new File(folderPath).delete(); //删除空文件夹
    }

    public static boolean delAllFile(String path) throws Exception {
        // The result is true only when at least one subdirectory was met; plain files do not set
        // it, and a missing or non-directory path returns false.
        boolean flag = false;
        File file = new File(path);
        File temp = null;
        if (!file.exists()) {
            return flag;
        }
        if (!file.isDirectory()) {
            return flag;
        }
        String[] tempList = file.list();
        for (int i = 0; i < tempList.length; i++) {
            // Joins with a separator only when the path lacks a trailing one.
            if (path.endsWith(File.separator)) {
                temp = new File(path + tempList[i]);
            } else {
                temp = new File(path + File.separator + tempList[i]);
            }
            if (temp.isFile()) {
                temp.delete();
            }
            if (temp.isDirectory()) {
                // Subdirectories are emptied and then removed via delFolder, so the whole tree
                // goes depth-first.
                delAllFile(path + "/" + tempList[i]);//先删除文件夹里面的文件
                delFolder(path + "/" + tempList[i]);//再删除空文件夹
                flag = true;
            }
        }
        return flag;
    }

    public static void deleteFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Compares dotted versions part by part, as numbers where both parts are numbers: 1.10 is
     * newer than 1.9. A missing part counts as 0.
     */
    public static int compareVersion(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        int n = Math.max(pa.length, pb.length);
        for (int i = 0; i < n; i++) {
            // The shorter version is padded with "0", so "1" equals "1.0" and "1.0" is older than
            // "1.0.1".
            String sa = i < pa.length ? pa[i].trim() : "0";
            String sb = i < pb.length ? pb[i].trim() : "0";
            int c;
            try {
                // Numeric parts compare as numbers, so 10 is above 9; the sign of the result is
                // what counts, not its size.
                c = Long.valueOf(sa).compareTo(Long.valueOf(sb));
            } catch (NumberFormatException e) {
                // Any part that is not a number falls back to string order, e.g. "1.0b" is newer
                // than "1.0a".
                c = sa.compareTo(sb);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /**
     * Version name of an installed package, or "" when it is not installed.
     */
    public static String getVerName(Context context, String packageN) {
        String versionName;
        try {
            PackageInfo mPkInfo = context.getPackageManager().getPackageInfo(packageN, 0);
            versionName = mPkInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "";
            print("no find vername!");
        }

        return versionName;
    }

    /**
     * Version name of the calling app itself.
     */
    public static String getVerName(Context context) {
        String versionName;
        try {
            PackageInfo mPkInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = mPkInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "";
            print("no find vername!");
        }

        return versionName;
    }


    /**
     * 创建一个AlertDialog
     *
     * @param mContext     上下文对象
     * @param title        标题
     * @param message      messager
     * @param leftTitle    左边按钮的文字
     * @param rightTitle   右边按钮的文字
     * @param onLeftClick  左边按钮的监听
     * @param onRightClick 右边按钮的监听
     * @return AlertDialog
     */
    public static AlertDialog createDialog(Activity mContext, String title,
                                           String message, String leftTitle, String rightTitle,
                                           DialogInterface.OnClickListener
                                                   onLeftClick,
                                           DialogInterface.OnClickListener
                                                   onRightClick) {
        // The left button is the negative one and the right the positive one; back or an outside
        // touch can also dismiss it.
        AlertDialog.Builder builder = new AlertDialog.Builder
                (mContext);
        builder.setCancelable(true);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNegativeButton(leftTitle, onLeftClick);
        builder.setPositiveButton(rightTitle, onRightClick);
        return builder.create();
    }



    /**
     * 将json转成对象
     *
     * @param jRes 返回对象
     * @param cls  类对象
     */

    /**
     * For an int field, turns a JSON number or numeric string into an Integer, or gives null when
     * it is neither, so the field is skipped. Other fields get the value as it is.
     */
    public static Object toFieldInt(Field field, Object value) {
        if (field.getType() == int.class && !(value instanceof Integer)) {
            try {
                // E.g. "42 " or a JSON Long 5 becomes an Integer, while a Double 3.7 prints as
                // "3.7", fails to parse and gives null.
                return Integer.valueOf(value.toString().trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return value;
    }

    /**
     * Builds an instance through the no-argument constructor, which may be private, then fills
     * each field marked with ParamsName from the JSON key that annotation names.
     */
    public static final <T> T createFromJson(JSONObject jRes, Class<T> cls) throws Exception {
        Field[] fields = cls.getDeclaredFields();
        Constructor<T> newCons = cls.getDeclaredConstructor();
        newCons.setAccessible(true);
        // Fields whose key is missing or JSON null keep the value the constructor gave them.
        T result = newCons.newInstance();
        Object value;
        ParamsName params;
        String tag;
        for (Field field : fields) {
            field.setAccessible(true);//允许访问私有
            if (field.isAnnotationPresent(ParamsName.class)) {
                params = field.getAnnotation(ParamsName.class);
                tag = params.name();
                if (jRes.has(tag) && !jRes.isNull(tag)) {
                    value = jRes.get(tag);
                    //FileId 统一按字符串处理
                    if (tag.equals("FileId")) {
                        // FileId may come as a number or a string; it is always stored as its
                        // string form.
                        value = value.toString();
                    }

                    value = toFieldInt(field, value);
                    if (value != null) {
                        // Apart from int fields (converted above), the JSON value's type must fit
                        // the field type, or field.set throws and the whole conversion fails.
                        field.set(result, value);
                    }
                }
            }

        }

        return result;
    }

    /**
     * Read local file into a string
     */
    public static String fileToString(File file) {
        // Lines are appended without their line breaks, so a two-line file "a" and "b" gives "ab";
        // any read error returns what was read so far, possibly "".
        FileReader fReader = null;
        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();
        try {
            // FileReader decodes with the platform default charset.
            fReader = new FileReader(file);
            br = new BufferedReader(fReader);
            String data = null;
            while ((data = br.readLine()) != null) {
                sb.append(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                }
            }
            if (fReader != null) {
                try {
                    fReader.close();
                } catch (IOException e) {
                }
            }
        }

        return sb.toString();
    }

    public static void print(String message) {
        Log.i(TAG, message);
    }

    public static void log_i(String tag, String message) {
        Log.i(tag, message);
    }


    public static void log_e(String tag, String message) {
        Log.e(tag, message);
    }


    public static void log_d(String tag, String message) {
        Log.d(tag, message);
    }

    public static boolean isZipPackage(FileInfo fInfo) {
        boolean result = false;
        if (fInfo != null) {
            String fNasme = fInfo.getFileName();
            if (!TextUtils.isEmpty(fNasme)) {
                // Compares only the last extension, so "BOOK.ZIP" counts and "a.zip.tmp" does not.
                String fZipExt = DownloadUtil.getAfterPrefix(fNasme);
                result = fZipExt.equalsIgnoreCase(ZIP_EXT);
            }
        }
        return result;
    }


    /**
     * 检查文件是否已经存在
     *
     * @param fInfo
     * @return true-文件已经存在，否则false
     */
    public static boolean checkFileExists(FileInfo fInfo) throws Exception {
        // Looks in three places in order: the save location under the internal card, the same
        // under the external card, then the full saveFile path; the first hit gives true.
        boolean result = false;

        if (fInfo != null) {
            String savePath = "/mnt/sdcard/" + fInfo.getSaveLocation();
            // A save location starting with '/' would give "/mnt/sdcard//books"; the replace turns
            // that into "/mnt/sdcard/books".
            savePath = savePath.replace("//", File.separator);
            File sdFile = new File(savePath, fInfo.getFileName());

            if (sdFile.exists()) {
                result = true;
            } else {

                savePath = "/mnt/external_sd/" + fInfo.getSaveLocation();
                savePath = savePath.replace("//", File.separator);

                File extFile = new File(savePath, fInfo.getFileName());
                if (extFile.exists()) {
                    result = true;
                } else {
                    if (!TextUtils.isEmpty(fInfo.getSaveFile())) {
                        File saveFile = new File(fInfo.getSaveFile());
                        if (saveFile.exists()) {
                            result = true;
                        }
                    }
                }
            }
        }

        return result;
    }

    //课件同步文件检查，仅 fInfo 为空时返回 false
    public static boolean hasFileInfo(FileInfo fInfo) throws Exception {
        boolean result = true;

        if (fInfo == null) {
            result = false;
        } else {

            String fileName = fInfo.getLocationFileName();
            Log.i("ZND", "fileName:" + fileName);
            if (!TextUtils.isEmpty(fileName)) {
                File file = new File(fileName);
                if (file.exists()) {

                }
            }
        }
        return result;
    }

    /**
     * 删除文件
     *
     * @param fInfo
     * @throws Exception
     */
    public static void deleteFile(FileInfo fInfo) throws Exception {

        // Unlike checkFileExists it does not stop at the first hit; every existing copy among the
        // three candidates is deleted.
        if (fInfo != null) {
            String savePath = "/mnt/sdcard/" + fInfo.getSaveLocation();
            savePath = savePath.replace("//", File.separator);
            File sdFile = new File(savePath, fInfo.getFileName());

            if (sdFile.exists()) {
                sdFile.delete();
            }

            savePath = "/mnt/external_sd/" + fInfo.getSaveLocation();
            savePath = savePath.replace("//", File.separator);

            File extFile = new File(savePath, fInfo.getFileName());
            if (extFile.exists()) {
                extFile.delete();
            }

            if (!TextUtils.isEmpty(fInfo.getSaveFile())) {
                File savefile = new File(fInfo.getSaveFile());
                if (savefile.exists()) {
                    savefile.delete();
                }
            }
        }
    }

    /**
     * 判断是否可以续传下载
     *
     * @param fInfo
     * @return
     */
    public static boolean canResuemDownload(FileInfo fInfo) {
        // Requires the shared storage state to be mounted; "mounted_ro" ends differently and is
        // rejected.
        if (!Environment.getExternalStorageState().endsWith(Environment.MEDIA_MOUNTED)) {
            return false;
        }

        FileType ft = FileType.valueOf(fInfo.getFileType());
        try {
            // Only outer-data files that exist in none of the three checked places can be resumed;
            // any exception gives false.
            if (FileType.FILE_TYPE_OUTTER_DATA == ft) {
                if (!DownloadUtil.checkFileExists(fInfo)) {
                    return true;
                }
            }
        } catch (Exception ex) {
        }
        return false;
    }

    /**
     * 课件同步-继续下载
     *
     * @return
     */
    public static boolean kyxt_canResuemDownload(FileInfo fInfo) {
        boolean result = false;
        if (!Environment.getExternalStorageState().endsWith(Environment.MEDIA_MOUNTED)) {
            result = false;
        } else {

            //文件已经删除
            if (fInfo.getDataState() == 1) {
                try {
                    if (hasFileInfo(fInfo)) {
                        result = true;
                    }
                    return result;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            FileType ft = FileType.valueOf(fInfo.getFileType());
            try {
                // A non-zip book that exists in none of the checked places can be resumed.
                if (FileType.FILE_TYPE_KYXT_BOOK == ft && !isZipPackage(fInfo)) {

                    if (!DownloadUtil.checkFileExists(fInfo)) {
                        result = true;
                        return result;
                    }
                }
            } catch (Exception ex) {
            }

        }
        return result;
    }

    /**
     * 根据资源url查询数据库缓存
     *
     * @param url
     * @param context
     * @return
     */
    public static boolean queryDownloadInfo(String url, Context context) {
        boolean result = false;
        if ((url != null && url.length() > 0) && context != null) {
            ContentResolver cr = context.getContentResolver();

            Uri uri = Uri.parse("content://com.hp.classes.kyxx.htmltest.KYXTProvider/DownloadInfo");
            // True when any row in the provider's DownloadInfo table has exactly this url.
            Cursor c = cr.query(uri, null, "url=?", new String[]{url}, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    result = true;
                }
                c.close();
            }
        }
        return result;
    }

    /**
     * 根据grade查看资源是否存在
     *
     * @param grade
     * @param context
     * @return
     */
    public static boolean queryDownloadInfoByGrade(String grade, Context context) {
        boolean result = false;
        if ((grade != null && grade.length() > 0) && context != null) {
            ContentResolver cr = context.getContentResolver();

            Uri uri = Uri.parse("content://com.hp.classes.kyxx.htmltest.KYXTProvider/DownloadInfo");
            // Same lookup, matching the grade against the name column.
            Cursor c = cr.query(uri, null, "name=?", new String[]{grade}, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    result = true;
                }
                c.close();
            }
        }
        return result;
    }


    /**
     * Accepts the fixed three-label host exactly, or a two-label name whose first label matches
     * and whose second begins with the fixed top label; any other label count, or null, gives
     * false.
     */
    public static boolean bDomainMatched(String domainName) {
        boolean bDomainMatched = false;

        String[] dm;
        if (domainName != null) {
            dm = domainName.split("\\.");

            if (dm.length == 3) {
                if (dm[0].equals("web") && dm[1].equals("eduportal") && dm[2].equals("example")) {
                    bDomainMatched = true;
                }
            } else if (dm.length == 2) {
                if (dm[0].equals("eduportal") && dm[1].startsWith("example")) {
                    bDomainMatched = true;
                }
            }
        }

        return bDomainMatched;
    }

    /**
     * Resolves the server domain in three steps: the website column of the first row in the web
     * table, then the text file on the card, then a built-in default that is also saved back.
     */
    @SuppressLint("SdCardPath")
    public static String getDomainName(Context context) {
        String serverUrl = "";
        try {
            final ContentResolver resolver = context.getContentResolver();
            final Uri uri = Downloads.Impl_Web.CONTENT_URI;
            Cursor cursor = resolver.query(uri, null, null, null, null);
            if (cursor != null) {
                // Only the first row is consulted; a query failure is swallowed and leads to the
                // default.
                if (cursor.moveToFirst()) {
                    serverUrl = cursor.getString(cursor.getColumnIndex("website"));

                    if (serverUrl == null || serverUrl.equals("")) {
                        //数据库中没有域名时从文件读取
                        File file = new File("/mnt/sdcard/system/download_web.txt");
                        if (file.exists() && file.length() > 0) {
                            try {
                                // The whole file is read into one buffer and decoded with the
                                // platform default charset, untrimmed.
                                byte[] buff = new byte[(int) file.length()];
                                FileInputStream reader = new FileInputStream(file);
                                reader.read(buff);
                                reader.close();
                                serverUrl = new String(buff);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }
                cursor.close();
            }
        } catch (Exception ignore) {
        }
        if (serverUrl == null || serverUrl.trim().length() == 0) {
            serverUrl = "web.eduportal.example";
            // Saving the default writes both the provider row and the card file, so later calls
            // find it without reaching this branch.
            DownloadUtil.setDomainName(context, serverUrl);
            log_i(TAG, "use default domainName = " + serverUrl);
        }

        log_i(TAG, "domainName = " + serverUrl);
        if (serverUrl == null) {
            serverUrl = "";
        }
        // Null is mapped to "" so callers never receive null.
        return serverUrl;
    }

    @SuppressLint("SdCardPath")
    public static void setDomainName(Context context, String newDomainName) {
        if (newDomainName == null) {
            newDomainName = "";
        }

        // Values the domain check rejects are ignored entirely, leaving both the provider row and
        // the file unchanged.
        if (bDomainMatched(newDomainName)) {
            final ContentResolver resolver = context.getContentResolver();
            final Uri uri = Downloads.Impl_Web.CONTENT_URI;
            Cursor cursor = resolver.query(uri, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    String domain = cursor.getString(cursor.getColumnIndex("website"));
                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    log_i(TAG, "domain = " + domain);
                    // The first row is rewritten only when the value changed; an empty table gets
                    // a new row instead.
                    if (!newDomainName.equals(domain)) {
                        ContentValues values = new ContentValues();
                        values.put("website", newDomainName);
                        values.put("bshowedit", true);
                        resolver.update(uri, values, "_id=" + id, null);
                    }
                } else {
                    ContentValues values = new ContentValues();
                    values.put("website", newDomainName);
                    values.put("bshowedit", true);
                    resolver.insert(uri, values);
                }
                cursor.close();
            }

            //创建外部存储卡文件
            File file = new File("/mnt/sdcard/system");
            if (!file.exists() || !file.isDirectory()) {
                // mkdir creates only this one level, relying on the card root existing.
                file.mkdir();
            }

            try {
                File file1 = new File("/mnt/sdcard/system/download_web.txt");
                // The file is overwritten with the new domain on every accepted call, even when
                // the row was already equal.
                OutputStream stream = new FileOutputStream(file1);
                stream.write(newDomainName.getBytes());
                stream.flush();
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean hasHttpScheme(String remoteUrl) {
        // Case-sensitive; AddDomainName lowercases before calling.
        return remoteUrl.startsWith("http://") || remoteUrl.startsWith("https://");
    }

    public static String AddDomainName(Context context, String domainName, String remoteUrl) {
        //自动补全域名
        log_i(TAG, "1、" + "remoteUrl = " + remoteUrl +
                ",domainName:" + domainName);

        if (remoteUrl != null) {
            remoteUrl = remoteUrl.trim();

            if (!hasHttpScheme(remoteUrl.toLowerCase())) {
                // The two-label form of the domain is replaced with the fixed three-label host
                // rather than used as given.
                if ("eduportal.example".equals(domainName.trim())) {
                    remoteUrl = "http://web.eduportal.example/" + remoteUrl;
                } else {
                    remoteUrl = "http://" + domainName + "/" + remoteUrl;
                }
            }
        }

        log_i(TAG, "2、" + "remoteUrl = " + remoteUrl);


        return remoteUrl;
    }

    public static void unzip(Context context,
                             DownloadContainer sDownloadManager, String fId) {
        ContentResolver cr = context.getContentResolver();

        Cursor c = cr
                .query(Downloads.Impl.CONTENT_URI, null,
                        "fileId=?",
                        new String[]{fId}, null);
        // Only the first download row with this fileId is used; its _id keys the DownloadInfo held
        // by the container.
        if (c != null && c.moveToFirst()) {
            int idCol = c.getColumnIndex("_id");
            int id = c.getInt(idCol);
            if (id >= 0) {
                DownloadInfo Info = sDownloadManager
                        .getDownloadInfo(id);
                if (Info != null) {
                    // Extraction runs on its own unzipThread, so this returns before unzipping
                    // finishes.
                    new unzipThread(sDownloadManager, Info).start();
                }
            }
        }
        // Closed here rather than inside the branch so a cursor with no rows is also released.
        if (c != null) {
            c.close();
        }
    }

    /**
     * Accepts file names whose base name, the text before the last dot, starts with fFileName,
     * e.g. fFileName "book" accepts "book_v2.zip".
     */
    public static class FileNameExtFilter implements FilenameFilter {
        String fFileName;
        String fSuffix;

        public FileNameExtFilter(String fName, String fSuf) {
            fFileName = fName;
            fSuffix = fSuf;
        }

        @Override
        public boolean accept(File dir, String filename) {

            boolean result = false;

            // Both values must be non-empty, though only fFileName is matched against the name.
            if (TextUtils.isEmpty(fFileName) || TextUtils.isEmpty(fSuffix)) {
                result = false;
            } else {
                String tFileName = null;
                try {
                    tFileName = DownloadUtil.getBeforePrefix(filename);
                } catch (Exception ex) {

                }
                // A name without a dot has an empty base name and is rejected, so "book" itself
                // does not match.
                if (TextUtils.isEmpty(tFileName)) {
                    result = false;
                } else {
                    if (tFileName.startsWith(fFileName)) {
                        DownloadUtil.log_i(TAG, "accept fileName = " + filename);
                        result = true;
                    }
                }
            }

            return result;
        }
    }
}
