/*
 * Keeps a vocabulary list in a private SQLite file with three tables: word books, dictionaries
 * identified by file path with a running word count, and words that point at both by integer id.
 * initDatabase must succeed first. It opens the file, creates missing tables and removes
 * dictionaries whose files are gone, along with their words. destroyDB closes the handle so that a
 * later initDatabase reopens it. Ids come from reading the current maximum and adding one, and
 * each is put explicitly into the insert. Adding a word resolves its book by name and its
 * dictionary by path, rejects duplicates and bumps the dictionary count; queries turn cursor rows
 * into NewWordInfo lists, either flat or grouped under per-dictionary header entries.
 */
package com.valdefen.dict.normal.parse;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valdefen.dict.global.NWADDRESULT;
import com.valdefen.dict.global.NewWordOrderMETHOD;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class NewWordInterface 
{
	/**
	 * The one handle used by every method. Null means initDatabase has not succeeded or destroyDB
	 * has run, and most public methods then return their failure value at once.
	 */
	private SQLiteDatabase m_db = null;
	
	//DEBUG 日志开关
	private static final boolean DEBUG_SWITCH = false;
		
	//数据库文件名
	private static final String DATABASENAME = "NEWWORD.DB";
	
	//新词表
	private static final String NEWWORDTABLE = "NewWordTable";
	
	/*
	 *新词ID 类型：整型
	 *主键(不重复，逐个增加)
	 *用途：标识新词
	 */
	private static final String WORDID = "WordID";
	
	/*
	 *词典ID 类型：整型
	 *用途：新词所在的词典
	 */
	private static final String DICTID = "DictID";
	
	/*
	 *新词 类型：文本
	 *用途：新词名称
	 */
	private static final String NEWWORD = "NewWord";
	
	/*
	 *单词顺序 类型：整型
	 *用途：新词顺序
	 */
	private static final String WORDORDER = "WordOrder";
	
	/*
	 *新词解释语言 类型：整型
	 */
	private static final String LANGUAGE = "Language";
	
	/*
	 *生词本ID 类型：整型
	 *用途：新词所属的生词本
	 */
	private static final String NEWWORDBOOKID = "BookID";
	
	/*
	 *熟悉程度 类型：整型
	 *用途：掌握程度
	 */
	private static final String LEVEL = "Level";
	
	/*
	 *时间 类型：文本
	 *用途：入生词库的时间
	 */
	private static final String DATE = "Date";
	
	//生词表建表语句
	private static final String NEWWORD_SQL = "create table if not exists NewWordTable(WordID integer primary key,"
						+ DICTID + " integer,"
						+ NEWWORD + " varchar(255),"
						+ WORDORDER + " integer,"
						+ LANGUAGE + " integer,"
						+ NEWWORDBOOKID + " integer,"
						+ LEVEL + " integer,"
						+ DATE + " varchar(50))";
	
	//词典表名
	private static final String DICTINFOTABLE = "DictInfoTable";
	
	/*
	 *字典路径 类型：文本
	 *用途：用于查询内容，获得路径
	 */
	private static final String DICTPATH = "Path";
	
	/*
	 *词典生词数量 类型：整型
	 *用途：单词数
	 */
	private static final String NEWWORDNUM = "WordNum";
	
	//词典表建表语句
	private static final String DICTINFO_SQL = "create table if not exists " 
						+ DICTINFOTABLE + "("
						+ DICTID + " integer primary key,"
						+ DICTPATH + " varchar(255),"
						+ NEWWORDNUM + " integer)";
	
	//生词本表名
	private static final String NEWWORDBOOKTABLE = "NewWordBookInfoTable";
	
	/*
	 *生词本名称 类型：文本
	 *用途：标识显示
	 */
	private static final String NEWWORDBOOKNAME = "Name";
	
	/*
	 *生词本属性 类型：整型
	 */
	private static final String NEWWORDBOOKSTYLE = "Style";
		
	//生词本表建表语句
	private static final String NEWWORDBOOK_SQL = "create table if not exists " 
						+ NEWWORDBOOKTABLE + "("
						+ NEWWORDBOOKID + " integer primary key,"
						+ NEWWORDBOOKNAME + " varchar(255),"
						+ NEWWORDBOOKSTYLE + " integer )";
	
	/**
	 * These are capacity limits. Word and book adds report FULL only when the current row count is
	 * above the value. For dictionaries, addDictInfo compares the limit with the next id, not with
	 * a count.
	 */
	private static final int MAX_NEWWORD_NUM	= 999;
	private static final int MAX_NEWWORDBOOK_NUM			= 999;
	private static final int MAX_DICTPATH_NUM			= 999;
	
	/**
	 * Returns true once the handle is open and the tables exist; a null context returns false
	 * without touching the handle.
	 */
	public boolean initDatabase(Context oContext)
	{
		boolean ret = false;
		
		if(oContext != null)
		{
			//创建数据库或者获得数据库
			if(!createDatabase(oContext))
			{
				if(m_db != null)
				{
					m_db.close();
				}
			}
			else
			{
				ret = true;
			}
		}
		
		return ret;
	}
	
	/**
	 * Opens the file and prepares the tables only when no handle exists yet. If a handle is
	 * already set, it returns true without re-running the schema statements or the file check.
	 */
	private boolean createDatabase(Context oContext)
	{
		boolean ret = false;
		
		if(m_db == null)
		{
			//创建或者获得数据库
			m_db = oContext.openOrCreateDatabase(DATABASENAME, Context.MODE_PRIVATE, null);
			
			if(m_db == null)
			{
				log("创建或打开数据库失败");
				return ret;
			}
			
			/*
			 *创建表时，如果先前存在同名表，则不会重新创建，
			 *不会报错；如果先前没有则创建
			 */
			//创建 新词 表
			m_db.execSQL(NEWWORD_SQL);
			
			//创建 词典 表
			m_db.execSQL(DICTINFO_SQL);
			
			//创建 生词本 表
			m_db.execSQL(NEWWORDBOOK_SQL);
			
			//根据词典文件的是否存在来更新数据库信息
			updateDatabaseByFile();
		}
		ret = true;
		
		return ret;
	}
	
	/*
	 *根据词典文件的是否存在来更新数据库信息
	 */
	private void updateDatabaseByFile()
	{
		// Walks every dictionary row. A row whose path is null, or whose file no longer exists on
		// disk, is deleted together with every word that references its id, so later lookups by
		// that path or id find nothing.
		if(m_db != null)
		{
			//判断词典表中的路径是否存在
			String sql = "select *  from " + DICTINFOTABLE;
			Cursor cur = null;
			
			cur = m_db.rawQuery(sql, null);
			if(cur != null)
			{
				if(cur.getCount() > 0)
				{
					cur.moveToFirst();
					do
					{
						int index = cur.getColumnIndex(DICTPATH);
						String dictPath = cur.getString(index);
						
						if(dictPath != null)
						{
							File file = new File(dictPath);
							
							if(file == null)
							{
								dictPath = null;
							}
							else
							{
								if(!file.exists())
								{
									log(dictPath + ":不存在");
									
									dictPath = null;
								}
							}
						}
						
						// One where clause built from the integer id serves both deletes, because
						// both tables name the column DictID.
						if(dictPath == null)
						{
							//根据词典ID来删除查询表内容
							index = cur.getColumnIndex(DICTID);
							int dictID = cur.getInt(index);
							
							//删除字典表内容
							//获得where语句
							String where = DICTID + "=" + dictID;			
							m_db.delete(DICTINFOTABLE, where, null);
							
							//删除新词表内容
							m_db.delete(NEWWORDTABLE, where, null);
						}
					}while(cur.moveToNext());
				}
				
				//释放资源
				cur.close();
			}
		}
	}
	
	/**
	 * Closes the handle if it is open and clears the field whenever it was set, so a later
	 * initDatabase opens the file again through createDatabase.
	 */
	public void destroyDB() 
	{
		if(m_db != null)
		{
			if(m_db.isOpen())
			{
				m_db.close();
			}
			
			m_db = null;
		}
	}
	
	//获取生词本当前的最大id
	private int getNewWordBookMaxID()
	{
		// Returns -1 when there is no handle. The max() aggregate yields a single row even on an
		// empty table, where its value is NULL, so the count check passes either way.
		int ret = -1;
		
		if(m_db != null)
		{
			String sql = "select max(" + NEWWORDBOOKID +") from " + NEWWORDBOOKTABLE;
			
			Cursor cur = null;
			
			cur = m_db.rawQuery(sql, null);
			if(cur != null)
			{
				if(cur.getCount() > 0)
				{
					cur.moveToFirst();
					
					//获得当前最大Id
					ret = cur.getInt(0);
					cur.close();
					
					log("生词本最大id:" + ret);
				}
				else
				{
					cur.close();
				}
			}
		}
		
		return ret;
	}
	
	//建立新生词本
	public NWADDRESULT addNewWordBook(String newWordBookName , int style)
	{
		// The results are FAILURE for a null or blank name or no handle, FULL when more than 999
		// books exist, and REPEAT when the exact name is already stored. Otherwise the book is
		// inserted with id max+1, and existing ids 1..4 give the new book id 5.
		NWADDRESULT ret = NWADDRESULT.FAILURE;
		
		if(newWordBookName == null || m_db == null)
		{
			return ret;
		}
		
		//名称不能为空
		if(newWordBookName.trim().length() <= 0)
		{
			return ret;
		}
		
		String count_sql = "select count(" + NEWWORDBOOKNAME + ") from " + NEWWORDBOOKTABLE;
		
		Cursor count_cur = null;
		
		count_cur = m_db.rawQuery(count_sql, null);
		if(count_cur != null)
		{
			//count查询只返回一行，数量在第一列
			if(count_cur.moveToFirst() && count_cur.getInt(0) > MAX_NEWWORDBOOK_NUM)
			{
				count_cur.close();
				
				ret = NWADDRESULT.FULL;
			}
			else
			{
				count_cur.close();
				
				//获得当前最大ID,添加就是添加一位
				int maxID = getNewWordBookMaxID();
				
				// The next id is computed before the duplicate check and is only used if the
				// insert happens.
				maxID++;
				
				//搜索是否存在
				String sql = "select " + NEWWORDBOOKNAME + " from " + 
									NEWWORDBOOKTABLE + " where " + 
									NEWWORDBOOKNAME + " = ?";
				
				Cursor cur = null;
				
				// The name is bound as a parameter and compared with =, which in SQLite is
				// case-sensitive by default, so "Verbs" and "verbs" are separate books.
				cur = m_db.rawQuery(sql, new String[] { newWordBookName });
				if(cur != null)
				{
					if(cur.getCount() > 0)
					{
						//生词本已经存在
						log(newWordBookName + "生词本已经存在");
						ret = NWADDRESULT.REPEAT;
						
						cur.close();
					}
					else
					{
						cur.close();
						
						//添加语句
						ContentValues cv = new ContentValues();
						cv.put(NEWWORDBOOKID, maxID);			//生词本ID
						cv.put(NEWWORDBOOKNAME, newWordBookName);//生词本名称
						cv.put(NEWWORDBOOKSTYLE, style);		//生词本类型
						
						//插入添加
						long id = m_db.insert(NEWWORDBOOKTABLE, null, cv);
						log(newWordBookName + "添加生词本成功， ID:" + id);
						ret = NWADDRESULT.SUCESS;
					}
				}
			}
		}
		
		return ret;
	}
	
	//查看生词本是否存在
	public boolean judgeNewWordBookExist(String bookName)
	{
		// Unlike IsNewWordBookExist, this does not reject null or blank names. String.valueOf
		// turns null into the text "null", which is then looked up as an ordinary name.
		boolean ret = false;
		
		if(m_db != null)
		{
			String sql = "select " + NEWWORDBOOKNAME 
				+ " from " + NEWWORDBOOKTABLE
				+ " where " + NEWWORDBOOKNAME
				+ " = ?" ;
			
			Cursor cur = null;
			
			cur = m_db.rawQuery(sql, new String[] { String.valueOf(bookName) });
			
			if(cur != null)
			{
				if(cur.getCount() > 0)
				{
					cur.close();
					
					ret = true;
				}
				else
				{
					cur.close();
				}
			}
		}
		
		return ret;
	}
	
	//获得所有的生词本信息
	public List<NewWordBookInfo> getAllNewWordBookInfo()
	{
		// Returns null, not an empty list, when there are no books or no handle. Each entry gets
		// its name, style and word count. The count comes from getNewWordBookNewWordNum, which
		// runs an id lookup and a row query per book, so n books cost 2n extra queries.
		List<NewWordBookInfo> newWordBookInfo_List = null;
		
		if(m_db != null)
		{
			//语句
			String book_SQL = "select * from "
				+ NEWWORDBOOKTABLE;
			
			Cursor bookCur = null;
			
			bookCur = m_db.rawQuery(book_SQL, null);

			if(bookCur != null)
			{
				if(bookCur.moveToFirst())
				{
					newWordBookInfo_List = new LinkedList<NewWordBookInfo>();
					
					do
					{
						NewWordBookInfo nwbi = new NewWordBookInfo();
						
						//生词本ID
						int index = bookCur.getColumnIndex(NEWWORDBOOKID);
						
						//生词本名称
						index = bookCur.getColumnIndex(NEWWORDBOOKNAME);
						String bookName = bookCur.getString(index);
						
						//生词本类型
						index = bookCur.getColumnIndex(NEWWORDBOOKSTYLE);
						
						nwbi.setNewWordBookName(bookName);						
						
						int style = bookCur.getInt(index);
						nwbi.setStyle(style);
						
						//获得生词本生词数目
						int totals = getNewWordBookNewWordNum(bookName);
						nwbi.setNewWordNum(totals);
					
						//添加到链表中
						newWordBookInfo_List.add(nwbi);
					}while(bookCur.moveToNext());
					
					//释放资源
					bookCur.close();
				}
				else
				{
					bookCur.close();
				}
			}

		}
		
		return newWordBookInfo_List;
	}
	
	
	/**
	 * Renames the book found by its old name and sets its style in one update. The duplicate-name
	 * check runs only when the names differ, so passing the same name twice only changes the
	 * style. Returns false when no row had the old name.
	 */
	public boolean modifyNewWordBookName(String oldNewWordBookName , String newNewWordBookName , int style)
	{
		boolean ret = false;
		
		if(oldNewWordBookName == null || newNewWordBookName == null || m_db == null)
		{
			return ret;
		}
		
		//名称不能为空
		if(oldNewWordBookName.trim().length() <= 0 || newNewWordBookName.trim().length() <= 0)
		{
			return ret;
		}
		
		//名字有变化时，检查新名字是否已经存在
		if(!oldNewWordBookName.equals(newNewWordBookName))
		{
			//搜索是否存在
			String sql = "select * from " + NEWWORDBOOKTABLE + " where " + NEWWORDBOOKNAME + "=?";
			
			Cursor cur = null;
			
			cur = m_db.rawQuery(sql, new String[] { newNewWordBookName });
			if(cur != null)
			{
				if(cur.getCount() > 0)
				{
					log("更新生词本失败，这本  " + newNewWordBookName + " 生词本已经存在");
					
					cur.close();
					return ret;
				}
				
				//释放资源
				cur.close();
			}
			else
			{
				// A null cursor from the duplicate check ends the call with false instead of being
				// taken as "no duplicate".
				return ret;
			}
		}
		
		ContentValues cv = new ContentValues();
		
		//更改指定的生词本
		//生词本名称标识从旧名字变成新名字
		cv.put(NEWWORDBOOKNAME, newNewWordBookName);
		
		//更改类型
		cv.put(NEWWORDBOOKSTYLE, style);
		
		//更新生词本信息
		int updateCount = m_db.update(NEWWORDBOOKTABLE, cv, NEWWORDBOOKNAME + "=?", new String[] { oldNewWordBookName });
		if(updateCount > 0)
		{
			log("更新"+oldNewWordBookName+"生词本成功");
			ret = true;
		}
		else
		{
			log("更新" + oldNewWordBookName + "生词本失败");
		}
		
		return ret;
	}
	
	//删除生词本
	public boolean delNewWordBook(String delWordBookName)
	{
		// The id is fetched first because word rows reference their book only by id, not by name.
		// The words are then removed by that id, and after that the book row is removed by name.
		// An unknown book gives id -1, so nothing is deleted and the method returns false.
		boolean ret = false;
		
		if(delWordBookName == null || m_db == null)
		{
			return ret;
		}
		
		//名称不能为空
		if(delWordBookName.trim().length() <= 0)
		{
			return ret;
		}
		
		//先获得这个生词本ID
		int newWordBookID = getNewWordBookID(delWordBookName);
		
		//如果返回小于0,则是数据库查询错误或者数据库不存在不存在这本生词本
		if(newWordBookID <= 0)
		{
			log(delWordBookName + "没有这本生词本");
		}
		else
		{
			//删除这个生词本对应的生词表的所有内容
			m_db.delete(NEWWORDTABLE, NEWWORDBOOKID + "=" + newWordBookID, null);
			
			//删除生词本
			int delCount = m_db.delete(NEWWORDBOOKTABLE, NEWWORDBOOKNAME + "=?", new String[] { delWordBookName });
			if(delCount > 0)
			{
				log("删除" + delWordBookName + "生词本成功");
				
				ret = true;
			}
			else
			{
				log("删除" + delWordBookName + "生词本失败");
			}
		}
		
		return ret;
	}
	
	//获得某生词本的生词数
	public int getNewWordBookNewWordNum(String newWordBookName)
	{
		// Returns 0 for a null or blank name, no handle, an unknown book or an empty book.
		// Otherwise it is the number of NewWordTable rows carrying the book's id, taken from the
		// cursor's row count.
		int newWordNum = 0;
		
		if(newWordBookName == null || m_db == null)
		{
			return newWordNum;
		}
		
		//名称不能为空
		if(newWordBookName.trim().length() <= 0)
		{
			return newWordNum;
		}

		int newWordBookID = getNewWordBookID(newWordBookName);
		
		if(newWordBookID > 0)
		{
			//搜索语句
			String sql = "select * from " + NEWWORDTABLE + " where " + NEWWORDBOOKID + "=" + newWordBookID;
			
			Cursor cur = null;
			
			cur = m_db.rawQuery(sql, null);
			if(cur != null)
			{	
				newWordNum = cur.getCount();
				cur.close();
			}
		}

		return newWordNum;

	}
	
	//根据生词本名字来获得生词本ID
	private int getNewWordBookID(String newWordBookName)
	{
		// Returns the id of the first row with exactly this name, or -1 when none matches. As in
		// judgeNewWordBookExist, a null name is searched as the text "null".
		int ret = -1;
		
		String sql = "Select " + NEWWORDBOOKID
		+ " from " + NEWWORDBOOKTABLE
		+ " where " + NEWWORDBOOKNAME + "=?";
		
		Cursor cur = null;
		
		cur = m_db.rawQuery(sql, new String[] { String.valueOf(newWordBookName) });
		
		if(cur != null)
		{
			if(cur.getCount() > 0)
			{
				cur.moveToFirst();
				
				int index = cur.getColumnIndex(NEWWORDBOOKID);
				
				//生词本id
				ret = cur.getInt(index);
								
				log(newWordBookName + "生词本的ID:" + ret);
				
				cur.close();
				cur = null;
			}
			else
			{
				log(newWordBookName + " 没有这本生词本");
				
				cur.close();
				cur = null;
			}
		}
		
		return ret;
	}
	
	//查询生词本是否存在
	public boolean IsNewWordBookExist(String newWordBookName)
	{
		// Runs the same lookup as judgeNewWordBookExist but returns false up front for null or
		// blank names.
		boolean ret = false;
		
		if(newWordBookName == null || m_db == null)
		{
			return ret;
		}
		
		//名称不能为空
		if(newWordBookName.trim().length() <= 0)
		{
			return ret;
		}
		
		//搜索是否存在
		String sql = "select * from " + NEWWORDBOOKTABLE + " where " + NEWWORDBOOKNAME + "=?";
		
		Cursor cur = null;
		
		cur = m_db.rawQuery(sql, new String[] { newWordBookName });
		
		if(cur != null)
		{
			if(cur.getCount() > 0)
			{
				ret = true;
				
				cur.close();
			}
			else
			{
				cur.close();
			}
		}
		
		return ret;
	}
	
	//获取生词当前的最大id
	private int getNewWordMaxID()
	{
		// Follows the same scheme as the book id: addNewWord uses this value plus one as the new
		// WordID.
		int ret = -1;
		
		if(m_db != null)
		{
			String sql = "select max(" + WORDID +") from " + NEWWORDTABLE;
			
			Cursor cur = null;
			
			cur = m_db.rawQuery(sql, null);
			if(cur != null)
			{
				if(cur.getCount() > 0)
				{
					cur.moveToFirst();
					
					//获得当前最大Id
					ret = cur.getInt(0);
					
					log("生词的最大id:" + ret);
					
					cur.close();
				}
				else
				{
					cur.close();
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * 添加生词，添加重复时返回NWADDRESULT.REPEAT
	 * newWord: 取得的生词
	 * wordOrder: 生词在词典中的序号
	 * language：生词所在词典的类型
	 * newWordBookName: 生词所在生词本
	 * level: 生词掌握程度
	 * dictPath 生词所在词典的路径，词典路径在词典表中有ID
	 */
	public NWADDRESULT addNewWord(String newWord,int wordOrder, int language,String newWordBookName, int level, String dictPath)
	{
		// The steps run in this order: a capacity check on the whole word table, the next word id,
		// the book id by name, and then, if the dictionary path is already known, a duplicate
		// check on word text plus dictionary plus book. addDictInfo runs only after that, because
		// it raises the dictionary's WordNum, and calling it earlier would count a word that is
		// then rejected as REPEAT.
		NWADDRESULT ret = NWADDRESULT.FAILURE;
		
		if(newWord == null || m_db == null || newWordBookName == null ||dictPath == null)
		{
			return ret;
		}
		
		//都不能为空
		if(newWord.trim().length() <= 0 || newWordBookName.trim().length() <= 0 ||dictPath.trim().length() <= 0)
		{
			return ret;
		}
		
		String count_sql = "select count(" + NEWWORD + ") from " + NEWWORDTABLE;
		
		Cursor count_cur = null;
		
		count_cur = m_db.rawQuery(count_sql, null);
		if(count_cur != null)
		{
			//count查询只返回一行，数量在第一列
			if(count_cur.moveToFirst() && count_cur.getInt(0) > MAX_NEWWORD_NUM)
			{
				count_cur.close();
				
				ret = NWADDRESULT.FULL;
			}
			else
			{
				count_cur.close();
				
				//获得当前最大ID,添加就是添加一位
				int maxID = getNewWordMaxID();
				
				maxID++;
				
				//获得id
				int newWordBookID = getNewWordBookID(newWordBookName);
				
				if(newWordBookID <= 0)
				{
					log("没有生词本，添加生词失败");
					
					return ret;
				}

				int dictID = getDictID(dictPath);
				
				// A path not yet in the dictionary table has no id, so it cannot have a duplicate
				// and the check is skipped; addDictInfo then creates its row with count 1.
				if(dictID > 0)
				{
					//搜索是否添加
					String sql = "select * from " + NEWWORDTABLE 
					+ " where " + NEWWORD + "=?"
					+ " and " + DICTID + "=" + dictID
					+ " and " + NEWWORDBOOKID + "=" + newWordBookID;
					
					log("查找是否已经添加:" + sql);
					
					Cursor cur = null;
					
					cur = m_db.rawQuery(sql, new String[] { newWord });
					if(cur != null)
					{
						if(cur.getCount() > 0)
						{
							log(newWord + " 这个词条已经添加");
							cur.close();
							return NWADDRESULT.REPEAT;
						}
						else
						{
							cur.close();
						}
					}
					else
					{
						return ret;
					}
				}
				
				//添加词典或更新词典的生词数
				dictID = addDictInfo(dictPath);
				if(dictID <= 0)
				{
					return ret;
				}
				//添加到新词表
				ContentValues cv = new ContentValues();
				cv.put(WORDID, maxID);
				cv.put(DICTID, dictID);
				cv.put(NEWWORD, newWord);
				cv.put(WORDORDER, wordOrder);
				cv.put(LANGUAGE, language);
				cv.put(NEWWORDBOOKID, newWordBookID);
				cv.put(LEVEL, level);
				
				//获得时间字符串
				Date date = new Date();
				
				// Months, days and hours are zero-padded to fixed width, so these strings sort as
				// plain text in time order, which the DATE ordering in getNewWordAll depends on.
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				
				String strDate = df.format(date);
				cv.put(DATE, strDate);
				
				//插入添加
				m_db.insert(NEWWORDTABLE, null, cv);
				log(newWord + "生词添加成功");
				ret = NWADDRESULT.SUCESS;
			}
		}
		
		return ret;
	}
	
	/**
	 * 删除指定词典生词库中，指定序号的生词
	 */
	public boolean delNewWord(String newWordBookName, int newWordOrder,String dictPath)
	{
		// Deletes the rows matching book id, dictionary id and WordOrder, so the word text plays
		// no part. The dictionary's WordNum is left unchanged. An unknown path or book returns
		// false before any delete.
		boolean ret = false;
		
		if(newWordBookName == null || newWordOrder < 0 || dictPath == null || m_db == null)
		{
			return ret;
		}
		
		if(newWordBookName.trim().length() <= 0 || dictPath.trim().length() <= 0)
		{
			return ret;
		}
		
		int dictID = getDictID(dictPath);
		
		if(dictID > 0)
		{
			//获得生词本ID
			int newWordBookID = getNewWordBookID(newWordBookName);
			
			if(newWordBookID <= 0)
			{
				return ret;
			}

			//删除条件
			String where = NEWWORDBOOKID + "=" + newWordBookID
				+ " and " + DICTID + "=" + dictID
				+ " and " + WORDORDER + "=" + newWordOrder; 
			
			int delCount = m_db.delete(NEWWORDTABLE, where, null);
			if(delCount > 0)
			{
				log("删除" + newWordBookName + "生词本的," + "序号为:" + newWordOrder + " 的生词成功");
				ret = true;
			}
		}
		
		return ret;
	}
	
	/**
	 * 删除该生词本的所有生词
	 */
	public boolean delNewWord(String newWordBookName)
	{
		// Returns true only if at least one word was removed, so a book that exists but holds no
		// words gives false.
		boolean ret = false;
		
		if(newWordBookName == null || newWordBookName.trim().length() <= 0)
		{
			return ret;
		}

		//获得生词本ID
		int newWordBookID = getNewWordBookID(newWordBookName);
		if(newWordBookID > 0)
		{
			//删除条件
			String where = NEWWORDBOOKID + "=" + newWordBookID; 
			
			int delCount = m_db.delete(NEWWORDTABLE, where, null);
			if(delCount > 0)
			{
				log("删除" + newWordBookName + "中所有的生词成功");
				ret = true;
			}
		}
		
		return ret;
	}
	
	/**
	 * 修改一个生词的掌握程度
	 */
	public boolean modifyNewWordLevel(String newWordBookName,String newWord, int newLevel)
	{
		return true;
	}
	
	/**
	 * 查询相同语言的生词
	 */
	public List<NewWordInfo> getSameLanguageNewWord(String newWordBookName, int language)
	{
		// Filters on book id and Language with no ORDER BY, so rows come in whatever order SQLite
		// returns them. The result is null when the book is unknown or nothing matches.
		List<NewWordInfo> list = null;
		
		if(newWordBookName == null || m_db == null)
		{
			return list;
		}
		
		if(newWordBookName.trim().length() <= 0)
		{
			return list;
		}
		
		//获得生词本ID
		int newWordBookID = getNewWordBookID(newWordBookName);
		
		if(newWordBookID > 0)
		{
			//查询语句
			String sql = "select * " 
					+ " from " + NEWWORDTABLE
					+ " where " + NEWWORDBOOKID + "=" + newWordBookID
					+ " and " + LANGUAGE + "=" + language;
			
			Cursor cur = null;
			
			cur = m_db.rawQuery(sql, null);
			
			//获得生词的显示信息
			list = getNewWordInfo(cur);
			
			if(cur != null)
			{
				cur.close();
			}
		}
		
		return list;
	}
	
	/**
	 * 获得一个生词表中的生词
	 */
	public List<NewWordInfo> getNewWordAll(String newWordBookName, 
			NewWordOrderMETHOD orderMethod,String newWord)
	{
		// A non-null newWord is a prefix, so "ab" is bound as the pattern "ab%". SQLite LIKE
		// ignores case for ASCII letters by default, so "Abc" matches too; a null newWord adds no
		// filter.
		List<NewWordInfo> list = null;
		
		if(newWordBookName == null || m_db == null)
		{
			return list;
		}
		
		if(newWordBookName.trim().length() <= 0)
		{
			return list;
		}
		
		//获得生词本ID
		int newWordBookID = getNewWordBookID(newWordBookName);
		
		if(newWordBookID > 0)
		{
			//注意生词来源的类型 时间排序 按字典排序 按A-Z排序
			if(NewWordOrderMETHOD.order_DICT_SORT == orderMethod)
			{
				//先从词典表中取得所有的词典ID，按照词典生词个数从大到小排列
				list = getNewWordDictLevel(newWordBookID, newWord);
			}
			else
			{
				StringBuffer sqlBuffer = null;
				
				sqlBuffer = new StringBuffer();
				
				sqlBuffer.append("select * "
					+ " from " + NEWWORDTABLE);
				
				sqlBuffer.append(" where " + NEWWORDBOOKID + "=" + newWordBookID);
			
				//需要模糊查询
				if(newWord != null)
				{
					sqlBuffer.append(" and " + NEWWORD + " like ?"); 
				}
				
				//需要排序
				if(NewWordOrderMETHOD.order_NEWWORD_A_Z == orderMethod)
				{
					sqlBuffer.append(" order by " + NEWWORD);
				}
				else if(NewWordOrderMETHOD.order_NEWWORD_Z_A == orderMethod)
				{
					sqlBuffer.append(" order by " + NEWWORD + " desc");
				}
				else if(NewWordOrderMETHOD.order_TIME_SORT == orderMethod)
				{
					sqlBuffer.append(" order by " + DATE);
				}
				else if(NewWordOrderMETHOD.order_TIME_DESC == orderMethod)
				{
					sqlBuffer.append(" order by " + DATE + " desc");
				}
				else
				{
					// An order method not listed above returns null before any query is run.
					log("此种排序方式没处理");
					return list;
				}
				
				String sql = sqlBuffer.toString();
				
				Cursor cur = null;
				
				// The argument array must be present exactly when the placeholder was appended
				// above, so that the number of bound values matches the query.
				cur = m_db.rawQuery(sql, newWord != null ? new String[] { newWord + "%" } : null);
				
				//获得生词的显示信息
				list = getNewWordInfo(cur);
				
				if(cur != null)
				{
					cur.close();
				}
			}
		}
		
		return list;
	}
	//查询生词是否已经存在
	public boolean IsNewWordExist(int newWordOrder, String dictPath)
	{
		// Matches on dictionary and WordOrder only, across all books, so a word saved in any book
		// counts. SQLite accepts == as equality.
		boolean ret = false;
		
		if(newWordOrder < 0 || dictPath == null || m_db == null)
		{
			return ret;
		}
		
		if(dictPath.trim().length() <= 0)
		{
			return ret;
		}
		
		int dictID = getDictID(dictPath);
		
		if(dictID > 0)
		{
			//查询语句
			String sql = "select " + WORDORDER 
			+ " from " + NEWWORDTABLE
			+ " where " + DICTID + "==" + dictID
			+ " AND " + WORDORDER + "==" + newWordOrder;
			
			Cursor cur = null;
			
			cur = m_db.rawQuery(sql, null);
			
			if(cur != null)
			{
				if(cur.getCount() > 0)
				{
					log(newWordOrder + "生词已经添加到生词库" + dictPath);
					
					ret = true;
					
					cur.close();
				}
				else
				{
					cur.close();
				}
			}		
		}
		
		return ret;
	}
	
	//查询所有的符合新词语句的单词显示信息
	public List<NewWordInfo> getAllSearchNewWordInfo(String newWord, String newWordBookName)
	{
		// Does a prefix search inside one book, ordered by word text. It is the same as
		// getNewWordAll with A-Z order, except that a null or blank search text is rejected here.
		List<NewWordInfo> list = null;
		
		if(newWord == null || newWordBookName == null || m_db == null)
		{
			return list;
		}
		
		if(newWordBookName.trim().length() <= 0 || newWord.trim().length() <= 0)
		{
			return list;
		}
		
		//获得生词本ID
		int newWordBookID = getNewWordBookID(newWordBookName);
		
		if(newWordBookID > 0)
		{
			//查询语句
			String sql = "select * from " + NEWWORDTABLE
			+ " where " + NEWWORDBOOKID + "=" + newWordBookID
			+ " and " + NEWWORD + " like ?"
			+ " order by " + NEWWORD;
			
			Cursor cur = null;
			
			cur = m_db.rawQuery(sql, new String[] { newWord + "%" });
			
			//获得生词的显示信息
			list = getNewWordInfo(cur);
			
			if(cur != null)
			{
				cur.close();
			}
		}
		
		return list;
	}
	
	//根据词典词条来获得生词信息
	//以词典分类的方式显示
	private List<NewWordInfo> getNewWordDictLevel(int newWordBookID, String inNewWord)
	{
		// Builds a grouped list with dictionaries in descending WordNum order. Each dictionary
		// with matching words in this book gets a header entry (path set, word null, order -1)
		// followed by those words sorted by text, and dictionaries with no matches get no header.
		// For example, A with two matches and B with none give [A header, A word1, A word2].
		List<NewWordInfo> list = null;
		
		//先从词典表中取得所有的词典，按照词典生词个数从大到小排列
		String dict_sql = "select *  from " + DICTINFOTABLE	+ " order by " + NEWWORDNUM + " desc";
		
		Cursor dictCur = null;
		
		dictCur = m_db.rawQuery(dict_sql, null);
		if(dictCur != null)
		{
			if(dictCur.moveToFirst())
			{
				list = new LinkedList<NewWordInfo>();
				
				if(list != null)
				{
					do
					{
						int dict_index = dictCur.getColumnIndex(NewWordInterface.DICTID);
						int dictID = dictCur.getInt(dict_index);
						
						dict_index = dictCur.getColumnIndex(DICTPATH);
						String dictPath = dictCur.getString(dict_index);
						
						//词典下面的生词
						String sql = null;
						String[] args = null;
						if(inNewWord != null)
						{
							StringBuffer sqlBuf = new StringBuffer();
							sqlBuf.append("select * from ").append(NewWordInterface.NEWWORDTABLE)
							.append(" where ").append(NewWordInterface.DICTID).append("=").append(dictID)
							.append(" and ").append(NewWordInterface.NEWWORDBOOKID).append("=").append(newWordBookID)
							.append(" and ").append(NewWordInterface.NEWWORD).append(" like ?")
							.append(" order by ").append(NewWordInterface.NEWWORD);
							
							sql = sqlBuf.toString();
							args = new String[] { inNewWord + "%" };
						}
						else
						{
							StringBuffer sqlBuf = new StringBuffer();
							sqlBuf.append("select * from ").append(NewWordInterface.NEWWORDTABLE)
							.append(" where ").append(NewWordInterface.DICTID).append("=").append(dictID)
							.append(" and ").append(NewWordInterface.NEWWORDBOOKID).append("=").append(newWordBookID)
							.append(" order by ").append(NewWordInterface.NEWWORD);
							
							sql = sqlBuf.toString();
						}
						
						Cursor newWordCur = null;
						// args stays null when the query has no placeholder, so rawQuery binds
						// nothing.
						newWordCur = m_db.rawQuery(sql, args);
						if(newWordCur != null)
						{
							if(newWordCur.moveToFirst())
							{
								NewWordInfo nwi = new NewWordInfo();
								
								//重新返回空表示出现异常
								if(nwi == null)
								{
									newWordCur.close();
									return null;
								}
								
								nwi.setDictPath(dictPath);
								
								//添加一个词典信息
								nwi.setNewWord(null);
								// A WordOrder of -1 together with a null word marks this entry as
								// the dictionary header, unlike the word entries that follow it.
								nwi.setWordOrder(-1);
								
								//添加到链表中
								list.add(nwi);
								
								//循环获得同一个字典中的生词信息
								do
								{
									NewWordInfo nwi1 = new NewWordInfo();
									
									if(nwi1 == null)
									{
										newWordCur.close();
										return null;
									}
									
									nwi1.setDictPath(dictPath);
									
									int newWord_index = newWordCur.getColumnIndex(NewWordInterface.NEWWORD);
									String newWord = newWordCur.getString(newWord_index);
									nwi1.setNewWord(newWord);
									
									newWord_index = newWordCur.getColumnIndex(NewWordInterface.WORDORDER);
									int wordOrder = newWordCur.getInt(newWord_index);
									nwi1.setWordOrder(wordOrder);
									
									newWord_index = newWordCur.getColumnIndex(NewWordInterface.LANGUAGE);
									int language = newWordCur.getInt(newWord_index);
									nwi1.setLanguage(language);
									
									newWord_index = newWordCur.getColumnIndex(NewWordInterface.LEVEL);
									int level = newWordCur.getInt(newWord_index);
									nwi1.setLevel(level);
									
									newWord_index = newWordCur.getColumnIndex(NewWordInterface.DATE);
									String date = newWordCur.getString(newWord_index);
									nwi1.setDate(date);
									
									//添加到链表中
									list.add(nwi1);
								}while(newWordCur.moveToNext());
							}
							
							newWordCur.close();
						}
						
					}while(dictCur.moveToNext());
				}
				else
				{
					dictCur.close();
					
					list = null;
					return list;
				}
				
				//释放资源
				dictCur.close();
				
				//前面是空的话,就再搜索一遍,扫描所有的内容
				if(inNewWord != null && list.size() <= 0)
				{
					// If a prefix matched nothing in any dictionary, the method runs again without
					// the prefix and returns the whole book grouped. The repeat passes a null
					// filter, so it recurses at most once.
					list = getNewWordDictLevel(newWordBookID,null);
				}
			}
			else
			{
				// When the dictionary table is empty, the list stays null.
				dictCur.close();
			}
		}
		
		return list;
	}
	
	
	//获得游标里面存放的生词展示信息
	private List<NewWordInfo> getNewWordInfo(Cursor cur)
	{
		// Converts each row from the cursor's first row on into a NewWordInfo, resolving the
		// dictionary path with an extra query per row. Returns null for a null or empty cursor,
		// and also when any row's dictionary id has no path, which drops the entries already
		// built. The caller keeps the cursor and closes it.
		List<NewWordInfo> list = null;
		
		if(cur != null)
		{
			if(cur.moveToFirst())
			{
				int totals = cur.getCount();
				
				if(totals <= 0)
				{
					return list;
				}
			
				list = new LinkedList<NewWordInfo>();
				if(list != null)
				{
					do
					{
						NewWordInfo nwi = new NewWordInfo();
						
						//重新返回空表示出现异常
						if(nwi == null)
						{
							return null;
						}
						
						//源词典路径
						int index = cur.getColumnIndex(NewWordInterface.DICTID);
						int dictID = cur.getInt(index);
						
						String dictPath = getDictPath(dictID);
						
						if(dictPath == null)
						{
							return null;
						}
						
						nwi.setDictPath(dictPath);
						
						//生词名字
						index = cur.getColumnIndex(NewWordInterface.NEWWORD);
						String newWord = cur.getString(index);
						nwi.setNewWord(newWord);
						
						//生词序号
						index = cur.getColumnIndex(NewWordInterface.WORDORDER);
						int wordOrder = cur.getInt(index);
						nwi.setWordOrder(wordOrder);
						
						//生词语言信息
						index = cur.getColumnIndex(NewWordInterface.LANGUAGE);
						int language = cur.getInt(index);
						nwi.setLanguage(language);
						
						//生词掌握程度
						index = cur.getColumnIndex(NewWordInterface.LEVEL);
						int level = cur.getInt(index);
						nwi.setLevel(level);
						
						//生词录入时间
						index = cur.getColumnIndex(NewWordInterface.DATE);
						String date = cur.getString(index);
						nwi.setDate(date);
						
						//添加到链表中
						list.add(nwi);
					}while(cur.moveToNext());
				}
			}
		}	
		
		return list;
	}
	
	//获取词典表当前的最大id
	private int getDictMaxID()
	{
		// Returns -1 without a handle; addDictInfo adds one to the result to get the next id and
		// to check the limit.
		int ret = -1;
		
		if(m_db != null)
		{
			String sql = "select max(" + DICTID +") from " + DICTINFOTABLE;
			
			Cursor cur = null;
			
			cur = m_db.rawQuery(sql, null);
			if(cur != null)
			{
				if(cur.getCount() > 0)
				{
					cur.moveToFirst();
					
					//获得当前最大Id
					ret = cur.getInt(0);
					
					log("词典路径的最大id:" + ret);
					
					cur.close();
				}
				else
				{
					cur.close();
				}
			}
		}
		
		return ret;
	}
	
	//添加词典
	private int addDictInfo(String path)
	{
		// Returns the dictionary id for the path, either by inserting a row with WordNum 1 or by
		// adding 1 to an existing row's WordNum.
		int ret = -1;
		
		if(null == path || path.trim().length() <= 0)
		{
			return ret;
		}
		
		//判断词典表空间是否爆满
		int maxID = getDictMaxID();
		
		maxID++;
		
		// The limit is checked on the next id before the path is looked up. If the highest id is
		// 998, the next would be 999, and the call returns -1 even for a path already stored,
		// which makes addNewWord return FAILURE.
		if(maxID >= MAX_DICTPATH_NUM)
		{
			return ret;
		}
		
		String sql = "select " + DICTID +"," + NEWWORDNUM + " from " + DICTINFOTABLE + " where " + DICTPATH + "=?";
		
		Cursor cur = null;
		
		cur = m_db.rawQuery(sql, new String[] { path });
		
		if(cur != null)
		{
			if(cur.getCount() > 0)
			{
				//词典已经存在,就更新词典生词数目
				cur.moveToFirst();
				
				int index = cur.getColumnIndex(DICTID);
				
				//词典id
				ret = cur.getInt(index);
				
				//词典生词数目
				index = cur.getColumnIndex(NEWWORDNUM);
				// Example: a row with WordNum 4 is written back as 5, and its id is returned.
				int newWordNum = cur.getInt(index) + 1;
				
				//更新语句
				ContentValues cv = new ContentValues();
				cv.put(NEWWORDNUM, newWordNum);
				
				String where = DICTID + "=" + ret;
				m_db.update(DICTINFOTABLE, cv, where, null);

				log(path + " 这本词典已经存在 更新生词数:" + newWordNum);
				
				cur.close();
				cur = null;
			}
			else
			{
				//词典不存在,添加词典
				cur.close();
				cur = null;
				
				//添加到数据库
				ContentValues cv = new ContentValues();
				//词典id
				cv.put(DICTID, maxID);
				//词典路径
				cv.put(DICTPATH, path);
				//词典生词数目
				cv.put(NEWWORDNUM, 1);
				
				m_db.insert(DICTINFOTABLE, null, cv);
				
				ret = maxID;
			}
		}
		else
		{
			log("cur == null");
		}
		
		return ret;
	}
	
	//获得一个词典的ID
	private int getDictID(String dictPath)
	{
		// Returns -1 for a null or blank path, no handle, or an unknown path. The path must match
		// the stored text exactly, so two spellings of one file are treated as two dictionaries.
		int dictID = -1;
		
		if(dictPath == null || m_db == null)
		{
			return dictID;
		}
		
		if(dictPath.trim().length() <= 0)
		{
			return dictID;
		}			
		
		//用词典路径，获得词典ID
		String sql = "select " + DICTID + " from " + DICTINFOTABLE + " where " + DICTPATH + "=?";
		
		Cursor cur = null;
		
		cur = m_db.rawQuery(sql, new String[] { dictPath });
		
		if(cur != null)
		{
			if(cur.getCount() > 0)
			{
				cur.moveToFirst();
				
				//词典id
				int index = cur.getColumnIndex(DICTID);
				dictID = cur.getInt(index);
								
				log(dictPath + "根据路径获取的词典ID:" + dictID);
				
				cur.close();
				cur = null;
				
			}
			else	//词典不存在
			{
				cur.close();
				log(dictPath + "没有找到这本词典");
			}
		}
		
		return dictID;
	}
	
	//获得词典路径
	private String getDictPath(int dictID)
	{
		// An id of 0 or less returns null without a query. Otherwise it returns the stored path,
		// or null when no row has that id, which makes getNewWordInfo drop its whole result.
		String ret = null;
		
		if(dictID <= 0)
		{
			return ret;
		}
		
		//用词典ID，获得词典路径
		String sql = "select " + DICTPATH + " from " + DICTINFOTABLE + " where " + DICTID + "=" + dictID;
		
		Cursor cur = null;
		
		cur = m_db.rawQuery(sql, null);
		
		if(cur != null)
		{
			if(cur.getCount() > 0)
			{
				cur.moveToFirst();
				
				//词典路径
				int index = cur.getColumnIndex(DICTPATH);
				ret = cur.getString(index);
								
				log("根据路径获取的词典路径:" + ret);
				
				cur.close();
				cur = null;
			}
			else	//词典不存在
			{
				cur.close();
				log("没有找到这本词典");
			}
		}
		
		return ret;
	}
	
	
	//DEBUG 打印日志
	private static void log(String log)
	{
	}

}
