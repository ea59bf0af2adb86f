package com.hp.postil.vo;

/**
 * One row of hp_book: the book's id, its bookmark page and its name (the book file path).
 */
public class Book {
	private int Book_id;
	private int Book_mark;
	private String Book_name;

	public int getBook_id() {
		return Book_id;
	}

	public void setBook_id(int book_id) {
		Book_id = book_id;
	}

	public int getBook_mark() {
		return Book_mark;
	}

	public void setBook_mark(int book_mark) {
		Book_mark = book_mark;
	}

	public String getBook_name() {
		return Book_name;
	}

	public void setBook_name(String book_name) {
		Book_name = book_name;
	}
}
