/*
 * Loads a book's catalogue menu from the shared native data provider and records which menu format
 * was found. The constructor picks the format once. After that, getUnitList pulls the menu item
 * list from the chosen data, and the other getters pass subject and data-version queries straight
 * to the provider.
 */
package com.hp.catalogue;

import com.hp.provider.ConstPara;
import com.hp.provider.NdkDataProvider;
import com.hp.provider.syndatainfo.SynBookInfo;
import com.hp.provider.syndatainfo.SynDataInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ParseDianduData {

	private final static String TAG = "ParseDianduData";

	/**
	 * Built over the provider singleton. Every catalogue lookup in this class goes through it.
	 */
	private SynBookInfo mSynBookInfo;
	private SynDataInfo mSynDataInfo;
	private NdkDataProvider mNdkDataProvider;
	private ArrayList<SynDataInfo.MenuItemInfo> synMenuList;
	private List<Map<String, String>> unitInfoMap = new ArrayList<Map<String, String>>();

	/**
	 * Values that getCatalogueType returns, letting callers choose how to lay out the menu.
	 */
	private static final int CATALOGUETYPEA = 1; 
	private static final int CATALOGUETYPEB = 2; 
	private int mCatalogueType;     //指定打开目录类型，是旧版的（CATALOGUETYPEA）还是新版的（CATALOGUETYPEB） 

	public ParseDianduData() {
		mNdkDataProvider = NdkDataProvider.getNdkDataProvider();
		
		ConstPara.logd(TAG, "start0");
		mSynBookInfo = new SynBookInfo(mNdkDataProvider);
		
		ConstPara.logd(TAG, "start1");
		// SYN_TYPE_MENU_B is tried first; only when it is absent is SYN_TYPE_MENU read and the
		// catalogue marked as type A.
		mSynDataInfo = mSynBookInfo.getSynDataInfoByType(SynDataInfo.SYN_TYPE_MENU_B);
		if(null == mSynDataInfo){
		    ConstPara.logd(TAG, "mCatalogueType = CATALOGUETYPEA");
		    mCatalogueType = CATALOGUETYPEA;
		    // If SYN_TYPE_MENU is also absent, mSynDataInfo stays null and getUnitList cannot be used.
		    mSynDataInfo = mSynBookInfo.getSynDataInfoByType(SynDataInfo.SYN_TYPE_MENU);
		}else{
		    ConstPara.logd(TAG, "mCatalogueType = CATALOGUETYPEB");
		    mCatalogueType = CATALOGUETYPEB;
		}
		ConstPara.logd(TAG, "start2");
	}

	/**
	 * Fetches the menu list again on every call and keeps the latest copy in synMenuList.
	 */
	public ArrayList<SynDataInfo.MenuItemInfo> getUnitList() {
	        ConstPara.logd(TAG, "start3");
		synMenuList = mSynDataInfo.getMenuListInfo();
		
		ConstPara.logd(TAG, "start4");
		return synMenuList;
	}

    public int getObjectType() {
	return mNdkDataProvider.NdkGetDDAIBookSubject(); 
    }
    public byte[] getDataVersion() {
	// A static native call, so it does not depend on the instance's provider field.
	return NdkDataProvider.NdkGetDataVersion();
    }
    
    public int getCatalogueType() {
	return mCatalogueType;
    }

}
