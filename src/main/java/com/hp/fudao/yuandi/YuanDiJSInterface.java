/*
 * Methods that JavaScript in a WebView page can call. Audio goes through one MyMediaPlayer held
 * per instance, and the old player is stopped before a new one starts. Flash and video open
 * through OpenFile with the `timeJson` given at construction, and other files through OpenFile
 * without it. An `.mbr` node opens YuanDiMbrViewActivity with its path and node index.
 */
package com.hp.fudao.yuandi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.hp.tuozhan.util.MyMediaPlayer;
import com.hp.tuozhan.util.OpenFile;

public class YuanDiJSInterface {
	private MyMediaPlayer mediaPlayer;
	Context context;
	private String TAG = "YuanDiJSInterface";
	/**
	 * Static, so it is shared by every instance.
	 */
	private static long remTime = 0; // time of the last accepted click
    private static final long MIN_CLICK_INTERVAL_MS = 1500;
    private String timeJson;
	public YuanDiJSInterface(Context context,String timeJson)
	{
		this.context = context;
		this.timeJson = timeJson;
	}
	/**
	 * Accepts a click only if at least 1500 ms have passed since the last accepted one. For
	 * example, after one is accepted at 10000, a click at 11000 is refused and leaves `remTime`
	 * unchanged, and a click at 11600 is accepted. Math.abs also refuses clicks when the clock has
	 * moved back by less than the interval.
	 */
	private static boolean isExecuteClick(){
		boolean result = false;
        long now=System.currentTimeMillis();  
        if(Math.abs(now - remTime) < MIN_CLICK_INTERVAL_MS){  
           result = false;  
        } else{  
           remTime=now;  
           result = true;  
        }
        return result;
	}
	@JavascriptInterface
	public void playMusic(String soundid){
			try{
				// Only the text before the first comma is used as the path: "a.mp3,3" plays
				// "a.mp3". A null argument throws inside the try and is only printed.
				String[] ss = soundid.split(",");
				if(mediaPlayer!=null)
					mediaPlayer.stopMusic();
				mediaPlayer = new MyMediaPlayer(context);
				String path = ss[0];
				if(path!=null&&path.length()>=1)
					mediaPlayer.play(path);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
    }
	@JavascriptInterface
	public void playFlash(String path){
			OpenFile openfile = new OpenFile(context,timeJson);
			openfile.open(path);
    }
	@JavascriptInterface
	public void playVideo(String path){
			OpenFile openfile = new OpenFile(context,timeJson);
			openfile.open(path);
    }
	@JavascriptInterface
	public void openFileContent(String path){
		OpenFile openfile = new OpenFile(context);
		openfile.open(path);
    }
	@JavascriptInterface
	public void viewFileContent(String path,String id){
		Intent intent = new Intent(context, YuanDiMbrViewActivity.class);
		Bundle bundle = new Bundle();
		// The id must be a decimal integer, such as the index text from
		// StaticYuandiHtmlTag.nodeTitleLable2Html. Anything else throws NumberFormatException
		// here.
		bundle.putInt("nodeid", Integer.parseInt(id));
		bundle.putString("mbrFilePath", path);
		// -1 for both offset and datasize makes the activity parse the whole file, not a byte
		// range.
		bundle.putLong("offset", -1);
		bundle.putLong("datasize", -1);
		intent.putExtras(bundle);
		context.startActivity(intent);
    }
}
