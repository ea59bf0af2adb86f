package com.hp.mingshi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.alsavel.CheckWebSiteService;
import com.download.DownloadTestBase;
import com.download.download.DownloadService;
import com.hp.diandudatongbu.AppStart;
import com.hp.diandudatongbu.R;
import com.hp.diandu.activity.JPItest;
import com.hp.diandu.activity.JPItestTest;
import com.hp.provider.TestBook;
import java.io.File;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * Teacher videos of a stand-in book whose first unit holds two videos (the first on the card, the
 * second on the download server) and a Flash file, and whose second unit holds a third video.
 */
@RunWith(RobolectricTestRunner.class)
public class HpMingshiActivityTest extends DownloadTestBase {
	static final String DIR = "/mnt/sdcard/同步学习/名师/";
	HpMingshiActivity screen;
	ActivityController<JPItest> reading;

	@Before
	public void openBook() throws Exception {
		// The book sits under book/ in the served root.
		File book = new File(served.getRoot(), "book/语文一年级上.kbk");
		// Two page pictures, a set with flag 3 whose units cover pages 1-2 and 3-4, three store
		// records for unit 0 (two videos with local, down and online paths, and a Flash file) and
		// one video for unit 1.
		new TestBook().book("subject", 1, "start", 1).picture(400, 300, 0xFFFFFFFF).picture(400, 300, 0xFFFFFFFF)
				.rec("set", "flag", 3)
				.rec("sunit", "set", 0, "title", "第一单元", "start", 1, "end", 2)
				.rec("sunit", "set", 0, "title", "第二单元", "start", 3, "end", 4)
				.rec("store", "set", 0, "unit", 0, "type", 10004, "descr", "第一课", "local", DIR + "第一课.mp4",
						"down", "/3/语文/第一课.mp4", "online", "3/语文/第一课.mp4")
				.rec("store", "set", 0, "unit", 0, "type", 10004, "descr", "第二课", "local", DIR + "第二课.mp4",
						"down", "/3/语文/第二课.mp4", "online", "3/语文/第二课.mp4")
				.rec("store", "set", 0, "unit", 0, "type", 10002, "descr", "课件", "ftype", 1, "path", DIR + "课件.swf")
				.rec("store", "set", 0, "unit", 1, "type", 10004, "descr", "第三课", "local", DIR + "第三课.mp4",
						"down", "/3/语文/第三课.mp4", "online", "3/语文/第三课.mp4")
				// writing (type 8), beside which 课后复习 offers the videos
				.rec("set", "flag", 8).rec("sunit", "set", 1, "title", "第一单元", "start", 1, "end", 2)
				.rec("store", "set", 1, "unit", 0, "type", 2, "descr", "作文")
				.write(book);
		// Only made.get(0) and made.get(1) are written, so the second video is the missing one and
		// made.get(2) is the file a download creates.
		for (String name : new String[] { "第一课.mp4", "课件.swf", "第二课.mp4" }) {
			made.add(new File(DIR + name));
		}
		made.get(0).getParentFile().mkdirs();
		Files.write(made.get(0).toPath(), new byte[100]);
		Files.write(made.get(1).toPath(), new byte[100]);
		AppStart.otherApps();
		reading = JPItestTest.read(book);
		JPItestTest.click(JPItestTest.toolbar(reading.get()), "名师视频");
		Intent start = shadowOf(reading.get()).getNextStartedActivity();
		assertEquals(HpMingshiActivity.class.getName(), start.getComponent().getClassName());
		screen = Robolectric.buildActivity(HpMingshiActivity.class, start).setup().get();
		AppStart.runLooper(300);
	}

	@After
	public void closeBook() throws Exception {
		screen.finish(); // unbinds the download service, and the close ends there
		AppStart.runLooper(100);
		JPItestTest.close(reading);
	}

	ListView list() {
		return screen.findViewById(R.id.ms_list);
	}

	/**
	 * Reads a view inside the list's i-th child, so that row must already be laid out.
	 */
	View row(int i, int id) {
		return list().getChildAt(i).findViewById(id);
	}

