package com.alsavel.remote1;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.business.DownTaskInfo;
import com.download.until.DownloadUtil;

import java.io.File;

/**
 * Same six fields and parcel layout as com.alsavel.remote.DownloadTask, so a parcel
 * written by one class reads back correctly in the other. Change both together.
 */
public class DownloadTask implements Parcelable {

    private String task_downurl;
    private String task_savepath;
    private int task_type;
    private int task_dlSize;
    private long task_filesize;
    private String decode;

    public static final String[] QUERY_COLS = { "uri", "_data", "aidltype",
        "current_bytes", "total_bytes" };

  public DownloadTask() {

  }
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
   * task_dlSize is not taken from DownTaskInfo and stays 0.
   */
  public DownloadTask(DownTaskInfo task) {
    this.task_downurl = task.getTask_downurl();
    this.task_savepath = task.getTask_savepath();
    this.task_type = task.getTask_type();
    this.task_filesize = task.getTask_filesize();
    this.decode = task.getDecode();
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
   * Order must match writeToParcel: url, savepath, decode, then the long file size, then type and
   * dlSize.
   */
  private void readFromParcel(Parcel in) {
    task_downurl =in.readString();
    task_savepath = in.readString();
    decode = in.readString();
    task_filesize = in.readLong();
    task_type = in.readInt();
    task_dlSize = in.readInt();
  }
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
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(task_downurl);
    dest.writeString(task_savepath);
    dest.writeString(decode);
    dest.writeLong(task_filesize);
    dest.writeInt(task_type);
    dest.writeInt(task_dlSize);
  }
  /**
   * Normalizes a save location to "/dir/" form, relative to any known sdcard root.
   */
  public static final String createSaveLocation(final String input) {
    // Null or empty input falls back to "HP_Download", giving "/HP_Download/". Example: "books"
    // and "/books" both become "/books/".
    String out = input;
    if (TextUtils.isEmpty(out)) {
        out = "HP_Download";
    }
    if (!out.startsWith(File.separator)) {
        out = File.separator + out;
    }
    if (!out.endsWith(File.separator)) {
        out += File.separator;
    }
    // Only the first sdcard root that prefixes the path is removed, so the order of
    // DownloadUtil.sSdcardPath decides which root wins. replace() drops every occurrence of that
    // root string, not just the leading one. Example: with a root "/mnt/sdcard",
    // "/mnt/sdcard/books/" becomes "/books/". A root with a trailing separator would leave
    // "books/" without the leading one.
    for (String sdcardPath : DownloadUtil.sSdcardPath) {
      if (out.startsWith(sdcardPath)) {
        out = out.replace(sdcardPath, "");
        break;
      }
    }
    return out;
  }

  @Override
  public String toString() {
    // Unlike the remote class, decode and both sizes are included.
    return " downurl = " + task_downurl + "\nsavepath = " + task_savepath + " task_type = " + task_type + " decode = " + decode +
    "\ntask_filesize = " +task_filesize +" task_dlSize = "+ task_dlSize;
  }

}
