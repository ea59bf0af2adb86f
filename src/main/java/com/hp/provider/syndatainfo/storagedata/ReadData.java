/*
 * Package-private Runnable whose run method has an empty body, so it does no work.
 */
package com.hp.provider.syndatainfo.storagedata;

class ReadData implements Runnable {
	
	@Override
	public void run() {
		
	}
}
