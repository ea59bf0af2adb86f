/*
 * Finds an optional appended-entry info block in a dictionary file and returns its address and
 * length as an AddDictInfo. parseDictInfo runs three steps in order. First, checkFileHead reads
 * the pointer at the extension's offset and confirms the "JPDDADD1" marker there. Next,
 * getDictInfoAddr follows a relative pointer 34 bytes into that block. Last, getDictInfo reads a
 * length and a second relative pointer from the entry it points to. The first two results are kept
 * in static fields, and getDictInfo reads mAddInfoAddr, so it gives a correct address only after
 * parseDictInfo has set that field.
 */
package com.valdefen.dict.wrapper.parse;

import com.valdefen.dict.global.DataChange;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 点读增加词条的信息。
 *
 */
public class ParseDianduAddDict {
    private static final String TAG = ParseDianduAddDict.class.getSimpleName();

    /**
     * These eight bytes are expected at the start of the DDAI block, and DDAI_MARK_LEN must equal
     * their length.
     */
    private static final String DDAI_MARK = "JPDDADD1";

    private static final int    DDAI_MARK_LEN       = 8;
    private static final long   ADD_INFO_DICT_OFFSET= 34; //从对应文件头
    private static final long   DICT_LENGTH_OFFSET  = 12; //从起始地址

    private static long         mAddInfoAddr = 0;   //DDAI地址
    private static long         mDictInfoAddr = 0;  //DDAI里头的入参附加信息地址

    private ParseDianduAddDict() {
    }

    /**
     * 验证文件头。可以为负数，所以不能直接返回true或false
     */
    private long checkFileHead(RandomAccessFile raf, String filepath) {
        // An unknown extension gives -1, which skips all reads and returns -1.
        long addr = AddInfoAddr.getAddr(filepath);
        long addInfoAddr = -1;
        byte[] addrArray = new byte[4];
        byte[] mark = new byte[DDAI_MARK_LEN];

        if (addr >= 0) {
            RandomAccessFile file = null;
            try {
                file = new RandomAccessFile(filepath, "r");
                file.seek(addr);
                file.read(addrArray);
                // The 4 bytes at the fixed offset hold the absolute position of the DDAI block.
                addr = DataChange.byteToInt(addrArray);
                //验证该地址的内容是不是“JPDDADD1”
                file.seek(addr);
                file.read(mark);
                // A mismatch, or any exception, leaves the result at -1. Callers therefore only
                // get an address whose marker was checked.
                if (new String(mark).equals(DDAI_MARK)) {
                    addInfoAddr = addr;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (file != null) {
                    try {
                        file.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return addInfoAddr;
    }

    /**
     * 获取入参附加信息绝对地址
     */
    private long getDictInfoAddr(RandomAccessFile raf, long addInfoAddr) {
        long dictInfoAddr = -1;
        long pos;

        byte[] bytes = new byte[4];

        if (isValidAddr(addInfoAddr)) {
            // For example, a block at 0x1000 has its relative pointer stored at 0x1022.
            pos = addInfoAddr + ADD_INFO_DICT_OFFSET;
            try {
                raf.seek(pos);
                raf.read(bytes);
                dictInfoAddr = DataChange.byteToInt(bytes) & ~0L;

                // A stored 0 or -1 means there is no entry and yields 0. Any other value is
                // relative to the block, so 0x40 gives 0x1040.
                if (isValidAddr(dictInfoAddr)) {
                    dictInfoAddr += addInfoAddr;
                } else {
                    dictInfoAddr = 0;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Returns -1 when the block address is invalid or the read fails, and 0 when the block has
        // no entry; parseDictInfo rejects both.
        return dictInfoAddr;
    }

    /**
     * 计算附加info块的信息，长度和位置
     */
    private AddDictInfo getDictInfo(RandomAccessFile raf, long dictInfoAddr) {
        AddDictInfo addDict = null;
        long tmp;
        byte[] bytes = new byte[4];

        try {

            if (isValidAddr(dictInfoAddr)) {
                addDict = new AddDictInfo();
                // The length sits 12 bytes into the entry. The relative address follows at 16,
                // because the second read continues where the first one ended.
                tmp = dictInfoAddr + DICT_LENGTH_OFFSET;

                raf.seek(tmp); //长度
                raf.read(bytes);
                tmp = DataChange.byteToInt(bytes) & ~0L;
                addDict.setAddDictLen(tmp);
                raf.read(bytes); //地址
                tmp = DataChange.byteToInt(bytes) & ~0L;
                // This offset is relative to the DDAI block start held in mAddInfoAddr, not to the
                // entry, for example 0x1000 + 0x200 = 0x1200.
                addDict.setAddDictAddr(mAddInfoAddr + tmp);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Returns null for an invalid address. If a read throws, the object built so far is
        // returned, possibly still holding the default address of -1.
        return addDict;
    }

    /**
     * Treats 0 and -1 as the no-address values that the steps above return.
     */
    private static boolean isValidAddr(long addr) {
        return (addr != 0)
                && (addr != -1L)
                && (addr != -1);
    }

    /**
     * 解析入参附加信息。如果没有则返回null。
     */
    public static AddDictInfo parseDictInfo(String filepath) {
        AddDictInfo addDict = null;
        RandomAccessFile raf = null;
        ParseDianduAddDict paddDict;

        try {
            raf = new RandomAccessFile(filepath, "r");
            paddDict = new ParseDianduAddDict();
            //点读专用的检测是否有类型增加词条的接口
            mAddInfoAddr = paddDict.checkFileHead(raf, filepath);
            if (isValidAddr(mAddInfoAddr)) {
                //获取入参信息的地址
                mDictInfoAddr = paddDict.getDictInfoAddr(raf, mAddInfoAddr);
                //获取入参词具体信息，包括位置和长度
                if (isValidAddr(mDictInfoAddr)) {
                    addDict = paddDict.getDictInfo(raf, mDictInfoAddr);
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // A missing file yields null, the same as a file without the block.
            addDict = null;
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return addDict;
    }

    public static void test(String filepath) {
        new ParseDianduAddDict();

        // The result is discarded.
        parseDictInfo(filepath);
    }
}
