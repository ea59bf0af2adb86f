/*
 * Maps a book file's suffix, compared in lower case, to a fixed file offset where
 * AddInfoCoverParser.checkFileHead reads a 4-byte pointer. getAddr returns that offset, or -1 when
 * no suffix matches, and isXbkDrmKbk reports only whether one matches.
 */
package com.hp.study.sheft.cover;

import android.util.Log;

public class AddInfoAddr
{
    private static final String TAG = "AddInfoAddr";

    /**
     * Both lookups walk this array in order and stop at the first match; the four suffixes are
     * distinct, so the order does not change results.
     */
    private static TypeAndAddr[] mTypes =
    { TypeAndAddr.XBK, TypeAndAddr.TBF, TypeAndAddr.KBK, TypeAndAddr.DRM, };

    private static enum TypeAndAddr
    {
        XBK(".xbk", 0x3f8), TBF(".tbf", 0x1fc), KBK(".kbk", 0x3f8), DRM(".drm", 0x1fc);

        private String type = null;

        private long addr = -1;

        private TypeAndAddr(String string, long addr)
        {
            this.type = string;
            this.addr = addr;
        }

    }

    public static long getAddr(String filename)
    {
        long addr = -1;
        for (TypeAndAddr t : mTypes)
        {
            // Example: "Book.KBK" lowers to "book.kbk" and yields 0x3f8; a null filename throws
            // NullPointerException.
            if (filename.toLowerCase().endsWith(t.type))
            {
                addr = t.addr;
                break;
            }
        }
        if (addr == -1)
        {
            Log.i(TAG, "getAddr() failed, " + filename);
        }
        return addr;
    }

    /**
     * Compares suffixes ignoring case, like getAddr.
     */
    public static boolean isXbkDrmKbk(String filename)
    {
        boolean bRet = false;

        // Also true for .tbf, giving the same answer as getAddr(filename) != -1.
        for (TypeAndAddr t : mTypes)
        {
            if (filename.toLowerCase().endsWith(t.type))
            {
                bRet = true;
                break;
            }
        }

        return bRet;
    }

    private AddInfoAddr()
    {

    }
}
