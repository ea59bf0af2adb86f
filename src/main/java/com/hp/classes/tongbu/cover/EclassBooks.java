/*
 * Plain holder for a book's name, cover image path and file paths.
 */
package com.hp.classes.tongbu.cover;

import java.util.List;

public class EclassBooks {
    public String BookCoverPath;
    public String BookName;
    public List<String> BookFilePath;
}
