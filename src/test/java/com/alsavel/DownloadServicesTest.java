/*
 * Runs the app's download services end to end. CheckWebSiteService is started with chosen extras,
 * the intents it and the other services start are handed on by hand, and results are read from
 * started intents, dialogs, toasts, Downloads provider rows and files on the card. Every wait goes
 * through waitFor, which pumps the looper so posted and background work gets to finish.
 */
package com.alsavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import com.alsavel.remote.IDownloadBinder;
import com.alsavel.remote.IDownloadCallback;
import com.alsavel.remote1.DownloadTask;
import com.download.DownloadTestBase;
import com.download.container.DownloadContainer;
import com.download.download.DownloadService;
import com.download.download.Downloads;
import com.download.hmodel.FileInfo;
import com.download.until.DownloadUtil;
import com.hp.classes.tongbu.activity.ShelfActivity;
import com.hp.classes.tongbu.shelf.Downloader;
import com.hp.diandudatongbu.AppStart;
import com.hp.diandudatongbu.R;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** CheckWebSiteService, UpdateService's binder and the update checker, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServicesTest extends DownloadTestBase {
	static final String VIDEO = "http://download.vendor.example/softsave2/3/语文/第一课.mp4";

	/**
	 * Creates the service and delivers one start with flags 0 and start id 1; each test picks the
	 * path it reaches through the extras it passes.
	 */
	static CheckWebSiteService check(Intent extras) {
		return Robolectric.buildService(CheckWebSiteService.class, extras).create().startCommand(0, 1).get();
	}

	@Test
	public void withoutNetworkTheSettingsAreOffered() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// With no active network the check is expected to open SettingWebsite, whose dialog leads
		// to the system settings screen.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Intent next = shadowOf(check(new Intent().putExtra("pathid", "2"))).getNextStartedActivity();
		assertEquals(SettingWebsite.class.getName(), next.getComponent().getClassName());
		SettingWebsite setting = Robolectric.buildActivity(SettingWebsite.class, next).setup().get();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppStart.runLooper(100);
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(setting).getNextStartedActivity().getAction());
	}

	@Test
	public void aTaskIsDownloadedAndTheBinderTellsItsCallbacks() throws Exception {
		// serve() records the card path as the served path minus its first folder, but this task
		// saves under the folder given in DownloadTask, so made's entry is replaced.
		serve("softsave2/3/语文/第一课.mp4", 200000);
		made.set(0, new File(SDCARD, "同步学习/名师/第一课.mp4"));
		server.setRate(100000);
		UpdateService update = Robolectric.buildService(UpdateService.class).create().get();
		IDownloadBinder binder = IDownloadBinder.Stub.asInterface(update.onBind(new Intent("com.hp.remote.download")));
		List<String> heard = new ArrayList<>();
		binder.registerCallback("test", new IDownloadCallback.Stub() {
			public int getDownloadType() { return 3; }
			public void downloadSuccess(String path) { heard.add("success " + path); }
			public void downloadFailed(String path) { heard.add("failed " + path); }
			public void downloadCancel(String url) { heard.add("cancel " + url); }
		});
		check(new Intent().putExtra("mingshi", new DownloadTask(VIDEO, "/mnt/sdcard/同步学习/名师/", 3, 0, 0, null)));
		runService(DownloadService.class);
		// The task must first show through the binder with some bytes done; once it succeeds it
		// leaves the binder's list and its row goes away.
		waitFor(() -> getAll(binder).size() == 1 && getAll(binder).get(0).getTask_dlSize() > 0);
		waitFor(() -> heard.size() == 1);
		assertEquals(List.of("success " + VIDEO), heard);
		assertEquals(200000, new File(SDCARD, "同步学习/名师/第一课.mp4").length());
		assertTrue(getAll(binder).isEmpty());
		waitFor(() -> rows() == 0);

		// Second round: the same task is queued again, and its row is deleted through the
		// container while it runs.
		made.get(0).delete();
		check(new Intent().putExtra("mingshi", new DownloadTask(VIDEO, "/mnt/sdcard/同步学习/名师/", 3, 0, 0, null)));
		waitFor(() -> getAll(binder).size() == 1 && getAll(binder).get(0).getTask_dlSize() > 0);
		Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(Downloads.Impl.CONTENT_URI, null, null, null, null);
		row.moveToFirst();
		DownloadContainer.getInstance(RuntimeEnvironment.getApplication()).deleteDownload(row.getLong(row.getColumnIndexOrThrow("_id")));
		row.close();
		// The UpdateService start that follows is handed to the created service with start id 2;
		// the callback must then hear a cancel for the URL.
		update.onStartCommand(nextService(UpdateService.class), 0, 2);
		assertEquals(List.of("success " + VIDEO, "cancel " + VIDEO), heard);
	}

	@SuppressWarnings("unchecked")
	static List<com.alsavel.remote.DownloadTask> getAll(IDownloadBinder binder) {
		// Binder exceptions become AssertionError so this can run inside waitFor lambdas, which
		// cannot throw checked exceptions.
		try {
			return new ArrayList<>(binder.getAllDownloadInfo(3).values());
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void aFileNeedsAnAllowedDomainAndATaskFreeSpace() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// With only this website row stored and no domain set yet, the kbk request is expected to
		// be refused with a toast and no row.
		ContentValues site = new ContentValues();
		site.put("website", "downloads.elsewhere.example");
		app.getContentResolver().insert(Downloads.Impl_Web.CONTENT_URI, site);
		FileInfo file = new FileInfo();
		file.setFileRemoteUrl("1/同步学习/英语/英语五年级上_人教版.kbk");
		file.setFileName("英语五年级上_人教版.kbk");
		file.setFileType(2);
		made.add(new File(SDCARD, "同步学习/英语/英语五年级上_人教版.kbk"));
		check(new Intent().putExtra("datainfo", file).putExtra("pathid", "1"));
		assertEquals("无效的下载关联网站", ShadowToast.getTextOfLatestToast());
		assertEquals(0, rows());

		// After setDomainName the same request is stored: savelocation drops the pathid folder and
		// the file name, and the uri starts with the domain and pathid.
		DownloadUtil.setDomainName(app, "web.eduportal.example");
		check(new Intent().putExtra("datainfo", file).putExtra("pathid", "1"));
		try (Cursor c = app.getContentResolver().query(Downloads.Impl.CONTENT_URI, null, null, null, null)) {
			assertTrue(c.moveToFirst());
			assertEquals("同步学习/英语", c.getString(c.getColumnIndexOrThrow("savelocation")));
			assertTrue(c.getString(c.getColumnIndexOrThrow("uri")).startsWith("http://web.eduportal.example/1/"));
		}

		// setUp registered 1000000 free blocks; 10 blocks of ShadowStatFs's 4096 bytes leave about
		// 40 KB, and the video task is refused, so the kbk row stays the only one.
		ShadowStatFs.registerStats(SDCARD, 100, 10, 10);
		check(new Intent().putExtra("mingshi", new DownloadTask(VIDEO, "/mnt/sdcard/同步学习/名师/", 3, 0, 0, null)));
		assertEquals("磁盘空间不足下载失败，请释放磁盘空间！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, rows());
	}

	@Test
	public void theShelfsUpdateCheckFindsANewerVersionAndAsksToInstallIt() throws Exception {
		// Setting up the shelf is expected to lead, through com.alsavel.DownloadService, to a
		// DOWNLOAD_NEWVERSION activity whose dialog, once accepted, opens the market app's
		// package.
		serve("3000/com.hp.diandudatongbu_2.0.apk", 1000);
		Robolectric.buildActivity(ShelfActivity.class).setup();
		runService(com.alsavel.DownloadService.class);
		Intent[] ask = new Intent[1];
		waitFor(() -> (ask[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals("com.download.action.DOWNLOAD_NEWVERSION", ask[0].getAction());
		DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, ask[0]).setup().get();
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("点读大同步" + dialog.getString(R.string.upGrade_Content),
				shadowOf(shown).getMessage().toString());
		shown.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppStart.runLooper(100);
		assertEquals("com.apktv.market", shadowOf(dialog).getNextStartedActivity().getComponent().getPackageName());
	}

	@Test
	public void aModulesDataFileListThatDiffersIsDownloaded() throws Exception {
		// sPreferences is static and outlives a test, so it is cleared by reflection to keep
		// values from earlier tests out.
		Field prefs = com.alsavel.DownloadService.class.getDeclaredField("sPreferences");
		prefs.setAccessible(true);
		prefs.set(null, null);
		byte[] list = serve("3000/filelist.xml", 500);
		// The list lands under HP_Download, not where serve() derived, so made's entry is
		// replaced.
		made.set(0, new File(SDCARD, "HP_Download/filelist.xml"));
		Downloader.invoke(RuntimeEnvironment.getApplication(), "3000", "1.0", 2);
		// The first service queues the list as one provider row; the download service then fetches
		// it until the card file holds all 500 served bytes.
		runService(com.alsavel.DownloadService.class);
		waitFor(() -> rows() == 1);
		runService(DownloadService.class);
		waitFor(() -> made.get(0).length() == list.length);
	}
}
