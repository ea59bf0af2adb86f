/*
 * Exercises the English word screen under Robolectric. Each test lays out a book and opens it with
 * DianduInit, either through WordData.englishBook or inline with TestBook, then goes through
 * WordMainActivity. That activity must finish and pass its page and child module on to
 * EngWordActivity. The helpers english, next, row and text are also imported by WordGameTest and
 * WordNoteTest. Played voices are checked through the list that WordData.recordPlayed fills, and
 * WordData.clean removes every made file after each test.
 */
package com.hp.danci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.hp.diandu.textdialog.AiETPResultWin;
import com.hp.diandudatongbu.AppStart;
import com.hp.diandudatongbu.R;
import com.hp.provider.NdkDataProvider;
import com.hp.provider.TestBook;
import com.valdefen.dict.wrapper.PopView;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * JUnit creates a new instance for each test, so each test gets its own played list and its own
 * media player hook.
 */
@RunWith(RobolectricTestRunner.class)
public class EngWordTest {
	/**
	 * The word screen writes a tapped voice here before playing it. WordData.voiceName reads back
	 * the name appended after the MP3 bytes, which shows which voice was written last.
	 */
	static final File WORD_VOICE = new File("/mnt/sdcard/点读附加数据/word_voice.mp3");
	/**
	 * Filled in hand-over order by the ShadowMediaPlayer provider that setUp installs, so tests
	 * can compare whole sequences of played names.
	 */
	final List<String> played = new ArrayList<>();

	@Before
	public void setUp() {
		AppStart.useSdcard();
		AppStart.signIn();
		// Installed before any activity is built, so even a voice played while a screen is being
		// created is recorded.
		WordData.recordPlayed(played);
	}

	@After
	public void tearDown() throws Exception {
		// Deletes the books, voices and packs from WordData's list, and any folders left empty, so
		// one test's book cannot leak into the next test's DianduInit.
		WordData.clean();
	}

	/** WordMainActivity with the extras the toolbar's word items pass: the child module and page. */
	static Intent fromToolbar(int page, int childModule) {
		// The same two keys, "childmodule" and "page", reappear among the extras that
		// WordMainActivity forwards.
		Bundle b = new Bundle();
		b.putInt("childmodule", childModule);
		b.putInt("page", page);
		return new Intent(RuntimeEnvironment.getApplication(), WordMainActivity.class).putExtras(b);
	}

