/*
 * Runs a role-play session on a shared MediaPlayer as a state machine: each step ends by posting
 * MSG_AUDIOEND, and the handler dispatches on mStatus to play the computer role's voice, record
 * the learner's turn into numbered temp files, or replay voices and recordings. NdkDataProvider
 * decides whether another line follows (NdkJumpToNextRecordProc) and DianDuVoice supplies the
 * audio path for the current line. Playback completion, or a 500 ms Timer while recording,
 * produces the next message, and isPause and isRunning gate the handler. Recordings can be saved
 * to the database through DBBussiness and replayed from it in FLAG_PLAY mode.
 */
package com.hp.voice;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;

import com.hp.postil.provider.DBBussiness;
import com.hp.postil.vo.JueSeRecord;
import com.hp.provider.ConstPara;
import com.hp.provider.NdkDataProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 角色扮演
 */
public class JueSe {
	
	/**
	 * State codes kept in mStatus; each handler case runs one step and stores the code the next
	 * MSG_AUDIOEND will run.
	 */
	private static final int ST_NONE = 0;//空
	private static final int ST_STAND = 1;//播放提示音
	private static final int ST_RECORD = 2;//设置录音状态
	private static final int ST_END = 5;//本次角色扮演结束
	private static final int ST_PLAY = 6;//去下一个角色
	private static final int ST_PLAYRECORD = 7;//播放某一条录音
	private static final int ST_PLAYSTAND = 8;//播放标准音
	private static final int ST_PLAYEND = 9;//播放结束
	private static final int ST_JUESESAVE = 10;//保存
	/**
	 * The only message the handler acts on; posted by the completion listener, the timer task and
	 * the step methods.
	 */
	private final static int MSG_AUDIOEND = 1;
	/** 播放录音模式 . */
	public final static int FLAG_PLAY = 1;
	/** 录音模式 . */
	public final static int FLAG_RECORD = 0;
	/**
	 * 录音最小时间
	 */
	public final static int RECORD_MIN_TIME = 3000;
	/**
	 * 每次查询录音结束 增加录音时间
	 */
	public final static int RECORD_ADD_TIME = 2000;
	/**
	 * 每次轮询录音结束的睡眠时间
	 */
	public final static int RECORD_STEP = 500;
	
	/**
	 * 单个记录录音文件最大大小
	 */
	private static final int MAX_FILE_SIZE = 1024*1024*5;
	/**
	 * 角色扮演外部通知接口
	 */
	public interface IJueSeListener {
		/**
		 * 结束角色扮演
		 */
		public void endJueSe();
		/**
		 * 准备前背诵标准音
		 */
		public void beforeStand();
		/**
		 * beforeRecord gets the recording window in ms (never below RECORD_MIN_TIME);
		 * recordProcess gets the elapsed ms, growing by RECORD_STEP on each timer tick.
		 */
		public void beforeRecord(int duration);
		public void recordProcess(int position);
		/**
		 * 播放前播放录音
		 */
		public void beforePlayRecord();
		/**
		 * 播放录音结束
		 */
		public void afterPlayRecord();
		/**
		 * 显示M矩形
		 */
		public void showRect();
		
		/**
		 * Called when saveRecord returns false, just before the session is stopped.
		 */
		public void saveFail();
	}
	/**
	 * Single shared instance created lazily by getInstance.
	 */
	static JueSe mJueSe = null;
	
	private String TAG = "JueSe";
	
	private boolean isRunning = false;
	
	private boolean isPause = false;
	
	/**
	 * Tells resume whether to restart the paused player or re-post the step that was dropped while
	 * paused.
	 */
	private boolean isPlayingPause = false;
	
	private int mFlag = FLAG_RECORD;
	
	private MediaRecorder mMediaRecorder = null;
	
	private File myRecAudioFile = null;
	
	/**
	 * Next step for the handler; read only when MSG_AUDIOEND arrives while running and not paused.
	 */
	private int mStatus;
	/**
	 * Length in ms of the current recording window.
	 */
	private int recordWindowMs = 0;
	/**
	 * 计时器 ,读取录音长度
	 */
	private Timer mTimer = null;
	/**
	 * Elapsed recording time in ms, advanced on the Timer thread and reset to 0 when a recording
	 * window starts.
	 */
	private int mPosition = 0;
	
