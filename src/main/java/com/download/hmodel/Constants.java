/*
 * Gathers the fixed values the download model shares: message codes, numeric result codes, and the
 * key names used for extras, JSON fields and HTTP parameters, plus the groups KYXT and
 * KYXT_BOOK_STATE. Every member is static final and the constructor is private, so the class is
 * never instantiated and callers read the values directly. Most FILE_* names are the @ParamsName
 * tags on FileInfo fields, which FileInfo.dump() walks and which travel with FileInfo.class into
 * DownloadUtil.createFromJson. Several constants in different groups hold the same string and so
 * address the same key.
 */
package com.download.hmodel;

public class Constants
{
    /**
     * As a compile-time constant false, this lets javac drop any if (IS_DEBUG) block elsewhere,
     * and the value is inlined into each caller, so switching it on means recompiling those
     * callers too, not only this class.
     */
    public static final boolean     IS_DEBUG                                = false;
    private Constants(){}
    public static final String      DEBUG_IP                                = "192.168.22.250";
    
    //UI
    public static final int         MSG_NOTIFY_GET_MORE 				    = 1; 
    /**
     * MSG_NOTIFY_GET_MORE above and these codes run from 1 to 8 with no repeats, so one receiver
     * can branch on the value alone; a new code needs a number not yet taken.
     */
    public static final int         MSG_NOTIFY_GET_FAILED 				    = 2; 
    public static final int         MSG_NOTIFY_UPDATA_UI 				    = 3; 
    public static final int         MSG_NOTIFY_GET_MORE_UPDATE	            = 4; 
    public static final int         MSG_NOTIFY_GET_BOOK_CATALOG	            = 5; 
    public static final int         MSG_NOTIFY_GET_BOOK_KNOWLEDGE	        = 6; 
    public static final int         MSG_NOTIFY_GET_KYXT_SUBJECT	            = 7; 
    public static final int         MSG_NOTIFY_GET_KYXT_BOOK	            = 8; 
    
    // Return the result Code
    public static final int         JSON_RESULT_FAILED                      = 0;
    /**
     * JSON_RESULT_SUCCESS is the only positive code, so a test for equality with it treats 0 and
     * the three negative codes -10, -11 and -12 alike as not successful.
     */
    public static final int         JSON_RESULT_SUCCESS                     = 1;
    public static final int         JSON_VERSION_NO_DATA                    = -12;
    public static final int         JSON_PARAM_ERROR                        = -11;
    public static final int         JSON_ACCESSTOKEN_ERROR                  = -10;
    
    public static final String      EXTRA_MODULE_OUTER_DATA_ID              = "pathid";
    public static final String      EXTRA_MODULE_DATA_SAVEPATH              = "savepath";
    public static final String      EXTRA_MODULE_OUTER_KYXT_ID              = "MODEL";
    public static final String      EXTRA_MODULE_DATA_TONGBU_SCAN           = "TONGBUSCAN";
    
    public static final String      EXTRA_INSTALL_PATH                      = "dest_dir";
    public static final String      EXTRA_INNERDATA_PATH                    = "inner_dir";
    public static final String      EXTRA_APK_MODULE_ID                     = "gradename";
    public static final String      EXTRA_APK_REQUEST_TYPE                  = "requestType";
    public static final String      EXTRA_APK_PACKAGE                       = "packageName";
    /**
     * This and EXTRA_SYSTEM_VERSION below are the same string vername, so in one key-value
     * container they name a single entry and writing one replaces the other.
     */
    public static final String      EXTRA_APK_VERSION                       = "vername";
    public static final String      EXTRA_SYSTEM_VERSION                    = "vername";
    public static final String      EXTRA_DATA_FLAG                         = "set_flag";
    public static final String      EXTRA_TOAST_FLAG                        = "toast_version";
    public static final String      EXTRA_DOWNLOAD_TASK                     = "downTask";
    public static final String      EXTRAS_COMPLETE_FILENAME                = "filename";
    public static final String      EXTRAS_COMPLETE_DATA                    = "filepath";
    public static final String      EXTRAS_COMPLETE_MODULE_ID               = "moduleid";
    
    /**
     * Carries a slash at both ends, so code joining it to other path parts should not add its own
     * separators.
     */
    public static final String      HIDEPATH                                = "/hpdata/";
    
    //login
    public static final String      ACCESS_TOKEN                            = "YOUR_ACCESS_TOKEN";
    
    
    public static final String      JSON_COMPLEX_DATA                       = "complexData";
    public static final String      JSON_RESULT                             = "result";
                                    
