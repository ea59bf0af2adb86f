/*
 * Keeps a private SQLite store of review words looked up in dictionary files. One table holds the
 * words and a second maps each dictionary file path to an integer id and a running word count.
 * initDatabase must succeed before the other public methods act, since each checks the shared m_db
 * handle and returns false, null or 0 while it is null; destroyDB closes and clears it so a later
 * initDatabase reopens it. addReview resolves or registers the dictionary, evicts the oldest
 * entries near the cap, and re-dates a word already present instead of storing it twice. Queries
 * rebuild ReviewInfo objects from cursor rows, looking up each row's path by its dictionary id.
 */
package com.valdefen.dict.normal.parse;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.valdefen.dict.global.NewWordOrderMETHOD;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

//生词回顾
public class ReviewInterface {
    private static final boolean DEBUG_SWITCH = false;
    private static final String DATABASENAME = "dictReview.db";
    /**
     * WordID is assigned by this class as the current maximum plus one rather than left to SQLite,
     * and DictID links a word to its DictInfoTable row. Date holds text in yyyy-MM-dd HH:mm:ss
     * form, whose fixed-width zero-padded fields make plain string comparison and ordering follow
     * time order.
     */
    private static final String REVIEW_SQL = "create table if not exists "
            + "ReviewTable(WordID integer primary key,DictID integer,HeadWord varchar(255),WordOrder integer,Language integer,Date varchar(50))";
    /**
     * HeadWordNum counts the words added for a dictionary and drives the dictionary-level ordering
     * in getDictReviewDictLevel; DictPath is the key callers pass in and is matched exactly as
     * given.
     */
    private static final String DICTINFO_SQL = "create table if not exists "
            + "DictInfoTable(DictID integer primary key,DictPath varchar(255),HeadWordNum integer)";
    /**
     * This is compared with the row count plus one. With 997 stored words the next word is
     * inserted; at 998 stored words the next add triggers eviction first.
     */
    private static final int MAX_REVIEW_NUM = 999;
    private static final int MAX_DICTPATH_NUM = 999;
    private static final String REVIEWTABLE = "ReviewTable";
    private static final String WORDID = "WordID";
    private static final String DICTID = "DictID";
    private static final String HEADWORD = "HeadWord";
    private static final String WORDORDER = "WordOrder";
    private static final String LANGUAGE = "Language";
    private static final String DATE = "Date";
    private static final String DICTINFOTABLE = "DictInfoTable";
    private static final String DICTPATH = "DictPath";
    private static final String HEADWORDNUM = "HeadWordNum";

    /**
     * Shared handle used by every method; null means not yet opened or already destroyed.
     */
    private SQLiteDatabase m_db = null;

    /**
     * 打开数据库
     * 
     * @param context
     *            上下文
     */

    public boolean initDatabase(Context context) {
        // Returns false for a null context or when the database cannot be opened; returns true
        // both when the handle is opened now and when it was already open.
        boolean result = false;
        if (context != null) {
            if (createDatabase(context) == false) {
                if (m_db != null) {
                    m_db.close();

                }
            } else {
                result = true;
            }

        }
        return result;
    }

    /**
     * 创建数据库
     * 
     * @return 成功true，失败false
     */
    private boolean createDatabase(Context context) {
        boolean result = false;
        // Schema creation and the stale-dictionary purge run only when no handle exists yet, so
        // repeated initDatabase calls return true without touching the data.
        if (m_db == null) {
            m_db = context.openOrCreateDatabase(DATABASENAME,
                    Context.MODE_PRIVATE, null);
            if (m_db == null) {
                log("创建或打开数据库失败");
                return result;
            }
            m_db.execSQL(REVIEW_SQL);
            m_db.execSQL(DICTINFO_SQL);
            // Must follow both create statements because it reads DictInfoTable and deletes from
            // ReviewTable.
            updateDatabaseByFile();

        }
        return true;
    }

