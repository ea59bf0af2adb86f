/*
 * Models one downloadable file as a Parcelable bean filled from a JSON object, from a DownloadInfo
 * record or from a Parcel. Fields tagged with @ParamsName carry their JSON key from Constants;
 * createFromJson hands the class to DownloadUtil.createFromJson and discards a result without a
 * remote URL, and dump() logs the tagged fields by reflection. The untagged saveFile, currentSize,
 * status and dlId track a download through updateFromDownloadInfo and deleteDownload.
 * writeToParcel and readFromParcel must keep the same field order and types.
 */
package com.download.hmodel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.download.download.DownloadInfo;
import com.download.until.DownloadUtil;

import java.lang.reflect.Field;

import org.json.JSONObject;

public class FileInfo implements Parcelable
{
    private final static String     TAG = "FileInfo";
    @ParamsName(name = Constants.FILE_ID)
    private String                  fileId;
    
    @ParamsName(name = Constants.FILE_NAME)
    private String                  fileName;

    @ParamsName(name = Constants.FILE_PACK_NAME)
    private String                  packageName; 

    @ParamsName(name = Constants.FILE_VERSION_NO)
    private String                  versionNo;
    
    @ParamsName(name = Constants.FILE_TARGET_VERSION)
    private String                  targetVersionNo;
    
    @ParamsName(name = Constants.FILE_LOC)
    private String                  saveLocation;

    @ParamsName(name = Constants.FILE_MD5)
    private String                  md5Code;

    @ParamsName(name = Constants.FILE_ENCODE)
    private String                  fileEncode;

    @ParamsName(name = Constants.FILE_MIMETYPE)
    private String                  mimeType;

    @ParamsName(name = Constants.FILE_SIZE)
    private String                  fileSize;

    @ParamsName(name = Constants.FILE_REMOTE_URL)
    private String                  fileRemoteUrl;

    @ParamsName(name = Constants.FILE_MACHINE_TYPE)
    private String                  machineType;

    @ParamsName(name = Constants.FILE_MACHINE_NO)
    private String                  machineNo;
    
    @ParamsName(name = Constants.FILE_IMAGE_PATH)
    private String                  imageUrl;
    
    @ParamsName(name = Constants.FILE_FILETYPE)
    private int                     fileType;
    
    @ParamsName(name = Constants.FILE_MODULE_ID)
    private String                  moduleId;
    
    @ParamsName(name = Constants.FILE_DESCRIPT)
    private String                  descript;
    
    @ParamsName(name = Constants.FILE_SOFTID)
    private int                     softId;
    
    /**
     * These four carry no tag, so dump() leaves them out, yet they are written to and read from
     * the parcel.
     */
    private String                  saveFile;
    private long                    currentSize;
    private int                     status;
    private long                    dlId;
    
    /**
     * This field and the m_ fields below are neither tagged nor parcelled, so they are lost when a
     * FileInfo passes through a Parcel and dump() does not show them.
     */
    private String LocationFileName = null;
    public String getLocationFileName(){
    	return LocationFileName;
    }
    public void setLocationFileName(String value){
    	this.LocationFileName = value;
    }

    private String m_barcode = null;  
    public String getBarcode() {  
        return m_barcode; 
    }  
      
    public void setBarcode(String barcode) {  
        m_barcode = barcode; 
    }  

    private String m_gradeID = null;  
    public String getGradeID() {  
        return m_gradeID; 
    }  
      
    public void setGradeID(String gradeID) {  
        m_gradeID = gradeID; 
    }  

    private String m_pressID;  
    public String getPressID() {  
        return m_pressID; 
    }  
      
    public void setPressID(String pressID) {  
        m_pressID = pressID; 
    }  
    
    private String m_subjectID;  
    public String getSubjectID() {  
        return m_subjectID; 
    }  
      
    /**
     * setSubject is the setter for m_subjectID, the value getSubjectID returns.
     */
    public void setSubject(String subjectID) {  
        m_subjectID = subjectID; 
    }  
    
    private String m_suffix;  
    public String getSuffix() {  
        return m_suffix; 
    }  
      
    public void setSuffix(String suffix) {  
        m_suffix = suffix; 
    }
    
    private int m_dataState;  
    public int getDataState() {  
        return m_dataState; 
    }  
      
    public void setDataState(int dataState) {  
        m_dataState = dataState; 
    }  
      
    public FileInfo(){
    }
    
    /**
     * Used only by CREATOR to rebuild an instance from a Parcel.
     */
    private FileInfo(Parcel in)
    {
        readFromParcel(in);
    }
    
    /**
     * Parcelable needs this static field named CREATOR to unmarshal instances; newArray returns an
     * array of the given size filled with null.
     */
    public static final Parcelable.Creator<FileInfo> CREATOR = new Parcelable.Creator<FileInfo>()
                                                               {
                                                                   @Override
                                                                   public FileInfo createFromParcel(Parcel in)
                                                                   {
                                                                       return new FileInfo(in);
                                                                   }

                                                                   @Override
                                                                   public FileInfo[] newArray(int size)
                                                                   {
                                                                       return new FileInfo[size];
                                                                   }
                                                               };

