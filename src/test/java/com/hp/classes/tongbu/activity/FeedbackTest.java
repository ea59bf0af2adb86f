/*
 * Robolectric test that reaches the feedback screen from the shelf's options menu, sends one
 * message, then reopens the screen with the same intent to check that the conversation and the
 * signed-in user's contact line are kept. open builds the activity, lets stored replies load and
 * returns the reply list, whose root view the test also uses to reach the input box and send
 * button.
 */
package com.hp.classes.tongbu.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.hp.diandudatongbu.AppStart;
import com.hp.diandudatongbu.R;
import com.umeng.fb.FeedbackAgent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
	private static ListView open(Intent intent) throws Exception {
		FeedbackActitity fb = Robolectric.buildActivity(FeedbackActitity.class, intent).setup().get();
		// Runs posted work for 200 ms so the reply list is filled from storage before it is
		// returned.
		AppStart.runLooper(200);
		return fb.findViewById(R.id.reply_list);
	}

	@Test
	public void feedbackFromTheShelfMenuKeepsTheUsersMessagesAndContact() throws Exception {
		AppStart.useSdcard();
		AppStart.otherApps();
		AppStart.signIn();
		ShelfActivity shelf = Robolectric.buildActivity(ShelfActivity.class).setup().get();
		RoboMenu menu = new RoboMenu(shelf);
		shelf.onCreateOptionsMenu(menu);
		// The second menu item is feedback; onMenuItemSelected receives it as the shelf's menu
		// would hand it over.
		MenuItem feedback = menu.getItem(1);
		assertEquals("意见反馈", feedback.getTitle().toString());
		shelf.onMenuItemSelected(0, feedback);
		Intent intent = shadowOf(shelf).getNextStartedActivity();

		ListView list = open(intent);
		assertEquals(0, list.getCount());
		EditText box = list.getRootView().findViewById(R.id.umeng_fb_message_content);
		box.setText("书架上找不到高中物理");
		list.getRootView().findViewById(R.id.umeng_fb_send).performClick();
		// Sending clears the input box and adds the message as the list's only row.
		assertEquals("", box.getText().toString());
		assertEquals(1, list.getCount());

		// the feedback service keeps the conversation (no answer comes) and the contact
		list = open(intent);
		assertEquals(1, list.getCount());
		assertEquals("书架上找不到高中物理",
				((TextView) list.getChildAt(0).findViewById(R.id.umeng_fb_reply_content)).getText().toString());
		assertEquals("student,八年级,student@example.com,13900000001",
				new FeedbackAgent(RuntimeEnvironment.getApplication()).getUserInfo().getContact().get("plain"));
	}
}
