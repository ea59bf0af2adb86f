/*
 * Abstract base for the exam flows. It holds the exam type and activity, the position nindex in
 * the drawn question list, and the error count for the current question. nextOne and answerError
 * advance these counters, flowInit resets them, and flowEnd runs the next flow step while
 * questions remain. Subclasses supply voice playback, question counts, frame indexes and answer
 * text.
 */
package com.hp.lianxi.wowennida.exam;

import com.hp.diandu.activity.JPItest;
import com.hp.diandu.audio.AudioListener;
import com.hp.lianxi.flow.common.FlowActionNoFoundExecption;
import com.hp.lianxi.flow.common.FlowCmd;
import com.hp.lianxi.flow.common.FlowNoInitException;
import com.hp.provider.ConstPara;

import java.util.ArrayList;
import java.util.Map;

public abstract class WoWenNiDaExam extends FlowCmd {

	/** 最大题目数 */
	public static final int MAX_QUESTION = 10;

	/** 读英文找英文 */
	public static final int EXAM_TYPE_READ_ENG_FIND_ENG = 0;

	/** 读中文找英文 */
	public static final int EXAM_TYPE_READ_CHN_FIND_ENG = 1;

	/** 读英文答英文 */
	public static final int EXAM_TYPE_READ_ENG_ANSWER_ENG = 2;

	/** 读中文答英文 */
	public static final int EXAM_TYPE_READ_CHN_ANSWER_ENG = 3;

	/** 全部类型 */
	public static final int EXAM_TYPE_ALL = 4;

	/** 所在的Activity */
	protected final JPItest jPItest;
	/** Woennida 评测类型 */
	private final int examType;

	private static final int MAX_ERROR_NUM = 3;

	/** 当前评测语音索引号 */
	protected int nindex = 0;

	protected int nerrorNum = 0;

	/**
	 * nextOne and flowEnd use the size of curquestionIndexList, while subclass getCurFramIndex
	 * methods read curquestionList at nindex, so the two lists must be the same length.
	 */
	protected ArrayList<Integer> curquestionIndexList = new ArrayList<Integer>();

	protected ArrayList<QuestionItem> curquestionList = new ArrayList<QuestionItem>();

	/**
	 * filePath, startOffect and size are not stored here; subclasses read their own data from
	 * them.
	 */
	public WoWenNiDaExam(JPItest jPItest, int examType, String filePath, long startOffect, long size) {
		this.jPItest = jPItest;
		this.examType = examType;
	}

	public int getExamType() {
		return examType;
	}

	public JPItest getjPItest() {
		return jPItest;
	}

	@Override
	public boolean flowInit() {
		nindex = 0;
		nerrorNum = 0;
		return super.flowInit();
	}

	/**
	 * 获取当前题目序号
	 */
	public int getCurExamNum() {
		return nindex;
	}

	/**
	 * 进入下一题，返回是否已答完全部题目
	 */
	public boolean nextOne() {
		// Completion is measured against curquestionIndexList. With 3 entries, the third call
		// moves nindex to 3 and returns true.
		nerrorNum = 0;
		nindex++;
		return nindex >= curquestionIndexList.size();
	}

	public int getNerrorNum() {
		return nerrorNum;
	}

	public boolean answerError() {
		// Returns true once three errors are made on the current question: counts 1 and 2 give
		// false, and 3 gives true. nextOne resets the count.
		nerrorNum++;
		return nerrorNum >= MAX_ERROR_NUM;
	}

	@Override
	protected void flowEnd(final Map<String, Object> parameters) {
		// The next step runs until every drawn question has been answered. A failing step is only
		// logged.
		if (nindex >= curquestionIndexList.size()) {
			ConstPara.logd("全部回答完毕");
		} else {
			try {
				flowRunStep(parameters);
			} catch (FlowNoInitException e) {
				ConstPara.logd("下一题出错");
				e.printStackTrace();
			} catch (FlowActionNoFoundExecption e) {
				ConstPara.logd("下一题出错，未找到动作");
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取当前题目的画面帧号
	 */
	public abstract int getCurFramIndex();

	/**
	 * 播放评测语音
	 */
	public abstract int speakExamQuestionVoice(final int questionIndex,
			final AudioListener audioEndListener, final Map<String, Object> param);

	/**
	 * 获取题目数量
	 */
	public abstract int getExamQuestionMaxNum();

	public abstract String getAnswerText(int questionindex);

	public class QuestionItem {
		private WoWenNiDaExam woWenNiDaExam;
		private int questionIndex;

		public WoWenNiDaExam getWoWenNiDaExam() {
			return woWenNiDaExam;
		}

		public void setWoWenNiDaExam(WoWenNiDaExam woWenNiDaExam) {
			this.woWenNiDaExam = woWenNiDaExam;
		}

		public int getQuestionIndex() {
			return questionIndex;
		}

		public void setQuestionIndex(int questionIndex) {
			this.questionIndex = questionIndex;
		}

	}

	protected abstract int examIndex2CurFrameIndex(int index);

}
