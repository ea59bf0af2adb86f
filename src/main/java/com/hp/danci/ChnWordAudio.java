/*
 * Builds and plays spoken audio for a word and for prompt clips, and reports completion through a
 * Handler. playWordVoice asks the native NdkDataProvider for the word's pinyin bytes and splits
 * them into segments. It converts each segment through a lazily created ChnReadVoiceData and joins
 * the returned MP3 bytes into one file on external storage, which a shared MediaPlayer then plays.
 * playTishiYu has the provider write a prompt clip to a second file and plays it the same way. The
 * listen and speak flags decide whether completion is posted to the handler, and stopVoice
 * releases the player and the converter.
 */
package com.hp.danci;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.hp.diandudatongbu.MainApplication;
import com.hp.provider.NdkDataProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * 词音频播放处理
 */
public class ChnWordAudio {

	private final String TAG = "WordAudio";
	/**
	 * Both output files live here; each play method creates this directory and its own file before
	 * writing.
	 */
	private final String DIR = "/mnt/sdcard/点读附加数据";
	private final String PATH1 = "/mnt/sdcard/点读附加数据/word_voice.mp3";
	private final String PATH2 = "/mnt/sdcard/点读附加数据/tishi.mp3";
	/**
	 * Shared by both play methods and set to null after completion or stopVoice, so each play path
	 * recreates it when it is null.
	 */
	MediaPlayer player;
	NdkDataProvider dp;
	Handler mHandler;
	private boolean isListenClicked = false;
	private boolean isSpeakClicked = false;

	/**
	 * Milliseconds from MediaPlayer.getDuration, recorded only when a word plays while the speak
	 * flag is set.
	 */
	private int mp3Time = 0;

	ChnReadVoiceData readchndata;

	public int getMp3Time() {
		return mp3Time;
	}

	public void setMp3Time(int mp3Time) {
		this.mp3Time = mp3Time;
	}

	public ChnWordAudio(Handler handler, NdkDataProvider provider) {
		player = new MediaPlayer();
		this.mHandler = handler;
		this.dp = provider;
	}

	public MediaPlayer getMediaplayer() {
		return player;
	}

	public boolean isListenClicked() {
		return isListenClicked;
	}

	public void setListenClicked(boolean isListenClicked) {
		this.isListenClicked = isListenClicked;
	}

	public boolean isSpeakClicked() {
		return isSpeakClicked;
	}

	public void setSpeakClicked(boolean isSpeakClicked) {
		this.isSpeakClicked = isSpeakClicked;
	}

