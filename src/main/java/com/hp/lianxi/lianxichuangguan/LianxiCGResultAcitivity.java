/*
 * Shows the results of a finished practice round and lets the learner replay it. onCreate copies
 * the round's counts, per-question results, chosen question numbers and game settings from the
 * intent extras into a LianxiGameInfo and a FlashGame. initResultWordData then rebuilds each
 * question's text from book data read through NdkDataProvider, picking the data source by game
 * type, and hands the WordInfo list to a LianXiCGResultAdapter. The limit list maps each result
 * slot to a question number: questions are numbered in storage order, and each one goes into the
 * slot whose entry equals its number.
 */
package com.hp.lianxi.lianxichuangguan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.hp.danci.FlashGame;
import com.hp.diandu.ToolsbarList;
import com.hp.diandu.activity.HpActivity;
import com.hp.diandu.activity.JPItest;
import com.hp.diandu.game.HanziGame;
import com.hp.diandudatongbu.R;
import com.hp.fudao.parser.ParserExm;
import com.hp.provider.NdkDataProvider;
import com.hp.provider.syndatainfo.SynBookInfo;
import com.hp.provider.syndatainfo.SynCourseInfo;
import com.hp.provider.syndatainfo.SynDataInfo;
import com.hp.provider.syndatainfo.SynUnitInfo;
import com.hp.provider.syndatainfo.storagedata.SynInlineData;
import com.hp.provider.syndatainfo.storagedata.SynStorageInfo;
import com.hp.provider.syndatainfo.storagedata.SynTextReciteData;
import com.hp.provider.syndatainfo.storagedata.SynWordToSent;
import com.hp.tuozhan.mbrparse.ParseMbr;
import com.valdefen.dict.wrapper.MoreWindow;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class LianxiCGResultAcitivity extends HpActivity {
	private final static String TAG= "LianxiCGResultAcitivity";
	private ListView listResult;
	private LianxiGameInfo lianxiGameInfo;
	private WordDataInfo wordDataInfo;
	/**
	 * Shared provider that every data read in this activity goes through, for book subject,
	 * storage addresses and frame/dictionary data.
	 */
	private NdkDataProvider dp = NdkDataProvider.getNdkDataProvider();
	private Button btnExit;
	private Button btnReplay;
	private LianXiCGResultAdapter gameResultAdapter;
	private int page;
	private int unit;
	private int course;
	private int bookType;
	private FlashGame game;
	private GameDataFileInfo gameDataFileInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JPItest.RegActivity(this);
		setContentView(R.layout.lianxichuangguan_result);
		Intent it = getIntent();
		if(it == null){
			finish();
		}
		Bundle bundle = it.getExtras();
		// The book subject is read before the extras because it decides whether the HanziGame and
		// the cycle data list are set up.
		bookType = dp.NdkGetDDAIBookSubject();
		if(bundle != null){
			unit = bundle.getInt("unit");
			course = bundle.getInt("course");
			page = bundle.getInt("page");
			// The FlashGame is rebuilt from the same extras so the replay button can restart the
			// round with the same path, unit and course.
			game = new FlashGame(this);
			game.setGameType(bundle.getInt("gametype"));
			game.setGamePath(bundle.getString("gamepath"));
			game.setCurrentUnit(bundle.getInt("unit"));
			game.setCurrentCourse(bundle.getInt("course"));
			
			lianxiGameInfo = new LianxiGameInfo();
			lianxiGameInfo.setQueNum(bundle.getInt("quetotalnum"));
			lianxiGameInfo.setRightQueNum(bundle.getInt("rightquenum"));
			lianxiGameInfo.setErrQueNum(bundle.getInt("errquenum"));
			lianxiGameInfo.setAnswerList(bundle.getIntegerArrayList("answerlist"));
			lianxiGameInfo.setErrQueList(bundle.getIntegerArrayList("errquelist"));
			lianxiGameInfo.setLimitQueList(bundle.getIntegerArrayList("limitquelist"));
			// Only a SUB_YUWEN book creates hanziGame and the cycle data that the type 30/131075
			// branch reads.
			if(bookType == ToolsbarList.SUB_YUWEN){
				 hanziGame = HanziGame.getInstance(this);
				 lianxiGameInfo.setChiCycDataList(bundle.getIntegerArrayList("chidatalist"));
			}
		}
		btnExit = (Button)findViewById(R.id.lxcg_result_exit);
		btnReplay = (Button)findViewById(R.id.lxcg_errque_replay);
		btnExit.setOnClickListener(listener);
		btnReplay.setOnClickListener(listener);
		// When every question was answered correctly there is nothing to redo, so the replay
		// button is hidden but keeps its place in the layout.
		if(lianxiGameInfo.getRightQueNum() == lianxiGameInfo.getQueNum()){
			btnReplay.setVisibility(View.INVISIBLE);
		}
		// The word data has to be built before the adapter is created, because the adapter is
		// handed wordDataInfo's list directly.
		initResultWordData();
		listResult = (ListView)findViewById(R.id.lxcg_result_list);
		gameResultAdapter = new LianXiCGResultAdapter(this, wordDataInfo.getWordList(), uhandler);
		listResult.setAdapter(gameResultAdapter);
		
	}
	
	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch(id){
			case R.id.lxcg_result_exit:
				finish();
				break;
			case R.id.lxcg_errque_replay:
				// Replay swaps each base type for its paired type (12→13, 30→31, 32→33, 34→35,
				// 36→37). A type whose absolute value is at least 65536 instead gets its sign bit
				// set, so it becomes negative, e.g. 196608 | 0x80000000.
				if(game.getGameType() == 12){
					game.setGameType(13);
				}else if(game.getGameType() == 30){
					game.setGameType(31);
				}else if(game.getGameType() == 32){
					game.setGameType(33);
				}else if(game.getGameType() == 34){
					game.setGameType(35);
				}else if(game.getGameType() == 36){
					game.setGameType(37);
				}else if(Math.abs(game.getGameType()) >= 65536){
					game.setGameType(game.getGameType() | 0x80000000);
				}
				game.startWordGame();
				// The result screen closes only if the flash game reports that it is playing after
				// startWordGame; otherwise it stays open.
				if(game.getFlashPlayingState()){
					finish();
				}
				break;
			}
		}
	};
	
	/**
	 * Receives item events from the adapter by msg.what. Codes 4 and 5 both run the click hook and
	 * then redraw the list, and code 6 runs the more-explain hook. In every case arg1 is the word
	 * index and arg2 is the text index.
	 */
	private Handler uhandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 4:
				doListWordClick(msg.arg1,msg.arg2);
				gameResultAdapter.notifyDataSetChanged();
				break;
			case 5:
				doListWordClick(msg.arg1,msg.arg2);
				gameResultAdapter.notifyDataSetChanged();
				break;
			case 6:
				doListWordMoreExlain(msg.arg1,msg.arg2);
				break;
			}
		}
	};
	
	// 用于标记上一次被选中item id
	private int lastSelected = -1;
	private int lastTextId = -1;
	/**
	 * Fills wordDataInfo with one WordInfo per result slot. Each WordInfo holds the question text
	 * and, except in the recite case, the correct answer. selectIds lists two-character option
	 * labels; a label at the start of an option is cut off with substring(2), so "B.apple" becomes
	 * "apple".
	 */
	private void initResultWordData(){
		String []selectIds = {
				"A.","B.","C.","D.",
				"a.","b.","c.","d.",
				"A、","B、","C、","D、",
				"a、","b、","c、","d、"};
		if(wordDataInfo != null){
			wordDataInfo.getWordList().clear();
		}else{
			wordDataInfo = new WordDataInfo();
		}
		WordInfo wordInfo;
		int wordTotal = lianxiGameInfo.getQueNum();
		// A non-positive question total returns before any word list is stored, so the list
		// cleared or created above is left as it is.
		if(wordTotal <= 0){
			return;
		}
		wordDataInfo.setWordTotal(wordTotal);
		ArrayList<WordInfo> wordItemList = new ArrayList<WordInfo>();
		// Recite-style questions, one text per slot. Each string parsed from the unit's inline
		// (MBR) and recite storage counts as one question.
		if(game.getGameType() == 65543
				|| game.getGameType() == 12){
			SynBookInfo synBookInfo = new SynBookInfo(dp);
			synBookInfo.getTypeIDByType(SynDataInfo.SYN_TYPE_RECITE);
			SynUnitInfo unitInfo = synBookInfo.getUnitByPage(SynDataInfo.SYN_TYPE_RECITE, page);
			ArrayList<Integer> dataTypeList = new ArrayList<Integer>();
			dataTypeList.add(SynStorageInfo.TYPE_MBR);
			dataTypeList.add(SynStorageInfo.TYPE_TEXTRECITE);
			// Only up to 20 slots are built. Each slot starts as an empty list, and a slot stays
			// empty if no question number matches its limit entry.
			int queNum = Math.min(wordTotal, 20);
			ArrayList<ArrayList<TextInfo>> limitTextList = new ArrayList<ArrayList<TextInfo>>(queNum);
			for (int i = 0; i < queNum; i++) {
				limitTextList.add(new ArrayList<TextInfo>());
			}
			int queNo = 0;
			TextInfo textInfo;
			int textOffset;
			int textSize;
			String dianduFilePath = dp.getDianduFilepath();
			ArrayList<SynStorageInfo> storageList = unitInfo.getSynUnitAllStorageInfoList(dataTypeList);
			for (int i = 0; i < storageList.size(); i++) {
				textOffset = 0;
				textSize = 0;
				if(storageList.get(i).getDataType() == SynStorageInfo.TYPE_MBR){
					SynInlineData inlineData = (SynInlineData)storageList.get(i);
					textOffset = inlineData.getDataAddr();
					textSize = inlineData.getDataSize();
				}else if(storageList.get(i).getDataType() == SynStorageInfo.TYPE_TEXTRECITE){
					SynTextReciteData synTextReciteData = (SynTextReciteData)storageList.get(i);
					textOffset = synTextReciteData.getTextReciteDataAddr();
					textSize = synTextReciteData.getTextReciteDataLen();
				}else{
					continue;
				}
				
				// 0xffffffff is -1 as an int, so records whose address is 0 or -1, or whose size
				// is zero or less, are skipped without parsing.
				if(textOffset == 0 || textOffset == 0xffffffff || textSize <= 0)
					continue;
				ArrayList<String> strlist = new ParseMbr(dianduFilePath, 
						textOffset, textSize).getWtosList();
				for (int j = 0; j < strlist.size(); j++) {
					textInfo = new TextInfo();
					textInfo.setClicked(false);
					ArrayList<TextInfo> textList = new ArrayList<TextInfo>(); 
					textInfo.setTextTitle(strlist.get(j));
					textInfo.setTextCurId(0);
					textInfo.setVoiceSize(0);
					textList.add(textInfo);
					
					int flag = 0;
					if(lianxiGameInfo.getAnswerList()!= null && queNo < lianxiGameInfo.getAnswerList().size()){
						flag = lianxiGameInfo.getAnswerList().get(queNo);
					}
					// The question is copied into every slot whose limit entry equals queNo. For
					// example, with a limit list of [5, 2, ...], question 5 fills slot 0 and
					// question 2 fills slot 1.
					for (int k = 0; k < queNum; k++) {
						if(lianxiGameInfo.getLimitQueList().get(k).equals(queNo)){
							limitTextList.set(k, textList);
						}
					}
					
					// queNo counts parsed questions across all storage records, so numbering goes
					// on from one record to the next.
					queNo++;
				}
			}
			
			// Word-to-sentence data (TYPE_WORDTOSENT) is used only when the inline and recite data
			// gave no questions at all.
			if(queNo <= 0){
				storageList = unitInfo.getSynStorageInfoListByType(SynStorageInfo.TYPE_WORDTOSENT);
				StringBuffer stringBuffer = new StringBuffer(1024);
				for (int i = 0; i < storageList.size(); i++) {
					SynWordToSent wordToSent = (SynWordToSent)storageList.get(i);
					for (int j = 0; j < wordToSent.getSentenceNum(); j++) {
						textInfo = new TextInfo();
						textInfo.setClicked(false);
						ArrayList<TextInfo> textList = new ArrayList<TextInfo>(); 
						SynWordToSent.Sentence sent = wordToSent.getOneSentence(j);
						// Clears the buffer that is reused for every sentence; StringBuffer.delete
						// clamps the end to the current length.
						stringBuffer.delete(0, 1024);
						for (int k = 0; k < sent.getWordsNum(); k++) {
							stringBuffer.append(sent.getWords().get(k));
							stringBuffer.append(" ");
						}
						String textinfo = new String(stringBuffer);
						textInfo.setTextTitle(textinfo);
						textInfo.setTextCurId(0);
						textInfo.setVoiceSize(0);
						textList.add(textInfo);
						
						int flag = 0;
						if(lianxiGameInfo.getAnswerList()!= null && queNo < lianxiGameInfo.getAnswerList().size()){
							flag = lianxiGameInfo.getAnswerList().get(queNo);
						}
						for (int k = 0; k < queNum; k++) {
							if(lianxiGameInfo.getLimitQueList().get(k).equals(queNo)){
								limitTextList.set(k, textList);
							}
						}
						
						
						queNo++;
					}
				}
			}
			// Second pass: slot i takes its result flag from answerList entry i and its text from
			// limitTextList entry i, giving exactly queNum items in slot order.
			queNo = 0;
			for (int i = 0; i < queNum; i++) {
				int flag = 0;
				if(lianxiGameInfo.getAnswerList()!= null && queNo < lianxiGameInfo.getAnswerList().size()){
					flag = lianxiGameInfo.getAnswerList().get(i);
				}
				wordInfo = new WordInfo();
				wordInfo.setGameResult(flag);
				wordInfo.setTextTotal(1);
				wordInfo.setTextList(limitTextList.get(i));
				wordItemList.add(wordInfo);
				
				queNo++;
			}
		}else if(game.getGameType() == 30 
				|| game.getGameType() == 131075){
			// The frame data is loaded only when this call returns 1. The matching destroy call
			// below runs only in that case, after the titles have been read.
			if(dp.NdkDDAIGetFrameStudyCardInfoByClass(unit, course) == 1){
				if(dp.NdkDDAIGetClassTitleSize(course) > 0){
					int wordnum = dp.NdkDDAIGetFrameWordTotal(course);
					int queNum = Math.min(wordTotal, 20);
					ArrayList<ArrayList<TextInfo>> limitTextList = new ArrayList<ArrayList<TextInfo>>(queNum);
					for (int i = 0; i < queNum; i++) {
						limitTextList.add(new ArrayList<TextInfo>());
					}
					int queNo = 0;
					// wordBuffer collects each word that has already produced a question. A word
					// found anywhere in it is skipped, so repeated words are not numbered twice.
					StringBuffer wordBuffer = new StringBuffer(wordnum*2+2);
					// initCycData and unitCycData bracket the whole word loop, and every
					// getQuestionList call is made between them.
					hanziGame.initCycData();
					for (int i = 0; i < wordnum; i++) {
						int textnum = dp.NdkDDAIGetFrameWordDataTotal(course, i);
						if(textnum > 0){
							// Uses the first text of this word whose flag has bit value 2 set; a
							// word with no such text is skipped.
							int textIndex = getTextIndex(course, i, 2, textnum);
							if(textIndex != -1){
								int title_size = dp.NdkDDAIGetDictSheetWordDataSize(course, i, textIndex);
								// The size is doubled when reading because the bytes are decoded
								// as UTF-16LE, which uses two bytes per code unit.
								byte title_byte[] = dp.NdkDDAIGetDictSheetWordData(course, i, textIndex,
										title_size*2);
								if(title_byte.length > 0){
									String word = null;
									try {
										word = new String(title_byte, 0, title_byte.length, "UTF-16LE");// 注意字符编码
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
									if(wordBuffer.indexOf(word) == -1){
										wordBuffer.append(word);
										
										ArrayList<HanziGame.Question> queslist = hanziGame.getQuestionList(word);
										if(queslist.size() > 0){
											// The cycle data list passed in the extras picks which
											// of the word's generated questions this slot shows,
											// indexed by question number.
											HanziGame.Question question = queslist.get(lianxiGameInfo.getChiCycDataList().get(queNo));
											TextInfo textInfo1 = new TextInfo();
											textInfo1.setClicked(false);
											ArrayList<TextInfo> textList = new ArrayList<TextInfo>();
											textInfo1.setTextTitle(question.getQuestion());
											textInfo1.setTextCurId(0);
											textInfo1.setVoiceSize(0);
											textList.add(textInfo1);
											
											// The correct option is found through getRightAnswer,
											// and any leading selectIds label is removed so only
											// the answer text is shown.
											String answer = question.getOptionsList().get(question.getRightAnswer());
											for (int k = 0; k < selectIds.length; k++) {
												if(answer.startsWith(selectIds[k])){
													answer = answer.substring(2);
													break;
												}
											}
											
											TextInfo textInfo2 = new TextInfo();
											textInfo2.setClicked(false);
											textInfo2.setTextTitle(answer);
											textInfo2.setTextCurId(1);
											textInfo2.setVoiceSize(0);
											textList.add(textInfo2);
											
											int flag = 0;
											if(lianxiGameInfo.getAnswerList()!= null && queNo < lianxiGameInfo.getAnswerList().size()){
												flag = lianxiGameInfo.getAnswerList().get(queNo);
											}
											for (int k = 0; k < queNum; k++) {
												if(lianxiGameInfo.getLimitQueList().get(k).equals(queNo)){
													limitTextList.set(k, textList);
												}
											}
											
											// queNo advances only when a word actually produced a
											// question, which keeps numbering in step with the
											// limit and cycle lists.
											queNo++;
										}
									}
								}
							}
						}
					}
					hanziGame.unitCycData();
					queNo = 0;
					for (int i = 0; i < queNum; i++) {
						int flag = 0;
						if(lianxiGameInfo.getAnswerList()!= null && queNo < lianxiGameInfo.getAnswerList().size()){
							flag = lianxiGameInfo.getAnswerList().get(i);
						}
						wordInfo = new WordInfo();
						wordInfo.setGameResult(flag);
						// Two texts per item here: the question at text id 0 and its answer at
						// text id 1.
						wordInfo.setTextTotal(2);
						wordInfo.setTextList(limitTextList.get(i));
						wordItemList.add(wordInfo);
						
						queNo++;
					}
				}
				dp.NdkDDAIDestroyFrameStudyCardInfo();
			}
		}else if(game.getGameType() == 196608
				|| game.getGameType() == 32
				|| game.getGameType() == 36
				|| game.getGameType() == 34){
			String selIds[] = {".","、"};
			// ==========获取当前题目所有的问题id===========
			SynBookInfo synBookInfo = new SynBookInfo(dp);
			synBookInfo.getTypeIDByType(SynDataInfo.SYN_TYPE_COMMGAME);
			ArrayList<Integer> dataTypeList = new ArrayList<Integer>();
			dataTypeList.add(SynStorageInfo.TYPE_EXM);
			dataTypeList.add(SynStorageInfo.TYPE_EXT);
			SynUnitInfo unitInfo = synBookInfo.getUnitByPage(SynDataInfo.SYN_TYPE_COMMGAME, page);
			ArrayList<SynStorageInfo> storageList;
			// A unit with no courses keeps its exam data at unit level, and an empty list ends the
			// build there. Otherwise the current course's list is used, and a missing course gives
			// an empty list and so no questions.
			if(unitInfo.getCourseNum() == 0){
				storageList = unitInfo.getSynStorageInfoListByType(dataTypeList);
				if(storageList.size() == 0){
					return;
				}
			}else{
				SynCourseInfo courseInfo = unitInfo.getCourseInfo(course);
				if(courseInfo != null){
					storageList = courseInfo.getSynStorageInfoListByType(dataTypeList);
				}else{
					storageList = new ArrayList<SynStorageInfo>();
				}
			}
			
			Character selAnswer;
			String questionString;
			int statrpos;
			int tmppos;
			String tmpString;
			String question;
			int rightid;
			int offset;
			int size;
			// Exam-style rounds always fill exactly eight slots, whatever the question total.
			ArrayList<ArrayList<TextInfo>> limitTextList = new ArrayList<ArrayList<TextInfo>>(8);
			for (int i = 0; i < 8; i++) {
				limitTextList.add(new ArrayList<TextInfo>());
			}
			int queNo = 0;
			for (int i = 0; i < storageList.size(); i++) {
				SynInlineData inlineData = (SynInlineData)storageList.get(i);
				offset = inlineData.getDataAddr();
				size = inlineData.getDataSize();
				String path = dp.getDianduFilepath();
				// 解析题目文件
				ParserExm.getInstance().readExmFile(path, size, offset);
				ArrayList<String> queStrings = ParserExm.getInstance().getExamData();
				for (int j = 0; j < queStrings.size(); j++) {
					questionString = queStrings.get(j);
					ArrayList<TextInfo> textList = new ArrayList<TextInfo>();
					statrpos = 0;
					// Each exam line is "question|" followed by the answer key character, one
					// separator character, and then options that each end with '^'.
					tmppos = questionString.indexOf("|");
					tmpString = questionString.substring(tmppos+1);
					question = questionString.substring(statrpos, tmppos);
					TextInfo text1 = new TextInfo();
					text1.setClicked(false);
					text1.setTextTitle(question);
					text1.setTextCurId(0);
					text1.setVoiceSize(0);
					textList.add(text1);
					
					// 得到该问题的正确答案
					selAnswer = '\0';
					selAnswer = tmpString.charAt(0);
					// The answer letter or digit becomes a zero-based index. For example, from
					// "Q|b,A.x^B.y^C.z^", 'b' gives index 1, the options parse to "x", "y" and
					// "z", and "y" is the answer shown. The digit '1' would also give 1.
					tmpString = tmpString.substring(2);
					int rightAnswerId = 0;
					// 得出正确答案所在的索引值
					if(Character.isUpperCase(selAnswer) || Character.isLowerCase(selAnswer)){
						if(Character.isUpperCase(selAnswer)){
							selAnswer = Character.toLowerCase(selAnswer);
						}
						rightAnswerId = selAnswer- 'a';
					}else if(Character.isDigit(selAnswer)){
						rightAnswerId = selAnswer - '0';
					}
					rightid = rightAnswerId;
					String tmpanswers[] = new String[3];
					tmppos = tmpString.indexOf("^");
					int selno = 0;
					// At most three options are kept. An option with a selectIds label loses its
					// first two characters; any other option is kept as written.
					while(tmppos != -1 && selno < 3){
						if(tmpString == null)
							break;
						String temp = tmpString.substring(0, tmppos);
						int k;
						for (k = 0; k < selectIds.length; k++) {
							if(temp.startsWith(selectIds[k])){
								tmpanswers[selno] = temp.substring(2);
								break;
							}
						}
						if(k >= selectIds.length){
							tmpanswers[selno] = temp;
						}
						
						tmpString = tmpString.substring(tmppos+1);
						tmppos = tmpString.indexOf("^");
						selno++;
					}
									
					TextInfo text2 = new TextInfo();
					text2.setClicked(false);
					text2.setTextTitle(tmpanswers[rightid]);
					text2.setTextCurId(1);
					text2.setVoiceSize(0);
					textList.add(text2);
					int flag = 0;
					if(lianxiGameInfo.getAnswerList()!= null && queNo < lianxiGameInfo.getAnswerList().size()){
						flag = lianxiGameInfo.getAnswerList().get(queNo);
					}
					if(game.getGameType() == 196608 
							|| game.getGameType() == 32
							|| game.getGameType() == 36
							|| game.getGameType() == 34){
						for (int k = 0; k < 8; k++) {
							// Integer entries are unboxed here, so slot k takes this question when
							// its limit entry has the same numeric value.
							if(queNo == lianxiGameInfo.getLimitQueList().get(k)){
								limitTextList.set(k, textList);
							}
						}
					}else{
						wordInfo = new WordInfo();
						wordInfo.setGameResult(flag);
						wordInfo.setTextTotal(2);
						wordInfo.setTextList(textList);
						wordItemList.add(wordInfo);	
					}
					
					queNo++;
				}
			}
			if(game.getGameType() == 196608
					|| game.getGameType() == 32
					|| game.getGameType() == 36
					|| game.getGameType() == 34){
				queNo = 0;
				// As in the other branches, slot i's flag comes from answerList entry i.
				for (int i = 0; i < 8; i++) {
					int flag = 0;
					if(lianxiGameInfo.getAnswerList()!= null && queNo < lianxiGameInfo.getAnswerList().size()){
						flag = lianxiGameInfo.getAnswerList().get(i);
					}
					wordInfo = new WordInfo();
					wordInfo.setGameResult(flag);
					wordInfo.setTextTotal(2);
					wordInfo.setTextList(limitTextList.get(i));
					wordItemList.add(wordInfo);
					
					queNo++;
				}
			}
		}
		
		
		// The class index is always set to -1, the word total is stored again, and both the cursor
		// word and cursor text start at 0.
		wordDataInfo.setUnitIndex(unit);
		wordDataInfo.setClassIndex(-1);
		wordDataInfo.setClicked(false);
		wordDataInfo.setCurTextId(0);
		wordDataInfo.setWordTotal(wordTotal);
		wordDataInfo.setCurWordId(0);
		wordDataInfo.setWordList(wordItemList);
		
	}
	
	// 原汉字游戏
	private HanziGame hanziGame;
	
	/**
	 * Returns the first text index below textTotal whose dictionary flag shares a bit with
	 * typeCode, or -1 when none does or textTotal is zero or less.
	 */
	private int getTextIndex(int classIndex, int wordIndex, int typeCode, int textTotal){
		int wordFlag;
		int textIndex = -1;
		for (int i = 0; i < textTotal; i++) {
			wordFlag = dp.NdkDDAIGetDictSheetWordDataFlag(classIndex, wordIndex, i);
			if((wordFlag & typeCode) != 0){
				textIndex = i;
				break;
			}
		}
		return textIndex;
	}
	
	/**
	 * Switches on arg1, not what. A message whose arg1 equals FLASH_PLAY_END closes the screen.
	 */
	Handler delayMessageHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.arg1) {
			case FLASH_PLAY_END:
				finish();
				break;
			}
		}
	};
	private final static int FLASH_PLAY_END = 1;
	private PopupWindow.OnDismissListener mDismissListener = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			
		}
	};    
	
	/**
	 * Both list hooks have empty bodies, so the handler's messages 4 and 5 only redraw the list
	 * and message 6 does nothing.
	 */
	public void doListWordMoreExlain(int wordIndex, int textIndex) {
		
	}
	public void doListWordClick(int wordIndex, int textIndex) {
		
	}
	/**
	 * Opens a MoreWindow centered on the activity's decor view, showing the head word and its
	 * explanation as HTML. Its dismiss listener is the empty mDismissListener.
	 */
	private void showMoreWindow(Activity activity, String word, String explain){
		MoreWindow moreWindow = new MoreWindow(activity);
        moreWindow.setHeadWord(word);
        moreWindow.setHtmlString(explain);
        moreWindow.setOnDismissListener(mDismissListener);
        moreWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void finish() {
		super.finish();
		// Unregistering after super.finish pairs with the RegActivity call in onCreate, whether
		// the screen closes from the exit button, from replay or from the delay handler.
		JPItest.UnRegActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
