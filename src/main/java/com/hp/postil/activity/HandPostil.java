package com.hp.postil.activity;

import android.graphics.Color;

import com.hp.diandu.activity.JPItest;
import com.hp.postil.provider.DBBussiness;
import com.hp.postil.vo.Postil;

/**
 * The pen notes of the page on show: the strokes drawn on it (in page-image pixels) and the pen
 * they are drawn with. They are kept per page in hp_postil as one type 3 row.
 */
public class HandPostil {
	private DBBussiness mDb;
	private int mBookId = -1;
	private int mPage = -1;
	private MyPathList mPathList = new MyPathList();
	private MyPathList.MyPath mCurPath = null;
	private boolean mCurPathIsFinish = true;
	private int mColor = Color.BLUE;
	private int mPenWidth = 8;
	/** 0: pen, 1: eraser. */
	private int mPenStatus = 0;

	public HandPostil(DBBussiness db) {
		mDb = db;
	}

	/** The strokes of a page (picture number), read from the database when the page changes. */
	public MyPathList load(int bookid, int page) {
		if (bookid != mBookId || page != mPage) {
			Postil p = mDb.selectPostilByBkidandPage_HandPostil(bookid, page);
			mPathList = MyPathList.fromBytes(p == null ? null : p.getPostil_content());
			mBookId = bookid;
			mPage = page;
			mCurPath = null;
			mCurPathIsFinish = true;
		}
		return mPathList;
	}

	/** Writes the page's strokes; a page left without strokes loses its row. */
	public void saveHandPostil() {
		if (mPage < 0) {
			return;
		}
		Postil old = mDb.selectPostilByBkidandPage_HandPostil(mBookId, mPage);
		if (mPathList.mListPath.isEmpty()) {
			if (old != null) {
				mDb.deletePostilByID(old.getPostil_id());
			}
		} else if (old != null) {
			mDb.updatePostil(old.getPostil_id(), mPathList.toBytes());
		} else {
			Postil p = new Postil();
			p.setPostil_bookId(mBookId);
			p.setPostil_type(3);
			p.setPostil_pageNum(mPage);
			p.setPostil_content(mPathList.toBytes());
			try {
				mDb.insertPostil(p);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** A stroke starts at image point (x, y); sx and sy are the same point on the screen. */
	public void onTouchDown(int x, int y, int sx, int sy) {
		mCurPath = new MyPathList.MyPath(mColor, mPenWidth, mPenStatus == 1 ? 1 : 0);
		mCurPath.getmList().add(new MyPathList.PathPoint(x, y));
		mPathList.mListPath.add(mCurPath);
		mCurPathIsFinish = false;
	}

	public void onTouchMove(int x, int y, int sx, int sy) {
		if (mCurPath != null && !mCurPathIsFinish) {
			mCurPath.getmList().add(new MyPathList.PathPoint(x, y));
		}
	}

	public void onTouchUp(int x, int y, int sx, int sy) {
		if (mCurPath != null && !mCurPathIsFinish) {
			mCurPath.getmList().add(new MyPathList.PathPoint(x, y));
			mCurPathIsFinish = true;
		}
	}

	/**
	 * The strokes cut where they cross the page's middle (x = half), so that each piece lies on
	 * one half; portrait shows one half of the page at a time.
	 */
	public MyPathList getHalfPathList(MyPathList pl, int half) {
		MyPathList ret = new MyPathList();
		for (MyPathList.MyPath mp : pl.mListPath) {
			MyPathList.MyPath part = null;
			boolean left = false;
			for (MyPathList.PathPoint pt : mp.getmList()) {
				if (part == null || (pt.x < half) != left) {
					left = pt.x < half;
					part = new MyPathList.MyPath(mp.getmPenColor(), mp.getmPenWidth(),
							mp.getmClearFlag());
					ret.mListPath.add(part);
				}
				part.getmList().add(pt);
			}
		}
		return ret;
	}

	/** Clears the reading screen's drawn strokes, after the list was emptied. */
	public void resetPathBitmap() {
		mCurPath = null;
		mCurPathIsFinish = true;
		if (JPItest.mPostilPathBitmap != null) {
			JPItest.mPostilPathBitmap.eraseColor(Color.TRANSPARENT);
		}
	}

	public boolean getCurPathIsFinish() {
		return mCurPathIsFinish;
	}

	public MyPathList getmPathList() {
		return mPathList;
	}

	public void setmColor(int color) {
		mColor = color;
	}

	public void setmPenWidth(int width) {
		mPenWidth = width;
	}

	public int getmPenStatus() {
		return mPenStatus;
	}

	public void setmPenStatus(int status) {
		mPenStatus = status;
	}
}
