/*
 * Tests the expansion list screen against tutor books made by TutorData. start builds a book
 * holding the given data-set flags, holds TutorData's tasks and builds ExpandMainActivity for page
 * 0; click pauses and resumes that activity, clicks a row, runs the held tasks and returns the
 * started Intent; page builds MbrViewActivity from such an Intent and reads the HTML file its
 * WebView last loaded. TutorData.clean in tearDown runs after every test, and listsAnUntitledNode
 * builds its own book with TestBook instead of start.
 */
package com.hp.tuozhan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import com.hp.diandudatongbu.AppStart;
import com.hp.diandudatongbu.R;
import com.hp.fudao.TutorData;
import com.hp.provider.NdkDataProvider;
import com.hp.provider.TestBook;
import java.io.File;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ExpandMainActivityTest {
	/**
	 * Kept as a field so click can pause and resume the same activity that start built.
	 */
	private ActivityController<ExpandMainActivity> controller;
	private ListView list;

	@Before
	public void setUp() {
		AppStart.useSdcard();
	}

	@After
	public void tearDown() {
		TutorData.clean();
	}

	private ExpandMainActivity start(String... sets) throws Exception {
		TutorData.book(sets);
		// Paired with runTasks in click and page, so the test chooses when queued work is run.
		TutorData.holdTasks();
		controller = Robolectric.buildActivity(ExpandMainActivity.class, new Intent().putExtra("page", 0)).setup();
		list = (ListView) controller.get().findViewById(R.id.listView1);
		return controller.get();
	}

	/** Clicks a row (after coming back to the list) and returns what it started. */
	private Intent click(int row) throws Exception {
		// Pause then resume stands for coming back to the list before each row is clicked.
		controller.pause().resume();
		// The view is null; position and id are both the row index.
		list.performItemClick(null, row, row);
		TutorData.runTasks();
		return shadowOf(controller.get()).getNextStartedActivity();
	}

	private static String page(Intent view) throws Exception {
		TutorData.holdTasks();
		MbrViewActivity a = Robolectric.buildActivity(MbrViewActivity.class, view).setup().get();
		TutorData.runTasks();
		String url = shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl();
		return new String(Files.readAllBytes(new File(url.substring(7)).toPath()), "UTF-8");
	}

	/** Page 0 lists data set 6; MBR and ext nodes show in MbrViewActivity; leaving sets the reader's page. */
	@Test
	public void listsTheDataSetAndShowsItsNodes() throws Exception {
		ExpandMainActivity a = start("6");
		// Data set 6 gives six rows; row 1 carries the title "Story".
		assertEquals(6, list.getAdapter().getCount());
		assertEquals("Story", ((java.util.Map<?, ?>) list.getAdapter().getItem(1)).get("text"));
		assertTrue(page(click(1)).contains("Once upon a time"));
		assertTrue(page(click(3)).contains("Passage text"));
		// Moves the reader to page 5 first, so the close click's reset back to page 0, the page
		// start passed in, is visible.
		NdkDataProvider.SetCurPageNo(5);
		a.findViewById(R.id.close).performClick();
		assertEquals(0, NdkDataProvider.GetCurPageNo());
	}

	/** OpenFile hands a flash to the SWF player (to the market while it is missing) and a video to the player. */
	@Test
	public void flashAndFilesGoToTheViewerApps() throws Exception {
		ExpandMainActivity a = start("6");
		Intent market = click(2);
		// With no SWF player installed, row 2 sends the user to the market listing for
		// AirSwfPlayer.
		assertEquals("com.koridyphone.apktv.market", market.getComponent().getPackageName());
		assertEquals("AirSwfPlayer", market.getStringExtra("softname"));
		PackageInfo player = new PackageInfo();
		player.packageName = "com.hp.swfplayer";
		// Once com.hp.swfplayer is installed, the flash row starts the player's PLAY_SWF action
		// instead of the market.
		shadowOf(a.getPackageManager()).installPackage(player);
		Intent swf = click(4);
		assertEquals("hp.intent.action.PLAY_SWF", swf.getAction());
		assertEquals("hp/swf", swf.getType());
		assertTrue(swf.getData().getPath().endsWith("play.swf"));
		Intent video = click(5);
		assertEquals("com.android.gallery3d.app.MovieActivity", video.getComponent().getClassName());
		assertEquals("hgv/*", video.getType());
	}

	@Test
	public void bookWithoutTheDataSetShowsTheEmptyList() throws Exception {
		// A book with only flag 5 has no set 6, so the list is empty and the empty-text view is
		// shown.
		ExpandMainActivity a = start("5");
		assertEquals(0, list.getAdapter().getCount());
		TextView empty = (TextView) a.findViewById(R.id.empty);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(a.getString(R.string.tuozhan_notdata), empty.getText().toString());
	}

	/** An MBR node without a title is listed under the placeholder name. */
	@Test
	public void listsAnUntitledNode() throws Exception {
		// Two 40 by 30 pictures in colour -1, which is 0xFFFFFFFF, opaque white.
		TestBook b = new TestBook().book("subject", 3, "start", 0).picture(40, 30, -1).picture(40, 30, -1);
		// Stored uncompressed by block, so the reader can take the MBR bytes at their offset in
		// the ZIP; the first node has an empty title.
		String mbr = b.block("tutor.mbr", TutorData.mbr(TutorData.node("", "Text"), TutorData.node("Story", "Once upon a time")));
		// A set with flag 6, unit 0 over pages 0 to 1, and a store record of type 10 that points
		// at the MBR entry.
		b.rec("set", "flag", "6").rec("sunit", "set", 0, "title", "Unit 6", "start", 0, "end", 1).rec("store", "set", 0, "unit", 0, "type", 10, "entry", mbr);
		// The book is written under TutorData.DIR so tearDown's clean can reach it, then handed to
		// the provider by path.
		NdkDataProvider.DianduInit(b.write(new File(TutorData.DIR, "book.kbk")).getPath());
		ExpandMainActivity a = Robolectric.buildActivity(ExpandMainActivity.class, new Intent().putExtra("page", 0)).setup().get();
		ListView l = (ListView) a.findViewById(R.id.listView1);
		// The untitled first node shows at row 0 under the placeholder "拓展测试".
		assertEquals("拓展测试", ((java.util.Map<?, ?>) l.getAdapter().getItem(0)).get("text"));
	}
}
