/*
 * Static helpers that post Handler messages, cancel delayed ones, delete a path through a
 * privileged shell and build an int from bytes. Every message carries its state code in arg1,
 * using the codes in MSG, and an extra int in arg2. Immediate messages keep the default what of 0,
 * while delayed ones are tagged with one shared what value, so receivers must switch on arg1.
 */
package com.hp.classes.tongbu.util;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.OutputStreamWriter;

/**
 * 公用工具工具类
 */
public class ComUtil {

    private static final String TAG = "ComUtil";
    /**
     * Every delayed message shares this what, so removeDelayMsg cancels all pending delayed
     * messages on a handler, whatever their state, and leaves immediate messages alone.
     */
    private static final int DELAY_MSG_FLAG = -1;

    /**
     * 向Handler发出指定Msg
     * 
     * @param mHandler
     * @param state
     */
    public static void sendMsg (Handler mHandler, int state) {

        // Uses 0 for arg2.
        sendMsg(mHandler, state, 0);
    }

    /**
     * 向Handler发出指定Msg
     * 
     * @param mHandler
     * @param state
     * @param arg2
     */
    public static void sendMsg (Handler mHandler, int state, int arg2) {

        // The handler must be non-null.
        Message msg = mHandler.obtainMessage();
        msg.arg1 = state;
        msg.arg2 = arg2;
        mHandler.sendMessage(msg);
    }

    /**
     * 向Handler发出Delay的Msg
     * 
     * @param mHandler
     * @param state
     * @param delayTime
     */
    public static void sendMsgDelay (Handler mHandler, int state, long delayTime) {

        sendMsgDelay(mHandler, state, 0, delayTime);
    }

    /**
     * 向Handler发出Delay的Msg
     * 
     * @param mHandler
     * @param state
     * @param arg2
     * @param delayTime
     */
    public static void sendMsgDelay (Handler mHandler, int state, int arg2, long delayTime) {

        Message msg = mHandler.obtainMessage();
        msg.what = DELAY_MSG_FLAG;
        msg.arg1 = state;
        msg.arg2 = arg2;
        mHandler.sendMessageDelayed(msg, delayTime);
    }

    public static void removeDelayMsg (Handler mHandler) {

        // Removes only messages whose what is DELAY_MSG_FLAG, which is the tag that sendMsgDelay
        // puts on each delayed message.
        mHandler.removeMessages(DELAY_MSG_FLAG);
    }

    /**
     * 通过hpsu直接删除文件
     * 
     * @param filePath
     * @throws Exception
     */
    public static boolean rm (String filePath) throws Exception {

        // Writes one command to the standard input of the hpsu process. Exceptions from exec, the
        // stream or waitFor reach the caller.
        Process p = Runtime.getRuntime().exec("hpsu");
        BufferedWriter outBw = new BufferedWriter(new OutputStreamWriter(new BufferedOutputStream(p.getOutputStream())));
        // 路径用单引号包裹，避免被shell解析
        String quotedPath = "'" + String.valueOf(filePath).replace("'", "'\\''") + "'";
        // With the quoting, a path such as a'b is sent as 'a'\''b'.
        outBw.write("busybox rm -rf " + quotedPath + " \n");
        outBw.flush();
        // Closing standard input ends the shell's input, so the shell can exit and waitFor() can
        // return.
        outBw.close();
        int mresultState = p.waitFor();
        // True only when the process exits with 0.
        return mresultState == 0 ? true : false;
    }

    /**
     * 将byte数组转换成Int
     * 
     * @param bytes
     * @return
     */
    public static int bytesToInt (byte[] bytes) {

        // Reads the bytes little-endian with bytes[0] lowest, and masks each shifted byte to stop
        // sign extension. For example {0x34, 0x12} gives 0x1234, bytes past the fourth are
        // ignored, and null or empty input is logged and returns 0.
        int addr = 0;
        if ((bytes != null) && (bytes.length > 0)) {
            if (bytes.length == 1) {
                addr = bytes[0] & 0xFF;
            } else if (bytes.length == 2) {
                addr = bytes[0] & 0xFF;
                addr |= ((bytes[1] << 8) & 0xFF00);
            } else if (bytes.length > 3) {
                addr = bytes[0] & 0xFF;
                addr |= ((bytes[1] << 8) & 0xFF00);
                addr |= ((bytes[2] << 16) & 0xFF0000);
                // When the top byte is 0x80 or more, the result is negative.
                addr |= ((bytes[3] << 24) & 0xFF000000);
            } else if (bytes.length == 3) {
                addr = bytes[0] & 0xFF;
                addr |= ((bytes[1] << 8) & 0xFF00);
                addr |= ((bytes[2] << 16) & 0xFF0000);
            }
        } else {
            Log.e(ComUtil.TAG, "bytes == null || bytes.length <= 0");
        }
        return addr;
    }

    /**
     * These codes travel in arg1 as the state passed to sendMsg, not in what.
     */
    public class MSG {

        public static final int MSG_DELETE_FILE = 0; // 删除选中书籍（弹出删除提示框）
        public static final int MSG_DELETE_LAST_FILE = 1; // 删除最后一个书籍（关闭编辑界面）
        public static final int MSG_TIPS_DELETE_FILE = 2; // 删除的时候需要弹出确认对话框
        public static final int MSG_ENTER_MODULE = 3; // 切换到书籍或视频模块，对应到功能键。INFO：KEY_BOOK, KEY_VIDEO
        public static final int MSG_EDIT_MODE_CHANGED = 4; // 编辑模式改变，全局消息
        public static final int MSG_UPDATE_SHELVES = 5; // 更新书籍、视频列表
        public static final int MSG_SUBJECT_CHANGED = 6; // 学科选择发生变化
        public static final int MSG_DOWNLOAD_START = 7; // 开始下载提示
        public static final int MSG_SCANNER_BEGIN = 8; // 刷新书籍、视频媒体库
        public static final int MSG_SCANNER_FINISHED = 9; // 媒体库刷新完毕
        public static final int MSG_DOWNLOAD_DIALOG = 10; // 显示下载进度对话框
    }

}
