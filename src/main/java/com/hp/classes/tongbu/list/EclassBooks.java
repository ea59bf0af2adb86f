/*
 * Plain holder for one e-book's name, cover path, cover drawable and file paths.
 */
package com.hp.classes.tongbu.list;

import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * <p>电子书信息</p>
 */

public class EclassBooks {
	public String BookName;
	public String BookCoverPath;
	public Drawable bookCover;
	public List<String> BookFilePath;
}
