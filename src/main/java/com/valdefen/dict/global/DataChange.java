/*
 * Static helpers that build an int from up to four bytes, least significant first, reading either
 * from the start of an array or from an offset; null or too-short input gives 0 and a log line
 * instead of an exception.
 */
package com.valdefen.dict.global;

import android.util.Log;

/**
 * 类型转换
 *
 */
public class DataChange {
    private static final String TAG = "DateChange";

    /**
     * 空构造方法
     */
    private DataChange() {
    }

    /**
     * byte []数组转成int类型：默认从byte[0]开始读取数组，读取数量与bytes长度有关，最大读取4位
     *
     * @param bytes byte []数组
     * @return int类型数据
     */
    public static int byteToInt(byte[] bytes) {
	int resultInt = 0;
	if (null == bytes || bytes.length <= 0) {
	    Log.i(TAG, "bytes == null || bytes.length <= 0");
	    return resultInt;
	}
	// Each byte is masked after shifting because Java sign-extends bytes: (byte)0xFF << 8 is
	// 0xFFFFFF00, and & 0xFF00 keeps only 0xFF00. Example: {0x34, 0x12} gives 0x1234.
	if (bytes.length == 1) {
	    resultInt = bytes[0] & 0xFF;
	} else if (bytes.length == 2) {
	    resultInt = bytes[0] & 0xFF;
	    resultInt |= ((bytes[1] << 8) & 0xFF00);
	} else if (bytes.length > 3) {
	    resultInt = bytes[0] & 0xFF;
	    resultInt |= ((bytes[1] << 8) & 0xFF00);
	    resultInt |= ((bytes[2] << 16) & 0xFF0000);
	    resultInt |= ((bytes[3] << 24) & 0xFF000000);
	} else if (bytes.length == 3) {
	    resultInt = bytes[0] & 0xFF;
	    resultInt |= ((bytes[1] << 8) & 0xFF00);
	    resultInt |= ((bytes[2] << 16) & 0xFF0000);
	}

	return resultInt;
    }

    /**
     * 从byte数组的offset位置开始取int数值，len指定长度
     *
     * @param bytes byte数组
     * @param offset 起始位置
     * @param len   读取的字节数
     * @return int数值
     */
    public static int byteToInt(byte[] bytes, int offset, int len) {
	int resultInt = 0;
	// A len of 0 or less matches no branch below, so the result stays 0.
	if (null == bytes || bytes.length < offset + len) {
	    Log.i(TAG, "bytes == null || bytes.length < offset+len");
	    return resultInt;
	}

	if (len == 1) {
	    resultInt = bytes[offset + 0] & 0xFF;
	} else if (len == 2) {
	    resultInt = bytes[offset + 0] & 0xFF;
	    resultInt |= ((bytes[offset + 1] << 8) & 0xFF00);
	} else if (len > 3) {
	    resultInt = bytes[offset + 0] & 0xFF;
	    resultInt |= ((bytes[offset + 1] << 8) & 0xFF00);
	    resultInt |= ((bytes[offset + 2] << 16) & 0xFF0000);
	    resultInt |= ((bytes[offset + 3] << 24) & 0xFF000000);
	} else if (len == 3) {
	    resultInt = bytes[offset + 0] & 0xFF;
	    resultInt |= ((bytes[offset + 1] << 8) & 0xFF00);
	    resultInt |= ((bytes[offset + 2] << 16) & 0xFF0000);
	}

	return resultInt;
    }

}
