package com.hp.diandudatongbu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.alsavel.UpdateService;
import com.download.database.KYXT_BookProvider;
import com.hp.chistudyinterface.ChiStudyService;
import com.hp.chistudyinterface.IChiStudyInterfaceService;
import com.hp.diandu.activity.JPItest;
import com.hp.filescan.MediaProvider;
import com.hp.provider.NdkDataProvider;
import com.hp.per_information.db.AccountClient;
import com.hp.per_information.db.AccountProvider;
import com.hp.study.bean.StudentInfo;
import com.hp.webdict.cp.DictProvider;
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
		boot();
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
			if (!name.isEmpty() && !name.equals(JPItest.class.getName())) {
				// a screen of the book's (teacher videos, words...): the reading screen opens the book
				// and hands its page on as its toolbar does, as the book's printed page (ToolsBarFlag.UpdateBarFlag)
				JPItest reading = Robolectric.buildActivity(JPItest.class,
						new Intent(intent).setClass(RuntimeEnvironment.getApplication(), JPItest.class)).setup().get();
				runLooper(1000);
				intent.putExtra("page", reading.mCurPage + NdkDataProvider.NdkGetBookStartPageNum() - NdkDataProvider.NdkGetBookContentPageNum());
			}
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

	/**
	 * A signed-in student with 30 days left, as the login leaves one, for the screens behind it; the
	 * device's account app (see otherApps) has the same student signed in.
	 */
	public static void signIn() {
		StudentInfo s = new StudentInfo();
		s.setUserName("student");
		s.setStudentName("小明");
		s.setLifeDays("30");
		MainApplication.mStudentInfo = s;
		ContentValues user = new ContentValues();
		user.put("userid", 7);
		for (String[] kv : new String[][] { { "loginname", "student" }, { "password", "pw" }, { "city", "深圳" },
				{ "province", "广东" }, { "grade", "八年级" }, { "subject", "数学" }, { "email", "student@example.com" },
				{ "telnum", "13900000001" } }) {
			user.put(kv[0], kv[1]);
		}
		RuntimeEnvironment.getApplication().getContentResolver().insert(AccountClient.CONTENT_URI, user);
	}

	/**
	 * The device's part: the other apps the code reads from, as stand-ins (stubs/): the account app's
	 * and the XueTang app's book provider, the media store, the dictionary apps' providers and the
	 * Chinese-study service; the XueTang app, whose presence the code checks, is installed; and the
	 * app's own download service, bound as the system binds it.
	 */
	public static void otherApps() {
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.setupContentProvider(AccountProvider.class, "com.hp.per_information.db.AccountProvider");
		Robolectric.setupContentProvider(KYXT_BookProvider.class, "com.download.database.KYXT_BookProvider");
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		Robolectric.setupContentProvider(DictProvider.class, "com.hp.webdict.cp.DictProvider");
		Robolectric.setupContentProvider(com.koridyphone.webdict.cp.DictProvider.class, "com.koridyphone.webdict.cp.DictProvider");
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(IChiStudyInterfaceService.class.getName()),
				new ComponentName("com.hp.chistudyinterface", ChiStudyService.class.getName()),
				Robolectric.buildService(ChiStudyService.class).create().get().onBind(null));
		PackageInfo xuetang = new PackageInfo();
		xuetang.packageName = "com.hp.classescom.activity";
		shadowOf(app.getPackageManager()).installPackage(xuetang);
		// the app's own service that it binds by its action (teacher videos), which the system
		// creates on binding; the system tells no disconnect when the app itself unbinds
		Intent update = new Intent("com.hp.remote.download").setPackage(app.getPackageName());
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(update, new ComponentName(app, UpdateService.class),
				Robolectric.buildService(UpdateService.class).create().get().onBind(update));
		shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
	}

	/** The device's boot: BOOT_COMPLETED to the app, and the services its receivers start run as the system runs them. */
	@SuppressWarnings("unchecked")
	static void boot() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			Robolectric.buildService((Class<? extends Service>) Class.forName(i.getComponent().getClassName()), i).create().startCommand(0, 1);
		}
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
