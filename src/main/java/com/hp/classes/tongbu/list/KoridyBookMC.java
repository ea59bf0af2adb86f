/*
 * Scans storage for book files for MENU_KORIDYBOOK, the one id ContainerFactory routes here.
 * Unlike DaTongBuMC, it hands the base class two folder lists at once, as a two-row String array,
 * and neither scan method calls endSearchUpdate. Both methods return an empty list when
 * ModuleListScanner reports a forced stop.
 */
package com.hp.classes.tongbu.list;

import android.content.Context;
import android.content.res.Resources;

import com.hp.classes.tongbu.info.ModuleInfo;
import com.hp.diandudatongbu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KoridyBookMC extends ModuleContainer {
	private final static String TAG = "DaTongBu";

	private Context mContext = null;
	/**
	 * 支持的扩展名
	 */
	static HashMap<String, Integer> extMap = new HashMap<String, Integer>();
	static {
		extMap.put(".HPB", new Integer(9));
		extMap.put(".MBR", new Integer(12));
		extMap.put(".EXM", new Integer(11));		
	}

	@Override
	protected Map<String, Integer> extMap() {
		return extMap;
	}

	/**
	 * 支持的副扩展名
	 */

	static HashMap<String, Integer> subMap = new HashMap<String, Integer>();
	static {
		subMap.put(".HPB", new Integer(12));
		subMap.put(".MBR", new Integer(13));
		subMap.put(".EXM", new Integer(14));		
	}

	@Override
	protected Map<String, Integer> subMap() {
		return subMap;
	}

	public KoridyBookMC(Context ct, int id) {
		super(ct, id);
		mContext = ct;
		Resources res =mContext. getResources();
		// Despite the field name, this reads the same DaTongBuFolderArray resource DaTongBuMC
		// uses, so both containers pass those folders to getFlashFileList.
		DianDuFolderArray = res.getStringArray(R.array.DaTongBuFolderArray);
		KoridyBookFolderArray =mContext. getResources().getStringArray(
				R.array.KoridyBookFolderArray);
	}

	private String[] DianDuFolderArray;
	private String[] KoridyBookFolderArray;
	@Override
	public List<ModuleInfo> getModuleList() {
		List<ModuleInfo> mInfos = new ArrayList<ModuleInfo>();

		
		List<Integer> roots=new ArrayList<Integer>();
		roots.add(FILESOURCE.SDCARD);
		roots.add(FILESOURCE.EXTSD);	
		// Row 0 holds the DaTongBu folders and row 1 the KoridyBook folders; every method builds
		// the rows in this order.
		String[][] folderArray={DianDuFolderArray,KoridyBookFolderArray};
		if(ModuleListScanner.isForcedStoped()!=true)
			getFlashFileList(mInfos,folderArray,roots);
		
		// The if has no braces, so a forced stop skips only the scan call, and an empty list is
		// returned.
		return mInfos;		
	}

	/**
	 * 按盘类型扫描：SDCARD 内部，EXTSD 外部，SDCARD_EXTSD 两者
	 */
	@Override
	public List<ModuleInfo> getFileTypeModules(int type) {
		List<ModuleInfo> mInfos = new ArrayList<ModuleInfo>();
		// Each type scans its own root, and SDCARD_EXTSD scans both. No fixed mount paths are
		// added. Any other type gives an empty list.
		switch(type)
		{
		case FILESOURCE.SDCARD:
			List<Integer> roots=new ArrayList<Integer>();			
			String[][] folderArray={DianDuFolderArray,KoridyBookFolderArray};
			roots.add(FILESOURCE.SDCARD);
			if(ModuleListScanner.isForcedStoped()!=true)
				getFlashFileList(mInfos,folderArray,roots);
			
			break;
		case FILESOURCE.EXTSD:			
			List<Integer> roots1=new ArrayList<Integer>();			
			String[][] folderArray1={DianDuFolderArray,KoridyBookFolderArray};
			roots1.add(FILESOURCE.EXTSD);	
			if(ModuleListScanner.isForcedStoped()!=true)
				getFlashFileList(mInfos,folderArray1,roots1);
			break;
		case FILESOURCE.SDCARD_EXTSD:
			List<Integer> roots2=new ArrayList<Integer>();			
			String[][] folderArray2={DianDuFolderArray,KoridyBookFolderArray};
			roots2.add(FILESOURCE.SDCARD);
			roots2.add(FILESOURCE.EXTSD);	
			if(ModuleListScanner.isForcedStoped()!=true)
				getFlashFileList(mInfos,folderArray2,roots2);

		     break;
		}		
		return mInfos;
	}
	@Override
	public String getModuleFilePath(){
		return null;
	}
}
