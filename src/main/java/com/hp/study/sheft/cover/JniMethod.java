/*
 * Loads the tbsjni native library once, when the class is first used, and exposes its entry
 * points. DrmCoverParser calls ChaosDecryptCreateEx before ChaosDecryptEx, and the CHAOS values
 * are the mode argument.
 */
package com.hp.study.sheft.cover;

public class JniMethod {

	static {
		System.loadLibrary("tbsjni");
	}
	
	public static native byte[] GetOEMBookCover();
	public static native void ChaosDecryptCreateEx(long totalSize, int chao_mod);
	public static native void ChaosDecryptEx(byte[] buffer, long size, long offset, int chao_mod);
	public static native int OEMDianduBookOpen(String path);		
	public static native void OEMDianduBookClose();
	
	public class CHAOS {
		public static final int AVI = 0;
		public static final int SWF = 1;
		public static final int T2 = 2;
	}
	
}
