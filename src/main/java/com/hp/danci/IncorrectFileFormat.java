/*
 * Checked exception that can carry a message, which is passed on to Exception.
 */
package com.hp.danci;

public class IncorrectFileFormat extends Exception {
	
	public IncorrectFileFormat(){
		
	}
	
	public IncorrectFileFormat(String description) {
		super(description);
	}

}
