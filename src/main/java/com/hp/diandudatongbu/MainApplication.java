/*
 * Application subclass that sets up process-wide services at startup and keeps shared state:
 * xUtils, a crash handler, silenced logging, the last user's login data, the download container
 * and a database configuration. Static fields expose the application context, the current
 * instance, the student info and a shelf-activity flag to the rest of the program. These stay null
 * or unset until onCreate has run, so getContext, getCurrentApp and getMyConfig are only usable
 * after it.
 */
package com.hp.diandudatongbu;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.download.container.DownloadContainer;
import com.hp.study.bean.LoginData;
import com.hp.study.bean.StudentInfo;
import com.hp.study.model.UserSharedPreferences;
import com.hp.utils.MyDBUtils;
import com.hp.zy.utils.tools.CrashHandler;
import com.orhanobut.logger.LogLevel;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.x;

public class MainApplication extends Application {
	private static final String TAG="diandustudy";
	private  DbManager.DaoConfig myConfig=null;
	private  static Context context;
	 public static  Map<String, Long> map;
	private static MainApplication sApplication;
	 public UserSharedPreferences mUserSharedPreferences=new UserSharedPreferences();
	  public LoginData mLoginData;
	  public static StudentInfo mStudentInfo;
	  public String lastUserName;
	  private static boolean isFirstToShelfActivity = false;
	@Override
	public void onCreate() {
		super.onCreate();
		context=getApplicationContext();
		x.Ext.init(this);
		 x.Ext.setDebug(BuildConfig.DEBUG);
		initCrash();
	    // LogLevel.NONE suppresses all Logger output, whatever the DEBUG flag passed to xUtils.
	    Logger.init(TAG).logLevel(LogLevel.NONE);
	    loadUserLoginData();
	    // Assigned after loadUserLoginData, so anything reached from that call still sees
	    // getCurrentApp return null.
	    sApplication=this;
		DownloadContainer.getInstance(this);
		MyDBUtils.getInstance().saveFileFromAssets("BaseData.db", null);
		// Names the same BaseData.db handled above, at version 1, inside the databases folder of
		// external storage.
		setMyConfig(new DbManager.DaoConfig()
                .setDbName("BaseData.db")
                .setDbVersion(1)
                .setDbDir(new File(Environment.getExternalStorageDirectory().getPath() + "/databases/")));
		// Reset to true on every process start.
		setFirstToShelfActivity(true);
	}
	 /**
	  * Reads the last user name and, for a stored login that reports isLogined, also loads that
	  * user's StudentInfo into the static mStudentInfo.
	  */
	 public void loadUserLoginData(){
		 // The helper is a public field that other code can replace with null, so each method
		 // re-creates it before use.
		 if (mUserSharedPreferences==null) {
			 mUserSharedPreferences=new UserSharedPreferences();
		}
		 lastUserName=mUserSharedPreferences.loadlastUserName(this);
		 if (lastUserName==null||lastUserName=="last_username_sharedperferences_no") {
			mLoginData=new LoginData();
		}else{
			mLoginData=mUserSharedPreferences.loadLoginInfos(this, lastUserName);
			if (mLoginData.isLogined()) {
				loadLocalUserInfos(lastUserName);
			}
			
		}
	 }
		public void insterLocalUserInfos(StudentInfo userData){
			if (mUserSharedPreferences==null) {
				 mUserSharedPreferences=new UserSharedPreferences();
			}
			mUserSharedPreferences.insterUserInfos(this, userData);
		}
		public void loadLocalUserInfos(String tuserName){
			if (mUserSharedPreferences==null) {
				 mUserSharedPreferences=new UserSharedPreferences();
			}
			// Overwrites the static value that every caller shares.
			mStudentInfo=mUserSharedPreferences.loadUserInfos(this,tuserName);
		}
		private void initCrash() {
			CrashHandler myCrashHandler=CrashHandler.getInstance();
			myCrashHandler.init(this);
		}
		public static Context getContext() {
			return context;
		}
	    public static MainApplication getCurrentApp()  
	    {  
	        return sApplication;  
	    }  
	    /**
	     * Returns this package's info, or an empty PackageInfo if the lookup throws, so callers
	     * never receive null.
	     */
	    public PackageInfo getPackageInfo() {
	        PackageInfo pi = null;  
	  
	        try {  
	            PackageManager pm = getPackageManager();  
	            pi = pm.getPackageInfo(getPackageName(), 0);  
	  
	        } catch (PackageManager.NameNotFoundException e) {  
	            e.printStackTrace(System.err);  
	        }  

	        if (pi == null) {  
	            pi = new PackageInfo();  
	        } 
	       
	        return pi;  
	    }  
		public  DbManager.DaoConfig getMyConfig() {
			return myConfig;
		}
		public  void setMyConfig(DbManager.DaoConfig myConfig) {
			this.myConfig = myConfig;
		}
		public static boolean isFirstToShelfActivity() {
			return isFirstToShelfActivity;
		}
		public static void setFirstToShelfActivity(boolean isFirstToShelfActivity) {
			MainApplication.isFirstToShelfActivity = isFirstToShelfActivity;
		}
}
