/*
 * Runs one container scan, chosen by scanMode, and posts MSG_SCANNER_FINISHED to the handler when
 * the scan ends without a forced stop. The stop flag and counter are static, so forceStop on any
 * scanner halts every container walk that polls isForcedStoped.
 */
package com.hp.classes.tongbu.list;

import android.content.Context;
import android.os.Handler;

import com.hp.classes.tongbu.util.ComUtil;

public class ModuleListScanner implements Runnable {
	public static final int MODE_SCAN_INIT = 0;
	public static final int MODE_SCAN_SDCARD = 1;
	public static final int MODE_SCAN_EXTSD = 2;
	private boolean isRunning = false;
	private ModuleContainer mc = null; 
	private Handler mHandler = null;
	private int scanMode = MODE_SCAN_INIT;
	private static volatile boolean stop = false;
	private static volatile int stopCount = 0;
	
	public ModuleListScanner(Context ctx, int id, Handler handler) {
		isRunning = false;
		mHandler = handler;
		mc = ContainerFactory.createModuleContainer(ctx, id);
		// Clears the shared flag, so constructing any scanner re-enables scans for all of them.
		stop = false;
	}
	
	public void setScanMode(int mode) {
		scanMode = mode;
	}
	
	public void setPriority(int sub) {
		mc.setPriority(sub);
	}
	
	@Override
	public void run() {
		// Snapshot of the counter: a forceStop during this run increments it, which suppresses the
		// finish message even if a newer scanner has cleared stop in the meantime.
		final int startStopCount = stopCount;
		isRunning = true;
		switch (scanMode) {
		case MODE_SCAN_INIT:
			mc.getModuleList();	
			break;
		case MODE_SCAN_SDCARD:
			mc.getFileTypeModules(ModuleContainer.FILESOURCE.SDCARD);
			break;
		case MODE_SCAN_EXTSD:
			mc.getFileTypeModules(ModuleContainer.FILESOURCE.EXTSD);
			break;
		default:
			break;
		}

		isRunning = false;
		// MSG_SCANNER_FINISHED is sent 500 ms later only when the scan was not force-stopped.
		if (!stop && stopCount == startStopCount) {
			ComUtil.sendMsgDelay(mHandler, ComUtil.MSG.MSG_SCANNER_FINISHED, 500L);
		}
	}
	
	public Boolean isRunning() {
		return isRunning;
	}
	
	public void forceStop() {
		stop = true;
		stopCount++;
	}
	
	public static boolean isForcedStoped() {
		return stop;
	}

}
