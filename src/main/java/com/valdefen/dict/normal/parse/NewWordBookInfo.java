/*
 * Describes one new-word book by name, style and word count. Its setters are package-private, so
 * only this package fills it while other code can only read it. The defaults are a null name and
 * zeros.
 */
package com.valdefen.dict.normal.parse;

public class NewWordBookInfo {
    private String    m_newWordBookName = null;
    private int       m_style = 0;
    private int       m_newWordNum = 0;
    
    public String getNewWordBookName() {
        return m_newWordBookName;
    }

    void setNewWordBookName(String newWordBookName) {
        this.m_newWordBookName = newWordBookName;
    }

    public int getStyle() {
        return m_style;
    }

    void setStyle(int style) {
        this.m_style = style;
    }
    
    public int getNewWordNum() {
        return m_newWordNum;
    }

    void setNewWordNum(int newWordNum) {
        this.m_newWordNum = newWordNum;
    }
}
