/*
 * Plays an audio source a requested number of times with one MediaPlayer, restarting it from the
 * completion listener until the remaining count runs out, then releasing it.
 */
package com.hp.fudao.ebr;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.File;

public class MyMediaPlayer {
	Context context;
	protected MediaPlayer mediaPlayer=null;
	File tempMp3 = null;
	public MyMediaPlayer(Context context) {
		this.context=context;
	}
	int count=1;
	public void play(String src,String playCount) throws Exception{
		// count holds the replays left after the first play: "3" gives 2, so three plays in all; a
		// non-numeric string throws NumberFormatException.
		count=Integer.parseInt(playCount)-1;
		// Releases any player from an earlier call so only one plays at a time.
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		mediaPlayer=new MediaPlayer();
		mediaPlayer.setDataSource(src);
		mediaPlayer.prepare();
		mediaPlayer.start();
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// replay until the requested number of plays is reached
				if(count>=1){
					count--;
					mediaPlayer.start();
				}else{
					stopMusic();
				}
			}
			
		});
	}
	public void stopMusic(){
		try {
			// Exceptions are caught and printed, so callers never see a failure from stopping.
			if (mediaPlayer != null) 
			{
				mediaPlayer.release();
				mediaPlayer = null;	
				if(tempMp3!=null){
					tempMp3.deleteOnExit();
					File file = new File(tempMp3.getAbsolutePath());
					if (file.exists()) {
						file.delete();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
