package com.hp.classes.tongbu.cover;

import android.util.Log;

/**
 * This class is used to compute the addr of AddInfo
 */
public class AddInfoAddr
{
    /**
     * Both lookup methods scan this list in order and stop at the first extension that matches.
     */
    private static final String TAG = "AddInfoAddr";

    // Recoded all types that have AddInfo and the addr, if added a new type of file,
    // please add the type here
    // Addr is relative address of the type of file
    private static TypeAndAddr[] mTypes = { TypeAndAddr.XBK, TypeAndAddr.TBF, TypeAndAddr.KBK, TypeAndAddr.DRM};

    private enum TypeAndAddr
    {
        /**
         * Each address is a fixed file offset holding a 4-byte little-endian pointer to the
         * "JPDDADD1" mark (see AddInfoCoverParser.checkFileHead).
         */
        XBK(".xbk", 0x03f8),
        TBF(".tbf", 0x01fc),
        KBK(".kbk", 0x03f8),
        DRM(".drm", 0x01fc);

        private String type;
        private long addr;

        private TypeAndAddr(String type, long addr)
        {
            this.type = type;
            this.addr = addr;
        }
    }

    private AddInfoAddr()
    {

    }

    /**
     * True when the name ends with any listed extension, including ".tbf". A null filename throws
     * NullPointerException.
     */
    public static boolean isXbkDrmKbk(String filename)
    {
        boolean bRet = false;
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

    /**
     * Get addr of the file specified, or -1 if the type is unknown.
     */
    public static long getAddr(String filename)
    {
        long addr = -1;
        for (TypeAndAddr t : mTypes)
        {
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

}
