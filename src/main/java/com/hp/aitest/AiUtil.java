/*
 * Holds the engine's model and text-front-end file names together with candidate storage
 * directories for the Chinese (COT) and English (EOT) resources. getCotFilePath and getEotFilePath
 * probe their respective directory list in order and return the first full path that exists.
 * Callers get null when no directory holds the file and must handle that case.
 */
package com.hp.aitest;

import java.io.File;

public class AiUtil {
	public static final String CHN_MODEL_FILE ="ivAiCT1.0_Model_16K.irf";
	public static final String ENG_MODEL_FILE ="ivAiETP2.1_Model_16K.irf";
	public static final String CHN_TXT_FILE= "ivAiCT_TxtFE.irf";
	public static final String ENG_TXT_FILE= "ivAiETP2.1_TxtFE.irf";
	private static final String[] search_dir_h20 ={"/mnt/sdcard/resource/EOT/",
		"/mnt/sdcard/resource/COT/",
		"/hpdata/EOT/",
		"/hpdata/COT/",
		"/mnt/extsd/resource/EOT/",
		"/mnt/extsd/resource/COT/"
	};
	
	private static final String EXTSD_COT_DIR_H20 ="/mnt/extsd/resource/COT/";
	private static final String SDCARD_COT_DIR_H20 ="/mnt/sdcard/resource/COT/";
	private static final String HPDATA_COT_DIR_H20 ="/hpdata/COT/";
	private static final String EXTSD_EOT_DIR_H20 ="/mnt/extsd/resource/EOT/";
	private static final String SDCARD_EOT_DIR_H20 ="/mnt/sdcard/resource/EOT/";
	private static final String HPDATA_EOT_DIR_H20 ="/hpdata/EOT/";
	
	/*---------------default demo------------*/
	private static final String[] search_eot_dir_default ={"/mnt/sdcard/EOT/",
			"/mnt/extsd/EOT/",
			};

	private static final String[] search_cot_dir_default ={"/mnt/sdcard/COT/",
			"/mnt/extsd/COT/",
			};
	private static final String EXTSD_COT_DIR_DEFAULT ="/mnt/extsd/COT/";
	private static final String SDCARD_COT_DIR_DEFAULT ="/mnt/sdcard/COT/";
	private static final String EXTSD_EOT_DIR_DEFAULT ="/mnt/extsd/EOT/";
	private static final String SDCARD_EOT_DIR_DEFAULT ="/mnt/sdcard/EOT/";
	/*---------------end default demo------------*/
	
	private static final String[] search_eot_dir ={
											"/hpdata/EOT/",
											"/mnt/sdcard/EOT/",
											};

	/**
	 * Order sets priority: a file present in both directories resolves to the first one listed.
	 */
	private static final String[] search_cot_dir ={
											 "/hpdata/COT/",
												"/mnt/sdcard/COT/",
												};
	
	/**
	 * The filename is appended directly, which works because every directory entry ends with a
	 * slash. The first existing match is returned, for example the first directory's copy when
	 * both hold "ivAiCT_TxtFE.irf"; null means none exists.
	 */
	public static String getCotFilePath(String filename){
		String path = null; 
		File file;
			for(String dir :search_cot_dir){
				path = dir + filename;
				file = new File(path);
				if(file.exists()){
					return path;
				}
			}
		return null;
	}
	/**
	 * Same lookup over search_eot_dir; the result depends only on which files exist when it is
	 * called.
	 */
	public static String getEotFilePath(String filename){
		String path = null; 
		File file;
			for(String dir :search_eot_dir){
				path = dir + filename;
				file = new File(path);
				if(file.exists()){
					return path;
				}
			}
		return null;
	}
}
