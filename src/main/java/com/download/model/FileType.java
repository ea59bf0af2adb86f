/*
 * Maps integer file-type codes to enum constants through valueOf(int), which covers 0 to 9 only;
 * 10 and every unlisted code, such as 11 or -1, return FILE_TYPE_NOUSE3. The com.download.hmodel
 * FileType maps 11 and 12 to constants of their own, so those codes resolve differently depending
 * on which enum a caller imports.
 */
package com.download.model;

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

	FILE_TYPE_NOUSE3(10);
	
	private int value = 0;
	private FileType(int value) {
		this.value = value;
	}

	public static FileType valueOf(int type) {
		switch (type) {
		case 0:{
			return FILE_TYPE_UPDATE_APK;
		}
		case 1:{
			return FILE_TYPE_STORE_UPDATE_APK;
		}
		case 2:{
			return FILE_TYPE_OUTTER_DATA;
		}
		case 3:{
			return FILE_TYPE_INNER_DATA;
		}
		case 4:{
			return FILE_TYPE_COMPLETE_SYSTEM;
		}
		case 5:{
			return FILE_TYPE_NOUSE;
		}
		case 6:{
			return FILE_TYPE_RESOURCE_DATA;
		}
		case 7:{
			return FILE_TYPE_SETTINGS_DATA;
		}
		case 8:{
			return FILE_TYPE_NOUSE2;
		}
		case 9:{
			return FILE_TYPE_OTA_SYSTEM;
		}
		default:{
			return FILE_TYPE_NOUSE3;
		}
		}	 

	}
}
