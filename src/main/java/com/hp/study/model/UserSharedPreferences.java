/*
 * Keeps account data in private Android SharedPreferences files. StudentInfo fields and LoginData
 * each get a file per user, named by the user name plus a fixed suffix, so saving and loading must
 * use the same name. A shared file holds every known user name as one '#'-joined string, which the
 * insert and delete methods rebuild through loadAccountlists. A separate file holds only the most
 * recent user name. Every write uses commit, so it completes before the method returns, and its
 * boolean result is ignored.
 */
package com.hp.study.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.hp.study.bean.LoginData;
import com.hp.study.bean.StudentInfo;

import java.util.ArrayList;

/**
 * 
 * @描述: 登录信息 存储
 */
public class UserSharedPreferences {

	/**
	 * logcat tag
	 */
	private static final String TAG = "UserSharedPreferences";

	/**
	 * Suffix appended to a user name to form that user's profile file name, for example "tom"
	 * gives "tomuser_info_sharedperferences".
	 */
	private static final String SHAREDPERFERENCES_USER_INFO = "user_info_sharedperferences";

	/**
	 * Suffix for the per-user login file, combined with the user name in the same way as the
	 * profile suffix.
	 */
	private static final String SHAREDPERFERENCES_LOGIN = "user_login_sharedperferences";

	private static final String SHAREDPERFERENCES_FRIST_USE = "first_use_app_sharedperferences";

	/**
	 * One shared file for all users; its "accountList" key holds the names joined by ACCOUNT_SPIT.
	 */
	private static final String SHAREDPERFERENCES_ACCOUNT_LIST = "user_list_sharedperferences";

	private static final String SHAREDPERFERENCES_LAST_USE = "last_username_sharedperferences";
	
	/**
	 * Public so callers can compare it with the result of loadlastUserName, which returns this
	 * value when no name has been saved.
	 */
	public static final String SHAREDPERFERENCES_LAST_USE_NO = "last_username_sharedperferences_no";
	/**
	 * 用户名分隔
	 */
	private static final String ACCOUNT_SPIT = "#";

