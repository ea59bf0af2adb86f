/*
 * Describes one kind of synchronized data, identified by typeId: the constructor reads its unit
 * count and data flag from the native provider, and unit objects are built and cached on demand. A
 * table-of-contents list is derived from the cached units and their courses. Page lookups scan
 * unit page ranges first and then the course ranges within the matched unit. Download videos are
 * gathered by walking each unit's own storage, or each of its courses' storage when the unit has
 * courses. Several lookups call getSynUnitInfoList first, so the unit cache fills on first use.
 */
package com.hp.provider.syndatainfo;

import com.hp.provider.ConstPara;
import com.hp.provider.NdkDataProvider;
import com.hp.provider.syndatainfo.storagedata.SynDownVideo;
import com.hp.provider.syndatainfo.storagedata.SynStorageInfo;

import java.util.ArrayList;

/**
 *  同步数据信息获取
 *
 */
public class SynDataInfo {
	private static final String TAG = "SynDataInfo";
	private NdkDataProvider dp;
	private int typeId;
	private int dataType;
	private int unitNum;
	/**
	 * Unit cache where element i is unit i; empty until getSynUnitInfoList runs.
	 */
	private ArrayList<SynUnitInfo> unitInfoList;
	/**
	 * Menu cache, built once by getMenuListInfo.
	 */
	private ArrayList<MenuItemInfo> synMenuList;
	
	/**本地资源库(同步数据)方法相关参数**/
	/**同步数据类型**/
	public static final int SYN_TYPE_WORDTOSENT = 1;  // 连词成句
	public static final int SYN_TYPE_PRACTICE = 2;    // 练习
	public static final int SYN_TYPE_TEACHER = 3;     // 名师
	public static final int SYN_TYPE_RECITE = 4;      // 背诵
	public static final int SYN_TYPE_TUTOR = 5;       // 辅导
	public static final int SYN_TYPE_EXPAND = 6;      // 拓展
	public static final int SYN_TYPE_QUEANDANS = 7;   // 你问我答
	public static final int SYN_TYPE_WRITEGARDEN = 8; // 写作园地
	public static final int SYN_TYPE_COMMGAME = 9;    // 通用游戏
	public static final int SYN_TYPE_MENU = 10;    		// 目录
	public static final int SYN_TYPE_MENU_B = 11;    		// 目录
	public static final int SYN_TYPE_DANCI = 31;    		// 单词
	/**获取同步数据信息方法相关参数**/
	public static final String DATA_PAGE = "page";
	public static final String DATA_COURSE = "course";
	public static final String DATA_UNIT = "unit";
	
	
	
	/**构造函数，传入typeId，用于获取资源序列信息**/
	public SynDataInfo(NdkDataProvider dp, int typeId) {
		this.dp = dp;
		this.typeId = typeId;
		this.unitNum = this.dp.NdkDDAIGetSynDataUnitNum(this.typeId);
		this.dataType = this.dp.NdkDDAIGetSynDataFlag(this.typeId);
		this.unitInfoList = new ArrayList<SynUnitInfo>();
		this.synMenuList = new ArrayList<MenuItemInfo>();
	}
	
	
	/**获取单元数，返回单元数**/
	public int getSynDataUnitNum() {
		return this.unitNum;
	}
	
	/**获取同步数据类型，返回同步数据类型**/
	public int getSynDataType() {
		return this.dataType;
	}
	
	/** 根据单元号获取单元信息接口，参数（单元号），返回单元信息类**/
	public SynUnitInfo getSynUnitInfo(int unitIdx) {
		// Returns null for any index at or past the unit count. Before the cache is filled, each
		// call creates a fresh SynUnitInfo that is not stored, so two calls return different
		// objects.
		if (unitIdx >= this.unitNum) {
			return null;
		} else if (this.unitInfoList.size() > unitIdx){
			return this.unitInfoList.get(unitIdx);
		} else {
			return new SynUnitInfo(this.dp, this.typeId, unitIdx);
		}		
	}
	
	/**根据单元号获取单元信息接口，返回单元信息列表**/
	public ArrayList<SynUnitInfo> getSynUnitInfoList() {
		// Filling only happens while the cache is empty; during the loop the cache size equals i,
		// so getSynUnitInfo(i) constructs each unit anew before it is added.
		if (this.unitInfoList.size() == 0) {
			for (int i = 0; i < this.unitNum; i++) {
				this.unitInfoList.add( getSynUnitInfo(i) );
			}
		}
		return this.unitInfoList;
	}
	
