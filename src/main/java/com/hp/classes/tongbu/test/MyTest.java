/*
 * Runs the two cover parsers against fixed files on external storage and logs what they return.
 * Exceptions thrown inside the try blocks are printed instead of failing the test.
 */
package com.hp.classes.tongbu.test;

import android.graphics.drawable.Drawable;
import android.test.AndroidTestCase;
import android.util.Log;

import com.hp.classes.tongbu.cover.DrmCoverParser;
import com.hp.classes.tongbu.cover.FlashCoverParser;

public class MyTest extends AndroidTestCase {

	private static final String TAG = "MyTest";
	
	public void testHPSFile(){
		// Needs this file at this exact path on the device.
		FlashCoverParser fi = new FlashCoverParser("/mnt/sdcard/mytest/gu.swf");
		try {
			fi.test();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	public void testDrmCoverParser() {
		
		DrmCoverParser drm = new DrmCoverParser("/mnt/sdcard/test.drm");
		
		try {
			Drawable drawable = drm.getIcon(0);
			if (null != drawable) {
				int width = drawable.getIntrinsicWidth();
				int height = drawable.getIntrinsicHeight();
				Log.i(TAG, "width = " + width);
				Log.i(TAG, "height = " + height);
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
		
		// Runs outside the try, so it executes even when getIcon threw.
		String name = drm.getName();
		Log.i(TAG, "name = " + name);
	}
	
	
}
