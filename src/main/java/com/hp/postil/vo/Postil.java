package com.hp.postil.vo;

/**
 * Plain data holder for one annotation. No setter checks its value, and content may be null.
 */
public class Postil {
	// 标注ID
	private int postil_id;
	// 所属标注项目Id
	private int postil_bookId;
	// 批注类型
	private int postil_type;
	// 页码
	private int postil_pageNum;
	// 标注X轴坐标
	private long postil_xPosition;
	// 标注Y轴坐标
	private long postil_yPosition;
	// 标注二进制内容
	private byte[] postil_content;

	/**
	 * @return postil_id
	 */
	public int getPostil_id() {
		return postil_id;
	}

	/**
	 * @param postil_id
	 */
	public void setPostil_id(int postil_id) {
		this.postil_id = postil_id;
	}

	/**
	 * @return postil_bookId
	 */
	public int getPostil_bookId() {
		return postil_bookId;
	}

	/**
	 * @param postil_bookId
	 */
	public void setPostil_bookId(int postil_bookId) {
		this.postil_bookId = postil_bookId;
	}

	/**
	 * @return postil_type
	 */
	public int getPostil_type() {
		return postil_type;
	}

	/**
	 * @param postil_type
	 */
	public void setPostil_type(int postil_type) {
		this.postil_type = postil_type;
	}

	/**
	 * @return postil_pageNum
	 */
	public int getPostil_pageNum() {
		return postil_pageNum;
	}

	/**
	 * @param postil_pageNum
	 */
	public void setPostil_pageNum(int postil_pageNum) {
		this.postil_pageNum = postil_pageNum;
	}

	/**
	 * @return postil_xPosition
	 */
	public long getPostil_xPosition() {
		return postil_xPosition;
	}

	/**
	 * @param postil_xPosition
	 */
	public void setPostil_xPosition(long postil_xPosition) {
		this.postil_xPosition = postil_xPosition;
	}

	/**
	 * @return postil_yPosition
	 */
	public long getPostil_yPosition() {
		return postil_yPosition;
	}

	/**
	 * @param postil_yPosition
	 */
	public void setPostil_yPosition(long postil_yPosition) {
		this.postil_yPosition = postil_yPosition;
	}

	/**
	 * @return postil_content
	 */
	public byte[] getPostil_content() {
		// Returns the stored array itself, so a caller's writes change this record.
		return postil_content;
	}

	/**
	 * @param postil_content
	 */
	public void setPostil_content(byte[] postil_content) {
		// Stores the given array by reference without copying, so the caller keeps sharing it.
		this.postil_content = postil_content;
	}

}
