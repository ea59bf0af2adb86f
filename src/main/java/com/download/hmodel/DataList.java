/*
 * Collects pages of FileInfo entries with a reported total, a page counter and a separate backup
 * list. Pages are appended with addData or merged from another DataList with addDataList, and
 * updateData syncs each entry's download state from a map keyed by file id. Only addData,
 * updateData and clear are synchronized, and getDataList returns the live list, not a copy.
 */
package com.download.hmodel;

import com.download.download.DownloadInfo;
import com.download.until.DownloadUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DataList
{
    /**
     * Starting value of mPageSize; setPageSize and addDataList replace it.
     */
    public static final int        DEFAULT_PAGE_SIXE   = 12;
    
    private int                    mTotalSize          = 0;
    private int                    mCurrentPage        = 0;
    private int                    mPageSize           = DEFAULT_PAGE_SIXE;
    private List<FileInfo>         mDataList           = new ArrayList<FileInfo>();
    private List<FileInfo>         mBackupList         = new ArrayList<FileInfo>();
    private String                 mRequestMethod      = null;
    
    public void increasePage(){
        mCurrentPage++;
    }
    
    public int getCurrentPage(){
        return mCurrentPage;
    }
    
    public int getCurrentSize(){
        return mDataList.size();
    }
    public int getTotalSize(){
        return mTotalSize;
    }
    public void setTotalSize(int totalSize){
        mTotalSize = totalSize;
    }
    
    /**
     * A null collection is ignored, and nothing removes duplicates, so adding the same page twice
     * lists its entries twice.
     */
    public synchronized void addData(Collection<FileInfo> newData) {
        if (newData != null ) {
            mDataList.addAll(newData);
        }
    }
    
    /**
     * updata Datalist after dlInfo is update..
     * @param dlDownloadFile
     */
    public synchronized void updateData(Map<String, DownloadInfo> dlDownloadFile){
        // A null map or an empty list leaves every entry unchanged; otherwise, with map keys
        // {"15"}, the entry with id 15 takes that DownloadInfo and an entry with id 16 has status
        // and dlId reset to 0.
        if(dlDownloadFile != null && getCurrentSize() > 0){
            Iterator<?> iter = mDataList.iterator();
            while (iter.hasNext()) {
                FileInfo fInfo = (FileInfo)iter.next();
                String fId = null;
                // String.valueOf turns a null id into the text null, which is then the key looked
                // up in the map.
                try{ fId = String.valueOf(fInfo.getFileId());} catch(Exception e){};
                DownloadInfo dInfo = dlDownloadFile.get(fId);
                if(dInfo != null){
                    fInfo.updateFromDownloadInfo(dInfo);
                } else {
                    fInfo.deleteDownload();
                }
            }
        }
    }

    public List<FileInfo> getDataList()
    {
        return mDataList;
    }

    public void setDataList(List<FileInfo> dataList)
    {
        mDataList = dataList;
    }

    public List<FileInfo> getBackupList()
    {
        return mBackupList;
    }

    public void setBackupList(List<FileInfo> backupList)
    {
        mBackupList = backupList;
    }

    public int getPageSize()
    {
        return mPageSize;
    }

    public void setPageSize(int pageSize)
    {
        mPageSize = pageSize;
    }

    public String getRequestMethod()
    {
        return mRequestMethod;
    }

    public void setRequestMethod(String requestMethod)
    {
        mRequestMethod = requestMethod;
    }

    public void addDataList(DataList dList){
        
        addData(dList.getDataList());
        mBackupList.addAll(dList.mBackupList);
        
        setTotalSize(dList.getTotalSize());
        // Pages add up while total and page size are overwritten: merging a list at page 1 into
        // one at page 2 gives page 3 and the incoming total.
        mCurrentPage += dList.getCurrentPage();
        setPageSize(dList.getPageSize());
        
    }
    
    public synchronized void clear(){
        mTotalSize = 0;
        mCurrentPage = 0;       
        mDataList.clear();
        mBackupList.clear();
    }
    
    public void dump() {
        DownloadUtil.log_d("DataList", " size = " + getCurrentSize());
    }
}
