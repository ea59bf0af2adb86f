package com.hp.lianxi.wowennida;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import com.hp.aitest.Speech;
import com.hp.diandu.activity.JPItest;
import com.hp.diandudatongbu.AppStart;
import com.hp.lianxi.TestData;
import com.hp.provider.TestBook;
import java.io.File;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** "I ask, you answer" (JPItest switch_mode 26): the book's dialogue asked aloud and answered aloud. */
@RunWith(RobolectricTestRunner.class)
public class WoWenNiDaTest {
	static final File DIR = new File("/mnt/sdcard/wwndtest");

	@After
	public void tearDown() throws Exception {
		Speech.tearDown();
		// Only this test's book folder is removed.
		for (File d : new File[] { DIR })
			if (d.exists()) Files.walk(d.toPath()).sorted((a, b) -> b.compareTo(a)).forEach(p -> p.toFile().delete());
	}

	@Test
	public void dialogueQuestionsAreAskedAndTheSpokenAnswersScored() throws Exception {
		TestData.sdcard();
		Speech.setUp();
		// The four sentences alternate question and answer, each with the same mp3 voice.
		byte[] egd = TestData.egd(new String[] { "What is your name?", "My name is Tom", "How old are you?", "I am ten" }, TestBook.mp3());
		TestBook b = new TestBook().book("subject", 3).picture(400, 300, -1).rec("set", "flag", 7)
				.rec("sunit", "set", 0, "title", "Unit 1", "start", 0, "end", 8);
		b.rec("store", "set", 0, "unit", 0, "type", 3, "entry", b.block("talk.egd", egd));
		File book = b.write(new File(DIR, "book.kbk"));
		// The book opens from its file URI with type hp/kbk.
		ActivityController<JPItest> c = Robolectric.buildActivity(JPItest.class,
				new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(book), "hp/kbk")).setup();
		AppStart.runLooper(1000);
		Speech.say(Speech.pcm(1500, 8000));
		c.newIntent(new Intent().putExtra("switch_mode", JPItest.MSG_UI_SWITCH_WWND));
		AppStart.runLooper(1000);
		assertEquals(JPItest.TYPE_WOWENNIDA, c.get().nDianDuState);
		// Waits up to 200 steps of 100 for the exam to end; the state must be TYPE_TDIANDU by
		// then.
		for (int i = 0; i < 200 && c.get().nDianDuState == JPItest.TYPE_WOWENNIDA; i++) AppStart.runLooper(100);
		assertEquals(JPItest.TYPE_TDIANDU, c.get().nDianDuState);
		// both answers were spoken in full: the exam ends as passed (the flow logs it)
		assertTrue(ShadowLog.getLogsForTag("hpdiandu").stream().anyMatch(l -> l.msg.equals("all right")));
	}
}
