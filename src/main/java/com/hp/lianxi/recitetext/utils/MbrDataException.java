/*
 * Checked exception for the Mbr readers; both constructors prefix the class name, so a message
 * reads "MbrDataException：File Not Found".
 */
package com.hp.lianxi.recitetext.utils;

public class MbrDataException extends Exception{

	private static final long serialVersionUID = -3200881859534904875L;

	public MbrDataException(){
		super("MbrDataException");
	}
	
	public MbrDataException(String errorMsg){
		super("MbrDataException："+errorMsg);
	}
}
