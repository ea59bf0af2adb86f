/*
 * Data holder for a matching question; the setters store the given arrays themselves and the
 * getters return them, so a caller's later changes to an array show in the bean.
 */
package com.hp.fudao.bean;

/**
 * 连线题: a title, the left and right columns, and the right answers.
 */
public class LibLinkBean extends BaseBean {
	/**
	 * Kept fixed so serialized beans stay readable while the fields remain compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String content;
	private String[] left_content;
	private String[] right_content;
	private String[] rightAnswer;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String[] getLeft_content() {
		return left_content;
	}

	public void setLeft_content(String[] left_content) {
		this.left_content = left_content;
	}

	public String[] getRight_content() {
		return right_content;
	}

	public void setRight_content(String[] right_content) {
		this.right_content = right_content;
	}

	public void setRightAnswer(String[] rightAnswer) {
		this.rightAnswer = rightAnswer;
	}
}
