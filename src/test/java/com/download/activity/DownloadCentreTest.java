/*
 * Drives the download centre screen against the download server and checks what a user sees: item
 * titles, the label on each item's button, progress bars, notifications and files on the card.
 * Most tests open DownloadListAct, click the first item's button, run the DownloadService that
 * click starts, and then wait, pumping the looper, for the label or file they expect. Labels are
 * compared as the literal strings the screen shows.
 */
package com.download.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.alsavel.CheckWebSiteService;
import com.alsavel.DialogActivity;
import com.alsavel.Remoteview;
import com.download.download.DownloadService;
import com.download.DownloadTestBase;
import com.download.view.PullRfreshGridView;
import com.hp.classes.tongbu.activity.ShelfActivity;
import com.hp.diandudatongbu.AppStart;
import com.hp.diandudatongbu.R;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The download centre and the engine behind it, against the stand-in download server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownloadCentreTest extends DownloadTestBase {
	/**
	 * The pull-to-refresh wrapper holds the actual GridView; its getChildAt counts only item views
	 * now laid out, so a position here is an on-screen item, the first one when the grid is at its
	 * top.
	 */
	static GridView grid(DownloadListAct act) {
		return ((PullRfreshGridView) act.findViewById(R.id.pulleffect_grid)).getRefreshableView();
	}

	static TextView button(DownloadListAct act, int position) {
		return (TextView) grid(act).getChildAt(position).findViewById(R.id.item_dl_btn);
	}

	static String buttonText(DownloadListAct act, int position) {
		return button(act, position).getText().toString();
	}

	@Test
	public void bookDownloadedThroughTheCentreAppearsOnTheShelf() throws Exception {
		byte[] book = serve("2/同步学习/英语/英语三年级上_人教版.kbk", 250000);
		server.setRate(100000);
		ShelfActivity shelf = Robolectric.buildActivity(ShelfActivity.class).setup().get();
		AppStart.runLooper(2000);
		shelf.findViewById(R.id.iv_scan).performClick();
		AppStart.runLooper(200);
		CheckWebSiteService check = runService(CheckWebSiteService.class);
		Intent open = shadowOf(check).getNextStartedActivity();
		assertEquals(DownloadListAct.class.getName(), open.getComponent().getClassName());
		DownloadListAct centre = Robolectric.buildActivity(DownloadListAct.class, open).setup().get();
		waitFor(() -> grid(centre).getChildCount() == 1);
		assertEquals("英语三年级上_人教版.kbk", ((TextView) grid(centre).getChildAt(0).findViewById(R.id.item_title_tv)).getText().toString());
		assertEquals("下载", buttonText(centre, 0));
		button(centre, 0).performClick();
		runService(DownloadService.class);
		// Each waitFor round samples the first item's progress bar; at least one sample strictly
		// between 0 and 100 shows progress was reported mid-download, not only at the end.
		List<Integer> progress = new ArrayList<>();
		waitFor(() -> {
			progress.add(((ProgressBar) grid(centre).getChildAt(0).findViewById(R.id.item_pbar)).getProgress());
			return buttonText(centre, 0).equals("已下载");
		});
		assertTrue(progress.toString(), progress.stream().anyMatch(p -> p > 0 && p < 100));
		assertArrayEquals(book, Files.readAllBytes(new File(SDCARD, "同步学习/英语/英语三年级上_人教版.kbk").toPath()));
		GridView shelfGrid = (GridView) shelf.findViewById(R.id.shelf_gridView);
		waitFor(() -> shelfGrid.getChildCount() == 1);
		assertEquals("英语三年级上(kbk)", ((TextView) shelfGrid.getChildAt(0).findViewById(R.id.book_name_tv)).getText().toString());
	}

	/**
	 * Opens the centre directly with a pathid and save folder and waits until the first page has
	 * items.
	 */
	DownloadListAct openCentre(String pathid) throws Exception {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), DownloadListAct.class)
				.putExtra("pathid", pathid).putExtra("savepath", "同步学习");
		DownloadListAct centre = Robolectric.buildActivity(DownloadListAct.class, open).setup().get();
		waitFor(() -> grid(centre).getChildCount() > 0);
		return centre;
	}

	@Test
	public void pausedDownloadResumesWithARangeRequest() throws Exception {
		byte[] book = serve("2/同步学习/数学/数学一年级上_北师大版.kbk", 300000);
		server.setRate(50000);
		DownloadListAct centre = openCentre("2");
		button(centre, 0).performClick();
		runService(DownloadService.class);
		File file = made.get(0);
		// Wait until bytes are on the card and the button offers its pause label, then click it;
		// the label must switch to the one for continuing.
		waitFor(() -> file.length() > 0 && buttonText(centre, 0).equals("暂停"));
		button(centre, 0).performClick();
		waitFor(() -> buttonText(centre, 0).equals("继续"));
		AppStart.runLooper(500);
		// Two looks 500 ms apart must give the same length, strictly between 0 and the full size,
		// so the pause stopped writing and left a part file to resume.
		long part = file.length();
		AppStart.runLooper(500);
		assertEquals(part, file.length());
		assertTrue(part > 0 && part < book.length);
		server.setRate(0);
		button(centre, 0).performClick();
		waitFor(() -> buttonText(centre, 0).equals("已下载"));
		assertArrayEquals(book, Files.readAllBytes(file.toPath()));
		// The resume must ask only for the missing bytes: a part of 120000 bytes, for example,
		// needs a request ending in bytes=120000-, and the finished file must still match the
		// served bytes exactly.
		assertTrue(server.requests().toString(), server.requests().stream().anyMatch(r -> r.endsWith(" bytes=" + part + "-")));
	}

	@Test
	public void outerDataZipIsUnzippedIntoItsFolderWithItsGbkNames() throws Exception {
		byte[] book = new byte[20000];
		new Random(1).nextBytes(book);
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		// Entry names are written in GBK, so the app must decode them in that charset to land the
		// file under the expected name.
		try (ZipOutputStream out = new ZipOutputStream(zip, Charset.forName("GBK"))) {
			out.putNextEntry(new ZipEntry("数学二年级上_人教版.kbk"));
			out.write(book);
		}
		File served = new File(this.served.getRoot(), "2/同步学习/数学/数学二年级上.zip");
		served.getParentFile().mkdirs();
		Files.write(served.toPath(), zip.toByteArray());
		File zipped = new File(SDCARD, "同步学习/数学/数学二年级上.zip");
		File unzipped = new File(SDCARD, "同步学习/数学/数学二年级上_人教版.kbk");
		made.add(zipped);
		made.add(unzipped);
		DownloadListAct centre = openCentre("2");
		button(centre, 0).performClick();
		runService(DownloadService.class);
		List<String> states = new ArrayList<>();
		// states.add always returns true, so each round records the label before the other checks;
		// the record must include the unzipping label, and the zip is gone once unzipped.
		waitFor(() -> states.add(buttonText(centre, 0)) && unzipped.exists() && buttonText(centre, 0).equals("已下载"));
		assertTrue(states.toString(), states.contains("解压中"));
		assertArrayEquals(book, Files.readAllBytes(unzipped.toPath()));
		assertFalse(zipped.exists());
	}

	@Test
	public void aZipThatFailsToUnzipCanBeUnzippedAgain() throws Exception {
		// Random bytes served under a .zip name are not a valid archive, so the unzip fails and
		// the button offers to unzip again.
		serve("2/同步学习/数学/数学三年级上.zip", 5000);
		File zipped = made.get(0);
		File unzipped = new File(SDCARD, "同步学习/数学/数学三年级上_人教版.kbk");
		made.add(unzipped);
		DownloadListAct centre = openCentre("2");
		button(centre, 0).performClick();
		runService(DownloadService.class);
		waitFor(() -> buttonText(centre, 0).equals("重新解压"));
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(zip, Charset.forName("GBK"))) {
			out.putNextEntry(new ZipEntry(unzipped.getName()));
			out.write(new byte[70]);
		}
		// A real archive with a 70-byte entry replaces the bad file in place; only unzipping it,
		// not a new download of the random bytes, can give the 70-byte result.
		Files.write(zipped.toPath(), zip.toByteArray());
		button(centre, 0).performClick();
		waitFor(() -> unzipped.length() == 70 && !zipped.exists() && buttonText(centre, 0).equals("已下载"));
	}

	@Test
	public void downloadedFileIsDownloadedAgainOrDeletedInEditMode() throws Exception {
		serve("2/同步学习/语文/语文一年级上_人教版.kbk", 10000);
		DownloadListAct centre = openCentre("2");
		button(centre, 0).performClick();
		runService(DownloadService.class);
		waitFor(() -> buttonText(centre, 0).equals("已下载"));
		// Shrinking the finished file to 3 bytes changes nothing on screen; clicking the finished
		// item asks to download again, and confirming restores all 10000 bytes.
		Files.write(made.get(0).toPath(), new byte[3]);
		button(centre, 0).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> made.get(0).length() == 10000 && buttonText(centre, 0).equals("已下载"));
		// A long click puts the grid in edit mode, where the button offers delete; confirming
		// removes the file and the row, and the item goes back to its first label.
		grid(centre).getChildAt(0).performLongClick();
		waitFor(() -> buttonText(centre, 0).equals("删除"));
		button(centre, 0).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> !made.get(0).exists() && rows() == 0);
		waitFor(() -> buttonText(centre, 0).equals("下载"));
	}

	@Test
	public void theRunningDownloadsNotificationCancelsItThroughRemoteview() throws Exception {
		serve("2/同步学习/英语/英语五年级下_人教版.kbk", 300000);
		// A low rate keeps the 300000-byte download running long enough for its notification to be
		// seen and tapped.
		server.setRate(30000);
		DownloadListAct centre = openCentre("2");
		button(centre, 0).performClick();
		runService(DownloadService.class);
		NotificationManager nm = (NotificationManager) centre.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(nm).size() == 1);
		// The content intent is a PendingIntent; its saved Intent is what a tap would start.
		Intent tap = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
		assertEquals(Remoteview.class.getName(), tap.getComponent().getClassName());
		Robolectric.buildActivity(Remoteview.class, tap).setup();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		((CheckBox) ask.findViewById(R.id.checkselect)).setChecked(true);
		// With the checkbox ticked, the negative button is expected to cancel the download, delete
		// the partial file and clear the notification.
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitFor(() -> rows() == 0 && !made.get(0).exists() && shadowOf(nm).size() == 0);
		waitFor(() -> buttonText(centre, 0).equals("下载"));
	}

	@Test
	public void failedOrCutShortDownloadOffersToStartAgainAndItsNotificationDeletesIt() throws Exception {
		serve("2/同步学习/英语/英语四年级上_人教版.kbk", 10000);
		DownloadListAct centre = openCentre("2");
		// Emptying the served folder after the list has loaded makes the download fail; the item
		// returns to its first label and the notification offers, through DialogActivity, to
		// delete it.
		delete(served.getRoot());
		button(centre, 0).performClick();
		runService(DownloadService.class);
		NotificationManager nm = (NotificationManager) centre.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(nm).size() == 1 && buttonText(centre, 0).equals("下载"));
		Intent tap = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
		assertEquals("com.download.action.DOWNLOAD_DELETE", tap.getAction());
		Robolectric.buildActivity(DialogActivity.class, tap).setup();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> rows() == 0);
		// served again but cut short: it fails the same way and is never announced complete
		serve("2/同步学习/英语/英语四年级上_人教版.kbk", 10000);
		// setCut(4000) ends the response before all 10000 bytes; the notification must carry the
		// dl_notify_failed text and the partial file must be removed.
		server.setCut(4000);
		button(centre, 0).performClick();
		waitFor(() -> shadowOf(nm).size() == 1);
		assertEquals(centre.getString(R.string.dl_notify_failed),
				shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText());
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> DownloadService.ACTION_COMPLETED.equals(i.getAction())));
		assertFalse(made.get(0).exists());
		waitFor(() -> buttonText(centre, 0).equals("下载"));
	}

	@Test
	public void aFileIsAskedForUnderItsOwnName() throws Exception {
		serve("2/同步学习/英语/PEP英语三年级上_人教版.kbk", 1000);
		DownloadListAct centre = openCentre("2");
		button(centre, 0).performClick();
		runService(DownloadService.class);
		waitFor(() -> buttonText(centre, 0).equals("已下载"));
		// The request log must hold the file's exact path, so the name reaches the server
		// unchanged, leading letters included.
		assertTrue(server.requests().toString(), server.requests().contains("GET /2/同步学习/英语/PEP英语三年级上_人教版.kbk"));
	}

	@Test
	public void aNewWebsiteListsItsFilesFromTheFirstPage() throws Exception {
		for (int i = 1; i <= 13; i++) {
			serve("2/同步学习/英语/英语第" + i + "册_人教版.kbk", 100);
		}
		DownloadListAct centre = openCentre("2");
		assertEquals(12, count(centre));
		int asked = server.requests().size();
		centre.findViewById(R.id.e_url).performClick();
		EditText website = centre.findViewById(R.id.search_input_url);
		website.setText("web.eduportal.example");
		website.onEditorAction(EditorInfo.IME_ACTION_GO);
		waitFor(() -> server.requests().size() > asked);
		AppStart.runLooper(1000);
		// 13 files and a first page of 12; after the new website's request has gone out and the
		// looper has run, the list still holds 12, so it restarts from page one rather than adding
		// to the old list.
		assertEquals(12, count(centre));
	}

	static int count(DownloadListAct centre) {
		return grid(centre).getAdapter().getCount();
	}

	/** Picks an entry of the picker that is open now. */
	static void pick(String entry) throws Exception {
		// The picker is the latest PopupWindow; each entry whose text equals the given one is
		// clicked, then the looper runs so the click's effects complete.
		ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.book_choose_listview);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (entry.equals(list.getAdapter().getItem(i))) {
				list.performItemClick(null, i, i);
			}
		}
		AppStart.runLooper(300);
	}

	@Test
	public void listPagesOnPullUpAndNarrowsBySearchAndPickers() throws Exception {
		// Fourteen files under folder 2 and one under folder 3; the folder-3 file is reached only
		// later, through the pickers.
		for (int i = 1; i <= 13; i++) {
			serve("2/同步学习/英语/英语第" + i + "册_人教版.kbk", 100);
		}
		serve("2/同步学习/英语/英语三年级上_外语教学与研究出版社.kbk", 100);
		serve("3/同步学习/数学/数学三年级上_人教版.kbk", 100);
		DownloadListAct centre = openCentre("2");
		assertEquals(12, count(centre));
		// Selecting the last loaded item and dragging up from y 300 to 0, a DOWN, four MOVEs and
		// an UP, is the pull-up gesture; it must load the next page, bringing the count from 12 to
		// 14.
		grid(centre).setSelection(11);
		AppStart.runLooper(300);
		View pull = centre.findViewById(R.id.pulleffect_grid);
		long t = SystemClock.uptimeMillis();
		for (int y : new int[] { 300, 280, 200, 100, 0 }) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, y == 300 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 0, 0));
		waitFor(() -> count(centre) == 14);

		centre.findViewById(R.id.search_btn).performClick();
		((EditText) centre.findViewById(R.id.search_input)).setText("外语");
		centre.findViewById(R.id.search_btn).performClick();
		waitFor(() -> count(centre) == 1);
		centre.findViewById(R.id.clear_btn).performClick();
		centre.findViewById(R.id.e_url).performClick();
		EditText website = centre.findViewById(R.id.search_input_url);
		website.setText("downloads.elsewhere.example");
		website.onEditorAction(EditorInfo.IME_ACTION_GO);
		// This website is refused: the error toast shows and the input is cleared.
		assertEquals(centre.getString(R.string.search_hint_url_error), ShadowToast.getTextOfLatestToast());
		assertEquals("", website.getText().toString());

		centre.findViewById(R.id.publisher_linear).performClick();
		pick("外语教学与研究出版社");
		waitFor(() -> count(centre) == 1);
		centre.findViewById(R.id.subjuet_linear).performClick();
		pick("数学");
		pick("三年级");
		// Picking a subject and then a grade narrows to one match, the file served under folder 3,
		// so the pickers are not limited to the opening pathid.
		waitFor(() -> count(centre) == 1 && ((TextView) grid(centre).getChildAt(0).findViewById(R.id.item_title_tv))
				.getText().toString().equals("数学三年级上_人教版.kbk"));
	}
}
