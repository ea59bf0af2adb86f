/*
 * Supplies a book's display name and cover image for a file path. The constructor reads the file
 * header once and records three offsets, which getIcon later uses to find embedded images. getIcon
 * tries an embedded icon, then an embedded cover, then the native reader, and keeps the first
 * bitmap it builds. The name is the file name without its last four characters.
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

public class XbkCoverParser extends CoverParser {
	private static final String TAG = "XbkCoverParser";

	private String path = null;
	private File file = null;
	private String title = null;
	private Drawable icon = null;

	/**
	 * Offsets read from the file by the constructor. Each stays 0, or keeps whatever was read
	 * before a failure, when the header is not recognised or reading throws.
	 */
	private long mAddInfoAddr = 0;
	private long mIconInfoAddr = 0;
	private long mCoverInfoAddr = 0;

	public XbkCoverParser(String path) {
		this.path = path;
		file = new File(this.path);
		String name = file.getName();
		// Drops the last four characters as an extension, so "abcd.xyz" gives "abcd".
		int index = name.length() - 4;
		title = name.substring(0, index);

		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(path, "r");
			mAddInfoAddr = AddInfoCoverParser.checkFileHead(raf, path);
			if (AddInfoCoverParser.isValidAddr(mAddInfoAddr)) {
				mIconInfoAddr = AddInfoCoverParser.getIconInfoAddr(raf,
						mAddInfoAddr);
				mCoverInfoAddr = AddInfoCoverParser.getCoverInfoAddr(raf,
						mAddInfoAddr);
				if (AddInfoCoverParser.isValidAddr(mCoverInfoAddr)) {
					// The early return still runs the finally block, so the file is closed on
					// every path.
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(raf);
		}
	}

	@Override
	public Drawable getIcon(int type) throws IOException,
			FileNotFoundException, UnsupportedEncodingException,
			OutOfMemoryError {
		if (path == null) {
			return null;
		}
		if (file == null || !file.exists()) {
			return null;
		}
		// The first decoded image is cached, so later calls ignore type.
		if (icon != null) {
			return icon;
		}
		Log.i(TAG, "getIcon --> " + path);
		// 附加信息中的图标
		if (AddInfoCoverParser.isValidAddr(mAddInfoAddr)
				&& AddInfoCoverParser.isValidAddr(mIconInfoAddr)) {
			RandomAccessFile raf = null;
			// Map the requested type to the icon type stored in the file.
			int iconType = type == 0 ? AddInfoCoverParser.IconType.SHELF_ICON_MIDDLE
					: AddInfoCoverParser.IconType.GARLLEY_ICON_LARGE;
			// Each lookup opens its own handle and closes it in finally, since the constructor's
			// handle is already closed.
			try {
				raf = new RandomAccessFile(path, "r");
				byte[] data = AddInfoCoverParser.getBookIcon(raf,
						mAddInfoAddr, mIconInfoAddr, iconType);
				if (data != null) {
					Bitmap newBitMap = BitmapFactory.decodeByteArray(data, 0, data.length);
					if (newBitMap != null) {
						icon = new BitmapDrawable(newBitMap);
					}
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
		// 附加信息中的封面
		if (AddInfoCoverParser.isValidAddr(mAddInfoAddr)
				&& AddInfoCoverParser.isValidAddr(mCoverInfoAddr)) {
			RandomAccessFile raf = null;
			try {
				raf = new RandomAccessFile(path, "r");
				byte[] data = AddInfoCoverParser.getBookCover(raf,
						mCoverInfoAddr);
				if (data != null) {
					Bitmap newBitMap = BitmapFactory.decodeByteArray(data, 0, data.length);
					if (newBitMap != null) {
						icon = new BitmapDrawable(newBitMap);
					}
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
		// 通过JNI读取封面
		int ret = JniMethod.OEMDianduBookOpen(path);
		if (ret == 0) {
			try {
				byte[] picBuf = JniMethod.GetOEMBookCover();
				if (picBuf != null) {
					icon = new BitmapDrawable(BitmapFactory.decodeByteArray(picBuf,
							0, picBuf.length));
					return icon;
				}
			} finally {
				JniMethod.OEMDianduBookClose();
			}
		}
		return null;
	}

	@Override
	public String getName() {
		return title;
	}
}
