/*
 * Shows the book found for a scanned code and lets the user open or download it. onCreate reads
 * the "SCAN_RESULT" text from the launching intent and passes it to HttpWebService.Scan; the
 * service answers through the NetworkCallback methods, which replace the loading spinner with a
 * message or a BookInfoView. The scan button starts CaptureActivity with request code 112, and a
 * successful result repeats the same lookup. BookInfoView reports taps through onStartDownload:
 * the open tag returns a subject index to the caller and finishes, and every other tag starts the
 * external download service.
 */
package com.hp.classes.tongbu.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.download.model.FileInfo;
import com.hp.classes.tongbu.info.ScanBookInfo;
import com.hp.classes.tongbu.net.HttpWebService;
import com.hp.classes.tongbu.scan.ScanDataBaseUtil;
import com.hp.classes.tongbu.view.BookInfoView;
import com.hp.diandudatongbu.R;

import org.join.zxing.CaptureActivity;

public class CaptureResultActivity extends Activity implements
		HttpWebService.NetworkCallback, BookInfoView.OnStartDownloadListener {
	/**
	 * Created once in onCreate with this activity as its callback; the first lookup and every
	 * rescan go through it.
	 */
	private HttpWebService service;
	private LinearLayout mInfoView;
	private LinearLayout mCommandInfosLayout;
	private View mCommandLayout;
	private BroadcastReceiver mReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture_result);
		// The scan database helper gets the app's version code before any lookup can run.
		ScanDataBaseUtil.initallize(this, getVersion());
		service = new HttpWebService(this);
		service.setCallback(this);
		mInfoView = (LinearLayout) findViewById(R.id.book_info_view);
		mCommandInfosLayout = (LinearLayout) findViewById(R.id.command_infos);
		findViewById(R.id.btn_scan).setOnClickListener(btnClick);
		mCommandLayout = findViewById(R.id.command_layout);

		mReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equalsIgnoreCase(
						"com.download.download.DOWNLOAD_COMPLETED")) {

				}
			}

		};

		// The first lookup runs only after the service, its callback and all views are set up.
		getBookInfoFromNetwork(getIntent());
	}

	private int getVersion() {
		// Stays 1 when the package lookup throws, so initialisation still gets a version.
		int version = 1;
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			version = pi.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	private void saveOrUpdateDownloadRecord(String id, String name, String path) {
		ScanDataBaseUtil.saveDownloadRecord(id, name, path);
	}

	@SuppressWarnings("unused")
	private void configFiles() {

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private void getBookInfoFromNetwork(Intent it) {
		// A missing extra gives null, which is passed to Scan unchanged.
		String str = it.getStringExtra("SCAN_RESULT");
		Log.i("Text", "result:" + str);
		service.Scan(str, 5);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// 112 is the request code used by the scan button, so only rescans are handled here.
		case 112:
			if (resultCode == Activity.RESULT_OK && data != null) {
				// Restores the loading state that an earlier result hid or replaced, before the
				// new lookup starts.
				findViewById(R.id.loading_layout).setVisibility(View.VISIBLE);
				findViewById(R.id.no_info).setVisibility(View.GONE);
				findViewById(R.id.loading_progress).setVisibility(View.VISIBLE);
				getBookInfoFromNetwork(data);
				break;
			}
			// no usable scan result: fall through to the default handling
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	private void showNoBook(String isbn) {
		findViewById(R.id.loading_progress).setVisibility(View.GONE);
		TextView tv = (TextView) findViewById(R.id.no_info);
		tv.setVisibility(View.VISIBLE);
		String msg = getString(R.string.msg_no_result);
		msg = String.format(msg, isbn);
		tv.setText(msg + "\n" + getString(R.string.msg_contact));
	}

	@Override
	public void onNetworkDisabled() {
		findViewById(R.id.loading_progress).setVisibility(View.GONE);
		TextView tv = (TextView) findViewById(R.id.no_info);
		tv.setVisibility(View.VISIBLE);
		tv.setText(R.string.msg_nerwork_disabled);
	}

	@Override
	public void onNetworkError() {
		findViewById(R.id.loading_progress).setVisibility(View.GONE);
		TextView tv = (TextView) findViewById(R.id.no_info);
		tv.setVisibility(View.VISIBLE);
		tv.setText(R.string.msg_network_error);
	}

	@Override
	public void onNetworkResult(HttpWebService service, int responseCode, String isbn) {
		// A code of -2 goes straight to the not-found message; any other code still needs a
		// non-null book from the service.
		if (responseCode == -2) {
			showNoBook(isbn);
		} else {
			ScanBookInfo info = service.getBookInfo();
			if (info == null) {
				showNoBook(isbn);
			} else {
				findViewById(R.id.loading_layout).setVisibility(View.GONE);
				try {
					// Clears the view from a previous scan so only one BookInfoView is shown; any
					// exception from the clear is ignored.
					mInfoView.removeAllViews();
				} catch (Exception e) {
				}
				BookInfoView view = new BookInfoView(this);
				view.setBookInfo(info);
				view.setOnStartDownloadListener(this);
				mInfoView.addView(view);
			}
		}
	}

	@Override
	public void onStartDownload(int tag, ScanBookInfo info) {
		// TAG_OPEN opens the book; every other tag starts a download.
		switch (tag) {
		case BookInfoView.TAG_OPEN:
			openBook(info);
			break;
		default:
			downloadBook(info);
			break;
		}
	}

	private void downloadBook(ScanBookInfo info) {
		// The same values are sent again as intent extras, including file type 2, to a service
		// addressed by explicit package and class name.
		FileInfo fif = new FileInfo();
		fif.setFileName(info.getName());
		fif.setFileRemoteUrl(info.getAddress());
		fif.setFileSize(info.getSize() + "");
		fif.setMd5Code(info.getMd5());
		fif.setFileType(2);
		fif.setModuleId(info.getModelId());
		Intent intent = new Intent();
		intent.setClassName("com.hp.diandudatongbu", "com.alsavel.CheckWebSiteService");
		intent.putExtra("pathid", info.getModelId());
		intent.putExtra("entertype", "TONGBUSCAN");
		intent.putExtra("filename", info.getName());
		intent.putExtra("fileurl", info.getAddress());
		intent.putExtra("filesize", info.getSize());
		intent.putExtra("md5", info.getMd5());
		intent.putExtra("filetype", 2);
		intent.putExtra("moduleid", info.getModelId());
		try {
			// The toast shows only when startService returns without throwing; a failure is just
			// logged.
			startService(intent);
			Toast.makeText(this, "开始下载", Toast.LENGTH_SHORT).show();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	private void openBook(ScanBookInfo info) {
		Intent it = new Intent();
		// The caller receives the subject index as extra "subject", and this screen closes.
		it.putExtra("subject", getSubject(info));
		setResult(RESULT_OK, it);
		finish();
	}

	/**
	 * Returns the index of the first id equal to the model id, ignoring case. With no match, i
	 * ends equal to the array length, so the check below always holds: with 5 ids, no match
	 * returns 4.
	 */
	private int getSubject(ScanBookInfo info) {
		int i = 0;
		String[] downloadIds = getResources().getStringArray(R.array.XueXiDownloadIds);
		for (String str : downloadIds) {
			if (str.equalsIgnoreCase(info.getModelId())) {
				return i;
			}
			i++;
		}
		// Only reached without a match; an empty array makes this return -1.
		if (i >= downloadIds.length - 1) {
			return downloadIds.length - 1;
		}
		return i;
	}

	private android.view.View.OnClickListener btnClick = new android.view.View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_scan:
				// The result comes back to onActivityResult with request code 112.
				Intent it = new Intent(getApplicationContext(), CaptureActivity.class);
				startActivityForResult(it, 112);

				break;
			}
		}
	};
}