    public String getFileId()
    {
        return fileId;
    }

    public void setFileId(String fileId)
    {
        this.fileId = fileId;
    }

    public String getFileName()
    {
        return fileName;
    }

    /**
     * This and the other trimming setters keep null as null and otherwise strip outer whitespace,
     * so " app.apk " becomes "app.apk"; setFileId, setMachineNo, setModuleId, setImageUrl,
     * setDescript and setSaveFile store the value unchanged.
     */
    public void setFileName(String fileName)
    {
        this.fileName = fileName == null ? null : fileName.trim();
    }

    public String getPackageName()
    {
        return packageName;
    }

    public void setPackageName(String packageName)
    {
        this.packageName = packageName == null ? null : packageName.trim();
    }

    public String getVersionNo()
    {
        return versionNo;
    }

    public void setVersionNo(String versionNo)
    {
        this.versionNo = versionNo == null ? null : versionNo.trim();
    }

    public String getTargetVersionNo()
    {
        return targetVersionNo;
    }

    public void setTargetVersionNo(String targetVersionNo)
    {
        this.targetVersionNo = targetVersionNo == null ? null : targetVersionNo.trim();
    }

    public String getSaveLocation()
    {
        return saveLocation;
    }

    public void setSaveLocation(String saveLocation)
    {
        this.saveLocation = saveLocation == null ? null : saveLocation.trim();
    }

    public String getMd5Code()
    {
        return md5Code;
    }

    public void setMd5Code(String md5Code)
    {
        this.md5Code = md5Code == null ? null : md5Code.trim();
    }

    public String getFileEncode()
    {
        return fileEncode;
    }

    public void setFileEncode(String fileEncode)
    {
        this.fileEncode = fileEncode == null ? null : fileEncode.trim();
    }

    public String getMimeType()
    {
        return mimeType;
    }

    public void setMimeType(String mimeType)
    {
        this.mimeType = mimeType == null ? null : mimeType.trim();
    }

    public String getFileSize()
    {
        return fileSize;
    }

    public void setFileSize(String fileSize)
    {
        this.fileSize = fileSize == null ? null : fileSize.trim();
    }

    public String getFileRemoteUrl()
    {
        return fileRemoteUrl;
    }

    public void setFileRemoteUrl(String fileRemoteUrl)
    {
        this.fileRemoteUrl = fileRemoteUrl == null ? null : fileRemoteUrl.trim();
    }

    public String getMachineType()
    {
        return machineType;
    }

    public void setMachineType(String machineType)
    {
        this.machineType = machineType == null ? null : machineType.trim();
    }
    
    public int getFileType()
    {
        return fileType;
    }
    
    public void setFileType(int fileType)
    {
        this.fileType = fileType;
    }
    
    public String getMachineNo()
    {
        return machineNo;
    }
    public void setMachineNo(String machineNo)
    {
        this.machineNo = machineNo;
    }
    public String getModuleId()
    {
        return moduleId;
    }
    public void setModuleId(String moduleId)
    {
        this.moduleId = moduleId;
    }
    public String getImageUrl()
    {
        return imageUrl;
    }
    public void setImageUrl(String imageUrl)
    {
        this.imageUrl = imageUrl;
    }
    public long getCurrentSize()
    {
        return currentSize;
    }
    public void setCurrentSize(long currentSize)
    {
        this.currentSize = currentSize;
    }
    public int getStatus()
    {
        return status;
    }
    public void setStatus(int status)
    {
        this.status = status;
    }
    public String getDescript()
    {
        return descript;
    }
    public void setDescript(String descript)
    {
        this.descript = descript;
    }
    public String getSaveFile()
    {
        return saveFile;
    }
    public void setSaveFile(String saveFile)
    {
        this.saveFile = saveFile;
    }
    public long getDlId()
    {
        return dlId;
    }
    public void setDlId(long dlId)
    {
        this.dlId = dlId;
    }
    public int getSoftId()
    {
        return softId;
    }
    public void setSoftId(int softId)
    {
        this.softId = softId;
    }
    
