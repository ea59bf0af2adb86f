/*
 * Loads a book file's embedded cover picture. The constructor opens the file once to find the
 * add-info block, then the icon and cover blocks inside it, and stores their addresses. getIcon
 * reopens the file for each attempt and tries three sources in order: the icon of the requested
 * type, then the full cover, then the cover from the native JNI book reader. It keeps the first
 * decoded Drawable in icon, so later calls return it without reading the file again. getName
 * returns the file name without its last four characters.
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

public class XbkCoverParser extends CoverParser {
    private static final String TAG = "XbkCoverParser";

    private String path = null;
    private File file = null;
    private long mIconInfoAddr = 0;
    private long mCoverInfoAddr = 0;
    private long mAddInfoAddr = 0;
    private String title = null;

    private Drawable icon = null;

    public XbkCoverParser(String path) {
        this.path = path;
        this.file = new File(path);
        String name = file.getName();
        // Drops the last four characters, so "math.xbk" becomes "math". This line sits outside the
        // try, so a name shorter than four characters throws StringIndexOutOfBoundsException out
        // of the constructor.
        this.title = name.substring(0, name.length() - 4);
        RandomAccessFile xbkFile = null;
        try {
            xbkFile = new RandomAccessFile(path, "r");
            // Any failure while locating the info blocks is logged and swallowed, so addresses not
            // yet read stay 0. getIcon checks them again before reading.
            mAddInfoAddr = AddInfoCoverParser.checkFileHead(xbkFile, path);
            // With no valid add-info address, the icon and cover addresses stay 0. The early
            // returns still run the finally block, so the file is closed on every path.
            if (AddInfoCoverParser.isValidAddr(mAddInfoAddr)) {
                mIconInfoAddr = AddInfoCoverParser.getIconInfoAddr(xbkFile,
                        mAddInfoAddr);
                mCoverInfoAddr = AddInfoCoverParser.getCoverInfoAddr(xbkFile,
                        mAddInfoAddr);

                // Returning here leaves the icon address already stored, so getIcon can still use
                // it even when no cover block exists.
                if(!AddInfoCoverParser.isValidAddr(mCoverInfoAddr)) {
                    return;
                }
            } else {
                return;
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(xbkFile);
        }
    }

    @Override
    public Drawable getIcon(int type)
            throws IOException, FileNotFoundException,
            UnsupportedEncodingException, OutOfMemoryError {
        // The file is checked again here because it may have been deleted since construction.
        if (path == null) {
            return null;
        } else if ((file == null) || (!file.exists())) {
            return null;
        }
        // The cached icon is returned whatever type is asked for, so the type of the first
        // successful call decides the picture.
        if (null != icon) {
            return icon;
        }
        Log.i(TAG, "getIcon --> " + path);
        if (AddInfoCoverParser.isValidAddr(mAddInfoAddr)
                && AddInfoCoverParser.isValidAddr(mIconInfoAddr)) {
            RandomAccessFile xbkFile = null;
            // Map the requested type to the icon type stored in the file.
            int iType = (type == 0) ? AddInfoCoverParser.IconType.SHELF_ICON_MIDDLE
                    : AddInfoCoverParser.IconType.GARLLEY_ICON_LARGE;
            // Only FileNotFoundException is caught here. Other IOExceptions from reading propagate
            // to the caller after the finally block closes the file.
            try {
                xbkFile = new RandomAccessFile(path, "r");
                byte[] b = AddInfoCoverParser.getBookIcon(xbkFile, mAddInfoAddr,
                        mIconInfoAddr, iType);
                if (b != null) {
                    // decodeByteArray returns null for bytes it cannot decode. In that case icon
                    // stays null and the next source is tried.
                    Bitmap pic = BitmapFactory.decodeByteArray(b, 0, b.length);
                    if (pic != null) {
                    	icon = new BitmapDrawable(pic);
                    }
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                closeQuietly(xbkFile);
            }
            if (null != icon) {
                return icon;
            }
        }

        // The full cover is the fallback when the icon block is missing or did not decode.
        if (AddInfoCoverParser.isValidAddr(mAddInfoAddr)
                && AddInfoCoverParser.isValidAddr(mCoverInfoAddr)) {
            RandomAccessFile xbkFile = null;
            try {
                xbkFile = new RandomAccessFile(path, "r");
                byte[] b = AddInfoCoverParser.getBookCover(xbkFile,
                        mCoverInfoAddr);
                if (b != null) {
                    Bitmap pic = BitmapFactory.decodeByteArray(b, 0, b.length);
                    if (pic != null) {
                    	icon = new BitmapDrawable(pic);
                    }
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                closeQuietly(xbkFile);
            }
            if (null != icon) {
                return icon;
            }
        }

        // The native reader is reached whenever neither block gave an image, including when the
        // constructor found no valid addresses.
        int ret = JniMethod.OEMDianduBookOpen(path);
        // A non-zero result means the book could not be opened.
        if (ret != 0) {
            return null;
        }
        byte[] b = JniMethod.GetOEMBookCover();
        if (b == null) {
            // Each exit after a successful native open closes the book again, so the native reader
            // is not left holding it.
            JniMethod.OEMDianduBookClose();
            return null;
        }
        try {
            // The finally block closes the native book even if decoding throws, for example the
            // OutOfMemoryError this method declares.
            icon = new BitmapDrawable(BitmapFactory.decodeByteArray(b, 0, b.length));
        } finally {
            JniMethod.OEMDianduBookClose();
        }
        return icon;
    }

    @Override
    public String getName() {
        return title;
    }

}
