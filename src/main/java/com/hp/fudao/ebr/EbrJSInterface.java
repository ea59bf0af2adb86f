/*
 * Receives calls from page script in a WebView: each @JavascriptInterface method takes a string
 * from the page and either plays audio with a MyMediaPlayer or hands a path to a new OpenFile
 * built from the stored Context and timeJson. The script written by EbrTag2Html.HtmlHead calls
 * methods of these names on an object named ebrcontact.
 */
package com.hp.fudao.ebr;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.hp.tuozhan.util.OpenFile;

public class EbrJSInterface  {
	private String timeJson=null;
	Context context;
	private MyMediaPlayer mediaPlayer;
	private static long remTime = 0;
	private static final long MIN_CLICK_INTERVAL_MS = 1500;
	private String TAG = "EbrJSInterface";
	
	public EbrJSInterface(Context context, String timeJson) {
		this.context = context;
		this.timeJson = timeJson;
	}
	
	private static boolean isExecuteClick() {
        long sysTime = System.currentTimeMillis();
           
        boolean clickAllowed = Math.abs(sysTime - remTime) >= MIN_CLICK_INTERVAL_MS ? true
                : false;
       
        if(clickAllowed) {
       	 remTime = sysTime;
        }
        return clickAllowed;
    }
	
	@JavascriptInterface
	public void playMusic(String str) {
         try {
         	String[] params = str.split(",");
         	
        	 if ( mediaPlayer != null) {
 			mediaPlayer.stopMusic();
 		}
            mediaPlayer = new MyMediaPlayer(context);
            
            String path = params[0];
            if(path!=null&&path.length()>=1){
              mediaPlayer.play(path, params[1]);
            }               
             
      } catch (Exception e) {

            e.printStackTrace();
      }
   }
   
   @JavascriptInterface
   public void playFlash(String path) {
	   OpenFile openfile = new OpenFile(context, timeJson);
  	   openfile.open(path);
   }
   
   @JavascriptInterface
   public void playVideo(String path) {
	   OpenFile openfile = new OpenFile(context, timeJson);
 	   openfile.open(path);
   }

   /**
    * The page passes the image's path behind "file://"; OpenFile takes the bare path.
    */
   @JavascriptInterface
   public void photo(String path) {
	   OpenFile openfile = new OpenFile(context, timeJson);
	   openfile.open(path.replaceFirst("^file://", ""));
   }
   
}
