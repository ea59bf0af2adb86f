/*
 * Builds the recitation-resource view of the current book from the NDK data provider and answers
 * queries about it. The constructor selects the recitation data set once, and every instance
 * method depends on it. getUnitList builds a menu of units and courses that hold recitation
 * resources and caches it. The static isHasReciteData checks one page or one unit/course, and both
 * overloads end in unitHasData or courseHasData. getMbrNodeHtmlFile goes through
 * getResourcePathList and getCourseStorageList, which remembers the last (unit, course) pair and
 * its storage list, and turns the first usable resource into HTML with Mbr, ReciteMbr or CNTToMbr.
 */
package com.hp.lianxi.recitetext;

import com.hp.lianxi.recitetext.parse.CNTToMbr;
import com.hp.lianxi.recitetext.parse.Mbr;
import com.hp.lianxi.recitetext.parse.ReciteMbr;
import com.hp.lianxi.recitetext.parse.ReciteMbrParseAdapter;
import com.hp.lianxi.recitetext.utils.MbrDataException;
import com.hp.provider.ConstPara;
import com.hp.provider.NdkDataProvider;
import com.hp.provider.syndatainfo.SynBookInfo;
import com.hp.provider.syndatainfo.SynCourseInfo;
import com.hp.provider.syndatainfo.SynDataInfo;
import com.hp.provider.syndatainfo.SynDataInfo.MenuItemInfo;
import com.hp.provider.syndatainfo.SynUnitInfo;
import com.hp.provider.syndatainfo.storagedata.SynListenReadData;
import com.hp.provider.syndatainfo.storagedata.SynStorageInfo;
import com.hp.provider.syndatainfo.storagedata.SynTextReciteData;

import java.util.ArrayList;

public class ReciteTextDataParse {
	/**
	 * Key of the one-entry cache in getCourseStorageList, together with course; both start at -1.
	 */
	private int unit = -1;
	private int course = -1;
	private SynDataInfo syndata = null;
	/**
	 * The storage list last returned by getCourseStorageList for the cached unit and course, which
	 * may be null.
	 */
	private ArrayList<SynStorageInfo> synstoragelist = null;
	private SynBookInfo synbook = null;
	/**
	 * Stays null when the book has no recitation type; otherwise getUnitList fills it on first
	 * use.
	 */
	private ArrayList<MenuItemInfo> synMenuList;
	/**
	 * 没有单位数据
	 */
	public static final int NoUnitData = -2;
	/**
	 * Data file path passed to Mbr and ReciteMbr along with each resource's offset and size.
	 */
	private String filepath;
	
	/**
	 * SYN_TYPE_RECITE is the recitation data. If getTypeIDByType returns -1, syndata and
	 * synMenuList stay null, and the other methods return null or false.
	 */
	public ReciteTextDataParse(){
		NdkDataProvider dP = NdkDataProvider.getNdkDataProvider();
		filepath = dP.getDianduFilepath();
		synbook = new SynBookInfo(dP);
		
		int typeId = synbook.getTypeIDByType(SynDataInfo.SYN_TYPE_RECITE);
		if(-1 != typeId){
			synMenuList = new ArrayList<MenuItemInfo>();
			syndata = synbook.getSynDataInfo(typeId);
		}
	}

