/*
 * Robolectric tests of the book shelf: each test writes book files under the emulated sdcard's
 * 同步学习 folder, one subfolder per subject, starts ShelfActivity and waits until its background scan
 * has given each .kbk or .tbf file a grid cell. Tests then read cell titles and covers, sort,
 * filter through the subject popup, delete through the long-press icon, and check the intents and
 * services the shelf starts. The made list records every file a test writes, so removeBooks can
 * delete those files and then the folders left empty, and the DisplayData singleton is cleared
 * before each test.
 */
package com.hp.classes.tongbu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import com.hp.classes.tongbu.info.DisplayData;
import com.hp.diandudatongbu.AppStart;
import com.hp.diandudatongbu.R;
import com.hp.study.activity.ActivationCodeActivity;
import com.hp.study.activity.PromptPaymentActivity;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShelfActivityTest {
	private static final File ROOT = new File("/mnt/sdcard/同步学习");
	/**
	 * Every file written through book, so removeBooks deletes exactly what the test made.
	 */
	private final List<File> made = new ArrayList<>();
	private ActivityController<ShelfActivity> controller;
	private ShelfActivity shelf;

	@Before
	public void signIn() {
		AppStart.useSdcard();
		AppStart.signIn();
		// the shelf's list lives as long as the process: each test starts with a fresh one
		DisplayData.getInstance().setOnDisplayListChangedListener(null);
		DisplayData.getInstance().clear();
	}

	@After
	public void removeBooks() {
		for (File f : made) {
			f.delete();
		}
		// Removes directories deepest first; one that still holds a file survives, since
		// File.delete fails on it, and plain files list as null and fail the isDirectory check.
		deleteEmptyDirs(ROOT);
	}

	private static void deleteEmptyDirs(File dir) {
		File[] files = dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			deleteEmptyDirs(files[i]);
		}
		if (dir.isDirectory()) {
			dir.delete();
		}
	}

	private File book(String path, byte[] data) throws Exception {
		File f = new File(ROOT, path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), data);
		made.add(f);
		return f;
	}

	/** Starts the shelf and lets its scanner find the books the test made. */
	private GridView startShelf() throws Exception {
		controller = Robolectric.buildActivity(ShelfActivity.class).setup();
		shelf = controller.get();
		GridView grid = (GridView) shelf.findViewById(R.id.shelf_gridView);
		// Only .kbk and .tbf files become cells; files of other extensions are written but not
		// counted, since they are expected to be skipped.
		long books = made.stream().filter(f -> f.getName().matches(".*\\.(kbk|tbf)")).count();
		// Waits up to 20 seconds for the scan to fill the grid, then runs posted work for another
		// half second.
		AppStart.runUntil(() -> grid.getChildCount() == books, 20000);
		AppStart.runLooper(500);
		return grid;
	}

	private static List<String> names(ViewGroup grid) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			// Titles come from file names: 01_英语七年级上_人教版.kbk shows as 英语七年级上(kbk), without the
			// number prefix and edition suffix and with the extension in parentheses.
			names.add(((TextView) grid.getChildAt(i).findViewById(R.id.book_name_tv)).getText().toString());
		}
		return names;
	}

	private static View bookView(GridView grid, int position) {
		return grid.getChildAt(position).findViewById(R.id.iv_icon);
	}

	private void twoBooks() throws Exception {
		book("英语/01_英语七年级上_人教版.kbk", new byte[16]);
		book("数学/数学八年级下_北师大版.tbf", new byte[16]);
	}

	@Test
	public void scanListsTheBooksOfEverySubjectWithTheirNamesAndSortsThem() throws Exception {
		twoBooks();
		GridView grid = startShelf();
		// The scan lists English before math, and the sort button reverses these two.
		assertEquals(List.of("英语七年级上(kbk)", "数学八年级下(tbf)"), names(grid));
		shelf.findViewById(R.id.iv_sort).performClick();
		AppStart.runLooper(200);
		assertEquals(List.of("数学八年级下(tbf)", "英语七年级上(kbk)"), names(grid));
	}

	@Test
	public void scanSkipsFilesOfOtherExtensions() throws Exception {
		book("英语/01_英语七年级上_人教版.kbk", new byte[16]);
		book("英语/英语七年级上听力.mp3", new byte[16]);
		book("语文/语文七年级上.pdf", new byte[16]);
		// The .mp3 and .pdf files are written but never listed.
		assertEquals(List.of("英语七年级上(kbk)"), names(startShelf()));
	}

	@Test
	public void coverComesFromTheBooksAdditionBlock() throws Exception {
		redCoverBook("英语/英语九年级_外研版.kbk", 60, 80);
		book("数学/数学八年级_北师大版.kbk", new byte[16]);

		GridView grid = startShelf();
		// Covers load after the cells appear, so the test waits until the first cell's pixel at
		// (30, 40) turns red.
		AppStart.runUntil(() -> Color.RED == ((BitmapDrawable) ((ImageView) bookView(grid, 0)).getDrawable()).getBitmap()
				.getPixel(30, 40), 10000);
		Bitmap shown = ((BitmapDrawable) ((ImageView) bookView(grid, 0)).getDrawable()).getBitmap();
		Bitmap plain = ((BitmapDrawable) ((ImageView) bookView(grid, 1)).getDrawable()).getBitmap();
		assertEquals(Color.RED, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
		Bitmap math = ((BitmapDrawable) shelf.getResources().getDrawable(R.drawable.cover_shuxue)).getBitmap();
		// A book without a cover block shows its subject's default cover, here the math one for
		// the 数学 folder.
		assertEquals(math.getPixel(30, 40), plain.getPixel(plain.getWidth() / 2, plain.getHeight() / 2));
	}

	@Test
	public void aCoverOfExactlyTheShelfsCoverSizeShows() throws Exception {
		android.content.res.Resources res = RuntimeEnvironment.getApplication().getResources();
		// The cover size is the large display size less the shadow offset on both sides.
		int w = res.getDimensionPixelOffset(R.dimen.image_display_large_width) - 2 * res.getDimensionPixelOffset(R.dimen.shadow_x);
		int h = res.getDimensionPixelOffset(R.dimen.image_display_large_height) - 2 * res.getDimensionPixelOffset(R.dimen.shadow_y);
		// a cover that needs no scaling
		redCoverBook("英语/英语九年级_外研版.kbk", w, h);

		Bitmap shown = ((BitmapDrawable) ((ImageView) bookView(startShelf(), 0)).getDrawable()).getBitmap();
		assertEquals(Color.RED, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
	}

	/** A book whose addition block holds a red PNG cover of w x h. */
	private void redCoverBook(String path, int w, int h) throws Exception {
		Bitmap red = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		red.compress(Bitmap.CompressFormat.PNG, 100, png);
		byte[] cover = png.toByteArray();
		// pointer at 0x3F8 -> "JPDDADD1" at 0x400; no icon table (+0x48 = 0); cover record at
		// +0x42 -> 0x50 from the block: 4 bytes, height, width, type, size, image
		ByteBuffer b = ByteBuffer.allocate(0x450 + 14 + cover.length).order(ByteOrder.LITTLE_ENDIAN);
		b.putInt(0x3F8, 0x400).put(0x400, "JPDDADD1".getBytes()).putInt(0x442, 0x50);
		b.position(0x454);
		// Fields are little-endian because of the buffer's order, with height written before
		// width.
		b.putShort((short) h).putShort((short) w).putShort((short) 1).putInt(cover.length).put(cover);
		book(path, b.array());
	}

	private void chooseSubject(String name) throws Exception {
		shelf.findViewById(R.id.iv_sub).performClick();
		AppStart.runLooper(200);
		// The subject popup is the latest popup window the app showed.
		ViewGroup list = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.mylistcontent);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView subject = list.getChildAt(i).findViewById(R.id.mytextitem);
			// Clicks each row whose text equals the name; a name found on no row clicks nothing
			// and leaves the filter as it was.
			if (subject.getText().toString().equals(name)) {
				subject.performClick();
			}
		}
		AppStart.runLooper(200);
	}

	@Test
	public void subjectListShowsOnlyTheChosenSubjectAndAllShowsEverySubject() throws Exception {
		twoBooks();
		book("物理/物理八年级上_人教版.kbk", new byte[16]);
		GridView grid = startShelf();
		chooseSubject("数学");
		// Choosing a subject also sets the title bar to that subject's name.
		assertEquals("数学", ((TextView) shelf.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(List.of("数学八年级下(tbf)"), names(grid));
		chooseSubject("全部");
		assertEquals(3, grid.getChildCount());
	}

	@Test
	public void otherSubjectWindowDropsDownUnderTheTitle() throws Exception {
		startShelf();
		shelf.ShowSelectSubjectWin();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	@Test
	public void titleBarSwitchesToGalleryAndLeadsToPaymentAndActivation() throws Exception {
		startShelf();
		// The first service the shelf starts on launch is the download service.
		Intent update = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals("com.hp.diandudatongbu/com.alsavel.DownloadService", update.getComponent().flattenToString());
		shelf.findViewById(R.id.iv_gallery).performClick();
		// The gallery button swaps the grid for the gallery view.
		assertEquals(View.VISIBLE, shelf.findViewById(R.id.Gallery01).getVisibility());
		assertEquals(View.GONE, shelf.findViewById(R.id.shelf_gridView).getVisibility());
		// The days label leads to payment, and the more menu's activate row leads to the
		// activation code screen.
		shelf.findViewById(R.id.tv_days).performClick();
		Intent next = shadowOf(shelf).getNextStartedActivity();
		assertEquals(PromptPaymentActivity.class.getName(), next.getComponent().getClassName());
		shelf.findViewById(R.id.iv_more).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.main_menu_active_tv).performClick();
		next = shadowOf(shelf).getNextStartedActivity();
		assertEquals(ActivationCodeActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void longPressThenDeleteIconAndConfirmDeletesTheBook() throws Exception {
		twoBooks();
		File english = made.get(0);
		GridView grid = startShelf();
		// The long press puts the first book in a state where a tap on its icon asks to delete it.
		bookView(grid, 0).performLongClick();
		AppStart.runLooper(200);
		View icon = bookView(grid, 0);
		// the delete icon is placed where the book is drawn
		icon.draw(new Canvas(Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888)));
		long t = SystemClock.uptimeMillis();
		// Down and up at the same time and point make a tap at (80, 15) in the icon's coordinates,
		// where the test expects the delete mark.
		icon.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 80, 15, 0));
		icon.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 80, 15, 0));
		AppStart.runLooper(200);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Deleting takes effect after the confirmation returns, so the test waits until the grid
		// drops to one cell.
		AppStart.runUntil(() -> grid.getChildCount() == 1, 10000);
		assertFalse(english.exists());
		assertEquals(List.of("数学八年级下(tbf)"), names(grid));
	}

	@Test
	public void tapOpensTheBookWithAViewIntentAndLaterTapsStillOpen() throws Exception {
		twoBooks();
		GridView grid = startShelf();
		bookView(grid, 0).performClick();
		AppStart.runLooper(100);
		Intent open = shadowOf(shelf).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		// The view intent carries hp plus the book's extension as its type, the file path as its
		// data, and id 22.
		assertEquals("hp/kbk", open.getType());
		assertEquals(made.get(0).getPath(), open.getData().getPath());
		assertEquals(22, open.getIntExtra("id", 0));
		// the reader comes and goes: the shelf is paused and resumed
		controller.pause().resume();
		bookView(grid, 1).performClick();
		AppStart.runLooper(100);
		open = shadowOf(shelf).getNextStartedActivity();
		assertEquals("hp/tbf", open.getType());
		assertTrue(open.getData().getPath().endsWith(".tbf"));
	}
}
