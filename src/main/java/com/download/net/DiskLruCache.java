/*
 * Stores bitmaps as files in one directory and tracks them in an access-ordered map from encoded
 * key to file path. When the item count or the byte total passes its limit, the least recently
 * used entries are evicted. openCache builds an instance only for a writable directory. put writes
 * the bitmap with the current compression settings, records the file and then trims the cache,
 * while get and containsKey also adopt a matching file already on disk. Every key passes through
 * createKey, so map keys and file names always agree.
 */
package com.download.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.download.until.DownloadUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class DiskLruCache {

	private static final String TAG = "DiskLruCache";

	private static final String CACHE_FILENAME_PREFIX = "cache_";
	/**
	 * flushCache deletes at most this many entries per call, so one put can leave the cache above
	 * its limits until later puts trim it further.
	 */
	private static final int MAX_REMOVALS = 4;
	private static final int INITIAL_CAPACITY = 32;
	private static final float LOAD_FACTOR = 0.75f;

	private final int maxCacheItemSize = 128; // 128 item default
	private int cacheSize = 0;
	/**
	 * Running byte total of tracked files, raised by the private put and lowered by flushCache.
	 */
	private int cacheByteSize = 0;

	private long maxCacheByteSize = 1024 * 1024 * 10; // 10MB default

	private Bitmap.CompressFormat mCompressFormat = Bitmap.CompressFormat.PNG;
	private int mCompressQuality = 100;
	private final int IO_BUFFER_SIZE = 4096;

	private final File mCacheDir;

	/**
	 * The third constructor argument true gives access order, so a get moves an entry to the end
	 * and the first entry is the eviction candidate. Public methods also lock on this map so that
	 * their multi-step sequences run as one.
	 */
	private final Map<String, String> mLinkedHashMap = Collections.synchronizedMap(new LinkedHashMap<String, String>(
			INITIAL_CAPACITY, LOAD_FACTOR, true));

	/**
	 * mkdir creates only the last directory level. The method returns null when the result is not
	 * a writable directory, so callers must check for null.
	 */
	public static DiskLruCache openCache(final Context context, final File diskCacheDir, final long maxByteSize) {
		if (!diskCacheDir.exists()) {
			diskCacheDir.mkdir();
		}

		if (diskCacheDir.isDirectory() && diskCacheDir.canWrite()) {
			return new DiskLruCache(diskCacheDir, maxByteSize);
		}

		return null;
	}

	private DiskLruCache(final File cacheDir, final long maxByteSize) {
		mCacheDir = cacheDir;
		maxCacheByteSize = maxByteSize;
	}

	/**
	 * Writes only when the encoded key is not yet mapped, so a second put for the same key keeps
	 * the first bitmap. createFilePath encodes the raw key again, which yields the same name as
	 * nKey.
	 */
	public void put(String key, Bitmap data) {
		synchronized (mLinkedHashMap) {
			String nKey = createKey(key);
			if (mLinkedHashMap.get(nKey) == null) {
				try {
					final String file = createFilePath(mCacheDir, key);
					if (writeBitmapToFile(data, file)) {
						put(nKey, file);
						flushCache();
					}
				} catch (final FileNotFoundException e) {
					e.printStackTrace();
				} catch (final IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Sets the count from the map size and adds the file's current on-disk length to the byte
	 * total.
	 */
	private void put(String key, String file) {
		mLinkedHashMap.put(key, file);
		cacheSize = mLinkedHashMap.size();
		cacheByteSize += new File(file).length();
	}

	private void flushCache() {
		int count = 0;
		// Example: with 130 items under the byte limit, the loop removes two entries and stops,
		// because 128 is not greater than 128.
		while (count < MAX_REMOVALS && (cacheSize > maxCacheItemSize || cacheByteSize > maxCacheByteSize)) {
			final Iterator<Map.Entry<String, String>> iterator = mLinkedHashMap.entrySet().iterator();
			if (iterator == null) {
				break;
			}
			// In access order the first entry is the least recently used.
			final Map.Entry<String, String> eldestEntry = iterator.next();

			final File eldestFile = new File(eldestEntry.getValue());
			final long eldestFileSize = eldestFile.length();
			mLinkedHashMap.remove(eldestEntry.getKey());
			eldestFile.delete();
			cacheSize = mLinkedHashMap.size();
			cacheByteSize = (int) (cacheByteSize - eldestFileSize);
			count++;
		}
	}

	public Bitmap get(String key) {

		synchronized (mLinkedHashMap) {
			try {
				final String nKey = createKey(key);
				final String file = mLinkedHashMap.get(nKey);

				// Decodes at full ARGB_8888. The purgeable and input-shareable flags are set on
				// every decode.
				BitmapFactory.Options op = new BitmapFactory.Options();
				op.inPurgeable = true;
				op.inPreferredConfig = Bitmap.Config.ARGB_8888;
				op.inInputShareable = true;

				if (file != null) {
					return BitmapFactory.decodeFile(file, op);
				} else {
					// On a map miss, a file with the same encoded name is touched, adopted into
					// the map and decoded. Adoption here does not call flushCache.
					final String existingFile = createFilePath(mCacheDir, key);
					File imgFile = new File(existingFile);
					final boolean isExist = imgFile.exists();

					if (isExist) {
						imgFile.setLastModified(System.currentTimeMillis());
						put(nKey, existingFile);
						return BitmapFactory.decodeFile(existingFile, op);
					}
				}
			} catch (Exception e) {

			} catch (OutOfMemoryError e) {

			}
		}
		// Reached when no file exists, and also after any exception or OutOfMemoryError during
		// decoding, which are swallowed.
		return null;
	}

	/**
	 * Uses the same disk fallback as get but does not decode, and a file it finds becomes tracked.
	 */
	public boolean containsKey(String key) {
		boolean contained = false;
		final String nKey = createKey(key);
		if (mLinkedHashMap.containsKey(nKey)) {
			contained = true;
		} else {
			// Check if the file exists and add it to the mapping if it does.
			final String existingFile = createFilePath(mCacheDir, key);
			if (new File(existingFile).exists()) {
				put(nKey, existingFile);
				contained = true;

			}

		}
		return contained;
	}

	public void clearCache() {
		synchronized (mLinkedHashMap) {
			DiskLruCache.clearCache(mCacheDir);
			mLinkedHashMap.clear();
			cacheSize = 0;
			cacheByteSize = 0;
		}
	}

	public static void clearCache(Context context, String uniqueName) {
		File cacheDir = getDiskCacheDir(context, uniqueName);
		clearCache(cacheDir);
	}

	private static void clearCache(File cacheDir) {
		// Only names with the "cache_" prefix are deleted, which matches the names createKey
		// builds. Only the instance clearCache() also resets the map and counters.
		final File[] files = cacheDir.listFiles(cacheFileFilter);
		// listFiles returns null when the directory does not exist
		if (files == null) {
			return;
		}
		for (int i = 0; i < files.length; i++) {
			files[i].delete();
		}
	}

	public static File getDiskCacheDir(Context context, String uniqueName) {
		final String cachePath = context.getCacheDir().getPath();
		return new File(cachePath + File.separator + uniqueName);
	}

	/**
	 * Returns null only when createKey returns null, because a non-null key always carries the
	 * prefix.
	 */
	public static String createFilePath(final File cacheDir, final String key) {
		final String nKey = createKey(key);
		return TextUtils.isEmpty(nKey) ? null : (cacheDir.getAbsolutePath() + File.separator + nKey);
	}

	/**
	 * Example: "a b*" loses the asterisk, encodes to "a+b" and becomes "cache_a+b". Encoded keys
	 * over 200 characters keep only their last 200, so long keys with the same tail share one
	 * file. A null key throws NullPointerException from replace.
	 */
	public static String createKey(final String key) {
		String cacheKey = null;
		try {
			String nKey = key.replace("*", "");
			nKey = URLEncoder.encode(nKey, "UTF-8");
			if (nKey == null) {
				nKey = "";
			}
			if (nKey.length() > 200) {
				nKey = nKey.substring(nKey.length() - 200);
			}

			cacheKey = (new StringBuilder(CACHE_FILENAME_PREFIX).append(nKey).toString());
		} catch (final UnsupportedEncodingException e) {
		}
		return cacheKey;
	}

	public String createFilePath(final String key) {
		return createFilePath(mCacheDir, key);
	}

	/**
	 * Affects only later writes; files already stored keep their format.
	 */
	public void setCompressParams(final Bitmap.CompressFormat compressFormat, final int quality) {
		mCompressFormat = compressFormat;
		mCompressQuality = quality;
	}

	/**
	 * The compress result decides whether put records the entry. The stream is closed in finally
	 * even when compress throws.
	 */
	private boolean writeBitmapToFile(Bitmap bitmap, String file) throws IOException, FileNotFoundException {
		OutputStream out = null;
		boolean isCompress = false;

		try {
			out = new BufferedOutputStream(new FileOutputStream(file), IO_BUFFER_SIZE);
			isCompress = bitmap.compress(mCompressFormat, mCompressQuality, out);
			DownloadUtil.log_i(TAG, "writeBitmapToFile file is = " + file);
		} finally {
			if (out != null) {
				out.close();
			}
		}

		return isCompress;
	}

	/**
	 * Matches the prefix that createKey adds, so other files in the directory survive a clear.
	 */
	private final static FilenameFilter cacheFileFilter = new FilenameFilter() {
		@Override
		public boolean accept(final File dir, final String filename) {
			return filename.startsWith(CACHE_FILENAME_PREFIX);
		}
	};

}
