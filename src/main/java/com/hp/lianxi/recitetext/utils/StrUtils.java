/*
 * Static helpers that decode little-endian byte data, including the values MbrFileRead reads, and
 * that save a video thumbnail with a play icon drawn in its centre. byte2Utf16 and reverseByte
 * work on a slice of an array. byteToInt and bytesToInt assemble up to four bytes, low byte first.
 * getVideoThumbnails writes a PNG into the video's own folder.
 */
package com.hp.lianxi.recitetext.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.ThumbnailUtils;

import com.hp.diandudatongbu.MainApplication;
import com.hp.diandudatongbu.R;
import com.hp.provider.ConstPara;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class StrUtils {
    public static String byte2Utf16(byte[] bytes, int offset, int count) {
        String strRes = null;
        // Returns null for a null array, a count of 0 or less, or a slice that runs past the end;
        // "utf-16LE" reads each two-byte unit low byte first.
        if (bytes != null && count > 0 && offset + count <= bytes.length) {
            try {
                strRes = new String(bytes, offset, count, "utf-16LE");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return strRes;
    }

    public static byte[] reverseByte(byte[] bytes, int offset, int count) {

        // Swaps the two bytes of each 16-bit unit into a new array, e.g. {1,2,3,4} becomes
        // {2,1,4,3}; an odd count returns null.
        if (count % 2 == 0) {
            byte[] reverseByte = new byte[count];
            for (int i = 0; i < count; i += 2) {
                reverseByte[i + 1] = bytes[offset + i];
                reverseByte[i] = bytes[offset + i + 1];
            }
            return reverseByte;
        } else {
            return null;
        }
    }

    /*
     * 字节数组到int的转换.
     */
    public static int byteToInt(byte[] b) {
        int num = 0;
        // A null array is only logged and gives 0.
        if (b == null) {
            ConstPara.logd("输入 bytes == null");
        } else {
            // Each byte is masked after shifting, so a negative byte's sign bits don't spread into
            // higher bits, e.g. {0xFF, 0x01} gives 0x01FF and not -1.
            if (b.length == 1) {
                return b[0] & 0xff;
            } else if (b.length == 2) {
                return (b[0] & 0xff) | (b[1] << 8 & 0xff00);
            } else if (b.length > 3) {
                num = b[0] & 0xff;
                num |= b[1] << 8 & 0xff00;
                num |= b[2] << 16 & 0xff0000;
                num |= b[3] << 24 & 0xff000000;
                return num;
            } else if (b.length == 3) {
                num = b[0] & 0xff;
                num |= b[1] << 8 & 0xff00;
                num |= b[2] << 16 & 0xff0000;
                return num;
            }
        }
        return num;

    }

    /*
     * 字节数组到int的转换.
     */
    public static int bytesToInt(byte[] b, int offset, int count) {
        int num = 0;
        // A count above four returns 0; a shorter count is padded with zeros, e.g. count 2 over
        // {0x10, 0x20} gives 0x2010.
        if (count <= 4) {
            int[] ch = new int[4];
            int i = 0;
            for (; i < count; i++) {
                ch[i] = b[offset + i];
            }
            for (; i < 4; i++) {
                ch[i] = 0;
            }
            num = ch[0] & 0xFF;
            num |= ((ch[1] << 8) & 0xFF00);
            num |= ((ch[2] << 16) & 0xFF0000);
            num |= ((ch[3] << 24) & 0xFF000000);
        }
        return num;
    }

    public static String getVideoThumbnails(String vpath, int videoid) {
        String fullpath = null;
        File file = new File(vpath);
        String rootpath = file.getParent();
        // The PNG goes beside the video, e.g. /sd/a.mp4 with id 3 gives /sd/videopic_3.png.
        String picpath = rootpath + "/videopic_" + videoid +".png";
        Bitmap vBitmap = ThumbnailUtils.createVideoThumbnail(vpath, 2);
        // If no frame can be taken, null is returned before any file is written.
        if (vBitmap == null) {
            return null;
        }

        //截取视频的计算方式, 播放图标居中.
        Bitmap playbit = BitmapFactory.decodeResource(MainApplication.getContext().getResources(), R.drawable.play);
        int playbitw = playbit.getWidth();
        int playbith = playbit.getHeight();
        int width = vBitmap.getWidth();
        int height = vBitmap.getHeight();
        // Centring example: a 320x240 frame with a 64x64 icon draws the icon at (128, 88).
        int x = (width - playbitw)/2;
        int y = (height - playbith)/2;
        // The icon is painted onto the thumbnail bitmap itself, so the saved PNG includes it.
        Canvas canvas = new Canvas(vBitmap);
        canvas.drawBitmap(playbit, x, y, null);

        if (vBitmap != null) {
            try {
                OutputStream outStream = new FileOutputStream(picpath);
                vBitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                try{
                    outStream.close();
                }catch (IOException ioe){
                    ioe.printStackTrace();
                }
                // The path is returned only if the stream opened; a failure on close is printed,
                // but the path is still returned.
                fullpath = picpath;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                // The bitmap is recycled after saving, so callers get only the file path.
                if(!vBitmap.isRecycled()){
                    vBitmap.recycle();
                }
            }
        }
        return fullpath;
    }
}
