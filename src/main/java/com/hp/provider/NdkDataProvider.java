/*
 * Wraps a native book-reading library that the static block loads, and keeps Java-side state next
 * to it. Static fields hold what is shared everywhere: page, unit and lesson sync values, the book
 * path, book info and the application context. The lazily created singleton and any instance built
 * through the public constructor all see the same static fields. Instance fields hold playback,
 * recite, spell and test counters, which callers advance with the Inc methods and clear with the
 * reset methods. A few wrappers (page flipping, role setting, spell init, voice playback) call
 * into native or listener code and then cache the result in Java, so calling the underlying native
 * method directly skips that caching.
 */
package com.hp.provider;

import android.content.Context;

import com.hp.diandu.audio.AudioListener;
import com.hp.per_information.PerInfo;
import com.hp.utils.AppUtil;
import com.hp.wen.submit.BookInfo;
import com.hp.wen.submit.Per_Info;
import com.hp.wen.submit.SubimitQuestion;

import java.util.Map;

/**
 * The class holds both the native method table and the Java state, so it cannot be used at all if
 * the main library fails to load in the static block.
 */
public class NdkDataProvider {

	// 教材点读同步相关
	private static int TongBuCurUnitNo = -1;		// 同步DDAI当前的单元编号(从1开始)
	/**
	 * These sync fields are static, so every instance and the singleton share one set of values.
	 * The -1 start values are what GetUnitAndLession reports before SetUnitAndLession is first
	 * called.
	 */
	private static int TongBuCurLessionNo = -1;		// 同步DDAI当前的课程编号(从1开始)
	/**
	 * Stays -1 until SetCurPageNo runs. GetCurPageNo returns it unchanged, so a reader has to
	 * treat -1 as "no page chosen yet".
	 */
	private static int TongBuCurPageNo = -1;		// 同步DDAI当前的页码
	/**
	 * Raised by SetCurPageNo and lowered only by ResetChangePageNoFlag, so a consumer polls the
	 * flag and then resets it. Two page changes between polls look like one change, and only the
	 * later page number survives.
	 */
	private static boolean ChangePageNoFlag = false;// 同步DDAI页码改变标志
	/**
	 * Static even though it is read and written through instance methods, so a width set on one
	 * instance is seen by the singleton and by every other instance.
	 */
	private static int nPicWidth = -1;				// 点读界面图片的实际显示宽度，以供同步DDAI使用
	
	public int getPicWidth() {
		return nPicWidth;
	}

	/**
	 * No range check: zero or negative widths are stored as given, and -1 remains the value before
	 * any call.
	 */
	public void setPicWidth(int picWidth) {
		nPicWidth = picWidth;
	}
	
	/**
	 * 功能说明: 设置同步DDAI的当前单元课程号<br/>
	 * 参数: unitno 单元编号(从1开始) lessionno 课程编号(从1开始)
	 * 返回值: 无
	 */
	public static void SetUnitAndLession(int unitno, int lessionno) {
		// Stored without validation, so 0 or negative numbers pass through to GetUnitAndLession as
		// they are.
		TongBuCurUnitNo = unitno;
		TongBuCurLessionNo = lessionno;
	}
	
	/**
	 * 功能说明: 获取同步DDAI的当前单元课程号<br/>
	 * 参数: 无
	 * 返回值: 长度为2的数组, 分别是[0]单元编号(从1开始) [1]课程编号(从1开始)
	 */
	public static int[] GetUnitAndLession() {
		// A new array is built on each call, so changing the returned array never changes the
		// stored unit and lesson. Before any set, the result is {-1, -1}.
		int ret[] = new int[2];
		ret[0] = TongBuCurUnitNo;
		ret[1] = TongBuCurLessionNo;
		return ret;
	}
	
	/**
	 * 功能说明: 设置同步DDAI当前所指向的页码，用户设置目录
	 * 参数: pageno 页码
	 * 返回值: 无
	 */
	public static void SetCurPageNo(int pageno) {
		TongBuCurPageNo = pageno;
		// Set on every call, even when pageno equals the page already stored, so a reader cannot
		// tell a real change from a repeat.
		ChangePageNoFlag = true;
	}
	
	/**
	 * 功能说明: 获取同步DDAI当前所指向的页码
	 * 参数: 无
	 * 返回值: 当前页码
	 */
	public static int GetCurPageNo() {
		return TongBuCurPageNo;
	}
	
	/**
	 * 功能说明: 重置页码改变标志
	 * 参数: 无
	 * 返回值: 无
	 */
	public static void ResetChangePageNoFlag() {
		// After this call GetChangePageNoFlag returns false until the next SetCurPageNo.
		ChangePageNoFlag = false;
	}
	
	/**
	 * 功能说明: 获取页码改变标志
	 * 参数: 无
	 * 返回值: 页码是否有改变 true有改变 false无改变
	 */
	public static boolean GetChangePageNoFlag() {
		return ChangePageNoFlag;
	}
	
