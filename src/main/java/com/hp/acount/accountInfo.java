/*
 * Holds book and lesson fields, each with a plain getter and setter. Nothing is checked or
 * derived, so every value is whatever the caller last set: the strings start as null and Sort
 * starts as 0.
 */
package com.hp.acount;

/**
 * The book and lesson a study-time record belongs to, as BookInfoUtils fills it from the book
 * provider's catalog.
 */
public class accountInfo {
	private String BookId;
	private String BookName;
	private String SubjectName;
	private String GradeName;
	private String LessonId;
	private String LessonName;
	/**
	 * The only int field, so unlike the others it reads 0, not null, before setSort is called.
	 */
	private int Sort;

	public String getBookId() {
		return BookId;
	}

	public void setBookId(String bookId) {
		BookId = bookId;
	}

	public String getBookName() {
		return BookName;
	}

	public void setBookName(String bookName) {
		BookName = bookName;
	}

	public String getSubjectName() {
		return SubjectName;
	}

	public void setSubjectName(String subjectName) {
		SubjectName = subjectName;
	}

	public String getGradeName() {
		return GradeName;
	}

	public void setGradeName(String gradeName) {
		GradeName = gradeName;
	}

	public String getLessonId() {
		return LessonId;
	}

	public void setLessonId(String lessonId) {
		LessonId = lessonId;
	}

	public String getLessonName() {
		return LessonName;
	}

	public void setLessonName(String lessonName) {
		LessonName = lessonName;
	}

	public int getSort() {
		return Sort;
	}

	public void setSort(int sort) {
		Sort = sort;
	}
}
