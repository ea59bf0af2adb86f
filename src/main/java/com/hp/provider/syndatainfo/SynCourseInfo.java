/*
 * Loads one course's title, page range and count of storage entries from the native data provider
 * when constructed, then serves the entries' types and typed storage objects on request. The type
 * list and the storage list are each filled lazily on first full request and cached afterwards.
 * Every native call takes the same typeid, unit and course triple, plus an entry index from 0 up
 * to the storage count. The per-type filters read the cached storage list, so calling them builds
 * it.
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

/**
 *  课文信息获取
 *
 */
public class SynCourseInfo {
	private static final String TAG = "SynCourseInfo";
	private NdkDataProvider dp;
	private int course;
	private int typeid;
	//存储数据数
	private int storageDataNum;
	private int startPage;
	private int endPage;
	private String title;
	private int unit;
	/**
	 * Cache of built storage objects where position i holds the object for native entry index i;
	 * empty means not yet built.
	 */
	private ArrayList<SynStorageInfo> storageDataList;
	/**
	 * Cache of entry types in index order; while it is empty, getStorageType asks the native
	 * provider on every call.
	 */
	private ArrayList<Integer> synTypes;
	
	/**
	 * 构造函数，传入类型、单元号和课文编号，用于获取课文信息
	 */
	public SynCourseInfo(NdkDataProvider dp, int typeid, int unit, int course) {
		this.course = course;
		this.dp = dp;
		this.typeid = typeid;
		this.unit = unit;
		//存储数据数
		this.storageDataNum = this.dp.NdkDDAIGetCourseStorageDataNum(typeid, unit, course);
		this.startPage = this.dp.NdkDDAIGetCourseStartPage(typeid, unit, course);
		this.endPage = this.dp.NdkDDAIGetCourseEndPage(typeid, unit, course);
		this.title = this.dp.NdkDDAIGetCourseTitle(typeid, unit, course);
		this.storageDataList = new ArrayList<SynStorageInfo>();
		this.synTypes = new ArrayList<Integer>();
	}
	
	/**
	 * 获取当前课文编号，返回课文编号
	 */
	public int getCurrentCourse() {
		return this.course;
	}
	
	public int getCurrentUnit() {
		return this.unit;
	}
	
	/**
	 * 获取存储数据数，返回存储数据数
	 */
	public int getStorageDataNum() {
		return this.storageDataNum;
	}
	
	/**
	 * 获取存储数据类型，返回存储数据类型
	 */
	public int getStorageType(int idx) {
		int type;
		// Indexes at or past the stored count give type 0 without a native call; for example, with
		// three entries idx 3 returns 0.
		if (idx >= this.storageDataNum){
			type = 0;
		} else if (this.synTypes.size() > idx) {
			type = this.synTypes.get(idx);
		} else {
			type = this.dp.NdkDDAIGetStorageDataType(this.typeid, this.unit, this.course, idx);
		}
		return type;
	}
	
	/**
	 * 获取存储类型表，返回存储类型列表
	 */
	public ArrayList<Integer> getStorageTypeList() {
		// Filling only happens while the cache is empty, and during the loop the cache size equals
		// i, so each getStorageType(i) falls through to the native query. With zero entries the
		// list stays empty and is returned as is. The returned list is the cache itself, so a
		// caller that changes it changes later results.
		if (this.synTypes.size() == 0) {
			for(int i = 0; i < this.storageDataNum; i++) {
				this.synTypes.add(getStorageType(i));
			}
		}
		return this.synTypes;
	}
	
	/**
	 * 获取课文题目
	 */
	public String getTitle() {
		return this.title;
	}
	/**
	 * 获取课文起始页
	 */
	public int getStartPage() {
		return this.startPage;
	}
	/**
	 * 获取课文结束页
	 */
	public int getEndPage() {
		return this.endPage;
	}
	
