package com.hp.postil.vo;

/**
 * Plain data holder for one annotation record. It has the same fields as Postil plus juese_index,
 * the sort position. No setter checks its value, and content may be null.
 */
public class JueSeRecord {
	// 标注ID
	private int juese_id;
	// 所属标注项目Id
	private int juese_bookId;
	// 批注类型
	private int juese_type;
	// 页码
	private int juese_pageNum;
	// 标注X轴坐标
	private long juese_xPosition;
	// 标注Y轴坐标
	private long juese_yPosition;
	// 标注二进制内容
	private byte[] juese_content;
	// 标注排序位置
	private int juese_index;

	/**
	 * @return juese_id
	 */
	public int getJuese_id() {
		return juese_id;
	}

	/**
	 * @param juese_id
	 */
	public void setJuese_id(int juese_id) {
		this.juese_id = juese_id;
	}

	/**
	 * @return juese_bookId
	 */
	public int getJuese_bookId() {
		return juese_bookId;
	}

	/**
	 * @param juese_bookId
	 */
	public void setJuese_bookId(int juese_bookId) {
		this.juese_bookId = juese_bookId;
	}

	/**
	 * @return juese_type
	 */
	public int getJuese_type() {
		return juese_type;
	}

	/**
	 * @param juese_type
	 */
	public void setJuese_type(int juese_type) {
		this.juese_type = juese_type;
	}

	/**
	 * @return juese_pageNum
	 */
	public int getJuese_pageNum() {
		return juese_pageNum;
	}

	/**
	 * @param juese_pageNum
	 */
	public void setJuese_pageNum(int juese_pageNum) {
		this.juese_pageNum = juese_pageNum;
	}

	/**
	 * @return juese_xPosition
	 */
	public long getJuese_xPosition() {
		return juese_xPosition;
	}

	/**
	 * @param juese_xPosition
	 */
	public void setJuese_xPosition(long juese_xPosition) {
		this.juese_xPosition = juese_xPosition;
	}

	/**
	 * @return juese_yPosition
	 */
	public long getJuese_yPosition() {
		return juese_yPosition;
	}

	/**
	 * @param juese_yPosition
	 */
	public void setJuese_yPosition(long juese_yPosition) {
		this.juese_yPosition = juese_yPosition;
	}

	/**
	 * @return juese_content
	 */
	public byte[] getJuese_content() {
		// Returns the stored array itself, not a copy, so writes to it change this record.
		return juese_content;
	}

	/**
	 * @param juese_content
	 */
	public void setJuese_content(byte[] juese_content) {
		// Keeps the caller's array by reference, so later writes to that array show through here.
		this.juese_content = juese_content;
	}

	/**
	 * @return juese_index
	 */
	public int getJuese_index() {
		return juese_index;
	}

	/**
	 * @param juese_index
	 */
	public void setJuese_index(int juese_index) {
		this.juese_index = juese_index;
	}

}
