/*
 * Wraps one android MediaPlayer together with an isPlay flag. Both setPlayInfo variants reset,
 * load, prepare synchronously and start a file; PlayOver then resets the player and clears the
 * flag when the file ends. stopPlay stops the player without releasing it. playVoice swaps in a
 * listener that calls stopVoice, which releases the player and nulls it, so the next play builds a
 * new one.
 */
package com.hp.diandudatongbu.learnchinese;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.util.Log;

import java.io.File;

public class MediaPlay {
	private MediaPlayer player;
	/**
	 * Set only after start succeeds; cleared by PlayOver or by stopPlay.
	 */
	private boolean isPlay;

	public MediaPlay()
	{
		player = new MediaPlayer();
		player.setOnCompletionListener(new PlayOver());
		isPlay = false;
	}

	public MediaPlayer getPlayer()
	{
		return player;
	}
		
	public void setPlayInfo()
	{
		String fileName = "/mnt/sdcard/汉字学习/tmp.mp3";
		File file = new File(fileName);
		// Without the file nothing plays; an empty file is deleted and also skipped.
		if (!file.exists())
			return;
		if (file.length() == 0)
			file.delete();
		else{
			if (player == null) {
				player = new MediaPlayer();
				player.setOnCompletionListener(new PlayOver());
			}
			try {
				if(player.isPlaying())
					player.stop();
				// reset returns the player to idle, the only state in which setDataSource is
				// accepted.
				player.reset();			
				player.setDataSource(fileName);
				player.prepare();
				player.start();
				isPlay = true;
			} catch (Exception e) {
				e.printStackTrace();
			}		
		}		
	}
		
	public void setPlayInfo(String fileName)
	{
		if (fileName != null){
			if (player == null) {
				player = new MediaPlayer();
				player.setOnCompletionListener(new PlayOver());
			}
	   	try {
				if(player.isPlaying())
					player.stop();
	   		player.reset();			
				player.setDataSource(fileName);
				player.prepare();
				player.start();
				isPlay = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
		
	public boolean getPlayStatus()
	{
		return isPlay;
	}
	
	public void setPlayStatus(boolean isPlay)
	{
		this.isPlay = isPlay;
	}
	
  public void stopPlay() {
      if (player != null)
      {
     		try 
     		{
     			// isPlay is cleared only when the player was actually playing.
     			if (player.isPlaying())
     			{
     				player.stop();
     				isPlay = false;
     			}
     		} 
     		catch (Exception e) 
     		{
     			e.printStackTrace();
     		}
      }
  }	
  
  /**
   * After this the player is null; the next play creates a new one.
   */
  public void stopVoice() {
		if (player != null) {
			player.stop();
            player.release();
            player = null;
		}
	}
  
  public boolean  playVoice(String path, final OnCompletionListener completionListener) {
		boolean retValue = false;
		Log.i("chinesestudy", String.valueOf(path));
		
		if (path != null) {
			if (player == null) {
				player = new MediaPlayer();
			} 

			try {
				player.reset();
				player.setDataSource(path);
				player.prepare();
				player.start();
				// Replaces PlayOver, so after playVoice the isPlay flag is not cleared on
				// completion.
				player.setOnCompletionListener(new OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						if (player != null)
						{
							stopVoice();
							if(completionListener != null)
							  completionListener.onCompletion(mp);
						}
					}
				});
				retValue = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return retValue;
	}
  
  public void  release()
  {
	  stopPlay();
	  if (player != null) {
			player.release();
			player = null;
      }
	  Log.v("MediaPlay", "release");
  }
		
	class PlayOver implements  OnCompletionListener
	{
		@Override
		public void onCompletion(MediaPlayer mplayer) {
			// Returns the player to idle so the next setPlayInfo can load a source.
			mplayer.reset();
			isPlay = false;
		}		
	}
}
