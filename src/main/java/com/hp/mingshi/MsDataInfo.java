package com.hp.mingshi;

import com.hp.provider.syndatainfo.storagedata.SynDownVideo;
import com.hp.provider.syndatainfo.storagedata.SynFileData;
import com.hp.provider.syndatainfo.storagedata.SynStorageInfo;

/**
 * Row model for one downloadable item, wrapping either a video or a file record. The selection and
 * download-progress fields are kept by the UI and are not read from the storage record.
 */
public class MsDataInfo {

	private String courseTitle; // 课程标题
	private long fileSize; // 文件大小
	/**
	 * Bytes received so far. With fileSize it gives the progress percentage shown in the download
	 * list.
	 */
	private int downSize; // 下载大小
	private boolean isDownload; // 是否正在下载
	private boolean isSelect; // 是否选中
	private int syndataType; // 数据类型
	private SynDownVideo downVideo; // 视频数据
	private SynFileData fileData; // 文件数据
	private String videoPath;

	/**
	 * The cast below assumes the type code matches the record's class; a mismatch throws
	 * ClassCastException.
	 */
	public MsDataInfo(String courseTitle, SynStorageInfo storageInfo) {
		this.courseTitle = courseTitle;

		// 10004: 下载视频, 10002: 文件
		if (storageInfo.getDataType() == 10004) {
			this.downVideo = (SynDownVideo) storageInfo;
			videoPath = ((SynDownVideo) storageInfo).getLocalPath();
		} else if (storageInfo.getDataType() == 10002) {
			this.fileData = (SynFileData) storageInfo;
			videoPath = fileData.getFilePath();
		}
		// Any other type code leaves both downVideo and fileData null and videoPath empty. After
		// construction videoPath is never null, though setVideoPath can still set it to null.
		if (videoPath == null) {
			videoPath = "";
		}
		// The type is taken from the record even when it is neither known code.
		syndataType = storageInfo.getDataType();
	}

	/**
	 * @return the courseTitle
	 */
	public String getCourseTitle() {
		return courseTitle;
	}

	/**
	 * @param courseTitle the courseTitle to set
	 */
	public void setCourseTitle(String courseTitle) {
		this.courseTitle = courseTitle;
	}

	/**
	 * @return the downVideo
	 */
	public SynDownVideo getDownVideo() {
		return downVideo;
	}

	/**
	 * @param downVideo the downVideo to set
	 */
	public void setDownVideo(SynDownVideo downVideo) {
		this.downVideo = downVideo;
	}

	/**
	 * @return the fileSize
	 */
	public long getFileSize() {
		return fileSize;
	}

	/**
	 * @param fileSize the fileSize to set
	 */
	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	/**
	 * @return the downSize
	 */
	public int getDownSize() {
		return downSize;
	}

	/**
	 * @param downSize the downSize to set
	 */
	public void setDownSize(int downSize) {
		this.downSize = downSize;
	}

	/**
	 * @return the isDownload
	 */
	public boolean isDownload() {
		return isDownload;
	}

	/**
	 * @param isDownload the isDownload to set
	 */
	public void setDownload(boolean isDownload) {
		this.isDownload = isDownload;
	}

	/**
	 * @return the isSelect
	 */
	public boolean isSelect() {
		return isSelect;
	}

	/**
	 * @param isSelect the isSelect to set
	 */
	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	/**
	 * @return the syndataType
	 */
	public int getSyndataType() {
		return syndataType;
	}

	/**
	 * @param syndataType the syndataType to set
	 */
	public void setSyndataType(int syndataType) {
		this.syndataType = syndataType;
	}

	/**
	 * @return the fileData
	 */
	public SynFileData getFileData() {
		return fileData;
	}

	/**
	 * @param fileData the fileData to set
	 */
	public void setFileData(SynFileData fileData) {
		this.fileData = fileData;
	}

	public String getVideoPath() {
		return videoPath;
	}

	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}
}
