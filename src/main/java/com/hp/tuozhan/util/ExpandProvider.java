/*
 * Resolves a textbook's synchronized data by type and answers page-based queries for outside apps:
 * start pages, unit or course titles, the menu list, resource descriptions and resource locations.
 * Every page query goes through getCourseStorageList, which caches the storage list of the unit or
 * course covering the last page asked for and records that span's start and end pages.
 * getResourcePath turns a list entry into a file path, plus an offset and size when the content
 * sits inside the dot-read file. getDataInfoList expands entries into display rows, and as a side
 * effect builds the parseAddInfo that the DataInfo overload of getResourcePath needs for
 * TYPE_DIANDUKUANG entries.
 */
package com.hp.tuozhan.util;

import com.hp.fudao.parser.ParserExt;
import com.hp.provider.NdkDataProvider;
import com.hp.provider.syndatainfo.SynBookInfo;
import com.hp.provider.syndatainfo.SynCourseInfo;
import com.hp.provider.syndatainfo.SynDataInfo;
import com.hp.provider.syndatainfo.SynUnitInfo;
import com.hp.provider.syndatainfo.storagedata.DianDuBoxData;
import com.hp.provider.syndatainfo.storagedata.SynFileData;
import com.hp.provider.syndatainfo.storagedata.SynInlineData;
import com.hp.provider.syndatainfo.storagedata.SynStorageInfo;
import com.hp.tuozhan.addinfo.ParseAddInfo;
import com.hp.tuozhan.mbrparse.ParseMbr;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 为外部应用提供课本内容目录及资源路径
 */
public class ExpandProvider {
	
	private static final String TAG = "ExtendProvider"; //NON-NLS

	/**
	 * Page whose list is cached in synstoragelist; it starts at -1, so the first query for any
	 * other page loads the list.
	 */
	private int page = -1;
	/**
	 * Start and end pages of the course, or of a unit without courses, that the cached list
	 * belongs to; set in getCourseStorageList and handed to ParseAddInfo.
	 */
	private int startPage = -1;
	private int endPage = -1;

	/**
	 * Stays null when the type has no type ID; every query then returns -1, an empty string, null
	 * or an empty list.
	 */
	private SynDataInfo syndata = null;
	/**
	 * List cached for this.page; null until the first successful load, and emptied with clear()
	 * before each new lookup.
	 */
	private ArrayList<SynStorageInfo> synstoragelist = null;

	private SynBookInfo synbook = null;
	
	private ParseAddInfo parseAddInfo = null;//用于读取附加信息
	
	/**
	 * Also supplies the dot-read file path used for TYPE_MBR and TYPE_EXT entries.
	 */
	private NdkDataProvider dP = NdkDataProvider.getNdkDataProvider();


	/**
	 * @param type 课本类型
	 */
	public ExpandProvider(int type)
	{
		synbook = new SynBookInfo(dP);
		
		// getTypeIDByType gives -1 when the book has no data of this type, and syndata then stays
		// null.
		int typeID = synbook.getTypeIDByType(type);
		
		if(-1 != typeID)
		{
			syndata = synbook.getSynDataInfo(typeID);
		}
	}
	
	public ExpandProvider()
	{
		// Uses the expand type.
		this(SynDataInfo.SYN_TYPE_EXPAND);
	}


	/**
	 * 根据模块、课程获取起始页码
	 * 
	 * @param unit 模块
	 * @param course 课程
	 *            
	 * @return 起始页码
	 */
	public int getStartPage(int unit, int course)
	{
		// The course's start page is used, or its end page if the start is -1; when the course is
		// not found the unit's pages are used the same way. Example: unit 2 has no course 5 and
		// has start -1, end 40, so 40 is returned; an unknown unit gives -1.
		int page = -1;

		SynUnitInfo synunitinfo = syndata == null ? null : syndata.getSynUnitInfo(unit);

		if (synunitinfo != null)
		{

			SynCourseInfo syncourse = synunitinfo.getCourseInfo(course);

			if (syncourse == null)
			{
				page = synunitinfo.getStartPage();

				if (-1 == page)
				{
					page = synunitinfo.getEndPage();
				}
			}
			else
			{
				page = syncourse.getStartPage();

				if (-1 == page)
				{
					page = syncourse.getEndPage();
				}
			}
		}

		return page;
	}
	
	
	public SynBookInfo getSynBookInfo()
	{
		return synbook;
	}