	/**
	 * 功能说明: 从点读进入MINIGUI界面
	 */
	public static final int DO_NOTHING = 0, EXIT_APK = 1;
	/**
	 * 功能说明: 设置屏幕长亮
	 */
	public static final int SETKEEPSCREENON = 10;
	/**
	 * 功能说明: 设置屏幕不常亮
	 */
	public static final int CLRKEEPSCREENON = 11;
	/**
	 * 功能说明: 获取TF卡状态
	 */
	public static final int GETTFSTATUS = 12;
	/**
	 * 功能说明: 进入APK类型 1电子课本 2电子词典
	 */
	public static final int TYPE_APP_OTHER = 0, TYPE_APP_EBR = 1,
			TYPE_APP_DICT = 2;
	/**
	 * Each CARD_FLAG value is a single distinct bit, so flags combine with OR and are tested with
	 * AND. For example, CARD_FLAG_ENG | CARD_FLAG_CHN is 3, and 3 & CARD_FLAG_JAP is 0.
	 */
	public static final int CARD_FLAG_ENG = 1;
	public static final int CARD_FLAG_CHN = 2;
	public static final int CARD_FLAG_JAP = 4;
	public static final int CARD_FLAG_KOR = 8;
	public static final int CARD_FLAG_FRA = 16;
	public static final int CARD_FLAG_RECOG_WORD = 32;
	public static final int CARD_FLAG_LEARN_WRITE = 64;
	public static final int CARD_FLAG_WORD_GROUP = 128;
	/**
	 * PINYIN is bit 27 and YINBIAO is bit 28, far above the low-byte flags 1 to 128, so they never
	 * overlap with them. For example, CARD_FLAG_ENG | CARD_FLAG_PINYIN is 0x08000001.
	 */
	public static final int CARD_FLAG_PINYIN = 0x08000000;
	public static final int CARD_FLAG_YINBIAO = 0x10000000;
	/**
	 * Used as the log tag in switchZhengduLanguageType.
	 */
	private final String TAG = "DataProvider";
	/**
	 * The message ids 101 to 106 lie strictly between eMSG_MIN and eMSG_MAX, while
	 * eMSG_QUE_RESULT, at 99, lies below that band.
	 */
	public final static int eMSG_MIN = 100;
	public final static int eMSG_DOWNLOAD = 101;
	public final static int eMSG_DOWNLOAD_DATA = 102;
	public final static int eMSG_OPEN_MUSIC = 103;
	public final static int eMSG_OPEN_VIDEO = 104;
	public final static int eMSG_OPEN_FLASH = 105;
	public final static int eMSG_SHOW_MINIGUI_BOX = 106;
	public final static int eMSG_MAX = 107;
	public final static int eMSG_QUE_RESULT = 99;

	/**
	 * Filled only by getNdkDataProvider. Instances made with the public constructor are separate
	 * objects and are never stored here.
	 */
	private static NdkDataProvider mNdp = null;
	private int nCurFrameNo = -1;
	private int nPreFrameNo = -1;
	private int nCurPageNum = 0; // == 0表示首页
	private int nLanguageType = 0; // 0 表示中文 1 表示英文
	private int nZhengduLanguageType = 0;
	private int nZhengDuRectSum = 0;
	/**
	 * The field starts at -1, but both constructors overwrite it with 0, so getVoiceMode never
	 * returns -1 unless a caller sets it.
	 */
	private int nVoiceMode = -1; //0 为单句，1 顺序朗读
	private PerInfo perInfo;

	private int nZhengduIndex = 0;
	private int nCurRepeatTime = 0;
	private AudioListener audioPlayer;
	private Map<String, Object> audioParam;
	private int nCurSystemVoiceId = 0;

	private int nCurCeshiIndex;		// 测试，课程分为3段，评测问题1，评测问题2，过关测试，该变量即是第几段
	private int nCurCeshiNum;		// 测试，课程分为3段，该变量为第i段有几道题
	public boolean dialogFuDuEnable;// 点读过关界面中，跟读框是否可用
	private int nErrorTime;			// 测试，已经错了多少道题，错了3道则将错的题目播放一便，再进第3段
	private int nCurRole;			// 0,1分别代表角色1,角色2

	/**
	 * Public, with three slots that are zero until a caller writes them.
	 */
	public int[] nRandNo = new int[3];
	/**
	 * Overwritten on every PlayVoice call with the value that onAudioPlay returned.
	 */
	public int nMP3Mode; // 0表示mp3文件 1表示硬解码

	private int nCurReciteNo = 0;
	private int nReciteWordTotal = 0;
	private int nOldReciteWordTotal = 0;

	private int nSpellIndex;
	private int nSpellLen = 0;

	static {
		// Outside the try, so a failure here escapes class initialisation and the whole class
		// becomes unusable.
		System.loadLibrary("diandutongbujpi");
		// 以下库加载失败时不影响点读主功能
		try {
			// The three libraries share one try, so if one fails to load, the ones after it are
			// not attempted. For example, a failure on the first leaves the other two unloaded.
			System.loadLibrary("wordgamejniso");
			System.loadLibrary("uriso");
			System.loadLibrary("wordgame");
		} catch (Error e) {
			// The error is only printed, so class initialisation still completes when any of these
			// optional libraries is missing.
			e.printStackTrace();
		}
	}

	public AudioListener getAudioPlayer() {
		return audioPlayer;
	}

	public Map<String, Object> getAudioParam() {
		return audioParam;
	}

	/**
	 * Used by the singleton. Unlike the String constructor it does not call NdkDianduInit, so
	 * native initialisation is left to DianduInit.
	 */
	private NdkDataProvider() {
		nCurPageNum = 0;
		nCurRepeatTime = 0;
		nZhengduIndex = 0;
		nVoiceMode = 0;
		nCurReciteNo = 0;
	}

	/**
	 * Resets the same counters as the private constructor and then initialises the native side
	 * with the given path.
	 */
	public NdkDataProvider(String DRM_FILENAME) {
		nCurPageNum = 0;
		nCurRepeatTime = 0;
		nZhengduIndex = 0;
		nVoiceMode = 0;
		nCurReciteNo = 0;

		// Does not record mFilePath, so IsDianduInit stays false and getDianduFilepath returns
		// null when this constructor is the only initialisation.
		NdkDianduInit(DRM_FILENAME);
	}

