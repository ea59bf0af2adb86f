/*
 * Maps dictionary order numbers to a name and a path through a list of small maps, found by a
 * linear scan for the first entry whose order matches; the constructor seeds one entry with order
 * 1 and an empty path.
 */
package com.valdefen.dict.global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class DictOrderNamePath {
/* 定义全局变量，将字典顺序号和对应的字典名称和路径对应起来，拿到字典顺序号，迅速拿到对应字典名称和路径 */
	private static final String KEY_ORDER = "DictOrder";	//不同字典顺序号
	private static final String KEY_NAME =  "DictName";		//字典的名称
	private static final String KEY_PATH =  "DictPath";		//字典的路径
	
	/**
	 * Public and mutable: every map added here needs an Integer under the order key, or the
	 * lookups below fail on unboxing or casting.
	 */
	public ArrayList<HashMap<String, Object>> DICT_NAME_PATH = new ArrayList<HashMap<String, Object>>();

	//将默认字典作为构造函数一部分，初始化时就填充进去
	public DictOrderNamePath()
	{
		//将默认字典作为构造函数一部分，初始化时就填充进去
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put(KEY_ORDER, 1);
		map.put(KEY_NAME, "图片词典");
		map.put(KEY_PATH, "");

		DICT_NAME_PATH.add(map);
	}
	
	//关键函数，根据传入的iDictOrder，返回对应的这本字典的名称
	public String GetDictNameByOrder(int iDictOrder)
	{
		String strRet = null;
		// Returns null when no entry matches; with duplicate orders only the first entry in the
		// list is reachable.
		for (Iterator iterator = DICT_NAME_PATH.iterator(); iterator.hasNext();) {
			HashMap<String, Object> map = (HashMap<String, Object>) iterator.next();
			if ( ((Integer) map.get(KEY_ORDER)).intValue() == iDictOrder) {
				strRet = (String) map.get(KEY_NAME);
				break;
			}
		}
			
		return strRet;
	}

	public String GetDictPathByOrder(int iDictOrder)
	{
		String strRet = null;
		for (Iterator iterator = DICT_NAME_PATH.iterator(); iterator.hasNext();) {
			HashMap<String, Object> map = (HashMap<String, Object>) iterator.next();
			if ( ((Integer) map.get(KEY_ORDER)).intValue() == iDictOrder) {
				strRet = (String) map.get(KEY_PATH);
				break;
			}
		}
		
		return strRet;
	}
}
