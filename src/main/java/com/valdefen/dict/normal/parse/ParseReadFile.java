/*
 * Reads byte ranges out of one whole dictionary file through a RandomAccessFile. initInfo opens
 * the file once and records its length, and it must run before readData, which otherwise logs and
 * returns null. readData checks the range and seeks. For CODETYPE_FILE, setFilePoint widens the
 * read so it starts on an even offset and covers an even count. The buffer then goes through
 * DataDecode, and only the requested bytes are copied out. destroy closes the file so a later
 * initInfo can open one again.
 */
package com.valdefen.dict.normal.parse;

import com.valdefen.dict.global.DictDataType;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 功能:通过文件方式读取数据
 */
public class ParseReadFile extends AbstractParseRead{
    private static final boolean DEBUG_SWITCH = true;
    private String strFileName = null;//文件名
    private long  m_filelen = 0;
    private RandomAccessFile m_raf = null;
    /**
     * Chosen decoder: CODETYPE_FILE means aligned reads and DataDecode.fileDecode, and any other
     * value means memoryDecode.
     */
    private int m_codetype = -1;

    public String getStrFileName() {
        return strFileName;
    }

    /**
     * Opens path only when no file is open yet; a later call while a file is open returns true and
     * keeps the first file and code type. For CODETYPE_FILE the decode tables must also
     * initialise, or the file is closed again and false is returned, so a failed call leaves no
     * file open.
     */
    @Override
    public boolean initInfo(String path, int codetype, long basAdr, long sysCodeLen) {
        File file = null;
        if (path == null || path.trim().length() <= 0) {
            return false;
        }

        if (m_raf == null) {
            file = new File(path);
            if (file == null) {
                return false;
            }

            if (!file.exists()) {
                log(path + ":不存在" );
                return false;
            }

            m_filelen = file.length();
            log("词典文件长:0x" + Integer.toHexString((int)m_filelen));
            strFileName = new String(path);

            try {
                m_raf = new RandomAccessFile(strFileName, "r");
                if (m_raf == null) {
                    return false;
                }
            } catch (IOException ioe) {
                log(ioe.getMessage());
                return false;
            }

            log(path + "文件打开成功");
            if (codetype == CODETYPE_FILE) {
                if(!DataDecode.initDecodeData()) {
                    if (m_raf != null) {
                        try {
                            m_raf.close();
                        } catch (IOException ioe) {
                            log(ioe.getMessage());
                        }
                        m_raf = null;
                    }
                    return false;
                }
            }
            m_codetype = codetype;
        }

        return true;
    }

    @Override
    public void destroy() {
        if (m_raf != null) {
            try {
                m_raf.close();
            } catch (IOException ioe) {
                log(ioe.getMessage());
            }
            m_raf = null;
        }
    }

    /**
     * Returns exactly iLen bytes from loffset after decoding, or null on a closed file, a bad
     * range, an I/O error or a failed decode. The offset must lie within 0 to the file length and
     * offset plus iLen must not pass the length, so a zero-length read at the very end is
     * accepted.
     */
    @Override
    public byte[] readData(long loffset, long iLen) {
        byte[] retbuffer = null;
        long nLen = iLen;
        
        if (m_raf == null) {
            log(strFileName + "没有打开");
            return null;
        }
        
        if (loffset <= -1) {
            log("输入偏移地址错误:" + Long.toHexString(loffset));
            return null;
        }
        
        if (loffset > m_filelen ) {
            log(loffset + " 超出文件长度:" + m_filelen);
            return null;
        }

        if (iLen < 0 || iLen > m_filelen - loffset) {
            log("读取长度错误:" + iLen);
            return null;
        }
        
        try {
            m_raf.seek(loffset);
        } catch (IOException ioe) {
            log(ioe.getMessage());
            return null;
        }

        long bFront = 0;
        long bBack = 0;
        // Example: loffset 5 with iLen 4 gives a front pad of 1, a back pad of 1 and nLen 6, so
        // bytes 4 to 9 are read; loffset 4 with iLen 3 gives only a back pad and nLen 4, so bytes
        // 4 to 7 are read.
        if (m_codetype == CODETYPE_FILE) {
            long[] ret = new long[3];
            boolean bStatus = setFilePoint(ret, loffset, iLen);
            if (!bStatus) {
                return null;
            }
            nLen = ret[0];
            bFront = ret[1];
            bBack = ret[2];
        }
        byte[] buffer = new byte[(int)nLen];
        if (buffer == null) {
            log("分配内存失败");
            return null;
        }

        try {
            m_raf.read(buffer);
        } catch (IOException ioe) {
            log(ioe.getMessage());
            return null;
        }

        if (m_codetype == CODETYPE_FILE) {
            boolean bRet = DataDecode.fileDecode(buffer);
            if (!bRet) {
                return null;
            }
        } else {
            boolean bRet = DataDecode.memoryDecode(buffer);
            if (!bRet) {
                return null;
            }
        }
        // Starting the copy at index 1 drops the front pad, and stopping after iLen bytes also
        // drops any back pad.
        retbuffer = new byte[(int)iLen];

        if (bFront ==1) {
            System.arraycopy(buffer, 1, retbuffer, 0, (int)iLen);
        } else {
            System.arraycopy(buffer, 0, retbuffer, 0, (int)iLen);
        }
        return retbuffer;
    }

    /**
     * Works from the pointer left by the seek in readData, which equals offset. An odd start moves
     * the pointer back one byte, and a back pad is added whenever the count so far is odd, so the
     * start and nLen always come out even. Results go into outret as length, front pad and back
     * pad; false means the array is too short or reading the pointer failed.
     */
    private boolean setFilePoint(long[] outret, long offset, long sysCodeLen) {
        if(null == outret){
            return false;
        }
        
        if(outret.length < 3){
            return false;
        }

        long bFront = 0;
        long bBack = 0;
        long nLen = 0;
        try {
            long nPos = m_raf.getFilePointer();
            long mFlag = 1;
            //偏移量为奇数,按偶数位置加密
            if ((nPos & mFlag) == 1) {
                //从前面偏移一个字节
                bFront = mFlag;
                m_raf.seek(offset - 1);
                //长度为偶数
                if ((sysCodeLen & mFlag) != 1) {
                    bBack = 1;
                }
            } else { //从前向后取数据
                //长度为奇数
                if ((sysCodeLen & mFlag) == 1) {
                    bBack = 1;
                }
            }

            nLen = sysCodeLen + bFront + bBack;
            outret[0] = nLen;
            outret[1] = bFront;
            outret[2] = bBack;
        } catch (IOException ioe) {
            log(ioe.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Prints with a fixed prefix only while DEBUG_SWITCH is on, and null messages are skipped.
     */
    private static void log(String log) {
        if (DEBUG_SWITCH) {
            if (log != null) {
                System.out.println("ParseReadInterface-->" + log);
            }
        }
    }

    @Override
    public DictDataType getDataType() {
       return DictDataType.FILE;
    }

}
