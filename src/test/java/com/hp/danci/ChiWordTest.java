/*
 * Robolectric tests of the Chinese word screens: WordData writes a Chinese book and voice files,
 * and records into played the name of each voice the app plays. WordMainActivity, opened from the
 * toolbar, forwards to ChiWordActivity, whose two grids show the chosen unit's characters to read
 * and to write; pinyin taps play voices and headword taps open the study page.
 */
package com.hp.danci;

import static com.hp.danci.EngWordTest.fromToolbar;
import static com.hp.danci.EngWordTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import com.hp.diandudatongbu.AppStart;
import com.hp.diandudatongbu.R;
import com.hp.diandudatongbu.learnchinese.ChineseInfoActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChiWordTest {
	/**
	 * Voice names in the order they were played, filled through WordData.recordPlayed.
	 */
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

	static View cell(GridView grid, int position, int id) {
		return grid.getChildAt(position).findViewById(id);
	}

	@Test
	public void chineseBookShowsTheCharactersToReadAndToWriteTheirVoiceAndStudyPage() throws Exception {
		WordData.chineseBook();
		WordData.chineseVoices("kou3", "mu4", "ren2", "ri4");
		// The main screen passes page 1, child module 0 and the timejson extra on to the Chinese
		// word screen.
		WordMainActivity main = Robolectric.buildActivity(WordMainActivity.class, fromToolbar(1, 0).putExtra("timejson", "{}")).setup().get();
		Intent it = shadowOf(main).getNextStartedActivity();
		assertEquals(ChiWordActivity.class.getName(), it.getComponent().getClassName());
		assertEquals(List.of(1, 0, "{}"), List.of(it.getIntExtra("page", -1), it.getIntExtra("childmodule", -1), it.getStringExtra("timejson")));

		ChiWordActivity chi = Robolectric.buildActivity(ChiWordActivity.class, it).setup().get();
		AppStart.runLooper(300);
		GridView read = chi.findViewById(R.id.word_grid), write = chi.findViewById(R.id.word_grid1);
		assertEquals("1 春天", text(chi.findViewById(R.id.titletext)));
		// The read grid shows 人 first and the write grid 口, each with its tone-marked pinyin.
		assertEquals(List.of("人", "rén", "口", "kǒu"), List.of(text(cell(read, 0, R.id.headword)), text(cell(read, 0, R.id.pingyin)),
				text(cell(write, 0, R.id.headword)), text(cell(write, 0, R.id.pingyin))));

		cell(write, 0, R.id.pingyin).performClick();
		AppStart.runLooper(300);
		// A pinyin tap plays the voice named by the toneless pinyin and tone number, kou3 for kǒu.
		assertEquals(List.of("kou3"), played);
		cell(read, 0, R.id.headword).performClick();
		AppStart.runLooper(300);
		Intent study = shadowOf(chi).getNextStartedActivity();
		assertEquals(ChineseInfoActivity.class.getName(), study.getComponent().getClassName());
		assertEquals("人", study.getStringExtra("selword"));

		ListView units = chi.findViewById(R.id.unit_list);
		// The second unit row switches both grids and the title to unit 2.
		EngWordTest.row(units, 1, R.id.unitItem).performClick();
		AppStart.runLooper(300);
		assertEquals("2 秋天", text(chi.findViewById(R.id.titletext)));
		assertEquals(List.of("日", "木"), List.of(text(cell(read, 0, R.id.headword)), text(cell(write, 0, R.id.headword))));
		cell(read, 0, R.id.pingyin).performClick();
		AppStart.runLooper(300);
		assertEquals(List.of("kou3", "ri4"), played);
	}

	@Test
	public void readAllAfterATapOnTheFirstCharacterStartsWithIt() throws Exception {
		WordData.chineseBook();
		WordData.chineseVoices("kou3", "mu4", "ren2", "ri4");
		WordMainActivity main = Robolectric.buildActivity(WordMainActivity.class, fromToolbar(1, 0)).setup().get();
		ChiWordActivity chi = Robolectric.buildActivity(ChiWordActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		AppStart.runLooper(300);
		cell(chi.findViewById(R.id.word_grid), 0, R.id.pingyin).performClick();
		AppStart.runLooper(300);
		chi.findViewById(R.id.all_speak).performClick();
		// Reading all starts at the character tapped last, so after ren2 from the tap the list
		// goes on with ren2 and then kou3.
		AppStart.runLooper(1000);
		assertEquals(List.of("ren2", "ren2", "kou3"), played.subList(0, 3));
	}
}
