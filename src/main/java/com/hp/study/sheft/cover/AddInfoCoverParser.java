/*
 * Reads the cover picture embedded in a book file. The constructor opens the file once and follows
 * the pointer that AddInfoAddr picks by suffix to an add-info block marked with DDAI_MARK. From
 * fixed positions in that block it stores the absolute offsets of the icon table and the cover
 * record in fields, then closes the file. getIcon later reopens the file, reads the cover record
 * through getBookCover, decodes it with BitmapFactory and caches the Drawable. Multi-byte fields
 * are little-endian, decoded by bytesToInt from CoverParser.
 */
package com.hp.study.sheft.cover;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;

public class AddInfoCoverParser extends CoverParser
{
    private static final String TAG = "AddInfoCoverParser";

    private String path = null;

    private File file = null;

    private String title = null;

    /**
     * Cached decoded cover; it stays null until a decode succeeds, so a failed decode is retried
     * on the next getIcon call.
     */
    private Drawable icon = null;

    /**
     * Eight ASCII bytes that must sit at the address found through AddInfoAddr for the file to
     * count as having an add-info block.
     */
    private static final String DDAI_MARK = "JPDDADD1";

    private static final int DDAI_MARK_LEN = 8;

    /**
     * Indices 0 to 5 select a 4-byte entry in the icon table read by getBookIcon; ICON_TYPE_MIN
     * and ICON_TYPE_MAX bound that index.
     */
    public class IconType
    {

        public static final int ICON_TYPE_MIN = 0;

        public static final int ICON_TYPE_MAX = 5;

        public static final int SHELF_ICON_SMALL = 0;

        public static final int SHELF_ICON_MIDDLE = 1;

        public static final int SHELF_ICON_LARGE = 2;

        public static final int GARLLEY_ICON_SMALL = 3;

        public static final int GARLLEY_ICON_MIDDLE = 4;

        public static final int GARLLEY_ICON_LARGE = 5;
    };

    /**
     * Absolute file offsets set by the constructor. Each stays 0 when its step is skipped, and the
     * helpers return 0 or -1 for a missing entry or a failure, both of which isValidAddr rejects.
     */
    private long mAddInfoAddr = 0;

    private long mCoverInfoAddr = 0;

    private long mIconInfoAddr = 0;

    /**
     * Positions, relative to the block start, of 4-byte offsets to the cover record and the icon
     * table; those offsets are themselves relative to the block start.
     */
    private static final long ADD_INFO_COVER_OFFSET = 0x42;

    private static final long ADD_INFO_ICON_OFFSET = 0x48;

