/*
 * Displays one tutoring page. A local file path passed in the intent extras is loaded into a
 * WebView, and pages can call back into the app through a JavaScript bridge named "contact" to
 * play audio or open flash or video files. The activity registers with JPItest on create and
 * unregisters on destroy, and it stops any playing audio when closed by the button or destroyed.
 * LoadContentDataTask, when run, resolves a content path through TutorProvider off the UI thread,
 * then either loads it as HTML or hands it to OpenFile.
 */
package com.hp.fudao;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import com.hp.acount.TimeActivity;
import com.hp.diandu.activity.JPItest;
import com.hp.diandudatongbu.R;
import com.hp.fudao.util.FileUtil;
import com.hp.fudao.util.TutorProvider;
import com.hp.tuozhan.util.MyMediaPlayer;
import com.hp.tuozhan.util.OpenFile;
import com.hp.wen.screenshot.FloatIcon;

public class TutorContentActivity extends TimeActivity {
	
	private Button contentClosedBtn;
	private WebView mwebview;
	private ProgressDialog showDiolog;
	private TutorProvider mTutorProvider;    // 根据一级节点获取学案的“provider”
	private String firstNodeName = null;
	private String secondNodeName = null;
	private int curUnit ;
	private int curCourse;
	private String savedFilePath = null;
	private MyMediaPlayer mediaPlayer = null;
	private String timeJson = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JPItest.RegActivity(this);   // 时间控制
		// requestFeature must come before setContentView, or the framework throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.fudao_content_view);
		timeJson = this.getIntent().getStringExtra("timejson");
		mwebview = (WebView)findViewById(R.id.fudao_content_webcontent);		
		// History and cache are cleared and caching is turned off, so edits to a local file show
		// up on the next load.
		mwebview.clearHistory();//打开新页面清除历史纪录
		mwebview.clearCache(true); //清除浏览器缓存
		mwebview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mwebview.getSettings().setJavaScriptEnabled(true);//打开js代码执行功能
		mwebview.getSettings().setPluginsEnabled(true);
		mwebview.getSettings().setPluginState(WebSettings.PluginState.ON);//启用插件
		// Pages call these as contact.playMusic(path) and so on; the bridge methods run on a
		// WebView background thread, not the UI thread.
		mwebview.addJavascriptInterface(new MyShow(), "contact");//自定义类支持javascipt调用                     
		
		showDiolog = new ProgressDialog(TutorContentActivity.this);
		showDiolog.setMessage(getResources().getString(R.string.data_loading));
		showDiolog.setIcon(R.drawable.ic_launcher);
		showDiolog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		showDiolog.setCanceledOnTouchOutside(false);
		showDiolog.setCancelable(false);			
		// The dialog cannot be cancelled by the user; only code below or the task's onPostExecute
		// dismisses it.
		showDiolog.show();
		contentClosedBtn = (Button) this.findViewById(R.id.fudao_content_webcontent_btn);
		contentClosedBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Music is stopped here and again in onDestroy, which also covers leaving by the
				// back key.
				TutorContentActivity.this.finish();
				if(mediaPlayer != null)
					mediaPlayer.stopMusic();
			}
		});
		Bundle data = getIntent().getExtras();
		if(data != null){
			String path = data.getString("path");
			int mPage = data.getInt("page");	
			FloatIcon myFloatWen = (FloatIcon) findViewById(R.id.main_floatwen);
			if(myFloatWen != null){
				myFloatWen.setmPage(mPage,timeJson);
			}
			mwebview.clearCache(true);
	        mwebview.loadUrl("file://" + path);	
			if(showDiolog != null)
				showDiolog.dismiss();
		}
	}
	
	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mediaPlayer != null)
			mediaPlayer.stopMusic();
		JPItest.UnRegActivity(this);   // 时间控制
	}



	public class MyShow {  

	    /**
	     * Any current player is stopped first, so a null path stops playback and shows a toast.
	     * Each call creates a new MyMediaPlayer; any exception is reported with an error toast.
	     */
	    @JavascriptInterface
	    public void playMusic(String musicPath){  
	        try {
				if(mediaPlayer != null)
					mediaPlayer.stopMusic();
	        	if(musicPath == null){
	        		Toast.makeText(TutorContentActivity.this, R.string.tuozhan_nomusic, Toast.LENGTH_LONG).show();
	        		return;
	        	}
	        	mediaPlayer = new MyMediaPlayer(TutorContentActivity.this);
				mediaPlayer.play(musicPath); 
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(TutorContentActivity.this, R.string.tuozhan_play_music_error, Toast.LENGTH_LONG).show();
			}
	    }  
	  
	    @JavascriptInterface
	    public void playFlash(String flashPath){  
	         // Flash and video both go through OpenFile, which is given the time JSON.
	         OpenFile openfile = new OpenFile(TutorContentActivity.this ,timeJson);
	         openfile.open(flashPath);
	    }
	    
	    @JavascriptInterface
	    public void playVideo(String videoPath){
	         OpenFile openfile = new OpenFile(TutorContentActivity.this ,timeJson);
	         openfile.open(videoPath);
	    }
	} 
	
	/**
	 * params[0] must be a Bundle with keys firname, secname, unit and course. A missing int key
	 * reads as 0, and the results are written to the activity's fields from the background thread.
	 */
	class LoadContentDataTask extends AsyncTask<Object, Object, Object[]> {

		private Context mcontext;

		public LoadContentDataTask(Context context) {
			mcontext = context;
		}

		@Override
		protected Object[] doInBackground(Object... params) {// 打开学案
			Object[] resultArgs = new Object[2];
			Bundle tempBundle = (Bundle) params[0];
			firstNodeName = tempBundle.getString("firname");
			secondNodeName = tempBundle.getString("secname");
			curUnit = tempBundle.getInt("unit");
			curCourse = tempBundle.getInt("course");
			mTutorProvider = new TutorProvider();
			savedFilePath = mTutorProvider.getTutorSecNodeContent
					(curUnit, curCourse, firstNodeName, secondNodeName);
			resultArgs[0] = savedFilePath;
			return resultArgs;
		}

		@Override
		protected void onPostExecute(Object[] result) {
			super.onPostExecute(result);
			// Runs on the UI thread. If the disk check fails, the activity is closed. Otherwise a
			// null path shows a no-data toast, and a path ending in ".html" (case-sensitive) loads
			// in the WebView: "a/b.html" loads there, while "a/b.mp4" or "a/b.HTML" goes to
			// OpenFile.
			if( FileUtil.isDiskAvlable()){
				if (result[0] != null) {
					String path = (String)result[0];
					if(path.endsWith(".html")){
			            mwebview.clearCache(true);
						mwebview.loadUrl("file://" + path);			
					}else{
			            OpenFile openfile = new OpenFile(mcontext , timeJson);
				        openfile.open(path);
					}

				} else {
					Toast.makeText(mcontext , "抱歉，该单元无辅导数据！", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(mcontext , "磁盘空间不足，请删除部分数据或应用！", Toast.LENGTH_LONG).show();
				finish();
			}

			// The dialog is dismissed in every branch, including after finish.
			if(showDiolog != null)
				showDiolog.dismiss();
		}

	}
	
}