	/**
	 * Returns the next started activity, or null when the click started none.
	 */
	Intent click(View v) throws Exception {
		v.performClick();
		AppStart.runLooper(100);
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void listsTheUnitsVideosAndTheUnitPopupSwitchesUnit() throws Exception {
		assertEquals("第一单元", ((TextView) screen.findViewById(R.id.ms_top_title)).getText().toString());
		// Unit 1 lists the two videos and the Flash file.
		assertEquals(3, list().getAdapter().getCount());
		assertEquals("第一课", ((TextView) row(0, R.id.ms_item_title)).getText().toString());
		// The video on the card offers delete; the missing one offers download and online play.
		assertEquals(View.VISIBLE, row(0, R.id.ms_item_delete).getVisibility());
		assertEquals(View.GONE, row(0, R.id.ms_item_downlaod).getVisibility());
		assertEquals(View.GONE, row(1, R.id.ms_item_delete).getVisibility());
		assertEquals(View.VISIBLE, row(1, R.id.ms_item_downlaod).getVisibility());
		assertEquals(View.VISIBLE, row(1, R.id.ms_item_online).getVisibility());
		screen.findViewById(R.id.ms_top_title).performClick();
		ListView units = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.ms_list);
		// Picks the second unit from the popup's list.
		units.performItemClick(units.getChildAt(1), 1, 1);
		AppStart.runLooper(200);
		assertEquals("第二单元", ((TextView) screen.findViewById(R.id.ms_top_title)).getText().toString());
		assertEquals(1, list().getAdapter().getCount());
		assertEquals("第三课", ((TextView) row(0, R.id.ms_item_title)).getText().toString());
	}

	@Test
	public void playsLocalVideosFlashAndOnlineVideosInTheirPlayersAndOffersSettingsOffline() throws Exception {
		list().performItemClick(list().getChildAt(0), 0, 0);
		Intent video = shadowOf(screen).getNextStartedActivity();
		// A local video opens in the platform's movie activity with its card path.
		assertEquals("com.android.gallery3d.app.MovieActivity", video.getComponent().getClassName());
		assertEquals(DIR + "第一课.mp4", video.getData().getPath());
		// Flash plays once the player package is installed; row 2 then starts PLAY_SWF with type
		// hp/swf.
		PackageInfo player = new PackageInfo();
		player.packageName = "com.hp.swfplayer";
		shadowOf(screen.getPackageManager()).installPackage(player);
		list().performItemClick(list().getChildAt(2), 2, 2);
		Intent flash = shadowOf(screen).getNextStartedActivity();
		assertEquals("hp.intent.action.PLAY_SWF", flash.getAction());
		assertEquals("hp/swf", flash.getType());
		Intent online = click(row(1, R.id.ms_item_online));
		// The online address ends with softsave2 followed by the record's online path.
		assertEquals("http://video.example/softsave2/3/语文/第二课.mp4", online.getData().toString());
		assertEquals("hpo/*", online.getType());
		ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With every network marked disconnected, the online button starts nothing and shows a
		// dialog whose positive button opens Settings.
		for (NetworkInfo n : cm.getAllNetworkInfo()) {
			shadowOf(cm).setNetworkInfo(n.getType(), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					n.getType(), 0, true, NetworkInfo.State.DISCONNECTED));
		}
		assertEquals(null, click(row(1, R.id.ms_item_online)));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppStart.runLooper(100);
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
	}

	@Test
	public void flashWithoutThePlayerOrTheMarketAppAsksForThePlayer() throws Exception {
		// With checkActivities on, an activity nothing resolves cannot be started, so with no
		// player the screen shows the toast asking for it.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		list().performItemClick(list().getChildAt(2), 2, 2);
		assertEquals("请先下载Flash播放器", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void downloadsAMissingVideoFromTheDownloadListThenDeletesIt() throws Exception {
		// The second video is served at softsave2 plus its down path, with 200000 as the size
		// argument.
		serve("softsave2/3/语文/第二课.mp4", 200000);
		screen.findViewById(R.id.ms_top_download).performClick();
		AppStart.runLooper(200);
		ListView missing = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.ms_list);
		// Two videos are missing across both units, 第二课 and 第三课, and the first unit's comes first.
		assertEquals(2, missing.getAdapter().getCount());
		assertEquals("第二课", ((TextView) missing.getChildAt(0).findViewById(R.id.ms_dlitem_title)).getText().toString());
		missing.performItemClick(missing.getChildAt(0), 0, 0);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.ms_dl_top_download).performClick();
		// The website-check service runs before the download service.
		runService(CheckWebSiteService.class);
		runService(DownloadService.class);
		waitFor(() -> "第二课.mp4 下载完成".equals(ShadowToast.getTextOfLatestToast()));
		// Once the row offers delete, deleting and confirming removes made.get(2) and the row
		// offers download again.
		waitFor(() -> row(1, R.id.ms_item_delete).getVisibility() == View.VISIBLE);
		row(1, R.id.ms_item_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> row(1, R.id.ms_item_downlaod).getVisibility() == View.VISIBLE);
		assertFalse(made.get(2).exists());
	}

	@Test
	public void aDownloadTheServerFailsIsReported() throws Exception {
		// Nothing is served for this video here, so the download fails, the failure toast shows
		// and the download button stays.
		row(1, R.id.ms_item_downlaod).performClick();
		runService(CheckWebSiteService.class);
		runService(DownloadService.class);
		waitFor(() -> "第二课.mp4 下载失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, row(1, R.id.ms_item_downlaod).getVisibility());
	}
}
