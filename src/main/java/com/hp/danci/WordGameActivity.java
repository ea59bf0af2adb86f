/*
 * Lists the word games from the parsed game package that fit the current book, unit and course,
 * shows them in a grid, and starts the chosen one through FlashGame after copying its .tys data to
 * a .swf file on the first storage with room. The fields unit, course, page and bookType are set
 * in onCreate from saved state or intent extras, changed by the unit popup, and read by menu
 * building, game filtering, audio playback and navigation. The native provider gives the
 * study-card data, and a broadcast receiver sends question results back to it and plays word audio
 * on request. When the activity resumes after flash play, a handler opens the result screen, and
 * the close or back action opens the Chinese or English word activity with the current position.
 */
package com.hp.danci;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.hp.acount.TimeActivity;
import com.hp.danci.FlashGame.GameButton;
import com.hp.danci.TysReader.CommonGame;
import com.hp.danci.TysReader.CommonGame.Question;
import com.hp.danci.TysReader.CommonGame.Question.Icon;
import com.hp.diandu.Toolsbar;
import com.hp.diandu.activity.DiskDirSize;
import com.hp.diandu.activity.JPItest;
import com.hp.diandu.activity.ToastUtil;
import com.hp.diandudatongbu.R;
import com.hp.lianxi.lianxichuangguan.LianxiCGUnitPopWin;
import com.hp.lianxi.lianxichuangguan.LianxiCGUnitPopWin.OnIndexSelect;
import com.hp.provider.ConstPara;
import com.hp.provider.NdkDataProvider;
import com.hp.provider.syndatainfo.SynBookInfo;
import com.hp.provider.syndatainfo.SynDataInfo;
import com.hp.provider.syndatainfo.SynDataInfo.MenuItemInfo;
import com.hp.utils.DiyTextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers the broadcast receiver in onCreate and unregisters it in onDestroy, where it also
 * uninitialises the native word game and deletes temporary files, so these steps stay paired
 * across the lifecycle.
 */
public class WordGameActivity extends TimeActivity
{
	/**
	 * Set from NdkGetDDAIBookSubject in onCreate. It decides between the Chinese and the other
	 * paths in menu building, game filtering, title lookup, audio playback and the activity that
	 * back returns to.
	 */
	private int bookType;
	private SynBookInfo mSbook;

	protected static final String TAG = "WordGameActivity";
	/**
	 * 5*1024 = 5120, compared with getDiskSpaceInKB values. MIN_DISK_SIZE below is the same
	 * threshold in bytes (5*1024*1024 = 5242880) for the StatFs check.
	 */
	protected static final long MIN_DISK_SIZE_KB = 5*1024;
	
	Button closebt = null;
    private Button btndownload = null;
    private DiyTextView btnTitle = null;
    private GridView gridView = null;
    private GameImageAdapter imageAdapter = null;
    ArrayList<FlashGame.GameButton> gameButtons = new ArrayList<FlashGame.GameButton>();
    
    private NdkDataProvider ndk = NdkDataProvider.getNdkDataProvider();
    /**
     * dp and ndk refer to the same provider singleton, so calls through either touch the same
     * native state.
     */
    private NdkDataProvider dp = ndk;
	
	/**
	 * A course of -1 marks a unit-level entry. finish and jumpToPreActivity turn -1 into 0 before
	 * passing it on.
	 */
	protected int unit = 0;
	protected int course = 0;
	
	private FlashGame game = null;
	private WordAudio wordAudio = null;
	private ChnWordAudio chnWordAudio = null;
	
    private LianxiCGUnitPopWin mUnitWin;
    private Toolsbar mToolsbar = null;
    private boolean bStudyCardHasPhrase = false;

    private ArrayList<SynDataInfo.MenuItemInfo> menuList;
    private ArrayList<CommonGame> commonGames;
    
    private static final long MIN_DISK_SIZE = 5*1024*1024;
    /**
     * Static, so every instance shares it. It holds the time of the last click that isExecuteClick
     * accepted, and setting it to 0 lets the next click through at once.
     */
    private static long remTime = 0;
	private static final long MIN_CLICK_INTERVAL_MS = 5*1000;
	
	/**
	 * Static, and copied into the FlashGame in onCreate as its initial flash playing state.
	 */
	private static boolean bIsPlayedFlash = false;
	private static final int FLASH_PLAY_END  = 1;
	
	private int page = 0;
	private int oldPage = 0;
	private int firstPageIndex = 0;
    private String timeJson = null;
    
	/**
	 * While true, button clicks and the back key are ignored. onResume sets it back to false.
	 */
	protected boolean bLoadingReplay = false;
	
	private TysParse tysParse;
	
	private OnIndexSelect mOnIndexSelect = new OnIndexSelect(){

		@Override
		public void OnIndexClick(int position, MenuItemInfo menuItem) 
		{
			int tmpunit = 0;
			int tmpcourse = 0;
			
			int prePage = page;
			tmpunit = menuItem.getUnit();
			tmpcourse = menuItem.getCourse();

			
			// For BOOK_TYPE_CHI, unit header entries (course -1) are ignored. For other types,
			// picking the current unit again is ignored and the course resets to 0. The page is
			// only overwritten after both early returns.
			if(bookType == FlashGame.BOOK_TYPE_CHI)
			{
				// unit-level entries are not selectable for Chinese books
				if(tmpcourse == -1)
					return;
				unit = tmpunit;
				course = tmpcourse;
			}
			else
			{
				if(tmpunit == unit)
					return;
				unit = tmpunit;
				course = 0;
			}
			
			// The page moves to the start page of the chosen entry, and the toolbar then refreshes
			// with it.
			page = menuItem.getStartPage();
			btnTitle.setText(menuItem.getTitle());
			mToolsbar.updateToolsBar(page, mSbook);
			int currentpage = page;
			// Recomputed before GetMatchedGames because the source-type-7 filter there reads this
			// flag for the new unit and course.
			bStudyCardHasPhrase = checkStudyCardHasPhrase();
			
            try {
				// If the match fails, the grid is cleared.
				commonGames = GetMatchedGames();
			} catch (Exception e) {
				e.printStackTrace();
				commonGames = new ArrayList<CommonGame>();
			}
            // The adapter gets the new list, so the grid and clickListener both index the same
            // commonGames list.
            imageAdapter.setGames(commonGames);
            imageAdapter.notifyDataSetChanged();
		}
	};
	
	AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener()
	{  
	       public void onItemClick(AdapterView<?> parent, View view, int position, long id) {	            	   
               // The position indexes commonGames, the same list the adapter shows, and the first
               // question supplies the game and source type passed to FlashGame.
               CommonGame gameInfo = commonGames.get(position);
               Question question = gameInfo.getQuestion(0);
               int quesType = question.getType();
               int sourceType = question.getSourceTypes()[0];
               // The game is refused only when internal storage has under 5120 KB free and
               // isLowOnSpace reports the external card as short too. isLowOnSpace also returns
               // true when StatFs throws.
               if(DiskDirSize.getDiskSpaceInKB("/mnt/sdcard") < MIN_DISK_SIZE_KB){
   	        		if(isLowOnSpace("/mnt/extsd"))
   	        		{
   	        			remTime = 0;
   	        			ToastUtil.showMessage(WordGameActivity.this, "\u78c1\u76d8\u7a7a\u95f4\u4e0d\u8db3\uff0c\u4e0d\u80fd\u8fdb\u5165\u6e38\u620f\uff01");
   	        			return;
   	        		}
               }
               StringBuffer pathbuff = new StringBuffer(1024);
               String filePath = gameInfo.getFlashName();
               // Only names ending in .tys are extracted and launched. For other names nothing
               // starts, and the step below only clears the debounce time.
               if(filePath.endsWith(".tys"))
               {
	               // The internal card is used when it has at least 5120 KB free, otherwise the
	               // external card. For a flash name "a/b/game.tys" the target is the chosen base
	               // path followed by "game.swf".
	               if(DiskDirSize.getDiskSpaceInKB("/mnt/sdcard") >= MIN_DISK_SIZE_KB)
				   {
					   	pathbuff.append(FlashGame.sdcardpath);
					   	createPath(FlashGame.sdcardpath);
					   	pathbuff.append(getFileNameFromFullPath(filePath).replace(".tys",".swf"));
				   }
				   else
				   {
					   	pathbuff.append(FlashGame.extsdpath);
					   	createPath(FlashGame.extsdpath);
					   	pathbuff.append(getFileNameFromFullPath(filePath).replace(".tys",".swf"));
				   }
			       String filename  = pathbuff.toString();
			       File  file = new File(filename);
	       		   // An existing .swf is reused as is. The data is copied only when the file is
	       		   // missing.
	       		   if(file.exists() == false)
	       		   {
	        		   FileOutputStream fo = null;
	        		   InputStream inputStream = null;
	        		   int count;
	        		  
	        		   try{
		        		   // The data is copied in 1024-byte chunks until read returns -1 at the
		        		   // end of the stream.
		        		   fo = new FileOutputStream(file);
		        		   inputStream = gameInfo.getFlashInputStream();
			        		
		        		   byte[] tmpbuf  = new byte[1024];
		        		   count = inputStream.read(tmpbuf);
		        		   while (count != -1)
		        		   {
		        			   fo.write(tmpbuf,0, count);
		        			   count = inputStream.read(tmpbuf);
		        		   }
		        		   inputStream.close();
		        		   fo.flush();
						   fo.close();        		   
	        		   }
	        		   catch(Exception e){
	        			   try{ if(fo != null) fo.close(); }catch(IOException e1){}
	        			   file.delete();
        		   }
	        		   finally{
	        			   // The streams are closed again in finally. Closing a stream that is
	        			   // already closed has no effect, so the repeated close calls are
	        			   // harmless.
	        			   try{ if(inputStream != null) inputStream.close(); }catch(IOException e1){}
	        			   try{ if(fo != null) fo.close(); }catch(IOException e1){}
	        		   }
	         
		       }
           
		       game.setGamePath(filename);
		       game.setGameType(quesType);
		       game.setGameSourceType(sourceType);
		       game.setFirstPlayStatus(true);
		       game.setCurrentUnit(unit);
		       game.setCurrentCourse(course);
		       // unit goes in the high 16 bits and course in the low 16 bits. For unit 2 and
		       // course 3 this gives 0x00020003 = 131075.
		       ndk.NdkInitWordGame(game.getGameType(), unit<<16|course);
		       game.startWordGame();
               }
		       // If no flash is playing after the launch step, the debounce time is cleared so the
		       // next button or back press is accepted at once.
		       if(game.getFlashPlayingState() == false)
		    	   remTime = 0;
		}
		// Removes the mount prefix, then walks the path one '/' level at a time, calling mkdir on
		// each prefix that is missing or is not a directory. For "/mnt/sdcard/x/y/" it visits
		// "/mnt/sdcard/", "/mnt/sdcard/x/" and then "/mnt/sdcard/x/y/". Any path that does not
		// start with /mnt/sdcard is assumed to start with /mnt/extsd. mkdir results are ignored
		// and the method returns true in every case.
		private boolean createPath(String path)
        {
    		int curpos = 0;
    		int tmppos  = 0;
    		String tmpPath = null;
    		String dirPath = null;
    		
        	if(path.startsWith("/mnt/sdcard"))
        	{
        		tmppos = "/mnt/sdcard".length();
        		tmpPath = path.substring(tmppos);
        	}
        	else
        	{
        		tmppos = "/mnt/extsd".length();
        		tmpPath = path.substring(tmppos);
        	}
        	
        	curpos += tmppos;
    		tmppos = 0;
    		// create every directory level of the path in turn
    		while(tmppos != -1)
    		{
    			tmpPath = tmpPath.substring(tmppos+1);
    			curpos += tmppos+1;
    			dirPath = path.substring(0, curpos);
			
    			File file = new File(dirPath);
    			if(file.exists() == false || (!file.isDirectory()))
    			{
    				file.mkdir();
    			}
    			tmppos = tmpPath.indexOf('/');
    		}
    		return true;
        }         

        // Returns the part up to and including the last '/', or null when the path has no '/'.
        private String getFilePathNoName(String pathString)
        {
        	int tmppos = pathString.lastIndexOf("/");
    		if(tmppos != -1)
    			return pathString.substring(0,tmppos+1);
    		return null;
        }
        // Returns the part after the last '/', or null when the path has no '/'.
        private String getFileNameNoPath(String pathString)
        {
        	int tmppos = pathString.lastIndexOf("/");
    		if(tmppos != -1)
    			return pathString.substring(tmppos+1);
    		return null;
        }
        private String getFileNameFromFullPath(String fullPath)
        {
                String subString;
                // With no '/', lastIndexOf gives -1 and the substring starts at 0, so the whole
                // string comes back. "dir/game.tys" gives "game.tys".
                subString = fullPath.substring(fullPath.lastIndexOf('/') + 1);
                return subString;
        }
	}; 
	
