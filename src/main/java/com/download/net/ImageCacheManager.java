package com.download.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.LruCache;
import android.widget.ImageView;

import com.download.until.DownloadUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads thumbnails off the UI thread and caches them, for the download centre's grid (http image
 * urls, also kept on disk through DiskLruCache) and the teacher-video list (local files: an image
 * is decoded, a video gives its frame thumbnail). One instance per process, from(Context).
 */
public class ImageCacheManager {
	private static final String TAG = "ImageCacheManager";
	private static ImageCacheManager sInstance;

	private final Context mContext;
	private final Handler mUiHandler = new Handler(Looper.getMainLooper());
	private final LruCache<String, Bitmap> mMemCache;
	/** The key each ImageView waits for; a recycled row drops the result of its earlier item. */
	private final Map<ImageView, String> mWaiting = new WeakHashMap<ImageView, String>();
	private DiskLruCache mDiskCache;
	private ExecutorService mPool;

	private ImageCacheManager(Context context) {
		mContext = context;
		mMemCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
		mDiskCache = DiskLruCache.openCache(context,
				DiskLruCache.getDiskCacheDir(context, "images"), 10 * 1024 * 1024);
	}

	public static synchronized ImageCacheManager from(Context context) {
		if (sInstance == null) {
			sInstance = new ImageCacheManager(context.getApplicationContext());
		}
		return sInstance;
	}

	/**
	 * Shows the cached picture at once, else defaultResId until the picture (scaled to about w x h)
	 * is loaded. Paths that fail to load keep the default.
	 */
	public void displayImage(final ImageView iv, final String path, int defaultResId, final int w, final int h) {
		final String key = path + "#" + w + "x" + h;
		Bitmap bmp = mMemCache.get(key);
		if (bmp != null) {
			mWaiting.remove(iv);
			iv.setImageBitmap(bmp);
			return;
		}
		iv.setImageResource(defaultResId);
		if (path == null || path.length() == 0) {
			mWaiting.remove(iv);
			return;
		}
		mWaiting.put(iv, key);
		synchronized (this) {
			if (mPool == null) {
				mPool = Executors.newFixedThreadPool(3);
			}
			mPool.execute(new Runnable() {
				@Override
				public void run() {
					final Bitmap loaded = load(path, w, h);
					if (loaded == null) {
						return;
					}
					mMemCache.put(key, loaded);
					mUiHandler.post(new Runnable() {
						@Override
						public void run() {
							if (key.equals(mWaiting.get(iv))) {
								mWaiting.remove(iv);
								iv.setImageBitmap(loaded);
							}
						}
					});
				}
			});
		}
	}

	/**
	 * Drops the loads still waiting and the pending ones; the cached pictures stay. The next
	 * displayImage starts new loader threads.
	 */
	public synchronized void stop() {
		if (mPool != null) {
			mPool.shutdownNow();
			mPool = null;
		}
		mUiHandler.removeCallbacksAndMessages(null);
		mWaiting.clear();
	}

	private Bitmap load(String path, int w, int h) {
		try {
			if (path.startsWith("http://") || path.startsWith("https://")) {
				Bitmap bmp = mDiskCache != null ? mDiskCache.get(path) : null;
				if (bmp == null) {
					byte[] data = fetch(path);
					bmp = decode(data, w, h);
					if (bmp != null && mDiskCache != null) {
						mDiskCache.put(path, bmp);
					}
				}
				return bmp;
			}
			BitmapFactory.Options op = new BitmapFactory.Options();
			op.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, op);
			if (op.outWidth > 0) {
				op.inJustDecodeBounds = false;
				op.inSampleSize = sampleSize(op, w, h);
				return BitmapFactory.decodeFile(path, op);
			}
			Bitmap frame = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
			return frame == null || w <= 0 || h <= 0 ? frame : ThumbnailUtils.extractThumbnail(frame, w, h);
		} catch (Throwable e) {
			DownloadUtil.log_e(TAG, "load " + path + " failed: " + e);
			return null;
		}
	}

	private static byte[] fetch(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toByteArray();
		} finally {
			conn.disconnect();
		}
	}

	private static Bitmap decode(byte[] data, int w, int h) {
		if (data == null) {
			return null;
		}
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, op);
		op.inJustDecodeBounds = false;
		op.inSampleSize = sampleSize(op, w, h);
		return BitmapFactory.decodeByteArray(data, 0, data.length, op);
	}

	/** The largest power of two that keeps the picture at least w x h. */
	private static int sampleSize(BitmapFactory.Options op, int w, int h) {
		int size = 1;
		while (w > 0 && h > 0 && op.outWidth / (size * 2) >= w && op.outHeight / (size * 2) >= h) {
			size *= 2;
		}
		return size;
	}
}
