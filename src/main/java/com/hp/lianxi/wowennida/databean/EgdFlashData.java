/*
 * Holds one page's Flash bytes with a length kept apart from them; the length starts at 0 and the
 * array at null until a parser sets both.
 */
package com.hp.lianxi.wowennida.databean;

/*
 * Flash 数据域的相关参数
 * */
public class EgdFlashData {
	private int flashDataLen;
	private byte[] flashData;
	
	public EgdFlashData(){
		flashDataLen = 0;
		flashData = null;
	}
	
	public int getFlashDataLen() {
		return flashDataLen;
	}
	public void setFlashDataLen(int flashDataLen) {
		this.flashDataLen = flashDataLen;
	}
	public byte[] getFlashData() {
		return flashData;
	}
	public void setFlashData(byte[] flashData) {
		this.flashData = flashData;
	}
	
	
}
