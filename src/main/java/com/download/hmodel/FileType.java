/*
 * Maps integer file-type codes to enum constants and classifies those constants. valueOf(int)
 * turns a code from a request or record into a constant. isDownloadVisable and isDownloadAPK then
 * decide from that constant alone, so a caller converts the code first and asks the predicates
 * second.
 */
package com.download.hmodel;

public enum FileType {
	/*
	 * 软件升级更新包 
	 */
	FILE_TYPE_UPDATE_APK(0) ,
	/*
	 * 应用商店 
	 */
	FILE_TYPE_STORE_UPDATE_APK(1),
	/*
	 * 外部教育资源 
	 */
	FILE_TYPE_OUTTER_DATA(2),
	/*
	 * 内部教育资源 
	 */
	FILE_TYPE_INNER_DATA(3),
	/*
	 * 完整系统 
	 */
	FILE_TYPE_COMPLETE_SYSTEM(4),
	/*
	 * 配置文件类型，废弃
	 */
	FILE_TYPE_NOUSE(5),
	/*
	 * 资源文件 
	 */
	FILE_TYPE_RESOURCE_DATA(6),
	/*
	 * 设置文件 
	 */
	FILE_TYPE_SETTINGS_DATA(7), 
	/*
	 * 帮助文件 
	 */
	FILE_TYPE_NOUSE2(8),
	/*
	 * OTA完整差分包
	 */
	FILE_TYPE_OTA_SYSTEM(9),

	FILE_TYPE_NOUSE3(10),
	/*
	 * 内部资源文件清单 
	 */
		FILE_TYPE_INNER_FILELIST(11),
	/*
	 * 空中课堂课本内容（内部包） 
	 */
	FILE_TYPE_KYXT_BOOK(12);
	
	
	/**
	 * Holds the code passed in each constant's declaration; valueOf(int) does not read it and maps
	 * codes through its own switch, so the two must be kept in step by hand.
	 */
	private int value = 0;
	private FileType(int value) {
		this.value = value;
	}

	/**
	 * Codes 0 to 9, 11 and 12 map to their own constants; 10 and every other code, such as -1 or
	 * 13, fall to the default FILE_TYPE_NOUSE3.
	 */
	public static FileType valueOf(int type) {
		switch (type) {
		case 0:
			return FILE_TYPE_UPDATE_APK;
		case 1:
			return FILE_TYPE_STORE_UPDATE_APK;
		case 2:
			return FILE_TYPE_OUTTER_DATA;
		case 3:
			return FILE_TYPE_INNER_DATA;
		case 4:
			return FILE_TYPE_COMPLETE_SYSTEM;
		case 5:
			return FILE_TYPE_NOUSE;
		case 6:
			return FILE_TYPE_RESOURCE_DATA;
		case 7:
			return FILE_TYPE_SETTINGS_DATA;
		case 8:
			return FILE_TYPE_NOUSE2;
		case 9:
			return FILE_TYPE_OTA_SYSTEM;
		case 11:
			return FILE_TYPE_INNER_FILELIST;
		case 12:
			return FILE_TYPE_KYXT_BOOK;
		default:
			return FILE_TYPE_NOUSE3;
		}

	}
	/**
	 * 判断是否下载
	 */
	public static boolean isDownloadVisable(FileType fType){
		// Six types count as downloadable: both APK kinds, outer data, OTA, complete system and
		// the book package; every other type, and null, gives false.
		if(fType == FILE_TYPE_UPDATE_APK || fType == FILE_TYPE_STORE_UPDATE_APK
				||fType == FILE_TYPE_OUTTER_DATA || fType == FILE_TYPE_OTA_SYSTEM || fType == FILE_TYPE_COMPLETE_SYSTEM
				||fType == FileType.FILE_TYPE_KYXT_BOOK){
			return true;
		}
		return false;
	}
	/**
	 * 判断是否为APK
	 */
	public static boolean isDownloadAPK(FileType fType){
		// Only the two APK kinds return true, so OTA and complete-system packages are not treated
		// as APKs here.
		if(fType == FILE_TYPE_UPDATE_APK || fType == FILE_TYPE_STORE_UPDATE_APK){
			return true;
		}
		return false;
	}
}
