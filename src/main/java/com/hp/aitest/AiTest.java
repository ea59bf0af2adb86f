/*
 * Runs a spoken-text evaluation through a native engine while recording audio. getInstance builds
 * one shared instance with the native interface, a Handler and the recorder. test() makes sure the
 * English and Chinese engines exist, downloading their resource files when missing, and then
 * starts a worker thread. The worker sets the text, starts recording, polls the engine every 200
 * ms and posts progress and engine events to the Handler, which turns them into IAiTestListener
 * callbacks on the Handler's thread. The static flags mStop, isRunning and mWorker are shared by
 * the caller, the worker and destroy(), which stops the worker, waits for it, then frees the
 * recorder and the engine.
 */
package com.hp.aitest;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

public class AiTest 
{
    static 
    {
        // Loads the native library behind every native method below; it runs once, when the class
        // is first used, before any instance exists.
        System.loadLibrary("aitest");
    }
    private static final boolean isDebug = false;
    private static final String TAG = "AiTest";
    /**
     * Set only after a native create returns 0, so an engine whose creation failed or was skipped
     * is tried again on the next test(); destroy() clears both flags.
     */
    private static boolean isInitAiEngEngine = false;
    private static boolean isInitAiChiEngine = false;
    private static AiTest mAiTest = null;
    /**
     * Volatile because stop() and destroy() write it from other threads while the worker reads it
     * in its loop condition; run() resets it to false when a test starts.
     */
    private static volatile boolean mStop = false;
    private static volatile boolean isRunning = false;
    /**
     * Worker recorded by run() under the class lock so destroy() can join it; it is not cleared
     * when a run ends, and joining a finished thread returns at once.
     */
    private static Thread mWorker = null;
    private static String chiModelFile = null;
    private static String chiTxtFile = null;
    private static String engModelFile = null;
    private static String engTxtFile = null;
    /**
     * Context from the first getInstance call; used for the Toast and the download request when
     * resource files are missing.
     */
    private static Context mContext = null;
    // AiCT语言
    public static final int AI_ENG = 0;//英
    public static final int AI_CHN = 1;//中
    
    // AICT算法矫正卡头的每次处理时间间隔
    private static final int AICT_PROCESS_INTERVAL = 200;	
    // AICT算法最短测评的时间
    private static final long MIN_TEST_TIME = 10000;		

    // AICT message what
    // 提示资源文件（binary file）不存在，请下载
    private static final int MSG_AICT_RESOURCE_FILE_NOT_FOUND = 1;
    // 调用函数NdkAiSetText之前，提示将要设置的测评text
    private static final int MSG_AICT_TEST_TEXT_ON_SET = 2;
    // AICT算法矫正开始
    private static final int MSG_AICT_TEST_ON_START = 3;
    // AICT算法矫正处理中以及进度
    private static final int MSG_AICT_TEST_ON_PROCESSING = 4;
    // AICT算法矫正结束
    private static final int MSG_AICT_TEST_ON_FINISH = 5;
    // AICT算法矫正过程被停止
    private static final int MSG_AICT_TEST_ON_STOP = 6;
    // AICT算法NdkAiSetText输入的文字为空
    private static final int MSG_AICT_ERROR_TEXT_NOT_READY = 7;
    // AICT算法调用NdkAiSetText失败
    private static final int MSG_AICT_ERROR_TEXT_SET_FAIL = 8;
    // AICT算法正在矫正中，遇到新的矫正请求，会忽略
    private static final int MSG_AICT_ERROR_THREAD_BUSY = 9;    
    // 录音机没有初始化
    private static final int MSG_AICT_ERROR_RECORDER_UNINITIALIZED = 10;
    // AICT算法返回的消息
    private static final int MSG_JNI_AiCT_STARTSPEAKING = 11;
    private static final int MSG_JNI_AiCT_STOPSPEAKING = 12;
    private static final int MSG_JNI_AiCT_OVERTIMESPEAKING = 13;
    private static final int MSG_JNI_AiCT_RESPONSETIMEOUT = 14;
    private static final int MSG_JNI_AiCT_STOPRECORDER = 15;
    // AICT算法引擎初始化失败
    private static final int MSG_AICT_ENGINE_CREATE_FAIL = 0;
    
