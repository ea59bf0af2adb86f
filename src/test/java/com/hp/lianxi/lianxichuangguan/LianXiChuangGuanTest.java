package com.hp.lianxi.lianxichuangguan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import com.hp.chistudyinterface.ChiStudyService;
import com.hp.utils.AppUtil;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import com.hp.diandu.activity.JPItest;
import com.hp.diandu.activity.JPItestTest;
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
import org.robolectric.android.controller.ActivityController;

/** Practice and pass (toolbar tb_lx_lxcg): the unit's games, played in the Flash player app. */
@RunWith(RobolectricTestRunner.class)
public class LianXiChuangGuanTest {
	/**
	 * Card folders the tests write into; tearDown deletes each that exists with all it holds, so
	 * no file from one test reaches the next. DIRS[0] holds the book written by open() and the
	 * second entry holds the game packages.
	 */
	static final String[] DIRS = { "/mnt/sdcard/lxcgtest", "/mnt/sdcard/通用游戏", "/mnt/sdcard/点读附加数据", "/mnt/sdcard/hpchistudy" };
	/**
	 * Set by open() so tearDown can close the reading screen after the test.
	 */
	ActivityController<JPItest> reading;

	@Before
	public void setUp() {
		// Every test writes its book and game files under /mnt/sdcard, so the card is registered
		// before anything else runs.
		TestData.sdcard();
	}

	@After
	public void tearDown() throws Exception {
		JPItestTest.close(reading);
		// Files.walk lists a directory before its contents; sorting the paths in reverse puts each
		// child ahead of its parent, so every directory is already empty when delete() reaches it.
		for (String d : DIRS)
			if (new File(d).exists()) Files.walk(new File(d).toPath()).sorted((a, b) -> b.compareTo(a)).forEach(p -> p.toFile().delete());
		// These two files are deleted by the paths GameDataFileInfo reports, whether or not they
		// lie inside DIRS.
		new File(GameDataFileInfo.getGameFilePath()).delete();
		new File(GameDataFileInfo.getErrFilePath()).delete();
	}

	/**
	 * Creates any missing parent folders first, since Files.write does not; an existing file is
	 * truncated and overwritten.
	 */
	static void write(String path, byte[] data) throws Exception {
		new File(path).getParentFile().mkdirs();
		Files.write(new File(path).toPath(), data);
	}

	/** The games of the book's first page, reached from the reading screen's toolbar. */
	ActivityController<LianXiChuangGuanActivity> open(TestBook b, String game, int type, int source) throws Exception {
		// The book gets one 400x300 page picture and is written as book.kbk in DIRS[0]; the
		// returned File is what the reading screen opens.
		File f = b.picture(400, 300, 0xFFFFFFFF).write(new File(DIRS[0], "book.kbk"));
		// The package's swf is only the three bytes "FWS" and its icon an 8x8 PNG; type and source
		// go to TestData.tys unchanged.
		write("/mnt/sdcard/通用游戏/" + game, TestData.tys(type, source, "FWS".getBytes(), TestBook.png(8, 8, 0xFF00FF00)));
		reading = JPItestTest.read(f);
		JPItestTest.click(JPItestTest.toolbar(reading.get()), "练习闯关");
		// The intent the toolbar started is checked to target LianXiChuangGuanActivity, and the
		// activity is then built from that same intent so it gets the toolbar's extras.
		Intent it = shadowOf(reading.get()).getNextStartedActivity();
		assertEquals(LianXiChuangGuanActivity.class.getName(), it.getComponent().getClassName());
		return Robolectric.buildActivity(LianXiChuangGuanActivity.class, it).setup();
	}

