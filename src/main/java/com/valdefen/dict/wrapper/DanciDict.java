/*
 * Opens one word dictionary file as a process-wide single instance and answers whether a word has
 * an entry. init tears down any earlier instance and loads the code-page and decode tables from
 * the context. It then opens either the whole file or, for files AddInfoAddr recognizes, only the
 * embedded range that ParseDianduAddDict reports. A failed open releases the half-built instance
 * and returns null, so callers must check the result before calling haveExplain and should call
 * destroy when done.
 */
package com.valdefen.dict.wrapper;

import android.content.Context;

import com.valdefen.dict.global.DictDataType;
import com.valdefen.dict.global.PageCodeExchange;
import com.valdefen.dict.normal.interfacemid.DictInterface;
import com.valdefen.dict.normal.interfacemid.HpDict;
import com.valdefen.dict.normal.parse.DataDecode;
import com.valdefen.dict.wrapper.parse.AddDictInfo;
import com.valdefen.dict.wrapper.parse.AddInfoAddr;
import com.valdefen.dict.wrapper.parse.ParseDianduAddDict;

public class DanciDict {
	
	private static final String TAG = "DianciDict";
	
	private HpDict mHpDict;
	private Context mContext;
	private static DanciDict instance = null;
	
	private DanciDict(){
	}
	
	public static DanciDict init(Context context,String dictPath){
		boolean bRet = false;
		// A null context or empty path skips all setup and leaves bRet false, so the block below
		// clears any existing instance and null is returned.
		if (context!=null&&dictPath!=null&&dictPath.length()>0){
			if (instance!=null) instance.destroy();
			
			PageCodeExchange.initArrayRes(context);
			DataDecode.initDecryarray(context);
			
			instance = new DanciDict();
			instance.mHpDict = new DictInterface();
			
			if (AddInfoAddr.isXbkDrmKbk(dictPath)){
				AddDictInfo info = ParseDianduAddDict.parseDictInfo(dictPath);
				// If the embedded info cannot be parsed, bRet stays false and init fails.
				if (info != null)
					bRet = instance.mHpDict.initDict(DictDataType.FILE_PART, dictPath, 
							info.getAddDictAddr(), info.getAddDictLen());
			}else{
				bRet = instance.mHpDict.initDict(DictDataType.FILE, dictPath, 0, 0);
			}
		}
		if (!bRet){
			if (instance != null){
				if (instance.mHpDict!= null)
					instance.mHpDict.destoryDict();
				instance.mHpDict = null;
			}
			instance = null;
		}
		return instance;
	}
	
	public void destroy(){
		if (mHpDict != null)
			mHpDict.destoryDict();
		mHpDict = null;
		instance = null;
	}
	
	public boolean haveExplain(String word){
		boolean bRet = false;
		if (mHpDict != null){
			int order = mHpDict.wordSearchInnerDict(word);
			// Any non-negative order from the search counts as found; a negative one means no
			// entry.
			if (order >= 0){
				bRet = true;
			}else{
				bRet = false;
			}
		}
		return bRet;
	}

	public static boolean test(Context ct, String dict_path, String word) {
		DanciDict dict = DanciDict.init(ct, dict_path);
		boolean bRet = false;
		if (dict!=null){
			if (word != null && word.length() > 0){
				bRet = dict.haveExplain(word);
			}else{
				String[] arrStr = {"hi","hello","good","young","china","boy"};
				// Each result overwrites bRet, so only the last word of the sample list decides
				// the return value.
				for (String w : arrStr){
					bRet = dict.haveExplain(w);
				}
			}
			
			dict.destroy();
		}
		return bRet;
	}
	
}
