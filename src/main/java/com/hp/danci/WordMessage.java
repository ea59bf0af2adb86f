/*
 * Holds the int codes that the word screens put in Message.what, plus a few related constants.
 * WordListAdapter sends MSG_PINDU, MSG_HEADWORD, MSG_EXPLAIN and MSG_MORE with the row position in
 * arg1.
 */
package com.hp.danci;

public class WordMessage {
    public static final int MSG_LISTUNIT = 1;
    public static final int MSG_LISTWORD = 2;
    public static final int MSG_PINDU = 3;
    public static final int MSG_HEADWORD = 4;
    public static final int MSG_EXPLAIN = 5;
    public static final int MSG_MORE = 6;
    public static final int MSG_LISTEN = 7;
    public static final int MSG_SPEAKE = 8;
    public static final int MSG_WRITE = 9;
    public static final int MSG_NOTE = 10;
    public static final int MSG_PRACTISE = 11;
    public static final int MSG_DISMISS = 12;
    public static final int PINGCE_RECORD = 13;
    public static final int MSG_AUDIO_END = 14;
    public static final int MSG_AUDIO_RECODEING = 18;
    
    public static final int MSG_STARTENGWORD = 31;
    
    public static final int MSG_RECORD_END = 17;

    public static final int MSG_PINGCE_FAILD = 19;
    public static final int MSG_PINGCE_SUCCESS = 20;
    public static final int MSG_PINGCE_END = 21;
    public static final int MSG_PINGCE_RESULT = 22;
    public static final int MSG_TOCHINESESTUDY = 23;
    /**
     * MSG_PINGCE_BEGIN has the same value as MSG_TOCHINESESTUDY, 23, so a switch on what cannot
     * tell them apart and cannot list both as cases.
     */
    public static final int MSG_PINGCE_BEGIN = 23;
    
    public static final int MSG_AUDIO_RECORD = 24;
    public static final int MSG_UPDATABAR = 25;
    /**
     * The hex codes continue the decimal run: 0x1a is 26 and 0x1b is 27.
     */
    public static final int SPEAK_TISHI = 0x1a;
    public static final int TISHI_VOICE = 1;
    public static final int RESULT_VOICE = 2;
    public static final int Animation_Stop = 0x1b;
    
    public static final int MSG_AUDIO_Delay = 200;
    
    /**
     * 0x1c to 0x1e are 28 to 30, just below MSG_STARTENGWORD at 31.
     */
    public static final int Recode_begin = 0x1c;
    public static final int Recode_end = 0x1d;
    public static final int Recode_begin_tishi = 0x1e;
    
    public static final int MSG_HANDWRITING_RIGHT = 32;
    public static final int MSG_HANDWRITING_WRONG = 33;
    public static final int MSG_CHECKFILE = 34;
    
    /**
     * Shares 24 with MSG_AUDIO_RECORD, so a handler receives the same what value for both codes.
     */
    public static final int MSG_EXIT_SPEAKE = 24;
    
    public static final int PingCe_Delay = 3000;
    
}
