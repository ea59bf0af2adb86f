/*
 * Wraps one dictionary as a lazily created singleton and returns a word's explanation as HTML.
 * getInstance stores the latest context and reloads the code-page and decode tables on every call.
 * create then opens a file, replacing any dictionary already open, and getExplainHtml looks words
 * up in it. getExplainHtmlEx runs that whole sequence for a single word and closes the file
 * afterwards.
 */
package com.valdefen.dict.wrapper;

import android.content.Context;
import android.widget.Toast;

import com.valdefen.dict.global.DictDataType;
import com.valdefen.dict.global.PageCodeExchange;
import com.valdefen.dict.normal.interfacemid.DictInterface;
import com.valdefen.dict.normal.interfacemid.HpDict;
import com.valdefen.dict.normal.parse.DataDecode;
import com.valdefen.dict.wrapper.parse.AddDictInfo;
import com.valdefen.dict.wrapper.parse.AddInfoAddr;
import com.valdefen.dict.wrapper.parse.ParseDianduAddDict;

public class DictWrapper {
	
	private static final String TAG = "DictWrapper";

	Context mContext;
	private HpDict mHpDict = null;
	
	/**
	 * The holder class is loaded on the first call, so the one instance is built then; each later
	 * call replaces its context.
	 */
	public static DictWrapper getInstance(Context ct) {
		DictWrapperHolder.instance.mContext = ct;
		PageCodeExchange.initArrayRes(ct);
		DataDecode.initDecryarray(ct);
		return DictWrapperHolder.instance;
	}

	private DictWrapper() {
		
	}

	private static class DictWrapperHolder {
		private static DictWrapper instance = new DictWrapper();
	}
	
	public boolean create(String dictPath){
		boolean bRet = false;
		// Releases any dictionary opened by an earlier create before the new one takes its place.
		destroy();
		mHpDict = new DictInterface();
		// Files recognized by AddInfoAddr are opened only over the address and length that
		// ParseDianduAddDict returns; other paths are opened whole.
		if (AddInfoAddr.isXbkDrmKbk(dictPath)){
			AddDictInfo info = ParseDianduAddDict.parseDictInfo(dictPath);
			if (info != null)
				bRet = mHpDict.initDict(DictDataType.FILE_PART, dictPath, 
						info.getAddDictAddr(), info.getAddDictLen());
		}else{
			bRet = mHpDict.initDict(DictDataType.FILE, dictPath, 0, 0);
		}
		// On failure the string resource more_exlain_str_no_dict is shown as a long toast and no
		// dictionary is kept, so getExplainHtml then returns null.
		if (!bRet) {
			
			int id = ResourcesId.getResourcesId(mContext, "string", "more_exlain_str_no_dict");
			MyToast.show(mContext, id, Toast.LENGTH_LONG);
			
			mHpDict = null;
			return false;
		}
		return true;
	}
	
	public void destroy(){
		if (mHpDict != null)
			mHpDict.destoryDict();
		mHpDict = null;
	}
	
	/**
	 * Returns null when no dictionary is open or the search gives a negative order; otherwise
	 * returns the HTML for the order found.
	 */
	public String getExplainHtml(String word){
		String explain = null;
		if (mHpDict != null) {
			int order = mHpDict.wordSearchInnerDict(word);
			if (order < 0){
				explain = null;
				
			}else{
				explain = mHpDict.getExplainHtml(order);
			}
			
		}
		return explain;
	}

	public static String getExplainHtmlEx(Context context, String dictPath,
			String word) {
		String html = null;
		DictWrapper dict = DictWrapper.getInstance(context);
		if (dict.create(dictPath)){
			html = dict.getExplainHtml(word);
			dict.destroy();
		}
		
		return html;
	}

	//test
	public static void testmain(Context ct){
		testGetExplain(ct);
	}
	
	private static void testGetExplain(Context ct){
		DictWrapper dict = DictWrapper.getInstance(ct);
		// Opens a fixed file path and looks up one word, discarding the result.
		if (dict.create("/sdcard/LWDD_4_DICT.din")){
			dict.getExplainHtml("house");
			dict.destroy();
		}
	}

	
}