    // AICT message ID
    private static final int ivAiCT_STARTSPEAKING = 21;
    /**
     * Event IDs returned by NdkGetAiTestMsg; dispatchAiTestMessage maps 21 to 25 one to one onto
     * the handler codes 11 to 15.
     */
    private static final int ivAiCT_STOPSPEAKING = 22;
    private static final int ivAiCT_OVERTIMESPEAKING = 23;
    private static final int ivAiCT_RESPONSETIMEOUT = 24;
    private static final int ivAiCT_STOPRECODER = 25;
    
    /**
     * Both are used only in handleMessage on the Handler's thread: startTime is set on
     * MSG_AICT_TEST_ON_START, and duration is the gap from it to MSG_JNI_AiCT_STARTSPEAKING.
     */
    private long startTime = 0;
    private long duration = 0;
    
    private static Handler mHandler;
    private IAiTestListener mAictListener;
    
    
    /**
     * Every callback is invoked from the Handler built in the constructor, so it runs on that
     * thread's looper, and only while a listener is set.
     */
    public interface IAiTestListener
    {
        void onStartTest();
        // percent表示测评的进度，单位%；totalSec表示测评总时长，单位秒
        void onProcessing(int percent, int totalSec);
        void onErrorOverTimeSpeaking();
        void onStopSpeaking();
        void onErrorResponseTimeOut();
        void onFinish(int[] score,int[] wrong);
        // 用户主动调用stop函数，会触发这个消息
        void onStop();
        void onErrorTextNotReady();
        void onErrorTextSetFail();
        void onStopRecorder();
        // 已经在测试过程中，又来了一次测试请求，会忽略
        void onErrorThreadBusy();
        // 录音机没有初始化
        void onErrorRecorderUninitialized();
        /**
         * time is the milliseconds between the test start and the engine reporting that speech
         * began.
         */
        void onStartSpeaking(long time);
        void onResourceFileNotFound();
        void onEngineCreateFail();
    }
    
    /**
     * Private so that instances come only from getInstance; the native interface is created in
     * English mode before the Handler and the recorder.
     */
    private AiTest(Context ctx)
    {
        mContext = ctx;
        // 必须第一步调用此函数，创建所有需要的东西
        NdkAiInterfaceCreate(AI_ENG);
        initMessageHandler();
        AiRecord.createRecord();
    }
    
    /**
     * Returns the one instance and builds it on the first call; later calls ignore ctx. The
     * Handler is built in the constructor on the current thread's looper, so the first call must
     * come from a thread that has one, such as the main thread.
     */
    public static AiTest getInstance(Context ctx)
    {
        if (mAiTest == null)
            mAiTest = new AiTest(ctx);
        return mAiTest;
    }
    
    
    
    // 检查中文评测资源文件是否存在，不存在则开始下载
    public boolean hasChiAiResFile()
    {
        // Stores the resolved paths in static fields that create() passes to the native engine; a
        // null path means that file is absent.
        chiModelFile = AiUtil.getCotFilePath("ivAiCT1.0_Model_16K.irf");
        chiTxtFile = AiUtil.getCotFilePath("ivAiCT_TxtFE.irf");
        
        if (chiModelFile == null || chiTxtFile == null)
        {
            Toast.makeText(mContext, "评测资源不存在，开始下载...", Toast.LENGTH_LONG).show();
            sendMessage(mHandler, MSG_AICT_RESOURCE_FILE_NOT_FOUND);
            // Starts the resource download and returns false, so create() skips creating this
            // engine now and tries again on a later test().
            Downloader.invokeDataDownload(mContext, "3206", "/COT/");
            return false;
        }
        return true;
    }
    
    public boolean hasEngAiResFile()
    {
        // Same flow as the Chinese check, with the English resource names and download ID.
        engModelFile = AiUtil.getEotFilePath("ivAiETP2.1_Model_16K.irf");
        engTxtFile = AiUtil.getEotFilePath("ivAiETP2.1_TxtFE.irf");
        
        if (engModelFile == null || engTxtFile == null)
        {
            Toast.makeText(mContext, "评测资源不存在，开始下载...", Toast.LENGTH_LONG).show();
            sendMessage(mHandler, MSG_AICT_RESOURCE_FILE_NOT_FOUND);
            Downloader.invokeDataDownload(mContext, "3019", "/EOT/");
            return false;
        }
        return true;
    }
    
