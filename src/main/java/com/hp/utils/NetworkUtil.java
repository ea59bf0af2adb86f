/*
 * Keeps one lazily created instance that reads the Wi-Fi MAC address through the application
 * context.
 */
package com.hp.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.hp.diandudatongbu.MainApplication;

public class NetworkUtil {
	private static NetworkUtil mNetworkUtil;

	public static NetworkUtil getInstance() {
		if (mNetworkUtil == null) {
			mNetworkUtil = new NetworkUtil();
		}
		return mNetworkUtil;
	}

	/** 取本机 WiFi 的 MAC 地址，取不到时返回空串 */
	public String getLocalMacAddressFromWifiInfo() {
		WifiManager wifi = (WifiManager) MainApplication.getContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
		String mac = info == null ? null : info.getMacAddress();
		// Each missing step (no Wi-Fi service, no connection info, no address) ends in an empty
		// string rather than null.
		return mac == null ? "" : mac;
	}
}
