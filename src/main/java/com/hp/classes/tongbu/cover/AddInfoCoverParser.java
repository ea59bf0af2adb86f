/*
 * Reads an embedded cover image from book files whose extensions are listed in AddInfoAddr, by
 * following a chain of little-endian 4-byte pointers. The constructor opens the file once and uses
 * checkFileHead to find the block that starts with the 8-byte mark. It then stores the absolute
 * addresses of the icon table and the cover record, computed by getIconInfoAddr and
 * getCoverInfoAddr. getIcon later reopens the file, reads the cover bytes with getBookCover and
 * decodes them into a cached Drawable. Each static reader takes an open RandomAccessFile, seeks on
 * its own and leaves the file pointer moved.
 */
package com.hp.classes.tongbu.cover;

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
    /**
     * Offsets from the mark position of the 4-byte fields that hold the cover record and icon
     * table addresses; both stored values are themselves relative to the mark position.
     */
    private static final long ADD_INFO_COVER_OFFSET = 0x42;
    private static final long ADD_INFO_ICON_OFFSET = 0x48;

    /**
     * The 8 bytes found at the pointed-to address must equal this text, or checkFileHead returns
     * -1.
     */
    private static final String DDAI_MARK = "JPDDADD1";
    private static final int DDAI_MARK_LEN = 8;

    /**
     * Indices 0 to 5 into the icon table; each index picks one 4-byte slot, so getBookIcon reads
     * the slot type*4 bytes past the table start.
     */
    public class IconType
    {
        public static final int SHELF_ICON_SMALL = 0;
        public static final int SHELF_ICON_MIDDLE = 1;
        public static final int SHELF_ICON_LARGE = 2;

        public static final int GARLLEY_ICON_SMALL = 3;
        public static final int GARLLEY_ICON_MIDDLE = 4;
        public static final int GARLLEY_ICON_LARGE = 5;

        public static final int ICON_TYPE_MIN = SHELF_ICON_SMALL;
        public static final int ICON_TYPE_MAX = GARLLEY_ICON_LARGE;
    }

    private String path = null;
    private File file = null;
    private String title = null;
    private Drawable icon = null;
    /**
     * Absolute file offsets; they stay 0 when the constructor stops early or throws, and
     * isValidAddr rejects 0, so getIcon then returns null.
     */
    private long mAddInfoAddr = 0;
    private long mCoverInfoAddr = 0;
    private long mIconInfoAddr = 0;

    public AddInfoCoverParser(String path)
    {
        this.path = path;
        this.file = new File(path);
        String name = file.getName();
        // Drops the last four characters as the extension, e.g. "story.xbk" gives title "story"; a
        // name shorter than four characters makes substring throw.
        int end = name.length() - 4;
        title = name.substring(0, end);

        // Init mAddInfoAddr, mIconInfoAddr, mCoverInfoAddr
        RandomAccessFile rdf = null;
        try
        {
            rdf = new RandomAccessFile(path, "r");
            Log.i(TAG, "path = " + path);
            // Each step needs the one before it: the icon and cover addresses are offsets from
            // mAddInfoAddr, so a failed mark check ends the constructor before they are read.
            mAddInfoAddr = checkFileHead(rdf, path);
            if (!isValidAddr(mAddInfoAddr))
            {
                rdf.close();
                rdf = null;
                return;
            }
            Log.i(TAG, "mAddInfoAddr = " + mAddInfoAddr);
            mIconInfoAddr = getIconInfoAddr(rdf, mAddInfoAddr);
            mCoverInfoAddr = getCoverInfoAddr(rdf, mAddInfoAddr);
            if (!isValidAddr(mIconInfoAddr))
            {
                rdf.close();
                rdf = null;
                return;
            }
            if (!isValidAddr(mCoverInfoAddr))
            {
                rdf.close();
                rdf = null;
                return;
            }
        }
        catch (Exception e)
        {
            // Any exception is only printed; the object is still built, keeping whichever
            // addresses were set before the exception.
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

    public static boolean isValidAddr(long addr)
    {
        // 0xffffffff is an int literal equal to -1, so after widening to long this rejects exactly
        // 0 and -1.
        return (addr != 0) && (addr != -1) && (addr != 0xffffffff);
    }

    @Override
    public Drawable getIcon(int type) throws IOException, FileNotFoundException,
            UnsupportedEncodingException, OutOfMemoryError
    {
        // The first decoded cover is cached and returned on later calls, whatever type is passed;
        // a failed decode leaves icon null, so the next call reads the file again.
        if (icon != null)
        {
            return icon;
        }
        if (!isValidAddr(mAddInfoAddr) || !isValidAddr(mCoverInfoAddr))
        {
            return null;
        }
        // The file is opened anew for each read rather than kept open from the constructor.
        RandomAccessFile rdf = new RandomAccessFile(path, "r");
        byte[] picBuf;
        try
        {
            picBuf = getBookCover(rdf, mCoverInfoAddr);
        }
        finally
        {
            rdf.close();
        }
        if (picBuf == null)
        {
            rdf.close();
            return null;
        }
        // BitmapFactory returns null for bytes it cannot decode; icon then stays null and null is
        // returned.
        Bitmap bmp = BitmapFactory.decodeByteArray(picBuf, 0, picBuf.length);
        if (bmp != null)
        {
            icon = new BitmapDrawable(bmp);
        }

        if (rdf != null)
        {
            rdf.close();
        }
        return icon;
    }

    @Override
    public String getName()
    {
        return title;
    }

    // addr is relative file address
    public static long checkFileHead(RandomAccessFile rdf, String filepath)
    {
        // Starts from the per-extension header position, e.g. 0x03f8 for a .xbk file, reads a
        // 4-byte little-endian pointer there, then checks for the mark at that pointer. Returns
        // the pointer when the mark matches, else -1, including when the extension is unknown or
        // reading throws.
        long addr = AddInfoAddr.getAddr(filepath);
        long addInfoAddr = -1;
        byte[] addrArray = new byte[DDAI_MARK_LEN / 2];
        byte[] mark = new byte[DDAI_MARK_LEN];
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
                // Decoded with the platform default charset before the comparison.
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
     * addInfoAddr is relative file address, if it is correct DDAI_Mark_Addr
     * return real cover addr
     */
    public static long getCoverInfoAddr(RandomAccessFile rdf, long addInfoAddr)
    {
        long coverInfoAddr = -1;
        byte[] bytes = new byte[4];
        if (isValidAddr(addInfoAddr))
        {
            // Example: a mark at 0x1000 whose bytes at 0x1042 hold 0x200 gives a cover record at
            // 0x1200.
            long offset = ADD_INFO_COVER_OFFSET + addInfoAddr;
            try
            {
                rdf.seek(offset);
                rdf.read(bytes);
                coverInfoAddr = (bytesToInt(bytes) & 0xffffffff);
                if (isValidAddr(coverInfoAddr))
                {
                    coverInfoAddr += addInfoAddr;
                }
                else
                {
                    Log.e(TAG, "cover info is not exist, coverInfoAddr: 0x" + Long.toHexString(coverInfoAddr));
                    // A stored 0 or -1 means there is no cover, and 0 is returned; -1 remains when
                    // addInfoAddr is invalid or seeking or reading throws before the value is set.
                    coverInfoAddr = 0;
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            Log.e(TAG, "invalid addInfoAddr: 0x" + Long.toHexString(addInfoAddr));
        }
        return coverInfoAddr;
    }

    /**
     * addInfoAddr is relative file address, if it is correct DDAI_Mark_Addr
     * return real icon addr
     */
    public static long getIconInfoAddr(RandomAccessFile rdf, long addInfoAddr)
    {
        long iconInfoAddr = -1;
        byte[] bytes = new byte[4];
        if (isValidAddr(addInfoAddr))
        {
            // Same scheme as getCoverInfoAddr, but it reads the field at mark+0x48, which gives
            // the start of the icon table.
            long offset = ADD_INFO_ICON_OFFSET + addInfoAddr;
            try
            {
                rdf.seek(offset);
                rdf.read(bytes);
                iconInfoAddr = (bytesToInt(bytes) & 0xffffffff);
                if (isValidAddr(iconInfoAddr))
                {
                    iconInfoAddr += addInfoAddr;
                }
                else
                {
                    Log.e(TAG, "cover info is not exist, coverInfoAddr: 0x" + Long.toHexString(iconInfoAddr));
                    iconInfoAddr = 0;
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            Log.e(TAG, "invalid addInfoAddr: 0x" + Long.toHexString(addInfoAddr));
        }
        return iconInfoAddr;
    }

    /**
     * Get book cover image data.
     * 
     * @param rdf Seek current.
     * @param coverInfoAddr Cover info addr, it's the real addr, put seek here to get the cover.
     */
    public static byte[] getBookCover(RandomAccessFile rdf, long coverInfoAddr)
    {
        byte[] fbytes = new byte[4];
        byte[] tbytes = new byte[2];
        byte[] picBuf = null;
        if (isValidAddr(coverInfoAddr))
        {
            // The record begins with 4 skipped bytes, then height, width and type as 2-byte values
            // and a 4-byte size, so the picture data starts 14 bytes after coverInfoAddr.
            long offset = 0x4 + coverInfoAddr;
            try
            {
                rdf.seek(offset);
                rdf.read(tbytes);
                int height = bytesToInt(tbytes);
                Log.i(TAG, "height = " + height);
                rdf.read(tbytes);
                int width = bytesToInt(tbytes);
                Log.i(TAG, "width = " + width);
                rdf.read(tbytes);
                int type = bytesToInt(tbytes);
                Log.i(TAG, "type = " + type);
                rdf.read(fbytes);
                int size = bytesToInt(fbytes);
                Log.i(TAG, "size = " + size);
                size &= 0xffffffff;
                // The size must be positive and fit in the bytes left after the header, so a
                // corrupt size cannot allocate past the end of the file; otherwise null is
                // returned.
                if (size > 0 && size <= rdf.length() - rdf.getFilePointer())
                {
                    picBuf = new byte[size];
                    rdf.read(picBuf);
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            Log.i(TAG, "invalid addInfoAddr: 0x" + Long.toHexString(coverInfoAddr));
        }
        return picBuf;
    }

    /**
     * Get icon of the book, the addr of the icons is in range of
     * (iconInfoAddr, iconInfoAddr+0x18), move 4 bytes each time to read the
     * icon information include height, width, type and stream_size and at last of
     * all, the picture data.
     */

    /**
     * @param rdf Seek current.
     * @param iconInfoAddr Icon info addr, it's the real addr, put seek here to get the cover.
     * @param type The type of a icon to show.
     */
    public static byte[] getBookIcon(RandomAccessFile rdf, long addInfoAddr, long iconInfoAddr, int type)
    {
        byte[] addrBytes = new byte[4];
        byte[] sizeBytes = new byte[4];
        byte[] tbytes = new byte[2];
        byte[] picBuf = null;
        if (!isValidAddr(iconInfoAddr))
        {
            Log.i(TAG, "invalid iconInfoAddr: 0x" + Long.toHexString(iconInfoAddr));
            return null;
        }
        if (type < IconType.ICON_TYPE_MIN || type > IconType.ICON_TYPE_MAX)
        {
            Log.e(TAG, "invalid iconType: " + type);
            return null;
        }
        // E.g. type 2 (SHELF_ICON_LARGE) reads the slot at iconInfoAddr+8.
        long offset = type * 4 + iconInfoAddr;
        try
        {
            rdf.seek(offset);
            rdf.read(addrBytes);
            int addr = bytesToInt(addrBytes);
            Log.i(TAG, "addr = " + addr);
            if (!isValidAddr(addr))
            {
                Log.e(TAG, "invalid Addr addr = " + addr);
                return null;
            }
            // Slot values are relative to the mark, so the record is at mark+addr; the +4 skips
            // the same leading 4 bytes as in a cover record, which are followed by the same
            // height, width, type and size header.
            rdf.seek(addr + addInfoAddr + 4);
            rdf.read(tbytes);
            int height = bytesToInt(tbytes);
            Log.i(TAG, "height = " + height);
            rdf.read(tbytes);
            int width = bytesToInt(tbytes);
            Log.i(TAG, "width = " + width);
            rdf.read(tbytes);
            int imgType = bytesToInt(tbytes);
            Log.i(TAG, "imgType = " + imgType);
            rdf.read(sizeBytes);
            int size = bytesToInt(sizeBytes);
            Log.i(TAG, "size = " + size);
            size &= 0xffffffff;
            // Same bound as in getBookCover: nothing is allocated unless the size fits in the rest
            // of the file.
            if (size > 0 && size <= rdf.length() - rdf.getFilePointer())
            {
                picBuf = new byte[size];
                rdf.read(picBuf);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return picBuf;
    }
}
