/*
 * Exercises the Chinese character screens against a character package that HzPackage writes to the
 * sdcard before each test and removes afterwards. The screens covered are HanZiActivity's readings
 * and voices, ChineseInfoActivity's panels, and HpTextView's selection menu and drag selection.
 * The helpers at the end drive views as a finger would: touch turns a text offset into a point on
 * that character, menuItem taps twice to raise the popup menu, and text joins several TextViews
 * for one comparison. Started activities are not launched by Robolectric, so tests build the next
 * activity from the recorded intent themselves.
 */
package com.hp.diandudatongbu.learnchinese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hp.diandudatongbu.AppStart;
import com.hp.diandudatongbu.R;
import com.hp.webdict.cp.DictProvider;
import com.lanrito.androidwebviewselection.HpTextView;

import java.io.File;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HanZiTest {
	@Before
	public void setUp() throws Exception {
		AppStart.useSdcard();
		HzPackage.write();
		// the player takes the voice the app writes (a stand-in clip)
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(HzPackage.DIR + "/tmp.mp3"), new ShadowMediaPlayer.MediaInfo(300, 0));
	}

	@After
	public void tearDown() {
		HzPackage.remove();
		// The file goes before its folder, since a folder that still holds a file is not removed;
		// in tests that wrote no word file, both deletes simply return false.
		new File(DictProvider.WORDS).delete();
		new File(DictProvider.WORDS).getParentFile().delete();
	}

	/** ChineseInfoActivity from a "selword", as ChiWordActivity sends it: every panel, and the voice. */
	@Test
	public void chineseInfoShowsTheCharacter() throws Exception {
		ChineseInfoActivity a = chineseInfo("国");
		// text joins panels with one space, so the double space and the trailing ideographic space
		// belong to the panels' own texts.
		assertEquals("国 guó 囗  全包围结构 共8画 LGYI\u3000", text(a, R.id.tv_hanziinfo_hanzi, R.id.tv_hanziinfo_pinyin,
				R.id.tv_hanziinfo_bushou, R.id.tv_hanziinfo_jiegou, R.id.tv_hanziinfo_bihuashu, R.id.tv_hanziinfo_wubi));
		assertEquals("国\n国家，国旗，地区", text(a, R.id.layout_ziyi));
		assertEquals("国\nguó jiā\n国  家  \n保卫国家。\n\n", text(a, R.id.layout_zucizaoju));
		assertEquals("国\n国圆\n国：国家。圆：圆形。\n", text(a, R.id.layout_yihunzi));
		assertEquals("郭\n锅\n 邦\n 国\n国泰民安\n精忠报国\n", text(a, R.id.layout_tongyinzi, R.id.layout_tongyizi, R.id.layout_chengyu));
		assertEquals("voice guo2", HzPackage.voice());
		a.findViewById(R.id.btn_hanziinfo_chengyu).performClick();
		// One click on the idiom button leaves the idiom panel GONE.
		assertEquals(View.GONE, a.findViewById(R.id.layout_chengyu).getVisibility());
	}

	/** HanZiActivity ("selword"): readings and their voices, then the details page for the character. */
	@Test
	public void hanZiReadingsAndDetails() throws Exception {
		Intent it = new Intent().putExtra("selword", "区");
		HanZiActivity h = Robolectric.buildActivity(HanZiActivity.class, it).setup().get();
		assertEquals("区 qū 区\n区域，区别", text(h, R.id.tv_hz_hanzi, R.id.tv_hz_pinyin, R.id.tv_hz_outview));
		// The right arrow steps to the character's other reading, ōu, and its voice; the left
		// arrow steps back to qū.
		h.findViewById(R.id.im_hz_rightarrow).performClick();
		assertEquals("ōu voice ou1", text(h, R.id.tv_hz_pinyin) + " " + HzPackage.voice());
		h.findViewById(R.id.im_hz_leftarrow).performClick();
		assertEquals("qū voice qu1", text(h, R.id.tv_hz_pinyin) + " " + HzPackage.voice());
		// The details page is reached through the view tagged "4"; its click only records the
		// intent, which the next lines use to build ChineseInfoActivity by hand.
		h.getWindow().getDecorView().findViewWithTag("4").performClick();
		it = shadowOf(h).getNextStartedActivity();
		ChineseInfoActivity a = Robolectric.buildActivity(ChineseInfoActivity.class, it).setup().get();
		assertEquals("区 半包围结构 曲\n屈\n", text(a, R.id.tv_hanziinfo_hanzi, R.id.tv_hanziinfo_jiegou, R.id.layout_tongyinzi));
		assertEquals(View.GONE, a.findViewById(R.id.group_3).getVisibility());
		a.findViewById(R.id.im_hanziinfo_exit).performClick();
		// The cancelled result has to be delivered by hand; HanZiActivity finishes on receiving
		// it.
		shadowOf(h).receiveResult(it, Activity.RESULT_CANCELED, null);
		assertTrue(h.isFinishing());
	}

	/** A character in none of the structure tables gets the last structure name. */
	@Test
	public void aCharacterInNoStructureTableGetsTheLastName() throws Exception {
		// Changing this table entry and writing the package again puts 区 in no structure table;
		// the finally block restores 4 so later tests get the usual package.
		HzPackage.STRUCTURE[1] = -1;
		try {
			HzPackage.write();
			// The expected label is compared character for character, including the replacement
			// characters before 结构.
			assertEquals("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd结构", text(chineseInfo("区"), R.id.tv_hanziinfo_jiegou));
		} finally {
			HzPackage.STRUCTURE[1] = 4;
		}
	}

	/** A character the package lacks: HanZiActivity says so. */
	@Test
	public void hanZiLacksTheCharacter() {
		HanZiActivity h = Robolectric.buildActivity(HanZiActivity.class, new Intent().putExtra("selword", "家")).setup().get();
		// ShadowToast keeps the latest toast's text, so the message is checked without any window.
		assertEquals(h.getString(R.string.activity_hanzixuexi_findnochi), ShadowToast.getTextOfLatestToast());
	}

	/** A character the package lacks: the reading's arrow and voice do nothing, the page stays. */
	@Test
	public void hanZiLacksTheCharacterTaps() {
		HanZiActivity h = Robolectric.buildActivity(HanZiActivity.class, new Intent().putExtra("selword", "家")).setup().get();
		h.findViewById(R.id.im_hz_rightarrow).performClick();
		h.findViewById(R.id.tv_hz_pinyin).performClick();
		// The pinyin view stays empty and the activity stays open: neither tap found a reading to
		// act on.
		assertEquals("", text(h, R.id.tv_hz_pinyin));
		assertTrue(!h.isFinishing());
	}

	/**
	 * The selection menu on a character's text: the package's characters open in ChineseInfoActivity, those the
	 * dictionary app explains are looked up there, others go to its translation.
	 */
	@Test
	public void selectionMenu() throws Exception {
		// The menu's choice of target depends on the providers and the installed packages that
		// otherApps sets up.
		AppStart.otherApps();
		File words = new File(DictProvider.WORDS);
		words.getParentFile().mkdirs();
		// The word file gets one entry, so 家 is the character the dictionary explains, 区 is in the
		// package, and 旗 is in neither.
		Files.write(words.toPath(), "家\t住的地方；家庭\n".getBytes("UTF-8"));
		ChineseInfoActivity a = chineseInfo("国");
		HpTextView tv = (HpTextView) a.findViewById(R.id.layout_ziyi);
		TextView item = menuItem(tv, '区');
		assertEquals(a.getString(R.string.jump_hzxx), item.getText().toString());
		item.performClick();
		Intent it = shadowOf(a).getNextStartedActivity();
		assertEquals(ChineseInfoActivity.class.getName(), it.getComponent().getClassName());
		// The key extra carries the package's code for the character rather than the character
		// itself.
		assertEquals(HzPackage.code("区"), it.getIntExtra("key", 0));
		assertEquals("区", text(Robolectric.buildActivity(ChineseInfoActivity.class, it).setup().get(), R.id.tv_hanziinfo_hanzi));

		item = menuItem(tv, '家');
		assertEquals(a.getString(R.string.jump_kycb), item.getText().toString());
		item.performClick();
		it = shadowOf(a).getNextStartedActivity();
		assertEquals("com.hp.webdict.dict 家", it.getComponent().getClassName() + " " + it.getStringExtra("keyword"));

		item = menuItem(tv, '旗');
		assertEquals(a.getString(R.string.jump_sxfy), item.getText().toString());
		item.performClick();
		it = shadowOf(a).getNextStartedActivity();
		assertEquals("com.hp.webdict.activitytran 旗", it.getComponent().getClassName() + " " + it.getStringExtra("keyword"));
	}

	/** A drag back from a character to the word before it: that word and the character are highlighted and looked up. */
	@Test
	public void backwardDragSelection() throws Exception {
		ChineseInfoActivity a = chineseInfo("国");
		HpTextView tv = (HpTextView) a.findViewById(R.id.layout_zucizaoju);
		String s = tv.getText().toString();
		// Starts on 国 in the word line "国  家" and drags back up through the pinyin line, ending
		// inside jiā.
		touch(tv, MotionEvent.ACTION_DOWN, s.indexOf("国  家"));
		Thread.sleep(300); // a quicker move is a swipe
		touch(tv, MotionEvent.ACTION_MOVE, s.indexOf("guó"));
		touch(tv, MotionEvent.ACTION_MOVE, s.indexOf("iā"));
		touch(tv, MotionEvent.ACTION_UP, s.indexOf("iā"));
		Spanned t = tv.getText();
		BackgroundColorSpan[] bg = t.getSpans(0, t.length(), BackgroundColorSpan.class);
		assertEquals(1, bg.length);
		// Exactly one highlight, running from the start of jiā across the line break to 国.
		assertEquals("jiā\n国", t.subSequence(t.getSpanStart(bg[0]), t.getSpanEnd(bg[0])).toString());
		// A tap on any character inside the selection raises the menu for the whole selection; 'i'
		// lies in jiā.
		TextView item = menuItem(tv, 'i');
		item.performClick();
		Intent it = shadowOf(a).getNextStartedActivity();
		assertEquals("com.hp.webdict.activitytran jiā\n国", it.getComponent().getClassName() + " " + it.getStringExtra("keyword"));
	}

	/**
	 * Opens ChineseInfoActivity with the character in the selword extra and runs it through
	 * create, start and resume.
	 */
	static ChineseInfoActivity chineseInfo(String hz) {
		Intent it = new Intent().putExtra("selword", hz);
		return Robolectric.buildActivity(ChineseInfoActivity.class, it).setup().get();
	}

	/** Taps a character twice (the first tap selects it, the second opens the menu); the menu's first item. */
	static TextView menuItem(HpTextView tv, char c) {
		// indexOf takes the first occurrence, so a character appearing twice is tapped where it
		// first appears.
		int i = tv.getText().toString().indexOf(c);
		// Down, up, then down again: the first tap selects the character and the second down opens
		// the menu.
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN }) {
			touch(tv, action, i);
		}
		// The menu is the popup window the application shadow recorded last.
		ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		return (TextView) menu.getChildAt(0);
	}

	/** A touch on the character at offset i. */
	static void touch(HpTextView tv, int action, int i) {
		Layout l = tv.getLayout();
		int line = l.getLineForOffset(i);
		// x is the width of the line's text before the character, cut to whole pixels, plus one,
		// so the point lands just inside the character; y is one pixel below the line's top. A
		// character at a line's start gets x = 1.
		float x = (int) tv.getPaint().measureText(tv.getText().toString(), l.getLineStart(line), i) + 1, y = l.getLineTop(line) + 1;
		tv.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	static String text(Activity a, int... ids) {
		StringBuilder b = new StringBuilder();
		// A space goes before every text but the first; if earlier texts were empty, the builder
		// is still empty and no space is added.
		for (int id : ids) b.append(b.length() > 0 ? " " : "").append(((TextView) a.findViewById(id)).getText());
		return b.toString();
	}
}
