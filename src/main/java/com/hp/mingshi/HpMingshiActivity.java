/*
 * Shows the tutor-video lists for one book page, reached through an int "page" extra; the page's
 * unit or course must have playable video data, or the activity closes at once. onCreate loads the
 * teacher-type SynDataInfo, initDianduData builds the pruned menu and the download entries, a
 * remote download service is bound, and initCurrentUnit fills the list adapter. mDownList and
 * mDownMap hold the same MsDataInfo objects. Service callbacks and a 10-second polling runnable
 * change flags on those objects, then post list refreshes through the connection's UI handler. Row
 * taps play local files, and row buttons delete, download or stream.
 */
package com.hp.mingshi;

import android.animation.LayoutTransition;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alsavel.remote.DownloadTask;
import com.alsavel.remote.IDownloadBinder;
import com.alsavel.remote.IDownloadCallback;
import com.download.net.ImageCacheManager;
import com.hp.acount.TimeActivity;
import com.hp.diandu.StaticUtil;
import com.hp.diandu.Toolsbar;
import com.hp.diandu.activity.JPItest;
import com.hp.diandu.activity.ToastUtil;
import com.hp.diandudatongbu.R;
import com.hp.provider.ConstPara;
import com.hp.provider.NdkDataProvider;
import com.hp.provider.syndatainfo.SynBookInfo;
import com.hp.provider.syndatainfo.SynCourseInfo;
import com.hp.provider.syndatainfo.SynDataInfo;
import com.hp.provider.syndatainfo.SynDataInfo.MenuItemInfo;
import com.hp.provider.syndatainfo.SynUnitInfo;
import com.hp.provider.syndatainfo.storagedata.SynDownVideo;
import com.hp.provider.syndatainfo.storagedata.SynStorageInfo;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 名师辅导界面处理类
 */
public class HpMingshiActivity extends TimeActivity {

    private static final String TAG = "HpMingshiActivity";

    /**
     * Intent action used twice: to ask PackageManager whether any service resolves it, and to bind
     * that service.
     */
    private static final String REMOTE_ACTION = "com.hp.remote.download";
    private static final String EXTRA_UNIT = "unitindex";
    private static final String EXTRA_CLASS = "classindex";
    /**
     * Int extra naming the book page to open; when it is missing, -1 stays, and onCreate shows the
     * empty toast and finishes.
     */
    private static final String EXTRA_PAGE = "page";

    private NdkDataProvider mDP;
    /**
     * Synchronized wrapper, because the same list object is handed to the download popup. Its
     * entries are the same instances stored as values in mDownMap, so a flag set through one is
     * seen through the other.
     */
    private List<MsDataInfo> mDownList; // 下载数据
    /**
     * Key is MsUtils.getVideoThumbWithSuffix of the item's download path; createDataFromUnit looks
     * rows up with the same transform, so list rows share these objects.
     */
    private Map<String, MsDataInfo> mDownMap; // 缓存的视频数据
    private SynDataInfo mDataInfo;
    private SynBookInfo mSbook;

    private List<SynDataInfo.MenuItemInfo> mMenuList; // 名师辅导菜单数据方便查询
    private int mCurrentUnit; // 显示的当前单元
    private int mCurrentCourse; // 显示的当前课程
    /**
     * -1 means no page was supplied; after a menu pick it is recomputed from the chosen unit and
     * course.
     */
    private int mCurrentPage = -1;

    private Button mDLBtn;
    private Button mClose;
    private Button mShortcut;
    private TextView mUnitTitle;
    private ListView mContentList;
    private MsUnitPopWin mUnitWin;
    private MsDownloadPopWin mDownloadWin;
    private MsVideoAdapter mAdapter;
    /**
     * Single slot shared by the network-settings prompt and the delete confirmation; any dialog
     * still showing is dismissed before the slot is reused.
     */
    private Dialog mTiShiDialog;
    // 服务绑定
    private DownloadServiceCon mServiceCon;

    // 通知更新
    private Handler mActivityHandler = new Handler();
    /**
     * Stays null when onCreate finishes early, which is why onDestroy and onConfigurationChanged
     * check it.
     */
    Toolsbar mToolsbar = null;

