/*
 * Works out, for one page, what kind of tutoring content the book holds and where that content's
 * file is. Each lookup finds the unit for the page. A unit with no courses supplies its own
 * storage entries; otherwise the course on that page supplies them. getTurtorType returns 0 for
 * exam content, 1 for other content and -1 when no unit covers the page. getPath and getInlineData
 * read the first stored entry of type 2 or 40.
 */
package com.hp.catalogue;

import com.hp.provider.ConstPara;
import com.hp.provider.NdkDataProvider;
import com.hp.provider.syndatainfo.SynBookInfo;
import com.hp.provider.syndatainfo.SynCourseInfo;
import com.hp.provider.syndatainfo.SynDataInfo;
import com.hp.provider.syndatainfo.SynUnitInfo;
import com.hp.provider.syndatainfo.storagedata.SynInlineData;
import com.hp.provider.syndatainfo.storagedata.SynStorageInfo;

import java.util.ArrayList;

public class UnitTest {
    private final static String TAG = "TutorType";
    /* 答案类型 */
    private final static int TYPE_EXM = 0;

    private final static int TYPE_OTHER = 1;

    /**
     * Returned when the page has no unit; getStorageDataNum uses -1 for the same case.
     */
    private final static int TYPE_ERROR = -1;
    
    private SynBookInfo mSynBookInfo;

    /* 课程帮辅 */
    private SynUnitInfo unitinfo;
    private SynCourseInfo courseinfo;
    private SynDataInfo mSynDataInfo;
    private ArrayList<SynStorageInfo> storageList;
    private ArrayList<Integer> typeList;
    
    private int curPage;
    private NdkDataProvider mNdkDataProvider;
    

    public UnitTest(int mpage)
    {
	curPage = mpage;
	
	mNdkDataProvider = NdkDataProvider.getNdkDataProvider();
	mSynBookInfo = new SynBookInfo(mNdkDataProvider);
    }

    public int getTurtorType() {
	// Reloads SYN_TYPE_MENU_B data on each call; getPath and getInlineData rely on the
	// mSynDataInfo set here or in getStorageDataNum, so one of these must run first.
	mSynDataInfo = mSynBookInfo.getSynDataInfoByType(SynDataInfo.SYN_TYPE_MENU_B);
	// A null unit means the page falls outside every unit, so the method stops with TYPE_ERROR.
	unitinfo = mSynDataInfo.getUnitInfoByPage(curPage);
	if (unitinfo == null)
	{
	    ConstPara.logd(TAG,"TYPE_ERROR");
	    return TYPE_ERROR;
	}
	
	typeList = new ArrayList<Integer>();
	typeList.add(2);
	
	if (unitinfo.getCourseNum() == 0) {

	    storageList = unitinfo.getSynStorageInfoListByType(typeList);

	} else {
	    // When the unit has courses, unitinfo only decides the branch; the storage entries come
	    // from the course found for the same page.
	    courseinfo = mSynDataInfo.getCourseInfoByPage(curPage);
	    storageList = courseinfo.getSynStorageInfoListByType(typeList);
	}
	
	// An empty list, meaning nothing of type 2 for the page, counts as other content rather than
	// an error.
	if (storageList.size() == 0) {
	    ConstPara.logd(TAG,"TYPE_OTHER");
	    return TYPE_OTHER;
	}

	// Only the first matching entry decides the type.
	if (storageList.get(0).getDataType() == 2) {
	    ConstPara.logd(TAG,"TYPE_EXM");
	    return TYPE_EXM;
	}
	ConstPara.logd(TAG,"TYPE_OTHER");
	return TYPE_OTHER;
    }
    
    public int getStorageDataNum()
    {
	mSynDataInfo = mSynBookInfo.getSynDataInfoByType(SynDataInfo.SYN_TYPE_MENU_B);
	unitinfo = mSynDataInfo.getUnitInfoByPage(curPage);
	if (unitinfo == null)
	{
	    ConstPara.logd(TAG,"TYPE_ERROR");
	    return -1;
	}
	if (unitinfo.getCourseNum() == 0) {

	   // The count comes from the same unit-or-course choice used in getTurtorType, and -1 above
	   // separates a missing unit from a count of zero.
	   return (unitinfo.getStorageDataNum());

	} else {
	    courseinfo = mSynDataInfo.getCourseInfoByPage(curPage);
	    return (courseinfo.getStorageDataNum());
	}
    }

    /**
     * The parameter shadows the curPage field, so any page can be queried, not just the one passed
     * to the constructor.
     */
    public  String getPath(int curPage) {
	String path = null;
	// These locals shadow the fields of the same names, so the lists set by getTurtorType stay as
	// they were. unitinfo and courseinfo are still overwritten.
	ArrayList<SynStorageInfo> storageList = new ArrayList<SynStorageInfo>();
	ArrayList<Integer> typeList = new ArrayList<Integer>();

	typeList.add(2);
	typeList.add(40);

	unitinfo = mSynDataInfo.getUnitInfoByPage(curPage);
	if (unitinfo != null) {
	    if (unitinfo.getCourseNum() == 0) {

		storageList = unitinfo
			.getSynStorageInfoListByType(typeList);

	    } else {
		courseinfo = mSynDataInfo.getCourseInfoByPage(curPage);
		storageList = courseinfo
			.getSynStorageInfoListByType(typeList);
	    }
	    if (storageList.size() != 0) {
		// Both listed types are accepted, and the path is read only when the first entry has one
		// of them; otherwise null is returned.
		if (storageList.get(0).getDataType() == 2
			|| storageList.get(0).getDataType() 
				== 40) {
		    // The cast throws ClassCastException if the first entry is some other SynStorageInfo
		    // subtype.
		    SynInlineData synInlineData = (SynInlineData) storageList
			    .get(0);
		    path = synInlineData.getSavedFilePath();

		}
	    }
	}
	return path;
    }
    
    public SynInlineData getInlineData(int __curPage)
    {
	SynInlineData synInlineData = null;
	ArrayList<SynStorageInfo> storageList = new ArrayList<SynStorageInfo>();
	ArrayList<Integer> typeList = new ArrayList<Integer>();

	typeList.add(2);
	typeList.add(40);

	unitinfo = mSynDataInfo.getUnitInfoByPage(__curPage);
	if (unitinfo != null) {
	    if (unitinfo.getCourseNum() == 0) {

		storageList = unitinfo
			.getSynStorageInfoListByType(typeList);

	    } else {
		courseinfo = mSynDataInfo.getCourseInfoByPage(__curPage);
		storageList = courseinfo
			.getSynStorageInfoListByType(typeList);
	    }
	    if (storageList.size() != 0) {
		// Unlike getPath, the first entry is cast without checking its data type first.
		synInlineData = (SynInlineData) storageList
			.get(0);
	    }
	}
	return synInlineData;
    }
}
