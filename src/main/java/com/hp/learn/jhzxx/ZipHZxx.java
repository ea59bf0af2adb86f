/*
 * Wraps the native hzzip library, which opens a data archive and reports the positions and sizes
 * of its sections. InitZipFile must succeed first, because it finds the file and stores the native
 * open result in ret. ReadZip, DestroyZipFile and every Get wrapper act only while ret is
 * positive. Otherwise the Get wrappers return -1 and ReadZip returns null. DestroyZipFile closes
 * the native archive and resets ret to 0, so a new InitZipFile is needed before further reads.
 */
package com.hp.learn.jhzxx;

import android.util.Log;

import java.io.File;
import java.io.Serializable;

public class ZipHZxx implements Serializable{
	public static final int BMP_TYPE = 4;
	public final static String TAG="ZipTest";
	private byte[] bmp;
   
   	static{
   		// Runs once at class initialization, so the library is loaded before any native method
   		// below can be called; if it cannot be loaded, class initialization fails with an
   		// UnsatisfiedLinkError.
   		System.loadLibrary("hzzip"); 		
   	}
   	
   	/**
   	 * Result of the last native open: 0 before any open and after DestroyZipFile, positive while
   	 * the archive is open. It is the guard every wrapper below checks.
   	 */
   	private int ret=0;
                 
    /**
     * These natives are public and can be called directly, but doing so skips the ret guard that
     * the matching Get wrappers apply.
     */
    public native static int NdkGetHzxxHeadWordStartOffset();
	public native static int NdkGetHzxxPhraseDictStartOffset();
	public native static int NdkGetHzxxPHWordNum();
	public native static int NdkGetHzxxPYOffset();
	public native static int NdkGetHzxxPHWordOffset();
	public native static int NdkGetHzxxPStrListOffset();
	public native static int NdkGetHzxxPAddrListOffset();
	public native static int NdkGetHzxxPCiZuListOffset();
	public native static int NdkGetHzxxPCiZuDataOffset();
	
	public native static int NdkGetHzxxStrDictOffset();
	
	public native static int NdkGetHzxxOutlineStartOffset();
	public native static int NdkGetHzxxOlHWDataOffset();
	public native static int NdkGetHzxxOlHWDataNum();
	public native static int NdkGetHzxxOlAddrOffset();
	public native static int NdkGetHzxxOlInfoOffset();
	public native static int NdkGetHzxxOlCoorOffset();
	
	public native static int NdkGetHzxxHzStudyStartOffset();
	public native static int NdkGetHzxxHzStepDataOffset();
	
	public native static int NdkGetHzxxBSADictOffset();
	public native static int NdkGetHzxxBSADictInfoOffset();
	public native static int NdkGetHzxxBSADictInfoAddrOffset();
	
	public native static int NdkGetHzxxBiHuaStartOffset();
	
	public native static int NdkGetHzxxZDVocStartOffset();
	public native static int NdkGetHzxxPDVocStartOffset();
	
	public native static int NdkGetHzxxWBExrceStartOffset();
	public native static int NdkGetHzxxWBSingleWordOffset();
	public native static int NdkGetHzxxWBSingleWordSize();
	public native static int NdkGetHzxxWBPhraseOffset();
	public native static int NdkGetHzxxWBPraseSize();
	public native static int NdkGetHzxxWBIntroduceOffset();
	public native static int NdkGetHzxxWBIntroduceeSize();
	
	/**
	 * Its int result is stored in ret by InitZipFile, so the native side decides what counts as a
	 * successful open.
	 */
	public native static int NdkopenHzxxZip(String filename);
	public native static void NdkcloseHzxxZip();
	/**
	 * Takes the length first and the position second, the same order ReadZip passes them on.
	 */
	public native static byte[] NdkreadZipData(int len, int iOffSet);
	
	
   	
