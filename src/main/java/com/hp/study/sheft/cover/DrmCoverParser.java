/*
 * Extracts a cover image and a display title for a DRM-marked book file. The constructor takes the
 * title from the file name. Through AddInfoCoverParser it records the offsets of the add-info,
 * icon and cover blocks. getIcon tries the middle shelf icon, then the cover, and finally a
 * chaos-decrypted picture block located through a fixed header layout. The first image that
 * decodes is cached in icon and returned on later calls.
 */
package com.hp.study.sheft.cover;

import static com.hp.tuozhan.mbrparse.FileUtil.closeQuietly;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;

public class DrmCoverParser extends CoverParser {

	private static final String DRM_FILE_MARKER	= "DRMHv001";
	/**
	 * These offsets start at 0 and keep whatever value they held when a step threw, because the
	 * constructor catches and only prints every exception.
	 */
	private long mAddInfoAddr = 0x00;
	private long mIconInfoAddr = 0x00;
	private long mCoverInfoAddr = 0x00;
	private static final String TAG = "DrmCoverParser";
	private String path = null;
	private File file = null;
	private String title = null;
	private Drawable icon = null;

	public DrmCoverParser(String drmPath) {
		super();
		path = drmPath;
		file = new File(path);

		String fileName = file.getName();
		int tmpLen = fileName.length();
		// Drops the last four characters of the name, e.g. "math.drm" gives "math".
		title = fileName.substring(0, tmpLen - 4);

		RandomAccessFile is = null;
		try {
			is = new RandomAccessFile(path, "r");
			mAddInfoAddr = AddInfoCoverParser.checkFileHead(is, path);
			if (AddInfoCoverParser.isValidAddr(mAddInfoAddr)) {
				mIconInfoAddr = AddInfoCoverParser.getIconInfoAddr(is,
						mAddInfoAddr);
				mCoverInfoAddr = AddInfoCoverParser.getCoverInfoAddr(is,
						mAddInfoAddr);
				AddInfoCoverParser.isValidAddr(mCoverInfoAddr);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		} finally {
			closeQuietly(is);
		}
	}

	@Override
	public Drawable getIcon(int mod) throws IOException, FileNotFoundException, UnsupportedEncodingException, OutOfMemoryError {
		if (path == null) {
			return null;
		}

		// check file
		File f = file;
		if ((f == null) || !f.exists()) {
			return null;
		}
		long totalSize = f.length();

		// Only a non-null image is cached, so a lookup that found nothing repeats all the work on
		// the next call.
		if (icon != null) {
			return icon;
		}

		Log.i(TAG, "mIconInfoAddr = " + mIconInfoAddr);
		if (AddInfoCoverParser.isValidAddr(mAddInfoAddr)
				&& AddInfoCoverParser.isValidAddr(mIconInfoAddr)) {
			RandomAccessFile raf = null;
			try {
				raf = new RandomAccessFile(path, "r");
				// First choice is the middle-sized shelf icon from the add-info block. A
				// FileNotFoundException is printed, and the cover is then tried.
				byte[] img = AddInfoCoverParser.getBookIcon(raf,
						mAddInfoAddr, mIconInfoAddr, AddInfoCoverParser.IconType.SHELF_ICON_MIDDLE);
				if (img != null) {
					Bitmap bm = BitmapFactory.decodeByteArray(img, 0,
							img.length);
					if (bm != null)
						icon = new BitmapDrawable(bm);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				closeQuietly(raf);

			}

			if (icon != null) {
				return icon;
			}
		}

		if (AddInfoCoverParser.isValidAddr(mAddInfoAddr)
				&& AddInfoCoverParser.isValidAddr(mCoverInfoAddr)) {
			RandomAccessFile raf = null;
			try {
				raf = new RandomAccessFile(path, "r");
				// Second choice is the full cover image, read from the cover block offset found by
				// the constructor.
				byte[] img = AddInfoCoverParser.getBookCover(raf,
						mCoverInfoAddr);
				if (img != null) {
					Bitmap bm = BitmapFactory.decodeByteArray(img, 0,
							img.length);
					if (bm != null)
						icon = new BitmapDrawable(bm);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				closeQuietly(raf);

			}

			if (icon != null) {
				return icon;
			}
		}

		// decide chaos mode
		JniMethod.ChaosDecryptCreateEx(totalSize, JniMethod.CHAOS.T2);

		// Fallback path: the chaos decoder has just been set up in T2 mode for the whole file
		// size. Each ChaosDecryptEx call below passes the file offset its bytes were read from.
		RandomAccessFile rfHandle = new RandomAccessFile(f, "r");
		try {

		long cfgOft = 0;
		byte[] buffer = new byte[8];
		rfHandle.seek(cfgOft);
		rfHandle.read(buffer, 0, 8);
		JniMethod.ChaosDecryptEx(buffer, 8, cfgOft, JniMethod.CHAOS.T2);
		
		// check file marker
		byte[] fileMarker = getSubByteArray(buffer, 0, 8);
		// The first eight decrypted bytes must read as DRM_FILE_MARKER, ignoring case; otherwise
		// no image is returned.
		if (!(new String(fileMarker, "GB2312").equalsIgnoreCase(DRM_FILE_MARKER))) {
			Log.e(TAG, "file marker ERROR!!");
			rfHandle.close();
			return null;
		}

		// picInfo offset
		cfgOft = 476;
		rfHandle.seek(cfgOft);
		rfHandle.read(buffer, 0, 4);
		JniMethod.ChaosDecryptEx(buffer, 4, cfgOft, JniMethod.CHAOS.T2);
		// The four decrypted bytes at offset 476 give the picture info offset, and 0 means there
		// is no picture to read.
		int picInfoOft = getIntValueFromArray(buffer, 0, 4);
		if (picInfoOft == 0) {
			Log.i(TAG, "picInfoOft = " + picInfoOft);
			rfHandle.close();
			return null;
		}
		
		// get picInfo
		cfgOft = picInfoOft + 2 + 2 + 2; // skip to length
		// Skips six bytes past the picture info offset to reach its four-byte length field, which
		// is followed by the picture data.
		rfHandle.seek(cfgOft);
		rfHandle.read(buffer, 0, 4);
		JniMethod.ChaosDecryptEx(buffer, 4, cfgOft, JniMethod.CHAOS.T2);
		int len = getIntValueFromArray(buffer, 0, 4); //length
		cfgOft += 4; //picData
		// The picture is read only if its length is positive and fits inside the file. For
		// example, with totalSize 1000 and data starting at 900, len may be at most 100. Otherwise
		// icon stays null and null is returned.
		if (len > 0 && cfgOft <= totalSize && len <= totalSize - cfgOft) {
			byte[] data = new byte[len];
			rfHandle.seek(cfgOft);
			rfHandle.read(data, 0, len);
			JniMethod.ChaosDecryptEx(data, len, cfgOft, JniMethod.CHAOS.T2);
			icon = new BitmapDrawable(BitmapFactory.decodeByteArray(data, 0,
					data.length));		
		}
		
		rfHandle.close();
		return icon;
		} finally {
			rfHandle.close();
		}
	}

	@Override
	public String getName() {
		// Set by the constructor, so unlike FlashCoverParser the title is available without
		// calling getIcon.
		return title;
	}
}
