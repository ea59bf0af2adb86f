/*
 * Drives the reading screen JPItest end to end under Robolectric with native graphics, so the page
 * view really renders into bitmaps. Each test writes a small TestBook to BOOK: a 400×300 spread
 * picture with coloured frames and MP3 voices of known frame counts. It opens the book with a VIEW
 * intent, then taps, slides, pinches or clicks buttons, and checks mCurPage, the colours drawn on
 * the page view, popups, dialogs and the files handed to the media player. The media info provider
 * set up before each test logs every voice as "voice n" from its byte length, so tests can tell
 * voices apart by their frame count. tearDown closes the screen and deletes the book and the
 * dictionary words file, so each test starts from the same files.
 */
package com.hp.diandu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.SoundPool;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import com.hp.acount.TimeActivity;
import com.hp.classes.tongbu.activity.ShelfActivity;
import com.hp.classes.tongbu.gallery.GalleryFlow;
import com.hp.classes.tongbu.info.DisplayData;
import com.hp.diandu.coverflow.CoverFlowActivity;
import com.hp.diandu.imagezoom.PageManager;
import com.hp.diandu.imagezoom.ZoomState;
import com.hp.diandu.textdialog.TextDialog;
import com.hp.diandudatongbu.AppStart;
import com.hp.diandudatongbu.R;
import com.hp.fudao.TutorMainActivity;
import com.hp.fudao.yuandi.XiezuoyuandiActivity;
import com.hp.postil.provider.BookMarkProvider;
import com.hp.postil.provider.TimeProvider;
import com.hp.provider.NdkDataProvider;
import com.hp.provider.TestBook;
import com.hp.utils.AppPreference;
import com.koridyphone.webdict.cp.DictProvider;
import com.hp.voice.VoicePlay;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import javax.imageio.ImageIO;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

