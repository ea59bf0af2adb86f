package com.hp.diandudatongbu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.hp.study.bean.StudentInfo;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The start: runs the manifest's launcher Activity (or -Dstart.activity=class) through the real
 * MainApplication under Robolectric, saves target/screen.png and prints the visible texts.
 * Run with: mvn -q test -Dtest=AppStart (-Dstart.data=<file> hands the Activity a file Uri, e.g. a book)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		useSdcard();
		otherApps();
		// Robolectric decodes no audio: each file the app plays is taken as a quarter-second clip
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(250, 0));
		String name = System.getProperty("start.activity", "");
		if (!name.isEmpty()) {
			signIn();
		}
		Intent intent = name.isEmpty()
				? RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.hp.diandudatongbu")
				: new Intent().setClassName("com.hp.diandudatongbu", name);
		String data = System.getProperty("start.data", "");
		if (!data.isEmpty()) {
			intent.setAction(Intent.ACTION_VIEW).setData(Uri.fromFile(new File(data)));
		}
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity a = Robolectric.buildActivity(cls, intent).setup().get();
		runLooper(3000);
		View v = a.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		try (FileOutputStream o = new FileOutputStream("target/screen.png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		System.out.println("started " + cls.getName() + ", target/screen.png " + v.getWidth() + "x" + v.getHeight());
		printTexts(v);
	}

	/** External storage at /mnt/sdcard, where the code's literal paths point too, with this disk's space. */
	public static void useSdcard() {
		File sd = new File("/mnt/sdcard");
		sd.mkdirs();
		ShadowStatFs.registerStats(sd, (int) (sd.getTotalSpace() / ShadowStatFs.BLOCK_SIZE), (int) (sd.getFreeSpace() / ShadowStatFs.BLOCK_SIZE),
				(int) (sd.getUsableSpace() / ShadowStatFs.BLOCK_SIZE));
		ShadowEnvironment.setExternalStorageDirectory(new File("/mnt/sdcard").toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Registers the other apps' parts the code reaches (stand-ins in stubs/), as on the device. */
	public static void otherApps() {
		Robolectric.setupContentProvider(com.koridyphone.webdict.cp.DictProvider.class, "com.koridyphone.webdict.cp.DictProvider");
	}

	/** A signed-in student with 30 days left, as the login leaves one, for the screens behind it. */
	public static void signIn() {
		StudentInfo s = new StudentInfo();
		s.setUserName("student");
		s.setStudentName("小明");
		s.setLifeDays("30");
		MainApplication.mStudentInfo = s;
	}

	/** Lets the app's threads run for a while, handing their posts to the main looper. */
	public static void runLooper(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
	}

	/** Lets the app's threads run until the condition holds, for at most maxMillis. */
	public static boolean runUntil(java.util.function.BooleanSupplier condition, long maxMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + maxMillis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			runLooper(100);
		}
		return true;
	}

	private static void printTexts(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("  text: " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				printTexts(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