	public static NdkDataProvider getNdkDataProvider() {
		// Created on the first call; every later call returns that same object.
		if (mNdp == null) {
			mNdp = new NdkDataProvider();
		}
		return mNdp;
	}

	public int getVoiceMode() {
		return nVoiceMode;
	}

	public void setVoiceMode(int voicemode) {
		nVoiceMode = voicemode;
	}

	public int getZhengduLanguageType() {
		// Only subject 2 keeps a switchable value. For any other subject the method answers 1
		// whatever is stored, so a stored 0 reads back as 1.
		if (NdkGetBookSubject() == 2) {
			return nZhengduLanguageType;
		} else {
			return 1;
		}
	}

	public void switchZhengduLanguageType() {
		if (NdkGetBookSubject() == 2) {
			// Toggles: a stored 0 becomes 1, and any other stored value becomes 0. For example,
			// after setZhengduLanguageType(5), one switch yields 0.
			if (nZhengduLanguageType == 0)
				nZhengduLanguageType = 1;
			else
				nZhengduLanguageType = 0;

			ConstPara.logd(TAG, "switchZhengduLanguageType--->"
					+ nZhengduLanguageType);
		} else {
			// For other subjects the stored value is forced to 1, which matches what the getter
			// reports for them.
			nZhengduLanguageType = 1;
		}
	}

	public void setZhengduLanguageType(int languageType) {
		// Ignored when the subject is not 2, so for other subjects the setter has no effect.
		if (NdkGetBookSubject() == 2)
			nZhengduLanguageType = languageType;
	}

	public void DataProviderDestroy() {
		// Only releases the native side. mFilePath and mBookInfo are left as they were, so
		// IsDianduInit still returns true after this call.
		NdkDianDuDestroy();
	}
	
	//识别页码
	public static int NdkPageNum2PicNum(int PageNum) {
		// Integer division pairs two pages with one picture. For example, pages 4 and 5 both give
		// picture 2, and page -3 gives -1 because division truncates toward zero.
		return PageNum / 2;
	}
	
	//图片ID对应的页码
	public static int NdkPicNum2PageNum(int PicNum) {
		// The inverse returns only even pages. For example, picture 2 gives page 4, so page 5
		// taken to a picture and back comes out as 4.
		return 2 * PicNum;
	}

	//识别页码，offset为翻页偏移量，0代表翻到首页，+1代表向后翻页，-1代表向前翻页
	public int DianDuPageUpDown(int offset) {
		// The native result is the new page number, with -1 meaning the flip failed.
		int iRet = NdkDianDuPageUpDown(offset);
		if (iRet != -1) {
			// On failure nCurPageNum keeps its old value, while the -1 is still returned for the
			// caller to check.
			nCurPageNum = iRet;
		}
		return iRet;
	}

	// 点读的播放相关，正读
	public int getCurZhengduIndex() {
		return nZhengduIndex;
	}

	public void ZhengduIndexInc() {
		// Not bounded here, so callers compare the index with their own item count.
		nZhengduIndex++;
	}

	public void zhengduIndexReset() {
		nZhengduIndex = 0;
	}

	// 点读的播放相关，背诵
	public int getCurReciteIndex() {
		return nCurReciteNo;
	}

	public void ReciteIndexInc() {
		// No bound against nReciteWordTotal is applied, so the caller stops at the total itself.
		nCurReciteNo++;
	}

	public void ResetReciteIndex() {
		nCurReciteNo = 0;
	}

	public void setReciteWordTotal(int nCurWordTotal) {
		nReciteWordTotal = nCurWordTotal;
	}

	public int getReciteWordTotal() {
		return nReciteWordTotal;
	}

	public void setOldTypeReciteWordTotal(int nOldTypeCurWordTotal) {
		nOldReciteWordTotal = nOldTypeCurWordTotal;
	}

	public int getOldTypeReciteWordTotal() {
		return nOldReciteWordTotal;
	}

	public int PlayVoice(AudioListener audioPlayer,
			Map<String, Object> audioParam, int type) {
		// The listener is called first. If it throws, or if audioPlayer is null, none of the
		// fields below are updated.
		int nMode = audioPlayer.onAudioPlay(audioParam);
		ConstPara.logd("发音结果：" + nMode);
		
		// Player and parameters are kept only after playback has been requested, so getAudioPlayer
		// and getAudioParam return the most recent successful call.
		this.audioPlayer = audioPlayer;
		this.audioParam = audioParam;
		nMP3Mode = nMode;
		// The type argument replaces the voice mode, so PlayVoice also changes what getVoiceMode
		// returns.
		this.nVoiceMode = type;
		return nMode;
	}

	public int getCurRepeatTime() {
		return nCurRepeatTime;
	}

	public void CurRepeatTimeInc() {
		// Callers clear the count with CurRepeatTimeReset; it has no upper limit here.
		nCurRepeatTime++;
	}

	public void CurRepeatTimeReset() {
		nCurRepeatTime = 0;
	}

	public int getCurSystemVoiceId() {
		return nCurSystemVoiceId;
	}

	public int getCeshiIndex() {
		return nCurCeshiIndex;
	}

	public void CeshiIndexInc() {
		// Moves to the next test stage. There is no limit, so values beyond the stages the native
		// side reports are possible.
		nCurCeshiIndex++;
	}
	
	public void ResetCeshiIndex() {
		nCurCeshiIndex = 0;
		// The error count is cleared together with the stage index, so a restarted test starts
		// from zero errors.
		nErrorTime = 0;
	}
	
	public int getCeshiNum() {
		return nCurCeshiNum;
	}
	
	public int getErrorTime() {
		return nErrorTime;
	}
	
