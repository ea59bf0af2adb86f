/*
 * Checked exception for the upgrade flow; it adds only the three standard Exception constructors.
 */
package com.download.until;

/**
 * 升级过程中使用的异常
 * 
 */
public class MyExection extends Exception {
	private static final long serialVersionUID = 1L;

	public MyExection() {
		super();
	}

	public MyExection(final String detailMessage) {
		super(detailMessage);
	}

	public MyExection(final String detailMessage, final Throwable throwable) {
		super(detailMessage, throwable);
	}

}
