/*
 * Base for parsers that pull a book's title and cover Drawable out of a file, with helpers that
 * decode little-endian integers from byte arrays read from it. Subclasses implement getIcon and
 * getName and use bytesToInt to turn raw header fields into numbers.
 */
package com.hp.classes.tongbu.cover;

import android.graphics.drawable.Drawable;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public abstract class CoverParser
{
    // how many bytes use for integer
    protected static final int LEN2B = 2;
    protected static final int LEN4B = 4;
    protected static final int LEN8B = 8;

    // Bytes are read in little-endian order
    protected static int bytesToInt(byte[] bytes)
    {
        int addr;

        // Each byte is masked with 0xFF, or with its shifted mask, so a negative byte's sign
        // extension does not spill into higher bits; e.g. {0x34, 0x12} gives 0x1234. Any length
        // other than 1 or 2 is read as four bytes, so a 4-byte value with its top bit set comes
        // out negative.
        if (bytes.length == 1)
        {
            addr = bytes[0] & 0xFF;
        }
        else if (bytes.length == 2)
        {
            addr = bytes[0] & 0xFF;
            addr |= ((bytes[1] << 8) & 0xFF00);
        }
        else
        // bytes.length == 4
        {
            addr = bytes[0] & 0xFF;
            addr |= ((bytes[1] << 8) & 0xFF00);
            addr |= ((bytes[2] << 16) & 0xFF0000);
            addr |= ((bytes[3] << 24) & 0xFF000000);
        }
        return addr;
    }

    protected byte[] getSubByteArray(byte[] array, int start, int len)
    {
        // Returns null when start is negative, len is not positive, or the range runs past the end
        // of the array.
        if (start < 0 || (start + len) > array.length || len <= 0)
        {
            return null;
        }
        byte[] subArray = new byte[len];
        for (int i = 0; i < len; i++)
        {
            subArray[i] = array[i + start];
        }
        return subArray;
    }

    /**
     * get integer from n-byte-array 
     * @param array byte array
     * @param offset start offset
     * @param len number of bytes to read
     */
    protected int getIntValueFromArray(byte[] array, int offset, int len)
    {
        // When the range is invalid the sub-array is null, and bytesToInt then throws
        // NullPointerException.
        byte[] oftBuf = getSubByteArray(array, offset, len);
        return bytesToInt(oftBuf);
    }

    public static final int LARGE_IMAGE = 0;
    public static final int SMALL_IMAGE = 1;

    public abstract Drawable getIcon(int type) throws IOException,
            FileNotFoundException, UnsupportedEncodingException, OutOfMemoryError;

    public abstract String getName();
}
