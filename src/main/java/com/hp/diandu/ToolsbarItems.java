/*
 * Abstract base for the toolbar's expandable item lists. createListItems picks the concrete
 * subclass from the toolbar type. Subclasses fill the group, item and group-id sparse arrays
 * through initRawDatas and updateItems, and supply the adapter exposed by getExpandAdatper.
 * getResId and initResourceId resolve resource names to ids through mContext, so they need a live
 * Activity and must not run after onDestory clears it.
 */
package com.hp.diandu;

import android.app.Activity;
import android.content.res.Resources;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.widget.BaseExpandableListAdapter;

import com.hp.provider.syndatainfo.SynBookInfo;

import java.util.List;

public abstract class  ToolsbarItems {

	protected Activity mContext;

	protected SparseIntArray mGroupArrays;

	protected SparseArray<List<Integer>> mItemArrays;
	
	protected SparseIntArray mGroupIdMap;

	int[] TOOLSBAR_GROUP;

	int[] TOOLSBAR_FUDAO_ITEMS;

	int[] TOOLSBAR_LIANXI_ITEMS;

	int[] TOOLSBAR_DANCI_ITEMS;
	
	protected BaseExpandableListAdapter mAdatper;
	
	protected List<String> mTutorChild;
	protected String mSubFudao;
	protected SynBookInfo mSynbook;
	protected int mCurrentPage ;
	
	/**
	 * TOOLSBAR_ITEM_TBF yields DianduTBFItems; every other type yields DianduItems.
	 */
	public static ToolsbarItems createListItems(int type, Activity context, int currentModule, int currentSubModule) {
		
		if (type == StaticUtil.TOOLSBAR_ITEM_TBF){
			return new DianduTBFItems(context, currentModule, currentSubModule);
		}
		
		return new DianduItems(context, currentModule, currentSubModule);
	}	
	
	/**
	 * Drops the Activity and empties the three maps, but leaves them non-null; the adapter, book
	 * and tutor fields are kept.
	 */
	void onDestory(){
		mContext = null;
		if (mGroupArrays != null) {
			mGroupArrays.clear();
		}
		if (mGroupIdMap != null) {
			mGroupIdMap.clear();
		}
		if (mItemArrays != null) {
			mItemArrays.clear();
		}
	}

	public void setSubFudao(String subFudao) {
		mSubFudao = subFudao;
	}

	public void setTutorChild(List<String> tutorChild) {
		mTutorChild = tutorChild;
	}
	
	/**
	 * getIdentifier returns 0 when the app package has no resource with that name and type.
	 */
	protected int getResId(Resources res,String resourceType, String idName){
		return res
				.getIdentifier(idName, resourceType, mContext.getPackageName());
	}
	
	/**
	 * Each string in the array resource is resolved in order: ["a", "b"] with type "drawable"
	 * gives two ids, with 0 for any name that is not found.
	 */
	protected int[] initResourceId(int id, String resourceType){
		Resources res = mContext.getResources();
		String[] array = res.getStringArray(id);
		
		int[] ids = new int[array.length];
		for(int i = 0; i< ids.length; i++){
			ids[i] = getResId(res, resourceType, array[i]);
		}
		
		return ids;
	}
	
	
	public BaseExpandableListAdapter getExpandAdatper() {
		return mAdatper;
	}
	
	public SynBookInfo getSynbook() {
		return mSynbook;
	}

	public void setSynbook(SynBookInfo synbook) {
		mSynbook = synbook;
	}
	
	public void setCurrentPage(int currentPage) {
		mCurrentPage = currentPage;
	}

	public int getCurrentPage() {
		return mCurrentPage;
	}

	abstract void updateItems(int flags);
	
	abstract void updateWithoutDiandu();

	abstract int[] highlightItems();
	
	abstract void initRawDatas();
	
	public SparseIntArray getGroupArrays() {
		return mGroupArrays;
	}

	public SparseArray<List<Integer>> getItemArrays() {
		return mItemArrays;
	}

	public SparseIntArray getGroupIdMap() {
		return mGroupIdMap;
	}
}
