/*
 * Wraps one unit of a book type for the native provider. The constructor reads the unit's course
 * count, page range and title up front, and the getters fetch course titles, course objects and
 * storage entries when asked. A unit with courses reaches its storage data through each
 * SynCourseInfo. A unit whose courseNum is 0 holds storage entries directly, counted once in the
 * constructor. The list getters fill their ArrayList on first use and then hand back that same
 * list, so callers share it and any change they make is visible to later calls.
 */
package com.hp.provider.syndatainfo;

import com.hp.provider.NdkDataProvider;
import com.hp.provider.syndatainfo.storagedata.DianDuBoxData;
import com.hp.provider.syndatainfo.storagedata.SynDownVideo;
import com.hp.provider.syndatainfo.storagedata.SynFileData;
import com.hp.provider.syndatainfo.storagedata.SynFilePackage;
import com.hp.provider.syndatainfo.storagedata.SynInlineData;
import com.hp.provider.syndatainfo.storagedata.SynListenReadData;
import com.hp.provider.syndatainfo.storagedata.SynStorageInfo;
import com.hp.provider.syndatainfo.storagedata.SynTextReciteData;
import com.hp.provider.syndatainfo.storagedata.SynWordToSent;

import java.util.ArrayList;

public class SynUnitInfo {
	
	private static final String TAG = "SynUnitInfo";
	
	private NdkDataProvider dp = null;
	private int unit;
	private int typeid;
	
	private int courseNum;
	private int startPage;
	private int endPage;
	private String title;
	/**
	 * Set only when courseNum is 0. Otherwise it stays 0, so the unit-level storage getters see no
	 * entries.
	 */
	private int storageDataNum;
	
	/**
	 * The four lists are lazy caches: an empty list means not yet loaded, so a fill that yields
	 * nothing is attempted again on every call.
	 */
	private ArrayList<String> courseTitleList;
	private ArrayList<SynCourseInfo> courseList;
	private ArrayList<SynStorageInfo> storageDataList;
	private ArrayList<Integer> storageDataTypeList;
	
	public SynUnitInfo(NdkDataProvider dp, int typeid, int unit) {
		this.dp = dp;
		this.unit = unit;
		this.typeid = typeid;
		
		courseNum = dp.NdkDDAIGetSynDataUnitCourseNum(typeid, unit);//获取单元的课数
		startPage = dp.NdkDDAIGetUnitStartPage(typeid, unit);//获取单元开始页码
		endPage = dp.NdkDDAIGetUnitEndPage(typeid, unit);//获取单元结束页码
		title = dp.NdkDDAIGetSynUnitTitle(typeid, unit);//获取单元的标题
		if (courseNum == 0) {
			storageDataNum = dp.NdkDDAIGetUnitStorageDataNum(typeid, unit);//获取单元的对策数据总数
		}
		
		courseTitleList = new ArrayList<String>();
		courseList = new ArrayList<SynCourseInfo>();
		storageDataList = new ArrayList<SynStorageInfo>();
		storageDataTypeList = new ArrayList<Integer>();
	}
	
	public int getCurrentUnit() {
		return this.unit;
	}
	
	public int getCourseNum(){
		return courseNum;
	}
	
	public int getStartPage() {
		return startPage;
	}
	
	public int getEndPage() {
		return endPage;
	}
	
	public String getTitle() {
		return title;
	}
	
	/**
	 * Returns null for a course outside 0..courseNum-1. If getCourseTitleList has filled the
	 * cache, the cached title is used; otherwise the provider is asked on each call and nothing is
	 * stored.
	 */
	public String getOneCourseTitle(int course) {
		if ((course < 0) || (course >= courseNum)) {
			return null;
		}
		if (course < courseTitleList.size() && courseTitleList.get(course) != null) {
			return courseTitleList.get(course);
		}
		return dp.NdkDDAIGetCourseTitle(typeid, unit, course);//返回某单元的某课标题
	}
	
	/**
	 * While the cache is empty, each getOneCourseTitle call falls through to the provider. A unit
	 * of 3 courses therefore costs 3 provider calls, made once.
	 */
	public ArrayList<String> getCourseTitleList() {
		if (courseTitleList.size() == 0) {
			for (int i = 0; i < courseNum; i++) {
				courseTitleList.add(getOneCourseTitle(i));
			}
		}
		return courseTitleList;
	}
	
	/**
	 * Before getCourseInfoList has run, each call builds a fresh SynCourseInfo, so two calls give
	 * distinct objects. After it has run, the cached object is returned.
	 */
	public SynCourseInfo getCourseInfo(int course) {
		if ((course < 0) || (course >= courseNum)) {
			return null;
		}
		if (courseList.size() <= course) {
			return new SynCourseInfo(dp, typeid, unit, course);
		}
		return courseList.get(course);
	}
	
	public ArrayList<SynCourseInfo> getCourseInfoList() {
		if (courseList.size() == 0) {
			for (int i = 0; i < courseNum; i++) {
				courseList.add(getCourseInfo(i));
			}
		}
		return courseList;
	}
	
	public int getStorageDataNum() {
		return this.storageDataNum;
	}
	
	/**
	 * Returns 0 for an index at or past storageDataNum, which covers every index when the unit has
	 * courses.
	 */
	public int getStorageDataType(int index) {
		if (index >= this.storageDataNum) {
			return 0;
		}
		return dp.NdkDDAIGetUnitStorageDataType(typeid, unit, index);
	}
	
	public ArrayList<Integer> getStorageDataTypeList() {
		if (this.storageDataTypeList.size() == 0) {
			for (int i = 0; i < this.storageDataNum; i++) {
				this.storageDataTypeList.add(getStorageDataType(i));
			}
		}
		return this.storageDataTypeList;
	}
	
