/*
 * Shared constants for the learning screens, with one helper method. They cover the settings keys,
 * storage paths and a minimum free-space size, HTML tags for marking shared text, step and
 * animation codes for the spoken character exam, message and timer ids, a 256-entry lookup table,
 * and sizes and offsets used when reading data files. Only unbyte has behaviour; it turns a signed
 * byte into an index for that table. Primitive and String constants declared static final are
 * inlined into the classes that use them, so changing a value means recompiling those classes too.
 */
package com.hp.diandudatongbu.learnchinese;

import android.annotation.SuppressLint;

/**
 * 应用程序常量类
 * **/
@SuppressLint("SdCardPath")
public class Const {

	public static final String PREF = "setting";
	
	
	public static final String KEY_SOFT_UPDATE = "softdate";
	
	public static final String KEY_DATA_UPDATE = "datadate";
	
	
	public static final byte SOFTWARE_TOPIC_SPE_ORDER = 2;	//当前的套题索引号
	public static final byte SOFTWARE_TOPIC_NUM = 3;	//目前软件支持的套题数量
	
	/**
	 * Both mount paths are absolute and end in a slash, so a relative name such as DOWNLOAD can be
	 * appended directly.
	 */
	public static final String SdCard = "/mnt/sdcard/";
	public static final String ExtCard = "/mnt/extsd/";
	public static final String DOWNLOAD = "download";		//下载目录
	
	/**
	 * The product is worked out in int and then widened to long: 200 * 1024 * 1024 = 209,715,200
	 * bytes, which fits below the int limit of 2,147,483,647. A figure above about 2047M would
	 * overflow before widening unless one factor is written as a long literal.
	 */
	public static final long MIN_SPACE = 200 * 1024 * 1024;	//最小存储空间，默认200M

	//计算分享内容常量
	public static final String  MARK_COLOR_HEAD = "<span style=\"color:#FF0000\">";
    /**
     * Closes the span opened by MARK_COLOR_HEAD, so the two must always wrap marked text as a
     * pair.
     */
    public static final String  MARK_COLOR_END = "</span>";
    /**
     * This pair uses the older font tag with an unquoted colour value and is closed by
     * FONTCOLOR1END.
     */
    public static final String   FONTCOLOR1HEAD = "<font color=#67c65e>";
    public static final String    FONTCOLOR1END = "</font>";
    public static final String   STR_BBW =  "\ufffd\ufffd\ufffd\u03a7";
    public static final String   STR_ZZY =  "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd";
    public static final String   STR_QBW =  "\u022b\ufffd\ufffd\u03a7";
    public static final String   STR_SXJG =  "\ufffd\ufffd\ufffd\u00bd\u1e79";
    public static final String   STR_ZYJG =  "\ufffd\ufffd\ufffd\u04bd\u1e79";
    public static final String   STR_PZJG =  "\u01b7\ufffd\u05bd\u1e79";
    public static final String   STR_DTZ =  "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd";
    public static final String   STR_SZX =  "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd";
	
	
	//参数定义
	public static final byte HZE_SPEAK_HANZI = 0;	//汉字音
	/**
	 * The HZE_ step codes are spread across this block out of order, but together they take each
	 * value from 0 to 9 exactly once. A new step therefore needs 10 or more to stay distinct.
	 */
	public static final byte HZE_SPEAK_ANSWER = 3;
	public static final byte HZE_SPEAK_FINISH = 4;
	
	/**
	 * The HZLS_ codes 0 to 4 have the same numbers as several HZE_ codes, so the two sets cannot
	 * be told apart if both reach the same switch.
	 */
	public static final byte HZLS_SPEAK_FENTER = 0;	//介绍
	public static final byte HZLS_SPEAK_FENTERFINISH = 1;	//介绍结束
	public static final byte HZLS_SPEAK_STAND = 2;	//田字格介绍
	public static final byte HZLS_START_RECORD = 3;	//录音介绍
	public static final byte HZLS_SPEAK_RESULT = 4;	//评测结果播放
	
