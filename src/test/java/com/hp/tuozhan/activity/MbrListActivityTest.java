package com.hp.tuozhan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ListView;
import com.hp.diandudatongbu.AppStart;
import com.hp.diandudatongbu.R;
import com.hp.fudao.TutorData;
import com.hp.provider.ShadowNdkDataProvider;
import java.io.File;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MbrListActivityTest {
	@After
	public void tearDown() {
		TutorData.clean();
	}

	/** Started as the reading screen's add-info frame of type 6 starts it: the book's Uri, the MBR's offset and size. */
	@Test
	public void listsTheMbrNodesAndShowsTheChosenOne() throws Exception {
		AppStart.useSdcard();
		File book = TutorData.book("5");
		Intent it = new Intent().setData(Uri.fromFile(book)).putExtra("title", "")
				.putExtra("offset", (long) ShadowNdkDataProvider.entryOffset(book, "tutor.mbr"))
				.putExtra("size", (long) TutorData.tutorMbr().length);
		MbrListActivity a = Robolectric.buildActivity(MbrListActivity.class, it).setup().get();
		ListView list = (ListView) a.findViewById(R.id.listView1);
		assertEquals(3, list.getAdapter().getCount());
		list.performItemClick(null, 1, 1);
		AppStart.runLooper(500);
		String url = shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl();
		assertTrue(new String(Files.readAllBytes(new File(url.substring(7)).toPath()), "UTF-8").contains("Once upon a time"));
	}

	/** Recreated on a configuration change, it keeps one exit receiver, not one for each screen it was. */
	@Test
	public void recreatingKeepsOneExitReceiver() throws Exception {
		Robolectric.buildActivity(MbrListActivity.class, mbrFile(TutorData.tutorMbr())).setup().recreate();
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("com.hp.home")).size());
	}

	/** A video tag without media (id 0) still gives the page, with the video button. */
	@Test
	public void showsAVideoTagWithoutMedia() throws Exception {
		Intent it = mbrFile(TutorData.mbr(TutorData.node("Clip", new byte[] { '<', 0, 6, 0, 0, 0, 0, 0 })));
		MbrListActivity a = Robolectric.buildActivity(MbrListActivity.class, it).setup().get();
		AppStart.runLooper(500);
		String url = shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl();
		assertTrue(new String(Files.readAllBytes(new File(url.substring(7)).toPath()), "UTF-8").contains("video.png"));
	}

	/** Opens a whole MBR file, as JPItest opens a book's MBR block. */
	private static Intent mbrFile(byte[] mbr) throws Exception {
		AppStart.useSdcard();
		File f = new File(TutorData.DIR, "test.mbr");
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), mbr);
		return new Intent().setData(Uri.fromFile(f)).putExtra("title", "").putExtra("offset", -1L).putExtra("size", -1L);
	}
}
