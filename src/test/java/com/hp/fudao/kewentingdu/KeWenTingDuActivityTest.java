/*
 * Robolectric test of KeWenTingDuActivity on a book with data set 4, whose unit 0 holds two CNT
 * sentences and a VCE archive. It reads the generated page from disk. It then drives the page's
 * contact bridge and the language button, and checks the javascript: URLs loaded back.
 */
package com.hp.fudao.kewentingdu;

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
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class KeWenTingDuActivityTest {
	@After
	public void tearDown() {
		TutorData.clean();
	}

	/**
	 * The page's CNT/VCE become an HTML page; a finished sentence makes Java ask the page for the
	 * next; the language button asks the page to switch.
	 */
	@Test
	public void cntPagePlaysSentenceAfterSentenceThroughTheBridge() throws Exception {
		AppStart.useSdcard();
		TutorData.book("4");
		Intent it = new Intent().putExtra("page", 0).putExtra("subject", 3);
		KeWenTingDuActivity a = Robolectric.buildActivity(KeWenTingDuActivity.class, it).setup().get();
		// Gives page generation time to finish before the WebView is read.
		AppStart.runLooper(1000);
		ShadowWebView web = shadowOf((WebView) a.findViewById(R.id.webViewKeWenTingDu));
		String url = web.getLastLoadedUrl();
		String html = new String(Files.readAllBytes(new File(url.substring(7)).toPath()), "UTF-8");
		assertTrue(html, html.contains("Hello.") && html.contains("再见。") && html.contains("jscnt.js"));
		// The first sentence's sound is expected as 0.MP3 beside the page.
		String voice = new File(new File(url.substring(7)).getParent(), "0.MP3").getPath();
		assertTrue(html.contains("music('" + voice + "', 0)"));

		// Registers the sound with Robolectric's MediaPlayer so playing it can complete.
		TutorData.playable(voice);
		Object contact = web.getJavascriptInterface("contact");
		// Calls the bridge by reflection, so the test never names the interface's class.
		contact.getClass().getMethod("playMusic", String.class, int.class).invoke(contact, voice, 0);
		AppStart.runLooper(1000);
		assertEquals("javascript:javaMusicNext(1)", web.getLastLoadedUrl());
		a.findViewById(R.id.buttonKeWenTingDuSwitchLanguage).performClick();
		assertEquals("javascript:javaSwitchLanguage()", web.getLastLoadedUrl());
	}
}
