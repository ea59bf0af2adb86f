package com.hp.lianxi.recitetext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.hp.aitest.Speech;
import com.hp.diandudatongbu.AppStart;
import com.hp.diandudatongbu.R;
import com.hp.lianxi.TestData;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** Reciting a text (toolbar tb_lx_kwbs): the page made from the book's data, read and recite modes. */
@RunWith(RobolectricTestRunner.class)
public class ReciteTextTest {
	static final File DIR = new File("/mnt/sdcard/recitetest");
	/**
	 * These three fields are set by open(), so check and readFirstSentence need it called first.
	 */
	ReciteTextActivity activity;
	ShadowWebView web;
	MyScriptInterface page;

	@Before
	public void setUp() throws Exception {
		TestData.sdcard();
		// Speech is set up here and torn down after each test; tests hand it audio with Speech.say
		// before a sentence is scored.
		Speech.setUp();
	}

	@After
	public void tearDown() throws Exception {
		Speech.tearDown();
		// Besides the book folder, the folders the screen writes pages and recordings into are
		// removed; the recording test finds its .amr file in /mnt/sdcard/.mbrview.
		for (String d : new String[] { DIR.getPath(), "/mnt/sdcard/mbrview", "/mnt/sdcard/.mbrview", "/sdcard/.dddtb" })
			if (new File(d).exists()) Files.walk(new File(d).toPath()).sorted((a, b) -> b.compareTo(a)).forEach(p -> p.toFile().delete());
	}

	String open(TestBook book) throws Exception {
		// The set and the unit over pages 1 to 8 are added to every book, so page 2 falls inside
		// the unit.
		File f = book.picture(400, 300, 0xFFFFFFFF).rec("set", "flag", 4)
				.rec("sunit", "set", 0, "title", "第一单元", "start", 1, "end", 8).write(new File(DIR, "book.kbk"));
		NdkDataProvider.DianduInit(f.getPath(), 0, RuntimeEnvironment.getApplication());
		Intent it = new Intent().putExtra("page", 2).putExtra("timejson", "{}");
		activity = Robolectric.buildActivity(ReciteTextActivity.class, it).setup().get();
		// Gives the screen looper time to build its HTML and load it.
		AppStart.runLooper(1500);
		web = shadowOf((android.webkit.WebView) activity.findViewById(R.id.recitecentent));
		page = (MyScriptInterface) web.getJavascriptInterface("contact");
		String url = web.getLastLoadedUrl();
		// Robolectric's WebView runs no page, so onPageFinished is called by hand with the last
		// loaded URL; after it the screen issues its first javascript call.
		web.getWebViewClient().onPageFinished(activity.findViewById(R.id.recitecentent), url);
		return new String(Files.readAllBytes(new File(url.substring("file://".length())).toPath()), "UTF-8");
	}

	/**
	 * Selecting a radio button fires the group's listener; the looper time lets the resulting
	 * javascript call be loaded.
	 */
	void check(int group, int id) throws Exception {
		((RadioGroup) activity.findViewById(group)).check(id);
		AppStart.runLooper(300);
	}

	/** Plays the first sentence as the page asks, then lets the scoring run. */
	void readFirstSentence(String html) throws Exception {
		// (?s) lets .*? cross line breaks, and the lazy prefix makes this the first musicsrc
		// value; with no match replaceAll would return the whole HTML unchanged.
		String voice = html.replaceAll("(?s).*?musicsrc = '([^']*)'.*", "$1");
		page.MyscrollTo(voice, 0);
		AppStart.runLooper(1000);
		assertEquals("javascript:getcurmusictext();", web.getLastLoadedUrl());
		// The page answers with the first sentence's text, which starts the scoring against the
		// audio Speech was given.
		page.beginPingCe("床前明月光");
		// Waits up to 80 steps of 100 for either a pausemusic or a highlight call, whichever the
		// score leads to.
		for (int i = 0; i < 80 && !web.getLastLoadedUrl().matches(".*(pausemusic|highlight).*"); i++) AppStart.runLooper(100);
	}