	/** The Activity the given one started next, checked and built. */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		// getNextStartedActivity removes the intent it returns, so a second call sees the activity
		// started after this one.
		Intent it = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), it.getComponent().getClassName());
		// setup() takes the activity through create, start and resume, so its views exist when
		// this returns.
		return Robolectric.buildActivity(cls, it).setup().get();
	}

	static EngWordActivity english(int page, int childModule) throws Exception {
		WordMainActivity main = Robolectric.buildActivity(WordMainActivity.class, fromToolbar(page, childModule)).setup().get();
		// WordMainActivity does not stay on screen: it must already be finishing after starting
		// the word screen.
		assertTrue(main.isFinishing());
		EngWordActivity eng = next(main, EngWordActivity.class);
		// Lets the screen's queued loading run before callers read its unit and word lists.
		AppStart.runLooper(300);
		return eng;
	}

	static View row(ListView list, int position, int id) {
		// getChildAt counts only visible rows, so the adapter position is shifted by the first
		// visible one. For example, position 2 with row 1 at the top gives child 1. A row scrolled
		// out of view has no child.
		return list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(id);
	}

	static String text(View v) {
		// The view must be a TextView. Every id passed here is a text field in a row or popup.
		return ((TextView) v).getText().toString();
	}

	@Test
	public void theToolbarsWordItemOpensThePagesUnitAndATapPlaysTheWord() throws Exception {
		WordData.englishBook();
		WordMainActivity main = Robolectric.buildActivity(WordMainActivity.class, fromToolbar(3, 0)).setup().get();
		Intent it = shadowOf(main).getNextStartedActivity();
		assertEquals(EngWordActivity.class.getName(), it.getComponent().getClassName());
		// Page 3 falls in the second class, which covers pages 3-4 in WordData.units, so the
		// forwarded unit index is 1 and the class index is 0. Child module 0 and the page pass
		// through unchanged.
		assertEquals(List.of(1, 0, 0, 3), List.of(it.getIntExtra("unitindex", -1), it.getIntExtra("classindex", -1),
				it.getIntExtra("childmodule", -1), it.getIntExtra("page", -1)));

		EngWordActivity eng = Robolectric.buildActivity(EngWordActivity.class, it).setup().get();
		AppStart.runLooper(300);
		ListView units = eng.findViewById(R.id.unit_list), words = eng.findViewById(R.id.word_list);
		// Unit titles come back padded with a leading space and a trailing full-width space.
		assertEquals(List.of(" Unit 1　", " Unit 2　"), List.of(text(row(units, 0, R.id.unitItem)), text(row(units, 1, R.id.unitItem))));
		// Unit index 1 holds cat and dog, so there are two rows.
		assertEquals(2, words.getCount());
		// cat has no phonetic text, so its headword is just the word after a full-width space.
		assertEquals("　cat", text(row(words, 0, R.id.headword)));
		// Tapping the meaning of row 1 (dog) plays that meaning's voice. The test checks both the
		// written file and the player's list.
		row(words, 1, R.id.explain).performClick();
		AppStart.runLooper(300);
		assertEquals("狗", WordData.voiceName(WORD_VOICE));
		assertEquals(List.of("狗"), played);

		// another unit from the list: its words
		row(units, 0, R.id.unitItem).performClick();
		AppStart.runLooper(300);
		// Module 1 has apple, banana and orange. apple's phonetic is appended to its headword
		// after one space.
		assertEquals(3, words.getCount());
		assertEquals("　apple [ˈæpl]", text(row(words, 0, R.id.headword)));
	}

	@Test
	public void aWordWithATextOfAnotherKindShowsItsWordAndMeaning() throws Exception {
		TestBook b = new TestBook().book("subject", 3, "start", 1).picture(200, 150, 0xFFFFFFFF).picture(200, 150, 0xFFFFFFFF);
		b.rec("cunit", "title", "Module 1").rec("cclass", "unit", 0, "title", "Unit 1", "start", 1, "end", 2);
		b.rec("text", "unit", 0, "class", 0, "word", 0, "flag", WordData.WORD, "text", "pear");
		// A text with flag 4 sits between the word and its meaning, and the row must not show it.
		b.rec("text", "unit", 0, "class", 0, "word", 0, "flag", 4, "text", "a pear");
		b.rec("text", "unit", 0, "class", 0, "word", 0, "flag", WordData.MEANING, "text", "梨");
		NdkDataProvider.DianduInit(b.write(WordData.made(WordData.ENG)).getPath());
		// Page 1 lies in the first class (pages 1-2), so the unit shown is Module 1.
		ListView words = english(1, 0).findViewById(R.id.word_list);
		assertEquals(List.of("　pear", "　梨"), List.of(text(row(words, 0, R.id.headword)), text(row(words, 0, R.id.explain))));
	}

	@Test
	public void listenFromTheToolbarReadsTheUnitsWordsAndMeaningsInALoop() throws Exception {
		WordData.englishBook();
		// Child module 1 starts listening instead of the plain list.
		english(1, 1);
		AppStart.runLooper(4000);
		// The 4000 ms of looper time must cover one pass of word then meaning for each of the
		// three words in book order, and then apple again. subList tolerates further plays after
		// that.
		assertEquals(List.of("apple", "苹果", "banana", "香蕉", "orange", "橙子", "apple"), played.subList(0, 7));
	}

	@Test
	public void speakOpensTheScoring() throws Exception {
		WordData.englishBook();
		EngWordActivity eng = english(1, 0);
		eng.findViewById(R.id.eng_word_speak).performClick();
		AppStart.runLooper(300);
		// the scoring engine is another part: its window, or without its data the engine's word
		assertTrue(AiETPResultWin.getInstance(eng).isShowing()
				|| "评测资源不存在，开始下载...".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void phonicsSplitsTheWordAndReadsItsSyllablesThenTheWord() throws Exception {
		// The phonics package only splits apple, which decides which rows show the pindu button.
		WordData.phonics();
		WordData.englishBook();
		EngWordActivity eng = english(1, 0);
		ListView words = eng.findViewById(R.id.word_list);
		assertEquals(View.VISIBLE, row(words, 0, R.id.pindu).getVisibility());
		assertEquals(View.INVISIBLE, row(words, 1, R.id.pindu).getVisibility());
		row(words, 0, R.id.pindu).performClick();
		// 3000 ms leaves time for the two syllables and then the whole word to play one after
		// another.
		AppStart.runLooper(3000);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		// The popup heading joins word, phonetic and meaning. The content line joins the syllables
		// with " + " and ends with " = apple".
		assertEquals("apple[ˈæpl]      苹果", text(pop.getContentView().findViewById(R.id.pindu_word)));
		assertEquals("ap + ple = apple", text(pop.getContentView().findViewById(R.id.pindu_content)));
		assertEquals(List.of("p-ap", "p-ple", "p-apple"), played);
	}

	@Test
	public void moreShowsTheExplanationFromTheBooksDictionary() throws Exception {
		WordData.englishBook();
		EngWordActivity eng = english(1, 0);
		ListView words = eng.findViewById(R.id.word_list);
		assertEquals(View.VISIBLE, row(words, 0, R.id.more).getVisibility());
		row(words, 0, R.id.more).performClick();
		AppStart.runLooper(300);
		// The dictionary view is placed as the first child of this layer, which becomes visible
		// when shown.
		ViewGroup layer = eng.findViewById(R.id.more_explain_layout_pop);
		assertEquals(View.VISIBLE, layer.getVisibility());
		PopView pop = (PopView) layer.getChildAt(0);
		assertEquals("apple", text(pop.findViewById(R.id.txt_word)));
		String html = shadowOf((WebView) pop.findViewById(R.id.webview_explain)).getLastLoadDataWithBaseURL().data;
		// The explanation reaches the WebView as HTML through loadDataWithBaseURL, together with a
		// reference to the bundled explain script. On failure, the message printed is the whole
		// HTML.
		assertTrue(html, html.contains("n. 苹果；苹果树") && html.contains("dict/explainHtmlJs.min.js"));
		pop.findViewById(R.id.btn_back).performClick();
		// The back button hides the layer again instead of removing it.
		assertEquals(View.INVISIBLE, layer.getVisibility());
	}

	@Test
	public void aChineseDictionaryTellsWordsApartByTheirLastLetter() throws Exception {
		TestBook b = new TestBook().book("subject", 3, "start", 1).picture(200, 150, 0xFFFFFFFF).picture(200, 150, 0xFFFFFFFF);
		b.rec("cunit", "title", "Module 1").rec("cclass", "unit", 0, "title", "Unit 1", "start", 1, "end", 2);
		b.rec("text", "unit", 0, "class", 0, "word", 0, "flag", WordData.WORD, "text", "cat");
		b.rec("text", "unit", 0, "class", 0, "word", 0, "flag", WordData.MEANING, "text", "猫");
		// cap and cat share their first two letters, so finding "n. 猫" in the HTML shows the
		// lookup compared through to the last letter.
		byte[] dict = WordData.dict("cap", "n. 帽子", "cat", "n. 猫");
		dict[18] = 2; // head words in Chinese
		// The dictionary goes into the book wrapped in the addition block that WordData.addInfo
		// builds.
		NdkDataProvider.DianduInit(b.addInfo(WordData.addInfo(dict)).write(WordData.made(WordData.ENG)).getPath());
		EngWordActivity eng = english(1, 0);
		row(eng.findViewById(R.id.word_list), 0, R.id.more).performClick();
		AppStart.runLooper(300);
		PopView pop = (PopView) ((ViewGroup) eng.findViewById(R.id.more_explain_layout_pop)).getChildAt(0);
		String html = shadowOf((WebView) pop.findViewById(R.id.webview_explain)).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("n. 猫"));
	}

	@Test
	public void aWordTheDictionaryLacksHasNoMoreAndOneWithoutExplanationSaysSo() throws Exception {
		WordData.englishBook();
		EngWordActivity eng = english(1, 0);
		ListView words = eng.findViewById(R.id.word_list);
		assertEquals(View.INVISIBLE, row(words, 1, R.id.more).getVisibility()); // banana
		row(words, 2, R.id.more).performClick(); // orange: a head word with no explanation
		AppStart.runLooper(300);
		// orange is a head word with an empty explanation, so tapping its button gives this toast
		// and no dictionary view.
		assertEquals("没有更多释义", ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, eng.findViewById(R.id.more_explain_layout_pop).getVisibility());
	}

	@Test
	public void noteAndPractiseOpenTheCardsAndTheGamesOfTheUnit() throws Exception {
		WordData.englishBook();
		EngWordActivity eng = english(3, 0);
		eng.findViewById(R.id.eng_word_note).performClick();
		Intent note = shadowOf(eng).getNextStartedActivity();
		assertEquals(WordNoteActivity.class.getName(), note.getComponent().getClassName());
		// Page 3 gives unit index 1, which is passed to the cards under the key "unitIndex".
		assertEquals(1, note.getIntExtra("unitIndex", -1));
		// Lets the first click settle before the second button is pressed on the same screen.
		AppStart.runLooper(400);
		eng.findViewById(R.id.eng_word_pra).performClick();
		Intent games = shadowOf(eng).getNextStartedActivity();
		assertEquals(WordGameActivity.class.getName(), games.getComponent().getClassName());
		// The games screen gets unit 1, course 0 and page 3. Unlike the cards, starting it
		// finishes the word screen.
		assertEquals(List.of(1, 0, 3), List.of(games.getIntExtra("unit", -1), games.getIntExtra("course", -1), games.getIntExtra("page", -1)));
		assertTrue(eng.isFinishing());
	}
}