	 /**
     * 该方法返回有背诵资源的单元列表,即目录
     * 不包括不存在的课或单元
     * **/
    public ArrayList<MenuItemInfo> getUnitList(){
    	if(syndata == null)
			return null;
		
    	// The menu is built only while the list is empty, so if no unit or course has data it is
    	// rebuilt on every call.
    	if(synMenuList.size() == 0){
    		ArrayList<SynUnitInfo> tmpUnitList = syndata.getSynUnitInfoList();
    		
    		int unitnum = syndata.getSynDataUnitNum();
        	// The unit count from getSynDataUnitNum bounds the loop, so the unit list must hold at
        	// least that many entries.
        	for(int i = 0 ; i < unitnum; i++){
        		SynUnitInfo tmpUnit = tmpUnitList.get(i);
        		MenuItemInfo unititem = new SynDataInfo.MenuItemInfo();

        		// The unit item is always created, but it is added only when the unit's own lists
        		// have data; later changes to an item that was not added have no visible effect.
        		if(ReciteTextDataParse.unitHasData(tmpUnit)){
	            	unititem.setUnit(i);
	            	unititem.setCourse(-1);
					unititem.setTitle(tmpUnit.getTitle());
					unititem.setStartPage(tmpUnit.getStartPage());
					
					synMenuList.add(unititem);
        		}
        		
        		
        		int courseNum = tmpUnit.getCourseNum();
        		if(courseNum != 0){
        			ArrayList<SynCourseInfo> courseList = tmpUnit.getCourseInfoList();
        			//有课含数据时，单元条目标记为NoUnitData
        			boolean isHaveCourse = false;
        			for(int j =0; j < courseNum; j++){
        				if(ReciteTextDataParse.courseHasData(courseList.get(j))){
        					MenuItemInfo itmecourse = new SynDataInfo.MenuItemInfo();
        					itmecourse.setUnit(i);
                        	itmecourse.setCourse(j);
        					itmecourse.setTitle(courseList.get(j).getTitle());
        					itmecourse.setStartPage(courseList.get(j).getStartPage());
            				
        					synMenuList.add(itmecourse);
        					
        					isHaveCourse = true;
        				}
        			}
        			
        			// The unit entry is the same object already in the list, so marking it here
        			// changes the menu. For example, unit 2 with its own data, whose course 1
        			// alone has data, yields entries (2, -2) then (2, 1).
        			if(isHaveCourse)
        				unititem.setCourse(NoUnitData);
        		}
        		
        	}
    	}
    	return synMenuList;
    }
    /**
     * 该方法给定某一页号判断是否存在复习资源
     * 使用的则是含资源的单元或课
     * **/
    public static boolean isHasReciteData(SynBookInfo synBookInfo, int page){
    	// A negative page is rejected before any lookup.
    	if(page < 0){
    		ConstPara.logd("page is low 0");
    		return false;
    	}
    	
    	int  typeId;
		typeId = synBookInfo.getTypeIDByType(SynDataInfo.SYN_TYPE_RECITE);
		
		if(-1 == typeId){
    		ConstPara.logd("no this type Id");
    		return false;
    	}
		
		boolean hasData = false;
		
		SynDataInfo synDataInfo = synBookInfo.getSynDataInfo(typeId);
		
		// The page is mapped to a unit and a course index. A negative unit index makes the other
		// overload return false.
		int unitIndex = synDataInfo.getUnitNoByPage(page);
		int courseIndex = synDataInfo.getCourseNoByPage(page);
		hasData = isHasReciteData(synBookInfo, unitIndex, courseIndex);
		
		return hasData;
    }
    
    
    /**
     * 该方法给定单元号或课号判断单元是否存在资源
     * 使用的则是含资源的单元或课
     * **/
    public static boolean isHasReciteData(SynBookInfo synBookInfo, int unitIndex, int courseIndex){
    	if(unitIndex < 0){
    		ConstPara.logd("unitIndex is low 0");
    		return false;
    	}
    	
    	int  typeId;
		typeId = synBookInfo.getTypeIDByType(SynDataInfo.SYN_TYPE_RECITE);
		
		if(-1 == typeId){
    		ConstPara.logd("no this type Id");
    		return false;
    	}
		
		boolean hasData = false;
		
		SynDataInfo synDataInfo = synBookInfo.getSynDataInfo(typeId);
		if(synDataInfo != null){
			SynUnitInfo synunitinfo = synDataInfo.getSynUnitInfo(unitIndex);
			if(synunitinfo != null){
		    	int coursenum = synunitinfo.getCourseNum();
		    	// A unit with no courses, or a negative course index, is judged by the unit's own
		    	// lists. For example, a unit with 3 courses and courseIndex -1 checks the unit
		    	// rather than any course.
		    	if(coursenum == 0 || courseIndex < 0){
		    		ConstPara.logd("use unit data");
		    		hasData = unitHasData(synunitinfo);
		    	}else{
		    		ConstPara.logd("use course data");
			    	SynCourseInfo syncourse = synunitinfo.getCourseInfo(courseIndex);
			    	hasData = courseHasData(syncourse);
		    	}
			}
		}
		
		return hasData;
    }
    
