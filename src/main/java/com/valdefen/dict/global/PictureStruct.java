/*
 * Holds one picture's type code, height, width, a length value and raw data through plain getters
 * and setters, defaulting to zero and null.
 */
package com.valdefen.dict.global;

public class PictureStruct 
{
	public enum PICTYPE
	{
		PIC_TYPE_JPG,
		PIC_TYPE_PMB,
	}
	
	public int getPicType() 
	{
		return m_picType;
	}
	
	public void setPicType(int m_picType) 
	{
		this.m_picType = m_picType;
	}
	
	public int getHigh() 
	{
		return m_high;
	}
	
	public void setHigh(int m_high) 
	{
		this.m_high = m_high;
	}
	
	public int getWidth() 
	{
		return m_width;
	}
	
	public void setWidth(int m_width) 
	{
		this.m_width = m_width;
	}
	
	public int getLength() 
	{
		return m_length;
	}
	
	public void setLength(int m_length) 
	{
		this.m_length = m_length;
	}
	
	public byte[] getPicData() 
	{
		return m_picData;
	}
	
	public void setPicData(byte[] picData) 
	{
		// Stores the given array reference itself, so later changes to that array show through
		// getPicData.
		this.m_picData = picData;
	}
	

	// Image type Bmp, Jpg, Gif, Png, Swf, Tif, Avi etc.
	private int m_picType = 0;    

	// Image height
	private int m_high = 0;       

	// Image width
	private int m_width = 0;     
	
	/**
	 * Set and returned as given; nothing here ties it to the length of m_picData.
	 */
	private int m_length = 0;

	// Image data
	private byte[] m_picData = null;
	
}
