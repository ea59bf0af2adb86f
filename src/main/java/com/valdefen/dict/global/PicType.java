/*
 * Numbers picture formats with fixed integer codes 0 to 10, returned by value().
 */
package com.valdefen.dict.global;

public enum PicType 
{
	GRAY2(0),
	GRAY4(1),
	GRAY16(2),
	BITS16(3),
	BMP(4),
	JPEG(5),
	GIP(6),
	PNG(7),
	SWF(8),
	TIF(9),
	AVI(10);
	
	PicType(int value)
	{
		this.value = value;
	}
	
	public int value()
	{
		return this.value;
	}
	
	private int value;
}
