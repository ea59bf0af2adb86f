/*
 * Shows the result list after a word game. For each question the native data provider reports, it
 * reads a packed course and word id, finds a first and a second text (headword and explanation) by
 * flag mask, and builds WordInfo rows for WordGameResultAdapter. Taps in the list come back as
 * messages on uhandler, which highlight the tapped text, play a voice or open a dictionary popup.
 * The replay button switches the shared FlashGame to another game type, re-initialises native
 * wrong-question data and starts the game; when play returns here, onResume closes the activity.
 * Key, resume and pause events go to the popup wrapper first.
 */
package com.hp.danci;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import com.hp.diandu.activity.HpActivity;
import com.hp.diandu.activity.JPItest;
import com.hp.diandudatongbu.R;
import com.hp.provider.NdkDataProvider;
import com.valdefen.dict.wrapper.DanciDict;
import com.valdefen.dict.wrapper.PopViewWrapper;

import java.util.ArrayList;

public class WordGameResultActivity extends HpActivity {
	private static final String TAG = "WordGameResultActivity";
	// game逻辑
	private FlashGame game;

	private NdkDataProvider dp = NdkDataProvider.getNdkDataProvider();
	private Button btnExit;
	private Button btnReplay;// 重玩
	private ListView listResult;// 结果列表
	private WordDataInfo wordDataInfo;// 将要显示的单词列表
	private WordGameResultAdapter gameResultAdapter;// 单词适配器
	private int bookType;
	/**
	 * Set up in onCreate by initPopView after the layout is set; it also gets the first chance at
	 * key events and is paused and resumed with the activity.
	 */
	private PopViewWrapper mPopViewWrapper = new PopViewWrapper(this);

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.result_exit:
				WordGameResultActivity.this.finish();
				break;
			// Each listed small game type maps to a fixed counterpart, and unlisted small types
			// are left as they are. The resulting type is passed to NdkInitErrQueGameData before
			// startWordGame, so the game starts only after the native wrong-question data is set
			// up.
			case R.id.errque_replay: {
				// 切换为对应的错题游戏类型
				if (game.getGameType() == 2) {
					game.setGameType(3);
				} else if (game.getGameType() == 22) {
					game.setGameType(3);
				} else if (game.getGameType() == 32) {
					game.setGameType(33);
				} else if (game.getGameType() == 0) {
					game.setGameType(1);
				} else if (game.getGameType() == 18) {
					game.setGameType(19);
				} else if (game.getGameType() == 6) {
					game.setGameType(7);
				} else if (game.getGameType() == 10) {
					game.setGameType(11);
				} else if (game.getGameType() == 34) {
					game.setGameType(35);
				} else if (game.getGameType() == 36) {
					game.setGameType(37);
				} else if (Math.abs(game.getGameType()) >= 65536) {
					game.setGameType(game.getGameType() | 0x80000000);
				}
				dp.NdkInitErrQueGameData(game.getGameType());
				game.startWordGame();
				// 动态游戏模式下直接关闭错题回顾界面
				if (game.getFlashPlayingState()) {
					WordGameResultActivity.this.finish();
				}
			}
				break;
			}
		}
	};

	/**
	 * The adapter posts MSG_HEADWORD for a headword tap, MSG_EXPLAIN for an explanation tap and
	 * MSG_MORE for the "more" button. arg1 is the row and arg2 the text index.
	 */
	private Handler uhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 通知播放标题声音
			case WordMessage.MSG_HEADWORD:
				doListWordClick(msg.arg1, msg.arg2);
				gameResultAdapter.notifyDataSetChanged();
				break;
			case WordMessage.MSG_EXPLAIN:
				doListWordClick(msg.arg1, msg.arg2);
				gameResultAdapter.notifyDataSetChanged();
				break;
			case WordMessage.MSG_MORE:
				doListWordMoreExlain(msg.arg1, msg.arg2);

				break;
			}
		}
	};
	/**
	 * Both at -1 means nothing is highlighted yet; doListWordClick reads them to clear the
	 * previous highlight before setting the new one.
	 */
	private int lastSelected = -1;// 之前选中的行任务
	private int lastTextId = -1;// 之前选中的Text
	/**
	 * Needed because questions without a study card or without both texts get no row, so row 2 may
	 * belong to question 4.
	 */
	private ArrayList<Integer> queIndexList = new ArrayList<Integer>();// 每行对应的题目序号
	private int unit;// 单元
	private int course;// 课
	private int gametype;// 游戏类型
	/**
	 * Both players are created lazily in doListWordClick, and only the one matching bookType is
	 * ever created.
	 */
	private WordAudio wordAudio;
	private ChnWordAudio chnWordAudio = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JPItest.RegActivity(this);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wordgame_result);
		mPopViewWrapper.initPopView();
		btnExit = (Button) findViewById(R.id.result_exit);
		btnReplay = (Button) findViewById(R.id.errque_replay);
		btnExit.setOnClickListener(listener);
		btnReplay.setOnClickListener(listener);

		game = new FlashGame(this);
		Intent it = getIntent();
		if (it == null)
			this.finish();
		Bundle bundle = it.getExtras();
		this.unit = bundle.getInt("unit");
		this.course = bundle.getInt("course");
		this.gametype = bundle.getInt("gametype");
		game.setCurrentUnit(this.unit);
		game.setCurrentCourse(this.course);
		game.setGameType(this.gametype);
		game.setGamePath(bundle.getString("gamepath"));
		game.setFirstPlayStatus(false);
		// The book type chooses the text flag masks, the audio player, and whether the dictionary
		// is checked for more explanation.
		bookType = dp.NdkGetDDAIBookSubject();
		// These four types record no right/wrong result (initResultWordData stores -1 for them),
		// so, as with a zero wrong-question count, there is nothing to replay.
		if (game.getGameType() == FlashGame.ENGAME_TYPE_5
				|| game.getGameType() == FlashGame.CHGAME_TYPE_2
				|| game.getGameType() == FlashGame.ENGAME_WORDLINK
				|| game.getGameType() == FlashGame.CHGAME_WORDLINK
				|| dp.NdkGetWrongQueNum() <= 0) {
			btnReplay.setVisibility(View.INVISIBLE);
		}
		// The adapter is attached only when the native question count is positive; otherwise the
		// list is left without an adapter.
		if (initResultWordData()) {
			listResult = (ListView) findViewById(R.id.result_list);
			gameResultAdapter = new WordGameResultAdapter(this,
					wordDataInfo.getWordList(), uhandler,bookType);
			listResult.setAdapter(gameResultAdapter);
		}
		
	}

	/**
	 * Rebuilds wordDataInfo and queIndexList from the native question list. Returns false only
	 * when the native count is zero or less; a true result can still leave the list empty if no
	 * question yields both texts. A dictionary is opened for the whole pass and destroyed at the
	 * end.
	 */
	private boolean initResultWordData() {
		boolean bInitDataOk = true;
		// clear previous data
		queIndexList.clear();
		if (wordDataInfo != null) {
			wordDataInfo.getWordList().clear();
		} else {
			wordDataInfo = new WordDataInfo();
		}
		DanciDict dict = DanciDict.init(this,dp.getDianduFilepath());
		int wordTotal = dp.NdkGetQueNum();
		int textindex = -1;
		if (wordTotal > 0) {
			wordDataInfo.setWordTotal(wordTotal);
			// 循环遍历课，只要符合，就加载
			ArrayList<WordInfo> wordItemList = new ArrayList<WordInfo>();
			for (int i = 0; i < wordTotal; i++) {
				// Each id packs the course in the high 16 bits and the word id in the low 16, e.g.
				// 0x00030007 gives course 3, word 7.
				int questate = dp.NdkGetQueWordId(i);
				int tmpcourse = (questate >> 16) & 0xFFFF;
				int wordid = questate & 0xFFFF;
				// A question whose study card lookup for this unit and course does not return 1 is
				// skipped and gets no row.
				if (dp.NdkDDAIGetFrameStudyCardInfoByClass(unit, tmpcourse) == 1) {
					WordInfo wordinfo = new WordInfo();
					ArrayList<TextInfo> textList = new ArrayList<TextInfo>();
					int textnum = dp.NdkDDAIGetFrameWordDataTotal(tmpcourse,
							wordid);
					// 获得第一项文本所在内容
					if(bookType == FlashGame.BOOK_TYPE_ENG){
						// English books find the first text by mask 1 and Chinese books by mask 2;
						// for any other book type textindex keeps its earlier value.
						textindex = getTextIndex(tmpcourse, wordid, textnum,
								1);
					} else if(bookType == FlashGame.BOOK_TYPE_CHI){
						textindex = getTextIndex(tmpcourse, wordid, textnum,
								2);
					}

					// A row needs both texts; without the first one, the question is dropped.
					if (textindex != -1) {
						TextInfo text = new TextInfo();
						text.setClicked(false);
						try {
							int text_size = dp
									.NdkDDAIGetDictSheetWordDataSize(tmpcourse,
											wordid, textindex);
							// Twice the reported size is requested as a byte count and decoded as
							// UTF-16LE, two bytes per unit; if an exception is thrown the title is
							// not set.
							byte[] text_byte = dp
									.NdkDDAIGetDictSheetWordData(tmpcourse,
											wordid, textindex, 2 * text_size);
							String textinfo = new String(text_byte, 0,
									text_byte.length, "UTF-16LE");
							text.setTextTitle(textinfo);
						} catch (Exception e) {
							e.printStackTrace();
						}
						text.setTextCurId(0);
						text.setVoiceSize(dp
								.NdkDDAIGetDictSheetWordDataVoiceLen(unit,
										tmpcourse, wordid, textindex));
						textList.add(text);
						// 判读是否有更多释义
						boolean bHasMoreExplain = false;
						// Only English rows are checked. The dictionary key is the text before the
						// first '(' unless it is at position 0, e.g. "apple(n.)" gives "apple";
						// doListWordMoreExlain builds the same key for the popup.
						if(bookType == FlashGame.BOOK_TYPE_ENG && dict != null){
							String equalString = null;
							String str =  text.getTextTitle();
							int index = str.indexOf('(');
							if(index>0){
								equalString = str.substring(0, index);
							}else{
								equalString = str;
							}
							
							bHasMoreExplain = dict.haveExplain(equalString);
						}
						// 获得第二项文本所在内容
						if(bookType == FlashGame.BOOK_TYPE_ENG){
						textindex = getTextIndex(tmpcourse, wordid, textnum,
								2);
						} else if(bookType == FlashGame.BOOK_TYPE_CHI){
							// Chinese books take the second text by a different flag mask than
							// English books do.
							textindex = getTextIndex(tmpcourse, wordid, textnum,
									134217728);
						}
						// Without a second text the whole question is dropped, even though the
						// first text has already been read.
						if (textindex != -1) {
							TextInfo text1 = new TextInfo();
							text1.setClicked(false);
							try {
								int text_size = dp
										.NdkDDAIGetDictSheetWordDataSize(
												tmpcourse, wordid, textindex);
								byte[] text_byte = dp
										.NdkDDAIGetDictSheetWordData(tmpcourse,
												wordid, textindex,
												2 * text_size);
								String textinfo = new String(text_byte, 0,
										text_byte.length, "UTF-16LE");
								text1.setTextTitle(textinfo);
							} catch (Exception e) {
								e.printStackTrace();
							}
							text1.setTextCurId(0);
							text1.setVoiceSize(dp
									.NdkDDAIGetDictSheetWordDataVoiceLen(unit,
											tmpcourse, wordid, textindex));
							textList.add(text1);
							// 这几种游戏类型不判断是否答对
							if (game.getGameType() == FlashGame.ENGAME_TYPE_5
									|| game.getGameType() == FlashGame.CHGAME_TYPE_2
									|| game.getGameType() == FlashGame.ENGAME_WORDLINK
									|| game.getGameType() == FlashGame.CHGAME_WORDLINK) {
								// -1 matches neither icon case in the adapter, so these rows get
								// no right or wrong image.
								wordinfo.setGameResult(-1);
							} else {
								wordinfo.setGameResult(dp.NdkGetQueWordRightOrWrong(i));// 设置第i行单词此项游戏的结果（还是可以统计汇总）
							}
							wordinfo.setHasExplain(bHasMoreExplain);
							// This is the native text count, which the adapter compares with 2,
							// not the size of textList.
							wordinfo.setTextTotal(textnum);
							wordinfo.setTextList(textList);// 保存该单词的文本列表
							wordItemList.add(wordinfo);// 将这个单词加入到单词的列表中去
							// Stored next to the row so that a later tap can read the same
							// question's course and word id again.
							queIndexList.add(i);

							dp.NdkDDAIDestroyFrameStudyCardInfo();
						}
					}
				}
			}
			wordDataInfo.setUnitIndex(unit);
			wordDataInfo.setClassIndex(-1);
			wordDataInfo.setClicked(false);
			wordDataInfo.setCurTextId(0);
			// The question count, which can be larger than the number of rows actually added.
			wordDataInfo.setWordTotal(wordTotal);
			wordDataInfo.setCurWordId(0);
			wordDataInfo.setWordList(wordItemList);

		} else {
			bInitDataOk = false;
		}
		if (dict != null) {
			dict.destroy();
		}
		return bInitDataOk;
	}

	/**
	 * Moves the highlight to the tapped text, then plays the voice of the row's first text
	 * whichever text was tapped. The question is looked up again through queIndexList, using the
	 * same flag masks as initResultWordData. The caller refreshes the list afterwards to show the
	 * change. wordIndex must be a valid row, because queIndexList.get is called with it.
	 */
	public void doListWordClick(int wordIndex, int textIndex) {
		if (wordDataInfo.getWordList().size() > 0) {
			// The old highlight is cleared first, so only the latest tap stays highlighted.
			if (lastSelected != -1 && lastTextId != -1) {
				wordDataInfo.getWordList().get(lastSelected).getTextList()
						.get(lastTextId).setClicked(false);
			}
			if (wordIndex != -1 && textIndex != -1) {
				wordDataInfo.getWordList().get(wordIndex).getTextList().get(
						textIndex).setClicked(true);
			}
			lastSelected = wordIndex;
			lastTextId = textIndex;
			if(bookType == FlashGame.BOOK_TYPE_ENG){
				if (wordAudio == null) {
					wordAudio = new WordAudio(uhandler, dp);
				}
			} else if(bookType == FlashGame.BOOK_TYPE_CHI){
				if (chnWordAudio == null) {
					chnWordAudio = new ChnWordAudio(uhandler, dp);
				}
			}

			int questate = dp.NdkGetQueWordId(queIndexList.get(wordIndex));
			int tmpcourse = (questate >> 16) & 0xFFFF;
			int wordid = questate & 0xFFFF;
			if (dp.NdkDDAIGetFrameStudyCardInfoByClass(unit, tmpcourse) == 1) {
				int textnum = dp.NdkDDAIGetFrameWordDataTotal(tmpcourse, wordid);
				int index = 0;
				if(bookType == FlashGame.BOOK_TYPE_ENG){
				index = getTextIndex(tmpcourse, wordid, textnum,
						1);
				} else {
					// Every non-English book type uses mask 2 here.
					index = getTextIndex(tmpcourse, wordid, textnum,
							2);
				}
				if(bookType == FlashGame.BOOK_TYPE_ENG){
				wordAudio.playWordVoice(unit, tmpcourse, wordid, index);
				} else if(bookType == FlashGame.BOOK_TYPE_CHI){
					// Exceptions from the Chinese player are swallowed, so the tap just plays
					// nothing.
					try{
					chnWordAudio.playWordVoice(unit, tmpcourse, wordid, index);
					} catch (Exception e){
						
					}
				}
			}
		}
	}

	/**
	 * Opens the dictionary popup for a row's text. A textIndex above 1 is clamped to 1, and the
	 * key is cut at '(' as in initResultWordData. Nothing happens when the list is empty or either
	 * index is -1. MSG_MORE always sends 0, so the first text is the one looked up.
	 */
	public void doListWordMoreExlain(int wordIndex, int textIndex) {

		if (wordDataInfo.getWordList().size() > 0 && wordIndex != -1
				&& textIndex != -1) {
			int tempindex = textIndex;
			if (textIndex > 1) {
				tempindex = 1;
			}
			String equalString = null;
			String word = wordDataInfo
					.getWordList().get(wordIndex).getTextList()
					.get(tempindex).getTextTitle();
			int index = word.indexOf('(');
			if(index>0){
				equalString = word.substring(0, index);
			}else{
				equalString = word;
			}
			
			
			mPopViewWrapper.doListWordMoreExlain(dp.getDianduFilepath(),equalString);


			return;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// If the popup handles the key it is consumed here; otherwise the activity's normal
		// handling runs.
		if (mPopViewWrapper.onKeyDown(keyCode, event)) {
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (mPopViewWrapper.onKeyUp(keyCode, event)) {
			return true;
		}else {
			return super.onKeyUp(keyCode, event);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		mPopViewWrapper.onResume();
		// 当前状态转化为完全游戏状态结束，返回错题回顾界面
		if (game.getFlashPlayingState()) {
			// Runs when returning from a game started by replay: the flag is cleared and finish is
			// posted through delayMessageHandler rather than called inside onResume.
			game.setFlashPlayingState(false);
			Message message = delayMessageHandler.obtainMessage();
			message.arg1 = FLASH_PLAY_END;
			delayMessageHandler.sendMessage(message);

		}
	}

	/**
	 * Read from arg1, not what, by delayMessageHandler.
	 */
	private static final int FLASH_PLAY_END = 1;
	Handler delayMessageHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case FLASH_PLAY_END:
				WordGameResultActivity.this.finish();
				break;
			}
		}
	};

	/**
	 * Returns the first text index whose native flag shares a bit with textType, or -1 when none
	 * does or textTotal is 0; e.g. flags 4, 3, 2 with mask 2 give index 1.
	 */
	private int getTextIndex(int course, int wordid, int textTotal, int textType) {
		int index = -1;
		for (int i = 0; i < textTotal; i++) {
			int dataFlag = dp.NdkDDAIGetDictSheetWordDataFlag(course, wordid, i);
			if ((dataFlag & textType) != 0) {
				index = i;
				break;
			}
		}
		return index;
	}
	@Override
	public void finish() {
		super.finish();
		
		// Undoes the RegActivity call in onCreate; every finish call in this class comes through
		// here.
		JPItest.UnRegActivity(this);
	}
	@Override
	protected void onPause() {
    	// The popup is paused before the activity's own pause runs.
    	mPopViewWrapper.onPause();
		super.onPause();
	}
}