	/**
	 * 播放提示语句
	 */
	public void playTishiYu(int stateNum) {

		File dir = new File(DIR);

		if (!dir.exists()) {
			dir.mkdirs();
		}

		File path = new File(PATH2);
		if (!path.exists()) {
			try {
				path.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		File file = new File(PATH2);
		// 拷贝mp3到sdcard
		if (file != null) {
			// The native call writes the prompt for stateNum into PATH2, and playback happens only
			// when it returns 0; otherwise the method does nothing.
			if (0 == dp.NdkWriteSystemVoice(PATH2, stateNum)) {
				if (player == null) {
					player = new MediaPlayer();
				}
				try {

					// reset lets a player that already played take a new data source, and prepare
					// is synchronous, so start can follow at once.
					player.reset();
					player.setDataSource(PATH2);
					player.prepare();
					player.start();
					player
							.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
								// The player is released and nulled so the next call builds a
								// fresh one, then message code 8 is posted after 3000 ms.
								@Override
								public void onCompletion(MediaPlayer mp) {
									// 销毁
									player.release();
									player = null;

									Message m = mHandler.obtainMessage();
									m.what = 8;
									mHandler.sendMessageDelayed(m, 3000);

								}
							});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * 播放
	 */
	public void playWordVoice(final int unitIndex, int classIndex,
			int wordIndex, int textIndex) throws IOException {

		// Created lazily and reused for later words until stopVoice closes it.
		if (readchndata == null) {
			readchndata = new ChnReadVoiceData();
		}

		File dir = new File(DIR);

		if (!dir.exists()) {
			dir.mkdirs();
		}
		File path = new File(PATH1);

		if (!path.exists()) {
			try {
				path.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		File file = new File(PATH1);

		if (file != null) {

			String dataString;
			FileOutputStream fileWrite = null;
			try {
				// The class frame must load first; any result other than 1 returns before the file
				// is opened, so nothing is written or played.
				int ret = dp
						.NdkDDAIGetFrameStudyCardInfoByClass(unitIndex,
								classIndex);
				if (ret != 1) {
					return;
				}
				// The byte count requested for entry type 2 is twice the size returned here.
				int title_size = dp.NdkDDAIGetDictSheetWordDataSize(
						classIndex, wordIndex, 2);

				byte[] pinyin = dp
						.NdkDDAIGetDictSheetWordData(classIndex,
								wordIndex, 2, title_size * 2);

				dataString = new String(pinyin);

				// append is false, so the previous word's audio is truncated before new segments
				// are written.
				fileWrite = new FileOutputStream(PATH1, false);

				// Holds one segment, with tempcount as its fill length; it is as long as the whole
				// input, so a segment with no separator still fits.
				byte[] onepinyin = new byte[pinyin.length];

				int tempcount = 0;

				int voicecnt = 1;

				for (int i = 0; i < pinyin.length; i++) {

					// 有停顿
					if (pinyin[i] == 0x0f) {
						// A 0x0f byte followed by a -1 byte ends a segment, and i++ skips the -1;
						// e.g. bytes [a, b, 0x0f, -1, c] give segments [a, b] and [c]. A 0x0f at
						// the last index is copied as data.
						if (i < pinyin.length - 1 && pinyin[i + 1] == -1) {
							voicecnt++;
							// 拼音下发处理
							byte[] newpinyin = readchndata.ConverPinyin(
									onepinyin, tempcount);
							dataString = new String(newpinyin);
							// 获取文件大小
							int dataLen = readchndata
									.GetChiMp3VoiceDataLen(newpinyin);

							// 获取audiodata
							byte[] buffer = readchndata.GetChiMp3VoiceData();

							// An empty buffer writes nothing, so a segment without audio is
							// skipped and the loop continues.
							if (buffer.length > 0) {
								fileWrite.write(buffer, 0, buffer.length);
							}
							tempcount = 0;
							Arrays.fill(onepinyin, (byte) 0);
							i++;
							continue;
						}

					}

					onepinyin[tempcount] = pinyin[i];
					tempcount++;

				}

				// 拼音下发处理
				byte[] newpinyin = readchndata.ConverPinyin(onepinyin,
						tempcount);

				dataString = new String(newpinyin);

				// 获取文件大小
				int dataLen = readchndata.GetChiMp3VoiceDataLen(newpinyin);

				// Only the last segment's length is checked; when it is zero, earlier segments'
				// audio is not played and listen mode gets the end message after 200 ms.
				if (dataLen == 0) {
					Toast.makeText(MainApplication.getContext(), "此生字没有发音数据!",
							Toast.LENGTH_SHORT).show();

					if (isListenClicked()) {
						Message m = mHandler.obtainMessage();
						m.what = WordMessage.MSG_AUDIO_END;
						mHandler.sendMessageDelayed(m, 200);
					}

					fileWrite.close();
					return;
				}

				// 获取audiodata
				byte[] buffer = readchndata.GetChiMp3VoiceData();

				if (buffer.length > 0) {
					fileWrite.write(buffer, 0, buffer.length);
				}

				fileWrite.close();

			} catch (Exception e) {
				// Any failure closes the stream and returns without playing.
				e.printStackTrace();
				if (fileWrite != null) {
					try {
						fileWrite.close();
					} catch (IOException ce) {
						ce.printStackTrace();
					}
				}
				return;
			}

		}
		// Not reached after an exception above, so an earlier word's audio is not played.
		File playFile = new File(PATH1);
		// An empty file means no segment produced audio, so nothing starts.
		if (playFile != null && playFile.length() > 0) {
			if (player == null) {
				player = new MediaPlayer();
			}

			try {
				player.reset();
				player.setDataSource(playFile.getAbsolutePath());
				player.prepare();
				player.start();

				// 设置播放歌曲总时间
				if (isSpeakClicked) {
					setMp3Time(player.getDuration());
				}
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						player.release();
						player = null;
						// The two checks post the same message, so with both flags set the handler
						// receives it twice.
						if (isListenClicked()) {
							Message m = mHandler.obtainMessage();
							m.what = WordMessage.MSG_AUDIO_END;
							mHandler.sendMessageDelayed(m, 200);
						}

						if (isSpeakClicked()) {
							Message m = mHandler.obtainMessage();
							m.what = WordMessage.MSG_AUDIO_END;
							mHandler.sendMessageDelayed(m, 200);
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * The next playWordVoice recreates both the player and the converter; the speak flag is left
	 * unchanged.
	 */
	public void stopVoice() {
		setListenClicked(false);
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
		if (readchndata != null) {
			try {
				readchndata.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			readchndata = null;
		}
	}
}
