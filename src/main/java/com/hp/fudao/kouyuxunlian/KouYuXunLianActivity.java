/*
 * Shows a textbook section's speaking-practice sentences in a WebView. For each sentence it plays
 * the audio, then optionally scores the learner's speech and highlights the wrong words. onCreate
 * resolves the unit or course for the starting page and takes the first matching storage entry.
 * From that entry it builds either a ParseMbr or a ParseCnt, and a background thread turns it into
 * an HTML file plus a sentence count that the handler then loads. The page and the Java side talk
 * in both directions: Java runs page functions through javascript: URLs, and the page calls back
 * through the "contact" bridge. Those callbacks update the shared sentence indexes and post work
 * to mHandler. The popup menu lists the units and courses that have data and reloads the content
 * through updateContentView.
 */
package com.hp.fudao.kouyuxunlian;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.hp.acount.TimeActivity;
import com.hp.aitest.AiTest;
import com.hp.browser.BrowserWebView;
import com.hp.diandu.StaticUtil;
import com.hp.diandu.Toolsbar;
import com.hp.diandu.activity.JPItest;
import com.hp.diandu.audio.EngPingCeDialog;
import com.hp.diandu.audio.PingCeDialogLietener;
import com.hp.diandudatongbu.R;
import com.hp.fudao.MyPopupWindow;
import com.hp.fudao.kewentingdu.ParseCnt;
import com.hp.provider.ConstPara;
import com.hp.provider.NdkDataProvider;
import com.hp.provider.syndatainfo.SynBookInfo;
import com.hp.provider.syndatainfo.SynCourseInfo;
import com.hp.provider.syndatainfo.SynDataInfo;
import com.hp.provider.syndatainfo.SynUnitInfo;
import com.hp.provider.syndatainfo.storagedata.SynInlineData;
import com.hp.provider.syndatainfo.storagedata.SynListenReadData;
import com.hp.provider.syndatainfo.storagedata.SynStorageInfo;
import com.hp.provider.syndatainfo.storagedata.SynTextReciteData;
import com.hp.tuozhan.mbrparse.ParseMbr;
import com.hp.tuozhan.mbrparse.ReadMbrTag2Html;
import com.hp.tuozhan.util.MyMediaPlayer;
import com.hp.utils.PingCeStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KouYuXunLianActivity extends TimeActivity {
    private static final String TAG = "KouYuXunLianActivity";
    
    /**
     * Message codes for mHandler; each value selects one case of handleMessage and is sent by the
     * bridge, the scoring listener or the player's completion callback.
     */
    private static final int LOAD_HTML = 0;
    private static final int PINGCE_GETTXT = 1;
    private static final int PINGCE_BEGIN = 2;
    private static final int PINGCE_END = 3;
    private static final int PINGCE_PAUSE = 4;
    private static final int PINGCE_HIGHLIGHTOVER = 5;
    private static final int RESTORE_COLOR = 6;
    private static final int NEXTINVALID = 7;
    private static final int PREVIOUSINVALID = 8;
    
    /**
     * dataFormat takes one of these two values. It decides which parser builds the page and
     * whether the sentence buttons step by one (CNT) or jump to indexes reported by the page
     * (MBR).
     */
    private static final int DATATYPE_MBR = 1;    
    private static final int DATATYPE_CNT = 2;   
    
    /**
     * Of these entry types only ENTRYTYPE_YINGYU_KYXL is used, as the argument to ReadMbrTag2Html.
     */
    private static final int ENTRYTYPE_YUWEN = 1;
    private static final int ENTRYTYPE_YINGYU = 3;
    private static final int ENTRYTYPE_YINGYU_KYXL = 4;
    /**
     * Bundle keys: the text to score travels to PINGCE_BEGIN under the first, and the wrong-word
     * index array travels to PINGCE_END under the second.
     */
    private static final String PINGCETEXT_TAG = "PingCeText";
    private static final String PINGCERESULT_TAG = "PingCeResult";
    
    private NdkDataProvider mNdkDataProvider;
    private SynBookInfo mSynBookInfo;
    private SynDataInfo mSynDataInfo;
    /**
     * Starts as the "page" intent extra and is replaced by the start page of a menu selection;
     * every unit and course lookup is keyed on it.
     */
    private int curPage;
    /**
     * Written by the background parsing thread and read by LOAD_HTML; a null value there makes the
     * handler finish the activity.
     */
    private String savedPath;
    private BrowserWebView mWebView;
    Button btnSpeak;
    Button btnPrevious;
    Button btnNext;
    /**
     * indexSum is the number of sentences on the page. indexNext is the next sentence index
     * reported by the page in MBR mode, and -1 means there is none.
     */
    private int indexSum;
    private int indexNext;
    /**
     * Replaced by a new instance on every bridge playMusic call, so it only ever refers to the
     * latest sentence's player.
     */
    private MyMediaPlayer mediaPlayer;
    
    private int dataFormat;
    private String ddPath;
    private String strCntOrMbrPath;
    private String strVcePath;
    /**
     * Only compared with -1 in onCreate to decide whether to close.
     */
    private int typeIndex;
    ParseMbr parsembr;
    ParseCnt parsecnt;
    SynUnitInfo unitinfo;
    SynCourseInfo courseinfo;
    /**
     * Storage entries of the current unit or course, filtered by typeList; only the first entry is
     * ever read.
     */
    ArrayList<SynStorageInfo> storageList;
    ArrayList<Integer> typeList;
    /**
     * Byte region of the file returned by getDianduFilepath that ParseMbr reads; both stay -1
     * until an MBR entry supplies them.
     */
    private long mbrOffset = -1L; 
    private long mbrDatasize = -1L;
    
    private TextView mBtnMenu;
    private Button mBtnExit;
    private Button mBtnShortCut;
    private Toolsbar mToolsbar;
    
    private MyPopupWindow myPopupWindow;
    private ArrayList<SynDataInfo.MenuItemInfo> synMenuList;
    /**
     * Course value of a menu item for a unit whose courses are listed separately. Choosing such an
     * item moves the toolbar to the unit's page but does not reload the content.
     */
    public static final int NoUnitData = -2;
    
    private EngPingCeDialog engPingCeDialog = null;
    /**
     * True only when the scoring dialog initialised and the English engine resource exists. It
     * gates the scoring request after playback and the AiTest.destroy call in finish.
     */
    private boolean isPingCeInit = false;
    /**
     * Set by finish. PINGCE_BEGIN and jsPlayMusic check it, so a closing activity neither opens
     * the dialog nor starts more audio.
     */
    private boolean isFinish = false;
    
    /**
     * Created on the thread that constructs the activity, so bridge methods and callbacks that
     * post here get their view and dialog work run on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            // Runs the page's getMusciTxt for the current sentence; posted after playback ends
            // when scoring is available.
            case PINGCE_GETTXT:
                jsGetPingCeTxt();
                break;
            case LOAD_HTML:
                if(savedPath != null){
                    // The regenerated HTML can land at the same path, so the cache is cleared
                    // before loading to avoid showing a previous section.
                    mWebView.clearCache(true);
                    mWebView.loadUrl("file://" + savedPath);
                } else {
                    finish();
                }
                break;
                 
            // Skipped when finishing or when no bundle came with the message. Otherwise the dialog
            // is reset, put into waiting mode, shown, and only then started on the sentence text.
            case PINGCE_BEGIN:
                Bundle b=msg.getData();
                if (!isFinish&&b != null) {
                    engPingCeDialog.initDialog();
                    engPingCeDialog.setExamDialogType(PingCeStatus.DENGDAIDATI_MODE);
                    String pingce_text = b.getString(PINGCETEXT_TAG);
                    engPingCeDialog.setExamDialogType(PingCeStatus.DENGDAIDATI_MODE);
                    engPingCeDialog.show();
                    engPingCeDialog.startPingCe(pingce_text);
                }
                break;
            case PINGCE_END:
                Bundle data=msg.getData();
                if(data!=null){
                    int[] wrgWord = data.getIntArray(PINGCERESULT_TAG);
                    // An arg2 of 2 comes from onFinishWord with type 0 and only closes the dialog.
                    // Any other arg2 sends the array to the page: 0 for other onFinishWord types,
                    // 1 for onFinish, where the array is null and the page gets highLight(index,
                    // null).
                    if (msg.arg2 != 2 ) {
                        jsSetHighLight(wrgWord);
                    }else{
                        engPingCeDialog.dismiss();
                    }
                }
                break;
            case PINGCE_HIGHLIGHTOVER:
                // Posted by the bridge's setHighLightEnd, so the dialog stays open until the page
                // reports that highlighting is done.
                engPingCeDialog.dismiss();
                break;
            case RESTORE_COLOR:
                jsRestoreColor();
                break;
            // The bridge sets indexNext or indexPre off the UI thread; these cases then grey out
            // the matching button when the page reported -1.
            case NEXTINVALID:
                if (indexNext == -1) {
                    btnNext.setBackgroundResource(R.drawable.next_sen_invalid);
                }
                break;
            case PREVIOUSINVALID:
                if (indexPre == -1) {
                    ConstPara.logd(TAG, "--------after pre1----------------");

                    btnPrevious.setBackgroundResource(R.drawable.pre_sen_invalid);

                    ConstPara.logd(TAG, "--------after pre2----------------");
                }
                break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        StaticUtil.log_d(TAG,"KouYuXunLianActivity is starting!");
        super.onCreate(savedInstanceState);
        // Paired with UnRegActivity in finish.
        JPItest.RegActivity(KouYuXunLianActivity.this);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        setContentView(R.layout.kouyuxunlian_main);
        
        mNdkDataProvider = NdkDataProvider.getNdkDataProvider();
        mSynBookInfo = new SynBookInfo(mNdkDataProvider);
        // The activity closes when the book has no type ID for this data type.
        mSynDataInfo = mSynBookInfo.getSynDataInfoByType(4);
        curPage = intent.getExtras().getInt("page");   
        typeIndex = mSynBookInfo.getTypeIDByType(4);
        if (-1 == typeIndex) {
            finish();
            return;
        }
        initViews();
        
        engPingCeDialog = new EngPingCeDialog(this);
        engPingCeDialog.setHide_Result(false);
        // If the engine is not ready the activity still runs and plays audio; it only shows a
        // toast, and nothing is scored after playback.
        if (engPingCeDialog.isPingceinit() && AiTest.getInstance(this).hasEngAiResFile()) {
            isPingCeInit = true;
        } else{
            Toast.makeText(this, R.string.aierr, Toast.LENGTH_LONG).show();
        }
        setPingCeListener();

        // The four storage types accepted here; only the first entry of the filtered list is used
        // below.
        storageList = new ArrayList<SynStorageInfo>();
        typeList = new ArrayList<Integer>();
        typeList.add(10);
        typeList.add(10007);
        typeList.add(40);
        typeList.add(10005);
        
        unitinfo = mSynDataInfo.getUnitInfoByPage(curPage);
        if (unitinfo == null) {
            finish();
            return;
        }
        // A unit without courses supplies its own storage and title. Otherwise the course covering
        // curPage does, and a missing course closes the activity.
        if (unitinfo.getCourseNum() == 0){
            storageList = unitinfo.getSynStorageInfoListByType(typeList);
            mBtnMenu.setText(unitinfo.getTitle());
        }
        else{
            courseinfo = mSynDataInfo.getCourseInfoByPage(curPage);
            if (courseinfo == null) {
                finish();
                return;
            }
            storageList = courseinfo.getSynStorageInfoListByType(typeList);
            mBtnMenu.setText(courseinfo.getTitle());
        }   
        
        // An empty list closes the activity. Type 40 closes it with a toast, and every type other
        // than 10, 10007 and 40 is cast to SynListenReadData.
        if(storageList.size() == 0){
            finish();
            return;
        }else if (storageList.get(0).getDataType() == 10){// inline MBR data
            dataFormat = DATATYPE_MBR;
            SynInlineData inlinedata = (SynInlineData)storageList.get(0);
            ddPath = mNdkDataProvider.getDianduFilepath();
            mbrOffset = inlinedata.getDataAddr();
            mbrDatasize = inlinedata.getDataSize();
        }else if (storageList.get(0).getDataType() == 10007) {// text recite MBR data
            dataFormat = DATATYPE_MBR;
            SynTextReciteData textrecitedata = (SynTextReciteData)storageList.get(0);
            ddPath = mNdkDataProvider.getDianduFilepath();
            mbrOffset = textrecitedata.getTextReciteDataAddr();
            mbrDatasize = textrecitedata.getTextReciteDataLen();
        }else if (storageList.get(0).getDataType() == 40) {// not supported here
            Toast.makeText(this, R.string.mingshi_empty_item,Toast.LENGTH_LONG).show();
            finish();
            return;
        }else{// CNT/VCE data
            dataFormat = DATATYPE_CNT;
            SynListenReadData data = (SynListenReadData)storageList.get(0);
            strCntOrMbrPath = data.getCNTFilePath(); 
            strVcePath = data.getVCEFilePath();
            
            StaticUtil.log_d(TAG,"strCntOrMbrPath="+strCntOrMbrPath);
            StaticUtil.log_d(TAG,"strVcePath="+strVcePath);
            
            // A CNT entry without both file paths cannot be parsed, so the activity shows a toast
            // and closes.
            if(strCntOrMbrPath == null || strVcePath == null){
                Toast.makeText(this, R.string.recite_disk_full,Toast.LENGTH_LONG).show();
                finish();
                return;
            }
        }
        if(DATATYPE_MBR == dataFormat){
            parsembr = new ParseMbr(ddPath, mbrOffset, mbrDatasize);
            parsembr.setTag2Html(new ReadMbrTag2Html(ENTRYTYPE_YINGYU_KYXL));
        }else{
            parsecnt = new ParseCnt(strCntOrMbrPath, strVcePath);
        }
        // findView must precede setListener, because the listeners and WebView settings are
        // attached to the views it looks up.
        findView();
        setListener();
        
        // Fills unitInfoMap, which the menu popup reads when it is first created.
        initUnittitle();
        
        isFinish = false;
        
        // File parsing runs off the UI thread, and LOAD_HTML hands the result back. In MBR mode
        // the HTML comes from node 0 and indexSum is the count of its sub-node titles; null titles
        // end the thread without any load. In CNT mode both values come from ParseCnt.
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                if (DATATYPE_MBR == dataFormat) {
                    savedPath = parsembr.getNodeHtmlFile(0);
                    String[] nodestr = parsembr.getSunNodeTitle(0);
                    if(nodestr == null) return;
                    indexSum = nodestr.length;
                } else {
                    savedPath = parsecnt.getHtmlFileKouYuXunLian();
                    indexSum = parsecnt.getHtmlIndexSum();
                }
                if (savedPath == null) {
                    // Toasts must be shown from the UI thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(KouYuXunLianActivity.this, R.string.recite_disk_full,Toast.LENGTH_LONG).show();
                        }
                    });
                    finish();
                } else {
                    mHandler.sendEmptyMessage(LOAD_HTML);
                }
            }
        }).start();
    }
    
    /**
     * Returns true when the course has at least one entry of type 10005, 10007 or 10, checked in
     * that order; null yields false. do/while(false) serves as a block that break can leave early.
     * A course holding only type-40 entries counts as empty.
     */
    private static boolean courseHasData(SynCourseInfo tmpCourse) {
        boolean boolRtn = false;
        do {
            if (tmpCourse == null) {
                break;
            }
            ArrayList<SynStorageInfo> filterStorageList = tmpCourse
                    .getSynStorageInfoListByType(10005);
            if (filterStorageList != null && filterStorageList.size() > 0) {
                boolRtn = true;
                break;
            }

            filterStorageList = tmpCourse
                    .getSynStorageInfoListByType(10007);
            if (filterStorageList != null && filterStorageList.size() > 0) {
                boolRtn = true;
                break;
            }
            filterStorageList = tmpCourse.getSynStorageInfoListByType(10);
            if (filterStorageList != null && filterStorageList.size() > 0) {
                boolRtn = true;
                break;
            }
        } while (false);
        return boolRtn;
    }

    /**
     * Same test as courseHasData, applied to the unit's own storage entries; a null unit yields
     * false.
     */
    private static boolean unitHasData(SynUnitInfo tmpUnitInfo) {
        boolean boolRtn = false;
        do {
            if (tmpUnitInfo == null) {
                break;
            }
            ArrayList<SynStorageInfo> filterStorageList = tmpUnitInfo
                    .getSynStorageInfoListByType(10005);
            if (filterStorageList != null && filterStorageList.size() > 0) {
                boolRtn = true;
                break;
            }
            filterStorageList = tmpUnitInfo
                    .getSynStorageInfoListByType(10007);
            if (filterStorageList != null && filterStorageList.size() > 0) {
                boolRtn = true;
                break;
            }
            filterStorageList = tmpUnitInfo.getSynStorageInfoListByType(10);
            if (filterStorageList != null && filterStorageList.size() > 0) {
                boolRtn = true;
                break;
            }
        } while (false);
        return boolRtn;
    }
    
    /**
     * Builds a flat menu list in book order. Each unit adds an item if it has its own data,
     * followed by an item for each course with data. For example, a unit 0 with data and data in
     * courses 0 and 2 gives (0,-1), (0,0), (0,2), and the first item then becomes (0,NoUnitData).
     * Returns null when no section data is loaded.
     */
    public ArrayList<SynDataInfo.MenuItemInfo> getUnitList() {
        do {
            SynUnitInfo tmpUnitInfo = null;
            SynCourseInfo tmpCourseInfo = null;
            if (mSynDataInfo == null) {
                return null;
            }
            synMenuList = new ArrayList<SynDataInfo.MenuItemInfo>();
            if (synMenuList.size() == 0) {
                ArrayList<SynUnitInfo> tmpUnitList = mSynDataInfo.getSynUnitInfoList();
                int unitNum = mSynDataInfo.getSynDataUnitNum();
                for (int i = 0; i < unitNum; i++) {
                    // UNIT INFO
                    tmpUnitInfo = tmpUnitList.get(i);
                    SynDataInfo.MenuItemInfo unititem = new SynDataInfo.MenuItemInfo();
                    if (unitHasData(tmpUnitInfo)) {
                        unititem.setUnit(i);
                        unititem.setCourse(-1);
                        unititem.setTitle(tmpUnitInfo.getTitle());
                        unititem.setStartPage(tmpUnitInfo.getStartPage());
                        synMenuList.add(unititem);
                    }

                    // COURSE INFO
                    int courseNum = tmpUnitInfo.getCourseNum();
                    if (courseNum == 0) {
                        continue;
                    }
                    ArrayList<SynCourseInfo> courseList = tmpUnitInfo.getCourseInfoList();
                    boolean isHaveCourse = false;

                    for (int j = 0; j < courseNum; j++) {
                        tmpCourseInfo = courseList.get(j);
                        if (courseHasData(tmpCourseInfo)) {
                            SynDataInfo.MenuItemInfo itmecourse = new SynDataInfo.MenuItemInfo();
                            itmecourse.setUnit(i);
                            itmecourse.setCourse(j);
                            itmecourse.setTitle(courseList.get(j).getTitle());
                            itmecourse.setStartPage(courseList.get(j).getStartPage());
                            synMenuList.add(itmecourse);

                            isHaveCourse = true;
                        }
                    }
                    // the unit item itself opens nothing when it has courses
                    if (isHaveCourse) {
                        unititem.setCourse(NoUnitData);
                    }
                }
            }
        } while (false);

        return synMenuList;
    }
    
    /**
     * One string map per menu item, in the same order as getUnitList. The popup's click position
     * therefore indexes straight into this list.
     */
    private List<Map<String, String>> unitInfoMap = new ArrayList<Map<String, String>>();
    /**
     * Appends to unitInfoMap without clearing it, so a second call would list every item twice;
     * onCreate calls it once.
     */
    private void initUnittitle() {
        ArrayList<SynDataInfo.MenuItemInfo> menuitemlist = getUnitList();
        if (menuitemlist != null && menuitemlist.size() > 0) {
            for (int i = 0; i < menuitemlist.size(); i++) {
                Map<String, String> unitmap = new HashMap<String, String>();
                unitmap.put("unit", String.valueOf(menuitemlist.get(i).getUnit()));
                unitmap.put("course", String.valueOf(menuitemlist.get(i).getCourse()));
                unitmap.put("title", menuitemlist.get(i).getTitle());
                unitmap.put("pagenum", String.valueOf(menuitemlist.get(i).getStartPage()));
                unitInfoMap.add(unitmap);
            }
        }
    }
    
    private void findView(){
        btnPrevious = (Button)findViewById(R.id.buttonPreviousKouYuXunLian);
        btnNext = (Button)findViewById(R.id.buttonNextKouYuXunLian);
        btnSpeak = (Button)findViewById(R.id.buttonSpeakKouYuXunLian);
        mWebView = (BrowserWebView)findViewById(R.id.webViewKouYuXunLian);
    }
    /**
     * Sentence cursor. In MBR mode indexPre and indexNext hold the indexes the page reports for
     * the neighbouring sentences, with -1 meaning none. In CNT mode only indexCurrent moves, by
     * one step within 0..indexSum-1.
     */
    private int indexCurrent = 0;
    private int indexPre = -1;
    private void setListener() {
        // jsRestoreColor and jsClearHighLight act on indexCurrent, so they must run before the
        // indexes shift. Then next takes current, current takes pre, and the page is asked for a
        // new pre. That answer arrives later through jsReturnPreRepeatIndex.
        btnPrevious.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if(DATATYPE_MBR == dataFormat){
                    if(indexPre != -1){
                        ConstPara.logd(TAG, "press previous");
                        ConstPara.logd(TAG, "indexPre = " + indexPre);
                        ConstPara.logd(TAG, "indexCurrent = " + indexCurrent);
                        ConstPara.logd(TAG, "indexNext = " + indexNext);
                        
                        jsRestoreColor();
                        jsClearHighLight();
                        if(mediaPlayer != null) mediaPlayer.stopMusic();
                        engPingCeDialog.dismiss();
                        if (indexNext == -1) {
                            btnNext.setBackgroundDrawable(getResources().getDrawable(R.drawable.nextsentence));
                        }
                        indexNext = indexCurrent;
                        indexCurrent = indexPre;
                        jsFindPreRepeatIndex();
                        jsSwitchSentence(indexCurrent - 1, indexCurrent, indexSum);
                        jsLargenEngFont();
                        jsPlayMusic();
                    }
                }else{
                    // Steps back by one. For example, with indexSum 5 and indexCurrent 4 this runs
                    // switchSentence(4,3,5), re-enables the next button and leaves indexCurrent at
                    // 3. Reaching 0 greys out previous.
                    if(indexCurrent > 0){
                        jsRestoreColor();
                        jsClearHighLight();
                        if(mediaPlayer != null) mediaPlayer.stopMusic();
                        engPingCeDialog.dismiss();
                        jsSwitchSentence(indexCurrent, indexCurrent - 1, indexSum);
                        if (indexCurrent == indexSum - 1) {
                            btnNext.setBackgroundDrawable(getResources().getDrawable(R.drawable.nextsentence));
                        }
                        indexCurrent--;
                        if (indexCurrent == 0) {
                            btnPrevious.setBackgroundDrawable(getResources().getDrawable(R.drawable.previoussentenceinvalid));
                        }
                        jsLargenEngFont();
                        jsPlayMusic();
                    }
                }
            }
        });
        btnNext.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if(DATATYPE_MBR == dataFormat){
                    // Mirror of the previous button. Pre takes current and current takes next;
                    // jsFindNextRepeatIndex then sets indexNext to -1 on the last sentence or asks
                    // the page for it.
                    if (indexNext != -1) {
                        ConstPara.logd(TAG, "press next");
                        ConstPara.logd(TAG, "indexPre = " + indexPre);
                        ConstPara.logd(TAG, "indexCurrent = " + indexCurrent);
                        ConstPara.logd(TAG, "indexNext = " + indexNext);
                        
                        jsRestoreColor();
                        jsClearHighLight();
                        if(mediaPlayer != null) mediaPlayer.stopMusic();
                        engPingCeDialog.dismiss();
                        if (indexPre == -1) {
                            btnPrevious.setBackgroundDrawable(getResources().getDrawable(R.drawable.previoussentence));
                        }
                        indexPre = indexCurrent;
                        indexCurrent = indexNext;
                        
                        jsFindNextRepeatIndex();
                        
                        jsSwitchSentence(indexCurrent - 1, indexCurrent, indexSum);
                        jsLargenEngFont();
                        jsPlayMusic();
                    }
                }else{
                    // Steps forward by one. For example, with indexSum 3 and indexCurrent 1 this
                    // runs switchSentence(1,2,3), current becomes 2, which equals indexSum-1, so
                    // next greys out.
                    if(indexCurrent < indexSum - 1){
                        jsRestoreColor();
                        jsClearHighLight();
                        if(mediaPlayer != null) mediaPlayer.stopMusic();
                        engPingCeDialog.dismiss();
                        jsSwitchSentence(indexCurrent, indexCurrent + 1, indexSum);
                        if (indexCurrent == 0) {
                            btnPrevious.setBackgroundDrawable(getResources().getDrawable(R.drawable.previoussentence));
                        }
                        indexCurrent++;
                        if (indexCurrent == indexSum - 1) {
                            btnNext.setBackgroundDrawable(getResources().getDrawable(R.drawable.nextsentenceinvalid));
                        }
                        jsLargenEngFont();
                        jsPlayMusic();
                    }
                }
            }
        });
        
        btnSpeak.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // loadUrl runs the page script later. The stopMusic below therefore stops the
                // audio already playing, and the page's playMusic callback then starts a fresh
                // player for the current sentence.
                jsClearHighLight();
                jsPlayMusic();
                if(mediaPlayer != null) mediaPlayer.stopMusic();
                engPingCeDialog.dismiss();
            }
        });
        
        // The page needs JavaScript for both directions of the bridge. LOAD_NO_CACHE, like
        // clearCache in LOAD_HTML, keeps regenerated files from being served stale.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setPluginsEnabled(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); 
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mWebView.addJavascriptInterface(new KouYuXunLianJSInterface(), "contact");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Each loaded page starts by asking for the first sentence to use. The answer
                // comes back through jsReturnFirstRepeatIndex, which sets indexCurrent, looks up
                // the next index and plays the sentence.
                jsFindFirstRepeatIndex();
            }
        });
    }
    
    /**
     * All three top buttons share mTopBtnClick. The toolbar is placed at curPage and shown as a
     * floating icon immediately.
     */
    private void initViews() {
        mBtnMenu = (TextView)findViewById(R.id.buttonKouYuXunLianMenu);
        mBtnMenu.setOnClickListener(mTopBtnClick);
        mBtnExit = (Button)findViewById(R.id.buttonKouYuXunLianExit);
        mBtnExit.setOnClickListener(mTopBtnClick);
        mBtnShortCut = (Button)findViewById(R.id.buttonKouYuXunLianShortcut);
        mBtnShortCut.setOnClickListener(mTopBtnClick);
        mToolsbar = new Toolsbar(this, R.string.tb_khfx, R.string.tb_fudao_kyxl);
        mToolsbar.updateToolsBar(curPage, mSynBookInfo);
        mToolsbar.showBar(Toolsbar.FLOAT_ICON,mSynBookInfo);
    }
    
    /**
     * Turns scoring-dialog callbacks into mHandler messages so the dialog and page are updated on
     * the handler's thread. A fresh Message has arg2 0, so only the branches below that set it
     * change how PINGCE_END behaves.
     */
    private void setPingCeListener () {
        if (engPingCeDialog != null) {
            engPingCeDialog.setPingCeDialogLietener(new PingCeDialogLietener() {
                @Override
                public void onStop() {
                    // Posts PINGCE_PAUSE, for which handleMessage has no case.
                    Message message = new Message();
                    message.what = PINGCE_PAUSE;
                    mHandler.sendMessage(message);
                }

                @Override
                public void onProcessing(int percent, int mAllTime) {
                }

                @Override
                public void onFinishWord(int type, int[] wrgWord) {
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putIntArray(PINGCERESULT_TAG, wrgWord);
                    message.what = PINGCE_END;
                    
                    // Type 0 marks the result to be dropped: PINGCE_END only closes the dialog and
                    // does not highlight.
                    if (type == 0) {
                        message.arg2 = 2;
                    }
                    
                    message.setData(bundle);
                    mHandler.sendMessage(message);
                }

                @Override
                public void onFinish(int type) {
                    // For the listed types the page gets highLight with a null array; every other
                    // type is ignored here.
                    switch (type) {
                    case 5:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putIntArray(PINGCERESULT_TAG, null);
                        message.what = PINGCE_END;
                        message.arg2 = 1;
                        message.setData(bundle);
                        mHandler.sendMessage(message);
                        break;
                    default:
                        break;
                    }
                }
            });
        }
    }

    private MyPopupWindow.onPopupWindowItemClickListner mOnPopupWindowItemClickListner = new MyPopupWindow.onPopupWindowItemClickListner(){

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {        
            if(unitInfoMap != null && unitInfoMap.size() > 0){
                int unit = Integer.parseInt(unitInfoMap.get(position).get("unit"));
                int course = Integer.parseInt(unitInfoMap.get(position).get("course"));    
                // A course of -1 (a unit with no courses) or NoUnitData takes the unit's start
                // page; any other value takes it from the course lookup.
                if(-1 == course || NoUnitData == course) {
                    curPage = mSynDataInfo.getUnitStartPage(unit);
                } else {
                    curPage = mSynDataInfo.getCourseStartPage(unit,course);
                } 
                mToolsbar.updateToolsBar(curPage, mSynBookInfo);
                // A NoUnitData item only moves the toolbar; every other item rebuilds the content
                // for the new curPage.
                if(course != NoUnitData){
                    updateContentView(); 
                }
                    
            }
            if(myPopupWindow != null)
                myPopupWindow.dismiss();
        }
    
    };
    
    /**
     * Repeats onCreate's resolution for the new curPage after resetting the cursor to sentence 0
     * and closing the dialog. Unlike onCreate, null CNT paths are not checked here; a null
     * savedPath reaches LOAD_HTML, which finishes the activity. indexNext is set again once the
     * new page loads and reports its first index.
     */
    private void updateContentView(){
        indexCurrent = 0;
        indexPre = -1;
        engPingCeDialog.dismiss();
        unitinfo = mSynDataInfo.getUnitInfoByPage(curPage);
        if (unitinfo == null) {
            finish();
            return;
        }
        if (unitinfo.getCourseNum() == 0) {
            storageList = unitinfo.getSynStorageInfoListByType(typeList);
            mBtnMenu.setText(unitinfo.getTitle());
        } else {
            courseinfo = mSynDataInfo.getCourseInfoByPage(curPage);
            if (courseinfo == null) {
                finish();
                return;
            }
            storageList = courseinfo.getSynStorageInfoListByType(typeList);
            mBtnMenu.setText(courseinfo.getTitle());
        }
        if (storageList.size() == 0) {
            finish();
            return;
        }
        if (storageList.get(0).getDataType() == 10) {// inline MBR data
            dataFormat = DATATYPE_MBR;
            SynInlineData inlinedata = (SynInlineData)storageList.get(0);
            ddPath = mNdkDataProvider.getDianduFilepath();
            mbrOffset = inlinedata.getDataAddr();
            mbrDatasize = inlinedata.getDataSize();
        }else if (storageList.get(0).getDataType() == 10007) {// text recite MBR data
            dataFormat = DATATYPE_MBR;
            SynTextReciteData textrecitedata = (SynTextReciteData)storageList.get(0);
            ddPath = mNdkDataProvider.getDianduFilepath();
            mbrOffset = textrecitedata.getTextReciteDataAddr();
            mbrDatasize = textrecitedata.getTextReciteDataLen();
        }else if (storageList.get(0).getDataType() == 40) {// not supported here
            Toast.makeText(this, R.string.mingshi_empty_item,Toast.LENGTH_LONG).show();
            finish();
            return;
        } else {// CNT/VCE data
            dataFormat = DATATYPE_CNT;
            SynListenReadData data = (SynListenReadData)storageList.get(0);
            strCntOrMbrPath = data.getCNTFilePath(); 
            strVcePath = data.getVCEFilePath();
            
            StaticUtil.log_d(TAG,"strCntOrMbrPath="+strCntOrMbrPath);
            StaticUtil.log_d(TAG,"strVcePath="+strVcePath);
        }
        
        if(DATATYPE_MBR == dataFormat){
            parsembr = new ParseMbr(ddPath, mbrOffset, mbrDatasize);
            parsembr.setTag2Html(new ReadMbrTag2Html(ENTRYTYPE_YINGYU_KYXL));
        }else{
            parsecnt = new ParseCnt(strCntOrMbrPath, strVcePath);
        }
        // Restores the button images for a fresh start: next enabled, previous greyed.
        btnNext.setBackgroundDrawable(getResources().getDrawable(R.drawable.nextsentence));
        btnPrevious.setBackgroundDrawable(getResources().getDrawable(R.drawable.previoussentenceinvalid));
        // Installs new click listeners over the old ones and reapplies the WebView settings,
        // bridge and client.
        setListener();
        
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                if (DATATYPE_MBR == dataFormat) {
                    savedPath = parsembr.getNodeHtmlFile(0);
                    String[] nodestr = parsembr.getSunNodeTitle(0);
                    if(nodestr == null) return;
                    indexSum = nodestr.length;
                } else {
                    savedPath = parsecnt.getHtmlFileKouYuXunLian();
                    indexSum = parsecnt.getHtmlIndexSum();
                }
                StaticUtil.log_d(TAG,"savedPath:"+savedPath);
                mHandler.sendEmptyMessage(LOAD_HTML);
            }
        }).start();
    }
    
    /**
     * Each js* helper runs a named function of the loaded page through a javascript: URL, passing
     * the current index. Nothing is played once finish has begun.
     */
    private void jsPlayMusic() {
        if(!isFinish){
            mWebView.loadUrl("javascript:javaMusicIndex(" + indexCurrent + ")");
        }
    }    

    private void jsGetPingCeTxt() {
        mWebView.loadUrl("javascript:getMusciTxt(" + indexCurrent + ")");
    }    
    private void jsRestoreColor() {
        mWebView.loadUrl("javascript:restoreSentenceColor(" + indexCurrent + ")");
    }    
    /**
     * Joins the wrong-word indexes with commas. For example, {2,5,7} at indexCurrent 3 gives
     * highLight(3, '2,5,7'), and an empty array gives an empty string. A null array passes the
     * literal null.
     */
    private void jsSetHighLight(int[] wrgWord) {
        if(wrgWord != null){
            StringBuilder intArray = new StringBuilder();
            for (int i = 0; i < wrgWord.length; i++) {
                if(i < wrgWord.length - 1){
                    intArray.append(wrgWord[i] + ",");
                }else{
                    intArray.append(wrgWord[i] + "");
                }
            }
            ConstPara.logd(TAG, "intArray = " + intArray);
            mWebView.loadUrl("javascript:highLight(" + indexCurrent + ", '" + intArray + "')");
        }else{
            ConstPara.logd(TAG, "null!");
            mWebView.loadUrl("javascript:highLight(" + this.indexCurrent + ", " + null + ")");
        }
    }  
    private void jsClearHighLight() {
        mWebView.loadUrl("javascript:clearHighLight(" + indexCurrent + ")");
    }  
    private void jsSwitchSentence(int indexCurrentPreviousIn, int indexCurrentIn, int indexSumIn) {
        mWebView.loadUrl("javascript:switchSentence(" + indexCurrentPreviousIn + ", " + indexCurrentIn + ", " + indexSumIn + ")");
    }  
    /**
     * Asks the page to search backward from indexCurrent-1, with the answer arriving in
     * jsReturnPreRepeatIndex. At index 0 there is nothing before, so indexPre becomes -1 and
     * previous greys out at once without a page call.
     */
    private void jsFindPreRepeatIndex() {
        int tmp = indexCurrent - 1;
        if(tmp >= 0){
            ConstPara.logd(TAG, "call javascript:javaFindPreRepeatFromCurIndex!");
            mWebView.loadUrl("javascript:javaFindPreRepeatFromCurIndex(" + tmp + ")");
            ConstPara.logd(TAG, "call javascript:javaFindPreRepeatFromCurIndex over!");
        }else{
            indexPre = -1;
            btnPrevious.setBackgroundResource(R.drawable.pre_sen_invalid);
        }
    }
    /**
     * On the last sentence, for example indexSum 4 and indexCurrent 3, indexNext becomes -1
     * directly. Otherwise the page searches forward from indexCurrent+1 and answers through
     * jsReturnNextRepeatIndex.
     */
    private void jsFindNextRepeatIndex(){
        int tmp = indexCurrent + 1;
        if(indexCurrent + 1 == indexSum){
            indexNext = -1;
            btnNext.setBackgroundResource(R.drawable.next_sen_invalid);
        }else{
            mWebView.loadUrl("javascript:javaFindNextRepeatFromCurIndex(" + tmp + ", " + indexSum + ")");
        }
    }
    private void jsFindFirstRepeatIndex(){    
        mWebView.loadUrl("javascript:javaFindFirstRepeat(" +indexSum+")");
    }
    /**
     * Only a DPI_RATE of exactly 2.0 selects the xhdpi variant; every other rate, including 1.5,
     * calls the hdpi variant.
     */
    private void jsLargenEngFont(){
        if (ConstPara.CONFIG.DPI_RATE == 2.0) {
                    mWebView.loadUrl("javascript:javaLargenEngFontxhdpi(" + indexCurrent + ")");
               
        } else if (ConstPara.CONFIG.DPI_RATE == 1.5) {
            mWebView.loadUrl("javascript:javaLargenEngFonthdpi(" + indexCurrent + ")");
        } else {
        	mWebView.loadUrl("javascript:javaLargenEngFonthdpi(" + indexCurrent + ")");
        }
    }
    
    @Override
    protected void onDestroy() {
        // Each call is null-checked because onCreate can finish before the player, toolbar or
        // dialog is created.
        if(mediaPlayer != null) mediaPlayer.stopMusic();
        if(mToolsbar != null) mToolsbar.onDestory();
        if(engPingCeDialog != null) engPingCeDialog.dismiss();
        super.onDestroy();
    }
    
    @Override
    protected void onStop() {
        if(mediaPlayer != null) mediaPlayer.stopMusic();
        mToolsbar.onDestory();
        engPingCeDialog.dismiss();
        super.onStop();
    }
    
    @Override
    protected void onPause() {
        if(mediaPlayer != null) mediaPlayer.stopMusic();
        mToolsbar.onDestory();
        engPingCeDialog.dismiss();
        super.onPause();
    }

    @Override
    public void finish() {
        // isFinish is set first so that later handler messages and bridge callbacks stop opening
        // the dialog or starting audio. The engine is released only when it was initialised.
        isFinish = true;
        JPItest.UnRegActivity(KouYuXunLianActivity.this);
        if (isPingCeInit)
            AiTest.destroy();
        super.finish();
    }
    
    /**
     * Exit closes the activity. Menu builds the popup once from unitInfoMap and reuses it on later
     * clicks, stopping audio and scoring before showing it. Shortcut does the same and then shows
     * the toolbar.
     */
    private View.OnClickListener mTopBtnClick = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            switch(v.getId()){
            case R.id.buttonKouYuXunLianExit://exit
                finish();
                break;
            case R.id.buttonKouYuXunLianMenu://menu
                if (myPopupWindow == null) {
                    myPopupWindow = new MyPopupWindow(getApplicationContext(), null, unitInfoMap);
                }
                if(mediaPlayer != null) mediaPlayer.stopMusic();
                engPingCeDialog.dismiss();
                myPopupWindow.setPopupWindowItemClickListener(mOnPopupWindowItemClickListner);
                myPopupWindow.show(v);
                break;
            case R.id.buttonKouYuXunLianShortcut:
                if(mediaPlayer != null) mediaPlayer.stopMusic();
                engPingCeDialog.dismiss();
                mToolsbar.showBar(Toolsbar.FLOAT_ICON,mSynBookInfo);
                break;
        }
        }
    };    
    
    /**
     * Methods the page calls as contact.*. The WebView invokes them on its own background thread,
     * so they only set fields and post to mHandler or runOnUiThread.
     */
    public final class KouYuXunLianJSInterface {
         
        @JavascriptInterface
        public void playMusic(String path, int index) {
            try {
                if(mediaPlayer != null) mediaPlayer.stopMusic();
                mediaPlayer = new MyMediaPlayer(KouYuXunLianActivity.this);
                if (path == null) {
                    return;
                }
                mediaPlayer.play(path);
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
                    @Override
                    public void onCompletion(MediaPlayer arg0) {
                        
                            if (isPingCeInit) {
                                mHandler.sendEmptyMessage(PINGCE_GETTXT);
                            }
                            mHandler.sendEmptyMessage(RESTORE_COLOR); 
                       
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        @JavascriptInterface
        public void beginPingCe(String pingCeText) {
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putString(PINGCETEXT_TAG, pingCeText);
            message.what = PINGCE_BEGIN;
            message.setData(bundle);
            mHandler.sendMessage(message);
        }
        
        @JavascriptInterface
        public void jsReturnNextRepeatIndex(int nextRepeatIndex) {
            indexNext = nextRepeatIndex;
            mHandler.sendEmptyMessage(NEXTINVALID);
        }
        @JavascriptInterface
        public void jsReturnPreRepeatIndex(int preRepeatIndex) {
            // Same as the next-index callback, for indexPre and the previous button.
            indexPre = preRepeatIndex;
            mHandler.sendEmptyMessage(PREVIOUSINVALID);
        }
        @JavascriptInterface
        public void jsReturnFirstRepeatIndex(final int firstRepeatIndex) {
            runOnUiThread(new Runnable() { public void run() {
            indexCurrent = firstRepeatIndex;
            jsFindNextRepeatIndex();
            jsPlayMusic();
            }});
        }
        
        @JavascriptInterface
        public void setHighLightEnd(){
            mHandler.sendEmptyMessage(PINGCE_HIGHLIGHTOVER);
        }
    }
}