    /**
     * Creates each language engine at most once per instance: it checks the resource files, calls
     * the native create, and marks the engine ready only when that returns 0. Both languages are
     * checked on every call, so a missing set starts its download even if the other language is
     * the one in use.
     */
    private void create()
    {
        if (!isInitAiEngEngine)
        {
            if (hasEngAiResFile())
            {
                int ret = NdkAiETCreate(engModelFile, engTxtFile);
                if (ret != 0)
                    Log.e(TAG, "NdkAiETCreate fail!!! error code = " + ret);
                else
                    isInitAiEngEngine = true;
            }
        }

        if (!isInitAiChiEngine)
        {
            if (hasChiAiResFile())
            {
                int ret = NdkAiCTCreate(chiModelFile, chiTxtFile);
                if (ret != 0)
                    Log.e(TAG, "NdkAiCTCreate fail!!! error code = " + ret);
                else
                    isInitAiChiEngine = true;
            }
        }
            
    }
    // 设置评测语言模式（AI_ENG / AI_CHN）
    public boolean setAiMode(int mode)
    {
        // Returns true whatever the native call reports.
        NdkSetAiMode(mode);
        return true;
    }
    
    /**
     * Tears down the singleton. The stop flag, the worker reference and the cleared instance are
     * set together under the class lock that run() also takes, so a worker that has not yet
     * entered its lock will see the cleared instance and return.
     */
    public static void destroy()
    {
        if (mAiTest != null)
        {
            Thread worker;
            synchronized (AiTest.class)
            {
                mStop = true;
                worker = mWorker;
                mAiTest = null;
            }
            // The join happens outside the lock so that a worker blocked on the lock can go on.
            // The recorder and engine are freed only after the worker ends, because the worker
            // still calls into them. If the wait is interrupted, the flag is restored and teardown
            // continues without waiting further.
            if (worker != null)
            {
                try
                {
                    worker.join();
                }
                catch (InterruptedException e)
                {
                    Thread.currentThread().interrupt();
                }
            }
            AiRecord.releaseRecord();
            NdkAiDestroy();
            // Cleared so that a new instance from getInstance creates the engines again.
            isInitAiEngEngine = false;
            isInitAiChiEngine = false;
        }
    }
    
    /**
     * All three helpers write at debug level and only when isDebug is true, so with isDebug false
     * they log nothing.
     */
    static private void printD(String log)
    {
        if (isDebug)
            Log.d(TAG, log);
    }
    static private void printI(String log)
    {
        if (isDebug)
            Log.d(TAG, log);
    }
    static private void printE(String log)
    {
        if (isDebug)
            Log.d(TAG, log);
    }
    
    /**
     * Starts a test only when none is running; a call during a run stops the current run instead
     * of starting a new one. The worker sets isRunning itself, so two quick calls can both start
     * threads, and the second thread then reports onErrorThreadBusy.
     */
    public void test(String text)
    {
        create();
        
        if (isRunning())
        {
            Log.i(TAG, "aiTest is running, force stop!!");
            stop();
        }
        else
        {
            Thread aictRun = new Thread(new AiCTDataProcessThread(text));
            aictRun.setPriority(Thread.MAX_PRIORITY);
            aictRun.start();
        }
    }
    