	/**
	 * Number of recordings started this session, also the index used to name the next temp file.
	 */
	private int mRecordTotal;
	
	/**
	 * Index of the next recording to replay; advanced by playRecord.
	 */
	private int mRecordIndex;
	
	private DBBussiness mDbBussiness;
	
	private int mBookId = 0;
	
	private int mPage = 0;
	
	IJueSeListener mJueSeListener = null;
	
	private MediaPlayer mPlayer = null;
	
	/**
	 * Role given to start; reapplied to the native provider before each replay and stored as the
	 * record type on save.
	 */
	private int mStartRole;
	
	/**
	 * Recording i lives at TMP_DIR + i + TMP_NAME, e.g. index 2 gives /sdcard/audio/tmp/2tmp.rec.
	 */
	static String TMP_DIR = "/sdcard/audio/tmp/";
	
	static String TMP_NAME = "tmp.rec";
	
	/**
	 * Path most recently chosen for playStand; null makes playStand end the session.
	 */
	private String mPath;
	/**
	 * 是否正在运行
	 * @return
	 */
	public boolean isRunning() {
		return isRunning;
	}
	
	public int getmRecordTotal() {
		return mRecordTotal;
	}

	public void setmJueSeListener(IJueSeListener mJueSeListener) {
		this.mJueSeListener = mJueSeListener;
	}

	/**
	 * Not synchronized; the first caller constructs the instance, and the Handler field binds to
	 * that thread's Looper, so it must have one.
	 */
	public static JueSe getInstance() {
		if (mJueSe == null)
			mJueSe = new JueSe();
		return mJueSe;
	}
	
	private JueSe() {
		// The player is shared with VoicePlay; start and PlayDBRecord install this class's
		// completion listener on it.
		mPlayer = VoicePlay.getmPlayer();
	}
	
	
	
	/**
	 * 获取播放状态
	 * @return
	 */
	public int getmFlag() {
		return mFlag;
	}
	/**
	 * 开始角色扮演
	 * @param role 起始角色
	 */
	public void start(int role) {
		if (isRunning) {
			ConstPara.logd(TAG, "角色扮演还没有结束");
			return;
		}
		if (mPlayer == null) {
			ConstPara.logd(TAG, "mPlayer = null");
			return;
		}
		if (mPlayer.isPlaying()) {
			mPlayer.stop();
			ConstPara.logd(TAG, "-------mplayer is playing");
		}
        
		if (mPlayer.isPlaying()) {
			mPlayer.stop();
			ConstPara.logd(TAG, "-------mplayer is playing");
		}
		
		// Fresh session: counters reset so new recordings overwrite temp files from index 0.
		mFlag = FLAG_RECORD;
		isRunning = true;
		isPause = false;
		isPlayingPause = false;
		mRecordTotal = 0;
		mRecordIndex = 0;
		mStartRole = role;
		
		mPlayer.setOnCompletionListener(new JueSeOnCompletionListener());
		// goToNext posts the first MSG_AUDIOEND, so the session proceeds on the handler thread.
		goToNext();
	}
	/**
	 * 结束
	 */
	public void stop() {
		ConstPara.logd(TAG, "stop()");
		isRunning = false;
		isPause = false;
		mPlayer.stop();
		if (mJueSeListener != null) {
			mJueSeListener.endJueSe();
		}
		// The listener is dropped after endJueSe, so callers must set it again before the next
		// session.
		mJueSeListener = null;
		releaseRecord();
		cancelTimer();
		mRecordTotal = 0;
		mRecordIndex = 0;
	}
	/**
	 * 读取数据库的录音，不进行录音
	 */
	public void PlayDBRecord(int role, DBBussiness mDbBussiness, int bookid, int page) {
		if (isRunning) {
			ConstPara.logd(TAG, "角色扮演还没有结束");
		}
		// Database replay: FLAG_PLAY makes playRecord read each recording from the database
		// instead of temp files.
		isRunning = true;
		mBookId = bookid;
		mPage = page;
		mRecordIndex = 0;
		mFlag = FLAG_PLAY;
		this.mDbBussiness = mDbBussiness;
		mPlayer.setOnCompletionListener(new JueSeOnCompletionListener());
		// The native provider is set to the chosen role before playNext asks DianDuVoice for the
		// first path.
		NdkDataProvider.getNdkDataProvider().NdkGetCurPageTotalRole();
		NdkDataProvider.getNdkDataProvider().setRole(role);
		playNext();
	}
	/**
	 * 如果已经暂停 再启动播放， 尝试播放下一条
	 */
	public void startPlay() {
		// Resume first, then restart replay from the starting role regardless of prior state.
		if (isPause) {
			resume();
		}
		NdkDataProvider.getNdkDataProvider().NdkGetCurPageTotalRole();
		NdkDataProvider.getNdkDataProvider().setRole(mStartRole);
		playNext();
	}
	