	public void ErrorTimeInc() {
		// Counts up without a limit; it is cleared only by ResetCeshiIndex.
		nErrorTime ++;
	}

	public void setRole(int value) {
		// The Java copy is written before the native call, so getRole reflects the value even if
		// the native side rejects it.
		nCurRole = value;
		NdkUserSetRoleProc(value);
	}

	public int getRole() {
		return nCurRole;
	}

	public void SpellInit() {
		// The native result becomes the spell length and the index restarts at 0, so SpellInit
		// must run before GetSpellLen is meaningful.
		nSpellLen = NdkSpellInit();
		nSpellIndex = 0;
	}

	public int GetSpellLen() {
		return nSpellLen;
	}

	public int GetSpellIndex() {
		return nSpellIndex;
	}

	public void SpellIndexInc() {
		// The index is not clamped to nSpellLen, so callers check GetSpellLen before reading past
		// the end.
		nSpellIndex++;
	}

	
	private static final int KYXT_ID = 24;
	private static int KyxtId = 0;
	private static String mFilePath = null;
	public static BookInfo mBookInfo = null;
	public static Context mAppContext = null;
	public static int DianduInit(String drmfilepath) {
		// The path is recorded before the native call, so IsDianduInit reports true even when
		// NdkDianduInit returns a failure code.
		mFilePath = drmfilepath;
		return NdkDianduInit(drmfilepath);
	}

	public static int DianduInit(String drmfilepath, int kuaiyiId) {
		// The id is stored before delegating, so it is kept even if native initialisation fails.
		KyxtId = kuaiyiId;
		return DianduInit(drmfilepath);
	}
	
	public static int DianduInit(String drmfilepath, int kuaiyiId, Context context) {
		// Native initialisation runs first. Only afterwards does the method query the installed
		// app, store the id and keep the application context.
		int result = DianduInit(drmfilepath);
		ConstPara.SUPPORT_XUETANG = AppUtil.hasInstallXueTang(context);
		KyxtId = kuaiyiId;
		
		// The application context is kept rather than the passed one, so the static field does not
		// hold on to a shorter-lived context.
		mAppContext = context.getApplicationContext();
		if(ConstPara.SUPPORT_XUETANG) {
			// Book info is looked up only when the installed check passed; otherwise mBookInfo
			// keeps any earlier value.
			mBookInfo = SubimitQuestion.getBookInfoByPath(drmfilepath, context);
		}
		
		return result;
	}
	
	public String getDianduFilepath() {
		return mFilePath;
	}
	
	public static boolean IsDianduInit() {
		// True once any DianduInit overload has stored a path. It does not reflect the native
		// result or a later DataProviderDestroy.
		return mFilePath != null;
	}
	
	public static boolean IsFromKuaiYiXueTang() {
		if (ConstPara.SUPPORT_XUETANG) {
			if(mBookInfo == null) {
				// The lookup is retried on each call while it keeps returning null, and a non-null
				// result is cached for later calls. It uses the stored path and context, which
				// stay null if no DianduInit overload has stored them.
				mBookInfo = SubimitQuestion.getBookInfoByPath(mFilePath, mAppContext);
			}
			
			return mBookInfo != null;
		}
		
		return false;
	}
	
	public static boolean IsHaveCatalog(Context context, int pageNum) {
		if (ConstPara.SUPPORT_XUETANG) {
			// Unlike IsFromKuaiYiXueTang this does not load book info lazily, so it returns false
			// until book info has been loaded some other way.
			if(mBookInfo != null) {
				return SubimitQuestion.getUnitAndLession(mBookInfo.bookId, pageNum, context) != null;
			}
		}
		
		return false;
	}
	
	public static boolean HasPersonInfo(Context context) {
		if (ConstPara.SUPPORT_XUETANG) {
			// Read afresh on each call, with nothing cached, unlike GetPersonUsrId.
			PerInfo info = Per_Info.ReadPerInfo(context);
			return info != null;
		}
		
		return false;
	}
	
	public int GetPersonUsrId(Context context) {
		// The first non-null result is cached on this instance, so later calls ignore their
		// context argument and never re-read.
		if(perInfo == null) {
			perInfo = Per_Info.ReadPerInfo(context);
			if(perInfo == null) {
				// Used as a fallback when no personal info is stored.
				perInfo = UsrInfo.QueryLastUsr(context);
			}
		}
		
		// 0 stands for "no user found" when neither source returned anything.
		return perInfo == null ? 0 : perInfo.Getuserid();
	}
	
	public static boolean NeedShowSearchBarcode() {
		if (ConstPara.SUPPORT_XUETANG) {
		}
		
		return false;
	}
	
	public native void ndkSetResult(int result);
    public native int ndkGetResult();
    public static native void SetSpeedFilter(float speedFilter);
    public native static int NdkSetTfStatus(int status, int value);
    public native static boolean NdkIsDianDuDaTongBuBook(String drmfilepath);
	public native static boolean IsDianDuDaTongBuBook(String drmfilepath);
	/**
	 * Calling this directly instead of DianduInit leaves mFilePath unset, so IsDianduInit and
	 * getDianduFilepath do not see the book.
	 */
	public native static int NdkDianduInit(String drmfilepath);
	/**
	 * Prefer DataProviderDestroy, which wraps this call.
	 */
	public native static int NdkDianDuDestroy();

	public native static String NdkGetMiniGuiMsgPath();
	public native static int NdkCheckDataVersion();
	public native static int NdkPlaySystemVoice(int voiceID);
	public native static byte[] NdkGetDataVersion();
	public native static String getInnerDataVersion();
	
