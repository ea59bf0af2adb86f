/*
 * Shows one scanned book's details, loads its cover on a background thread and labels a single
 * button as open, update, downloading or download. setBookInfo is the entry point: it fills the
 * text fields, starts the cover fetch and picks the button state from whether the local file
 * exists and its MD5 matches. Fetch results come back through mHandler, which drops stale ones by
 * request number and uses a default cover chosen by subject when the bitmap is null. A button
 * click passes the current state and book to the registered listener.
 */
package com.hp.classes.tongbu.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.hp.classes.tongbu.info.ScanBookInfo;
import com.hp.classes.tongbu.net.HttpWebService;
import com.hp.diandudatongbu.R;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.DecimalFormat;

public class BookInfoView extends FrameLayout implements View.OnClickListener {

	/**
	 * Indexed by getSubject's result, whose largest value is the XueXiDownloadIds length minus
	 * one, so this array needs at least that many entries.
	 */
	private static final int[] DEFAULT_COVER = { R.drawable.cover_yingyu, R.drawable.cover_yuwen,
			R.drawable.cover_shuxue, R.drawable.cover_wuli, R.drawable.cover_shengwu, R.drawable.cover_dili,
			R.drawable.cover_zhengzhi, R.drawable.cover_lishi, R.drawable.cover_huaxue, R.drawable.cover_kexue,
			R.drawable.cover_qita };

	private static final int MSG_SET_ICON = 1;

	/**
	 * Counts icon requests on the view's thread, so only the latest fetch's result is applied.
	 */
	private int mIconRequest;

	private TextView mNameView;
	private TextView mGradeView;
	private TextView mConcernView;
	private TextView mSizeView;
	private TextView mDetailView;
	private TextView mISBNView;
	private ImageView mIconView;
	private View mIconProgress;
	private Button mDownload;
	private ScanBookInfo mInfo;

	public static final int TAG_OPEN = 0;
	public static final int TAG_UPDATE = 1;
	public static final int TAG_DOWNLOADING = 2;
	public static final int TAG_DOWNLOAD = -1;

	/**
	 * Set by setCurrentTag and passed to the listener on each click.
	 */
	private int currentTag = TAG_DOWNLOAD;

	/**
	 * Bound to the looper of the thread that creates the view, so icon results are applied on that
	 * thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SET_ICON:
				if (msg.arg1 != mIconRequest) {
					// A newer book's icon has been requested since this fetch started.
					break;
				}
				Bitmap bitmap = (Bitmap) msg.obj;
				if (bitmap != null) {
					setIcon(bitmap);
				} else {
					// A null bitmap means the fetch failed, so a default cover is picked from the
					// book's model id.
					int res = DEFAULT_COVER[getSubject(mInfo)];
					mIconView.setImageResource(res);
				}
				mIconView.setVisibility(View.VISIBLE);
				mIconProgress.setVisibility(View.GONE);
				break;

			default:
				break;
			}

		}
	};

	public BookInfoView(Context context) {
		this(context, null);
	}

	public BookInfoView(Context context, AttributeSet attrs) {

		this(context, attrs, 0);
	}

	public BookInfoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		View contentView = inflate(context, R.layout.scan_book_info, this);

		mNameView = (TextView) contentView.findViewById(R.id.book_name);
		mGradeView = (TextView) contentView.findViewById(R.id.book_grade);
		mConcernView = (TextView) contentView.findViewById(R.id.book_concern);
		mSizeView = (TextView) contentView.findViewById(R.id.book_size);
		mDetailView = (TextView) contentView.findViewById(R.id.book_detail);
		mISBNView = (TextView) contentView.findViewById(R.id.book_isbn);
		mIconView = (ImageView) contentView.findViewById(R.id.book_icon);
		mIconProgress = contentView.findViewById(R.id.icon_progress);

		mDownload = (Button) findViewById(R.id.scan_download);
		mDownload.setOnClickListener(this);
	}

	private void setBookName(CharSequence name) {
		mNameView.setText(name);
	}

	/**
	 * The null check stops the format from printing the text "null".
	 */
	private void setGrade(CharSequence grade) {
		if (grade == null)
			grade = "";
		String format = getResources().getString(R.string.scan_result_grade);
		mGradeView.setText(String.format(format, grade));
	}

	private void setConcern(CharSequence concern) {
		if (concern == null)
			concern = "";
		String format = getResources().getString(R.string.scan_result_concern);
		mConcernView.setText(String.format(format, concern));
	}

	private void setSize(long size) {
		String sizeStr = formatSize(size);
		String format = getResources().getString(R.string.scan_result_size);
		mSizeView.setText(String.format(format, sizeStr));
	}

	/**
	 * Picks the largest unit below the value's size and prints two decimals. For example 1536
	 * gives "1.50KB", 500 gives "500.00B", and zero or a negative size gives "0.00B".
	 */
	private static String formatSize(float size) {
		String ret = "0.00B";
		DecimalFormat df = new DecimalFormat("#.00");
		if (size <= 0) {
			ret = "0.00B";
		} else if (size < 1024) {
			ret = df.format((int) size) + "B";
		} else if (size < 1024 * 1024) {
			ret = df.format(((double) size) / 1024) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			ret = df.format(((double) size) / (1024 * 1024)) + "MB";
		} else if (size < 1024L * 1024 * 1024 * 1024) {
			ret = df.format(((double) size) / (1024 * 1024 * 1024)) + "GB";
		} else {
			ret = df.format(((double) size) / (1024L * 1024 * 1024 * 1024)) + "TB";
		}
		return ret;
	}

