package com.download;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import com.download.container.DownloadContainer;
import com.download.download.Downloads;
import com.download.server.DownloadServer;
import com.hp.classes.tongbu.info.DisplayData;
import com.hp.diandudatongbu.AppStart;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowStatFs;

/**
 * What the download tests share: a signed-in student, 4 GB free on the card, a fresh
 * DownloadContainer (a process-wide singleton), the stand-in download server on a folder of its
 * own, and helpers to run the services the app starts.
 */
public abstract class DownloadTestBase {
	public static final File SDCARD = new File("/mnt/sdcard");
	@Rule
	public TemporaryFolder served = new TemporaryFolder();
	protected DownloadServer server;
	/** Files the app will make on the card, removed afterwards (with their folders once empty). */
	protected final List<File> made = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		AppStart.useSdcard();
		AppStart.signIn();
		ShadowStatFs.registerStats(SDCARD, 1000000, 1000000, 1000000);
		Field f = DownloadContainer.class.getDeclaredField("sDownloadCon");
		f.setAccessible(true);
		f.set(null, null);
		DisplayData.getInstance().setOnDisplayListChangedListener(null);
		DisplayData.getInstance().clear();
		server = new DownloadServer(served.getRoot());
		server.start();
	}

	@After
	public void tearDown() {
		server.stop();
		for (File f : made) {
			f.delete();
			for (File d = f.getParentFile(); d != null && !d.equals(SDCARD) && d.delete();) {
				d = d.getParentFile();
			}
		}
		new File(SDCARD, "system/download_web.txt").delete();
	}

	protected byte[] serve(String path, int size) throws Exception {
		byte[] data = new byte[size];
		new Random(size).nextBytes(data);
		File f = new File(served.getRoot(), path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), data);
		made.add(new File(SDCARD, path.substring(path.indexOf('/') + 1)));
		return data;
	}

	/** The next intent that starts cls, waited for (intents for other services are passed over). */
	public static Intent nextService(Class<? extends Service> cls) throws Exception {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		Intent[] found = new Intent[1];
		waitFor(() -> {
			for (Intent i; found[0] == null && (i = app.getNextStartedService()) != null;) {
				found[0] = i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName()) ? i : null;
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** Runs the service as the system would for the next intent that started it. */
	public static <T extends Service> T runService(Class<T> cls) throws Exception {
		return Robolectric.buildService(cls, nextService(cls)).create().startCommand(0, 1).get();
	}

	public static void waitFor(BooleanSupplier done) throws Exception {
		boolean ok = false;
		for (int i = 0; i < 200 && !(ok = done.getAsBoolean()); i++) {
			AppStart.runLooper(100);
		}
		assertTrue(ok);
	}

	public static void delete(File f) {
		File[] list = f.listFiles();
		for (int i = 0; list != null && i < list.length; i++) {
			delete(list[i]);
		}
		f.delete();
	}

	public static int rows() {
		try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
				.query(Downloads.Impl.CONTENT_URI, null, null, null, null)) {
			return c.getCount();
		}
	}

}
