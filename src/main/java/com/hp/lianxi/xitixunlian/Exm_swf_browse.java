/*
 * Acts only as a router: on creation it picks which exercise list screen to open, starts it, and
 * finishes itself. If the shared exam bean from OutLineUtils has no exams, it finds the book's
 * sync data of the requested type, maps the incoming page to a unit and course index, and starts
 * FileList with them. Otherwise it hands the page straight to ExmFileList. Both routes pass the
 * "timejson" extra through unchanged. loadStorageFiles and addStorageFiles gather saved exam or
 * SWF file paths for one unit or course into pathList, which exists only after onCreate has run.
 */
package com.hp.lianxi.xitixunlian;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.hp.acount.TimeActivity;
import com.hp.diandu.web.OutLineUtils;
import com.hp.diandu.web.bean.TongBuLianXiXmlBean;
import com.hp.provider.NdkDataProvider;
import com.hp.provider.syndatainfo.SynBookInfo;
import com.hp.provider.syndatainfo.SynCourseInfo;
import com.hp.provider.syndatainfo.SynDataInfo;
import com.hp.provider.syndatainfo.SynUnitInfo;
import com.hp.provider.syndatainfo.storagedata.SynInlineData;
import com.hp.provider.syndatainfo.storagedata.SynStorageInfo;

import java.util.ArrayList;

public class Exm_swf_browse extends TimeActivity{
	private static final String TAG = "EXM_SWF";

	private static final String[] syndatatypename = { "err_type", "连词成句",
			"练习", "名师", "课文背诵", "辅导", "拓展", "你问我答", "课文背诵", "写作园地" };
	String sOpenPath = "/mnt/sdcard/EXM_SWF_FILES";
	private NdkDataProvider dp = null;
	private SynBookInfo synbook;
	private ArrayList<SynDataInfo> syndataList;
	private SynDataInfo syndata;
	private ArrayList<SynUnitInfo> unitList = null;
	private SynUnitInfo unit;
	private ArrayList<SynCourseInfo> courseList = null;
	private SynCourseInfo course;
	private SynStorageInfo storage;
	private SynInlineData inlineData;
	/**
	 * Receives the file paths collected by addStorageFiles.
	 */
	ArrayList<String> pathList;
	/**
	 * Unit index derived from the page; -1 means the page maps to no unit.
	 */
	int mCurrentUnit;
	int mCurrentCourse;
	/**
	 * SYN_TYPE_PRACTICE is the exercise type; it is the default when the intent has no
	 * "unitdatatype".
	 */
	int dataType = SynDataInfo.SYN_TYPE_PRACTICE;
	private static final String EXTRA_UNIT = "unitindex";
	private static final String EXTRA_CLASS = "classindex";
	private static final String EXTRA_TYPE = "datatype";
	private String timeJson = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pathList = new ArrayList<String>();

		// The same provider instance backs every SynBookInfo built from it.
		dp = NdkDataProvider.getNdkDataProvider();
		int page = 0;
		Intent intent = getIntent();
		if(intent != null){
		    timeJson = intent.getStringExtra("timejson");
			Bundle b = intent.getExtras();
			if (b != null) {
				// Bundle.getInt yields 0 when "page" is absent, so a missing page falls back to
				// page 0.
				page = b.getInt("page");
			} else {
				finish();
			}
			TongBuLianXiXmlBean synExmBean = OutLineUtils.getTongBuLianXiXmlBean();
			// A null bean or a zero exam count means there are no exams, so the unit/course lookup
			// in the book's sync data is used instead.
			if(synExmBean == null || synExmBean.getTotalExmCnt()<=0){
				dataType = intent.getIntExtra("unitdatatype", SynDataInfo.SYN_TYPE_PRACTICE);		
				synbook = new SynBookInfo(dp);
				ArrayList<Integer> typelist = synbook.getSynTypeList();
				int size = typelist.size();
				if(size<=0){
					Toast.makeText(this, "获取数据出错", Toast.LENGTH_LONG).show();
					finish();
					return;
				}
				// typeID holds the position in typelist, not the type value, because
				// getSynDataInfo takes a position; for example, with typelist [3, 2] and dataType
				// 2, the loop sets typeID to 1.
				int typeID = -1;
				for (int i = 0;i<size;++i){
					if (dataType == typelist.get(i)){
						typeID = i;
						break;
					}
				}
				if(-1 == typeID){
					Toast.makeText(this, "该书没有习题数据", Toast.LENGTH_LONG).show();
					finish();
					return;
				}
				syndata = synbook.getSynDataInfo(typeID);
				if(syndata == null){
					Toast.makeText(this, "该书没有习题数据", Toast.LENGTH_LONG).show();
					finish();
					return;
				}
				// Only the unit result is checked below; the course number is forwarded as
				// returned.
				mCurrentUnit = syndata.getUnitNoByPage(page);
				mCurrentCourse = syndata.getCourseNoByPage(page);
				if (-1 == mCurrentUnit) {
					Toast.makeText(this, "该书没有习题数据", Toast.LENGTH_LONG).show();
					finish();
					return;
				}
				// The finally block finishes this activity even if startActivity throws, and the
				// exception is dropped.
				try {
					intent = new Intent();
					intent.setClass(this, FileList.class);
					Bundle b1 = new Bundle();
					intent.putExtras(b1);
					intent.putExtra(EXTRA_UNIT, mCurrentUnit);
					intent.putExtra(EXTRA_CLASS, mCurrentCourse);
					intent.putExtra(EXTRA_TYPE, dataType);
					intent.putExtra("timejson", timeJson);
					startActivity(intent);
				} catch (Exception e) {
				} finally {
					finish();
				}
			}
			else{
				try{
					intent = new Intent();
					intent.setClass(this, ExmFileList.class);
					Bundle b1 = new Bundle();
					intent.putExtras(b1);					
					intent.putExtra("page", page);
					intent.putExtra("timejson", timeJson);
					startActivity(intent);
				} catch (Exception e) {
				} finally {
					finish();
				}
			}
		}else{
			// With no intent, both indices default to the first unit and course.
			mCurrentUnit = 0;
			mCurrentCourse = 0;
		}

