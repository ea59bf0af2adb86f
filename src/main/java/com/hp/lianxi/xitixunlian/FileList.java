/*
 * Lists the practice or unit-test entries stored for one unit or course of the loaded book and
 * opens the chosen entry in an outside viewer activity. onCreate reads the unit, course and data
 * type from the launching intent. loadStorageFiles and addStorageFiles then fill pathList, and
 * BrowserFile copies pathList into the list view. The directory popup reruns that same
 * load-and-list path for another unit or course. OpenFile picks the viewer by file extension, and
 * finish saves the new start page only when the user moved away from the unit or course the screen
 * opened with.
 */
package com.hp.lianxi.xitixunlian;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hp.acount.TimeActivity;
import com.hp.diandu.StaticUtil;
import com.hp.diandu.Toolsbar;
import com.hp.diandu.activity.JPItest;
import com.hp.diandudatongbu.R;
import com.hp.provider.NdkDataProvider;
import com.hp.provider.syndatainfo.SynBookInfo;
import com.hp.provider.syndatainfo.SynCourseInfo;
import com.hp.provider.syndatainfo.SynDataInfo;
import com.hp.provider.syndatainfo.SynUnitInfo;
import com.hp.provider.syndatainfo.storagedata.SynInlineData;
import com.hp.provider.syndatainfo.storagedata.SynStorageInfo;
import com.hp.tuozhan.activity.PopWinMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The selected unit and course are indices into the book's unit and course lists. pathList is the
 * shared model: loading fills it, the list view shows it, and a click position indexes it.
 */
public class FileList extends TimeActivity {

	/**
	 * Intent extra keys read in onCreate. When there is no intent, the code falls back to unit 0,
	 * course 0 and SYN_TYPE_PRACTICE.
	 */
	private static final String EXTRA_UNIT = "unitindex";
	private static final String EXTRA_CLASS = "classindex";
	private static final String EXTRA_TYPE = "datatype";

    private static String TAG = "FileList";

	private ListView listview;
	/**
	 * items holds display names and paths holds file paths, index for index. Both are rebuilt on
	 * each BrowserFile call.
	 */
	private List<String> items = null;
	private List<String> paths = null;
	private TextView tileText;
	
	private PopWinMenu myPopupWindow = null;
	private ArrayList<SynDataInfo.MenuItemInfo> menuitemlist = null;

    String msTitle = "习题训练";
	/**
	 * Rebuilt from scratch by each loadStorageFiles call.
	 */
	ArrayList<StrMapItem> pathList = null;
	private NdkDataProvider dp;
	
	private SynBookInfo synbook = null;
	private SynDataInfo syndata = null;
	private ArrayList<SynDataInfo> syndataList;
	// 单元列表
	private ArrayList<SynUnitInfo> unitList;
	// 章节列表
	private ArrayList<SynCourseInfo> courseList;
	private SynUnitInfo unit;
	private SynCourseInfo course;
	private SynStorageInfo storage;
	private SynInlineData inlineData;

	/**
	 * Selects which of the book's data entries is read, and whether the header is relabelled.
	 */
	private int dataType = SynDataInfo.SYN_TYPE_PRACTICE;

	/**
	 * Start page of the current unit or course. It goes to the toolbar and the book viewer, and is
	 * recomputed whenever the unit or course changes.
	 */
	private int pagenum;

    private Toolsbar mToolsbar;

	/**
	 * Passed unchanged to every viewer intent that OpenFile builds.
	 */
	private String timeJson = null;

