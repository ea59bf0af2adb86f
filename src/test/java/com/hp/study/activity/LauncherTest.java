/*
 * Checks that the package's launch intent names LoginActivity, that a LoginActivity built from it
 * runs under the app's MainApplication, and that its name and password fields and login button are
 * present.
 */
package com.hp.study.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import com.hp.diandudatongbu.AppStart;
import com.hp.diandudatongbu.MainApplication;
import com.hp.diandudatongbu.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
	@Test
	public void launcherStartsThroughTheApplicationAndShowsTheLoginForm() {
		AppStart.useSdcard();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.hp.diandudatongbu");
		assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
		Activity a = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
		// assertSame compares identity, so MainApplication.getCurrentApp must return the very
		// Application object Robolectric gave the activity.
		assertSame(a.getApplication(), MainApplication.getCurrentApp());
		assertTrue(a.findViewById(R.id.et_username) instanceof EditText);
		assertTrue(a.findViewById(R.id.et_password) instanceof EditText);
		assertTrue(a.findViewById(R.id.tv_login).isShown());
	}
}
