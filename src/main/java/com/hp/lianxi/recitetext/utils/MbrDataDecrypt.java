/*
 * Keeps static decryption parameters shared by every reader and passes the work to
 * TagParserBuilder; Decrypt changes buffers in place only after DecryptCreate has set a type of 0
 * or more.
 */
package com.hp.lianxi.recitetext.utils;

import com.hp.fudao.parser.TagParserBuilder;

/**
 *
 * 赋值  nLen ，  type，解密
 */
public class MbrDataDecrypt {
    public static long nLen = -1; 	// nLen
    public static int type = -1; // nKeyType

    /**
     * Resetting both values to -1 makes the next DecryptCreate call through, even if it gets the
     * same values as before.
     */
    public static void reinit(){
        nLen = -1;
        type = -1;
    }

    public static void DecryptCreate(long nLen,int type) {
        if (MbrDataDecrypt.nLen != nLen || MbrDataDecrypt.type != type) {
            TagParserBuilder.ChaosDecryptCreateEx(nLen, type);
            MbrDataDecrypt.nLen = nLen;
            MbrDataDecrypt.type = type;
        }
    }

    public static void Decrypt(byte[] pBuf, long nLen, long nPos){
        if (type >= 0){
            TagParserBuilder.ChaosDecryptEx(pBuf,nLen, nPos, type);
        }
    }

}