		finish();
	}

	/**
	 * Only the first SYN_TYPE_PRACTICE entry is searched; a unit or course index past the end adds
	 * no paths.
	 */
	public void loadStorageFiles(NdkDataProvider dp, int iUnit, int iCourse) {

		this.dp = dp;

		synbook = new SynBookInfo(dp);
		if (synbook.bSynBook()) {

			syndataList = synbook.getSynDataList();
			// These placeholder objects at index 0 are replaced inside the loop before any are
			// used.
			syndata = new SynDataInfo(dp, 0);
			unit = new SynUnitInfo(dp, 0, 0);
			course = new SynCourseInfo(dp, 0, 0, 0);
			storage = new SynStorageInfo(dp, 0, 0, 0, 0);
			inlineData = new SynInlineData(dp, 0, 0, 0, 0);

			// 首先按照类型查询
			int synDataNum = synbook.getSynDataNum();
			syndataList = synbook.getSynDataList();

			// The loop stops at the first practice entry, whether or not the indices fit.
			for (int i = 0; i < synDataNum; i++) {
				syndata = syndataList.get(i);
				int dataType = syndata.getSynDataType();

				if (SynDataInfo.SYN_TYPE_PRACTICE == dataType) {// 类型练习，所有的均在单元下
					unitList = syndata.getSynUnitInfoList();
					if (iUnit < syndata.getSynDataUnitNum()) {
						unit = unitList.get(iUnit);
						int coursenum = unit.getCourseNum();
						// With no courses, storage hangs directly under the unit, so iCourse is
						// ignored.
						if (coursenum == 0) {
							// --1、获取storage list列表
							ArrayList<SynStorageInfo> storageList = unit
									.getSynStorageInfoList();
							addStorageFiles(storageList);
							return;
						}
						courseList = unit.getCourseInfoList();
						// If iCourse is out of range, nothing is added and the method returns.
						if (iCourse < coursenum) {
							course = courseList.get(iCourse);
							// --1、获取storage list列表
							ArrayList<SynStorageInfo> storageList = course
									.getSynDataStorageInfoList();
							addStorageFiles(storageList);
							return;
						}
					}
					return;
				}
			}
		}
	}

	/**
	 * Only storage of type TYPE_EXM or TYPE_SWF is cast to SynInlineData; non-empty paths are
	 * appended to pathList, which onCreate creates.
	 */
	private void addStorageFiles(ArrayList<SynStorageInfo> storageList) {
		// 收集类型为 TYPE_EXM 或 TYPE_SWF 的内嵌数据的文件路径
		int storageDataNum = storageList.size();
		for (int l = 0; l < storageDataNum; l++) {
			storage = storageList.get(l);
			// Any storage type other than TYPE_EXM or TYPE_SWF falls through the switch and is
			// skipped.
			int storagetype = storage.getDataType();
			switch (storagetype) {
			case SynStorageInfo.TYPE_EXM:
			case SynStorageInfo.TYPE_SWF:
				// The cast depends on the type check above; exam and SWF storage entries are
				// expected to be SynInlineData.
				inlineData = (SynInlineData) storage;
				String path = inlineData.getSavedFilePath();
				if (null != path && !path.isEmpty()) {
					// Paths are appended in storage-list order, and duplicates are kept.
					pathList.add(path);
				} else {
					path = inlineData.getSavedFilePath();
					if (null != path && !path.isEmpty()) {
						break;
					}
					inlineData.getSavedFilePath();
				}
				break;
			}
		}
	}
}
