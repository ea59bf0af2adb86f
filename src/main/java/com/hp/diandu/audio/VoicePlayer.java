/*
 * Plays a single prompt voice at a time, looked up by id through TiShiVoice, and releases the
 * MediaPlayer when playback completes or stopVoice is called, before the caller's completion
 * listener runs. The static helpers check usable disk space and create missing files or folders.
 */
package com.hp.diandu.audio;

import android.media.MediaPlayer;

import com.hp.provider.NdkDataProvider;
import com.hp.voice.TiShiVoice;

import java.io.File;
import java.io.IOException;

public class VoicePlayer {
	
	/**
	 * isNoFreeSize treats less than 1 MiB of usable space as full.
	 */
	private static final int MIN_FREE_SIZE = 1024*1024; 
	
	MediaPlayer player;
	private final String FILENAME = ".mbrview/tishi.mp3";
	
	NdkDataProvider dp;
	public  VoicePlayer() {
		dp = NdkDataProvider.getNdkDataProvider();
	}
	
	public static boolean isNoFreeSize(File file){
		if (file.getUsableSpace() < MIN_FREE_SIZE) {  
            return true;  
		} 
		return false;
	}
	
	public static boolean isNoFreeSize(String filepath){
		File file = new File(filepath);
		return isNoFreeSize(file);
	}

	
	public static boolean isUsableDisk(String dir, long size){
		File file = new File(dir);
		if (file.exists() && file.getUsableSpace() > size) {
            return true;  
		}
		return false;
	}
	/**
	 * It checks /mnt/sdcard first and then /mnt/extsd, and returns the first one that exists and
	 * has more than size usable bytes, or null.
	 */
	public static String checkUsableDisk(long size){
		//check sdcard
		String dir = "/mnt/sdcard";
		boolean exists = isUsableDisk(dir, size);
		if (!exists) {
			// check extsd
			dir = "/mnt/extsd";
			exists = isUsableDisk(dir, size);
			if (!exists) {
				dir = null;
			}
				
		}
		return dir;
	}
	/**
	 * Missing parent folders are created, but a missing file only when isFile is true; an
	 * IOException is printed and the File is still returned.
	 */
	public static File checkExist(String filepath, boolean isFile){
		File file = null;
		try {
			file = new File(filepath);
			if (!file.exists()) {// 文件或文件夹不存在
				File d = new File(file.getParent()); 
				d.mkdirs();//新建父文件夹
				if (!file.isDirectory()) {//不是文件夹,默认为文件并创建 
					if (isFile) {
						file.createNewFile();
					}
				}
			}else if((!file.isDirectory())){ //是文件
				file.createNewFile();
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}
		
	public boolean playVoice(final int voiceId,
			final MediaPlayer.OnCompletionListener completionListener) {
		String path = TiShiVoice.getVoicePathById(voiceId);
		// It returns false when the id has no path or a voice is already playing. The player is
		// released before the caller's listener runs, so that listener can start the next voice.
		if (path != null && player == null) {
			player = new MediaPlayer();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
					stopVoice();
					if (completionListener != null) {
						completionListener.onCompletion(mp);
					}
					
				}
			});
			try {
				player.setDataSource(path);
				player.prepare();
			} catch (Exception e) {
				e.printStackTrace();
				// After a failed load the player is released and cleared, so a later call can play
				// again.
				player.release();
				player = null;
				return false;
			}
			player.start();
			return true;
		}
		return false;
	}

	public void stopVoice() {
		if (player != null) {
			player.stop();
			player.release();
			player = null;
			
		}
	}
}