    /**
     * Extra read from the start intent and forwarded unchanged to every player intent.
     */
    private String timeJson = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mingshi_main);
        mDP = NdkDataProvider.getNdkDataProvider();
        // Both collections start empty and are filled only by initDianduData, which runs from
        // initViews.
        mDownList = Collections.synchronizedList(new ArrayList<com.hp.mingshi.MsDataInfo>());
        mDownMap = new HashMap<String, MsDataInfo>();
        mSbook = new SynBookInfo(mDP);
        // Null when the book has no teacher-type data; the check below then finishes the activity
        // before any view is built.
        mDataInfo = mSbook.getSynDataInfoByType(SynDataInfo.SYN_TYPE_TEACHER); // 名师辅导
        // 提取传递过来的单元
        Intent startIntent = getIntent();
        timeJson = startIntent.getStringExtra("timejson");
        Bundle bundle = startIntent.getExtras();
        if (bundle != null) {
            mCurrentPage = bundle.getInt(EXTRA_PAGE, -1);
        }
        // Leaving here skips initViews and initSerBinder, so views, adapter and mServiceCon stay
        // null; finish() only touches mServiceCon after a null check.
        if (mCurrentPage < 0 || mDataInfo == null) {
            Toast.makeText(getApplicationContext(), R.string.mingshi_empty_item, Toast.LENGTH_LONG).show();
            finish();
        } else {
            // Unit and course ids are derived from the page; initCurrentUnit later matches both
            // against the menu entries.
            mCurrentUnit = mSbook.getUnitIdByPage(SynDataInfo.SYN_TYPE_TEACHER, mCurrentPage);
            mCurrentCourse = mSbook.getCourseIdByPage(SynDataInfo.SYN_TYPE_TEACHER, mCurrentPage);
            if (!checkHasMsData(mCurrentPage)) {
                Toast.makeText(getApplicationContext(), R.string.mingshi_empty_item, Toast.LENGTH_LONG).show();
                finish();
            } else {
                // Order matters: initViews creates mAdapter, mMenuList and the popups, which
                // initCurrentUnit and the service callbacks use.
                initViews();
                initSerBinder();
                initCurrentUnit(mCurrentUnit, mCurrentCourse);

                JPItest.RegActivity(this);
                mToolsbar = new Toolsbar(this, R.string.tb_khfx, R.string.tb_mingshi);
                mToolsbar.updateToolsBar(mCurrentPage, mSbook);

                mToolsbar.showBar(Toolsbar.FLOAT_ICON, mSbook);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The popups were placed from the views' window locations when they were shown, so they
        // are dismissed instead of being left at stale coordinates.
        if (mUnitWin != null)
            mUnitWin.dismiss();
        if (mDownloadWin != null)
            mDownloadWin.dismiss();
        if (null != mToolsbar) {
            mToolsbar.onConfigurationChanged(newConfig);
            mToolsbar.updateToolsBar(mCurrentPage, mSbook);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mToolsbar)
            mToolsbar.onDestory();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void finish() {
        // 退出销毁图片缓存线程
        ImageCacheManager.from(getApplicationContext()).stop();
        // The back key and the close button both end up here, so this is where the image cache is
        // stopped and the service is unbound; onDestroy only releases the toolbar.
        JPItest.UnRegActivity(this);
        if (mServiceCon != null) {
            mServiceCon.unbinderService(false);
        }
        super.finish();
    }

    /** ===以下代码逻辑处理=== **/

    /**
     * 根据需要的展示页，让其在名师辅导的某个单元展示
     */
    private void initCurrentUnit(int currentUnit, int currentCourse) {
        // Picks the menu entry whose unit and course both match. If none matches, the adapter data
        // and the title stay as they were. A unit of -1 falls back to the first menu entry, which
        // needs mMenuList to hold at least one entry.
        MenuItemInfo uInfo = null;
        if (currentUnit != -1) {
            for (MenuItemInfo unit : mMenuList) {
                if (unit.getUnit() == currentUnit && unit.getCourse() == currentCourse) {
                    uInfo = unit;
                    mAdapter.setDataInfos(createDataFromUnit(unit));
                    break;
                }
            }
        } else {
            uInfo = mMenuList.get(0);
            mAdapter.setDataInfos(createDataFromUnit(uInfo));
        }
        // Runs after createDataFromUnit, which already set a unit or course title, so the menu
        // entry's own title is the one left showing.
        if (uInfo != null)
            mUnitTitle.setText(uInfo.getTitle());
    }

    // 初始化数据服务
    private void initSerBinder() {
        // The connection object is always created, so later code can call it. It only reports
        // itself connected once a bound service is found.
        mServiceCon = new DownloadServiceCon(getApplicationContext(), mCallback);
        Intent service = new Intent(REMOTE_ACTION);
        PackageManager pm = this.getPackageManager();
        List<ResolveInfo> rList = pm.queryIntentServices(service, 0);
        StaticUtil.log_e(TAG, " get remote Action " + REMOTE_ACTION + " size = " + ((rList == null) ? 0 : rList.size()));
        // When no service resolves the action, nothing is bound or polled, and
        // checkBfDownload(true) then reports that the service is missing.
        if (rList != null && rList.size() > 0) {
            // 有设置远程服务
            mServiceCon.bindService(service, Context.BIND_AUTO_CREATE);
            // The first poll waits 10 seconds; allDownloadUpdate then schedules itself again while
            // the connection lasts.
            Handler tHandler = mServiceCon.getBinderHandler();
            if (tHandler != null)
                tHandler.postDelayed(allDownloadUpdate, 10 * 1000);
        }
    }

    private void initViews() {
        mDLBtn = (Button) findViewById(R.id.ms_top_download);
        mDLBtn.setOnClickListener(mTopBtnClick);
        mClose = (Button) findViewById(R.id.ms_top_close);
        mClose.setOnClickListener(mTopBtnClick);
        mShortcut = (Button) findViewById(R.id.ms_top_shortcut);
        mShortcut.setOnClickListener(mTopBtnClick);
        mUnitTitle = (TextView) findViewById(R.id.ms_top_title);
        mUnitTitle.setOnClickListener(mTopBtnClick);
        mContentList = (ListView) findViewById(R.id.ms_list);
        // The empty view appears whenever createDataFromUnit returns no rows for the chosen unit
        // or course.
        mContentList.setEmptyView(findViewById(R.id.ms_item_empty));
        mContentList.setLayoutTransition(new LayoutTransition());
        // Starts with no data; initCurrentUnit or a menu pick supplies the rows.
        mAdapter = new MsVideoAdapter(getApplicationContext(), null);
        mVideoClick = new ItemBtnClickListener();
        mAdapter.setVideoClick(mVideoClick);
        mContentList.setAdapter(mAdapter);
        mContentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only rows whose MsDataInfo exists and reports a video path can be played. A path
                // that does not exist on disk gives a toast with the path filled into the message.
                MsDataInfoItem msDataItem = (MsDataInfoItem) mAdapter.getItem(position);
                MsDataInfo dataInfo = msDataItem.getMsData();
                if (dataInfo != null) {
                    String lPath = dataInfo.getVideoPath();
                    MsUtils.log_i(TAG,"playLocalVideo filePath = "+lPath); 
                    if (lPath != null) {
                        File localPath = new File(lPath);
                        if (localPath.exists()){
                            playLocalVideo(localPath);
                        }else{
                            String emptyText = getResources().getString(R.string.mingshi_file_nofound);
                            emptyText = String.format(emptyText, lPath);
                            ToastUtil.showMessage(HpMingshiActivity.this, emptyText);
                        }
                    }
                }
            }
        });

        // Must come before the popups are built, because they receive the mDownList and mMenuList
        // references filled here.
        initDianduData();
        mDownloadWin = new MsDownloadPopWin(getApplicationContext(), mDownList);
        mDownloadWin.setOnDLClick(mOnDLClick);
        mUnitWin = new MsUnitPopWin(getApplicationContext(), mMenuList);
        mUnitWin.setOnIndexSelect(mOnIndexSelect);
    }

    /**
     * Walks every teacher unit. Type 10004 items become MsDataInfo entries in both download
     * collections, with the description falling back to the unit or course title; items with
     * neither are skipped. A unit or course counts as having data when MsUtils.checkVideofile
     * accepts any of its items. Menu entries are pruned: a course with no such item is removed as
     * (unit, course), and a unit whose courses all lack one is removed as (unit, -1). Example:
     * unit 2 with courses 0 and 1, where only course 1 has a video item: (2,0) is removed and
     * course 1 keeps unit 2.
     */
    private void initDianduData() {
        mDataInfo = mSbook.getSynDataInfoByType(SynDataInfo.SYN_TYPE_TEACHER); // 名师辅导
        if (mDataInfo != null) {
            List<SynUnitInfo> mUnitInfos = mDataInfo.getSynUnitInfoList();
            if (mUnitInfos == null)
                mUnitInfos = new ArrayList<SynUnitInfo>();
            // Pruning below goes through MsUtils.removeMenuList on the list held in mMenuList,
            // which the unit popup and initCurrentUnit later read.
            mMenuList = mDataInfo.getMenuListInfo();
            for (SynUnitInfo uInfo : mUnitInfos) {
                // 单元是否有数据项
                boolean hasData = false;
                // Units without courses keep their items on the unit itself; units with courses
                // keep them per course.
                if (uInfo.getCourseNum() == 0) {
                    List<SynStorageInfo> datas = uInfo.getSynStorageInfoList();
                    if(datas==null||datas.size()==0){
                        // A courseless unit with no items at all is removed with course -1 and
                        // skips the checks below.
                        MsUtils.removeMenuList(mMenuList, uInfo.getCurrentUnit(), -1); 
                        continue;
                    }
                    for (SynStorageInfo data : datas) {
                        if (data.getDataType() == 10004) {
                            // 下载数据项
                            SynDownVideo dvData = (SynDownVideo) data;
                            String des = dvData.getDescription();
                            if (des == null)
                                des = uInfo.getTitle();
                            if (des == null)
                                continue;
                            MsDataInfo msInfo = new MsDataInfo(des,dvData );
                            mDownList.add(msInfo);
                            mDownMap.put(MsUtils.getVideoThumbWithSuffix(dvData.getDownPath()), msInfo);
                        }
                        if (MsUtils.checkVideofile(data)) {
                            // 含有对数据
                            hasData = true;
                        } 
                    }
                } else {
                    List<SynCourseInfo> cList = uInfo.getCourseInfoList();
                    for (SynCourseInfo cInfo : cList) {
                        boolean courseHasData=false;
                        List<SynStorageInfo> datas = cInfo.getSynDataStorageInfoList();
                        if(datas==null||datas.size()==0){
                            // An empty course is removed alone; the unit-level decision waits for
                            // the hasData flag after all courses are walked.
                            MsUtils.removeMenuList(mMenuList, cInfo.getCurrentUnit(), cInfo.getCurrentCourse());
                            continue;
                        }
                        for (SynStorageInfo data : datas) {
                            if (data.getDataType() == 10004) {
                                // 下载数据项
                                String des = data.getDescription();
                                if (des == null)
                                    des = cInfo.getTitle();
                                if (des == null)
                                    continue;
                                MsDataInfo msInfo = new MsDataInfo(des, (SynDownVideo) data);
                                mDownList.add(msInfo);
                                mDownMap.put(
                                        MsUtils.getVideoThumbWithSuffix(msInfo.getDownVideo().getDownPath()), msInfo);
                            } 
                            if (MsUtils.checkVideofile(data)) {
                                // 含有对数据
                                hasData = true;
                                courseHasData=true;
                            }
                        }
                        if(!courseHasData){
                            MsUtils.removeMenuList(mMenuList, cInfo.getCurrentUnit(), cInfo.getCurrentCourse());
                        }
                    }
                } 
                // hasData is set by any course of the unit, so one course with a video keeps the
                // unit entry.
                if (!hasData) {
                    MsUtils.removeMenuList(mMenuList, uInfo.getCurrentUnit(), -1); 
                }
            }
            MsUtils.log_i(TAG," initDianduData down list size = "+(mDownList==null?0:mDownList.size()));
            MsUtils.log_i(TAG," initDianduData Unit list size = "+(mUnitInfos==null?0:mUnitInfos.size()));
            MsUtils.log_i(TAG," initDianduData menuList size = "+(mMenuList==null?0:mMenuList.size()));
            
        } else {
        	// Shown only when the book has no teacher-type data; the menu and download lists then
        	// stay empty.
        	ToastUtil.showMessage(this, "没有名师数据"); 
        }

    }

    /**
     * Returns true at the first item that MsUtils.checkVideofile accepts. The unit lookup uses
     * mCurrentPage and the course lookup uses the page argument; the only caller passes
     * mCurrentPage, so both refer to the same page.
     */
    private boolean checkHasMsData(int page) {
        boolean hasMsData = false;
        SynUnitInfo uInfo = mDataInfo.getUnitInfoByPage(mCurrentPage);
        if (uInfo == null) {
            return hasMsData;
        }
        // 无课程的情况
        if (uInfo.getCourseNum() == 0) {
            List<SynStorageInfo> dataInfo = uInfo.getSynStorageInfoList();
            if (dataInfo != null) {
                for (SynStorageInfo dInfo : dataInfo) {
                    if (MsUtils.checkVideofile(dInfo)) {
                        hasMsData = true;
                        break;
                    }
                }
            }
        } else {
            // Only reached when the unit has courses; a page with no matching course gives false.
            SynCourseInfo cInfo = mDataInfo.getCourseInfoByPage(page);
            if (cInfo != null) {
                List<SynStorageInfo> dataInfo = cInfo.getSynDataStorageInfoList();
                if (dataInfo != null) {
                    for (SynStorageInfo dInfo : dataInfo) {
                        if (MsUtils.checkVideofile(dInfo)) {
                            hasMsData = true;
                            break;
                        }
                    }
                }
            }
        }
        return hasMsData;

    }
    
	/**
	 * Builds the rows for one menu entry. Type 10004 items reuse the shared MsDataInfo from
	 * mDownMap, so download flags and sizes show in the row. Type 10002 items get a new MsDataInfo
	 * built from the item itself. Other types add no row. A null entry returns null instead of an
	 * empty list. The list title is set to the unit or course title as a side effect.
	 */
	private List<MsDataInfoItem> createDataFromUnit(MenuItemInfo unit) { 
		List<MsDataInfoItem> mSelectDatas=null ; 
		if(unit==null){
		    return mSelectDatas;
		}else{
		    mSelectDatas= new ArrayList<MsDataInfoItem>();
		}
		int courseId;
		// The result is used without a null check, so the entry's unit id must exist in mDataInfo.
		SynUnitInfo tmpUnit = mDataInfo.getSynUnitInfo(unit.getUnit());
		if (tmpUnit.getCourseNum() == 0) {
		    // 此页无课程
			List<SynStorageInfo> datas = tmpUnit.getSynStorageInfoList();
			for (SynStorageInfo data : datas) {
				if (data.getDataType() == 10004) {
					String dPath = ((SynDownVideo) data).getDownPath();
					dPath = MsUtils.getVideoThumbWithSuffix(dPath);
					// Returns null when initDianduData skipped the item because it had neither a
					// description nor a title, so that row then has no MsDataInfo.
					MsDataInfo msData = mDownMap.get(dPath);
					MsDataInfoItem msItem = new MsDataInfoItem(data.getDescription(), msData);
					mSelectDatas.add(msItem);
				} else if (data.getDataType() == 10002) {
					MsDataInfo dInfo = new MsDataInfo(data.getDescription(), data);
					MsDataInfoItem msItem = new MsDataInfoItem(data.getDescription(), dInfo);
					mSelectDatas.add(msItem);
				}
			}
			
			if(mUnitTitle!=null)
			    mUnitTitle.setText(tmpUnit.getTitle()); 
		} else {
			// A negative course marks a unit-level menu entry. It is replaced by the first menu
			// entry of the same unit that has a course of 0 or more, else by 0. Example: menu
			// holds (3,-1) and (3,2), so picking (3,-1) shows course 2.
			courseId = unit.getCourse();
			if(courseId<0){
				for(MenuItemInfo menuInfo:mMenuList){
					if(menuInfo.getUnit()==unit.getUnit()){
						if(menuInfo.getCourse()>=0){
							courseId=menuInfo.getCourse();
							break;
						}
					}
				}
			}
			if(courseId<0)
				courseId=0;
			List<SynCourseInfo> cList = tmpUnit.getCourseInfoList();
			// Only the first course with the wanted id is used; if none matches, an empty list is
			// returned and the title is not changed here.
			for (SynCourseInfo cInfo : cList) {
					if (cInfo.getCurrentCourse() == courseId) {
						List<SynStorageInfo> datas = cInfo.getSynDataStorageInfoList();
						for (SynStorageInfo data : datas) {
							if (data.getDataType() == 10004) {
								String dPath = ((SynDownVideo) data).getDownPath();
								dPath = MsUtils.getVideoThumbWithSuffix(dPath);
								MsDataInfo msData = mDownMap.get(dPath);
								MsDataInfoItem msItem = new MsDataInfoItem(data.getDescription(), msData);
								mSelectDatas.add(msItem);
							} else if (data.getDataType() == 10002) {
								MsDataInfo dInfo = new MsDataInfo(data.getDescription(), data);
								MsDataInfoItem msItem = new MsDataInfoItem(data.getDescription(), dInfo);
								mSelectDatas.add(msItem);
							}
						}
						if(mUnitTitle!=null)
    						mUnitTitle.setText(cInfo.getTitle()); 
						break;
					}
				}
			}
		MsUtils.log_i(TAG,"createDataFromUnit list size = "+mSelectDatas.size() ); 
		return mSelectDatas;
		
	}

    /** ===以下代码事件触发代码=== **/

    private IDownloadCallback mCallback = new IDownloadCallback.Stub() {

        // Must stay DOWNLOAD_TYPE_MINGSHI, the type getAllDownloadInfo and startDownload use.
        @Override
        public int getDownloadType() throws RemoteException {
            return MsUtils.DOWNLOAD_TYPE_MINGSHI;
        }

        @Override
        public void downloadSuccess(String downloadPath) throws RemoteException {
            // The AIDL stub runs this on a binder thread, so the flag change happens here, while
            // the toast is posted to mActivityHandler, which was created on the main thread.
            nofityDownloadChange(downloadPath);
            final String dlName = MsUtils.decomposeDLUrl(downloadPath);
            // An empty or null name from MsUtils.decomposeDLUrl suppresses the toast, but the flag
            // update above has already run.
            if(dlName!=null&&!dlName.isEmpty()){
                mActivityHandler.post(new Runnable() { 
					@Override
					public void run() {
						String str = getApplication().getResources().getString(R.string.mingshi_download_success,
								dlName);
						Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
					}
				});
            }
        }

        @Override
        public void downloadFailed(String downloadPath) throws RemoteException {
            nofityDownloadChange(downloadPath);
            final String dlName = MsUtils.decomposeDLUrl(downloadPath);
            if(dlName!=null&&!dlName.isEmpty()){
                mActivityHandler.post(new Runnable() { 
    				@Override
    				public void run() {
    					String str = getApplication().getResources().getString(R.string.mingshi_download_failed, 
    									dlName);
    					Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
    				}
    			});
            }
        }

        @Override
        public void downloadCancel(String downloadUrl) throws RemoteException {
            // Unlike success and failure, a cancel with an empty decomposed name does not update
            // flags or refresh.
            final String dlName = MsUtils.decomposeDLUrl(downloadUrl);
            if(dlName!=null&&!dlName.isEmpty()){
                nofityDownloadCanlce(downloadUrl);
            }
        }
    };

    private MsUnitPopWin.OnIndexSelect mOnIndexSelect = new MsUnitPopWin.OnIndexSelect() {

        @Override
        public void OnIndexClick(int position, MenuItemInfo unit) {
            // Unit and course are stored before the start page is computed, because getStartPage
            // reads the new values. The toolbar then follows the new page.
            mCurrentUnit = unit.getUnit();
            mCurrentCourse = unit.getCourse();
            mAdapter.setDataInfos(createDataFromUnit(unit));
            mCurrentPage = mSbook.getStartPage(SynDataInfo.SYN_TYPE_TEACHER, mCurrentUnit, mCurrentCourse);
            MsUtils.log_i(TAG, "updateFlags mCurrentPage = "+mCurrentPage); 
            if(mToolsbar!=null){
            mToolsbar.updateToolsBar(mCurrentPage, mSbook);
            }
        }
    };

    private MsDownloadPopWin.OnDownloadClickListener mOnDLClick = new MsDownloadPopWin.OnDownloadClickListener() {

        @Override
        public void OnDownloadClick(final List<MsDataInfo> dlList) {
            // Only the first entry of the selected list is started. The rest are ignored until a
            // later click, since checkDltaskAllow refuses while any task of this type exists.
            if (dlList == null || dlList.size() <= 0) {
                return;
            }

            // Network, storage and service checks run here on the UI thread, since they may show a
            // dialog or toasts. The binder queries are posted to the connection's handler.
            if (!checkBfDownload(true)) {
                return;
            }
            Handler tHandler = mServiceCon.getBinderHandler();
            if (tHandler != null) {
                tHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // The binder can still be null if the service has not connected yet; the
                        // click is then silently dropped.
                        IDownloadBinder iBinder = mServiceCon.getDownloadBinder();
                        if (iBinder == null) {
                            return;
                        }
                        if (checkDltaskAllow()) {
                            if (dlList != null && dlList.size() > 0) {
                                MsDataInfo dlInfo = dlList.get(0);
                                dlInfo.setDownload(true);
                                startDownload(dlInfo);
                                nofityDownloadChange(null);
                            }
                        }
                    }

                });
            }
        }
    };

    private View.OnClickListener mTopBtnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.ms_top_close:
                finish();
                break;
            case R.id.ms_top_title:
                int[] _location = new int[2];
                v.getLocationInWindow(_location);
                // The unit popup is anchored at the title's horizontal center and three quarters
                // of its height below its top.
                mUnitWin.showWin(v, _location[0] + v.getWidth() / 2, _location[1] + v.getHeight() * 3 / 4);
                break;
            case R.id.ms_top_download:
                int[] locationDL = new int[2];
                v.getLocationInWindow(locationDL);
                // The download popup is anchored to the window's decor view at x 0, just under the
                // download button.
                mDownloadWin.showWin(getWindow().getDecorView(), 0, locationDL[1] + v.getHeight() * 3 / 4);
                break;
            case R.id.ms_top_shortcut:
                break;
            default:
                break;
            }
        }

    };

    /**
     * Looks up the entry by MsUtils.decomposeDLUrl of the key, clears its downloading flag, and
     * refreshes the list and the download popup through the connection's UI handler. No refresh
     * happens if that handler is null.
     */
    private void nofityDownloadCanlce(String keyPath) {
        if (keyPath != null) {
            String downloadPath = MsUtils.decomposeDLUrl(keyPath);
            MsUtils.log_i(TAG,"nofity download change = "+downloadPath); 
            MsDataInfo dInfo = mDownMap.get(downloadPath);
            if (dInfo != null) {
                dInfo.setDownload(false);
            }
        }
        Handler uiHandler = mServiceCon.getUIHandler();
        if (uiHandler != null) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    mAdapter.notifyDataSetChanged();
                    if (mDownList != null) {
                        mDownloadWin.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * A null keyPath skips the flag change and only refreshes. The delete dialog and the download
     * click use it that way after changing state themselves.
     */
    private void nofityDownloadChange(String keyPath) {
        if (keyPath != null) {
            String downloadPath = MsUtils.decomposeDLUrl(keyPath);
            MsUtils.log_i(TAG,"nofity download change = "+downloadPath); 
            MsDataInfo dInfo = mDownMap.get(downloadPath);
            if (dInfo != null) {
                dInfo.setDownload(false);
            }
        }
        Handler uiHandler = mServiceCon.getUIHandler();
        if (uiHandler != null) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    mAdapter.notifyDataSetChanged();
                    if (mDownloadWin != null) {
                        mDownloadWin.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    private void playLocalVideo(File file) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        String type = "*/*";
        type = StaticUtil.getMIMEType(file);
        if (type == null || type.trim().isEmpty()) {
            type = "*/*";
        }

        // Flash files switch to the PLAY_SWF action with type hp/swf. If the player package is
        // missing, the market app (when installed) is opened and playback stops there.
        if (ConstPara.isNewFlash() && type.equals("hp/flash")) {
            intent = new Intent("hp.intent.action.PLAY_SWF");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            type = "hp/swf";

            PackageManager manager = getPackageManager();
            // Package presence is found by scanning all installed packages for the player's name,
            // ignoring case.
            List<PackageInfo> infoList = manager.getInstalledPackages(0);
            boolean flag = false;
            for (PackageInfo info : infoList) {
                if (info.packageName.equalsIgnoreCase("com.hp.swfplayer")) {
                    flag = true;
                    break;
                }
            }
            if (flag == false) {
                Intent intent11 = new Intent();
                // The market activity is started by explicit class name with extras naming the
                // player; if it cannot start, the exception is only logged and the toast below
                // still shows.
                intent11.setClassName("com.koridyphone.apktv.market", "com.apktv.market.ActivityStart");
                intent11.putExtra("from", "desktop");
                intent11.putExtra("softname", "AirSwfPlayer");
                try {
                    this.startActivity(intent11);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toast.makeText(this, "请先下载Flash播放器", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // 非 swf 文件交给系统视频播放器
        if (!"hp/swf".equals(type)) {
            intent.setClassName("com.android.gallery3d", "com.android.gallery3d.app.MovieActivity");
        }
        intent.setDataAndType(Uri.fromFile(file), type);
        intent.putExtra("timejson", timeJson);
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            String msg = getString(R.string.mingshi_file_cannot_open, file.getAbsolutePath());
            ToastUtil.showMessage(this, msg);
        }
    }

    /**
     * Streams a path: a path that MsUtils.CheckIsNetWorkUrl rejects is appended to a fixed base
     * URL, a blank path gives a toast and returns, and any failure to start the viewer gives a
     * toast.
     */
    private void playOnlineVideo(String onlinePath) {
        String HrefGbk = onlinePath;
        if (HrefGbk != null && HrefGbk.trim().length() != 0) {
            String HrefStr = HrefGbk;
            if (!MsUtils.CheckIsNetWorkUrl(HrefStr)) {
                HrefStr = "http://video.example/softsave2/" + onlinePath;
            }
            try {
                URLEncoder.encode(HrefStr, "GBK");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            HrefGbk = HrefStr;
            MsUtils.log_i(TAG,"playOnlineVideo url = "+HrefStr); 
        } else {
            ToastUtil.showMessage(this, R.string.mingshi_online_file_none);
            return;
        }
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            String type = "hpo/*";

            if (HrefGbk != null) {
                String playUrl = HrefGbk;
                MsUtils.log_i(TAG, playUrl); 
                intent.putExtra("timejson", timeJson);
                if (type != "*/*") {
                    intent.setDataAndType(Uri.parse(playUrl), type);
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
            ToastUtil.showMessage(this, R.string.mingshi_online_file_failed);
            e.printStackTrace();
        }
    }

    /**
     * Polls the service every 10 seconds on the connection's binder handler. Each mDownMap entry's
     * download path is turned into a URL with MsUtils.composeDLUrl and looked up in the service's
     * task map. A match copies file size and downloaded size and sets the flag; no match clears
     * it. Example: two cached videos with one running task gives one entry flagged true and one
     * false.
     */
    private final Runnable allDownloadUpdate = new Runnable() {

        @SuppressWarnings("unchecked")
        @Override
        public void run() {
            MsUtils.log_i(TAG,"allDownloadUpdate running"); 
            try {
                IDownloadBinder iBinder = mServiceCon.getDownloadBinder();
                if(iBinder==null){
                    MsUtils.log_i(TAG,"WTF Download service binder is NULL"); 
                    // Returning here still runs the finally block, so polling keeps going while
                    // the binder is absent but the connection reports itself connected.
                    return;
                }
                try { 
					Map<String,DownloadTask> dMap=iBinder.getAllDownloadInfo(MsUtils.DOWNLOAD_TYPE_MINGSHI);
					if(dMap==null){
						MsUtils.log_i(TAG,"WTF getAllDownloadInfo is null"); 
						return;
					}
					String emptyKey="";
					// An entry under the empty key is dropped before the isEmpty test, so such an
					// entry alone does not count as a running task.
					if(dMap.containsKey(emptyKey)){
						dMap.remove(emptyKey); 
					}

					MsUtils.log_i(TAG,"allDownloadUpdate map size = "+(dMap==null?0:dMap.size()));
					// When the service reports no tasks, flags keep their last values; they are
					// cleared only by callbacks, deletes, or a later poll that sees other tasks.
					if(!dMap.isEmpty()){ 
					    Iterator<String> keySet = mDownMap.keySet().iterator();
					    while(keySet.hasNext()){
					        String key = keySet.next();
					        MsDataInfo msData = mDownMap.get(key);
					        String dlurl=MsUtils.composeDLUrl(msData.getDownVideo().getDownPath()); 
					        MsUtils.log_i(TAG,"allDownloadUpdate dlurl= "
									+dlurl+" key = "	+key); 
					        if(dMap.containsKey(dlurl)){
					            MsUtils.log_i(TAG, "mDownMap containsKey = "+key);
					            DownloadTask dt = dMap.get(dlurl);
					            msData.setFileSize(dt.getTask_filesize()); 
					            msData.setDownSize(dt.getTask_dlSize());
					            msData.setDownload(true);
					        }else{
					            msData.setDownload(false);
					        }
					    }
					    dMap.clear();
					    Handler uiHandler = mServiceCon.getUIHandler();
					    if (uiHandler != null) {
					        uiHandler.post(new Runnable() {
					            @Override
					            public void run() {
					                mAdapter.notifyDataSetChanged();
					                if (mDownloadWin != null) {
					                    mDownloadWin.notifyDataSetChanged();
					                } 
					            }
					        });
					    }
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}  
            }finally{
                // removeCallbacks before postDelayed leaves at most one pending poll. Once the
                // connection reports disconnected, nothing is posted and polling stops.
                Handler tHandler = mServiceCon.getBinderHandler();
                if (tHandler != null&&mServiceCon.isSerCon()) {
                    tHandler.removeCallbacks(allDownloadUpdate); 
                    tHandler.postDelayed(allDownloadUpdate, 10 * 1000);
                }
            }

        }

    };

    // ===下载处理===
    private boolean checkDltaskAllow() {
        // Allows a new download only when the binder exists, the remote query succeeds and no task
        // of this type is listed, so at most one download runs at a time. The refusal toast goes
        // through mActivityHandler because this can run on the binder handler thread.
        boolean isAllow = false;
        Map<String, DownloadTask> mDlMap = null;
        IDownloadBinder iBinder = mServiceCon.getDownloadBinder();
        if (iBinder == null) {
            return isAllow;
        }
        try {
            mDlMap = iBinder.getAllDownloadInfo(MsUtils.DOWNLOAD_TYPE_MINGSHI);
        } catch (RemoteException e) {
            e.printStackTrace();
            return isAllow;
        }
        if (mDlMap != null && mDlMap.size() > 0) {
            mActivityHandler.post(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), R.string.mingshi_dltask_full, Toast.LENGTH_SHORT).show();
                }

            });
        } else {
            isAllow = true;
        }
        return isAllow;
    }

    /**
     * Checks run in order: network first, which replaces mTiShiDialog with the network-settings
     * prompt; then external storage and a connected service, both only when isCheckAll is true.
     * Streaming passes false, so only the network decides.
     */
    private boolean checkBfDownload(boolean isCheckAll) {
        boolean isAllow = true;
        if (!StaticUtil.isNetworkAvailable(getApplicationContext())) {
            isAllow = false;
            if (mTiShiDialog != null && mTiShiDialog.isShowing()) {
                mTiShiDialog.dismiss();
                mTiShiDialog = null;
            }
            mTiShiDialog = MsUtils.StartNetworkSetting(HpMingshiActivity.this);
            mTiShiDialog.show();
        } else if (!StaticUtil.isSdcardAvailable() && isCheckAll) {
        	ToastUtil.showMessage(this, R.string.recite_disk_full);
            isAllow = false;
        } else if (mServiceCon == null || !mServiceCon.isSerCon()) {
            if (isCheckAll) {
            	ToastUtil.showMessage(this, R.string.mingshi_service_nofound);
                isAllow = false;
            }
        }
        return isAllow;
    }

    private void startDownload(MsDataInfo dInfo) {
        // 先检测下载应用程序是否已安装
        PackageManager pManger = getPackageManager();

        try {
            pManger.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        	ToastUtil.showMessage(this, "请安装智能下载的应用程序");
            return;
        }

        // The remote task gets the download URL from MsUtils.composeDLUrl, the same transform
        // allDownloadUpdate uses to match running tasks, so a started task can be recognised on
        // the next poll.
        String dlPath = dInfo.getDownVideo().getDownPath();
        dlPath = MsUtils.composeDLUrl(dlPath);
        String localSave = dInfo.getDownVideo().getLocalPath();
        String savePath = MsUtils.createTempSaveFile(localSave);
        savePath = MsUtils.createTempSaveFile(savePath); 

        int dlType = MsUtils.DOWNLOAD_TYPE_MINGSHI;
        // The task is parcelled as the "mingshi" extra and sent with startService to a service
        // class named inside this application; if that throws, the user sees an install prompt.
        com.alsavel.remote1.DownloadTask dlTask = new com.alsavel.remote1.DownloadTask(dlPath, savePath, dlType, 0, 0L, null);
        MsUtils.log_i(TAG,"add downloadTask = "+dlTask.toString()); 
        Intent dlIntent = new Intent();
        dlIntent.setClassName(this, "com.alsavel.CheckWebSiteService");
        dlIntent.putExtra("mingshi", dlTask);
        try {
            startService(dlIntent);
            showStartDownload(dInfo.getCourseTitle());
        } catch (Exception e) {
        	ToastUtil.showMessage(this, "请安装下载的应用程序");
            e.printStackTrace();
        }
    }

    /**
     * Posted through mActivityHandler because startDownload can be called from the binder handler
     * thread after a popup click.
     */
    private void showStartDownload(final String dlName) {
        mActivityHandler.post(new Runnable() {

            @Override
            public void run() {
                String startDL = getString(R.string.mingshi_startdl_toast, dlName);
                ToastUtil.showMessage(HpMingshiActivity.this, startDL);
            }
        });

    }

    // ===Listview item实现===
    private MsVideoAdapter.VideoOnClick mVideoClick;

    /**
     * Handles the delete, download and online buttons of a row; rows without a download video are
     * ignored. The file path is the entry's video path, or the download video's local path when
     * that is null.
     */
    private class ItemBtnClickListener implements MsVideoAdapter.VideoOnClick {
        public void onClick(View v, MsDataInfo dInfo) {
            if (dInfo == null) {
                return;
            }
            if (dInfo.getDownVideo() == null) {
                return;
            }
            String local = dInfo.getVideoPath();
            if(local==null){
                local=dInfo.getDownVideo().getLocalPath(); 
            }
               
            File lfile = new File(local); 
            switch (v.getId()) {
            case R.id.ms_item_delete:
                // The confirmation dialog appears only when the file exists, and the refresh waits
                // until it is dismissed. The downloading flag is cleared at once either way.
                if (lfile.exists()) {
                    if (mTiShiDialog != null && mTiShiDialog.isShowing()) {
                        mTiShiDialog.dismiss();
                        mTiShiDialog = null;
                    }
                    mTiShiDialog = MsUtils.deleteVideoFile(HpMingshiActivity.this, lfile);

                    mTiShiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface arg0) {
                            nofityDownloadChange(null);
                        }
                    });

                    mTiShiDialog.show();
                }
                dInfo.setDownload(false);
                break;
            case R.id.ms_item_downlaod:
                // checkDltaskAllow runs only when checkBfDownload passes, so a missing service is
                // reported before the binder is queried.
                if (checkBfDownload(true) && checkDltaskAllow()) {
                    startDownload(dInfo);
                }
                break;
            case R.id.ms_item_online:
                // Streaming needs only network access, so no storage or service check is made
                // here.
                if (checkBfDownload(false)) {
                    playOnlineVideo(dInfo.getDownVideo().getOnlinePath());
                }
                break;
            default:
                break;
            }
        }

    }

}
