package com.hp.postil.activity;

import android.content.Context;
import android.os.Environment;

import com.hp.utils.AppPreference;

/**
 * Storage and reading-speed helpers of the notes. The speed is the one the toolbar's slider saves
 * (AppPreference "diandu_sound_speed"), seen here as a slider position 0..10.
 */
public class StaticFinal {

	/** True when the SD card is mounted. */
	public static boolean isExistspath() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** The SD card's root path. */
	public static String findpath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	/** The saved reading speed as a slider position. */
	public static int getYushuValue(Context context) {
		return AppPreference.convertToProgressUse(AppPreference.getSoundSpeed_org(context));
	}

	/** The playback speed factor of a slider position: 0 gives 0.8, 5 gives 1.0, 10 gives 1.25. */
	public static float toYushu(int progress) {
		return AppPreference.convertToSoundPoolUse(progress);
	}
}
