/*
 * Tracks one quiz round: the total question count, the answers in the order given, the numbers of
 * the wrong questions, and the right and wrong counts. It can also write the wrong questions to a
 * small binary file. saveAnswerInfo is the only method that updates all of these together, and it
 * records nothing until setQueNum has set a total above the current question number. The list
 * setters for limits, answers and errors append copies of the given elements. setChiCycDataList
 * instead replaces its list with the caller's reference.
 */
package com.hp.lianxi.lianxichuangguan;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public class LianxiGameInfo {
    /**
     * This is the total number of questions. It bounds the queNo argument of saveAnswerInfo and
     * sets the record count in writeErrorWordData.
     */
    private int queNum = 0;
    // 当前题号
    private int curQueNo = 0;
    // 错误的题号数组
    private ArrayList<Integer> errQueList;
    // 答题数组
    private ArrayList<Integer> answerList;
    // 错误的总数
    private int errQueNum = 0;
    // 当前错误题目的题号
    private int curErrNo = 0;
    // 正确的数目
    private int rightQueNum;

    private final static String TAG = "XianxiGameInfo";
    private ArrayList<Integer> limitQueList;
    private ArrayList<Integer> chiCycDataList;

    public ArrayList<Integer> getLimitQueList() {
        return limitQueList;
    }

    /**
     * The given elements are appended, not swapped in, so earlier entries remain unless
     * resetLianxiGameInfo ran first. A null argument throws when size is called.
     */
    public void setLimitQueList(ArrayList<Integer> limitQueList) {
        int size = limitQueList.size();
        for (int j = 0; j < size; j++) {
            this.limitQueList.add(limitQueList.get(j));
        }
    }

    public void setLimitQueList(Integer[] limitQueList) {
        int size = limitQueList.length;
        for (int j = 0; j < size; j++) {
            this.limitQueList.add(limitQueList[j]);
        }
    }

    public LianxiGameInfo() {
        queNum = 0;
        curQueNo = 0;
        errQueNum = 0;
        curErrNo = 0;
        this.setRightQueNum(0);
        answerList = new ArrayList<Integer>();
        errQueList = new ArrayList<Integer>();
        limitQueList = new ArrayList<Integer>();
        chiCycDataList = new ArrayList<Integer>();
    }

    /**
     * Clearing chiCycDataList also empties the caller's list if setChiCycDataList was given one,
     * because that list is shared rather than copied.
     */
    public void resetLianxiGameInfo() {
        queNum = 0;
        curQueNo = 0;
        errQueNum = 0;
        curErrNo = 0;
        this.setRightQueNum(0);
        answerList.clear();
        errQueList.clear();
        limitQueList.clear();
        chiCycDataList.clear();
    }

    public void setQueNum(int numOfQue) {
        queNum = numOfQue;
    }

    public int getQueNum() {
        return queNum;
    }

    /**
     * If the current number is set to queNum or higher, saveAnswerInfo stops recording answers.
     */
    public void setCurrQuNo(int qurrQuNo) {
        curQueNo = qurrQuNo;
    }

    public int getCurQueNo() {
        return curQueNo;
    }

    /**
     * Setting this count does not change errQueList. writeErrorWordData relies on the count not
     * exceeding that list's size.
     */
    public void setErrQueNum(int errQueNum) {
        this.errQueNum = errQueNum;
    }

    public int getErrQueNum() {
        return errQueNum;
    }

    public void setCurErrNo(int currErrNo) {
        this.curErrNo = currErrNo;
    }

    public int getCurErrN() {
        return curErrNo;
    }

    public int getRightQueNum() {
        return rightQueNum;
    }

    public void setRightQueNum(int rightQueNum) {
        this.rightQueNum = rightQueNum;
    }

    public void setAnswerList(ArrayList<Integer> answerList) {
        int size = answerList.size();
        for (int j = 0; j < size; j++) {
            this.answerList.add(answerList.get(j));
        }
    }

    public ArrayList<Integer> getAnswerList() {
        return answerList;
    }

    public void setErrQueList(ArrayList<Integer> errQueList) {
        int size = errQueList.size();
        for (int j = 0; j < size; j++) {
            this.errQueList.add(errQueList.get(j));
        }
    }

    public ArrayList<Integer> getErrQueList() {
        return errQueList;
    }

    public ArrayList<Integer> getChiCycDataList() {
        return chiCycDataList;
    }

    /**
     * add Question to ChicyecDataList
     */
    public void addChiCycData(int randQue) {
        chiCycDataList.add(randQue);
    }

    /**
     * This stores the caller's list itself, unlike the other list setters, which copy elements.
     */
    public void setChiCycDataList(ArrayList<Integer> chiCycDataList) {
        this.chiCycDataList = chiCycDataList;
    }

    /**
     * @param answerFlag
     *            0 表示答错
     * @return 题号越界时返回 -1, 否则返回 0
     */
    public int saveAnswerInfo(int queNo, int answerFlag) {
        // Only the upper bound is checked. A call still returns 0 when nothing is recorded: with
        // queNum 3 and curQueNo already 3, a fourth call with queNo 1 returns 0 and changes
        // nothing.
        if (queNo >= queNum) {
            return -1;
        }
        if (curQueNo < queNum) {
            if (answerFlag == 0) {
                // 答错了
                errQueList.add(queNo);
                errQueNum++;
            }
            else {
                setRightQueNum(getRightQueNum() + 1);
            }
            // The raw flag is stored, and any non-zero value counts as right.
            this.answerList.add(answerFlag);
            curQueNo++;
        }
        return 0;
    }

    /**
     * 将错词数据写入二级制
     * 数据格式如下:
     *   EQUEGAME:8个字节 标记符
     *   错词总数目:int
     *   按序号从自然数组中选词 int*数目
     */
    public boolean writeErrorWordData(String errdatapath) {
        String flags = "EQUEGAME";
        boolean retvalue = true;
        File errfile = new File(errdatapath);
        // Deleting first matters because RandomAccessFile in rw mode does not truncate. Without
        // it, bytes left over from a longer earlier file would remain at the end.
        if (errfile.exists()) errfile.delete();
        RandomAccessFile randfile = null;
        try {
            errfile.createNewFile();
            errfile.setWritable(true);
            randfile = new RandomAccessFile(errdatapath, "rw");
            randfile.writeBytes(flags);
            // The count is unanswered plus wrong questions. For example, with queNum 10,
            // rightQueNum 6 and errQueNum 2, it writes 4 ints: errQueList[0], errQueList[1], then
            // 6+2=8 and 6+3=9. The file is 8 + 4 + 4×4 = 28 bytes, with ints in big-endian order.
            int size = queNum - this.rightQueNum;
            randfile.writeInt(size);
            // 填写错词
            int i = 0;
            for (i = 0; i < size; i++) {
                if (i < errQueNum) randfile.writeInt(errQueList.get(i));
                else randfile.writeInt(rightQueNum + i);
            }
            randfile.close();
        } catch (Exception ex) {
            // After a failure the method returns false, and a partly written file may remain on
            // disk.
            retvalue = false;
            ex.printStackTrace();
            if (randfile != null) {
                try {
                    randfile.close();
                } catch (Exception closeEx) {
                    closeEx.printStackTrace();
                }
            }
        }
        return retvalue;
    }
}
