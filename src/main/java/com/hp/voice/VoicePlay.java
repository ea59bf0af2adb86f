/*
 * Keeps one shared MediaPlayer and one SoundPool for the app's voice output, and lazily holds one
 * instance of each reading mode (ZhengDu, FuDu, PinDu, GenDu, JueSe). Short clips at a non-normal
 * speed go through the SoundPool, which can change the playback rate. Everything else goes through
 * the shared MediaPlayer via playVoice. ZhengDu plays its clips on this same player and installs
 * its own completion listener on it. For that reason the one-shot helpers clear the listener
 * first. stopAllVoice stops every mode already created, the player and the SoundPool.
 */
package com.hp.voice;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.hp.provider.ConstPara;
import com.hp.utils.AppPreference;

public class VoicePlay {
	private static final String TAG = "VoicePlay";
    public static final String TEMP_DIR = "/sdcard/audio/tmp";
    /**
     * Milliseconds, compared with the MediaPlayer duration from getMp3TotalTime.
     */
    static final int SOUNDPOOL_MAX_TIME = 15 * 1000;

    /**
     * The one player behind playVoice; its completion listener decides what, if anything, plays
     * next.
     */
    private static MediaPlayer mPlayer = new MediaPlayer();
    /**
     * Allows one stream; stopSpeedPlay releases and nulls it, and SpeedPlay rebuilds it.
     */
    private static SoundPool mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
    /**
     * Read later by the asynchronous load callback, so these are kept in static fields rather than
     * locals.
     */
    static int mSoundId;
    static boolean mCanPlay = true;
    static float mSpeed;


    private static ZhengDu mZhengDu = null;
    private static FuDu mFuDu = null;
    private static PinDu mPinDu = null;
    private static GenDu mGenDu = null;
    private static JueSe mJueSe = null;

    public static MediaPlayer getmPlayer() {
        return mPlayer;
    }
    public static ZhengDu getmZhengDu() {
        if (mZhengDu == null) {
            mZhengDu = ZhengDu.getInstance();
        }
        return mZhengDu;
    }

    public static FuDu getmFudu(){
        if (mFuDu == null ) {
            mFuDu = FuDu.getInstance();
        }

        return mFuDu;
    }

    public static PinDu getmPindu(){
        if (mPinDu == null) {
            mPinDu = PinDu.getInstance();
        }

        return mPinDu;
    }

    public static GenDu getmGendu(){
        if (mGenDu == null) {
            mGenDu = GenDu.getInstance();
        }
        return  mGenDu;
    }

