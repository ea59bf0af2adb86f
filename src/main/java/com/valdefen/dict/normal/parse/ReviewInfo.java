/*
 * Holds one review record: a dictionary path, a head word, its order number, a language and a date
 * string. Getters are public, while the setters and the date field are package-private, so only
 * code in this parse package fills a record.
 */
package com.valdefen.dict.normal.parse;

/**
 * 提供回顾信息
 */
public class ReviewInfo {

    private String m_dictPath = null; //词典完整路径
    private String m_headWord = null; //头词
    private int m_headWordOrder = 0x00;//头词的序号
    private int m_language = 0x00; //语言
    String m_date = null; //日期

    public String getDictPath() {
        return m_dictPath;
    }

    void setDictPath(String dictPath) {
        m_dictPath = dictPath;
    }

    public String getHeadWord() {
        return m_headWord;
    }

    void setHeadWord(String headWord) {
        m_headWord = headWord;
    }

    public int getHeadWordOrder() {
        return m_headWordOrder;
    }

    void setHeadWordOrder(int headWordOrder) {
        m_headWordOrder = headWordOrder;
    }

    public int getLanguage() {
        return m_language;
    }

    void setLanguage(int language) {
        m_language = language;
    }

    public String getDate() {
        return m_date;
    }

    void setDate(String date) {
        m_date = date;
    }
    
}