	public native static void NdkAndroidSurfaceregister(Object objSurface);
	public native static void NdkAndroidSurfaceunregister();
	public native static void NdkAndroidSurfaceunregisterApp();
	public native static void NdkAndroidSurfacefreshScreen(int dirt_rect);
	public native static int NdkSendMsgToMiniGui(int type, int msg);
	/**
	 * The same as the two-argument form, with an extra string parameter passed along to the native
	 * side.
	 */
	public native static int NdkSendMsgToMiniGui(int type, int msg,
			String params);
	public native static int NdkSetInitBg(String initBgPath, int showtime);
	public native static int NdkSetThreadpreRun(String threadPath);
	public native static int NdkSetThreadpreExit(int type);
	public native static void NdkSetInitService();
	public native static int NdkGetAppPreExit();
	public native static int NdkSetSoLib(String soLibPathString);
	public native static int NdkSetModuleParams(int msgId, int type,
			String params);
	public native static int NdkOpenVCE(String fileName);
	public native static void NdkEndCNTVCE();
	public native static int NdkCeshiClickIn(int x, int y, int screenMode,
			int flag);
	public native static int NdkOpenCNT(String cntFilePath);
	public native static int NdkGetMsgId(int type);
	public native static int NdkTouchOpr(int x, int y, int screenMode, int flag);
	public native static String NDKGetCNTFileHead();
	public native byte[] NdkGetPlayVoice(int unitNo, int lessonNo, int index);
	public native int NdkGetCurPageTotalRole();
	public native static int NDKGetCNTIndexSum();
	public native static byte[] NdkGetCeshiPlayVoice(int flag, int i);
	public native static int[] NdkGetCeShiQuestionNum(int flag); // 返回3个int型数:
																// 评测第一段，评测类型第二段，过关测试有多少条
	public native int NdkCeShiSetType(int flag); // 设置当前是哪一段的测试
	public native static int[] NdkDDAIGetFrameRects(int pageNo, int screenMode);
	public native static String NdkGetCNTIndexEngTxt(int index);
	public native static String NdkGetCNTIndexChnTxt(int index);
	public native int NdkGetQueNum();
	// 得到最后面有语音文件名字
	public native static String NdkGetVCEIndexMp3File(int index);
	public native static byte[] NdkGetVCEMp3Data(int index);
	public native static void NdkSaveVCEMp3File(String engZhexian,int pos);
	public native int NdkGetCurFrameCoord(int[] temp);
	public native int NdkdrmJumpAddrToAppointPage(int Addr);

	public native int NdkGetWrongQueNum();

	public native int NdkJumpToNextRecordProc();

	// 是否有正读
	public native int NdkHasZhengDu();

	public native int NdkZhengDuProc();

	// 是否有拼读
	public native int NdkHasPinDu();

	public native int NdkinitPinduData(int nSubject);

	public native void NdkDestroyPinDu();

	/**
	 * Static, so it can be called without an instance, like the other static natives in this
	 * class.
	 */
	public native static int NdkGetBookMaxPage();

	public native static int NdkGetBookStartPageNum();

	public native static int NdkGetBookContentPageNum();

	public native void NdkDestroyPinDuInfo();

	public native int NdkGetLanguageType();

	public native boolean NdkHasGaoQingImage();

	// 得到点读目录页的页码
	public native int NdkGetMenuPageNo();

	public native int NdkHasJiangJie();

	// 获取点读界面当前页
	public native int NdkGetCurPage();

	public native int NdkGetCurPageNumber();

	/**
	 * 功能说明: 是否有背诵内容
	 * 
	 * @return 是否有背诵内容
	 */
	public native int NdkHasRecite();

	/**
	 * 功能说明: 获得点读背诵某个单词的单词H文
	 * 
	 * @param index
	 *            -背诵单词序号
	 * @return 字节数组
	 */
	public native byte[] NdkGetReciteHeadWordBySeq(int index);

	/**
	 * 功能说明: 获得点读解释某个单词的单词H文
	 * 
	 * @param index
	 *            -背诵单词序号
	 * @return 字节数组
	 */
	public native byte[] NdkGetReciteExplainBySeq(int index);

	// 获得单词数
	public native int NdkGetReciteWordNo();

	public native int NdkGetGradeId();

	/**
	 * Its result selects the behaviour of the Zhengdu language methods: 2 keeps a switchable
	 * value, and anything else forces 1.
	 */
	public native static int NdkGetBookSubject();

	// 判断选种是中译英还是英译中
	public native int NdkGetGameType();

	// 得到在词汇表中的地址
	public native int NdkGetQueWordId(int index);

	// 判断对错与否
	public native int NdkGetQueWordRightOrWrong(int index);

	/**
	 * 功能说明: 获得当前点读的整个页的PIC BMP的字节数
	 * 
	 * @return 当前点读的整个页的PIC BMP的字节数
	 */
	public native long NdkGetCurPagePicSize();

	/**
	 * 功能说明: 获得某一页码的PIC BMP的字节数
	 * 
	 * @param picNum
	 *            -点读整幅图的序号 (0,1,2,…)
	 * @return 指定点读页的PIC BMP的字节数
	 */
	public native static long NdkGetAppointPicSizeByNum(int picNum);

	/**
	 * Returns long, while the picture getters take picNum as int, so callers narrow the count
	 * before indexing.
	 */
	public native static long NdkGetBookPicMaxNum();

	/**
	 * 功能说明: 获得当前点读的整个页的数据
	 * 
	 * @param buf
	 *            -将数据放入缓冲区中
	 * @param nBufLen
	 *            -点读缓冲区长度
	 * @return 实际得到的长度，0获取数据失败
	 */
	public native int NdkGetCurPagePic(byte[] buf, int nBufLen);