    /**
	 * 单元是否有数据
	 * 主要看跟我读和练一练两个资源，然后判断里面是否有条目
	 * @param tmpUnitInfo
	 * @return
	 */
	private static boolean unitHasData(SynUnitInfo tmpUnitInfo) {
		if(tmpUnitInfo != null){
			// Any non-empty TYPE_LISTENREAD list counts as data; its entries are not examined.
			ArrayList<SynStorageInfo> filterStorageList = tmpUnitInfo.getSynStorageInfoListByType(SynStorageInfo.TYPE_LISTENREAD);
			if(filterStorageList != null && filterStorageList.size() > 0){
				ConstPara.logd("TYPE_LISTENREAD");
				return true;
			}
			filterStorageList = tmpUnitInfo.getSynStorageInfoListByType(SynStorageInfo.TYPE_TEXTRECITE);
			if(filterStorageList != null && filterStorageList.size() > 0){
				for(SynStorageInfo storageInfo : filterStorageList){
					SynTextReciteData textReciteData = (SynTextReciteData)storageInfo;
			    	int textReciteFlag = textReciteData.getTextReciteFlag();
			    	// Only bit 0x0004 of the flag counts. For example, a flag of 0x0006 qualifies
			    	// and 0x0003 does not. Every TYPE_TEXTRECITE entry is expected to be a
			    	// SynTextReciteData.
			    	if((textReciteFlag & 0x0004) != 0){
			    		ConstPara.logd("TYPE_TEXTRECITE");
			    		return true;
			    	}
				}
			}
		}
		return false;
	}
    /**
	 * 课是否有资源信息
	 * 存在跟我练和练一练资源才存在
	 * @param tmpCourse
	 * @return
	 */
	private static boolean courseHasData(SynCourseInfo tmpCourse) {
		// Applies the same test as unitHasData to the course's lists: any TYPE_LISTENREAD entry,
		// or a TYPE_TEXTRECITE entry with bit 0x0004 set.
		if(tmpCourse != null){
			ArrayList<SynStorageInfo> filterStorageList = tmpCourse.getSynStorageInfoListByType(SynStorageInfo.TYPE_LISTENREAD);
			if(filterStorageList != null && filterStorageList.size() > 0){
				ConstPara.logd("TYPE_LISTENREAD");
				return true;
			}
			
			filterStorageList = tmpCourse.getSynStorageInfoListByType(SynStorageInfo.TYPE_TEXTRECITE);
			if(filterStorageList != null && filterStorageList.size() > 0){
				
				for(SynStorageInfo storageInfo : filterStorageList){
					SynTextReciteData textReciteData = (SynTextReciteData)storageInfo;
			    	int textReciteFlag = textReciteData.getTextReciteFlag();
			    	if((textReciteFlag & 0x0004) != 0){
			    		ConstPara.logd("TYPE_TEXTRECITE");
			    		return true;
			    	}
				}
			}
		}
		return false;
	}

    public SynBookInfo getSynBookInfo() {
		return synbook;
	}
    
