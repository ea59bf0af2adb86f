/*
 * Storage entry for a file package: one first-level file plus a number of second-level files, each
 * wrapped by the inner SecondlyFileInfo. The constructor reads the type, the first-level size and
 * path, and the second-level count. The second-level entries are built together on the first
 * getSecondlyFileList call and then reused. Each saved-path getter first passes its file's size to
 * bDiskIsFull and returns null when that check reports no room. Only then does it ask the provider
 * for the path.
 */
package com.hp.provider.syndatainfo.storagedata;

import com.hp.provider.NdkDataProvider;

import java.util.ArrayList;

public class SynFilePackage extends SynStorageInfo {
    
    private static final String TAG = "SynFilePackage";

    private int fileType;//文件类型
    private int firstlyFileSize;//首级文件大小
    private String firstlyFilePath;//首级文件路径及名字
    private int secondlyFileNum;//次级文件数量
    private ArrayList<SecondlyFileInfo> secondlyFileList;

    private String firstlySavedPath;//首级文件已存储路径
    /**
     * Replaced by a new thread on each getFirstlyFileSavedPath call for a file over 20 MiB.
     */
    private Thread read = null;
    private ReadData readData;

    public SynFilePackage(NdkDataProvider dp, int typeid, int unit, int course, int index) {
        super(dp, typeid, unit, course, index);

        secondlyFileList = new ArrayList<SecondlyFileInfo>();
        fileType = dp.NdkDDAIGetFileType(typeid, unit, course, index);
        firstlyFileSize = dp.NdkDDAIGetFirstFileSize(typeid, unit, course, index);
        firstlyFilePath = dp.NdkDDAIGetFileFullPath(typeid, unit, course, index);
        secondlyFileNum = dp.NdkDDAIGetSecondlyFileNum(typeid, unit, course, index);
    }

    public int getFileType() {
        return fileType;
    }

    public int getFirstlyFileSize() {
        return firstlyFileSize;
    }

    public String getFirstlyFilePath() {
        return firstlyFilePath;
    }

    /**
     * Returns null when bDiskIsFull reports no room for firstlyFileSize. The provider is asked for
     * the saved path only for sizes up to 20 MiB (20,971,520 bytes). A larger file starts the
     * reader thread, whose ReadData reads nothing, so it gives null.
     */
    public String getFirstlyFileSavedPath() {
        if (bDiskIsFull(firstlyFileSize)) {
            return null;
        }
        if (firstlyFileSize <= 1024*1024*20) {//小于20M直接取数据
            firstlySavedPath = dp.NdkDDAIGetFirstFileSavedPath(typeid, unit, course, index);
        } else {
            read = new Thread(readData);
            read.start();
            // The calling thread sleeps 100 ms and then interrupts the reader without joining it.
            // If the sleep throws, the exception is only printed and the interrupt is skipped.
            try {
                //休眠100ms
                Thread.sleep(100);
                read.interrupt();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return firstlySavedPath;
    }
    
    public void stopReadFile() {
        if (firstlyFileSize <= 1024*1024*20) {
            
        }
    }

    public int getSecondlyFileNum() {
        return secondlyFileNum;
    }
    
    /**
     * Builds entries 0..secondlyFileNum-1 on the first call that finds the list empty. With
     * secondlyFileNum 0 the list stays empty and the loop runs zero times on each call.
     */
    public ArrayList<SecondlyFileInfo> getSecondlyFileList() {
        if (secondlyFileList.size() == 0) {
            for (int i = 0; i < secondlyFileNum; i++) {
                secondlyFileList.add(new SecondlyFileInfo(dp, typeid, unit, course, index, i));
            }
        }
        return secondlyFileList;
    }
    
    /**
     * Non-static inner class, so it can call the outer bDiskIsFull. It keeps its own copies of the
     * provider and the address fields, plus its 0-based position within the package.
     */
    public class SecondlyFileInfo {
        NdkDataProvider dp;
        private int unit;
        private int course;
        private int typeid;
        private int index;
        private int curfilenum;//当前文件序号 0~（SynFilePackage.secondlyFileNum - 1）
        private int fileSize;//次级文件大小
        private String filePath;//次级文件路径及文件名
        private String fileSavedPath;//已存储路径
        private Thread read = null;
        private ReadData readData;
        
        public SecondlyFileInfo(NdkDataProvider dp, int typeid, int unit,
                int course, int index, int filenum) {
            this.dp = dp;
            this.unit = unit;
            this.course = course;
            this.typeid = typeid;
            this.index = index;
            this.curfilenum = filenum;
            
            fileSize = this.dp.NdkDDAIGetSecondlyFileSize(typeid, unit, course, index,curfilenum);
            filePath = this.dp.NdkDDAIGetSecondlyFilePath(typeid, unit, course, index,curfilenum);
        }
        
        public int getFileSize() {
            return fileSize;
        }
        
        public String getFilePath() {
            return filePath;
        }
        
        /**
         * Has no 20 MiB branch: any size that passes bDiskIsFull goes straight to the provider,
         * and the path is fetched again on each call.
         */
        public String getFileSavedPath() {
            if(bDiskIsFull(fileSize)){
                return null;
            }
            fileSavedPath = dp.NdkDDAIGetSecondlyFileDataPath(typeid, unit, course, index,curfilenum);
            return fileSavedPath;
        }
        
        public void stopReadFile() {
            if (fileSize <= 1024*1024*20) {
                
            }
        }
    }
}
