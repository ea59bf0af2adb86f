/*
 * Records microphone audio as AMR_NB into a series of segment files in savePath and joins them
 * when recording stops. startRecoder opens a new segment on every start or resume, pauseRecoder
 * closes it, and stopRecoder closes it, concatenates the listed segments into one new file,
 * deletes the segments and returns the joined file's path. A Timer counts seconds on its own
 * thread and posts each tick to the Handler, which passes the count and any low-space warning to
 * the listener.
 */
package com.hp.lianxi.recitetext;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class MyRecoder {
	public static final int PLAYING = 0;
	public static final int PAUSE = 1;
	public static final int STOP = 2;
	private MediaRecorder mediaRecorder = null;
	private String savePath = null;
	private File myRecAudioFile = null;
	private final String SUFFIX = ".amr";
	private ArrayList<String> recordingFiles = new ArrayList<String>();
	private int playStatus = STOP;
	/**
	 * Seconds recorded since the last stop; pause only cancels the timer, so a resumed recording
	 * keeps counting from here.
	 */
	private int second = 0;

	private MyRecoderListener listener = null;
	private MediaPlayer mediaPlayer = null;

	// 剩余空间下限（字节）
	private static final int MIN_FREE_SIZE = 5 * 1024;
	/**
	 * Replaced on every start because a cancelled java.util.Timer cannot schedule again.
	 */
	private Timer timer;

	/**
	 * Built with the constructor that binds to the Looper of the thread constructing MyRecoder, so
	 * ticks posted from the timer thread reach the listener on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (listener != null) {
				listener.onTickMediaRecoder(second);
			}

			if (isNoFreeSize(myRecAudioFile) && listener != null) {
				listener.noLargeDiskSize();
			}
		}
	};

	public String getSavePath() {
		return savePath;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public MyRecoderListener getListener() {
		return listener;
	}

	public void setListener(MyRecoderListener listener) {
		this.listener = listener;
	}

	public int getPlayStatus() {
		return playStatus;
	}

	public void setPlayStatus(int playStatus) {
		this.playStatus = playStatus;
	}

	/**
	 * Reports low space only when the file exists and its partition has fewer than 5120 usable
	 * bytes, e.g. 4000 gives true; a path that doesn't exist gives false.
	 */
	public static boolean isNoFreeSize(File file) {
		if (file.exists()) {
			long freeSpace = file.getUsableSpace();
			if (freeSpace < MIN_FREE_SIZE) {
				return true;
			}
		}

		return false;
	}

	public static boolean isNoFreeSize(String filepath) {
		File file = new File(filepath);
		return isNoFreeSize(file);
	}

	private String getTime() {
		String time;
		// Segment and merged file names start with the current time down to the second.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日HH：mm：ss");
		Date curDate = new Date(System.currentTimeMillis());
		time = formatter.format(curDate);

		return time;
	}

	private File newRecordFile() {
		String timeStamp = getTime();
		File file = new File(savePath, timeStamp + SUFFIX);
		// Files made within the same second get a counter so none is overwritten.
		for (int i = 1; file.exists(); ++i) {
			file = new File(savePath, timeStamp + "_" + i + SUFFIX);
		}
		return file;
	}

	private void stopMediaRecorder() {
		// stop throws a RuntimeException when no valid audio was captured; the caller still
		// releases the recorder afterwards.
		try {
			this.mediaRecorder.stop();
		} catch (RuntimeException e) {
			// Nothing was recorded into this segment, so it is dropped.
			recordingFiles.remove(myRecAudioFile.getAbsolutePath());
			myRecAudioFile.delete();
		}
	}

	/**
	 * From STOP the file in myRecAudioFile, after a stop the merged recording, is deleted first,
	 * so the path stopRecoder returned must be used or copied before starting again. From PAUSE
	 * the earlier segments are kept and a new one is added.
	 */
	public void startRecoder() throws IOException {
		if (this.playStatus == PLAYING)
			return;

		if (playStatus == STOP && myRecAudioFile != null) {
			myRecAudioFile.delete();
			myRecAudioFile = null;
		}

		if (isNoFreeSize(savePath)) {
			throw new IOException("no space");
		}

		TimerTask timerTask = new TimerTask() {

			@Override
			public void run() {
				second += 1;
				handler.sendEmptyMessage(1);
			}
		};

		myRecAudioFile = newRecordFile();

		mediaRecorder = new MediaRecorder();
		// On any failure the recorder is released and the error rethrown as an IOException; the
		// segment is not listed and playStatus is left unchanged.
		try {
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);

			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mediaRecorder.setOutputFile(myRecAudioFile.getAbsolutePath());

			mediaRecorder.prepare();
			mediaRecorder.start();
		} catch (IOException e) {
			mediaRecorder.release();
			mediaRecorder = null;
			throw e;
		} catch (RuntimeException e) {
			mediaRecorder.release();
			mediaRecorder = null;
			throw new IOException(e);
		}

		recordingFiles.add(myRecAudioFile.getAbsolutePath());

		timer = new Timer();
		timer.schedule(timerTask, 1000, 1000);
		this.playStatus = PLAYING;

		if (this.listener != null) {
			this.listener.onPlayMediaRecoder();
		}
	}

	public void pauseRecoder() {
		if (this.playStatus == PLAYING) {
			if (mediaRecorder != null) {
				stopMediaRecorder();
				this.mediaRecorder.release();
				this.mediaRecorder = null;
			}

			timer.cancel();
			this.playStatus = PAUSE;

			if (this.listener != null) {
				this.listener.onPauseMediaRecoder();
			}
		}
	}

	/**
	 * Works from PLAYING or PAUSE and returns null when already stopped; the current segment is
	 * closed before merging so its file is complete.
	 */
	public String stopRecoder() {
		String path = null;

		if (this.playStatus == STOP)
			return path;

		if (mediaRecorder != null) {
			stopMediaRecorder();
			this.mediaRecorder.release();
			this.mediaRecorder = null;
		}

		timer.cancel();
		second = 0;
		mergeAllAmrFiles();

		path = myRecAudioFile.getAbsolutePath();

		this.playStatus = STOP;
		if (this.listener != null) {
			this.listener.onStopMediaRecoder();
		}

		return path;
	}

	/**
	 * Creates a fresh file named like a segment, with a counter suffix if a segment from the same
	 * second exists, and appends each segment to it. If the output stream can't be opened no data
	 * is copied, but the segments are still deleted and myRecAudioFile still points to the new
	 * file.
	 */
	private void mergeAllAmrFiles() {
		File mergeFile = newRecordFile();

		FileOutputStream fileOutputStream = null;

		if (!mergeFile.exists()) {
			try {
				mergeFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		try {
			fileOutputStream = new FileOutputStream(mergeFile);
		} catch (IOException e) {
			e.printStackTrace();
		}

		for (int index = 0; fileOutputStream != null && index < recordingFiles.size(); ++index) {
			File file = new File(recordingFiles.get(index));
			try {
				FileInputStream fileInputStream = new FileInputStream(file);
				final int readOneTickLenght = 2048;

				byte[] myByte = new byte[readOneTickLenght];
				// available() is taken as the file length; the skipped header bytes remain
				// counted, so for later segments the loop ends when read returns -1.
				int length = fileInputStream.available();

				if (length > 0) {
					// 除第一个文件外，跳过 AMR 文件头
					if (index != 0) {
						fileInputStream.skip(6);
					}

					// 将文件中的内容读出并写入合并文件
					while (length > 0) {
						int readLenght = fileInputStream.read(myByte);
						if (readLenght == -1)
							break;

						length -= readLenght;
						fileOutputStream.write(myByte, 0, readLenght);
					}
				}

				fileOutputStream.flush();
				fileInputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		try {
			if (fileOutputStream != null) {
				fileOutputStream.flush();
				fileOutputStream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Removes the segment files but not the merged one, which then becomes myRecAudioFile.
		deleteListRecord(false);
		myRecAudioFile = mergeFile;
	}

	/**
	 * Deletes every listed segment and empties the list; with true it also deletes myRecAudioFile,
	 * which after a stop is the merged recording.
	 */
	public void deleteListRecord(boolean isAddLastRecord) {
		// 删除之前录音的文件
		if (this.recordingFiles != null) {
			for (int i = 0; i < recordingFiles.size(); ++i) {
				File file = new File(recordingFiles.get(i));
				if (file.exists()) {
					file.delete();
				}
			}

			this.recordingFiles.clear();
		}

		if (isAddLastRecord && myRecAudioFile != null) {
			myRecAudioFile.delete();
		}
	}
}