    /**
     * 检查生词表中的词条文件是否存在，不存在删除它
     */
    private void updateDatabaseByFile() {
        if (m_db != null) {
            String sql = "select *  from " + DICTINFOTABLE;
            Cursor cur = m_db.rawQuery(sql, null);
            if (cur != null) {
                // The count check guards the do-while, which would otherwise read a row from an
                // empty cursor.
                if (cur.getCount() > 0) {
                    cur.moveToFirst();
                    do {
                        int index = cur.getColumnIndex(DICTPATH);
                        String dictPath = cur.getString(index);
                        // A null path, or a path whose file no longer exists, marks the dictionary
                        // for removal.
                        if (dictPath != null) {
                            File file = new File(dictPath);
                            if (file == null) {
                                dictPath = null;
                            } else if (!file.exists()) {
                                log(dictPath + ":不存在");
                                dictPath = null;
                            }
                        }
                        if (dictPath == null) {
                            index = cur.getColumnIndex(DICTID);
                            int dictId = cur.getInt(index);
                            // Deleting by DictID from both tables drops the dictionary row and
                            // every review word that referenced it.
                            String where = DICTID + "=" + dictId;
                            m_db.delete(DICTINFOTABLE, where, null);
                            m_db.delete(REVIEWTABLE, where, null);
                        }
                    } while (cur.moveToNext());

                }
                cur.close();
            }
        }
    }

    /**
     * 关闭并释放数据库
     */
    public void destroyDB() {
        if (m_db != null) {
            if (m_db.isOpen()) {
                m_db.close();
            }
            // Clearing the field lets a later initDatabase open a fresh handle and rerun the
            // purge.
            m_db = null;

        }

    }

    /**
     * 获取生词表中最大的id号码
     * 
     * @return
     */
    private int getReviewMaxID() {
        // Stays -1 only when there is no database or cursor; otherwise the value from the single
        // max() row is returned, and addReview adds one to it.
        int maxID = -1;
        if (m_db != null) {
            String sql = "select max(WordID) from " + REVIEWTABLE;
            Cursor cur = m_db.rawQuery(sql, null);
            if (cur != null) {
                if (cur.getCount() > 0) {
                    cur.moveToFirst();
                    maxID = cur.getInt(0);
                    log("生词的最大id:" + maxID);
                    cur.close();
                } else {
                    cur.close();
                }
            }
        }
        return maxID;

    }

    /**
     * 添加单个生词，当生词数大于等于最大生词数时，按照时间日期最前的一个删除
     * 
     * @param headWord
     *            生词
     * @param wordOrder
     *            词条在文件中的序号
     * @param language
     *            生词的类型，中文，英文
     * @param dictPath
     *            生词来源的文件名 特殊情况，当生词不在原字典库时，把爬单词当作原字典库的单词，dictPath为爬单词相应的文件名
     * @return 添加成功true，失败false 当生词已经添加过时，也算添加成功
     */
    public boolean addReview(String headWord, int wordOrder, int language,
            String dictPath) {
        boolean result = false;
        // A null or blank word or path, or no open database, returns false with nothing changed.
        if (headWord != null && m_db != null && dictPath != null) {
            if (headWord.trim().length() > 0 && dictPath.trim().length() > 0) {
                // 获取最大id号,+1为要插入的生词的id
                int maxID;
                // The id is taken before any eviction, so it is one above every id that existed
                // and remains unused after the oldest rows are deleted.
                maxID = getReviewMaxID() + 1;
                // 如果生词数达到有效生词的最大数目,不能插入,删除时间最早的生词
                if (DatabaseUtils.queryNumEntries(m_db, REVIEWTABLE) + 1 >= MAX_REVIEW_NUM) {
                    log("生词数超过最大限制");
                    // Every row sharing the smallest Date string is removed, which can be several
                    // words added within the same second; if nothing is deleted the add fails.
                    String del_where = "Date=(select min(Date) from "
                            + REVIEWTABLE + ")";
                    int ret = m_db.delete(REVIEWTABLE, del_where, null);
                    if (ret <= 0) {
                        return result;
                    }
                }
                Date date = new Date();
                // The same pattern formats the bounds in getAllReview, so stored dates and filter
                // dates compare as strings only while the two patterns match.
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String strDate = df.format(date);
                int dictID;

                // 检查单词是否存在,存在则更新原有记录的日期
                dictID = getDictID(dictPath);
                if (dictID > 0) {
                    String sql = "select * from " + REVIEWTABLE + " where "
                            + HEADWORD + "=?" + " and "
                            + DICTID + "=" + dictID;
                    log("查找是否已经添加:" + sql);
                    // The headword is bound as a parameter while the numeric id is concatenated,
                    // so quotes inside the word do not alter the statement.
                    Cursor cur = m_db.rawQuery(sql, new String[] { headWord });
                    if (cur == null) {
                        return result;
                    }
                    if (cur.getCount() > 0) {
                        log(headWord + " 这个词条已经添加");
                        // 关闭前面的cur
                        cur.close();
                        // 单词已经存在
                        ContentValues cv = new ContentValues();
                        cv.put(DATE, strDate);
                        String where = HEADWORD + "=?"
                                + " and " + DICTID + "=" + dictID;
                        // A repeat add only moves the word's timestamp to now, keeping its WordID,
                        // order and language; the result is true when at least one row was
                        // updated.
                        int ret = m_db.update(REVIEWTABLE, cv, where,
                                new String[] { headWord });
                        // 是否更新成功
                        result = ret > 0;
                        return result;
                    }
                    // 关闭cur
                    cur.close();
                }

                // 如果不存在这本词典,把词典添加,存在则更新生词数
                dictID = addDictInfo(dictPath);
                ContentValues cv = new ContentValues();
                cv.put(WORDID, maxID);
                cv.put(DICTID, dictID);
                cv.put(HEADWORD, headWord);
                cv.put(WORDORDER, wordOrder);
                cv.put(LANGUAGE, language);
                cv.put(DATE, strDate);

                m_db.insert(REVIEWTABLE, null, cv);
                log(headWord + "生词添加成功");
                result = true;
            }

        }
        return result;
    }