	private void setDetail(CharSequence detail) {
		if (detail == null)
			detail = "";
		String format = getResources().getString(R.string.scan_result_detail);
		mDetailView.setText(String.format(format, detail));
	}

	private void setIcon(Bitmap icon) {
		mIconView.setImageBitmap(icon);
	}

	private void setBookISBN(String isbn) {
		String format = getResources().getString(R.string.scan_result_isbn);
		mISBNView.setText(String.format(format, isbn));
	}

	/**
	 * info must be non-null, and this call must come before getBookISBN or a button click has a
	 * book to report.
	 */
	public void setBookInfo(ScanBookInfo info) {
		mInfo = info;
		setBookName(info.getName());
		setGrade(info.getGrade());
		setConcern(info.getConcern());
		setSize(info.getSize());
		setDetail(info.getDetail());
		setBookISBN(info.getISBN());
		getIconFromUrl(info.getIconPath());
		setCurrentTag(info);
	}

	/**
	 * The local copy is root/name: when missing the button offers download, when its MD5 matches
	 * ignoring case it offers open, and otherwise it offers update. A null file digest, for
	 * example from a directory or a read error, counts as a mismatch, but the expected MD5 must be
	 * non-null when the file exists.
	 */
	private void setCurrentTag(ScanBookInfo info) {
		File f = new File(info.getRoot(), info.getName());
		int tag = TAG_OPEN;
		if (!f.exists()) {
			tag = TAG_DOWNLOAD;
		} else {
			String md5 = info.getMd5();
			String fileMd5 = getFileMd5(f);
			if (md5.equalsIgnoreCase(fileMd5)) {
				tag = TAG_OPEN;
			} else {
				tag = TAG_UPDATE;
			}
		}
		setCurrentTag(tag);
		mDownload.setVisibility(View.VISIBLE);

	}

	/**
	 * Unknown values show the download text, yet currentTag still stores the value unchanged.
	 */
	public void setCurrentTag(int tag) {
		switch (tag) {
		case TAG_OPEN:
			mDownload.setText(R.string.scan_result_open);
			break;
		case TAG_UPDATE:
			mDownload.setText(R.string.scan_result_update);
			break;
		case TAG_DOWNLOADING:
			mDownload.setText(R.string.scan_result_downloading);
			break;
		case TAG_DOWNLOAD:
		default:
			mDownload.setText(R.string.scan_result_download);
			break;
		}

		currentTag = tag;
	}

	/**
	 * Hashes the file in 1KB chunks and returns null for a missing path, a non-file or any
	 * exception. %032x keeps the leading zeros that BigInteger drops, so the result is always 32
	 * hex digits.
	 */
	private String getFileMd5(File f) {
		String s = null;
		if (f == null || !f.exists() || !f.isFile())
			return s;
		try {
			FileInputStream fis = new FileInputStream(f);
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] buff = new byte[1024];
			int readLen;
			while ((readLen = fis.read(buff)) != -1) {
				md.update(buff, 0, readLen);
			}
			fis.close();
			BigInteger bi = new BigInteger(1, md.digest());
			s = String.format("%032x", bi);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}

	private void getIconFromUrl(final String url) {
		// The request number is incremented on the view's thread and sent back in arg1. If fetches
		// 1 and 2 start in turn and fetch 1 finishes last, its result no longer equals
		// mIconRequest and is dropped.
		final int request = ++mIconRequest;
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Runs off the view's thread; a null result leads to the default cover.
				Bitmap bitmap = HttpWebService.getBitmapFromUrl(url);
				mHandler.obtainMessage(MSG_SET_ICON, request, 0, bitmap).sendToTarget();

			}
		}).start();
	}

	/**
	 * Returns the index of the first id that matches the model id ignoring case. A null model id
	 * matches nothing and falls back to the last index.
	 */
	private int getSubject(ScanBookInfo info) {
		String[] subjects = getResources().getStringArray(R.array.XueXiDownloadIds);
		int i = 0;
		for (String str : subjects) {
			if (str.equalsIgnoreCase(info.getModelId())) {
				return i;
			}
			i++;
		}
		// A match returns inside the loop, so this runs only when nothing matched, with i equal to
		// the length. With 11 ids, that returns 10.
		return i >= subjects.length - 1 ? subjects.length - 1 : i;
	}

	/**
	 * Throws if setBookInfo has not been called yet.
	 */
	public String getBookISBN() {
		return mInfo.getISBN();
	}

	@Override
	public void onClick(View v) {
		// Clicks are ignored until both a listener and a book are set.
		if (mListener != null && mInfo != null)
			mListener.onStartDownload(currentTag, mInfo);
	}

	public void setOnStartDownloadListener(OnStartDownloadListener l) {
		mListener = l;
	}

	private OnStartDownloadListener mListener;

	public static interface OnStartDownloadListener {
		public void onStartDownload(int tag, ScanBookInfo info);
	}
}
