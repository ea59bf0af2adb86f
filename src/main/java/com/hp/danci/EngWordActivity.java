/*
 * An Android screen for studying the English words of one textbook class. onCreate checks free
 * disk space, loads the unit and class tree and the selected class's word list from the native
 * NdkDataProvider, and binds them to two list views. Input from the buttons, the list adapters,
 * the audio player and other screens arrives as messages on one Handler, which runs listening,
 * speech scoring, phonics popups, dictionary lookups and unit switches. Shared fields such as
 * curUnitIndex, curClassIndex, curWordIndex and curTextIndex carry the current position between
 * the handler, the click listener and the scoring callback. Listen mode chains itself: each step
 * posts MSG_LISTEN, and each MSG_AUDIO_END queues the next step while listen mode is on.
 */
package com.hp.danci;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hp.acount.TimeActivity;
import com.hp.diandu.Toolsbar;
import com.hp.diandu.activity.JPItest;
import com.hp.diandu.textdialog.AiETPResultWin;
import com.hp.diandudatongbu.R;
import com.hp.provider.ConstPara;
import com.hp.provider.NdkDataProvider;
import com.hp.provider.syndatainfo.SynBookInfo;
import com.valdefen.dict.wrapper.DanciDict;
import com.valdefen.dict.wrapper.PopViewWrapper;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Overrides finish() to release the phonics library and the study-card data held by the shared
 * NdkDataProvider before the activity closes.
 */
public class EngWordActivity extends TimeActivity {

	private  final String TAG = "EngWordActivity";
	/**
	 * checkFile prefers CPATH and falls back to APATH; whichever exists becomes FILE_NAME.
	 */
	private final String APATH = "/sdcard/自然拼读/自然拼读.spe";
	private final String CPATH = "/hpdata/自然拼读/自然拼读.spe";
	/**
	 * Appended to the first disk that checkUsableDisk accepts; doPinDuClicked creates this
	 * directory there.
	 */
	private  final String PATH = "/点读附加数据";
	/**
	 * Caps the related words kept per syllable in the phonics popup.
	 */
	private final int SYL_RELATE_WORD = 3;
	private final int [] speak_tishi = {385,386};
	private static final int PRACTICE_RESULT = 1;
	
	/**
	 * Used both as the wait before each listen step and as the minimum gap between accepted button
	 * clicks.
	 */
	private final int DELAYMILLIS = 300;
	
	
	private final boolean FAILED = false;
	private final boolean SUCESS = true;
	private boolean pingceResule = false;
	/**
	 * Set to true only after NdkinitPindu returns 1. While false, word searches are skipped, and
	 * finish destroys the library only when it is true.
	 */
	private boolean pinduInit = false;
	/**
	 * Stays null until checkFile finds a library file; hasPinDuInit skips initialisation while it
	 * is null.
	 */
	private String FILE_NAME;
	/**
	 * Row in wordList that listen, speak and scoring act on. It is set to -1 before listen starts
	 * so that doListenClick wraps it to 0.
	 */
	private int curWordIndex = 0;
	/**
	 * Lets MSG_LISTEN scroll the word list only when the word changes.
	 */
	private int lastWordIndex = -1;
	private int curUnitIndex;
	private int curClassIndex;
	/**
	 * Text entry within the current word for listen mode. It advances by one or two after each
	 * step.
	 */
	private int curTextIndex;	
	/**
	 * lastSelected and lastTextId remember the highlighted entry so doListWordClick can clear it;
	 * -1 means nothing is highlighted.
	 */
	private int lastSelected = -1;
	private int lastTextId = -1;
	/**
	 * Counts failed scoring attempts on the current word; PingCeCallback moves on after the third.
	 */
	private int pingceIndex = -1;	
	/**
	 * Child module requested by the launching intent; positive values are replayed through
	 * MSG_STARTENGWORD.
	 */
	private int subId = -1;
	
	/**
	 * Row of the checked class counted over class rows only, whereas lastUnitSelected also counts
	 * unit header rows and is passed as the previous row when the selection changes.
	 */
	private int mCurrent = -1;
	private int lastUnitSelected = -1;
	/**
	 * Stamped by each button click. The handler drops MSG_PINDU and MSG_MORE that arrive within
	 * one second of it, and lastClickTime sets the click spacing.
	 */
	private long clickTime;
	private long handleTime;
	private long lastClickTime;
	WordAudio wordAudio;
	AiETPResultWin aiWin;
	Button btn_listen;
	Button btn_speak;
	Button btn_write;
	Button btn_note;
	Button btn_practise;
	Button btn_exit;
	Button btn_menu;
	private int firstPageIndex = -1;
	NdkDataProvider dp;
	PinDuPopWin pinDuWin;
	private DanciDict dict = null;
	UnitListInfo unitListInfo;
	WordDataInfo wordDataInfo;
	private MediaPlayer mediaPlayer;
	/**
	 * Set when the notes screen or the writing game starts. While it is true, button clicks and
	 * doChildModule do nothing; onResume clears it.
	 */
	private boolean isPressed = false;
	Toolsbar mToolsbar;
	SynBookInfo mSbook;
	private String timeJson = null;
	

	
	TextView title;
	// 书目列表
    ListView listUnit;
    // 书目适配器
    UnitListAdapter unitAdapter;
    
    ListView listWord;
    
    WordListAdapter wordAdapter;
    ArrayList<WordInfo> wordList;
	/**
	 * One MiB threshold; readFlash needs strictly more usable bytes than this.
	 */
	private static final Long DISK_SPACK = 1024 * 1024L;
    
