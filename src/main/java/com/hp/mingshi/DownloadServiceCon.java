/*
 * Connection state is shared across threads: the ServiceConnection callbacks on the main thread
 * set the binder and mIsSerCon, while ThreadHandler on the worker thread polls mIsSerCon, which is
 * why the flag is volatile. bindService creates both handlers, so getUIHandler and
 * getBinderHandler return null before it. unbinderService clears the handlers, the thread and the
 * binder, so a later bindService starts from fresh ones.
 */
package com.hp.mingshi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.alsavel.remote.IDownloadBinder;
import com.alsavel.remote.IDownloadCallback;

/**
 * Binds to this app's download service (UpdateService), registers the callback, and runs posted
 * binder work on a background thread that first waits for the connection.
 */
public class DownloadServiceCon {
    private static final String TAG = "Mingshi_sc";
    /**
     * Null until onServiceConnected runs and again after unbinderService.
     */
    private IDownloadBinder mDownloadBinder = null;
    private IDownloadCallback mDownloadCallback = null;
    private Context mContext = null;
    private Handler mUIHandler = null;
    private Handler mBinderHandler = null;
    private HandlerThread mHandlerT = null;
    private volatile boolean mIsSerCon = false;

    private ServiceConnection mSerCon = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // 回调告知断开
            unbinderService(true);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // 当client连接service成功的时候调用该方法
            mDownloadBinder = IDownloadBinder.Stub.asInterface(service);
            try {
                if (mDownloadCallback != null) {
                    mDownloadBinder.registerCallback(mContext.getPackageName(), mDownloadCallback);
                }
            } catch (RemoteException e) {
                MsUtils.log_i(TAG, "onServiceConnected register error");
                e.printStackTrace();
            }
            mIsSerCon = true;
            MsUtils.log_i(TAG, "onServiceConnected name = " + name);
        }
    };

    public DownloadServiceCon(Context context, IDownloadCallback downloadCallback) {
        mContext = context;
        mDownloadCallback = downloadCallback;
    }

    /**
     * Each handler is created only once; the thread is started before its looper is taken, since
     * getLooper needs a started thread.
     */
    private void initHandler() {
        if (mUIHandler == null) {
            mUIHandler = new Handler(mContext.getMainLooper());
        }
        if (mHandlerT == null) {
            mHandlerT = new HandlerThread(TAG);
            mHandlerT.start();
            mBinderHandler = new ThreadHandler(mHandlerT.getLooper());
        }
    }

    /**
     * Starting the service before binding keeps it running after unbind; onServiceConnected
     * arrives later on the main thread, so handlers exist before the connection does.
     */
    public void bindService(Intent intent, int flag) {
        intent.setPackage(mContext.getPackageName());
        mContext.startService(intent);
        mContext.bindService(intent, mSerCon, flag);
        initHandler();
    }

    public void unbinderService(boolean isServiceDisconnected) {
        if (mIsSerCon) { // 绑定过才反注
            // With true the binder is already dead, so the remote call is skipped.
            if (!isServiceDisconnected) {
                try {
                    mDownloadBinder.unRegisterCallback(mDownloadCallback);
                } catch (RemoteException e) {
                    MsUtils.log_i(TAG, "unbinderService unRegisterCallback error");
                    e.printStackTrace();
                }
            }
        }
        // Errors from unbindService are caught, so a repeated call or one before any bind still
        // resets the state below.
        try {
            mContext.unbindService(mSerCon);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mUIHandler != null) {
            mUIHandler.removeCallbacksAndMessages(null);
        }
        // Pending binder work is dropped and the thread quits; nulling the fields lets initHandler
        // build a new thread on the next bindService.
        if (mBinderHandler != null && mHandlerT != null) {
            mBinderHandler.removeCallbacksAndMessages(null);
            mHandlerT.quit();
            mBinderHandler = null;
            mHandlerT = null;
        }
        mDownloadBinder = null;
        mIsSerCon = false;
    }

    public boolean isSerCon() {
        return mIsSerCon;
    }

    public IDownloadBinder getDownloadBinder() {
        return mDownloadBinder;
    }

    public IDownloadCallback getDownloadCallback() {
        return mDownloadCallback;
    }

    public Handler getUIHandler() {
        return mUIHandler;
    }

    public Handler getBinderHandler() {
        return mBinderHandler;
    }

    private final class ThreadHandler extends Handler {
        /**
         * Polling step and cap: at most ten sleeps of 500 ms before waiting stops.
         */
        private static final long WAIT_TIME = 500L;
        private static final long MAX_WAIT_TIME = 5000L;
        /**
         * Total time slept across messages; set back to zero only when it reaches the cap.
         */
        private long waitTime = 0L;

        private ThreadHandler() {
        }

        private ThreadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void dispatchMessage(Message msg) {
            // 等待服务绑定后再处理该回调
            while (!mIsSerCon) {
                try {
                    Thread.sleep(WAIT_TIME);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                waitTime += WAIT_TIME;
                if (waitTime >= MAX_WAIT_TIME) {
                    waitTime = 0L;
                    break;
                }
            }
            handleMessage(msg);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.getCallback() != null) {
                msg.getCallback().run();
            }
        }
    }
}