    /**
     * 根据词条序号从生词库中删除这个词条
     * 
     * @param headWordOrder
     *            要删除的词条序号
     * @param dictPath
     *            词典路径名加文件名
     * @return 是否删除成功
     */
    public boolean delReviewHeadWord(int headWordOrder, String dictPath) {

        boolean result = false;
        // Negative orders, null, blank or unregistered paths return false. Every row with that
        // order in that dictionary is removed, and the dictionary's HeadWordNum is not changed.
        if (headWordOrder >= 0 && dictPath != null && m_db != null) {
            if (dictPath.trim().length() > 0) {
                int dictID = getDictID(dictPath);
                if (dictID > 0) {
                    String where = DICTID + "=" + dictID + " and "
                            + WORDORDER + "=" + headWordOrder;
                    int ret = m_db.delete(REVIEWTABLE, where, null);
                    if (ret > 0) {
                        // 删除成功
                        log("删除序号为:" + headWordOrder + " 的头词成功");
                        result = true;
                    }
                }
            }

        }

        return result;
    }

    /**
     * 删除指定词典的生词，dictPath为null时删除回顾中所有的信息
     * 
     * @return 失败false，成功true
     */
    public boolean CleanReview(String dictPath) {
        // With a path, only that dictionary's words are deleted and its DictInfoTable row stays;
        // with null, every review word is deleted while all dictionary rows stay. A blank or
        // unknown path, or nothing to delete, returns false.
        boolean result = false;
        if (m_db != null) {
            if (dictPath != null) {
                if (dictPath.trim().length() > 0) {
                    int dictID = getDictID(dictPath);
                    if (dictID > 0) {
                        String where = DICTID + "=" + dictID;
                        int ret = m_db.delete(REVIEWTABLE, where, null);
                        if (ret > 0) {
                            // 删除成功
                            log("删除回顾中所有的信息成功");
                            result = true;
                        }
                    }
                }
            } else {
                int ret = m_db.delete(REVIEWTABLE, null, null);
                if (ret > 0) {
                    // 删除成功
                    log("删除回顾中所有的信息成功");
                    result = true;
                }
            }

        }

        return result;
    }

    /**
     * 获取生词列表,当词典路径为null时,获取所有生词
     * 
     * @param dictPath
     *            词典路径
     * @param orderMethod
     *            生词排序方式,
     * @return 生词列表 返回生词详细信息,错误时返回null
     */
    public List<ReviewInfo> getAllReview(String dictPath,
            NewWordOrderMETHOD orderMethod) {
        // Same as the four-argument form with no date limits.
        return getAllReview(dictPath, orderMethod, null, null);
    }

