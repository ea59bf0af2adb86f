package com.valdefen.dict.normal.parse;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class DataDecode {
    private static final String Decryarray_FilePath = "/mnt/sdcard/Decryarray.bin";
    private static final String TAG = "DataDecode";

    private static byte[] m_chiword_decode = null;
    private static final char[] g_voicedecode = new char[] {
        '2', '\u00D9', 'm', '\u00CC', '_', '\u00FE', '\u001F', '\u00AB', '\u00E4', '\u00CF',
        'k', '6', '\u0012', '\u00DB', '/', '4', '\u00EA', 'B', 'X', '\u00C0',
        '\u00EC', ' ', '\u009C', '\u00D5', '|', '\u001D', '\u00B5', '\u00A9', '.', '\u00F5',
        '\u00C3', '\\', '\u00B0', '\u001A', '\u00E9', 'y', '\u00D2', '\u001B', 'c', '\u0089',
        '\u00C6', '\u0018', '\f', '\u0080', '\u00B3', '\u00BA', 'J', '\u00BF', '\u0017', 't',
        'v', '\u00BB', '\u00DD', '\u009B', '\u0092', '3', '{', '$', '\u00A7', '\u0085',
        '\u0010', '5', '!', '\u008F', '\u009D', '\u00D3', '\u00EB', '\u0001', '\u000E', '<',
        '\u0081', '\u0016', '\u00E0', '\u00A5', '\u00A4', '\u00B7', '1', '\u0003', '\u00AF', '>',
        '\u00A2', '\u00A6', ':', '\u000F', 'L', '\u00C4', 'e', '\u00CA', 'f', '#',
        '=', '\u00B6', '\u00B2', '\u00F6', 'V', '\u007F', '\u0098', '\u00D0', '\u00B9', '\u001E',
        '\u00E6', 'h', '\u00BE', '\u00A1', '\u0083', '\u00E5', 'E', 'D', '\u00ED', '*',
        '\u0004', '\u0087', '\u00CE', '\t', 'n', '\u00E2', 'l', '\u0000', '}', '\u0015',
        '\u00AE', 'M', ')', '\u00DF', '\u008B', 'Y', '@', '\u00AC', 'a', 'p',
        '(', '\n', 'z', 'P', '\u00E3', '\u008E', 'O', '\u0006', '^', '\u009A',
        '\u0096', '&', 's', '\u00FB', '\u00F9', 'o', '-', '\u0005', 'r', 'T',
        '\u0090', '\u00EE', '%', 'H', '\u000B', '\u0002', '\u00CD', '\u00DE', '\u0099', '~',
        '\u0014', '\u00C8', '\u00F4', 'N', 'q', 'G', '\u00E8', '+', 'I', '\u00F2',
        'u', '\'', 'b', 'g', 'F', '\r', 'W', '\u0093', 'x', 'A',
        ',', '\u00F7', ';', '\u008A', '\u00A8', '\u0011', '\u00AD', '\u0097', '8', '\u009E',
        '\u0007', '\u008C', '\u0019', '\u0095', '\u0086', '\u00CB', '\u00BC', '\u00F8', '\u00F1', '\u0013',
        '\u0082', '?', '\u00B8', 'Z', '\u001C', '\u009F', '\u00C1', '\u0088', '\u00A3', '\u00FA',
        '\u00E7', '\u00B4', '\u00FC', '\u00C9', '\u00B1', '\u00F0', '\u0084', '\u00BD', '\u00F3', '\u00D4',
        '\u00AA', '\u00A0', '`', '\"', '\u00DA', '\u008D', 'R', '\u00C5', '7', 'w',
        '\u00E1', 'Q', 'j', 'd', '\u00D7', '\u00D1', '[', 'U', '\u00D6', '\u0091',
        '\u00FD', '\u00C7', '\u00EF', '9', 'C', '\u0094', 'S', '\u00DC', '\u00C2', '0',
        '\u00FF', '\u00D8', 'K', '\b', 'i', ']'
    };

    private DataDecode() {
    }


    /**
     * 解密一段内存里的数据
     */
    public static boolean memoryDecode(byte[] buffer) {
        boolean bRet = false;
        int decodeByte = 0;
        int i = 0;
        if(buffer == null) {
            return bRet;
        }
        for (i = 0; i < buffer.length; i++) {
            if (buffer[i] < 0) {
                decodeByte = 256 + buffer[i];
            } else {
                decodeByte = buffer[i];
            }

            if (decodeByte >= g_voicedecode.length) {
                return bRet;
            }

            buffer[i] = (byte) g_voicedecode[decodeByte];
        }
        return true;
    }

    /**
     * 用解码数组按双字节解密一段内存里的数据
     */
    public static boolean fileDecode(byte[] buffer) {

        boolean bRet = false;
        int decodeWords = 0;
        int i = 0;
        if(buffer == null || m_chiword_decode == null) {
            return bRet;
        }
        for (i = 0; i < buffer.length - 1; i += 2) {
            if (buffer[i + 1] < 0) {
                decodeWords = 256 + buffer[i + 1];
            } else {
                decodeWords = buffer[i + 1];
            }
            decodeWords = (decodeWords << 8);
            if (buffer[i] < 0) {
                decodeWords = decodeWords + 256 + buffer[i];
            } else {
                decodeWords = decodeWords + buffer[i];
            }

            if (decodeWords >= m_chiword_decode.length) {
                return bRet;
            }
            buffer[i + 1] = m_chiword_decode[decodeWords * 2 + 1];
            buffer[i] = m_chiword_decode[decodeWords * 2];
        }
        return true;
    }

    /**
     * 初始化解码数组
     */
    public static boolean initDecodeData() {
        File decodeFile = null;
        RandomAccessFile raf = null;
        boolean bRet = false;
        if(m_chiword_decode != null) {
            return true;
        }

        bRet = true;
        decodeFile = new File(Decryarray_FilePath);
        if(!decodeFile.exists()) {
            bRet = false;
        } else {
            final long fileSize = decodeFile.length();
            m_chiword_decode = new byte[(int) fileSize];
            if(m_chiword_decode == null) {
                bRet = false;
            } else {
            
                try {
                    raf = new RandomAccessFile(Decryarray_FilePath, "r");
                } catch (IOException e) {
                    e.printStackTrace();
                    bRet = false;
                }
            
                if(raf == null) {
                    bRet = false;
                } else {
                    try {
                        raf.read(m_chiword_decode, 0, (int) fileSize);
                        raf.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        bRet = false;
                    }
                }
            }
        }
        return bRet;
    }

    private static boolean mHaveInited = false;
    public static void initDecryarray(Context context) {
        if (mHaveInited) {
            return;
        }
        AssetManager assetManager = context.getAssets();

        InputStream is;
        try {
            is = assetManager.open("dict/Decryarray.bin");

            int filesize = is.available();
            m_chiword_decode = new byte[filesize];

            is.read(m_chiword_decode, 0, filesize);
            is.close();

            mHaveInited = true;
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
}