    public static final String      JSON_UPDATE_FILE                        = "updateFile";
    public static final String      JSON_MODULE_INFO                        = "ModuleInfo";
    public static final String      JSON_MODULE_NAME                        = "ModuleName";
    /**
     * VersionNo is also the value of JSON_PARAMS_VERSION_NO and FILE_VERSION_NO, so all three name
     * one JSON field and changing only one of them splits that key.
     */
    public static final String      JSON_MODULE_VERSION                     = "VersionNo";
    public static final String      JSON_FILE_INFO                          = "fileInfo";
    public static final String      JSON_FILE_LIST                          = "FileList";
    public static final String      JSON_RECORD_COUNT                          = "RecordCount";
                                    
    /**
     * JSON_PARAMS_* values start with a capital while most HTTP_PARAM_* values below start
     * lower-case; org.json key lookups are case-sensitive, so CurrentVersion and currentVersion
     * are separate keys. JSON_PARAMS_ACCESSTOKEN is the exception and equals
     * HTTP_PARAM_ACCESSTOKEN.
     */
    public static final String      JSON_PARAMS_CURRENTVERSION              = "CurrentVersion";
    public static final String      JSON_PARAMS_MACHINE_TYPE                = "MachineType";
    public static final String      JSON_PARAMS_ACCESSTOKEN                 = "accessToken";
    public static final String      JSON_PARAMS_VERSION_NO                 = "VersionNo";
    
    /**
     * SaveLocation, Province, City, Grade, Course, Press, FileType and ModuleId here equal the
     * matching FILE_* values, so a request key and the FileInfo tag of the same name are one
     * string.
     */
    public static final String      JSON_PARAMS_SAVELOCATION                 = "SaveLocation";
    public static final String      JSON_PARAMS_PROVINCE                 = "Province";
    public static final String      JSON_PARAMS_CITY                 = "City";
    public static final String      JSON_PARAMS_GRADE                 = "Grade";
    public static final String      JSON_PARAMS_COURSE                 = "Course";
    public static final String      JSON_PARAMS_PUBLISH                 = "Press";
    public static final String      JSON_PARAMS_KEYWORD                 = "Keyword";
    public static final String      JSON_PARAMS_FILETYPE                 = "FileType";
    public static final String      JSON_PARAMS_PAGEINDEX                 = "PageIndex";
    public static final String      JSON_PARAMS_PAGESIZE                 = "PageSize";
    public static final String      JSON_PARAMS_MODULEID                 = "ModuleId";
    
    public static final String      JSON_RETURN_CODE                        = "ReturnCode";
    public static final String      JSON_RETURN_INFO                        = "ReturnInfo";
    /**
     * JSON_FILEMD5_MD5CODE equals FILE_MD5, so both name the same Md5Code key.
     */
    public static final String      JSON_FILEMD5_INFO                       = "FileMd5Info";
    public static final String      JSON_FILEMD5_MD5CODE                    = "Md5Code";
    public static final String      JSON_FILEMD5_PATH                       = "FilePath";
    
                                    
    
    //http params         
    public static final String      HTTP_PARAM_ACCESSTOKEN                  = "accessToken";
    public static final String      HTTP_PARAM_MODULEID                     = "moduleId";
    public static final String      HTTP_PARAM_PACKAGENAME                  = "packageName";
    public static final String      HTTP_PAREM_APKVERSION                   = "ApkVersion";
    
    public static final String      HTTP_PARAM_CURRENT_VERSION              = "currentVersion";
    public static final String      HTTP_PARAM_MACHINETYPE                  = "machineType";
    public static final String      HTTP_PARAM_FILETYPE                  = "fileType";
    
    
    public static final String      HTTP_PARAM_CHECKVERSION                = "CheckSysVersion";
                                     
    public static final String      FILE_ID                                 = "FileId";
    public static final String      FILE_NAME                               = "FileName";
    public static final String      FILE_PACK_NAME                          = "PackageName";
    public static final String      FILE_VERSION_NO                         = "VersionNo";
    public static final String      FILE_TARGET_VERSION                     = "TargetVersionNo";
    public static final String      FILE_LOC                                = "SaveLocation";
    public static final String      FILE_MD5                                = "Md5Code";
    public static final String      FILE_ENCODE                             = "FileEncode";
    public static final String      FILE_MIMETYPE                           = "MimeType";
    public static final String      FILE_SIZE                               = "FileSize";
    public static final String      FILE_REMOTE_URL                         = "FileRemoteUrl";
    
    /**
     * FILE_MACHINE_TYPE tags a FileInfo field; FILE_PROVINCE, FILE_CITY and FILE_GRADE tag none.
     */
    public static final String      FILE_MACHINE_TYPE                       = "MachineType";
    public static final String      FILE_PROVINCE                           = "Province";
    public static final String      FILE_CITY                               = "City";
    public static final String      FILE_GRADE                              = "Grade";
                                    