	/**
	 * 功能说明: 获得某一页码的整个页的数据
	 * 
	 * @param buf
	 *            -将数据放入缓冲区中
	 * @param picNum
	 *            -点读整幅图的序号 (0,1,2,…)
	 * @param nBufLen
	 *            -点读缓冲区长度
	 * @return 实际得到的长度，0获取数据失败
	 */
	public native static int NdkGetAppointPagePicByNum(byte[] buf, int picNum,
			int nBufLen);

	/**
	 * 功能说明: 获得背诵某个单词的mp3文件长度
	 * 
	 * @param index
	 *            -背诵单词序号
	 * @return 获得背诵某个单词的mp3文件长度
	 */
	public native int NdkGetTextReciteDataLen(int unitno, int reciteno,
			int lession, int index);

	/**
	 * 功能说明: 获得背诵某个单词的mp3文件地址
	 * 
	 * @param index
	 *            -背诵单词序号
	 * @return 背诵某个单词的mp3文件地址
	 */
	public native int NdkGetTextReciteDataAddr(int unitno, int reciteno,
			int lession, int index);

	/**
	 * 功能说明: 获得背诵某个单词的mp3是否有数据 1 有 0 没有
	 * 
	 * @param index
	 *            -背诵单词序号
	 * @return 背诵某个单词的mp3是否有数据
	 */
	public native int NdkGetTextReciteFlag(int unitno, int reciteno,
			int lession, int index);

	/**
	 * Calling this directly bypasses setRole, so nCurRole and getRole stay unchanged.
	 */
	public native void NdkUserSetRoleProc(int value);

	public native int NdkDDAIGetCurFrameCoord(int[] temp);

	public native int NdkDDAISeekCoordFrame(int x, int y);

	public native int NdkSeekCoordFrame(int x, int y);

	/**
	 * Called directly, this does not update nCurPageNum; DianDuPageUpDown does.
	 */
	public native int NdkDianDuPageUpDown(int UpOrDown);

	public native int NdkBookIsLeftPage();

	public native int NdkCeShiProc();

	public native int NdkCeShiJumpNextProc();

	/**
	 * Takes a question index and a correctness flag; ErrorTimeInc keeps the Java-side error count
	 * separately.
	 */
	public native int NdkJudgeCeshiProc(int index, int isRight);

	public native int NdkDianDuGoToPage(int pagenum);

	public native int NdkGetBookType();

	public native byte[] NdkGetCurFrameEngTextBuf();

	public native byte[] NdkGetCurFrameChiTextBuf();

	// 听说读写测试
	public native int NDKSetWordGameQueResult(int nResult);

	public native int NdkInitWordGame(int nSubject, int nErrTypeFlag);

	public native void NdkUnInitWordGame();

	public native int NdkGetPinduWordSylRelateWordTotal(int sylIndex);

	public native int NdkGetPinduWordSylRelativeWordStartOffset(int sylIndex,
			int index);

	public native int NdkGetPinduWordSylRelativeWordEndOffset(int sylIndex,
			int index);

	public native byte[] NdkGetPinduWordSylRelateWordTxt(int sylIndex, int index);

	public native byte[] NdkGetPinduWordSylText(int nSylIndex);

	public native byte[] NdkGetPinduWordSylVoice(int nSylIndex);

	public native int NdkGetPinDuWordSylTotal();

	// 获取拼读单词汉字数据
	public native byte[] NdkGetPinduWordText();

	// 获取单词的MP3音频流数据
	public native byte[] NdkGetPinduWordVoice();

	// 获取词汇包口语回放节点地址及长度
	public native int NdkGetPracticeNodeAddr(int nUnitNo, int nLessonNo,
			int iFunCardIndex, int iPracticeIndex);

	/**
	 * A separate native query from the static NdkGetBookSubject used by the Zhengdu language
	 * methods.
	 */
	public native int NdkGetDDAIBookSubject();

	public native int NdkGetDDAIPicFrameNum();

	public native byte[] NdkGetDDAIPicBmp(int picno);

	public native int[] NdkGetDDAIPicCoord(int picno);

	public native int NdkGetDDAIFrameType(int frameno);

	public native int NdkGetDDAIAddInfoOffset();

	public native int NdkPageNum2AddInfoIndex(int pageNum);

	/**
	 * The start and end page queries share the same unitNo and flag arguments, so a caller passes
	 * the same flag to both to get a matching page range.
	 */
	public native int NdkDDAIGetUnitStartPage(int unitNo, int flag);

	public native int NdkDDAIGetUnitEndPage(int unitNo, int flag);

	public native int NdkDDAIGetCourseStartPage(int unitNo, int lessionNo,
			int flag);

	public native int NdkDDAIGetCourseEndPage(int unitNo, int lessionNo,
			int flag);

	public native String NdkDDAIGetCourseTitle(int unitNo, int lessionNo,
			int flag);

	public native int NdkDDAIGetUnitStorageDataNum(int unitNo, int lessionNo);

	public native int NdkDDAIGetCourseStorageDataNum(int unitNo, int lessionNo,
			int pageNo);

	public native int NdkDDAIGetStorageDataType(int unitNo, int lessionNo,
			int pageNo, int index);

	public native int NdkDDAIGetUnitStorageDataType(int unitNo, int lessionNo,
			int index);

	public native int NdkDDAIGetFileType(int unitNo, int lessionNo,
			int pageNo, int index);

	public native String NdkDDAIGetFirstFileSavedPath(int unitNo,
			int lessionNo, int pageNo, int index);