	/**
	 * 获取存储数据信息，返回存储数据信息
	 */
	private SynStorageInfo getStorageDataInfo(int idx) {
		int type = this.dp.NdkDDAIGetStorageDataType(this.typeid, this.unit, this.course, idx);
		SynStorageInfo storage;
		// The inline range 1 to 10000 is tested first, so any specific type constant inside that
		// range would be built as inline data; types matching no branch get the plain base class.
		if (type >= 1 && type <= 10000) {
			storage = new SynInlineData(this.dp, this.typeid, this.unit, this.course, idx);
		} else if (type == SynStorageInfo.TYPE_WORDTOSENT) {
			storage = new SynWordToSent(this.dp, this.typeid, this.unit, this.course, idx);
		} else if (type == SynStorageInfo.TYPE_FILE) {
			storage = new SynFileData(this.dp, this.typeid, this.unit, this.course, idx);
		} else if (type == SynStorageInfo.TYPE_FILEPACKAGE) {
			storage = new SynFilePackage(this.dp, this.typeid, this.unit, this.course, idx);
		} else if (type == SynStorageInfo.TYPE_DOWNLOADVIDEO) {
			storage = new SynDownVideo(this.dp, this.typeid, this.unit, this.course, idx);
		} else if (type == SynStorageInfo.TYPE_LISTENREAD) {
			storage = new SynListenReadData(this.dp, this.typeid, this.unit, this.course, idx);
		} else if (type == SynStorageInfo.TYPE_DIANDUKUANG) {
			storage = new DianDuBoxData(this.dp, this.typeid, this.unit, this.course, idx);
		} else if (type == SynStorageInfo.TYPE_TEXTRECITE) {
			storage = new SynTextReciteData(this.dp, this.typeid, this.unit, this.course, idx);
		} else {
			storage = new SynStorageInfo(this.dp, this.typeid, this.unit, this.course, idx);
		}
		return storage;
	}
	
	/**
	 * 获取存储数据表，返回存储数据表
	 */
	public ArrayList<SynStorageInfo> getSynDataStorageInfoList() {
		// Built once and in index order, so element i always corresponds to native entry i, which
		// getVideoList in the data-info class relies on when it casts by index.
		if (this.storageDataList.size() == 0) {
			for(int i = 0; i < this.storageDataNum; i++) {
				this.storageDataList.add(getStorageDataInfo(i));
			}			
		}
		return this.storageDataList;
	}  
	
	/**
	 * 获取指定存储数据表，返回存储数据表。由指定存储数据表相关类型组成。
	 * @param synType 指定的存储数据类型。
	 */
	public ArrayList<SynStorageInfo> getSynStorageInfoListByType(int synType) {
		// Returns a new list on each call, holding matching entries in storage order; the storage
		// objects in it are the cached ones.
		ArrayList<SynStorageInfo> filterStorageList = new ArrayList<SynStorageInfo>();
		ArrayList<SynStorageInfo> tmpStorageList = getSynDataStorageInfoList();
		for(int i = 0; i < tmpStorageList.size(); i++) {
			if (tmpStorageList.get(i).getDataType() == synType) {
				filterStorageList.add(tmpStorageList.get(i));
			}
		}
		return filterStorageList;
	}
	
	/**
	 * 获取指定存储数据表，返回存储数据表。由指定存储数据表相关类型组成。
	 * @param synTypeList 指定的存储数据类型表。
	 */
	public ArrayList<SynStorageInfo> getSynStorageInfoListByType(ArrayList<Integer> synTypeList) {
		ArrayList<SynStorageInfo> filterStorageList = new ArrayList<SynStorageInfo>();
		ArrayList<SynStorageInfo> tmpStorageList = getSynDataStorageInfoList();
		for(int i = 0; i < tmpStorageList.size(); i++) {
			// The inner loop does not stop at the first match, so a type that appears twice in
			// synTypeList adds each matching entry twice.
			for (int j = 0; j < synTypeList.size(); j++) {
				if (tmpStorageList.get(i).getDataType() == synTypeList.get(j)) {
					filterStorageList.add(tmpStorageList.get(i));
				}
			}
		}
		return filterStorageList;
	}
}
