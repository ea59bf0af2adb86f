/*
 * Robolectric tests that write a synthetic .tbf book to the emulated sdcard, open it in Catalogue
 * the way the shelf's view intent does, and drive its paged grid of units and lessons through taps
 * and button clicks. Each test calls open or builds the activity itself, which sets the catalogue
 * field that removeBook later uses to drop the book's database row before it deletes the folder.
 * Expected pages, bookmarks and started intents all follow from the page ranges that book lays
 * out, and item and title let a test compare the adapter's slots with the book's rows.
 */
package com.hp.catalogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.widget.GridView;
import android.widget.TextView;
import com.hp.diandu.StaticUtil;
import com.hp.diandudatongbu.AppStart;
import com.hp.diandudatongbu.R;
import com.hp.fudao.TutorMainActivity;
import com.hp.fudao.kewentingdu.KeWenTingDuActivity;
import com.hp.postil.provider.DBBussiness;
import com.hp.postil.vo.Book;
import com.hp.provider.ShadowNdkDataProvider;
import com.hp.provider.TestBook;
import com.hp.provider.syndatainfo.SynDataInfo;
import java.io.File;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CatalogueTest {
	private static final File DIR = new File("/mnt/sdcard/cataloguetest");
	private final File file = new File(DIR, "英语七年级上.tbf");
	private Catalogue catalogue;

	@Before
	public void sdcard() {
		AppStart.useSdcard();
		// The emulated sdcard reports 1,048,576 blocks with 524,288 of them free and available, so
		// space queries made while the book opens find half the card empty.
		ShadowStatFs.registerStats("/mnt/sdcard", 1 << 20, 1 << 19, 1 << 19);
	}

	/** Removes the book, what the engine took out of it, and its bookmark. */
	@After
	public void removeBook() {
		// catalogue stays null when a test fails before an activity is built; the row is found by
		// the book's path, and deleting it also drops the saved bookmark, so the next test starts
		// without one.
		Book row = catalogue == null ? null : new DBBussiness(catalogue).selectBookByName(file.getPath());
		if (row != null)
			new DBBussiness(catalogue).deleteBookByID(row.getBook_id());
		delete(DIR);
	}

	/**
	 * Children are deleted first because File.delete refuses a non-empty directory; listFiles
	 * answers null for a plain file or a missing path, which ends the recursion.
	 */
	private static void delete(File f) {
		File[] in = f.listFiles();
		for (int i = 0; in != null && i < in.length; i++)
			delete(in[i]);
		f.delete();
	}

	/** An English book whose catalogue (set 0, type 10 old or 11 new) has 3 units of 15 lessons. */
	private static TestBook book(int type) {
		// Pages follow fixed arithmetic: unit u spans 5+30u to 34+30u and its lesson c starts at
		// 5+30u+2c, so Lesson 2 (u 0, c 1) starts at page 7 and Lesson 16 (u 1, c 0) at page 35;
		// the extra unit in set 1, titled 课文朗读, covers pages 5 to 34.
		TestBook b = new TestBook().book("subject", 3).rec("set", "flag", type).rec("set", "flag", 4)
				.rec("sunit", "set", 1, "title", "课文朗读", "start", 5, "end", 34);
		for (int u = 0; u < 3; u++) {
			b.rec("sunit", "set", 0, "title", "Unit " + (u + 1), "start", 5 + 30 * u, "end", 34 + 30 * u);
			for (int c = 0; c < 15; c++)
				b.rec("scourse", "set", 0, "unit", u, "title", "Lesson " + (15 * u + c + 1), "start", 5 + 30 * u + 2 * c,
						"end", 6 + 30 * u + 2 * c);
		}
		return b;
	}

	/** The catalogue opened as the shelf opens a .tbf book. */
	private Catalogue open(TestBook b) throws Exception {
		b.write(file);
		// The assertion checks that the manifest routes a view intent of type hp/tbf to Catalogue,
		// so the book is opened along the same path the shelf uses, id 22 included.
		Intent open = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "hp/tbf").putExtra("id", 22);
		assertEquals(Catalogue.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(open, 0).activityInfo.name);
		// setup runs the create, start and resume steps; keeping the activity in the field lets
		// removeBook find the book's row afterwards.
		return catalogue = Robolectric.buildActivity(Catalogue.class, open).setup().get();
	}

	private GridView grid() {
		return (GridView) catalogue.findViewById(R.id.gridview);
	}

	private String title(int slot) {
		// Reads the title from the adapter's model rather than from the drawn view, so a slot
		// whose label shows blanks still answers its real title.
		return ((SynDataInfo.MenuItemInfo) grid().getAdapter().getItem(slot)).getTitle();
	}

	/** Taps the grid item of this title and answers the Activity it started (null if none). */
	private Intent tap(String title) {
		GridView grid = grid();
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			if (title.equals(title(i)))
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
		return shadowOf(catalogue).getNextStartedActivity();
	}

	/** Title of item i of book(): each unit row is followed by its 15 lessons. */
	private static String item(int i) {
		// Each unit takes 16 rows, one for itself and one for each of its 15 lessons: i 16 gives
		// Unit 2, and i 17 gives 1*15+1, Lesson 16.
		return i % 16 == 0 ? "Unit " + (i / 16 + 1) : "Lesson " + (i / 16 * 15 + i % 16);
	}

	@Test
	public void opensOnItsUnitGridPagesThroughItAndKeepsTheBookmark() throws Exception {
		open(book(10));
		assertEquals("英语七年级上", ((TextView) catalogue.findViewById(R.id.cata_tittle)).getText().toString());
		// The adapter holds only the current page, so its count is the page size; the book has 48
		// rows, so a count below 48 means there are at least two pages.
		int perPage = grid().getAdapter().getCount();
		assertTrue(perPage < 48);
		// the page fills column by column: the first half of the items in the left column
		assertEquals(List.of(item(0), item(1), item(perPage / 2)), List.of(title(0), title(2), title(1)));
		catalogue.findViewById(R.id.catabtn_next).performClick();
		// The next page starts with the row after the first page's last row, and its final slot is
		// padded with an empty title.
		assertEquals(item(perPage), title(0));
		assertEquals("", title(perPage - 1));
		catalogue.findViewById(R.id.catabtn_pre).performClick();
		assertEquals(List.of(item(0), item(1)), List.of(title(0), title(2)));
		tap("Lesson 2");
		// Tapping Lesson 2 saves its start page, 7, as the book's bookmark in the database.
		assertEquals(7, new DBBussiness(catalogue).selectBookByName(file.getPath()).getBook_mark());
	}

	@Test
	public void theLastPagesEmptySlotsOpenNothing() throws Exception {
		open(book(10));
		catalogue.findViewById(R.id.catabtn_next).performClick();
		assertEquals("", title(grid().getAdapter().getCount() - 1));
		assertNull(tap(""));
	}

	@Test
	public void lessonsStartListeningOrTutoringByTheirPage() throws Exception {
		open(book(10));
		// Unit rows start no activity.
		assertNull(tap("Unit 1"));
		Intent listen = tap("Lesson 2");
		assertEquals(KeWenTingDuActivity.class.getName(), listen.getComponent().getClassName());
		// Page 7 lies inside the 5 to 34 range of the 课文朗读 unit, and a lesson there is expected to
		// start listening with that page.
		assertEquals(7, listen.getIntExtra("page", 0));
		assertTrue(listen.hasExtra("timejson"));
		// Lesson 16 starts on page 35, past the 课文朗读 range, and is expected to open tutoring with
		// the 课文详解 item and the tb_khfx module.
		Intent tutor = tap("Lesson 16");
		assertEquals(TutorMainActivity.class.getName(), tutor.getComponent().getClassName());
		assertEquals(35, tutor.getIntExtra("page", 0));
		assertEquals("课文详解", tutor.getStringExtra("itemInfo"));
		assertEquals(R.string.tb_khfx, tutor.getIntExtra("modules", 0));
	}

	@Test
	public void newCatalogueOpensExamsInTheExamAppAndFilesThroughTheirViewer() throws Exception {
		// Type 11 marks the new catalogue; store records tie a set, unit and course to a block in
		// the book, type 2 for an exam and type 40 for a file.
		TestBook b = book(11);
		String exam = b.block("u1.exm", "exam".getBytes());
		b.rec("store", "set", 0, "unit", 0, "course", 0, "type", 2, "entry", exam);
		b.rec("store", "set", 0, "unit", 0, "course", 1, "type", 40, "entry", b.file("lesson2.mp4", new byte[64], false));
		open(b);
		// While the exam app is not installed, tapping the exam lesson starts nothing and shows an
		// upgrade toast.
		assertNull(tap("Lesson 1"));
		assertEquals("请升级最新中高考真题!", ShadowToast.getTextOfLatestToast());
		// Registering the exam app's package with versionCode 18 lets the same tap launch it.
		PackageInfo app = new PackageInfo();
		app.packageName = "com.koridyphone.examtest";
		app.versionCode = 18;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
		Intent test = tap("Lesson 1");
		assertEquals("com.koridyphone.examtest/.ui.ExamTestActivity", test.getComponent().flattenToShortString());
		assertEquals(file.getPath(), test.getStringExtra(StaticUtil.DianDuPath));
		// The exam is handed over by location instead of as data: the book's path, the block's
		// offset in the file, its size of 4 bytes (the length of "exam") and Lesson 1's start
		// page, 5.
		assertEquals(ShadowNdkDataProvider.entryOffset(file, exam), test.getLongExtra(StaticUtil.DianDuOffset, 0));
		assertEquals(4, test.getLongExtra(StaticUtil.DianDuSize, 0));
		assertEquals(5, test.getIntExtra(StaticUtil.DianDuYeMa, 0));
		Intent video = tap("Lesson 2");
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		// The type-40 entry is written out to a real file whose path ends with the stored name,
		// and the viewer gets that file as the intent data.
		assertTrue(new File(video.getData().getPath()).isFile());
		assertTrue(video.getData().getPath().endsWith("lesson2.mp4"));
		// a lesson without stored data is tutored
		assertEquals(TutorMainActivity.class.getName(), tap("Lesson 16").getComponent().getClassName());
	}

	@Test
	public void unitTestItemsShowNoNameAndOpenNothing() throws Exception {
		// The only lesson is an exam titled as a unit test, stored at course 0 of unit 0.
		TestBook b = new TestBook().book("subject", 3).rec("set", "flag", 11)
				.rec("sunit", "set", 0, "title", "Unit 1", "start", 5, "end", 8)
				.rec("scourse", "set", 0, "unit", 0, "title", "第一单元测试", "start", 5, "end", 8);
		b.rec("store", "set", 0, "unit", 0, "course", 0, "type", 2, "entry", b.block("t.exm", new byte[8]));
		open(b);
		// Slot 2 holds the second row because the page fills column by column, so the lesson sits
		// under its unit.
		assertEquals("第一单元测试", title(2));
		TextView shown = grid().getAdapter().getView(2, null, grid()).findViewById(R.id.ItemText);
		// The model keeps the title while the drawn label shows six spaces.
		assertEquals("      ", shown.getText().toString());
		assertNull(tap("第一单元测试"));
	}

	@Test
	public void aBookNeedingNewerDataOffersTheDownloadAndFinishes() throws Exception {
		// A data version of 2 in the header marks the book as needing newer data; here the
		// activity gets the path through the filename extra instead of a view intent.
		new TestBook().book("subject", 3, "dataver", 2).rec("set", "flag", 10).write(file);
		catalogue = Robolectric.buildActivity(Catalogue.class, new Intent().putExtra("filename", file.getPath()))
				.setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work posted by the positive button, so the download service has started before
		// the list of started services is read.
		shadowOf(Looper.getMainLooper()).idle();
		List<Intent> services = shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices();
		// The download request is the most recently started service.
		Intent download = services.get(services.size() - 1);
		assertEquals("com.hp.diandudatongbu/com.alsavel.DownloadService", download.getComponent().flattenToString());
		assertEquals("14", download.getStringExtra("gradename"));
		assertEquals("V2", download.getStringExtra("vername"));
		assertTrue(catalogue.isFinishing());
	}

	@Test
	public void exitTellsTheShelfAndEndsTheCataloguesOwnProcess() throws Exception {
		open(book(10));
		catalogue.findViewById(R.id.catabut_exit).performClick();
		// Exit broadcasts the shelf's jump action with backtype 0, finishes the activity and kills
		// the current process.
		Intent jump = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals("com.hp.classes.tongbu.jump", jump.getAction());
		assertEquals(0, jump.getIntExtra("backtype", -1));
		assertTrue(catalogue.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		// The manifest places Catalogue in the separate :catalogue process, which is the process
		// that the kill ends.
		assertEquals("com.hp.diandudatongbu:catalogue",
				catalogue.getPackageManager().getActivityInfo(catalogue.getComponentName(), 0).processName);
	}
}