	public static final byte HZE_SPEAK_HANZIANAIN = 5;	//再读汉字音
	public static final byte HZE_SPEAK_TOPIC = 2;	//读题目
	public static final byte HZE_SPEAK_TOPICANAIN = 6;	//再读题目
	
	public static final byte HZE_TIMU_FRESH = 7;	//刷新题目
	public static final byte HZE_SPEAK_WELCOME = 1;	//欢迎词
	public static final byte HZE_WAIT_ANSWER = 8;	//等待回答
	public static final byte HZE_EXIT_EXAM = 9;	//退出考试
	
		/**
		 * This field has no public modifier, unlike the rest of the class, so only classes in this
		 * package can see it.
		 */
		static final int MAX_WUBI_LEN = 21;
	
	public static final String OAUTH_SINA = "oauth_sina";
	public static final String OAUTH_QZONE = "oauth_qzone";
	
	/**
	 * The message ids run from 2049 to 2055 without gaps and do not overlap the control and timer
	 * ids 101 to 104 below.
	 */
	public static final int MSG_HZE_ANSWER = 2049;
	public static final int MSG_HZE_PINGCEAGAIN = 2050;
	public static final int MSG_HZE_NOAITALKFILE= 2051;
	public static final int MSG_MYSPEKER = 2052;
	public static final int MSG_EXIT_HZEXAM = 2053;
	public static final int MSG_BTN_AGAIN = 2054;
	public static final int MSG_HZE_READTOP = 2055;
	
	public static final byte VTESTBIN = 0;
	public static final byte VYUZDATA = 1;	//此部分为要发布的内容


	
	//表情动画
	public static final byte ANIM_NO = 0;			//0:无
	/**
	 * The ANIM_ codes skip 1 to 9. The LKFACE_ codes repeat the same numbers for 0 and 10 to 14
	 * and add 15 to 17 for the three grade results.
	 */
	public static final byte ANIM_READ = 10;		//10:说话动画
	public static final byte ANIM_WAIT = 11;		//11:等待动画
	public static final byte ANIM_NOANSWER = 12;	//12:失败动画
	public static final byte ANIM_RIGHT = 13;		//13:成功动画
	public static final byte ANIM_WRONG = 14;		//14:读错动画
	
	public static final byte LKFACE_NO = 0;			//0:无
	public static final byte LKFACE_READ = 10;		//10:说话动画
	public static final byte LKFACE_WAIT = 11;		//11:等待动画
	public static final byte LKFACE_NOANSWER = 12;	//12:未作答
	public static final byte LKFACE_RIGHT = 13;		//13:读对
	public static final byte LKFACE_WRONG = 14;		//14:读错
	public static final byte LKFACE_GETA = 15;		//15:成绩为优
	public static final byte LKFACE_GETB = 16;		//16:成绩为良
	public static final byte LKFACE_GETC = 17;		//17:成绩为差
	