    public AddInfoCoverParser(String path)
    {
        this.path = path;
        this.file = new File(path);

        String name = file.getName();
        // Strips the last four characters on the assumption of a suffix like ".xbk"; a name
        // shorter than four characters makes substring throw before the try block.
        int end = name.length() - 4;
        this.title = name.substring(0, end);

        RandomAccessFile rdf = null;

        try
        {
            rdf = new RandomAccessFile(path, "r");
            Log.i(TAG, "path = " + path);
            // Returns -1 for an unknown suffix, a mismatched mark or a read error. Any exception
            // in this try block is printed, and the fields not yet assigned keep their earlier
            // values.
            mAddInfoAddr = checkFileHead(rdf, path);
            if (isValidAddr(mAddInfoAddr))
            {
                Log.i(TAG, "mAddInfoAddr = " + mAddInfoAddr);
                // The cover address is only looked up once the icon table address is valid.
                // Otherwise mCoverInfoAddr stays 0.
                mIconInfoAddr = getIconInfoAddr(rdf, mAddInfoAddr);
                if (isValidAddr(mIconInfoAddr))
                {
                    mCoverInfoAddr = getCoverInfoAddr(rdf, mAddInfoAddr);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (rdf != null)
            {
                try
                {
                    rdf.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public Drawable getIcon(int iconType) throws IOException, FileNotFoundException,
            UnsupportedEncodingException, OutOfMemoryError
    {

        // A cached drawable is returned without touching the file again.
        if (null != this.icon)
        {
            return this.icon;
        }
        else if (!(isValidAddr(mAddInfoAddr) && isValidAddr(mCoverInfoAddr)))
        {
            return null;
        }

        // Opened on each call, because the constructor closes its own handle.
        RandomAccessFile rdf = new RandomAccessFile(path, "r");

        try
        {
            // Null when the record's size field is not positive or runs past the end of the file.
            byte[] picBuf = getBookCover(rdf, mCoverInfoAddr);
            if (picBuf == null)
            {
                rdf.close();
                return null;
            }

            // decodeByteArray returns null for bytes it cannot decode; icon then stays null and
            // this call returns null.
            Bitmap bmp = BitmapFactory.decodeByteArray(picBuf, 0, picBuf.length);
            if (bmp != null)
                this.icon = new BitmapDrawable(bmp);
            if (rdf != null)
                rdf.close();
            return this.icon;
        }
        finally
        {
            rdf.close();
        }
    }

    @Override
    public String getName()
    {
        return this.title;
    }

    /**
     * 0 and -1 serve as "absent" markers: 0 for an entry that does not exist or a step not taken,
     * -1 for a lookup that failed.
     */
    public static boolean isValidAddr(long addr)
    {
        return addr != 0 && addr != -1 && addr != 0xffffffff;
    }

    /**
     * Reads a 4-byte pointer at the suffix's fixed offset, seeks there, and accepts the pointer
     * only if the next 8 bytes equal DDAI_MARK. Example: a .tbf file with bytes 00 10 00 00 at
     * 0x1fc points to 0x1000; if 0x1000 holds the mark, 0x1000 is returned, otherwise -1.
     */
    public static long checkFileHead(RandomAccessFile rdf, String filepath)
    {
        long addInfoAddr = -1;
        long addr = AddInfoAddr.getAddr(filepath);
        byte[] addrArray = new byte[4];
        byte[] mark = new byte[8];
        if (addr < 0)
        {
            Log.e(TAG, "addr < 0");
        }
        else
        {
            try
            {
                rdf.seek(addr);
                rdf.read(addrArray);
                addr = bytesToInt(addrArray);
                rdf.seek(addr);
                rdf.read(mark);
                String markStr = new String(mark);
                if (markStr.equals(DDAI_MARK))
                {
                    addInfoAddr = addr;
                }
                else
                {
                    Log.e(TAG, "match \"" + DDAI_MARK + "\" failed, read mark: " + markStr);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            Log.i(TAG, "addInfoAddr = " + addInfoAddr);
        }
        return addInfoAddr;
    }

    /**
     * Returns -1 for an invalid block address or a read error, and 0 when the stored offset is 0
     * or -1. Otherwise it turns the relative offset into an absolute one. Example: a block at
     * 0x1000 with a stored offset of 0x200 gives 0x1200.
     */
    public static long getCoverInfoAddr(RandomAccessFile rdf, long addInfoAddr)
    {
        long coverInfoAddr = -1;
        byte[] bytes = new byte[4];
        if (!isValidAddr(addInfoAddr))
        {
            Log.e(TAG, "invalid addInfoAddr: 0x" + Long.toHexString(addInfoAddr));
        }
        else
        {
            long coverOffset = addInfoAddr + ADD_INFO_COVER_OFFSET;
            try
            {
                rdf.seek(coverOffset);
                rdf.read(bytes);
                coverInfoAddr = bytesToInt(bytes) & 0xffffffff;
                if (isValidAddr(coverInfoAddr))
                {
                    coverInfoAddr += addInfoAddr;
                }
                else
                {
                    Log.e(TAG, "cover info is not exist, coverInfoAddr: 0x"
                            + Long.toHexString(coverInfoAddr));
                    coverInfoAddr = 0;
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        return coverInfoAddr;
    }

    /**
     * Same steps and return values as getCoverInfoAddr, but reads the icon table offset at block
     * start + 0x48.
     */
    public static long getIconInfoAddr(RandomAccessFile rdf, long addInfoAddr)
    {
        long iconInfoAddr = -1;
        byte[] bytes = new byte[4];
        if (!isValidAddr(addInfoAddr))
        {
            Log.e(TAG, "invalid addInfoAddr: 0x" + Long.toHexString(addInfoAddr));
        }
        else
        {
            long iconOffset = addInfoAddr + ADD_INFO_ICON_OFFSET;
            try
            {
                rdf.seek(iconOffset);
                rdf.read(bytes);
                iconInfoAddr = bytesToInt(bytes) & 0xffffffff;
                if (isValidAddr(iconInfoAddr))
                {
                    iconInfoAddr += addInfoAddr;
                }
                else
                {
                    Log.e(TAG, "cover info is not exist, coverInfoAddr: 0x"
                            + Long.toHexString(iconInfoAddr));
                    iconInfoAddr = 0;
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        return iconInfoAddr;
    }

    /**
     * Record layout from coverInfoAddr: 4 bytes skipped, then a 2-byte height, width and type, a
     * 4-byte size, and size bytes of image data. Only the data is returned, or null on an invalid
     * address, a bad size or a read error.
     */
    public static byte[] getBookCover(RandomAccessFile rdf, long coverInfoAddr)
    {
        int width = 0;
        int height = 0;
        int type = 0;
        int size = 0;
        byte[] sizeBytes = new byte[4];
        byte[] shortBytes = new byte[2];
        byte[] bookCover = null;

        if (!isValidAddr(coverInfoAddr))
        {
            Log.i(TAG, "invalid addInfoAddr: 0x" + Long.toHexString(coverInfoAddr));
        }
        else
        {
            long dataAddr = coverInfoAddr + 4;
            try
            {
                rdf.seek(dataAddr);
                rdf.read(shortBytes);
                height = bytesToInt(shortBytes);
                Log.i(TAG, "height = " + height);
                rdf.read(shortBytes);
                width = bytesToInt(shortBytes);
                Log.i(TAG, "width = " + width);
                rdf.read(shortBytes);
                type = bytesToInt(shortBytes);
                Log.i(TAG, "type = " + type);
                rdf.read(sizeBytes);
                size = bytesToInt(sizeBytes);
                Log.i(TAG, "size = " + size);
                size = size & 0xffffffff;
                // A size with the top bit set reads as a negative int and fails the first test;
                // the second keeps the allocation within the bytes left. Example: a file of length
                // 1000 with the pointer at 914 allows sizes up to 86.
                if (size > 0 && size <= rdf.length() - rdf.getFilePointer())
                {
                    bookCover = new byte[size];
                    rdf.read(bookCover);
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        return bookCover;
    }

    /**
     * Reads one image from the icon table. Entry iconType holds a 4-byte offset relative to
     * addInfoAddr, not to the table, and the record there has the cover's layout. Returns null on
     * an invalid table address, an out-of-range iconType, an invalid entry, a bad size or a read
     * error.
     */
    public static byte[] getBookIcon(RandomAccessFile rdf, long addInfoAddr, long iconInfoAddr,
            int iconType)
    {
        int width = 0;
        int height = 0;
        int type = 0;
        int size = 0;
        byte[] addrBytes = new byte[4];
        byte[] sizeBytes = new byte[4];
        byte[] shortBytes = new byte[2];
        byte[] bookIcon = null;

        if (!isValidAddr(iconInfoAddr))
        {
            Log.i(TAG, "invalid iconInfoAddr: 0x" + Long.toHexString(iconInfoAddr));
        }
        else if (iconType < IconType.ICON_TYPE_MIN || iconType > IconType.ICON_TYPE_MAX)
        {
            Log.e(TAG, "invalid iconType: " + iconType);
        }
        else
        {
            int addr = 0;
            // Example: iconType 2 with the table at 0x1300 reads the entry at 0x1308.
            long entryAddr = iconType * 4 + iconInfoAddr;
            try
            {
                rdf.seek(entryAddr);
                rdf.read(addrBytes);
                addr = bytesToInt(addrBytes);
                Log.i(TAG, "addr = " + addr);
                if (!isValidAddr(addr))
                {
                    Log.e(TAG, "invalid Addr addr = " + addr);
                }
                else
                {
                    // Skips the record's first 4 bytes, as getBookCover does.
                    long dataAddr = addInfoAddr + addr + 4;
                    rdf.seek(dataAddr);
                    rdf.read(shortBytes);
                    height = bytesToInt(shortBytes);
                    Log.i(TAG, "height = " + height);
                    rdf.read(shortBytes);
                    width = bytesToInt(shortBytes);
                    Log.i(TAG, "width = " + width);
                    rdf.read(shortBytes);
                    type = bytesToInt(shortBytes);
                    Log.i(TAG, "imgType = " + type);
                    rdf.read(sizeBytes);
                    size = bytesToInt(sizeBytes);
                    Log.i(TAG, "size = " + size);
                    size = size & 0xffffffff;
                    if (size > 0 && size <= rdf.length() - rdf.getFilePointer())
                    {
                        bookIcon = new byte[size];
                        rdf.read(bookIcon);
                    }
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        return bookIcon;
    }
}
