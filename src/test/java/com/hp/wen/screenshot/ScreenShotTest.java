/*
 * Tests the question screenshot flow: the tutor screen's floating question icon starts
 * ScreenShotActiviy, a touch drag selects an area, tools draw or add text, and done writes SHOT as
 * a JPEG and starts the question app's LoginActivity with the chapter, grade, subject and
 * signed-in student. bookRecord inserts the book, catalog and subject rows through the content
 * provider; tutorScreen writes a TestBook at BOOK, initialises NdkDataProvider with it and opens
 * TutorContentActivity on page 3. Native graphics mode makes the drawn pixels real, so the saved
 * picture can be decoded and its colours checked; removeFiles deletes the book, its folders and
 * the picture after each test.
 */
package com.hp.wen.screenshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import com.hp.diandudatongbu.AppStart;
import com.hp.diandudatongbu.R;
import com.hp.fudao.TutorContentActivity;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenShotTest {
	/**
	 * Same path as the SaveLocation in the book row, which ties the written book to its record.
	 */
	private static final File BOOK = new File("/mnt/sdcard/barcodetest/数学/数学八年级下.kbk");
	/**
	 * Where done writes the picture; one test puts a folder here to make the write fail.
	 */
	private static final File SHOT = new File("/sdcard/myscreenshot.jpg");

	@After
	public void removeFiles() {
		// Deletes the book, then its folder and that folder's parent; File.delete only removes a
		// directory that is empty.
		BOOK.delete();
		BOOK.getParentFile().delete();
		BOOK.getParentFile().getParentFile().delete();
		SHOT.delete();
	}

	/**
	 * kv holds column, value pairs and must have an even length; Integer values go in as ints,
	 * anything else is cast to String, so a null ParentID is stored as null.
	 */
	private static void row(String table, Object... kv) {
		ContentValues v = new ContentValues();
		for (int i = 0; i < kv.length; i += 2) {
			if (kv[i + 1] instanceof Integer) {
				v.put((String) kv[i], (Integer) kv[i + 1]);
			} else {
				v.put((String) kv[i], (String) kv[i + 1]);
			}
		}
		// The table name is the last path segment of the book provider's URI.
		RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://com.download.database.KYXT_BookProvider/" + table), v);
	}

	private static void touch(View v, int action, int x, int y) {
		long t = SystemClock.uptimeMillis();
		// Down time and event time are both now, with meta state 0.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	/** The XueTang app's record of the book (as the barcode look-up leaves it) and a signed-in student. */
	private static void bookRecord() {
		AppStart.otherApps();
		AppStart.signIn();
		// Book B1 with grade G8 and subject S3, saved at BOOK.
		row("KYXTBook", "GUID", "B1", "GradeID", "G8", "PRESS_ID", "P1", "SubjectId", "S3", "SaveLocation", BOOK.getPath(),
				"BookName", "数学八年级下", "Barcode", "9787303123456");
		// Unit U1 covers pages 1 to 10 and has no parent; lesson L1 below covers pages 2 to 5, so
		// page 3 lies in both and the title joins their names.
		row("KYXTCatalog", "GUID", "U1", "ParentID", null, "CatalogName", "第一章 三角形", "Sort", 1, "BookID", "B1",
				"StartPage", 1, "EndPage", 10);
		row("KYXTCatalog", "GUID", "L1", "ParentID", "U1", "CatalogName", "1.1 全等三角形", "Sort", 2, "BookID", "B1",
				"StartPage", 2, "EndPage", 5);
		row("KYXTSubject", "GUID", "S3", "SubjectName", "数学");
	}

	/** The tutor screen on page 3 of the recorded book. */
	private static Activity tutorScreen() throws Exception {
		AppStart.useSdcard();
		bookRecord();
		// A subject-2 book with one 400 by 300 white picture, written to the recorded path.
		new TestBook().book("subject", 2).picture(400, 300, 0xFFFFFFFF).write(BOOK);
		NdkDataProvider.DianduInit(BOOK.getPath(), 0, RuntimeEnvironment.getApplication());
		// The path names a page file that is never written; page 3 is the one the question icon
		// will hand on.
		Activity tutor = Robolectric.buildActivity(TutorContentActivity.class,
				new Intent().putExtra("path", "/mnt/sdcard/none.html").putExtra("page", 3)).setup().get();
		return tutor;
	}

	@Test
	public void questionIconOnTheTutorScreenSelectsDrawsAndHandsTheQuestionOn() throws Exception {
		Activity tutor = tutorScreen();
		FloatIcon icon = tutor.findViewById(R.id.main_floatwen);
		assertEquals(View.VISIBLE, icon.getVisibility());
		// Page 20 hides the icon and page 3, inside the catalog's pages 1 to 10, shows it again
		// before the click.
		icon.setmPage(20, null);
		assertEquals(View.GONE, icon.getVisibility());
		icon.setmPage(3, null);
		((ViewGroup) icon).getChildAt(0).performClick();
		Intent intent = shadowOf(tutor).getNextStartedActivity();
		// The screenshot screen's Intent carries the tutor's page 3.
		assertEquals(3, intent.getIntExtra("page", 0));

		// select an area, draw a rectangle in it in the second colour, then done
		Activity shot = Robolectric.buildActivity(ScreenShotActiviy.class, intent).setup().get();
		// Down, move and up on the decor view drag out the area from (40, 60) toward (300, 400).
		touch(shot.getWindow().getDecorView(), MotionEvent.ACTION_DOWN, 40, 60);
		touch(shot.getWindow().getDecorView(), MotionEvent.ACTION_MOVE, 200, 250);
		touch(shot.getWindow().getDecorView(), MotionEvent.ACTION_UP, 300, 400);
		AppStart.runLooper(300);
		assertEquals(View.GONE, shot.findViewById(R.id.screenshot_tip).getVisibility());
		assertEquals(View.VISIBLE, shot.findViewById(R.id.toolbarview).getVisibility());
		// The rectangle tool, then the colour button once, which picks the second colour.
		shot.findViewById(R.id.iv_rect).performClick();
		shot.findViewById(R.id.iv_color).performClick();
		AppStart.runLooper(300);
		View layer = shot.findViewById(R.id.my_view);
		// The drawing layer's size; the saved picture's width must later equal this width.
		assertEquals(263, layer.getWidth());
		assertEquals(303, layer.getHeight());
		// Draws a rectangle from (20, 20) to (120, 90) on the layer.
		touch(layer, MotionEvent.ACTION_DOWN, 20, 20);
		touch(layer, MotionEvent.ACTION_MOVE, 120, 90);
		touch(layer, MotionEvent.ACTION_UP, 120, 90);
		shot.findViewById(R.id.iv_ok).performClick();
		AppStart.runLooper(300);

		byte[] jpg = Files.readAllBytes(SHOT.toPath());
		Bitmap saved = BitmapFactory.decodeByteArray(jpg, 0, jpg.length);
		assertEquals(layer.getWidth(), saved.getWidth());
		// (70, 20) lies on the rectangle's top edge, midway between x 20 and x 120.
		int edge = saved.getPixel(70, 20);
		// the rectangle's edge, in the second colour (green)
		assertTrue(Integer.toHexString(edge), Color.green(edge) > Color.red(edge) + 64 && Color.green(edge) > Color.blue(edge) + 64);
		// Done hands the question to the question app's LoginActivity with the saved picture's
		// path in xuetangUrl.
		Intent ask = shadowOf(shot).getNextStartedActivity();
		assertEquals("com.hp.classescom.mystudent/.LoginActivity", ask.getComponent().flattenToShortString());
		assertEquals(SHOT.getAbsolutePath(), ask.getStringExtra("xuetangUrl"));
		assertEquals("第一章 三角形 1.1 全等三角形", ask.getStringExtra("Title"));
		assertEquals("八年级", ask.getStringExtra("GradeName"));
		assertEquals("数学", ask.getStringExtra("SubjectName"));
		assertEquals("student", ask.getStringExtra("user"));
		// User and password are the ones AppStart.signIn left for the signed-in student.
		assertEquals("pw", ask.getStringExtra("password"));
		// After handing the question on, the screenshot screen finishes.
		assertTrue(shot.isFinishing());
	}

	/** Selects an area on a new screenshot screen. */
	private static Activity selectArea(Intent intent) throws Exception {
		Activity shot = Robolectric.buildActivity(ScreenShotActiviy.class, intent).setup().get();
		touch(shot.getWindow().getDecorView(), MotionEvent.ACTION_DOWN, 40, 60);
		// Only down and up, with no move, are needed to select the area.
		touch(shot.getWindow().getDecorView(), MotionEvent.ACTION_UP, 300, 400);
		AppStart.runLooper(300);
		return shot;
	}

	/** The text tool: a box one line high takes no second line. */
	@Test
	public void aTextBoxOfOneLineTakesNoNewLine() throws Exception {
		// An empty Intent is enough for the text tool; no book or tutor screen is needed.
		Activity shot = selectArea(new Intent());
		shot.findViewById(R.id.iv_text).performClick();
		AppStart.runLooper(300);
		View layer = shot.findViewById(R.id.my_view);
		// a tap makes the smallest box, one line high at the first text size, which the screen shows
		touch(layer, MotionEvent.ACTION_DOWN, 20, 20);
		touch(layer, MotionEvent.ACTION_UP, 20, 20);
		// Draws the layer once onto a throwaway bitmap, as the screen would, before the text box
		// is used.
		layer.draw(new Canvas(Bitmap.createBitmap(layer.getWidth(), layer.getHeight(), Bitmap.Config.ARGB_8888)));
		EditText edit = shot.findViewById(R.id.editText);
		edit.setText("一\n二");
		// The newline and the second line are refused, leaving only the first character.
		assertEquals("一", edit.getText().toString());
	}

	/** Done when the picture can't be written: nothing is handed on and the screen stays. */
	@Test
	public void doneWhenThePictureCantBeSavedHandsNothingOn() throws Exception {
		Activity tutor = tutorScreen();
		((ViewGroup) tutor.findViewById(R.id.main_floatwen)).getChildAt(0).performClick();
		// The screenshot screen gets the Intent the tutor's icon click started.
		Activity shot = selectArea(shadowOf(tutor).getNextStartedActivity());
		SHOT.mkdirs(); // a folder stands where the picture goes
		shot.findViewById(R.id.iv_ok).performClick();
		AppStart.runLooper(300);
		// A failed write starts no screen and leaves the screenshot screen open.
		assertNull(shadowOf(shot).getNextStartedActivity());
		assertFalse(shot.isFinishing());
	}

	/** Done without the question app: the student is told the question can't be handed on. */
	@Test
	public void doneWithoutTheQuestionAppSaysSo() throws Exception {
		Activity tutor = tutorScreen();
		((ViewGroup) tutor.findViewById(R.id.main_floatwen)).getChildAt(0).performClick();
		// With checkActivities on, Robolectric throws ActivityNotFoundException for an Intent no
		// installed activity resolves, so starting the question app fails.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Activity shot = selectArea(shadowOf(tutor).getNextStartedActivity());
		shot.findViewById(R.id.iv_ok).performClick();
		AppStart.runLooper(300);
		// The toast shown when the question app cannot be started.
		assertEquals("无法启动提交程序，无法提交!", ShadowToast.getTextOfLatestToast());
		// Unlike a failed save, this case still finishes the screen.
		assertTrue(shot.isFinishing());
	}
}
