/*
 * Tests the flash cards that the word screen's note button opens. touch sends a down, move and up
 * sequence to the StackView, where a long horizontal move changes the card and no move turns it
 * over. front reads the word on the current card. The test follows the page counter, the words
 * spoken on each change, and a change of unit through the unit popup.
 */
package com.hp.danci;

import static com.hp.danci.EngWordTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.PopupWindow;
import com.hp.diandudatongbu.AppStart;
import com.hp.diandudatongbu.R;
import com.hp.studycard.widget.CardView;
import com.hp.studycard.widget.StackView;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WordNoteTest {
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

	/**
	 * The gesture lasts 100 ms at half the view's height, with a move halfway between. fromX 600
	 * to 100 is a leftward swipe, and equal values make a tap.
	 */
	static void touch(StackView v, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		float y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, y, 0));
	}

	static String front(StackView v) {
		// The current StackView frame wraps the CardView, whose first child is the front face
		// holding word_text.
		CardView card = (CardView) ((StackView.StackFrame) v.getCurrentView()).getChildAt(0);
		return text(card.getChildAt(0).findViewById(R.id.word_text));
	}

	@Test
	public void flashCardsOfTheUnitSwipeTurnOverSpeakAndChangeUnit() throws Exception {
		WordData.englishBook();
		EngWordActivity eng = EngWordTest.english(1, 0);
		eng.findViewById(R.id.eng_word_note).performClick();
		WordNoteActivity note = EngWordTest.next(eng, WordNoteActivity.class);
		AppStart.runLooper(400);
		StackView stack = note.findViewById(R.id.stackView);
		// Module 1 has three words, so the counter starts at 1 of 3.
		assertEquals(List.of("Module 1", "1", "3"), List.of(text(note.findViewById(R.id.unit)),
				text(note.findViewById(R.id.curPage)), text(note.findViewById(R.id.totalPage))));
		assertEquals("apple  [ˈæpl]", front(stack));
		// Opening the cards speaks the first word once.
		assertEquals(List.of("apple"), played);

		touch(stack, 600, 100); // swipe to the next card
		AppStart.runLooper(600);
		assertEquals(List.of("2", "banana"), List.of(text(note.findViewById(R.id.curPage)), front(stack)));
		touch(stack, 300, 300); // tap: the back, its meaning
		AppStart.runLooper(600);
		// Showing banana spoke its word, and turning the card over spoke its meaning.
		assertEquals(List.of("apple", "banana", "香蕉"), played);

		note.findViewById(R.id.unit_select).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView units = pop.getContentView().findViewById(R.id.unititem);
		AppStart.runLooper(200);
		// Item 1 in the popup is Module 2, whose two words reset the counter to 1 of 2.
		shadowOf(units).performItemClick(1);
		AppStart.runLooper(600);
		assertEquals(List.of("Module 2", "1", "2", "cat"), List.of(text(note.findViewById(R.id.unit)),
				text(note.findViewById(R.id.curPage)), text(note.findViewById(R.id.totalPage)), front(stack)));
		// Changing unit speaks the new first word, cat, last.
		assertEquals("cat", played.get(played.size() - 1));
	}
}