	public ArrayList<SynDownVideo> getVideoList(int unit, int course) {
		ArrayList<SynDownVideo> videoList = new ArrayList<SynDownVideo>();
		ArrayList<SynUnitInfo> tmpUnitList = this.getSynUnitInfoList();
		// Walks every unit: a unit with no courses has its own storage entries checked, otherwise
		// each of its courses is checked instead.
		for (int i = 0; i < this.unitNum; i++) {
			SynUnitInfo tmpUnit = tmpUnitList.get(i);
			if (tmpUnit.getCourseNum() == 0) {
				if (tmpUnit.getStorageDataNum() > 0) {
					for (int j = 0; j < tmpUnit.getStorageDataNum(); j++) {
						if (tmpUnit.getStorageDataType(j) == SynStorageInfo.TYPE_DOWNLOADVIDEO) {
							// The cast relies on TYPE_DOWNLOADVIDEO being built as SynDownVideo.
							SynDownVideo tmpVideo = (SynDownVideo)tmpUnit.getSynStorageInf(j);
							videoList.add(tmpVideo);
						}
					}
				}
			} else {					
					ArrayList<SynCourseInfo> courseInfoList = tmpUnit.getCourseInfoList();
					for (int j = 0; j < tmpUnit.getCourseNum(); j++) {
						SynCourseInfo tmpCourse = courseInfoList.get(j);
						if (tmpCourse.getStorageDataNum() > 0) {
							for (int k = 0; k < tmpCourse.getStorageDataNum(); k++) {
								if (tmpCourse.getStorageType(k) == SynStorageInfo.TYPE_DOWNLOADVIDEO) {
									// The type test and the list lookup both use index k, and they
									// line up because a course's storage list is built in entry
									// index order.
									SynDownVideo tmpVideo = (SynDownVideo)tmpCourse.getSynDataStorageInfoList().get(k);
									videoList.add(tmpVideo);									
								}
							}
						}
					}				
			}			
		}
		return videoList;		
	}
	
	/**
	 * menu信息类
	 */
	public static class MenuItemInfo implements Cloneable {
		private int unit;
		private int course;
		private String title;
		private int startPage;
		/**
		 * Builds the copy through setters instead of Object.clone; the title must be non-null,
		 * since new String(null) throws NullPointerException.
		 */
		public Object clone() throws CloneNotSupportedException {
			MenuItemInfo cpInfo = new MenuItemInfo();
			cpInfo.setCourse(getCourse());
			cpInfo.setStartPage(getStartPage());
			cpInfo.setUnit(getUnit());
			cpInfo.setTitle(new String(getTitle()));
			return cpInfo;
		}
		public void setUnit(int unit) { this.unit = unit; }
		public int getUnit() { return this.unit;}
		public void setCourse(int course) { this.course = course; }
		public int getCourse() { return this.course;}
		public void setTitle(String title) { this.title = title;}
		public String getTitle() { return this.title; }		
		public void setStartPage(int page) { this.startPage = page; }
		public int getStartPage() { return this.startPage; }
	}
	
	/** 获取目录信息列表，单元项的课文编号为-1**/
	public ArrayList<MenuItemInfo> getMenuListInfo() {
			ConstPara.logd(TAG, "start00" );
			// The menu is built only once; with zero units it stays empty and this check repeats
			// on each call. Each unit adds a header entry with course -1, followed by one entry
			// per course. For example, two units where unit 0 has two courses give (0,-1), (0,0),
			// (0,1), (1,-1).
			if (this.synMenuList.size() == 0) {
				// Fills unitInfoList so that the direct get(i) below finds each unit.
				getSynUnitInfoList();
				ConstPara.logd(TAG, "start0" );
				for (int i = 0; i < this.unitNum; i++) {
					ConstPara.logd(TAG, "start1" );
					SynUnitInfo tmpUnit = unitInfoList.get(i);
					ConstPara.logd(TAG, "start11" );
					MenuItemInfo menuitem = new MenuItemInfo();
					menuitem.setUnit(i);
					menuitem.setCourse(-1);
					menuitem.setTitle(tmpUnit.getTitle());
					menuitem.setStartPage(tmpUnit.getStartPage());
					this.synMenuList.add(menuitem);
					int courseNum = tmpUnit.getCourseNum();
					ConstPara.logd(TAG, "start111" );
					if (courseNum != 0) {
						ArrayList<SynCourseInfo> courseList = tmpUnit.getCourseInfoList();
						for (int j = 0; j < courseNum; j++) {
							MenuItemInfo itmecourse = new MenuItemInfo();
							itmecourse.setUnit(i);
							itmecourse.setCourse(j);
							itmecourse.setTitle(courseList.get(j).getTitle());
							itmecourse.setStartPage(courseList.get(j).getStartPage());
							this.synMenuList.add(itmecourse);
						}
					}			
				}
				ConstPara.logd(TAG, "start2" );
			}		
		return this.synMenuList;
	}
		
