/*
 * Holds one shelf cover built by AsyncImageLoader.resizeBitmap: the bitmap, the picture rectangle,
 * the title strip rectangle and the book title.
 */
package com.hp.classes.tongbu.info;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class BookIconInfo {
	private String bkTitle;
	private Bitmap bkIcon;
	private Rect bkIconRect;
	private Rect titleRect;
	private int type;

	/**
	 * The copy shares the same Bitmap and Rect objects rather than duplicating them. The title and
	 * data type stay null and 0.
	 */
	public BookIconInfo(BookIconInfo bookIcon) {
		this.bkIcon = bookIcon.getBkIcon();
		this.bkIconRect = bookIcon.getBkIconRect();
		this.titleRect = bookIcon.getTitleRect();
	}
	
	public BookIconInfo() {

	}

	public Bitmap getBkIcon() {
		return bkIcon;
	}

	public void setBkIcon(Bitmap bkIcon) {
		this.bkIcon = bkIcon;
	}

	public Rect getBkIconRect() {
		return bkIconRect;
	}

	public void setBkIconRect(Rect bkIconRect) {
		this.bkIconRect = bkIconRect;
	}

	public String getBkTitle() {
		return bkTitle;
	}

	public void setBkTitle(String bkTitle) {
		this.bkTitle = bkTitle;
	}

	public Rect getTitleRect() {
		return titleRect;
	}

	public void setTitleRect(Rect titleRect) {
		this.titleRect = titleRect;
	}

	public void setDataType(int type) {
		this.type = type;
	}

	public int getDataType() {
		return this.type;
	}

	/**
	 * Returns the title, which is null for instances made by the copy constructor.
	 */
	@Override
	public String toString() {
		return this.bkTitle;
	}
}
