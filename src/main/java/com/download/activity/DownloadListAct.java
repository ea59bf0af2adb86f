/*
 * Shows a paged grid of downloadable resources for the module ID given in the Intent, and lets the
 * user start, pause, resume, re-download, unzip or delete each item. Pages are requested by
 * getHttpResourceData through mhttpHandler and return to mUIHandler as messages:
 * MSG_NOTIFY_GET_MORE appends a page to mDataList and rebinds ItemAdapter, and
 * MSG_NOTIFY_GET_FAILED shows a tap-to-retry text. Download progress arrives through
 * mUpdateNotify, which is registered with the DownloadContainer only while mDataList holds items,
 * and is removed in onPause and finish. The keyword, domain, grade, course and publisher filters
 * all feed the same request builder. Once isDestory is set, mUIHandler drops every message.
 */
package com.download.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.download.container.DownloadContainer;
import com.download.download.DownloadInfo;
import com.download.hmodel.Constants;
import com.download.hmodel.DataList;
import com.download.hmodel.FileInfo;
import com.download.hmodel.FileType;
import com.download.hmodel.JsonComplexParams;
import com.download.net.HttpBackHandler;
import com.download.net.ImageCacheManager;
import com.download.until.DownloadUtil;
import com.download.until.StaticFinal;
import com.download.until.ToastUtil;
import com.download.view.ItemAdapter;
import com.download.view.PullRfreshGridView;
import com.download.view.SearchBar;
import com.hp.classes.tongbu.shelf.BookChoosePopWindow;
import com.hp.diandudatongbu.MainApplication;
import com.hp.diandudatongbu.R;
import com.hp.pulleffect.lib.PullEffectBase;
import com.hp.study.bean.TPressBean;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FilenameFilter;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class DownloadListAct extends Activity implements View.OnClickListener
{
	private static final String TAG = "DownloadListAct";
	
	private static final boolean IS_DEBUG = false;
	
	/**
	 * Shared download manager, obtained with the application context in onCreate; it runs pause,
	 * resume and delete, and holds the progress listener.
	 */
	private DownloadContainer sDownloadManager;

	private TextView mDownTitle;

	private GridView mDlListGrid;

	private PullRfreshGridView mDlListView;

	private TextView mEmptyTV;

	private ItemAdapter mAdapter;

	private RelativeLayout mDlContainer;

	/**
	 * Pages fetched so far. Its current page and page size give the next request's page index. Its
	 * current and total sizes decide whether pull-to-refresh stays on. initParams creates it only
	 * for a valid module ID.
	 */
	private DataList mDataList;

	private String mModuleID;

	private String mModulePath;

	/**
	 * Set true when a request is sent or a pull starts, and cleared in onRefreshComplete;
	 * startSearch refuses to send while it is true.
	 */
	private boolean isLoading = false;

	/**
	 * Holds whichever dialog was shown last, either the network-settings dialog or the loading
	 * ProgressDialog, so dismissDialog closes either one.
	 */
	private Dialog mNotifyDialog;

	private static boolean lanDebug = true; // 为true时使用固定机型

	private HttpBackHandler mhttpHandler;

	/**
	 * Sent as the machine type of every request; initParams fills it from Build.MODEL unless
	 * lanDebug replaces it.
	 */
	private String mMachineType; 

	private static final int LAND_COLUMN = 3;

	private static final int PORT_COLUMN = 2;

	/**
	 * Window for doubleFinish: a second back press within 3000 ms closes the activity.
	 */
	private static final long EXIT_DELAY = 3000L;
	/** 窗口宽度. */
	public static int screenWidth;
	/** 窗口高度. */
	public static int screenHeight;
	/**
	 * Lets onResume start the first fetch only once; startSearch_url sets it again to force a new
	 * fetch.
	 */
	private boolean firstShow = true;
	/**
	 * True between onPause and onResume; while it is set, a failed fetch shows no toast.
	 */
	private boolean isPause = false;
	
	/**
	 * Last keyword read by getQueryText; the clear button resets it to null.
	 */
	private String mQueryText = null;
	
	private String mGrade = null;
	
	private String mCourse = null;
	
	/**
	 * Set by finish and onDestroy. Once true, mUIHandler ignores all messages, and onDestroy does
	 * not call mhttpHandler.onDestory a second time after finish has already done so.
	 */
	private boolean isDestory = false;	
	
	private Context mContext = null;
	
	
	/**
	 * Server domain read from DownloadUtil.getDomainName in initView and replaced by
	 * startSearch_url. Remote URLs without a scheme are prefixed with it, and onResume starts no
	 * fetch unless bDomainMatched accepts it.
	 */
	private String domainName;

	

	private Button e_url;

	/**
	 * Copies the display's pixel size into the static screenWidth and screenHeight; onNewIntent
	 * calls it again so the values follow the current display.
	 */
	void initScreenParam()
	{
		DisplayMetrics dm = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(dm);  
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels ;
	}

	/**
	 * Reuses this instance for a new request. setIntent runs first so that initNewIntentParams
	 * reads the new extras. Unlike initParams, it reads Grade and Course but does not create
	 * mDataList or mhttpHandler, so it needs the ones onCreate made.
	 */
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		setIntent(intent);	
		initScreenParam();
		// Empties the grid before the new extras are parsed, so items from the previous module are
		// not shown with the new title.
		clearDataList();
		String module = initNewIntentParams();
		if(TextUtils.isEmpty(module))
		{
			ToastUtil.showNormalMessage(getApplicationContext(), " 请传入请求的模块ID");
			finish();
		}else
		{
			
			
			mDownTitle.setText(mModulePath);
			if(DownloadUtil.isNetworkAvailable(getApplicationContext()))
			{
				loadingProgress();
				getHttpResourceData();
			}else
			{
				notifyCheckNetwork();
			}
			// Registers the progress listener only if mDataList still holds items at this point.
			addUpdateLis();
		}	
		
	}
	

	/**
	 * requestWindowFeature must come before setContentView. No fetch starts here: onResume starts
	 * it, because firstShow begins as true.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	    mContext = getApplicationContext();
	    initScreenParam();	
		sDownloadManager = DownloadContainer.getInstance(getApplicationContext());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.download_list_main);
		String module = initParams();
		if(TextUtils.isEmpty(module))
		{
			ToastUtil.showNormalMessage(getApplicationContext(), " 请传入请求的模块ID");
			finish();
		}else
		{
			initView();
			mDownTitle.setText(mModulePath);
		    
		    // Schedules the first download-exception check after CHECK_DOWNLOAD_DEL_TIME_5S; the
		    // handler case then reschedules it at the longer interval.
		    DownloadContainer.sendCheckDownloadMsg(mUIHandler,DownloadContainer.CHECK_DOWNLOAD_DEL_TIME_5S);
		    
		    MobclickAgent.onError(this);
		}	
	
		
	}
	

	
	// 读取Intent传入的参数，返回有效的模块ID，无效时返回null
	private String initNewIntentParams() {
		mModuleID = getIntent().getStringExtra("pathid");
		mModulePath = getIntent().getStringExtra("savepath");
		
		mMachineType = Build.MODEL;

		if (lanDebug) {
			mMachineType = "KORIDY H30";
		}
		
		
        mGrade = getIntent().getStringExtra("Grade");
        mCourse = getIntent().getStringExtra("Course");
		
		// Each path separator in savepath becomes a space for the title, so "a/b" is shown as "a
		// b".
		if (!TextUtils.isEmpty(mModulePath))
		{
			mModulePath = mModulePath.replaceAll(File.separator, " ");

		}

		String moduleId;
		// An ID of "0" is rejected in the same way as a null or empty one, and the method returns
		// null.
		if (mModuleID != null && !mModuleID.isEmpty()
				&& !mModuleID.equals("0") )
		{
			moduleId = mModuleID;
		} else
		{
			DownloadUtil.log_e(TAG, " EMPTY request module id = " + mModuleID);
			moduleId = null;
		}
		return moduleId;
	}
	
	
	/**
	 * Parses the same extras as initNewIntentParams, minus Grade and Course. With a valid ID it
	 * also creates the empty DataList and an HttpBackHandler that reports to mUIHandler. With an
	 * invalid ID both stay null, and onCreate finishes before initView runs.
	 */
	private String initParams() {
		mModuleID = getIntent().getStringExtra("pathid");
		mModulePath = getIntent().getStringExtra("savepath");
		
		mMachineType = Build.MODEL;

		if (lanDebug) {
			mMachineType = "KORIDY H30";
		}
		if (!TextUtils.isEmpty(mModulePath))
		{
			mModulePath = mModulePath.replaceAll(File.separator, " ");

		}

		String moduleId;
		if (mModuleID != null && !mModuleID.isEmpty()
				&& !mModuleID.equals("0") )
		{
			mDataList = new DataList();
			mhttpHandler = new HttpBackHandler(getApplicationContext(),
					mUIHandler);
			mhttpHandler.setUpdateFromManager(true);
			DownloadUtil.log_d(TAG, "mModuleID=" + mModuleID
					+ ",mModulePath=" + mModulePath + ",mMachineType="
					+ mMachineType);
			moduleId = mModuleID;

		} else
		{
			DownloadUtil.log_e(TAG, " EMPTY request module id = " + mModuleID);
			moduleId = null;
		}
		return moduleId;
	}
	
	private ViewGroup mWebSiteContainer;
	private SearchBar mWebSiteBar;
	private EditText mWebText;
	private Button mWebClear;
	private ViewGroup mSearchContainer;

	private SearchBar mSearchBar;

	private EditText mSearchText;

	private Button mSearchBtn;

	private Button mSearchClear;
	
	private TextView subjectTv;

	private TextView gradeTv;

	private TextView publisherTv;

	private ImageView subjectIv;

	private ImageView gradeIv;

	private ImageView publisherIv;

	private String publisher;

	private LinearLayout subjectLinear;

	private LinearLayout gradeLinear;

	private LinearLayout publisherLinear;

	private BookChoosePopWindow mBookChoosePopWindow;
	
	/**
	 * Binds the views and wires their listeners. The order matters: mEmptyTV must be found before
	 * setEmptyText, and the pull grid must be inflated into mDlContainer before getRefreshableView
	 * is read from it.
	 */
	private void initView()
	{
		mWebSiteContainer = (ViewGroup) findViewById(R.id.dl_top_search_url);
		mWebSiteBar = (SearchBar) findViewById(R.id.search_bar_url);
		mWebText = (EditText) findViewById(R.id.search_input_url);
		mWebSiteBar.setActionLis(mEditAction_url);
		mWebClear = (Button) findViewById(R.id.clear_btn_url);
		e_url = (Button)findViewById(R.id.e_url);
		
		subjectTv = (TextView) findViewById(R.id.subjuet_tv);
		gradeTv = (TextView) findViewById(R.id.grade_tv);
		publisherTv = (TextView) findViewById(R.id.publisher_tv);
		subjectIv = (ImageView) findViewById(R.id.subjuet_iv);
		gradeIv = (ImageView) findViewById(R.id.grade_iv);
		publisherIv = (ImageView) findViewById(R.id.publisher_iv);
		subjectLinear = (LinearLayout) findViewById(R.id.subjuet_linear);
		gradeLinear = (LinearLayout) findViewById(R.id.grade_linear);
		publisherLinear = (LinearLayout) findViewById(R.id.publisher_linear);
		
		// Toggles the domain bar. Showing it also focuses the domain input and opens the soft
		// keyboard.
		e_url.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				if(mWebSiteContainer.getVisibility() == View.VISIBLE){

					//如果是显示状态，点击后是隐藏
					mWebSiteContainer.setVisibility(View.GONE);
					e_url.invalidate();
				}else{

					//如果已经是隐藏状态，点击后显示
					mWebSiteContainer.setVisibility(View.VISIBLE);
					mWebText.setFocusable(true);
					mWebText.requestFocus();
					mWebSiteBar.showIME();
				}
			}
		});
		
		mWebClear.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mWebText.setText("");
			}
		});
		
		 mSearchContainer = (ViewGroup) findViewById(R.id.dl_top_search_rv);
		 mSearchBar = (SearchBar) findViewById(R.id.search_bar);
		mSearchBar.setActionLis(mEditAction);
		mSearchBtn = (Button) findViewById(R.id.search_btn);
		mSearchClear = (Button) findViewById(R.id.clear_btn);
		mSearchText = (EditText) findViewById(R.id.search_input);

		mDownTitle = (TextView) findViewById(R.id.title_tv);
		mEmptyTV = (TextView) findViewById(R.id.dl_empty_view);
		// 设置一个Tag,默认没有网络的提醒文字都是这个 ，后面按照网络情况再改。
		setEmptyText(R.string.pull_empty);

		mDlContainer = (RelativeLayout) findViewById(R.id.list_container);
		LayoutInflater
				.from(getApplicationContext())
				.inflate(R.layout.pull_effect_gridview, mDlContainer);
		mDlListView = (PullRfreshGridView) mDlContainer.findViewById(R.id.pulleffect_grid);
		// Adds 5 px of top padding and keeps the existing bottom padding.
		mDlListView.setPadding(0, 5, 0, mDlListView.getPaddingBottom());
		// 默认支持下拉刷新，列表会根据总数和已取数字段，自动开始或关闭拉动刷新
		mDlListView.setPullToRefreshEnabled(true);

		// Pull handler. Without network it shows the settings dialog and ends the pull at once.
		// When every item is already loaded, it ends the pull without a request; for example,
		// total 40 and current 40 ends it, while total 40 and current 20 fetches the next page. A
		// total of 0 always fetches.
		mDlListView.setOnUpPullRefreshListener(new PullEffectBase.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				DownloadUtil.print("onRefresh!!!  ");
				if (!DownloadUtil.isNetworkAvailable(getApplicationContext())){
					
					notifyCheckNetwork();
					mDlListView.onRefreshComplete();
					setLoading(false);
					return;
				}
				setLoading(true);
				
				if (mDataList.getTotalSize() == mDataList.getCurrentSize() && mDataList.getTotalSize()>0 ){
					onRefreshComplete();
				}else{
					getHttpResourceData();
				}
						
			}
		});

		

		mDlListGrid = mDlListView.getRefreshableView();
		mDlListGrid.setVerticalFadingEdgeEnabled(false);
		mDlListGrid.setCacheColorHint(Color.TRANSPARENT);
		mDlListGrid.setSelector(getResources().getDrawable(android.R.drawable.list_selector_background));
		mDlListGrid.setHorizontalSpacing(0);
		mDlListGrid.setVerticalSpacing(0);
		mDlListGrid.setPadding(0, 0, 0, 0);
		setGridColumn();

		domainName = DownloadUtil.getDomainName(this);
		mAdapter = new ItemAdapter(getApplicationContext(),domainName);
		mAdapter.setNotifyDlListener(mDlNotify);
		mAdapter.setNotifyDelListener(mNDeleteLis);
		mDlListGrid.setAdapter(mAdapter);
		
		// Retries only when the tag is an Integer. setEmptyText always stores the string resource
		// ID as the tag, so any text set through it makes a tap fetch again.
		mEmptyTV.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Object tag = v.getTag();
				if (tag != null && tag instanceof Integer)
				{
					loadingProgress();
					getHttpResourceData();
				}

			}
		});
		
		// A stored domain hides the domain bar. Without one, the domain bar is shown and the
		// search bar is hidden, so at most one bar is visible.
		mWebText.setText(domainName);
		if(domainName != null && !domainName.equals("")){
			mWebSiteContainer.setVisibility(View.GONE);
		}else{
			mWebSiteContainer.setVisibility(View.VISIBLE);
			if(mSearchContainer.getVisibility() == View.VISIBLE){
				mSearchContainer.setVisibility(View.GONE);
			}
		}
		
		mSearchClear.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mSearchText.setText("");
				mQueryText = null;
				mSearchBar.hideIME();
			}
		});
		
		// The first tap opens the search bar, hides the domain bar and raises the keyboard. A tap
		// while the bar is visible runs startSearch, and hides the keyboard only if a search was
		// started.
		mSearchBtn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				
				if(mSearchContainer.isShown()){
					
					boolean isSearch = startSearch();
					if(isSearch){
						mSearchBar.hideIME();//输入框已经有内容所以搜索
					}
				}else{
					
					mSearchContainer.setVisibility(View.VISIBLE);
					if(mWebSiteContainer.getVisibility() == View.VISIBLE){
						mWebSiteContainer.setVisibility(View.GONE);
					}
					mSearchText.setFocusable(true);
					mSearchText.requestFocus();
					mSearchBar.showIME();
				}
			}
		});
		
	}

	// 清除数据。
	private void clearDataList(){

		// Does nothing until initParams has created mDataList. It stops pending image loads,
		// detaches the empty view so it is not shown while the list is empty between requests, and
		// gives the adapter the emptied list.
		if(mDataList!=null)
		{
			mDataList.clear();
			ImageCacheManager.from(getApplicationContext()).stop();
			mDlListView.setEmptyView(null);
			mAdapter.setDownList(mDataList.getDataList());
		}
	}
	

	/**
	 * Returns false for an empty keyword or while a load is running. Otherwise it returns true,
	 * either after showing the network dialog or after clearing the list and requesting the first
	 * page of results for the keyword.
	 */
	private boolean startSearch()
	{
		String query = mSearchText.getText().toString();
		if (TextUtils.isEmpty(query))
		{
			ToastUtil.showMessage(this,"没有输入查询关键字");
			return false;
		}
		if (isLoading == false)
		{
			if (!DownloadUtil.isNetworkAvailable(getApplicationContext()))
			{
				
				notifyCheckNetwork();

			} else
			{

				loadingProgress();
				clearDataList();// 主要考虑 跳到首页。
				getHttpResourceData();

			}
			return true;
		}
		return false;
	}
	

	/**
	 * URL设置搜索
	 * @return
	 */
	private boolean startSearch_url()
	{
		// Rejects a domain that fails bDomainMatched by clearing and focusing the input. A valid
		// one clears the list, fetches, re-registers the listener and saves the domain. firstShow
		// is set and then tested at once, so the fetch always runs here and leaves firstShow
		// false. The method returns true on every path.
		domainName = mWebText.getText().toString();
		if(domainName != null && !domainName.equals(""))
		{
			if(!DownloadUtil.bDomainMatched(domainName))
			{
				Toast.makeText(this, R.string.search_hint_url_error, Toast.LENGTH_SHORT).show();
				mWebText.setText("");

				mWebText.setFocusable(true);
				mWebText.requestFocus();
			}else
			{

				firstShow = true;
				clearDataList();
				if(firstShow){
					firstShow = false;

					if(DownloadUtil.isNetworkAvailable(getApplicationContext())){
						loadingProgress();
						getHttpResourceData();
					}else{
						notifyCheckNetwork();

					}
				}

				addUpdateLis();

				isPause = false;

				// 重新绑定对象。
				if (mDataList != null && mDataList.getCurrentSize() > 0)
				{
					// 新的Lis 发生变化，所以需要更新一次,否则不能更新。
					mhttpHandler.post(new Runnable()
					{
						public void run(){

							// Hands mDataList to mhttpHandler.updateFromManager, then asks
							// mUIHandler to rebind the adapter, so the state of items already
							// shown is refreshed after the listener is added again.
							mhttpHandler.updateFromManager(mDataList);
							// 再一次更新UI。
							mUIHandler.sendEmptyMessage(Constants.MSG_NOTIFY_UPDATA_UI);
						}
					}, 100);
				}

				DownloadUtil.setDomainName(this, domainName);
			}
		}else
		{
			Toast.makeText(this, R.string.search_hint_url, Toast.LENGTH_SHORT).show();
			mWebText.setText("");
			mWebText.setFocusable(true);
			mWebText.requestFocus();

		}
		return true;
	}

	// 设置列数。针对屏幕旋转
	private void setGridColumn()
	{
		// Uses 2 columns in portrait and 3 in any other orientation; before initView it does
		// nothing.
		if (mDlListGrid != null)
		{
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			{
				// 竖屏
				mDlListGrid.setNumColumns(PORT_COLUMN);
			} else
			{
				// 横屏
				mDlListGrid.setNumColumns(LAND_COLUMN);
			}
		}
	}

	/**
	 * 提示用户没有网络，并且跳出网络设置对话框。
	 */
	private void notifyCheckNetwork()
	{
		// Closes any visible dialog first, so mNotifyDialog always refers to the one on screen.
		if (mNotifyDialog != null  && mNotifyDialog.isShowing())
		{
			mNotifyDialog.dismiss();
		}
		mNotifyDialog = DownloadUtil.StartNetworkSetting(this);
		mNotifyDialog.show();
	}

	public boolean isLoading()
	{
		return isLoading;
	}

	public void setLoading(boolean isLoading)
	{
		this.isLoading = isLoading;
	}
	
	
	 @Override 
	    public boolean dispatchTouchEvent(MotionEvent ev){
   
		 // Hides the search bar on a touch outside its window bounds, but only while its input is
		 // blank or only spaces. For example, a bar at (0,100) sized 720x80 gives the rect
		 // (0,100,720,180), and a touch at y=300 hides it. The event is always passed on.
		 if(mSearchContainer != null){
			 if(mSearchContainer.isShown())
			 {
				 
				 int[] loc = new int[2];
				 mSearchContainer.getLocationInWindow(loc);
				 Rect rect = new Rect(loc[0], loc[1],loc[0] + mSearchContainer.getWidth(), loc[1] + mSearchContainer.getHeight());
				 if(!rect.contains((int)ev.getX(), (int)ev.getY()))
				 {
					 if(mSearchText.getText().toString()==null || mSearchText.getText().toString().trim().length()<=0){
						
						 mSearchContainer.setVisibility(View.GONE);
					 }
					
				 }
	       }
		 }
	                       
	        return super.dispatchTouchEvent(ev);        
	    }

	    @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event)
	    {
	        // 返回键：编辑模式下退出编辑，否则关闭页面
	        if (keyCode == KeyEvent.KEYCODE_BACK)
	        {

	            // Back first leaves the adapter's edit mode, and a second back closes the page.
	            // Back is always consumed; other keys return false without reaching super.
	            boolean bEditMode = mAdapter.isEditMode();
	            if (bEditMode)
	            {
	                // 当时编辑模式时，退出编辑模式。
	                mAdapter.setEditMode(false);
	            } else
	            {
	                finish();
	            }
	            return true;
	        }
	        return false;
	    }
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		MobclickAgent.onResume(this);
		
		// A domain that fails bDomainMatched only focuses the domain input. No fetch starts and no
		// listener is added until startSearch_url accepts a domain.
		if(!DownloadUtil.bDomainMatched(domainName))
		{
			mWebText.setText("");
			mWebText.setFocusable(true);
			mWebText.requestFocus();
		}else{
			if(firstShow){
				firstShow = false;

				if(DownloadUtil.isNetworkAvailable(getApplicationContext())){
					loadingProgress();
					getHttpResourceData();
				}else{
					notifyCheckNetwork();

				}
			}

			addUpdateLis();

			isPause = false;

			// 重新绑定对象。
			if (mDataList != null && mDataList.getCurrentSize() > 0)
			{
				// 新的Lis 发生变化，所以需要更新一次,否则不能更新。
				mhttpHandler.post(new Runnable()
				{
					public void run(){

						mhttpHandler.updateFromManager(mDataList);
						// 再一次更新UI。
						mUIHandler.sendEmptyMessage(Constants.MSG_NOTIFY_UPDATA_UI);
					}
				}, 100);
			}
			mSearchBar.hideIME();
		}

	}

	@Override
	protected void onPause()
	{
		// The listener is removed here, so mDataList receives no download updates while paused;
		// onResume adds it back and posts a refresh.
		isPause = true;
		removeUpdateLis();
		
		MobclickAgent.onPause(this);
		
		super.onPause();
	}


	@Override
	protected void onDestroy()
	{
		DownloadUtil.log_i(TAG, "onDestroy !!");
		if (!isDestory && mhttpHandler != null) {
			mhttpHandler.onDestory();
		}
		isDestory = true;
		// Passing null removes every pending message and callback, including the self-repeating
		// exception check.
		mUIHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// Android calls this only for changes the activity declares it handles. Rotation then
		// updates the column count in place, and the adapter redraws only when it has items.
		super.onConfigurationChanged(newConfig);
		// 处理屏幕方向变换
		if (mDlListGrid == null || mAdapter == null)
		{
			return;
		}
		setGridColumn();
		if (mAdapter.getCount() > 0)
		{
			mAdapter.notifyDataSetChanged();
		}
	}

	private long mLastClickBack;

	private void doubleFinish()
	{
		// mLastClickBack starts at 0, so the first press always shows the toast. Presses at t=0
		// and t=2500 ms close the activity; presses at t=0 and t=3500 ms show the toast again and
		// restart the window.
		if (System.currentTimeMillis() - mLastClickBack <= EXIT_DELAY)
		{
			finish();
		} else
		{
			mLastClickBack = System.currentTimeMillis();
			ToastUtil.showNormalMessage(this, R.string.toast_one_more_exit);
		}
	}
	@Override
	public void finish()
	{
		// After super.finish, it releases the request handler, closes the dialog, removes the
		// listener and empties the list. Setting isDestory makes mUIHandler drop late responses,
		// and lets onDestroy skip a second release.
		super.finish();
		// 释放网络请求处理器
		if (mhttpHandler != null) {
			mhttpHandler.onDestory();
		}
		
		if (mNotifyDialog != null && mNotifyDialog.isShowing())
		{
			mNotifyDialog.dismiss();
		}
		removeUpdateLis();
		clearDataList();
		isDestory = true;	

	}

	/**
	 * Replaces any current dialog with a non-cancelable progress dialog. Back while it is shown
	 * goes to doubleFinish, so two presses within EXIT_DELAY close the page during a load.
	 * Returning false leaves the key unhandled, and the non-cancelable dialog stays open.
	 */
	private void loadingProgress()
	{
		dismissDialog();
		
		ProgressDialog pDialog = new ProgressDialog(this,
				AlertDialog.THEME_HOLO_LIGHT);
		pDialog.setCancelable(false);
		pDialog.setMessage(getString(R.string.pull_loading_msg));
		pDialog.show();
		
		mNotifyDialog = pDialog;
		
		mNotifyDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {  
			@Override  
			public boolean onKey(DialogInterface dialog, int keyCode,  
					KeyEvent event) {  
				int action = event.getAction();  
				if (keyCode == KeyEvent.KEYCODE_BACK  
						&& action == KeyEvent.ACTION_DOWN) { 
					doubleFinish();
				}  
				return false;  
			}  
		});  
		
	}
	
	private void dismissDialog()
	{
		if (mNotifyDialog != null && mNotifyDialog.isShowing())
		{
			mNotifyDialog.dismiss();
		}
	}

	// 加载刷新数据完成，清理掉相关标志位,并且关闭正在显示的Progress Dialog.
	private void onRefreshComplete()
	{
		mDlListView.onRefreshComplete();
		setLoading(false);
		dismissDialog();
		setRefreshDisable();
	}

	/**
	 * 列表为空或数据已全部取完时，关闭下拉刷新
	 */
	private void setRefreshDisable()
	{

		// Pull is turned off when the empty text is visible. Otherwise it is turned off only when
		// all items are loaded, for example current 30 and total 30. getHttpResourceData turns it
		// back on with each request.
		if (mEmptyTV.isShown())
		{
			mDlListView.setPullToRefreshEnabled(false);

		}else{
			
			if(mDataList != null && mDataList.getCurrentSize()==mDataList.getTotalSize() && mDataList.getTotalSize()>0)
			{
				mDlListView.setPullToRefreshEnabled(false);
				
			}
		}

	}

	/**
	 * The string ID is also stored as the tag, and the empty view's click listener uses that tag
	 * to decide whether to retry.
	 */
	private void setEmptyText(int stringId)
	{

		if(mEmptyTV !=null)
		{

			mEmptyTV.setText(stringId);
			mEmptyTV.setTag(stringId);
		}
	}

	/**
	 * The clicked view's tag is the string resource ID of its label, and it selects the action:
	 * unzip-failed unzips again; download or finished starts or confirms a new download; resume
	 * resumes; downloading pauses. A null tag does nothing. Before any action, a remote URL
	 * without a scheme gets the domain prepended, or the click aborts when the domain is invalid.
	 */
	private ItemAdapter.NotifyDownloadListener mDlNotify = new ItemAdapter.NotifyDownloadListener()
	{
		@Override
		public void onClick(View v, FileInfo info)
		{
			Integer tvStatus = (Integer) v.getTag();
			if (tvStatus == null)
			{
				DownloadUtil.log_i(TAG, " Download click do nothing");

			} else
			{
				String remoteUrl = info.getFileRemoteUrl();
				DownloadUtil.log_i(TAG, "1、remoteUrl = " + remoteUrl);
				
				//判断域名逻辑
				if(remoteUrl!=null)
				{
					// The URL is trimmed before the domain is added. The result is
					// stored back into info, so later clicks start from the rewritten URL.
					remoteUrl = remoteUrl.trim();
					if(!(DownloadUtil.hasHttpScheme(remoteUrl.toLowerCase())))
					{
						if(!DownloadUtil.bDomainMatched(domainName))
						{
							mWebText.setText("");
							mWebText.setFocusable(true);
							mWebText.requestFocus();
							return;
						
						}else
						{
							remoteUrl = DownloadUtil.AddDomainName(DownloadListAct.this, domainName, remoteUrl);
						//设置url
							info.setFileRemoteUrl(remoteUrl);	
							DownloadUtil.log_i(TAG, "2、remoteUrl = " + remoteUrl);
						}
					}
				}
							
				
				// tvStatus is unboxed here to compare with the int resource ID; it is known to be
				// non-null in this branch.
				if (tvStatus == R.string.dl_btn_unzip_failed_text)
				{
					
					String fId = String.valueOf(info.getFileId());
						
						Log.i("downloadinfo", "-----------------fId:" + fId );
						DownloadUtil.unzip(mContext, sDownloadManager, fId);
						
						ItemAdapter.setDownloadStatus(mContext,(TextView) v, 800, info);
						// 添加更新监听
						addUpdateLis();
					
					
				}
				else if (tvStatus == R.string.dl_btn_text
						|| tvStatus == R.string.dl_btn_finish_text)
				{
					// 开始下载，重新下载，点击下载按钮行为一样
					try
					{
						Log.i("downloadinfo", "info = " + info);
						// A download starts directly only when no local file exists and the label
						// is not finished. Otherwise a dialog asks for confirmation, naming either
						// the local copy or the earlier download, and confirming deletes any local
						// file before starting again.
						if (!DownloadUtil.checkFileExists(info) && tvStatus != R.string.dl_btn_finish_text)
						{
							// 开始下载
							DownloadUtil.startDownload(
									getApplicationContext(), info);
							ItemAdapter.setDownloadStatus(DownloadListAct.this,(TextView) v, 190, info);

							// 添加更新监听
							addUpdateLis();
							
						} else
						{
							// 弹出对话框，删除或重新下载
							final View tView = v;
							final FileInfo fileInfo = info;
							String msg = null;

							if (DownloadUtil.checkFileExists(info))
							{
								msg = getString(R.string.msg_local_had)+info.getFileName() + getString(R.string.msg_recover_it);

							} else
							{
								msg = getString(R.string.msg_file_has_download)+ info.getFileName() + getString(R.string.msg_redownload_it);
							}
							
							AlertDialog.Builder builder = new AlertDialog.Builder(DownloadListAct.this);
							builder.setCancelable(true)
									   .setMessage(msg)
									   .setNegativeButton(R.string.rt_Cancel, new DialogInterface.OnClickListener()
												{
													public void onClick(DialogInterface dialog, int id)
													{
														dialog.dismiss();
													}
												}
										
									   )
									   .setPositiveButton(R.string.rt_Ok, new DialogInterface.OnClickListener()
												{
													public void onClick(DialogInterface dialog, int id)
													{
														// 首先需要删除本地文件
														try
														{
															if (DownloadUtil.checkFileExists(fileInfo))
															{
																DownloadUtil.deleteFile(fileInfo);
															}

															// 开始下载
															DownloadUtil.startDownload(getApplicationContext(), fileInfo);
															ItemAdapter.setDownloadStatus(DownloadListAct.this,(TextView) tView, 190, fileInfo);

															// 添加更新监听
															addUpdateLis();
														} catch (Exception e)
														{
															e.printStackTrace();
															Toast.makeText(getApplicationContext(), R.string.toast_act_full_space, Toast.LENGTH_SHORT).show();
														}
														dialog.dismiss();
													}
												}
									   );
							AlertDialog alert = builder.create();
							alert.show();
						}

					} catch (Exception e)
					{
						e.printStackTrace();
						// Any exception while starting or showing the dialog leads to the same
						// storage-space toast.
						Toast.makeText(getApplicationContext(), R.string.toast_act_full_space, Toast.LENGTH_SHORT).show();
					}

				} else if (tvStatus == R.string.dl_btn_resumedl_text)
				{
					try
					{
						// If resuming throws, the catch below drops both the stored infos and the
						// download record for this ID from the manager.
						sDownloadManager.resumeDownload(info.getDlId());
						ItemAdapter.setDownloadStatus(DownloadListAct.this,(TextView) v, 190, info);

						// 添加更新监听
						addUpdateLis();
						
					} catch (Exception e1)
					{
						e1.printStackTrace();
						Toast.makeText(getApplicationContext(), R.string.toast_act_resumedl_failed, Toast.LENGTH_SHORT).show();
						sDownloadManager.deleteInfos(info.getDlId());
						sDownloadManager.deleteDownload(info.getDlId());
					}

				} else if (tvStatus == R.string.dl_btn_dling_text)
				{
					try
					{
						// If pausing throws, the catch below removes this download's infos and
						// record, as in the resume case.
						sDownloadManager.pauseDownload(info.getDlId());
						ItemAdapter.setDownloadStatus(DownloadListAct.this,(TextView) v, 193, info);
						// 添加更新监听
						addUpdateLis();
					} catch (Exception e1)
					{
						e1.printStackTrace();
						
						Toast.makeText(getApplicationContext(), R.string.toast_act_pausedl_failed,Toast.LENGTH_SHORT).show();
						sDownloadManager.deleteInfos(info.getDlId());
						sDownloadManager.deleteDownload(info.getDlId());
					}
				}
			}
		}
	};

	
	
	/**
	 * 删除操作方法的实现
	 */
	private ItemAdapter.NotifyDeleteListener mNDeleteLis = new ItemAdapter.NotifyDeleteListener()
	{

		// Asks for confirmation before deleting. On confirm, and only when the item has a remote
		// URL, it removes the manager record, the matching local files and the item's download
		// state, then redraws. Edit mode is turned off as soon as the dialog is shown, not after
		// the choice.
		@Override
		public void onClick(View v, FileInfo info)
		{
			if(info != null)
			{
				final FileInfo lFileInfo = info;
				android.content.DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				};
				android.content.DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						
						String rtUrl = lFileInfo.getFileRemoteUrl() ;
						long dlID = lFileInfo.getDlId();
						if(!TextUtils.isEmpty(rtUrl))
						{
							
							sDownloadManager.deleteDownload(dlID);
							deleteFileInfo(lFileInfo);
							lFileInfo.deleteDownload();
							if (mAdapter != null)
							{
								mAdapter.notifyDataSetChanged();
							}

						}
					}
				};

				Dialog dlg = DownloadUtil.createDialog(DownloadListAct.this,
						getString(R.string.rt_Title), getString(R.string.rt_delete_content), 
						getString(R.string.rt_Cancel), getString(R.string.rt_Ok),
						cancelListener, confirmListener);
				dlg.show();
				
				mAdapter.setEditMode(false);

			}

		}
		


		// Splits the file name with getBeforePrefix and getAfterPrefix, and returns if either part
		// is empty or the split throws. It then deletes matches under two fixed roots; for
		// example, saveLoc "res" searches /mnt/sdcard/res and /mnt/external_sd/res.
		private void deleteFileInfo(FileInfo fInfo)
		{
			String saveLoc = fInfo.getSaveLocation();
			String fileTitle = fInfo.getFileName();
			if (TextUtils.isEmpty(fileTitle)
					|| TextUtils.isEmpty(saveLoc))
			{
				return;
			}

			String fileName = null;
			String suffix = null;

			try
			{
				fileName = DownloadUtil.getBeforePrefix(fileTitle);
				suffix = DownloadUtil.getAfterPrefix(fileTitle);

			} catch (Exception e)
			{
			}

			if (TextUtils.isEmpty(fileName)
					|| TextUtils.isEmpty(suffix))
			{
				return;
			}

			DownloadUtil.FileNameExtFilter fNameFilter = new DownloadUtil.FileNameExtFilter(fileName,
					suffix);

			// 处理Sdcard路径
			File saveDir = new File("/mnt/sdcard/", saveLoc);
			DownloadUtil.log_i(TAG,
					"save dir is " + saveDir.getAbsolutePath());
			deleteFiles(saveDir, fNameFilter);

			// 处理External路径
			File saveDir1 = new File("/mnt/external_sd/", saveLoc);
			DownloadUtil.log_i(TAG,
					"save dir is " + saveDir1.getAbsolutePath());
			deleteFiles(saveDir1, fNameFilter);

		}

		private void deleteFiles(File saveDir, FilenameFilter fNameFilter)
		{
			// Missing folders and a null listFiles result are skipped. Matching files are deleted,
			// matching folders go through delFolder, and folder errors are ignored.
			if (saveDir.exists() && saveDir.isDirectory())
			{
				File[] listF = saveDir.listFiles(fNameFilter);
				if (listF != null)
				{
					for (File fl : listF)
					{
						if (fl.exists()) // 文件存在
						{
							if (fl.isFile()) // 文件且存在
							{
								DownloadUtil.deleteFile(fl.getAbsolutePath());
							} else if (fl.isDirectory()) // 目录
							{
								try
								{
									DownloadUtil.delFolder(fl.getAbsolutePath());
								} catch (Exception e)
								{
								}
							}
						}
					}
				}

			}
		}
	};

	/**
	 * Progress listener held by the download manager. isUpdate always answers false. update merges
	 * the per-download states, keyed by string, into mDataList.
	 */
	private DownloadContainer.UpdateNotifyListener mUpdateNotify = new DownloadContainer.UpdateNotifyListener(){

		@Override
		public boolean isUpdate()
		{
			return false;
		}

		@Override
		public void update(Map<String, DownloadInfo> appInfos)
		{
			if (mDataList != null && appInfos != null)
			{
				Log.i(TAG, " update  DataList !!" );

				// 更新

				mDataList.updateData(appInfos);
				// mDataList is changed here, and the list is redrawn through MSG_NOTIFY_UPDATA_UI
				// on mUIHandler.
				mUIHandler.sendEmptyMessage(Constants.MSG_NOTIFY_UPDATA_UI);

			}

		}

	};

	// 重新添加更新队列程序
	private void addUpdateLis()
	{
		// Registers only when the list holds items, so calls made before the first page do
		// nothing; MSG_NOTIFY_GET_MORE calls this again once a page has been added.
		if(mDataList != null && mDataList.getCurrentSize() > 0)
		{
			Log.i(TAG,
					" addUpdateLis !!"
							);
			sDownloadManager.addNewListener(mUpdateNotify);
		}
	}

	private void removeUpdateLis()
	{

		// 移除监听
		Log.i(TAG,
				" removeUpdateLis !!");
		sDownloadManager.removeListener(mUpdateNotify);
	}
	
	
	
	
	/**
	 * Private message codes handled by mUIHandler. getHttpResourceData also sends
	 * MSG_NOTIFY_GET_FAILED itself when the request JSON cannot be built.
	 */
	private static final int MSG_NOTIFY_GET_MORE = 1;
	private static final int MSG_NOTIFY_GET_FAILED = 2;
	/**
	 * Created while the activity is constructed on the main thread, so it takes that thread's
	 * looper and every case runs on the UI thread.
	 */
	private Handler mUIHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if(isDestory)
			{
				
				return;
			}

			switch (msg.what)
			{
			// Appends one fetched page. Only a non-empty page is added. addUpdateLis is called
			// right after because it registers only while mDataList holds items. The empty text is
			// switched to "no more" before the empty view is attached, so an empty list shows that
			// message. MSG_NOTIFY_GET_MORE_UPDATE then ends the refresh.
			case MSG_NOTIFY_GET_MORE:
				DownloadUtil.log_i(TAG, "MSG_NOTIFY_GET_MORE" );
				// The page arrives as msg.obj; a null page leaves mDataList as it is but still
				// ends the refresh below.
				DataList dList = (DataList) msg.obj;
				if(dList == null )
				{

					DownloadUtil.log_i(TAG, "WTF  NO dList after get method" );
				}else{
					if (dList.getCurrentSize() > 0)
					{
						mDataList.addDataList(dList);
						// 进入到这里必然需要更新新的 update 监听。
						addUpdateLis();

					}
					mAdapter.setDownList(mDataList.getDataList());
				}
				// 设置强制显示空!!!!!! 
				setEmptyText(R.string.pull_get_no_more);
				mDlListView.setEmptyView(mEmptyTV);
				// 刷新完成后再更新列表
				sendEmptyMessage(Constants.MSG_NOTIFY_GET_MORE_UPDATE);
				break;
			// MSG_NOTIFY_UPDATA_UI: 更新列表; MSG_NOTIFY_GET_MORE_UPDATE: 刷新完成并更新列表
			case Constants.MSG_NOTIFY_UPDATA_UI:
			// MSG_NOTIFY_UPDATA_UI only rebinds the adapter. MSG_NOTIFY_GET_MORE_UPDATE also ends
			// the pull state, clears isLoading, closes the progress dialog and may disable
			// pull-to-refresh.
			case Constants.MSG_NOTIFY_GET_MORE_UPDATE:
				if(msg.what == Constants.MSG_NOTIFY_GET_MORE_UPDATE)
				{
					onRefreshComplete();
				}
				mDlListView.setEmptyView(mEmptyTV);
				
				// 更新
				mAdapter.setDownList(mDataList.getDataList());
				
				break;
			// 定时检查下载异常
			case StaticFinal.MSG_CHECK_DOWNLOAD_Exception:
				
				// This case sends itself again with a CHECK_DOWNLOAD_DEL_TIME_1M delay, so the check
				// repeats until isDestory stops the handler.
				if(sDownloadManager!=null) sDownloadManager.checkDownloadException();
				
				DownloadContainer.sendCheckDownloadMsg(mUIHandler,DownloadContainer.CHECK_DOWNLOAD_DEL_TIME_1M);
				
				break;
			case MSG_NOTIFY_GET_FAILED:
				DownloadUtil.log_i(TAG, "MSG_NOTIFY_GET_FAILED" );
				// The failure toast is skipped while paused. The retry text set next has an
				// Integer tag, so tapping the empty view sends the request again.
				if(!isPause){

					ToastUtil.showMessage(DownloadListAct.this, R.string.pull_get_failed);

				}
				
				setEmptyText(R.string.pull_click_get_more);
				mDlListView.setEmptyView(mEmptyTV);
		
				onRefreshComplete();
				break;
			default:
				break;
			}

		}
		

	};
	
	
	// 获取资源
	private void getHttpResourceData()
	{
		// 网络请求参数。
		String keyword = getQueryText(); // 查询关键字。
		// Page index is the current page plus one, so with 2 pages loaded, page 3 is requested at
		// the same page size. Grade, course, keyword and publisher are added only when non-empty,
		// and a failure to build the JSON is reported as MSG_NOTIFY_GET_FAILED.
		JsonComplexParams jcParams = new JsonComplexParams();
		jcParams.setAccessToken("YOUR_ACCESS_TOKEN");
		// The file type is sent as the enum constant's ordinal written as decimal text.
		jcParams.setFileType(Integer.toString( FileType.FILE_TYPE_OUTTER_DATA.ordinal()));
		jcParams.setMachineType(mMachineType);
		jcParams.setModuleId(mModuleID);
		jcParams.setPageIndex(mDataList.getCurrentPage() + 1);
		jcParams.setPageSize(mDataList.getPageSize());
		if (!TextUtils.isEmpty(mGrade)) {
			jcParams.setGrade(mGrade);
		}
		if (!TextUtils.isEmpty(mCourse)) {
			jcParams.setCourse(mCourse);
		}
		if (!TextUtils.isEmpty(keyword)) {
			jcParams.setKeyword(castKeyword(keyword));
		}	
		if (!TextUtils.isEmpty(publisher)) {
			jcParams.setPublish(publisher);
		}	
		
		
		JSONObject params = null;
		try
		{
			params = JsonComplexParams.toJson(jcParams);
		} catch (JSONException e)
		{
			e.printStackTrace();
			DownloadUtil.log_e("WTF", " create json params failed !!");
			mUIHandler.sendEmptyMessage(MSG_NOTIFY_GET_FAILED);
			return;
		}
		
		DownloadUtil.log_e("WTF", " create json is " + params.toString());
		
		mhttpHandler.getAndPostDataMethod("API/Push/GetComplexDataList", params);
		
		
		// 标记正在加载
		setLoading(true);
		// 网络请求时，开启下拉刷新
		mDlListView.setPullToRefreshEnabled(true);
		
	}
	/**
	 * 关键字中的空格替换为逗号
	 * @param keyword 
	 * @return
	 */
	private String  castKeyword(String keyword)
	{
		// Trims the keyword, then turns each space into a comma: " a b " becomes "a,b", and a
		// double space inside gives two commas.
		if(!TextUtils.isEmpty(keyword))
		{
			 keyword = keyword.trim();
			 keyword = keyword.replaceAll(" ", ",");		
		}
		return  keyword;
	}
	
	

	/**
	 * Keyboard action on the keyword bar runs the same search as the search button; the domain
	 * bar's action below runs startSearch_url.
	 */
	private SearchBar.OnActionLis mEditAction = new SearchBar.OnActionLis()
	{
		public void onAction(String text, String extra, String source)
		{
			DownloadUtil.log_i(TAG, " onAction search");
			startSearch();
		}
	};
	
	private SearchBar.OnActionLis mEditAction_url = new SearchBar.OnActionLis()
	{
		public void onAction(String text, String extra, String source)
		{
			DownloadUtil.log_i(TAG, " onAction search");
			startSearch_url();
		}
	};

	/**
	 * Reads the search box on every call, so any text typed but not submitted is also sent when a
	 * filter change or a pull fetches. The stored mQueryText is returned unchanged only when the
	 * box or its text is null.
	 */
	private String getQueryText()
	{
		if (mSearchText != null)
		{
			Editable eText = mSearchText.getText();
			if (eText != null)
			{
				mQueryText = eText.toString();
			}
		}
		return mQueryText;

	}
	
	@Override
	public void onClick(View v) {
		// The subject case opens a pop-up of SubjectArray below its row and sets the arrow
		// drawable to level 2; changeView sets it back to level 1.
		switch (v.getId()) {
		case R.id.subjuet_linear:
	        String[] subjectArray = getResources().getStringArray(R.array.SubjectArray);
	        mBookChoosePopWindow = new BookChoosePopWindow(DownloadListAct.this,subjectArray);
	        mBookChoosePopWindow.setFromId(R.id.subjuet_linear);
			mBookChoosePopWindow.setmChangeViewDisplayListener(myChangeViewDisplayListener);
	        mBookChoosePopWindow.showAsDropDown(subjectLinear);
	        subjectIv.getDrawable().setLevel(2);
			break;
		case R.id.grade_linear:
			showGradePopupWindow();
			break;
		case R.id.publisher_linear:
			showPublisherPopupWindow();
			break;

		}

	}
	 
	 
	 /**
	  * The filters cascade. A chosen subject maps its index in SubjectArray to the same index in
	  * XueTangDownloadIds as the new module ID; an unmatched name keeps index 0. It then resets
	  * grade and publisher and opens the grade pop-up. The "all" grade clears mGrade and opens the
	  * publisher pop-up. Each choice clears the list and fetches again, while a null choice only
	  * resets the arrow.
	  */
	 BookChoosePopWindow.ChangeViewDisplayListener myChangeViewDisplayListener = new BookChoosePopWindow.ChangeViewDisplayListener() {
	        @Override
	        public void changeView(int fromId, String string) {
            switch (fromId) {
			case R.id.subjuet_linear:
				subjectIv.getDrawable().setLevel(1);
                if (string != null) {
                	subjectTv.setText(string);
                	
                    String[] ids = getResources().getStringArray(R.array.XueTangDownloadIds);
                    
            		String[] subjectArray = getResources().getStringArray(R.array.SubjectArray);
            		int selectId = 0;
            		for(int i = 0;i < subjectArray.length;i++){
            			if(subjectArray[i].equals(string)){
            				selectId = i;
            				break;
            			}
            		}
                    
                    mModuleID = ids[selectId];
                    mGrade = null;
                    publisher = null;
                    gradeTv .setText(getResources().getString(R.string.grade));
                    publisherTv.setText(getResources().getString(R.string.publisher));
                    showGradePopupWindow();
                    mDataList.clear();
                    getHttpResourceData();
                }
				break;
			case R.id.grade_linear:
				gradeIv.getDrawable().setLevel(1);
                if (string != null) {
                	gradeTv .setText(string);
                	 mGrade = string;
                    if(getResources().getString(R.string.all).equals(string)){
                    	mGrade = null;
                    }
                    publisher = null;
                    publisherTv.setText(getResources().getString(R.string.publisher));
                    showPublisherPopupWindow();
                    mDataList.clear();
                    getHttpResourceData();
                }
				break;
			case R.id.publisher_linear:
				publisherIv.getDrawable().setLevel(1);
                if (string != null) {
                	publisherTv .setText(string);
                	publisher = string;
                	mDataList.clear();
                   getHttpResourceData();
                }
				break;

			}

	        }
	    };

	    
	    public void showGradePopupWindow() {

	        String[] gradeArray = getResources().getStringArray(R.array.grade);
	        mBookChoosePopWindow = new BookChoosePopWindow(DownloadListAct.this,gradeArray);
	        mBookChoosePopWindow.setFromId(R.id.grade_linear);
			mBookChoosePopWindow.setmChangeViewDisplayListener(myChangeViewDisplayListener);
	        mBookChoosePopWindow.showAsDropDown(gradeLinear);
	        gradeIv.getDrawable().setLevel(2);
	    }
	    
	    public void showPublisherPopupWindow() {
	        // Publisher names come from every TPressBean row, in the order findAll returns them,
	        // read through the application's xUtils database config.
	        DbManager manager = x.getDb(((MainApplication) getApplication()).getMyConfig());
	        List<TPressBean> lsTPressBean;
			String[] publisherArray = null;
			try {
				lsTPressBean = manager.selector(TPressBean.class).findAll();
				 publisherArray = new String[lsTPressBean.size()];
					for(int i = 0;i < publisherArray.length;i++){
						publisherArray[i] = lsTPressBean.get(i).getPressName();
					}
				
			} catch (DbException e) {

				e.printStackTrace();
			}		
	        mBookChoosePopWindow = new BookChoosePopWindow(DownloadListAct.this,publisherArray);
	        mBookChoosePopWindow.setFromId(R.id.publisher_linear);
			mBookChoosePopWindow.setmChangeViewDisplayListener(myChangeViewDisplayListener);
	        mBookChoosePopWindow.showAsDropDown(publisherLinear);
	        publisherIv.getDrawable().setLevel(2);
	    }
}
