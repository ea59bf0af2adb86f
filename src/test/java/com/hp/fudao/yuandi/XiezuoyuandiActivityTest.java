/*
 * Robolectric tests of XiezuoyuandiActivity at page 0. With data set 8 it lists the tutoring MBR's
 * nodes and shows one, and its bridge opens a node of a separate MBR file. With only set 5 it
 * shows the empty toast and finishes. Each test writes its book through TutorData, and tearDown
 * removes what the screens wrote.
 */
package com.hp.fudao.yuandi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import com.hp.diandudatongbu.AppStart;
import com.hp.diandudatongbu.R;
import com.hp.fudao.TutorData;
import java.io.File;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class XiezuoyuandiActivityTest {
	@Before
	public void setUp() {
		AppStart.useSdcard();
	}

	@After
	public void tearDown() {
		TutorData.clean();
	}

	/**
	 * Every check here reads the node page from this one shared file.
	 */
	private static String html() throws Exception {
		return new String(Files.readAllBytes(new File("/mnt/sdcard/mbrview/index.html").toPath()), "UTF-8");
	}

	@Test
	public void mbrNodesAreRowsAndARowShowsItsNode() throws Exception {
		TutorData.book("8");
		XiezuoyuandiActivity a = Robolectric.buildActivity(XiezuoyuandiActivity.class, new Intent().putExtra("page", 0)).setup().get();
		ListView list = (ListView) a.findViewById(R.id.yuandi_listView1);
		// The set's MBR is tutorMbr(), whose three root nodes Grammar, Story and Clip each become
		// a row; row 1 is Story.
		assertEquals(3, list.getAdapter().getCount());
		list.performItemClick(null, 1, 1);
		AppStart.runLooper(1000);
		assertTrue(shadowOf((WebView) a.findViewById(R.id.yuandi_content_webview)).getLastLoadedUrl().endsWith("mbrview/index.html"));
		assertTrue(html().contains("Once upon a time"));
	}

	/** The page's "yuandicontact" bridge opens a node of an MBR file in YuanDiMbrViewActivity. */
	@Test
	public void bridgeOpensAnMbrFileNode() throws Exception {
		TutorData.book("8");
		File mbr = new File(TutorData.DIR, "garden.mbr");
		// A separate MBR with the single node Spring, opened through the bridge by its path and
		// node index 0.
		Files.write(mbr.toPath(), TutorData.mbr(TutorData.node("Spring", "Flowers open.")));
		XiezuoyuandiActivity a = Robolectric.buildActivity(XiezuoyuandiActivity.class, new Intent().putExtra("page", 0)).setup().get();
		Object bridge = shadowOf((WebView) a.findViewById(R.id.yuandi_content_webview)).getJavascriptInterface("yuandicontact");
		((YuanDiJSInterface) bridge).viewFileContent(mbr.getPath(), "0");
		Intent view = shadowOf(a).getNextStartedActivity();
		// Builds the screen the bridge started, which writes the node's page.
		Robolectric.buildActivity(YuanDiMbrViewActivity.class, view).setup();
		AppStart.runLooper(1000);
		assertTrue(html().contains("Flowers open."));
	}

	@Test
	public void bookWithoutWritingDataSaysSoAndCloses() throws Exception {
		// A book without set 8 leaves the screen nothing to list.
		TutorData.book("5");
		XiezuoyuandiActivity a = Robolectric.buildActivity(XiezuoyuandiActivity.class, new Intent().putExtra("page", 0)).setup().get();
		AppStart.runLooper(200);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.mingshi_empty_item), ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
	}
}
