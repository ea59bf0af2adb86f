/*
 * Writes info-level logs through android.util.Log only while the static debug flag is true, and
 * holds message-code constants.
 */
package com.hp.diandu.view;

import android.util.Log;

public class AppUtil
{
    private static boolean debug = true;
	public static final int MSG_DESIBLE_VIEW = 0;
	public static final int MSG_ENABLE_VIEW = 1;
	public static final int MSG_HANDWITING_VIEW = 2;

	public static void logi(String tag,String msg)
	{
		if(debug)
		{
			Log.i(tag, msg);
		}
	}

}
