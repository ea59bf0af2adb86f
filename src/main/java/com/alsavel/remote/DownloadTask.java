package com.alsavel.remote;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries one download across process boundaries. It holds and parcels six fields and has no other
 * behaviour.
 */
public class DownloadTask implements Parcelable{

	private String task_downurl;
	private String task_savepath;
	private int task_type;
	private int task_dlSize;
	private long task_filesize;
	private String decode;


	public DownloadTask() {

	}
	/**
	 * Used only by CREATOR. Fields are filled in the order writeToParcel wrote them.
	 */
	private DownloadTask(Parcel in) {
		readFromParcel(in);
	}
	/**
	 * @param task_downurl
	 * @param task_savepath
	 * @param task_type
	 * @param task_dlSize
	 * @param task_filesize
	 * @param decode
	 */
	public DownloadTask(String task_downurl, String task_savepath,
			int task_type, int task_dlSize, long task_filesize,String decode) {
		this.task_downurl = task_downurl;
		this.task_savepath = task_savepath;
		this.task_type = task_type;
		this.task_dlSize = task_dlSize;
		this.task_filesize = task_filesize;
		this.decode = decode;
	}

	/**
	 * @return the task_downurl
	 */
	public String getTask_downurl() {
		return task_downurl;
	}

	/**
	 * @param task_downurl the task_downurl to set
	 */
	public void setTask_downurl(String task_downurl) {
		this.task_downurl = task_downurl;
	}

	/**
	 * @return the task_savepath
	 */
	public String getTask_savepath() {
		return task_savepath;
	}

	/**
	 * @param task_savepath the task_savepath to set
	 */
	public void setTask_savepath(String task_savepath) {
		this.task_savepath = task_savepath;
	}

	/**
	 * @return the task_type
	 */
	public int getTask_type() {
		return task_type;
	}

	/**
	 * @param task_type the task_type to set
	 */
	public void setTask_type(int task_type) {
		this.task_type = task_type;
	}

	/**
	 * @return the task_dlSize
	 */
	public int getTask_dlSize() {
		return task_dlSize;
	}

	/**
	 * @param task_dlSize the task_dlSize to set
	 */
	public void setTask_dlSize(int task_dlSize) {
		this.task_dlSize = task_dlSize;
	}

	/**
	 * @return the task_filesize
	 */
	public long getTask_filesize() {
		return task_filesize;
	}

	/**
	 * @param task_filesize the task_filesize to set
	 */
	public void setTask_filesize(long task_filesize) {
		this.task_filesize = task_filesize;
	}
	/**
	 * @return the decode
	 */
	public String getDecode() {
		return decode;
	}

	/**
	 * @param decode the decode to set
	 */
	public void setDecode(String decode) {
		this.decode = decode;
	}
	@Override
	public int describeContents() {
		return 6;
	}
	/**
	 * Read order must match writeToParcel exactly: three strings (url, savepath, decode), then the
	 * long file size, then type and dlSize. This differs from the field declaration order, so
	 * don't reorder by the fields. Moving one read shifts every later value.
	 */
	private void readFromParcel(Parcel in) {  
		task_downurl =in.readString();
		task_savepath = in.readString();
		decode = in.readString();
		task_filesize = in.readLong();
		task_type = in.readInt();
		task_dlSize = in.readInt();
    }  
    /**
     * Android looks up this static field by the name CREATOR to rebuild instances, so it must stay
     * public static final under that name.
     */
    public static final Parcelable.Creator<DownloadTask> CREATOR = new Creator<DownloadTask>() {  
        @Override  
        public DownloadTask createFromParcel(Parcel in) {  
            return new DownloadTask(in);  
        }  
        @Override  
        public DownloadTask[] newArray(int size) {  
            return new DownloadTask[size];  
        }  
    };  
	/**
	 * Keep in step with readFromParcel.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(task_downurl);
		dest.writeString(task_savepath);
		dest.writeString(decode);
		dest.writeLong(task_filesize);
		dest.writeInt(task_type);
		dest.writeInt(task_dlSize);
	}
	@Override
	public String toString() {
		// Only url, savepath and type are printed.
		return " downurl = " + task_downurl + " savepath = " + task_savepath + " type = " + task_type ;
	}

}
