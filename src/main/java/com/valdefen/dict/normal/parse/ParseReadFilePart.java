/*
 * Reads byte ranges from a region of a file that begins at basAdr and is sysCodeLen bytes long, so
 * callers pass offsets relative to that region. initInfo prepares the decoder, opens the file once
 * and stores the region. readData seeks to base plus offset, and for CODETYPE_FILE it widens the
 * read through setFilePoint so it starts on an even offset within the region and covers an even
 * count. It then decodes with DataDecode and copies out the requested bytes. destroy closes the
 * file.
 */
package com.valdefen.dict.normal.parse;

import com.valdefen.dict.global.DictDataType;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class ParseReadFilePart extends AbstractParseRead {
    private static final String TAG = "ParseReadFilePart";
    private long mBaseAddr;
    /**
     * Region length, not file length; readData bounds both offset and length by it.
     */
    private long m_filelen;
    private RandomAccessFile m_raf;
    private int m_codetype = -1;
    private String strFileName;

    /**
     * The decoder is initialised on every call, before the path is checked, even when a file is
     * already open. In that case true comes back, and the stored path, region and code type stay
     * as they were. A missing file or a failed open returns false.
     */
    @Override
    public boolean initInfo(String path, int codetype, long basAdr, long sysCodeLen) {

        if(!initDecode(codetype)) return false;
        if(path== null || path.trim().length() <=0) {
            return false;
        }
        if(m_raf !=null) {
            return true;
        }else {
            File file = new File(path);
            if(file != null && file.exists()) {
                try {
                    m_raf = new RandomAccessFile(path, "r");
                    strFileName = new String(path);
                    m_filelen = sysCodeLen;
                    m_codetype = codetype;
                    mBaseAddr = basAdr;
                    return true;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    @Override
    public void destroy() {
        try {
            if(m_raf != null) {
                m_raf.close();
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        m_raf = null;
    }

    @Override
    public DictDataType getDataType() {
        return DictDataType.FILE_PART;
    }

    @Override
    public byte[] readData(long loffset, long iLen) {
        byte[] retbuffer = null;
        long nLen = iLen;
        if(loffset <= -1) {
            return null;
        }
        try {
            if(loffset > m_filelen) {
                return null;
            }
            if(iLen < 0 || iLen > m_filelen - loffset) {
                return null;
            }
            m_raf.seek(mBaseAddr + loffset);
            long bFront = 0;
            if (m_codetype == CODETYPE_FILE) {
                long[] ret = new long[3];
                boolean bStatus = setFilePoint(ret, loffset, iLen);
                if (!bStatus) {
                    return null;
                }
                nLen = ret[0];
                bFront = ret[1];
            }
            byte[] buffer = new byte[(int)nLen];

            // The front pad and the requested bytes must all have been read. A short back pad near
            // the end of the file still passes, while a read returning -1 at end of file fails the
            // check.
            int nRead = m_raf.read(buffer);
            if (nRead < bFront + iLen) {
                return null;
            }
            boolean bRet = false;
            if (m_codetype == CODETYPE_FILE) {
                bRet = DataDecode.fileDecode(buffer);
            } else {
                bRet = DataDecode.memoryDecode(buffer);
            }
            if (!bRet) {
                return  null;
            }
            retbuffer = new byte[(int)iLen];
            System.arraycopy(buffer, (int) bFront, retbuffer, 0, (int) iLen);
        } catch (IOException ioe) {
            ioe.printStackTrace();
            return null;
        }
        return retbuffer;
    }

    private boolean initDecode(int codetype) {
        if (codetype == CODETYPE_FILE){
            return DataDecode.initDecodeData();
        }
        return true;
    }

    /**
     * Parity is taken relative to mBaseAddr, so alignment follows the region start, not the file
     * start. Example: base 100, offset 3 and length 2 give an odd position, a seek back to 102, a
     * back pad and nLen 4, so file bytes 102 to 105 are read and 103 to 104 returned.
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
            long nPos = m_raf.getFilePointer() - mBaseAddr;
            long mFlag = 1;
            //偏移量为奇数,按偶数位置加密
            if ((nPos & mFlag) == 1) {
                //从前面偏移一个字节
                bFront = mFlag;
                m_raf.seek(mBaseAddr + offset - 1);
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
            ioe.printStackTrace();
            return false;
        }
        return true;
    }
}