	public void startSave(DBBussiness mDbBussiness, int bookid, int page) {
		this.mDbBussiness = mDbBussiness;
		mBookId = bookid;
		mPage = page;
		
		// The save runs on the handler thread once this message is handled; resume ensures it is
		// not dropped by the pause check.
		mStatus = ST_JUESESAVE;
		if (isPause) {
			resume();
		}
		sendMessage(MSG_AUDIOEND, 0, 0);
	}
	
	public void stopAllRecord() {
		// Releases the recorder and pauses; a later resume re-posts MSG_AUDIOEND for the current
		// state.
		releaseRecord();
		pause();
	}
	/**
	 * 暂停播放
	 */
	public void pause() {
		if (!isPause) {
			isPause = true;
			// A paused player is remembered so resume restarts it; otherwise resume re-runs the
			// step instead.
			if (mPlayer.isPlaying()) {
				isPlayingPause = true;
				mPlayer.pause();
			} else {
				isPlayingPause = false;
			}
		}
	}
	/**
	 * 恢复播放
	 */
	public void resume() {
		if (isPause) {
			isPause = false;
			if (isPlayingPause) {
				mPlayer.start();
			} else {
				// Re-posts the message that the handler ignored while paused.
				sendMessage(MSG_AUDIOEND, 0, 0);
			}
		}
	}
	/**
	 * 强制 播放下一个
	 */
	public void playNextFromStart() {
		NdkDataProvider.getNdkDataProvider().NdkGetCurPageTotalRole();
		NdkDataProvider.getNdkDataProvider().setRole(mStartRole);
		playNext();
	}
	
	public boolean isPause() {
		return isPause;
	}
	/**
	 * 播放提示音
	 */
	void playStand () {
		if (mPath == null) {
			stop();
			return;
		}
		VoicePlay.playVoice(mPath);
	}
	/**
	 * 得到语句的总时长
	 * @return
	 */
	int getVoiceTotalTime (String path) {
		// Prepares a throwaway player only to read the clip length in ms, then releases it; a null
		// path gives 0.
		if (path == null) {
			return 0;
		}
		MediaPlayer tplayer = new MediaPlayer();  
	    try {  
	    	tplayer.setDataSource(path);
	    	tplayer.prepare();  
	    } catch (Exception e) {  
	        e.printStackTrace();  
	    }  
	    int ret = tplayer.getDuration();
	    tplayer.release();
	    return ret;
	}
	/**
	 * 去到下一个计算机角色
	 */
	void goToNext() {
		// A null path means the current line has no computer voice, so it is the learner's turn to
		// record.
		mPath = DianDuVoice.getDianDuVoice(0, DianDuVoice.ENGLISH, DianDuVoice.VMODE_JUESE);
		if (mPath == null) {
			mStatus = ST_RECORD;
		} else
			mStatus = ST_STAND;
		sendMessage(MSG_AUDIOEND, 0, 0);
	}
	