    public List<ReviewInfo> getAllReview(String dictPath,
            NewWordOrderMETHOD orderMethod, Date startDate, Date endDate) {
        // 构建生词列表
        List<ReviewInfo> list = null;
        // 0 means no dictionary filter; it becomes the looked-up id when a path is given.
        int dictID = 0;
        if (m_db != null) {
            if (dictPath != null) {
                if (dictPath.trim().length() <= 0) {
                    return list;
                }
                dictID = getDictID(dictPath);
                if (dictID <= 0) {
                    return list;
                }
                // Dictionary-level ordering groups words across dictionaries, so it is refused
                // when a single path is given.
                if (NewWordOrderMETHOD.order_DICT_SORT == orderMethod) {
                    log("排序方式不对，单本词典不存在按词典重要性进行排序的排序方式");
                    return list;

                }
            }
            // With dictionary ordering the start and end dates are not applied, and every word of
            // every dictionary is returned in grouped form.
            if (NewWordOrderMETHOD.order_DICT_SORT == orderMethod) {
                // 获取所有词典中的生词，先按词典生词数降序排，词典内部按词条字母排序

                list = getDictReviewDictLevel();

            } else {
                StringBuffer sqlBuffer = new StringBuffer();
                sqlBuffer.append("select *  from " + REVIEWTABLE);
                boolean hasWhere = false;
                if (dictID != 0) {
                    // 获取一本字典的生词
                    sqlBuffer.append(" where " + DICTID + "=" + dictID);
                    hasWhere = true;
                }
                // Bounds are formatted like the stored column, so >= and <= compare strings in
                // time order and both ends are inclusive to the second.
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                if (startDate != null) {
                    String strStartDate = df.format(startDate);
                    sqlBuffer.append((hasWhere ? " and " : " where ") + DATE
                            + ">='" + strStartDate + "'");
                    hasWhere = true;
                }

                if (endDate != null) {
                    String strEndDate = df.format(endDate);
                    sqlBuffer.append((hasWhere ? " and " : " where ") + DATE
                            + "<='" + strEndDate + "'");
                }
                // Any ordering other than these four, or the dictionary ordering handled above,
                // yields null.
                if (NewWordOrderMETHOD.order_NEWWORD_A_Z == orderMethod) {
                    // order by HeadWord 默认升序
                    sqlBuffer.append(" order by " + HEADWORD);
                } else if (NewWordOrderMETHOD.order_NEWWORD_Z_A == orderMethod) {
                    // order by HeadWord desc 降序
                    sqlBuffer.append(" order by " + HEADWORD + " desc");

                } else if (NewWordOrderMETHOD.order_TIME_SORT == orderMethod) {
                    // order by date 默认升序
                    sqlBuffer.append(" order by " + DATE);
                } else if (NewWordOrderMETHOD.order_TIME_DESC == orderMethod) {
                    // order by date desc 降序
                    sqlBuffer.append(" order by " + DATE + " desc");
                } else {
                    log("此种排序方式没处理");
                    return list;
                }
                Cursor cur = m_db.rawQuery(sqlBuffer.toString(), null);
                // getReviewInfo yields null for an empty result, so callers get null rather than
                // an empty list when nothing matches.
                list = getReviewInfo(cur);
                if (cur != null) {
                    // 关闭游标
                    cur.close();
                }
            }

        }
        return list;
    }

    /**
     * Builds a flat list grouped by dictionary, with dictionaries in descending HeadWordNum and
     * words in alphabetical order inside each. Each group starts with a marker entry carrying only
     * the path, a null headword and order -1, so a consumer can tell where a new dictionary
     * begins. Dictionaries with no stored words add nothing, and null is returned when no
     * dictionary is registered.
     */
    private List<ReviewInfo> getDictReviewDictLevel() {
        String dict_sql = "select *  from " + DICTINFOTABLE
                + " order by HeadWordNum desc";
        Cursor dictCur = m_db.rawQuery(dict_sql, null);
        if (dictCur != null) {
            if (dictCur.moveToFirst()) {
                List<ReviewInfo> list = new LinkedList<ReviewInfo>();
                if (list == null) {
                    dictCur.close();
                    return null;
                }
                do {
                    int dict_index = dictCur.getColumnIndex(DICTID);
                    int dictID = dictCur.getInt(dict_index);
                    dict_index = dictCur.getColumnIndex(DICTPATH);
                    String dictPath = dictCur.getString(dict_index);

                    String sql = "select * from " + REVIEWTABLE + " where "
                            + DICTID + "=" + dictID + " order by HeadWord";
                    Cursor headWordCur = m_db.rawQuery(sql, null);
                    if (headWordCur != null) {
                        if (headWordCur.moveToFirst()) {
                            ReviewInfo ri = new ReviewInfo();
                            if (ri == null) {
                                headWordCur.close();
                                return null;

                            }
                            ri.setDictPath(dictPath);
                            ri.setHeadWord(null);
                            ri.setHeadWordOrder(-1);
                            list.add(ri);
                            // Word entries copy order, language and date from the row; the marker
                            // above gets neither language nor date.
                            do {
                                ReviewInfo ri1 = new ReviewInfo();
                                if (ri1 == null) {
                                    headWordCur.close();
                                    return null;
                                }
                                ri1.setDictPath(dictPath);
                                int headWord_index = headWordCur
                                        .getColumnIndex(HEADWORD);
                                String newWord = headWordCur
                                        .getString(headWord_index);
                                ri1.setHeadWord(newWord);
                                headWord_index = headWordCur
                                        .getColumnIndex(WORDORDER);
                                int headWordOrder = headWordCur
                                        .getInt(headWord_index);
                                ri1.setHeadWordOrder(headWordOrder);
                                headWord_index = headWordCur
                                        .getColumnIndex(LANGUAGE);
                                int language = headWordCur
                                        .getInt(headWord_index);
                                ri1.setLanguage(language);
                                headWord_index = headWordCur
                                        .getColumnIndex(DATE);
                                String date = headWordCur
                                        .getString(headWord_index);
                                ri1.setDate(date);
                                list.add(ri1);
                            } while (headWordCur.moveToNext());
                        }
                        headWordCur.close();
                    }
                } while (dictCur.moveToNext());
                dictCur.close();
                return list;

            } else {
                dictCur.close();
            }
        }
        return null;
    }

