/*
 * Describes one downloadable file and can be written to and read from an Android Parcel.
 * createFromJson fills a new instance from a server JSONObject by reflection. It matches each
 * ParamsName-annotated field to its key and converts strings and numbers to the field's type, then
 * logs the result through dump. writeToParcel and readFromParcel move every instance field in one
 * fixed order, and CREATOR rebuilds instances from that order. saveFile, currentSize, status and
 * dlId carry no annotation, so they are set only through setters or a Parcel, never from JSON.
 */
package com.download.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.lang.reflect.Field;

import org.json.JSONObject;

public class FileInfo implements Parcelable{

	private static final String TAG = "FileInfo";
	@ParamsName(name=Constants.FILE_ID)	
	private int fileId;
	@ParamsName(name=Constants.FILE_NAME)		
	private String fileName;	
	@ParamsName(name=Constants.FILE_PACK_NAME)	
	private String packageName;	
	@ParamsName(name=Constants.FILE_VERSION_NO)	
	private String versionNo;	
	@ParamsName(name=Constants.FILE_TARGET_VERSION)	
	private String targetVersionNo;	
	@ParamsName(name=Constants.FILE_DESTINATION)	
	private String saveLocation;	
	@ParamsName(name=Constants.FILE_MD5)	
	private String md5Code;	
	@ParamsName(name=Constants.FILE_ENCODE)	
	private String fileEncode;	
	@ParamsName(name=Constants.FILE_MIMETYPE)	
	private String mimeType;	
	@ParamsName(name=Constants.FILE_SIZE)	
	private String fileSize;	
	
	@ParamsName(name=Constants.FILE_REMOTE_URL)
	private String fileRemoteUrl;
	@ParamsName(name=Constants.FILE_MACHINE_TYPE)	
	private String machineType;
	@ParamsName(name=Constants.FILE_MACHINE_NO)	
	private String machineNo;
	@ParamsName(name=Constants.FILE_IMAGE_PATH)	
	private String imageUrl;
	
	@ParamsName(name=Constants.FILE_FILE_TYPE)	
	private int fileType;
	@ParamsName(name=Constants.FILE_MODULE_ID)	
	private String moduleId;	
	@ParamsName(name=Constants.FILE_DESCRIPT)	
	private String descript;
	/**
	 * These four fields have no ParamsName, so createFromJson and dump skip them; they travel only
	 * through setters and the Parcel.
	 */
	private String saveFile;
	private long currentSize;
	private int status;
	private long dlId;
	@ParamsName(name=Constants.FILE_SOFTID)
	private int softId;
	public FileInfo() {
		super();
	}
	
	/**
	 * Used only by CREATOR; it reads the fields in the order writeToParcel wrote them.
	 */
	private FileInfo(Parcel in) {   
		readFromParcel(in);   
	}
  
