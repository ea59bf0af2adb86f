/*
 * Robolectric test of the file index provider. After a boot broadcast and a run of
 * FileScanService, a 100-byte .kbk file appears as one row when queried by file_path. A
 * download-completed broadcast for a second file, followed by the service's next start, adds that
 * file while the first stays listed once.
 */
package com.hp.filescan;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import com.download.DownloadTestBase;
import com.hp.diandudatongbu.AppStart;
import java.io.File;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The file index: started at boot, it lists the books found on the card, and scans again after a download. */
@RunWith(RobolectricTestRunner.class)
public class FileIndexTest {
	static final Uri INDEX = Uri.parse("content://com.hp.filescan.ValdeFenFilesProvider/valdefen_download_list");
	final File english = new File("/mnt/sdcard/同步学习/英语/英语六年级上_人教版.kbk");
	final File maths = new File("/mnt/sdcard/同步学习/数学/数学六年级上_人教版.tbf");

	@After
	public void tearDown() {
		english.delete();
		maths.delete();
	}

	static Cursor book(File f) {
		return RuntimeEnvironment.getApplication().getContentResolver().query(INDEX, null, "file_path = ?",
				new String[] { f.getPath() }, null);
	}

	static int count(File f) {
		try (Cursor c = book(f)) {
			return c.getCount();
		}
	}

	@Test
	public void bootStartsTheScanThatListsTheBooksAndADownloadScansAgain() throws Exception {
		AppStart.useSdcard();
		english.getParentFile().mkdirs();
		Files.write(english.toPath(), new byte[100]);
		AppStart.otherApps();
		Context app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Gives the boot receiver its turn on the main looper before the service runs.
		AppStart.runLooper(200);
		FileScanService scan = DownloadTestBase.runService(FileScanService.class);
		DownloadTestBase.waitFor(() -> count(english) == 1);
		try (Cursor c = book(english)) {
			c.moveToFirst();
			assertEquals("英语六年级上_人教版", c.getString(c.getColumnIndexOrThrow("file_name")));
			assertEquals(8, c.getInt(c.getColumnIndexOrThrow("file_style")));
			assertEquals(2, c.getInt(c.getColumnIndexOrThrow("file_subject")));
			assertEquals("kbk", c.getString(c.getColumnIndexOrThrow("file_suffix")));
			// The size column is text holding the byte count written above.
			assertEquals("100", c.getString(c.getColumnIndexOrThrow("file_size")));
		}
		maths.getParentFile().mkdirs();
		Files.write(maths.toPath(), new byte[10]);
		app.sendBroadcast(new Intent("com.download.download.DOWNLOAD_COMPLETED").putExtra("filepath", maths.getPath()));
		AppStart.runLooper(200);
		// Hands the next start intent for FileScanService to the service instance already running,
		// with start id 2.
		scan.onStartCommand(DownloadTestBase.nextService(FileScanService.class), 0, 2);
		DownloadTestBase.waitFor(() -> count(maths) == 1);
		// Scanning again leaves the first book listed once, not twice.
		assertEquals(1, count(english));
	}
}
