/*
 * Robolectric test of KouYuXunLianActivity on page 2 of a book with data set 4, where Unit 4b
 * holds the two-sentence listening MBR. It checks the page written to
 * /mnt/sdcard/mbrview/index.html. It then steps through the sentences with the contact bridge and
 * the Next button, and tearDown clears the written files.
 */
package com.hp.fudao.kouyuxunlian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import com.hp.diandudatongbu.AppStart;
import com.hp.diandudatongbu.R;
import com.hp.fudao.TutorData;
import java.io.File;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class KouYuXunLianActivityTest {
	@After
	public void tearDown() {
		TutorData.clean();
	}

	@Test
	public void mbrSentencesStepWithNextAndSpeakWithoutScoring() throws Exception {
		AppStart.useSdcard();
		TutorData.book("4");
		// Page 2 falls in Unit 4b (pages 2-3), so the screen reads the listening MBR rather than
		// the CNT/VCE of unit 0.
		KouYuXunLianActivity a = Robolectric.buildActivity(KouYuXunLianActivity.class, new Intent().putExtra("page", 2)).setup().get();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.aierr), ShadowToast.getTextOfLatestToast());
		AppStart.runLooper(1000);
		ShadowWebView web = shadowOf((WebView) a.findViewById(R.id.webViewKouYuXunLian));
		String html = new String(Files.readAllBytes(new File("/mnt/sdcard/mbrview/index.html").toPath()), "UTF-8");
		assertTrue(html, html.contains("Good night.") && html.contains("index_c_1") && html.contains("onLoadMBR()"));

		Object contact = web.getJavascriptInterface("contact");
		contact.getClass().getMethod("jsReturnFirstRepeatIndex", int.class).invoke(contact, 0);
		// Reporting the first index makes Java load javaMusicIndex with it at once.
		assertEquals("javascript:javaMusicIndex(0)", web.getLastLoadedUrl());
		contact.getClass().getMethod("jsReturnNextRepeatIndex", int.class).invoke(contact, 1);
		AppStart.runLooper(200);
		a.findViewById(R.id.buttonNextKouYuXunLian).performClick();
		assertEquals("javascript:javaMusicIndex(1)", web.getLastLoadedUrl());
		// The speak button loads no new URL, so the page stays at sentence 1.
		a.findViewById(R.id.buttonSpeakKouYuXunLian).performClick();
		assertEquals("javascript:javaMusicIndex(1)", web.getLastLoadedUrl());
	}
}