	/**
	 * Runs the child module id posted by onCreate through MSG_STARTENGWORD. Id 1 toggles listen
	 * mode, 2 opens speech scoring on the first word, 3 the writing game, 4 the word notes, and 5
	 * the practice game, which also closes this screen. Other ids do nothing.
	 */
	public void doChildModule(int subId){
		if(isPressed){
			ConstPara.logd("不要狂点我呀...");
		}else{
			if(1 == subId){
				if(wordAudio == null){
					wordAudio = new WordAudio(uhandler,dp);
				}
				// Toggling first means a second request for module 1 turns listen mode off, and no
				// step is queued then.
				wordAudio.setListenClicked(!wordAudio.isListenClicked());
				curWordIndex = -1;
				curTextIndex = -1;
				if(wordAudio.isListenClicked()){
					curTextIndex = 0;
					doListenClick();
				}
			}else if(2 == subId){
				if(wordAudio == null){
					wordAudio = new WordAudio(uhandler,dp);
				}
				// Scoring starts only when /mnt/sdcard has more than one MiB free; otherwise the
				// request does nothing.
				boolean flashexis = readFlash("/mnt/sdcard");
				if(flashexis){
					wordAudio.setListenClicked(false);
					wordAudio.setSpeakClicked(true);
					curWordIndex = 0;
					pingceIndex = 0;
					aiWin = AiETPResultWin.getInstance(this);
					aiWin.setmCallback(new PingCeCallback());
					// The prompt shows text entry 0 of the current word.
					aiWin.ShowWin(0, 0, 
							"评测文本："+wordList.get(curWordIndex).getTextList().get(0).getTextTitle(),
							findViewById(R.id.eng_word_main),0);
				}
			}else if(3 == subId){
				doWriteGame();	
				
			}else if(4 == subId){
				Intent it_note = new Intent();
				Bundle bd = new Bundle();
				bd.putInt("classIndex", curClassIndex);
				bd.putInt("unitIndex", curUnitIndex);
				it_note.putExtras(bd);
				it_note.putExtra("timejson", timeJson);
				it_note.setClass(EngWordActivity.this, WordNoteActivity.class);
				try{
					startActivity(it_note);
					// isPressed is set only when startActivity succeeds, so a failed launch leaves
					// the buttons working.
					isPressed = true;
				}catch(Exception e){
					e.printStackTrace();
					isPressed = false;
				}
				
			}else if(5 == subId){
				Intent it_pra = new Intent();
				
				Bundle bd = new Bundle();
				bd.putInt("unit", curUnitIndex);
				bd.putInt("course", curClassIndex);

				// The practice screen receives the class's start page from the provider together
				// with the page this screen was opened at.
				int pageIndex = dp.NdkDDAIGetStudyCardClassStartPage(
				curUnitIndex,curClassIndex);
				
				bd.putInt("page", pageIndex);
				bd.putInt("firstpageindex", firstPageIndex);
				
				it_pra.putExtra("timejson", timeJson);
				it_pra.putExtras(bd);
				if(wordAudio!=null)
					wordAudio.stopVoice();
				
				it_pra.setClass(EngWordActivity.this, WordGameActivity.class);
				startActivity(it_pra);
				// finish releases the native pindu and study-card data before this screen closes.
				finish();
			}
			
		}
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		Intent it = getIntent();
		// Without an intent there are no unit or class indices to load, so the screen closes at
		// once.
		if (it == null) {
			finish();
			return;
		}
		
		timeJson = it.getStringExtra("timejson");
		
		// Entry needs more than one MiB free on at least one of the two mount points.
		boolean spaceInternal = readFlash("/mnt/sdcard");
		boolean spaceExternal = readFlash("/mnt/extsd");
		if(!spaceInternal && !spaceExternal){
			Toast.makeText(this, "磁盘空间不足，无法进入单词模块！", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
	    setContentView(R.layout.eng_word);
		Bundle bd = it.getExtras();
		// Bundle.getInt returns 0 for missing keys, so absent extras select the first unit and
		// class.
		curUnitIndex = bd.getInt("unitindex");
		curClassIndex = bd.getInt("classindex");
		subId = bd.getInt("childmodule");
		firstPageIndex = bd.getInt("page");
		
		// Registered here and unregistered in finish.
		JPItest.RegActivity(this);
		// 初始化个成员变量
		initMemberValue();
		// 检查自然拼读库文件
		if (!checkFileExisit()) {
			// checkFileExisit also stores the library path in FILE_NAME as a side effect. The
			// hasPinDuInit call below needs it; without a file, phonics stays uninitialised.
			showDownLoadDialog();
		}
		// 初始化自然拼读库
		hasPinDuInit();
		
		if(dp == null){
			finish();
			return;
		}
		// Probe load of unit 0, class 0. Unit and word data are read only when the provider
		// returns 1; otherwise both lists stay without adapters.
		int ret = dp.NdkDDAIGetFrameStudyCardInfoByClass(0, 0);
		if (ret == 1) {
			// 加载数据：单元和书目
			initUnitData();
			if (curClassIndex >= 0 && curClassIndex >= 0) {
				// 加载数据：单词列表
				initWordData(curUnitIndex, curClassIndex);
			}
		}

		// 初始化界面控件
		initWidgets();
		
		// Posting instead of calling lets doChildModule run after onCreate returns and the widgets
		// exist. Mode 2 waits one second before the scoring window opens.
		if (subId > 0) {
			Message rceMsg = uhandler.obtainMessage();
			rceMsg.what = WordMessage.MSG_STARTENGWORD;
			rceMsg.arg1 = subId;
			if (subId == 2) {
				uhandler.sendMessageDelayed(rceMsg, 1000);
			}
			else {
				uhandler.sendMessage(rceMsg);
			}
		}
		
		
	}

	// 初始化一些成员变量
	public void initMemberValue() {

		dp = NdkDataProvider.getNdkDataProvider();
	}

	// 初始化单元（书目）列表信息
	public void initUnitData() {
		// Builds one flat list for the unit ListView. When any unit has more than one class, each
		// unit gets a header row followed by its class rows; otherwise only class rows are added.
		// unitPostion[i] holds the row of unit i's first class. For example, with headers and two
		// units of two classes each, the rows are header 0, classes 1 and 2, header 3, classes 4
		// and 5, so unitPostion is {1, 4}.
		String title = "";
		if (unitListInfo == null) {
			unitListInfo = new UnitListInfo();
		}

		int unitTotal = dp.NdkDDAIGetFrameStudyCardUnitTotal();
		
		int []unitPostion=new int[unitTotal];
		int listIndex = 0;
		int unitPostionIndex = 0;
		// The same flag is stored on every item, headers and classes alike.
		boolean unitOrClass = readWordForUnitOrClass();
		if (unitTotal > 0) {
			unitListInfo.setUnitTotal(unitTotal);
			ArrayList<UnitItemInfo> itemList = new ArrayList<UnitItemInfo>();
			for (int i = 0; i < unitTotal; i++) {
				UnitItemInfo itemInfo = new UnitItemInfo();
				// The provider is called for class 0 of unit i before its class count and title
				// are read. The inner loop calls it again for each class j > 0 before reading that
				// class's title.
				dp.NdkDDAIGetFrameStudyCardInfoByClass(i, 0);				
				int classTotal = dp.NdkDDAIGetFrameContentClassNum(i);
				int title_size = dp.NdkDDAIGetFrameStudyCardUnitTitleSize(i);
				byte[] title_byte = dp.NdkDDAIGetFrameStudyCardUnitTitle(i, title_size);
				
				// A missing or empty title falls back to a 1-based "Module n"; other titles are
				// decoded as UTF-16LE.
				if (title_byte == null || title_byte.length <= 0) {	
					title = new String("Module " + (i + 1));
				}
				else {
					
					try {
						title = new String(title_byte, "UTF-16LE");
					}
					catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				itemInfo.setUnitTitle(title);
				itemInfo.setUnit(true);
				itemInfo.setUnitIndex(i);
				itemInfo.setUnitOrClass(unitOrClass);
				ConstPara.logd(TAG,
						"unitTitle: "+title+"classTotal: "+classTotal);
				// A unit with no classes adds no rows, and its unitPostion entry stays 0.
				if (0 < classTotal) {
					if(unitOrClass) {
						unitPostionIndex++;
						itemInfo.setClassTotal(classTotal);
						itemList.add(itemInfo);
					}
					unitPostion[i] = unitPostionIndex;
					for (int j = 0; j < classTotal; j++) {
						listIndex++;
						unitPostionIndex++;
						UnitItemInfo classItemInfo = new UnitItemInfo();
						if (j > 0) {
							dp.NdkDDAIGetFrameStudyCardInfoByClass(i, j);
						}
						classItemInfo.setClassIndex(j);
						classItemInfo.setUnit(false);
						classItemInfo.setUnitIndex(i);
						classItemInfo.setUnitOrClass(unitOrClass);
						
						// 获取第j个书目的标题
				         title_size = dp.NdkDDAIGetClassTitleSize(j);
						 title_byte = dp.NdkDDAIGetClassTitle(j, title_size);
						// An empty class title falls back to a 1-based "Unit n".
						if (title_byte == null || title_byte.length <= 0) {						
							 title = new String("Unit " + (j + 1));
						}
						else {
							try {
								title = new String(title_byte, "UTF-16LE");
							}
							catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
						
						classItemInfo.setClassTitle(title);
						ConstPara.logd(TAG,
								"classTitle: "+title);
						
						
						// Checks the unit and class from the launch intent. For example, with
						// headers and unit 1, class 0 after a two-class unit 0, mCurrent becomes 2
						// and lastUnitSelected becomes 4.
						if (curUnitIndex == i && curClassIndex == j) {
							classItemInfo.setChecked(true);
							mCurrent = listIndex - 1;
							lastUnitSelected = unitPostionIndex - 1;
						}
						itemList.add(classItemInfo);
					}
				}
			}
			unitListInfo.setUnitIndexList(unitPostion);
			unitListInfo.setUnitList(itemList);
		}
	}

	// 初始化单词数据
	public void initWordData(int unitIndex, int classIndex) {
	    // For each type in this order, the word's first native entry whose flag shares a bit with
	    // the type is kept. A word therefore gets at most three text entries, and types with no
	    // match are skipped.
	    int[] textTypes = {
	        1,
	        268435456,
	        2
	    };
		// The existing list objects are cleared instead of replaced. WordListAdapter, built on
		// wordList, sees the new contents after notifyDataSetChanged.
		if(wordDataInfo != null){
			wordDataInfo.getWordList().clear();
		}else{
			wordDataInfo = new WordDataInfo();
		}
		if(wordList == null){
			wordList = new ArrayList<WordInfo>();
		}else{
			wordList.clear();
		}
		// The dictionary is opened for this load only and destroyed at the end; it is used here
		// just for the haveExplain flags.
		dict = DanciDict.init(this, dp.getDianduFilepath());
		int ret = dp.NdkDDAIGetFrameStudyCardInfoByClass(unitIndex, classIndex);
		if (ret == 1) {
			int wordTotal = dp.NdkDDAIGetFrameWordTotal(classIndex);
			ConstPara.logd(TAG,
					"wordTotal: "+wordTotal);
			if (wordTotal > 0) {
				wordDataInfo.setWordTotal(wordTotal);
				
				for (int i = 0; i < wordTotal; i++) {
					WordInfo info = new WordInfo();
					// A word with no entries still adds an empty WordInfo, so list rows keep the
					// native word indices.
					int textTotal = dp.NdkDDAIGetFrameWordDataTotal(classIndex, i);
					if (textTotal > 0) {
						info.setTextTotal(textTotal);
						ArrayList<TextInfo> textList = new ArrayList<TextInfo>();
						for (int j = 0; j < textTypes.length; j++) {							
						    int textIndex = getTextIndex(classIndex, i, textTypes[j], textTotal);
						    if(textIndex != -1){
						    	int title_size = dp.NdkDDAIGetDictSheetWordDataSize(classIndex, i, textIndex);
						    	// The byte count requested is twice the reported size; the data is
						    	// decoded as UTF-16LE.
						    	byte [] title_byte = dp.NdkDDAIGetDictSheetWordData(classIndex, i, textIndex, title_size*2);
						    	int voiceSize = dp.NdkDDAIGetDictSheetWordDataVoiceLen(unitIndex, classIndex, i, textIndex);
								
								String title = "";
								
								if (title_byte.length > 0) {
									try {
										 title = new String(title_byte, 0, title_byte.length, "UTF-16LE");
									}
									catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
								}
								/* 设置该数据是否有自然拼读和资源 */
								if( j == 0) {
									String subDotString;
									String subString ;
									int dotindex = title.indexOf('.');
									if(dotindex > 0) {
										subDotString = title.substring(0,dotindex);
									}else {
										subDotString = title;
									}

									if(dotindex == -1) {
										int ret1 = hasPinduWord(subDotString);
										if(ret1 == 1) {
											info.setHasPindu(true);	
										}else {
											info.setHasPindu(false);
										}
										
									}else {
										
										info.setHasPindu(false);
									}
									

									if(dict != null) {
										int index = subDotString.indexOf('(');		
										if(index > 0) {
											subString = subDotString.substring(0,index);
										}else {
											subString = subDotString;
										}							
										boolean exsit = dict.haveExplain(subString);
										if (exsit) {							
											info.setHasExplain(true);
										}else {
											info.setHasExplain(false);
										}
									}else {
										info.setHasExplain(false);
									}																	
								}		
								 
								TextInfo tInfo = new TextInfo();
								// Stores the type position j, not the native entry index.
								tInfo.setTextCurId(j);
								tInfo.setClicked(false);
								tInfo.setTextTitle(title);	
								tInfo.setVoiceSize(voiceSize);
								textList.add(tInfo);
						    }
						}
						info.setTextList(textList);
						// Overwrites the native count with the number of entries actually kept.
						info.setTextTotal(textList.size());
					}
					wordList.add(info);
				}
				wordDataInfo.setWordList(wordList);
			}
		}
		if (dict != null) {
			dict.destroy();
		}
		
	}
	
	/**
	 * Scans word i's entries in order, one native flag call each, and returns the first whose flag
	 * ANDed with type is non-zero, or -1 when none matches.
	 */
	private int getTextIndex(int classIndex, int i, int type, int textTotal) {
	    for(int j=0; j<textTotal; j++){
	        if((dp.NdkDDAIGetDictSheetWordDataFlag(classIndex, i, j) & type) != 0){
	            return j;
	        }
	    }
	    return -1;
	}

	/**
	 * Must run after initUnitData and initWordData. An adapter is built only when its data exists,
	 * so a null adapter leaves that list empty.
	 */
	public  void initWidgets() {
		
		BtnClickListener clickListen = new BtnClickListener();
		
		btn_listen =(Button) findViewById(R.id.eng_word_listen);
		btn_speak =(Button) findViewById(R.id.eng_word_speak);
		btn_write =(Button) findViewById(R.id.eng_word_write);
		btn_note =(Button) findViewById(R.id.eng_word_note);
		btn_practise=(Button) findViewById(R.id.eng_word_pra);
		btn_exit =(Button) findViewById(R.id.eng_word_exit);
		
		btn_listen.setOnClickListener(clickListen);
		btn_speak.setOnClickListener(clickListen);
		btn_write.setOnClickListener(clickListen);
		btn_note.setOnClickListener(clickListen);
		btn_practise.setOnClickListener(clickListen);
		btn_exit.setOnClickListener(clickListen);
		
		title = (TextView) findViewById(R.id.moduletitle);
		title.setTextColor(Color.BLACK);
		
		listUnit = (ListView) findViewById(R.id.unit_list);
		
		listWord = (ListView) findViewById(R.id.word_list);
		
		if (unitListInfo!= null) {
			unitAdapter = new UnitListAdapter(EngWordActivity.this,
					unitListInfo.getUnitList(), uhandler);
		}
		if (wordList!=null && wordList.size()>0) {
			wordAdapter = new WordListAdapter(EngWordActivity.this,
					wordList, uhandler);
		}
			
		    listUnit.setAdapter(unitAdapter);
			listWord.setAdapter(wordAdapter);
			// Selection and scrolling target row mCurrent - 1, one row before the checked class's
			// index.
			listUnit.setSelection(mCurrent - 1);
			listUnit.smoothScrollToPosition(mCurrent - 1);
			
		mSbook = new SynBookInfo(dp);
		mToolsbar = new Toolsbar(this, R.string.tb_danci);
		// The toolbar starts at the page this screen was opened at; unit changes later update it
		// with the class's start page.
		mToolsbar.updateToolsBar(firstPageIndex, mSbook);
		mToolsbar.showBar(Toolsbar.FLOAT_ICON, mSbook);
		mPopViewWrapper.initPopView();
	}
	
	// 切换选中的单元（书目）并重新加载单词
	public void doListUnitClick(int curIndex, int lastIndex) {
		// Rows at or past the list end are ignored.
		if (curIndex < unitListInfo.getUnitList().size()) 		{
			cancelChoose();
			 UnitItemInfo item = unitListInfo.getUnitList().get(curIndex);
			 UnitItemInfo lastItem = unitListInfo.getUnitList().get(lastIndex);
			 if(item.isUnit){
				 if(item.getClassTotal() > 0){
					 curUnitIndex = item.getUnitIndex();
					 curClassIndex = 0;
				 }
			 }else{
				 curUnitIndex = item.getUnitIndex();
				 curClassIndex = item.getClassIndex();
			 }
			 item.setChecked(true);
			 lastItem.setChecked(false);
			 
			 unitAdapter.notifyDataSetChanged();
			//初始化单词数据
			initWordData(curUnitIndex,curClassIndex);
			if(wordList.size()>0){
				if(wordAdapter == null){
					wordAdapter = new WordListAdapter(EngWordActivity.this,
							wordList, uhandler);
					listWord.setAdapter(wordAdapter);
				}
				wordAdapter.notifyDataSetChanged();
			}
				
		}
	}
	
	/**
	 * Moves the highlight from the previously clicked entry to (wordIndex, textIndex) and plays
	 * its voice. A -1 index clears the old highlight without setting a new one. curWordIndex
	 * follows the click, so listen and speak continue from this word.
	 */
	public  void doListWordClick(int wordIndex,int textIndex){
		if(wordList.size()>0){
			if(lastSelected != -1 && lastTextId != -1){
				wordList.get(lastSelected).getTextList().get(lastTextId).setClicked(false);
			}
			if (wordIndex != -1 && textIndex != -1) {
				wordList.get(wordIndex).getTextList().get(textIndex).setClicked(true);
			}
			lastSelected = wordIndex;
			lastTextId = textIndex;

			if(wordAudio == null){
				wordAudio = new WordAudio(uhandler, dp);
			}
			wordAudio.playWordVoice(curUnitIndex,curClassIndex,wordIndex,textIndex);
			
			curWordIndex = wordIndex;
		}
	}
	
	/**
	 * One step of listen mode. It wraps the word index into range and moves on to the next word
	 * when the text index has run past the word or the text has no voice. It then plays the step
	 * after DELAYMILLIS through MSG_LISTEN.
	 */
	public void doListenClick(){
		if(wordList != null){
			if(curWordIndex < 0) {
				curWordIndex = 0;
			}
			if(curWordIndex >= wordList.size()) {
				curWordIndex = 0;
			}
			int textTotal = wordList.get(curWordIndex).getTextTotal();
			// For example, a two-entry word with curTextIndex 2 wraps to entry 0 of the next word.
			if (curTextIndex >= textTotal) {
				curTextIndex = 0;
				curWordIndex++;
			}
			// A word with an empty text list makes get throw. The exception is caught and the step
			// continues with the indices left as they are.
			try {
				if (curWordIndex < wordList.size()
						&& wordList.get(curWordIndex).getTextList().get(curTextIndex).getVoiceSize() <= 0) {
					curTextIndex = 0;
					curWordIndex++;
				}
			}
			catch(Exception e) {
				e.printStackTrace();
			}
			// Stepping past the last word wraps to the first, so listen mode cycles through the
			// class until it is turned off.
			if(curWordIndex >= wordList.size() || curWordIndex < 0) {
				curWordIndex = 0;
			}
			Message msg1 = uhandler.obtainMessage();
			msg1.what = WordMessage.MSG_LISTEN;
			msg1.arg1 = curWordIndex;
			msg1.arg2 = curTextIndex;
			uhandler.sendMessageDelayed(msg1, DELAYMILLIS);
		}
	}
	/**
	 * MSG_SPEAKE opens the scoring window on the current word after 600 ms.
	 */
	public void doSpeakeClicked(){
		Message msg = uhandler.obtainMessage();
		msg.what = WordMessage.MSG_SPEAKE;
		msg.arg1 = 0;
		uhandler.sendMessageDelayed(msg, 600);
	}
	
	/**
	 * Returns 1 and stores the path in FILE_NAME when a phonics library file exists, checking
	 * CPATH before APATH. Returns 0 otherwise and leaves FILE_NAME unchanged.
	 */
	public int checkFile(){
		int value = 1;
		File file = new File(CPATH);		
		if(!file.exists()) {
			File aPath = new File(APATH);	
			if(aPath.exists()) {
				FILE_NAME = APATH;
			}else {
				value = 0;
			}
		}else {		
			FILE_NAME = CPATH;
		}		
		return value;
	}
	
	/**
	 * This overload reports only whether the library file exists.
	 */
	public int hasPinduWord(int wordIndex) {
		int value = 1;			
		value = checkFile();		
		return value;
	}
	
	/**
	 * Returns 1 only when the file exists, the library is initialised and the text before any '('
	 * after position 0 is found; for example, "book(s)" is searched as "book".
	 */
	public int hasPinduWord(String searchBuf) {
		int value = 0;
		int index;
		String search;		
		value = checkFile();
		if(value == 1) {		
			value = 0;
			index = searchBuf.indexOf('(');
			if(index > 0) {
				search = searchBuf.substring(0,index);
			}else {
				search = searchBuf;
			}
			if(pinduInit) {
				int wordIndex = dp.NdkPinduSearchWord(search);		
				value = -1 == wordIndex ? 0 : 1;
			}		
		}
		return value;
	}
	
	/**
	 * Shows the phonics popup for list word wordIndex. It searches the library for the part of
	 * text entry 0 before '(', loads that entry with NdkinitPinduData, and then for each syllable
	 * requests its voice, reads its text and keeps up to three related words. Returns 1 once the
	 * popup is shown. Returns 0 when the file is missing, the library is not initialised, the word
	 * is not found, its data fails to load or any syllable text is empty.
	 */
	public int doPinDuClicked(int wordIndex) {
		int ret = 0;
		int value;
		int index;
		String search;
		
		value = checkFile();	
		if(value == 1) {
			String wordStrings = "";
			
			ArrayList<String> sylTextList = new ArrayList<String>();
			// An out-of-range word returns 0 before any native call.
			if(wordIndex >= wordList.size()) {
				return ret;
			}
			String searchBuf = wordList.get(wordIndex).getTextList().get(0).getTextTitle();
			
			index = searchBuf.indexOf('(');
			if(index > 0) {
				search = searchBuf.substring(0,index);
			}else {
				search = searchBuf;
			}
			
			value = 0;
			if(!pinduInit) {
				return value;
			}
			int wordIndex1 = dp.NdkPinduSearchWord(search);		
			if(-1 == wordIndex1) {
				return value;
			}
			value = dp.NdkinitPinduData(wordIndex1);
			
			if(1 == value) {
				
				int wordSylTotal = 0;							
				int wordRelateTotal = 0;	
				
				try {
					
					byte[] buf =  dp.NdkGetPinduWordText();				
					if(buf.length <= 0) {
						return ret;
					}
					wordStrings = new String(buf, 0, buf.length,"UTF-16LE");	
					
				}
					catch(UnsupportedEncodingException e) {
					  e.printStackTrace();
				}
				
				// Creates PATH on the first disk with more than one MiB free.
				File  Path = new File(checkUsableDisk(PATH)); 

				if(!Path.exists()){

				 Path.mkdirs();

				}
				byte[] sylbuf = new byte[0];
				
				wordSylTotal = dp.NdkGetPinDuWordSylTotal();
			
				
				ArrayList<SylRelateWordData> relateWordDataList = new ArrayList<SylRelateWordData>();
				
				for(int i = 0; i<wordSylTotal; i++) {
					
				  SylRelateWordData relateWord = new SylRelateWordData();						 
				  ArrayList<SylRelateWordDataInfo> infoList = new ArrayList<SylRelateWordDataInfo>();
				 if(i < wordSylTotal) {
					 
					 dp.NdkGetPinduWordSylVoice(i);		
					 
					 sylbuf = dp.NdkGetPinduWordSylText(i);
		
				  }else {
					  dp.NdkGetPinduWordVoice();
				  } 
					
					// One empty syllable text aborts the whole popup with 0, even after earlier
					// syllables were read.
					if(sylbuf.length <= 0) {
						return ret;
					}
					
					try {
						
						String sylText = new String(sylbuf, 0, sylbuf.length,"UTF-16LE");						
						sylTextList.add(sylText);	
						
					}
						catch(UnsupportedEncodingException e) {
						  e.printStackTrace();
					}
								
					wordRelateTotal = dp.NdkGetPinduWordSylRelateWordTotal(i);				
					// For example, five related words for a syllable are cut to the first three.
					if(wordRelateTotal > SYL_RELATE_WORD) {
						wordRelateTotal = SYL_RELATE_WORD;
					}
					relateWord.setSylRelateWordTotal(wordRelateTotal);
					for(int j = 0; j<wordRelateTotal; j++) {
				     	SylRelateWordDataInfo info = new SylRelateWordDataInfo();
				     	int startOffset = dp.NdkGetPinduWordSylRelativeWordStartOffset(i,j);
				     	int endOffset = dp.NdkGetPinduWordSylRelativeWordEndOffset(i,j);
				     	// Offsets are halved before they are stored; for example, 6 and 10 become
				     	// 3 and 5. This matches the two bytes per character of the UTF-16LE text.
				     	startOffset /= 2;
						 endOffset /= 2;
						 byte[] realWordBuf = dp.NdkGetPinduWordSylRelateWordTxt(i,j);
						 // A missing related text still adds an entry with empty text and zero
						 // offsets, so list positions stay equal to j.
						 if(realWordBuf == null || realWordBuf.length<=0) {
							 
							 info.setWordStartOffset(0);
							 info.setWordEndOffset(0);
							 info.setWordText("");
						 }else {
							 try {
									
									info.setWordStartOffset(startOffset);
									info.setWordEndOffset(endOffset);
									info.setWordText(new String(realWordBuf, "UTF-16LE"));		
									
							}
									catch(UnsupportedEncodingException e) {
									  e.printStackTrace();
									}
							
						
						 }		
					  	  infoList.add(info);
					  		
					}
					relateWord.setDataInfoList(infoList);
					relateWordDataList.add(relateWord);
				}
			
				pinDuWin = new PinDuPopWin(EngWordActivity.this);
											
			    String showBuf = "";
				// The explanation line is shown only when the pindu word text equals the list
				// title exactly. With more than two texts, entries 1 and 2 are joined; otherwise
				// entry 1, if present, is padded with spaces.
				if(wordStrings.equals(searchBuf)) {			   					
					if(wordList.get(wordIndex).getTextTotal() > 2) {
						showBuf = wordList.get(wordIndex).getTextList().get(1).getTextTitle()+"      "+ wordList.get(wordIndex).getTextList().get(2).getTextTitle();					
					}else if(wordList.get(wordIndex).getTextList().size() > 1) {
						showBuf = "      "+ wordList.get(wordIndex).getTextList().get(1).getTextTitle();					
					}
					pinDuWin.setWordExplain(showBuf);
				}else {
					showBuf = "";	
					pinDuWin.setWordExplain(showBuf);
				}	
				
				 pinDuWin.setRelateWordList(relateWordDataList);
				 pinDuWin.setWordText(wordStrings);
				 pinDuWin.setSylTextList(sylTextList);
				 pinDuWin.setWordSylTotal(wordSylTotal);
				 
				 pinDuWin.showWin(100, 50);
				
				ret = 1;
				 
			}else {
				return ret;
			}			
		}
		return ret;
	}
	
	
	@Override
	protected void onResume (){
		
		// Clearing isPressed makes the buttons work again after returning from the notes screen or
		// the writing game.
		isPressed = false;
		mPopViewWrapper.onResume();
		super.onResume();
	
	}

	@Override
	public void onPause(){
		mPopViewWrapper.onPause();
		// Creating wordAudio when it is missing lets stopVoice run, so playback stops whenever the
		// screen leaves the foreground.
		if(wordAudio == null) {
			wordAudio = new WordAudio(uhandler, dp);
		}		
		wordAudio.stopVoice();		
		super.onPause();
	}
	@Override
	public  void finish(){
		if(mPopViewWrapper != null) {
			mPopViewWrapper.dismiss();
		}

		if(pinduInit) {
			dp.NdkDestroyPinDu();
		}
		if(dp!=null){
			dp.NdkDDAIDestroyFrameStudyInfo();
		}
		
		JPItest.UnRegActivity(this);
		
		super.finish();
	}
	
	@Override
	public void onDestroy() {
		if(mToolsbar!=null)	mToolsbar.onDestory();
		super.onDestroy();
	}
	
	/**
	 * Stops audio and opens the dictionary popup for the entry's word, cut at its first '.' and
	 * then at its first '('. For example, "apple(n.)" becomes "apple(n" and then "apple".
	 */
	public  void doListWordMoreExlain(int wordIndex,int textIndex){
		if (wordList != null && wordList.size() > 0 && wordIndex != -1 && textIndex != -1) {
			if (wordAudio != null) {
				wordAudio.stopVoice();
			}
			String word = wordList.get(wordIndex).getTextList().get(textIndex)
					.getTextTitle();
			String subDotString;
			String subString;			
            int dotPostion = word.indexOf('.');
            if(dotPostion != -1){
            	
            	subDotString = word.substring(0, dotPostion);
            }else {
            	subDotString = word;
            }
			
			int position = subDotString.indexOf('(');
			if(position != -1){			
				
				subString = subDotString.substring(0, position);
			}else {
				subString = subDotString;
			}
		

			mPopViewWrapper.doListWordMoreExlain(dp.getDianduFilepath(), subString);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The popup wrapper sees each key first and may consume it.
		if (mPopViewWrapper.onKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
	    // When the popup does not consume Back, an active listen mode is stopped and the key is
	    // consumed with a toast. Otherwise any phonics popup is dismissed and default handling
	    // continues.
	    if(!mPopViewWrapper.onKeyUp(keyCode, event)) {
	        if(keyCode == KeyEvent.KEYCODE_BACK){ 
	            if(null != wordAudio &&
	                    wordAudio.isListenClicked()){
	                changeListenState();
	                Toast.makeText(this, "已退出单词听", Toast.LENGTH_SHORT).show();
	                return true;
	            }
	            else if(pinDuWin != null) {
	            	pinDuWin.dissmiss();
	            }
	        }
	        return super.onKeyUp(keyCode, event); 
	    }
	    return true;
	}

	/**
	 * Adapters, the audio player, buttons and lifecycle code post here, so all state changes run
	 * on the main thread. After each message, the keep-screen-on flag follows whether listen or
	 * speak mode is active.
	 */
	private Handler uhandler = new Handler()
	{
		
		@Override
		public void handleMessage(Message msg){
			switch(msg.what)
			{
				// arg1 is the new unit-list row and arg2 the previous one. Listen and speak stop,
				// the words reload, the toolbar moves to the class's start page, and the position
				// restarts at the first word.
				case WordMessage.MSG_LISTUNIT:					
					changeListenState();
					
					int lastIndex = msg.arg2;
					
					int curUnitSelecte = msg.arg1;
					lastUnitSelected = curUnitSelecte;
					
					doListUnitClick(curUnitSelecte,lastIndex);					
					int pageIndex = dp.NdkDDAIGetStudyCardClassStartPage(
							curUnitIndex,curClassIndex);
					if (mToolsbar != null) {
						mToolsbar.updateToolsBar(pageIndex, mSbook);
					}
					curWordIndex = 0;
					lastSelected = -1;
					
					break;	
					
				case WordMessage.MSG_PINDU:	
					// The library is initialised again if needed, because hasPinDuInit retries
					// until NdkinitPindu succeeds.
					handleTime = System.currentTimeMillis();// 距上次点击不足1秒则不处理
					if(Math.abs(handleTime - clickTime) >= 1000){
					   hasPinDuInit();
					   changeListenState();
					   if(1 != doPinDuClicked(msg.arg1)) {
						   Toast.makeText(EngWordActivity.this, "没有相关的拼读数据", Toast.LENGTH_SHORT).show();
					   }
					}
					break;
									
				// Header-word and explanation taps both highlight and play the tapped entry.
				case WordMessage.MSG_HEADWORD:
					changeListenState();
					doListWordClick(msg.arg1,msg.arg2);					
					wordAdapter.notifyDataSetChanged();
					
					break;		
					
				case WordMessage.MSG_EXPLAIN:
					changeListenState();
					doListWordClick(msg.arg1,msg.arg2);
					wordAdapter.notifyDataSetChanged();
					break;
					
				case WordMessage.MSG_MORE:
					handleTime = System.currentTimeMillis();// 距上次点击不足1秒则不处理
					if(Math.abs(handleTime - clickTime) >= 1000)
					{
						changeListenState();
						doListWordMoreExlain(msg.arg1,msg.arg2);
					}
					break;	
					
				// Plays the entry queued by doListenClick. curTextIndex then advances by two for
				// words with more than two entries and by one otherwise. For example, a
				// three-entry word plays entries 0 and 2, then moves to the next word. The
				// following step waits for MSG_AUDIO_END.
				case WordMessage.MSG_LISTEN:
					int length = wordList.get(curWordIndex).getTextTotal();
					
					doListWordClick(msg.arg1, msg.arg2);

					if (curWordIndex != lastWordIndex) {
						listWord.smoothScrollToPosition(curWordIndex);
					}					
					wordAdapter.notifyDataSetChanged();
					if(length > 2) {
						curTextIndex +=2;
					}else {
						curTextIndex+=1;
					}
					lastWordIndex = curWordIndex;

					break;	
				// Wraps the word index into range and resets the attempt count before the scoring
				// window opens.
				case WordMessage.MSG_SPEAKE:
					if(curWordIndex >= wordList.size() || curWordIndex <= -1) {
						curWordIndex = 0;
					}

					pingceIndex = 0;
					
					aiWin = AiETPResultWin.getInstance(EngWordActivity.this);
					aiWin.setmCallback(new PingCeCallback());
					aiWin.ShowWin(0, 0, 
							"评测文本："+wordList.get(curWordIndex).getTextList().get(0).getTextTitle(),
							findViewById(R.id.eng_word_main),0);
					break;	
					
				// In listen mode, the end of audio queues the next step. In speak mode, it tells
				// the scoring window that the reference voice has finished.
				case WordMessage.MSG_AUDIO_END:
					if(wordAudio.isListenClicked()){
					    doListenClick();
					}
					if(wordAudio.isSpeakClicked()){
					    WordInfo info = wordList.get(curWordIndex);
					    if(null != aiWin){
					        aiWin.SetStandVoiceEnd();
					    }
					}
					break;
				// Message 12 ends speak mode and stops playback.
				case 12:
				    if(wordAudio.isSpeakClicked()) {
                        wordAudio.setSpeakClicked(false);
                        wordAudio.stopVoice();
                    }
				    break;
				case WordMessage.MSG_STARTENGWORD:
					doChildModule(msg.arg1);
					break;
				default:
						break;
				
			}
			
			// Each handled message copies clickTime into lastClickTime, which also affects the
			// click spacing check.
			lastClickTime = clickTime;
			if(wordAudio != null){
			    if(wordAudio.isListenClicked() ||
			            wordAudio.isSpeakClicked() ){
	                getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
	                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			    }else{
			        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			    }
			}
		}		
	};
	
	/**
	 * Built with this activity when the activity is constructed. initPopView runs in initWidgets;
	 * resume, pause, finish and key events are forwarded to it.
	 */
	private PopViewWrapper mPopViewWrapper = new PopViewWrapper(this);
	
	/**
	 * Removing the queued MSG_LISTEN and MSG_AUDIO_END messages keeps a pending listen step from
	 * restarting playback after the mode is turned off. Afterwards wordAudio is never null.
	 */
	public void changeListenState(){
		if(uhandler!=null){
			uhandler.removeMessages(WordMessage.MSG_LISTEN);
			uhandler.removeMessages(WordMessage.MSG_AUDIO_END);
		}
		if(wordAudio != null){
			wordAudio.setListenClicked(false);
			wordAudio.setSpeakClicked(false);
			wordAudio.stopVoice();
		}else{
			wordAudio = new WordAudio(uhandler, dp);
		}
	}
	
	/**
	 * Ignores clicks while isPressed is set or within DELAYMILLIS of the last accepted click. The
	 * practice, notes and writing buttons stop listen and speak modes before leaving.
	 */
	class BtnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			if(isPressed){
				ConstPara.logd("onClick 不要狂点我呀...");
			}else{
				int id = v.getId();
				clickTime = System.currentTimeMillis();
				// For example, clicks at 1000 and 1200 ms: the second comes 200 ms later and is
				// dropped, and lastClickTime moves only for accepted clicks.
				if(clickTime  - lastClickTime >= DELAYMILLIS){
					switch(id)
					{
						case R.id.eng_word_pra:
							changeListenState();
							Intent it_pra = new Intent();
							
							Bundle bd = new Bundle();
							bd.putInt("unit", curUnitIndex);
							bd.putInt("course", curClassIndex);
			
							int pageIndex = dp.NdkDDAIGetStudyCardClassStartPage(
							curUnitIndex,curClassIndex);
							
							bd.putInt("page", pageIndex);
							bd.putInt("firstpageindex", firstPageIndex);
							it_pra.putExtras(bd);
							if(wordAudio!=null)wordAudio.stopVoice();
							it_pra.setClass(EngWordActivity.this, WordGameActivity.class);
							startActivity(it_pra);
							finish();
							break;
						case R.id.eng_word_note:
							changeListenState();
							Intent it_note = new Intent();
							Bundle bundle = new Bundle();
							
							bundle.putInt("classIndex", curClassIndex);
							bundle.putInt("unitIndex", curUnitIndex);
							it_note.putExtras(bundle);
							it_note.setClass(EngWordActivity.this, WordNoteActivity.class);
							startActivity(it_note);
							break;
						case R.id.eng_word_write:
							changeListenState();
							doWriteGame();
							break;
						// Clears queued listen steps and stops audio before switching to speak
						// mode. The word index is wrapped only at the upper end.
						case R.id.eng_word_speak:
							if(wordAudio == null){
								wordAudio = new WordAudio(uhandler, dp);
							}
							if(uhandler!=null){
								uhandler.removeMessages(WordMessage.MSG_LISTEN);
								uhandler.removeMessages(WordMessage.MSG_AUDIO_END);
							}
							wordAudio.stopVoice();
							wordAudio.setListenClicked(false);
							wordAudio.setSpeakClicked(true);
							pingceIndex = 0;
							
							aiWin = AiETPResultWin.getInstance(EngWordActivity.this);
							aiWin.setmCallback(new PingCeCallback());
							
							if (curWordIndex >= wordList.size()) {
								curWordIndex = 0;
							}
							aiWin.ShowWin(0, 0, 
									"评测文本："+wordList.get(curWordIndex).getTextList().get(0).getTextTitle(),
									findViewById(R.id.eng_word_main),0);
							break;		
						// A second press turns listen mode off. The first press starts at entry 0
						// of the current word.
						case R.id.eng_word_listen:
							if (wordAudio == null) {
								wordAudio = new WordAudio(uhandler, dp);
							}
							if(wordAudio.isListenClicked()){
								changeListenState();
							}else{
								wordAudio.setListenClicked(!wordAudio.isListenClicked());
								if (wordAudio.isListenClicked()) {
									curTextIndex = 0;
									doListenClick();
								}
							}
							break;	
						// While listen mode is on, the first press only leaves listen mode;
						// otherwise it closes the screen.
						case R.id.eng_word_exit:
							if(null != wordAudio){
								if(wordAudio.isListenClicked()){
									changeListenState();
									Toast.makeText(EngWordActivity.this, "已退出单词听", Toast.LENGTH_SHORT).show();
								}else{
									finish();
								}
							}else{
								finish();
							}
							break;
						default:
							break;
					}
					lastClickTime = clickTime;
				}
			}
		}
		
	}
	/**
	 * Starts an external service by class name with a path id. A failure to start shows a toast
	 * instead of propagating.
	 */
	public void downPreData() {
		Intent myintent = new Intent();
		myintent.setClassName(this, "com.alsavel.CheckWebSiteService");
		myintent.putExtra("pathid", "3211");
		try {
			startService(myintent);
		}catch(Exception e) {
			Toast.makeText(EngWordActivity.this, "com.alsavel does not exist!", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Moves through the scoring session. A correct result moves to the next word; a wrong one
	 * retries the same word until three attempts fail, then moves on. For example, three wrong
	 * results take pingceIndex to 1, 2 and 3, which reaches the next word. Past the last word the
	 * window is not reopened, so scoring stops.
	 */
	class PingCeCallback implements AiETPResultWin.IPingCeCallback
	{

		@Override
		public void PingCeFinish(boolean isRight, int[] wrgWord) {
			if(isRight){
				curWordIndex ++;
				pingceIndex = 0;
				if (curWordIndex >= wordList.size()) {
					return;
				}
			}else{
				pingceIndex++;
				if (pingceIndex >= 3) {
					curWordIndex++;
					pingceIndex = 0;
					if (curWordIndex >= wordList.size()) {
						return;
					}
				}
			}
			
			aiWin.ShowWin(0, 0, 
					"评测文本："+wordList.get(curWordIndex).getTextList().get(0).getTextTitle(),
					findViewById(R.id.eng_word_main),0);
		}

		@Override
		public void PingCeCancel() {

		}

		@Override
		public void PlayStandVoice() {
			
				ConstPara.logd(TAG,"curWordIndex ="+curWordIndex+"   curTextIndex ="+curTextIndex);
				
			
				// The reference voice is always text entry 0 of the current word, whatever
				// curTextIndex holds.
				if (wordAudio != null) {
					wordAudio.playWordVoice(curUnitIndex, curClassIndex, curWordIndex, 0);
				}
		}

	}
	
	public  void showDownLoadDialog(){
	}
	
	/**
	 * Once NdkinitPindu returns 1, later calls do nothing. With FILE_NAME null or a failed init,
	 * pinduInit stays false and the next call, such as the one in each MSG_PINDU, tries again.
	 */
	public void hasPinDuInit() {
		if(!pinduInit) {
			if(FILE_NAME == null) {
				pinduInit = false;
			}else {
				 int ret = dp.NdkinitPindu(FILE_NAME);
				
				 if(ret!=1){
					pinduInit = false;
				}else {
					pinduInit = true;
				}
			}
		}
		
		
	}
	/**
	 * Launches another package's activity by explicit component, passing the book path, unit,
	 * class, kemu 3 and timeJson. isPressed is set only when the launch succeeds.
	 */
	public  void doWriteGame() {
		
		String filePath = NdkDataProvider.getNdkDataProvider().getDianduFilepath();

		Intent mIntent = new Intent();	
		mIntent.setClassName("com.hp.captainchest.activity", "com.hp.captainchest.activity.CaptainChestActivity");

		Bundle mBundle = new Bundle();
		mBundle.putString("pathname", filePath);
		mBundle.putInt("unitindex", curUnitIndex);
		mBundle.putInt("classindex", curClassIndex);
		mBundle.putInt("kemu",3);
		mIntent.putExtra("timejson", timeJson);
		mIntent.putExtras(mBundle);
		try{
			startActivity(mIntent);
			ConstPara.logd("isPressed = true;");
			isPressed = true;
		}catch(Exception e){
			e.printStackTrace();
			isPressed = false;
			ConstPara.logd("isPressed = false;");
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches with more than one pointer are consumed and ignored.
		int count = event.getPointerCount();
    	if(count > 1){ 
    		return true; 
    	}
    	else{ 
    		return super.onTouchEvent(event); 
    	}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only on request 1 with RESULT_OK, and only when the returned unit differs from
		// the current one.
		if(requestCode==1 && resultCode ==RESULT_OK){
			Bundle bundle = data.getExtras();
			int lastIndex = lastUnitSelected;
			// postion maps a unit to the row of its first class, so with unit 1 starting at row 4,
			// curunit 1 and curclass 1 give row 5.
			int[] postion = unitListInfo.getUnitIndexList();
			int tmpCurUnitIndex = bundle.getInt("curunit"); 
			if(tmpCurUnitIndex!= curUnitIndex){
				changeListenState();
				
				curUnitIndex =bundle.getInt("curunit");
				curClassIndex = bundle.getInt("curclass");
				
				
				// Turns the returned unit and class into the class's list row; the selection change
				// itself runs later from MSG_LISTUNIT.
				int curUnitSelecte = postion[curUnitIndex] + curClassIndex;
				Message msg = uhandler.obtainMessage();
				msg.what = WordMessage.MSG_LISTUNIT;
				msg.arg1 = curUnitSelecte;
				msg.arg2 = lastIndex;
				uhandler.sendMessage(msg);
			
			    // The words reload here at once, and again when the posted MSG_LISTUNIT is
			    // handled.
			    initWordData(curUnitIndex,curClassIndex);
			    wordAdapter.notifyDataSetChanged();
			    
			    int pageIndex = dp.NdkDDAIGetStudyCardClassStartPage(
			    		curUnitIndex,curClassIndex);
			    if (mToolsbar != null) {
			        mToolsbar.updateToolsBar(pageIndex, mSbook);
			    }
			    curWordIndex = 0;
			    lastSelected = -1;
			    
			    
			}
			
		}
		
	}
	
	/**
	 * Same result and FILE_NAME side effect as checkFile, as a boolean.
	 */
	public boolean checkFileExisit(){
		boolean ret = false;
			
		if(checkFile() == 0){
			ret = false;
		}else{
			ret = true;
		}
		return ret;
	}
	
	/**
	 * True when the path exists and its usable space exceeds one MiB; exactly 1048576 free bytes
	 * gives false.
	 */
	public static boolean readFlash(String path) {
	    File directory = new File(path);
	    return directory.exists() && directory.getUsableSpace() > DISK_SPACK;
	}
	
	/**
	 * Prefers /mnt/sdcard, then /mnt/extsd, and returns null when neither has more than one MiB
	 * free.
	 */
	public static String checkUsableDisk(String file) {
		String disk;
		String f = null;
		disk = "/mnt/sdcard";
		if(readFlash(disk)) {
			f = disk + file;
		}else {
			disk = "/mnt/extsd";
			if(readFlash(disk)) {
				f = disk + file;
			}else {
				f = null;
			}
		}
		return f;		
	}
	/**
	 * True when any unit has more than one class, which makes initUnitData add unit header rows;
	 * false when the probe load fails.
	 */
	public boolean readWordForUnitOrClass(){
		int ret = dp.NdkDDAIGetFrameStudyCardInfoByClass(0, 0);
		boolean hasMultiClassUnit=false;
		if (ret != 1) {
			return false;
		}
		int unitTotal = dp.NdkDDAIGetFrameStudyCardUnitTotal();
		for (int i = 0; i < unitTotal; i++) {
			int classTotal = dp.NdkDDAIGetFrameContentClassNum(i);
			if(classTotal > 1)
			{
				hasMultiClassUnit=true;
				break;
			}
		}
		return hasMultiClassUnit;
	}
	/**
	 * Unchecks every row so only the newly chosen one ends up checked.
	 */
	public void cancelChoose(){
		for(int i=0;i<unitListInfo.getUnitList().size();i++){
			 UnitItemInfo uItem = unitListInfo.getUnitList().get(i);
			 if(uItem.isChecked()){
				 uItem.setChecked(false);
			 }
		}
	}


}