	/**
	 * 根据页码获取模块、课程title
	 * @param page 页码:[startPage, endPage]间的某一页
	 * 
	 * @return title
	 */
	public String getUnitTitle(int page)
	{
		String s ;

		// A unit without courses gives its own title; otherwise the course covering the page gives
		// the title, and a page in no unit or no course gives an empty string.
		SynUnitInfo synunitinfo = syndata == null ? null : syndata.getUnitInfoByPage(page);

		if (synunitinfo == null)
		{
			s = "";
		}
		else
		{
			int coursenum = synunitinfo.getCourseNum();

			if (coursenum == 0)
			{
				s = synunitinfo.getTitle();
			}
			else
			{
				SynCourseInfo syncourse = syndata.getCourseInfoByPage(page);

				if (syncourse == null)
				{
					s = "";
				}
				else
				{
					s = syncourse.getTitle();
				}
			}

		}

		return s;
	}

	
	/**
	 * 获取目录列表
	 * 
	 * @return 目录列表, 如果没有课本数据，则返回null
	 */
	public ArrayList<SynDataInfo.MenuItemInfo> getUnitList() 
	{ 
		return (syndata == null) ? null : syndata.getMenuListInfo();
	}

	/**
	 * 根据页码获取资源列表
	 * @param page 要获取的课程的其中一页页码（注意：不是模块）
	 *        
	 * @return 资源字符串数组。 如果没有对应的资源列表，则返回null
	 */
	public String[] getResourceList(int page)
	{
		// Goes through the page cache, so it also moves the cached page; each description sits at
		// its entry's index, the same index getResourcePath takes.
		ArrayList<SynStorageInfo> synstoragelist = getCourseStorageList(page);
		
		String[] description = null;
		
		if(synstoragelist == null)
		{
			return null;
		}
		else
		{
			int size = synstoragelist.size();
			description = new String[size];
			
			for(int i = 0; i < size; i++)
			{
				description[i] = synstoragelist.get(i).getDescription();
			}
		}
		
		return description;
	}


	/**
	 * 根据页码和资源序号，获取资源路径
	 * @param page 页码
	 * @param index 资源序号
	 *             
	 * @return 资源路径
	 */
	public PathInfo getResourcePath(int page, int index)
	{
		// offset and size stay -1 unless the entry lives inside the dot-read file.
		String path = null;
		int offset = -1;
		int size = -1;
		
		ArrayList<SynStorageInfo> synstoragelist = getCourseStorageList(page);
		
		// A null list, from an unresolved type or a page no unit covers, gives null. The
		// index must not be negative, and an index at or past the size gives null.
		int storageSize = (synstoragelist == null) ? 0 : synstoragelist.size();
		
		if(index < storageSize)
		{
			SynStorageInfo synstorage = synstoragelist.get(index);
			
			int datatype = synstorage.getDataType();
			
			// Types 1 to 10000 are inline content. TYPE_EXT and TYPE_MBR sit inside the dot-read
			// file at the given offset and size; the rest have their own saved file, so offset and
			// size stay -1.
			if(datatype >= 1 
					&& datatype <= 10000)//内容类型
			{
				if(SynStorageInfo.TYPE_MBR == datatype || SynStorageInfo.TYPE_EXT == datatype)//点读盒或扩展点读。此类型数据都保存在点读文件里面
				{
					path = dP.getDianduFilepath();
					
					SynInlineData syninlinedata = (SynInlineData)synstorage;
					offset = syninlinedata.getDataAddr();
					size = syninlinedata.getDataSize();
				}
				else
				{
					SynInlineData syninlinedata = (SynInlineData)synstorage;
					path = syninlinedata.getSavedFilePath();
				}
			}
			else if(datatype == 10001)//指针类型，没有路径
			{
			}
			else if(datatype == SynStorageInfo.TYPE_FILE)//路径类型
			{
				SynFileData synfiledata = (SynFileData)synstorage;
				path = synfiledata.getFilePath();
			}
			
		}
		
		// Types matched by no branch, and type 10001, leave path null, so the caller gets null
		// rather than a PathInfo.
		PathInfo pathinfo = null;
		
		if(path != null)
		{
			pathinfo = new PathInfo(path,offset,size);
		}
		
		return pathinfo;
	}
	
