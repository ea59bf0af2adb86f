/*
 * Stores and reads books, page annotations (hp_postil rows) and role records (hp_juese rows). Book
 * inserts, updates and deletes go through the ContentResolver at
 * BookMarkProvider.BookMark.CONTENT_URI, while book lookups and all annotation and role work go
 * straight to SQLite through a DBOpenHelper owned by this object. Each direct-database method
 * opens its own handle and closes both cursor and database in a finally block, so no state is
 * carried between calls and they can be made in any order. Only the two insert methods and
 * deleteJueseRecord rethrow failures; the rest catch them and return a fallback value or nothing.
 */
package com.hp.postil.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.hp.diandu.activity.JPItest;
import com.hp.postil.vo.Book;
import com.hp.postil.vo.JueSeRecord;
import com.hp.postil.vo.Postil;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库操作类
 */
public class DBBussiness {

    /**
     * One helper per DBBussiness, created in the constructor; every direct-SQL method asks it for
     * a fresh database handle and closes that handle before returning.
     */
    private DBOpenHelper dbOpenHelper = null;

    public DBBussiness(Context context) {
        dbOpenHelper = new DBOpenHelper(context);
        mContext = context;
    }

    /**
     * Used only to reach the ContentResolver for book rows; it is set in the constructor, so
     * insertBook, updateBookmark and deleteBookByID depend on a non-null context being passed in.
     */
    Context mContext;

    // 插入一条新的书的记录
    public void insertBook(String name, int firstPn) {
        // book_mark and book_page both start at firstPn, so a new book opens at that page;
        // last_time stores the insertion time in milliseconds. Any failure is printed and dropped,
        // so the caller gets no sign that the row was not added.
        try {
            ContentResolver cr = mContext.getContentResolver();
            ContentValues values = new ContentValues();
            values.put("book_name", name);
            values.put("book_mark", firstPn);
            values.put("book_page", firstPn);
            values.put("last_time", System.currentTimeMillis());
            cr.insert(BookMarkProvider.BookMark.CONTENT_URI, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 插入一条新的批注
    public void insertPostil(Postil postil) throws Exception {
        // postil_id is not supplied; the autoincrement key assigns it, and since ids only grow,
        // selectPostilMaxId right afterwards returns the new row's id.
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        try {
            db.execSQL(
                    "insert into hp_postil(postil_bookId,postil_type,postil_pageNum,postil_xPosition,postil_yPosition,postil_content) values(?,?,?,?,?,?)",
                    new Object[] { postil.getPostil_bookId(), postil.getPostil_type(),
                            postil.getPostil_pageNum(), postil.getPostil_xPosition(),
                            postil.getPostil_yPosition(), postil.getPostil_content() });
        } catch (Exception e) {
            e.printStackTrace();
            // Rethrown after logging so the caller learns the annotation was not saved; the
            // finally block still closes the database first.
            throw e;
        } finally {
            if (null != db && db.isOpen()) {
                db.close();
            }
        }
    }

    // 根据book_name选择书
    public Book selectBookByName(String book_name) {
        // This reads only the first row whose book_name matches. It returns null when no book
        // matches or the query fails.
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(
                    "select book_id ,book_mark from hp_book where book_name=? limit 0,1",
                    new String[] { book_name });
            Book book = null;
            if (null != cursor && cursor.moveToNext()) {
                book = new Book();
                int bookId = cursor.getInt(cursor.getColumnIndex("book_id"));
                int hp_bookmark = cursor.getInt(cursor.getColumnIndex("book_mark"));
                book.setBook_id(bookId);
                book.setBook_mark(hp_bookmark);
            }
            return book;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
            if (null != db && db.isOpen()) {
                db.close();
            }
        }
        return null;
    }

    // 选择所有的书
    public List<Book> selectallBook() {
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        // A null handle returns null rather than an empty list, so callers must check for null
        // here as well as after a query failure.
        if (null == db) {
            return null;
        }
        Cursor cursor = null;
        List<Book> mBooks = new ArrayList<Book>();
        try {
            // Only id and name are loaded; book_mark and book_page are not set on these Book
            // objects.
            cursor = db.rawQuery("select book_id,book_name from hp_book", null);
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    Book book = new Book();
                    int book_id = cursor.getInt(cursor.getColumnIndex("book_id"));
                    String book_name = cursor.getString(cursor.getColumnIndex("book_name"));
                    book.setBook_id(book_id);
                    book.setBook_name(book_name);
                    mBooks.add(book);
                }
            }
        } catch (Exception e) {
            // Any failure discards rows already read and returns null, without printing the error.
            return null;
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
            if (null != db && db.isOpen()) {
                db.close();
            }
        }
        // An empty hp_book table gives an empty list, not null.
        return mBooks;
    }