    /**
     * FILE_FILETYPE, FILE_MACHINE_NO and FILE_IMAGE_PATH tag FileInfo fields, the last under the
     * key ImageUrl; FILE_COURSE and FILE_PUBLISH tag none.
     */
    public static final String      FILE_COURSE                             = "Course";
    public static final String      FILE_PUBLISH                            = "Press";
    public static final String      FILE_FILETYPE                           = "FileType";
    public static final String      FILE_MACHINE_NO                         = "MachineNo";
    public static final String      FILE_IMAGE_PATH                         = "ImageUrl";
    
    /**
     * FILE_DESCRIPT, FILE_MODULE_ID and FILE_SOFTID tag FileInfo fields; FILE_MODULE_NAME tags
     * none.
     */
    public static final String      FILE_DESCRIPT                           =  "FileDescription";
    public static final String      FILE_MODULE_ID                          = "ModuleId";
    public static final String      FILE_MODULE_NAME                        = "ModuleName";
    public static final String      FILE_SOFTID                             = "SoftId";
    
	/**
	 * The three states are 0, 1 and 2, and 0 is also the default of an int never assigned, so such
	 * a value reads as BOOK_DOWN.
	 */
	public static final class KYXT_BOOK_STATE {
		//书本状态
		public static final int BOOK_DOWN= 0;
		public static final int BOOK_UPDATE = 1;
		public static final int BOOK_EXIST = 2;
	};
    
    public static final class KYXT
    {
        public static final String BookID = "BookID";
        public static final String BookName = "BookName";
        public static final String Barcode = "Barcode";
        public static final String GradeID = "GradeID";
        public static final String SubjectID = "SubjectID";
        public static final String PressID = "PressID";
        public static final String Hit = "Hit";
        public static final String Remark = "Remark";
        public static final String State = "State";
        public static final String SmallPic = "SmallPic";
        public static final String BigPic = "BigPic";
        public static final String SUBJECT = "subject";
        public static final String CITY = "city";
        public static final String GRADE = "grade";
        public static final String TOTAL = "total";
        public static final String BARCODE = "barcode";
        public static final String DOWNLOAD_INFO = "DOWNLOAD_INFO";
        public static final String KYXT_SUBJECT = "KYXT_SUBJECT";
        public static final String KYXT_SUBJECT_RESULT = "KYXT_SUBJECT_RESULT";
        public static final String BOOK_CATALOG = "BOOK_CATALOG";
        public static final String BOOK_KNOWLEDGE = "BOOK_KNOWLEDGE";
        public static final String BOOK_INFO= "BOOK_INFO";
        public static final String BOOK_EXPAND_INFO = "BOOK_EXPAND_INFO";
        public static final String BOOK_BARCODE = "BOOK_BARCODE";
        public static final String BOOK_GUID = "BOOK_GUID";
        public static final String GUID = "GUID";
        public static final String DELETE_BOOK_INVALIDE_INFO = "DELETE_INFO";

        public static final String  KYXT_BOOK_EXPAND = "com.database.KYXTBOOKEXPAND";
        public static final String  KYXT_BOOK_SERVICE = "com.database.KYXTBook_Service";
        public static final String  HP_BOOKL = "HP_BookL";
        
        /**
         * Barcode, BARCODE and the lower-case barcode above are three distinct strings, so a value
         * stored under one key is not found under another.
         */
        public static final String BARCODE_2 = "BARCODE";
        
        public static final String DOWNLOAD_TYPE = "DOWNLOAD_TYPE";
        /**
         * DOWNLOAD_STATUS_NO is 1 and DOWNLOAD_STATUS_OK is 2, so 0, the default of an unassigned
         * int, matches neither.
         */
        public static final int    DOWNLOAD_STATUS_NO = 1;
	    public static final int    DOWNLOAD_STATUS_OK = 2;
	    public static final String SAVE_LOCATION = "SAVE_LOCATION";
	    
	    public static final String PATH = "PATH";
	    public static final String FILENAME = "FILENAME";
	    public static final String MD5 = "MD5";
	    public static final String Type = "Type";
	    public static final String Version = "Version";
	    public static final String FileAbsoluteUrl = "FileAbsoluteUrl";	
	    public static final String FileRelativeUrl = "FileRelativeUrl";
	    /**
	     * FileSize and FileRemoteUrl hold the same strings as FILE_SIZE and FILE_REMOTE_URL, so
	     * either constant names the same key.
	     */
	    public static final String FileSize = "FileSize";
	    public static final String Suffix = "Suffix";
	    public static final String FileRemoteUrl = "FileRemoteUrl";
    }
    
    
}
