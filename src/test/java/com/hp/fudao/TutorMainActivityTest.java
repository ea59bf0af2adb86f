/*
 * Robolectric tests of TutorMainActivity on a book holding only data set 5, opened at page 0 on
 * the node named by itemInfo. start() holds AsyncTasks back during setup and then runs them, and
 * tearDown clears the written files. The tests cover an ext node shown in a WebView, a flash-only
 * MBR node sent to a player, and an MBR node whose sub-nodes become a list.
 */
package com.hp.fudao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.hp.diandudatongbu.AppStart;
import com.hp.diandudatongbu.R;
import java.io.File;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TutorMainActivityTest {
	@Before
	public void setUp() throws Exception {
		AppStart.useSdcard();
		// Set 5 puts the ext and tutoring MBR blocks in unit 0, and the ext block again in Unit
		// 5b.
		TutorData.book("5");
	}

	@After
	public void tearDown() {
		TutorData.clean();
	}

	private TutorMainActivity start(String node) throws Exception {
		Intent it = new Intent().putExtra("page", 0).putExtra("itemInfo", node).putExtra("modules", R.string.tb_kqyx);
		// Must come before buildActivity, so task results wait until the screen is set up.
		TutorData.holdTasks();
		TutorMainActivity a = Robolectric.buildActivity(TutorMainActivity.class, it).setup().get();
		TutorData.runTasks();
		return a;
	}

	/** An ext node's themes become an HTML page; the unit menu switches to the other unit holding it. */
	@Test
	public void extNodeBecomesHtmlAndTheUnitMenuSwitchesUnit() throws Exception {
		TutorMainActivity a = start("Reading");
		String url = shadowOf((WebView) a.findViewById(R.id.fudao_content_browser)).getLastLoadedUrl();
		String html = new String(Files.readAllBytes(new File(url.substring(7)).toPath()), "UTF-8");
		assertTrue(html, html.contains("Passage text") && html.contains("Browse text"));

		TextView unit = (TextView) a.findViewById(R.id.fudao_toolsbar_unit);
		assertEquals("Unit 5", unit.getText().toString());
		unit.performClick();
		PopupWindow menu = shadowOf(a.getApplication()).getLatestPopupWindow();
		ListView units = (ListView) menu.getContentView().findViewById(R.id.popupwindow_class_info);
		assertEquals(2, units.getAdapter().getCount());
		// Position 1 is Unit 5b, the second unit the menu lists.
		units.performItemClick(null, 1, 1);
		assertEquals("Unit 5b", unit.getText().toString());
		// Runs the tasks the unit switch queued.
		TutorData.runTasks();
	}

	/** A node holding only a flash goes to the player through OpenFile. */
	@Test
	public void flashOnlyNodeOpensThePlayer() throws Exception {
		TutorMainActivity a = start("Clip");
		Intent play = shadowOf(a).getNextStartedActivity();
		assertEquals("hp/swf", play.getType());
		assertTrue(play.getData().getPath().endsWith("mbrview/flash_0.swf"));
		assertEquals("Clip", play.getStringExtra("STREAMING_VIDEO_TITLE"));
	}

	@Test
	public void mbrNodeWithTwoSubNodesListsThemAndOpensOne() throws Exception {
		TutorMainActivity a = start("Grammar");
		ListView list = (ListView) a.findViewById(R.id.fudao_content_listview);
		assertEquals(2, list.getAdapter().getCount());
		// Position 1 opens Part B, so its page must hold Text B.
		list.performItemClick(null, 1, 1);
		TutorData.runTasks();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(TutorContentActivity.class.getName(), next.getComponent().getClassName());
		String html = new String(Files.readAllBytes(new File(next.getStringExtra("path")).toPath()), "UTF-8");
		assertTrue(html, html.contains("Text B"));
		TutorContentActivity c = Robolectric.buildActivity(TutorContentActivity.class, next).setup().get();
		assertEquals("file://" + next.getStringExtra("path"),
				shadowOf((WebView) c.findViewById(R.id.fudao_content_webcontent)).getLastLoadedUrl());
	}
}
