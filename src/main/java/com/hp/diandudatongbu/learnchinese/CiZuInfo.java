package com.hp.diandudatongbu.learnchinese;

/**
 *	常用词组
 */
public class CiZuInfo {
    /**
     * head is searched for inside liju, and each of its characters is aligned to one
     * space-separated syllable of pinyin.
     */
    public String head; // 词头
    public String pinyin; // 拼音
	public String liju; // 例句
}
