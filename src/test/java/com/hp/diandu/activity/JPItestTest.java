package com.hp.diandu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;
import com.hp.classes.tongbu.activity.ShelfActivity;
import com.hp.classes.tongbu.gallery.GalleryFlow;
import com.hp.classes.tongbu.info.DisplayData;
import com.hp.diandu.coverflow.CoverFlowActivity;
import com.hp.diandu.imagezoom.PageManager;
import com.hp.diandu.imagezoom.ZoomState;
import com.hp.postil.provider.BookMarkProvider;
import com.hp.diandudatongbu.AppStart;
import com.hp.diandudatongbu.R;
import com.hp.provider.TestBook;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The reading screen, opened as the shelf opens a book (a VIEW intent with the book's file Uri). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JPItestTest {
	static final File BOOK = new File("/mnt/sdcard/同步学习/英语/英语七年级上_点读测试.kbk");
	static final String VOICE = "/sdcard/audio/tmp/tmp.mp";
	// the spread: page 0 yellow with a red frame, page 1 blue with a green link frame
	static final int LEFT = 0xFFFFF0A0, RIGHT = 0xFFA0C0FF, FRAME = 0xFFFF0000, LINK = 0xFF00C000;
	static final int[] HELLO = { 40, 60, 160, 120 }, BACK = { 240, 60, 360, 120 };
	/** Voices played, by length in bytes of the file handed to the player. */
	final List<Long> played = new ArrayList<>();
	ActivityController<JPItest> controller;
	JPItest jpi;

	@Before
	public void setUp() throws Exception {
		AppStart.useSdcard();
		AppStart.signIn();
		// the notes database outlives a test; this book starts without a bookmark
		RuntimeEnvironment.getApplication().getContentResolver().delete(BookMarkProvider.BookMark.CONTENT_URI,
				"book_name=?", new String[] { BOOK.getPath() });
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			if (source.equals(DataSource.toDataSource(VOICE))) {
				played.add(new File(VOICE).length());
			}
			return new ShadowMediaPlayer.MediaInfo(250, 0);
		});
	}

	@After
	public void tearDown() {
		if (controller != null) {
			// leaving as the back key does: finish() frees the book and the page loader
			if (!jpi.isFinishing()) {
				jpi.finish();
			}
			controller.pause().stop().destroy();
		}
		BOOK.delete();
	}

	@AfterClass
	public static void removeFiles() {
		// the notes database not after each test: the bookmark provider keeps it open while the app runs
		for (String f : new String[] { "hppostil/hp_diandu", "pingce/pingcedata.zip", "pingce", "COT", "EOT" }) {
			new File("/mnt/sdcard", f).delete();
		}
	}

	static byte[] spread() throws Exception {
		BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < 300; y++)
			for (int x = 0; x < 400; x++)
				img.setRGB(x, y, inside(HELLO, x, y) ? FRAME : inside(BACK, x, y) ? LINK : x < 200 ? LEFT : RIGHT);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	static boolean inside(int[] r, int x, int y) {
		return x >= r[0] && x < r[2] && y >= r[1] && y < r[3];
	}

	static byte[] mp3(int frames) {
		return Arrays.copyOf(TestBook.mp3(), 417 * frames);
	}

	/** Two pages (one spread), a frame with text and voice on page 0, a link back to it on page 1. */
	static TestBook book() throws Exception {
		TestBook b = new TestBook().book("subject", 3);
		b.rec("pic", "img", b.file("pic0.png", spread(), false));
		b.rec("page", "n", 1, "voice", b.file("p1.mp3", mp3(5), false));
		b.frame(0, HELLO[0], HELLO[1], HELLO[2], HELLO[3], "eng", "Hello", "chi", "你好", "voice", b.file("hello.mp3", mp3(3), false));
		return b.frame(1, BACK[0], BACK[1], BACK[2], BACK[3], "eng", "Back", "link", 0);
	}

	/** Opens the book as ShelfActivity does (ModuleInfo.open) and lets the screen settle. */
	JPItest open() throws Exception {
		return open(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(BOOK), "hp/kbk").putExtra("id", 22));
	}

	JPItest open(Intent view) throws Exception {
		controller = Robolectric.buildActivity(JPItest.class, view).setup();
		jpi = controller.get();
		AppStart.runLooper(1000);
		return jpi;
	}

	View page() {
		return jpi.findViewById(R.id.zoomView);
	}

	Bitmap screen() {
		View v = page();
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b;
	}

	/** Where a colour shows on the page view. */
	Rect find(int color) {
		Bitmap b = screen();
		Rect r = new Rect(b.getWidth(), b.getHeight(), -1, -1);
		for (int y = 0; y < b.getHeight(); y++)
			for (int x = 0; x < b.getWidth(); x++)
				if (b.getPixel(x, y) == color) r.union(x, y);
		return r;
	}

	void touch(int action, float x, float y, long t) {
		page().dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	void tap(float x, float y) throws Exception {
		long t = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, x, y, t);
		touch(MotionEvent.ACTION_UP, x, y, t + 50);
		AppStart.runLooper(500);
	}

	@Test
	public void theShelfsTapOpensTheBookAtItsFirstPage() throws Exception {
		book().write(BOOK);
		DisplayData.getInstance().setOnDisplayListChangedListener(null); // the shelf's list outlives a test
		DisplayData.getInstance().clear();
		ShelfActivity shelf = Robolectric.buildActivity(ShelfActivity.class).setup().get();
		AppStart.runLooper(2500);
		GridView grid = shelf.findViewById(R.id.shelf_gridView);
		Intent opened = null;
		for (int i = 0; i < grid.getChildCount() && opened == null; i++) {
			grid.getChildAt(i).findViewById(R.id.iv_icon).performClick();
			AppStart.runLooper(100);
			Intent next = shadowOf(shelf).getNextStartedActivity();
			opened = next != null && BOOK.getPath().equals(next.getData().getPath()) ? next : null;
		}
		assertNotNull(opened);
		open(opened);
		assertEquals(0, jpi.mCurPage);
		Bitmap b = screen();
		assertEquals(LEFT, b.getPixel(b.getWidth() / 2, b.getHeight() - 10));
		assertFalse(find(FRAME).isEmpty());
		assertTrue(find(LINK).isEmpty());
	}

	/** A finger across the page, from and to a fraction of its width, a third of the way down. */
	void slide(float from, float to) throws Exception {
		float w = page().getWidth(), y = page().getHeight() / 3f;
		long t = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, from * w, y, t);
		for (int i = 1; i <= 4; i++) {
			touch(MotionEvent.ACTION_MOVE, (from + (to - from) * i / 4) * w, y, t + 40 * i);
		}
		touch(MotionEvent.ACTION_UP, to * w, y, t + 200);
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
		assertTrue(played.contains(5 * 417L));
		slide(0.8f, 0.1f);
		assertEquals(1, jpi.mCurPage);
		slide(0.2f, 0.9f);
		assertEquals(0, jpi.mCurPage);
		assertEquals(LEFT, bottomColor());
	}

	@Test
	@Config(qualifiers = "w1366dp-h768dp-land-mdpi")
	public void theFloatingButtonsTurnWholeSpreadsOnTheWideScreen() throws Exception {
		TestBook b = book();
		b.picture(400, 300, RIGHT).rec("page", "n", 2, "voice", b.file("p2.mp3", mp3(7), false)).write(BOOK);
		open();
		FrameLayout moshi = jpi.findViewById(R.id.moshi_btn), next = jpi.findViewById(R.id.nextPage),
				prev = jpi.findViewById(R.id.prevPage);
		assertEquals(View.GONE, next.getVisibility());
		moshi.getChildAt(0).performClick();
		assertEquals(View.VISIBLE, next.getVisibility());
		next.getChildAt(0).performClick();
		AppStart.runLooper(500);
		assertEquals(2, jpi.mCurPage);
		assertTrue(played.contains(7 * 417L));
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
		Rect link = find(LINK);
		tap(link.centerX(), link.centerY());
		assertEquals(0, jpi.mCurPage);
		assertEquals(LEFT, bottomColor());
	}

	@Test
	public void aTapAtTheBottomEdgeOpensThePagePicker() throws Exception {
		book().write(BOOK);
		open();
		tap(page().getWidth() / 2f, page().getHeight() - 20);
		View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("第 1 页", ((TextView) picker.findViewById(R.id.selectpage_txt)).getText().toString());
		SeekBar bar = picker.findViewById(R.id.selectpage_sbar);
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
		jpi.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		jpi.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(jpi.isFinishing());
		controller.pause().stop().destroy();
		open();
		assertEquals(1, jpi.mCurPage);
		assertEquals(RIGHT, bottomColor());
	}

	ZoomState zoom() {
		return PageManager.getInstance().getZoomState();
	}

	/** Two fingers about the centre, their gap going from one size to another. */
	void pinch(float from, float to) throws Exception {
		float cx = page().getWidth() / 2f, cy = page().getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		MotionEvent.PointerProperties[] pp = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		pp[1].id = 1;
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_2_DOWN, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_2_UP, MotionEvent.ACTION_UP };
		float[] gaps = { from, from, from + (to - from) / 3, from + 2 * (to - from) / 3, to, to, to };
		for (int i = 0; i < actions.length; i++) {
			MotionEvent.PointerCoords[] pc = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
			pc[0].x = cx - gaps[i] / 2;
			pc[1].x = cx + gaps[i] / 2;
			pc[0].y = pc[1].y = cy;
			int n = i == 0 || i == actions.length - 1 ? 1 : 2;
			page().dispatchTouchEvent(MotionEvent.obtain(t, t + 30 * i, actions[i], n, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
		}
		AppStart.runLooper(500);
	}

	@Test
	public void pinchZoomsPanStaysOnThePageDoubleTapGoesBack() throws Exception {
		book().write(BOOK);
		open();
		pinch(100, 200);
		assertTrue(zoom().getZoom() > 1.2f);
		Rect f = find(FRAME);
		long t = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, 100, 200, t);
		touch(MotionEvent.ACTION_MOVE, 200, 220, t + 50);
		touch(MotionEvent.ACTION_MOVE, 300, 240, t + 100);
		touch(MotionEvent.ACTION_UP, 300, 240, t + 150);
		AppStart.runLooper(500);
		Bitmap b = screen();
		assertEquals(LEFT, b.getPixel(1, 1));
		assertEquals(LEFT, b.getPixel(b.getWidth() - 2, b.getHeight() - 2));
		assertTrue(find(FRAME).left > f.left);
		t = SystemClock.uptimeMillis();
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
		slide(0.8f, 0.1f);
		pinch(200, 100);
		ShadowActivity.IntentForResult overview = shadowOf(jpi).getNextStartedActivityForResult();
		assertEquals(CoverFlowActivity.class.getName(), overview.intent.getComponent().getClassName());
		CoverFlowActivity cover = Robolectric.buildActivity(CoverFlowActivity.class, overview.intent).setup().get();
		AppStart.runLooper(500);
		GalleryFlow gallery = cover.findViewById(R.id.Gallery01);
		gallery.performItemClick(gallery.getChildAt(0), 0, 0);
		assertTrue(cover.isFinishing());
		shadowOf(jpi).receiveResult(overview.intent, shadowOf(cover).getResultCode(), shadowOf(cover).getResultIntent());
		AppStart.runLooper(500);
		assertEquals(0, jpi.mCurPage);
		assertEquals(LEFT, bottomColor());
	}

	@Test
	public void aFileTheEngineRefusesShowsTheInitErrorAndCloses() throws Exception {
		java.nio.file.Files.write(BOOK.toPath(), new byte[100]);
		open();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(jpi.getString(R.string.inierr), shadowOf(d).getMessage().toString());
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
		assertEquals("Hello\n你好", ((TextView) win.findViewById(R.id.english)).getText().toString());
		assertTrue(played.contains(3 * 417L));
	}

	@Test
	public void tapOutsideEveryFrameDoesNothing() throws Exception {
		book().write(BOOK);
		open();
		Rect f = find(FRAME);
		tap(f.centerX(), f.bottom + 20);
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		assertEquals(List.of(), played);
	}
}
