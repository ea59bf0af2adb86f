/*
 * Saves generated content to removable storage and throttles repeated clicks. checkUsableDisk
 * picks the first of two fixed mount points with enough free space. The save methods prefix the
 * given relative path with that mount point and create missing parent folders through checkExist.
 * They then write the data and return the full path, or null when no volume fits or writing fails.
 * isExecuteClick keeps its last accepted time in a static field shared by all callers.
 */
package com.hp.tuozhan.mbrparse;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class FileUtil {
    /**
     * Time in milliseconds of the last click isExecuteClick accepted; it is 0 until then, so the
     * first call passes.
     */
    public static long remTime = 0;
    public static final long defvalue = 1500;

    public static boolean isExecuteClick() {
        boolean bool = false;
        long l = System.currentTimeMillis();
        // abs makes a clock set backwards also count as elapsed time; e.g. calls at 10000 and
        // 11000 ms differ by 1000 < 1500, so the second is refused and remTime stays 10000.
        if (Math.abs(l - remTime) >= defvalue) {
            bool = true;
            remTime = l;
        }
        return bool;
    }

    public static boolean fileisExit(String filepath) {
        File file = new File(filepath);
        return file.exists();
    }

    public static boolean isUsableDisk(String filepath, long size) {

        boolean isusable = false;
        File file = new File(filepath);
        if (file.exists()) {
            // Free space must be strictly larger than size; a missing path counts as unusable.
            if (file.getUsableSpace() > size) {
                isusable = true;
            }
        }
        return isusable;
    }

    public static String checkUsableDisk(long size) {
        // The mount points are tried in order, so the second is used only when the first is
        // missing or too full.
        String filepath = "/mnt/sdcard";
        if (isUsableDisk(filepath, size)) {
            return filepath;
        }

        filepath = "/mnt/extsd";
        if (isUsableDisk(filepath, size)) {
            return filepath;
        }

        return null;
    }

    /**
     * An existing path, file or folder, is left unchanged. For a missing path the parent folders
     * are created, and an empty file is made only when createFile is true. IOException is
     * printed, not thrown, and the File is returned either way.
     */
    public static File checkExist(String filepath, boolean createFile) {
        File file = null;
        try {
            file = new File(filepath);
            if (file.exists()) {
                if (!file.isDirectory()) { // 文件夹存在就不要处理了
                    file.createNewFile();
                }
            } else { // 文件夹不存在就创建文件夹.
                File tempfile = new File(file.getParent());
                tempfile.mkdirs();

                if (false == file.isDirectory()) { // 说明文件要建在文件夹,新建文件后面没有'/',就是默认是文件了
                    if (createFile == true) {
                        file.createNewFile();
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    public static String saveHtmlFile(String filepath, String strbuf) {
        OutputStreamWriter outw = null;
        FileOutputStream fout = null;

        // 判断存储空往
        try {
            // Space is checked against twice the character count of the text.
            String path = checkUsableDisk(strbuf.length() * 2);
            if (path == null) {
                return null;
            }
            filepath = path + "/" + filepath;
            // 判断文件及文件夹是否存在，用于存放网页内容。
            checkExist(filepath, false);

            fout = new FileOutputStream(filepath);
            outw = new OutputStreamWriter(fout, "UTF-8");
            outw.write(strbuf);
            outw.flush();
            fout.close(); // 关闭输出流
            outw.close(); // 关闭写出流
            return filepath;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // These release the streams when writing throws before the explicit closes above.
            closeQuietly(outw);
            closeQuietly(fout);
        }
    }

    public static String saveByte2File(String filepath, byte[] buffer, int size) {
        // Only size bytes of buffer are written, and the free-space check uses twice that count.
        String path = checkUsableDisk(size * 2);
        if (path == null) {
            return null;
        }
        filepath = path + "/" + filepath;
        checkExist(filepath, false);
        FileOutputStream fileOut = null;
        try {
            fileOut = new FileOutputStream(filepath);
            fileOut.write(buffer, 0, size);
            fileOut.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(fileOut);
        }
        return filepath;
    }

    /**
     * Writes nothing: it only resolves the full path on a volume with room for twice size and
     * creates its parent folders, leaving the file to the caller.
     */
    public static String getSavePath(String filepath, int size) {
        String path = checkUsableDisk(size * 2);
        if (path == null) {
            return null;
        }
        filepath = path + "/" + filepath;
        checkExist(filepath, false);
        return filepath;
    }

    /**
     * Null is ignored, and a failing close is printed rather than thrown, so this can run in
     * finally blocks.
     */
    public static void closeQuietly(Closeable c) {
        try {
            if (c != null) {
                c.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