	/**
	 * The result int carries the question number in the low 16 bits and the flag above them:
	 * answer(2, 0) sends 2, answer(1, 1) sends 1 | 1 << 16 = 65537. The broadcast tells the app to
	 * read it, and idling the main looper delivers it before the caller goes on.
	 */
	static void answer(int question, int flag) {
		NdkDataProvider.getNdkDataProvider().ndkSetResult(question | flag << 16);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.hp.diandudatongbu").putExtra("result", "que_result"));
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void wordToSentenceGameIsPlayedAndItsWrongAnswerReplayed() throws Exception {
		// Two sentences with tag 14, each voiced with the same mp3; the store record below of type
		// 10007 points at this block.
		byte[] mbr = TestData.mbr("Unit 1", new String[] { "I like apples", "She is my friend" }, TestBook.mp3(), 14);
		TestBook b = new TestBook().book("subject", 3).rec("set", "flag", 4).rec("sunit", "set", 0, "title", "Unit 1", "start", 1, "end", 8);
		b.rec("store", "set", 0, "unit", 0, "type", 10007, "entry", b.block("wtos.mbr", mbr));
		ActivityController<LianXiChuangGuanActivity> c = open(b, "连词成句.tys", 65543, 0x10002);
		LianXiChuangGuanActivity a = c.get();
		assertEquals("Unit 1", ((TextView) a.findViewById(R.id.lxcgunitinfo)).getText().toString());
		GridView grid = a.findViewById(R.id.lianxichuangguanGridview);
		// Only one game is offered for this unit.
		assertEquals(1, grid.getAdapter().getCount());

		grid.performItemClick(null, 0, 0);
		Intent play = shadowOf(a).getNextStartedActivity();
		assertEquals("hp.intent.action.PLAY_SWF", play.getAction());
		assertEquals("hp/swf", play.getType());
		// A file URI whose non-ASCII folder and file names are percent-encoded.
		assertEquals("file:///mnt/sdcard/%E7%82%B9%E8%AF%BB%E9%99%84%E5%8A%A0%E6%95%B0%E6%8D%AE/datongbutmp/%E8%BF%9E%E8%AF%8D%E6%88%90%E5%8F%A5.swf",
				play.getDataString());
		String xml = new String(Files.readAllBytes(new File(GameDataFileInfo.getGameFilePath()).toPath()), "UTF-8");
		// zongtishu matches the two sentences, and the four words of the second sentence appear as
		// choose_0 to choose_3 in sentence order with dancishu 4.
		assertTrue(xml, xml.contains("<data zongtishu=\"2\">") && xml.contains("choose_0=\"She\" choose_1=\"is\" choose_2=\"my\" choose_3=\"friend\" dancishu=\"4\""));

		// One answer with flag 1 and one with flag 0; the result extras then count one in
		// rightquenum and one in errquenum.
		answer(1, 1);
		answer(2, 0);
		// In this test the pause, resume and idle are what make the practice screen start the
		// result screen.
		c.pause().resume();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent result = shadowOf(a).getNextStartedActivity();
		assertEquals(LianxiCGResultAcitivity.class.getName(), result.getComponent().getClassName());
		assertEquals(1, result.getIntExtra("rightquenum", -1));
		assertEquals(1, result.getIntExtra("errquenum", -1));

		Activity r = Robolectric.buildActivity(LianxiCGResultAcitivity.class, result).setup().get();
		ListView list = r.findViewById(R.id.lxcg_result_list);
		assertEquals(2, list.getAdapter().getCount());
		// A second swf is put into the game folder before the replay button is pressed; the replay
		// intent's data is matched only by its percent-encoded ending, and the result screen must
		// be finishing after starting it.
		write("/mnt/sdcard/通用游戏/连词成句_错题.swf", "FWS".getBytes());
		r.findViewById(R.id.lxcg_errque_replay).performClick();
		Intent replay = shadowOf(r).getNextStartedActivity();
		assertTrue(replay.getDataString(), replay.getDataString().endsWith("%E9%94%99%E9%A2%98.swf"));
		assertTrue(r.isFinishing());
	}

	@Test
	public void wordToSentenceGameTakesTheUnitsSentencesWithTheirWordCounts() throws Exception {
		TestBook b = new TestBook().book("subject", 3).rec("set", "flag", 4).rec("sunit", "set", 0, "title", "Unit 1", "start", 1, "end", 8);
		// Here the sentences come as sent fields of a type 10001 record, words separated by '|',
		// instead of an MBR block.
		b.rec("store", "set", 0, "unit", 0, "type", 10001, "sent", "I|like|apples", "sent", "She|is|my|friend");
		LianXiChuangGuanActivity a = open(b, "连词成句.tys", 65543, 0x10002).get();
		GridView grid = a.findViewById(R.id.lianxichuangguanGridview);
		grid.performItemClick(null, 0, 0);
		assertEquals("hp.intent.action.PLAY_SWF", shadowOf(a).getNextStartedActivity().getAction());
		String xml = new String(Files.readAllBytes(new File(GameDataFileInfo.getGameFilePath()).toPath()), "UTF-8");
		// Each dancishu equals the count of '|'-separated parts: 3 for I|like|apples, 4 for
		// She|is|my|friend.
		assertTrue(xml, xml.contains("<data zongtishu=\"2\">")
				&& xml.contains("choose_0=\"I\" choose_1=\"like\" choose_2=\"apples\" dancishu=\"3\"/>")
				&& xml.contains("friend\" dancishu=\"4\"/>"));
	}

	@Test
	public void wordToSentenceGameDoesNotAlwaysAskTheLastSentenceLast() throws Exception {
		TestBook b = new TestBook().book("subject", 3).rec("set", "flag", 4).rec("sunit", "set", 0, "title", "Unit 1", "start", 1, "end", 8);
		b.rec("store", "set", 0, "unit", 0, "type", 10001, "sent", "I|like|apples", "sent", "She|is|my|friend");
		GridView grid = open(b, "连词成句.tys", 65543, 0x10002).get().findViewById(R.id.lianxichuangguanGridview);
		// The loop ends at the first start that writes the second sentence ahead of the first.
		boolean lastFirst = false;
		for (int i = 0; i < 30 && !lastFirst; i++) { // each start draws the order anew: all 30 alike is 1 in 10^9
			grid.performItemClick(null, 0, 0);
			String xml = new String(Files.readAllBytes(new File(GameDataFileInfo.getGameFilePath()).toPath()), "UTF-8");
			// Each sentence's words appear once in the XML, so comparing where "friend" and
			// "apples" first occur shows which sentence was written first.
			lastFirst = xml.indexOf("friend") < xml.indexOf("apples");
		}
		assertTrue(lastFirst);
	}

	@Test
	public void chineseCharacterGameTakesItsQuestionsFromTheStudyService() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Two tab-separated question lines; the last field holds options split by '|'. In the
		// expected XML the option at the fourth field's 0-based index comes first with letter
		// prefixes dropped: index 1 puts 山 ahead of 口 and 日, index 0 leaves 4, 5, 3 as given.
		write(ChiStudyService.QUESTIONS, "山\t“山”的部首是\t山\t1\tA.口|B.山|C.日\n水\t“水”有几画\t水\t0\t4|5|3\n".getBytes("UTF-8"));
		AppStart.otherApps();
		// The questions file is written before the study interface service is initialised, and the
		// looper is idled so that setup completes before the book opens.
		AppUtil.InitChineseStudyInterfaceService(app);
		shadowOf(android.os.Looper.getMainLooper()).idle();

		TestBook b = new TestBook().book("subject", 1).rec("cunit", "title", "第一单元")
				.rec("cclass", "unit", 0, "title", "识字一", "start", 1, "end", 8);
		// Three character records whose word index is their place in "山水火"; only 山 and 水 have
		// questions, which is why zongtishu is 2.
		for (String w : new String[] { "山", "水", "火" })
			b.rec("text", "unit", 0, "class", 0, "word", "山水火".indexOf(w), "flag", 2, "text", w);
		LianXiChuangGuanActivity a = open(b, "汉字矿工.tys", 131075, 0x20001).get();
		assertEquals("识字一", ((TextView) a.findViewById(R.id.lxcgunitinfo)).getText().toString());
		GridView grid = a.findViewById(R.id.lianxichuangguanGridview);
		grid.performItemClick(null, 0, 0);
		assertEquals("hp.intent.action.PLAY_SWF", shadowOf(a).getNextStartedActivity().getAction());
		String xml = new String(Files.readAllBytes(new File(GameDataFileInfo.getGameFilePath()).toPath()), "UTF-8");
		assertTrue(xml, xml.contains("<data zongtishu=\"2\">")
				&& xml.contains("<question content= \"“山”的部首是 山\" choose_0=\"山\" choose_1=\"口\" choose_2=\"日\" />")
				&& xml.contains("choose_0=\"4\" choose_1=\"5\" choose_2=\"3\""));
	}