	/**
	 * 根据页码和资源序号，获取资源路径
	 * @param page 页码
	 * @param datainfo 记录了索引值和展示的内容      
	 * @return 资源路径
	 */	
	public PathInfo getResourcePath(int page, DataInfo datainfo)
	{
		// Same lookup as the int overload, except the index comes from datainfo and
		// TYPE_DIANDUKUANG entries are resolved through parseAddInfo by the row's text.
		String path = null;
		int offset = -1;
		int size = -1;
		
		ArrayList<SynStorageInfo> synstoragelist = getCourseStorageList(page);
		
		int storageSize = (synstoragelist == null) ? 0 : synstoragelist.size();
		
		// Every TYPE_DIANDUBOX row of one box entry carries that entry's storage index, so only
		// the text tells them apart.
		int index = datainfo.getDataID();
		
		if(index < storageSize)
		{
			SynStorageInfo synstorage = synstoragelist.get(index);
			
			int datatype = synstorage.getDataType();
			
			if(datatype >= 1 
					&& datatype <= 10000)//内容类型
			{
				if(SynStorageInfo.TYPE_MBR == datatype || SynStorageInfo.TYPE_EXT == datatype)//点读盒或扩展点读。此类型数据都保存在点读文件里面
				{
					path = dP.getDianduFilepath();
					
					SynInlineData syninlinedata = (SynInlineData)synstorage;
					offset = syninlinedata.getDataAddr();
					size = syninlinedata.getDataSize();
				}
				else
				{
					SynInlineData syninlinedata = (SynInlineData)synstorage;
					path = syninlinedata.getSavedFilePath();
				}
			}
			else if(datatype == 10001)//指针类型，没有路径
			{
			}
			else if(datatype == SynStorageInfo.TYPE_FILE)//路径类型
			{
				SynFileData synfiledata = (SynFileData)synstorage;
				path = synfiledata.getFilePath();
			}
			else if(datatype == SynStorageInfo.TYPE_DIANDUKUANG)//点读盒附加信息中检索
			{
				// parseAddInfo is built only by getDataInfoList when it meets a TYPE_DIANDUKUANG
				// entry, so call that for this page first; until then this type yields null. It is
				// not reset when the page changes.
				if(parseAddInfo != null)
				{
					String describe = datainfo.getText();
					path = parseAddInfo.getSavedFilePath(describe);
				}
				
			}
			
			
		}
		
		PathInfo pathinfo = null;
		
		if(path != null)
		{
			pathinfo = new PathInfo(path,offset,size);
		}
		
		return pathinfo;
	}
	
	
	/**
	 * 根据页码，获取要展示的内容，可以直接显示在ListView中
	 * @param page 页码
	 *        
	 * @return  要展示的内容。 知识点：树节点 ； 附加信息：点读盒字符串 ；
	 */
	public ArrayList<DataInfo> getDataInfoList(int page)
	{
		// Rows come out in storage order. One entry can give several rows (MBR nodes, EXT nodes or
		// box strings) that share its storage index as dataID, with nodeID giving the node's
		// position for MBR and EXT rows.
		ArrayList<SynStorageInfo> synstoragelist = getCourseStorageList(page);
		
		ArrayList<DataInfo> datainfolist = new ArrayList<DataInfo>();
		
		for(int index = 0; synstoragelist != null && index < synstoragelist.size(); index++)
		{
			SynStorageInfo synstorageinfo = synstoragelist.get(index);

			int datatype = synstorageinfo.getDataType();
			
			if(SynStorageInfo.TYPE_MBR == datatype)//点读盒
			{
				// Reads the first-level node titles from the section of the dot-read file that
				// getResourcePath found for this entry.
				PathInfo pathinfo = getResourcePath(page, index);
				String path = pathinfo.getPath();
				long offset = pathinfo.getOffset();
				long size = pathinfo.getSize();
				
				ParseMbr parsembr = new ParseMbr(path,offset,size);
				
				String[] mbrnode = parsembr.getFirtNodeTitle();
				
				
				if(mbrnode != null)
				{
					for(int i = 0; i < mbrnode.length; i++)
					{
						DataInfo datainfo = new DataInfo(mbrnode[i], DataInfo.TYPE_MBRNODE, index, i);
						
						datainfolist.add(datainfo);
					}
				}
			}
			else if(SynStorageInfo.TYPE_EXT == datatype)//扩展点读
			{
				PathInfo pathinfo = getResourcePath(page, index);
				String path = pathinfo.getPath();
				long offset = pathinfo.getOffset();
				long size = pathinfo.getSize();
				
				// ParserExt is a shared instance, so readExtFile must come before
				// getFirstNodesTitle; this call passes size before offset.
				ParserExt.getInstance().readExtFile(path,size,offset);
				ArrayList<String> ext_node = ParserExt.getInstance().getFirstNodesTitle();
				
				if(ext_node != null)
				{
					for(int i = 0; i < ext_node.size(); i++)
					{
						DataInfo datainfo = new DataInfo(ext_node.get(i), DataInfo.TYPE_EXTNODE, index, i);
						
						datainfolist.add(datainfo);
					}
				}
			}
			else if(SynStorageInfo.TYPE_DIANDUKUANG == datatype)//点读盒附加信息
			{
				// A box entry with a positive count replaces parseAddInfo, built over startPage to
				// endPage, which the getCourseStorageList call above keeps for this page.
				DianDuBoxData diandubox = (DianDuBoxData)synstorageinfo;
				
				if(diandubox.getDianDuBoxNum() > 0)
				{
					int[] attr = diandubox.getDianDuBoxFlagArray();
					parseAddInfo = new ParseAddInfo(dP,startPage,endPage,attr);
					
					ArrayList<String> strlist = parseAddInfo.getDescribeList();
					
					for(int i = 0; i < strlist.size(); i++)
					{
						DataInfo datainfo = new DataInfo(strlist.get(i), DataInfo.TYPE_DIANDUBOX, index);
						
						datainfolist.add(datainfo);	
					}
				}
			}
			else if(datatype != 10001 && datatype != SynStorageInfo.TYPE_DOWNLOADVIDEO && datatype != SynStorageInfo.TYPE_LISTENREAD)//其余类型按文件展示
			{
				String text = synstorageinfo.getDescription();
				
				DataInfo datainfo = new DataInfo(text,DataInfo.TYPE_FILE,index);
				
				datainfolist.add(datainfo);
			}
		}
		
		return datainfolist;
	}

	
	/**
	 * For the same page as last time it returns the cached list with no lookup. Otherwise it
	 * records the page, empties the old list, then loads the list of the course covering the page
	 * when the unit has courses, or of the unit itself, and sets startPage and endPage. Example:
	 * page 12 in a course-less unit spanning 10 to 15 sets startPage 10 and endPage 15. Because
	 * this.page is set before the lookup, a failed lookup is not retried on the next call for that
	 * page.
	 */
	private ArrayList<SynStorageInfo> getCourseStorageList(int page)
	{
		if (this.page != page)//切换了目录，那么同一页面的结构需要重新获取
		{
			this.page = page;
			
			if(synstoragelist != null)
			{
				synstoragelist.clear();
			}

			if(syndata == null)return synstoragelist;
			
			SynUnitInfo synunit = syndata.getUnitInfoByPage(page);
			
			if(synunit == null)return synstoragelist;
			
			int coursenum = synunit.getCourseNum();//课程数目
			
			if (coursenum != 0)
			{
				SynCourseInfo syncourse = syndata.getCourseInfoByPage(page);
				
				if (syncourse == null) return synstoragelist;
					
				startPage = syncourse.getStartPage();
				endPage = syncourse.getEndPage();
				
				synstoragelist = syncourse.getSynDataStorageInfoList();
				
			}
			else
			{
				startPage = synunit.getStartPage();
				endPage = synunit.getEndPage();
				
				synstoragelist = synunit.getSynStorageInfoList();
				
			}
		}
		
		return synstoragelist;
	}
	
