/*
 * Keeps at most one dictionary parse object per file path in a static map, with a list of the same
 * paths in creation order. createParseObj returns the cached object for a known path; otherwise it
 * builds a FileParseInterface, runs initDict and caches it only if that succeeds. It returns null
 * while a destroy is running, when 50 objects are cached, or when init fails. destoryParseObj
 * removes and destroys one path's object, or every cached object when the path is null.
 */
package com.valdefen.dict.normal.parse;

import com.valdefen.dict.global.DictDataType;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 字典解析接口工厂对象类
 * 静态方法：为了外部使用简单，让外部只能通过这个工厂类创建和销毁该对象
 */
public class ParseFactory {

	//创建解析对象最大值
	private static final int MAX_OBJ_NUM = 50;
	//调试开关
	private static boolean DEBUG_SWITCH = false;
	//销毁工作状态:为了加快销毁速度，保证销毁一致性，正在销毁的时候暂将所有的创建方法无效
	private static boolean bFactoryStatus = false;
	//创建好的字典解析类对象
	private static Map<String, ParseInterface> m_piObj = new HashMap<String, ParseInterface>();
	//创建字典解析类对象的String List
	private static List<String> m_filePathList = new LinkedList<String>();
	
	//静态工厂类，不允许外部实例化
	private ParseFactory() {}
	
	/**
	 * 创建字典解析对象,不带偏移量,表示字典文件从整个文件开始
	 * @param dataType：字典类型
	 * @param filePath：字典路径
	 * @return 字典解析类对象
	 */
	public static ParseInterface createParseObj(DictDataType dataType, String filePath) {
		// Passes baseAddr 0 and length 0, so caching and limits behave exactly as in the offset
		// form.
		return createParseObj(dataType, filePath, 0, 0);
	}
	
	/**
	 * 创建字典解析对象,带偏移量
	 * @param dataType：字典类型
	 * @param filePath：字典路径
	 * @param baseAddr：偏移量
	 * @param length：字典文件长度
	 * @return 字典解析类对象
	 */
	public static ParseInterface createParseObj(DictDataType dataType, String filePath, 
			 	long baseAddr, long length) {
		ParseInterface pi;
		//如果现在处于销毁状态,直接返回null
		if(bFactoryStatus) {
			return null;
		}
		
		//检查map中是否已经存在字典解析类对象
		pi = m_piObj.get(filePath);
		// The cache key is the path alone, so a later call with the same path but another
		// dataType, baseAddr or length gets the existing object unchanged.
		if(pi == null) {		
			//不存在，则创建新的字典解析类对象
			log(filePath + " 创建新的词典对象");
			//实例个数不能超过最大限制
			if(m_piObj.size() >= MAX_OBJ_NUM) {
				// Only objects whose init succeeded are counted, because failed ones are never
				// stored.
				return null;
			}
			//创建新的字典解析类对象
			pi = new FileParseInterface(filePath);	
			
			//初始化字典
			if(pi.initDict(dataType, filePath, baseAddr, length)) {
				//加入字典解析类对象的map和list中
				m_piObj.put(filePath, pi);
				// The list must hold the same keys as the map, since destroy-all walks the list to
				// find them.
				m_filePathList.add(filePath);
			} else {
				//初始化失败,返回null
				pi = null;
			}			
		} else {
			//已经存在，则不新建
			log(filePath + "已经存在");
		}
		return pi;
	}
	
	/**
	 * 销毁字典解析对象
	 * @param filePath 字典路径
	 */
	public static void destoryParseObj(String filePath) {
		// While this flag is set, createParseObj returns null instead of adding entries during
		// removal.
		bFactoryStatus = true;
		
		//如果filePath 为空,将当前所有创建的解析对象销毁
		if(filePath == null) {
			// Walks the list rather than the map's keys, so removing map entries cannot disturb
			// the iteration.
			for(int i = 0; i < m_filePathList.size(); i++) {
				String str = m_filePathList.get(i);
				ParseInterface pi = m_piObj.remove(str);
				if(pi != null) {
					log("filePath == null 销毁词典:" + pi.getDictFilePath());
					pi.destroyDict();
				}
			}
			m_filePathList.clear();
		} else {
			ParseInterface pi = m_piObj.remove(filePath);
			// Removing from both keeps them in step; a path that was never cached changes nothing.
			m_filePathList.remove(filePath);
			if(pi != null) {
				log("filePath != null 销毁词典 :" + pi.getDictFilePath());
				pi.destroyDict();
			}	
		}
				
		bFactoryStatus = false;
		log("map size:" + m_piObj.size() + "  list size:" + m_filePathList.size());
	}
	
	/**
	 * 输出log信息
	 * @param log 要打印的信息
	 */
	private static void log(String log) {
		// Messages print only when DEBUG_SWITCH is true.
		if(DEBUG_SWITCH && (log != null)) {
			System.out.println("ParseFactory-->" + log);
		}
	}
}
