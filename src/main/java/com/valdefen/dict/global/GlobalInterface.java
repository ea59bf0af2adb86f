/*
 * Shared constants for language choice, text encoding, code pages, pronunciation, auto-speak,
 * search and reading modes, plus the file paths of two voice libraries; it holds no logic.
 */
package com.valdefen.dict.global;

public class GlobalInterface {
	
	 /*
     * 定义枚举变量，判断用户当前选择是哪种语言，英语又是东南亚语言还是中文
     */
	public static final int LANG_MIX = 0;
	public static final int LANG_ENG = 1;
	public static final int LANG_CHN = 2;
	public static final int LANG_JAP = 3;
	public static final int LANG_KOR = 4;
	public static final int LANG_FRA = 5;
	public static final int LANG_GEM = 6;
	public static final int LANG_CAM = 7;
	public static final int LANG_THAI = 8;
	public static final int LANG_RUS = 9;
	public static final int LANG_PYIN = 10;
	/**
	 * No language constant here takes 11 or 12; the numbering skips from LANG_PYIN to LANG_MA.
	 */
	public static final int LANG_MA = 13;
	public static final int LANG_SPAN = 14;
	public static final int LANG_ITA = 15;
	public static final int LANG_ARAR = 16;
	
	/*
     * 枚举变量，通过它区分中英文是采用mbcs还是unicode编码
     */ 
    public static final int ENCODE_MBCS = 0;
    public static final int ENCODE_UNICODE = 1; 
    
    /*
     * 枚举变量，判断当前代码页
     */
    public static final int PAGE_OVERFLOW = 0;
    public static final int PAGE_UNICODE = 1;
    public static final int PAGE_936CHN = 2; 
 	public static final int PAGE_932JAP = 3;
 	public static final int PAGE_949KOR = 4;   
 	public static final int PAGE_GBK = 5;
 	
 	/*
     * 枚举变量，获得发音模式
     */
    public static enum VOICEKIND {
           SPEAK_AMR,
           SPEAK_BRI,
           SPEAK_TTS 
    }
    public static enum AUTOSPEAKMODE {
 	    AUTOSPEAK_AUTO,
 	    AUTOSPEAK_HAND
 }
 
    /*
     * 枚举变量，判断查询模式
     */
    public static enum SEARCHMODE {
    	PRECISEMODE,   //精确模式
    	WILDMODE       //模糊模式
    }
    
    
    public static enum SPEAKMODE {
    	WORD_READ, //单词朗读
    	LETTER_READ, //字符朗读
    	WORD_LETTER_READ,   //单词＋字符朗读
    	LETTER_WORD_READ    //字符＋单词朗读
    }
	
    /**
     * Keeps the low 16 bits, for example 0x12345 & CODEPAGEMASK is 0x2345.
     */
    public static final int CODEPAGEMASK = 0xFFFF;
    
    //amr语音库路径
    public static final String amrVoicePath = "/mnt/sdcard/英语语音/朗文4美式发音/voice_eng_usa.div";
    //bri语音库路径
    public static final String briVoicePath = "/mnt/sdcard/英语语音/朗文4英式发音/voice_eng_bri.div";
}
