package com.valdefen.dict.normal.interfacemid;

/**
 * Returned by HpDict.getHeadWordType for a word sequence number.
 */
public enum HeadWordTYPE{
		INVALID	/*无效：没有查到词，则返回的是这个类型的词*/, 
		HEADWORD	/*正常词*/, 
		DICTNAME	/*字典名，在搜索节点返回字典名*/
	}
