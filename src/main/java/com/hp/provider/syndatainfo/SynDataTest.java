/*
 * Exercises the reading path end to end for the practice data type. It builds the book info, finds
 * that type's index, and for every unit reads either each course's storage list or, for a unit
 * without courses, the unit's own list. Each storage object is cast to the subclass its type
 * implies and kept in a field, so a cast that does not match throws ClassCastException.
 */
package com.hp.provider.syndatainfo;

import com.hp.provider.NdkDataProvider;
import com.hp.provider.syndatainfo.storagedata.SynDownVideo;
import com.hp.provider.syndatainfo.storagedata.SynFileData;
import com.hp.provider.syndatainfo.storagedata.SynFilePackage;
import com.hp.provider.syndatainfo.storagedata.SynInlineData;
import com.hp.provider.syndatainfo.storagedata.SynListenReadData;
import com.hp.provider.syndatainfo.storagedata.SynStorageInfo;
import com.hp.provider.syndatainfo.storagedata.SynWordToSent;

import java.util.ArrayList;

public class SynDataTest {
	
	private static final String TAG = "SynDataTest";
	private static final String[] syndatatypename = {"连词成句","练习","名师","课文背诵","辅导","拓展",
	                         "你问我答","课文背诵","写作园地"};
	private static final String[] storagetypename = {"ext","exm","egd","mbr","mp3","jpg",
		"gif","png","swf","avi","hgv","连词成句","文件路径","文件包","下载视频","课文听读"};
	
	private NdkDataProvider dp = null;
	private SynBookInfo synbook;
	private ArrayList<SynDataInfo> syndataList;
	private SynDataInfo syndata;
	private ArrayList<SynUnitInfo> unitList;
	private SynUnitInfo unit;
	private ArrayList<SynCourseInfo> courseList;
	private SynCourseInfo course;
	private ArrayList<SynStorageInfo> storageList;
	private SynStorageInfo storage;
	
	private SynInlineData inlineData;
	private SynWordToSent  wordtosent;
	private SynFileData filedata;
	private SynFilePackage filePackage;
	private SynDownVideo   downVideo;
	private SynListenReadData  listenread;
	
	public SynDataTest(NdkDataProvider dp) {
		this.dp = dp;
		int typeindex;
		synbook = new SynBookInfo(dp);	
		syndataList = synbook.getSynDataList();	
		
		// The returned index is used both to pick the element of syndataList and as the typeId
		// passed to SynUnitInfo below.
		typeindex = synbook.getTypeIDByType(SynDataInfo.SYN_TYPE_PRACTICE);
		syndataList = synbook.getSynDataList();	
		syndata = syndataList.get(typeindex);
		for (int i=0; i < syndata.getSynDataUnitNum(); i++) {
			// Builds a new unit object on each pass instead of using the data-info cache, so the
			// unit's data is read from the native provider again.
			unit = new SynUnitInfo(dp,typeindex,i);
			int coursenum = unit.getCourseNum();
			if (coursenum != 0) {
				courseList = unit.getCourseInfoList();
				for (int k=0; k < coursenum; k++) {
					course = courseList.get(k);
					storageDataTest(course.getSynDataStorageInfoList());
				}	
			}
			else {
				storageDataTest(unit.getSynStorageInfoList());
			}
		}		
	
	}
	
	/**
	 * After every call, each typed field holds the last entry of its type seen so far; types with
	 * no branch here change no field.
	 */
	private void storageDataTest(ArrayList<SynStorageInfo> storageList) {
		int storageDataNum = storageList.size();
        for (int l=0; l< storageDataNum; l++) {
        	storage = storageList.get(l);
        	int storagetype = storage.getDataType();
        	// Same inline range as the course builder's 1 to 10000 test, written here with an
        	// exclusive upper bound of 10001.
        	if(storagetype >= 1 && storagetype < 10001) {
        		inlineData = (SynInlineData)storage;        		
        	}
        	else if(storagetype == SynStorageInfo.TYPE_WORDTOSENT) {
        		wordtosent = (SynWordToSent)storage;             		
        	}
        	else if(storagetype == SynStorageInfo.TYPE_FILE) {
        		filedata = (SynFileData)storage;              		
        	}
        	else if(storagetype == SynStorageInfo.TYPE_FILEPACKAGE) {
        		filePackage = (SynFilePackage)storage;     
        		// Reads each secondary file entry up to the reported count; if the count exceeds
        		// the list size, get(sec) throws IndexOutOfBoundsException.
        		int secondlynum = filePackage.getSecondlyFileNum();
        		ArrayList<SynFilePackage.SecondlyFileInfo> secondlist = filePackage.getSecondlyFileList();
        		for(int sec=0; sec < secondlynum; sec++) {
        			SynFilePackage.SecondlyFileInfo info = secondlist.get(sec);                			
        		}        		
        	}
        	else if(storagetype == SynStorageInfo.TYPE_DOWNLOADVIDEO) {
        		downVideo = (SynDownVideo)storage;             		
        	}
        	else if(storagetype == SynStorageInfo.TYPE_LISTENREAD) {
        		listenread = (SynListenReadData)storage;              		
        	}
        }
	}


}
