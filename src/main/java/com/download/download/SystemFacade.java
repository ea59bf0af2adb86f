package com.download.download;

/**
 * System services the download code reaches through one seam.
 */
public interface SystemFacade {
	/**
	 * Removes the notification shown for download id.
	 */
	public void cancelNotification(long id);
}
