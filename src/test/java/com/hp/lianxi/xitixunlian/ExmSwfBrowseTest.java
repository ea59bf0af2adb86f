/*
 * Checks the exercise routing. Exm_swf_browse is started for a page and either starts a list
 * screen or starts nothing, finishing in each case. FileList lists the book's exercise store
 * records and opens a swf through a browser's PLAYSWF action and an exm file or an exm entry of
 * the book through the exam app; ExmFileList lists exercises from an outline package, found
 * through the BookInfo provider and a DES-encrypted config.xml. tearDown removes the files and
 * resets OutLineUtils' cached bean and NdkDataProvider.mBookInfo, so one test's book or outline is
 * not seen by the next.
 */
package com.hp.lianxi.xitixunlian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.util.Base64;
import android.widget.ListView;
import android.widget.TextView;
import com.hp.diandu.web.DecryptDesUtils;
import com.hp.diandu.web.OutLineUtils;
import com.hp.diandudatongbu.AppStart;
import com.hp.diandudatongbu.R;
import com.hp.lianxi.TestData;
import com.hp.provider.NdkDataProvider;
import com.hp.provider.TestBook;
import com.hp.wen.submit.BookInfo;
import java.io.File;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Exercises (toolbar tb_lx_xtxl): the book's exercise files, each opened in the app made for it. */
@RunWith(RobolectricTestRunner.class)
public class ExmSwfBrowseTest {
	static final File DIR = new File("/mnt/sdcard/xtxltest");

	@After
	public void tearDown() throws Exception {
		// Files.walk throws when DIR is missing; every test here writes a book into it, so it
		// exists.
		Files.walk(DIR.toPath()).sorted((a, b) -> b.compareTo(a)).forEach(p -> p.toFile().delete());
		// The page the swf row's launch is pointed at.
		new File("/mnt/share/hpflash.html").delete();
		if (OUTLINE.exists()) Files.walk(OUTLINE.toPath()).sorted((a, b) -> b.compareTo(a)).forEach(p -> p.toFile().delete());
		new File("/sdcard/tmp/des.bin").delete();
		new File("/sdcard/tmp/des.bin.byte").delete();
		// set(null, null) works only on a static field, so the parsed outline is cached per
		// process; clearing it makes the next test parse its own config.
		java.lang.reflect.Field bean = OutLineUtils.class.getDeclaredField("mTongBuLianXiXmlBean");
		bean.setAccessible(true);
		bean.set(null, null);
		// The book info read from the provider is static too.
		NdkDataProvider.mBookInfo = null;
	}

	static final File OUTLINE = new File("/mnt/sdcard/阅读乐园");

