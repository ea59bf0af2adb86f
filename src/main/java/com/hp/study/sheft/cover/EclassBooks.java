/*
 * Plain data holder for a book's name, cover image path and file paths.
 */
package com.hp.study.sheft.cover;

import java.util.List;

public class EclassBooks {
	public String BookName;
	public String BookCoverPath;
	public List<String> BookFilePath;
}
