/*
 * Gives the display name and cover image of a .drm or .tbf book file. The constructor reads the
 * file header once through AddInfoCoverParser and stores the icon and cover addresses. getIcon
 * then tries three sources in turn: the embedded shelf icon, the embedded cover, and a picture
 * block that is decrypted through JniMethod. The first image that decodes is cached in the icon
 * field and returned on later calls.
 */
package com.hp.classes.tongbu.cover;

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
	private static final String TAG = "DrmCoverParser";
	// DRM 文件头的前8个字节
	private final static String DRM_FILE_MARKER = "DRMHv001";

	private String path = null;
	private File file = null;
	private String title = null;
	private Drawable icon = null;

	/**
	 * These addresses belong to each instance, so every parser reads the values of its own file.
	 */
	private long mAddInfoAddr = 0;
	private long mIconInfoAddr = 0;
	private long mCoverInfoAddr = 0;

	public DrmCoverParser(String path) {
		this.path = path;
		file = new File(path);
		String t = file.getName();
		// Removes a four-character extension; ParserFactory only builds this parser for names
		// ending in ".drm" or ".tbf", so "book.tbf" becomes "book".
		title = t.substring(0, t.length() - ".drm".length());
		RandomAccessFile rf = null;

		// Any failure is printed and not rethrown, so the object is still built; the addresses
		// keep whatever values were read before the failure.
		try {
			rf = new RandomAccessFile(path, "r");
			mAddInfoAddr = AddInfoCoverParser.checkFileHead(rf, path);
			if (AddInfoCoverParser.isValidAddr(mAddInfoAddr)) {
				// 读取图标地址
				mIconInfoAddr = AddInfoCoverParser.getIconInfoAddr(rf,
						mAddInfoAddr);
				// 读取封面地址
				mCoverInfoAddr = AddInfoCoverParser.getCoverInfoAddr(rf,
						mAddInfoAddr);
				if (AddInfoCoverParser.isValidAddr(mCoverInfoAddr)) {
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(rf);
		}
	}

	public String getName() {
		return title;
	}

	/**
	 * Each source opens and closes its own RandomAccessFile, so no file handle lives between
	 * calls.
	 */
	public Drawable getIcon(int type) throws IOException,
			FileNotFoundException, UnsupportedEncodingException,
			OutOfMemoryError {
		if (path == null)
			return null;

		if (file == null || !file.exists()) {
			return null;
		}
		Bitmap bitmap = null;
		long fileSize = file.length();
		// 优先读取扩展封面和图标
		if (icon != null) {
			return icon;
		}
		Log.i(TAG, "mIconInfoAddr = " + mIconInfoAddr);

		// 1、从文件中读取对齐图标
		if (AddInfoCoverParser.isValidAddr(mAddInfoAddr)
				&& AddInfoCoverParser.isValidAddr(mIconInfoAddr)) {
			RandomAccessFile rfHandle = null;
			try {
				rfHandle = new RandomAccessFile(path, "r");
				byte[] bookIcon = AddInfoCoverParser.getBookIcon(rfHandle,
						mAddInfoAddr, mIconInfoAddr, AddInfoCoverParser.IconType.SHELF_ICON_MIDDLE);
				if (bookIcon != null) {
					bitmap = BitmapFactory.decodeByteArray(bookIcon, 0,
							bookIcon.length);
					if (bitmap != null)
						icon = new BitmapDrawable(bitmap);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (rfHandle != null)
					try {
						rfHandle.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
			if (icon != null)
				return icon;
		}

		// 2、从文件中读取对齐封面
		if (AddInfoCoverParser.isValidAddr(mAddInfoAddr)
				&& AddInfoCoverParser.isValidAddr(mCoverInfoAddr)) {
			RandomAccessFile rfHandle2 = null;
			try {
				rfHandle2 = new RandomAccessFile(path, "r");
				byte[] bookCover = AddInfoCoverParser.getBookCover(rfHandle2,
						mCoverInfoAddr);
				if (bookCover != null) {
					bitmap = BitmapFactory.decodeByteArray(bookCover, 0,
							bookCover.length);
					if (bitmap != null)
						icon = new BitmapDrawable(bitmap);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (rfHandle2 != null)
					try {
						rfHandle2.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
			if (icon != null)
				return icon;
		}

		// 3、用DRM提供的方式获取图标
		JniMethod.ChaosDecryptCreateEx(fileSize,
				JniMethod.CHAOS.T2);
		RandomAccessFile rfHandle3 = new RandomAccessFile(file, "r");
		try {
		long pos = 0;
		rfHandle3.seek(pos);
		byte[] buffer = new byte[8];
		rfHandle3.read(buffer, 0, buffer.length);
		// Every ChaosDecryptEx call is passed the file position the bytes were read from, so each
		// read repeats the same seek position as its bias.
		JniMethod.ChaosDecryptEx(buffer, buffer.length,
				pos, JniMethod.CHAOS.T2);
		String str = new String(getSubByteArray(buffer, 0, 8), "GB2312");
		// The first 8 decrypted bytes must equal DRM_FILE_MARKER, compared without regard to case;
		// otherwise the file is rejected.
		if (!str.equalsIgnoreCase(DRM_FILE_MARKER)) {
			Log.e(TAG, "file marker ERROR!!");
			rfHandle3.close();
			return null;
		}
		// get OFT_PICTURE_INFO
		pos = 0x01dc;
		rfHandle3.seek(pos);
		rfHandle3.read(buffer, 0, 4);
		JniMethod.ChaosDecryptEx(buffer, 4, pos,
				JniMethod.CHAOS.T2);
		int picInfoOft = getIntValueFromArray(buffer, 0, LEN4B);
		if (picInfoOft == 0) {
			Log.i(TAG, "picInfoOft = " + picInfoOft);
			rfHandle3.close();
			return null;
		}

		// get picture length
		pos = picInfoOft + 2 + 2 + 2;
		rfHandle3.seek(pos);
		rfHandle3.read(buffer, 0, 4);
		JniMethod.ChaosDecryptEx(buffer, 4, pos,
				JniMethod.CHAOS.T2);
		int nLen = getIntValueFromArray(buffer, 0, LEN4B);
		pos += 4;

		// read picture data
		if (nLen > 0 && pos >= 0 && nLen <= fileSize - pos) {
			buffer = new byte[nLen];
			rfHandle3.seek(pos);
			rfHandle3.read(buffer, 0, nLen);
			JniMethod.ChaosDecryptEx(buffer, nLen,
					pos, JniMethod.CHAOS.T2);
			bitmap = BitmapFactory.decodeByteArray(buffer,
					0, buffer.length);
			icon = new BitmapDrawable(bitmap);
		}

		rfHandle3.close();
		return icon;
		} finally {
			rfHandle3.close();
		}
	}

}
