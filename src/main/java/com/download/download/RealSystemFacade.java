package com.download.download;

import android.app.NotificationManager;
import android.content.Context;

/**
 * SystemFacade on the device's own services. Download notifications use the row id as their
 * notification id.
 */
public class RealSystemFacade implements SystemFacade {
	private NotificationManager mNotificationManager;

	public RealSystemFacade(Context context) {
		mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	public void cancelNotification(long id) {
		mNotificationManager.cancel((int) id);
	}
}
