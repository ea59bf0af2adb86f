/*
 * Tests registering an open book by barcode against a local BookServer. The server serves a book
 * list and an offline package zip whose config.xml is DES-encrypted and nibble-swapped. One test
 * searches by the open book's name online. The other has no network, lands on
 * BarCodeImportActivity and imports the package copied to the card. Both pick the first result,
 * confirm, and expect the book, its catalog and subject in the providers, checked by
 * assertImported.
 */
package com.hp.diandu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.TextView;
import com.hp.diandudatongbu.AppStart;
import com.hp.diandudatongbu.R;
import com.hp.provider.NdkDataProvider;
import com.hp.provider.TestBook;
import com.hp.study.server.BookServer;
import com.hp.wen.submit.BookInfo;
import com.hp.wen.submit.Catalog;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BarCodeTest {
	/**
	 * The book's file name, without the bracketed edition and the extension, is the name that
	 * radio1 puts in the search field.
	 */
	private static final File BOOK = new File("/mnt/sdcard/barcodetest/数学/数学八年级下(北师大版).kbk");
	/**
	 * The package is unpacked under this folder, which removeFiles deletes recursively.
	 */
	private static final File OUTLINE = new File("/mnt/sdcard/阅读乐园");
	/**
	 * One unit holding one lesson, so the catalog gains two rows: the unit with no parent and the
	 * lesson with parent U1.
	 */
	private static final String CONFIG = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><book_info>"
			+ "<GUID>B1</GUID><Barcode>9787303123456</Barcode><BookName>数学八年级下</BookName><GradeID>G8</GradeID>"
			+ "<PressID>P1</PressID><SubjectID>S3</SubjectID><SubjectName>数学</SubjectName><GradeName>八年级</GradeName>"
			+ "</book_info><unit><GUID>U1</GUID><CatalogName>第一章 三角形</CatalogName><StartPage>1</StartPage>"
			+ "<EndPage>10</EndPage><lesson><GUID>L1</GUID><LenssonName>1.1 全等三角形</LenssonName>"
			+ "<StartPage>2</StartPage><EndPage>5</EndPage></lesson></unit></root>";
	/**
	 * Holds the zip and the book list; JUnit deletes it after each test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private BookServer server;
	private File zip;

	@Before
	public void openBook() throws Exception {
		AppStart.useSdcard();
		// Reports free space on the card, which the download needs.
		ShadowStatFs.registerStats("/mnt/sdcard/", 100000, 100000, 100000);
		AppStart.otherApps();
		// an earlier record of the book, elsewhere: the look-up replaces it
		ContentValues old = new ContentValues();
		old.put("GUID", "B1");
		old.put("SaveLocation", "/mnt/sdcard/old.kbk");
		RuntimeEnvironment.getApplication().getContentResolver().insert(BookInfo.URI, old);
		new TestBook().book("subject", 2).picture(400, 300, 0xFFFFFFFF).write(BOOK);
		// The book must be open so the screen can read its file name and location.
		NdkDataProvider.DianduInit(BOOK.getPath(), 0, RuntimeEnvironment.getApplication());
		zip = tmp.newFile("数学八年级下_9787303123456_离线包.zip");
		Files.write(zip.toPath(), outline());
		File list = tmp.newFile("books.txt");
		// One tab-separated line of key=value pairs per book. Only the first line names an outline
		// package, so only it can be imported.
		Files.write(list.toPath(), ("isbn=9787303123456\tname=数学八年级下.kbk\tguid=B1\toutline=" + zip.getName()
				+ "\nisbn=9787107111111\tname=英语七年级上.kbk\tguid=B2\n").getBytes(StandardCharsets.UTF_8));
		server = new BookServer(list);
		// Started before any activity is built and stopped first in removeFiles.
		server.start();
	}

	@After
	public void removeFiles() {
		server.stop();
		BOOK.delete();
		// The two parent folders only go away once empty, so the book is deleted first.
		BOOK.getParentFile().delete();
		BOOK.getParentFile().getParentFile().delete();
		deleteAll(OUTLINE);
		new File("/mnt/sdcard", zip.getName()).delete();
		// The two files under /sdcard/tmp are deleted so nothing carries over into the next test.
		new File("/sdcard/tmp/des.bin").delete();
		new File("/sdcard/tmp/des.bin.byte").delete();
	}

	private static void deleteAll(File f) {
		File[] files = f.listFiles();
		// listFiles gives null for a plain file or a missing path, so the loop is skipped and only
		// the delete runs.
		for (int i = 0; files != null && i < files.length; i++) {
			deleteAll(files[i]);
		}
		f.delete();
	}

	/** An offline package: its folder holds config.xml, DES-encrypted with its nibbles swapped. */
	private static byte[] outline() throws Exception {
		Cipher des = Cipher.getInstance("DES/CBC/PKCS5Padding");
		// DES in CBC mode with PKCS5 padding, a key built by DESKeySpec and an 8-byte IV.
		des.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec("PLACE_IV".getBytes())),
				new IvParameterSpec("PLACEKEY".getBytes()));
		byte[] config = des.doFinal(CONFIG.getBytes(StandardCharsets.UTF_8));
		for (int i = 0; i < config.length; i++) {
			// Swaps each byte's two halves, for example 0x3A to 0xA3. The masks drop the sign bits
			// that the shift copies in for bytes of 0x80 or above.
			config[i] = (byte) (((config[i] >> 4) & 0x0F) | ((config[i] << 4) & 0xF0));
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Entry names are written in GBK, and the single config.xml sits in a folder named like
		// the zip.
		try (ZipOutputStream zos = new ZipOutputStream(bos, Charset.forName("GBK"))) {
			zos.putNextEntry(new ZipEntry("数学八年级下_9787303123456_离线包/config.xml"));
			zos.write(config);
		}
		return bos.toByteArray();
	}

	/** Picks the first book of the result list, then confirms with OK and the dialog's button. */
	private static void chooseAndConfirm(Activity a) throws Exception {
		// Polls up to 50 times at 200 ms each, about 10 seconds, for the result list to appear.
		for (int i = 0; i < 50 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
			AppStart.runLooper(200);
		}
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		a.findViewById(R.id.barcode_ok).performClick();
		// The second dialog, shown after OK, is confirmed with its positive button. The 1500 ms
		// after it lets the download and import finish.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppStart.runLooper(1500);
	}

	private String[] rows(Uri uri, String column) {
		// Ordering by rowid returns rows in insertion order, which the expected arrays rely on.
		try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, "rowid")) {
			String[] values = new String[c.getCount()];
			while (c.moveToNext()) {
				// Values are stored by cursor position, so the array matches the rows' order.
				values[c.getPosition()] = c.getString(c.getColumnIndexOrThrow(column));
			}
			return values;
		}
	}

	/** The package's book, catalog, subject and grade went into the book app's provider. */
	private void assertImported() {
		assertEquals("[B1]", Arrays.toString(rows(BookInfo.URI, "GUID")));
		// A single B1 row whose location is the open book shows the earlier record was replaced,
		// not added to.
		assertEquals("[" + BOOK.getPath() + "]", Arrays.toString(rows(BookInfo.URI, "SaveLocation")));
		assertEquals("[第一章 三角形, 1.1 全等三角形]", Arrays.toString(rows(Catalog.URI, "CatalogName")));
		assertEquals("[null, U1]", Arrays.toString(rows(Catalog.URI, "ParentID")));
		// The subject goes into a third provider, read here by its content URI.
		assertEquals("[数学]", Arrays.toString(rows(Uri.parse("content://com.download.database.KYXT_BookProvider/KYXTSubject"), "SubjectName")));
	}

	@Test
	public void findByTheBooksFileNameThenDownloadItsInfo() throws Exception {
		Activity a = Robolectric.buildActivity(BarCodeActivity.class).setup().get();
		a.findViewById(R.id.radio1).performClick();
		// Only the book name from its file goes into the field, not the bracketed edition.
		assertEquals("数学八年级下", ((TextView) a.findViewById(R.id.barcode_edittext)).getText().toString());
		a.findViewById(R.id.barcode_search).performClick();
		chooseAndConfirm(a);
		assertEquals("数学八年级下", ((TextView) a.findViewById(R.id.barcode_result)).getText().toString());
		assertTrue(a.isFinishing());
		assertTrue(new File(OUTLINE, "outline/datongbu/数学八年级下_9787303123456_离线包/config.xml").exists());
		assertImported();
	}

	@Test
	public void offlineTheBarcodeFindsThePackageOnTheCardAndImportsIt() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, BarCodeActivity starts the import screen instead.
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity online = Robolectric.buildActivity(BarCodeActivity.class).setup().get();
		Intent next = shadowOf(online).getNextStartedActivity();
		assertEquals(BarCodeImportActivity.class.getName(), next.getComponent().getClassName());
		// the package copied to the card, where the device's media store lists it
		File onCard = new File("/mnt/sdcard", zip.getName());
		Files.copy(zip.toPath(), onCard.toPath());

		Activity a = Robolectric.buildActivity(BarCodeImportActivity.class, next).setup().get();
		((TextView) a.findViewById(R.id.barcode_edittext)).setText("9787303123456");
		a.findViewById(R.id.barcode_search).performClick();
		chooseAndConfirm(a);
		// The result field shows where the package was found on the card.
		assertEquals(onCard.getPath(), ((TextView) a.findViewById(R.id.barcode_result)).getText().toString());
		assertEquals("导入数据成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		assertImported();
	}
}
