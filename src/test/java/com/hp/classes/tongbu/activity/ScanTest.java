package com.hp.classes.tongbu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import com.hp.classes.tongbu.info.DisplayData;
import com.hp.diandudatongbu.AppStart;
import com.hp.diandudatongbu.R;
import com.hp.provider.TestBook;
import com.hp.study.server.BookServer;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.join.zxing.CaptureActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanTest {
	private static final File MATH = new File("/mnt/sdcard/同步学习/数学/数学八年级下.kbk");
	private static final File ENGLISH = new File("/mnt/sdcard/同步学习/英语/英语八年级上.kbk");
	// its MD5 starts with 0 (0b89fd04...)
	private static final byte[] BOOK = "数学八年级下 36".getBytes(StandardCharsets.UTF_8);
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private BookServer server;

	@Before
	public void startServer() throws Exception {
		AppStart.useSdcard();
		AppStart.signIn();
		// DisplayData is one instance for the whole process, so its listener and list are cleared
		// before each test.
		DisplayData.getInstance().setOnDisplayListChangedListener(null);
		DisplayData.getInstance().clear();
		Files.write(tmp.newFile("math.kbk").toPath(), BOOK);
		Files.write(tmp.newFile("math.png").toPath(), TestBook.png(60, 80, 0xFFFF0000));
		File list = tmp.newFile("books.txt");
		// One tab-separated line of key=value fields maps the ISBN to the served file, its cover,
		// the subject's root folder and module id 3, which later reaches the download request.
		Files.write(list.toPath(), ("isbn=9787303123456\tname=数学八年级下.kbk\tgrade=八年级\tconcern=北京师范大学出版社"
				+ "\tdetail=同步点读\tmodelId=3\troot=/mnt/sdcard/同步学习/数学\tfile=math.kbk\ticon=math.png\n")
				.getBytes(StandardCharsets.UTF_8));
		server = new BookServer(list);
		server.start();
	}

	@After
	public void stopServer() {
		server.stop();
		MATH.delete();
		ENGLISH.delete();
		// Folders are removed after the files and innermost first, because File.delete leaves a
		// non-empty directory in place.
		new File("/mnt/sdcard/同步学习/数学").delete();
		new File("/mnt/sdcard/同步学习/英语").delete();
		new File("/mnt/sdcard/同步学习").delete();
	}

	/** The scanner stand-in, started with the caller's intent, reads the code off the book. */
	private static Intent scan(Intent started, String code) {
		Activity capture = Robolectric.buildActivity(CaptureActivity.class,
				new Intent(started).putExtra("SCAN_RESULT", code)).setup().get();
		return shadowOf(capture).getResultIntent();
	}

	private static Activity lookUp(Intent intent) throws Exception {
		Activity result = Robolectric.buildActivity(CaptureResultActivity.class, intent).setup().get();
		// Runs posted work for 1500 ms so the server's answer arrives and fills the screen.
		AppStart.runLooper(1500);
		return result;
	}

	@Test
	public void scanFromTheShelfShowsTheBookUpdatesItOrOpensItsSubject() throws Exception {
		// Both subject folders get a 16-byte file, so the math book on the device differs from the
		// served one.
		Files.createDirectories(ENGLISH.getParentFile().toPath());
		Files.write(ENGLISH.toPath(), new byte[16]);
		Files.createDirectories(MATH.getParentFile().toPath());
		Files.write(MATH.toPath(), new byte[16]);
		ShelfActivity shelf = Robolectric.buildActivity(ShelfActivity.class).setup().get();
		AppStart.runLooper(2000);
		shelf.findViewById(R.id.iv_more).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.main_menu_scan_tv).performClick();
		IntentForResult scanner = shadowOf(shelf).getNextStartedActivityForResult();
		// The shelf asks for the scan with request code 111; the result screen later asks with
		// 112.
		assertEquals(111, scanner.requestCode);
		shadowOf(shelf).receiveResult(scanner.intent, Activity.RESULT_OK, scan(scanner.intent, "9787303123456"));
		IntentForResult lookup = shadowOf(shelf).getNextStartedActivityForResult();
		assertEquals(CaptureResultActivity.class.getName(), lookup.intent.getComponent().getClassName());

		// an older file of the book is on the device: its details, its cover from the server, "update"
		Activity result = lookUp(lookup.intent);
		assertEquals("数学八年级下.kbk", ((TextView) result.findViewById(R.id.book_name)).getText().toString());
		assertEquals("ISBN：9787303123456", ((TextView) result.findViewById(R.id.book_isbn)).getText().toString());
		// The size is that of the served file: the 6 Chinese characters of BOOK take 3 UTF-8 bytes
		// each, plus a space and two digits, 21 bytes in all.
		assertEquals("大小：21.00B", ((TextView) result.findViewById(R.id.book_size)).getText().toString());
		ImageView icon = result.findViewById(R.id.book_icon);
		// The cover is the served 60 by 80 red PNG, read at its centre.
		assertEquals(Color.RED, ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(30, 40));
		Button button = result.findViewById(R.id.scan_download);
		assertEquals("更新", button.getText().toString());
		button.performClick();
		Intent download = shadowOf(result).getNextStartedService();
		// Skips any other services the click started until the site check that carries the
		// download.
		while (!download.getComponent().getClassName().equals("com.alsavel.CheckWebSiteService")) {
			download = shadowOf(result).getNextStartedService();
		}
		assertEquals("TONGBUSCAN", download.getStringExtra("entertype"));
		assertEquals("http://isbn.example:8080/files/math.kbk", download.getStringExtra("fileurl"));
		// The md5 given is that of the served file, BOOK.
		assertEquals("0b89fd04f2017569161b01f0139066ca", download.getStringExtra("md5"));
		assertEquals("3", download.getStringExtra("moduleid"));

		// once the same file is there, a new scan from this screen offers to open it
		Files.write(MATH.toPath(), BOOK);
		result.findViewById(R.id.btn_scan).performClick();
		IntentForResult again = shadowOf(result).getNextStartedActivityForResult();
		assertEquals(112, again.requestCode);
		shadowOf(result).receiveResult(again.intent, Activity.RESULT_OK, scan(again.intent, "9787303123456"));
		AppStart.runLooper(1500);
		button = result.findViewById(R.id.scan_download);
		assertEquals("打开", button.getText().toString());
		button.performClick();
		assertTrue(result.isFinishing());
		// Opening finishes the result screen with a subject extra as its result.
		assertEquals(2, shadowOf(result).getResultIntent().getIntExtra("subject", -1));

		// the shelf then shows the book's subject
		shadowOf(shelf).receiveResult(lookup.intent, Activity.RESULT_OK, shadowOf(result).getResultIntent());
		AppStart.runLooper(500);
		GridView grid = shelf.findViewById(R.id.shelf_gridView);
		assertEquals(1, grid.getChildCount());
		assertEquals("数学八年级下(kbk)",
				((TextView) grid.getChildAt(0).findViewById(R.id.book_name_tv)).getText().toString());
	}

	@Test
	public void unknownBarcodeShowsTheNoResultMessage() throws Exception {
		// The result screen is started directly with a code that the served list does not hold.
		Activity result = lookUp(new Intent().putExtra("SCAN_RESULT", "9780000000000"));
		assertEquals("没有找到 ISBN 为 9780000000000 的书\n如有疑问，请联系客服",
				((TextView) result.findViewById(R.id.no_info)).getText().toString());
	}
}