/** The reading screen, opened as the shelf opens a book (a VIEW intent with the book's file Uri). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JPItestTest {
	/**
	 * Every test writes its book to this path and opens it from here, and tearDown deletes it. The
	 * long-press overview test builds its cached-picture path from this file name without its
	 * extension.
	 */
	static final File BOOK = new File("/mnt/sdcard/同步学习/英语/英语七年级上_点读测试.kbk");
	/** Where the screen writes a voice before it plays it, and where follow-read records. */
	static final String VOICE = "/sdcard/audio/tmp/tmp.mp", RECORDING = "/sdcard/audio/tmp/tmp.rec";
	/** The user's first line in role play. */
	static final String TAKE = "/sdcard/audio/tmp/0tmp.rec";
	// the spread: page 0 yellow with a red frame, page 1 blue with a green link frame
	static final int LEFT = 0xFFFFF0A0, RIGHT = 0xFFA0C0FF, FRAME = 0xFFFF0000, LINK = 0xFF00C000;
	/**
	 * Frame rectangles in picture pixels as {left, top, right, bottom}, with right and bottom
	 * exclusive as inside() reads them. HELLO lies wholly in the left half (x below 200) and BACK
	 * wholly in the right half, so each belongs to exactly one page of the spread.
	 */
	static final int[] HELLO = { 40, 60, 160, 120 }, BACK = { 240, 60, 360, 120 };
	/** Files handed to the player: "voice n" for a voice of n MP3 frames, or the recording. */
	final List<String> played = new ArrayList<>();
	/**
	 * Set by open() and closed by tearDown; it stays null in a test that never opens the reading
	 * screen, and close() skips it then.
	 */
	ActivityController<JPItest> controller;
	JPItest jpi;

	@Before
	public void setUp() throws Exception {
		AppStart.useSdcard();
		AppStart.otherApps();
		AppStart.signIn();
		// the notes database outlives a test; this book starts without a bookmark
		RuntimeEnvironment.getApplication().getContentResolver().delete(BookMarkProvider.BookMark.CONTENT_URI,
				"book_name=?", new String[] { BOOK.getPath() });
		// Robolectric asks this provider for media info whenever a player is given a data source,
		// so the order of entries in played is the order in which sources were set. A source may
		// be set more than once per voice, as the text-window test's doubled entries show.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			if (source.equals(DataSource.toDataSource(VOICE))) {
				// The screen copies each voice to the one VOICE path before playing it, so that
				// file's length at this moment tells which voice it was. For example, hello.mp3 is
				// 3 × 417 = 1251 bytes, and 1251 / 417 = 3 gives "voice 3".
				played.add("voice " + new File(VOICE).length() / 417);
			} else if (source.equals(DataSource.toDataSource(RECORDING))) {
				played.add("recording");
			} else if (source.equals(DataSource.toDataSource(TAKE))) {
				played.add("take");
			}
			// Every source, known or not, reports a 250 ms duration and no preparation delay, so a
			// voice finishes after 250 ms of looper time; the repeat and read-all waits are sized
			// to that.
			return new ShadowMediaPlayer.MediaInfo(250, 0);
		});
	}

	@After
	public void tearDown() {
		// The screen is closed before the book is deleted, so it lets go of the file first.
		close(controller);
		BOOK.delete();
		new File(DictProvider.WORDS).delete();
	}

	/** Leaves the reading screen as the back key does: finish() frees the book and the page loader. */
	public static void close(ActivityController<JPItest> c) {
		if (c != null) {
			// A test may already have finished the screen with the back key or finish(); calling
			// finish() only when it is not finishing avoids asking twice.
			if (!c.get().isFinishing()) {
				c.get().finish();
			}
			c.pause().stop().destroy();
		}
		NdkDataProvider.ResetChangePageNoFlag(); // a module's page change is static: it outlives the test
	}

	/** Opens a book in the reading screen as the shelf does (ModuleInfo.open) and lets it settle. */
	public static ActivityController<JPItest> read(File book) throws Exception {
		// Builds the same intent shape the shelf sends: a file Uri with the "hp/kbk" type and an
		// "id" extra. The shelf test checks that the shelf's own intent points at the same path.
		return read(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(book), "hp/kbk").putExtra("id", 22));
	}

	static ActivityController<JPItest> read(Intent view) throws Exception {
		// setup() takes the activity through create, start, resume and visible; the extra looper
		// time lets the book and its first page load before any assertion.
		ActivityController<JPItest> c = Robolectric.buildActivity(JPItest.class, view).setup();
		AppStart.runLooper(1000);
		return c;
	}

	@AfterClass
	public static void removeFiles() throws Exception {
		// not the notes database: its providers keep it open while the app (the test JVM) runs
		for (String f : new String[] { "pingce", "COT", "EOT" }) {
			// Only these folders are removed, and only if present.
			if (new File("/mnt/sdcard", f).exists()) {
				try (java.util.stream.Stream<java.nio.file.Path> all = java.nio.file.Files.walk(new File("/mnt/sdcard", f).toPath())) {
					// Files.walk yields a folder before its contents, and sorting paths in reverse
					// puts every child ahead of its parent, so each folder is already empty when
					// its turn to be deleted comes.
					all.sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
				}
			}
		}
	}

	static byte[] spread() throws Exception {
		// Paints the spread pixel by pixel: HELLO red, BACK green, and the rest yellow left of x =
		// 200 and blue from there on. For example, (100, 90) is red, (100, 200) is yellow and
		// (300, 200) is blue.
		BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < 300; y++)
			for (int x = 0; x < 400; x++)
				img.setRGB(x, y, inside(HELLO, x, y) ? FRAME : inside(BACK, x, y) ? LINK : x < 200 ? LEFT : RIGHT);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the interiors keep the exact colour ints that find() and
		// bottomColor() compare against.
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	static boolean inside(int[] r, int x, int y) {
		// The range is half-open: for HELLO, x = 40 is inside and x = 160 is not, giving a 120 ×
		// 60 frame.
		return x >= r[0] && x < r[2] && y >= r[1] && y < r[3];
	}

	static byte[] mp3(int frames) {
		// Each voice is cut or zero-padded to 417 × frames bytes, the same divisor setUp uses, so
		// mp3(4) is 1668 bytes and is logged as "voice 4".
		return Arrays.copyOf(TestBook.mp3(), 417 * frames);
	}

	/**
	 * Two pages (one spread): on page 0 a frame with English and Chinese texts and voices (3 and 4
	 * MP3 frames long) and two spelled parts (1 and 2), spoken by a boy; on page 1 a link back to page 0.
	 */
	static TestBook book() throws Exception {
		TestBook b = new TestBook().book("subject", 3);
		// The one spread picture, which the page view shows and find() searches.
		b.rec("pic", "img", b.file("pic0.png", spread(), false));
		// Page n 1 gets a 5-frame voice, which the sliding test expects to hear on turning to page
		// index 1.
		b.rec("page", "n", 1, "voice", b.file("p1.mp3", mp3(5), false));
		// The frame on page 0 carries a 3-frame English voice and a 4-frame Chinese voice, plus
		// spelled parts of 1 and 2 frames. Each length differs, so every entry in played names
		// exactly one file.
		b.frame(0, HELLO[0], HELLO[1], HELLO[2], HELLO[3], "eng", "Hello", "chi", "你好", "voice", b.file("hello.mp3", mp3(3), false), "role", 1,
				"cvoice", b.file("nihao.mp3", mp3(4), false), "spell", b.file("he.mp3", mp3(1), false), "spell", b.file("llo.mp3", mp3(2), false));
		// frame() returns the book, so the link frame on page 1 is the last call and the finished
		// book is returned.
		return b.frame(1, BACK[0], BACK[1], BACK[2], BACK[3], "eng", "Back", "link", 0);
	}

	/** Opens the book as ShelfActivity does (ModuleInfo.open) and lets the screen settle. */
	JPItest open() throws Exception {
		return open(read(BOOK));
	}

	JPItest open(ActivityController<JPItest> c) throws Exception {
		// The controller and activity are kept in fields that every helper reads, so open() must
		// run before page(), screen(), tap() or the toolbar helpers.
		controller = c;
		jpi = controller.get();
		screen(); // the page is drawn, as on the device
		return jpi;
	}

	View page() {
		// The zoom view is the page view: every touch, colour search and bottom pixel in this
		// class goes through it.
		return jpi.findViewById(R.id.zoomView);
	}

	Bitmap screen() {
		View v = page();
		// The bitmap takes the view's current size, so the view must already be laid out.
		// Bitmap.createBitmap throws on a width or height of zero.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b;
	}

	/** Where a colour shows on the page view. */
	Rect find(int color) {
		Bitmap b = screen();
		// The rect starts inverted, and union() pulls in each matching pixel, leaving the first
		// and last matching column and row. With no match it stays inverted, so isEmpty() is true;
		// tests read that as "this colour is not shown".
		Rect r = new Rect(b.getWidth(), b.getHeight(), -1, -1);
		for (int y = 0; y < b.getHeight(); y++)
			for (int x = 0; x < b.getWidth(); x++)
				if (b.getPixel(x, y) == color) r.union(x, y);
		return r;
	}

	void touch(int action, float x, float y, long t) {
		// Each event is a single pointer whose down time equals its event time, and it goes
		// straight to the page view.
		page().dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	void tap(float x, float y) throws Exception {
		long t = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, x, y, t);
		// Down and up are 50 ms apart at the same spot, which the screen takes as a tap. The 500
		// ms afterwards lets it open a popup or start a voice.
		touch(MotionEvent.ACTION_UP, x, y, t + 50);
		AppStart.runLooper(500);
	}

	@Test
	public void theShelfsTapOpensTheBookAtItsFirstPage() throws Exception {
		book().write(BOOK);
		// DisplayData is a singleton that outlives a test, so its list is emptied for the shelf to
		// rebuild from the files on disk.
		DisplayData.getInstance().setOnDisplayListChangedListener(null); // the shelf's list outlives a test
		DisplayData.getInstance().clear();
		ShelfActivity shelf = Robolectric.buildActivity(ShelfActivity.class).setup().get();
		AppStart.runLooper(2500);
		GridView grid = shelf.findViewById(R.id.shelf_gridView);
		Intent opened = null;
		// The shelf may show other books ahead of this one, so icons are clicked in turn until one
		// starts an activity whose data path is BOOK.
		for (int i = 0; i < grid.getChildCount() && opened == null; i++) {
			grid.getChildAt(i).findViewById(R.id.iv_icon).performClick();
			AppStart.runLooper(100);
			Intent next = shadowOf(shelf).getNextStartedActivity();
			// An intent for any other book is discarded and the loop goes on.
			opened = next != null && BOOK.getPath().equals(next.getData().getPath()) ? next : null;
		}
		assertNotNull(opened);
		open(read(opened));
		assertEquals(0, jpi.mCurPage);
		Bitmap b = screen();
		// The pixel 10 px above the bottom edge and centred lies below every frame (they end at y
		// = 220). Yellow there means the left page, index 0, is the one shown.
		assertEquals(LEFT, b.getPixel(b.getWidth() / 2, b.getHeight() - 10));
		assertFalse(find(FRAME).isEmpty());
		// The green link frame belongs to page 1, so it must not show yet.
		assertTrue(find(LINK).isEmpty());
	}

	/** A finger across the page, from and to a fraction of its width, a third of the way down. */
	void slide(float from, float to) throws Exception {
		// The finger moves along a line a third of the way down, in four equal steps 40 ms apart.
		// On a 400 px view, slide(0.8, 0.1) goes 320, 250, 180, 110 and 40.
		float w = page().getWidth(), y = page().getHeight() / 3f;
		long t = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, from * w, y, t);
		for (int i = 1; i <= 4; i++) {
			touch(MotionEvent.ACTION_MOVE, (from + (to - from) * i / 4) * w, y, t + 40 * i);
		}
		touch(MotionEvent.ACTION_UP, to * w, y, t + 200);
		// A second of looper time lets the page turn finish and the new page's voice start.
		AppStart.runLooper(1000);
	}

	int bottomColor() {
		Bitmap b = screen();
		return b.getPixel(b.getWidth() / 2, b.getHeight() - 10);
	}

	@Test
	public void slidingTurnsToTheOtherHalfOfTheSpreadAndPlaysItsVoice() throws Exception {
		book().write(BOOK);
		open();
		slide(0.8f, 0.1f);
		assertEquals(1, jpi.mCurPage);
		assertEquals(RIGHT, bottomColor());
		assertFalse(find(LINK).isEmpty());
		assertTrue(played.contains("voice 5"));
		// Sliding left again on the last page keeps index 1, since no page follows.
		slide(0.8f, 0.1f);
		assertEquals(1, jpi.mCurPage);
		// A rightward slide turns back to page 0.
		slide(0.2f, 0.9f);
		assertEquals(0, jpi.mCurPage);
		assertEquals(LEFT, bottomColor());
	}

	@Test
	@Config(qualifiers = "w1366dp-h768dp-land-mdpi")
	public void theFloatingButtonsTurnWholeSpreadsOnTheWideScreen() throws Exception {
		TestBook b = book();
		// picture() adds more pages after the spread, and the record for page n 2 gives it a
		// 7-frame voice, so a jump to index 2 can be told by "voice 7".
		b.picture(400, 300, RIGHT).rec("page", "n", 2, "voice", b.file("p2.mp3", mp3(7), false)).write(BOOK);
		open();
		FrameLayout moshi = jpi.findViewById(R.id.moshi_btn), next = jpi.findViewById(R.id.nextPage),
				prev = jpi.findViewById(R.id.prevPage);
		// The next and previous buttons stay hidden until the first child of the mode button is
		// clicked.
		assertEquals(View.GONE, next.getVisibility());
		moshi.getChildAt(0).performClick();
		assertEquals(View.VISIBLE, next.getVisibility());
		// On this 1366 dp landscape screen one click moves from index 0 to 2, a whole spread, and
		// plays page 2's voice.
		next.getChildAt(0).performClick();
		AppStart.runLooper(500);
		assertEquals(2, jpi.mCurPage);
		assertTrue(played.contains("voice 7"));
		// At the last spread the next button has nowhere to go, and the index stays 2.
		next.getChildAt(0).performClick();
		assertEquals(2, jpi.mCurPage);
		prev.getChildAt(0).performClick();
		AppStart.runLooper(500);
		assertEquals(0, jpi.mCurPage);
		assertFalse(find(FRAME).isEmpty());
	}

	@Test
	public void aLinkFrameJumpsToItsPage() throws Exception {
		book().write(BOOK);
		open();
		slide(0.8f, 0.1f);
		// The link frame is located where it was drawn after the turn, so the tap hits it whatever
		// the page's scale.
		Rect link = find(LINK);
		tap(link.centerX(), link.centerY());
		assertEquals(0, jpi.mCurPage);
		assertEquals(LEFT, bottomColor());
	}

	@Test
	public void aTapAtTheBottomEdgeOpensThePagePicker() throws Exception {
		book().write(BOOK);
		open();
		// The tap is centred and 20 px above the bottom edge.
		tap(page().getWidth() / 2f, page().getHeight() - 20);
		View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The label counts pages from 1, so index 0 shows 1.
		assertEquals("第 1 页", ((TextView) picker.findViewById(R.id.selectpage_txt)).getText().toString());
		SeekBar bar = picker.findViewById(R.id.selectpage_sbar);
		// The seek bar is never laid out in its popup here, so it is given a 300 px width by hand.
		// The touch at x = 290 then lands near the right end, which picks the last page, index 1.
		bar.layout(0, 0, 300, 40);
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 290, 20, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 290, 20, 0));
		AppStart.runLooper(500);
		assertEquals(1, jpi.mCurPage);
		assertEquals(RIGHT, bottomColor());
	}

	@Test
	public void leavingKeepsTheBookmarkAndReopeningReturnsThere() throws Exception {
		book().write(BOOK);
		open();
		slide(0.8f, 0.1f);
		// Back is sent as a key-down followed by a key-up, as a device sends it; the assertion
		// shows that this finishes the screen.
		jpi.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		jpi.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(jpi.isFinishing());
		// The lifecycle is taken to destroy before the bookmark is read, so the row is read after
		// the screen has fully closed.
		controller.pause().stop().destroy();
		Cursor mark = jpi.getContentResolver().query(BookMarkProvider.BookMark.CONTENT_URI, null, "book_name=?",
				new String[] { BOOK.getPath() }, null);
		assertTrue(mark.moveToFirst());
		// book_mark holds the index shown when the screen closed (1), while book_page holds
		// another number for the same page.
		assertEquals(1, mark.getInt(mark.getColumnIndex("book_mark")));
		assertEquals(2, mark.getInt(mark.getColumnIndex("book_page"))); // as printed
		mark.close();
		// setUp removed this book's bookmark only before the test, so the reopened screen finds
		// the saved row and starts at index 1.
		open();
		assertEquals(1, jpi.mCurPage);
		assertEquals(RIGHT, bottomColor());
	}

	ZoomState zoom() {
		// The zoom state lives in the PageManager singleton rather than in the activity.
		return PageManager.getInstance().getZoomState();
	}

	/** Two fingers about the centre, their gap going from one size to another. */
	void pinch(float from, float to) throws Exception {
		// Both fingers sit on the view's centre line, symmetric about its middle, with their gap
		// as the only thing that changes.
		float cx = page().getWidth() / 2f, cy = page().getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		MotionEvent.PointerProperties[] pp = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		pp[1].id = 1;
		// The seven events are first finger down, second down, three moves, second up and first
		// up.
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_2_DOWN, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_2_UP, MotionEvent.ACTION_UP };
		// Gaps go from one size to the other in thirds. pinch(100, 200) gives 100, 100, 133.3,
		// 166.7, 200, 200 and 200.
		float[] gaps = { from, from, from + (to - from) / 3, from + 2 * (to - from) / 3, to, to, to };
		for (int i = 0; i < actions.length; i++) {
			MotionEvent.PointerCoords[] pc = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
			pc[0].x = cx - gaps[i] / 2;
			pc[1].x = cx + gaps[i] / 2;
			pc[0].y = pc[1].y = cy;
			// The first and last events carry only pointer 0, as a single-finger down and up must.
			int n = i == 0 || i == actions.length - 1 ? 1 : 2;
			// Each event has the same down time, 30 ms spacing, and precision 1 on both axes.
			page().dispatchTouchEvent(MotionEvent.obtain(t, t + 30 * i, actions[i], n, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
		}
		AppStart.runLooper(500);
	}

	@Test
	public void pinchZoomsPanStaysOnThePageDoubleTapGoesBack() throws Exception {
		book().write(BOOK);
		open();
		pinch(100, 200);
		// Doubling the finger gap must raise the zoom past 1.2.
		assertTrue(zoom().getZoom() > 1.2f);
		Rect f = find(FRAME);
		long t = SystemClock.uptimeMillis();
		// This drag moves 200 px right and 40 px down while zoomed in.
		touch(MotionEvent.ACTION_DOWN, 100, 200, t);
		touch(MotionEvent.ACTION_MOVE, 200, 220, t + 50);
		touch(MotionEvent.ACTION_MOVE, 300, 240, t + 100);
		touch(MotionEvent.ACTION_UP, 300, 240, t + 150);
		AppStart.runLooper(500);
		Bitmap b = screen();
		// Yellow in the top-left and bottom-right corners means the pan kept the zoomed left page
		// filling the view, with nothing beyond its edge showing.
		assertEquals(LEFT, b.getPixel(1, 1));
		assertEquals(LEFT, b.getPixel(b.getWidth() - 2, b.getHeight() - 2));
		// The red frame moved right along with the finger.
		assertTrue(find(FRAME).left > f.left);
		t = SystemClock.uptimeMillis();
		// Two taps 150 ms apart at the same spot form a double tap, which must bring the zoom back
		// to exactly 1.
		touch(MotionEvent.ACTION_DOWN, 100, 300, t);
		touch(MotionEvent.ACTION_UP, 100, 300, t + 50);
		touch(MotionEvent.ACTION_DOWN, 100, 300, t + 150);
		touch(MotionEvent.ACTION_UP, 100, 300, t + 200);
		AppStart.runLooper(500);
		assertEquals(1f, zoom().getZoom(), 0);
	}

	@Test
	public void pinchingInAtTheSmallestSizeOpensThePagesOverviewWhoseChoiceShows() throws Exception {
		book().write(BOOK);
		open();
		// Turning first puts the screen on index 1, so that returning to index 0 later proves the
		// overview's choice was applied.
		slide(0.8f, 0.1f);
		// Pinching in at the smallest size opens the page overview for a result instead of zooming
		// out.
		pinch(200, 100);
		ShadowActivity.IntentForResult overview = shadowOf(jpi).getNextStartedActivityForResult();
		assertEquals(CoverFlowActivity.class.getName(), overview.intent.getComponent().getClassName());
		CoverFlowActivity cover = Robolectric.buildActivity(CoverFlowActivity.class, overview.intent).setup().get();
		AppStart.runLooper(500);
		GalleryFlow gallery = cover.findViewById(R.id.Gallery01);
		// Clicking the first gallery item picks page 0 and finishes the overview.
		gallery.performItemClick(gallery.getChildAt(0), 0, 0);
		assertTrue(cover.isFinishing());
		// The overview's result code and intent are handed to the reading screen as the system
		// would hand them on return.
		shadowOf(jpi).receiveResult(overview.intent, shadowOf(cover).getResultCode(), shadowOf(cover).getResultIntent());
		AppStart.runLooper(500);
		assertEquals(0, jpi.mCurPage);
		assertEquals(LEFT, bottomColor());
	}

	@Test
	public void aLongPressInThePagesOverviewDeletesThePagesCachedPicture() throws Exception {
		book().write(BOOK);
		open();
		slide(0.8f, 0.1f);
		pinch(200, 100);
		ShadowActivity.IntentForResult overview = shadowOf(jpi).getNextStartedActivityForResult();
		CoverFlowActivity cover = Robolectric.buildActivity(CoverFlowActivity.class, overview.intent).setup().get();
		AppStart.runLooper(500);
		// The cached picture for the first page sits under .DDbitmap, in a folder named after the
		// book file without its extension, as that name plus 0 and .tpi. It is created empty so
		// the long press has a file to delete.
		File cache = new File("/mnt/sdcard/.DDbitmap/英语七年级上_点读测试/英语七年级上_点读测试0.tpi");
		cache.getParentFile().mkdirs();
		cache.createNewFile();
		GalleryFlow gallery = cover.findViewById(R.id.Gallery01);
		// The long-click listener is called directly with position 0.
		gallery.getOnItemLongClickListener().onItemLongClick(gallery, gallery.getChildAt(0), 0, 0);
		assertFalse(cache.exists());
	}

	@Test
	public void theOverviewOfABookWithASpaceInItsNameShowsThePagesPicture() throws Exception {
		// The folder and the file name both contain a space.
		File spaced = new File("/mnt/sdcard/overview test/a book.kbk");
		spaced.getParentFile().mkdirs();
		book().write(spaced);
		open(read(spaced));
		slide(0.8f, 0.1f);
		pinch(200, 100);
		Intent overview = shadowOf(jpi).getNextStartedActivityForResult().intent;
		CoverFlowActivity cover = Robolectric.buildActivity(CoverFlowActivity.class, overview).setup().get();
		AppStart.runLooper(1000);
		// The first gallery child holds page 0's picture.
		ImageView page = (ImageView) ((GalleryFlow) cover.findViewById(R.id.Gallery01)).getChildAt(0);
		// the picture the overview made, not the placeholder
		assertEquals(cover.getResources().getDimensionPixelOffset(R.dimen.coverflow_gallery_image_width),
				((android.graphics.drawable.BitmapDrawable) page.getDrawable()).getBitmap().getWidth());
		// tearDown deletes only BOOK, so this book and its folder are removed here.
		spaced.delete();
		spaced.getParentFile().delete();
	}

	@Test
	public void aFileTheEngineRefusesShowsTheInitErrorAndCloses() throws Exception {
		// A book of 100 zero bytes stands in for a file the engine refuses to open.
		java.nio.file.Files.write(BOOK.toPath(), new byte[100]);
		open();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(jpi.getString(R.string.inierr), shadowOf(d).getMessage().toString());
		// The positive button of the error dialog closes the reading screen.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppStart.runLooper(100);
		assertTrue(jpi.isFinishing());
	}

	@Test
	public void tapOnAFrameShowsItsTextAndPlaysItsVoice() throws Exception {
		book().write(BOOK);
		open();
		Rect f = find(FRAME);
		tap(f.centerX(), f.centerY());
		View win = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// For a two-language frame the window shows the English line above the Chinese line.
		assertEquals("Hello\n你好", ((TextView) win.findViewById(R.id.english)).getText().toString());
		assertTrue(played.contains("voice 3"));
	}

	@Test
	public void tapOutsideEveryFrameDoesNothing() throws Exception {
		book().write(BOOK);
		open();
		Rect f = find(FRAME);
		// The tap is 20 px below the red frame, still on the left page but outside every frame.
		tap(f.centerX(), f.bottom + 20);
		// A null latest popup means no popup opened during this test at all.
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		assertEquals(List.of(), played);
	}

	// ---- the reading tools: toolbar, text window, read-all, speed, role play, notes, study time ----

	ExpandableListView toolbar() throws Exception {
		return toolbar(jpi);
	}

	/** Taps a screen's floating toolbar icon and returns the list of the top bar that opens. */
	public static ExpandableListView toolbar(android.app.Activity screen) throws Exception {
		// Every window this screen has added through its window manager, in the order they were
		// added.
		List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(screen.getWindowManager())).getViews();
		// The last ImageView added is taken as the floating toolbar icon; get() throws if the
		// screen added none.
		View icon = views.stream().filter(v -> v instanceof ImageView).reduce((a, c) -> c).get();
		long t = SystemClock.uptimeMillis();
		// The touch is at (5, 5), inside the icon's own bounds.
		icon.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		icon.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		AppStart.runLooper(500);
		// The list is looked up in whichever popup opened last, which is the top bar the icon
		// opened.
		return bar().findViewById(android.R.id.list);
	}

	static View bar() {
		// Whatever popup opened last (toolbar, text window, page picker, recorder or pen window),
		// so it must be called right after the action that opens the wanted one.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Clicks the item of the list showing a text (or, for a group, having an id), scrolling to the end for it. */
	public static void click(ExpandableListView list, Object textOrId) throws Exception {
		// The first pass looks only at the rows built so far. If none matches, the list is
		// scrolled to its last item and a second pass looks again, then it fails.
		for (int pass = 0; pass < 2; pass++) {
			for (int i = 0; i < list.getChildCount(); i++) {
				View v = list.getChildAt(i);
				// An Integer argument is compared with each row's id and a String with each
				// TextView's text, so one helper clicks both groups by id and items by label.
				if (textOrId.equals(v.getId()) || v instanceof TextView && textOrId.equals(((TextView) v).getText().toString())) {
					// The position given is the adapter position, the first visible position plus
					// the child's index, which the list's item click handling expects.
					list.performItemClick(v, list.getFirstVisiblePosition() + i, 0);
					AppStart.runLooper(500);
					return;
				}
			}
			list.setSelection(list.getCount() - 1);
			AppStart.runLooper(100);
		}
		throw new AssertionError("no item " + textOrId);
	}

	@Test
	public void theToolbarListsThePagesModulesAndStartsThem() throws Exception {
		TestBook b = book().book("subject", 3, "menu", 1);
		// tutoring (type 5) with an after-class title and one outside the class-time lists, and writing (type 8), on printed pages 1-2
		b.rec("set", "flag", 5).rec("sunit", "set", 0, "title", "Unit 1", "start", 1, "end", 2)
				.rec("store", "set", 0, "unit", 0, "type", 2, "descr", "课后练习")
				.rec("store", "set", 0, "unit", 0, "type", 2, "descr", "名句赏析");
		b.rec("set", "flag", 8).rec("sunit", "set", 1, "title", "Unit 1", "start", 1, "end", 2)
				.rec("store", "set", 1, "unit", 0, "type", 2, "descr", "作文").write(BOOK);
		open();
		ExpandableListView list = toolbar();
		click(list, R.string.tb_index);
		// Choosing the index entry leaves the screen on index 1.
		assertEquals(1, jpi.mCurPage);
		click(toolbar(), "写作园地");
		Intent next = shadowOf(jpi).getNextStartedActivity();
		assertEquals(XiezuoyuandiActivity.class.getName(), next.getComponent().getClassName());
		// The writing module is started with the printed page number, 2, as its "page" extra.
		assertEquals(2, next.getIntExtra("page", -1));
		// pause and resume stand in for coming back from the started module, before the toolbar is
		// opened again.
		controller.pause().resume(); // back from the module
		click(toolbar(), "课后练习");
		next = shadowOf(jpi).getNextStartedActivity();
		assertEquals(TutorMainActivity.class.getName(), next.getComponent().getClassName());
		// The tutoring module receives the clicked item's description as "itemInfo".
		assertEquals("课后练习", next.getStringExtra("itemInfo"));
		controller.pause().resume();
		click(toolbar(), "名句赏析"); // the leftover tutor group, on a later build too
		assertEquals("名句赏析", shadowOf(jpi).getNextStartedActivity().getStringExtra("itemInfo"));
	}

	/** The text window's buttons, in the order the window lays them out for a two-language frame. */
	ImageButton button(View win, int slot) {
		// Slots 0 to 8 map to the buttons a to i; a larger slot throws
		// ArrayIndexOutOfBoundsException.
		return win.findViewById(new int[] { R.id.textdialog_a, R.id.textdialog_b, R.id.textdialog_c, R.id.textdialog_d,
				R.id.textdialog_e, R.id.textdialog_f, R.id.textdialog_g, R.id.textdialog_h, R.id.textdialog_i }[slot]);
	}

	@Test
	public void theTextWindowsButtonsPlayRepeatSpellAndChangeTheText() throws Exception {
		book().write(BOOK);
		open();
		Rect f = find(FRAME);
		tap(f.centerX(), f.centerY());
		View win = bar();
		TextView text = win.findViewById(R.id.english);
		played.clear();
		button(win, 1).performClick(); // Chinese voice
		button(win, 2).performClick(); // English voice
		assertEquals(List.of("voice 4", "voice 4", "voice 3", "voice 3"), played); // each measured, then played
		played.clear();
		button(win, 4).performClick(); // repeat
		AppStart.runLooper(1500);
		// Repeat plays the English voice three times, which fits inside 1500 ms at 250 ms per
		// play.
		assertEquals(List.of("voice 3", "voice 3", "voice 3"), played);
		played.clear();
		button(win, 5).performClick(); // spell: the parts, then the whole
		AppStart.runLooper(1500);
		// Spelling plays the 1-frame part, then the 2-frame part, then the 3-frame whole word.
		assertEquals(List.of("voice 1", "voice 2", "voice 3"), played);
		button(win, 6).performClick(); // bilingual: English only, Chinese only, both
		assertEquals("Hello", text.getText().toString());
		// The second bilingual click switches to Chinese only.
		button(win, 6).performClick();
		assertEquals("你好", text.getText().toString());
		float size = text.getTextSize();
		button(win, 8).performClick(); // font size
		assertTrue(text.getTextSize() != size);
		button(win, 7).performClick(); // copy-writing pad
		assertNotNull(bar().findViewById(R.id.id_handview_chaoxie));
	}

	@Test
	public void followReadPlaysTheVoiceRecordsThenPlaysTheRecording() throws Exception {
		book().write(BOOK);
		open();
		Rect f = find(FRAME);
		tap(f.centerX(), f.centerY());
		played.clear();
		// Slot 3 starts follow-read.
		button(bar(), 3).performClick();
		// The five seconds cover the voice, the recording and the replay of the recording.
		AppStart.runLooper(5000);
		assertEquals(List.of("voice 3", "voice 3", "recording"), played);
		// The recording must have been written to RECORDING, not merely started.
		assertTrue(new File(RECORDING).length() > 0);
		assertEquals(jpi.getString(R.string.continue_compare_tips),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/** Opens the frame's text window, taps its first word (selecting it), then taps inside the selection. */
	void lookUpHello(String words) throws Exception {
		// The words file is written before the book is opened, as one tab-separated line per
		// entry.
		new File(DictProvider.WORDS).getParentFile().mkdirs();
		java.nio.file.Files.writeString(new File(DictProvider.WORDS).toPath(), words);
		book().write(BOOK);
		open();
		Rect f = find(FRAME);
		tap(f.centerX(), f.centerY());
		TextView text = bar().findViewById(R.id.english);
		// x lies midway between the offsets of characters 1 and 2, on the "e" of "Hello", and y
		// lies halfway down the first line. The point falls inside the first word whatever font
		// size is used.
		float x = (text.getLayout().getPrimaryHorizontal(1) + text.getLayout().getPrimaryHorizontal(2)) / 2, y = text.getLayout().getLineBottom(0) / 2f;
		// The first tap selects the word and the second, on the same spot, falls inside the
		// selection and looks it up.
		for (int i = 0; i < 2; i++) {
			long t = SystemClock.uptimeMillis();
			text.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
			text.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		}
		AppStart.runLooper(300);
	}

	@Test
	public void aTapInsideTheSelectedWordShowsItsDictionaryEntryWhosePlayButtonSpeaksIt() throws Exception {
		// The dictionary holds one entry, whose headword is hello.
		lookUpHello("英汉\thello\tint.\t1\t喂；你好\t\t\n");
		View pop = bar();
		assertEquals("hello", ((TextView) pop.findViewById(R.id.poputitle)).getText().toString());
		assertEquals("喂；你好", ((TextView) pop.findViewById(R.id.popuContent)).getText().toString());
		AtomicInteger spoken = new AtomicInteger();
		// The listener adds up the bytes of audio written to any AudioTrack, so spoken grows as
		// speech is produced.
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> spoken.addAndGet(data.length));
		pop.findViewById(R.id.btn_play_music).performClick(); // no voice or pinyin: the headword is spoken
		// The wait ends only once the count reaches exactly 5 × 2400 × 2 = 24000 bytes.
		waitFor(() -> spoken.get() == 5 * 2400 * 2); // five letters of 150 ms, 16 kHz 16-bit
		back();
		// TextDialog.mPopWin is a static field, so it is back to null only if closing the text
		// window cleared it.
		assertEquals(null, TextDialog.mPopWin); // closing the text window closes it
	}

	@Test
	public void aWordTheDictionaryLacksShowsNoPopup() throws Exception {
		// The dictionary holds only "back", so looking up hello finds nothing.
		lookUpHello("英汉\tback\tadv.\t1\t回来\t\t\n");
		assertNotNull(bar().findViewById(R.id.english)); // the text window is still the latest popup
		// The dictionary popup exists but was never shown.
		assertFalse(TextDialog.mPopWin.isShowing());
		back();
	}

	void back() {
		jpi.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		jpi.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void withTheTextWindowOffATapHighlightsTheFrameAndPlaysItsVoice() throws Exception {
		book().write(BOOK);
		open();
		Rect f = find(FRAME);
		toolbar();
		// The window-state switch turns the text window off.
		bar().findViewById(R.id.tb_winstate).performClick();
		long t = SystemClock.uptimeMillis();
		// No looper time runs after this touch, so the checks below see the screen as it is while
		// the voice is still playing.
		touch(MotionEvent.ACTION_DOWN, f.centerX(), f.centerY(), t);
		touch(MotionEvent.ACTION_UP, f.centerX(), f.centerY(), t + 50);
		Rect lit = find(FRAME);
		// The highlight draws red beyond the frame on both sides.
		assertTrue(lit.left < f.left && lit.right > f.right);
		assertEquals(List.of("voice 3"), played);
		assertEquals(null, bar().findViewById(R.id.english));
		AppStart.runLooper(500); // the voice ends, the highlight goes
		// After the 250 ms voice ends, the red area shrinks back to exactly the frame's own
		// rectangle.
		assertEquals(f, find(FRAME));
	}

	/** Runs the screen until a condition holds (at most a few seconds). */
	void waitFor(BooleanSupplier done) throws Exception {
		// The condition is polled every 50 ms of looper time, at most 200 times, which is 10 s.
		// The failure message includes played to show how far playback got.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			AppStart.runLooper(50);
		}
		assertTrue("played " + played, done.getAsBoolean());
	}

	boolean asks(int message) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Only the latest alert dialog counts, and only while it is showing with exactly the given
		// string's text.
		return d != null && d.isShowing() && jpi.getString(message).equals(shadowOf(d).getMessage().toString());
	}

	/** The frame above, and below it a girl's answer of 2 MP3 frames. */
	static TestBook dialogue() throws Exception {
		TestBook b = book();
		// The answer frame lies at x 40 to 160 and y 160 to 220, below HELLO on page 0. Its
		// 2-frame voice belongs to role 2, so read-all meets it after the 3-frame greeting.
		return b.frame(0, 40, 160, 160, 220, "eng", "Hi", "voice", b.file("hi.mp3", mp3(2), false), "role", 2);
	}

	@Test
	public void readAllPlaysThePagesFramesInOrderWithRepeatAndAToB() throws Exception {
		dialogue().write(BOOK);
		open();
		Rect f = find(FRAME);
		toolbar();
		bar().findViewById(R.id.tb_zhengdu).performClick();
		// Read-all shows the playback control bar.
		assertEquals(View.VISIBLE, jpi.findViewById(R.id.playctrl).getVisibility());
		waitFor(() -> played.contains("voice 3"));
		// The highlighted frame reaches further left than the plain frame.
		assertTrue(find(FRAME).left < f.left); // the frame read is highlighted
		jpi.findViewById(R.id.btn_diandu_repeate).performClick();
		// With repeat on, the greeting plays three times before moving on.
		waitFor(() -> Collections.frequency(played, "voice 3") == 3);
		jpi.findViewById(R.id.btn_diandu_repeate).performClick(); // repeat no more
		jpi.findViewById(R.id.btn_diandu_ab).performClick(); // A here
		waitFor(() -> played.contains("voice 2"));
		jpi.findViewById(R.id.btn_diandu_ab).performClick(); // B at the answer: back to A
		waitFor(() -> Collections.frequency(played, "voice 2") == 2);
		// The full order is the greeting three times, the answer, then the greeting and the answer
		// again from the A mark.
		assertEquals(List.of("voice 3", "voice 3", "voice 3", "voice 2", "voice 3", "voice 2"), played);
		jpi.findViewById(R.id.btn_diandu_play).performClick(); // pause
		AppStart.runLooper(1000);
		// While paused, a second of looper time adds nothing to played.
		assertEquals(6, played.size());
		jpi.findViewById(R.id.btn_diandu_play).performClick(); // go on
		waitFor(() -> played.size() > 6);
		jpi.findViewById(R.id.btn_diandu_stop).performClick();
		// Stop hides the playback control bar again.
		assertEquals(View.GONE, jpi.findViewById(R.id.playctrl).getVisibility());
	}

	@Test
	public void readAllOnTheOnePageScreenReadsBothPagesOfTheSpread() throws Exception {
		TestBook b = book();
		// Two more frames on page 1 with 6- and 7-frame voices, one under the other.
		b.frame(1, 240, 160, 360, 200, "eng", "Bye", "voice", b.file("bye.mp3", mp3(6), false));
		b.frame(1, 240, 220, 360, 260, "eng", "See you", "voice", b.file("see.mp3", mp3(7), false)).write(BOOK);
		open();
		toolbar();
		bar().findViewById(R.id.tb_zhengdu).performClick();
		waitFor(() -> played.contains("voice 7"));
		// Read-all goes through page 0's only frame, then page 1's frames top to bottom, turning
		// the page itself, and stays on index 1.
		assertEquals(List.of("voice 3", "voice 6", "voice 7"), played.subList(0, 3));
		assertEquals(1, jpi.mCurPage);
	}

	@Test
	public void theSpeedSliderIsSavedAndTheNextVoicePlaysAtIt() throws Exception {
		book().write(BOOK);
		open();
		toolbar();
		bar().findViewById(R.id.tb_yusu).performClick();
		SeekBar speed = bar().findViewById(R.id.tb_yusu_sbar);
		// The seek bar is given a 300 px width by hand, so the touch at x = 299 picks its largest
		// value.
		speed.layout(0, 0, 300, 40);
		long t = SystemClock.uptimeMillis();
		speed.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 299, 20, 0));
		speed.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 299, 20, 0));
		// That largest value is saved as speed 1.25.
		assertEquals(1.25f, AppPreference.getSoundSpeed_org(jpi), 0.001f);
		Rect f = find(FRAME);
		tap(f.centerX(), f.centerY());
		// VoicePlay keeps its SoundPool in a static field, which is reached through reflection to
		// get its shadow.
		Field pool = VoicePlay.class.getDeclaredField("mSoundPool");
		pool.setAccessible(true);
		ShadowSoundPool sound = shadowOf((SoundPool) pool.get(null));
		// Marking VOICE as loaded lets the queued playback go ahead, so its recorded rate can be
		// read.
		sound.notifyPathLoaded(VOICE, true);
		assertEquals(1.25f, sound.getPathPlaybacks(VOICE).get(0).rate, 0.001f);
	}

	@Test
	public void rolePlayPlaysTheOtherRoleRecordsTheUsersAndSavesItForReplay() throws Exception {
		dialogue().write(BOOK);
		open();
		click(toolbar(), "角色演读");
		View roles = bar();
		// The book has two roles, so only the first two role buttons are enabled.
		assertTrue(roles.findViewById(R.id.role_a).isEnabled() && roles.findViewById(R.id.role_b).isEnabled());
		assertFalse(roles.findViewById(R.id.role_c).isEnabled());
		roles.findViewById(R.id.role_a).performClick(); // the user is the boy
		// While the user speaks the boy's lines, the girl's line plays, and the dialog asking
		// whether to listen appears at the end.
		waitFor(() -> asks(R.string.juese_over_xinshang));
		assertTrue(new File(TAKE).length() > 0);
		played.clear();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // listen
		waitFor(() -> asks(R.string.juese_save));
		// Listening plays the user's take, then the girl's 2-frame answer.
		assertEquals(List.of("take", "voice 2"), played);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // save
		AppStart.runLooper(500);
		AbsoluteLayout layer = jpi.findViewById(R.id.mylayout);
		View icon = null;
		for (int i = 0; i < layer.getChildCount(); i++) {
			// The last child of the layer tagged 4 is kept as the saved role-play icon.
			icon = Integer.valueOf(4).equals(layer.getChildAt(i).getTag()) ? layer.getChildAt(i) : icon;
		}
		played.clear();
		long t = SystemClock.uptimeMillis();
		icon.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		icon.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		// The icon's popup offers replay; it plays the recording file, then the girl's answer.
		bar().findViewById(R.id.role_play).performClick();
		waitFor(() -> played.size() == 2);
		assertEquals(List.of("recording", "voice 2"), played);
	}

	/** Picks a kind of note in the toolbar's notes window. */
	void note(int kind) throws Exception {
		toolbar();
		// The notes window opens from the toolbar's notes entry, and kind then picks the note
		// type.
		bar().findViewById(R.id.tb_postil).performClick();
		bar().findViewById(kind).performClick();
		AppStart.runLooper(200);
	}

	/** The note icons over the page. */
	List<View> icons() {
		AbsoluteLayout layer = jpi.findViewById(R.id.mylayout);
		List<View> icons = new ArrayList<>();
		for (int i = 0; i < layer.getChildCount(); i++) {
			// The page view shares the layer with the note icons, so it is left out of the list.
			if (layer.getChildAt(i) != page()) {
				icons.add(layer.getChildAt(i));
			}
		}
		return icons;
	}

	void press(View v) {
		long t = SystemClock.uptimeMillis();
		// The touch at (5, 5) lands inside the icon, whatever its position on the page.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	@Test
	public void aVoiceNoteRecordsPlaysBackAndReopensFromItsIcon() throws Exception {
		book().write(BOOK);
		open();
		note(R.id.tb_posil_recoder);
		// The tap at (100, 300) places the note on the page.
		tap(100, 300);
		View recorder = bar();
		recorder.findViewById(R.id.ImageButton_recoder).performClick();
		// Recording runs for a second before stop.
		AppStart.runLooper(1000);
		recorder.findViewById(R.id.ImageButton_stop).performClick();
		recorder.findViewById(R.id.ImageButton_play).performClick();
		assertEquals("播放中....", ((TextView) recorder.findViewById(R.id.viewtext)).getText().toString());
		// Dismissing the recorder leaves one note icon on the page.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
		assertEquals(1, icons().size());
		press(icons().get(0));
		AppStart.runLooper(200);
		// Pressing the icon opens a new popup rather than showing the old one again.
		assertTrue(bar() != recorder);
		assertEquals("播放中....", ((TextView) bar().findViewById(R.id.viewtext)).getText().toString());
	}

	@Test
	public void aTextNoteOnAPageWithoutFramesIsKeptAndReopens() throws Exception {
		// The added picture gives pages 2 and 3, with no frames, after the spread.
		book().picture(400, 300, RIGHT).write(BOOK); // pages 2 and 3 have no frames
		open();
		slide(0.8f, 0.1f);
		slide(0.8f, 0.1f);
		assertEquals(2, jpi.mCurPage);
		note(R.id.tb_posil_text);
		tap(100, 300);
		((EditText) bar().findViewById(R.id.edit_textcontent)).setText("先背单词");
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
		assertEquals(1, icons().size());
		// finish() and the lifecycle to destroy save the bookmark and the note before the book is
		// opened again.
		jpi.finish();
		controller.pause().stop().destroy();
		open();
		slide(0.8f, 0.1f); // the bookmark brought it back to page 2: on to page 3, then back
		// Page 3 has no note, so no icon shows there.
		assertEquals(0, icons().size());
		slide(0.2f, 0.9f);
		AppStart.runLooper(500);
		// Back on page 2, the saved note's icon is shown again.
		assertEquals(1, icons().size());
		press(icons().get(0));
		// The reopened note shows the text that was entered.
		assertEquals("先背单词", ((EditText) bar().findViewById(R.id.edit_textcontent)).getText().toString());
	}

	@Test
	public void aPenNoteIsDrawnInTheChosenColourAndKeptWithTheBook() throws Exception {
		book().write(BOOK);
		open();
		note(R.id.tb_posil_pen);
		View pen = bar();
		pen.findViewById(R.id.postilcolor_btn).performClick();
		pen.findViewById(R.id.postilcolor_btn).performClick(); // blue, red, yellow
		// The bold pen is chosen after the colour.
		pen.findViewById(R.id.postilpen_btn).performClick(); // the bold pen
		View pad = pen.findViewById(R.id.handPostilview);
		long t = SystemClock.uptimeMillis();
		// The stroke runs from (60, 300) to (210, 300) in 30 px steps.
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 60, 300, 0));
		for (int i = 1; i <= 5; i++) {
			pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 60 + 30 * i, 300, 0));
		}
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 210, 300, 0));
		pen.findViewById(R.id.postilclose_btn).performClick();
		AppStart.runLooper(500);
		// The yellow stroke is drawn on the page itself once the pen window closes.
		assertFalse(find(0xFFFFFF00).isEmpty());
		jpi.finish();
		controller.pause().stop().destroy();
		open();
		// It is drawn again after the book is closed and reopened.
		assertFalse(find(0xFFFFFF00).isEmpty());
	}

	/** Draws a 100 px stroke across the pen window's pad from (x, y), then closes the window. */
	void stroke(View pen, int x, int y) throws Exception {
		View pad = pen.findViewById(R.id.handPostilview);
		long t = SystemClock.uptimeMillis();
		// The stroke runs from x to x + 100 at a fixed y, in 20 px steps 20 ms apart.
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++) {
			pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x + 20 * i, y, 0));
		}
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x + 100, y, 0));
		pen.findViewById(R.id.postilclose_btn).performClick();
		AppStart.runLooper(500);
	}

	@Test
	public void theChosenPenWidthStaysWhenThePenIsOpenedAgain() throws Exception {
		book().write(BOOK);
		open();
		note(R.id.tb_posil_pen);
		bar().findViewById(R.id.postilpen_btn).performClick(); // the bold pen
		// This first stroke uses the default blue.
		stroke(bar(), 40, 300); // blue
		note(R.id.tb_posil_pen);
		View pen = bar();
		pen.findViewById(R.id.postilcolor_btn).performClick();
		pen.findViewById(R.id.postilcolor_btn).performClick(); // yellow, the pen still bold
		stroke(pen, 180, 300); // level with the first
		// find() spans each colour's first to last row, so equal heights mean the second stroke
		// still used the bold width.
		Rect blue = find(0xFF0000FF), yellow = find(0xFFFFFF00);
		assertFalse(blue.isEmpty());
		assertEquals(blue.height(), yellow.height());
	}

	@Test
	public void studyTimeOfAModuleIsRecordedThroughTheTimeProvider() throws Exception {
		String json = "{\"usrId\":7,\"bookId\":\"b1\",\"bookName\":\"英语七年级上\",\"lessonId\":\"l1\","
				+ "\"lessonName\":\"Unit 1\",\"type\":1,\"Sort\":1}";
		// The JSON passed as "timejson" names the book, lesson and user of the session to be
		// timed.
		ActivityController<TimeActivity> module = Robolectric.buildActivity(TimeActivity.class,
				new Intent().putExtra("timejson", json)).setup();
		Thread.sleep(10500); // sessions under ten seconds are not kept
		module.get().finish();
		// The row is looked up by the bookId from that JSON.
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(TimeProvider.TimeTable.CONTENT_URI,
				null, "bookId=?", new String[] { "b1" }, null);
		assertTrue(c.moveToFirst());
		// usetime must cover at least the ten seconds that passed.
		assertTrue(c.getLong(c.getColumnIndex("usetime")) >= 10);
		c.close();
	}
}
