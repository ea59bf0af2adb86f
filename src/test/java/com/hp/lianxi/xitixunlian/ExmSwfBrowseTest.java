package com.hp.lianxi.xitixunlian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.ListView;
import com.hp.diandudatongbu.R;
import com.hp.lianxi.TestData;
import com.hp.provider.NdkDataProvider;
import com.hp.provider.TestBook;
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
		Files.walk(DIR.toPath()).sorted((a, b) -> b.compareTo(a)).forEach(p -> p.toFile().delete());
		new File("/mnt/share/hpflash.html").delete();
	}

	Intent open(ListView list, Activity a, int row) {
		list.performItemClick(null, row, 0);
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void exerciseFilesOpenInTheBrowserAndTheExamApp() throws Exception {
		TestData.sdcard();
		TestBook b = new TestBook().book("subject", 2).picture(400, 300, -1).rec("set", "flag", 2)
				.rec("sunit", "set", 0, "title", "第一单元", "start", 1, "end", 8);
		b.rec("store", "set", 0, "unit", 0, "type", 2, "descr", "口算练习", "file", b.block("ks.swf", "FWS".getBytes()));
		b.rec("store", "set", 0, "unit", 0, "type", 2, "descr", "单元测验", "file", b.block("cy.exm", new byte[16]));
		b.rec("store", "set", 0, "unit", 0, "type", 2, "descr", "课时练习", "entry", b.block("ks.exm", new byte[16]));
		File book = b.write(new File(DIR, "book.kbk"));
		NdkDataProvider.DianduInit(book.getPath(), 0, RuntimeEnvironment.getApplication());
		PackageInfo exam = new PackageInfo();
		exam.packageName = "com.koridyphone.examtest";
		exam.versionCode = 18;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(exam);

		Activity route = Robolectric.buildActivity(Exm_swf_browse.class, new Intent().putExtra("page", 2)).setup().get();
		Intent it = shadowOf(route).getNextStartedActivity();
		assertEquals(FileList.class.getName(), it.getComponent().getClassName());
		assertEquals(0, it.getIntExtra("unitindex", -1));
		assertTrue(route.isFinishing());

		Activity a = Robolectric.buildActivity(FileList.class, it).setup().get();
		ListView list = a.findViewById(R.id.content_list_view);
		assertEquals(3, list.getAdapter().getCount());
		Intent swf = open(list, a, 0);
		assertEquals("com.android.foxrowser.BrowserActivity", swf.getComponent().getClassName());
		assertEquals("com.android.foxrowser.PLAYSWF", swf.getAction());
		assertEquals("http://127.0.0.1:8080/mnt/share/hpflash.html", swf.getDataString());
		Intent exm = open(list, a, 1);
		assertEquals("com.koridyphone.examtest.ui.ExamTestActivity", exm.getComponent().getClassName());
		assertTrue(exm.getDataString(), exm.getDataString().startsWith("file:///mnt/sdcard/xtxltest/") && exm.getDataString().endsWith("cy.exm"));
		assertEquals(1, exm.getIntExtra("diandu", 0));
		Intent slice = open(list, a, 2);
		assertEquals("com.koridyphone.examtest.ui.ExamTestActivity", slice.getComponent().getClassName());
		assertEquals(book.getPath(), slice.getStringExtra(com.hp.diandu.StaticUtil.DianDuPath));
		assertEquals(2, slice.getIntExtra("diandu", 0));
	}
}
