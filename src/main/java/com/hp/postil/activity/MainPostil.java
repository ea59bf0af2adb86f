package com.hp.postil.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.hp.diandu.activity.JPItest;
import com.hp.diandu.activity.ToastUtil;
import com.hp.diandudatongbu.R;
import com.hp.postil.provider.DBBussiness;
import com.hp.postil.vo.Book;
import com.hp.postil.vo.Postil;
import com.hp.provider.NdkDataProvider;

import java.util.List;

/**
 * The notes of the reading screen: the book's row and bookmark, voice notes (type 1, through
 * PopWinRecoder), text notes (type 2, a small edit window) and pen notes (type 3, hp). Notes are
 * kept per picture number; their icons sit on the screen's AbsoluteLayout, with the note id as
 * view id.
 */
public class MainPostil {
	private JPItest mAct;
	private AbsoluteLayout mLayout;
	private DBBussiness mDb;
	private PopWinRecoder mRecoder = null;
	/** The note type picked in the toolbar, placed by the next tap: 1 voice, 2 text. */
	private int mType = 0;
	public int bookid = 0;
	public HandPostil hp;

	public MainPostil(JPItest act, AbsoluteLayout layout) {
		mAct = act;
		mLayout = layout;
		mDb = new DBBussiness(act);
		hp = new HandPostil(mDb);
	}

	/**
	 * Finds the book's row, adding one that starts at firstPageNum, sets bookid and returns the
	 * bookmark page.
	 */
	public int selectbookIDandMark(String bookname, int firstPageNum) {
		Book book = mDb.selectBookByName(bookname);
		if (book == null) {
			mDb.insertBook(bookname, firstPageNum);
			book = mDb.selectBookByName(bookname);
		}
		if (book == null) {
			return firstPageNum;
		}
		bookid = book.getBook_id();
		return book.getBook_mark();
	}

	public boolean updateBookmark(int bookid, int page) {
		return mDb.updateBookmark(bookid, page);
	}

	public DBBussiness getDbBussiness() {
		return mDb;
	}

	public List<Postil> selectPostilByBkidandPage(int bookid, int picNo) {
		return mDb.selectPostilByBkidandPage(bookid, picNo);
	}

	/** The pen strokes of a picture; hp then holds that picture's strokes. */
	public MyPathList getHandPostil(int bookid, int picNo) {
		return hp.load(bookid, picNo);
	}

	/** Arms the next tap on the picture to place a note of the type. */
	public void CreatePostil(int type) {
		mType = type;
		mAct.isClickItem = true;
	}

	/** Opens a new note of the armed type at the tapped screen point. */
	public void EditPostil(int x, int y) {
		mAct.isClickItem = false;
		mAct.nDianDuState = JPItest.TYPE_TDIANDU;
		if (mType == 1) {
			mAct.isPostilShowing = true;
			getRecoder().ShowWin(x, y, 1, null, 0, mAct.mCurPage);
		} else if (mType == 2) {
			showTextWin(x, y, 0, "");
		}
	}

	/** Opens the note id (its icon was tapped) on the page. */
	public void goToPostil(int id, int page) {
		Postil postil = mDb.selectPostilById(id);
		if (postil == null || postil.getPostil_content() == null) {
			return;
		}
		int x = (int) mAct.toScreenX(postil.getPostil_xPosition());
		int y = (int) mAct.toScreenY(postil.getPostil_yPosition());
		String content = new String(postil.getPostil_content());
		mAct.isPostilShowing = true;
		if (postil.getPostil_type() == 1) {
			getRecoder().ShowWin(x, y, 2, content, id, page);
		} else if (postil.getPostil_type() == 2) {
			showTextWin(x, y, id, content);
		}
	}

	public void updatePostilPosistion(int id, int x, int y) {
		mDb.updatePostilPosistion(id, x, y);
	}

	private PopWinRecoder getRecoder() {
		if (mRecoder == null) {
			AudioManager am = (AudioManager) mAct.getSystemService(Context.AUDIO_SERVICE);
			mRecoder = new PopWinRecoder(mAct, am, mLayout, bookid);
		}
		return mRecoder;
	}

	/**
	 * The text note window at (x, y). Closing it saves the text: a new note gets a row and an
	 * icon, an emptied one is deleted. id 0 is a new note.
	 */
	private void showTextWin(final int x, final int y, final int id, String text) {
		final int picNo = NdkDataProvider.NdkPageNum2PicNum(mAct.mCurPage);
		if (picNo < 0) {
			return;
		}
		mAct.isPostilShowing = true;
		View view = LayoutInflater.from(mAct).inflate(R.layout.postil_text_bg, null);
		final EditText edit = (EditText) view.findViewById(R.id.edit_textcontent);
		edit.setText(text);
		final PopupWindow win = new PopupWindow(view,
				mAct.getResources().getDimensionPixelOffset(R.dimen.diandu_postil_text_win_width),
				mAct.getResources().getDimensionPixelOffset(R.dimen.diandu_postil_text_win_height),
				true);
		win.setBackgroundDrawable(new BitmapDrawable());
		view.findViewById(R.id.deletetext_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				edit.setText("");
				win.dismiss();
			}
		});
		win.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				saveText(x, y, id, picNo, edit.getText().toString().trim());
			}
		});
		win.showAtLocation(mLayout, Gravity.LEFT | Gravity.TOP, x, y);
	}

	private void saveText(int x, int y, int id, int picNo, String text) {
		if (id != 0) {
			if (text.length() == 0) {
				mAct.removeView(id);
				mDb.deletePostilByID(id);
			} else {
				mDb.updatePostil(id, text.getBytes());
			}
			return;
		}
		if (text.length() == 0) {
			return;
		}
		int[] xy = { x, y };
		mAct.offPostilXY(xy, 2);
		Postil postil = new Postil();
		postil.setPostil_bookId(bookid);
		postil.setPostil_type(2);
		postil.setPostil_pageNum(picNo);
		postil.setPostil_xPosition((long) mAct.toImageX(xy[0]));
		postil.setPostil_yPosition((long) mAct.toImageY(xy[1]));
		postil.setPostil_content(text.getBytes());
		try {
			mDb.insertPostil(postil);
			mAct.smallIcon((int) mDb.selectPostilMaxId(), xy[0], xy[1], 2);
		} catch (Exception e) {
			ToastUtil.showMessage(mAct, "保存数据出错");
		}
	}
}