    /**
     * dInfo must not be null, since its fields are read directly. saveFile changes only for a
     * non-empty name, while currentSize, status and dlId are always overwritten.
     */
    public void updateFromDownloadInfo(DownloadInfo dInfo){
        if(!TextUtils.isEmpty(dInfo.mFileName)){
            saveFile = dInfo.mFileName;
        }
        // fileSize is filled only while still empty and only from a positive total: with fileSize
        // null and mTotalBytes 2048 it becomes "2048", while an existing "1000" is kept.
        if(dInfo.mTotalBytes > 0 && TextUtils.isEmpty(fileSize)){
            fileSize = String.valueOf(dInfo.mTotalBytes);
        }
        currentSize = dInfo.mCurrentBytes;
        status = dInfo.mStatus;
        dlId = dInfo.mId;
    }
    /**
     * Only status and dlId go back to 0; saveFile, currentSize and fileSize keep their last
     * values.
     */
    public void deleteDownload(){
        status = 0;
        dlId = 0;
    }
    /**
     * Reads in exactly the order and types writeToParcel writes, so a change on one side needs the
     * same change on the other.
     */
    private void readFromParcel(Parcel in)
    {
        fileId = in.readString();
        fileName = in.readString();
        packageName = in.readString();
        versionNo = in.readString();
        targetVersionNo = in.readString();
        saveLocation = in.readString();
        md5Code = in.readString();
        fileEncode = in.readString();
        mimeType = in.readString();
        fileSize = in.readString();
        fileRemoteUrl = in.readString();
        machineType = in.readString();
        machineNo = in.readString();
        imageUrl = in.readString();
        fileType = in.readInt();
        moduleId = in.readString();
        descript = in.readString();
        saveFile = in.readString();
        currentSize = in.readLong();
        status = in.readInt();
        dlId = in.readLong();
        softId = in.readInt();
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Only fileId is written as is, so a null id comes back null, while every other string
        // goes through parcelString and a null comes back as ""; TextUtils.isEmpty treats both
        // alike, but a plain null check does not.
        dest.writeString(fileId);
        dest.writeString(parcelString(fileName));
        dest.writeString(parcelString(packageName));
        dest.writeString(parcelString(versionNo));
        dest.writeString(parcelString(targetVersionNo));
        dest.writeString(parcelString(saveLocation));
        dest.writeString(parcelString(md5Code));
        dest.writeString(parcelString(fileEncode));
        dest.writeString(parcelString(mimeType));
        dest.writeString(parcelString(fileSize));
        dest.writeString(parcelString(fileRemoteUrl));
        dest.writeString(parcelString(machineType));
        dest.writeString(parcelString(machineNo));
        dest.writeString(parcelString(imageUrl));
        dest.writeInt(fileType);
        dest.writeString(parcelString(moduleId));
        dest.writeString(parcelString(descript));
        dest.writeString(parcelString(saveFile));
        dest.writeLong(currentSize);
        dest.writeInt(status);
        dest.writeLong(dlId);
        dest.writeInt(softId);
    }

    private String parcelString(String param){
        return (param == null ? "" : param);
    }
    
    /**
     * Returns null rather than throwing when the parsed object has a missing or empty
     * fileRemoteUrl; exceptions from DownloadUtil.createFromJson reach the caller unchanged.
     */
    public static final FileInfo createFromJson(JSONObject jRes) throws Exception{
        FileInfo result =  DownloadUtil.createFromJson(jRes, FileInfo.class);
        if(result != null && TextUtils.isEmpty(result.fileRemoteUrl)){
            // must have fileRemoteUrl.
            result = null;
        }
        return result;
    }
    
    /**
     * Copies identity and description from the DownloadInfo through the setters, so strings that
     * go through trimming setters are trimmed; of the download fields only dlId is copied, not
     * saveFile, currentSize or status.
     */
    public static final FileInfo createFromDownloadInfo(DownloadInfo dInfo){
        FileInfo fInfo = new FileInfo();
        fInfo.setDlId(dInfo.mId);
        try{
            fInfo.setFileId(dInfo.mNetworkId);
        } catch(Exception e){
            return null;
        }
        fInfo.setFileName(dInfo.mTitle);
        fInfo.setDescript(dInfo.mDescription);
        fInfo.setFileRemoteUrl(dInfo.mUri);
        // fileSize always becomes the text of mTotalBytes, even "0" or "-1", and since that text
        // is non-empty a later updateFromDownloadInfo will not replace it.
        fInfo.setFileSize(String.valueOf(dInfo.mTotalBytes));
        fInfo.setModuleId(dInfo.mModuleId);
        fInfo.setFileType(dInfo.mFileType);
        fInfo.setMd5Code(dInfo.mMD5Code);
        fInfo.setSaveLocation(dInfo.mSaveLocation);
        fInfo.setMimeType(dInfo.mMimeType);
        fInfo.setImageUrl(dInfo.mIconPath);
        fInfo.setTargetVersionNo(dInfo.mTargetVersion);
        fInfo.setVersionNo(dInfo.mVersionName);
        fInfo.setPackageName(dInfo.mPackageName);
        return fInfo;
    }
    
    public void dump(){
        StringBuilder sb = new StringBuilder();
        sb.append(" FileInfo dump ");
        // getDeclaredFields covers only fields declared in FileInfo itself, and only the tagged
        // ones are printed.
        Field[] fields = FileInfo.class.getDeclaredFields();
        for (Field field : fields)
        {
            if (field.isAnnotationPresent(ParamsName.class))
            {
                // Needed because the tagged fields are private.
                field.setAccessible(true);
                Object o = null;
                try{
                    // A failed read leaves o null, so the line prints null instead of stopping the
                    // dump.
                    o = field.get(this);
                } catch(Exception e){}
                sb.append("\n " + field.getName() + " = " + o);
            }
        }
        Log.i(TAG, sb.toString() + "\n\n");
    }
}