    /**
     * 从游标构建生词信息
     * 
     * @param cur
     *            从数据库的生词表中得到游标
     * @return 生词信息
     */
    private List<ReviewInfo> getReviewInfo(Cursor cur) {
        // Returns null for a null or empty cursor. It also discards the whole list if any row's
        // DictID has no matching path, so a partial result is never returned.
        List<ReviewInfo> list = null;
        if (cur != null) {
            if (!cur.moveToFirst()) {
                return list;
            }

            int totals = cur.getCount();
            if (totals <= 0) {
                return list;
            }
            list = new LinkedList<ReviewInfo>();
            if (list == null) {
                return list;
            }
            do {
                ReviewInfo ri = new ReviewInfo();
                if (ri == null) {
                    list = null;
                    break;
                }
                int index = cur.getColumnIndex(DICTID);
                int dictID = cur.getInt(index);
                // One extra query per row turns the stored id back into the path that callers use.
                String dictPath = getDictPath(dictID);
                if (dictPath == null) {
                    list = null;
                    break;

                }
                ri.setDictPath(dictPath);

                index = cur.getColumnIndex(HEADWORD);
                String headWord = cur.getString(index);
                ri.setHeadWord(headWord);

                index = cur.getColumnIndex(WORDORDER);
                int headWordOrder = cur.getInt(index);
                ri.setHeadWordOrder(headWordOrder);

                index = cur.getColumnIndex(LANGUAGE);
                int language = cur.getInt(index);
                ri.setLanguage(language);

                index = cur.getColumnIndex(DATE);
                String date = cur.getString(index);
                ri.setDate(date);
                list.add(ri);
            } while (cur.moveToNext());
        }
        return list;
    }

    /**
     * 获取生词数目
     * 
     * @param dictPath
     *            想要获取生词数目的词典文件名 特殊情况下可能是爬行单词时的相应的文件名 或者为null，则表示所有的生词数
     * @return 生词数量，错误时返回0
     */
    public int getWordNum(String dictPath) {
        // Counts the stored review words. A null path counts all dictionaries; an unknown path
        // gives 0.
        int wordNum = 0;
        if (m_db != null) {
            String sql;
            String[] args = null;
            if (dictPath != null) {
                if (dictPath.trim().length() <= 0) {
                    return wordNum;
                }
                // For an unknown path the subquery yields NULL, which no DictID equals, so the
                // count comes back as 0.
                sql = "select count(*) from " + REVIEWTABLE + " where " + DICTID
                        + "=(select DictID from " + DICTINFOTABLE + " where "
                        + DICTPATH + "=?)";
                args = new String[] { dictPath };

            } else {
                sql = "select count(*) from " + REVIEWTABLE;
            }
            Cursor cur = m_db.rawQuery(sql, args);

            if (cur != null) {
                if (cur.getCount() > 0 && cur.moveToFirst()) {
                    wordNum = cur.getInt(0);
                    cur.close();
                } else {
                    cur.close();
                }
            }
        }
        return wordNum;
    }

