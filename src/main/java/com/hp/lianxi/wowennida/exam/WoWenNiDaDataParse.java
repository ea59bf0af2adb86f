/*
 * Finds the question-and-answer data of the current book and builds WoWenNiDaExamCmd objects from
 * it. The constructor picks the SYN_TYPE_QUEANDANS data set from the book's type list.
 * getUnitAndCourse maps a page to a unit and course, and getUnitList returns the menu.
 * getWoWenNiDaExam walks a unit's or course's storage entries to the first TYPE_EGD block and
 * passes its offset and size with the book file path. The last unit and course storage lookup is
 * cached in the unit, course and synstoragelist fields.
 */
package com.hp.lianxi.wowennida.exam;

import com.hp.diandu.activity.JPItest;
import com.hp.provider.ConstPara;
import com.hp.provider.NdkDataProvider;
import com.hp.provider.syndatainfo.SynBookInfo;
import com.hp.provider.syndatainfo.SynCourseInfo;
import com.hp.provider.syndatainfo.SynDataInfo;
import com.hp.provider.syndatainfo.SynUnitInfo;
import com.hp.provider.syndatainfo.storagedata.SynInlineData;
import com.hp.provider.syndatainfo.storagedata.SynStorageInfo;

import java.util.ArrayList;

public class WoWenNiDaDataParse {
	private String filepath;
	private int unit = -1;
	private int course = -1;
	private SynBookInfo synbook = null;
	private SynDataInfo syndata = null;
	private ArrayList<SynStorageInfo> synstoragelist = null;

	public WoWenNiDaDataParse() {
		NdkDataProvider dP = NdkDataProvider.getNdkDataProvider();
		filepath = dP.getDianduFilepath();
		synbook = new SynBookInfo(dP);
		ArrayList<Integer> typelist = synbook.getSynTypeList();
		final int size = typelist.size();
		if (size > 0) {
			int typeID = -1;
			// The position of the matching entry is passed to getSynDataInfo, not the value
			// SYN_TYPE_QUEANDANS. If the list is empty or has no match, syndata stays null, and the
			// lookups return null.
			for (int i = 0; i < size; i++) {
				if (SynDataInfo.SYN_TYPE_QUEANDANS == typelist.get(i)) {
					typeID = i;
					break;
				}
			}
			if (-1 == typeID) {
				print("该书没有辅导数据");
				return;
			}
			syndata = synbook.getSynDataInfo(typeID);
		} else {
			print("数据出错" + size);
		}
	}

	/**
	 * 根据页码获取单元号和课程号
	 */
	public int[] getUnitAndCourse(int page) {
		int[] unitAndCourse = null;
		if (syndata == null) {
			ConstPara.logd("GetNodeDataFlag mSynBook == null or index >1");
			return null;
		}
		if (page == -1) {
			return null;
		}
		unitAndCourse = new int[2];
		SynCourseInfo syncourse = syndata.getCourseInfoByPage(page);
		if (syncourse != null) {
			unitAndCourse[0] = syncourse.getCurrentUnit();
			unitAndCourse[1] = syncourse.getCurrentCourse();
		} else {
			SynUnitInfo synunit = syndata.getUnitInfoByPage(page);
			if (synunit == null) {
				return null;
			}
			unitAndCourse[0] = synunit.getCurrentUnit();
			unitAndCourse[1] = -1;
		}
		return unitAndCourse;
	}

	public ArrayList<SynDataInfo.MenuItemInfo> getUnitList() {

		return syndata != null ? syndata.getMenuListInfo() : null;
	}

	/**
	 * 获取某一个单元的单元或课文资源列表
	 */
	private ArrayList<SynStorageInfo> getCourseStorageList(int unit, int course) {
		if (this.unit != unit || this.course != course) {
			this.unit = unit;
			this.course = course;
			synstoragelist = null;
			if (syndata == null || unit < 0) {
				return null;
			}
			SynUnitInfo synunit = syndata.getSynUnitInfo(unit);
			if (synunit == null) {
				print("没有该单元数据：" + unit);
				return null;
			}
			int coursenum = synunit.getCourseNum();
			if (coursenum == 0 || course < 0) {
				synstoragelist = synunit.getSynStorageInfoList();
			} else {
				SynCourseInfo syncourse = synunit.getCourseInfo(course);
				if (syncourse == null) {
					print("没有该课程数据：" + course);
					return null;
				}
				synstoragelist = syncourse.getSynDataStorageInfoList();
			}
		}
		return synstoragelist;
	}

	public class FilePathInfo {
		long size;
		long offset;
		int type;

		FilePathInfo(long size, long offset, int datatype) {
			this.size = size;
			this.offset = offset;
			type = datatype;
		}

		public long getFileSize() {
			return size;
		}

		public long getFileOffset() {
			return offset;
		}

		public int getFileType() {
			return type;
		}

	}

	/**
	 * Each storage entry yields one FilePathInfo. Entries with data type 1 to 10000 are cast to
	 * SynInlineData for their address and size. Other entries reuse the offset and size of the
	 * previous inline entry, or -1 if none came before.
	 */
	private ArrayList<FilePathInfo> getResourcePathList(int unit, int cource) {
		ArrayList<SynStorageInfo> synstoragelist = getCourseStorageList(unit, cource);
		ArrayList<FilePathInfo> resourcePathList = null;
		if (synstoragelist == null) {
			return null;
		} else {
			final int size = synstoragelist.size();
			print("辅导所有资源文件数：" + size);
			resourcePathList = new ArrayList<FilePathInfo>();
			long dataSize = -1;
			long dataStartOffset = -1;
			for (SynStorageInfo synstorage : synstoragelist) {
				int datatype = synstorage.getDataType();
				if (datatype >= 1 && datatype <= 10000) {
					dataStartOffset = ((SynInlineData) synstorage).getDataAddr();
					dataSize = ((SynInlineData) synstorage).getDataSize();
				}
				resourcePathList.add(new FilePathInfo(dataSize, dataStartOffset, datatype));
			}
		}
		return resourcePathList;
	}

	public String getDianduFilepath() {
		return this.filepath;
	}

	/**
	 * A negative unit, missing storage or no TYPE_EGD entry leaves dataSize at -1. The command is
	 * then built with a null path and zero offset and size.
	 */
	public WoWenNiDaExamCmd getWoWenNiDaExam(JPItest jPItest, int examType, int unit, int cource) {
		long dataSize = -1;
		long dataStartOffset = -1;
		print("unit:" + unit);
		print("cource:" + cource);
		if (unit >= 0) {
			ArrayList<FilePathInfo> resfilelist = getResourcePathList(unit, cource);
			if (resfilelist != null) {
				for (FilePathInfo Info : resfilelist) {
					if (Info.getFileType() == SynStorageInfo.TYPE_EGD) {
						dataStartOffset = Info.getFileOffset();
						dataSize = Info.getFileSize();
						break;
					}
				}
			}
		}
		print("dataStartOffset:" + dataStartOffset);
		print("dataSize:" + dataSize);
		WoWenNiDaExamCmd daExamCmd = null;
		if (dataSize == -1) {
			dataStartOffset = 0;
			dataSize = 0;
			daExamCmd = new WoWenNiDaExamCmd(jPItest, examType, null, dataStartOffset, dataSize);
		} else {
			daExamCmd = new WoWenNiDaExamCmd(jPItest, examType, filepath, dataStartOffset, dataSize);
		}
		return daExamCmd;
	}

	public void print(String str) {
		ConstPara.logd(str);
	}
}
