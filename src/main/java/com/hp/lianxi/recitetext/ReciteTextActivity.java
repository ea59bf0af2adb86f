/*
 * Runs a text-recitation screen. The book data for the current unit and lesson is turned into an
 * HTML file on a background thread, and that file is loaded into a WebView, which drives
 * read-aloud playback, hidden-text shutters and highlighting through the "contact" JavaScript
 * interface. Callbacks from the script interface, the recorder, the recording player and the
 * Chinese evaluation dialog are each packed into a Message and handled in mHandler, which updates
 * buttons and calls back into the script. Three fields hold the mode: viewType (normal, read,
 * recite), reciteViewType (shiji, easy, middle, hard) and recoderType (record or play back).
 * showButton and initStatusButton derive every footer's visibility and icon from them. onCreate
 * must call findView before setListener, because the listeners use the views and helpers that
 * findView creates.
 */
package com.hp.lianxi.recitetext;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hp.acount.TimeActivity;
import com.hp.aitest.AiTest;
import com.hp.browser.BrowserWebView;
import com.hp.diandu.Toolsbar;
import com.hp.diandu.ToolsbarList;
import com.hp.diandu.activity.JPItest;
import com.hp.diandu.audio.ChnPingCeDialog;
import com.hp.diandu.audio.EngPingCeDialog;
import com.hp.diandu.audio.PingCeDialogLietener;
import com.hp.diandudatongbu.R;
import com.hp.fudao.MyPopupWindow;
import com.hp.lianxi.recitetext.utils.MbrDataException;
import com.hp.provider.ConstPara;
import com.hp.provider.NdkDataProvider;
import com.hp.provider.syndatainfo.SynDataInfo;
import com.hp.utils.PingCeStatus;
import com.hp.wen.screenshot.FloatIcon;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReciteTextActivity extends TimeActivity {

    // ////////////////////////////////////////////////////////
    // 指定播放的模式
    public static final int RECODER_TYPE = 0;
    public static final int PLAY_TYPE = 1;

    /**
     * Message.what codes handled by mHandler. Each callback or worker thread posts one, and
     * handleMessage switches on it. The meaning of arg1 and arg2 depends on the code: for
     * CHANGE_BUTTON, arg1 is 1 for stopped or paused and 0 for playing, and arg2 is the button's
     * view id.
     */
    private static final int LOAD_HTML = 0;
    private static final int CHANGE_BUTTON = 1;
    private static final int SHOW_TIME = 2;
    private static final int SHOW_DANGBANNUM = 3;
    private static final int PINGCE_BEGIN = 4;
    private static final int PINGCE_END = 5;
    private static final int DANGBAN_NUM_OVER = 6;
    private static final int PINGCE_PAUSE = 7;
    private static final int PINGCE_GET_TEXT = 8;
    private static final int PLAY_TEXT_VOICE_END = 9;
    private static final int SET_TEXT_COLOR_END = 10;
    private static final int SET_PROGRESSBAR = 11;
    private static final int RECODER_SIZE_FULL = 12;
    private static final int SCROLL_TO = 13;
    /**
     * Bundle keys: PINGCETEXT_TAG carries the text for PINGCE_BEGIN, PINGCERESULT_TAG the word
     * array for PINGCE_END, and PATH_TAG with SCROLL_TAG the arguments of SCROLL_TO.
     */
    private static final String PINGCETEXT_TAG = "PingCeText";
    public static final String SCROLL_TAG = "SCROLL_dstPos";
    public static final String PATH_TAG = "musicPath";
    private static final String PINGCERESULT_TAG = "PingCeResult";

    private Toolsbar mToolsbar;
    // Time 计时
    private String timeJson = null;
    // 单元名称
    private TextView unitTextView = null;
    private RadioGroup group_ReadOrRecite = null; // 朗读和背诵
    private Button btn_Close = null; // 关闭背诵界面
    // Web容器
    private BrowserWebView recitecentent = null;
    // 背诵方式
    private RadioGroup group_ReciteCmd = null;
    // 录音和回放按钮
    private Button btn_Save = null;
    private Button btn_MediaPlay = null;
    private Button btn_Recoder = null;
    private Button btn_Reocderplay = null;
    private MyProgressBar playProgressBar = null;
    private TextView dangbanNum = null; // 挡板个数
    private TextView recite_timer = null; // 录音计时

    private RelativeLayout foot_recite = null;
    private LinearLayout foot_mediaplay = null;
    private LinearLayout foot_reocder = null;
    private LinearLayout foot_reocderplay = null;

    /**
     * Set when the recorder reports it is playing, and cleared by the next SHOW_TIME tick, which
     * also reveals the save button. The save button appears only after recording has really
     * started.
     */
    private boolean beginRecoder = false; // 是否开始录音了

    // ////////////////////////////////////////////
    // 状态
    public static final int STATUS_SHIJI = 0;
    public static final int STATUS_EASY = 1;
    public static final int STATUS_MIDDLE = 2;
    public static final int STATUS_HARD = 3;

    /**
     * Values of viewType. STATUS_NORMAL is the fallback state that showButton enters when viewType
     * holds neither read nor recite.
     */
    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_READ = 1;
    public static final int STATUS_RECITE = 2;

    private int viewType = STATUS_RECITE; // 默认背诵 1：朗读；2：背诵
    private int reciteViewType = STATUS_SHIJI; // 默认时机

    /**
     * Keeps showProgressDialog from stacking dialogs. It is cleared when the page finishes loading
     * or the activity stops.
     */
    private boolean bShowLoading = false;// 是否在显示加载框
    private ProgressDialog showDiolog = null;// 显示加载框
    // /////////////////////////////////////////////
    private ReciteTextDataParse reciteTextDataParse = null; // mbr数据解析
    /**
     * One map per directory entry, with the string keys unit, course, title and pagenum. The
     * directory click handler parses them back with Integer.parseInt.
     */
    private List<Map<String, String>> unitInfoMap = new ArrayList<Map<String, String>>(); // 单元数据
    private MyPopupWindow myPopupWindow = null; // 弹出窗口
    private String htmlpath = null;
    /**
     * The unit, lesson and page that loadMbr2Html uses. onCreate sets them from the page extra,
     * and a directory pick replaces them.
     */
    private int curUnitIndex = 0;// 当前单元index
    private int curClassIndex = 0; // 当前课文index
    private int curPage = 0; // 当前点读笔点读的页面号

    private NdkDataProvider dp = null;

    // 语音库类型 0-中文 1-英文
    public static final int SUBJECT_CHN = 0; // 中文点读
    public static final int SUBJECT_ENG = 1; // 英文点读

    private int subject = SUBJECT_CHN;

    // ///////////////////////////////////////////
    // js回调
    private final int PINGCE_ERROR = 1;
    private final int PINGCE_RIGHT = 2;
    private MyScriptInterface scriptInterface = null;

    // /////////////////////////////////////////
    // 录音
    private MyRecoder myRecoder = null;
    /**
     * Read by showButton, recoderCmd, recoderPlayCmd and the save button. Choosing easy, middle or
     * hard resets it to RECODER_TYPE.
     */
    private int recoderType = 0; // 当前是录音还是播放 0-录音 1-播放

    private MyRrcoderPlay myRrcoderPlay = null;
    /**
     * Set by the player's completion callback. SET_PROGRESSBAR then stops playback, and the
     * recorded-play CHANGE_BUTTON branch resets the bar to 0 and clears the flag.
     */
    private boolean playEnd = false; // 播放录音是否播放结束了

    // ///////////////////////////////////////////
    // 评测
    private ChnPingCeDialog chnPingCeDialog = null;

    // 是否能够进行评测
    private boolean isPingCeInit = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent it = getIntent();
        if (null == it) {
            finish();
        } else {
            timeJson = it.getStringExtra("timejson");
            setContentView(R.layout.recitetextview);
            if (null != it) {
                Bundle bundle = it.getExtras();
                if (null != bundle) {
                    curPage = bundle.getInt("page");
                }
            }

            // 初始化语音库类型
            dp = NdkDataProvider.getNdkDataProvider();
            // The subject is queried before any view setup, so an unsupported book is closed
            // before listeners or dialogs exist.
            subject = dp.NdkGetDDAIBookSubject();

            if (subject == ToolsbarList.SUB_YUWEN) { // 中文
                subject = SUBJECT_CHN;
            } else if (subject == ToolsbarList.SUB_ENGLISH) { // 英文
                subject = SUBJECT_ENG;
            } else {
                finish();
                return;
            }

            reciteTextDataParse = new ReciteTextDataParse();
            if (null == reciteTextDataParse) {
                finish();
            } else {

                // Registers the activity with JPItest. finish unregisters it.
                JPItest.RegActivity(this);

                // Both indices come from the page number passed in, so the screen opens on the
                // lesson that contains that page.
                curUnitIndex = reciteTextDataParse.getCurUnitIndex(curPage);
                curClassIndex = reciteTextDataParse
                        .getCurCourseIndex(curPage);

                ConstPara.logd("curUnitIndex:" + curUnitIndex
                        + "  curClassIndex:" + curClassIndex);
                // findView creates the recorder, player, script interface and evaluation dialog.
                // setListener then wires them, configures the WebView and shows the loading
                // dialog.
                findView();
                setListener();
                // English books hide the read choice, so only the recite modes can be reached.
                if (subject == ReciteTextActivity.SUBJECT_ENG) {
                    findViewById(R.id.read).setVisibility(View.GONE);
                }
                showButton();
                initUnittitle();
                // 加载数据
                loadMbr2Html();

                FloatIcon floatIcon = (FloatIcon) findViewById(R.id.main_floatwen);
                if (null != floatIcon) {
                    floatIcon.setmPage(curPage, timeJson);
                }
            }
        }

    }

    // 获取单元目录和课文目录的信息
    private void initUnittitle() {
        // Copies each directory item into unitInfoMap as strings for the popup window. The title
        // is set only when the list is non-empty; with an empty list, unitInfoMap stays empty and
        // the directory click shows a toast instead of the popup.
        ArrayList<SynDataInfo.MenuItemInfo> menuitemlist = reciteTextDataParse
                .getUnitList();
        if (null != menuitemlist && menuitemlist.size() > 0) {
            Map<String, String> unitmap = null;

            for (int i = 0; i < menuitemlist.size(); i++) {
                unitmap = new HashMap<String, String>();
                unitmap.put("unit",
                        String.valueOf(menuitemlist.get(i).getUnit()));
                unitmap.put("course",
                        String.valueOf(menuitemlist.get(i).getCourse()));
                unitmap.put("title", menuitemlist.get(i).getTitle());
                unitmap.put("pagenum",
                        String.valueOf(menuitemlist.get(i).getStartPage()));
                unitInfoMap.add(unitmap);
            }

            unitTextView.setText(reciteTextDataParse.getUnitTitle(curUnitIndex,
                    curClassIndex));
        }
    }

    /**
     * Builds the HTML for the current unit and lesson off the main thread. htmlpath is written
     * here and read later by the LOAD_HTML handler, because the message is posted only after the
     * write. arg1 is 0 on success and 1 when MbrDataException is thrown; the failure case finishes
     * the activity.
     */
    private void loadMbr2Html() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ConstPara.logd("开始解析MBR curUnitIndex:" + curUnitIndex
                        + "   curClassIndex:" + curClassIndex);
                try {
                    htmlpath = reciteTextDataParse.getMbrNodeHtmlFile(
                            curUnitIndex, curClassIndex, subject);
                    Message message = new Message();
                    message.what = LOAD_HTML;
                    message.arg1 = 0;
                    mHandler.sendMessage(message);
                } catch (MbrDataException e) {
                    e.printStackTrace();
                    Message message = new Message();
                    message.what = LOAD_HTML;
                    message.arg1 = 1;
                    mHandler.sendMessage(message);
                }
                ConstPara.logd("解析MBR完成");
            }
        }).start();
    }

    /**
     * Shows a spinner dialog with the loading string, unless one is already showing.
     */
    private void showProgressDialog() {
        if (!bShowLoading) {
            bShowLoading = true;
            showDiolog = new ProgressDialog(this);
            showDiolog.setMessage(ReciteTextActivity.this.getResources()
                    .getString(R.string.tuozhan_loading));
            showDiolog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // The dialog cannot be cancelled by touch or back. Only onPageFinished, onStop and
            // onDestroy dismiss it.
            showDiolog.setCanceledOnTouchOutside(false);
            showDiolog.setCancelable(false);
            showDiolog.show();
        }
    }

    /**
     * Looks up every view, then creates the toolbar and the media helpers. The script interface is
     * given the WebView, so it is created after recitecentent is found.
     */
    private void findView() {
        unitTextView = (TextView) findViewById(R.id.unit_title);
        group_ReadOrRecite = (RadioGroup) findViewById(R.id.reciteorread);
        btn_Close = (Button) findViewById(R.id.close);
        recitecentent = (BrowserWebView) findViewById(R.id.recitecentent);
        group_ReciteCmd = (RadioGroup) findViewById(R.id.recitecmd);
        btn_Save = (Button) findViewById(R.id.save);
        btn_MediaPlay = (Button) findViewById(R.id.pause);
        btn_Recoder = (Button) findViewById(R.id.recoder);
        btn_Reocderplay = (Button) findViewById(R.id.reocderplay);
        playProgressBar = (MyProgressBar) findViewById(R.id.playProgressBar);
        recite_timer = (TextView) findViewById(R.id.recite_timer);
        dangbanNum = (TextView) findViewById(R.id.dangban);
        // button
        foot_recite = (RelativeLayout) findViewById(R.id.foot_recite);
        foot_mediaplay = (LinearLayout) findViewById(R.id.foot_mediaplay);
        foot_reocder = (LinearLayout) findViewById(R.id.foot_reocder);
        foot_reocderplay = (LinearLayout) findViewById(R.id.foot_reocderplay);

        // 录音的进度条
        playProgressBar.setBgResId(R.drawable.myprogressbg);
        playProgressBar.setProgressbar1ResId(R.drawable.myprogressbar);

        // The toolbar is refreshed for the starting page here, and again for each page chosen from
        // the directory.
        mToolsbar = new Toolsbar(this, R.string.tb_fudao, R.string.tb_lx_kwbs);
        mToolsbar.updateToolsBar(curPage, reciteTextDataParse.getSynBookInfo());
        mToolsbar.showBar(Toolsbar.FLOAT_ICON, reciteTextDataParse.getSynBookInfo());

        myRecoder = new MyRecoder();

        scriptInterface = new MyScriptInterface(this, recitecentent, timeJson);

        myRrcoderPlay = new MyRrcoderPlay();

        // Only Chinese books get an evaluation dialog. For English books chnPingCeDialog stays
        // null, and setPingCeListener skips wiring it.
        if (subject == SUBJECT_CHN) {
            chnPingCeDialog = new ChnPingCeDialog(this);
            chnPingCeDialog.setHide_Result(false);

            if (chnPingCeDialog.isPingceinit()
                    && AiTest.getInstance(this).hasChiAiResFile()) {
                isPingCeInit = true;
            } else {

                // When evaluation cannot run, the user is told once at startup and isPingCeInit
                // stays false, so read mode only chains playback.
                Toast.makeText(this, "中文评测资源不存在，无法进行评测！", Toast.LENGTH_LONG).show();
            }

        }

    }

    /**
     * Sets footer visibility from the three mode fields. For example, recite with hard while
     * recording shows foot_recite, foot_reocder and the shutter count. Recite with easy in
     * playback shows foot_reocderplay and makes the count INVISIBLE, so it still holds its space.
     * Read mode and shiji show only the play/pause footer.
     */
    private void showButton() {
        if (viewType == STATUS_READ) {
            group_ReciteCmd.setVisibility(View.GONE);
            foot_recite.setVisibility(View.GONE);
            foot_mediaplay.setVisibility(View.VISIBLE);
            dangbanNum.setVisibility(View.GONE);
        } else if (viewType == STATUS_RECITE) {
            group_ReciteCmd.setVisibility(View.VISIBLE);
            if (reciteViewType == STATUS_SHIJI) {
                foot_recite.setVisibility(View.GONE);
                foot_mediaplay.setVisibility(View.VISIBLE);
                group_ReciteCmd.check(R.id.shiji);
                dangbanNum.setVisibility(View.GONE);
            } else {
                foot_recite.setVisibility(View.VISIBLE);
                foot_mediaplay.setVisibility(View.GONE);
                if (recoderType == RECODER_TYPE) {
                    foot_reocder.setVisibility(View.VISIBLE);
                    foot_reocderplay.setVisibility(View.GONE);
                } else {
                    foot_reocder.setVisibility(View.GONE);
                    foot_reocderplay.setVisibility(View.VISIBLE);
                }
                if (reciteViewType == STATUS_HARD && recoderType == RECODER_TYPE) {
                    dangbanNum.setVisibility(View.VISIBLE);
                } else {
                    dangbanNum.setVisibility(View.INVISIBLE);
                }
            }
        } else {// 默认是初始状态
            group_ReciteCmd.setVisibility(View.GONE);
            foot_recite.setVisibility(View.GONE);
            foot_mediaplay.setVisibility(View.GONE);
            group_ReadOrRecite.setOnCheckedChangeListener(null);
            group_ReadOrRecite.clearCheck();
            setReadAndReciteListener();
            dangbanNum.setVisibility(View.GONE);
            viewType = STATUS_NORMAL;
        }
        // Icons are reset after every visibility change, so a mode switch always starts from the
        // play icon and an empty timer or progress bar.
        initStatusButton();
    }

    // 初始化状态图标
    private void initStatusButton() {
        if (viewType == STATUS_READ) {
            btn_MediaPlay.setBackgroundResource(R.drawable.recite_play);
        } else if (viewType == STATUS_RECITE) {
            if (reciteViewType == STATUS_SHIJI) {
                btn_MediaPlay.setBackgroundResource(R.drawable.recite_play);
            } else {
                if (recoderType == RECODER_TYPE) {
                    btn_Recoder.setBackgroundResource(R.drawable.recoder0);
                    btn_Save.setBackgroundResource(R.drawable.recite_save_type);
                    recite_timer.setText(R.string.recite_curtimer);
                    btn_Save.setVisibility(View.INVISIBLE);
                } else {
                    btn_Reocderplay
                            .setBackgroundResource(R.drawable.recite_play);
                    // Entering playback clears the bar, and the save button switches to its
                    // re-record look.
                    playProgressBar.setProgress(0);
                    btn_Save.setBackgroundResource(R.drawable.recite_more_type);
                    btn_Save.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Stops the recorder, the recorded-playback player and the script's auto-play. Each is
     * null-checked, so it can run from finish even before findView has created them.
     */
    public void stopAllPlay() {
        if (myRecoder != null) {
            myRecoder.stopRecoder();
        }
        if (myRrcoderPlay != null) {
            myRrcoderPlay.stopPlay();
        }

        if (scriptInterface != null) {
            scriptInterface.stopAutoPlayMusic();
        }
    }

    // 暂停所有媒体播放
    public void pauseAllPlay() {
        myRecoder.pauseRecoder();
        myRrcoderPlay.pausePlay();
        scriptInterface.pauseAutoPlayMusic();
    }

    /**
     * Wires every listener, shows the loading dialog and configures the WebView before LOAD_HTML
     * can call loadUrl.
     */
    private void setListener() {
        btn_Close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReciteTextActivity.this.finish();
            }
        });
        // 朗读，背诵的点击
        setReadAndReciteListener();
        // 背诵类型按钮
        setReciteBtnOnClickListener();
        // 录音、播放按钮点击的监听
        setRecoderOnClickListener();
        // 目录按钮点击的监听
        setMuluOnClicklistener();
        // 脚本交互
        setScriptInterface();
        // 设置录音监听
        setRecoderListener();
        // 设置评测监听
        setPingCeListener();
        showProgressDialog();

        // JavaScript must be on for the javascript: URLs used by the mode switches and for the
        // "contact" interface to reach the page.
        recitecentent.getSettings().setJavaScriptEnabled(true);
        recitecentent.setBackgroundColor(0); // 设置背景色
        recitecentent.clearHistory();
        // Clearing the cache here, setting LOAD_NO_CACHE, and clearing again before each load
        // makes every lesson load its freshly built HTML file rather than a cached copy.
        recitecentent.clearCache(true);
        recitecentent.getSettings().setPluginsEnabled(true);
        recitecentent.getSettings().setPluginState(
                android.webkit.WebSettings.PluginState.ON);

        recitecentent.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        recitecentent.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // When a page finishes loading, the buttons are rebuilt for the current mode and the
        // loading dialog is closed. Scrolls still queued from the previous page are dropped. In
        // recite/shiji, auto-play then starts, matching what the mode switch does.
        recitecentent.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                ConstPara.logd("加载网页结束");
                showButton();
                if (null != showDiolog && bShowLoading) {
                    showDiolog.dismiss();
                    bShowLoading = false;
                }
                mHandler.removeMessages(SCROLL_TO);
                if (viewType == STATUS_RECITE) {
                    if (reciteViewType == STATUS_SHIJI) {
                        scriptInterface.startAutoPlayMusic();
                    }
                }
            }
        });
        // 长按事件屏蔽
        recitecentent.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press so the WebView takes no default action. It
                // is let through only in shiji mode while the script's play status is not PLAYING.
                if (reciteViewType != STATUS_SHIJI) {
                    return true;
                } else {
                    if (scriptInterface == null
                            || scriptInterface.getPlayStatus() == MyScriptInterface.PLAYING) {
                        return true;
                    }
                    return false;
                }
            }
        });

        // 加载事件
        recitecentent.addJavascriptInterface(scriptInterface, "contact");
    }

    // 设置朗读，背诵按钮的监听器
    private void setReadAndReciteListener() {
        group_ReadOrRecite
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        switch (checkedId) {
                        case R.id.read:
                            if (viewType != STATUS_READ) {
                                stopAllPlay();
                                viewType = STATUS_READ;
                                showButton();
                                if (myRecoder != null) {
                                    myRecoder.deleteListRecord(true);
                                }
                                recitecentent
                                        .loadUrl("javascript:broadShowByIndex("
                                                + 3 + ");");
                                scriptInterface.startAutoPlayMusic();
                            }
                            break;
                        case R.id.recite:
                            if (viewType != STATUS_RECITE) {
                                viewType = STATUS_RECITE;
                                reciteViewType = STATUS_SHIJI;
                                stopAllPlay();
                                showButton();
                                if (myRecoder != null) {
                                    myRecoder.deleteListRecord(true);
                                }
                                recitecentent
                                        .loadUrl("javascript:broadShowByIndex("
                                                + 3 + ");");
                                scriptInterface.startAutoPlayMusic();
                            }
                            break;

                        default:
                            break;
                        }
                    }
                });

    }

    // 评测回调监听器
    private void setPingCeListener() {
        if (null != chnPingCeDialog) {
            chnPingCeDialog
                    .setPingCeDialogLietener(new PingCeDialogLietener() {

                        @Override
                        public void onStop() {
                            ConstPara.logd("onStop");
                            Message message = new Message();
                            message.what = PINGCE_PAUSE;
                            mHandler.sendMessage(message);
                        }

                        @Override
                        public void onProcessing(int precent, int totalSec) {

                        }

                        @Override
                        public void onFinishWord(int type, int[] wrgWord) {
                            ConstPara.logd("onFinishWord");
                            Message message = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putIntArray(PINGCERESULT_TAG, wrgWord);
                            message.what = PINGCE_END;
                            // Only PINGCE_SUCCESS marks the result right. Any other type leaves
                            // arg2 at 0, which PINGCE_END treats as wrong.
                            if (type == EngPingCeDialog.PINGCE_SUCCESS) {
                                message.arg2 = PINGCE_RIGHT;
                            }
                            message.setData(bundle);
                            mHandler.sendMessage(message);
                        }

                        @Override
                        public void onFinish(int type) {
                            ConstPara.logd("onFinish");
                            switch (type) {

                            case EngPingCeDialog.PINGCE_LOADTEXTERROR:
                            case EngPingCeDialog.PINGCE_RESOURCEFILENOTFOUND:
                            case EngPingCeDialog.PINGCE_ERRORTHREADBUSY:
                            case EngPingCeDialog.PINGCE_LOADTEXTNOREADY:
                            case EngPingCeDialog.PINGCE_RECORDERUNINIT:
                            case EngPingCeDialog.PINGCE_ENGINECREATEFAIL:
                                ConstPara.logd("评测出错");
                                Message message = new Message();
                                Bundle bundle = new Bundle();
                                // The word array is null for errors, and PINGCE_END passes that
                                // null to setHighLight with false.
                                bundle.putIntArray(PINGCERESULT_TAG, null);
                                message.what = PINGCE_END;
                                message.arg2 = PINGCE_ERROR;
                                message.setData(bundle);
                                mHandler.sendMessage(message);
                                break;
                            }

                        }

                    });
        }
    }

    // 设置背诵按钮的监听器
    private void setReciteBtnOnClickListener() {
        group_ReciteCmd
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        switch (checkedId) {
                        case R.id.shiji:
                            if (reciteViewType != STATUS_SHIJI) {
                                reciteViewType = STATUS_SHIJI;
                                stopAllPlay();
                                showButton();
                                if (myRecoder != null) {
                                    myRecoder.deleteListRecord(true);
                                }
                                recitecentent
                                        .loadUrl("javascript:broadShowByIndex("
                                                + 3 + ");");
                                scriptInterface.startAutoPlayMusic();
                            }
                            break;
                        case R.id.easy:
                            if (reciteViewType != STATUS_EASY) {
                                reciteViewType = STATUS_EASY;
                                stopAllPlay();
                                recoderType = RECODER_TYPE;
                                showButton();
                                if (myRecoder != null) {
                                    myRecoder.deleteListRecord(true);
                                }
                                recitecentent
                                        .loadUrl("javascript:broadShowByIndex("
                                                + 0 + ");");
                            }
                            break;
                        case R.id.middle:
                            if (reciteViewType != STATUS_MIDDLE) {
                                reciteViewType = STATUS_MIDDLE;
                                stopAllPlay();
                                recoderType = RECODER_TYPE;
                                showButton();
                                if (myRecoder != null) {
                                    myRecoder.deleteListRecord(true);
                                }
                                recitecentent
                                        .loadUrl("javascript:broadShowByIndex("
                                                + 1 + ");");

                            }
                            break;
                        case R.id.hard:
                            if (reciteViewType != STATUS_HARD) {
                                reciteViewType = STATUS_HARD;
                                stopAllPlay();
                                recoderType = RECODER_TYPE;
                                showButton();
                                if (myRecoder != null) {
                                    myRecoder.deleteListRecord(true);
                                }
                                recitecentent
                                        .loadUrl("javascript:broadShowByIndex("
                                                + 2 + ");");
                            }
                            break;
                        default:
                            break;
                        }
                    }
                });
    }

    /*
     * 设置录音的监听
     */
    private void setRecoderOnClickListener() {
        // 阅读或背诵时播放/暂停
        btn_MediaPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mediaplayCmd();
            }
        });
        // 开始录音
        btn_Recoder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recoderCmd();
            }
        });
        // 开始播放
        btn_Reocderplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recoderPlayCmd();
            }
        });
        // 保存录音
        btn_Save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save toggles between the two halves of the footer. From recording, it stops the
                // recorder, hands the value stopRecoder returns to the player, hides text with
                // broadHideByOneIndex and starts playback. From playback, it stops the player,
                // shows text with broadShowByOneIndex and starts recording again.
                if (recoderType == RECODER_TYPE) {
                    myRrcoderPlay.setPlayPath(myRecoder.stopRecoder());

                    recoderType = PLAY_TYPE;
                    showButton();
                    recitecentent
                            .loadUrl("javascript:broadHideByOneIndex();");

                    recoderPlayCmd();
                } else {
                    myRrcoderPlay.stopPlay();

                    recoderType = RECODER_TYPE;
                    showButton();
                    recitecentent
                            .loadUrl("javascript:broadShowByOneIndex();");

                    recoderCmd();
                }
            }
        });
    }

    // 播放暂停命令
    private void mediaplayCmd() {
        // The script's play status decides the action: PAUSE resumes, STOP starts from the
        // beginning, anything else pauses. Read mode and recite shiji mode share this logic; other
        // modes ignore the button.
        if (viewType == STATUS_READ) {
            int playStatus = scriptInterface.getPlayStatus();
            if (playStatus == MyScriptInterface.PAUSE) {
                scriptInterface.resumeAutoPlayMusic();
            } else if (playStatus == MyScriptInterface.STOP) {
                scriptInterface.startAutoPlayMusic();
            } else {
                scriptInterface.pauseAutoPlayMusic();
            }

        } else if (viewType == STATUS_RECITE && reciteViewType == STATUS_SHIJI) {
            int playStatus = scriptInterface.getPlayStatus();
            if (playStatus == MyScriptInterface.PAUSE) {
                scriptInterface.resumeAutoPlayMusic();
            } else if (playStatus == MyScriptInterface.STOP) {
                scriptInterface.startAutoPlayMusic();
            } else {
                scriptInterface.pauseAutoPlayMusic();
            }
        }
    }

    // 录音命令
    private void recoderCmd() {
        if (viewType != STATUS_RECITE || reciteViewType == STATUS_SHIJI
                || recoderType != RECODER_TYPE) {
            return;
        }

        int playStatus = myRecoder.getPlayStatus();
        // A recorder status of PLAYING makes this click pause; any other status starts recording.
        if (playStatus == MyRecoder.PLAYING) {
            myRecoder.pauseRecoder();
            btn_Recoder.setBackgroundResource(R.drawable.recoder0);
        } else {
            try {
                myRecoder.startRecoder();
                btn_Recoder.setBackgroundResource(R.anim.recoder_type);
                ((AnimationDrawable) btn_Recoder.getBackground()).start();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, R.string.recite_disk_full,
                        Toast.LENGTH_SHORT).show();
            }

        }

    }

    // 录音播放命令
    private void recoderPlayCmd() {
        if (viewType != STATUS_RECITE || reciteViewType == STATUS_SHIJI
                || recoderType == RECODER_TYPE) {
            return;
        }

        int playStatus = myRrcoderPlay.getPlayStatus();
        if (playStatus == MyRrcoderPlay.PLAYING) {
            myRrcoderPlay.pausePlay();
        } else {
            myRrcoderPlay.startPlay();
        }
    }

    // 设置脚本交换的回调
    private void setScriptInterface() {
        scriptInterface.setListener(new MyScriptMediaPlayListener() {

            @Override
            public void onStopMediaPlay() {
                // arg1 1 with the pause button id makes the handler show the play icon and clear
                // the keep-screen-on flag; onPauseMediaPlay posts the same message.
                Message message = new Message();
                message.arg1 = 1;
                message.arg2 = R.id.pause;
                message.what = CHANGE_BUTTON;
                mHandler.sendMessage(message);

            }

            @Override
            public void onShowDangBanNum(int type, int num) {

            }

            @Override
            public void onPlayMediaPlay() {
                Message message = new Message();
                message.arg1 = 0;
                message.arg2 = R.id.pause;
                message.what = CHANGE_BUTTON;
                mHandler.sendMessage(message);

            }

            @Override
            public void onPauseMediaPlay() {
                Message message = new Message();
                message.arg1 = 1;
                message.arg2 = R.id.pause;
                message.what = CHANGE_BUTTON;
                mHandler.sendMessage(message);
            }

            @Override
            public void onPlayCompletion() {
                // 语音连播结束
                if (viewType == STATUS_READ && isPingCeInit) {
                    // 开启评测
                    Message message = new Message();
                    message.what = PINGCE_GET_TEXT;
                    mHandler.sendMessage(message);
                } else {

                    Message message = new Message();
                    message.what = PLAY_TEXT_VOICE_END;
                    mHandler.sendMessage(message);
                }

            }

            @Override
            public void onPingCeTextBegin(String pingCeText) {
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putString(PINGCETEXT_TAG, pingCeText);

                message.what = PINGCE_BEGIN;
                message.setData(bundle);
                mHandler.sendMessage(message);

            }

            @Override
            public void onShowDangBanNumPercent(int type, int maxNum, int curNum) {
                // && binds tighter than ||, so this is three mode-and-type pairs. The count is
                // shown only when the shutter type matches the active sub-mode; for example, a
                // DANGBAN_MID update is dropped while in easy mode.
                if (type == MyScriptInterface.DANGBAN_EASY
                        && reciteViewType == STATUS_EASY
                        || type == MyScriptInterface.DANGBAN_MID
                        && reciteViewType == STATUS_MIDDLE || type == MyScriptInterface.DANGBAN_HARD
                        && reciteViewType == STATUS_HARD) {
                    Message message = new Message();
                    message.arg1 = maxNum;
                    message.arg2 = curNum;
                    message.what = SHOW_DANGBANNUM;
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onShowOneDangBanOver() {
                Message message = new Message();
                message.what = DANGBAN_NUM_OVER;
                mHandler.sendMessage(message);
            }

            @Override
            public void onSetHighLightEnd() {
                Message message = new Message();
                message.what = SET_TEXT_COLOR_END;
                mHandler.sendMessage(message);
            }

            @Override
            public void onScrollToListener(String path, int ScrollDstpos) {
                Message message = new Message();
                message.what = SCROLL_TO;
                Bundle bundle = new Bundle();
                bundle.putString(PATH_TAG, path);
                bundle.putInt(SCROLL_TAG, ScrollDstpos);
                message.setData(bundle);
                // The delayed scroll is posted without removing earlier ones, so several can be
                // queued. onScrollTo below removes any pending SCROLL_TO first, so only the newest
                // target survives.
                mHandler.sendMessageDelayed(message, 10);
            }

            @Override
            public void onScrollTo(String path, int ScrollDstpos) {
                mHandler.removeMessages(SCROLL_TO);
                Message message = new Message();
                message.what = SCROLL_TO;
                Bundle bundle = new Bundle();
                bundle.putString(PATH_TAG, path);
                bundle.putInt(SCROLL_TAG, ScrollDstpos);
                message.setData(bundle);
                mHandler.sendMessageDelayed(message, 10);
            }

        });
    }

    /**
     * Converts recorder and player callbacks into messages. The recorder reports seconds, state
     * changes and a full disk; the player reports state, progress ticks and completion.
     */
    private void setRecoderListener() {
        myRecoder.setListener(new MyRecoderListener() {
            @Override
            public void onTickMediaRecoder(final int second) {
                Message message = new Message();
                // arg1 carries the elapsed seconds; SHOW_TIME formats it with toTime.
                message.arg1 = second;
                message.what = SHOW_TIME;
                mHandler.sendMessage(message);
            }

            @Override
            public void onStopMediaRecoder() {
                ConstPara.logd("onStopMediaRecoder");
                Message message = new Message();
                message.arg1 = 1;
                message.arg2 = R.id.recoder;
                message.what = CHANGE_BUTTON;
                mHandler.sendMessage(message);
            }

            @Override
            public void onPlayMediaRecoder() {
                ConstPara.logd("onPlayMediaRecoder");
                Message message = new Message();
                message.arg1 = 0;
                message.arg2 = R.id.recoder;
                message.what = CHANGE_BUTTON;
                mHandler.sendMessage(message);
            }

            @Override
            public void onPauseMediaRecoder() {
                Message message = new Message();
                message.arg1 = 1;
                message.arg2 = R.id.recoder;
                message.what = CHANGE_BUTTON;
                mHandler.sendMessage(message);
            }

            @Override
            public void noLargeDiskSize() {
                Message message = new Message();
                message.what = RECODER_SIZE_FULL;
                mHandler.sendMessage(message);
            }
        });

        myRrcoderPlay.setCoderPlayListener(new MyRecoderPlayListener() {

            // 停止播放
            @Override
            public void onStopMediaRecoderPlay() {
                Message message = new Message();
                message.arg1 = 1;
                message.arg2 = R.id.reocderplay;
                message.what = CHANGE_BUTTON;
                mHandler.sendMessage(message);
            }

            @Override
            public void onPlayMediaRecoderPlay() {
                Message message = new Message();
                message.arg1 = 0;
                message.arg2 = R.id.reocderplay;
                message.what = CHANGE_BUTTON;
                mHandler.sendMessage(message);
            }

            @Override
            public void onPauseMediaRecoderPlay() {
                Message message = new Message();
                message.arg1 = 1;
                message.arg2 = R.id.reocderplay;
                message.what = CHANGE_BUTTON;
                mHandler.sendMessage(message);
            }

            @Override
            public void onTickMediaRecoderPlay(int curposition, int totaltime) {
                Message message = new Message();
                // arg1 is the total and arg2 the current position. The handler works out
                // arg2*100/arg1 as a percentage.
                message.arg1 = totaltime;
                message.arg2 = curposition;
                message.what = SET_PROGRESSBAR;
                mHandler.sendMessage(message);
            }

            @Override
            public void onCompletionMediaRecoderPlay() {
                // Completion sends 1 over 1, which SET_PROGRESSBAR turns into 100 percent. playEnd
                // then makes the handler stop the player.
                playEnd = true;
                Message message = new Message();
                message.arg1 = 1;
                message.arg2 = 1;
                message.what = SET_PROGRESSBAR;
                mHandler.sendMessage(message);
            }
        });
    }

    // 设置目录的监听器
    private void setMuluOnClicklistener() {
        unitTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == myPopupWindow) {
                    myPopupWindow = new MyPopupWindow(getApplicationContext(),
                            null, unitInfoMap);
                }
                myPopupWindow
                        .setPopupWindowItemClickListener(new MyPopupWindow.onPopupWindowItemClickListner() {
                            @Override
                            public void onItemClick(AdapterView<?> parent,
                                    View v, int position, long id) {

                                if (null != unitInfoMap
                                        && unitInfoMap.size() > 0) {

                                    int unit = Integer.parseInt(unitInfoMap
                                            .get(position).get("unit"));
                                    int course = Integer.parseInt(unitInfoMap
                                            .get(position).get("course"));
                                    int page = Integer.parseInt(unitInfoMap
                                            .get(position).get("pagenum"));
                                    // Entries whose course is -2 are not loaded; they are only
                                    // logged. A course of -1 is treated as lesson 0 of that unit.
                                    if (course != -2) {
                                        if (course == -1) {
                                            course = 0;
                                        }
                                        unitTextView
                                                .setText(unitInfoMap.get(
                                                        position).get("title"));
                                        mToolsbar.updateToolsBar(
                                                page,
                                                reciteTextDataParse
                                                        .getSynBookInfo());
                                        curClassIndex = course;
                                        curUnitIndex = unit;
                                        curPage = page;
                                        // Media is stopped before the indices feed loadMbr2Html,
                                        // so nothing from the old lesson keeps playing while the
                                        // new page loads. onPageFinished restarts auto-play for
                                        // shiji.
                                        stopAllPlay();
                                        viewType = STATUS_RECITE;
                                        reciteViewType = STATUS_SHIJI;
                                        showProgressDialog();
                                        loadMbr2Html();
                                        reciteTextDataParse.setCurPageNo(page);
                                    } else {
                                        ConstPara.logd("点击了目录节点");
                                    }
                                }

                                if (null != myPopupWindow) {
                                    myPopupWindow.dismiss();
                                }
                            }
                        });
                List<Map<String, String>> popInfoMap = myPopupWindow
                        .getUnitInfoList();
                // Playback is paused only when the popup has entries to show; an empty list only
                // shows a toast.
                if (null != popInfoMap) {
                    if (popInfoMap.size() > 0) {
                        pauseAllPlay();
                        myPopupWindow.show(v);
                    } else {
                        Toast.makeText(ReciteTextActivity.this,
                                "本书只有该单元拥有课文背诵！", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * Formats seconds as mm:ss, or hh:mm:ss once an hour is reached. For example, 3725 gives
     * second 5 and minute 62, hence hour 1 and minute 2, and returns "01:02:05"; 75 returns
     * "01:15".
     */
    private String toTime(int time) {

        int second = time % 60;
        int minute = time / 60;
        int hour = minute / 60;
        minute = minute % 60;
        String timestr = null;
        if (hour > 0) {
            timestr = String.format("%02d:%02d:%02d", hour, minute, second);
        } else {
            timestr = String.format("%02d:%02d", minute, second);
        }
        return timestr;
    }

    /**
     * Handles every message posted by the worker thread and the listeners. It is created in a
     * field initialiser with no Looper argument, so it runs on the thread that builds the
     * activity, the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case LOAD_HTML:
                ConstPara.logd("htmlpath :" + htmlpath);
                // arg1 1 means the data could not be parsed, so the user is told and the activity
                // closes.
                if (msg.arg1 == 1) {
                    Toast.makeText(ReciteTextActivity.this,
                            R.string.recite_datawrong, Toast.LENGTH_LONG)
                            .show();
                    ReciteTextActivity.this.finish();
                } else {
                    // A null path with no exception is reported with the disk-full string and also
                    // closes the activity.
                    if (null != htmlpath) {
                        recitecentent.clearCache(true);
                        if (myRecoder != null) {
                            myRecoder.deleteListRecord(true);
                        }
                        // Recordings are saved in the directory that holds the generated HTML
                        // file. Old recordings are deleted first.
                        myRecoder.setSavePath(new File(htmlpath).getParent());
                        recitecentent.loadUrl("file://" + htmlpath);
                    } else {
                        Toast.makeText(ReciteTextActivity.this,
                                R.string.tuozhan_info_disk_full,
                                Toast.LENGTH_LONG).show();

                        ReciteTextActivity.this.finish();
                    }
                }

                break;
            case CHANGE_BUTTON:
                // arg1 1 means stopped or paused: the play or idle icon is restored and the screen
                // may sleep. arg1 0 means playing: the pause or recording icon is shown and the
                // screen is kept on.
                if (msg.arg1 == 1) {
                    switch (msg.arg2) {
                    case R.id.pause:
                        btn_MediaPlay.setBackgroundResource(R.drawable.recite_play);
                        break;
                    case R.id.recoder:
                        btn_Recoder.setBackgroundResource(R.drawable.recoder0);
                        break;
                    case R.id.reocderplay:
                        // After a completed playback the bar returns to 0. A plain pause keeps the
                        // bar where it is.
                        if (playEnd) {
                            playProgressBar.setProgress(0);
                            playEnd = false;
                        }
                        btn_Reocderplay
                                .setBackgroundResource(R.drawable.recite_play);
                        break;
                    }
                    clrKeepScreenOn();
                } else {
                    switch (msg.arg2) {
                    case R.id.pause:
                        btn_MediaPlay
                                .setBackgroundResource(R.drawable.recite_pause);
                        break;
                    case R.id.recoder:
                        btn_Recoder.setBackgroundResource(R.anim.recoder_type);
                        ((AnimationDrawable) btn_Recoder.getBackground())
                                .start();
                        // Marks that recording has begun, so the next SHOW_TIME tick can reveal
                        // the save button.
                        beginRecoder = true;
                        break;
                    case R.id.reocderplay:
                        btn_Reocderplay
                                .setBackgroundResource(R.drawable.recite_pause);
                        break;
                    }
                    setKeepScreenOn();
                }

                break;
            case SHOW_TIME:
                // Shows the elapsed recording time and reveals save on the first tick after
                // recording starts.
                recite_timer.setText("时间：" + toTime(msg.arg1));
                if (beginRecoder) {
                    btn_Save.setVisibility(View.VISIBLE);
                    beginRecoder = false;
                }

                break;
            case SHOW_DANGBANNUM:
                // Shown as current over maximum, for example 2/5 when arg2 is 2 and arg1 is 5.
                dangbanNum.setText("挡板个数：" + msg.arg2 + "/" + msg.arg1);
                break;
            case PINGCE_BEGIN:// 显示评测对话框
            {
                Bundle bundle = msg.getData();
                if (null != bundle) {
                    // Resets the dialog to waiting mode before reading the text. A blank or
                    // whitespace-only text skips evaluation and moves straight to the next item.
                    chnPingCeDialog.initDialog();
                    chnPingCeDialog
                            .setExamDialogType(PingCeStatus.DENGDAIDATI_MODE);
                    String pingCeText = bundle.getString(PINGCETEXT_TAG);
                    ConstPara.logd("pingCeText :" + pingCeText);

                    if (pingCeText.trim().equals("")) {
                        // 跳过评测
                        scriptInterface.nextAutoPlayMusic();
                    } else {
                        chnPingCeDialog
                                .setExamDialogType(PingCeStatus.DENGDAIDATI_MODE);
                        chnPingCeDialog.show();
                        chnPingCeDialog.startPingCe(pingCeText);
                    }
                }

            }
                break;
            case PINGCE_END: {
                Bundle bundle = msg.getData();
                // An error shows a toast and then falls through to the wrong-highlight branch with
                // a null word array.
                if (msg.arg2 == PINGCE_ERROR) {
                    Toast.makeText(ReciteTextActivity.this, "评测出错,自动跳到下一条",
                            Toast.LENGTH_SHORT).show();
                }
                if (null != bundle) {
                    int[] wrgWord = bundle.getIntArray(PINGCERESULT_TAG);
                    if (msg.arg2 == PINGCE_RIGHT) {
                        // 正确
                        scriptInterface.setHighLight(true, wrgWord);
                    } else {
                        // 错误
                        scriptInterface.setHighLight(false, wrgWord);
                    }
                }
            }

                break;
            case DANGBAN_NUM_OVER:
                Toast.makeText(ReciteTextActivity.this, "挡板翻开个数已经使用完毕，不能翻开别的挡板！",
                        Toast.LENGTH_LONG).show();
                break;
            case PINGCE_PAUSE:
                // The dialog was stopped, so the script's playback is toggled; mediaplayCmd pauses
                // it if it is playing and resumes it if it is paused.
                mediaplayCmd();
                break;
            case PINGCE_GET_TEXT:
                scriptInterface.getPingCeText();
                break;
            case PLAY_TEXT_VOICE_END:// 播放下一个
                scriptInterface.nextAutoPlayMusic();
                break;
            case SET_TEXT_COLOR_END: // 设置文字颜色结束
                // The highlight is finished, so the evaluation dialog closes and auto-play moves
                // on.
                chnPingCeDialog.dismiss();
                scriptInterface.nextAutoPlayMusic();
                break;
            case SET_PROGRESSBAR:// 进度条
                // Integer maths multiplies before dividing, so position 3000 of 12000 gives
                // 3000*100/12000 = 25.
                playProgressBar
                        .setProgress(msg.arg2 * 100 / msg.arg1);
                if (playEnd) {
                    myRrcoderPlay.stopPlay();
                }
                break;
            case RECODER_SIZE_FULL:
                Toast.makeText(ReciteTextActivity.this,
                        R.string.recite_disk_full, Toast.LENGTH_SHORT).show();
                // A full disk while recording pauses every media source after the toast.
                pauseAllPlay();
                break;
            case SCROLL_TO:// 滚动条
                if (scriptInterface != null) {
                    // Delivers the delayed scroll recorded by onScrollTo or onScrollToListener to
                    // the script interface.
                    Bundle bundle = msg.getData();
                    String path = bundle.getString(PATH_TAG);
                    int ScrollDstpos = bundle.getInt(SCROLL_TAG);
                    scriptInterface.scrollTo(path, ScrollDstpos);
                }

                break;
            }
        }
    };

    /**
     * The first back press finishes the activity and is consumed; repeats and any other key return
     * false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            finish();
            flag = true;
        }
        return flag;
    }

    // 设置常亮
    private void setKeepScreenOn() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    // 清除常亮
    private void clrKeepScreenOn() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Dismisses the loading dialog, stops script auto-play and releases the toolbar.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (showDiolog != null) {
            showDiolog.dismiss();
        }
        if (scriptInterface != null) {
            scriptInterface.stopAutoPlayMusic();
        }

        if (mToolsbar != null) {
            mToolsbar.onDestory();
        }
    }

    @Override
    protected void onPause() {
        pauseAllPlay();
        super.onPause();
    }

    // 退出的时候删除录音
    @Override
    public void finish() {
        stopAllPlay();
        if (myRecoder != null) {
            myRecoder.deleteListRecord(true);
        }
        if (isPingCeInit) {
            AiTest.destroy();
        }

        JPItest.UnRegActivity(this);
        super.finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        showDiolog.dismiss();
        bShowLoading = false;
        if (scriptInterface != null) {
            scriptInterface.pauseAutoPlayMusic();
        }
    }
}