    /**
     * 获取词典信息表中最大的id号码
     * 
     * @return
     */
    private int getDictMaxID() {
        // Same scheme as getReviewMaxID applied to dictionary ids; addDictInfo adds one to obtain
        // a new id.
        int maxID = -1;
        if (m_db != null) {
            String sql = "select max(DictID) from " + DICTINFOTABLE;
            Cursor cur = m_db.rawQuery(sql, null);
            if (cur != null) {
                if (cur.getCount() > 0) {
                    cur.moveToFirst();
                    maxID = cur.getInt(0);
                    log("词典路径的最大id:" + maxID);
                    cur.close();
                } else {
                    cur.close();
                }
            }
        }
        return maxID;

    }

    /**
     * 添加单本词典信息，如果存在单词数加1，不存在就添加
     * 
     * @param path
     *            单本词典名（可能含路径）
     * @return 词典id，错误时返回-1,
     */

    private int addDictInfo(String path) {
        // Called by addReview only when a new word is about to be inserted, so HeadWordNum counts
        // the words added under this path; the delete methods in this class leave it unchanged.
        int dictID = -1;
        if ((path != null) && (path.trim().length() > 0)) {
            String sql = "select DictID,HeadWordNum from " + DICTINFOTABLE
                    + " where " + DICTPATH + "=?";
            Cursor cur = m_db.rawQuery(sql, new String[] { path });
            if (cur != null) {
                if (cur.getCount() > 0) {
                    // 更新词典的单词总数
                    cur.moveToFirst();
                    int index = cur.getColumnIndex(DICTID);
                    dictID = cur.getInt(index);
                    index = cur.getColumnIndex(HEADWORDNUM);
                    int newWordNum = cur.getInt(index);
                    // For example, a stored count of 4 becomes 5 and is written back by DictID.
                    newWordNum++;

                    ContentValues cv = new ContentValues();
                    cv.put(HEADWORDNUM, newWordNum);
                    String where = DICTID + "=" + dictID;

                    m_db.update(DICTINFOTABLE, cv, where, null);
                    log(path + " 这本词典已经存在 更新生词数:" + newWordNum);
                    cur.close();
                } else {
                    cur.close();
                    // A new dictionary starts with a count of 1 because it is registered for the
                    // word being added.
                    dictID = getDictMaxID() + 1;
                    ContentValues cv = new ContentValues();
                    cv.put(DICTID, dictID);
                    cv.put(DICTPATH, path);
                    cv.put(HEADWORDNUM, 1);
                    m_db.insert(DICTINFOTABLE, null, cv);
                }
            } else {
                log("cur == null");
            }
        }
        return dictID;
    }

    private int getDictID(String dictPath) {
        // -1 signals an unknown or blank path; callers treat any id above 0 as found.
        int dictID = -1;
        if (dictPath != null && m_db != null && dictPath.trim().length() > 0) {
            String sql = "select DictID from " + DICTINFOTABLE + " where "
                    + DICTPATH + "=?";
            Cursor cur = m_db.rawQuery(sql, new String[] { dictPath });
            if (cur != null) {
                if (cur.getCount() > 0) {
                    cur.moveToFirst();
                    int index = cur.getColumnIndex(DICTID);
                    dictID = cur.getInt(index);
                    log(dictPath + "根据路径获取的词典ID:" + dictID);
                    // 关闭游标
                    cur.close();
                    return dictID;
                } else {
                    cur.close();
                }
            }
            log(dictPath + "没有找到这本词典");

        }
        return dictID;
    }

    private String getDictPath(int dictID) {
        String dictPath = null;
        // Only ids above 0 are looked up, otherwise null is returned, which getReviewInfo treats
        // as a failure for the whole list.
        if (dictID > 0) {
            String sql = "select DictPath from " + DICTINFOTABLE + " where "
                    + DICTID + "=" + dictID;
            Cursor cur = m_db.rawQuery(sql, null);
            if (cur != null) {

                if (cur.getCount() > 0) {

                    cur.moveToFirst();
                    int index = cur.getColumnIndex(DICTPATH);
                    dictPath = cur.getString(index);
                    log("根据路径获取的词典路径:" + dictPath);
                    // 关闭游标
                    cur.close();
                    return dictPath;
                } else {
                    cur.close();
                }
            }
            log("没有找到这本词典");
        }
        return dictPath;
    }

    /**
     * Discards every message, so the log calls throughout the class have no effect.
     */
    private static void log(String log) {
    }
}