	/**
	 * One display row from getDataInfoList; dataID is the storage index to pass back to
	 * getResourcePath.
	 */
	public static class DataInfo implements Serializable{
		
		private static final long serialVersionUID = -1374450454967670378L;

		/**
		 * TYPE_FILE and TYPE_DIANDUBOX rows come from the three-argument constructor, so their
		 * nodeID is 0.
		 */
		public static final int TYPE_FILE = 1;//内容为路径文件 
		public static final int TYPE_MBRNODE = 2;//点读盒知识点
		public static final int TYPE_EXTNODE = 3;//扩展点读
		public static final int TYPE_DIANDUBOX = 4;//点读盒字符串							
		
		
		String text;//展示的内容
		int dataType;//内容的分类		
		int dataID;//索引值
		int nodeID;//点读盒里面的索引值
		
		public DataInfo(String text, int dataType, int dataID, int nodeID){
			
			this.text = text;
			this.dataType = dataType;
			this.dataID = dataID;
			this.nodeID = nodeID;
		}
		
		/**
		 * Leaves nodeID at its default 0.
		 */
		public DataInfo(String text, int dataType, int dataID){
			
			this.text = text;
			this.dataType = dataType;
			this.dataID = dataID;
		}
		
		public String getText(){
			
			return text;
		}
		
		public int getDataID(){//返回索引值
			
			return dataID;
		}
		
		public int getDataType(){//返回内容的分类
			
			return dataType;
		}
		
		public int getnodeId(){
			
			return nodeID;
		}
	}
	
	/**
	 * Location of a resource: a whole file when offset and size are -1, otherwise the section of
	 * the file at offset and size long.
	 */
	public static class PathInfo implements Serializable{
		
		private static final long serialVersionUID = -431017662426339351L;

		String path = null;
		long offset = -1;//内容在文件中的偏移
		long size = -1;//内容本身的长度				

		
		/**
		 * Leaves offset and size at -1, the whole-file form.
		 */
		PathInfo(String path){
			
			this.path = path;
		}
		PathInfo(String path, long offset, long size)
		{
			this.path = path;
			this.offset = offset;
			this.size = size;
		}
	
		public String getPath(){
			
			return path;
		}
		
		public long getOffset(){
			
			return offset;
		}
		
		public long getSize(){
			
			return size;
		}
	}
	
}
