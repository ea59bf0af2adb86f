/*
 * A plain holder with no logic: each field is read and written only through its getter and setter,
 * with no checks, so null strings pass through as they are. fileSize is kept as text, not as a
 * number.
 */
package com.hp.filescan.provider;

/**
 * One book or data file found by FileScanService, as it goes into the
 * valdefen_download_list table (FilesDBHelper's columns).
 */
public class FilesInfo {
	private String fileId;
	private String fileName;
	private String filePath;
	private String fileSize;
	/**
	 * filestyle and subject stay 0 until set.
	 */
	private int filestyle;
	private int subject;
	private String fileSuffix;

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public int getFilestyle() {
		return filestyle;
	}

	public void setFilestyle(int filestyle) {
		this.filestyle = filestyle;
	}

	public int getSubject() {
		return subject;
	}

	public void setSubject(int subject) {
		this.subject = subject;
	}

	public String getFileSuffix() {
		return fileSuffix;
	}

	public void setFileSuffix(String fileSuffix) {
		this.fileSuffix = fileSuffix;
	}
}
