/*
 * Inflates the reading screen's main layout under Robolectric and checks that its zoom view, next
 * and previous page buttons, mode button and floating icon are built as the app's own view
 * classes.
 */
package com.hp.diandu.activity;

import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import com.hp.diandu.imagezoom.ImageZoomView;
import com.hp.diandudatongbu.R;
import com.hp.wen.screenshot.FloatIcon;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReadingLayoutTest {
	@Test
	public void readingScreenLayoutInflatesWithItsCustomViews() throws Exception {
		// Loading the reading activity's class runs its static initialisers before the layout's
		// custom views are built; if the class is absent, the test fails with
		// ClassNotFoundException.
		Class.forName("com.hp.diandu.activity.JPItest");
		// With a null parent, the root's layout params are not applied, so only the view tree is
		// checked.
		View main = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.main, null);
		assertTrue(main.findViewById(R.id.zoomView) instanceof ImageZoomView);
		assertTrue(main.findViewById(R.id.nextPage) instanceof FloatNextBtn);
		assertTrue(main.findViewById(R.id.prevPage) instanceof FloatPreBtn);
		assertTrue(main.findViewById(R.id.moshi_btn) instanceof FloatMoShiBtn);
		assertTrue(main.findViewById(R.id.main_floatwen) instanceof FloatIcon);
	}
}