    /**
     * 获得单元或课的资源列表，单元和课未变时返回上次的结果
     * **/
    private ArrayList<SynStorageInfo> getCourseStorageList(int unit, int course){
    	// The cache key is updated before any validation, so a pair that failed is remembered with
    	// a null list. A repeated call with that pair returns null without looking it up again.
    	if(this.unit == unit && this.course == course)
    		return synstoragelist;
    	this.unit = unit;
		this.course = course;
		// Clears the old list so that every early return below leaves null cached for the new
		// pair.
		synstoragelist = null;
		
		if(syndata == null)
			return null;
		
		if(unit < 0)
			return null;
		
    	SynUnitInfo synunit = syndata.getSynUnitInfo(unit);
    	if(synunit == null)
    		return null;
    	
    	int coursenum = synunit.getCourseNum();
    	// Same unit-versus-course rule as isHasReciteData. Units use getSynStorageInfoList, while
    	// courses use getSynDataStorageInfoList.
    	if(coursenum == 0 || course < 0)
    		synstoragelist = synunit.getSynStorageInfoList();
    	else{
    		SynCourseInfo syncourse = synunit.getCourseInfo(course);
    		if(syncourse == null)
    			return null;
    		
    		synstoragelist = syncourse.getSynDataStorageInfoList();
    	}
    	
    	return synstoragelist;
    }
    
    
    /**
	 * 获得资源列表中各资源的文件信息
	 * 实体---实体的起止地址
	 * 音频---音频的路径
	 * @param unit
	 * @param cource
	 * @return
	 */
	private ArrayList<FilePathInfo> getResourcePathList(int unit, int cource) {
		// This local list shadows the field of the same name, which getCourseStorageList has
		// already updated.
		ArrayList<SynStorageInfo> synstoragelist = getCourseStorageList(unit, cource);
		if(synstoragelist == null)
			return null;
		
		int storagesize = synstoragelist.size();
		ArrayList<FilePathInfo> resourcePathList = new ArrayList<FilePathInfo>();
		// These values carry over between iterations. A TYPE_FILE entry reuses the last
		// TYPE_TEXTRECITE offset and size, or -1 and -1 if none came before it. Other types are
		// dropped.
		long dataStartOffset = -1;
		long dataSize = -1;
		for(SynStorageInfo synstorage : synstoragelist){
			int datatype =synstorage.getDataType(); 
			if (datatype == SynStorageInfo.TYPE_TEXTRECITE){
				SynTextReciteData textReciteData = (SynTextReciteData) synstorage;
				dataStartOffset = textReciteData.getTextReciteDataAddr();
				dataSize = textReciteData.getTextReciteDataLen();	
				// The constructor order is size, then offset, then type.
				resourcePathList.add(new FilePathInfo( dataSize, dataStartOffset,datatype));
			}else if (datatype == SynStorageInfo.TYPE_FILE) {
				resourcePathList.add(new FilePathInfo( dataSize, dataStartOffset,datatype));
			}else if (datatype == SynStorageInfo.TYPE_LISTENREAD){
			    	SynListenReadData synListenRead = (SynListenReadData) synstorage;
			    	resourcePathList.add(new FilePathInfo(datatype, synListenRead.getCNTFilePath(), synListenRead.getVCEFilePath()));
			}  
		}
		
		return resourcePathList;
	}
	
	/**
	 * 获得某次背诵的资源，转换成html
	 * @param unit
	 * @param cource
	 * @param subject
	 * @return
	 */
	public String getMbrNodeHtmlFile(int unit, int cource, int subject) throws MbrDataException{
    	// A null list becomes an exception (no data, negative unit, missing unit or course). An
    	// empty list instead falls through and returns null.
    	ArrayList<FilePathInfo> resfilelist = getResourcePathList(unit, cource);
    	if(resfilelist == null)
    		throw new MbrDataException("resfilelist is null");
    	
    	// Only the first TYPE_TEXTRECITE or TYPE_LISTENREAD entry in list order produces output.
    	// Other types are skipped, and null is returned if neither is present.
    	for(FilePathInfo Info : resfilelist){
    		int datatype = Info.getFileType();
    		long dataStartOffset = Info.getFileOffset();
    		long dataSize = Info.getFileSize();
    		
    		if(datatype == SynStorageInfo.TYPE_TEXTRECITE){
    			// Negative values also cover TYPE_FILE entries recorded before any TYPE_TEXTRECITE
    			// entry.
    			if(dataSize < 0 || dataStartOffset < 0)
    				throw new MbrDataException("dataSize is error");
    			
    			/**
    			 *subject为SUBJECT_CHN时按Mbr解析，否则按背诵复习解析
    			 */
    			if(subject == ReciteTextActivity.SUBJECT_CHN){
    				// The Chinese path uses Mbr with SENRECITEADDNODE and a one-element node index
    				// array. Other subjects use ReciteMbr with WORDRECITEADDNODE and
    				// ReciteMbr.ENG_TEXT.
    				Mbr parsembr = new Mbr(filepath, dataStartOffset, dataSize);
    				ReciteMbrParseAdapter mbrParseAdapter = new ReciteMbrParseAdapter(parsembr, ReciteMbrParseAdapter.SENRECITEADDNODE);
    				int[] nodeindex = new int[1];
    				return parsembr.parse2Html(nodeindex, mbrParseAdapter);
    			}else{
    				ReciteMbr parsembr = new ReciteMbr(filepath, dataStartOffset, dataSize);
    				ReciteMbrParseAdapter mbrParseAdapter = new ReciteMbrParseAdapter(parsembr, ReciteMbrParseAdapter.WORDRECITEADDNODE);
    				return parsembr.parse2Html(ReciteMbr.ENG_TEXT, mbrParseAdapter);
    			}
    		}else if(datatype == SynStorageInfo.TYPE_LISTENREAD){
    			ConstPara.logd("datatype is cnt");
    			// The content path, voice path and subject are all passed through to CNTToMbr
    			// unchanged.
    			CNTToMbr parseCnt = new CNTToMbr(Info.getSrcpath(), Info.getVoicepath(),subject);
    			return parseCnt.parse2Html();
    		}
    	}
    	
    	return null;
    }
	