    // 选择一页批注
    public List<Postil> selectPostilByBkidandPage(int book_id, int postil_pageNum) {
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        Cursor cursor = null;
        List<Postil> mPostils = null;
        try {
            // Leaves out type 3 rows, which selectPostilByBkidandPage_HandPostil reads separately,
            // and caps the result at 10 rows; with no ORDER BY, SQLite decides which 10 come back
            // when a page holds more.
            cursor = db
                    .rawQuery(
                            "select postil_id,postil_type,postil_xPosition,postil_yPosition,postil_content from hp_postil where postil_bookId=? and postil_pageNum=? and postil_type != 3 limit 0,10",
                            new String[] { String.valueOf(book_id),
                                    String.valueOf(postil_pageNum) });
            // The list is created only after rawQuery returns, so a failing query makes the method
            // return null, while a failure partway through the rows returns the rows read so far.
            mPostils = new ArrayList<Postil>();
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    Postil postil = new Postil();
                    postil.setPostil_id(cursor.getInt(cursor.getColumnIndex("postil_id")));
                    postil.setPostil_type(cursor.getInt(cursor.getColumnIndex("postil_type")));
                    // Coordinates are stored as integers and read back as long; content comes back
                    // as the raw BLOB bytes.
                    postil.setPostil_xPosition(cursor.getLong(cursor
                            .getColumnIndex("postil_xPosition")));
                    postil.setPostil_yPosition(cursor.getLong(cursor
                            .getColumnIndex("postil_yPosition")));
                    postil.setPostil_content(cursor.getBlob(cursor
                            .getColumnIndex("postil_content")));
                    mPostils.add(postil);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
            if (null != db && db.isOpen()) {
                db.close();
            }
        }
        return mPostils;
    }

