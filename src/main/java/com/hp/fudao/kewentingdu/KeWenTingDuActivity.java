/*
 * Shows the text of one lesson in a WebView and reads it aloud one sentence at a time. onCreate
 * finds the unit or course that covers the requested page and takes the first storage entry of the
 * requested types. Types 10 and 10007 are cut from the book file by offset and size (MBR). Type 40
 * is handed to OpenFile and the activity closes. Any other type is read from a CNT/VCE file pair.
 * A worker thread turns the data into a local HTML file, and mHandler loads it. The page then
 * calls back into the "contact" bridge to play each sentence, and each completion posts the next
 * step through mHandler. manualStopMp3Flg is shared by the button, the bridge and the completion
 * callbacks, and records whether playback advances on its own.
 */
package com.hp.fudao.kewentingdu;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.hp.acount.TimeActivity;
import com.hp.browser.BrowserWebView;
import com.hp.diandu.Toolsbar;
import com.hp.diandu.activity.JPItest;
import com.hp.diandudatongbu.R;
import com.hp.fudao.MyPopupWindow;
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
import com.hp.tuozhan.util.OpenFile;
import com.hp.wen.screenshot.FloatIcon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself with JPItest in onCreate and unregisters in finish, so every path that closes
 * the activity goes through the overridden finish.
 */
public class KeWenTingDuActivity extends TimeActivity {
    private static String TAG = "KeWenTingDuActivity";

    // data format
    private static int DATATYPE_MBR = 1;
    private static int DATATYPE_CNT = 2;
    /**
     * Compared with NdkGetBookType in findView; when it matches, it takes priority over the
     * subject when choosing the header text.
     */
    private static final int BOOK_TYPE_TBF = 2;
    /**
     * Subject codes returned by NdkGetDDAIBookSubject: 1 selects the kewenxinshang layout and
     * header text, and 3 enables the language switch button.
     */
    private static final int ENTRYTYPE_YUWEN = 1;
    private static final int ENTRYTYPE_YINGYU = 3;
    private static final int LITTLESCHOOL = 1;
    private static final int MIDDLEHIGHSCHOOL = 2;

    // message
    private static final int LOAD_HTML = 0;
    /**
     * Message codes dispatched by mHandler; each value must stay distinct, because handleMessage
     * switches on msg.what alone.
     */
    private static final int NEXTMUSIC_MBR = 1;
    private static final int NEXTMUSIC_CNT = 2;
    private static final int SWITCH_TO_PLAY = 3;
    private static final int SWITCH_TO_PAUSE = 4;
    private static final int RESTORE_COLOR = 5;

    // MBR or CNT
    private Button btnPlayPause;
    private Button buttonSwitchLanguage;
    private Button mBtnExit;
    private TextView mBtnMenu = null;
    /**
     * Set only on the CNT branch, together with strVcePath; the MBR branch uses ddPath, mbrOffset
     * and mbrDatasize instead.
     */
    private String strCntOrMbrPath;
    private String strVcePath;
    private String ddPath;
    /**
     * Written by the worker thread and read on the UI thread when LOAD_HTML arrives; a null value
     * makes the activity finish.
     */
    private String savedPath;
    /**
     * Byte range inside ddPath that ParseMbr reads; taken from the first storage entry's address
     * and length.
     */
    private long mbrOffset;
    private long mbrDatasize;
    /**
     * Sentence count of the loaded page. MBR gets it from the page through jsReturnSentenceSum,
     * and CNT gets it from parsecnt; the last sentence index is indexSum - 1.
     */
    private int indexSum;
    /**
     * Holds DATATYPE_MBR or DATATYPE_CNT and selects the parser, the JavaScript bridge object and
     * whether the sentence count is requested from the page.
     */
    private int dataFormat;

    // mediaplayer
    private MyMediaPlayer mediaPlayer;
    /**
     * 0 means playing with automatic advance to the next sentence; 1 means paused by the user,
     * stopped by onPause or onStop, or stopped after the last sentence.
     */
    private int manualStopMp3Flg;

    // popupWindow & titlebar
    public static final int NoUnitData = -2;
    /**
     * One map per menu row with string keys unit, course, title and pagenum; the popup row
     * position indexes this list directly, so the order must match the order of getUnitList.
     */
    private List<Map<String, String>> unitInfoMap;
    private Toolsbar mToolsbar;
    private MyPopupWindow myPopupWindow;

    // public
    private int curPage;
    /**
     * Initially the "page" extra, replaced when a menu item is chosen; it drives the unit and
     * course lookup as well as the toolbar.
     */
    private int curType;
    /**
     * Index of the sentence playing or last played; reset to 0 after the last sentence, so the
     * next resume starts from the top.
     */
    private int indexCurrent;
    /**
     * Set in finish so jsPlayMusicAll stops calling into the page once the activity is closing.
     */
    private boolean isFinish;

