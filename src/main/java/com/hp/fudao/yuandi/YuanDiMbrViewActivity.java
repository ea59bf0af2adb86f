package com.hp.fudao.yuandi;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import com.hp.acount.TimeActivity;
import com.hp.diandudatongbu.R;
import com.hp.tuozhan.mbrparse.ParseMbr;
import com.hp.tuozhan.util.HomeReceiver;
import com.hp.tuozhan.util.MyMediaPlayer;
import com.hp.tuozhan.util.OpenFile;

public class YuanDiMbrViewActivity extends TimeActivity
{
    private static final String TAG = "YuanDiMbrViewActivity";
    /**
     * Node index from the "nodeid" extra, passed to ParseMbr.getNodeHtmlFile.
     */
    private int mLoadID = 0;
    /**
     * Written by the worker thread before it sends message 0, and read by the handler on the main
     * thread.
     */
    private String htmlpath = null;
    private String mbrfilepath = null;
    private String mbrfilename = null;
    private WebView mWebView = null;

    Button[] btn;
    /**
     * While set, further calls to loadMbr2Html are dropped, not queued.
     */
    private boolean bLoading = false;
    /**
     * True while the spinner is up. Clearing it in onPageFinished or onStop means autoplay is
     * triggered at most once per spinner shown.
     */
    private boolean bShowLoading = false;

    ProgressDialog showDiolog = null;

    MyMediaPlayer mediaPlayer = null;

    ParseMbr parsembr = null;

    /**
     * Together with filedatasize, -1 in both means the whole file is parsed.
     */
    private long filedataoffset;
    private long filedatasize;
    private String timeJson = null;

