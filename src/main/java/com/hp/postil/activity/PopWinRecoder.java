/*
 * Shows a floating popup near a tapped page point where the user records, replays or deletes a
 * voice annotation of up to 30 seconds, then stores the audio path in the annotation database when
 * the popup closes. ShowWin computes placement with countPopuPostion, inflates the buttons and,
 * for an existing annotation, starts playing it at once. Recording and playback share the Stop
 * button and the MyCount timers; isRecordMode tells stopRecorder which one is running, and isOver
 * tells onTick which one it is timing. Closing the popup runs mDismissListener, which releases the
 * player and recorder and calls saveData unless flagdiss was cleared by a delete.
 */
package com.hp.postil.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hp.diandu.activity.HpActivity;
import com.hp.diandu.activity.JPItest;
import com.hp.diandu.activity.ShowAlerDialog;
import com.hp.diandu.activity.ToastUtil;
import com.hp.diandu.pop.AdvancedCountdownTimer;
import com.hp.diandudatongbu.R;
import com.hp.postil.provider.DBBussiness;
import com.hp.postil.vo.Postil;
import com.hp.provider.ConstPara;
import com.hp.provider.NdkDataProvider;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PopWinRecoder extends HpActivity {
	private static final String TAG = "PopWinRecoder";

	private DBBussiness dbBussiness;
	public View view;
	private ImageButton imageButton_recoder = null;
	private ImageButton imageButton_play = null;
	private ImageButton imageButton_stop = null;
	private ImageButton imageButton_delete = null;
	private ImageView myanimImage = null;
	private TextView timeTextView = null;
	private TextView viewTextView = null;
	/**
	 * True while Stop should end a recording, false while it should end playback; setTimeRecoder
	 * and setTimePlay set it, and stopRecorder flips it back.
	 */
	private boolean isRecordMode = true;
	private int currentVolume;
	/**
	 * Set only once a recording has started in the current popup; saveData writes nothing without
	 * it, so opening and closing the popup alone leaves the database unchanged.
	 */
	private boolean isoclickrecoder = false;
	int i = 1;
	/**
	 * When false, the dismiss listener skips stopping the recorder and saving, so a deleted
	 * annotation is not written back; play also refuses to start while it is false.
	 */
	private boolean flagdiss = true;
	public MyCount count = null;// 录音
	public MyCount animcount = null;
	public MyCount playcount = null;
	/**
	 * True while the running MyCount is timing playback, so onTick shows elapsed play time instead
	 * of remaining record time.
	 */
	public boolean isOver = false;

	private MediaPlayer mediaPlayer;

	private int bookid = 0;
	/**
	 * Filled by ShowWin from NdkPageNum2PicNum and stored as the annotation's page number.
	 */
	private int page = 0;//目前是图片的下标
	private AnimationDrawable animDrawable;


	public int deletefileflag = 0;


	private MediaRecorder mMediaRecorder;
	private File myRecAudioDir;
	private File myRecAudioFile;



	private long postil_xPosition;
	private long postil_yPosition;

	Activity mpthis = null;
	PopupWindow mPopupWindow;
	private AudioManager mAudioManager = null;
	private AbsoluteLayout parentLayout;

	private int displayWidth; // 宽度
	private int displayHeight; // 高度

	/**
	 * Placeholder size only; ShowWin replaces both values with the dimension resources before
	 * positioning the window.
	 */
	private int mWidth = (int) (400 * ConstPara.CONFIG.DPI_RATE);
	private int mHeight = (int) (300 * ConstPara.CONFIG.DPI_RATE);
	/**
	 * 1 creates a new annotation, 2 edits the one whose id is in imageid; startRecorder and
	 * saveData branch on it.
	 */
	private int mypopuflag;

	private int animation = 0;
	private int imageid;
	private int bg;
	private int realx,realy;
	private int layoutxml = 0;
	public void printfInfo(String message) {
		ConstPara.logd(TAG, message);
	}

	/**
	 * Keeps the host activity, audio manager and parent layout for later popups, reads the screen
	 * size that countPopuPostion measures against, and creates the audio directory only when a
	 * storage path exists, so myRecAudioDir stays null otherwise.
	 */
	public PopWinRecoder(Activity pthis, AudioManager mAudioManager,AbsoluteLayout parentLayout,
			int bookid) {
		mpthis = pthis;
		this.bookid = bookid;
		mPopupWindow = null;
		this.mAudioManager = mAudioManager;
		this.parentLayout= parentLayout;

		DisplayMetrics dm = new DisplayMetrics();
		mpthis.getWindowManager().getDefaultDisplay().getMetrics(dm);
		/** 屏幕宽度 */
		displayWidth = dm.widthPixels;
		displayHeight = dm.heightPixels;

		if (StaticFinal.isExistspath()) {
			myRecAudioDir = new File(StaticFinal.findpath()
					+ File.separator + "hppostil/postilAudio");
			if (!myRecAudioDir.exists()) {
				myRecAudioDir.mkdirs();
			}
		}
	}

	

	/**
	 * Runs UI changes on the thread that created the handler. It is also given to ShowAlerDialog,
	 * whose delete and cancel choices arrive as messages 4 and 5.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Playback reached its end (sent by onTick when the player stops by itself): reset the
			// buttons to the idle state, stop the timer and release the player before the
			// 32-second timer would do it.
			case 1:
				if (playcount != null) {
					viewTextView.setVisibility(View.INVISIBLE);
					timeTextView.setVisibility(View.INVISIBLE);
					imageButton_stop.setEnabled(false);
					imageButton_delete.setEnabled(true);
					imageButton_play.setEnabled(true);
					imageButton_recoder.setEnabled(true);
					imageButton_stop
							.setImageResource(R.drawable.postil_stop_no);
					imageButton_play
							.setImageResource(R.drawable.postil_play_def);
					imageButton_recoder
							.setImageResource(R.drawable.postil_recoder_def);
					imageButton_delete
							.setImageResource(R.drawable.postil_textdelete_def);
					playcount.cancel();
					isRecordMode = true;

					stopAnim();
					isOver = false;
					if (mediaPlayer != null) {
						mediaPlayer.release();
					}
					mediaPlayer = null;
				}
				break;
			case 3:
				// Stopping and restarting each tick keeps the play animation running while sound
				// is still playing.
				if (animDrawable != null) {
					animDrawable.stop();
					animDrawable.start();
				}
				break;

			case 4:// delete
				// Clear flagdiss before deleteRecoderPostil dismisses the window, so the dismiss
				// listener does not save the annotation that is being deleted.
				flagdiss = false;
				stopAnim();
				deleteRecoderPostil();
				break;
			case 5: // cancel
				// Keep flagdiss true so the dismiss listener still stops any recording and saves.
				flagdiss = true;
				stopAnim();
				dismiss();
				break;

			default:
				break;
			}
		}
	};

	public void setY(int y) {
	}

	/**
	 * Nulling the field lets ShowWin and the dismiss listener call this repeatedly without
	 * dismissing twice.
	 */
	public void dismiss() {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}
	}

	/**
	 *
	 * @param x
	 *            点批注的位置的总横坐标
	 * @param y
	 *            点批注的位置的总纵坐标
	 * @param popuflag
	 *            1:新建批注2：恢复批注
	 * @param content
	 *            修改批注的路径
	 * @param id
	 *            修改的批注id
	 **/
	public void ShowWin(float x, float y, int popuflag, String content, int id,int page) {
		// Close any earlier popup first so only one window and one listener set is live.
		dismiss();
			this.page= NdkDataProvider.NdkPageNum2PicNum((page));
		// A negative picture index is clamped to 0 and the popup is not shown at all for that
		// call.
		if(this.page<0){
			this.page=0;
		}else{
			this.postil_xPosition = (long) x;
			this.postil_yPosition = (long) y;
			mypopuflag = popuflag;
			imageid = id;
			flagdiss = true;
			// Reset every per-session flag and the generated file name, because the same object
			// serves many popups in turn.
			isRecordMode = true;
			isoclickrecoder = false;
			isOver = false;
			tempname = "";
			mWidth= mpthis.getResources().getDimensionPixelOffset(R.dimen.diandu_postil_record_win_width);
			mHeight=mpthis.getResources().getDimensionPixelOffset(R.dimen.diandu_postil_record_win_height);
			// Must run before inflating: it chooses layoutxml, bg, animation and the realx/realy
			// origin read in the lines below.
			countPopuPostion((int)x,(int) y,mWidth,mHeight);
			LayoutInflater layoutInflater = (LayoutInflater) mpthis
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View foot_popunwindwow = layoutInflater.inflate(layoutxml,
					null);
			mPopupWindow = new PopupWindow(foot_popunwindwow,
					mWidth, mHeight);
			foot_popunwindwow.setBackgroundDrawable(mpthis.getBaseContext()
					.getResources().getDrawable(bg));
			foot_popunwindwow.getBackground().setAlpha(200);
			mPopupWindow.setFocusable(true);
			// A non-null background drawable lets the focusable popup be dismissed by touches
			// outside it.
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mPopupWindow.setAnimationStyle(animation);
			mPopupWindow.showAtLocation(parentLayout, Gravity.LEFT
					| Gravity.TOP, realx, realy);
			mPopupWindow.setOnDismissListener(mDismissListener);
			mPopupWindow.update();

			myanimImage = (ImageView) foot_popunwindwow
					.findViewById(R.id.recoderanim);
			myanimImage.setVisibility(View.INVISIBLE);

			imageButton_recoder = (ImageButton) foot_popunwindwow
					.findViewById(R.id.ImageButton_recoder);
			imageButton_play = (ImageButton) foot_popunwindwow
					.findViewById(R.id.ImageButton_play);
			imageButton_stop = (ImageButton) foot_popunwindwow
					.findViewById(R.id.ImageButton_stop);
			imageButton_delete = (ImageButton) foot_popunwindwow
					.findViewById(R.id.ImageButton_delete);
			timeTextView = (TextView) foot_popunwindwow
					.findViewById(R.id.timetext);
			viewTextView = (TextView) foot_popunwindwow
					.findViewById(R.id.viewtext);
			viewTextView.setVisibility(View.INVISIBLE);
			timeTextView.setVisibility(View.INVISIBLE);
			dbBussiness = new DBBussiness(mpthis);
			mycontent = null;
			// Editing an existing annotation: its stored file plays straight away; if the file is
			// gone, the annotation and its icon are removed instead.
			if (mypopuflag == 2) {
				if (content != null) {
					mycontent = content;

					try {
						imageButton_stop.setEnabled(true);
						File teFile = new File(content);
						if (teFile.exists()) {
							play(content);
						} else {
							deleteRecoderPostil();
							ToastUtil.showMessage(mpthis,
									"录音文件被移除了请重新批注");
						}
					} catch (IOException e) {
						e.printStackTrace();
                        deleteRecoderPostil();
						ToastUtil.showMessage(mpthis, "播放录音失败");
                        stopAnim();
					}
				}
			} else {
				// New annotation: nothing exists to play, stop or delete until a recording is
				// made.
				imageButton_play.setEnabled(false);
				imageButton_stop.setEnabled(false);
				imageButton_delete.setEnabled(false);
				imageButton_delete.setImageResource(R.drawable.postil_delete_no);
				imageButton_play.setImageResource(R.drawable.postil_play_no);
				imageButton_stop.setImageResource(R.drawable.postil_stop_no);
			}
			imageButton_recoder.setOnClickListener(myoClickListener);
			imageButton_play.setOnClickListener(myoClickListener);
			imageButton_stop.setOnClickListener(myoClickListener);
			imageButton_delete.setOnClickListener(myoClickListener);
		    }
	}

	PopupWindow.OnDismissListener mDismissListener = new PopupWindow.OnDismissListener() {
		public void onDismiss() {
			closeTime();
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
				mediaPlayer.release();
				mediaPlayer = null;
			}
			stopAnim();
			if (flagdiss) {
				if (mMediaRecorder != null) {
					mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
							currentVolume, 0);
					try {
						mMediaRecorder.stop();
					} catch (RuntimeException e) {
						ToastUtil.showMessage(mpthis, "录音停止异常");
					} finally {
						mMediaRecorder.release();
						mMediaRecorder = null;
					}
				}
				dismiss();
				if (StaticFinal.isExistspath()) {
					saveData();
				}
				myRecAudioFile = null;
			}
		}
	};
	View.OnClickListener myoClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ImageButton_recoder:
				myStartRecoder();
				break;
			case R.id.ImageButton_stop:
				stopRecorder();
				break;
			case R.id.ImageButton_play:
				// Prefer the file recorded in this popup; otherwise replay the stored content
				// path.
				if (myRecAudioFile != null) {
					if (myRecAudioFile.exists())
						try {
							play(myRecAudioFile.getAbsolutePath());
						} catch (IOException e) {
							e.printStackTrace();
							dismiss();
							ToastUtil.showMessage(mpthis, "播放录音失败");
							
						}
				} else {
					if (mycontent != null) {
						try {
							play(mycontent);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			case R.id.ImageButton_delete:
				// The dialog answers through handler messages 4 and 5 rather than deleting here.
				ShowAlerDialog sDialog = new ShowAlerDialog(mpthis, handler,
						"温馨提示", "是否删除本批注？");
				sDialog.showDialog();
				break;
			default:
				break;
			}
		}

		// Raises the music stream to its maximum and saves the previous level in currentVolume;
		// both stopRecorder and the dismiss listener restore it. The 30-second countdown starts
		// before the recorder, so if startRecorder throws, the catch below can still reset through
		// stopRecorder.
		private void myStartRecoder() {
			try {
                if(!StaticFinal.isExistspath()){
                    ToastUtil.showMessage(mpthis, "不存在可用的存储设备");
                }else{
                    myanimImage.setVisibility(View.VISIBLE);

                    viewTextView.setVisibility(View.VISIBLE);
                    timeTextView.setVisibility(View.VISIBLE);
                    myanimImage.setBackgroundResource(R.anim.luyin_anim);
                    animDrawable = (AnimationDrawable) myanimImage.getBackground();
                    viewTextView.setText("录音中....");
                    timeTextView.setText("00:00:30");
                    imageButton_play.setEnabled(false);
                    imageButton_stop.setEnabled(true);
                    imageButton_delete.setEnabled(false);
                    imageButton_recoder.setEnabled(false);
                    imageButton_recoder
                            .setImageResource(R.drawable.postil_recoder_up);
                    imageButton_delete
                            .setImageResource(R.drawable.postil_delete_no);
                    imageButton_play.setImageResource(R.drawable.postil_play_no);
                    imageButton_stop
                            .setImageResource(R.drawable.postil_stop_def);

                    isOver = false;
                    int maxVolume = mAudioManager
                            .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    currentVolume = mAudioManager
                            .getStreamVolume(AudioManager.STREAM_MUSIC);
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                            maxVolume, 0);

                    // setTimeRecoder must come first because it creates count. It also sets
                    // isRecordMode true, which stopRecorder reads as recording mode.
                    setTimeRecoder();
                    count.start();
                    startRecorder();
                    isoclickrecoder = true;
                }

			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showMessage(mpthis, "录音出现异常");
				// isRecordMode is already true here, so this releases a recorder that did start and
				// resets the buttons.
				stopRecorder();
			}

		}

		// When editing, the new recording reuses the stored file's name inside myRecAudioDir; for
		// a new annotation the name is generated once per popup and kept in tempname, so recording
		// again in the same popup overwrites one file rather than leaving several. MediaRecorder
		// requires this exact order: source, format, encoder, output file, prepare, start.
		private void startRecorder() throws IOException {
			String name;
			if (mypopuflag == 2) {
				name = mycontent.substring(mycontent.lastIndexOf("/") + 1);
			} else {
				if (tempname.trim().length() < 1) {
					name = "recoder_" + System.currentTimeMillis() + ".rec";
					tempname = name;
				} else {
					name = tempname;
				}
			}
			myRecAudioFile = new File(myRecAudioDir, name);
			mMediaRecorder = new MediaRecorder();
			mMediaRecorder
					.setAudioSource(MediaRecorder.AudioSource.MIC);
			mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
			mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
			mMediaRecorder.setOutputFile(myRecAudioFile.getAbsolutePath());
			mMediaRecorder.prepare();
			mMediaRecorder.start();
		}
	};

	private String tempname = "";

	/**
	 * Formats only the seconds field of the given milliseconds, which covers this class's 0–32000
	 * range; for example 12000 gives "00:00:12" and 30000 gives "00:00:30".
	 */
	private String turnTime(long timemills) {
		Date date = new Date(timemills);
		String mydate = new SimpleDateFormat("ss").format(date);
		return "00:00:" + mydate;
	}

	/**
	 * Cancels both timers so neither fires onFinish, and so stopRecorder, after the popup is gone.
	 */
	private void closeTime() {
		if (count != null) {
			count.cancel();
		}
		if (playcount != null) {
			playcount.cancel();
		}
	}

	/**
	 * Runs from the dismiss listener. xy is first handed to the host's offPostilXY, and whatever
	 * it holds afterwards is what is converted to image coordinates and used for the icon. A new
	 * annotation is inserted, and the largest stored id is read back as its id to draw the small
	 * icon; an edited one only has its audio path replaced.
	 */
	private void saveData() {

        int[] xy = new int[2];
        xy[0] = (int) postil_xPosition;
        xy[1] = (int) postil_yPosition;
        ((JPItest) mpthis).offPostilXY(xy, 1);
		// No recording in this popup means nothing changed, so nothing is written.
		if (isoclickrecoder) {
			String content = myRecAudioFile.getAbsolutePath();
			if (mypopuflag == 1) {
				Postil postil = new Postil();
				postil.setPostil_bookId(bookid);
				postil.setPostil_type(1);
				postil.setPostil_pageNum(page);
				postil.setPostil_xPosition((long) ((JPItest) mpthis).toImageX(xy[0]));
				postil.setPostil_yPosition((long) ((JPItest) mpthis).toImageY(xy[1]));
				// The content column holds the absolute audio path as bytes, not the audio itself.
				postil.setPostil_content(content.getBytes());
				try {
					dbBussiness.insertPostil(postil);
					long currentId = dbBussiness.selectPostilMaxId();
					((JPItest) mpthis).smallIcon((int) currentId, xy[0],
							xy[1], 1);

				} catch (Exception e) {
					ToastUtil.showMessage(mpthis, "保存数据出错");
				}
			} else if (mypopuflag == 2) {
				dbBussiness.updatePostil(imageid, content.getBytes());
			}
		}
	}

	private String mycontent = null;

	/**
	 * Removes the annotation's icon and database row by imageid, then deletes both the file
	 * recorded in this popup and the previously stored file, and closes the window. ShowWin also
	 * calls it when an edited annotation's file is missing or cannot be played.
	 */
	private void deleteRecoderPostil() {
		((JPItest) mpthis).removeView(imageid);
		dbBussiness.deletePostilByID(imageid);
		if (myRecAudioFile != null) {
			dismiss();
            if(myRecAudioFile.exists())
			    myRecAudioFile.delete();
		}
		if (mycontent != null) {
			File file = new File(mycontent);
			if (file.exists()) {
				file.delete();
			}
		}
		dismiss();
	}

	/**
	 * isRecordMode selects what Stop acts on. true means a recording is running (set by
	 * setTimeRecoder), false means playback is running (set by setTimePlay). Each branch flips the
	 * mode back. Both timers also call this through onFinish.
	 */
	private void stopRecorder() {
		stopAnim();
		// Recording branch: the buttons are reset only when a file was set up; the recorder is
		// then stopped and always released, and the saved volume is restored. A stop failure shows
		// a message instead of propagating.
		if (isRecordMode) {
			if (myRecAudioFile != null) {
				imageButton_stop.setEnabled(false);
				imageButton_delete.setEnabled(true);
				imageButton_play.setEnabled(true);
				imageButton_recoder.setEnabled(true);
				imageButton_stop.setImageResource(R.drawable.postil_stop_no);
				imageButton_recoder
						.setImageResource(R.drawable.postil_recoder_def);
				imageButton_play.setImageResource(R.drawable.postil_play_def);
				imageButton_delete
						.setImageResource(R.drawable.postil_textdelete_def);
				try {
					if (mMediaRecorder != null) {
						mAudioManager.setStreamVolume(
								AudioManager.STREAM_MUSIC, currentVolume, 0);
						try {
							mMediaRecorder.stop();
						} finally {
							mMediaRecorder.release();

							mMediaRecorder = null;
						}
					}
				} catch (RuntimeException e) {
					ToastUtil.showMessage(mpthis, "录音停止异常");
				}
			}
			isRecordMode = false;
		} else {

			// Playback branch: stops and releases the player if handler message 1 has not done so
			// already.
			if (mediaPlayer != null) {
				imageButton_stop.setEnabled(false);
				imageButton_delete.setEnabled(true);
				imageButton_play.setEnabled(true);
				imageButton_recoder.setEnabled(true);
				imageButton_play.setImageResource(R.drawable.postil_play_def);
				imageButton_stop.setImageResource(R.drawable.postil_stop_no);
				imageButton_recoder
						.setImageResource(R.drawable.postil_recoder_def);
				imageButton_delete
						.setImageResource(R.drawable.postil_textdelete_def);
				viewTextView.setVisibility(View.INVISIBLE);
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}
			isRecordMode = true;
		}
		// Cancels the timers whether Stop was pressed or a timer's onFinish led here.
		closeTime();
	}

	/**
	 * isOver is set first so the timer's onTick treats the count as playback. The 32-second play
	 * timer exceeds the 30-second recording limit, so a full recording normally ends first and is
	 * caught in onTick; onFinish stops anything still playing at 32 seconds. Nothing starts while
	 * flagdiss is false.
	 */
	private void play(String path) throws IOException {
		isOver = true;
		myanimImage.setBackgroundResource(R.anim.play_anim);
		animDrawable = (AnimationDrawable) myanimImage.getBackground();
		myanimImage.setVisibility(View.VISIBLE);
		if (flagdiss == true) {
			imageButton_play.setEnabled(false);
			imageButton_stop.setEnabled(true);
			imageButton_delete.setEnabled(false);
			imageButton_recoder.setEnabled(false);
			imageButton_play.setImageResource(R.drawable.postil_play_up);
			imageButton_stop.setImageResource(R.drawable.postil_stop_def);
			imageButton_recoder
					.setImageResource(R.drawable.postil_recoder_no);
			imageButton_delete.setImageResource(R.drawable.postil_delete_no);
			viewTextView.setVisibility(View.VISIBLE);
			timeTextView.setVisibility(View.VISIBLE);
			myanimImage.setVisibility(View.VISIBLE);
			viewTextView.setText("播放中....");
			timeTextView.setText("00:00:00");
			myanimImage.invalidate();
			// The drawable was just replaced above, so this starts the new play animation unless
			// it is already running.
			if (!animDrawable.isRunning()) {
				animDrawable.start();
			}
			setTimePlay();
			playcount.start();
			mediaPlayer = new MediaPlayer();
			File file = new File(path);
			mediaPlayer.reset();
			mediaPlayer.setDataSource(file.getAbsolutePath());
			mediaPlayer.prepare();
			mediaPlayer.start();
		}
	}

	/*
	 * 清除动画
	 */
	private void stopAnim() {
		if (animDrawable != null) {
			animDrawable.stop();
			myanimImage.setVisibility(View.INVISIBLE);
			timeTextView.setVisibility(View.INVISIBLE);
			viewTextView.setVisibility(View.INVISIBLE);
			animDrawable = null;
		}
	}

	/**
	 * Must run before count.start(): it creates the 30-second, one-second-tick recording timer and
	 * marks Stop as ending a recording.
	 */
	public void setTimeRecoder() {

		isRecordMode = true;
		count = new MyCount(30000, 1000);
	}

	public void setTimePlay() {
		isRecordMode = false;
		playcount = new MyCount(32000, 1000);
	}

	/**
	 * One class serves both timers; onFinish always goes through stopRecorder, which uses
	 * isRecordMode to choose between ending a recording and ending playback.
	 */
	class MyCount extends AdvancedCountdownTimer {
		long i = 0;

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			stopRecorder();
		}

		@Override
		public void onTick(long millisUntiFinished, int percent) {
			String timeString;
			// Playback: shows elapsed time, for example 20000 ms remaining gives 32000 − 20000 =
			// 12000 and "00:00:12", and reports a finished player through message 1. Recording:
			// shows remaining time, so 25000 ms left reads "00:00:25".
			if (isOver) {
				if (mediaPlayer != null) {

					if (!mediaPlayer.isPlaying()) {
						handler.sendEmptyMessage(1);
					} else {
						timeString = turnTime(32000 - millisUntiFinished);
						timeTextView.setText(timeString);
						handler.sendEmptyMessage(3);

					}
				}
			} else {
				timeString = turnTime(millisUntiFinished);
				timeTextView.setText(timeString);
			}
		}
	}
	
    /**
     * Picks the first corner, in this order, where the pw×ph popup fits beside the tap point:
     * top-left, top-right, bottom-left, otherwise bottom-right. For example, on a 1280×800 screen
     * with a 400×300 popup and leftoffset 20, a tap at (100,100) passes the first test (120 < 500
     * and 120 < 880), giving origin (120,120). A tap at (1100,100) fails it (1120 ≥ 880), so with
     * rightoffset 20 the top-right case places the popup at x = 1100 − 400 + 20 = 720. Ties such
     * as x+leftoffset equal to the limit fall through to later cases.
     */
    public void countPopuPostion(int x,int y,int pw,int ph){
       int  leftoffset= mpthis.getResources().getDimensionPixelOffset(
                R.dimen.diandu_postil_text_leftoffset);
        int   rightoffset= mpthis.getResources().getDimensionPixelOffset(
                R.dimen.diandu_postil_text_rightoffset);
        if((y+leftoffset<displayHeight-ph)&&(x+leftoffset<displayWidth-pw)){
        	//如果左上角能放下对话框
        	bg=(R.drawable.postil_yuyinbg_lt);
        	realx=x+leftoffset;
        	realy=y+leftoffset;
        	animation=R.style.PopupAnimation;
        	layoutxml=R.layout.postil_recoder_bg;
        }else if((x+rightoffset>displayWidth-pw)&&(y+rightoffset<displayHeight-ph)){
        	//如果右上角能放下对话框
        	 bg = (R.drawable.postil_yuyinbg_rt);
        	 realx = x - pw+rightoffset;
        	 realy = y + rightoffset;
        	 animation=R.style.rtPopupAnimation;
        	 layoutxml = R.layout.postil_recoder_bg;
        }else if((y+leftoffset>displayHeight-ph)&&(x+leftoffset<displayWidth - pw)){
        	//如果左下角能放下对话框
        	 bg =(R.drawable.postil_yuyinbg_lb);
        	 realx = x + leftoffset;
        	 realy = y - ph+leftoffset;
        	 animation=R.style.lbPopupAnimation;
        	 layoutxml = R.layout.postil_recoder_bg;
        }else{
            //最后情况为右下角
        	 bg = R.drawable.postil_yuyinbg_rb;
        	 realx = x - pw+rightoffset;
        	 realy = y - ph+rightoffset;
        	 animation=R.style.rbPopupAnimation;
        	 layoutxml = R.layout.postil_recoder_bg;
        }
    }
}
