/*
 * Shared constants for the download and upgrade code: Handler message and status codes, download
 * and upgrade type codes, task states, storage-relative save paths, size limits, text encodings,
 * category labels and server addresses. Several groups reuse the same small integers, so a value
 * means something only within its own group or message context.
 */
package com.download.until;

/**
 * 常量类.
 */
public class StaticFinal {

	/**
	 * Written in hex, and no other constant here shares its value.
	 */
	public static final int MSG_CHECK_DOWNLOAD_Exception = 0x6000;

	/** 系统版本升级. */
	public static final String SYSTEM_VERSION_STATUS = "com.hp.download.check.systemversion";

	/** 展示窗口的显示方式. */
	/** 0 表示无升级文件 */
	public static final int NO_FIND = 0;
	/** 1 表示在nandflash 和sdcard 里面都能找到 */
	public static final int NANDFLASH_SDC = 1;
	/** 2 表示在nandflash 找到 */
	public static final int NANDFLASH = 2;
	/** 3 表示 在 sdcard 里面找到 */
	public static final int SDC = 3;

	/** 明视层版本升级. */
	public static final int DOWNLOAD_TYPE_INNERDATA = 2;
	/** 明视层APK升级. */
	public static final int DOWNLOAD_TYPE_APK = 1;
	/** 整体系统升级 . */
	public static final int DOWNLOAD_TYPE_COMPLETE_SYSTEM = 4;
	/** 通过广播方式升级 包括APK 明视层. */
	public static final int DOWNLOAD_TYPE_OTA_PACKAGE = 3;
	/** 整体升级开始拷贝 inndata. */
	public static final int START_COPY_INNDAT = 3;

	/** 升级失败. */
	public static final int START_GRADE_FAILE = -1;
	/** 升级开始. */
	public static final int START_GRADE_START = 1;
	/** 升级成功. */
	public static final int START_GRADE_SUCCESS = 2;

	/**
	 * Same value as FILE_PAUSE, so a handler that gets both cannot tell them apart by message code
	 * alone.
	 */
	public static final int UNZIP_MSG = 5;

	/**
	 * A standard charset name, usable directly with String and stream decoding APIs.
	 */
	public static final String DEF_DOWN_DECODE = "UTF-8";

	/**
	 * Java charset name for simplified Chinese text, used for XMPP-sourced content apart from the
	 * UTF-8 default.
	 */
	public static final String XMPP_DOWN_DECODE = "gb2312";

	/**
	 * Non-negative values mark states (0 init, 1 success, 2 start, 3 cancellable) and negatives
	 * mark failures (-1 FILL_DOWNLOAD_FAIL, -2 FILE_SDC_ERR, -3 FILL_DOWNLOAD_DB_FAIL); InstallApk
	 * posts -1 when an APK install throws, the same value as START_GRADE_FAILE.
	 */
	public static final int FILL_ISABLECANCLE = 3;
	public static final int FILL_DOWNLOAD_FAIL = -1;
	public static final int FILE_SDC_ERR = -2;
	public static final int FILL_DOWNLOAD_init = 0;
	public static final int FILL_DOWNLOAD_SUCCESS = 1;
	public static final int FILL_DOWNLOAD_DB_FAIL = -3;
	public static final int FILL_DOWNLOAD_START = 2;

	/**
	 * File manager action codes; 2 and 3 also occur in other groups here, so they only make sense
	 * within their own context.
	 */
	public static final int FILEMANAGER_SAVE = 2;
	public static final int FILEMANAGER_CANCLE = 3;

	/** 暂停下载. */
	public static final int FILE_PAUSE = 5;

	/** 取消下载. */
	public static final int FILE_CANCLE = 4;

	/** 文件取消下载. */
	public static final int AIDL_FILE_DOWNLOAD_CANCEL = 7;
	/** 文件续传. */
	public static final int FILE_CONTINUE = 6;

	/** 系统Apk下载. */
	public static final String HP_APKGRADE = "HP_Download/HPApkGrade";

	/** 内部数据升级. */
	public static final String HP_INNERGRADE = "HP_Download/.HPInnerGrade";

	/** 外部数据升级. */
	public static final String HP_OUTERGRADE = "HP_Download/HPOutterGrade";

	/** 文件保存路径. */
	public static final String HP_DEFSAVEPATH = "HP_Download";

	/**
	 * 2 * 1024 * 1024 = 2,097,152 bytes (2 MiB).
	 */
	public static final int SAVEFILE_SIZE = 2 * 1024 * 1024;
	/**
	 * 100 * 1024 * 1024 = 104,857,600 bytes (100 MiB), a separate limit for SD card storage.
	 */
	public static final int SDCARD_SAVEFILE_SIZE = 100 * 1024 * 1024;
	public static final String HP_ORG_URL = "http://www.vendor.example";
	/**
	 * Base address that a file id is appended to as the fileid query value.
	 */
	public static final String YCB_URL = "http://www.vendor.example/downloadcenter/filelist.asp?fileid=";

	/** 下载内部数据. */
	public static final int DOWN_DATA = 1;

	/** 下载内部数据 升级. */
	public static final int DOWN_GRADE = 2;

	/** 下载 名师辅导. */
	public static final int DOWN_MINGSHI = 3;

	/** 下载课本. */
	public static final int DOWN_BOOK = 4;

	/** 升级应用. */
	public static final int DOWN_GRADEAPP = 1;

	/** 升级数据. */
	public static final int DOWN_GRADEDATA = 2;

	/** 任务等待. */
	public static int TASK_WAIT = 1;

	/** 任务运行. */
	public static int TASK_RUN = 2;

	/** 任务完成. */
	public static int TASK_OVER = 3;

	/** 任务取消. */
	public static int TASK_CANCLE = 4;

	/** 包分类分区 . */
	/** 课本点读 */
	public static final String BLOCK_KBDD = "课本点读";

	/** 同步课堂 */
	public static final String BLOCK_TBKT = "同步课堂";

	/** 万事通 */
	public static final String WST = "万事通";

	/** 出门万事通 */
	public static final String CMWST = "出门万事通";

	/** 听力教室 */
	public static final String TLJS = "听力教室";

	/** 音标课堂 */
	public static final String MUSICCLASS = "音标课堂";

	public static final String BJSZ_URL = "http://www.vendor.example/Bsizhong/";

	/** 北京四中 指定保存路径. */
	public static final String BJSZ_SAVEPATH = "快易视频/北京四中视频";

	public static final String KDJJ_URL = "http://www.vendor.example/Bsizhong/newsizh.asp";

	/** 北京四中 考点精讲 指定保存路径. */
	public static final String KDJJ_SAVEPATH = "快易视频/北京四中考点精讲";

	/** 黄冈 指定保存路径. */
	public static final String HG_SAVEPATH = "快易视频/黄冈视频";
	/** 黄冈视频 */
	public static final String HG_URL = "http://www.vendor.example/downloadcenter/";
	/** 52学习 */
	public static final String WAXX_URL = "http://www.52xuexi.net";

	/** 薄冰语法. */
	public static final String BBYF = "薄冰语法";
	/** 内置SD卡 */
	public static final String INNER_SDC = "/mnt/sdcard/";
	/** 外置SD卡 */
	public static final String OUT_SDC = "/mnt/external_sd/";

}
