/*
 * Shared storage paths; loading the class also creates the TEMP_PATH directory if it is absent.
 */
package com.valdefen.dict.global;

import android.os.Environment;

import java.io.File;

public class Constant {
    public static final String PINGCE_DIR = "pingce";
	  /**
     * 临时的内存路径
     */
    public static String TEMP_PATH =  "/mnt/sdcard/.tmp";
    
    static {
    	// Static parts run in textual order, so this block sees TEMP_PATH but none of the paths
    	// declared below it; mkdirs also creates any missing parent folders.
    	File file;
    	/*
		 * 创建临时缓存目录
		 */
		// 临时的内存路径
		file = new File(TEMP_PATH);
		if (!file.exists()) {
			file.mkdirs();
		}
    }
    
    /**
     * MAIN  path
     */
    public final static String SDCARDPATH = Environment
    	    .getExternalStorageDirectory().getAbsolutePath();
    
    /**
     * Built from PINGCE_DIR, so it always lies inside DATA_PATH_PINGCE.
     */
    public final static String DATA_PATH = SDCARDPATH + "/" + PINGCE_DIR + "/" + "pingcedata.zip";
    
    public final static String DATA_PATH_DIR = SDCARDPATH ;
    
    public final static String DATA_PATH_PINGCE = SDCARDPATH + "/" + PINGCE_DIR;
    
    public final static String DATA_PATH_COT = SDCARDPATH + "/" + "COT";
    
    public final static String DATA_PATH_EOT = SDCARDPATH + "/" + "EOT";
    

}
