/*
 * Describes one saved new word: the dictionary path, the word itself, its order, language, level
 * and a date string. Its setters are package-private, so only this package fills it; strings
 * default to null and numbers to zero.
 */
package com.valdefen.dict.normal.parse;

public class NewWordInfo {
    private String    m_dictPath = null;
    private String    m_newWord = null;
    private int       m_wordOrder = 0;
    private int       m_language = 0;
    private int       m_level = 0;
    /**
     * Unlike the other fields this one is package-private, so code in this package can also set it
     * directly rather than through setDate.
     */
    String            m_date = null;
    
    public String getDictPath() {
        return m_dictPath;
    }
    
    void setDictPath(String dictPath) {
        this.m_dictPath = dictPath;
    }
    
    public String getNewWord() {
        return m_newWord;
    }
    
    void setNewWord(String newWord) {
        this.m_newWord = newWord;
    }
    
    public int getWordOrder() {
        return m_wordOrder;
    }
    
    void setWordOrder(int wordOrder) {
        this.m_wordOrder = wordOrder;
    }
    
    public int getLanguage() {
        return m_language;
    }
    
    void setLanguage(int language) {
        this.m_language = language;
    }
    
    public int getLevel() {
        return m_level;
    }
    
    void setLevel(int level) {
        this.m_level = level;
    }
    
    public String getDate() {
        return m_date;
    }
    
    void setDate(String date) {
        this.m_date = date;
    }
}
