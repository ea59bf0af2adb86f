/*
 * Native bindings loaded from the "tbsjni" library when the class is first used. The decryptor is
 * first created for a file size and type, then bytes are decrypted in place using their file
 * position as bias. CHAOS values select the type; DrmCoverParser uses T2.
 */
package com.hp.classes.tongbu.cover;

public class JniMethod {
	static
	{
		System.loadLibrary("tbsjni");
	}

	public static native void ChaosDecryptCreateEx(long fileSize, int typeId);
	/**
	 * Decrypts input in place; bias must be the file offset the bytes were read from.
	 */
	public static native void ChaosDecryptEx(byte input[], long len,
			long bias, int typeId);

	public static native int OEMDianduBookOpen(String path);
	public static native void OEMDianduBookClose();
	public static native byte[] GetOEMBookCover();

	public class CHAOS{
		public static final int AVI = 0;
		public static final int SWF = 1;
		public static final int T2 = 2;
	}
}