	//语音数据解码表
	public static final char g_Hzvoicedecode[] = {
	0x32,0xD9,0x6D,0xCC,0x5F,0xFE,0x1F,0xAB,0xE4,0xCF,0x6B,0x36,0x12,0xDB,0x2F,0x34,
	0xEA,0x42,0x58,0xC0,0xEC,0x20,0x9C,0xD5,0x7C,0x1D,0xB5,0xA9,0x2E,0xF5,0xC3,0x5C,
	0xB0,0x1A,0xE9,0x79,0xD2,0x1B,0x63,0x89,0xC6,0x18,0x0C,0x80,0xB3,0xBA,0x4A,0xBF,
	0x17,0x74,0x76,0xBB,0xDD,0x9B,0x92,0x33,0x7B,0x24,0xA7,0x85,0x10,0x35,0x21,0x8F,
	0x9D,0xD3,0xEB,0x01,0x0E,0x3C,0x81,0x16,0xE0,0xA5,0xA4,0xB7,0x31,0x03,0xAF,0x3E,
	0xA2,0xA6,0x3A,0x0F,0x4C,0xC4,0x65,0xCA,0x66,0x23,0x3D,0xB6,0xB2,0xF6,0x56,0x7F,
	0x98,0xD0,0xB9,0x1E,0xE6,0x68,0xBE,0xA1,0x83,0xE5,0x45,0x44,0xED,0x2A,0x04,0x87,
	0xCE,0x09,0x6E,0xE2,0x6C,0x00,0x7D,0x15,0xAE,0x4D,0x29,0xDF,0x8B,0x59,0x40,0xAC,
	0x61,0x70,0x28,0x0A,0x7A,0x50,0xE3,0x8E,0x4F,0x06,0x5E,0x9A,0x96,0x26,0x73,0xFB,
	0xF9,0x6F,0x2D,0x05,0x72,0x54,0x90,0xEE,0x25,0x48,0x0B,0x02,0xCD,0xDE,0x99,0x7E,
	0x14,0xC8,0xF4,0x4E,0x71,0x47,0xE8,0x2B,0x49,0xF2,0x75,0x27,0x62,0x67,0x46,0x0D,
	0x57,0x93,0x78,0x41,0x2C,0xF7,0x3B,0x8A,0xA8,0x11,0xAD,0x97,0x38,0x9E,0x07,0x8C,
	0x19,0x95,0x86,0xCB,0xBC,0xF8,0xF1,0x13,0x82,0x3F,0xB8,0x5A,0x1C,0x9F,0xC1,0x88,
	0xA3,0xFA,0xE7,0xB4,0xFC,0xC9,0xB1,0xF0,0x84,0xBD,0xF3,0xD4,0xAA,0xA0,0x60,0x22,
	0xDA,0x8D,0x52,0xC5,0x37,0x77,0xE1,0x51,0x6A,0x64,0xD7,0xD1,0x5B,0x55,0xD6,0x91,
	0xFD,0xC7,0xEF,0x39,0x43,0x94,0x53,0xDC,0xC2,0x30,0xFF,0xD8,0x4B,0x08,0x69,0x5D
	};
	
	/**
	 * Java bytes range from -128 to 127. Negative values get 256 added, so the result always falls
	 * in 0 to 255. For example, byte 0xD9 is read as -39 and returns 217, which indexes the
	 * 16-by-16, 256-entry g_Hzvoicedecode table directly.
	 */
	public static int unbyte(byte val)
	{
		int inval = val;
		return inval < 0?inval+256:inval;
	}
	/**
	 * 256 is both the number of values unbyte can return and the length of g_Hzvoicedecode.
	 */
	public static final int nUnByte = 256;
	
	public static final int HZEX_BTN_CLOSE = 101;
	public static final int HZEX_SPEECHAITALK = 102;
	public static final int TIMER_HZEX_PALYANIM = 103;
	public static final int TIMER_HZEX_OPENPC = 104;
	
	public static final int HZEVOICE_RIGHT_MAXNUM = 22;
	public static final int HZEVOICE_WRONG_MAXNUM = 26;

	
	/**
	 * The existing comment gives this header size in bytes.
	 */
	public static final int FILEHEADSIZE = 8;				//前面写入的八个字节的文件头部大小
	public static final int CODEPAGESIZE = 4;				//码本ID大小
	public static final int FILERESERVESIZE = 8;
	public static final int DOTGLPHY_PART_NUM = 50;
	public static final int DOTGLPHY_DOTNUM_MIN_NOFAN = 140;

	//声音文件相关的信息
	public static final int MAX_SOUND_NUM = 10;
	public static final int MAX_SOUND_LEN = 15;

	public static final int MAX_HEADWORD_LEN = 8;	//单个字词的最大字数
	/**
	 * 32 * 8 = 256, that is, 32 buffer units for each of the MAX_HEADWORD_LEN 8 characters.
	 */
	public static final int MAX_HEADWORD_BUFLEN = 32 * 8;	//单个字词的缓冲区长度
	public static final int MAX_EXPLAIN_BUFLEN = 512;		//字词解释的最大长度
	public static final int MAX_HEADWORDPINYIN_LEN = 40;	//字词拼音的最大长度
	public static final int MAX_PINYIN_LEN = 64;			//汉字拼音的最大长度