	@Test
	public void chineseTextIsReadSentenceBySentenceAndScored() throws Exception {
		byte[] mbr = TestData.mbr("静夜思", new String[] { "床前明月光，", "疑是地上霜。" }, TestBook.mp3(), 11);
		TestBook b = new TestBook().book("subject", 1);
		b.rec("store", "set", 0, "unit", 0, "type", 10007, "flag", 4, "entry", b.block("recite.mbr", mbr));
		String html = open(b);
		assertTrue(html.contains("beisong.min.js") && html.contains("床") && html.contains("name='hardrepeat'"));
		assertEquals("第一单元", ((TextView) activity.findViewById(R.id.unit_title)).getText().toString());
		assertEquals("javascript:firstmusic();", web.getLastLoadedUrl());

		check(R.id.reciteorread, R.id.read);
		// The first recording is scored as all right and ends in pausemusic; the second, made with
		// the smaller first argument 800, ends in a highlight call.
		Speech.say(Speech.pcm(2000, 8000));
		readFirstSentence(html);
		// all right: the dialog closes (its onStop pauses the reading) after the next sentence was asked for
		assertEquals("javascript:pausemusic();", web.getLastLoadedUrl());

		Speech.say(Speech.pcm(800, 8000));
		readFirstSentence(html);
		// highlight's argument is comma-separated digits ending in 4.
		assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().matches("javascript:highlight\\('[0-9,]*4'\\);"));
	}

	@Test
	public void aBookWithoutRecitationDataOpensWithNoUnit() throws Exception {
		// No set or unit records at all: the screen still opens, and the unit title stays empty.
		File f = new TestBook().book("subject", 1).picture(400, 300, 0xFFFFFFFF).write(new File(DIR, "book.kbk"));
		NdkDataProvider.DianduInit(f.getPath(), 0, RuntimeEnvironment.getApplication());
		activity = Robolectric.buildActivity(ReciteTextActivity.class, new Intent().putExtra("page", 2)).setup().get();
		AppStart.runLooper(500);
		assertEquals("", ((TextView) activity.findViewById(R.id.unit_title)).getText().toString());
	}

	@Test
	public void englishTextIsRecitedBehindBoardsRecordedAndPlayedBack() throws Exception {
		TestBook b = new TestBook().book("subject", 3);
		byte[] cnt = "Good morning, Miss Li.\t早上好。\nHow are you?\t你好吗？\n".getBytes("UTF-8");
		// The text comes as a cnt block of tab-separated lines and the voices as a vce block of
		// two entries.
		b.rec("store", "set", 0, "unit", 0, "type", 10005, "cnt", b.block("t.cnt", cnt), "vce", b.block("t.vce", TestBook.vce(2)));
		String html = open(b);
		assertTrue(html.contains("Good") && html.contains("name='hardrepeat'") && html.contains("musicsrc"));
		assertEquals(View.GONE, activity.findViewById(R.id.read).getVisibility());

		check(R.id.recitecmd, R.id.hard);
		assertEquals("javascript:broadShowByIndex(2);", web.getLastLoadedUrl());
		// The page reports 4 boards with 1 counted for hardrepeat, and the label shows them as
		// 1/4.
		page.showDangBanNum("hardrepeat", 4, 1);
		AppStart.runLooper(200);
		assertEquals("挡板个数：1/4", ((TextView) activity.findViewById(R.id.dangban)).getText().toString());

		// Recording brings up the save button; saving hides one board, shows the playback footer
		// and leaves exactly one .amr file.
		activity.findViewById(R.id.recoder).performClick();
		AppStart.runLooper(1500);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.save).getVisibility());
		activity.findViewById(R.id.save).performClick();
		AppStart.runLooper(300);
		assertEquals("javascript:broadHideByOneIndex();", web.getLastLoadedUrl());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.foot_reocderplay).getVisibility());
		File[] amr = new File("/mnt/sdcard/.mbrview").listFiles((d, n) -> n.endsWith(".amr"));
		assertEquals(1, amr.length);
	}
}
