/*
 * Caches one initialized DictInterface per dictionary path in a static map so repeated requests
 * share it, and releases cached entries one path at a time or all at once.
 */
package com.valdefen.dict.normal.interfacemid;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class FactoryDictInterface 
{
	/**
	 * Shared by all callers; only interfaces whose initDict succeeded are ever stored.
	 */
	private static HashMap<String, DictInterface> dictInterMap = new HashMap<String, DictInterface>();
	
	private FactoryDictInterface()
	{
		//私有构造函数
	}
	
	static DictInterface createDictInterface(String dictPath)
	{
		DictInterface dictInter = null;
		
		if(dictInterMap.size() > 0)
		{
			dictInter = dictInterMap.get(dictPath);
		}
		
		//没有取到
		if(null == dictInter)
		{
			dictInter = new DictInterface();
			// A failed init is not cached: this call returns null, and the next request for the
			// same path tries again.
			if(!dictInter.initDict(dictPath))
			{
				dictInter = null;
			}
			else
			{
				dictInterMap.put(dictPath, dictInter);
			}
		}
		
		return dictInter;
	}
	
	/**
	 * 释放当前特定的字典
	 * @param dictPath
	 */
	static void destoryDictInterface(String dictPath)
	{
		if (!dictInterMap.isEmpty())
		{
			//如果路径为空，就全释放
			if(null == dictPath)
			{
				// A null path destroys every cached dictionary, then empties the map.
				Set entries=dictInterMap.entrySet();
				for(Object entry1:entries)
				{
					Map.Entry entry=(Map.Entry)entry1;
					DictInterface d=(DictInterface)entry.getValue();
					d.destoryDict();
				}
				dictInterMap.clear();
			}
			else 
			{
				DictInterface dictInter = dictInterMap.get(dictPath);
				if(null != dictInter)
				{
					dictInter.destoryDict();
					// Removing the entry after destroying it makes a later createDictInterface
					// build a fresh interface for this path.
					dictInterMap.remove(dictPath);
				}
			}
		}
	}
}
