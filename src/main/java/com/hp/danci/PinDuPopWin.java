/*
 * Shows a popup that spells an English word syllable by syllable as "syl + syl = word", highlights
 * the part being read and plays each syllable's clip and then the whole word. Callers set the
 * syllable count, syllable list, word, explanation and related-word list before showWin, which
 * lays out the text and posts the first play message. Each play message redraws the highlight and
 * calls playVoice, which writes native audio bytes to a file and plays it; the completion listener
 * posts the next index 600 ms later. pinDuhandler also receives tapped-text selections from the
 * content view and end-of-audio notices for the evaluation window, and dissmiss releases the
 * player and the native data.
 */
package com.hp.danci;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hp.diandu.textdialog.AiETPResultWin;
import com.hp.diandudatongbu.R;
import com.hp.provider.ConstPara;
import com.hp.provider.NdkDataProvider;
import com.hp.utils.DiyTextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class PinDuPopWin {
	private final String TAG = "PINDU";
	private final String DIR = "/点读附加数据";
	/**
	 * Clip files are named PATH + index + EXT, e.g. "/点读附加数据/pindu0.mp3" for syllable 0, before
	 * checkUsableDisk resolves the path.
	 */
	private final String PATH = DIR + "/pindu";
	private final String EXT = ".mp3";
	private final String JIA_SPACE = " + ";
	private final String EQUAL_SPACK = " = ";
	/**
	 * Separator between related words; it is rendered through Html.fromHtml, not shown literally.
	 */
	private final String FOUR_SPACE = " &nbsp ";
	
	private Context mc;
	PopupWindow pinWin;
	DiyTextView wordTitle;
	
	private int wordSylTotal;	//单词音节总数
	private ArrayList<String> sylTextList;	//音节列表
	private String wordText;
	private String wordExpain;
	private MediaPlayer player;
	
	/**
	 * The constructor replaces both sizes with the pindu_win_width and pindu_win_height dimension
	 * resources.
	 */
	private int mWinWidth = (int) (800*ConstPara.CONFIG.DPI_RATE);
	private int mWinHeight = (int) (560*ConstPara.CONFIG.DPI_RATE);
	
	private final int BG_COLOR = 0xffa0edf0;// 背景色
	private final int CHOOSE_BG_COLOR = 0xffd2d4ff;// 选中背景色

	private final int FONT_COLOR = 0xff000000;// 字体颜色
	private final int CHOOSE_FONT_COLOR = 0xffff0000;// 选中字体颜色
	
	private NdkDataProvider dp;
	
	private final int MSG_PinDuVoicePlay = 1;
	
	private final int VOICE_PINDU = 0;
	private final int VOICE_PINGCE = 1;
	/**
	 * Also used as a message code in pinDuhandler, distinct from MSG_PinDuVoicePlay (1) and
	 * WordMessage.MSG_AUDIO_END.
	 */
	private final int VOICE_SELECT = 5;
	private final int PLAY_DELAY = 600;
	
	/**
	 * Index of the highlighted and playing part: 0..wordSylTotal-1 is a syllable, and wordSylTotal
	 * means the whole word.
	 */
	private int wordSylIndex;
	
	private AiETPResultWin aiWin;
	private int voiceType;
	private int mp3TotalTime;
	
	Button btn_close;	//关闭按钮
	Button btn_pingce;	//评测按钮
	Button btn_again;	//重读按钮
	
	TextView pinDuRelateWord;
	MyTextView pinDuContent;
	
	ArrayList<SylRelateWordData> relateWordList;
	
	/**
	 * Ensures NdkDestroyPinDuInfo runs at most once per instance, even though dissmiss can run
	 * from both the close button and the dismiss listener.
	 */
	private boolean initFlag = false;
	/**
	 * Set by the repeat button so that a completion arriving before the restarted clip begins does
	 * not advance the index; playVoice clears it once a new clip starts.
	 */
	private boolean againFlag = false;
	
	/**
	 * The Context must be an Activity, because showWin and doPingce cast it to find the
	 * eng_word_main anchor view.
	 */
	public PinDuPopWin(Context c){
		mc = c;
		wordSylIndex = 0;
		player = new MediaPlayer();
		dp = NdkDataProvider.getNdkDataProvider();
		initFlag = true;
		
		mWinWidth = c.getResources().getDimensionPixelOffset(R.dimen.pindu_win_width);
		mWinHeight = c.getResources().getDimensionPixelOffset(R.dimen.pindu_win_height);
	}
	
	public void setWordSylTotal(int wordSylTotal) {
		this.wordSylTotal = wordSylTotal;
	}
	
	public void setSylTextList(ArrayList<String> sylTextList) {
		this.sylTextList = sylTextList;
	}
	
	public void setWordText(String wordText) {
		this.wordText = wordText;
	}
	
	public void setWordExplain(String explain){
		wordExpain = explain;
	}
	
	public void setRelateWordList(ArrayList<SylRelateWordData> relateWordList){
		this.relateWordList = relateWordList;
	}
	
	/**
	 * All setters must have been called first, since setShowText reads sylTextList and
	 * relateWordList. The x and y arguments are not used; the window is centred on eng_word_main.
	 */
	public void showWin(int x, int y){
		View main = LayoutInflater.from(mc).inflate(R.layout.word_pindu, null);
		pinWin = new PopupWindow(main, mWinWidth, mWinHeight);
		// 需要设置一下此参数，点击外边可消失
		pinWin.setBackgroundDrawable(new BitmapDrawable());
		wordTitle = (DiyTextView) main.findViewById(R.id.pindu_word);
		pinDuContent = (MyTextView) main.findViewById(R.id.pindu_content);
		pinDuRelateWord = (DiyTextView) main.findViewById(R.id.relate_word);
		pinDuContent.setHandler(pinDuhandler);
		
		wordTitle.setTextColor(FONT_COLOR);
		wordTitle.setText(wordText+wordExpain);
		
		setShowText(wordSylIndex);
		
		btn_close = (Button)main.findViewById(R.id.pindu_exit);
		btn_close.setVisibility(View.INVISIBLE);
		btn_pingce = (Button)main.findViewById(R.id.pindu_pince);
		btn_again = (Button)main.findViewById(R.id.pindu_speak_again);
		BtnClickListener btnListener = new BtnClickListener();
		btn_close.setOnClickListener(btnListener);
		btn_pingce.setOnClickListener(btnListener);
		btn_again.setOnClickListener(btnListener);
		
		pinWin.setFocusable(true);	// 设置弹出窗体需要软键盘
		pinWin.showAtLocation((View)((Activity) mc).findViewById(R.id.eng_word_main), Gravity.CENTER, 0, 0);
		pinWin.setOnDismissListener(mDismissListener);
		// Playback starts at syllable 0, PLAY_DELAY (600 ms) after the window opens; each
		// completion then chains the next index.
		wordSylIndex = 0;
		Message msg = pinDuhandler.obtainMessage();
		msg.what = MSG_PinDuVoicePlay;
		msg.arg1 = wordSylIndex;
		pinDuhandler.sendMessageDelayed(msg, PLAY_DELAY);	
	}
	
	public void doPingce(){	
		pinDuhandler.removeMessages(MSG_PinDuVoicePlay);
		stopVoice();	//停止带朗读的语音
		pinDuhandler.removeMessages(MSG_PinDuVoicePlay);
		// Moving the index to the end makes the completion listener's wordSylIndex < wordSylTotal
		// test fail, so no syllable auto-play resumes during evaluation.
		wordSylIndex = wordSylTotal;
		aiWin = AiETPResultWin.getInstance((Activity) mc);
		aiWin.setmCallback(new PingCeCallback());
		aiWin.ShowWin(0, 0, "评测文本："
				+ wordText, ((Activity) mc).findViewById(R.id.eng_word_main), 0);
	}
	
	PopupWindow.OnDismissListener mDismissListener = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			dissmiss();
		}
	};
	
	/**
	 * Clears pinWin after dismissing, so the second call made through mDismissListener skips the
	 * player and window steps. Because player is released and nulled here, playVoice creates a new
	 * MediaPlayer on the next play.
	 */
	public void dissmiss(){	
		pinDuhandler.removeMessages(MSG_PinDuVoicePlay);
		if(pinWin!=null){
			if(player!=null){
				player.stop();
				player.release();
				player = null;
			}
			pinWin.dismiss();
			pinWin = null;		
		}
		
		if(sylTextList!=null)
			sylTextList.clear();
		
		wordSylIndex = 0;
		if(dp != null){
			if(initFlag){
				dp.NdkDestroyPinDuInfo();
			}
			initFlag = false;
		}	
	}
	
	private String showSylText = "";
	private String showSylWord = "";
	
	/**
	 * For syllables ["ap","ple"] and word "apple", the text becomes "ap + ple = apple" and
	 * str_apart becomes {0,2, 5,8, 11,16}, so index 0 colours "ap", 1 colours "ple" and 2 colours
	 * "apple". Every segment gets a colour, and only the chosen one gets the highlight colours.
	 */
	public void setShowText(int index){
		SpannableString showStr = null;
		if(sylTextList.size()>1){
			// 每段文字的起止位置
			int[] str_apart = new int[sylTextList.size()*2+2];
			showSylText = "";
			for(int i=0;i<wordSylTotal;i++){
				str_apart[i*2] = showSylText.length();
				if(i<wordSylTotal-1){
					showSylText += sylTextList.get(i)+JIA_SPACE;
					str_apart[i*2+1] = showSylText.length()-JIA_SPACE.length();
				}else{
					showSylText += sylTextList.get(i);
					str_apart[i*2+1] = showSylText.length();
				}
			}
			// The word segment starts after " = ", so the separator itself is never coloured.
			str_apart[wordSylTotal*2] = showSylText.length()+EQUAL_SPACK.length();
			showSylText += EQUAL_SPACK+wordText;
			str_apart[wordSylTotal*2+1] = showSylText.length();
			showStr = new SpannableString(showSylText);

			for(int i=0;i<=wordSylTotal;i++){
				if(index==i){
					showStr.setSpan(new BackgroundColorSpan(CHOOSE_BG_COLOR), str_apart[i*2], str_apart[i*2+1],
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					showStr.setSpan(new ForegroundColorSpan(CHOOSE_FONT_COLOR),	str_apart[i*2], str_apart[i*2+1],
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}else{
					showStr.setSpan(new BackgroundColorSpan(BG_COLOR), str_apart[i*2], str_apart[i*2+1],
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					showStr.setSpan(new ForegroundColorSpan(FONT_COLOR), str_apart[i*2], str_apart[i*2+1],
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);	
				}
			}
			
			// Builds HTML for the related words of the chosen syllable, colouring each word's
			// [start, end) range red. For example "apple" with offsets 0 and 2 gives "<font
			// color=\"#ff0000\">ap</font>ple". Indexes beyond relateWordList, such as the
			// whole-word index, leave it empty.
			showSylWord = "";
			if(index<relateWordList.size()){
				SylRelateWordData wordData = relateWordList.get(index);
				if(wordData.getSylRelateWordTotal() > 0){
					for(int j=0;j<wordData.getSylRelateWordTotal();j++){
						String relateWordTxt = wordData.getDataInfoList().get(j).getWordText();
						int startOffset = wordData.getDataInfoList().get(j).getWordStartOffset();
						int endOffset = wordData.getDataInfoList().get(j).getWordEndOffset();
						if(j>0){
							showSylWord += FOUR_SPACE+relateWordTxt.substring(0, startOffset);
						}else{
							showSylWord += relateWordTxt.substring(0, startOffset);
						}

						showSylWord += "<font color=\"#ff0000\">"+relateWordTxt.substring(startOffset, endOffset)+"</font>";
						if(endOffset<relateWordTxt.length()){
							showSylWord += relateWordTxt.substring(endOffset, relateWordTxt.length());
						}
					}
				}
			}
		}else if(sylTextList.size()==1){
			showSylText += sylTextList.get(0);
			showStr = new SpannableString(showSylText);
			showStr.setSpan(new BackgroundColorSpan(CHOOSE_BG_COLOR), 0, showSylText.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			showStr.setSpan(new ForegroundColorSpan(CHOOSE_FONT_COLOR),	0, showSylText.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		if(showStr != null)
			pinDuContent.setText(showStr);
		
		pinDuRelateWord.setText(Html.fromHtml(showSylWord));
	}
	
	public void stopVoice(){
		if(player!=null)
			player.stop();
	}
	
	/**
	 * The clip for index comes from the native provider: a syllable clip when index is below the
	 * syllable count, otherwise the whole-word clip. It is written over the file named by PATH,
	 * index and EXT, then played from that file. type is kept in voiceType, and the completion
	 * listener uses it to decide whether to chain the next syllable.
	 */
	public int playVoice(int index, int type){
		String voidName = EngWordActivity.checkUsableDisk(PATH+index+EXT);
		voiceType = type;
		File path = new File(voidName);
		// An empty file is created when none exists, so the write below opens an existing path.
		if (!path.exists()){
			try {
				path.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		File file = new File(voidName);	
		if(file !=  null ){
			byte voiceBuf[];
			if(index<sylTextList.size())
				voiceBuf = dp.NdkGetPinduWordSylVoice(index);
			else
				voiceBuf = dp.NdkGetPinduWordVoice();
			// An empty buffer leaves the file as it is, and whatever it holds, if anything, is
			// then played.
			if(voiceBuf.length>0 ){
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(file, false);
					fos.write(voiceBuf);
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	
		file = new File(voidName);
		// Playback happens only for a non-empty file, so an index with no audio stops the chain,
		// because no completion fires.
		if(file != null && file.length()>0){
			if(player==null)
				player = new MediaPlayer();
			try {
				player.reset();
				player.setDataSource(file.getAbsolutePath());
				player.prepare();
				player.start();
				againFlag = false;
				// The whole-word clip's length plus one second is stored in mp3TotalTime.
				if(index==sylTextList.size()){
					mp3TotalTime = player.getDuration()+1000;
				}
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						// voiceType is the field, so it reflects the latest playVoice call, not
						// necessarily this clip. Evaluation clips notify the evaluation window
						// through MSG_AUDIO_END, and selected clips do not continue.
						if(voiceType==VOICE_PINGCE || voiceType == VOICE_SELECT){
							if(voiceType==VOICE_PINGCE){
								Message msg = pinDuhandler.obtainMessage();
								msg.what = WordMessage.MSG_AUDIO_END;
								pinDuhandler.sendMessageDelayed(msg, 50);
							}
						}else if(wordSylTotal>1 && wordSylIndex<wordSylTotal && !againFlag){	//多个音节单词连续朗读
							wordSylIndex++;
							Message msg = pinDuhandler.obtainMessage();
							msg.what = MSG_PinDuVoicePlay;
							msg.arg1 = wordSylIndex;
							pinDuhandler.sendMessageDelayed(msg, PLAY_DELAY);
						}
					}
				});
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// The result is always 1, whether or not anything played.
		return 1;
	}
	
	/**
	 * Messages are handled on the thread that built this object, because Handler() binds to that
	 * thread's Looper.
	 */
	public Handler pinDuhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PinDuVoicePlay:
				showSylText = "";
				setShowText(msg.arg1);
				playVoice(msg.arg1, VOICE_PINDU);
				break;
			// obj carries the tapped text and arg1 says which repeat of an equal syllable is
			// meant, counted from 0. With syllables ["la","la"], arg1 1 skips the first match and
			// plays index 1. A match cancels the pending chained play before its clip starts.
			case VOICE_SELECT:
				String selWord = (String) msg.obj;
				int sameSelWord = msg.arg1;
				int k =0;
				if(selWord.length()>0){
					String selWordBuf = selWord.trim();
					for(int i=0;i<sylTextList.size();i++){
						String sylText = sylTextList.get(i);
						if(selWordBuf.equals(sylText.trim())){
							if(k>=sameSelWord){
								wordSylIndex = i;
								pinDuhandler.removeMessages(MSG_PinDuVoicePlay);
								stopVoice();
								playVoice(wordSylIndex, VOICE_SELECT);
								showSylText = "";
								setShowText(wordSylIndex);
								break;
							}else{
								k++;
							}
						}
					}

					// Tapping the whole word selects the word index, which is the syllable count,
					// so playVoice fetches the whole-word clip.
					if(selWordBuf.equals(wordText)){
						wordSylIndex = sylTextList.size();
						pinDuhandler.removeMessages(MSG_PinDuVoicePlay);
						stopVoice();
						playVoice(wordSylIndex, VOICE_SELECT);
						showSylText = "";
						setShowText(wordSylIndex);							
					}
				}
				break;
			// Posted 50 ms after an evaluation clip completes, telling the evaluation window its
			// reference audio ended.
			case WordMessage.MSG_AUDIO_END:
				if(aiWin!=null)
					aiWin.SetStandVoiceEnd();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Connects the evaluation window to this popup; only the reference-audio request does
	 * anything.
	 */
	class PingCeCallback implements AiETPResultWin.IPingCeCallback {
		@Override
		public void PlayStandVoice() {
			// Index wordSylTotal selects the whole-word clip when it equals the syllable list's
			// size, and VOICE_PINGCE makes completion post MSG_AUDIO_END.
			playVoice(wordSylTotal, VOICE_PINGCE);
		}

		@Override
		public void PingCeFinish(boolean isRight, int[] wrgWord) {
			
		}

		@Override
		public void PingCeCancel() {
			
		}
	}
	
	class BtnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.pindu_exit:
				dissmiss();
				break;
			case R.id.pindu_pince:
				doPingce();
				break;
			case R.id.pindu_speak_again:
				pinDuhandler.removeMessages(MSG_PinDuVoicePlay);	//判断重读的时候需要停止评测
				// Stopping the player does not itself queue the next syllable; the flag
				// additionally blocks any completion that arrives before the restarted chain plays
				// index 0 again.
				againFlag = true;
				if(player!= null)
					player.stop();
				wordSylIndex = 0;
				Message msg = pinDuhandler.obtainMessage();
				msg.what = MSG_PinDuVoicePlay;
				msg.arg1 = wordSylIndex;
				pinDuhandler.sendMessageDelayed(msg, PLAY_DELAY);
				break;
			}
		}
	}

}
