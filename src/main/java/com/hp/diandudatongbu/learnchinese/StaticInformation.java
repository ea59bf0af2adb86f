/*
 * Carries values between parts of the program: a GBK code read from the learning machine, its
 * text, a position value and a ReadData instance, each set and read through plain accessors.
 */
package com.hp.diandudatongbu.learnchinese;

import java.io.Serializable;

/**
 * 传递参数
 */
public class StaticInformation implements Serializable{
	private byte[] mGBK;                    //从汉字学习机读取的GBK代码
	private String mstr;                    //从汉字学习机读取的GBK汉字
	private int pos;                        //指代实际检索到的GBK数值
	private ReadData readData;
	
	public ReadData getReadData() {
		return readData;
	}
	public void setReadData(ReadData readData) {
		this.readData = readData;
	}
	public byte[] getmGBK() {
		return mGBK;
	}
	/**
	 * Stores the caller's array itself, not a copy.
	 */
	public void setmGBK(byte[] mGBK) {
		this.mGBK = mGBK;
	}
	public String getMstr() {
		return mstr;
	}
	public void setMstr(String mstr) {
		this.mstr = mstr;
	}
	public int getPos() {
		return pos;
	}
	public void setPos(int pos) {
		this.pos = pos;
	}
}