	/**
	 * Registered in onCreate for the "com.hp.diandudatongbu" action. It handles two kinds of
	 * requests: a question result is ready, or word audio should be played.
	 */
	private BroadcastReceiver reciver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			if(intent != null)
			{
				Bundle bundle = intent.getExtras();
				String que_result = bundle.getString("result");
				int load_mp3 = bundle.getInt("loadmp3id");
				// A "result" extra equal to "que_result" means a question was answered. The native
				// result is then read and, depending on the game type, passed back.
				if(que_result != null && que_result.equals("que_result"))
				{
					int result = ndk.ndkGetResult();
					// Game types whose magnitude is below ENGAME_TYPE_0 forward the result only when
					// they are even. Larger types forward it only when bit 31, the sign bit, is
					// clear, which means only when the type is non-negative.
					if(Math.abs(ndk.NdkGetGameType()) < FlashGame.ENGAME_TYPE_0)
					{
						if((ndk.NdkGetGameType()%2) == 0)
							ndk.NDKSetWordGameQueResult(result);
					}
					else
					{
						if((ndk.NdkGetGameType() & (1<<31)) == 0)
							ndk.NDKSetWordGameQueResult(result);
					}
				}
				else if(load_mp3 != 0)
				{
					// The low 16 bits hold a 1-based question number, hence queno-1. The returned
					// state packs the word id in its low 16 bits and the course in its high 16
					// bits. For a state of 0x00030005 the word id is 5 and the course is 3.
					int queno = (load_mp3&0xffff);
					int questate = ndk.NdkGetQueWordId(queno-1);
					int wordid = (questate&0xffff);
					int tmpcourse = ((questate >> 16)&0xffff);
					
					// Each player is created on first request and kept for later ones. The Chinese
					// player is made for BOOK_TYPE_CHI, the other one for all other books.
					if(bookType == FlashGame.BOOK_TYPE_CHI)
					{
						if(chnWordAudio == null)
						{
							chnWordAudio = new ChnWordAudio(mMessageHandler,ndk);
						}
					}
					else
					{
						if(wordAudio == null)
						{
							wordAudio = new WordAudio(mMessageHandler,ndk);
						}
					}
					
					// The game type chooses the text flag, 1 or 2. getTextIndex returns the first
					// text entry of the word whose flag has that bit, and -1 means no such entry,
					// so nothing plays.
					if(game.getGameType() == FlashGame.ENGAME_TYPE_5  || game.getGameType() == FlashGame.ENGAME_WORDLINK)
					{
						int headindex = getTextIndex(tmpcourse,wordid,1);
						if(headindex != -1)
						{
							wordAudio.playWordVoice(unit,tmpcourse,wordid,headindex);
						}
					}
					else if(game.getGameType() == FlashGame.CHGAME_TYPE_2  || game.getGameType() == FlashGame.CHGAME_WORDLINK)
					{
						int headindex = getTextIndex(tmpcourse,wordid,2);
						if(headindex != -1)
						{
							// Chinese playback runs inside a try with an empty catch, so a failing
							// playback is dropped without notice.
							try 
							{
								chnWordAudio.playWordVoice(unit,tmpcourse,wordid,headindex);
							}	
							catch(Exception e)  {}
						}
					}
					else if(game.getGameType() == FlashGame.ENGAME_TYPE_2  || game.getGameType() == FlashGame.ENGAME_MINER)
					{
						int expindex = getTextIndex(tmpcourse,wordid,2);
						if(expindex != -1)
						{
							wordAudio.playWordVoice(unit,tmpcourse,wordid,expindex);
						}
					}
					else if(game.getGameType() == FlashGame.CHGAME_TYPE_3  || game.getGameType() == FlashGame.CHGAME_MINER)
					{
						int expindex = getTextIndex(tmpcourse,wordid,2);
						if(expindex != -1)
						{
							try 
							{
								chnWordAudio.playWordVoice(unit,tmpcourse,wordid,expindex);
							}	
							catch(Exception e)  {}
						}
					}
					else if(game.getGameType() == FlashGame.ENGAME_TYPE_0  || game.getGameType() == FlashGame.ENGAME_TYPE_1 || game.getGameType() == FlashGame.ENGAME_CUTFRUIT)
					{
						int headindex = getTextIndex(tmpcourse,wordid,1);
						if(headindex != -1)
						{
							wordAudio.playWordVoice(unit,tmpcourse,wordid,headindex);
						}
					}
					else if(game.getGameType() == FlashGame.CHGAME_TYPE_0  || game.getGameType() == FlashGame.CHGAME_TYPE_1 || game.getGameType() == FlashGame.CHGAME_CUTFRUIT)
					{
						int expindex = getTextIndex(tmpcourse,wordid,2);
						if(expindex != -1)
						{
							try 
							{
								chnWordAudio.playWordVoice(unit,tmpcourse,wordid,expindex);
							}	
							catch(Exception e)  {}
						}
					}
				}
			}
		}
	};

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        // RegActivity below pairs with UnRegActivity in finish.
        super.onCreate(savedInstanceState);
        
        JPItest.RegActivity(this);
        setContentView(R.layout.wordgame);
        
        Bundle bunde  = null;
        // Saved state takes priority over the intent extras, so a restore keeps the unit, course
        // and page that were saved.
        if(savedInstanceState != null)
        {
        	bunde   = savedInstanceState;
        }
        else
        {
        	bunde = this.getIntent().getExtras();
        }
        if(bunde != null)
        {
        	// timeJson is read from the launching intent even when restoring, because getIntent
        	// still returns the intent that started the activity.
        	timeJson = this.getIntent().getStringExtra("timejson");
        	unit = bunde.getInt("unit");
        	course = bunde.getInt("course");
        	page = bunde.getInt("page");
        	firstPageIndex = bunde.getInt("firstpageindex");
        	
        	// If the current unit and course are the ones that contain firstPageIndex, the page
        	// becomes that first page instead of the passed page.
        	int firstUnit = ndk.NdkDDAIGetFrameContentUnitIndex(firstPageIndex);
        	int firstCourse = ndk.NdkDDAIGetFrameContentClassIndex(firstPageIndex);
        	if((unit == firstUnit) && (course == firstCourse))
        	    page = firstPageIndex;
        }
        else
        	finish();
        
        // Must be set before GetMenuItemList, getLianXiTitle and checkStudyCardHasPhrase, because
        // each of them branches on bookType.
        bookType = ndk.NdkGetDDAIBookSubject();
        mSbook = new SynBookInfo(ndk);
        
        closebt = (Button) this.findViewById(R.id.wordgameclosebt);
        closebt.setOnClickListener(listener);
        btndownload =(Button) this.findViewById(R.id.wordgamedownloadbt);
        btndownload.setOnClickListener(listener);
        // Clears the shared debounce time so the first click in this screen is accepted at once.
        remTime = 0;
        
        menuList = GetMenuItemList();

        mToolsbar = new Toolsbar(this,R.string.tb_danci);
        mToolsbar.updateToolsBar(page,mSbook);
        mToolsbar.showBar(Toolsbar.FLOAT_ICON,mSbook);
        
        mUnitWin = new LianxiCGUnitPopWin(getApplicationContext(),bookType,menuList);
        mUnitWin.setOnIndexSelect(mOnIndexSelect);
        
        btnTitle =(DiyTextView) this.findViewById(R.id.wordgameunitinfo);
        btnTitle.setOnClickListener(listener);
        String title = getLianXiTitle();
        // A null title, which happens when there is no study card or the title size is not
        // positive, hides the title view.
        if(title != null)
        {
        	btnTitle.setText(title);
        }
        else
        {
        	btnTitle.setVisibility(View.INVISIBLE);
        }
        game = new FlashGame(this);
        game.setFlashPlayingState(bIsPlayedFlash ); 
        this.registerReceiver(reciver, new IntentFilter("com.hp.diandudatongbu"));
        
        // Computed before GetMatchedGames because the source-type-7 filter reads it.
        bStudyCardHasPhrase = checkStudyCardHasPhrase();
    	tysParse = TysParse.getInstance();

    	// An empty game file list goes straight to download dialog 0 without building the grid.
    	if(tysParse.getFilelist().size() <= 0)
		{
			showDialog(0);
		}
    	else
    	{
	        try{
	        		    		 
	        		commonGames = GetMatchedGames();
			}
			catch(Exception e){e.printStackTrace();}
			
	        // commonGames stays null only when GetMatchedGames threw. That case shows a toast and
	        // leaves. An empty list still builds the grid but also opens the download dialog.
	        if(commonGames == null){
	 
				Toast.makeText(this,"\u6e38\u620f\u6570\u636e\u521d\u59cb\u5316\u5931\u8d25\uff0c\u65e0\u6cd5\u8fdb\u5165\u7ec3\u6e38\u620f\uff01",Toast.LENGTH_SHORT).show();
				finish();
		        return;
			}
			
	        imageAdapter = new GameImageAdapter(this,commonGames);
	        gridView = (GridView)this.findViewById(R.id.wordgameGridview);
	        gridView.setAdapter(imageAdapter);
	        gridView.setOnItemClickListener(clickListener);
	        if(commonGames.size() == 0)
	        {
	   		    showDialog(0);
	        }
    	}
    }
    
    /**
     * The toolbar is laid out again for the new configuration and refreshed with the current page.
     */
    @Override
	public void onConfigurationChanged(Configuration newConfig) 
	{ 
		super.onConfigurationChanged(newConfig); 
		mToolsbar.onConfigurationChanged(newConfig);
		mToolsbar.updateToolsBar(page,mSbook);
	}
    
	/**
	 * Returns true only for BOOK_TYPE_CHI books whose current unit and course are valid and have a
	 * study card, and only when at least one word of the course has a text entry with flag bit
	 * 128. It stops at the first such word.
	 */
	private boolean checkStudyCardHasPhrase()
	{
		boolean hasPhrase = false;
		if(bookType != FlashGame.BOOK_TYPE_CHI)
			return hasPhrase;
		
		if(unit == -1 || course == -1)
			return hasPhrase;
		
		if(1 != ndk.NdkDDAIGetFrameStudyCardInfoByClass(unit,course))
			return hasPhrase;
		
		int wordNum  = ndk.NdkDDAIGetFrameWordTotal(course);
		
		for(int i = 0; i < wordNum; i ++)
		{
			int textNum = ndk.NdkDDAIGetFrameWordDataTotal(course, i);
			if((-1) != getTextIndex(course,i,128,textNum))
			{
				return true;
			}
		}
		return hasPhrase;
	}
    
    /**
     * Handles only id 0. The dialog cannot be cancelled, so the user must press a button, and both
     * buttons finish the activity. The positive button first asks the download service for the
     * package.
     */
    @Override
	protected AlertDialog onCreateDialog(int id)
    {
		AlertDialog dialog = null;
		switch (id)
		{
		case 0:
		{
			ConstPara.logd(TAG, "---->>onCreateDialog:::DOWNLOADDATA");
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.H9);
			builder.setCancelable(false);
			builder.setMessage("\u6ca1\u6709\u7b26\u5408\u8be5\u6570\u636e\u7c7b\u578b\u7684\u6e38\u620f\uff0c\u662f\u5426\u4e0b\u8f7d?");
			builder.setPositiveButton(R.string.test_ok, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
					invokedownload(WordGameActivity.this,"3207");
					finish();
				}
			});
			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
					finish();
				}
			});
			dialog = builder.create();
			break;
		}
		default:
			dialog = null;
		}
		return dialog;
	}
    
	/**
	 * Multiplies available blocks by block size in long arithmetic. For example, 1000 blocks of
	 * 4096 bytes give 4096000, which is below 5242880, so the result is true. A failing StatFs
	 * also yields true.
	 */
	private boolean isLowOnSpace(String directory)
	{
		boolean notEnoughSpace = true;
		try 
		{
			StatFs sf=new StatFs(directory);
			long blockSize = sf.getBlockSize();
			long availCount = sf.getAvailableBlocks();
			if(availCount * blockSize >= MIN_DISK_SIZE)
			{
				notEnoughSpace = false;
			}
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return notEnoughSpace;
	}
    
	/**
	 * For BOOK_TYPE_CHI it reads the class title of course, otherwise the unit title. It asks for
	 * size+2 bytes and decodes them as UTF-16LE, a charset every Java runtime must support. An
	 * empty byte array falls back to "Course n" or "Module n" with a 1-based number.
	 */
	private String getLianXiTitle()
	{
		String title = null;
		if(bookType == FlashGame.BOOK_TYPE_CHI)
		{
		    if(dp.NdkDDAIGetFrameStudyCardInfoByClass(unit, course) == 1)
		    {
		    	int title_size = dp.NdkDDAIGetClassTitleSize(course);
                if(title_size > 0)
                {
                	byte[] title_byte  = dp.NdkDDAIGetClassTitle(course,title_size+2);
		    		if(title_byte.length > 0)
		    		{
						try 
						{
							title = new String(title_byte,"UTF-16LE");
						} 
						catch (UnsupportedEncodingException e) 
						{
							e.printStackTrace();
						}
						ConstPara.logd(TAG, "classTitle: " + title );
		    		}
		    		else
		    		{
		    			title = new String("Course " + (course + 1));
		    		} 
                }
		    }
		}
		else
		{
			if(dp.NdkDDAIGetFrameStudyCardInfoByClass(unit,0) == 1)
		    {
		    	int title_size = dp.NdkDDAIGetFrameStudyCardUnitTitleSize(unit);
                if(title_size > 0)
                {
                	byte[] title_byte  = dp.NdkDDAIGetFrameStudyCardUnitTitle(unit,title_size+2);
		    		if(title_byte.length > 0)
		    		{
						try 
						{
							title = new String(title_byte,"UTF-16LE");
						} 
						catch (UnsupportedEncodingException e)
						{
							e.printStackTrace();
						}
		    		} 
		    		else
		    		{
		    			title = new String("Module "+(unit+1));
		    		} 
                }
		    }
		}
		return title;
	}
	
	/**
	 * Both branches call GetStudyCardUnitCourseItemList, and bookType decides inside it which
	 * entries are made.
	 */
	private ArrayList<SynDataInfo.MenuItemInfo> GetMenuItemList()
	{
		ArrayList<SynDataInfo.MenuItemInfo> menuItemList = null;
		if(bookType == FlashGame.BOOK_TYPE_CHI)
		{
			menuItemList = GetChineseMenuList();
		}
		else
		{
			menuItemList = GetEnglishMenuList();
		}
		return menuItemList;
	}
	private ArrayList<SynDataInfo.MenuItemInfo> GetEnglishMenuList()
	{
		ArrayList<SynDataInfo.MenuItemInfo> menuItemList  = null; 

		menuItemList = GetStudyCardUnitCourseItemList();
		return menuItemList;
	}
	private ArrayList<SynDataInfo.MenuItemInfo> GetChineseMenuList()
	{
		ArrayList<SynDataInfo.MenuItemInfo> menuItemList = null;
		menuItemList = GetStudyCardUnitCourseItemList();
		return menuItemList;
	}
    /**
     * Units without a study card are skipped. A unit header entry (course -1) is added when the
     * unit has more than one class or bookType is BOOK_TYPE_ENG. Class entries are added only
     * when bookType is not BOOK_TYPE_ENG, and only for classes with a positive title size.
     */
    public ArrayList<SynDataInfo.MenuItemInfo> GetStudyCardUnitCourseItemList() 
    {
    	int i = 0; int j = 0;
    	int unitTotal = 0;
    	int classTotal = 0;
    	int title_size = 0;
    	String title = "";
    	ArrayList<SynDataInfo.MenuItemInfo> menuItemList = new ArrayList<SynDataInfo.MenuItemInfo>();

		unitTotal = dp.NdkDDAIGetFrameStudyCardUnitTotal();
		if(unitTotal > 0)
		{
			for (i = 0; i < unitTotal; i++ )
			{
                // A unit is skipped when its first class reports no study card.
                if(dp.NdkDDAIGetFrameStudyCardInfoByClass(i, 0) != 1)
                {
                	continue;
                }
                
                classTotal = dp.NdkDDAIGetFrameContentClassNum(i);
                title_size = dp.NdkDDAIGetFrameStudyCardUnitTitleSize(i);
                if(title_size > 0)
                {
                	byte[] title_byte  = dp.NdkDDAIGetFrameStudyCardUnitTitle(i, title_size+2);
                	if(title_byte.length > 0)
                	{
                		try
                		{
							title = new String(title_byte, "UTF-16LE");
						}
						catch (UnsupportedEncodingException e) 
						{
							e.printStackTrace();
						}
                	}
                	else
                	{
                		// The fallback name is 1-based, so unit 0 becomes "Module 1". The title
                		// variable carries over between iterations and is only reset here or in
                		// the empty-size branch.
                		title = new String("Module "+(i+1));
                	}
                }
                else
                {
                	title = "";
                }
                
    			// Example: a unit with 3 classes in a BOOK_TYPE_CHI book gives one header entry
    			// plus up to 3 class entries. A BOOK_TYPE_ENG book gives only the header. A
    			// Chinese unit with one class gets no header.
    			if(classTotal  > 1 ||  bookType == FlashGame.BOOK_TYPE_ENG)
    			{
       		     	MenuItemInfo menuItemInfo = new SynDataInfo.MenuItemInfo();
                   	menuItemInfo.setUnit(i);
                   	menuItemInfo.setCourse(-1);
                   	menuItemInfo.setTitle(title);
                   	menuItemInfo.setStartPage(dp.NdkDDAIGetStudyCardUnitStartPage(i));
                   	menuItemList.add(menuItemInfo);
                   	ConstPara.logd(TAG, "unitTitle: " + title + "classTotal: " + classTotal );
				}
                
                if(classTotal > 0 && bookType != FlashGame.BOOK_TYPE_ENG)
                {
                    for (j = 0; j < classTotal; j++ )
                    {
                    	// Classes whose title size is not positive get no menu entry at all.
                    	title_size = dp.NdkDDAIGetClassTitleSize(j);
      	                if(title_size > 0)
      	                {
      	                	if(title_size > 0)
      	                	{
      	                		byte[] title_byte  = dp.NdkDDAIGetClassTitle(j, title_size+2);
      	                		if(title_byte.length > 0)
      	                		{
		                			try {
		                				title = new String(title_byte, "UTF-16LE");

									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
					                ConstPara.logd(TAG, "classTitle: " + title );
      	                		}
      	                		else
      	                		{
      	                			title = new String("Unit "+(j+1));
      	                		}
      	                	}
      	                	else
      	                	{
     	                		title = "";
      	                	}
      	                	
      	                	MenuItemInfo menuItemInfo = new SynDataInfo.MenuItemInfo();
                        	menuItemInfo.setUnit(i);
                        	menuItemInfo.setCourse(j);
                        	menuItemInfo.setTitle(title);
                        	// Each class entry carries its own start page, which OnIndexClick
                        	// later copies into page.
                        	menuItemInfo.setStartPage(dp.NdkDDAIGetStudyCardClassStartPage(i,j));
                        	menuItemList.add(menuItemInfo);
      	                }
                                
                    }
                }

			}
		}

		return menuItemList;
    }
    
    /**
     * A course of -1 means the unit start page is used; otherwise the class start page is used.
     */
    private void UpdatePageByUnitCourse()
    {
    	if(course == -1)
    	{
    		page = ndk.NdkDDAIGetStudyCardUnitStartPage(unit);
    	}
    	else
    	{
    		page = ndk.NdkDDAIGetStudyCardClassStartPage(unit,course);
    	}
    } 
	
	  /**
	   * Keeps games whose first question matches the book. For BOOK_TYPE_CHI this means source
	   * type 0 or 7; for other books it means source type 0 or 1. A null array from getGames gives
	   * an empty list. Every game is assumed to have at least one question and one source type.
	   */
	  private ArrayList<CommonGame> GetMatchedGames() throws Exception, IOException, IncorrectFileFormat {
		  
		  ArrayList<CommonGame> games = new ArrayList<CommonGame>();
		  CommonGame[] tmpgame = tysParse.getGames();
		  int gameType;
		  int sourceType;
		  
		  if(bookType == FlashGame.BOOK_TYPE_CHI)
		  {
			  int chiwordnum = getNotSameChiWordNum();
			  
			  if(tmpgame == null)
			      return games;
			  
			  for (int i = 0; i < tmpgame.length; i++) 
			  {
				  if(tmpgame[i] == null)
				      continue;
				  
				  Question[] questions = tmpgame[i].getQuestions();
				  gameType = questions[0].getType();
				  sourceType = questions[0].getSourceTypes()[0];
				  
				  // Bits 16–19 of the game type select the book family. Only 0x2 is kept for
				  // BOOK_TYPE_CHI here, and only 0x1 in the other branch.
				  if((gameType&0x000F0000) != 0x00020000)
					  continue;
	               if((sourceType & 0xf) != 0 && (sourceType & 0xf) != 7)   
	            	   continue;  
	             
	               switch(sourceType & 0xf)
	               {
	               case 0:
	            	   // Example: a game type of 0x00020000, whose low nibble is 0, is kept only
	            	   // when the course has more than 2 distinct headwords. With 2 headwords it
	            	   // is dropped.
	            	   if((gameType&0xf) != 0 || chiwordnum > 2)
	            		   games.add(tmpgame[i]);
	            	   break;
	               case 7:
	            	   // Source-7 games depend on the phrase check for the current course. Its result
	            	   // is recomputed when the unit changes from the popup.
	            	   if(bStudyCardHasPhrase)
	            		   games.add(tmpgame[i]);
	               }
			  }
		  }
		  else
		  {
	          if(tmpgame == null)
				  return games;
			  for (int i = 0; i < tmpgame.length; i++) 
			  {
				   if(tmpgame[i] == null)
					   continue;
				   Question[] questions = tmpgame[i].getQuestions();
				   gameType = questions[0].getType();
				   sourceType = questions[0].getSourceTypes()[0];
				  
			       if((gameType&0x000F0000) != 0x00010000)
					   continue;
				   if((sourceType & 0xf) != 0 && (sourceType & 0xf) != 1)
					   continue;
				   
				  switch(sourceType  & 0xf)
				  {
				  case 0:
						  games.add(tmpgame[i]);
						break;  
				  case 1:
						  games.add(tmpgame[i]);
						break;
				 }
		      }
		  }
	      return games;
	  }
	  
	  // Counts the distinct headwords of the current course
	  private int getNotSameChiWordNum()
	  {
		  int chiwordnum = 0;
		  if(unit == -1 || course == -1)
			  return chiwordnum;
			
		  if(1 != ndk.NdkDDAIGetFrameStudyCardInfoByClass(unit,course))
			  return chiwordnum;
			
		  chiwordnum = ndk.NdkDDAIGetFrameWordTotal(course);
			
		  List<String> wordList = new ArrayList<String>();
		  for(int i = 0; i < chiwordnum; i ++)
		  {
			int textNum = ndk.NdkDDAIGetFrameWordDataTotal(course, i);
			int headindex = getTextIndex(course,i,2, textNum);
			if(-1 != headindex)
			{
				int size = ndk.NdkDDAIGetDictSheetWordDataSize(course, i, headindex);
                byte[] headbyte = ndk.NdkDDAIGetDictSheetWordData(course, i, headindex,size*2);
   			    String headword = null;
   			    
   				if(headbyte.length > 0)
   				{
   					try 
   					{
						headword = new String(headbyte,0,headbyte.length,"UTF-16LE");
					} catch (UnsupportedEncodingException e) 
					{
						e.printStackTrace();
					}
   		   		}
   				
   				boolean bsame = false;
   				for(String word:wordList)
   				{
   					if(headword.equals(word))
   					{
   						bsame = true;
   						break;
   					}
   				}
   				if(bsame == false)
   				{
   					wordList.add(headword);
   				}
			}
		  }
		  
		  chiwordnum = wordList.size();
		  
		  return chiwordnum;
	  }
	  /**
	   * Scans only the first gamenum entries, so gamenum must not exceed games.size(). Games are
	   * compared by the type of their first question.
	   */
	  private boolean gameInGameList(ArrayList<CommonGame> games,int gameid,int gamenum)
	  {
		  boolean found = false;
		  for(int i = 0; i < gamenum; i++)
		  {
			  Question[] questions = games.get(i).getQuestions();
			  int gameType = questions[0].getType();
			  if(gameid == gameType)
			  {
				  found = true;
				  break;
			  }
		  }
		  return found;
	  }
	  /**
	   * Builds a single-question game from entry i of three parallel arrays, so all three must
	   * have more than i elements. Icon type 8 is set, and both icons get the same id.
	   */
	  private CommonGame MakeAGame(int[] gameTypes,
				int[] sourceTypes,
				int[] gameIcons,
				int i) throws Exception
	  {
			CommonGame aGame = new TysReader(null).new CommonGame();
			aGame.setIconType(8);
			Question[] question = new Question[1];
			question[0] = aGame.new Question();
			question[0].setType(gameTypes[i]);
			int[] t = new int[1];
			t[0] = sourceTypes[i];
			question[0].setSourceTypes(t);
			Icon[] intIcons = new Icon[2];
			intIcons[0] = question[0].new Icon();
			intIcons[1] = question[0].new Icon();
			intIcons[0].setId(gameIcons[i]);
			intIcons[1].setId(gameIcons[i]);
			question[0].setIcons(intIcons);
			aGame.setQuestions(question);
			return aGame;
	  }
	  
      /**
       * Unlike dialog 0, this dialog can be cancelled, and neither button finishes the activity.
       */
      public void showDownLoadDialog()
      {
    	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
   			builder.setTitle(R.string.H9);
   			builder.setMessage("\u6ca1\u6709\u7b26\u5408\u8be5\u6570\u636e\u7c7b\u578b\u7684\u6e38\u620f\uff0c\u662f\u5426\u4e0b\u8f7d?");
   			builder.setPositiveButton("\u4e0b\u8f7d", new DialogInterface.OnClickListener()
   			{
   				public void onClick(DialogInterface dialog, int arg1)
   				{
   					invokedownload(WordGameActivity.this,"3207");
   					dialog.dismiss();
   				}
   			});
   			builder.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener()
   			{
   				public void onClick(DialogInterface dialog, int arg1)
   				{
   					dialog.dismiss();
   				}
   			});
   			builder.create();
   			builder.show();
	  }
	  
	  /**
	   * Starts the service by explicit class name with the id in "pathid". If startService throws,
	   * a toast is shown instead.
	   */
	  private void invokedownload( Context context, String id )
	  {
		     Intent myintent = new Intent();
		     myintent.setClassName(context, "com.alsavel.CheckWebSiteService");
		 	 myintent.putExtra("pathid", id);
		     try
		     {
		    	     context.startService(myintent);
		     }
		     catch(Exception e)
		     {
		    	     Toast.makeText(context, "com.alsavel does not exist!", Toast.LENGTH_SHORT).show();
		     }
	  }
	  
  	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		// A back press is always consumed. It navigates only on the first event of a press, when
		// the debounce passes and no replay is loading. Other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0)
		{
			if(isExecuteClick()
					&&	!bLoadingReplay)
			{
				jumpToPreActivity();
				finish();
			}
		} else
		{
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;

	}
    /**
     * The keys match those that onCreate reads when restoring.
     */
    @Override
	protected void onSaveInstanceState(Bundle outState) 
    {
		super.onSaveInstanceState(outState);
		outState.putInt("unit", unit);
		outState.putInt("course", course);
		outState.putInt("page", page);
		outState.putInt("firstpageindex",page);
	} 
    
	@Override
	protected void onResume()
	{
		super.onResume();
		// Landscape is forced only when no orientation was requested yet.
		if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		bLoadingReplay = false;
		// Back from the flash player: the game has ended, so its results open.
		if (game.getFlashPlayingState())
		{
			// The flag is cleared before the message is posted, so a later resume does not open
			// the results a second time.
			game.setFlashPlayingState(false);
			Message message = delayMessageHandler.obtainMessage();
			message.arg1 = FLASH_PLAY_END;
			delayMessageHandler.sendMessage(message);
		}
	}
    
	/**
	 * Accepts a click when at least 5000 ms have passed since the last accepted one, and records
	 * the new time. With remTime 0, any click passes. A second click 3000 ms later is rejected,
	 * and one 5000 ms or more later passes. Because abs is used, a clock jump backwards of 5 s or
	 * more also passes.
	 */
	private static boolean isExecuteClick() 
	{
		boolean executed = false;
		long now = System.currentTimeMillis();
		long bounceTime = MIN_CLICK_INTERVAL_MS;
		if (Math.abs(now-remTime) >= bounceTime)
		{
			remTime = now;
			executed = true;
		}
		return executed;
	}
	
	@Override
	public void finish()
	{
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("curunit", unit);
		
		// Turns a unit-level course of -1 into 0 on the field itself before it is stored.
		if(course == -1)
			course = 0;
		bundle.putInt("curclass", course);

		bundle.putInt("page", page);
		intent.putExtras(bundle);
		
		super.finish();
		// Pairs with RegActivity in onCreate.
		JPItest.UnRegActivity(this);
	}
	
    @Override
    protected void onDestroy() 
    {
    	super.onDestroy();

    	// The receiver is set to null after it is unregistered, so a second pass does not
    	// unregister it again.
    	if(reciver != null)
    	{
			this.unregisterReceiver(reciver);
			reciver = null;
		}
		mToolsbar.onDestory();
		
		// Pairs with the NdkInitWordGame calls made when a game is launched.
		ndk.NdkUnInitWordGame();

		DeletTempFile();		
    }
    

    /**
     * Deletes a fixed test.xml file and an error.xml file in each of the two game directories,
     * skipping any that do not exist.
     */
    private void DeletTempFile()
    {
    	final String[] DIRS = {"/mnt/sdcard/\u901a\u7528\u6e38\u620f/",
		"/mnt/extsd/\u901a\u7528\u6e38\u620f/"};
    	
    	File tmpFile = new File("/mnt/sdcard/system/test.xml");
    	if(tmpFile.exists())
    	{
    		tmpFile.delete();
    	}
    	
    	for(int i = 0; i < DIRS.length; i++)
    	{
    		File tmpFile1 = new File(DIRS[i] + "error.xml");
    		if(tmpFile1.exists())
        	{
        		tmpFile1.delete();
        	}
    	}
    }
	/**
	 * Returns -1 when the field unit with the given course has no study card. Otherwise it returns
	 * the first text index whose data flag has a bit in common with textType. With flags [4,1,2]
	 * and textType 2, the result is 2.
	 */
	private int getTextIndex(int course,int wordid,int textType)
	{
		if(1 != ndk.NdkDDAIGetFrameStudyCardInfoByClass(unit,course))
			return -1;
		
		int textTotal = ndk.NdkDDAIGetFrameWordDataTotal(course, wordid);
		
		for(int i = 0; i < textTotal; i ++)
		{
			if((ndk.NdkDDAIGetDictSheetWordDataFlag(course, wordid, i) & textType) != 0)
				return i;
		}
		return -1;
	}
	
	/**
	 * Same search without the study-card check. The caller supplies the text count it has already
	 * read.
	 */
	private int getTextIndex(int course,int wordid,int textType,int textTotal)
	{
		for(int i = 0; i < textTotal; i ++)
		{
			if((ndk.NdkDDAIGetDictSheetWordDataFlag(course, wordid, i) & textType) != 0)
				return i;
		}
		return -1;
	}
	
	private OnClickListener listener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// The order matters: a loading replay blocks every click, and isExecuteClick records
			// the time only for clicks that reach it.
			if(bLoadingReplay)
				return;
			
			// ignore repeated clicks within the debounce interval
			if (!isExecuteClick())
			{
				return;
			}
			
			if (v.getId() == R.id.wordgameclosebt)
			{
				jumpToPreActivity();
				finish();
			}
			else if ( R.id.wordgameunitinfo == v.getId())
			{
				int[] loc = new int[2];
				v.getLocationInWindow(loc);
	        	// The popup is anchored below the horizontal centre of the title view. The
	        	// debounce time is then cleared so a menu pick does not block the next click.
	        	mUnitWin.showWin(v,loc[0] + v.getWidth() / 2,loc[1] + v.getHeight());
	        	remTime = 0;
			}
	        else if(R.id.wordgamedownloadbt == v.getId())
	        {
	        	invokedownload(WordGameActivity.this,"3207");
	        	remTime = 0;
	        }
			else
			{
				// Every button with a matching id starts its game. The loop does not stop at the
				// first match.
				for (int i = 0; i < gameButtons.size(); i++)
				{
					if (gameButtons.get(i).gbGetGameBtId() == v.getId())
					{
						GameButton gamebt = gameButtons.get(i);
						ndk.NdkInitWordGame(gamebt.gbGetGameTye(), unit<<16|course);
						game.setGameType(gamebt.gbGetGameTye());
						game.setFirstPlayStatus(true);
						game.setCurrentUnit(unit);
						game.setCurrentCourse(course);
						game.startWordGame();
					}
				}

			}
		}
	};
	   /**
     * Handles playback messages: closes the activity and keeps the screen on while voice plays.
     */
    public Handler mMessageHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // Also reached through the audio players, which receive this handler when they are
                // created.
                case FLASH_PLAY_END:
                {
                	finish();
                }
                break;
                // Message 10 sets keep-screen-on on the window, and 11 clears it.
                case 10:
    	        {
    	        	getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
    	                      WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    	        }
    	        break;
                case 11:
    	        {
    	        	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    	        }
    	        break;
                default:
            	break;
            }
        }
    };
    
    /**
     * Switches on arg1, not what. It opens the result activity with the game's unit, course, type
     * and path, and this activity stays open underneath.
     */
    Handler  delayMessageHandler  = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.arg1)
			{
				case FLASH_PLAY_END:
				{
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					
					bundle.putInt("unit", game.getCurrentUnit());
					bundle.putInt("course", game.getCurrentCourse());
					bundle.putInt("gametype", game.getGameType());
					bundle.putString("gamepath", game.getGamePath());
					intent.putExtras(bundle);
					intent.setClass(WordGameActivity.this,WordGameResultActivity.class);
					startActivity(intent);
				}
				 break;
			    default:
				 break;
			}
		}
	};
    
	/**
	 * Uses the keys unitindex and classindex with the page and timeJson. A course of -1 is turned
	 * into 0 first. BOOK_TYPE_CHI goes to ChiWordActivity; other books go to EngWordActivity.
	 */
	private void jumpToPreActivity()
	{
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("unitindex", unit);
		
		if(course == -1)
			course = 0;
		bundle.putInt("classindex", course);
		bundle.putInt("page", page);
		intent.putExtras(bundle);
		intent.putExtra("timejson", timeJson);
		if(bookType == FlashGame.BOOK_TYPE_CHI)
		{
			intent.setClass(getApplicationContext(), ChiWordActivity.class);
		}
		else
		{
			// The bundle is already copied into the intent at this point, so the key is put on
			// the intent directly.
			intent.putExtra("childmodule", 0);
			intent.setClass(getApplicationContext(), EngWordActivity.class);
		}
		startActivity(intent);
	}
}
