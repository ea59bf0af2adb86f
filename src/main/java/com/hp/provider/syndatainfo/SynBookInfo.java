/*
 * Wraps a native data provider to expose a book's synchronized study data, grouped into typed data
 * sets, units and courses, and maps pages to units, courses and titles. The constructor reads only
 * the count and each set's type flag. SynDataInfo objects are built lazily on the first
 * getSynDataList call and cached in synDataList, which most lookups go through. Page lookups scan
 * the cached data sets first and, where they find nothing, fall back to frame study-card queries
 * on the provider. bHasLianXiChuangGuanData picks its checks by the book subject code the provider
 * reports.
 */
package com.hp.provider.syndatainfo;

import com.hp.fudao.parser.ParserExm;
import com.hp.provider.NdkDataProvider;
import com.hp.provider.syndatainfo.storagedata.SynInlineData;
import com.hp.provider.syndatainfo.storagedata.SynStorageInfo;
import com.hp.provider.syndatainfo.storagedata.SynTextReciteData;
import com.hp.tuozhan.mbrparse.ParseMbr;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class SynBookInfo {
	private static final String TAG = "SynBookInfo";
	private NdkDataProvider dp;
	/**
	 * Copied from the provider once at construction; when false, synDataNum is forced to 0.
	 */
	private boolean bHasSynData;
	/**
	 * Entry i holds the type flag of data set i, so a list index doubles as the type id used by
	 * getSynType and getTypeIDByType.
	 */
	private ArrayList<Integer> synTypeList;
	/**
	 * Lazy cache, empty until getSynDataList fills it with synDataNum entries in type-id order.
	 */
	private ArrayList<SynDataInfo> synDataList;
	private int synDataNum;

	public SynBookInfo(NdkDataProvider dp) {
		this.dp = dp;

		bHasSynData = dp.NdkDDAIbHasSynData();

		synTypeList = new ArrayList<Integer>();
		synDataList = new ArrayList<SynDataInfo>();

		if (bHasSynData) {
			synDataNum = dp.NdkDDAIGetSynDataNum();
			// With a count of 0 the constructor returns early, leaving both lists empty and
			// synDataNum at 0.
			if (synDataNum == 0) {
				return;
			}
			for (int i = 0; i < synDataNum; i++) {
				synTypeList.add(dp.NdkDDAIGetSynDataFlag(i));
			}
		} else {
			synDataNum = 0;
		}
	}

	public boolean bHasSynData() {
		return bHasSynData;
	}

	/**
	 * True whenever the reported count is non-zero, independent of bHasSynData except through the
	 * count set in the constructor.
	 */
	public boolean bSynBook(){
		if(synDataNum==0){
			return false;
		}
		return true;
	}
	
	public int getSynDataNum() {
		return synDataNum;
	}

	/**
	 * Type ids at or past the count yield 0 instead of reading the flag list.
	 */
	public int getSynType(int typeid) {
		if (typeid >= synDataNum) {
			return 0;
		} else {
			return synTypeList.get(typeid);
		}
	}

	/**
	 * Linear scan returning the first index whose flag equals type, so with duplicate flags the
	 * lowest index wins; -1 when the type is absent.
	 */
	public int getTypeIDByType(int type) {
		int id = -1;
		for (int i = 0; i < synTypeList.size(); i++) {
			if (type == synTypeList.get(i)) {
				id = i;
				break;
			}
		}

		return id;
	}
	
	public ArrayList<Integer> getSynTypeList() {
		return synTypeList;
	}
	
	/**
	 * Returns the first unit of the data set whose inclusive page range holds page; for units 1–10
	 * and 10–20, page 10 resolves to the first. Null when the type or a covering unit is missing.
	 */
	public SynUnitInfo getUnitByPage(int type, int page) {
		SynDataInfo tmpData = getSynDataInfoByType(type);
		if (tmpData != null) {
			ArrayList<SynUnitInfo> unitList = tmpData.getSynUnitInfoList();
			for (int j = 0; j < unitList.size(); j++) {
				if (page >= unitList.get(j).getStartPage()
						&& page <= unitList.get(j).getEndPage()) {
					return unitList.get(j);
				}
			}
		}
		return null;
	}
	
	public int getUnitIdByPage(int type, int page) {
		SynUnitInfo tmpUnit = getUnitByPage(type, page);
		if (tmpUnit != null) {
			return tmpUnit.getCurrentUnit();
		} else {
			return -1;
		}
	}
	
	/**
	 * Scans courses across every unit of the type, skipping course-less units, and returns the
	 * first course whose inclusive range holds page; it does not first restrict to the unit that
	 * covers page.
	 */
	public SynCourseInfo getSynCourse(int type, int page) {
		SynDataInfo tmpData = getSynDataInfoByType(type);
		if (tmpData != null) {
			ArrayList<SynUnitInfo> unitList = tmpData.getSynUnitInfoList();
			for (int j = 0; j < unitList.size(); j++) {
				if (unitList.get(j).getCourseNum() != 0) {
					ArrayList<SynCourseInfo> courseList = unitList.get(j)
							.getCourseInfoList();
					for (int k = 0; k < courseList.size(); k++) {
						if (page >= courseList.get(k).getStartPage()
								&& page <= courseList.get(k).getEndPage()) {
							return courseList.get(k);
						}
					}
				}
			}
		}
		return null;
	}
	
	public int getCourseIdByPage(int type, int page) {
		SynCourseInfo tmpCourse = getSynCourse(type, page);
		if (tmpCourse != null) {
			return tmpCourse.getCurrentCourse();
		} else {
			return -1;
		}
	}
	
	/**
	 * Adds each data set's type at most once, when page lies in a course-less unit with stored
	 * data or in a course of a covering unit that has stored data. A covering unit without such
	 * data does not stop the scan of later units.
	 */
	public ArrayList<Integer> getSynTypeListByPage(int page) {
		ArrayList<SynDataInfo> tmpList = getSynDataList();
		ArrayList<Integer> typeList = new ArrayList<Integer>();
		for (int i = 0; i < tmpList.size(); i++) {
			boolean bFind = false;
			ArrayList<SynUnitInfo> unitList = tmpList.get(i)
					.getSynUnitInfoList();
			for (int j = 0; j < unitList.size(); j++) {
				if (page >= unitList.get(j).getStartPage()
						&& page <= unitList.get(j).getEndPage()) {
					if (unitList.get(j).getCourseNum() == 0) {
						if (unitList.get(j).getStorageDataNum() > 0) {
							typeList.add(tmpList.get(i).getSynDataType());
							break;
						}
					} else {
						ArrayList<SynCourseInfo> courseList = unitList.get(j)
								.getCourseInfoList();
						for (int k = 0; k < courseList.size(); k++) {
							if (page >= courseList.get(k).getStartPage()
									&& page <= courseList.get(k).getEndPage()
									&& courseList.get(k).getStorageDataNum() > 0) {
								// bFind carries the course-level match out of the inner loop so
								// the unit loop also stops and the type is not added twice.
								bFind = true;
								typeList.add(tmpList.get(i).getSynDataType());
								break;
							}
						}
						if (bFind) {
							break;
						}
					}
				}
			}
		}
		return typeList;
	}
	
	/**
	 * Forces the lazy build, then returns the first data set whose type matches, or null.
	 */
	public SynDataInfo getSynDataInfoByType(int type) {
		ArrayList<SynDataInfo> tmpList = getSynDataList();
		for (int i = 0; i < tmpList.size(); i++) {
			if (type == tmpList.get(i).getSynDataType()) {
				return tmpList.get(i);
			}
		}
		return null;
	}

	/**
	 * Returns the cached entry when it exists, otherwise a freshly built SynDataInfo that is not
	 * stored here; getSynDataList does the storing.
	 */
	public SynDataInfo getSynDataInfo(int typeid) {
		if (typeid >= synDataNum) {
			return null;
		} else {
			if(synDataList.size()>typeid){
				return synDataList.get(typeid);
			}
			else{
				return new SynDataInfo(dp,typeid);
			}
		}
	}

	/**
	 * Fills the cache only while it is empty; with synDataNum 0 it stays empty and every call
	 * re-checks at no cost. During the fill, getSynDataInfo sees size equal to i and so builds
	 * each entry.
	 */
	public ArrayList<SynDataInfo> getSynDataList() {
		if(synDataList.size()==0){
			for (int i = 0; i < synDataNum; i++) {
				synDataList.add(getSynDataInfo(i));
			}
		}
		return synDataList;
	}

	/**
	 * Collects the types whose unit number unit holds data: a course-less unit needs stored data
	 * itself, otherwise course must be below the unit's course count and that course needs stored
	 * data.
	 */
	public ArrayList<Integer> getUnitCourseSynDataTypes(int unit,int course){
		ArrayList<Integer>synDataTypes=new ArrayList<Integer>();
		
		ArrayList<SynDataInfo> tmpSynDataList=getSynDataList();
		for(int i=0;i<tmpSynDataList.size();i++){
			SynUnitInfo tmpUnit=tmpSynDataList.get(i).getSynUnitInfo(unit);
			if(tmpUnit!=null){
				if(tmpUnit.getCourseNum()==0){
					if(tmpUnit.getStorageDataNum()>0){
						synDataTypes.add(tmpSynDataList.get(i).getSynDataType());
					}
				}else if(course<tmpUnit.getCourseNum()){
					SynCourseInfo courseinfo=tmpUnit.getCourseInfo(course);
					if(courseinfo.getStorageDataNum()>0){
						synDataTypes.add(tmpSynDataList.get(i).getSynDataType());
					}
				}
			}
		}
		return synDataTypes;
	}
	
	/**
	 * Resolves type to an index (-1 when unknown) and builds a fresh SynUnitInfo rather than using
	 * the cache. A course of -1, or a unit without courses, yields the unit's start page instead
	 * of the course's.
	 */
	public int getStartPage(int type,int unit,int course){
		
		int typeindex=getTypeIDByType(type);
		SynUnitInfo unitinfo=new SynUnitInfo(dp,typeindex, unit);
		int page = -1;

		if ((course != -1) && unitinfo.getCourseNum() > 0) {
			SynCourseInfo courseinfo = new SynCourseInfo(dp, typeindex, unit,
					course);

			page = courseinfo.getStartPage();
		}else{
			page = unitinfo.getStartPage();
		}
		
		return page;
	}

	/**
	 * Returns a relation code, kept as the maximum over all data sets and the study-card pass: -3
	 * neither page in a unit, -2 only page2, -1 only page1, 0 different units, 1 same course-less
	 * unit, 2 same unit with both pages outside courses, 3 only page1 in a course, 4 only page2, 5
	 * different courses, 6 same course. For example, sets giving 0 and 5 yield 5.
	 */
	public int bTwoPagesInSameUnitOrClass(int page1,int page2) {
		int tmpUnit1=0;
		int tmpUnit2=0;
		int tmpCourse1=0;
		int tmpCourse2=0;
		
		// Starts at the lowest code so any data set's code can raise it.
		int result=-3;
		int tmpresult;
		
		if(synDataList.size()==0){
			synDataList=getSynDataList();
		}		
		for (int i = 0; i < synDataList.size(); i++) {
			SynDataInfo tmpSynData=synDataList.get(i);
			
					tmpUnit1=tmpSynData.getUnitNoByPage(page1);
					tmpUnit2=tmpSynData.getUnitNoByPage(page2);					
					if(tmpUnit1==-1&&tmpUnit2==-1){
						tmpresult=-3;
						if(result<tmpresult){
							result=tmpresult;
						}
					}
					else if(tmpUnit1==-1&&tmpUnit2!=-1){
						tmpresult=-2;
						if(result<tmpresult){
							result=tmpresult;
						}
					}
					else if(tmpUnit1!=-1&&tmpUnit2==-1){
						tmpresult=-1;
						if(result<tmpresult){
							result=tmpresult;
						}
					}
					else if(tmpUnit1!=tmpUnit2){
						tmpresult=0;
						if(tmpresult>result){
							result=tmpresult;
						}
					}else{

						tmpCourse1=tmpSynData.getCourseNoByPage(page1);
						tmpCourse2=tmpSynData.getCourseNoByPage(page2);	

						// The unit is taken by page1 alone, which is enough here because both
						// pages share the unit number.
						SynUnitInfo tmpUnit=tmpSynData.getUnitInfoByPage(page1);
						if(tmpCourse1==-1&&tmpCourse2==-1){
							if(tmpUnit.getCourseNum()==0){
								tmpresult=1;
								if(tmpresult>result){
									result=tmpresult;
								}
							}else{
								tmpresult=2;
								if(tmpresult>result){
									result=tmpresult;
								}
							}
						}else if(tmpCourse1!=-1&&tmpCourse2==-1){
							tmpresult=3;
							if(tmpresult>result){
								result=tmpresult;
							}
						}else if(tmpCourse1==-1&&tmpCourse2!=-1){
							tmpresult=4;
							if(tmpresult>result){
								result=tmpresult;
							}
						}
						else if(tmpCourse1!=tmpCourse2){
							tmpresult=5;
							if(tmpresult>result){
								result=tmpresult;
							}
						}else{
							tmpresult=6;
							if(tmpresult>result){
								result=tmpresult;
							}
						}
					}
				}
		// The study-card pass runs only when no data set reached 5 or 6. For a page that is not a
		// study-card frame, its unit and course variables keep the values from the last data set
		// scanned, or 0 when there were none.
		if(result<5){
			if(dp.NdkDDAIGetFrameStudyCardInfo(page1)==1){
				tmpUnit1=dp.NdkDDAIGetFrameContentUnitIndex(page1);
				tmpCourse1=dp.NdkDDAIGetFrameContentClassIndex(page1);
			}
			if(dp.NdkDDAIGetFrameStudyCardInfo(page2)==1){
				tmpUnit2=dp.NdkDDAIGetFrameContentUnitIndex(page2);
				tmpCourse2=dp.NdkDDAIGetFrameContentClassIndex(page2);
			}
			if(tmpUnit1==-1&&tmpUnit2==-1){
				tmpresult=-3;
				if(result<tmpresult){
					result=tmpresult;
				}
			}
			else if(tmpUnit1==-1&&tmpUnit2!=-1){
				tmpresult=-2;
				if(result<tmpresult){
					result=tmpresult;
				}
			}
			else if(tmpUnit1!=-1&&tmpUnit2==-1){
				tmpresult=-1;
				if(result<tmpresult){
					result=tmpresult;
				}
			}
			else if(tmpUnit1!=tmpUnit2){
				tmpresult=0;
				if(tmpresult>result){
					result=tmpresult;
				}
			}
			else{
				// Course codes in this pass are assigned only when page1 is a study-card frame;
				// otherwise a same-unit match leaves result unchanged.
				if(dp.NdkDDAIGetFrameStudyCardInfo(page1)==1){
					if(tmpCourse1==-1&&tmpCourse2==-1){
						// A unit with zero classes in the study card gives 1, otherwise 2,
						// matching the data-set pass.
						if(dp.NdkDDAIGetFrameContentClassNum(tmpUnit1)==0){
							tmpresult=1;
							if(tmpresult>result){
								result=tmpresult;
							}
						}else{
							tmpresult=2;
							if(tmpresult>result){
								result=tmpresult;
							}
						}
					}else if(tmpCourse1!=-1&&tmpCourse2==-1){
						tmpresult=3;
						if(tmpresult>result){
							result=tmpresult;
						}
					}else if(tmpCourse1==-1&&tmpCourse2!=-1){
						tmpresult=4;
						if(tmpresult>result){
							result=tmpresult;
						}
					}
					else if(tmpCourse1!=tmpCourse2){
						tmpresult=5;
						if(tmpresult>result){
							result=tmpresult;
						}
					}else{
						tmpresult=6;
						if(tmpresult>result){
							result=tmpresult;
						}
					}
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Takes the first non-null unit title among data sets whose unit covers page; only when all
	 * are null does it read the study-card unit title.
	 */
	public String getUnitTitleByPage(int page){
		String title=null;
			if(synDataList.size()==0){
				synDataList=getSynDataList();
			}
			for (int i = 0; i < synDataList.size(); i++) {
				SynDataInfo tmpSynData=synDataList.get(i);
				SynUnitInfo tmpUnitInfo=tmpSynData.getUnitInfoByPage(page);
				if(tmpUnitInfo!=null){
					title=tmpUnitInfo.getTitle();
					if(title!=null){
						break;
					}
				}
			}
			
			if(title==null){
				if(dp.NdkDDAIGetFrameStudyCardInfo(page)==1){
					int unitindex=dp.NdkDDAIGetFrameContentUnitIndex(page);
					if(unitindex==-1){
						return null;
					}			
					// Availability of the unit title is tested through class index 0 of the unit.
					if(dp.NdkDDAIGetFrameStudyCardInfoByClass(unitindex,0)==1){
						int length=dp.NdkDDAIGetFrameStudyCardUnitTitleSize(unitindex);
						if(length>0){
							byte[] bs=new byte[length*2];
							bs=dp.NdkDDAIGetFrameStudyCardUnitTitle(unitindex,length);
							try {
								// UTF-16LE is a charset every Java platform must support, so the
								// catch is not expected to run; title stays null if it did.
								title=new String(bs,"UTF-16LE");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
			return title;
	}
	
	/**
	 * Same two-stage lookup as getUnitTitleByPage, at course level.
	 */
	public String getCourseTitleByPage(int page){
		String title=null;
			if(synDataList.size()==0){
				synDataList=getSynDataList();
			}
			for (int i = 0; i < synDataList.size(); i++) {
				SynDataInfo tmpSynData=synDataList.get(i);
				SynCourseInfo tmpCourseInfo=tmpSynData.getCourseInfoByPage(page);
				if(tmpCourseInfo!=null){
					title=tmpCourseInfo.getTitle();
					if(title!=null){
						break;
					}
				}
			}
			
			if(title==null){
				if(dp.NdkDDAIGetFrameStudyCardInfo(page)==1){
					int unitindex=dp.NdkDDAIGetFrameContentUnitIndex(page);
					int classindex=dp.NdkDDAIGetFrameContentClassIndex(page);
					if(classindex==-1){
						return null;
					}			
					// The unit index is used only for the availability test; size and title are
					// fetched by class index alone.
					if(dp.NdkDDAIGetFrameStudyCardInfoByClass(unitindex,classindex)==1){
						int length=dp.NdkDDAIGetClassTitleSize(classindex);
						if(length>0){
							byte[] bs=new byte[length*2];
							bs=dp.NdkDDAIGetClassTitle(classindex,length);
							try {
								title=new String(bs,"UTF-16LE");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
			
			return title;
	}

	public boolean bHasLianXiChuangGuanData(int page){
		// Subject codes 1, 2 and 3 each have a branch; any other code returns false.
		int bookType= dp.NdkGetDDAIBookSubject();
		if(bookType==1){
			// Code 1 needs both frame indexes, a study card for that class, and a positive word
			// total for the class.
			int unit = dp.NdkDDAIGetFrameContentUnitIndex(page);
			if (unit==-1) {
				return false;
			}
			int course = dp.NdkDDAIGetFrameContentClassIndex(page);
			if (course==-1) {
				return false;
			}
			
			if(dp.NdkDDAIGetFrameStudyCardInfoByClass(unit,course)==1) {
				dp.NdkDDAIGetFrameContentClassNum(unit);
				if (dp.NdkDDAIGetFrameWordTotal(course) > 0) {
					return true;
				}
			}
		}
		else if(bookType==2){
			// Code 2 looks at entries of types TYPE_EXM and TYPE_EXT, at unit level or at the page's
			// course, and needs more than 4 questions counted.
			SynDataInfo synDataInfo = this.getSynDataInfoByType(SynDataInfo.SYN_TYPE_COMMGAME);
			if (synDataInfo ==null ) {
				return false;
			} else {
				int unit = synDataInfo.getUnitNoByPage(page);
				if (unit==-1) {
					return false;
				}
				int course = synDataInfo.getCourseNoByPage(page);
				
				// Bounds-checks the unit number against the set's unit count before fetching it.
				if (synDataInfo!=null&&unit >= 0 && unit < synDataInfo.getSynDataUnitNum()) {
					SynUnitInfo unitInfo = synDataInfo.getSynUnitInfo(unit);
					
					ArrayList<Integer> typeList=new ArrayList<Integer>();
					typeList.add(SynStorageInfo.TYPE_EXM);
					typeList.add(SynStorageInfo.TYPE_EXT);
					
					if (unitInfo!=null) {
						ArrayList<SynStorageInfo> tmpStorageInfos;
						if (unitInfo.getCourseNum()==0) {
							tmpStorageInfos = unitInfo.getSynStorageInfoListByType(typeList);
							if (tmpStorageInfos.size()>0) {
								// More than 4 means at least 5 questions, as counted by getQueNum.
								if (this.getQueNum(tmpStorageInfos)>4) {
									return true;
								}
							}
						}else {
							SynCourseInfo synCourseInfo = unitInfo.getCourseInfo(course);
							if (synCourseInfo != null) {
								tmpStorageInfos = synCourseInfo.getSynStorageInfoListByType(typeList);
								if (tmpStorageInfos.size()>0) {
									if (this.getQueNum(tmpStorageInfos)>4) {
										return true;
									}
								}
							}
						}
					}
				}
			}
		}
		else if(bookType==3){
			// Code 3 returns false at once when the SYN_TYPE_RECITE data set is absent, and never
			// reaches the study-card check below.
			SynDataInfo synDataInfo = this.getSynDataInfoByType(SynDataInfo.SYN_TYPE_RECITE);
			if (synDataInfo ==null ) {
				return false;
			} else {
				int unit = synDataInfo.getUnitNoByPage(page);
				if (unit==-1) {
					return false;
				}
				int course = synDataInfo.getCourseNoByPage(page);
				if (synDataInfo!=null) {
					if (unit >= 0 && unit < synDataInfo.getSynDataUnitNum()) {
						SynUnitInfo unitInfo = synDataInfo.getSynUnitInfo(unit);
						
						if (unitInfo!=null) {
							ArrayList<Integer> typeList=new ArrayList<Integer>();
							typeList.add(SynStorageInfo.TYPE_MBR);
							typeList.add(SynStorageInfo.TYPE_TEXTRECITE);
							ArrayList<SynStorageInfo> tmpStorageInfos=null;
							if (unitInfo.getCourseNum()==0) {
								tmpStorageInfos = unitInfo.getSynStorageInfoListByType(typeList);
							}else {
								SynCourseInfo courseInfo = unitInfo.getCourseInfo(course);
								if (courseInfo != null) {
									tmpStorageInfos = courseInfo.getSynStorageInfoListByType(typeList);
								}
							}
							// Each entry yields an address and size; entries of other types are
							// skipped.
							int fileaddr;
							int size;
							if (tmpStorageInfos != null) {
								if (tmpStorageInfos.size()>0) {
									String fileString = dp.getDianduFilepath();
									for (int i = 0; i < tmpStorageInfos.size(); i++) {
										// The casts rely on TYPE_MBR entries being SynInlineData
										// and TYPE_TEXTRECITE entries being SynTextReciteData.
										if (tmpStorageInfos.get(i).getDataType()==SynStorageInfo.TYPE_MBR) {
											SynInlineData inlineData = (SynInlineData)tmpStorageInfos.get(i);
											fileaddr = inlineData.getDataAddr();
											size =inlineData.getDataSize();
										}else if(tmpStorageInfos.get(i).getDataType()==SynStorageInfo.TYPE_TEXTRECITE){
											SynTextReciteData synTextReciteData = (SynTextReciteData)tmpStorageInfos.get(i);
											fileaddr = synTextReciteData.getTextReciteDataAddr();
											size = synTextReciteData.getTextReciteDataLen();
										}else {
											continue;
										}
										// Addresses 0 and -1 mark entries with no readable data,
										// and a size of 0 or less is skipped too, so only those
										// with a positive size are parsed from the book file; one
										// non-empty word list returns true.
										if (fileaddr==0 || fileaddr == -1) {
											continue;
										}
										if (size > 0) {
											ParseMbr mbr = new ParseMbr(fileString, fileaddr, size);
											ArrayList<String> strlist = mbr.getWtosList();
											if (strlist.size()>0) {
												return true;
											}
										}
									}
								}else {
									// Used only when neither TYPE_MBR nor TYPE_TEXTRECITE exists, and
									// only at unit level.
									ArrayList<SynStorageInfo> tmpStorageInfoList = unitInfo.getSynStorageInfoListByType(SynStorageInfo.TYPE_WORDTOSENT);
									if (tmpStorageInfoList.size() > 0) {
										return true;
									}
								}
							}
						}
					}
					// Reached when the data-set checks found nothing. A class index of -1 is
					// replaced by 0 for the card test, and the word totals of every class in the
					// unit are checked.
					if(dp.NdkDDAIGetFrameStudyCardInfo(page)==1){
						int tmpunit=dp.NdkDDAIGetFrameContentUnitIndex(page);
						if(tmpunit==-1){
							return false;
						}	
						int tmpcourse=dp.NdkDDAIGetFrameContentClassIndex(page);
						if(tmpcourse==-1) tmpcourse=0;
						if(dp.NdkDDAIGetFrameStudyCardInfoByClass(tmpunit,tmpcourse)==1){
							int course1 = dp.NdkDDAIGetFrameContentClassNum(tmpunit);
							for (int i = 0; i < course1; i++) {
								if (dp.NdkDDAIGetFrameWordTotal(i) > 0) {
									return true;
								}
							}
						}
					}
				}
			}
		}
		return false;
		
	}
	
	/**
	 * Parses each entry's exam data from the book file through the shared ParserExm instance, so
	 * readExmFile must run before getExamData. queNum counts every returned string, queno only
	 * those before the first null in each list, and the smaller is returned. For lists [a, b,
	 * null, c] and [d], queNum is 5, queno 3, result 3.
	 */
	private int getQueNum(ArrayList<SynStorageInfo> tmpStorageInfos){
		int queNum=0;
		int queno=0;
		for (int i = 0; i < tmpStorageInfos.size(); i++) {
			// The cast requires every entry passed in, TYPE_EXM and TYPE_EXT alike, to be a
			// SynInlineData.
			SynInlineData inlineData = (SynInlineData)tmpStorageInfos.get(i);
			int offset = inlineData.getDataAddr();
			int size =inlineData.getDataSize();
			String path= dp.getDianduFilepath();
			ParserExm.getInstance().readExmFile(path , size, offset);
			ArrayList<String> queStrings = ParserExm.getInstance().getExamData();
			queNum += queStrings.size();
			for(int j=0;j<queStrings.size();j++){
				if(queStrings.get(j)==null){
					break;
				}else{
					queno+=1;
				}
			}
		}
		return Math.min(queNum, queno);
	}
}