    public static JueSe getmJueSe(){
        if (mJueSe == null){
            mJueSe = JueSe.getInstance();
        }
        return  mJueSe;
    }
    /**
     * 播放mp3变速
     * @param path
     * @param context 
     */
    public static void SpeedPlay(String path, Context context) {
    	if(path == null) {
    		return;
    	}
    	
    	// Trace: speed 1.02 gives |0.02| < 0.04, so the MediaPlayer plays it. A 10000 ms clip at
    	// speed 1.5 goes to the SoundPool. A file whose length cannot be read returns 0, so only
    	// the speed test decides its route.
    	mSpeed =  AppPreference.getSoundSpeed_org(context);
    	int len = VoicePlay.getMp3TotalTime(path);
    	//大于15s的MP3或速度为1时使用MediaPlayer播放，否则使用SoundPool变速播放
    	
    	if(len > SOUNDPOOL_MAX_TIME || Math.abs(mSpeed - 1.0F) < 0.04  ) {
    		ConstPara.logd(TAG, "SpeedPlay playVoice() becase len = " + len+ ">" + SOUNDPOOL_MAX_TIME);
			// Cleared so a reading mode's listener does not react when this clip ends.
			mPlayer.setOnCompletionListener(null);
			VoicePlay.playVoice(path);
		} else {
			try {
	    		// Re-armed here because stopSpeedPlay sets it false to cancel a load still in
	    		// progress.
	    		mCanPlay = true;
		    	if(mSoundPool == null) {
					mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
				}
		    	// Loading is asynchronous; playback starts only in onLoadComplete below.
		    	mSoundId = mSoundPool.load(path, 1);

		    	ConstPara.logd(TAG, "SpeedPlay soundId=" + mSoundId);
		    	mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
					
					@Override
					public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
						ConstPara.logd(TAG, "onLoadComplete path");
						if(mCanPlay) {
							// Plays once (loop 0) at full volume on both channels, at rate mSpeed.
							mSoundPool.play(mSoundId, 1, 1, 0, 0, mSpeed);
						}

					}
				});
	    	  
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    	
    }
    
    public static void stopSpeedPlay() {
    	// Releasing and nulling the pool drops loaded samples, so the next SpeedPlay starts with a
    	// fresh pool.
    	if(mSoundPool != null) {
			mCanPlay =false;
			mSoundPool.stop(mSoundId);
			mSoundPool.release();
			ConstPara.logd(TAG, "stopSpeedPlay mSoundId=" + mSoundId);
			mSoundPool = null;
		}

    }
    
    /**
     *  单次播放提示音
     * @param index
     */
    public static void PlayTiShiVoiceOnce(int index) {
    	String path = TiShiVoice.getVoicePathById(index);
    	// Cleared so this prompt does not advance a reading mode when it finishes.
    	mPlayer.setOnCompletionListener(null);
    	playVoice(path);
    }
    
    /**
     * 单次播放点读音
     * @param frame
     * @param nLanType
     * @param voiceMode
     */
    public static void PlayDianDiVoiceOnce(int frame, int nLanType, int voiceMode) {
    	String path = DianDuVoice.getDianDuVoice(frame, nLanType, voiceMode);
    	mPlayer.setOnCompletionListener(null);
    	playVoice(path);
    }
    
    public static void playVoice(String path) {
    	
    	if(path == null) {
    		ConstPara.logd(TAG, "playVoice path == null");
    		return;
    	}

        // Stopped before reset so a clip still playing is cut off and replaced.
        if (mPlayer.isPlaying()) {
            mPlayer.stop();
        }


        try {
            // prepare() is synchronous, so the caller blocks until the file is ready. Any failure
            // is printed and nothing plays.
            mPlayer.reset();
            mPlayer.setDataSource(path);
            mPlayer.prepare();
            mPlayer.start();
            
			
			ConstPara.logd(TAG, "mPlayer.start()");
        } catch (Exception e) {
            e.printStackTrace();
          
        }

    }

    public static int getMp3TotalTime(String path) {
    	int ret = 0;
    	// A throwaway player, so measuring never disturbs the shared one. It is released on both
    	// paths, and the method returns 0 when the file cannot be opened.
    	MediaPlayer mediaPlayer = new MediaPlayer();
    	try {
    		mediaPlayer.setDataSource(path);
    		mediaPlayer.prepare();
			ret = mediaPlayer.getDuration();
			
			mediaPlayer.reset();
			mediaPlayer.release();
			
    	} catch (Exception e) {
    		e.printStackTrace();
    		mediaPlayer.release();
		}
    	
    	return ret;
    }
    
    public static void stopVoice() {
        // Touches only the shared player, not the SoundPool or any mode's state.
        mPlayer.stop();
    }
    
    // stop all voice
    public static void stopAllVoice() {
    	// zhengdu
    	if(mZhengDu != null){
    		mZhengDu.stop();
    	}
    	
    	// fudu
    	if (mFuDu != null){
    		mFuDu.stop();
    	}
    	
    	// pindu
    	if (mPinDu != null){
    		mPinDu.stop();
    	}
    	
    	// gendu
    	if (mGenDu != null){
    		mGenDu.stop();
    	}
    	
    	//juese
    	if (mJueSe != null){
    		mJueSe.stop();
    	}
    	
    	// tishiyin
        if(mPlayer != null && mPlayer.isPlaying()){
            mPlayer.stop();
        }
        
        //stopSpeedPlay
        stopSpeedPlay();
    }

}