	void playNext() {
		// Same lookup as goToNext, but chooses between replaying the learner's recording and the
		// computer voice.
		mPath = DianDuVoice.getDianDuVoice(0, DianDuVoice.ENGLISH, DianDuVoice.VMODE_JUESE);
		if (mPath == null) {
			mStatus = ST_PLAYRECORD;
		} else
			mStatus = ST_PLAYSTAND;
		sendMessage(MSG_AUDIOEND, 0, 0);
	}
	/**
	 * 保存录音
	 */
	boolean saveRecord() {
		// Returns false without a database; otherwise replaces all rows for the book and page with
		// the current temp files.
		if (mDbBussiness == null) {
			return false;
		}
		try {
			// Old rows are deleted only when there is something to insert, so an empty session
			// leaves saved data untouched.
			if (mRecordTotal > 0) {
				mDbBussiness.deleteJueseRecord(mBookId, mPage);
			}
			for (int i = 0; i < mRecordTotal; ++i) {
				String path = TMP_DIR + String.valueOf(i) + TMP_NAME;
				File file = new File(path); 
				if(!file.exists()){
					ConstPara.logd(TAG, "save " + i + "error! totalcount=" + mRecordTotal);
					return false;
				}
				
				FileInputStream fis = new FileInputStream(file);
				int len = (int)file.length();
				// MAX_FILE_SIZE is 5 × 1024 × 1024 = 5,242,880 bytes; a larger file aborts the
				// save.
				if (len > MAX_FILE_SIZE) {
					ConstPara.logd(TAG, "save " + i + " too large! totalcount=" + mRecordTotal);
					fis.close();
					return false;
				}
				byte[] buf = new byte[len];
				try {
					fis.read(buf);
				} finally {
					fis.close();
				}
				
				JueSeRecord jsRecord = new JueSeRecord();
				jsRecord.setJuese_bookId(mBookId);
				jsRecord.setJuese_pageNum(mPage);
				jsRecord.setJuese_type(mStartRole);
				// The index i keeps playback order; getRecordFromDB looks rows up by the same
				// index.
				jsRecord.setJuese_index(i);
				jsRecord.setJuese_content(buf);
				mDbBussiness.insertJueseRecord(jsRecord);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * 随读播放录音
	 */
	private void playRecord(int flag) {
		ConstPara.logd(TAG, "playRecord");
		if (flag == FLAG_RECORD) {
			// In temp-file mode the replay ends once every recorded file has been played.
			if (mRecordIndex >= mRecordTotal) {
				mPath = null;
				mStatus = ST_PLAYEND;
				sendMessage(MSG_AUDIOEND, 0, 0);
				return;
			}
			mPath = TMP_DIR + String.valueOf(mRecordIndex) + TMP_NAME;
		} else {
			//播放数据库的录音
			mPath = getRecordFromDB(mRecordIndex);
		}
		ConstPara.logd(TAG, "playRecord " + mPath);
		// Advanced before playback so the next ST_PLAYRECORD step picks the following recording.
		mRecordIndex++;
		playStand();
	}
	
	String getRecordFromDB(int index) {
		if (mDbBussiness == null) {
			return null;
		}
		// With no matching row, the write below throws on the null record; the catch returns null
		// and playStand then stops the session.
		JueSeRecord jsRecord = mDbBussiness.selectJueseByBkidandPage(mBookId, mPage, index);
		if (jsRecord == null) {
			ConstPara.logd(TAG, "------->>getRecordFromDB()------->>jsRecord == null");
		}
		File tmpdir = new File(TMP_DIR);
        if (!tmpdir.exists())
		{
			tmpdir.mkdirs();
		}
        // Every database recording is written to the same file, overwriting the previous one
        // before it is played.
        String path =TMP_DIR + TMP_NAME; 
		try {
			File file = new File(path);
			if (!file.exists()) {
				file.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(file);
			try {
				fos.write(jsRecord.getJuese_content());
			} finally {
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return path;
	}
	
	/**
	 * 开始录音
	 * @throws IOException
	 */
	private void startRecorder() throws IOException {
		ConstPara.logd(TAG, "------->>startRecorder()------->>start recording");
		
		File file = new File(TMP_DIR);
		if (!file.exists()) {
			file.mkdirs();
		}
		
		// File name uses the current count, so the nth recording of the session becomes
		// (n-1)tmp.rec; an old file of that name is deleted first.
		myRecAudioFile = new File(TMP_DIR, String.valueOf(mRecordTotal) + TMP_NAME);
		if (myRecAudioFile.exists()) {
			myRecAudioFile.delete();
		}
		ConstPara.logd(TAG, "--->audio file: " + myRecAudioFile.getPath());
		if (mMediaRecorder == null) {
			mMediaRecorder = new MediaRecorder();
		}
		// reset returns a reused recorder to its initial state so the setters can be called again.
		mMediaRecorder.reset();
		mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
		mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
		mMediaRecorder.setOutputFile(myRecAudioFile.getAbsolutePath());
		
		try {
			mMediaRecorder.prepare();
			mMediaRecorder.start();
			// The count rises only after start succeeds, so saving and replay cover only started
			// recordings.
			mRecordTotal++;
		} catch (Exception e) {
			e.printStackTrace();
			ConstPara.loge(TAG, " startRecorder() ---> error");
			// Clearing isRunning makes the handler ignore later MSG_AUDIOEND messages.
			isRunning = false;
		}
	}
	/**
	 * 暂停录音
	 */
	private void stopRecord() {
		if (mMediaRecorder != null) {
			try {
				mMediaRecorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			mMediaRecorder.reset();
	    }
	}
	/**
	 * 释放录音
	 */
	private void releaseRecord() {
		// stop throws if nothing was recorded; it is caught so reset and release still run.
		if (mMediaRecorder != null) {
			try {
				mMediaRecorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			mMediaRecorder.reset();
			mMediaRecorder.release();
			mMediaRecorder = null;
		}
	}

	/**
	 * Synchronized because both the Timer thread and the handler thread call it.
	 */
	private synchronized void cancelTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	void sendMessage(int what, int arg1, int arg2)
	{
		if (mHandler != null)
		{
			Message msg = mHandler.obtainMessage();
			msg.what = what;
			msg.arg1 = arg1;
			msg.arg2 = arg2;
			mHandler.sendMessage(msg);
			ConstPara.logd(TAG, "sendMessage AudioEnd");
		}
	}
	
	class JueSeOnCompletionListener implements MediaPlayer.OnCompletionListener
	{
		@Override
		public void onCompletion(MediaPlayer mp) {
			// Each completed clip advances the state machine by one step.
			if (mPlayer != null)
			{
				ConstPara.logd(TAG, "JueSeOnCompletionListenere AudioEnd");
				sendMessage(MSG_AUDIOEND, 0, 0);
			}
		}
	}

	/**
	 * 开始时开启计时器计时 
	 */
	class RecordTimerTask extends TimerTask {
		public void run() {
			// When the recorder is gone and a timer exists, the task cancels it and ends; with
			// mTimer already null it carries on.
			if (mMediaRecorder == null) {
				ConstPara.logd(TAG, "RecordTimerTask stoped mMediaRecorder==null");
				if (mTimer != null) {
					cancelTimer();
					return;
				}
			}
			
			// Example with a 3200 ms window: ticks fall at 500, 1000 … 3500. At 3500 the timer
			// stops and MSG_AUDIOEND is posted RECORD_STEP (500 ms) later, handing the step to the
			// handler's thread.
			mPosition += RECORD_STEP;
			// Keeps the window at least RECORD_MIN_TIME, as the handler also does when it sets it.
			if (recordWindowMs < RECORD_MIN_TIME) {
				recordWindowMs = RECORD_MIN_TIME;
			}
			if (mPosition >= recordWindowMs) {
				cancelTimer();
				if (mHandler != null) {
					Message msg = mHandler.obtainMessage();
					msg.what = MSG_AUDIOEND;
					mHandler.sendMessageDelayed(msg, RECORD_STEP);
				}
			}
			if (mJueSeListener != null) {
				mJueSeListener.recordProcess(mPosition);
			}
			ConstPara.logd(TAG, "mPosition=" + mPosition + "delay=" + recordWindowMs);
		}
	}
	
	/**
	 * Runs on the Looper of the thread that created the instance; every state step executes here.
	 */
	Handler mHandler = new Handler(){
		NdkDataProvider dP = NdkDataProvider.getNdkDataProvider();
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_AUDIOEND:
				// Messages arriving after stop or while paused are discarded; resume re-posts one.
				if (!isRunning) {
					break;
				}
				
				if (isPause) {
					break;
				}
				
				switch (mStatus) {
				case ST_STAND:
					//当前计算机角色的朗读
					ConstPara.logd(TAG, "ST_STAND1");
					playStand();
					// ST_END runs when the computer voice finishes playing.
					mStatus =  ST_END;
					if (mJueSeListener != null) {
						mJueSeListener.showRect();
						mJueSeListener.beforeStand();
					}
					break;
					
				case ST_RECORD://人的角色
					ConstPara.logd(TAG, "ST_RECORD");
					//初始化录音计时器
			        String path = DianDuVoice.getDianDuVoice(0, DianDuVoice.ENGLISH,
			        		DianDuVoice.VMODE_DIANDU);
			        // Window is the reference clip length plus 2000 ms: a 1800 ms clip gives 3800
			        // ms; a 500 ms clip gives 2500, raised to 3000.
			        recordWindowMs = RECORD_ADD_TIME + getVoiceTotalTime(path);
					if (recordWindowMs < RECORD_MIN_TIME) {
						recordWindowMs = RECORD_MIN_TIME;
					}
					ConstPara.logd(TAG, "mp3tDuration=" + recordWindowMs);
					try {
						startRecorder();
					} catch (IOException e) {
						e.printStackTrace();
						stop();
					}
					if (mJueSeListener != null) {
						mJueSeListener.showRect();
						mJueSeListener.beforeRecord(recordWindowMs);
					}
					// Any earlier timer is cancelled first; the new one first ticks after
					// RECORD_STEP and ends the window by posting MSG_AUDIOEND.
					cancelTimer();
					mTimer = new Timer();
					mTimer.scheduleAtFixedRate(new RecordTimerTask(), RECORD_STEP, RECORD_STEP);
					mPosition = 0;
					mStatus = ST_END;
					break;
					
				case ST_END:
					ConstPara.logd(TAG, "ST_END");
					ConstPara.logd(TAG, "---------->>the computer role");
					
					// Ends the learner's recording or follows the computer voice before asking for
					// the next line.
					releaseRecord();
					// A result of 0 continues with goToNext; any other value ends recording and
					// hands over to beforePlayRecord.
					if (dP.NdkJumpToNextRecordProc() == 0) {
						goToNext();
					}  else {
						ConstPara.logd(TAG, "NO next role");
						
						//播放录音
						if (mJueSeListener != null) {
							mJueSeListener.beforePlayRecord();
						}
					}
					break;
					
				case ST_PLAY:
					ConstPara.logd(TAG, "ST_PLAY");
					// Replay goes on while the native side has another line, or while no recording
					// has been replayed yet (mRecordIndex 0).
					if ((dP.NdkJumpToNextRecordProc() == 0) || (mRecordIndex == 0)) {
						playNext();
					} else {
						mStatus = ST_PLAYEND;
						JueSe.this.sendMessage(MSG_AUDIOEND, 0, 0);
					}
					break;
					
				case ST_PLAYEND:
					ConstPara.logd(TAG, "ST_PLAYEND");
					// Database replay ends the whole session; temp-file replay keeps it running so
					// it can be replayed or saved.
					if (mFlag == FLAG_PLAY) {
						stop();
					}
					if (mJueSeListener != null) {
						mJueSeListener.afterPlayRecord();
					}
					break;
					
				case ST_PLAYRECORD:
					ConstPara.logd(TAG, "ST_PLAYRECORD");
					if (mJueSeListener != null) {
						mJueSeListener.showRect();
					}
					// Set before playRecord, which may override it with ST_PLAYEND when all
					// recordings are done.
					mStatus = ST_PLAY;
					playRecord(mFlag);
					break;
					
				case ST_PLAYSTAND:
					ConstPara.logd(TAG, "ST_PLAYSTAND");
					if (mJueSeListener != null) {
						mJueSeListener.showRect();
					}
					playStand();
					mStatus = ST_PLAY;
					break;
					
				case ST_JUESESAVE:
					ConstPara.logd(TAG, "ST_JUESESAVE");
					// A session ends after saving whether or not the save succeeded.
					boolean ret = saveRecord();
					if (!ret) {
						ConstPara.logd(TAG, "Save Fail");
						if (mJueSeListener != null) {
							mJueSeListener.saveFail();
						}
					}
					stop();
					break;
				}
				break;
			}
		}
	};
}
