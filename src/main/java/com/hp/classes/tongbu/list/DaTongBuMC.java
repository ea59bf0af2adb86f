/*
 * Scans storage for book files for the menu ids 22 and 24 that ContainerFactory routes here. Its
 * extension tables reach the ModuleContainer base through extMap and subMap. The folder list comes
 * from the DaTongBuFolderArray resource read in the constructor. Both scan methods skip all work
 * and return an empty list once ModuleListScanner reports a forced stop.
 */
package com.hp.classes.tongbu.list;

import android.content.Context;

import com.hp.classes.tongbu.info.ModuleInfo;
import com.hp.diandudatongbu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DaTongBuMC extends ModuleContainer {
	/**
	 * 调试用的名称
	 */
	private final static String TAG = "DaTongBu";

	private Context mContext = null;
	/**
	 * 支持的扩展名
	 */
	static HashMap<String, Integer> extMap = new HashMap<String, Integer>();
	static {
		extMap.put(".KBK", new Integer(ContainerFactory.MENU_QZEQIQ));
		extMap.put(".DRM", new Integer(ContainerFactory.MENU_QZEQIQ));
		extMap.put(".XBK", new Integer(ContainerFactory.MENU_QZEQIQ));
		extMap.put(".TBF", new Integer(ContainerFactory.MENU_QZGUANLI));		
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
		subMap.put(".KBK", new Integer(ContainerFactory.MENU_LUOJI));
		subMap.put(".DRM", new Integer(ContainerFactory.MENU_QZEQIQ));
		subMap.put(".XBK", new Integer(ContainerFactory.MENU_QZRENZHI));
		subMap.put(".TBF", new Integer(ContainerFactory.MENU_QZGUANLI));		
	}

	@Override
	protected Map<String, Integer> subMap() {
		return subMap;
	}

	public DaTongBuMC(Context ct, int id) {
		super(ct, id);
		mContext = ct;
		// Loaded before any scan can run; both scan methods pass it unchanged as the folder list.
		DaTongBuFolderArray =mContext. getResources().getStringArray(
				R.array.DaTongBuFolderArray);
	}

	private String[] DaTongBuFolderArray;

	/**
	 * 
	 * 功能描述：得到指定扩展名的列表。
	 */
	@Override
	public List<ModuleInfo> getModuleList() {
		List<ModuleInfo> mInfos = new ArrayList<ModuleInfo>();
		List<Integer> roots=new ArrayList<Integer>();
		// Roots use the same FILESOURCE codes as getFileTypeModules.
		roots.add(FILESOURCE.SDCARD);
		roots.add(FILESOURCE.EXTSD);
		
		if(ModuleListScanner.isForcedStoped()!=true)
		{
			getFlashFileList(mInfos,DaTongBuFolderArray,roots);
			endSearchUpdate();
		}
		return mInfos;
	}

	/**
	 * 按盘类型扫描：SDCARD 内部，EXTSD 外部，SDCARD_EXTSD 两者
	 */
	@Override
	public List<ModuleInfo> getFileTypeModules(int type) {
		List<ModuleInfo> mInfos = new ArrayList<ModuleInfo>();
		switch(type)
		{
		case FILESOURCE.SDCARD:
			List<Integer> roots=new ArrayList<Integer>();
			roots.add(FILESOURCE.SDCARD);	
			// Unlike getModuleList, each disk case also scans a fixed mount path through the
			// String overload, after the resource folders and before endSearchUpdate.
			if(ModuleListScanner.isForcedStoped()!=true)
			{
				getFlashFileList(mInfos,DaTongBuFolderArray,roots);
				getFlashFileList(mInfos,"/mnt/sdcard/");
				endSearchUpdate();
			}
			break;
		case FILESOURCE.EXTSD:
			List<Integer> roots2=new ArrayList<Integer>();
			roots2.add(FILESOURCE.EXTSD);	
			if(ModuleListScanner.isForcedStoped()!=true)
			{
				getFlashFileList(mInfos,DaTongBuFolderArray,roots2);	
				getFlashFileList(mInfos,"/mnt/extsd/");   
				endSearchUpdate();
			}
			break;
		case FILESOURCE.SDCARD_EXTSD:
			List<Integer> roots3=new ArrayList<Integer>();
			roots3.add(FILESOURCE.SDCARD);
			roots3.add(FILESOURCE.EXTSD);
			if(ModuleListScanner.isForcedStoped()!=true)
			{
				getFlashFileList(mInfos,DaTongBuFolderArray,roots3);	
				getFlashFileList(mInfos,"/mnt/sdcard/");
				getFlashFileList(mInfos,"/mnt/extsd/");
				endSearchUpdate();
			}
		     break;
		}
		// Any type other than the three listed matches no case and returns the empty list.
		return mInfos;
	}
	@Override
	public String getModuleFilePath(){
		return null;
	}
}
