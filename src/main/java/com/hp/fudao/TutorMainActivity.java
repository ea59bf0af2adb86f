/*
 * Shows the tutoring content for one node of a book page, in a screen with a toolbar, a web view
 * and a list. onCreate reads the page, node name and module from the intent and resolves the unit
 * and class indices through TutorProvider. It then builds the toolbar and starts
 * LoadTutorContentTask, which does its lookup off the UI thread and then loads an .html file into
 * the web view, hands another file to OpenFile, or fills the list with child node names. Choosing
 * a list row or a unit from the popup starts another task, and each task dismisses the shared
 * loading dialog when it ends. Page scripts call back through MyShow, whose shared mediaPlayer is
 * stopped in finish and onDestroy.
 */
package com.hp.fudao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.hp.acount.TimeActivity;
import com.hp.diandu.Toolsbar;
import com.hp.diandu.activity.JPItest;
import com.hp.diandudatongbu.R;
import com.hp.fudao.util.FileUtil;
import com.hp.fudao.util.TutorProvider;
import com.hp.tuozhan.util.ExpandProvider;
import com.hp.tuozhan.util.MyMediaPlayer;
import com.hp.tuozhan.util.OpenFile;
import com.hp.wen.screenshot.FloatIcon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TutorMainActivity extends TimeActivity implements
		View.OnClickListener, MyPopupWindow.onPopupWindowItemClickListner {

	private Toolsbar mToolsbar; // 工具栏
	/**
	 * Module id from the "modules" extra; it is passed to Toolsbar.
	 */
	private int curModule; // 辅导 标签请求
	private Button closedBtn;
	private TextView guideTextView;
	private TextView unitTextView;
	private WebView mWebView;
	private ListView mMbrNodeListView;
	private Button studyShotcutBtn;
    private ProgressDialog showDiolog;
	
	private TutorProvider mTutorProvider;
	private MyPopupWindow myPopupWindow;
	private String Tag="TutorMainActivity";
	/**
	 * Popup entries; each map holds string values under "unit", "course" and "page", which
	 * onItemClick parses. It is replaced in onCreate and may then be null, so readers check for
	 * null.
	 */
	private List<Map<String, String>> unitInfoMap = new ArrayList<Map<String, String>>();
	/**
	 * Rows behind the list view, each with "sname" (String) and "sunit"/"scourse" (Integer); it
	 * stays null until updataListView gets a non-empty list.
	 */
	private List<Map<String, Object>> secNodesListMap = null;
	private ArrayList<ExpandProvider.DataInfo> datainfolist = null;
	/* 保存结点名字 */
	private String nodeName;
	/**
	 * Unit and class indices into TutorProvider content; a value of -2 from the provider closes
	 * the activity.
	 */
	private int curUnitIndex = 0;
	private int curClassIndex = 0;
	MyMediaPlayer mediaPlayer = null;
	/**
	 * Book page number; Bundle.getInt returns 0 when the "page" extra is absent.
	 */
	private int Page=0;
	/**
	 * Passed unchanged to FloatIcon, OpenFile and TutorContentActivity.
	 */
	private String timeJson=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with UnRegActivity in onDestroy.
		JPItest.RegActivity(this);
		// requestFeature must come before setContentView, or the window throws.
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tutor_main);
		
		
		// Must run before the bundle block, because it binds guideTextView and unitTextView, which
		// are used below; it also shows the loading dialog.
		initTutorToolsBar();
		Intent it = this.getIntent();
		timeJson=it.getStringExtra("timejson");
		Bundle bundle = it.getExtras();
		if (bundle != null) {

			Page=bundle.getInt("page");
			
			nodeName = bundle.getString("itemInfo");
			curModule = bundle.getInt("modules");
			guideTextView.setText(nodeName);
			
         // 显示子结点名字
			mMbrNodeListView = (ListView) findViewById(R.id.fudao_content_listview);
			// A single row reruns LoadTutorContentTask for that unit and course. Several rows send
			// the chosen child name to LoadMutilItemTask to resolve its file.
			mMbrNodeListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							String secnodeName = "";
							int unit;
							int course;
							if (secNodesListMap.size() > 0) {
								secnodeName = (String) secNodesListMap.get(
										position).get("sname");
								unit = (Integer) secNodesListMap.get(position)
										.get("sunit");
								course = (Integer) secNodesListMap
										.get(position).get("scourse");
								if (secNodesListMap.size() == 1) {
									new LoadTutorContentTask(
											TutorMainActivity.this).execute(
											unit, course);
								} else {
									new LoadMutilItemTask(TutorMainActivity.this)
											.execute(unit, course, nodeName,
													secnodeName);
								}
							}
						}
					});
			// 获取学习课程信息
			mTutorProvider = new TutorProvider();
			curUnitIndex = mTutorProvider.getContentUnitIndex(Page);
			curClassIndex = mTutorProvider.getContentClassIndex(Page);	
			// -2 from either lookup means the page has no tutoring content, so the screen closes
			// before any task starts.
			if(curUnitIndex==-2||curClassIndex==-2){
				finish();
				return;
			}
			// Index of nodeName among the child modes of this unit and class, handed to Toolsbar
			// with the module.
			int childIndex=mTutorProvider.getTutorChildModeIndex(curUnitIndex,
					curClassIndex,nodeName);
			// 初始化工具栏
			mToolsbar = new Toolsbar(this, curModule,
					childIndex);

			mToolsbar.updateToolsBar(Page, mTutorProvider.getSynBookInfo());
			mToolsbar.showBar(Toolsbar.FLOAT_ICON,
					mTutorProvider.getSynBookInfo());
			FloatIcon floatIcon=(FloatIcon)findViewById(R.id.main_floatwen);
			if(floatIcon!=null){
				floatIcon.setmPage(Page, timeJson);
			}
			// 更新辅导课程标题,以及单元
			String tmp = mTutorProvider.getUnitTitle(Page);
			if (tmp != null) {
				unitTextView.setText(tmp);
			} else {
				unitTextView.setText("");
			}
			// Units that contain this node; these feed the unit popup.
			unitInfoMap = mTutorProvider.getValidUnitTitles(nodeName);
			// 更新辅导内容
			new LoadTutorContentTask(TutorMainActivity.this).execute(curUnitIndex,
					curClassIndex);
		}
	}

	private void initTutorToolsBar() {

		closedBtn = (Button) findViewById(R.id.fudao_toolsbar_closed_btn);
		closedBtn.setOnClickListener(this);
		guideTextView = (TextView) findViewById(R.id.fudao_toolsbar_guide);
		unitTextView = (TextView) findViewById(R.id.fudao_toolsbar_unit);
		unitTextView.setOnClickListener(this);
		mWebView = (WebView) findViewById(R.id.fudao_content_browser);
		// Clearing history and cache and using LOAD_NO_CACHE makes a reloaded local file show its
		// current contents, not a cached copy.
		mWebView.clearHistory();
		mWebView.clearCache(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setPluginsEnabled(true);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		// Page scripts reach MyShow as "contact"; on newer platforms only its @JavascriptInterface
		// methods are callable.
		mWebView.addJavascriptInterface(new MyShow(), "contact");
		 showDiolog= new ProgressDialog(this);
		 showDiolog.setMessage(getResources().getString(R.string.data_loading));
		 showDiolog.setIcon(R.drawable.ic_launcher);
		 showDiolog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		 // Not cancelable, so the dialog stays until a task's onPostExecute or onDestroy dismisses
		 // it.
		 showDiolog.setCanceledOnTouchOutside(false);
		 showDiolog.setCancelable(false);
		 showDiolog.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fudao_toolsbar_unit:
			if (unitInfoMap!=null && unitInfoMap.size() > 0) {
				// Built once, on first use, with the application context; the listener is set
				// again on every show.
				if (myPopupWindow == null) {
					myPopupWindow = new MyPopupWindow(this.getApplicationContext(),
							null, unitInfoMap);
				}
				myPopupWindow.setPopupWindowItemClickListener(this);
				myPopupWindow.show(v);
			}
			break;
		case R.id.fudao_toolsbar_closed_btn:
			finish();
			break;
		}

	}

	/**
	 * Course -2 means the entry has no content: nothing is loaded, but the popup is still
	 * dismissed. Course -1 maps to class 0. For example, {unit "3", course "-1", page "12"} sets
	 * unit 3, class 0 and Page 12, updates the toolbar for page 12 and loads unit 3, class 0. A
	 * non-numeric value makes parseInt throw.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		if (unitInfoMap != null && unitInfoMap.size() > 0) {
			int unit = Integer.parseInt(unitInfoMap.get(position).get("unit"));
			int course = Integer.parseInt(unitInfoMap.get(position)
					.get("course"));
			int page = Integer.parseInt(unitInfoMap.get(position).get("page"));
			if (course != -2) {
				if (course == -1)
					course = 0;
				curUnitIndex = unit;
				curClassIndex = course;
				Page = page;
				unitTextView.setText(mTutorProvider.getUnitTitle(unit,
						course));
				if (mToolsbar != null) {
					mToolsbar.updateToolsBar(page,
							mTutorProvider.getSynBookInfo());
				}
				if(showDiolog!=null){
					showDiolog.show();
				}
				new LoadTutorContentTask(this).execute(unit, course);
			}
		}
		if (myPopupWindow != null) {
			myPopupWindow.dismiss();
		}
	}

	/**
	 * Builds one row per name, all sharing the same unit and course. A null or empty list leaves
	 * the current rows and adapter as they are.
	 */
	private void updataListView(int unit, int course,
			ArrayList<String> secNodes) {
		if (secNodes == null || secNodes.size() <= 0)
			return;
		secNodesListMap = new ArrayList<Map<String, Object>>();
		for (String name : secNodes) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("sname", name);
			item.put("sunit", unit);
			item.put("scourse", course);
			secNodesListMap.add(item);
		}
		if (secNodesListMap.size() > 0) {
			SimpleAdapter listAdapter = new SimpleAdapter(this,
					secNodesListMap, R.layout.tutor_listview_item,
					new String[] { "sname" },
					new int[] { R.id.tutor_list_item });
			mMbrNodeListView.setAdapter(listAdapter);
		}
	}

	@Override
	public void finish() {
		// Stops audio so it does not keep playing after the screen closes; onDestroy repeats the
		// stop.
		super.finish();
		if (mediaPlayer != null) {
			mediaPlayer.stopMusic();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissed here so the dialog does not outlive the activity window.
		if(showDiolog!=null){
			showDiolog.dismiss();
		}
		if (mToolsbar != null)
			mToolsbar.onDestory();
		if (mediaPlayer != null) {
			mediaPlayer.stopMusic();
		}

		JPItest.UnRegActivity(this);
	}
	/**
	 * Params are unit, course, node name and child name, in that order; result[0] is the child's
	 * file path, or null.
	 */
	class LoadMutilItemTask extends AsyncTask<Object, Object, Object[]>{
		private Context context;
		private int curUnit;
		private int curCourse;
		private String nodeName;
		private String secnodeName;
		public LoadMutilItemTask(Context content) {
			this.context = content;
		}

		@Override
		protected Object[] doInBackground(Object... params) {
			curUnit = (Integer) params[0];
			curCourse = (Integer) params[1];
			nodeName = (String) params[2];
			secnodeName = (String) params[3];
			Object[] result = new Object[3];
			result[0] = null;
			
				String filepath = mTutorProvider.getTutorSecNodeContent(
						curUnit, curCourse, nodeName, secnodeName);
				result[0] = filepath;
			return result;
		}

		@Override
		protected void onPostExecute(Object[] result) {
			super.onPostExecute(result);
			// The disk check runs after the lookup; when it fails, the screen shows a notice and
			// closes.
			if (FileUtil.isDiskAvlable()) {
				if (result[0] != null) {
					String path = (String) result[0];
					// .html files open in TutorContentActivity with the path, page and timeJson;
					// other files go to OpenFile.
					if (path.endsWith(".html")) {
						Intent intent=new Intent(TutorMainActivity.this, TutorContentActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("path", path);
						bundle.putInt("page", Page);
						intent.putExtras(bundle);
						intent.putExtra("timejson", timeJson);
						startActivity(intent);
					} else {
						OpenFile openfile = new OpenFile(context,timeJson);
						openfile.open(path);
					}
				}
			} else {

				Toast.makeText(context,
						"磁盘空间不足，请删除部分数据或应用！", Toast.LENGTH_LONG)
						.show();
				TutorMainActivity.this.finish();
			}
			if(showDiolog!=null){
				showDiolog.dismiss();
			}
		}
	}
	/**
	 * Params are unit and course. result[0] is a file to show, and result[1] holds child names
	 * when there are two or more.
	 */
	class LoadTutorContentTask extends AsyncTask<Object, Object, Object[]> {
		private Context context;
		private int curUnit;
		private int curCourse;
		
		public LoadTutorContentTask(Context content) {
			this.context = content;
		}

		@Override
		protected Object[] doInBackground(Object... params) {
			curUnit = (Integer) params[0];
			curCourse = (Integer) params[1];
			Object[] result = new Object[3];
			// result[0]目录文件路径
			result[0] = null;
			result[1]= null;
			// There are three cases. A null list means the node has no children, so its own
			// content is used. One child's content is used directly, with no list step. Two or
			// more names go to the list.
			ArrayList<String> sonNodes=mTutorProvider.getSonNodesTitleForRoot(curUnit, curCourse, nodeName);
			if(sonNodes==null){// 无子项
				String    filepath = mTutorProvider
						.getTutorChildModeContent(curUnit, curCourse,nodeName);
				result[0] = filepath;
			}else{
				int nodecount=sonNodes.size();
				if(nodecount==1){
					String    filepath = mTutorProvider
							.getTutorSecNodeContent(curUnit, curCourse, nodeName,sonNodes.get(0));
					result[0] = filepath;
				}else{
					result[0] = null;
					result[1]=sonNodes;
				}
				
			}
			return result;
		}

		@Override
		protected void onPostExecute(Object[] result) {
			super.onPostExecute(result);
			if (FileUtil.isDiskAvlable()) {
				if (result[0] != null) {
					String path = (String) result[0];
					mMbrNodeListView.setVisibility(View.GONE);
					mWebView.setVisibility(View.VISIBLE);
					// For a non-html file the list shows a single row named nodeName, so the user
					// can reopen the file, while OpenFile opens it now.
					if(path.endsWith(".html")){
						mWebView.removeAllViews();
						mWebView.clearCache(true);
						mWebView.loadUrl("file://" + path);
						mWebView.requestLayout();
					}else{
						ArrayList<String> data=new ArrayList<String> ();
						data.add(nodeName);
						mMbrNodeListView.setVisibility(View.VISIBLE);
						mWebView.setVisibility(View.GONE);	
						updataListView(curUnit, curCourse,data );
						OpenFile openfile = new OpenFile(context,timeJson);
						openfile.open(path,nodeName);
					}
				}else if(result[1]!=null){
					//有两个以上节点
					ArrayList<String> sonNodes=(ArrayList<String>)result[1];
					mMbrNodeListView.setVisibility(View.VISIBLE);
					mWebView.setVisibility(View.GONE);	
					updataListView(curUnit, curCourse,sonNodes );
				}
			} else {
				Toast.makeText(context,
						"磁盘空间不足，请删除部分数据或应用！", Toast.LENGTH_LONG)
						.show();
				TutorMainActivity.this.finish();
			}
			if(showDiolog!=null){
				showDiolog.dismiss();
			}
			
		}
	}

	// 提供给网页脚本调用的接口（名称为 "contact"）
	public class MyShow {
		
		@JavascriptInterface
		public void playMusic(String path) {
			// Any player already running is stopped before a new one starts, so at most one track
			// tracked here plays. A null path shows a notice instead.
			try {
				if (mediaPlayer != null) {
					mediaPlayer.stopMusic();
				}
				if (path == null) {
					Toast.makeText(TutorMainActivity.this,R.string.tuozhan_nomusic, Toast.LENGTH_LONG).show();
				} else {
					mediaPlayer = new MyMediaPlayer(TutorMainActivity.this);
					mediaPlayer.play(path);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(TutorMainActivity.this, R.string.tuozhan_play_music_error, Toast.LENGTH_LONG).show();
			}
		}
		@JavascriptInterface
		public void playFlash(String path){	
			OpenFile openfile = new OpenFile(TutorMainActivity.this,timeJson);
			openfile.open(path);
		}
		@JavascriptInterface
		public void playVideo(String path){
			OpenFile openfile = new OpenFile(TutorMainActivity.this,timeJson);
			openfile.open(path);
		}

	}

}
