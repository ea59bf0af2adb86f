/*
 * Holds the base address for the kyxt-prefixed requests, set to the built-in default when the
 * class loads.
 */
package com.download.net;

class Kyxt_Util {
	private static final String HTTP_HOST = "HTTP_HOST";
	private static final String DEFAULT_HOST = "http://api-service.example/api/hp_main.svc";
	private static final String PROPERTY_FILE = "/mnt/sdcard/.hpupdate_conf";
	public static String REQUEST_HTTP_ADDRESS = null;
	static {
		REQUEST_HTTP_ADDRESS = DEFAULT_HOST;
	}
}