	@Test
	public void mathsGameTakesItsQuestionsFromTheUnitsExmData() throws Exception {
		TestBook b = new TestBook().book("subject", 2).rec("set", "flag", 9).rec("sunit", "set", 0, "title", "第一单元", "start", 1, "end", 8);
		// One exm question, 1+1=?, whose right option is 2 (1-based, so B.2); the same block is
		// the entry of all five store records.
		String ks = b.block("ks.exm", TestData.exm("1+1=?", new String[] { "A.1", "B.2", "C.3" }, 2));
		for (int i = 0; i < 5; i++) // the toolbar offers the games from five questions on
			b.rec("store", "set", 0, "unit", 0, "type", 2, "entry", ks);
		LianXiChuangGuanActivity a = open(b, "口算.tys", 196608, 0x30001).get();
		GridView grid = a.findViewById(R.id.lianxichuangguanGridview);
		assertEquals(1, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		Intent play = shadowOf(a).getNextStartedActivity();
		assertEquals("hp.intent.action.PLAY_SWF", play.getAction());
		assertTrue(play.getDataString(), play.getDataString().endsWith("%E5%8F%A3%E7%AE%97.swf"));
		String xml = new String(Files.readAllBytes(new File(GameDataFileInfo.getGameFilePath()).toPath()), "UTF-8");
		// zongtishu is 8 though the unit holds five copies of one question; the text shows the
		// plus as a full-width character, and the right option 2 comes first with prefixes
		// removed.
		assertTrue(xml, xml.contains("<data zongtishu=\"8\">")
				&& xml.contains("<question content= \"1＋1=?\" choose_0=\"2\" choose_1=\"1\" choose_2=\"3\" />"));
	}
}