    // publicData
    private int typeIndex;
    private NdkDataProvider mNdkDataProvider;
    private SynDataInfo mSynDataInfo;
    private SynBookInfo mSynBookInfo;
    SynUnitInfo unitinfo;
    SynCourseInfo courseinfo;
    /**
     * Storage types requested for the current unit or course; only the first entry of the returned
     * list is used.
     */
    ArrayList<Integer> typeList;
    ArrayList<SynStorageInfo> storageList;
    private ArrayList<SynDataInfo.MenuItemInfo> synMenuList;
    private String tittle;

    private BrowserWebView mWebView;
    ParseMbr parsembr;
    ParseCnt parsecnt;

    private TextView tvTittle;
    private String timeJson;
    private int entryType;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with JPItest.UnRegActivity in finish.
        JPItest.RegActivity(this);

        unitInfoMap = new ArrayList<Map<String, String>>();
        isFinish = false;
        indexCurrent = 0;
        manualStopMp3Flg = 0;
        timeJson = null;

        Intent intent = this.getIntent();
        if (intent == null) {
            finish();
            return;
        }
        timeJson = intent.getStringExtra("timejson");

        mNdkDataProvider = NdkDataProvider.getNdkDataProvider();
        // The subject must be known before setContentView, because it picks the layout that
        // findView later searches.
        entryType = mNdkDataProvider.NdkGetDDAIBookSubject();
        if (ENTRYTYPE_YUWEN == entryType) {
            setContentView(R.layout.kewenxinshang_main);
        } else {
            setContentView(R.layout.kewentingdu_main);
        }
        mSynBookInfo = new SynBookInfo(mNdkDataProvider);
        // Type 4 is used both for the data info and for typeIndex; a -1 type ID below means the
        // book has none.
        mSynDataInfo = mSynBookInfo.getSynDataInfoByType(4);

        Bundle bundle = intent.getExtras();
        // Bundle.getInt returns 0 when the extra is absent, so a missing page or type reads as 0.
        curPage = bundle.getInt("page");
        curType = bundle.getInt("type");
        ConstPara.logd(TAG, "curPage = " + curPage);
        ConstPara.logd(TAG, "curType = " + curType);

        typeIndex = mSynBookInfo.getTypeIDByType(4);

