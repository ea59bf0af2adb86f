/*
 * Plain data record for one Chinese character entry: the character, its pinyin, the unit, class
 * and word indexes that locate it, a text index starting at 0, and a selection flag.
 * ChiWordListAdapter reads the character and pinyin for display, uses the flag to color rows, and
 * passes the whole record in handler messages when a row is tapped.
 */
package com.hp.danci;

public class ChineseInfo {
	private String chinese;// 汉字
	private String pinyin;// 拼音
	private int classindex;// 课的编号
	private int unitindex;// 单元编号
	private int wordindex;// 单词编号
	private int textindex=0;//试题编号default:0 
	private boolean isSelected = false;// 是否选择
	public ChineseInfo() {
	}

	public void setUnitIndex(int unit) {
		unitindex = unit;
	}
	
	public void setClassIndex(int index) {
		classindex = index;
	}

	public void setWordIndex(int index) {
		wordindex = index;
	}

	public void setTextIndex(int index) {
		textindex = index;
	}

	public int getUnitIndex() {
		return unitindex;
	}

	public int getClassIndex() {
		return classindex;
	}

	public int getWordIndex() {
		return wordindex;
	}
	
	public int getTextIndex() {
		return textindex;
	}

    public void setPinyin(String pinyinstr){
    	pinyin = pinyinstr;
    }
    
    public void SetChinese(String chinesestr){
    	chinese = chinesestr;
    }
    
    public String GetPinyin(){
    	return pinyin;
    }
    
    public String GetChinese(){
    	return chinese;
    }
	/**
	 * @return the isSelected
	 */
	public boolean isSelected() {
		return isSelected;
	}
	/**
	 * @param isSelected the isSelected to set
	 */
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

}
