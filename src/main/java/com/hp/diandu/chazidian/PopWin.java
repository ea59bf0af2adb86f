/*
 * Shows a centred popup card for a looked-up word, with the headword as a tappable title and the
 * explanation as a scrollable body, and plays the word's pronunciation. ShowWin builds the window
 * and its views on the first show. Later calls made while the window is showing only swap the
 * text. The play button picks one sound source: selected text spoken by TTS, the word's own audio
 * bytes, a chain of per-syllable audio taken from its pinyin, or the headword spoken by TTS. Audio
 * bytes go to one fixed file and play through a MediaPlayer, whose completion message to mHandler
 * starts the next syllable. dismiss stops all audio, closes TTS and drops the window.
 */
package com.hp.diandu.chazidian;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hp.danci.ChnReadVoiceData;
import com.hp.diandu.activity.ToastUtil;
import com.hp.diandudatongbu.R;
import com.hp.provider.ConstPara;
import com.hp.tts.ttsservice.TTSInstance;
import com.hp.utils.AppUtil;
import com.hp.utils.DiyTextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class PopWin {
	private static final String TAG = "PopWin";
	Activity mpthis;
	public View view;
	PopupWindow mPopupWindow;
	private Animation mAnimation = null;
	private HpTextView textContent = null;
	private TextView texttitle = null;
	private String headWord = null;
	private String mMatchWord = null;
	AppUtil.DictWordInfo mDictWordInfo = null;
	/**
	 * These defaults are scaled by the configured DPI rate. The constructor replaces them with
	 * dimension resources, and ShowWin replaces them again from the display metrics.
	 */
	private int mWidth = (int)(620f* ConstPara.CONFIG.DPI_RATE);
	private int mHeight = (int)(450f* ConstPara.CONFIG.DPI_RATE);
	
	TTSInstance tts = com.hp.tts.ttsservice.TTSInstance.getInstance();
	private final String DIR = "/mnt/sdcard/点读附加数据";
	private final String PATH1 = "/mnt/sdcard/点读附加数据/word_voice.mp3";
	private final String PATH2 = "/mnt/sdcard/点读附加数据/tishi.mp3";
	/**
	 * Created lazily in playTishiYu and released and nulled when a clip finishes, so a clip played
	 * to its end leaves no player behind.
	 */
	MediaPlayer player = null;
    /**
     * 获取当前activity对象
     * @return
     */
    public Activity getActivity(){
    	return mpthis;
    }
    
    /**
     * 关闭单词查询弹出框
     */
	public void dismiss() {
		// This also runs from the window's own dismiss listener, so audio and TTS are shut down
		// however the popup closes, whether by an outside touch or by this call.
		stopVoice();
		tts.CloseTTS();
		ConstPara.logd(TAG,"dismiss");
		if(mPopupWindow!=null)
		{
			mPopupWindow.dismiss();
			mPopupWindow=null;
			ConstPara.logd(TAG,"dismiss ok");
		}
	}
	
	/*
	 * 停止正在播放的语音
	 */
	private void stopVoice(){
    	// The keep-screen-on flag is cleared first, so the screen may sleep again even if nothing
    	// was playing.
    	setScreenOnOrOff(true);
		if(player!=null){
			player.stop();
		}
		if(tts.isSpeaking()){
			tts.StopTTS();
		}
	}
	
    /**
     * 获取手机当前窗口的宽高
     */
    private void getWindowWidthAndHeight(){
    	Display display = mpthis.getWindowManager().getDefaultDisplay();
    	DisplayMetrics outMetrics = new DisplayMetrics();
    	display.getMetrics(outMetrics);
    	int width = outMetrics.widthPixels;
    	int height = outMetrics.heightPixels;
    	// In landscape, a 1280x800 screen gives 768x720. In portrait, an 800x1280 screen gives
    	// 720x640, because both sizes are taken from the screen width.
    	if( width > height ){
    		mWidth = (int)(width*0.6);
    		mHeight = (int)(height*0.9);
    	} else {
    		mWidth = (int)(width*0.9);
    		mHeight = (int)(width*0.8);
    	}
    }
	
	/**
	 * 弹出单词查询框
	 * @param x    水平位置(px)
	 * @param y    纵向位置(px)
	 * @param dwi  查询单词对象
	 */
	public void ShowWin(float x,float y,AppUtil.DictWordInfo dwi,View parentLayout) {
		// A null word is ignored, and the window is left as it is.
		if(dwi!=null)
		{
			this.mDictWordInfo = dwi;
			// The match word feeds the dictionary button, and the stored word info feeds the play
			// button and the syllable handler.
			this.mMatchWord = dwi.matchword;
				
			String title = dwi.headword;
			String content = dwi.exp;
			// The full build runs only when there is no window or it is hidden. The else branch
			// reuses the texttitle and textContent fields set during the build.
			if(mPopupWindow==null || !mPopupWindow.isShowing()){
				// TTS is opened once per window build and closed again in dismiss.
				tts.OpenTTS(null);
				LayoutInflater inflater = (LayoutInflater) mpthis .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				// 引入窗口配置文件
				View foot_popunwindwow =inflater.inflate(R.layout.popu, null);
				foot_popunwindwow.setBackgroundDrawable(mpthis.getBaseContext().getResources().getDrawable(R.drawable.corner_rect1));
				foot_popunwindwow.getBackground().setAlpha(255);
				// 选PopupWindow布局属性

				getWindowWidthAndHeight();
                
				mPopupWindow = new PopupWindow(foot_popunwindwow, mWidth,mHeight);	
				ConstPara.logd(TAG,""+mHeight);
				mPopupWindow.setFocusable(true);
				mPopupWindow.setOutsideTouchable(true);
				mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
				
				ConstPara.logd(TAG,""+mpthis);
				mPopupWindow.setAnimationStyle(R.style.PopupAnimation1);
				// With Gravity.CENTER, x and y act as offsets from the centre of the screen, not
				// as absolute coordinates.
				mPopupWindow.showAtLocation(mpthis.getWindow().getDecorView(),Gravity.CENTER, (int)x, (int)y);
				mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						dismiss();
					}
				});			
				mPopupWindow.update();

				/*******************可点击控件处理*******************/	
				final ImageView btnGoDict = (ImageView) foot_popunwindwow.findViewById(R.id.btn_go_dict);
				// Both buttons go through btn_onclick, which branches on the clicked view's id.
				btnGoDict.setOnClickListener(new View.OnClickListener(){ 
					@Override  
					public void onClick(View argv0) {   
						btn_onclick(argv0);
					} });
				final ImageView btnPlayMusic = (ImageView) foot_popunwindwow.findViewById(R.id.btn_play_music);  
				btnPlayMusic.setOnClickListener(new View.OnClickListener(){ 
					@Override public void onClick(View argv0) {   
						btn_onclick(argv0);
					} });

				/*******************显示内容*******************/	

				
				texttitle = (TextView) foot_popunwindwow.findViewById(R.id.poputitle);
				texttitle.setTypeface(tf);
				texttitle.setTextColor(Color.WHITE);
				textContent = (HpTextView) foot_popunwindwow.findViewById(R.id.popuContent);
				mPopupWindow.getWidth();
				int PL = textContent.getPaddingLeft();
				textContent.getPaddingRight();
				int PT = textContent.getPaddingTop();
				int PB = textContent.getPaddingBottom();
				// Only the right padding changes, to 10 px; left, top and bottom keep their layout
				// values.
				textContent.setPadding(PL, PT, 10, PB);
				textContent.setListwinParent(parentLayout);
				textContent.setTypeface(tf);
				textContent.setVerticalFadingEdgeEnabled(true);
				textContent.setFadingEdgeLength(20);
				textContent.setTextColor(Color.WHITE);
				textContent.setMovementMethod(ScrollingMovementMethod.getInstance());
				//设置标题
				texttitle.setText(title);
				// Tapping the title clears the selection and its highlight over the whole text and
				// stops audio. The next play press then falls back to the word's own sound.
				texttitle.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						textContent.removeSelectString();
						textContent.setSelectTextBg(false, 0, textContent.getEditableText().length());
						stopVoice();
					}
					
				});

				
				
				ConstPara.logd(TAG,title + "");
				ConstPara.logd(TAG,"textContent.getHeight()="+textContent.getHeight());
				textContent.setText(content);

				//把内容显示从头开始
				CharSequence text = textContent.getText();
				// Putting the cursor at offset 0 makes the body open at its first line.
				if(text instanceof Spannable){
					Selection.setSelection((Spannable)text, 0);
				}
				headWord = title;
			}else{
				// On reuse, the old selection is cleared and the scroll is reset to the top, so
				// the new word starts clean.
				textContent.setText(content);
				texttitle.setText(title);
				textContent.removeSelectString();
				textContent.setSelectTextBg(false, 0, textContent.getEditableText().length());
				textContent.setChangeTextTime(System.currentTimeMillis());
				textContent.setScrollY(0);
				//把内容显示从头开始
				CharSequence text = textContent.getText();
				if(text instanceof Spannable){
					Selection.setSelection((Spannable)text, 0);
				}
			}
			
		}

	}
	
	public PopWin(Activity amain) {
		mpthis = amain;
		mPopupWindow = null;
		// The typeface is loaded once here and shared by the title and the body.
		tf = DiyTextView.getHpTTF(amain);
		mWidth = mpthis.getResources().getDimensionPixelOffset(R.dimen.diandu_dict_win_width);
		mHeight = mpthis.getResources().getDimensionPixelOffset(R.dimen.diandu_dict_win_height);
	}
	
	public boolean isShowing(){
		// False when the window was never shown or has been dismissed.
		return mPopupWindow!=null?mPopupWindow.isShowing():false;
	}
	
	private Typeface tf;
	
	private Context getApplicationContent(){
		return null;
	}
	
	public void btn_onclick(View view)
	{
		switch (view.getId()) {
		case R.id.btn_go_dict: 
			stopVoice();
			// An empty or null match word makes this button do nothing beyond stopping audio.
			if (mMatchWord!=null && !"".equals(mMatchWord)) {
				try {
					// The external dictionary activity is launched by explicit package and class
					// name, with the word in the "keyword" extra. If that app is absent or the
					// launch throws, a not-found toast is shown instead.
					boolean appInstalled = AppUtil.isAppInstalled(mpthis,"com.koridyphone.webdict");
					if( appInstalled ){
						Intent toIntent = new Intent();
						toIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
						toIntent.putExtra("keyword",mMatchWord);
						toIntent.setClassName("com.koridyphone.webdict", "com.hp.webdict.dict");
						mpthis.startActivity(toIntent);
					}else{
						ToastUtil.showMessage(mpthis, mpthis.getResources().getString(R.string.jump_dict_notfind));
					}
					
				}catch(Exception e){
					Log.e("---","ActivityNotFoundException/查询单词");
					ToastUtil.showMessage(mpthis, mpthis.getResources().getString(R.string.jump_dict_notfind));
				}
			}
			break;
		case R.id.btn_play_music:
			ConstPara.logd("Popwin","TTS发音");
			stopVoice();
			
			String str = null;
			byte[] sound = null;
			boolean IsSound = false;
			// Selected text takes priority. If the selection is empty, nothing plays, because the
			// break below skips every other source.
			if(textContent.isSelectedText){
				str = textContent.getSelectString();
				if(str !=null && !"".equals(str)){
					setScreenOnOrOff(false);
					tts.SpeakTTS(str);
					tts.setOnTTSMesageListener(mTTSListener);
				}
				break;
			}else if(!IsSound|| (str ==null || "".equals(str)) ){
				if(mDictWordInfo.sound!=null&&mDictWordInfo.sound.length>0){
					// The syllable list is cleared so the completion handler does not chain pinyin
					// after the word's own audio.
					mPinYinList = null;
					playTishiYu(mDictWordInfo.sound);
					break;
				}else{/**单词没有音频，直接读拼音*/
					if(mDictWordInfo.pinyin!=null && mDictWordInfo.pinyin.length()>0){
						// For "ni3hao3", only "ni3" plays here and the handler plays "hao3". If
						// the first syllable has no audio, the code falls through to speaking the
						// headword.
						mPinYinList = splitPinYin(mDictWordInfo.pinyin);
						if(mPinYinList.size()>0){
							curPinPinIndex = 0;
							sound = getPinYinSoundData(mPinYinList.get(curPinPinIndex));
							if(sound != null){
								playTishiYu(sound);
								break;
							}
						}
					}
				}
				
			}
			// This is reached when the word has neither audio bytes nor a playable first syllable.
			tts.SpeakTTS(mDictWordInfo.headword);
			tts.setOnTTSMesageListener(mTTSListener);
			break;
			
		}
	}
	
	/**
	 * The listener only lets the screen sleep again once TTS has finished speaking.
	 */
	private TTSListener mTTSListener = new TTSListener();
	class TTSListener implements TTSInstance.OnTTSMessageListener{

		@Override
		public void onSpeakTTSEnd() {
			setScreenOnOrOff(true);
		}

	}

	/**
	 * This holds the index in mPinYinList of the syllable now playing. It is -1 until a chain
	 * starts and is reset to 0 by the play button.
	 */
	private int curPinPinIndex = -1;
	/**
	 * 是否播放声音的时候，点亮屏幕
	 * @param onOrOff
	 */
	private void setScreenOnOrOff(Boolean onOrOff){
		ConstPara.logd("Popwin", "setScreenOnOrOff--->"+onOrOff);
		if(onOrOff){//true表示取消屏幕常亮
			clrKeepScreenOn();
		}else{//false表示保持屏幕常亮
			setKeepScreenOn();
		}
	}
	
	
	private void clrKeepScreenOn() {//清除
		if(mpthis!=null){
			mpthis.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}
	
	
	private void setKeepScreenOn() {//点亮
		if(mpthis!=null){
			mpthis.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			
		}
	}
	
	/**
	 * Each clip overwrites the same file under DIR and is played from that path, so only one clip
	 * exists at a time. If writing fails, the method returns without playing.
	 */
	public void playTishiYu(byte[] buf){
		if(buf==null){
			return ;
		}
		File file = null;
		File dir = new File(DIR);
		if(dir !=null ){
			if(!dir.exists()){
				dir.mkdirs();					
			}
			File tishifile = new File(PATH2);
			if(!tishifile.exists()){
				try {
					tishifile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			file = new File(PATH2);
		}

		FileOutputStream fos;
		try {
			if (file != null) {
				fos = new FileOutputStream(file);
				fos.write(buf);
				fos.flush();
				fos.close();
			} else {
				return;
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			return;
		}

		if (player == null) {
			player = new MediaPlayer();
		}
		try {
			// reset lets a reused player accept a new data source. prepare runs synchronously
			// before start.
			player.reset();
			player.setDataSource(PATH2);
			player.prepare();

			player.start();
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					// On completion the player is released and message 1 is posted to mHandler,
					// which moves on to the next syllable.
					player.release();
					player = null;
					mHandler.sendEmptyMessage(1);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// For the list [ni3, hao3], the first completion raises the index to 1 and plays
				// "hao3". The second raises it to 2, which is past the end, so the screen is
				// allowed to sleep. After the word's own audio the list is null, and nothing
				// follows.
				if(mDictWordInfo.pinyin!=null&&mPinYinList!=null&&mPinYinList.size()>0){
					byte[] sound = null;
					curPinPinIndex++;
					if(curPinPinIndex<mPinYinList.size()){
						sound = getPinYinSoundData(mPinYinList.get(curPinPinIndex));
						if(sound != null){
							playTishiYu(sound);
						}
					}else{
						setScreenOnOrOff(true);
					}
				}
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Returns true only for the CJK Unified Ideographs, CJK Compatibility Ideographs and Extension
	 * A blocks. Latin letters, digits and other blocks give false.
	 */
	private boolean isChinese(char c) {
		Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
		if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A) {
			return true;
		}
		return false;
	} 
   
	private ArrayList<String> mPinYinList = null;	
	/**
	 * 得到拼音对应的音频数据
	 * @param pinyin
	 * @return
	 */
	public byte[] getPinYinSoundData(String pinyin){
		// Returns null when reading throws an IOException. The pinyin is encoded with the platform
		// default charset.
		byte[] data = null;
		
		try {
			ChnReadVoiceData readchndata = new ChnReadVoiceData();
			readchndata.GetChiMp3VoiceDataLen(pinyin.getBytes());
			data = readchndata.GetChiMp3VoiceData();
			readchndata.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return data;
	}
	
	/*
     * 按声调数字把拼音串拆分成单个音节，声调0替换为1
     */
    public ArrayList<String> splitPinYin(String pinyin)
    {
    	// The string is cut after each digit, and every 0 in a piece becomes 1. For example,
    	// "zhong1guo2" gives [zhong1, guo2] and "ma0" gives [ma1]. Trailing letters with no digit
    	// are dropped, so "abc" gives an empty list.
    	if(pinyin == null)
    		return null;
        ArrayList<String> pinyinlist = new ArrayList<String>();
        int start = 0;
        for(int i=0; i < pinyin.length(); i++)
        {
            char ch = pinyin.charAt(i);

            if(Character.isDigit(ch))
            {
                String tmpStr = pinyin.substring(start, i+1);
                tmpStr = tmpStr.replace('0', '1');
                pinyinlist.add(tmpStr);
                start = i+1;
            }
        }
        return pinyinlist;
    }

}