	/**
	 * 获取当前页所在的课文信息，参数（页号），返回课文信息类
	 */
	public SynUnitInfo getUnitInfoByPage(int page) {
		SynUnitInfo info = null;
		if (this.unitInfoList.size() == 0) {
			this.unitInfoList = this.getSynUnitInfoList();
		}
		// Page ranges are inclusive at both ends and the first matching unit wins; null is
		// returned when no unit covers the page.
		for (int i = 0; i < this.unitInfoList.size(); i++) {
			if ((page >= this.unitInfoList.get(i).getStartPage()) && (page <= this.unitInfoList.get(i).getEndPage()) ) {
				info = this.unitInfoList.get(i);
				break;
			}
		}
		return info;
	}
	/**
	 * 获取当前页所在的课文编号，参数（页号），返回课文编号
	 */ 
	public int getUnitNoByPage(int page) {
		SynUnitInfo unitInfo = this.getUnitInfoByPage(page);
		// -1 marks a page that no unit covers.
		int unitNo = -1;
		if (unitInfo != null) {
			unitNo = unitInfo.getCurrentUnit();
		}
		return unitNo;
	}
	/**
	 * 获取当前页所在的场信息，参数（页号），返回场信息类
	 */
	public SynCourseInfo getCourseInfoByPage(int page) {
		SynUnitInfo unitInfo = this.getUnitInfoByPage(page);
		if (unitInfo != null) {
			// Only courses of the matched unit are searched, so a page outside every unit, or
			// inside a unit but in none of its courses, gives null.
			ArrayList<SynCourseInfo> courseList = unitInfo.getCourseInfoList();
			for (int i = 0; i < courseList.size(); i++) {
				if ((page >= courseList.get(i).getStartPage()) && (page <= courseList.get(i).getEndPage()) ) {
					return courseList.get(i);
				}
			}
		}
		return null;
	}
	/**
	 * 获取当前页所在的场编号，参数（页号），返回场编号
	 */
	public int getCourseNoByPage(int page) {
		SynCourseInfo courseInfo = this.getCourseInfoByPage(page);
		// -1 marks a page that no course covers.
		int courseNo = -1;
		if (courseInfo != null) {
			courseNo = courseInfo.getCurrentCourse();
		}
		return courseNo;
	}
	/**
	 * 获取对应课的起始页，参数（课文编号），返回课文起始页，错误返回-1
	 */
	public int getUnitStartPage(int unitNo) {
		// Returns -1 when unitNo is at or past the unit count, since getSynUnitInfo then gives
		// null.
		SynUnitInfo unitInfo = this.getSynUnitInfo(unitNo);
		int page = -1;
		if (unitInfo != null) {
			page = unitInfo.getStartPage();
		}
		return page;
	}
	/**
	 * 获取对应场的起始页，参数（课文编号，场编号），返回场起始页，错误返回-1
	 */
	public int getCourseStartPage(int unitNo, int courseNo) {
		// Returns -1 when the unit index is out of range or when getCourseInfo yields null for
		// courseNo.
		SynUnitInfo unitInfo = this.getSynUnitInfo(unitNo);
		if (unitInfo != null) {
			SynCourseInfo courseInfo = unitInfo.getCourseInfo(courseNo);
			if (courseInfo != null) {
				return courseInfo.getStartPage();
			}
		}
		return -1;		
	}
}