	/**
	 * Message 0 means the disk is full. Each case drops the other pending message before
	 * finishing, so at most one toast appears.
	 */
	private Handler mHandler = new Handler()
	{
		@Override  
        public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			switch(msg.what)
			{
			case 0:
				removeMessages(1);
				Toast.makeText(FileList.this, R.string.tuozhan_info_disk_full, Toast.LENGTH_LONG).show();
				FileList.this.finish();
				break;
			case 1:
				removeMessages(0);
				Toast.makeText(FileList.this, R.string.mingshi_empty_item, Toast.LENGTH_LONG).show();
				FileList.this.finish();
				break;
			}
		}
	};

	@Override
	public void onResume()
	{
		super.onResume();

	}

	@Override
	public void onPause()
	{
        super.onPause();

	}

	int mCurrentUnit;//单元号
	int mCurrentCourse;//章节号
	/**
	 * The backups are compared with the current pair in finish to tell whether the user switched
	 * unit or course.
	 */
	int mCurrentUnitbackup;//初始单元号
	int mCurrentCoursebackup;//初始章节号
	@Override
	protected void onCreate(Bundle icicle) {		
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

	    setContentView(R.layout.xitixunlian_browse);
		
		paths = new ArrayList<String>();
		pathList = new ArrayList<StrMapItem>();
		

        dp = NdkDataProvider.getNdkDataProvider();

		// Without initialised reading data, the activity finishes before any view or listener is
		// wired up.
		if(!NdkDataProvider.IsDianduInit())
		{
			finish();
		}
		else
		{
			Intent startIntent=getIntent();
			if(startIntent!=null)
			{
				mCurrentUnit = startIntent.getIntExtra(EXTRA_UNIT, 0);
				mCurrentCourse = startIntent.getIntExtra(EXTRA_CLASS, 0);
				dataType = startIntent.getIntExtra(EXTRA_TYPE, SynDataInfo.SYN_TYPE_PRACTICE);
				timeJson = startIntent.getStringExtra("timejson");

			}
			else
			{
				mCurrentUnit = 0; 		
				mCurrentCourse = 0;
				dataType = SynDataInfo.SYN_TYPE_PRACTICE;
			}
			
			mCurrentUnitbackup = mCurrentUnit;
			mCurrentCoursebackup = mCurrentCourse;

			// Any data type other than the default SYN_TYPE_PRACTICE relabels the header.
			if(dataType != SynDataInfo.SYN_TYPE_PRACTICE)
			{
				TextView tv = (TextView)findViewById(R.id.TextView_path);
				tv.setText("单元测试");
			}

			JPItest.RegActivity( this );
			// Load failures are only printed. The screen goes on with whatever pathList holds, and
			// BrowserFile finishes the activity if that is nothing.
			try
			{
				loadStorageFiles(dp, mCurrentUnit, mCurrentCourse);
			}
			catch(Exception e)
			{
				try{
					e.printStackTrace();
				}
				catch (Exception e2) {
				}
			}
			pagenum = synbook.getStartPage(dataType, mCurrentUnit, mCurrentCourse);

			mToolsbar = new Toolsbar(this, R.string.tb_fudao, R.string.tb_lx_xtxl);

			mToolsbar.updateToolsBar(pagenum, null);

			mToolsbar.showBar(Toolsbar.FLOAT_ICON, null);

			// syndata may already point at the matching data entry set by loadStorageFiles.
			// Otherwise a fresh SynDataInfo for dataType supplies the menu, and getUnitTitle below
			// relies on syndata being set here.
			if(menuitemlist == null)
			{
				if(syndata == null)syndata = new SynDataInfo(dp, dataType);
				menuitemlist = syndata.getMenuListInfo();
			}
			
			listview = (ListView)findViewById(R.id.content_list_view);
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					String s = paths.get(position);

					// The click position indexes pathList, which lines up with the shown rows only
					// while BrowserFile skipped no entry.
					OpenFile( pathList.get(position) );
				}
			});
			
			View tv = findViewById(R.id.btn_close);
			tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});

			updateUnitTitle(getUnitTitle(mCurrentUnit, mCurrentCourse));
			
			View unitlist = findViewById(R.id.btn_dir_list);
			unitlist.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(menuitemlist == null)
					{
						if(syndata == null)syndata = new SynDataInfo(dp, dataType);
						menuitemlist = syndata.getMenuListInfo();
					}
					// The popup is created once and reused; its item listener is replaced on each
					// open.
					if(myPopupWindow == null)
					{
						myPopupWindow = new PopWinMenu(getApplicationContext(), menuitemlist);
					}
					
					myPopupWindow.setPopupWindowItemClickListener(new PopWinMenu.onPopupWindowItemClickListner(){

						@Override
						public void onItemClick(AdapterView<?> parent,
								View v, int position, long id) {
							int unit, course;
							// Positions beyond the menu list are ignored and leave the popup open.
							if(position < menuitemlist.size())
							{
								SynDataInfo.MenuItemInfo menuitem = menuitemlist.get(position);
								
								unit = menuitem.getUnit();
								course = menuitem.getCourse();
								// A course of -1 is stored as 0, so the current course stays a
								// non-negative index for getStartPage, loadStorageFiles and
								// getUnitTitle.
								if(-1 == course)
								{
									course = 0;
								}

								mCurrentUnit = unit;  //单元
								mCurrentCourse = course;  //章节

								// pagenum is updated before the reload because BrowserFile may
								// open a lone entry at once, and that launch must carry the new
								// page.
								pagenum = synbook.getStartPage(dataType, mCurrentUnit, mCurrentCourse);
								loadStorageFiles(dp, unit, course);
								BrowserFile(msTitle);
								
								updateUnitTitle(getUnitTitle(unit, course));
								
								myPopupWindow.dismiss();
							}
						}
					});
					myPopupWindow.show (v);
				}
			});

			// An empty list ends the screen immediately.
			if(BrowserFile(msTitle) == 0)
			{
				finish();
			}
		}
	}
	@Override
	protected void onDestroy() {
		if(mToolsbar!=null){
			mToolsbar.onDestory();
		}
		super.onDestroy();
	}
	/**
	 * Returns the unit title when the unit has no courses, and the title of course number course
	 * otherwise. It returns an empty string when either lookup gives null. For example, for a unit
	 * with zero courses the course argument is ignored.
	 */
	public String getUnitTitle(int unit, int course)
	{
		String s = "";
		SynUnitInfo unitInfo = syndata.getSynUnitInfo(unit);
		if(unitInfo == null)
		{
			s = "";
		}
		else
		{
			int coursenum = unitInfo.getCourseNum();
			if(coursenum == 0)
			{
				s = unitInfo.getTitle();
			}
			else
			{
				SynCourseInfo courseInfo = unitInfo.getCourseInfo(course);
				if(courseInfo == null)
				{
					s = "";
				}
				else
				{
					s = courseInfo.getTitle();
				}
			}
		}
		
		return s;
		
	}
	
	private void updateUnitTitle(String tittle)
	{
		TextView tv = (TextView)findViewById(R.id.btn_dir_list);
		tv.setText(tittle);
	}
	
	//列出文件列表，只有一项时直接打开
	private int BrowserFile(String tittle) {
		items = new ArrayList<String>();
		paths = new ArrayList<String>();

		int isize = pathList.size();

		if( isize > 0)
		{
			for(int i = 0; i < isize; i++ )
			{
				StrMapItem MapItem = pathList.get(i);
				if( null != MapItem )
				{
					File tempF = new File( MapItem.sPath );
					if( null != tempF )
					{
						String tmppath = tempF.getName();
						if( null != tmppath &&  !tmppath.isEmpty())
						{
							items.add(MapItem.sName);
							paths.add(tempF.getPath());
						}
					}
				}
			}

			listview = (ListView)findViewById(R.id.content_list_view);
			listview.setAdapter(new MyAdapter(this, items, paths));
			// The auto-open check counts pathList, not the filtered items, so a single entry opens
			// straight away.
			if( pathList.size() == 1 )
			{
				String sPath = pathList.get(0).sPath;
				OpenFile( pathList.get(0) );
			}
		}
		else
		{
			return 0;
		}
		
		return 1;
	}
	
	@Override
	public void finish() {
		JPItest.UnRegActivity(this);
		
		if(mCurrentUnit!=mCurrentUnitbackup || mCurrentCourse!=mCurrentCoursebackup){
			pagenum = synbook.getStartPage(dataType, mCurrentUnit, mCurrentCourse);
			NdkDataProvider.SetCurPageNo(pagenum);
		}
		
		super.finish();
	}

    /**
     * Dispatches on the lower-cased path ending. .swf files go to the browser activity as an HTML
     * URI. .exm files and book data files go to the exam app. A null item or any other ending only
     * shows an error toast.
     */
    void OpenFile(StrMapItem item) 
    {
		if(item == null)
		{
			String sMsg="文件类型错误！";
            Toast.makeText(this, sMsg, Toast.LENGTH_SHORT).show();
		}
		else
		{
            String sFile = item.sPath;
	        File file = new File(sFile);
	        String sLower = sFile.toLowerCase();
	        if(sLower.endsWith(".swf"))
	        {
	        	Uri content_url = IndexHtml.getHtmlUri(file.getAbsolutePath());

	        	Intent intent=new Intent();
				
	            intent.setAction("com.android.foxrowser.PLAYSWF");
				intent.setData(content_url);
				intent.setClassName("com.android.foxrowser", "com.android.foxrowser.BrowserActivity");
				intent.putExtra("timejson", timeJson);
				try 
				{
					startActivity(intent);
				} catch (Exception e) {
					Toast.makeText(FileList.this, e.getMessage(), Toast.LENGTH_SHORT).show();
				}
	        }
	        else if(sLower.endsWith(".exm"))
	        {
            	Uri content_url = Uri.fromFile(file);
    			Intent intent=new Intent();
    	    	Bundle mBundle=new Bundle();
    			intent.setAction("android.intent.action.VIEW");
    			intent.setData(content_url);
    			intent.putExtra("cname", "FileList");
    			intent.putExtra("timejson", timeJson);
    			// versionCode stays 0 when the exam package lookup throws, for instance when the
    			// package is not installed, so the upgrade toast is shown instead of a launch.
    			int versionCode = 0;
    			try
    			{
    				PackageInfo info = getPackageManager().getPackageInfo("com.koridyphone.examtest",0);
    				versionCode = info.versionCode;
    			}
    			catch(Exception e)
    			{
    				e.printStackTrace();
    			}
    			if(versionCode >= 18)
    			{
    				intent.setClassName("com.koridyphone.examtest", "com.koridyphone.examtest.ui.ExamTestActivity");
    				mBundle.putInt("diandu", 1);  
    				intent.putExtras(mBundle);
    				try 
    				{
    					startActivity(intent);
    				} catch (Exception e) {
    					Toast.makeText(FileList.this, e.getMessage(), Toast.LENGTH_SHORT).show();
    				}
    			}
    			else
    			{
    				Toast.makeText(FileList.this, "请升级最新中高考真题!", Toast.LENGTH_SHORT).show();
    			}
	        }
	        else if(sLower.endsWith(".xbk") || sLower.endsWith(".kbk") || sLower.endsWith(".drm") || sLower.endsWith(".tbf"))
	        {
				Intent intent=new Intent();
		    	Bundle mBundle=new Bundle();
	            mBundle.putString(StaticUtil.DianDuTitle, "习题训练");
	            mBundle.putString(StaticUtil.DianDuPath, sFile);
	            // Offset and size are -1 for saved files, or the byte range inside the book data
	            // file for inline entries.
	            mBundle.putLong(StaticUtil.DianDuOffset, item.offset);
	            mBundle.putLong(StaticUtil.DianDuSize, item.size);
	            mBundle.putInt(StaticUtil.DianDuYeMa, pagenum);
	            mBundle.putString(StaticUtil.DianDuPaper,item.sName);
	            mBundle.putInt("diandu", 2);
				intent.putExtras(mBundle);
				
				StaticUtil.log_i(TAG," create intent bundle = " + mBundle.toString());

	        	// The exam activity is chosen only when both checks pass. Otherwise the exam app
	        	// is required at version 18 or above, and the method returns without launching if
	        	// that check fails.
	        	if(NdkDataProvider.IsFromKuaiYiXueTang() && NdkDataProvider.IsHaveCatalog(FileList.this, pagenum))
				{
					intent.setClassName("com.hp.classescom.activity", "com.hp.classes.kyxx.activity.ExmontestActivity");
				}
	        	else
				{
					int versionCode = 0;
					try
					{
						PackageInfo info = getPackageManager().getPackageInfo("com.koridyphone.examtest",0);
						versionCode = info.versionCode;
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
					if(versionCode >= 18)
					{
						intent.setClassName("com.koridyphone.examtest", "com.koridyphone.examtest.ui.ExamTestActivity");
					}
					else
					{
						Toast.makeText(FileList.this, "请升级最新中高考真题!", Toast.LENGTH_SHORT).show();
						return;
					}
				}

	        	intent.setAction("android.intent.action.VIEW");
				intent.putExtra("timejson", timeJson);
				try 
				{
					startActivity(intent);
				}
				catch (Exception e) 
				{
					Toast.makeText(FileList.this, e.getMessage(), Toast.LENGTH_SHORT).show();
				}
	        }
	        else
	        {
	            String sMsg="文件类型错误！";
	            Toast.makeText(this, sMsg, Toast.LENGTH_SHORT).show(); 
	        }
		}
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
		// Back goes through finish so that the page save still happens.
		if (keyCode == KeyEvent.KEYCODE_BACK) { 
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);    
    }
    
    /**
     * Pairs the shown name with a file path. The two-argument form sets offset and size to -1,
     * meaning the whole file.
     */
    class StrMapItem
    {
    	public StrMapItem(String sName, String sPath)
    	{
    		this.sName = sName;
    		this.sPath = sPath;
     		offset = -1;
     		size = -1;
    	}
    	
    	public StrMapItem(String sName, String sPath, long offset, long size)
    	{
    		this.sName = sName;
    		this.sPath = sPath;
    		this.offset = offset;
    		this.size = size;
    	}
    	
        public String sName;
        public String sPath;  
        public long   offset;
        public long   size;
    }
    
  /**
   * Creates synbook lazily and clears pathList. It then takes the first book data entry whose type
   * equals dataType and picks unit iUnit from it. A unit without courses uses its own storage
   * list; otherwise course iCourse is used. An out-of-range index stops with nothing added. As a
   * side effect, syndata, unit and course are set for later use by getUnitTitle and the menu.
   */
  public void loadStorageFiles(NdkDataProvider dp, int iUnit, int iCourse)
  {
      //下面读取明师数据信息
		if(null == synbook)
		{
			synbook = new SynBookInfo(dp);
		}

		pathList.clear();
		
		if(synbook.bSynBook())
		{
			syndataList = synbook.getSynDataList();
	
			int synDataNum = synbook.getSynDataNum();

			syndataList = synbook.getSynDataList();
			for(int i = 0; i < synDataNum; i++)
			{
				if(dataType != syndataList.get(i).getSynDataType())continue;
				syndata = syndataList.get(i);

				// 单元列表信息
				unitList = syndata.getSynUnitInfoList();

				int unitNum = syndata.getSynDataUnitNum();

				if(iUnit < unitNum)
				{
					unit = unitList.get(iUnit);
				}
				else
				{
					break;
				}
				
				int coursenum = unit.getCourseNum();
				if(coursenum == 0)
				{
					String sTittle = unit.getTitle();
			
					ArrayList<SynStorageInfo> storageList = unit.getSynStorageInfoList();

					addStorageFiles(sTittle, storageList);
				}
				else
				{
					courseList = unit.getCourseInfoList();

					if(iCourse < coursenum)
					{
						course = courseList.get(iCourse);
					}
					else
					{
						break;
					}

					String sTittle = course.getTitle();
			
					ArrayList<SynStorageInfo> storageList = course.getSynDataStorageInfoList();

					addStorageFiles(sTittle, storageList);
				}
				// Only the first matching data entry is ever read.
				break;
			}
		}
		else
		{
			return;
		}
 }
 
  /**
   * Each entry is labelled with its description if that is non-empty, or with the title otherwise.
   * Only TYPE_EXM and TYPE_SWF add entries to pathList.
   */
  private void addStorageFiles(String sTittle, ArrayList<SynStorageInfo> storageList)
  {
		int storageDataNum = storageList.size();
		for(int l = 0; l < storageDataNum; l++)
		{
			storage = storageList.get(l);
			//获取存储信息类型
			int storagetype = storage.getDataType();
			//获取用户看到的存储信息描述
			String liststr = sTittle;
			if(storage.getDescription() != null && storage.getDescription().length() > 0)
			{
				liststr = storage.getDescription();
			}

			switch(storagetype)
			{
			case SynStorageInfo.TYPE_EXM:
				// Hitting one of these labels returns from the whole method, so later storage
				// entries in the list are not added either.
				if(liststr.equals("中考真题") || liststr.equals("高考真题"))
				{
					return;
				}
				inlineData = (SynInlineData) storage;

				long offset = inlineData.getDataAddr();
				long size = inlineData.getDataSize();
				
                String path = dp.getDianduFilepath();
                
				// With both address and size known, the entry points into the book data file at
				// that range. Otherwise it needs a saved file, after a disk space check.
				if( offset != -1 && size != -1)
				{					
					StrMapItem mapItem = new StrMapItem(liststr, path, offset, size);
					pathList.add( mapItem );
				}
				else
				{
					if(inlineData.bDiskIsFull(inlineData.getDataSize()))
					{
						// The handler shows the disk-full toast and finishes the activity.
						// Returning stops adding further entries.
						mHandler.sendEmptyMessage(0);
						return;
					}
					path = inlineData.getSavedFilePath();

					if(path != null && path.isEmpty() == false )
					{					
						StrMapItem mapItem = new StrMapItem(liststr, path);
						pathList.add( mapItem );
					}
				}
				break;

			// TYPE_SWF always uses a saved file. Storage types other than TYPE_EXM and TYPE_SWF are
			// ignored.
			case SynStorageInfo.TYPE_SWF:
				inlineData = (SynInlineData) storage;
				if(inlineData.bDiskIsFull(inlineData.getDataSize()))
				{
					mHandler.sendEmptyMessage(0);
					return;
				}

				 path = inlineData.getSavedFilePath();

				if(path != null && path.isEmpty() == false )
				{					
					StrMapItem mapItem = new StrMapItem(liststr, path);
					pathList.add( mapItem );
				}

				break;
			default:
				break;
			}
		}
	}
}