	/**
	 * 插入用户的个人信息
	 * 
	 * @param context
	 * @param mStudentInfo
	 */
	public void insterUserInfos(Context context, StudentInfo mStudentInfo) {
		// The file name comes from mStudentInfo's user name, so a null or empty name still yields
		// a file, named after "null" or the bare suffix.
		SharedPreferences sharedpreferences = context.getSharedPreferences(
				mStudentInfo.getUserName() + SHAREDPERFERENCES_USER_INFO,
				context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedpreferences.edit();
		editor.putString("id", mStudentInfo.getId());
		editor.putString("number", mStudentInfo.getNumber());
		editor.putString("userName", mStudentInfo.getUserName());
		editor.putString("studentName", mStudentInfo.getStudentName());
		editor.putString("headportrait", mStudentInfo.getHeadportrait());
		editor.putString("parentPhone", mStudentInfo.getParentPhone());
		editor.putString("gender", mStudentInfo.getGender());
		editor.putString("parentName", mStudentInfo.getParentName());
		editor.putString("schoolId", mStudentInfo.getSchoolId());
		editor.putString("classId", mStudentInfo.getClassId());
		editor.putString("schoolName", mStudentInfo.getSchoolName());
		editor.putString("className", mStudentInfo.getClassName());
		editor.commit();
	}

	/**
	 * 根据用户名，删除用户的个人基本信息
	 * 
	 * @param context
	 * @param userName
	 */
	public void delUserInfos(Context context, String userName) {
		// Clearing empties every key but keeps the file, so a later loadUserInfos for this name
		// returns a StudentInfo whose fields are all empty strings.
		SharedPreferences sharedpreferences = context.getSharedPreferences(
				userName + SHAREDPERFERENCES_USER_INFO, context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedpreferences.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * 读取用户的个人基本信息
	 * 
	 * @param context
	 * @return
	 */
	public StudentInfo loadUserInfos(Context context, String Account) {
		StudentInfo mStudentInfo = new StudentInfo();

		// Every key defaults to "", so an unknown account still returns a non-null StudentInfo
		// with empty fields rather than null.
		SharedPreferences sharedpreferences = context.getSharedPreferences(
				Account + SHAREDPERFERENCES_USER_INFO, context.MODE_PRIVATE);

		String id = sharedpreferences.getString("id", "");
		String number = sharedpreferences.getString("number", "");
		String userName = sharedpreferences.getString("userName", "");
		String studentName = sharedpreferences.getString("studentName", "");
		String headportrait = sharedpreferences.getString("headportrait", "");
		String parentPhone = sharedpreferences.getString("parentPhone", "");
		String gender = sharedpreferences.getString("gender", "");
		String parentName = sharedpreferences.getString("parentName", "");
		String schoolId = sharedpreferences.getString("schoolId", "");
		String classId = sharedpreferences.getString("classId", "");
		String schoolName = sharedpreferences.getString("schoolName", "");
		String className = sharedpreferences.getString("className", "");

		mStudentInfo.setId(id);
		mStudentInfo.setNumber(number);
		mStudentInfo.setUserName(userName);
		mStudentInfo.setStudentName(studentName);
		mStudentInfo.setHeadportrait(headportrait);
		mStudentInfo.setParentPhone(parentPhone);
		mStudentInfo.setGender(gender);
		mStudentInfo.setParentName(parentName);
		mStudentInfo.setSchoolId(schoolId);
		mStudentInfo.setClassId(classId);
		mStudentInfo.setSchoolName(schoolName);
		mStudentInfo.setClassName(className);

		return mStudentInfo;
	}

	/**
	 * 保存登录信息
	 * 
	 * @param context
	 */
	public void keepLoginInfos(Context context, LoginData mLoginData,
			boolean isLogined) {
		SharedPreferences sharedpreferences = context.getSharedPreferences(
				mLoginData.getUserName() + SHAREDPERFERENCES_LOGIN,
				context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedpreferences.edit();
		editor.putString("userName", mLoginData.getUserName());
		// The password is written only when keep-password is set; otherwise "" is stored, and
		// loadLoginInfos returns an empty password.
		editor.putString("password", mLoginData.isKeepPassword() ? mLoginData.getPassword() : "");
		editor.putBoolean("isKeepPassword", mLoginData.isKeepPassword());
		editor.putBoolean("isLogined", isLogined);

		// Stored as epoch milliseconds; when the key is absent, loadLoginInfos reads it back as 0.
		long lastLoginTimestamp = System.currentTimeMillis();
		editor.putLong("lastLoginTimestamp", lastLoginTimestamp);
		editor.commit();
	}

	/**
	 * 根据用户名，删除登录信息
	 * 
	 * @param context
	 */
	public void delLoginInfosByAccount(Context context, String userName) {
		// Clears only this user's login file; the name stays in the account list until
		// delAccountFormList is called.
		SharedPreferences sharedpreferences = context.getSharedPreferences(
				userName + SHAREDPERFERENCES_LOGIN, context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedpreferences.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * 载入用户名列表
	 * 
	 * @param context
	 */
	public ArrayList<String> loadAccountlists(Context context) {
		// Returns null rather than an empty list when nothing is stored, so callers must check for
		// null.
		ArrayList<String> accountList = null;
		SharedPreferences sharedpreferences = context.getSharedPreferences(
				SHAREDPERFERENCES_ACCOUNT_LIST, Context.MODE_PRIVATE);
		String userList = sharedpreferences.getString("accountList", "");
		if (userList != null && userList.length() > 0) { // 如果用户名列表存在
			accountList = new ArrayList<String>();
			// split treats "#" as a literal here, so "a#b#c" gives [a, b, c]. A name that itself
			// contains '#' comes back as separate entries, and trailing empty pieces are dropped.
			String[] tempStr = userList.split(ACCOUNT_SPIT); // 用#将用户名分割开
			for (int i = 0; i < tempStr.length; i++) {
				accountList.add(tempStr[i]);
			}
			return accountList;
		} else { // 如果用户名列表不存在
			return accountList;
		}
	}

	/**
	 * 插入新用户名至列表
	 * 
	 * @param context
	 * @param userName
	 */
	public void InsertAccountList(Context context, String userName) {
		ArrayList<String> oldList = loadAccountlists(context);
		SharedPreferences sharedpreferences = context.getSharedPreferences(
				SHAREDPERFERENCES_ACCOUNT_LIST, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedpreferences.edit();

		// The new name is appended only if it is absent, so the list holds no duplicates; with an
		// existing "a#b", adding "c" stores "a#b#c" and adding "b" writes nothing.
		if (oldList != null && oldList.size() > 0) {
			if (!oldList.contains(userName)) {
				String tempAccountList = sharedpreferences.getString(
						"accountList", "");

				editor.putString("accountList", tempAccountList + ACCOUNT_SPIT
						+ userName);
			}
		} else {
			// With no stored list, the name alone becomes the whole string, with no leading
			// separator.
			editor.putString("accountList", userName);
		}
		editor.commit();
	}

	/**
	 * 删除用户名
	 * 
	 * @param context
	 * @param userName
	 */
	public void delAccountFormList(Context context, String userName) {
		ArrayList<String> oldList = loadAccountlists(context);

		SharedPreferences sharedpreferences = context.getSharedPreferences(
				SHAREDPERFERENCES_ACCOUNT_LIST, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedpreferences.edit();
		// Only a stored name is removed; otherwise commit runs with nothing changed.
		if (oldList != null && oldList.size() > 0 && oldList.contains(userName)) {
			String tempAccountList = sharedpreferences.getString("accountList",
					"");
			// Removes the first match and rejoins the rest: [a, b, c] without b becomes "a#c".
			// Removing the last remaining name stores "", which loadAccountlists then reports as
			// null.
			oldList.remove(userName);
			tempAccountList = TextUtils.join(ACCOUNT_SPIT, oldList);
			editor.putString("accountList", tempAccountList);
		}
		editor.commit();
	}

	/**
	 * 读取登录信息
	 * 
	 * @param context
	 * @return
	 */
	public LoginData loadLoginInfos(Context context, String account) {
		// Reads the file that keepLoginInfos writes for the same user name; every value falls back
		// to an empty string, false or 0 when absent.
		SharedPreferences sharedpreferences = context.getSharedPreferences(
				account + SHAREDPERFERENCES_LOGIN, context.MODE_PRIVATE);

		String URL = sharedpreferences.getString("serverUrl",
				"http://server.example:8080/");

		String userName = sharedpreferences.getString("userName", "");
		String password = sharedpreferences.getString("password", "");
		boolean isKeepPassword = sharedpreferences.getBoolean(
				"isKeepPassword", false);
		boolean isLogined = sharedpreferences.getBoolean("isLogined", false);
		long lastLoginTimestamp = sharedpreferences.getLong(
				"lastLoginTimestamp", 0);
		// Stays "" unless something else has stored the "lastLoginTime" key.
		String lastLoginTime = sharedpreferences.getString("lastLoginTime", "");

		LoginData mLoginData = new LoginData();
		mLoginData.setUserName(userName);
		mLoginData.setPassword(password);
		mLoginData.setKeepPassword(isKeepPassword);
		mLoginData.setLogined(isLogined);
		mLoginData.setLastLoginTimestamp(lastLoginTimestamp);
		mLoginData.setLastLoginTime(lastLoginTime);
		return mLoginData;
	}

	/**
	 * 保存最近登录的用户名
	 * 
	 * @param context
	 */
	public void InsertlastUserName(Context context, String lastUserName) {
		ArrayList<String> oldList = loadAccountlists(context);
		SharedPreferences sharedpreferences = context.getSharedPreferences(
				SHAREDPERFERENCES_LAST_USE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedpreferences.edit();
		// A single key is overwritten each time, so only the latest name is kept, whether or not
		// it is in the account list.
		editor.putString("lastUserName", lastUserName);
		editor.commit();

	}

	/**
	 * 读取最近登录的用户名
	 * 
	 * @param context
	 * @return
	 */
	public String loadlastUserName(Context context) {

		SharedPreferences sharedpreferences = context.getSharedPreferences(
				SHAREDPERFERENCES_LAST_USE, Context.MODE_PRIVATE);

		return sharedpreferences.getString("lastUserName",
				SHAREDPERFERENCES_LAST_USE_NO);
	}

}