   /**
	 * 打开数据压缩包
	 * 
	 * @return 打开成功返回true
	 */
	public boolean InitZipFile() {
		
//		先在SD文件夹里找，找不到再去找 extsd
		File file;
		// The card path is tried first; only if no file exists there is the same relative path
		// tried on the extsd mount.
		String tmpstr_name = new String("/mnt/sdcard/汉字学习/汉字学习.zip");	
		
		file = new File(tmpstr_name);
        if (!file.exists())
        {
        	// The card prefix is swapped for the extsd one, so the folder and file name stay the
        	// same on the second location.
        	tmpstr_name = tmpstr_name.replace("/mnt/sdcard/","/mnt/extsd/");
        	file = new File(tmpstr_name);
        	if (!file.exists())
        	{
        		// When neither file exists, false is returned before any native call, and ret
        		// keeps whatever value it already had.
        		return false;
        	}
        }
        
		// ret is only updated once a file has been found on one of the two locations.
		ret=NdkopenHzxxZip(tmpstr_name);
		Log.i(TAG, "ret=" + ret);
		// Only a positive ret counts as success here. A negative ret still leaves ZipExitOrNot false
		// and makes the getters return -1.
		return (ret > 0);
		
	}
	
	/**
	 * Uses the same positive-ret test as the wrappers, so it is true exactly when the getters and
	 * ReadZip will reach native code.
	 */
	public boolean ZipExitOrNot()
	{
		return (ret > 0);
	}
	/**
	 * Returns null when no archive is open, so callers must check for null before using the bytes.
	 */
	public byte[] ReadZip(int len, int iOffSet) 
	{	
		if (ret > 0)
		{	
			return NdkreadZipData(len, iOffSet);
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Closes only an open archive and then sets ret to 0, so a second call does nothing and later
	 * getters return -1.
	 */
	public void DestroyZipFile()
	{
		if (ret > 0)
		{	
			NdkcloseHzxxZip();
			ret = 0;
		}
	}
	
	/**
	 * Every Get method below follows this pattern: it passes the native value through while open
	 * and returns -1 otherwise. Callers should test for -1 before using the result as a position
	 * or size.
	 */
	public int GetHeadWordStartOffset()
	{
		if (ret > 0)
		{	
			return NdkGetHzxxHeadWordStartOffset();
		}
		else
		{
			return -1;
		}
	}
	
	public int GetPhraseDictStartOffset()
	{
		if (ret > 0)
		{	
			return NdkGetHzxxPhraseDictStartOffset();
		}
		else
		{
			return -1;
		}
	}
	
	public int GetPHWordNum()
	{
		if (ret > 0)
		{	
			return NdkGetHzxxPHWordNum();
		}
		else
		{
			return -1;
		}
	}
	
	public int GetPYOffset()
	{
		if (ret > 0)
		{	
			return NdkGetHzxxPYOffset();
		}
		else
		{
			return -1;
		}
	}
	
	public int GetPHWordOffset()
	{
		if (ret > 0)
		{	
			return NdkGetHzxxPHWordOffset();
		}
		else
		{
			return -1;
		}
	}
	
	public int GetPstrListOffset()
	{
		if (ret > 0)
		{	
			return NdkGetHzxxPStrListOffset();
		}
		else
		{
			return -1;
		}
	}
	
	/**
	 * Despite its own name, this wrapper forwards to NdkGetHzxxPAddrListOffset.
	 */
	public int GetPAllListOffset()
	{
		if (ret > 0)
		{	
			return NdkGetHzxxPAddrListOffset();
		}
		else
		{
			return -1;
		}
	}
	
	public int GetPCiZuListOffset()
	{
		if (ret > 0)
		{	
			return NdkGetHzxxPCiZuListOffset();
		}
		else
		{
			return -1;
		}
	}
	
	public int GetHzxxPCiZuDataOffset()
	{
		if (ret > 0)
		{	
			return NdkGetHzxxPCiZuDataOffset();
		}
		else
		{
			return -1;
		}
	}
	

	public int GetStrDictOffset()
	{
		if (ret > 0)
		{	
			return NdkGetHzxxStrDictOffset();
		}
		else
		{
			return -1;
		}
	}
	
	public int GetOutlineStartOffset()
	{
		if (ret > 0)
		{	
			return NdkGetHzxxOutlineStartOffset();
		}
		else
		{
			return -1;
		}
	}
	
	public int GetOLHWDataOffset()
	{
		if (ret > 0)
		{	
			return NdkGetHzxxOlHWDataOffset();
		}
		else
		{
			return -1;
		}
	}
	
	public int GetOLHWDataNum()
	{
		if (ret > 0)
		{	
			return NdkGetHzxxOlHWDataNum();
		}
		else
		{
			return -1;
		}
	}
	
	public int GetOLAddrOffset()
	{
		if (ret > 0)
		{	
			return NdkGetHzxxOlAddrOffset();
		}
		else
		{
			return -1;
		}
	}
	
	public int GetOlInfoOffset()
	{
		if (ret > 0)
		{	
			return NdkGetHzxxOlInfoOffset();
		}
		else
		{
			return -1;
		}
	}
	
	public int GetOlCoorOffset()
	{
		if (ret > 0)
		{	
			return NdkGetHzxxOlCoorOffset();
		}
		else
		{
			return -1;
		}
	}
	
	
	public int GetStudyStartOffset()
	{
		if (ret > 0)
		{	
			return NdkGetHzxxHzStudyStartOffset();
		}
		else
		{
			return -1;
		}
	}
	
	public int GetHzStepDataOffset()
	{
		if (ret > 0)
		{	
			return NdkGetHzxxHzStepDataOffset();
		}
		else
		{
			return -1;
		}
	}
	
	public int GetBSADictOffset()
	{
		if (ret > 0)
		{	
			return NdkGetHzxxBSADictOffset();
		}
		else
		{
			return -1;
		}
	}
	
	public int GetBSADictInfoOffset()
	{
		if (ret > 0)
		{	
			return NdkGetHzxxBSADictInfoOffset();
		}
		else
		{
			return -1;
		}
	}
	
	public int GetBSADictInfoAddrOffset()
	{
		if (ret > 0)
		{	
			return NdkGetHzxxBSADictInfoAddrOffset();
		}
		else
		{
			return -1;
		}
	}
	

	public int GetBiHuaStartOffset()
	{
		if (ret > 0)
		{	
			return NdkGetHzxxBiHuaStartOffset();
		}
		else
		{
			return -1;
		}
	}
	
	
	
	public int GetZDVocStartOffset()
	{
		if (ret > 0)
		{	
			return NdkGetHzxxZDVocStartOffset();
		}
		else
		{
			return -1;
		}
	}
	
	public int GetPDVocStartOffset()
	{
		if (ret > 0)
		{	
			return NdkGetHzxxPDVocStartOffset();
		}
		else
		{
			return -1;
		}
	}
	
	
	public int GetWBExrceStartOffset()
	{
		if (ret > 0)
		{	
			return NdkGetHzxxWBExrceStartOffset();
		}
		else
		{
			return -1;
		}
	}
	
	
	public int GetWBSingleWordOffset()
	{
		if (ret > 0)
		{	
			return NdkGetHzxxWBSingleWordOffset();
		}
		else
		{
			return -1;
		}
	}
	
	public int GetWBSingleWordSize()
	{
		if (ret > 0)
		{	
			return NdkGetHzxxWBSingleWordSize();
		}
		else
		{
			return -1;
		}
	}
	
	
	public int GetWBPhraseOffset()
	{
		if (ret > 0)
		{	
			return NdkGetHzxxWBPhraseOffset();
		}
		else
		{
			return -1;
		}
	}
	
	public int GetWBPraseSize()
	{
		if (ret > 0)
		{	
			return NdkGetHzxxWBPraseSize();
		}
		else
		{
			return -1;
		}
	}
	
	public int GetWBIntroduceOffset()
	{
		if (ret > 0)
		{	
			return NdkGetHzxxWBIntroduceOffset();
		}
		else
		{
			return -1;
		}
	}
	
	public int GetWBIntroduceeSize()
	{
		if (ret > 0)
		{	
			return NdkGetHzxxWBIntroduceeSize();
		}
		else
		{
			return -1;
		}
	}
}
