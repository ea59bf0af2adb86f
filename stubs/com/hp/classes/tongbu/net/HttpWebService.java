package com.hp.classes.tongbu.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.hp.classes.tongbu.info.ScanBookInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Stand-in for the ISBN server's client library (not available here). Scan asks the server by
 * HTTP GET at SERVER + "scan?isbn=...&type=..." and reads a JSON reply: "code" (-2: no book for
 * the ISBN), and for a book "name", "grade", "concern", "size", "detail", "address", "icon",
 * "subject", "modelId", "root" and "md5". Callbacks run on the main thread.
 */
public class HttpWebService {
	public static final String SERVER = "http://isbn.example:8080/";
	private static final int TIMEOUT = 10000;
	private static final int DISABLED = 0, ERROR = 1, RESULT = 2;

	public interface NetworkCallback {
		void onNetworkDisabled();

		void onNetworkError();

		void onNetworkResult(HttpWebService service, int responseCode, String isbn);
	}

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private NetworkCallback mCallback;
	private volatile ScanBookInfo mBookInfo;

	public HttpWebService(Context context) {
		mContext = context;
	}

	public void setCallback(NetworkCallback callback) {
		mCallback = callback;
	}

	/** The book of the last successful Scan, or null if it found none. */
	public ScanBookInfo getBookInfo() {
		return mBookInfo;
	}

	public void Scan(final String isbn, final int type) {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null || !ni.isConnected()) {
			post(DISABLED, 0, isbn);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String url = SERVER + "scan?isbn=" + URLEncoder.encode(isbn, "UTF-8") + "&type=" + type;
					JSONObject obj = new JSONObject(new String(get(url), "UTF-8"));
					int code = obj.getInt("code");
					ScanBookInfo info = null;
					if (code != -2) {
						info = new ScanBookInfo(isbn, obj.getString("name"));
						info.setGrade(obj.optString("grade", null));
						info.setConcern(obj.optString("concern", null));
						info.setSize(obj.optLong("size"));
						info.setDetail(obj.optString("detail", null));
						info.setAddress(obj.optString("address", null));
						info.setIconPath(obj.optString("icon", null));
						info.setSubject(obj.optString("subject", null));
						info.setModelId(obj.optString("modelId", null));
						info.setRoot(obj.optString("root", null));
						info.setMd5(obj.optString("md5", null));
					}
					mBookInfo = info;
					post(RESULT, code, isbn);
				} catch (Exception e) {
					e.printStackTrace();
					post(ERROR, 0, isbn);
				}
			}
		}).start();
	}

	private void post(final int kind, final int code, final String isbn) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mCallback == null) {
					return;
				}
				if (kind == DISABLED) {
					mCallback.onNetworkDisabled();
				} else if (kind == ERROR) {
					mCallback.onNetworkError();
				} else {
					mCallback.onNetworkResult(HttpWebService.this, code, isbn);
				}
			}
		});
	}

	private static byte[] get(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new java.io.IOException("HTTP " + conn.getResponseCode() + " from " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toByteArray();
		} finally {
			conn.disconnect();
		}
	}

	/** Null for a null url or when the image cannot be fetched or decoded. */
	public static Bitmap getBitmapFromUrl(String url) {
		if (url == null) {
			return null;
		}
		try {
			byte[] data = get(url);
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