	/**
	 * Clicks a row and returns the intent it started, or null when none was.
	 */
	Intent open(ListView list, Activity a, int row) {
		list.performItemClick(null, row, 0);
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void exerciseFilesOpenInTheBrowserAndTheExamApp() throws Exception {
		TestData.sdcard();
		TestBook b = new TestBook().book("subject", 2).picture(400, 300, -1).rec("set", "flag", 2)
				.rec("sunit", "set", 0, "title", "第一单元", "start", 1, "end", 8);
		// A swf file, an exm file and an exm entry, each 16 zero bytes for the exm ones; the list
		// shows them as rows 0, 1 and 2.
		b.rec("store", "set", 0, "unit", 0, "type", 2, "descr", "口算练习", "file", b.block("ks.swf", "FWS".getBytes()));
		b.rec("store", "set", 0, "unit", 0, "type", 2, "descr", "单元测验", "file", b.block("cy.exm", new byte[16]));
		b.rec("store", "set", 0, "unit", 0, "type", 2, "descr", "课时练习", "entry", b.block("ks.exm", new byte[16]));
		File book = b.write(new File(DIR, "book.kbk"));
		NdkDataProvider.DianduInit(book.getPath(), 0, RuntimeEnvironment.getApplication());
		// The exam app's package is registered with version code 18 before any exm row is clicked.
		PackageInfo exam = new PackageInfo();
		exam.packageName = "com.koridyphone.examtest";
		exam.versionCode = 18;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(exam);

		// For page 2 the router starts FileList with unitindex 0 and finishes itself.
		Activity route = Robolectric.buildActivity(Exm_swf_browse.class, new Intent().putExtra("page", 2)).setup().get();
		Intent it = shadowOf(route).getNextStartedActivity();
		assertEquals(FileList.class.getName(), it.getComponent().getClassName());
		assertEquals(0, it.getIntExtra("unitindex", -1));
		assertTrue(route.isFinishing());

		Activity a = Robolectric.buildActivity(FileList.class, it).setup().get();
		ListView list = a.findViewById(R.id.content_list_view);
		assertEquals(3, list.getAdapter().getCount());
		new File("/mnt/share").mkdirs(); // the folder the device's local web server serves
		Intent swf = open(list, a, 0);
		// The swf row opens through the local server's URL of hpflash.html, not a file URI.
		assertEquals("com.android.foxrowser.BrowserActivity", swf.getComponent().getClassName());
		assertEquals("com.android.foxrowser.PLAYSWF", swf.getAction());
		assertEquals("http://127.0.0.1:8080/mnt/share/hpflash.html", swf.getDataString());
		Intent exm = open(list, a, 1);
		assertEquals("com.koridyphone.examtest.ui.ExamTestActivity", exm.getComponent().getClassName());
		// A file record opens by its file URI with diandu 1; an entry record opens by the book
		// path with diandu 2.
		assertTrue(exm.getDataString(), exm.getDataString().startsWith("file:///mnt/sdcard/xtxltest/") && exm.getDataString().endsWith("cy.exm"));
		assertEquals(1, exm.getIntExtra("diandu", 0));
		Intent slice = open(list, a, 2);
		assertEquals("com.koridyphone.examtest.ui.ExamTestActivity", slice.getComponent().getClassName());
		assertEquals(book.getPath(), slice.getStringExtra(com.hp.diandu.StaticUtil.DianDuPath));
		assertEquals(2, slice.getIntExtra("diandu", 0));
	}

	@Test
	public void withoutExercisesForThePageNoListOpens() throws Exception {
		TestData.sdcard();
		TestBook b = new TestBook().book("subject", 2).picture(400, 300, -1).rec("set", "flag", 2)
				.rec("sunit", "set", 0, "title", "第一单元", "start", 1, "end", 8);
		b.rec("store", "set", 0, "unit", 0, "type", 2, "descr", "单元测验", "file", b.block("cy.exm", new byte[16]));
		NdkDataProvider.DianduInit(b.write(new File(DIR, "book.kbk")).getPath(), 0, RuntimeEnvironment.getApplication());
		// Page 9 lies outside the only unit (pages 1 to 8), so nothing starts.
		Activity route = Robolectric.buildActivity(Exm_swf_browse.class, new Intent().putExtra("page", 9)).setup().get();
		assertEquals(null, shadowOf(route).getNextStartedActivity());
		assertTrue(route.isFinishing());

		// The same unit under a set with flag 3 instead of 2: page 2 starts nothing either.
		File other = new TestBook().book("subject", 2).picture(400, 300, -1).rec("set", "flag", 3)
				.rec("sunit", "set", 0, "title", "第一单元", "start", 1, "end", 8).write(new File(DIR, "other.kbk"));
		NdkDataProvider.DianduInit(other.getPath(), 0, RuntimeEnvironment.getApplication());
		route = Robolectric.buildActivity(Exm_swf_browse.class, new Intent().putExtra("page", 2)).setup().get();
		assertEquals(null, shadowOf(route).getNextStartedActivity());
		assertTrue(route.isFinishing());
	}

	@Test
	public void outlinePackageExercisesOpenInTheXueTangExamApp() throws Exception {
		TestData.sdcard();
		File book = new TestBook().book("subject", 2).picture(400, 300, -1).write(new File(DIR, "book.kbk"));
		ContentValues row = new ContentValues();
		// The package folder below is named from BookName without .kbk and the Barcode, and
		// SaveLocation ties the row to the book that is opened.
		for (String[] kv : new String[][] { { "GUID", "B1" }, { "GradeID", "G8" }, { "PRESS_ID", "P1" }, { "SubjectId", "S3" },
				{ "SaveLocation", book.getPath() }, { "BookName", "数学八年级下.kbk" }, { "Barcode", "9787303123456" } })
			row.put(kv[0], kv[1]);
		AppStart.otherApps();
		RuntimeEnvironment.getApplication().getContentResolver().insert(BookInfo.URI, row);
		NdkDataProvider.DianduInit(book.getPath(), 0, RuntimeEnvironment.getApplication());
		// the outline package's config.xml, encrypted as the code's DES helper decrypts it (nibbles swapped)
		DecryptDesUtils des = new DecryptDesUtils();
		des.setKey("PLACE_IV", "PLACEKEY");
		// encryptString yields Base64 text; decoding it with flags 0 gives the raw cipher bytes,
		// and DecryptBytes is run over that array before it is written.
		byte[] config = Base64.decode(des.encryptString("<root><book_info><GUID>B1</GUID></book_info><unit><GUID>U1</GUID>"
				+ "<CatalogName>第一章 三角形</CatalogName><StartPage>1</StartPage><EndPage>10</EndPage>"
				+ "<exm_info><FileName>课时一</FileName><FileRelativeUrl>exm/1.xtexm</FileRelativeUrl><StartPage>2</StartPage><EndPage>3</EndPage></exm_info>"
				+ "<exm_info><FileName>课时二</FileName><FileRelativeUrl>exm/2.xtexm</FileRelativeUrl><StartPage>4</StartPage><EndPage>5</EndPage></exm_info>"
				+ "</unit></root>"), 0);
		des.DecryptBytes(config);
		File pack = new File(OUTLINE, "outline/datongbu/数学八年级下_9787303123456_离线包");
		pack.mkdirs();
		Files.write(new File(pack, "config.xml").toPath(), config);
		OutLineUtils.getOutLineExmBean(RuntimeEnvironment.getApplication()); // as the toolbar reads it to enable tb_lx_xtxl

		Activity route = Robolectric.buildActivity(Exm_swf_browse.class, new Intent().putExtra("page", 2)).setup().get();
		Intent it = shadowOf(route).getNextStartedActivity();
		// With the outline read, the router starts ExmFileList instead of FileList.
		assertEquals(ExmFileList.class.getName(), it.getComponent().getClassName());
		Activity a = Robolectric.buildActivity(ExmFileList.class, it).setup().get();
		// The unit's CatalogName is the directory button's text and its two exm_info entries are
		// the rows.
		assertEquals("第一章 三角形", ((TextView) a.findViewById(R.id.btn_dir_list)).getText().toString());
		ListView list = a.findViewById(R.id.content_list_view);
		assertEquals(2, list.getAdapter().getCount());
		Intent exm = open(list, a, 1);
		assertEquals("com.hp.classes.kyxx.activity.ExmontestActivity", exm.getComponent().getClassName());
		// Row 1 is the second exm_info: the path is the package folder plus its FileRelativeUrl,
		// the page extra is its StartPage 4, and diandu is 3.
		assertEquals(pack.getPath() + "/exm/2.xtexm", exm.getStringExtra(com.hp.diandu.StaticUtil.DianDuPath));
		assertEquals(4, exm.getIntExtra(com.hp.diandu.StaticUtil.DianDuYeMa, 0));
		assertEquals(3, exm.getIntExtra("diandu", 0));
	}
}