	/**
	 * The course argument is fixed at -1 for entries held at unit level, and that -1 is passed on
	 * to whichever object is built.
	 */
	public SynStorageInfo getSynStorageInf(int index) {
		int course = -1;
		int storageType = dp.NdkDDAIGetStorageDataType(typeid, unit, course, index);
		SynStorageInfo storage = null;
		// Codes 1 through 10000 all become SynInlineData. A code matching none of the branches
		// falls back to a plain SynStorageInfo.
		if (storageType >= 1 && 
				storageType <= 10000) {//句子类型
			storage = new SynInlineData(dp, typeid, unit, course, index);
		}
		else if (storageType == SynStorageInfo.TYPE_WORDTOSENT) {//逐词成句
			storage = new SynWordToSent(dp, typeid, unit, course, index);
		}
		else if (storageType == SynStorageInfo.TYPE_FILE) {//文件类型
			storage = new SynFileData(dp, typeid, unit, course, index);
		}
		else if (storageType == SynStorageInfo.TYPE_FILEPACKAGE) {//文件包类型
			storage = new SynFilePackage(dp, typeid, unit, course, index);
		}
		else if (storageType == SynStorageInfo.TYPE_DOWNLOADVIDEO) {//下载视频
			storage = new SynDownVideo(dp, typeid, unit, course, index);
		}
		else if (storageType == SynStorageInfo.TYPE_LISTENREAD) {//听后问答
			storage = new SynListenReadData(dp, typeid, unit, course, index);
		}
		else if (storageType == SynStorageInfo.TYPE_DIANDUKUANG) {//点读宝盒
			storage = new DianDuBoxData(dp, typeid, unit, course, index);
		}
		else if (storageType == SynStorageInfo.TYPE_TEXTRECITE) {//课文背诵
			storage = new SynTextReciteData(dp, typeid, unit, course, index);
		}
		else {
			storage = new SynStorageInfo(dp, typeid, unit, course, index);
		}
		return storage;
	}
	
	/**
	 * Returns null rather than an empty list for a unit with courses. The cache is rebuilt
	 * whenever its size differs from storageDataNum. For example, with storageDataNum 4, trimming
	 * the returned list to 3 makes the next call build 4 fresh objects.
	 */
	public ArrayList<SynStorageInfo> getSynStorageInfoList() {
		if (courseNum != 0) {
			return null;
		}
		if (storageDataList.size() != storageDataNum) {
			storageDataList.clear();
			for (int i = 0; i < storageDataNum; i++) {
				storageDataList.add(getSynStorageInf(i));
			}
		}
		return storageDataList;
	}

	/**
	 * For a unit with courses, tmpStorageList is null and is not touched. Matches are gathered
	 * course by course, in course order. Otherwise the unit's own entries are filtered by
	 * getDataType.
	 */
	public ArrayList<SynStorageInfo> getSynStorageInfoListByType(int type) {
		ArrayList<SynStorageInfo> filterStorageList = new ArrayList<SynStorageInfo>();
		ArrayList<SynStorageInfo> tmpStorageList = getSynStorageInfoList();
		if (courseNum != 0) {//获取课级别下，对策数据
			ArrayList<SynCourseInfo> cousrseList = getCourseInfoList();
			for (SynCourseInfo course:cousrseList) {
				for (SynStorageInfo stor : course.getSynStorageInfoListByType(type)) {
					filterStorageList.add(stor);
				}
			}
			return filterStorageList;
		}
		for (int i = 0; i < tmpStorageList.size(); i++) {
			if (tmpStorageList.get(i).getDataType() == type) {
				filterStorageList.add(tmpStorageList.get(i));
			}
		}

		return filterStorageList;
	}
	
	/**
	 * Follows the same split as the single-type overload, but it descends into courses using
	 * SynCourseInfo's list overload.
	 */
	public ArrayList<SynStorageInfo> getSynUnitAllStorageInfoList(ArrayList<Integer> typeList) {
		ArrayList<SynStorageInfo> filterStorageList = new ArrayList<SynStorageInfo>();
		ArrayList<SynStorageInfo> tmpStorageList = getSynStorageInfoList();
		if (courseNum != 0) {
			ArrayList<SynCourseInfo> cousrseList = getCourseInfoList();
			for (SynCourseInfo course:cousrseList) {
				for (SynStorageInfo stor : course.getSynStorageInfoListByType(typeList)) {
					filterStorageList.add(stor);
				}
			}
			return filterStorageList;
		}
		for (int i = 0; i < tmpStorageList.size(); i++) {
			for (int j = 0; j < typeList.size(); j++) {
				// An entry is added once for every matching element of typeList, so a type listed
				// twice adds the entry twice.
				if (tmpStorageList.get(i).getDataType() == typeList.get(j)) {
					filterStorageList.add(tmpStorageList.get(i));
				}
			}
		}
		return filterStorageList;
	}
	
	/**
	 * Unlike getSynUnitAllStorageInfoList, this returns an empty list for a unit with courses
	 * instead of descending into them.
	 */
	public ArrayList<SynStorageInfo> getSynStorageInfoListByType(ArrayList<Integer> typeList) {
		ArrayList<SynStorageInfo> filterStorageList = new ArrayList<SynStorageInfo>();
		ArrayList<SynStorageInfo> tmpStorageList = null;
		if (courseNum != 0) {
			return filterStorageList;
		}
		tmpStorageList = getSynStorageInfoList();
		for (int i = 0; i < tmpStorageList.size(); i++) {
			for (int j = 0; j < typeList.size(); j++) {
				if (tmpStorageList.get(i).getDataType() == typeList.get(j)) {
					filterStorageList.add(tmpStorageList.get(i));
				}
			}
		}
		return filterStorageList;
	}
}