	/**
	 * Holds one resource in one of two forms. The size and offset form serves TYPE_TEXTRECITE and
	 * TYPE_FILE and leaves both paths null. The path form serves TYPE_LISTENREAD and leaves size
	 * and offset at 0. As an inner class, each instance keeps a reference to its
	 * ReciteTextDataParse.
	 */
	public class FilePathInfo {
		int type;
		long offset;
		long size;
		
		String srcpath;
		String voicepath;
		FilePathInfo(long size, long offset, int datatype){
			this.size = size;
			this.offset = offset;
			this.type = datatype;
		}
		
		FilePathInfo(int datatype, String srcpath, String voicepath){
			this.type = datatype;
			this.srcpath = srcpath;
			this.voicepath = voicepath;
		}
		public String getSrcpath() {
			return srcpath;
		}
		
		public String getVoicepath() {
			return voicepath;
		}
		
		public long getFileSize(){
			return size;
		}
		
		public long getFileOffset(){
			return offset;
		}
		
		public int getFileType(){
			return type;
		}
	}
    
    /**
     * Returns -1 when the book has no recitation data; otherwise the page-to-unit mapping decides.
     */
    public int getCurUnitIndex(int page){
    	return syndata == null ? -1 : syndata.getUnitNoByPage(page);
    }
    
    /**
     * Returns -1 when the book has no recitation data; otherwise the page-to-course mapping
     * decides.
     */
    public int getCurCourseIndex(int page){
    	return syndata == null ? -1 : syndata.getCourseNoByPage(page);
    }
    
    /**
     * 获得当前单元标题
     * **/
	public String getUnitTitle(int unit,int course){
		String title = null;
		// Returns null for a negative unit, missing data, an unknown unit or an unknown course.
		// The unit title is used when the unit has no courses or course is negative.
		if(unit >= 0 && syndata != null){
			SynUnitInfo synunitinfo = syndata.getSynUnitInfo(unit);
			if(synunitinfo != null){
				int coursenum = synunitinfo.getCourseNum();
				if(coursenum == 0 || course < 0)
					title = synunitinfo.getTitle();
				else{
					SynCourseInfo syncourse = synunitinfo.getCourseInfo(course);
					if(syncourse != null)
						title = syncourse.getTitle();
				}
			}
		}
		
		return title;
	}
	
    public void setCurPageNo(int pageno){
    	// The page number is stored through a static NdkDataProvider call, so it is shared beyond
    	// this instance.
    	NdkDataProvider.SetCurPageNo(pageno);
    }

    public int getCurPageNo() {
    	return NdkDataProvider.GetCurPageNo();
    }
		
}