	/**
	 * Shares its four arguments with NdkDDAIGetFileType and the path getters, so one unit, lesson,
	 * page and index picks out the same stored item in each.
	 */
	public native int NdkDDAIGetFirstFileSize(int unitNo, int lessionNo,
			int pageNo, int index);

	public native String NdkDDAIGetFileFullPath(int unitNo, int lessionNo,
			int pageNo, int index);

	// 获取同步数据中单元的数量
	public native int NdkDDAIGetSynDataUnitNum(int unitNo);

	// 获取单元下课程的数量
	public native int NdkDDAIGetSynDataUnitCourseNum(int unitNo, int lessionNo);

	public native String NdkDDAIGetSynUnitTitle(int unitNo, int lessionNo);

	public native int NdkDDAIGetSynDataFlag(int index);
	
	public native boolean NdkDDAIbHasSynData();

	public native int NdkDDAIGetSynDataNum();

	/**
	 * Returns a length, while NdkDDAIGetSynInlineData below takes the same arguments and returns
	 * the content as a String.
	 */
	public native int NdkDDAIGetSynInlineDataLen(int unitNo, int lessionNo,
			int pageNo, int index);

	public native String NdkDDAIGetSynInlineData(int unitNo, int lessionNo,
			int pageNo, int index);

	public native int NdkDDAIGetInlineDataAddr(int unitNo, int lessionNo,
			int pageNo, int index);

	// drm获取ebr的cnt文件名
	public native String NkdGetBookFilePath();

	public native int NdkDDAIInitFrameStudyCardInfo(int pageNum, int type);

	// 获取学习卡框号
	public native int NdkDDAIPreGetStudyCardInfo(int index);

	public native int NdkDDAIGetFrameStudyCardInfo(int index);

	public native int NdkDDAIGetFrameStudyCardUnitTotal();

	public native byte[] NdkDDAIGetFrameStudyCardUnitTitle(int index, int type);

	public native int NdkDDAIGetFrameStudyCardUnitTitleSize(int index);

	public native int NdkDDAIGetStudyCardUnitStartPage(int unitindex);

	public native boolean NdkDDAIIsHasNewFlash();

	public native int NdkDDAIGetBoxNum(int unitNo, int lessionNo, int pageNo,
			int type);

	public native int NdkDDAIGetDianDuBoxFlag(int unitNo, int lessionNo,
			int pageNo, int type, int index);

	public native int NdkDDAIGetFrameStudyCardInfoByClass(int index, int type); // type
																				// 1词卡，2正文
	// 取得词卡的环节类别
	public native byte[] NdkDDAIGetClassTitle(int index, int type);

	// 取得词卡的环节类别长度
	public native int NdkDDAIGetClassTitleSize(int index);

	public native void NdkDDAIDestroyFrameStudyCardInfo();

	public native void NdkDDAIDestroyFrameStudyInfo();

	public native void NdkDDAIDestroyStudyCardReviewInfo();

	public native int NdkDDAIGetStudyCardClassStartPage(int classindex,
			int type);

	public native int NdkDDAIGetStudyCardClassEndPage(int classindex, int type);

	public native int NdkDDAIGetMutlimediaNum();

	public native int NdkDDAIGetMutlimediaDataSize(int frameno);

	public native int NdkDDAIGetMutlimediaType();

	/**
	 * The offset and length select a byte range from the item given by the third argument; the
	 * per-frame size getter above gives the available size.
	 */
	public native byte[] NdkDDAIGetMutlimediaData(int offset, int length,
			int mulMultiaNo);

	public native int NdkDDAIGetNewMutlimediaNum();

	public native int NdkDDAIGetNewMutlimediaDataSize(int frameno);

	public native int NdkDDAIGetNewMutlimediaType();

	public native byte[] NdkDDAIGetNewMutlimediaData(int offset, int length,
			int mulMultiaNo);

	public native int NdkDDAIGetMBRDataAddr();

	public native int NdkDDAIGetMBRDataSize();

	public native int NdkDDAIGetMBRDataShowMode();

	public native byte[] NdkDDAIGetMBRData();

	public native String NdkGeTextReciteDataSavedFile(int unitnumber,
			int classnumber, int pagenumber, int phrasenumber);

	// 教材目录
	public native int NdkGetUserFrameContent();

	// 取得教材目录所指向的链接的类型
	public native int NdkDDAIGetFrameContentLinkType();

	// 未经加密的内容字符串
	public native String NdkDDAIGetFrameContentLinkContent();

	public native int NdkDDAIGetFrameContentUnitIndex(int unitindex);

	public native int NdkDDAIGetFrameContentClassIndex(int classno);

	public native int NdkDDAIGetFrameContentClassNum(int classindex);

	public native int NdkDDAIGetFrameContentPageIndex();

	public native int NdkDDAIGetDictNum();

	public native byte[] NdkDDAIGetDictData(int index);

	public native int NdkDDAIGetDictNo(int dictindex);

	public native int NdkDDAIGetDictType(int dictindex);

	/**
	 * Takes a dictindex argument that the matching size and flag getters do not.
	 */
	public native byte[] NdkDDAIGetDictSheetWordData(int notindex, int index,
			int childIndex, int dictindex);

	public native int NdkDDAIGetDictSheetWordDataSize(int notindex, int index,
			int childIndex);

	public native byte[] NdkDDAIGetDictSheetWordDataVoice(int notindex,
			int index, int childIndex, int dictindex);

	public native int NdkDDAIGetDictSheetWordDataFlag(int notindex, int index,
			int childIndex);

	/**
	 * Unlike the word data size getter, this length query does take dictindex, so callers pass the
	 * same dictindex here and to the voice data getter.
	 */
	public native int NdkDDAIGetDictSheetWordDataVoiceLen(int notindex,
			int index, int childIndex, int dictindex);