        if (typeIndex == -1) {
            finish();
        } else {
            // The toolbar and float icon are set up before the storage lookup, so they exist even
            // when a later check finishes the activity.
            initViews();

            storageList = new ArrayList<SynStorageInfo>();
            typeList = new ArrayList<Integer>();
            // 10 and 10007 become MBR, 40 opens a saved file externally, and every other type that
            // is returned falls into the CNT branch.
            typeList.add(10);
            typeList.add(10007);
            typeList.add(40);
            typeList.add(10005);
            // A unit with no courses supplies its own storage list; otherwise the course that
            // covers curPage supplies it, and a missing course finishes the activity.
            unitinfo = mSynDataInfo.getUnitInfoByPage(curPage);
            if (unitinfo == null) {
                finish();
            } else {
                if (unitinfo.getCourseNum() == 0) {
                    storageList = unitinfo.getSynStorageInfoListByType(typeList);
                    tittle = unitinfo.getTitle();
                } else {
                    courseinfo = mSynDataInfo.getCourseInfoByPage(curPage);
                    if (courseinfo == null) {
                        finish();
                        return;
                    }
                    storageList = courseinfo.getSynStorageInfoListByType(typeList);
                    tittle = courseinfo.getTitle();
                }

                if (storageList.size() == 0) {
                    finish();
                } else {
                    // The branch depends only on the data type of entry 0; the cast that follows
                    // must match the class the provider uses for that type.
                    if (storageList.get(0).getDataType() == 10) {
                        dataFormat = DATATYPE_MBR;
                        SynInlineData inlinedata = (SynInlineData) storageList.get(0);
                        ddPath = mNdkDataProvider.getDianduFilepath();
                        mbrOffset = inlinedata.getDataAddr();
                        mbrDatasize = inlinedata.getDataSize();
                    } else if (storageList.get(0).getDataType() == 10007) {
                        dataFormat = DATATYPE_MBR;
                        SynTextReciteData textrecitedata = (SynTextReciteData) storageList.get(0);
                        ddPath = mNdkDataProvider.getDianduFilepath();
                        mbrOffset = textrecitedata.getTextReciteDataAddr();
                        mbrDatasize = textrecitedata.getTextReciteDataLen();
                    } else if (storageList.get(0).getDataType() == 40) {
                    	// Type 40 is not rendered here: the saved file is handed to OpenFile with
                    	// timeJson, and the activity finishes immediately.
                    	SynInlineData inlinedata = (SynInlineData) storageList.get(0);
                    	ddPath = inlinedata.getSavedFilePath();
                    	OpenFile openfile = new OpenFile(this, timeJson);
                    	openfile.open(ddPath);
                    	finish();
                    	return;
                    } else {
                        dataFormat = DATATYPE_CNT;
                        SynListenReadData data = (SynListenReadData) storageList.get(0);
                        strCntOrMbrPath = data.getCNTFilePath();
                        strVcePath = data.getVCEFilePath();
                        ConstPara.logd(TAG, "strCntOrMbrPath=" + strCntOrMbrPath);
                        ConstPara.logd(TAG, "strVcePath=" + strVcePath);

                        // A null CNT or VCE path shows the recite_disk_full toast and ends the
                        // activity before any parser is built.
                        if(strCntOrMbrPath == null || strVcePath == null) {
                            Toast.makeText(KeWenTingDuActivity.this, R.string.recite_disk_full, Toast.LENGTH_LONG).show();
                            finish();
                            return;
                        }
                    }

                    if (DATATYPE_MBR == dataFormat) {
                        parsembr = new ParseMbr(ddPath, mbrOffset, mbrDatasize);
                        parsembr.setTag2Html(new ReadMbrTag2Html(entryType));
                    } else {
                        parsecnt = new ParseCnt(strCntOrMbrPath, strVcePath);
                    }

                    // findView must come first, because setTittle and setListener use mBtnMenu,
                    // mWebView and btnPlayPause, which it assigns; initUnittitle prepares the menu
                    // rows.
                    findView();
                    setTittle();
                    setListener();
                    initUnittitle();

                    isFinish = false;
                    // HTML generation runs off the UI thread. The result reaches the UI thread
                    // through savedPath and the LOAD_HTML message. MBR renders node 0, and CNT
                    // also reports its sentence count here.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (DATATYPE_MBR == dataFormat) {
                                savedPath = parsembr.getNodeHtmlFile(0);
                            } else {
                                savedPath = parsecnt.getHtmlFileKeWenTingDu();
                                indexSum = parsecnt.getHtmlIndexSum();
                            }

                            // A null path finishes the activity without sending LOAD_HTML.
                            if (null == savedPath) { // savedPath == null
                                finish();
                            } else {
                                ConstPara.logd(TAG, "savedPath:" + savedPath);
                                mHandler.sendEmptyMessage(LOAD_HTML);
                            }
                        }
                    }).start();
                }
            }
        }
    }

    /**
     * Shows the unit or course title on the menu button, which doubles as the title bar.
     */
    private void setTittle() {
        mBtnMenu.setText(tittle);
    }

    /**
     * True when the course has at least one storage entry of type 10005, 10007, 40 or 10, checked
     * in that order; null or all-empty lists give false. These are the same types onCreate
     * requests, so the menu lists only entries that onCreate can open.
     */
    private static boolean courseHasData(SynCourseInfo tmpCourse) {
        ArrayList<SynStorageInfo> filterStorageList;

        if (tmpCourse == null) {
            return false;
        } else {
            filterStorageList = tmpCourse.getSynStorageInfoListByType(10005);
            if (filterStorageList != null && filterStorageList.size() > 0) {
                ConstPara.logd(TAG, "TYPE_LISTENREAD");
                return true;
            }

            filterStorageList = tmpCourse.getSynStorageInfoListByType(10007);
            if (filterStorageList != null && filterStorageList.size() > 0) {
                ConstPara.logd(TAG, "TYPE_TEXTRECITE");
                return true;
            }

            filterStorageList = tmpCourse.getSynStorageInfoListByType(40);
            if (filterStorageList != null && filterStorageList.size() > 0) {
                ConstPara.logd(TAG, "TYPE_SWF");
                return true;
            }

            filterStorageList = tmpCourse.getSynStorageInfoListByType(10);
            if (filterStorageList != null && filterStorageList.size() > 0) {
                ConstPara.logd(TAG, "TYPE_MBR");
                return true;
            }
        }
        return false;
    }

    /**
     * Same test as courseHasData, applied to the unit's own storage lists.
     */
    private static boolean unitHasData(SynUnitInfo tmpUnitInfo) {
        ArrayList<SynStorageInfo> filterStorageList;
        if (tmpUnitInfo == null) {
            return false;
        } else {
            filterStorageList = tmpUnitInfo.getSynStorageInfoListByType(10005);
            if (filterStorageList != null && filterStorageList.size() > 0) {
                ConstPara.logd(TAG, "TYPE_LISTENREAD");
                return true;
            }

            filterStorageList = tmpUnitInfo.getSynStorageInfoListByType(10007);
            if (filterStorageList != null && filterStorageList.size() > 0) {
                ConstPara.logd(TAG, "TYPE_TEXTRECITE");
                return true;
            }

            filterStorageList = tmpUnitInfo.getSynStorageInfoListByType(40);
            if (filterStorageList != null && filterStorageList.size() > 0) {
                ConstPara.logd(TAG, "TYPE_SWF");
                return true;
            }

            filterStorageList = tmpUnitInfo.getSynStorageInfoListByType(10);
            if (filterStorageList != null && filterStorageList.size() > 0) {
                ConstPara.logd(TAG, "TYPE_MBR");
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a flat menu list in unit order. A unit row appears only when the unit has its own
     * data, and each of its courses with data follows it. For example, a unit 0 with its own data
     * and data in courses 0 and 2 gives rows (0,-2), (0,0) and (0,2). The unit row's course
     * changes from -1 to NoUnitData once any course qualifies. Returns null when mSynDataInfo is
     * null.
     */
    public ArrayList<SynDataInfo.MenuItemInfo> getUnitList() {
        if (mSynDataInfo == null) {
            return null;
        } else {
            synMenuList = new ArrayList<SynDataInfo.MenuItemInfo>();

            if (synMenuList.size() == 0) {
                ArrayList<SynUnitInfo> tmpUnitList = mSynDataInfo.getSynUnitInfoList();
                // The loop relies on tmpUnitList holding at least unitNum entries.
                final int unitNum = mSynDataInfo.getSynDataUnitNum();

                for (int i = 0; i < unitNum; i++) {
                    SynUnitInfo tmpUnit = tmpUnitList.get(i);

                    SynDataInfo.MenuItemInfo unititem = new SynDataInfo.MenuItemInfo();
                    if (unitHasData(tmpUnit)) {
                        unititem.setUnit(i);
                        unititem.setCourse(-1);
                        unititem.setTitle(tmpUnit.getTitle());
                        ConstPara.logd(TAG, "unit tittle:" + tmpUnit.getTitle());
                        unititem.setStartPage(tmpUnit.getStartPage());

                        synMenuList.add(unititem);
                    }

                    // Courses are scanned whether or not the unit itself produced a row.
                    final int courseNum = tmpUnit.getCourseNum();

                    if (courseNum == 0) {
                        continue;
                    }

                    ArrayList<SynCourseInfo> courseList = tmpUnit.getCourseInfoList();
                    boolean isHaveCourse = false;
                    for (int j = 0; j < courseNum; j++) {
                        if (courseHasData(courseList.get(j))) {
                            SynDataInfo.MenuItemInfo itmecourse = new SynDataInfo.MenuItemInfo();
                            itmecourse.setUnit(i);
                            itmecourse.setCourse(j);
                            itmecourse.setTitle(courseList.get(j).getTitle());
                            ConstPara.logd(TAG, "course tittle:" + courseList.get(j).getTitle());
                            itmecourse.setStartPage(courseList.get(j).getStartPage());
                            synMenuList.add(itmecourse);

                            isHaveCourse = true;
                        }
                    }
                    // Changing the course of a unit item that was never added has no visible
                    // effect; for an added item, it makes a menu click only move the page without
                    // reloading the content.
                    if (isHaveCourse) {
                        unititem.setCourse(NoUnitData);
                    }
                }
            }

            return synMenuList;
        }
    }

    /**
     * Copies each menu item into a string map for MyPopupWindow; a null or empty list leaves
     * unitInfoMap empty, and the click handler then ignores selections.
     */
    private void initUnittitle() {
        Map<String, String> unitmap;
        ArrayList<SynDataInfo.MenuItemInfo> menuitemlist = getUnitList();
        if (menuitemlist == null || menuitemlist.size() <= 0) {
        } else {
            for (int i = 0; i < menuitemlist.size(); i++) {
                unitmap = new HashMap<String, String>();
                unitmap.put("unit", String.valueOf(menuitemlist.get(i).getUnit()));
                unitmap.put("course", String.valueOf(menuitemlist.get(i).getCourse()));
                unitmap.put("title", menuitemlist.get(i).getTitle());
                unitmap.put("pagenum", String.valueOf(menuitemlist.get(i).getStartPage()));
                unitInfoMap.add(unitmap);
            }
        }
    }

    /**
     * The language switch button is looked up only for subject 3, so buttonSwitchLanguage stays
     * null otherwise, and setListener applies the same check before using it.
     */
    private void findView() {
        mWebView = (BrowserWebView) findViewById(R.id.webViewKeWenTingDu);
        btnPlayPause = (Button) findViewById(R.id.btnKKTDPlayPause);
        if (ENTRYTYPE_YINGYU == entryType) {
            buttonSwitchLanguage = (Button) findViewById(R.id.buttonKeWenTingDuSwitchLanguage);
        }
        mBtnMenu = (TextView) findViewById(R.id.buttonKeWenTingDuMenu);
        mBtnExit = (Button) findViewById(R.id.buttonKeWenTingDuExit);
        tvTittle = (TextView) findViewById(R.id.kwtd_text);
        
        if (BOOK_TYPE_TBF == mNdkDataProvider.NdkGetBookType()) {
            tvTittle.setText(R.string.tb_booktext);
        } else if (ENTRYTYPE_YUWEN == entryType) {
        	tvTittle.setText(R.string.tb_fudao_kwxs);
        } else {
            tvTittle.setText(R.string.tb_fudao_kwtd);
        }
    }

    private void setListener() {

        // JavaScript must stay enabled, because both the playback chain and the sentence count
        // pass through the "contact" bridge and the javascript: URLs.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setPluginsEnabled(true);  // 支持插件
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // 不支持缓存
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // The bridge object matches dataFormat. Both bridges expose playMusic, and only the MBR
        // bridge also receives the sentence count. updateContentView calls setListener again, so
        // the bridge is registered again under the same name.
        if (DATATYPE_MBR == dataFormat) {
            mWebView.addJavascriptInterface(new KeWenTingDuShowMBR(), "contact");// 给JavaScript添加接口，并命名为contact
        } else {
            mWebView.addJavascriptInterface(new KeWenTingDuShowCNT(), "contact");
        }
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (DATATYPE_MBR == dataFormat) {
                    jsGetSentenceSum();
                }

                jsPlayMusicAll(0);

                setKeepScreenOn();
            }

        });

        // While audio runs in automatic mode (flag 0), the long click is consumed; when paused, it
        // is passed on to the WebView.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (0 == manualStopMp3Flg) {
                    return true;
                } else {
                    return false;
                }
            }
        });

        btnPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing only happens when a player exists; the flag becomes 1 so that completion
                // callbacks stop advancing, and the screen may turn off again.
                if (0 == manualStopMp3Flg) { // user will press the pause button
                    if (mediaPlayer != null) {
                        manualStopMp3Flg = 1;
                        mediaPlayer.pauseMusic();
                        btnPlayPause.setBackgroundDrawable(getResources().getDrawable(R.drawable.kwtd_play));

                        clrKeepScreenOn();
                    }
                } else { // user will press the continue/resume button
                    manualStopMp3Flg = 0;
                    btnPlayPause.setBackgroundDrawable(getResources().getDrawable(R.drawable.kwtd_pause));

                    setKeepScreenOn();
                    if (mediaPlayer != null) {
                        mediaPlayer.restartMusic();
                        ConstPara.logd(TAG, "mediaPlayer.restartMusic()");
                    } else {
                        jsPlayMusicAll(indexCurrent);
                        ConstPara.logd(TAG, "jsPlayMusicAll(indexCurrent)");
                    }
                }
            }
        });
        
        if (ENTRYTYPE_YINGYU == entryType) {
            buttonSwitchLanguage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Calls javaSwitchLanguage, which must be defined by the loaded page.
                    mWebView.loadUrl("javascript:javaSwitchLanguage()"); // 调用javascript的javaSwitchLanguage()方法
                }
            });
        }

        mBtnMenu.setOnClickListener(mTopBtnClick);
        mBtnExit.setOnClickListener(mTopBtnClick);
    }

    /**
     * Shows the play icon, meaning playback is stopped, sets the flag to 1 and lets the screen
     * sleep.
     */
    private void playPauseBtnSwitchPlay() {
        btnPlayPause.setBackgroundDrawable(getResources().getDrawable(R.drawable.kwtd_play));
        manualStopMp3Flg = 1;
        clrKeepScreenOn();
    }

    /**
     * Shows the pause icon, meaning playback is running, sets the flag back to 0 so completions
     * advance again, and keeps the screen on.
     */
    private void playPauseBtnSwitchPause() {
        btnPlayPause.setBackgroundDrawable(getResources().getDrawable(R.drawable.kwtd_pause));
        manualStopMp3Flg = 0;
        setKeepScreenOn();
    }

    /**
     * Shared by the menu and exit buttons; the case is chosen by the view ID.
     */
    private View.OnClickListener mTopBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.buttonKeWenTingDuShortcut:
                    mToolsbar.showBar(Toolsbar.FLOAT_ICON, mSynBookInfo);
                    break;
                case R.id.buttonKeWenTingDuMenu:
                    // The popup is created once, while its item listener is set again on every
                    // menu click.
                    if (myPopupWindow == null)
                        myPopupWindow = new MyPopupWindow(getApplicationContext(), null, unitInfoMap);
                    myPopupWindow.setPopupWindowItemClickListener(new MyPopupWindow.onPopupWindowItemClickListner() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View arg1, int position, long arg3) {
                            // The row position indexes unitInfoMap, and the stored strings are
                            // parsed back into integers.
                            if (unitInfoMap != null && unitInfoMap.size() > 0) {
                                ConstPara.logd(TAG, "switch unit or course!");
                                final int unit = Integer.parseInt(unitInfoMap.get(position).get("unit"));
                                final int course = Integer.parseInt(unitInfoMap.get(position).get("course"));

                                ConstPara.logd(TAG, "unit = " + unit);
                                ConstPara.logd(TAG, "course = " + course);
                                // Both unit markers (-1 and NoUnitData) jump to the unit start
                                // page; any other value is a course index, for example course 2 of
                                // unit 1 uses getCourseStartPage(1, 2).
                                if (-1 == course || NoUnitData == course) {
                                    curPage = mSynDataInfo.getUnitStartPage(unit);
                                } else {
                                    curPage = mSynDataInfo.getCourseStartPage(unit, course);
                                }
                                mToolsbar.updateToolsBar(curPage, mSynBookInfo);
                                ConstPara.logd(TAG, "switch unit or course is over!");
                                // A NoUnitData row only moves the toolbar page; the unit's courses
                                // are reached through their own rows.
                                if (NoUnitData != course) {
                                    updateContentView();
                                }
                            }
                            if (myPopupWindow != null) {
                                myPopupWindow.dismiss();
                            }
                        }
                    });

                    myPopupWindow.show(v);
                    break;
                case R.id.buttonKeWenTingDuExit:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The toolbar and the float icon are both given the starting curPage; the float icon also gets
     * timeJson when it is present in the layout.
     */
    private void initViews() {
        mToolsbar = new Toolsbar(this, R.string.tb_fudao, R.string.tb_fudao_kwtd);
        mToolsbar.updateToolsBar(curPage, mSynBookInfo);
        mToolsbar.showBar(Toolsbar.FLOAT_ICON, mSynBookInfo);
        
        FloatIcon floatIcon = (FloatIcon)findViewById(R.id.main_floatwen);
        if(floatIcon!=null){
        	floatIcon.setmPage(curPage,timeJson);
        }
    }

    /**
     * Repeats the content selection of onCreate for the new curPage after stopping the current
     * player. The title goes straight onto mBtnMenu, and type 40 again opens the file externally
     * and finishes.
     */
    private void updateContentView() {
        if (mediaPlayer != null) {
            mediaPlayer.stopMusic();
            mediaPlayer = null;
        }
        unitinfo = mSynDataInfo.getUnitInfoByPage(curPage);
        if (unitinfo == null) {
            finish();
        } else {
            if (unitinfo.getCourseNum() == 0) {
                storageList = unitinfo.getSynStorageInfoListByType(typeList);
                mBtnMenu.setText(unitinfo.getTitle());
            } else {
                courseinfo = mSynDataInfo.getCourseInfoByPage(curPage);
                if (courseinfo == null) {
                    finish();
                    return;
                }
                ConstPara.logd(TAG, "courseinfo = " + courseinfo);
                ConstPara.logd(TAG, "storageList start!");
                storageList = courseinfo.getSynStorageInfoListByType(typeList);
                ConstPara.logd(TAG, "storageList end!");
                mBtnMenu.setText(courseinfo.getTitle());
            }

            if (storageList.size() == 0) {
                finish();
                return;
            }

            if (storageList.get(0).getDataType() == 10) {
                dataFormat = DATATYPE_MBR;
                SynInlineData inlinedata = (SynInlineData) storageList.get(0);
                ddPath = mNdkDataProvider.getDianduFilepath();
                mbrOffset = inlinedata.getDataAddr();
                mbrDatasize = inlinedata.getDataSize();
            } else if (storageList.get(0).getDataType() == 10007) {
                dataFormat = DATATYPE_MBR;
                ConstPara.logd(TAG, "storageList.get(0).getClass().toString()=" + storageList.get(0).getClass().toString());
                SynTextReciteData textrecitedata = (SynTextReciteData) storageList.get(0);
                ddPath = mNdkDataProvider.getDianduFilepath();
                mbrOffset = textrecitedata.getTextReciteDataAddr();
                mbrDatasize = textrecitedata.getTextReciteDataLen();
            } else if (storageList.get(0).getDataType() == 40) {
            	SynInlineData inlinedata = (SynInlineData) storageList.get(0);
            	ddPath = inlinedata.getSavedFilePath();
            	OpenFile openfile = new OpenFile(this, timeJson);
            	openfile.open(ddPath);
            	finish();
            	return;
            } else {
                dataFormat = DATATYPE_CNT;
                SynListenReadData data = (SynListenReadData) storageList.get(0);
                strCntOrMbrPath = data.getCNTFilePath();
                strVcePath = data.getVCEFilePath();
                ConstPara.logd(TAG, "strCntOrMbrPath=" + strCntOrMbrPath);
                ConstPara.logd(TAG, "strVcePath=" + strVcePath);
            }

            if (DATATYPE_MBR == dataFormat) {
                parsembr = new ParseMbr(ddPath, mbrOffset, mbrDatasize);
                parsembr.setTag2Html(new ReadMbrTag2Html(entryType));
            } else {
                parsecnt = new ParseCnt(strCntOrMbrPath, strVcePath);
            }

            // Run again so that the bridge object and the page-finished handling match the newly
            // chosen dataFormat.
            setListener();

            // Unlike onCreate, LOAD_HTML is sent even for a null path; the handler then finishes
            // the activity.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (DATATYPE_MBR == dataFormat) {
                        savedPath = parsembr.getNodeHtmlFile(0);
                        ConstPara.logd(TAG, "MBR format!!!!!!!!!");
                    } else {
                        savedPath = parsecnt.getHtmlFileKeWenTingDu();
                        indexSum = parsecnt.getHtmlIndexSum();
                    }
                    ConstPara.logd(TAG, "savedPath:" + savedPath);
                    mHandler.sendEmptyMessage(LOAD_HTML);
                }
            }).start();
        }
    }

    /**
     * Created during activity construction, so its messages run on the main thread. Bridge
     * callbacks, worker threads and player completions all route WebView and button work through
     * it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOAD_HTML:
                    if (savedPath != null) {
                        mWebView.clearCache(true);
                        mWebView.loadUrl("file://" + savedPath); // 加载生成的本地HTML文件
                    } else {
                        finish();
                    }
                    break;
                case NEXTMUSIC_MBR:
                    jsMusicPlayNextMBR();
                    break;
                case NEXTMUSIC_CNT:
                    jsMusicPlayNextCNT();
                    break;
                case SWITCH_TO_PLAY:
                    playPauseBtnSwitchPlay();
                    break;
                case SWITCH_TO_PAUSE:
                    playPauseBtnSwitchPause();
                    break;
                // Passes the last sentence index, indexSum - 1, to the page's
                // restoreSentenceColor.
                case RESTORE_COLOR:
                    jsRestoreColor();
                default:
                    break;
            }
        }
    };

    /**
     * Asks the page for the sentence after the current one; for example, after sentence 4
     * completes, javaMusicNext(5) is called, and the page answers with another playMusic call.
     */
    private void jsMusicPlayNextMBR() {
        mWebView.loadUrl("javascript:javaMusicNext(" + (indexCurrent + 1) + ")");
    }

    private void jsMusicPlayNextCNT() {
        mWebView.loadUrl("javascript:javaMusicNext(" + (indexCurrent + 1) + ")");
    }

    /**
     * Skipped once finish has run, so a late page-finished callback cannot restart audio.
     */
    private void jsPlayMusicAll(int index) {
        if (!isFinish)
            mWebView.loadUrl("javascript:javaMusicAll(" + index + ")");
    }

    private void jsGetSentenceSum() {
        mWebView.loadUrl("javascript:javaGetSentenceSum()");
    }

    private void jsRestoreColor() {
        mWebView.loadUrl("javascript:restoreSentenceColor(" + (indexSum - 1) + ")");
    }

    public final class KeWenTingDuShowMBR {
        @JavascriptInterface
        public void jsReturnSentenceSum(int sum) {
            ConstPara.logd(TAG, "sum:" + sum);
            indexSum = sum;
        }

        @JavascriptInterface
        public void playMusic(final String path, final int index) {
            mHandler.post(new Runnable() {
            @Override
            public void run() {
            ConstPara.logd(TAG, "mbr path = " + path);
            ConstPara.logd(TAG, "mbr index = " + index);
            if (1 == manualStopMp3Flg) {
                mHandler.sendEmptyMessage(SWITCH_TO_PAUSE);
            }

            try {
                if (mediaPlayer != null) {
                    mediaPlayer.stopMusic();
                    mediaPlayer = null;
                    ConstPara.logd(TAG, "MBR stop mediaplayer!");
                }

                mediaPlayer = new MyMediaPlayer(KeWenTingDuActivity.this);
                indexCurrent = index;
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer arg0) {
                        ConstPara.logd(TAG, "MBR mp3 ends!");
                        mediaPlayer.stopMusic();
                        mediaPlayer = null;

                        if (0 == manualStopMp3Flg) {
                            if (indexSum - 1 == indexCurrent) {
                                mHandler.sendEmptyMessage(RESTORE_COLOR);
                            } else {
                                mHandler.sendEmptyMessage(NEXTMUSIC_MBR);
                            }
                        }
                        if (indexSum - 1 == indexCurrent) {
                            indexCurrent = 0;
                            mHandler.sendEmptyMessage(SWITCH_TO_PLAY);
                            if (mediaPlayer != null) {
                                mediaPlayer.stopMusic();
                                mediaPlayer = null;
                            }
                        }
                    }
                });

                // Exceptions thrown while creating or playing are only printed, and no further
                // sentence is requested.
                mediaPlayer.play(path);
            } catch (Exception e) {
                e.printStackTrace();
            }
            }
            });
        }
    }

    /**
     * Reads up to three decimal digits found between the first occurrences of start and end,
     * subtracting 48 (the code of '0') from each. For example, path "s12e" with markers "s" and
     * "e" gives "12", so 1*10 + 2 = 12. It returns 0 when either marker is missing, and only the
     * first three digits count.
     */
    private int getIndexByPath(String path, String start, String end) {
        int result = 0;
        int nStart = path.indexOf(start);
        int nEnd = path.indexOf(end);

        if (-1 != nStart && -1 != nEnd) {
            String find = path.substring(nStart + start.length(), nEnd);

            if (find.length() > 2) {
                result = (find.charAt(0) - 48) * 100 + (find.charAt(1) - 48) * 10 + (find.charAt(2) - 48);
            } else if (find.length() > 1) {
                result = (find.charAt(0) - 48) * 10 + (find.charAt(1) - 48);
            } else {
                result = find.charAt(0) - 48;
            }
        }
        return result;
    }

    /**
     * CNT counterpart of KeWenTingDuShowMBR with the same playback and completion chain; indexSum
     * comes from parsecnt here, not from the page.
     */
    public final class KeWenTingDuShowCNT {
        KeWenTingDuShowCNT() {
        }

        @JavascriptInterface
        public void playMusic(final String path, final int index) { // play
            mHandler.post(new Runnable() {
            @Override
            public void run() {
            ConstPara.logd(TAG, "cnt index =" + index);
            ConstPara.logd(TAG, "cnt path =" + path);
            if (1 == manualStopMp3Flg) {
                mHandler.sendEmptyMessage(SWITCH_TO_PAUSE);
            }

            try {
                if (mediaPlayer != null) {
                    mediaPlayer.stopMusic();
                    mediaPlayer = null;
                    ConstPara.logd(TAG, "CNT stop mediaplayer!");
                }

                mediaPlayer = new MyMediaPlayer(KeWenTingDuActivity.this);
                indexCurrent = index;
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer arg0) {
                        // Same completion rules as the MBR bridge, except that the next sentence
                        // is requested through NEXTMUSIC_CNT.
                        mediaPlayer.stopMusic();
                        mediaPlayer = null;
                        if (0 == manualStopMp3Flg) {
                            if (indexSum - 1 == indexCurrent) {
                                mHandler.sendEmptyMessage(RESTORE_COLOR);
                            } else {
                                mHandler.sendEmptyMessage(NEXTMUSIC_CNT);
                            }
                        }
                        if (indexSum - 1 == indexCurrent) {
                            indexCurrent = 0;
                            mHandler.sendEmptyMessage(SWITCH_TO_PLAY);
                            if (mediaPlayer != null) {
                                mediaPlayer.stopMusic();
                                mediaPlayer = null;
                            }
                        }
                    }
                });

                mediaPlayer.play(path);
            } catch (Exception e) {
                e.printStackTrace();
            }
            }
            });
        }
    }

    /**
     * Keeps the display awake only while audio is expected to run; clrKeepScreenOn undoes it
     * whenever playback stops.
     */
    private void setKeepScreenOn() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void clrKeepScreenOn() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Releases the toolbar and stops any remaining player before the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (mToolsbar != null)
            mToolsbar.onDestory();
        if (mediaPlayer != null) {
            mediaPlayer.stopMusic();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * Stopping audio also resets the button to play, so the next press goes through
     * jsPlayMusicAll(indexCurrent), because no player remains.
     */
    @Override
    protected void onStop() {
        if (mediaPlayer != null) {
            playPauseBtnSwitchPlay();
            mediaPlayer.stopMusic();
            mediaPlayer = null;
        }
        super.onStop();
    }

    /**
     * Same release as onStop, done once the activity is paused; the current sentence restarts when
     * the user presses play.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mediaPlayer != null) {
            playPauseBtnSwitchPlay();
            mediaPlayer.stopMusic();
            mediaPlayer = null;
        }
    }

    /**
     * isFinish is set before super.finish so that jsPlayMusicAll calls arriving afterwards are
     * ignored; unregistering from JPItest pairs with the registration in onCreate.
     */
    @Override
    public void finish() {
        isFinish = true;
        super.finish();
        JPItest.UnRegActivity(this);
    }
}