    /**
     * Created in a field initializer while the activity is built on the main thread, so
     * handleMessage runs there, where WebView calls must be made.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 0:
                	if(htmlpath!=null){
                		// Drops cached resources, so a page rewritten at a path loaded before is
                		// read again from disk.
                		mWebView.clearCache(true);
                		mWebView.loadUrl("file://" + htmlpath);
                	}else{
                		// A null path means no node page was written. The user gets a message and
                		// the activity closes.
                		Toast.makeText(YuanDiMbrViewActivity.this, R.string.tuozhan_info_disk_full, Toast.LENGTH_LONG).show();
                		finish();
                	}
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yuandicontent_layout);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            this.mbrfilepath = bundle.getString("mbrFilePath");
            // File name without directory or extension: "/x/y/essay.mbr" gives "essay".
            this.mbrfilename = mbrfilepath.substring(mbrfilepath.lastIndexOf("/") + 1).split("\\.")[0];
            this.mLoadID = bundle.getInt("nodeid");
            this.filedataoffset = bundle.getLong("offset");
            this.filedatasize = bundle.getLong("datasize");
        }
        else
        {
            Toast.makeText(YuanDiMbrViewActivity.this, R.string.str_no_file, Toast.LENGTH_LONG).show();
            finish();
        }
        // Passed to OpenFile when the page opens flash or video.
        timeJson = getIntent().getStringExtra("timejson");
        HomeReceiver.RegisterHomeReceiver(this);

        showProgressDialog();
        mWebView = (WebView) findViewById(R.id.yuandi_content_webview);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.getSettings().setPluginsEnabled(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.setWebViewClient(new myWebClient(YuanDiMbrViewActivity.this));
        // Pages loaded here call the native methods as `contact.playMusic(...)` and so on.
        mWebView.addJavascriptInterface(new MyShow(), "contact");
        View close = findViewById(R.id.yuandi_close1);
        close.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                YuanDiMbrViewActivity.this.finish();
                // Called after finish so the closing uses these animations.
                overridePendingTransition(R.layout.zoomin, R.layout.zoomout);
            }
        });
        // The byte-range constructor is used only when both values are set. YuanDiJSInterface
        // passes -1 for both.
        if (-1 != filedatasize && -1 != filedataoffset)
        {
            parsembr = new ParseMbr(mbrfilepath, filedataoffset, filedatasize);
        }
        else
        {
            parsembr = new ParseMbr(mbrfilepath);
        }
        // No first-level titles is taken as nothing to show, so the activity closes without
        // loading.
        String[] titlestr = parsembr.getFirtNodeTitle();
        if ((titlestr != null) && (titlestr.length > 0))
        {
            loadMbr2Html(mLoadID);
        }
        else
        {
            finish();
        }
    }

    /**
     * getNodeHtmlFile runs off the main thread. Its result reaches the WebView only through
     * message 0 to mHandler.
     */
    private void loadMbr2Html(final int index)
    {
        if (!bLoading)
        {
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    bLoading = true;
                    htmlpath = parsembr.getNodeHtmlFile(index);
                    mHandler.sendEmptyMessage(0);
                    bLoading = false;
                }
            }).start();
        }
    }

    private void showProgressDialog()
    {
        // Keeps a second spinner from stacking on one already showing.
        if (!bShowLoading)
        {
            bShowLoading = true;
            showDiolog = new ProgressDialog(YuanDiMbrViewActivity.this);
            showDiolog.setMessage(getResources().getString(R.string.tuozhan_loading));
            showDiolog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            showDiolog.setCanceledOnTouchOutside(false);
            // The spinner cannot be dismissed by the user; only onPageFinished, onStop or
            // onDestroy remove it.
            showDiolog.setCancelable(false);
            showDiolog.show();
        }
    }

    public boolean onCreateOptionsMenu(Menu menu)
    {
        menu.add("About");
        return true;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean b = false;
        // Only the first BACK event is consumed. Held-key repeats and all other keys return false.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
        {
            finish();
            if (mediaPlayer != null)
            {
                mediaPlayer.stopMusic();
            }
            b = true;
        }
        return b;
    }

    protected void onDestroy()
    {
        super.onDestroy();
        HomeReceiver.UnRegisterHomeReceiver(this);
        showDiolog.dismiss();
        if (mediaPlayer != null)
        {
            mediaPlayer.stopMusic();
        }
        // Only a request to the runtime to collect garbage, run after the player is stopped.
        System.gc();
    }

    /**
     * Every close path (close button, BACK, handler failure) goes through here, so audio stops
     * whenever the activity closes.
     */
    public void finish()
    {
        super.finish();
        if (mediaPlayer != null)
        {
            mediaPlayer.stopMusic();
        }
    }

    protected void onStop()
    {
        super.onStop();
        if (mediaPlayer != null)
        {
            mediaPlayer.stopMusic();
        }
        // Clearing the flag means a page that finishes loading after the activity stops no longer
        // triggers autoplay.
        showDiolog.dismiss();
        bShowLoading = false;
    }

    /**
     * Bridge object registered as "contact". It shares the activity's mediaPlayer field, so the
     * lifecycle methods can stop whatever it started.
     */
    public class MyShow
    {
        public MyShow()
        {
        }

        @JavascriptInterface
        public void playMusic(String path)
        {
            try
            {
                if (mediaPlayer != null)
                {
                    mediaPlayer.stopMusic();
                }
                // A null path shows a no-music message instead of starting a player.
                if (path == null)
                {
                    Toast.makeText(YuanDiMbrViewActivity.this, R.string.tuozhan_nomusic, Toast.LENGTH_LONG).show();
                }
                else
                {
                    mediaPlayer = new MyMediaPlayer(YuanDiMbrViewActivity.this);
                    mediaPlayer.play(path);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // Any failure while stopping or starting playback is printed and reported to the
                // user.
                Toast.makeText(YuanDiMbrViewActivity.this, R.string.tuozhan_play_music_error, Toast.LENGTH_LONG).show();
            }
        }

        @JavascriptInterface
        public void playFlash(String path)
        {
            // Flash and video both open through OpenFile with the timeJson extra from the intent.
            OpenFile openfile = new OpenFile(YuanDiMbrViewActivity.this,timeJson);
            openfile.open(path);
        }

        @JavascriptInterface
        public void playVideo(String path)
        {
            OpenFile openfile = new OpenFile(YuanDiMbrViewActivity.this,timeJson);
            openfile.open(path);
        }
    }

    class myWebClient extends WebViewClient
    {

        /**
         * The context argument is not stored; the client uses the outer activity's fields
         * directly.
         */
        public myWebClient(Context context)
        {
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
            // Runs only on the first page finish after the spinner is shown. It then calls the
            // loaded page's `autoplayaudio` function through a `javascript:` URL.
            if ((showDiolog != null) && (bShowLoading))
            {
                showDiolog.dismiss();
                bShowLoading = false;
                mWebView.loadUrl("javascript: autoplayaudio()");
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);
        }
    }

}
