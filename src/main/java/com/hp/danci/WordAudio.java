/*
 * Plays the recorded voice of one word. playWordVoice picks a storage mount with enough free space
 * and rebuilds a fixed mp3 file there. It writes bytes from NdkDataProvider into that file and
 * plays it with the shared MediaPlayer. When playback ends, the completion listener releases the
 * player and posts message 14 to the handler if the listen or speak flag is set. stopVoice clears
 * the listen flag and releases the player. Because player can be null after completion or stop,
 * playWordVoice recreates it when needed.
 */
package com.hp.danci;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import com.hp.provider.NdkDataProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class WordAudio
{

	private final String TAG = "WordAudio";

	private final String DIR = "/点读附加数据";
	private final String PATH1 = DIR + "/word_voice.mp3";
	private final String PATH2 = DIR + "/tishi.mp3";

	private int voiceType;

	private boolean isListenClicked = false; // 听音频
	private boolean isSpeakClicked = false; // 写音频

	/**
	 * Clip length in milliseconds; set only when the speak flag is on at playback start.
	 */
	private int mp3Time = 0;

	public int getMp3Time()
	{
		return mp3Time;
	}

	public void setMp3Time(int mp3Time)
	{
		this.mp3Time = mp3Time;
	}

	/**
	 * Becomes null after playback completes or stopVoice runs; playWordVoice creates a new one
	 * when it finds null.
	 */
	MediaPlayer player = new MediaPlayer();

	public MediaPlayer getMediaplayer()
	{
		return player;
	}

	Handler mHandler;

	public boolean isListenClicked()
	{
		return isListenClicked;
	}

	public void setListenClicked(boolean isListenClicked)
	{
		this.isListenClicked = isListenClicked;
	}

	public boolean isSpeakClicked()
	{
		return isSpeakClicked;
	}

	public void setSpeakClicked(boolean isSpeakClicked)
	{
		this.isSpeakClicked = isSpeakClicked;
	}

	public WordAudio(Handler handler, NdkDataProvider dp)
	{
		mHandler = handler;
		this.dp = dp;
	}

	NdkDataProvider dp;

	public void playWordVoice(int unitIndex, int classIndex, int sheetWordIndex, int sheetTextIndex)
	{
		String pathTmp = "";

		// Each path is resolved separately, first to create the folder and then for the file; null
		// means no mount qualified and nothing plays.
		pathTmp = checkUsableDisk(DIR);
		if (pathTmp == null)
		{
			return;
		}
		File dirFile = new File(pathTmp);
		if (!dirFile.exists())
		{
			dirFile.mkdirs();
		}

		pathTmp = checkUsableDisk(PATH1);
		if (pathTmp == null)
		{
			return;
		}
		File soundFile = new File(pathTmp);
		if (soundFile.exists())
		{
			soundFile.delete();// 如果文件存在，删除它，所以从资源文件中获取数据写入到文件中
		}

		try
		{
			soundFile.createNewFile();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		File file = new File(pathTmp);
		if (file != null)
		{
			try
			{

				// Called for the same unit and class before the voice bytes are requested.
				dp.NdkDDAIGetFrameStudyCardInfoByClass(unitIndex, classIndex);
				FileOutputStream fileWrite = new FileOutputStream(pathTmp, false);// write
				try
				{
					byte[] sourceBytes = dp.NdkDDAIGetDictSheetWordDataVoice(unitIndex, classIndex, sheetWordIndex, sheetTextIndex);
					// Null or empty data leaves a zero-length file, and the length check below
					// then skips playback.
					if (sourceBytes != null && sourceBytes.length > 0)
					{
						fileWrite.write(sourceBytes, 0, sourceBytes.length);
					}
				}
				finally
				{
					fileWrite.close();
				}

			}
			catch (Exception e)
			{

				e.printStackTrace();
			}

		}
		File file2 = new File(pathTmp);
		if (file2 != null && file2.length() > 0)
		{
			if (player == null)
			{
				player = new MediaPlayer();
			}
			try
			{
				// 上一次使用的MediaPlayer类一定要释放，否则会与当前播放冲突
				player.reset();
				player.setDataSource(file2.getAbsolutePath());
				player.prepare();
				player.start();

				if (isSpeakClicked)
				{
					setMp3Time(player.getDuration());
				}

				// On completion the shared player is released and set to null. One delayed message
				// 14 (200 ms) is posted for each of the listen and speak flags that is set.
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
				{
					@Override
					public void onCompletion(MediaPlayer mp)
					{
						player.release();
						player = null;
						// 播放结束

						if (isListenClicked())
						{

							if (mHandler != null)
							{
								Message msg = mHandler.obtainMessage();
								msg.what = 14;
								mHandler.sendMessageDelayed(msg, 200);
							}
						}

						if (isSpeakClicked())
						{
							Message msg = mHandler.obtainMessage();
							msg.what = 14;
							mHandler.sendMessageDelayed(msg, 200);
						}
					}
				});

			}
			catch (Exception e)
			{
				e.printStackTrace();

			}

		}
	}

	public void stopVoice()
	{
		setListenClicked(false);
		if (player != null)
		{
			player.stop();
			player.release();
			player = null;
		}
	}

	/**
	 * A mount qualifies only with strictly more than 1,048,576 usable bytes.
	 */
	private static final Long DISK_SPACK = 1024 * 1024L;

	// 判断SD卡是否可用
	private boolean readFlash(String flash)
	{
		File flashFile = new File(flash);
		if (!flashFile.exists() || flashFile.getUsableSpace() <= DISK_SPACK)
		{
			return false;
		}

		return true;
	}

	/**
	 * Prefers /mnt/sdcard, then /mnt/extsd, and returns the chosen mount joined to origPath, or
	 * null when neither exists with enough space.
	 */
	private String checkUsableDisk(String origPath)
	{

		String flash1 = "/mnt/sdcard";
		String flash2 = "/mnt/extsd";

		if (readFlash(flash1))
		{

			return flash1 + origPath;
		}
		else if (readFlash(flash2))
		{

			return flash2 + origPath;
		}
		else
			return null;
	}

}
