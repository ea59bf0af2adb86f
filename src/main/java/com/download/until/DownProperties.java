package com.download.until;

import android.content.Context;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Reads single values from the .properties files in assets (UTF-8).
 */
public class DownProperties {
	/**
	 * The value of key in assets/fileName, or null when the file or the key is missing.
	 */
	public static String getPropValue(Context context, String key, String fileName) {
		Properties props = new Properties();
		try {
			InputStream in = context.getAssets().open(fileName);
			try {
				props.load(new InputStreamReader(in, "UTF-8"));
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return props.getProperty(key);
	}
}
