/*
 * Tests the practice path. The word screen's practice button opens WordGameActivity, which lists
 * the games in WordData.gamePack. Tapping one copies the pack to a temporary .swf and starts the
 * flash player intent. Each answer comes back as a value set through NdkDataProvider plus a
 * broadcast. Once the game screen returns to the front, it opens WordGameResultActivity with a
 * right or wrong mark per word and a replay of the wrong questions.
 */
package com.hp.danci;

import static com.hp.danci.EngWordTest.row;
import static com.hp.danci.EngWordTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import com.hp.diandudatongbu.AppStart;
import com.hp.diandudatongbu.R;
import com.hp.provider.NdkDataProvider;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class WordGameTest {
	/**
	 * The game screen writes the pack here before starting the player. WordData.clean removes it
	 * because it is on WordData's list.
	 */
	static final File SWF = new File(WordData.OUT, "datongbutmp/单词游戏.swf");
	final List<String> played = new ArrayList<>();

	@Before
	public void setUp() {
		AppStart.useSdcard();
		AppStart.signIn();
		WordData.recordPlayed(played);
	}

	@After
	public void tearDown() {
		WordData.clean();
	}

	/** The flash player's answer to question n (1-based), as the game hands it over. */
	static void answer(WordGameActivity games, int n, boolean right) {
		// Bit 16 marks a right answer and the low bits give the question number. Question 3 right
		// is 0x10003, and question 2 wrong is just 2.
		NdkDataProvider.getNdkDataProvider().ndkSetResult((right ? 1 << 16 : 0) | n);
		games.sendBroadcast(new Intent("com.hp.diandudatongbu").putExtra("result", "que_result"));
		// Idling the main looper delivers the broadcast before the next answer overwrites the
		// shared value.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aGameOfThePackPlaysInTheFlashPlayerAndItsResultsListRightAndWrongWords() throws Exception {
		WordData.englishBook();
		WordData.gamePack();
		ShadowStatFs.registerStats("/mnt/sdcard", 100000, 50000, 50000); // free space the game checks
		EngWordActivity eng = EngWordTest.english(1, 0);
		eng.findViewById(R.id.eng_word_pra).performClick();
		Intent it = shadowOf(eng).getNextStartedActivity();
		ActivityController<WordGameActivity> controller = Robolectric.buildActivity(WordGameActivity.class, it).setup();
		WordGameActivity games = controller.get();
		AppStart.runLooper(300);
		GridView grid = games.findViewById(R.id.wordgameGridview);
		assertEquals("Module 1", text(games.findViewById(R.id.wordgameunitinfo)));
		// The pack holds a single game, so the grid has one cell.
		assertEquals(1, grid.getCount());
		grid.performItemClick(grid.getChildAt(0), 0, 0);

		Intent flash = shadowOf(games).getNextStartedActivity();
		assertEquals("hp.intent.action.PLAY_SWF", flash.getAction());
		assertEquals(Uri.fromFile(SWF), flash.getData());
		assertEquals("hp/swf", flash.getType());
		// The whole .tys file is copied byte for byte, with its trailer, not just the flash part.
		assertArrayEquals(Files.readAllBytes(WordData.TYS.toPath()), Files.readAllBytes(SWF.toPath()));
		answer(games, 1, true);
		answer(games, 2, false);
		answer(games, 3, true);
		controller.pause().stop(); // the player is on top until its game ends
		AppStart.runLooper(200);
		// Coming back to the front is what makes the game screen open the results, which next then
		// checks.
		controller.restart().start().resume();
		AppStart.runLooper(200);

		WordGameResultActivity result = EngWordTest.next(games, WordGameResultActivity.class);
		AppStart.runLooper(300);
		ListView list = result.findViewById(R.id.result_list);
		assertEquals(3, list.getCount());
		// Questions map to the unit's words in order, so question 2, answered wrong, is banana in
		// row 1.
		assertEquals(List.of("banana", "香蕉"), List.of(text(row(list, 1, R.id.headword)), text(row(list, 1, R.id.explain))));
		int[] flags = new int[3];
		// getCreatedFromResId gives the drawable resource set on each row's mark image.
		for (int i = 0; i < 3; i++) flags[i] = shadowOf(((ImageView) row(list, i, R.id.falg)).getDrawable()).getCreatedFromResId();
		assertArrayEquals(new int[] { R.drawable.wordgame_right, R.drawable.wordgame_wrong, R.drawable.wordgame_right }, flags);
		row(list, 1, R.id.headword).performClick();
		AppStart.runLooper(300);
		assertEquals(List.of("banana"), played);

		// replay the wrong one: its game's "_错题" file in a game folder
		File wrong = new File("/mnt/extsd/通用游戏/单词游戏_错题.swf");
		// Written through WordData.write so that clean removes it after the test.
		WordData.write(wrong, new byte[] { 'F', 'W', 'S' });
		assertEquals(View.VISIBLE, result.findViewById(R.id.errque_replay).getVisibility());
		result.findViewById(R.id.errque_replay).performClick();
		Intent replay = shadowOf(result).getNextStartedActivity();
		assertEquals(Uri.fromFile(wrong), replay.getData());
		// GAME_TYPE with its top bit set, 0x80010001, marks a replay of wrong questions.
		assertEquals(GAME_TYPE_WRONG, replay.getIntExtra("type", 0));
		// Only question 2 was wrong, so one question remains to replay.
		assertEquals(1, NdkDataProvider.getNdkDataProvider().NdkGetQueNum());
		assertTrue(result.isFinishing());
	}

	static final int GAME_TYPE_WRONG = WordData.GAME_TYPE | 0x80000000;
}