	public static final int MAX_STROKES_NUM = 48;

/**
 * Red is written in hex as 0x72, which is 114, while green and blue are decimal. All three lie
 * within the 0 to 255 channel range.
 */
public static final int Gray_R = 0x72;
public static final int Gray_G = 228;
public static final int Gray_B = 255;

public static final int CHINESE_WORDS_LEN = 32;	//汉字字符数下标的增值。

public static final int ENGLISH_WORDS_LEN = 128;	//英语单词

public static final int MAX_CHENGYU_MAX = 100;

public static final int PHRASE_MAX_COUNT = 5;	//词语的最大数量

//---格式二定义：
//第一部分:独体：
public static final int HZ_EXPLAININFO = 1;		//解释
/**
 * Together with HZ_EXPLAININFO above, the info type ids run from 1 to 20 without gaps across both
 * groups. A new type would take 21, and HZ_TOTALTYPEINFO would have to grow with it.
 */
public static final int HZ_MISCIBLEINFO = 2;	//混淆
public static final int HZ_EXAMINFO = 3;		//考试
public static final int HZ_FIVEPENINFO = 4;		//五笔
public static final int HZ_GUESSINFO = 5;		//猜字谜
public static final int HZ_FAMOUSINFO = 6;		//名句
public static final int HZ_STRUCTINFO = 7;		//字词结构
public static final int HZ_SPEECHINFO = 8;		//文章
public static final int HZ_BIHUASOUNDINFO = 9;	//笔画读音
public static final int HZ_BUSHOUINFO = 10;	//部首
public static final int HZ_WORDINFO = 11;		//单字
public static final int HZ_XIEHYINFO = 12;		//歇后语
public static final int HZ_TONGUEINFO = 13;		//绕口令
public static final int HZ_STORYINFO = 14;		//故事

public static final int HZ_VULGARISMINFO = 15;	//俗语
public static final int HZ_PINYININFO = 16;		//音节拼音
//---字词应用
public static final int HZ_DUOYINZI = 17;	//多音字
public static final int HZ_TONGYIZI = 18;	//同义字
public static final int HZ_CHENGYU = 19;	//成语
public static final int HZ_TONGYINZI = 20;	//同音字
//---总量计算，为索引地址大小
public static final int HZ_TOTALTYPEINFO = 21;	//类型总数

/**
 * HZ_SOUNDINFO at 0 plus types 1 to 20 gives the 21 values counted by HZ_TOTALTYPEINFO. At 4 bytes
 * each, a table with one address per type takes 21 * 4 = 84 bytes.
 */
public static final int HZ_STUDYINFOTYPEADDRSIZE = 4;

public static final int HZ_SOUNDINFO = 0;

public static final int HZSTUDYINFOFLAGSIZE = 8;	//前面定义信息头部的大小

/**
 * These header offsets are fixed positions, so they must match the layout of the step data files
 * they are used to read.
 */
public static final int HzStep_Head_Offset = 26;
public static final int HzStepData_HeadOffSize = 28;
public static final int HzStp_FileStepOffSize = 4;
public static final int HzbihuaVoc_Num_Offset = 22;

/**
 * The drawing area is square at 640 by 640. Hz_PyPic_W is 600 * 2 = 1200, exactly twice
 * Hz_PyPic_H.
 */
public static final int Py_Max_Points = 6000;		//最大点号
public static final int Py_MH_W = 640;				//文字框大小									
public static final int Py_MH_H = 640;
public static final int Py_YansiSpeed = 100;				//演示速度									
public static final int Hz_PyPic_W = 600*2;									
public static final int Hz_PyPic_H = 600;
public static final int Hz_PyDouble = 1;				//倍数
public static final int Hz_YansiSpeed = 220;
public static final int Hz_lkPoint = 2;
public static final int Hz_mhPoint = 30;
public static final int Hz_mhjugdy = 45;
/**
 * The score constants are ordered from high to low: Hz_mhSorceA 75, then Hz_mhSorceC 55, then
 * Hz_mhjugdy 45. Changing one may break comparisons that rely on this order.
 */
public static final int Hz_mhSorceA = 75;
public static final int Hz_mhSorceC = 55;
public static final int Hz_ysPoint = 6;
}
