/*
 * Shows the Chinese characters of one study-card class, with a list of units and classes on one
 * side and the class's characters split into two grids. On start, init asks NdkDataProvider to
 * load the card and needs a return of 1 before it runs initUnitData, initWordData and initWidgets,
 * in that order. Row clicks, word clicks and audio events arrive as messages on uhandler, which
 * updates the shared indices curUnitIndex, curClassIndex and curWordIndex and drives ChnWordAudio.
 * In listen mode an end-of-audio message moves on to the next word, so playback walks through both
 * grids in turn. finish releases the audio, the toolbar and the native study data.
 */
package com.hp.danci;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hp.acount.TimeActivity;
import com.hp.diandu.Toolsbar;
import com.hp.diandu.activity.JPItest;
import com.hp.diandudatongbu.R;
import com.hp.diandudatongbu.learnchinese.ChineseInfoActivity;
import com.hp.provider.ConstPara;
import com.hp.provider.NdkDataProvider;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class ChiWordActivity extends TimeActivity{
	private final String TAG = "ChnWordActivity";
	private final String DIR = "/mnt/sdcard/点读附加数据";
	private final String PATH = "/mnt/sdcard/点读附加数据/word_voice.mp3";
	private final int DELAYMILLIS = 300;
	private final boolean FAILED = false;
	private final boolean SUCESS = true;
	private int pagenum;
	private int curUnitIndex;
	private int curClassIndex;
	private int curTextIndex;
	private int curWordIndex;
	/**
	 * Entry k holds the word index of renchineselist's k-th item, filled in the same order by
	 * initWordData. Each group of a class is limited to 30 words by this fixed size.
	 */
	private int[] renorderlist =new int[30];
	/**
	 * Same mapping as renorderlist, for writechineselist.
	 */
	private int[] writeorderlist = new int[30];
	private int lastSelected = -1;
	private int lastTextId = -1;
	/**
	 * Set after the first onResume and on every onPause, so MSG_CHECKFILE is sent at most once per
	 * instance.
	 */
	private boolean bcheckfile = false;
	
	/**
	 * True while paused or after ChineseInfoActivity has been started. StartChineseStudy ignores
	 * requests while it is set, and onResume clears it.
	 */
	private  boolean isExternActivityLoaded = false;
	Button btn_practice;
	Button btn_exit;
	Button btn_speak;
	ImageView image1;
	ImageView image2;
	ListView listUnit;
	GridView listWord;
	GridView listWord1;
	Toolsbar mToolsbar;
	String titletext;
	private String timeJson = null;
	
	ChiUnitListAdapter unitAdapter;
    ChiWordListAdapter renWordAdapter;
    ChiWordListAdapter writeWordAdapter;
	ArrayList<WordInfo> wordList;
	ArrayList<ChineseInfo> renchineselist;
	ArrayList<ChineseInfo> writechineselist;
	WordDataInfo wordDataInfo;
	UnitListInfo unitListInfo;
	NdkDataProvider dp;
	ChnWordAudio wordAudio;
	/**
	 * Sent as the "pathid" extra by downPreData.
	 */
	public static final String DIV_DOWNLOAD_ID = "3211"; //可下载资源id值
	/**
	 * Filled in by checkFile with the first path that exists, and left unchanged when neither
	 * exists.
	 */
	private String FILE_NAME;

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		
		// Turns the returned page into a row position in the flat unit list: unitnum counts header
		// rows and index counts class rows, so the row position is index + unitnum. Example: rows
		// [header0, u0c0, u0c1, header1, u1c0] with target unit 1, class 0 reach row 4 with
		// unitnum 2 and index 2, giving 4.
		int index = -1;
		int unitnum = 0;
		int unitsize = unitListInfo.getUnitList().size();
		if (resultCode == RESULT_OK) {
			pagenum = data.getExtras().getInt("page");		
			curUnitIndex = NdkDataProvider.getNdkDataProvider().NdkDDAIGetFrameContentUnitIndex(pagenum);
			curClassIndex = NdkDataProvider.getNdkDataProvider().NdkDDAIGetFrameContentClassIndex(pagenum);
			
			for(int i=0 ; i<unitsize ; i++){
				UnitItemInfo item = unitListInfo.getUnitList().get(i);
				if(item.isUnit) {
					unitnum++;
					item.getUnitTitle();
				}
				else {
					if(item.getClassTitle()!=null) {
						index++;
					}
					int unitindex = item.getUnitIndex();
					int classindex = item.getClassIndex();
					if(unitindex == curUnitIndex && curClassIndex == classindex) {
						// The same position is passed as current and last, so only this row ends
						// up checked.
						doListUnitClick(index + unitnum, index + unitnum);
						return;
					}
				}
			}
		}
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with JPItest.UnRegActivity in finish.
		JPItest.RegActivity(this);
		Intent it = getIntent();
		if(it != null ){
			timeJson = it.getStringExtra("timejson");
			
			init();
		}
		else{
			finish();
		}		
	}
	
	protected void onPause() {
		super.onPause();	
		isExternActivityLoaded = true;
		bcheckfile = true;
		// Leaving the screen ends listen mode, so audio does not keep playing behind another
		// activity.
		if(wordAudio != null && wordAudio.isListenClicked() == true) 
			changeListenState();
	}


	protected void onResume() {
		super.onResume();
		isExternActivityLoaded = false;
		if(!bcheckfile)
		{
			Message msg = new Message();
			msg.what = WordMessage.MSG_CHECKFILE;
			uhandler.sendMessage(msg);
			bcheckfile = true;
		}
	}
	
	/**
	 * The page extra decides the starting unit and class. Negative indices close the activity
	 * before any widget is built.
	 */
	private void init(){
		setContentView(R.layout.chn_word);
		
		pagenum = getIntent().getExtras().getInt("page");
		curWordIndex = -1;
		curUnitIndex = NdkDataProvider.getNdkDataProvider().NdkDDAIGetFrameContentUnitIndex(pagenum);
		curClassIndex = NdkDataProvider.getNdkDataProvider().NdkDDAIGetFrameContentClassIndex(pagenum);
		dp = NdkDataProvider.getNdkDataProvider();
		
		if(dp == null) {
			finish();
		} 
		else {
			// Loads unit 0, class 0 as a first check that the card data can be read; any return
			// other than 1 closes the activity.
			int rtn = dp.NdkDDAIGetFrameStudyCardInfoByClass(0, 0);
			if(rtn == 1) {
				initUnitData();
				
				if ((curUnitIndex<0) || (curClassIndex<0)){
					Toast.makeText(this, "传入的单元，课程数错误!", Toast.LENGTH_SHORT).show();
					finish();
				}else{		
					initWordData(curUnitIndex, curClassIndex);
					initWidgets();
					mToolsbar = new Toolsbar(this, R.string.tb_shengzi);
					mToolsbar.updateToolsBar(pagenum,null);
					mToolsbar.showBar(Toolsbar.FLOAT_ICON, null);
				}
			} 
			else {
				Toast.makeText(this, "学习卡初始化失败！", Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}

	
	public boolean checkFileExisit()
	{
		return checkFile() != 0;
	}
	
	/**
	 * Looks in the /hpdata folder first and falls back to the sdcard copy. It returns 1 on a hit
	 * and 0 when neither file exists.
	 */
	public int checkFile()
	{
		int Ret = 0;
		File file = new File("/hpdata/自然拼读/Chivoice.div");
        boolean exist = file.exists();
        if(!exist)
        {
        	File aFile = new File("/mnt/sdcard/ZRPD/Chivoice.div");
        	if(aFile.exists())
        		 {
        			Ret = 1;
        			FILE_NAME = "/mnt/sdcard/ZRPD/Chivoice.div";
        		 }
        }
        else
        {
        	Ret = 1;
        	FILE_NAME = "/hpdata/自然拼读/Chivoice.div";
        }
		
		return Ret;
	}
	
	/**
	 * Every callback from the adapters and from ChnWordAudio comes through here, so list and index
	 * changes all run on the main thread.
	 */
	private Handler uhandler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case WordMessage.MSG_LISTUNIT:
				if(wordAudio != null){
					wordAudio.setListenClicked(false);
				}
				doListUnitClick(msg.arg1,msg.arg2);
				break;
			// Converts the clicked word's word index into the combined position that doListenClick
			// uses: items of the ren group come first, then items of the write group offset by the
			// ren size. Example: with 5 ren words and a match at writeorderlist[2], curWordIndex
			// becomes 7. Listen mode is then stopped and this one word is played.
			case 4:
			{
				try {
					boolean bfindflg = false;
					ChineseInfo info = (ChineseInfo)msg.obj;
					int wordIndex = info.getWordIndex();
					for(int i = 0;i<renchineselist.size();i++)
					{
						if(wordIndex == renorderlist[i])
						{
							curWordIndex = i;
							bfindflg = true;
							break;
						}
					}
					if(!bfindflg)
					{
						for(int i = 0;i < writechineselist.size();i++)
						{
							if(wordIndex == writeorderlist[i])
							{
								curWordIndex = renchineselist.size() + i;
								break;
							}
						}
					}
					changeListenState();
					doListWordClick(msg.obj);
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			}
			case WordMessage.MSG_LISTEN:
				try {
					// A MSG_LISTEN still queued after the user stopped listen mode plays nothing.
					if(wordAudio.isListenClicked()){
						doListWordClick(msg.obj);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			case WordMessage.MSG_AUDIO_END:
				// Chains to the next word only while listen mode is on, which makes the automatic
				// run through the list.
				if(wordAudio != null && wordAudio.isListenClicked()){
					doListenClick();
				}
				break;

			case WordMessage.MSG_TOCHINESESTUDY:			
				try
				{
					StartChineseStudy(msg.obj);
				} catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}
				break;
			case WordMessage.MSG_CHECKFILE:
				checkFileExisit();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onDestroy(){
		super.onDestroy();
	}

	@Override
	public void finish() {
		// Resources are released before super.finish, and the practice button relies on this
		// because it calls finish right after starting WordGameActivity.
		if(wordAudio != null) {
			wordAudio.stopVoice();
			wordAudio = null;
		}
		if(mToolsbar != null){
			mToolsbar.onDestory();
			mToolsbar = null;
		}
		if(dp != null){
			dp.NdkDDAIDestroyFrameStudyInfo();
		}
		super.finish();
		JPItest.UnRegActivity(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// While listen mode is on, the first back press only stops it, and a second press exits.
		// Repeated key events from a held key are not treated this way.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			if(wordAudio != null && wordAudio.isListenClicked()==true){
				changeListenState();
				Toast.makeText(this, "已退出生字听", Toast.LENGTH_SHORT).show();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Builds one flat list in which each unit may be followed by its class rows. Titles are
	 * UTF-16LE bytes read from the provider. An empty byte array falls back to "Module n" or "Unit
	 * n", with n counted from 1.
	 */
	public void initUnitData(){
		String title = "";
	    if(unitListInfo == null){
	    	unitListInfo = new UnitListInfo();
	    }
	    
	    int unitTotal = dp.NdkDDAIGetFrameStudyCardUnitTotal();
	    if(unitTotal > 0){
	    	unitListInfo.setUnitTotal(unitTotal);
	    	ArrayList<UnitItemInfo> itemList = new ArrayList<UnitItemInfo>();
	    	for(int i=0 ; i<unitTotal ; i++){
	    		UnitItemInfo itemInfo = new UnitItemInfo();
				// NdkDDAIGetClassTitleSize and NdkDDAIGetClassTitle take only a class index, so
				// unit i has to be loaded here before they are asked about its classes.
				dp.NdkDDAIGetFrameStudyCardInfoByClass(i, 0);
				int classTotal = dp.NdkDDAIGetFrameContentClassNum(i);
				int title_size = dp.NdkDDAIGetFrameStudyCardUnitTitleSize(i);
				if(title_size > 0){
					byte[] title_byte = dp.NdkDDAIGetFrameStudyCardUnitTitle(i, title_size+2);
	                if(title_byte.length > 0){
	                	try {
							title = new String(title_byte, "UTF-16LE");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
	                }else{
	                	title = new String("Module " + (i+1));
	                }
				}
				itemInfo.setUnitTitle(title);
				itemInfo.setUnit(true);
				itemInfo.setUnitIndex(i);
				
				ConstPara.logd(TAG, "unitTitle: " + title + "classTotal: " + classTotal);
				if(classTotal > 0){
					itemInfo.setClassTotal(classTotal);
					// A unit with exactly one class gets no header row, so its class row stands
					// alone in the list.
					if(classTotal>1)itemList.add(itemInfo);
					for(int j=0 ; j<classTotal ; j++){
						title_size = dp.NdkDDAIGetClassTitleSize(j);
						// Classes whose title size is 0 or less get no row at all, which
						// onActivityResult's position count depends on.
						if(title_size > 0){
							itemInfo = new UnitItemInfo();
							itemInfo.setClassIndex(j);
							itemInfo.setUnit(false);
							itemInfo.setUnitIndex(i);
							if(title_size > 0){
								byte[] title_byte = dp.NdkDDAIGetClassTitle(j, title_size+2);
				                if(title_byte.length > 0){
				                	try {
									title = new String(title_byte, "UTF-16LE");	
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
									itemInfo.setClassTitle(title);
				                	ConstPara.logd(TAG, "classTitle: " + title);
				                }else{
					                title = new String("Unit " + (j+1));
					                itemInfo.setClassTitle(title);
			                	}
							}
							// Marks the starting class's row as checked and keeps its title for
							// the header text set in initWidgets.
							if(curUnitIndex==i&&curClassIndex==j)
							{
								itemInfo.setChecked(true);
								titletext = itemInfo.getClassTitle();
							}
							itemList.add(itemInfo);
						}
					}		        		
				}
	    	}
	    	unitListInfo.setUnitList(itemList);
	    }
	}
	
	/**
	 * Clears and refills wordList and both groups in place rather than replacing them, so the
	 * adapters built in initWidgets keep pointing at the same lists. It also resets curWordIndex
	 * to -1, so listen mode starts again from the first word.
	 */
	public void initWordData(int unitIndex, int classIndex){
		int textTotal = 0;
		int textflag = 0;
		int[] getTextTypes;
		
		getTextTypes = new int[2];
		// The entry matched by getTextTypes[0] becomes the character and the one matched by
		// getTextTypes[1] becomes the pinyin, chosen by the loop index j below.
		getTextTypes[0] = 2;
		getTextTypes[1] = 0x08000000;
		
		String pinyin = null;
		String chinese = null;
		String title = null;
		curWordIndex = -1;
		int rencnt = 0,writecnt = 0;
		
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
		if(renchineselist == null){
			renchineselist = new ArrayList<ChineseInfo>();
		}
		else{
			renchineselist.clear();
		}
		if(writechineselist == null){
			writechineselist = new ArrayList<ChineseInfo>();
		}
		else{
			writechineselist.clear();
		}
		int rtn = dp.NdkDDAIGetFrameStudyCardInfoByClass(unitIndex, classIndex);
		if(rtn == 1){
			int wordTotal = dp.NdkDDAIGetFrameWordTotal(classIndex);
			ConstPara.logd(TAG, "wordTotal: " + wordTotal);
			if(wordTotal > 0){
				wordDataInfo.setWordTotal(wordTotal);
				for(int i=0 ; i<wordTotal ; i++){
					WordInfo info = new WordInfo();
					textTotal = dp.NdkDDAIGetFrameWordDataTotal(classIndex, i);
					if(textTotal > 0){
						info.setTextTotal(textTotal);
						ArrayList<TextInfo> textList = new ArrayList<TextInfo>();
						for(int j=0 ; j<getTextTypes.length ; j++){
							int textindex = getTextIndex(classIndex, i, getTextTypes[j], textTotal);
							if (textindex != -1) {
								int title_size = dp.NdkDDAIGetDictSheetWordDataSize(classIndex, i, textindex);
								// The size is doubled because the text is decoded as UTF-16LE,
								// which uses two bytes per code unit.
								byte[] title_byte = dp.NdkDDAIGetDictSheetWordData(classIndex, i, textindex, title_size*2);
	                            int voiceSize = dp.NdkDDAIGetDictSheetWordDataVoiceLen(unitIndex, classIndex, i, textindex);
	                            if(title_byte.length > 0){
	 								try {
	 									title = new String(title_byte, 0, title_byte.length, "UTF-16LE");
	 	                         		if (j == 1) {
		                         			pinyin = title;
		                         		} else if (j == 0) {
		                         			chinese = title;
		                         		}
	 								} catch (UnsupportedEncodingException e) {
	 									e.printStackTrace();
	 								}
	                         	}
                                TextInfo tInfo = new TextInfo();
                                tInfo.setTextCurId(j);
                                tInfo.setTextFlag(textflag);
                                tInfo.setClicked(false);
                                tInfo.setTextTitle(title);
                                tInfo.setVoiceSize(voiceSize);
                                textList.add(tInfo);
							}
						}
		
						ChineseInfo chninfo = new ChineseInfo();
						chninfo.setUnitIndex(unitIndex);
						chninfo.setClassIndex(classIndex);
						chninfo.setWordIndex(i);
						// Playback always uses text index 0 of a word.
						chninfo.setTextIndex(0);
						chninfo.SetChinese(chinese);
						chninfo.setPinyin(pinyin);
						// A word with any text entry flagged with bit 32 goes to the ren group and
						// all others go to the write group. Each group's order list records the
						// word index at the same position as the list.
						int textindex = getTextIndex(classIndex, i, 32, textTotal);
						if (textindex != -1)
						{	
							renorderlist[rencnt] = i;
							rencnt ++;
							renchineselist.add(chninfo);
						}
						else
						{
							writeorderlist[writecnt] = i;
							writecnt ++;
							writechineselist.add(chninfo);
						}
						info.setTextList(textList);
					}
	                // Every word is added, even one with no text, so wordList's size equals
	                // wordTotal.
	                wordList.add(info);
	                
				}	
				wordDataInfo.setWordList(wordList);				
			}
		}
	}

	/**
	 * Returns the first text entry whose flag shares any bit with type, or -1 when there is none
	 * or textTotal is 0 or less. Example: flags [0x1, 0x22] with type 2 give 1, because 0x22 & 2
	 * is 2.
	 */
	private int getTextIndex(int classIndex, int i, int type, int textTotal) {
		int j;
		for (j = 0; j < textTotal; j++) {
			int textflag = dp.NdkDDAIGetDictSheetWordDataFlag(classIndex, i, j);
			if ((textflag & type) != 0) {
				break;
			}
		}
		if (j < textTotal) {
			return j;
		} else
			return -1;
	}
	
	class BtnClickListener implements android.view.View.OnClickListener{
		public void onClick(View v) {
			int id = v.getId();
			switch (id){
			case R.id.chn_word_exit:
				// The exit button behaves like the back key: it leaves listen mode first and only
				// closes the screen when listen mode is already off.
				if(wordAudio != null && wordAudio.isListenClicked()==true){
					changeListenState();
					Toast.makeText(ChiWordActivity.this, "已退出生字听", Toast.LENGTH_SHORT).show();
					break;
				}
				else ChiWordActivity.this.finish();
				break;
			case R.id.practice:
				changeListenState();
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("unit", curUnitIndex);
				bundle.putInt("course", curClassIndex);
				bundle.putInt("page", pagenum);
				// The page is sent both as "page" and as "firstpageindex".
				bundle.putInt("firstpageindex", pagenum);
				intent.putExtras(bundle);
				intent.putExtra("timejson", timeJson);
				intent.setClass(ChiWordActivity.this, WordGameActivity.class);
				ChiWordActivity.this.startActivity(intent);
				ChiWordActivity.this.finish();
				break;
			case R.id.all_speak:
				// The audio object is created on first use, here and in the other handlers, so it
				// can be null until a sound is needed.
				if(wordAudio == null){
					wordAudio = new ChnWordAudio(uhandler,dp);
				}
				if(wordAudio.isListenClicked()){
					changeListenState();
				}else{
					wordAudio.stopVoice();
					wordAudio.setListenClicked(true);
					// doListenClick increments before playing, so stepping back one here replays
					// the current word. For example, 3 becomes 2 and then 3 is played. At -1
					// nothing is subtracted.
					if(curWordIndex>=0) curWordIndex--;
					lastSelected = -1;
					lastTextId = -1;
					doListenClick();
				}
				break;
			}
		}
	}
	
	/**
	 * Has to run after initUnitData and initWordData, because the adapters wrap the lists those
	 * two methods fill.
	 */
	public void initWidgets() {
		BtnClickListener clickListen = new BtnClickListener();
		btn_speak = (Button)findViewById(R.id.all_speak);
		btn_practice = (Button)findViewById(R.id.practice);
		btn_exit = (Button)findViewById(R.id.chn_word_exit);
		image1 = (ImageView)findViewById(R.id.image1);
		image2 = (ImageView)findViewById(R.id.image2);
		TextView mytitle  = (TextView)findViewById(R.id.mytitle);
		mytitle.setText("生字");
		mytitle.setTextColor(Color.BLACK);
		btn_speak.setOnClickListener(clickListen);
		btn_exit.setOnClickListener(clickListen);
		btn_practice.setOnClickListener(clickListen);
		
		listUnit = (ListView)findViewById(R.id.unit_list);
		listWord = (GridView)findViewById(R.id.word_grid);
		listWord1 = (GridView)findViewById(R.id.word_grid1);
		
		unitAdapter = new ChiUnitListAdapter(this, unitListInfo.getUnitList(), uhandler);
		renWordAdapter = new ChiWordListAdapter(this, renchineselist, uhandler);
		writeWordAdapter = new ChiWordListAdapter(this, writechineselist, uhandler);
		// An empty group hides both its image and its grid.
		if(renchineselist.size() <= 0)
		{
			image1.setVisibility(View.GONE);
			listWord.setVisibility(View.GONE);
		}
		if(writechineselist.size() <= 0)
		{
			image2.setVisibility(View.GONE);
			listWord1.setVisibility(View.GONE);
		}
		listUnit.setAdapter(unitAdapter);
		listWord.setAdapter(renWordAdapter);
		listWord1.setAdapter(writeWordAdapter);
		if(null != titletext) {
			TextView title = (TextView)findViewById(R.id.titletext);
			title.setText(titletext);
			title.setTextColor(Color.RED);
		}

	}
	
	/**
	 * Indices at or past the list size are ignored, and lastIndex has to be a valid row. All rows
	 * are unchecked first, so clicking a unit header leaves nothing checked and changes nothing
	 * else. For a class row it moves the current unit and class, takes the page from the class's
	 * start page, reloads the words and shows or hides each grid according to its new size.
	 */
	public void doListUnitClick(int curIndex, int lastIndex){
		int unitsize = unitListInfo.getUnitList().size();
		if(curIndex < unitsize){
			UnitItemInfo item = unitListInfo.getUnitList().get(curIndex);
			UnitItemInfo lastItem = unitListInfo.getUnitList().get(lastIndex);
			for(int i=0 ; i<unitsize ; i++){
				UnitItemInfo tmp = unitListInfo.getUnitList().get(i);
				tmp.setChecked(false);
			}
			
			if(item.isUnit) {				
				return;
			}
			
			curUnitIndex = item.getUnitIndex();
			curClassIndex = item.getClassIndex();
			pagenum = NdkDataProvider.getNdkDataProvider().NdkDDAIGetStudyCardClassStartPage(curUnitIndex, curClassIndex);
			if(mToolsbar != null){
				mToolsbar.updateToolsBar(pagenum,null);
			}
			String title;
			if(item.isUnit){
				title = item.getUnitTitle();
			}else{
				title = item.getClassTitle();
			}
			TextView mytext = (TextView) findViewById(R.id.titletext);
			mytext.setText(title);
			
			if(curIndex==lastIndex){
				item.setChecked(true);
			}
			else{
				item.setChecked(true);
				lastItem.setChecked(false);
			}
			unitAdapter.notifyDataSetChanged();
			initWordData(curUnitIndex, curClassIndex);
			if(renchineselist.size() > 0)
			{
				renWordAdapter.notifyDataSetChanged();
				image1.setVisibility(View.VISIBLE);
				listWord.setVisibility(View.VISIBLE);
				int colnum = listWord.getNumColumns();
				int totalcount = renWordAdapter.getCount();
				int rownum =  (totalcount + colnum - 1) / colnum;
			}
			else
			{
				image1.setVisibility(View.GONE);
				listWord.setVisibility(View.GONE);
			}
			if(writechineselist.size() > 0)
			{
				writeWordAdapter.notifyDataSetChanged();
				image2.setVisibility(View.VISIBLE);
				listWord1.setVisibility(View.VISIBLE);
				int colnum = listWord1.getNumColumns();
				int totalcount = writeWordAdapter.getCount();
				int rownum =  (totalcount + colnum - 1) / colnum;
			}
			else
			{
				image2.setVisibility(View.GONE);
				listWord1.setVisibility(View.GONE);
			}
			
			// If listen mode is on, the old class's audio is stopped, but the mode itself stays
			// on.
			if(wordAudio == null) {
				wordAudio = new ChnWordAudio(uhandler, dp);
			}

			if (wordAudio.isListenClicked() == true) {
				wordAudio.stopVoice();
			}
		}
	}
	
	/**
	 * Plays text index 0 of the word for the current unit and class. Selection is then cleared in
	 * both grids, so only one item is highlighted across the two.
	 */
	public void doListWordClick(Object chineseinfo) throws IOException{
		ChineseInfo info = (ChineseInfo)chineseinfo;
		int wordIndex = info.getWordIndex();
		int textIndex = info.getTextIndex();
		
		if(wordList.size() > 0){
			if(wordAudio == null){
				wordAudio = new ChnWordAudio(uhandler, dp);
			}

			wordAudio.playWordVoice(curUnitIndex, curClassIndex, wordIndex, textIndex);
		}

		renWordAdapter.clearSelected();//清除所有选中状态
		writeWordAdapter.clearSelected();//清除所有选中状态
		info.setSelected(true);//设置当前选项为选中
		renWordAdapter.notifyDataSetChanged();
		writeWordAdapter.notifyDataSetChanged();
	}

	/**
	 * Moves to the next position in the combined order (ren group, then write group) and wraps to
	 * 0 past the end or below 0. Example: with 3 ren and 2 write words, 3 picks
	 * writechineselist[0] and 4 is followed by a wrap to 0. When both groups are empty nothing is
	 * posted. Playback goes through MSG_LISTEN, so it is skipped if listen mode is turned off in
	 * the meantime.
	 */
	public void doListenClick() {
		ChineseInfo info = null;
		curWordIndex++;
		if(curWordIndex >= (renchineselist.size() + writechineselist.size()) || curWordIndex < 0){
			curWordIndex = 0;
		}
		if((curWordIndex + 1) <= renchineselist.size())
		{
			info = renchineselist.get(curWordIndex);
		}
		else if((curWordIndex + 1) <= (renchineselist.size() + writechineselist.size()))
		{
			info = writechineselist.get(curWordIndex - renchineselist.size());
		}
		if(info == null) return;
		Message msg = uhandler.obtainMessage();
		msg.what = WordMessage.MSG_LISTEN;
		msg.arg1 = curWordIndex;
		msg.arg2 = 1;
		msg.obj = info;
		uhandler.sendMessage(msg);
	}	

	/**
	 * Turns off both the listen and speak flags and stops audio. It creates the audio object if
	 * needed, so callers do not have to check for null.
	 */
	public void changeListenState() {
		if(wordAudio == null){
			wordAudio = new ChnWordAudio(uhandler,dp);
		}
		wordAudio.setListenClicked(false);
		wordAudio.setSpeakClicked(false);
		wordAudio.stopVoice();
	}
	    
	    public void showDownLoadDialog()
	    {
	    	 Toast.makeText(this, "汉字发音数据不存在，已经启动下载！", Toast.LENGTH_SHORT).show();
	    }
	    
	    public void downPreData()
	    {
	    	Intent myintent = new Intent();
	    	// The service is started by class name with the download id. A failure to start it is
	    	// caught and reported with a toast.
	    	myintent.setClassName(this, "com.alsavel.CheckWebSiteService");
	    	myintent.putExtra("pathid", ChiWordActivity.DIV_DOWNLOAD_ID); 
	    	try
	    	{
	    		this.startService(myintent);
	    	} catch (Exception e)
	    	{
				Toast.makeText(this, "com.alsavel 不存在!", Toast.LENGTH_SHORT).show();
			}
	    }
	    
	    /**
	     * Opens ChineseInfoActivity for the chosen character, passed in "selword", and adds
	     * timejson only when it is non-empty. Listen mode is stopped first.
	     */
	    public void StartChineseStudy(Object chineseinfo) throws UnsupportedEncodingException
	    {
	    	ChineseInfo info = (ChineseInfo)chineseinfo;
	    	
			if (!isExternActivityLoaded)
			{
			 	info.getWordIndex();
			 	changeListenState();
			 	
				if (wordList.size() > 0)
				{
					String headword = info.GetChinese();
					
					Intent inTmp = new Intent(ChiWordActivity.this, ChineseInfoActivity.class);
				 	Bundle bundle=new Bundle(); 
				 	ConstPara.logd(TAG, "汉字学习");
				 	bundle.putString("selword", headword);
				 	ConstPara.logd(TAG, "hesdword==" + headword);
				 	inTmp.putExtras(bundle);
				 	if(timeJson != null && !"".equals(timeJson))
				 	{
				 		inTmp.putExtra("timejson", timeJson);
				 	}
					try
					{
						startActivity(inTmp);
						uhandler.sendEmptyMessageDelayed(0, 100);
						// The flag is set only after startActivity returns and is cleared if it
						// throws, so a failed launch does not block later requests.
						isExternActivityLoaded = true;
					} catch (Exception e)
					{
						e.printStackTrace();
						isExternActivityLoaded = false;
					}	
	            }
			}
	    }
}