    // 选择一页批注
    public Postil selectPostilByBkidandPage_HandPostil(int book_id, int postil_pageNum) {
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        Cursor cursor = null;
        Postil postil = null;
        try {
            // Same book and page filter but only type 3 rows. The loop replaces postil on each
            // row, so with several matches the last row read is returned; null means none matched
            // or the query failed.
            cursor = db
                    .rawQuery(
                            "select postil_id,postil_type,postil_xPosition,postil_yPosition,postil_content from hp_postil where postil_bookId=? and postil_pageNum=? and postil_type = 3 limit 0,10",
                            new String[] { String.valueOf(book_id),
                                    String.valueOf(postil_pageNum) });
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    postil = new Postil();
                    postil.setPostil_id(cursor.getInt(cursor.getColumnIndex("postil_id")));
                    postil.setPostil_type(cursor.getInt(cursor.getColumnIndex("postil_type")));
                    postil.setPostil_xPosition(cursor.getLong(cursor
                            .getColumnIndex("postil_xPosition")));
                    postil.setPostil_yPosition(cursor.getLong(cursor
                            .getColumnIndex("postil_yPosition")));
                    postil.setPostil_content(cursor.getBlob(cursor
                            .getColumnIndex("postil_content")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
            if (null != db && db.isOpen()) {
                db.close();
            }
        }
        return postil;
    }

    // 选择一条批注
    public Postil selectPostilById(int postil_id) {
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        Cursor cursor = null;
        Postil postil = null;
        try {
            cursor = db
                    .rawQuery(
                            "select postil_type,postil_xPosition,postil_yPosition,postil_content from hp_postil where postil_id=? ",
                            new String[] { String.valueOf(postil_id) });
            // Created before the row check, so an unknown id returns an empty Postil rather than
            // null; only a failure in rawQuery itself leaves it null.
            postil = new Postil();
            if (null != cursor && cursor.moveToNext()) {
                postil = new Postil();
                // postil_id is not selected, so this method leaves the returned object's id unset;
                // callers already hold it.
                postil.setPostil_type(cursor.getInt(cursor.getColumnIndex("postil_type")));
                postil.setPostil_xPosition(cursor.getLong(cursor
                        .getColumnIndex("postil_xPosition")));
                postil.setPostil_yPosition(cursor.getLong(cursor
                        .getColumnIndex("postil_yPosition")));
                postil.setPostil_content(cursor.getBlob(cursor.getColumnIndex("postil_content")));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
            if (null != db && db.isOpen()) {
                db.close();
            }
        }
        return postil;
    }

    // 更新批注的内容
    public void updatePostil(int postil_id, byte[] bou) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        try {
            // Binding bou as an argument stores it as a BLOB; an id with no row updates nothing
            // and reports nothing.
            db.execSQL("update hp_postil set postil_content=? where postil_id=?",
                    new Object[] { bou, postil_id });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != db && db.isOpen()) {
                db.close();
            }
        }
    }

    // 更新目录的书签
    public boolean updateBookmark(int book_id, int page) {
        // book_mark keeps the raw page while book_page gets the value JPItest.ConvertToCatalogPage
        // derives from it; this call sits outside the try, so an exception from it reaches the
        // caller instead of producing false.
        int bookpage = JPItest.ConvertToCatalogPage(page);
        boolean isSuc = true;
        try {
            ContentResolver cr = mContext.getContentResolver();
            ContentValues values = new ContentValues();
            values.put("book_mark", page);
            values.put("book_page", bookpage);
            values.put("last_time", System.currentTimeMillis());
            // The count of updated rows is not checked, so an unknown book_id still returns true;
            // only an exception yields false. The int id is concatenated straight into the
            // selection string.
            cr.update(BookMarkProvider.BookMark.CONTENT_URI, values, "book_id=" + book_id,
                    null);
        } catch (Exception e) {
            isSuc = false;
            e.printStackTrace();
        }
        return isSuc;
    }

    // 更新批注的位置
    public void updatePostilPosistion(int postil_id, int xPos, int yPos) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        try {
            // Both coordinates are overwritten together; a postil_id with no row updates nothing
            // and reports nothing.
            db.execSQL(
                    "update hp_postil set postil_xPosition=?, postil_yPosition=? where postil_id=?",
                    new Object[] { xPos, yPos, postil_id });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != db && db.isOpen()) {
                db.close();
            }
        }
    }

    // 删除某个批注
    public void deletePostilByID(int postil_id) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        try {
            // Removes a single annotation of any type; an unknown id deletes nothing.
            db.execSQL("delete from hp_postil where postil_id=?", new Object[] { postil_id });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != db && db.isOpen()) {
                db.close();
            }
        }
    }

    // 删除某本书的所有批注
    public void deleteAllPostilByID(int book_id) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        try {
            // Removes every annotation of the book on all pages, type 3 rows included; role
            // records in hp_juese are untouched.
            db.execSQL("delete from hp_postil where postil_bookId=?", new Object[] { book_id });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != db && db.isOpen()) {
                db.close();
            }
        }
    }

    // 删除某本书
    public void deleteBookByID(int book_id) {
        try {
            // 通过ContentProvider删除该书的记录
            ContentResolver cr = mContext.getContentResolver();
            ContentValues values = new ContentValues();
            values.put("book_id", book_id);
            cr.delete(BookMarkProvider.BookMark.CONTENT_URI, "book_id=" + book_id, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 查询当前最大的postil_id
    public long selectPostilMaxId() {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            // An aggregate with no GROUP BY yields exactly one row, so the trailing return 0 is
            // reached only when the cursor is null; a failure also gives 0.
            cursor = db.rawQuery("select max(postil_id) from hp_postil", null);
            if (null != cursor && cursor.moveToNext()) {
                return cursor.getLong(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
            if (null != db && db.isOpen()) {
                db.close();
            }
        }
        return 0;
    }

    /**
     * Counts a page's annotations whose type is below 3, so type 3 rows are not counted: with book
     * 5, page 12 holding rows of types 1, 2 and 3, the result is 2. A failure leaves the count at
     * 0.
     */
    public long selectPostilCount(int book_id, int postil_pageNum) {
        long postilCount = 0;
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(
                    "select count(*) from hp_postil where postil_bookId=? and postil_pageNum=? and postil_type < ? ",
                    new String[] { String.valueOf(book_id), String.valueOf(postil_pageNum),
                            String.valueOf(3) });
            if (null != cursor && cursor.moveToNext()) {
                postilCount = cursor.getLong(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
            if (null != db && db.isOpen()) {
                db.close();
            }
        }
        return postilCount;
    }

    // 插入角色记录
    public void insertJueseRecord(JueSeRecord jsRecord) throws Exception {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        try {
            // juese_index, together with book and page, is the key selectJueseByBkidandPage looks
            // up; nothing here prevents a second row with the same three values.
            db.execSQL(
                    "insert into hp_juese(juese_bookId,juese_type,juese_pageNum,juese_index,juese_xPosition,juese_yPosition,juese_content) values(?,?,?,?,?,?,?)",
                    new Object[] { jsRecord.getJuese_bookId(), jsRecord.getJuese_type(),
                            jsRecord.getJuese_pageNum(), jsRecord.getJuese_index(),
                            jsRecord.getJuese_xPosition(), jsRecord.getJuese_yPosition(),
                            jsRecord.getJuese_content() });
        } catch (Exception e) {
            e.printStackTrace();
            // Rethrown after logging so the caller learns the record was not saved; the database
            // is still closed in finally.
            throw e;
        } finally {
            if (null != db && db.isOpen()) {
                db.close();
            }
        }
    }

    // 选择角色记录
    public JueSeRecord selectJueseByBkidandPage(int book_id, int postil_pageNum, int juese_index) {
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        Cursor cursor = null;
        JueSeRecord jsRecord = null;
        try {
            cursor = db
                    .rawQuery(
                            "select juese_id,juese_type,juese_index,juese_xPosition,juese_yPosition,juese_content from hp_juese where juese_bookId=? and juese_pageNum=? and juese_index=?",
                            new String[] { String.valueOf(book_id),
                                    String.valueOf(postil_pageNum), String.valueOf(juese_index) });
            // moveToFirst reads only the first matching row, so any duplicates are ignored; null
            // is returned when none match or the query fails.
            if (null != cursor && cursor.moveToFirst()) {
                jsRecord = new JueSeRecord();
                jsRecord.setJuese_id(cursor.getInt(cursor.getColumnIndex("juese_id")));
                jsRecord.setJuese_type(cursor.getInt(cursor.getColumnIndex("juese_type")));
                jsRecord.setJuese_index(cursor.getInt(cursor.getColumnIndex("juese_index")));
                jsRecord.setJuese_xPosition(cursor.getLong(cursor
                        .getColumnIndex("juese_xPosition")));
                jsRecord.setJuese_yPosition(cursor.getLong(cursor
                        .getColumnIndex("juese_yPosition")));
                jsRecord.setJuese_content(cursor.getBlob(cursor.getColumnIndex("juese_content")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
            if (null != db && db.isOpen()) {
                db.close();
            }
        }
        return jsRecord;
    }

    /**
     * Removes every role record on the page whatever its juese_index; failures are rethrown after
     * logging, like the inserts.
     */
    public void deleteJueseRecord(int book_id, int postil_pageNum) throws Exception {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        try {
            db.execSQL("delete from  hp_juese where juese_bookId=? and juese_pageNum=?",
                    new Object[] { book_id, postil_pageNum });
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (null != db && db.isOpen()) {
                db.close();
            }
        }
    }
}