	public native int NdkDDAIGetInnerDictAddr();

	public native int NdkDDAIGetFrameWordTotal(int index);

	public native int NdkDDAIGetFrameWordDataTotal(int index, int childIndex);

	// -------------------------------------------------有关练习题
	public native byte[] NdkDDAIGetSynDataToBuf(int offset, int length,
			int index, int classIndex, int courseindex);

	// --------------------------------------------------------------英语游戏
	public native byte[] NdkDDAIGetGameData();

	public native int NdkDDAIGetGameDataSize();

	// ------------------------------------------------------------------小知识
	public native int NdkDDAIGetPrepKnowledgeDataNum();

	public native byte[] NdkDDAIGetPrepKnowledgeData(int index, int type);

	public native int NdkDDAIGetPrepKnowledgeDataSize(int index);

	public native int NdkDDAIGetPrepKnowledgeType(int index);

	public native byte[] NdkDDAIGetReviewData(int index, int type);

	public native int NdkDDAIGetReviewDataNum();

	public native int NdkDDAIGetReviewDataSize(int index);

	public native int NdkDDAIGetReviewDataType(int index);

	public native int NdkDDAIGetZongFuXiDataNum();

	public native byte[] NdkDDAIGetExampleExplainData();

	public native int NdkDDAIGetExampleExplainDataSize();

	public native int NdkDDAIGetExampleExplainDataType();

	// -------------------------------------------------------录音评测
	// 录音功能
	public native int NdkWriteSystemVoice(String writePathString, int voiceID);

	// 听力播放
	public native String NdkDDAIGetListenReadVCEFile(int unitNo, int lessionNo,
			int index, int cntoff);

	public native int NdkDDAIGetListenReadVCEFileSize(int unitNo,
			int lessionNo, int index, int cntoff);

	/**
	 * Its arguments differ from the size getter above: there is no lessionNo, and it takes a byte
	 * offset and size first.
	 */
	public native byte[] NdkDDAIGetListenReadVCEToBuf(int off, int size,
			int unitNo, int curIndex, int cntItemID);

	public native int NdkDDAIGetListenReadCNTFileSize(int unitNo,
			int lessionNo, int index, int cntoff);

	public native String NdkDDAIGetListenReadCNTFile(int unitNo, int lessionNo,
			int index, int cntoff);

	/**
	 * Takes the same argument layout as the VCE buffer reader, a byte range first and then unit,
	 * index and item id.
	 */
	public native byte[] NdkDDAIGetListenReadCNTToBuf(int off, int size,
			int unitNo, int curIndex, int cntItemID);

	// -----------------------------------详解本地和网上视频绝对路径
	// 取得详解的路径
	public native String NdkDDAIGetSynDataDescrInfo(int unitNo, int courseIndex,
			int frameNo, int EachPageDesLsoInfo);

	// ------------------文件的路径
	public native String NdkDDAIGetVideoOnlinePath(int unitNo, int courseIndex,
			int framNo, int indexFile);

	// 取得网络视频封面的路径
	public native String NdkDDAIGetVideoImageFilePath(int unitNo,
			int courseIndex, int frameNo, int indexFile);

	public native int NdkDDAIGetVideoImageType(int unitNo, int courseIndex,
			int frameNo, int indexFile);

	// 视频在本地的路径
	public native String NdkDDAIGetVideoDownPath(int unitNo, int courseIndex,
			int frameNo, int indexFile);

	public native String NdkDDAIGetVideoLocalPath(int unitNo, int courseIndex,
			int frameNo, int indexFile);

	public native int NdkDDAIGetWordToSentNum(int unitNo, int courseIndex,
			int secondWordIndex, int fristWordIndex);

	public native String NdkDDAIGetWordToSentSenWords(int unitNo,
			int courseIndex, int wordTosentIndex, int secondWordIndex,
			int fristWordIndex);

	public native int NdkDDAIGetWordToSentSenWordNum(int unitNo,
			int courseIndex, int wordTosentIndex, int secondWordIndex,
			int fristWordIndex);

	/**
	 * The secondly file methods put dataCourseIndex ahead of unitNo and lessionNo, unlike most
	 * DDAI methods, which start with unitNo.
	 */
	public native int NdkDDAIGetSecondlyFileNum(int dataCourseIndex,
			int unitNo, int lessionNo, int StorageDataIndex);

	public native String NdkDDAIGetSecondlyFilePath(int dataCourseIndex,
			int unitNo, int lessionNo, int StorageDataIndex,
			int secondlyFileIndex);

	public native String NdkDDAIGetSecondlyFileDataPath(int dataCourseIndex,
			int unitNo, int lessionNo, int StorageDataIndex,
			int secondlyFileIndex);

	/**
	 * Takes the same five arguments as the two path getters above, so one argument set refers to
	 * one secondly file in all three.
	 */
	public native int NdkDDAIGetSecondlyFileSize(int dataCourseIndex,
			int unitNo, int lessionNo, int StorageDataIndex,
			int secondlyFileIndex);

	// 播放测评中的练习题 type 代表 ：1 评测 2 练习
	public native int NdkInitErrQueGameData(int type);

	// 包含整个页所有词句的内容以及点读部分需要顺序播放的内容
	public native int NdkinitPindu(String filePath);

	// 词汇包检索
	public native int NdkPinduSearchWord(String queryString);

	// spell
	public native int NdkSpellInit();

	/**
	 * 获取当前帧号
	 * @return  当前帧号
	 */
	public native int NdkDDAIGetCurFrameNo();

}
