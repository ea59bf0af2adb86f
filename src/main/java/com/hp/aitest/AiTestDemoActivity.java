/*
 * Demo screen that sends text from an edit box to the shared AiTest engine for evaluation in
 * English or Chinese mode, and shows the results. Each button click sets the engine mode and then
 * starts a test. MyIAiTestListener callbacks then drive the progress bar and append numbered
 * result lines to the scrolling log view. A TextToSpeech engine is created in onCreate and set to
 * Chinese when its asynchronous onInit arrives. Finishing releases AiTest, writes the log text to
 * a timestamped file, and kills the process.
 */
package com.hp.aitest;

import android.app.Activity;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.hp.diandudatongbu.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public class AiTestDemoActivity extends Activity implements TextToSpeech.OnInitListener {
	private ProgressBar nBar;
	private EditText speakText;
	private Button engTestButton;
	private Button chnTestButton;
	private TextView tvLog;
	private AiTest mAiCT;
	/**
	 * Set by onStartSpeaking and reported in every onFinish message; it stays 0 until the first
	 * callback and otherwise keeps the value from the previous test.
	 */
	private long mStartSpeakingTime =0;
	/**
	 * Text of the most recent test, kept because onFinish receives only numbers and needs this to
	 * label its message.
	 */
	private String mText;
	private TextToSpeech mTts;//TextToSpeech对象

	private static final String TAG = "AiCtpDemoActivity";
	/**
	 * Static, so the numbering of log entries continues across activity instances within one
	 * process.
	 */
	private static int index=0; 

	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.action_item_horizontal);

		//添加TextToSpeech对象
		mTts = new TextToSpeech(this,this);

		BtnOnClickListener btnListener = new BtnOnClickListener();

		speakText = (EditText) findViewById(R.color.TextColorBlack);

		engTestButton = (Button) findViewById(R.color.TextColorWhite);
		chnTestButton = (Button) findViewById(R.color.TextColorGray);

		engTestButton.setOnClickListener(btnListener);
		chnTestButton.setOnClickListener(btnListener);



		nBar = (ProgressBar) findViewById(R.color.ToastBgColor);

		tvLog = (TextView) findViewById(R.color.btnColor);
		tvLog.setMovementMethod(ScrollingMovementMethod.getInstance());
		// The listener is registered before any test can start; the Chinese mode set here is only
		// a default, because each button click sets the mode again.
		mAiCT = AiTest.getInstance(getApplicationContext());
		mAiCT.setIAiTestListener(new MyIAiTestListener());

		// 中文模式
		mAiCT.setAiMode(AiTest.AI_CHN);

	}



	private void showMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	private void myLog(String msg) {
		Log.i(TAG, msg);
	}

	/**
	 * 文字转语音
	 */
	
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {
			// 设置使用中文语音朗读
			int result = mTts.setLanguage(Locale.CHINESE);
			if (result == TextToSpeech.LANG_MISSING_DATA
					|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
				Log.e(TAG, "Language is not available.");
			}

		} else {
			// 初始化失败 - 提供相关的界面提示
			Log.e(TAG, "Could not initialize TextToSpeech.");
		}
	}

	class BtnOnClickListener implements View.OnClickListener {

		public void onClick(View v) {

			String text;
			int id = v.getId();
			switch (id) {
			case R.color.TextColorWhite:
				//英语
				text = speakText.getText().toString();
				mText = text;
				// The mode is set on every click because the engine is a shared instance and the
				// other button may have switched it; empty text skips the test but still records
				// the mode and mText.
				mAiCT.setAiMode(AiTest.AI_ENG);
				if(text!=null && text.length()>0)
					mAiCT.test(text);
				break;
				//中文
			case R.color.TextColorGray:
				mAiCT.setAiMode(AiTest.AI_CHN);
				text = speakText.getText().toString();
				mText = text;
				if(text!=null && text.length()>0)
					mAiCT.test(text);
				break;
			default:
				break;
			}
		}
	}

	class MyIAiTestListener implements  AiTest.IAiTestListener {
		public void onEngineCreateFail() {
			myLog("onEngineCreateFail");
		}

		public void onResourceFileNotFound() {
			myLog("onResourceFileNotFound");
		}
		public void onStartTest() {
			myLog("onStartTest ");
			// The bar uses a 0–100 scale so that onProcessing can pass its percentage straight
			// through.
			nBar.setMax(100);
			nBar.setProgress(0);
		}


		public void onProcessing(int precent, int totalSec) {
			myLog("onProcessing precent = " + precent );
			nBar.setProgress(precent);
		}

		public void onFinish(int[] result,int[] wrgWord) {

			nBar.setProgress(100);
			int score = 0;
			int retcode = 0;
			int len = result.length;
			// An empty array leaves score and retcode at 0. Otherwise the last element is the
			// return code and the third element replaces the loop sum as the score; for example,
			// {70, 80, 90, 0} gives score 90 and retcode 0. A non-empty array shorter than three
			// elements throws ArrayIndexOutOfBoundsException at result[2].
			if(len!=0){
				for(int i = 0;i<(len-1);i++){
					score = score  +  result[i];
				}
				score = result[2]; //使用Fluency 做为score
				retcode = result[(len -1)];
			}
			// Codes other than 0, 26, 27 and 28 leave this null, which string concatenation prints
			// as "null".
			String retCodeStr = null;
			if(retcode == 0)
				retCodeStr  = "正常！";
			if(retcode == 26)
				retCodeStr  = "音量大！";
			if(retcode == 27)
				retCodeStr  = "音量小！";
			if(retcode == 28)
				retCodeStr  = "语速慢！";
			String logInfo = mText + " ---> score = " + score + ", "+retCodeStr+
					", StartSpeakingTime = " + mStartSpeakingTime;

			showMsg(logInfo);
			String msg = retCodeStr + " ---> score = " + score + ", retCode = " + retcode;
			myLog(msg);

			// The counter is incremented before appending, so the first entry is numbered 1.
			index ++;
			tvLog.append("\n" +index + ":  " + logInfo);
			String wrgWordInfo = "Wrong Word index : " ;
			// Indices are joined with a trailing comma; a null array leaves only the label.
			if(wrgWord!=null)
				for(int i:wrgWord)
					wrgWordInfo += (i + ",");

			tvLog.append("\n" + wrgWordInfo);
		}

		public void onStop() {
			myLog("onStop");
			nBar.setProgress(0);
		}

		public void onErrorTextNotReady() {
			myLog("onTextNotReady");
		}
		public void onErrorTextSetFail() {
			myLog("onTextSetFail");
		}
		public void onErrorThreadBusy() {
			myLog("onErrorThreadBusy");

		}
		public void onStartSpeaking(long timeFromStartInMillis) {
			// Stored for the next onFinish message rather than shown here.
			mStartSpeakingTime = timeFromStartInMillis;
			myLog("onStartSpeaking timeFromStartInMillis = " + timeFromStartInMillis );
		}

		public void onStopSpeaking() {
			myLog("onStopSpeaking");
			
		}

		public void onErrorOverTimeSpeaking() {
			myLog("onErrorOverTimeSpeaking");
		}

		public void onErrorResponseTimeOut() {
			myLog("onErrorResponseTimeOut");
		}

		public void onStopRecorder() {
			myLog("onStopRecorder");
		}

		public void onErrorRecorderUninitialized() {
			myLog("onErrorRecorderUninitialized");
		}

	}

	/**
	 * The millisecond timestamp name gives a new file for calls made at different times. The
	 * method returns null if createNewFile returns false or the stream cannot be opened. An
	 * IOException from createNewFile is only printed, and the method then still tries to open the
	 * stream. Write errors are printed, but the File is still returned.
	 */
	private File saveLog(String info) {
		//保存log
		File dir = new File("/mnt/sdcard/");
		if(!dir.exists())
			dir.mkdirs();
		String fileName = String.valueOf(System.currentTimeMillis()) + ".log";
		String path = "/mnt/sdcard/" + fileName;
		File filePath = new File(path);
		if (!filePath.exists()) {

			try {
				if (!filePath.createNewFile()) {
					return null;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		FileOutputStream fileWrite;
		try {
			// false opens in overwrite mode rather than append.
			fileWrite = new FileOutputStream(path, false);
			
			try {
				// getBytes uses the platform default charset.
				fileWrite.write(info.getBytes());//按字节写入内容
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					fileWrite.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			filePath = null;
		}
		return filePath;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Don't forget to shutdown tts!
		if (mTts != null) {
			// stop interrupts any current speech before shutdown releases the engine.
			mTts.stop();
			mTts.shutdown();
		}
	}
	@Override 
	public void finish(){
		// The engine is released first and the log is saved from the still-existing view, with
		// process termination last.
		super.finish();
		AiTest.destroy();
		saveLog(tvLog.getText().toString());
		android.os.Process.killProcess(android.os.Process.myPid());   //结束当前进程
	}
	@Override
	public boolean onKeyDown(int key, KeyEvent event) {
		// The back key goes through finish so that engine release and log saving always run.
		if(key == KeyEvent.KEYCODE_BACK )
			this.finish();
		return super.onKeyDown(key, event);
	}
}
