/*
 * Activity that lists the exercise papers for one page of the book outline and opens a chosen
 * paper in an external exam activity. onCreate reads the start page from the intent, loads the
 * outline bean and that page's papers, and BrowserFile turns mCurExmList into list rows. The
 * directory popup, built from getMenuItem, changes mCurPage and rebuilds the rows. OpenFile
 * accepts only ".xtexm" files and picks its target by the data provider's mode. finish writes the
 * page back to NdkDataProvider when it differs from the start page.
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
import com.hp.diandu.web.OutLineUtils;
import com.hp.diandu.web.bean.TongBuLianXiXmlBean;
import com.hp.diandu.web.bean.TongBuLianXiXmlBean.ExmInXml;
import com.hp.diandu.web.bean.TongBuLianXiXmlBean.LessionInXml;
import com.hp.diandu.web.bean.TongBuLianXiXmlBean.UnitInXml;
import com.hp.diandudatongbu.R;
import com.hp.provider.NdkDataProvider;
import com.hp.provider.syndatainfo.SynDataInfo.MenuItemInfo;
import com.hp.tuozhan.activity.PopWinMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/*
 * 文件列表放这里，类似window文件浏览器
 */
public class ExmFileList extends TimeActivity  {
	private static String TAG="FileList"; 
	 
	private Toolsbar mToolsbar; 
	private NdkDataProvider dp;
	private ListView listview;
	private TextView tileText;//章节名称 
   
    /**
     * Outline data loaded in onCreate; getMenuItem returns null while it is unset.
     */
    TongBuLianXiXmlBean mBean;
	/**
	 * Replaced whenever the directory popup selects a page with a non-null paper list; BrowserFile
	 * reads it to build the rows.
	 */
	ArrayList<ExmInXml> mCurExmList;//当前page习题练习列表=当前试卷页码中的习题练习列表。
	
    /**
     * items, paths and mShownExmList are rebuilt together in BrowserFile, so index i in each
     * refers to the same paper, and the list click handler indexes paths and mShownExmList by row
     * position.
     */
    private List<String> items = null;
    private List<String> paths = null;
    private List<ExmInXml> mShownExmList = new ArrayList<ExmInXml>();
    private PopWinMenu myPopupWindow = null;  
	private ArrayList<MenuItemInfo> menuitemlist = null;
   
    String msTitle = "习题训练";				//文件列表标题
    int  mCurPage = 0;							//当前页码
    int  mPage_backup = 0;						//启动页码，程序退出时，比较和当前页码mCurpage是否相同，不相同回写	
           
	/**
	 * Intent extra key for the start page; a missing extra gives page 0.
	 */
	private static final String EXTRA_PAGE = "page";   
	
