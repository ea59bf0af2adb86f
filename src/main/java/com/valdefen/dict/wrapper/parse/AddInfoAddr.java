/*
 * Maps a file name's extension, compared in lower case, to the fixed offset in that file where a
 * 4-byte pointer to the DDAI block is stored. ParseDianduAddDict.checkFileHead uses getAddr to
 * find that offset. Both lookups walk mTypes in order and stop at the first suffix that matches.
 */
package com.valdefen.dict.wrapper.parse;

public class AddInfoAddr {
    private static final String TAG = AddInfoAddr.class.getSimpleName();

    private enum TypeAndAddr{
        /**
         * Each entry pairs a lower-case suffix with the offset of its pointer: .xbk and .kbk share
         * 0x3f8, and .tbf and .drm share 0x1fc.
         */
        XBK(".xbk", 0x3f8),
        TBF(".tbf", 0x1fc),
        KBK(".kbk", 0x3f8),
        DRM(".drm", 0x1fc),
        ;

        private String type;
        private long   addr;
        TypeAndAddr(String type, long addr){
            this.type = type;
            this.addr = addr;
        }
    }

    private static TypeAndAddr[] mTypes = new TypeAndAddr[] {
        TypeAndAddr.XBK,
        TypeAndAddr.TBF,
        TypeAndAddr.KBK,
        TypeAndAddr.DRM
    };

    public static long getAddr(String filename) {
        // Stays -1 for an unlisted name such as "a.txt", which checkFileHead treats as having no
        // pointer. "Book.XBK" lowers to "book.xbk" and yields 0x3f8.
        long addr = -1;

        for (TypeAndAddr t : mTypes) {
            if (filename.toLowerCase().endsWith(t.type)) {
                addr = t.addr;
                break;
            }
        }

        return addr;
    }

    /**
     * The match ignores case, as in getAddr.
     */
    public static boolean isXbkDrmKbk(String filename) {
        // True for any of the four suffixes in mTypes, .tbf included.
        boolean bRet = false;

        for (TypeAndAddr t : mTypes) {
            if (filename.toLowerCase().endsWith(t.type)) {
                bRet = true;
                break;
            }
        }

        return bRet;
    }


    private AddInfoAddr() {
    }
}
