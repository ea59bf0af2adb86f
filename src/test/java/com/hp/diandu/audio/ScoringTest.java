/*
 * Drives the Chinese scoring dialog through a whole run. Each test queues microphone audio through
 * Speech, shows the dialog and starts scoring a line of text. It then waits for the listener's
 * onFinish code and checks that code and the accuracy label. setUp calls Speech.setUp and tearDown
 * undoes it. The last test undoes it early, so the dialog reports a missing resource file and asks
 * for a download.
 */
package com.hp.diandu.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import com.hp.aitest.Speech;
import com.hp.diandudatongbu.AppStart;
import com.hp.diandudatongbu.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The scoring dialog records the user and scores what the microphone heard. */
@RunWith(RobolectricTestRunner.class)
public class ScoringTest {
	/**
	 * Collects each onFinish code in arrival order; tests compare it as a list string such as
	 * "[0]". The wait loop in score stops as soon as the list holds anything, so it must be
	 * emptied before a second run.
	 */
	final List<Integer> results = new ArrayList<Integer>();
	Activity activity;

	@Before
	public void setUp() throws Exception {
		AppStart.useSdcard();
		Speech.setUp();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		Speech.tearDown();
	}

	ChnPingCeDialog score(String text) throws Exception {
		ChnPingCeDialog d = new ChnPingCeDialog(activity);
		d.setHide_Result(false);
		d.setPingCeDialogLietener(new PingCeDialogLietener() {
			public void onFinish(int result) {
				results.add(result);
			}

			public void onFinishWord(int type, int[] wrgWord) {
			}

			public void onStop() {
			}

			public void onProcessing(int precent, int totalSec) {
			}
		});
		d.show();
		assertTrue(d.startPingCe(text));
		// Waits at most 80 rounds of 100 ms, about 8 seconds, for the first result, running the
		// main looper so the dialog's posted callbacks reach the listener; if nothing arrives, the
		// caller's assertions fail.
		for (int i = 0; i < 80 && results.isEmpty(); i++) AppStart.runLooper(100);
		return d;
	}

	String accuracy(ChnPingCeDialog d) {
		return ((TextView) d.findViewById(R.id.score_correct)).getText().toString();
	}

	@Test
	public void scoreFollowsHowMuchOfTheTextWasSpoken() throws Exception {
		Speech.say(Speech.pcm(2000, 8000));
		ChnPingCeDialog d = score("床前明月光");
		assertEquals("[0]", results.toString());
		assertEquals("准 确 度:100", accuracy(d));
		d.dismiss();
		// Without this clear, the wait loop in the second score call would end at once on the old
		// entry.
		results.clear();
		Speech.say(Speech.pcm(1000, 8000));
		d = score("床前明月光");
		// The label is passed as the failure message; the pattern accepts accuracies 10 through
		// 69.
		assertTrue(accuracy(d), accuracy(d).matches("准 确 度:[1-6]\\d"));
	}

	@Test
	public void aShortAnswerScoresBelowThePassMarkAndFails() throws Exception {
		Speech.say(Speech.pcm(300, 8000));
		score("床前明月光");
		assertEquals("[" + EngPingCeDialog.PINGCE_FAIL + "]", results.toString());
	}

	@Test
	public void silenceIsNoVoice() throws Exception {
		Speech.say(new byte[0]);
		score("床前明月光");
		assertEquals("[" + EngPingCeDialog.PINGCE_NOTVOICE + "]", results.toString());
	}

	@Test
	public void missingModelsAskForTheirDownload() throws Exception {
		Speech.tearDown();
		score("床前明月光");
		// contains, rather than an exact list, lets other codes arrive beside the missing-resource
		// one.
		assertTrue(results.contains(EngPingCeDialog.PINGCE_RESOURCEFILENOTFOUND));
		// The download is requested by starting a service, which the application shadow records as
		// the next started service.
		Intent download = shadowOf(activity.getApplication()).getNextStartedService();
		assertEquals("com.hp.diandudatongbu/com.alsavel.CheckWebSiteService", download.getComponent().flattenToString());
	}
}