    // handle message
    void initMessageHandler()
    {
        // new Handler() binds to the looper of the constructing thread; every message from the
        // worker and every listener call passes through here.
        mHandler = new Handler()
        {
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                case MSG_AICT_RESOURCE_FILE_NOT_FOUND:
                    Log.e(TAG, "MSG_AICT_RESOURCE_FILE_NOT_FOUND");
                    if (mAictListener != null)
                        mAictListener.onResourceFileNotFound();
                    break;
                case MSG_AICT_TEST_TEXT_ON_SET:
                    Log.i(TAG, "MSG_AICT_TEST_TEXT_ON_SET");
                    if (mAictListener != null)
                    {
                        Bundle mB = msg.getData();  
                        String text = mB.getString("msg");
                    }
                    break;
                case MSG_AICT_TEST_ON_START:
                    Log.i(TAG, "MSG_AICT_TEST_ON_START");
                    startTime = System.currentTimeMillis();
                    if (mAictListener != null)
                        mAictListener.onStartTest();
                    break;
                case MSG_AICT_TEST_ON_PROCESSING:
                    if (mAictListener != null)
                        mAictListener.onProcessing(msg.arg1, msg.arg2);
                    break;
                case MSG_AICT_TEST_ON_FINISH:
                    Log.i(TAG, "MSG_AICT_TEST_ON_FINISH");
                    int[] result;
                    int[] wrongWord;
                    if (mAictListener != null && mAiTest == AiTest.this)
                    {
                        // Results are read from the engine on the handler thread after the worker
                        // has finished, and only when a listener is set and destroy() has not run.
                        result = NdkGetAiResult();
                        wrongWord = NdkGetAiWrongWord();
                        mAictListener.onFinish(result, wrongWord);
                    }
                    break;
                case MSG_AICT_TEST_ON_STOP:
                    Log.i(TAG, "MSG_AICT_TEST_ON_STOP");
                    if (mAictListener != null)
                        mAictListener.onStop();
                    break;
                case MSG_AICT_ERROR_TEXT_NOT_READY:
                    Log.e(TAG, "MSG_AICT_ERROR_TEXT_NOT_READY");
                    if (mAictListener != null)
                        mAictListener.onErrorTextNotReady();
                    break;
                case MSG_AICT_ERROR_TEXT_SET_FAIL:
                    Log.e(TAG, "MSG_AICT_ERROR_TEXT_SET_FAIL");
                    if (mAictListener != null)
                        mAictListener.onErrorTextSetFail();
                    break;
               case MSG_JNI_AiCT_STARTSPEAKING:
                    Log.i(TAG, "MSG_JNI_AiCT_STARTSPEAKING");
                    // Delay from test start to detected speech; for example, a start at t=1000 ms
                    // and the event at t=3500 ms give 2500.
                    duration = System.currentTimeMillis() - startTime;
                    if (mAictListener != null)
                        mAictListener.onStartSpeaking(duration);
                    break;
               case MSG_JNI_AiCT_STOPSPEAKING:
                    Log.i(TAG, "MSG_JNI_AiCT_STOPSPEAKING");
                    if (mAictListener != null)
                        mAictListener.onStopSpeaking();
                    break;
               case MSG_JNI_AiCT_OVERTIMESPEAKING:
                   Log.e(TAG, "MSG_JNI_AiCT_OVERTIMESPEAKING");
                    if (mAictListener != null)
                        mAictListener.onErrorOverTimeSpeaking();
                    break;
               case MSG_JNI_AiCT_RESPONSETIMEOUT:
                   Log.e(TAG, "MSG_JNI_AiCT_RESPONSETIMEOUT");
                    if (mAictListener != null)
                        mAictListener.onErrorResponseTimeOut();
                    break;
               case MSG_JNI_AiCT_STOPRECORDER:
                   Log.i(TAG, "MSG_JNI_AiCT_STOPRECORDER");
                    if (mAictListener != null)
                        mAictListener.onStopRecorder();
                    break;
               case MSG_AICT_ERROR_THREAD_BUSY:
                   Log.e(TAG, "MSG_AICT_ERROR_THREAD_BUSY");
                    if (mAictListener != null)
                        mAictListener.onErrorThreadBusy();
                    break;
               case MSG_AICT_ERROR_RECORDER_UNINITIALIZED:
                   Log.e(TAG, "MSG_AICT_ERROR_RECORDER_UNINITIALIZED");
                    if (mAictListener != null)
                        mAictListener.onErrorRecorderUninitialized();
                    break;
               case MSG_AICT_ENGINE_CREATE_FAIL:
                   Log.e(TAG, "MSG_AICT_ENGINE_CREATE_FAIL");
                    if (mAictListener != null)
                        mAictListener.onEngineCreateFail();
                    break;
               }
           }
        };
    }
    
    /**
     * Every overload goes through the five-argument form, passing zeros and null for the parts it
     * lacks.
     */
    private static void sendMessage(Handler h, int what, String data)
    {
        sendMessage(h, what, 0, 0, data);
    }
    private static void sendMessage(Handler h, int what)
    {
        sendMessage(h, what, 0, 0, null);
    }
    private static void sendMessage(Handler h, int what, int arg1)
    {
        sendMessage(h, what, arg1, 0, null);
    }
    /**
     * Drops the message when no Handler exists yet. Otherwise it takes a pooled Message and stores
     * data under the key msg, the key that handleMessage reads.
     */
    private static void sendMessage(Handler h, int what, int arg1, int arg2, String data)
    {
        Message msg;
        if (h != null)
        {
            msg = h.obtainMessage();
            msg.what = what;
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            
            msg.getData().putString("msg", data);
            h.sendMessage(msg);
        }
    }
    
    /**
     * handleMessage reads the listener for each message; messages that arrive while it is null are
     * logged and dropped.
     */
    public void setIAiTestListener(IAiTestListener listener)
    {
        mAictListener = listener;
    }
    
    /**
     * Polls the engine for one event per call; -1 means there is none, and IDs outside 21 to 25
     * are ignored. The worker calls this once per 200 ms step, after its sleep.
     */
    private void dispatchAiTestMessage()
    {
        int msg = NdkGetAiTestMsg();
        if (msg != -1)
        {
            Log.i(TAG, "@@dispatchAiTestMessage what = " + msg);
            // 将引擎返回的消息ID转换为handler消息
            switch (msg)
            {
            case ivAiCT_STARTSPEAKING:
                sendMessage(mHandler, MSG_JNI_AiCT_STARTSPEAKING);
                break;
            case ivAiCT_STOPSPEAKING:
                sendMessage(mHandler, MSG_JNI_AiCT_STOPSPEAKING);
                break;
            case ivAiCT_OVERTIMESPEAKING:
                sendMessage(mHandler, MSG_JNI_AiCT_OVERTIMESPEAKING);
                break;
            case ivAiCT_RESPONSETIMEOUT:
                sendMessage(mHandler, MSG_JNI_AiCT_RESPONSETIMEOUT);
                break;
            case ivAiCT_STOPRECODER:
                sendMessage(mHandler, MSG_JNI_AiCT_STOPRECORDER);
                break;            
            } 
        }
    }
    
    
    /**
     * Only raises the flag; the worker sees it at its loop check, so the run ends within about one
     * 200 ms step.
     */
    public void stop()
    {
        mStop = true;
    }
    
    /**
     * Reflects the flag that the worker sets once it passes the class lock in run().
     */
    public boolean isRunning()
    {
        return isRunning;
    }
    
    // native function
    public native void NdkAiInterfaceCreate(int mode);
    // 创建中文引擎,并且初始化
    public native int  NdkAiCTCreate(String modelFile, String txt_modelFile);
    // 创建英文引擎,并且初始化
    public native int  NdkAiETCreate(String modelFile, String txt_modelFile);
    // 设置评测的文字内容
    public native int  NdkAiSetText(String text);
    // 向AiCT算法引擎追加数据
    public static native int NdkAiAppendData(byte[] buf, int len);
        
    // 处理一次数据，返回0表示正在矫正，1表示已经矫正完毕
    public native int NdkAiDataProcess();
    // 获取引擎运行的状态
    public native int NdkGetAiTestMsg();
    public native int[] NdkGetAiResult();
    public native int[] NdkGetAiWrongWord();
    // 算法引擎反初始化
    public static native int NdkAiDestroy();
    
    public native int NdkSetAiMode(int mode);
    // AICT algorithm data process
    class AiCTDataProcessThread implements Runnable
    {
        /**
         * ret holds the last native return value. iProcesslen is the time budget in ms from
         * getProcessTime, and escapelen is the elapsed time counted in 200 ms steps.
         */
        private int ret = 0;
        private String mText = null;
        private long iProcesslen = 0;
        private long escapelen = 0;
        
        public AiCTDataProcessThread(String text)
        {
            mText = text;
        }
        
        /**
         * Runs one test. Under the class lock it checks that this instance is still the singleton
         * and that no other worker is running, then claims the run. Each early error return clears
         * isRunning and stops the recorder.
         */
        public void run()
        {
            Log.i(TAG, "start run()");
            synchronized (AiTest.class)
            {
                if (mAiTest != AiTest.this)
                    return;
                if (isRunning)
                {
                    sendMessage(mHandler, MSG_AICT_ERROR_THREAD_BUSY);
                    return ;
                }
                // Reset here, so a stop() issued before this point does not cancel the run.
                mStop = false;
                isRunning = true;
                mWorker = Thread.currentThread();
            }
            
            try
            {
                escapelen = 0;
                
                if (mText == null)
                {
                    sendMessage(mHandler, MSG_AICT_ERROR_TEXT_NOT_READY);
                    isRunning = false;
                    AiRecord.stopRecord();
                    return;
                }
                else
                {
                    sendMessage(mHandler, MSG_AICT_TEST_TEXT_ON_SET, mText);
                }                
                ret = NdkAiSetText(mText);
                if (ret != 0)
                {
                    sendMessage(mHandler, MSG_AICT_ERROR_TEXT_SET_FAIL);
                    isRunning = false;
                    AiRecord.stopRecord();
                    return;
                }
                else
                { // 设置text文字成功
                    // 根据text长度，计算出引擎处理的总时间(ms)
                    iProcesslen = getProcessTime(mText);                                       
                }
                // 开始测试
                sendMessage(mHandler, MSG_AICT_TEST_ON_START);
                
                AiRecord.startRecord();
                // 这里主要是用来等待录音机初始化的时间
                Thread.sleep(300);
                // 开始数据处理处理
                if (AiRecord.setCanAppendData() < 0)
                {
                    sendMessage(mHandler, MSG_AICT_ERROR_RECORDER_UNINITIALIZED);
                    isRunning = false;
                    AiRecord.stopRecord();
                    return;
                }
                // Each step adds 200 ms to escapelen, lets the engine process once, reports
                // progress, sleeps and forwards any engine event. Example: 8 characters give
                // iProcesslen 16000, so the first step reports 200*100/16000 = 1% and 16 s. The
                // loop ends when the engine returns non-zero, when stop is set, or when escapelen
                // reaches 16000 after 80 steps, whose last report is 100%.
                do
                {
                    printD("ThreadRecord thread id = "+ Thread.currentThread().getId() + ", thread name = " + Thread.currentThread().getName());
                    
                    //200表示200ms每次处理
                    escapelen += AICT_PROCESS_INTERVAL; 
                    ret = NdkAiDataProcess();
                    //上报进度%
                    sendMessage(mHandler, MSG_AICT_TEST_ON_PROCESSING, (int)(escapelen*100/iProcesslen), (int)(iProcesslen/1000), null);
                    Thread.sleep(AICT_PROCESS_INTERVAL);
                    dispatchAiTestMessage();
                } while (ret == 0 && !mStop && escapelen < iProcesslen);
                
                // onFinish is reported when the engine completed or when the loop ended without a
                // stop request, for example because the time budget ran out; only a stop while the
                // engine is still busy gives onStop.
                Log.i(TAG, "ret = " + ret);
                
                AiRecord.stopRecord();
                isRunning = false;
                // 0代表正在矫正数据，1代表已经矫正完毕
                if (ret == 1 || !mStop)
                { // 测评完成
                    // get score
                    mText = null;
                    sendMessage(mHandler, MSG_AICT_TEST_ON_FINISH);
                }
                else
                { // 用户手动停止测评
                    sendMessage(mHandler, MSG_AICT_TEST_ON_STOP);
                }
            }
            catch (InterruptedException e)
            {
                // An interrupt during a sleep ends the run here with only a log; no finish or stop
                // message is posted.
                Log.e(TAG, "AiCTDataProcessThread throws Exception!!!");
                e.printStackTrace();
            }
        }
        
        /**
         * Budget of 2000 ms per character with a floor of MIN_TEST_TIME: 3 characters give 6000,
         * which is raised to 10000, and 12 characters give 24000. Both results are multiples of
         * 200, so escapelen lands exactly on the budget.
         */
        private long getProcessTime(String txt)
        {
            long len = MIN_TEST_TIME;            
            if (txt != null)
            {
                len = txt.length()*2000;
                len = (len < MIN_TEST_TIME)?MIN_TEST_TIME:len;
            }            
            return len;
        }
    }
    
}