	/**
	 * Copied from the starting intent's "timejson" extra and passed on unchanged in OpenFile; it
	 * stays null when the extra is absent.
	 */
	private String timeJson = null;
	
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.xitixunlian_browse);

		paths = new ArrayList<String>();		
		dp = NdkDataProvider.getNdkDataProvider();
		// When the data provider is not initialized, the activity finishes before any list,
		// toolbar or listener is set up.
		if ( ! NdkDataProvider.IsDianduInit()){      
			 finish(); 
		}else{
			
		
		Intent startIntent = getIntent();
		if (startIntent != null){
			mCurPage = startIntent.getIntExtra(EXTRA_PAGE, 0);	//启动页码
			timeJson = startIntent.getStringExtra("timejson");
		}else{
			mCurPage = 0;
		}
		// Undone in finish, which the back key, the close button and every early exit below all go
		// through.
		JPItest.RegActivity(this); 
		// Kept so finish can tell whether the directory popup moved to another page.
		mPage_backup = mCurPage;
		// Any exception here closes the activity.
		try{
			// A failed outline load or page lookup closes the activity instead of showing a broken
			// list.
			mBean = OutLineUtils.getOutLineExmBean(this);		//获取大纲数据	
			mCurExmList = mBean.getXiTiXunLianExm(mCurPage);
		}catch(Exception e){
			finish();
			return;
		}
		
		mToolsbar = new Toolsbar(this, R.string.tb_khfx, R.string.tb_lx_xtxl);
		mToolsbar.updateToolsBar(mCurPage,null);
		mToolsbar.showBar(Toolsbar.FLOAT_ICON, null);

		listview = (ListView) findViewById(R.id.content_list_view);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {	
				String mPaths =paths.get(position);
				// The clicked position is used directly as an index into mShownExmList.
				OpenFile(mShownExmList.get(position));			     				
			}
        	 });
		//导航栏的点击事件
		View back = findViewById(R.id.btn_close);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();	
			}
		});
		 // The page title is shown in the directory button, which doubles as the unit title view.
		 updateUnitTitle(mBean.getTitleByPage(mCurPage));
	
	     //目录列表的点击事件
	     View dir = findViewById(R.id.btn_dir_list);
	     dir.setOnClickListener(new View.OnClickListener() { 
	            public void onClick(View v) {
			            // The menu list and popup are created on the first tap and reused
			            // afterwards; the item listener is set again on each tap.
			            if(menuitemlist==null){
			            	menuitemlist = getMenuItem();
			            }
			            if(myPopupWindow == null){     
			            	myPopupWindow = new PopWinMenu(getApplicationContext(), menuitemlist);
			            } 
			            myPopupWindow.setPopupWindowItemClickListener(new PopWinMenu.onPopupWindowItemClickListner() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									int i, long id) {		
								// If the chosen page's paper list is null, the rows and title are
								// left unchanged and the popup stays open.
								if(i < menuitemlist.size()){ 
									MenuItemInfo menuitem = menuitemlist.get(i);
					    			mCurPage = menuitem.getStartPage();
					    			mCurExmList = mBean.getXiTiXunLianExm(mCurPage);					    		
									if(mCurExmList != null){
									    int flag = BrowserFile();
					   				updateUnitTitle(mBean.getTitleByPage(mCurPage));
					      			myPopupWindow.dismiss();
					    			}
								}
							}  
			            	
			            });
					myPopupWindow.show(v);
			            }
			        });
	    // An empty paper list for the start page closes the activity; a page with exactly one
	    // paper is opened at once by BrowserFile.
	    int flag = BrowserFile();
   	    if(flag ==0){
   		   finish();
   	    }
      }
}
	//过滤真题
	ArrayList<ExmInXml> FilterZhenTiExm(ArrayList<ExmInXml> srcExmList){
		
		// Keeps papers whose trimmed FileName matches no entry of StaticUtil.TOOLSBAR_ITEM_ZHENTI
		// exactly, in their original order. For example, a name " X " is dropped when "X" is in
		// that list. An empty source gives an empty result.
		ArrayList<ExmInXml> dstExmList=new ArrayList<ExmInXml>();
		String sinfo;
		for (ExmInXml item : srcExmList) {
			sinfo = item.FileName;
			boolean isZhenTi = false;
			for (String string : StaticUtil.TOOLSBAR_ITEM_ZHENTI) {   //如果是真题的词，就不给它了。
				if(sinfo.trim().equals(string)){
					isZhenTi = true;
					break;
				}
			}
			if(!isZhenTi){
				dstExmList.add(item);
			}
		}
		return dstExmList;
	}

    /**
     * A unit entry is added when the unit has its own papers or any of its lessons has papers, and
     * it always comes before that unit's lessons; each lesson with papers gets its own entry.
     * Example: a unit with no own papers and lessons A (2 papers) and B (0) yields [unit, A].
     */
    ArrayList<MenuItemInfo> getMenuItem(){
    	ArrayList<MenuItemInfo> mList = null;
    	if(mBean == null){
    		return null;
    	}
    	mList = new ArrayList<MenuItemInfo>();
		for (UnitInXml unitInfo : mBean.getUnitList()) {
			// Ensures the unit entry is added at most once, whether it is triggered by the unit's
			// own papers or by its first lesson with papers.
			boolean isNeedAddUnitFlag = false;
    		if(unitInfo.ExmList.size()>0){
    			isNeedAddUnitFlag = true;
    			MenuItemInfo itemUnit = new MenuItemInfo();
        		itemUnit.setTitle(unitInfo.CatalogName);
        		itemUnit.setStartPage(unitInfo.StartPage);
        		mList.add(itemUnit);	
    		}
			for (LessionInXml lession : unitInfo.LessionList) {
				if(lession.ExmList.size()>0){
					if(isNeedAddUnitFlag == false) {

						MenuItemInfo itemUnit = new MenuItemInfo();
						itemUnit.setTitle(unitInfo.CatalogName);
						itemUnit.setStartPage(unitInfo.StartPage);
						mList.add(itemUnit);
						isNeedAddUnitFlag = true;
					}

					MenuItemInfo item = new MenuItemInfo();
					item.setTitle(lession.LessionName);
					item.setStartPage(lession.StartPage);
					mList.add(item);
				}
			}
		}
		return mList;
    }
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// mToolsbar is still null when onCreate finished early, so the toolbar is only torn down
		// if it was built.
		if(mToolsbar!=null){
			mToolsbar.onDestory();
		}
	}
   /**
    * 当前单元的标题
    * @param title
    */
  private void updateUnitTitle(String title){

		// The title goes into the directory button view, cast to TextView.
		TextView unittext = (TextView)findViewById(R.id.btn_dir_list);
		unittext.setText(title);
	}

   /**
    * Returns 1 when mCurExmList has entries and 0 when it is empty; in the empty case the adapter
    * is not replaced. A paper is listed only if it is non-null and its FileRelativeUrl has a
    * non-empty last path segment. For example, "a/b.xtexm" is kept under the name "b.xtexm".
    */
   private int BrowserFile(){
   	    items = new ArrayList<String>();
   	    paths = new ArrayList<String>();
   	    mShownExmList = new ArrayList<ExmInXml>();
   	    int       isize;
   	 
   	    int i=0;
        isize=mCurExmList.size();
        if (isize>0){   	
   	        for(i=0; i< isize; i++) {		
   		        ExmInXml item = mCurExmList.get(i);
   		        if (item != null){

   		        	File tempF =new File(item.FileRelativeUrl);
   			        if (tempF!=null){ 
   			        	String tmppath = tempF.getName();
   			        	if((tmppath!=null)&&(!tmppath.isEmpty())){
   				         items.add(item.FileName);   		     
   				         paths.add(tempF.getPath());
   				         mShownExmList.add(item);
   			        	}
   			        }
   		        }
     		 		      		   		        
   		     }
       
             listview = (ListView) findViewById(R.id.content_list_view);
             listview.setAdapter(new MyAdapter(this, items, paths));	
             // This checks the size of mCurExmList, not the listed rows, and passes the raw first
             // entry to OpenFile; a null entry produces the type-error toast.
             if(mCurExmList.size() == 1){                          //如果只有一个试卷文件，则直接打开
            	i= 0;
            	String name = mCurExmList.get(i).FileName;
             	OpenFile(mCurExmList.get(i));
             }
             return 1;
        }
        return 0;
   }
    /**
     * Example: started on page 12, then a lesson starting on page 30 was picked, so
     * SetCurPageNo(30) runs. Early exits from onCreate happen while both pages are still equal, so
     * nothing is written.
     */
    public void finish() {
    	JPItest.UnRegActivity(this);
    	if(mCurPage != mPage_backup){		//若点读页码和启动时不等，说明启动文件列表时，进行过页码选择，退出时需要保存页码。    		
    		NdkDataProvider.SetCurPageNo(mCurPage);
    	}	
    	super.finish();
    } 
    /**
     * what 0 shows the disk-full text and closes, and what 1 shows the empty-item text and closes;
     * each case first removes pending messages of the other kind, so only one of them takes
     * effect.
     */
    private Handler mHandler =new  Handler() {  // 创建一个Handler
 		public void handleMessage(Message msg) {
 		    super.handleMessage(msg);  
 		     switch (msg.what) { 
 		         case 0:  
 		        	 removeMessages(1);
 		        	 Toast.makeText(ExmFileList.this, R.string.tuozhan_info_disk_full, Toast.LENGTH_LONG).show();
 		        	 finish();
 		         break;   
 		         case 1:  
 		        	 removeMessages(0);
 		        	 Toast.makeText(ExmFileList.this, R.string.mingshi_empty_item, Toast.LENGTH_LONG).show();
 		        	 finish();
 		         break; 
 		         default:  
 		         break;
		     }
		 }
	 };
	/**
	 * Only names ending in ".xtexm", in any letter case, are opened. The bundle carries the title,
	 * path, start and end page, paper name, book path, "diandu" set to 3, and the timejson extra.
	 */
	void OpenFile(TongBuLianXiXmlBean.ExmInXml item){
         String sMsg;
         String sFile;
         if(item==null){
        	 sMsg = "文件类型错误！";
      	     Toast.makeText(this, sMsg, Toast.LENGTH_SHORT).show();
        	 return;
         }
     
         sFile = item.FileRelativeUrl;
         File file = new File(sFile);       
         int versionCode = 0;

         if (sFile.toLowerCase().endsWith(".xtexm")){
             //xtexm文件跳转到ExamTest
    		   
    		   Uri uri = Uri.fromFile(file);
    		   Bundle data= new Bundle();
    		   Intent intFlag = new Intent();
    		   data.putString(StaticUtil.DianDuTitle, "习题训练");
    		   data.putString(StaticUtil.DianDuPath, sFile);
    		   data.putInt(StaticUtil.DianDuYeMa, item.StartPage);
    		   data.putInt(StaticUtil.DianDuEndPage, item.EndPage);
    		   data.putString(StaticUtil.DianDuPaper, item.FileName);
    				data.putString(StaticUtil.DianDuBookPath,
    						NdkDataProvider.getNdkDataProvider()
    								.getDianduFilepath());
    				// In KuaiYiXueTang mode, the target class is set with no version check.
    				// Otherwise the exam test package needs versionCode 18 or higher. If the
    				// package lookup throws, versionCode stays 0, so the upgrade toast shows and
    				// nothing starts; for example, version 17 also stops there.
    				if (NdkDataProvider.IsFromKuaiYiXueTang()) {

    					intFlag.setClassName("com.hp.classescom.activity",
    							"com.hp.classes.kyxx.activity.ExmontestActivity");
    				} else {

    				try {
    			    PackageInfo pinfo;
    			    String pkName;
    			    pkName = "com.koridyphone.examtest";   					   		        		 
    			    pinfo = getPackageManager().getPackageInfo(pkName, 0);
    			versionCode = pinfo.versionCode;
    				} catch (Exception e) {
    					e.printStackTrace();
    				}

    					if (versionCode < 18) {
    						Toast.makeText(this, "请升级最新中高考真题!", Toast.LENGTH_SHORT).show();
    						return;
    					}
    					intFlag.setClassName("com.koridyphone.examtest",
    							"com.koridyphone.examtest.ui.ExamTestActivity");
    				}
    				data.putInt("diandu", 3);
    				intFlag.putExtras(data);
    				intFlag.putExtra("timejson", timeJson);
    		      
    				// A start failure, such as a missing target activity, is caught and its
    				// message is shown as a toast instead of crashing the list.
    				try {
    					this.startActivity(intFlag);

    				} catch (Exception e) {
    					Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
    				}
         }else{
        	    sMsg = "文件类型错误！";
      	        Toast.makeText(this, sMsg, Toast.LENGTH_SHORT).show();		
         }

	}
    /**
     * The back key goes straight through finish, so the page write-back and unregistration happen,
     * and it is reported as handled; all other keys go to the superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		 boolean bFlag = true;
		 switch (keyCode) {
		 case   KeyEvent.KEYCODE_BACK:
			finish();
		 break;
		 default:
			 bFlag = super.onKeyDown(keyCode, event);
		 break;
		 }	
    	return bFlag;
    }
    
    /**
     * A name and path pair with an optional offset and size; the two-argument constructor sets
     * both to -1 to mark them as unknown.
     */
    class StrMapItem{ 
 	    public String  sName;
 	    public String  sPath;
 	    public long    offset;
 	    public long    size;
 	   
        StrMapItem(String sName, String sPath){
        	this.sName = sName;
        	this.sPath = sPath;
       	    offset = -1;
       	    size =   -1;
       }
        StrMapItem(String sName, String sPath, long offset, long size){
       	this.sName = sName;
       	this.sPath = sPath;
      	this.offset = offset;
      	this.size = size;
        }
    }  

}