	public Integer getFileId() {
		return fileId;
	}
	/**
	 * Unboxes into the int field, so passing null throws NullPointerException.
	 */
	public void setFileId(Integer fileId) {
		this.fileId = fileId;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		// The string setters from here through setMachineType trim surrounding whitespace, so "
		// a.apk " is stored as "a.apk". setMachineNo, setModuleId, setImageUrl, setDescript and
		// setSaveFile store values untrimmed, and createFromJson sets fields directly without
		// trimming.
		this.fileName = fileName == null ? null : fileName.trim();
	}
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName == null ? null : packageName.trim();
	}
	public String getVersionNo() {
		return versionNo;
	}
	public void setVersionNo(String versionNo) {
		this.versionNo = versionNo == null ? null : versionNo.trim();
	}
	public String getTargetVersionNo() {
		return targetVersionNo;
	}
	public void setTargetVersionNo(String targetVersionNo) {
		this.targetVersionNo = targetVersionNo == null ? null : targetVersionNo.trim();
	}
	public String getSaveLocation() {
		return saveLocation;
	}
	public void setSaveLocation(String saveLocation) {
		this.saveLocation = saveLocation == null ? null : saveLocation.trim();
	}
	public String getMd5Code() {
		return md5Code;
	}
	public void setMd5Code(String md5Code) {
		this.md5Code = md5Code == null ? null : md5Code.trim();
	}
	public String getFileEncode() {
		return fileEncode;
	}
	public void setFileEncode(String fileEncode) {
		this.fileEncode = fileEncode == null ? null : fileEncode.trim();
	}
	public String getMimeType() {
		return mimeType;
	}
	public void setMimeType(String mimeType) {
		this.mimeType = mimeType == null ? null : mimeType.trim();
	}
	public String getFileSize() {
		 return fileSize;
	}
	public void setFileSize(String fileSize) {
		this.fileSize = fileSize == null ? null : fileSize.trim();
	}	
	public String getFileRemoteUrl() {
		return fileRemoteUrl;
	}
	public void setFileRemoteUrl(String fileRemoteUrl) {
		this.fileRemoteUrl = fileRemoteUrl  == null ? null : fileRemoteUrl.trim();
	}
	public String getMachineType() {
		return machineType;
	}
	
	public void setMachineType(String machineType) {
		this.machineType = machineType == null ? null : machineType.trim();
	}
	public int getFileType() {
		return fileType;
	}
	public void setFileType(int fileType) {
		this.fileType = fileType;
	}
	public String getMachineNo() {
		return machineNo;
	}
	public void setMachineNo(String machineNo) {
		this.machineNo = machineNo;
	}	
	public String getModuleId() {
		return moduleId;
	}
	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public long getCurrentSize() {
		return currentSize;
	}

	public void setCurrentSize(long currentSize) {
		this.currentSize = currentSize;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
	public String getDescript() {
		return descript;
	}

	public void setDescript(String descript) {
		this.descript = descript;
	}
	public String getSaveFile() {
		return saveFile;
	}

	public void setSaveFile(String saveFile) {
		this.saveFile = saveFile;
	}
	public long getDlId() {
		return dlId;
	}
	public void setDlId(long dlId) {
		this.dlId = dlId;
	}
	
	public int getSoftId() {
		return softId;
	}

	public void setSoftId(int softId) {
		this.softId = softId;
	}


	 //读出顺序与写入顺序一致   
    private void readFromParcel(Parcel in) {   
   			// Each read consumes the next value written by writeToParcel, so a new field must be
   			// added at the same position in both methods, or every later field reads the wrong
   			// value.
   			this.fileId = in.readInt();
   			this.fileName = in.readString();
   			this.packageName = in.readString();
   			this.versionNo = in.readString();
   			this.targetVersionNo = in.readString();
   			this.saveLocation = in.readString();
   			this.md5Code = in.readString();
   			this.fileEncode = in.readString();
   			this.mimeType = in.readString();   	
   			this.fileSize = in.readString();
			this.fileRemoteUrl = in.readString();
			this.machineType = in.readString();
			this.machineNo = in.readString();
			this.imageUrl = in.readString();
			this.fileType = in.readInt();
			this.moduleId = in.readString();
			this.descript= in.readString();
			this.saveFile = in.readString(); 
			this.currentSize = in.readLong(); 
			this.status = in.readInt();    
			this.dlId = in.readLong();
			this.softId = in.readInt();


    }   
    
	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(this.fileId);
			// Null strings go through parcelString and are written as empty strings, so after a
			// round trip a field that was null reads back as an empty string.
			dest.writeString(parcelString(this.fileName));
			dest.writeString(parcelString(this.packageName));
			dest.writeString(parcelString(this.versionNo));
			dest.writeString(parcelString(this.targetVersionNo));
			dest.writeString(parcelString(this.saveLocation));
			dest.writeString(parcelString(this.md5Code));
			dest.writeString(parcelString(this.fileEncode));
			dest.writeString(parcelString(this.mimeType));
			dest.writeString(parcelString(this.fileSize));
			dest.writeString(parcelString(this.fileRemoteUrl));
			dest.writeString(parcelString(this.machineType));
			dest.writeString(parcelString(this.machineNo));
			dest.writeString(parcelString(this.imageUrl));
			dest.writeInt(this.fileType);
			dest.writeString(parcelString(this.moduleId));
			dest.writeString(parcelString(this.descript));
			dest.writeString(parcelString(saveFile));
			dest.writeLong(this.currentSize);
			dest.writeInt(this.status);
			dest.writeLong(this.dlId);
			dest.writeInt(this.softId);
	}
	
	private String parcelString(String param){
		return param == null ? "" : param;
	}
   
    /**
     * The Parcelable contract requires this static field; createFromParcel goes through the
     * private constructor and thus readFromParcel.
     */
    public static final Parcelable.Creator<FileInfo> CREATOR  = new Parcelable.Creator<FileInfo>() {  
        public FileInfo createFromParcel(Parcel in) {   
        	return new FileInfo(in);
        }   
  
          
        public FileInfo[] newArray(int size) {   
            return new FileInfo[size];   
        }   
    };   
	
	/**
	 * create file info from json
	 */
	public static final FileInfo createFromJson(JSONObject jRes)
			throws Exception {

		// The static TAG and CREATOR fields are returned too but carry no annotation, so the loop
		// skips them.
		Field[] fields = FileInfo.class.getDeclaredFields();
		FileInfo result = new FileInfo();
		for (Field field : fields) {
			if (field.isAnnotationPresent(ParamsName.class)) {
				ParamsName params = field.getAnnotation(ParamsName.class);
				String tag = params.name();
				// Keys that are missing or hold JSON null are skipped, leaving the field at its
				// default.
				if (jRes.has(tag) && jRes.isNull(tag) == false) {
					Object value = jRes.get(tag);
					// Conversion runs only when the JSON value's class name differs from the
					// field's type name; an Integer for an int field counts as different, because
					// the field type's name is int.
					if(!value.getClass().getName().equals(field.getType().getName())){
						if(field.getType().getName().equals(String.class.getName())){
							// Any value becomes its text for a String field, so an Integer 120
							// read for fileSize is stored as "120".
							value = value.toString();
						}else if(field.getType().getName().equals(Integer.class.getName()) || field.getType() == int.class){
							if(value.getClass().getName().equalsIgnoreCase(String.class.getName())){
								try{
									// A string such as "42" becomes 42, while "4.2" or "abc" fails
									// to parse and becomes null, so the field stays 0.
									value = Integer.parseInt((String) value);
								}catch(Exception e){
									value = null;
									
								}
							}else{
								// A Number is kept only if it fits an int. A Long of 5000000000
								// has intValue 705032704, which differs from its longValue, so it
								// becomes null and is skipped. A Double 3.7 gives 3 for both, so
								// it is stored truncated as 3.
								value = value instanceof Number && ((Number) value).longValue() == ((Number) value).intValue() ? Integer.valueOf(((Number) value).intValue()) : null;
							}
						}else if(field.getType().getName().equals(Long.class.getName())){
							if(value.getClass().getName().equalsIgnoreCase(String.class.getName())){
								try{
									value = Long.parseLong((String) value);
								}catch(Exception e){
									
								}
							}else{
								value = (Long)value;
							}
						}
					}
					// An int field takes an Integer by unboxing. A value that cannot become an
					// int is skipped and leaves the field at its default.
					if (value != null)
						field.set(result, value);
				}
			}
		}

		// Every parse therefore writes one log entry holding all annotated fields.
		result.dump();
		return result;
	}
	
	
	
	/**
	 * Logs only annotated fields, each read by reflection; a field whose read throws is printed as
	 * null.
	 */
	public void dump(){
		StringBuilder sb = new StringBuilder();
		sb.append(" FileInfo dump ");


		Field[] fields = FileInfo.class.getDeclaredFields();
		for(Field field : fields){
			if (field.isAnnotationPresent(ParamsName.class)) {
				Object o = null;
				
				try{
					o = field.get(this);
				}catch(Exception e){
					
				}
				sb.append("\n " + field.getName() + " = " + o);
			} 
		}
		Log.i(TAG, sb.toString() );
	}
}
