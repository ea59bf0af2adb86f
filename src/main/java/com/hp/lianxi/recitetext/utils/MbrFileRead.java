/*
 * Reads byte blocks, shorts and ints from a RandomAccessFile at addresses counted from a data
 * offset, and can decrypt each block through MbrDataDecrypt's shared static state. Both
 * constructors end by calling setDecrypt, which sets up decryption with the data size, or with the
 * whole file length when that size is unknown. readData then seeks, reads fully and decrypts,
 * using the logical address as the position. destroy closes the handle, after which reads throw
 * "File Not Init".
 */
package com.hp.lianxi.recitetext.utils;

import com.hp.provider.ConstPara;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Mbr文件读取类，可进行文件解密读取，并自动根据文件offset地址 数据offset地址进行偏移（包含有文件头的文件）
 */
public class MbrFileRead {
    /**
     * Once set, this handle belongs to the instance: destroy closes it, even when the caller
     * supplied it.
     */
    private RandomAccessFile m_raf = null;
    private boolean isDecrypt = false;
    /**
     * Added to every logical address before seeking; the handle constructor leaves it at 0, so
     * addresses there are absolute file positions.
     */
    private long dataOffset = 0;
    private long dataSize = 0;

    /**
     * 已有文件句柄和是否加密标志 初始化Mbr文件读取类（不包含文件头的文件） 默认不搜寻文件句柄的文件指针
     *
     * @param raf
     * @param isDecrypt
     * @throws MbrDataException
     */
    public MbrFileRead(RandomAccessFile raf, boolean isDecrypt) throws MbrDataException {
        if (raf == null) {
            throw new MbrDataException("FileHandle is Null");
        }
        m_raf = raf;
        // This constructor leaves dataSize at 0, so when decryption is on, setDecrypt falls back
        // to the full file length.
        setDecrypt(isDecrypt);
    }

    /**
     * 使用文件路径、数据偏移量、数据长度和是否加密标志 初始化Mbr文件读取类
     *
     * @param filePath
     * @param dataOffset
     * @param dataSize
     * @param isDecrypt
     * @throws MbrDataException
     */
    public MbrFileRead(String filePath,long dataOffset,long dataSize,boolean isDecrypt) throws MbrDataException{
        if(filePath==null||filePath.trim().length()<=0){
            throw new MbrDataException("Null FilePath");
        }
        try {
            m_raf = new RandomAccessFile(filePath,"r");
        } catch (FileNotFoundException e) {
            throw new MbrDataException("File Not Found");
        }
        this.dataOffset = dataOffset;
        this.dataSize = dataSize;
        setDecrypt(isDecrypt);
    }

    /**
     * 根据提供的数据块offestAddr地址和长度返回该数据块的字节数组
     *
     * @param offsetAddr
     * @param length
     * @return
     * @throws MbrDataException
     */
    public byte[] readData(long offsetAddr, int length) throws MbrDataException {

        if (m_raf == null) {
            throw new MbrDataException("File Not Init");
        }
        if (offsetAddr < 0) {
            throw new MbrDataException("File offsetAddr error:" + Long.toHexString(offsetAddr));
        }
        if (length <= 0) {
            throw new MbrDataException("File read length error:" + length);
        }
        try {
            // Seeking only when the pointer differs lets reads that follow on continue without a
            // seek, e.g. with dataOffset 16, readInt(0) leaves the pointer at 20, so readInt(4)
            // reads straight on.
            if (dataOffset + offsetAddr != m_raf.getFilePointer()) {
                m_raf.seek(dataOffset + offsetAddr);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw new MbrDataException("File seek error");
        }
        byte[] buffer = new byte[length];
        try {
            m_raf.readFully(buffer);
        } catch (IOException ioe) {
            ioe.printStackTrace();
            throw new MbrDataException("File read error");
        }
        if (isDecrypt) {
            // The position passed is offsetAddr, not dataOffset + offsetAddr, so decryption
            // positions count from the start of the data region rather than from the start of the
            // file.
            MbrDataDecrypt.Decrypt(buffer, length, offsetAddr);
        }

        return buffer;
    }

    /**
     * 设置是否加密标志，若加密标志为真则读取方法将对读取出得数据执行解密操作
     *
     * @param isDecrypt
     */
    public void setDecrypt(boolean isDecrypt) {
        this.isDecrypt = isDecrypt;
        if (isDecrypt) {
            // A size of 0 or less counts as unknown and the file length is used; if the length
            // query fails, the size stays 0 and only a stack trace is printed.
            if (dataSize <= 0) {
                try {
                    dataSize = m_raf.length();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            ConstPara.logd("is Decrypt : lenght = " + dataSize);
            // The parameters are static, so whichever decrypting reader was set up last, with a
            // different size, sets them for all readers.
            MbrDataDecrypt.DecryptCreate(dataSize, 2);
        }
    }

    /**
     * 读取指定地址的short数值
     *
     * @param offsetAddr
     * @return
     * @throws MbrDataException
     */
    public short readShort(long offsetAddr) throws MbrDataException {
        byte[] shortData = readData(offsetAddr, 2);
        // The two bytes are combined low byte first, e.g. {0x34, 0x12} gives 0x1234.
        return (short) StrUtils.byteToInt(shortData);
    }

    /**
     * 读取指定地址的int数值
     *
     * @param offsetAddr
     * @return
     * @throws MbrDataException
     */
    public int readInt(long offsetAddr) throws MbrDataException {
        byte[] intData = readData(offsetAddr, 4);
        // The four bytes are combined low byte first, e.g. {0x78, 0x56, 0x34, 0x12} gives
        // 0x12345678.
        return StrUtils.byteToInt(intData);
    }

    /**
     * 销毁实例，关闭文件句柄
     */
    public void destroy() {
        if (m_raf != null) {
            try {
                m_raf.close();
            } catch (IOException ioe){
                ConstPara.logd(ioe.getMessage());
            }
            // Nulling the handle makes a repeated destroy do nothing, and later reads fail with
            // "File Not Init".
            m_raf = null;
        }
    }
}
