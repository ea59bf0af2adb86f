/*
 * Shows the extension items for one page as a list, lets the user jump to another unit's start
 * page through a popup menu, and opens a tapped item. Items open either in MbrViewActivity or, for
 * MBR nodes holding only a flash video tag and for other item types, through LoadDataAysncTask,
 * which resolves a file path off the UI thread and hands it to OpenFile. The field page records
 * the page whose list is shown, and finish passes it back to NdkDataProvider. bJumpActivity blocks
 * further taps while a launch or load is in progress.
 */
package com.hp.tuozhan.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.hp.acount.TimeActivity;
import com.hp.diandu.Toolsbar;
import com.hp.diandu.activity.JPItest;
import com.hp.diandudatongbu.R;
import com.hp.provider.NdkDataProvider;
import com.hp.provider.syndatainfo.SynBookInfo;
import com.hp.provider.syndatainfo.SynDataInfo;
import com.hp.tuozhan.mbrparse.ParseMbr;
import com.hp.tuozhan.util.ExpandProvider;
import com.hp.tuozhan.util.OpenFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpandMainActivity extends TimeActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {
	private static final String TAG = "tuozhan";
	/**
	 * Starts at -1 so the first updateListView call always builds the list; it then holds the page
	 * shown, which finish passes to NdkDataProvider.SetCurPageNo.
	 */
	private int page = -1;
	private ExpandProvider extendprovider = null;
	private PopWinMenu myPopupWindow = null;

	/** 单元菜单 */
	private ArrayList<SynDataInfo.MenuItemInfo> menuitemlist = null;

	/** 数据表 */
	private ArrayList<ExpandProvider.DataInfo> datainfolist = null;

	private SynBookInfo synbookinfo = null;
	private ProgressDialog showDiolog = null;
	/**
	 * While true, onItemClick ignores taps; it is cleared in onResume, when startActivity throws,
	 * when the task is cancelled, when the task returns nothing, or when OpenFile.open returns 0.
	 */
	private boolean bJumpActivity = false;
	/**
	 * Passed unchanged to MbrViewActivity and to OpenFile.
	 */
	private String timeJson = null;
	
	private Toolsbar mToolsbar;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.touzhan_main);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Without extras there is no page to show, so the activity closes and extendprovider stays
		// null.
		if (null == bundle) {
			finish();
		} else {
			timeJson = intent.getStringExtra("timejson");
			// Bundle.getInt gives 0 when the "page" key is absent.
			int curPage = bundle.getInt("page");
			
			extendprovider = new ExpandProvider();// 初始化ExpandProvider
			synbookinfo = extendprovider.getSynBookInfo();
			
			mToolsbar = new Toolsbar(this, R.string.tb_tuozhan);
			mToolsbar.updateToolsBar(curPage, null);
			mToolsbar.showBar(1, null);
			
			View close = findViewById(R.id.close);
			close.setOnClickListener(this);
			View unittext = findViewById(R.id.unittext);
			unittext.setOnClickListener(this);
			updateUnitTitle(curPage);
			ListView listview = (ListView) findViewById(R.id.listView1);
			listview.setEmptyView(findViewById(R.id.empty));// 设置无项目时显示的内容
			listview.setOnItemClickListener(this);
			
			// Paired with JPItest.UnRegActivity in finish.
			JPItest.RegActivity(this);
			
			// Runs after the item listener is set because a one-item list calls onItemClick right
			// away.
			updateListView(curPage);// 更新ListView
		}

	}

	/* 页面返回的时候 */
	@Override
	protected void onResume() {
		super.onResume();
		// Coming back from a launched activity lets list taps through again.
		bJumpActivity = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mToolsbar != null){
			mToolsbar.onDestory();
		}
	}

	/** 手机按键的响应函数 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return false;
	}

	/** 返回到上一页拓展页面 */
	@Override
	public void finish() {
		JPItest.UnRegActivity(this);
		dismissDialog();
		super.finish();
		NdkDataProvider.SetCurPageNo(page);// 点读翻页
	}

	/**
	 * Rebuilds only when the page changes; if page 5 is shown and 5 is asked for, nothing happens.
	 * datainfolist is replaced here, and onItemClick indexes it by row position, so both stay in
	 * the same order.
	 */
	private void updateListView(int page) {

		if (this.page != page) {

			this.page = page;
			ListView listview = (ListView) findViewById(R.id.listView1);

			List<Map<String, Object>> listitems = new ArrayList<Map<String, Object>>();
			datainfolist = extendprovider.getDataInfoList(page);
			for (int i = 0; i < datainfolist.size(); i++) {
				Map<String, Object> listitem = new HashMap<String, Object>();
				ExpandProvider.DataInfo datainfo = datainfolist.get(i);
				String text = datainfo.getText();
				// A null or empty text gets a fixed fallback label so the row is never blank.
				if (null == text || text.equals("")) {
					listitem.put("text", "拓展测试");
				} else {
					listitem.put("text", text);
				}
				listitems.add(listitem);
			}

			SimpleAdapter adapter = new SimpleAdapter(this, listitems,
					R.layout.touzhan_listitem, new String[] { "text" },
					new int[] { R.id.text });
			listview.setAdapter(adapter);
			
			// With exactly one entry, that entry is opened as if row 0 were tapped; parent and
			// view are null, and onItemClick does not read them.
			if(1 == datainfolist.size()){
				onItemClick(null, null, 0, 0);
				
			}
		}

	}

	private void updateUnitTitle(int page) {
		TextView unittext = (TextView) findViewById(R.id.unittext);
		String title = extendprovider.getUnitTitle(page);
		unittext.setText(title);
	}

	/** 单击响应 */
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (R.id.close == viewId) {
			finish();
		} else if (R.id.unittext == viewId) {

			// The unit list and the popup are built once and reused; the popup's listener reads
			// the cached list.
			if (null == menuitemlist) {
				menuitemlist = extendprovider.getUnitList();
			}

			if (null == myPopupWindow) {
				myPopupWindow = new PopWinMenu(getApplicationContext(),
						menuitemlist);
				myPopupWindow
						.setPopupWindowItemClickListener(new PopWinMenu.onPopupWindowItemClickListner() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View v, int position, long id) {
								if (position < menuitemlist.size()) {
									SynDataInfo.MenuItemInfo menuitem = menuitemlist
											.get(position);
									int unit = menuitem.getUnit();
									int course = menuitem.getCourse();
									// A course of -1 is looked up as course 0; unit 2 with course
									// -1 asks getStartPage(2, 0).
									if (-1 == course) {
										course = 0;
									}
									int curpage = extendprovider.getStartPage(
											unit, course);
									updateListView(curpage);
									// The title is set even when updateListView skips the rebuild
									// because the start page is already shown.
									updateUnitTitle(curpage);
									myPopupWindow.dismiss();
								}
							}
						});
			}

			myPopupWindow.show(findViewById(R.id.unittext));
		}
	}


	/**
	 * Built lazily and not cancelable, so it stays up until dismissDialog.
	 */
	private void showDialog() {
		if (null == showDiolog) {
			showDiolog = new ProgressDialog(this);
			showDiolog.setMessage(getResources().getString(
					R.string.tuozhan_loading));
			showDiolog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			showDiolog.setCanceledOnTouchOutside(false);
			showDiolog.setCancelable(false);
		}

		if (!showDiolog.isShowing()) {
			showDiolog.show();
		}
	}

	private void dismissDialog() {
		if (null != showDiolog) {
			if (showDiolog.isShowing()) {
				showDiolog.dismiss();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		if(bJumpActivity){
			return ;
		}
		
		ExpandProvider.DataInfo datainfo = datainfolist.get(position);

		/* 点击的是flashvidio */
		if (ExpandProvider.DataInfo.TYPE_MBRNODE == datainfo.getDataType()) {

			// For an MBR node whose path resolves and whose text matches a flash-only tag, the
			// media file is extracted in the task and the method returns; otherwise it falls
			// through to the viewer below.
			ExpandProvider.PathInfo pathinfo = extendprovider.getResourcePath(page, datainfo);
			if (null != pathinfo) {
			ParseMbr parsembr = new ParseMbr(pathinfo.getPath(),
					pathinfo.getOffset(), pathinfo.getSize());
			ParseMbr.MbrTag mbrtag = parsembr.isOnlyFlashVideoTag(datainfo.getText());
			if (null != mbrtag) {
				new LoadDataAysncTask().execute(datainfo, parsembr, mbrtag);
				return;
			}
			}
		}

		/* 点击的是图片 或者 点击的是flashvidio */
		if ((ExpandProvider.DataInfo.TYPE_MBRNODE == datainfo.getDataType()) || (ExpandProvider.DataInfo.TYPE_EXTNODE == datainfo.getDataType())
				) {
			// 启动activity 查看单张图片
			ExpandProvider.PathInfo pathinfo = extendprovider.getResourcePath(page, datainfo);

			// pathinfo can be null here; it is passed to MbrViewActivity as is, along with
			// datainfo.
			Intent intent = new Intent();
			intent.setClass(ExpandMainActivity.this, MbrViewActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("datainfo", datainfo);
			bundle.putSerializable("pathinfo", pathinfo);

			intent.putExtras(bundle);
			intent.putExtra("timejson", timeJson);
			try {
				// Set before launching so a second tap is ignored; reset if startActivity throws,
				// for instance when no activity matches.
				bJumpActivity = true;
				startActivity(intent);
			} catch (Exception e) {
				bJumpActivity = false;
				e.printStackTrace();
				Toast.makeText(ExpandMainActivity.this,
						R.string.tuozhan_no_activity, Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			 // Other item types go to the task with only datainfo, so doInBackground returns the
			 // resource path.
			 new LoadDataAysncTask().execute(datainfo);

		}
	}

	// 界面显示loading 防止用户误操作
	public class LoadDataAysncTask extends AsyncTask<Object, Integer, String> {

		/**
		 * Both cancel callbacks clear the flag so the list takes taps again.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			bJumpActivity = false;
		}

		@Override
		protected void onCancelled(String result) {
			super.onCancelled(result);
			bJumpActivity = false;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissDialog();

			/* 打开视频文件 */
			if ((null == result) || (result.equals(""))) {
				// A null or empty result means there is nothing to open, so a toast is shown and
				// taps are enabled again.
				Toast.makeText(ExpandMainActivity.this,
						R.string.tuozhan_info_disk_full, Toast.LENGTH_LONG)
						.show();
				bJumpActivity = false;
			} else {
				 OpenFile openfile = new OpenFile(ExpandMainActivity.this, timeJson);
				 // A return of 0 from open is taken as nothing launched, so taps are enabled
				 // again; otherwise they stay blocked until onResume.
				 if(0 == openfile.open(result)){
				 bJumpActivity = false;
				 }
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog();
			// Set on the UI thread before the background work starts.
			bJumpActivity = true;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected String doInBackground(Object... params) {

			// params[0] is always a DataInfo; for MBR nodes params[1] and params[2] are the parser
			// and tag built in onItemClick.
			ExpandProvider.DataInfo datainfo = (ExpandProvider.DataInfo) params[0];
			ExpandProvider.PathInfo pathinfo = extendprovider.getResourcePath(page, datainfo);

			// 视频文件
			if (ExpandProvider.DataInfo.TYPE_MBRNODE == datainfo.getDataType()) {
				ParseMbr parsembr = (ParseMbr) params[1];
				ParseMbr.MbrTag mbrtag = (ParseMbr.MbrTag) params[2];
				// The MBR branch returns the extracted media path and does not use pathinfo.
				return parsembr.getNodeMediaFile(mbrtag);
			}

			// A null result here leads to the toast in onPostExecute.
			if (null == pathinfo) {
				return null;
			}

			/* 失败返回空，成功返回地址 */
			return pathinfo.getPath();
		}
	}
}
