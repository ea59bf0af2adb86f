/*
 * Declares the reader contract the dictionary parsers use. initInfo opens a source, readData and
 * the fixed-size read methods fetch bytes by offset, getDataType reports the source kind and
 * destroy releases it. ParseReadFile and ParseReadFilePart supply initInfo, readData, destroy and
 * getDataType.
 */
package com.valdefen.dict.normal.parse;

import com.valdefen.dict.global.DictDataType;

/**
 * 功能:以单个字为标准,定义一个类,利用类的方法读取数据
 */
public interface ParseReadInterface {
    /**
     * In those readers CODETYPE_FILE selects even-aligned reads and DataDecode.fileDecode, while
     * any other value, such as CODETYPE_MEM, selects memoryDecode.
     */
    public static final int CODETYPE_FILE = 0;
    public static final int CODETYPE_MEM = 1;

    public static final int READ_1B = 1;
    public static final int READ_2B = 2;
    public static final int READ_3B = 3;
    public static final int READ_4B = 4;
    public static final int READ_6B =6;
    public static final int READ_8B = 8;
    public static final int READ_16B = 16;
    public static final int READ_20B = 20;
    public static final int READ_24B = 24;
    public static final int READ_32B = 32;
    public static final int READ_26B = 26;
    public static final int READ_12B = 12;
    public static final int READ_14B = 14;

    /**
     * 1、读取codetype的文件名字
     * @param path
     * @param codetype
     * @return
     */
    public boolean initInfo(String path, int codetype, long basAdr, long sysCodeLen);

    public void destroy();

    /**
     * In the readers shown, null is the only failure signal, whether the cause is a closed source,
     * a range outside the bounds or a failed decode.
     */
    public byte[] readData(long nOffsetAddr, long strLen) ;

    /**
     * 读取数据是1B
     * @param nOffsetAddr
     * @return
     */
    public byte[] read1B(int nOffsetAddr);

    /**
     * 读取数据是2B
     * @param nOffsetAddr
     * @return
     */
    public byte[] read2B(int nOffsetAddr);

    public byte[] read3B(int nOffsetAddr);

    /**
     * 读取数据是4B
     * @param nOffsetAddr
     * @return
     */
    public byte[] read4B(int nOffsetAddr);
    public byte[] read6B(int nOffsetAddr);
    /**
     * 读取数据是8B
     */
    public byte[] read8B(int nOffsetAddr);

    /**
     * 读取数据是16B
     * @param nOffsetAddr
     * @return
     */
    public byte[] read16B(int nOffsetAddr);

    /**
     * 读取数据是32B
     * @param nOffsetAddr
     * @return
     */
    public byte[] read32B(int nOffsetAddr);

    DictDataType   getDataType();
}
