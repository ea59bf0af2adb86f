/*
 * Merges four question banks, all built from the same word data with different read/find/answer
 * exam types, into one numbered bank whose size is the sum of their counts. The constructor builds
 * each bank and caches its count. flowOpen initialises each bank, zeroes the count of any bank
 * that fails, draws question numbers over the combined range, and maps each number to a
 * QuestionItem holding the owning bank and its index there. The other methods find the current
 * question through getCurExamNum() and delegate to its bank, so flowOpen must run before they are
 * used.
 */
package com.hp.lianxi.wowennida.exam;

import com.hp.diandu.activity.JPItest;
import com.hp.diandu.audio.AudioListener;
import com.hp.lianxi.flow.common.FlowNoInitException;
import com.hp.provider.ConstPara;
import com.hp.utils.RandomNumUtil;

import java.util.Map;

/**
 * 命令方式进行细节考题维护
 */
public class WoWenNiDaExamCmd extends WoWenNiDaExam {
	
	/**
	 * The four banks are built with the four EXAM_TYPE_READ_ types from the same word data. Each
	 * count caches that bank's question total, and their sum is the size of the combined bank.
	 */
	private ReadAndFindEngExam readEngFindEngExam = null;//英文朗读，英文找
	private ReadAndFindEngExam readChnFindEngExam = null;//中文朗读，英文找
	private ReadAndAnswerEngExam readEngAnswerEngExam = null;//英文朗读，英文问
	private ReadAndAnswerEngExam readChnAnswerEngExam = null;//中文朗读，英文问
	private RandomNumUtil randomNumUtil = null;
	
	/**
	 * flowOpen sets a count to zero when that bank's flowInit fails, which removes the bank from
	 * the combined numbering and from getExamQuestionMaxNum().
	 */
	private int readEngFindEngExamNum = 0;
	private int readChnFindEngExamNum = 0;
	private int readEngAnswerEngExamNum = 0;
	private int readChnAnswerEngExamNum = 0;
	
	public WoWenNiDaExamCmd(JPItest jPItest,int wordType,String wordDingYi,long dingyibyteoffset,long dingyibytelen)
	{
		super(jPItest,wordType,wordDingYi,dingyibyteoffset,dingyibytelen);
		readEngFindEngExam = new ReadAndFindEngExam(jPItest,EXAM_TYPE_READ_ENG_FIND_ENG,wordDingYi,dingyibyteoffset,dingyibytelen);
		readEngFindEngExamNum = readEngFindEngExam.getExamQuestionMaxNum();
		
		readChnFindEngExam = new ReadAndFindEngExam(jPItest,EXAM_TYPE_READ_CHN_FIND_ENG,wordDingYi,dingyibyteoffset,dingyibytelen);
		readChnFindEngExamNum = readChnFindEngExam.getExamQuestionMaxNum();
		
		readEngAnswerEngExam = new ReadAndAnswerEngExam(jPItest,EXAM_TYPE_READ_ENG_ANSWER_ENG,wordDingYi,dingyibyteoffset,dingyibytelen);
		readEngAnswerEngExamNum = readEngAnswerEngExam.getExamQuestionMaxNum();
		
		readChnAnswerEngExam = new ReadAndAnswerEngExam(jPItest,EXAM_TYPE_READ_CHN_ANSWER_ENG,wordDingYi,dingyibyteoffset,dingyibytelen);
		readChnAnswerEngExamNum = readChnAnswerEngExam.getExamQuestionMaxNum();
		
		// RandomNumUtil is created only for a nonzero total, so a null randomNumUtil is what the
		// guards below treat as "no questions".
		if(getExamQuestionMaxNum()!=0)
		{
			randomNumUtil = new RandomNumUtil(getExamQuestionMaxNum());
		}
		
	}

	@Override
	public String getFirstActionName() {
		if(getExamQuestionMaxNum()<=0||randomNumUtil==null)
		{
			return null;
		}
		// Clamps the current number into the list's range, so a number past the end maps to the
		// last question.
		int curindex = Math.max(Math.min(getCurExamNum(), curquestionList.size()-1),0);
		String ret = curquestionList.get(curindex).getWoWenNiDaExam().getFirstActionName();
		// Only when both answer banks are empty: for any question after the first, a bank that
		// starts with SpeakSuggestVoice starts with SpeakQuestionVoice instead.
		if(readEngAnswerEngExamNum+readChnAnswerEngExamNum<=0)
		{
			if(curindex>0&&ret.equals("SpeakSuggestVoice"))
			{
				ret = "SpeakQuestionVoice";
			}
		}
		
		return ret;
	}

	@Override
	public String getActionClassPackageName() {
		if(getExamQuestionMaxNum()<=0||randomNumUtil==null)
		{
			return null;
		}
		int curindex = Math.max(Math.min(getCurExamNum(), curquestionList.size()-1),0);
		return curquestionList.get(curindex).getWoWenNiDaExam().getActionClassPackageName();
	}

	@Override
	public boolean flowOpen() {
		boolean ret = true;
		// The total before initialisation decides whether a new RandomNumUtil is needed.
		int oldNum = getExamQuestionMaxNum();
		if(!readEngFindEngExam.flowInit()){
			readEngFindEngExamNum = 0;
		}
		if(!readChnFindEngExam.flowInit()){
			readChnFindEngExamNum = 0;
		}
		if(!readEngAnswerEngExam.flowInit()){
			readEngAnswerEngExamNum = 0;
		}
		if(!readChnAnswerEngExam.flowInit()){
			readChnAnswerEngExamNum = 0;
		}
		// Rebuilt only when the total changed and is still positive. If it dropped to zero, the
		// old generator is kept, but the check below still returns false.
		if(getExamQuestionMaxNum()!=oldNum&&getExamQuestionMaxNum()>0)
		{
			randomNumUtil = new RandomNumUtil(getExamQuestionMaxNum());
		}
		
		if(getExamQuestionMaxNum()<=0||randomNumUtil==null)
		{
			return false;
		}
		// Fills curquestionIndexList with numbers over the combined range. The mapping below
		// expects each number to be below getExamQuestionMaxNum().
		randomNumUtil.randomNum(MAX_QUESTION, curquestionIndexList);
		
		// Cleared so questions from an earlier flowOpen are not mixed with the new draw.
		curquestionList.clear();
		
		// 把总序号依次映射到四类题库中的题目
		for(int i=0;i<curquestionIndexList.size();++i)
		{
			// Each bank's count is subtracted in turn until the number fits. With counts 3, 2, 4,
			// 1, number 6 becomes 3, then 1, and lands on readEngAnswerEngExam at index 1.
			int index = curquestionIndexList.get(i);
			if(index<readEngFindEngExamNum)
			{
				
				QuestionItem questionItem = new QuestionItem();
				questionItem.setQuestionIndex(index);
				questionItem.setWoWenNiDaExam(readEngFindEngExam);
				curquestionList.add(questionItem);
				
				continue;
			}
			else
			{
				index = index-readEngFindEngExamNum;
			}
			
			if(index<readChnFindEngExamNum)
			{
				QuestionItem questionItem = new QuestionItem();
				questionItem.setQuestionIndex(index);
				questionItem.setWoWenNiDaExam(readChnFindEngExam);
				curquestionList.add(questionItem);
				continue;
			}
			else
			{
				index = index-readChnFindEngExamNum;
			}
			
			if(index<readEngAnswerEngExamNum)
			{
				QuestionItem questionItem = new QuestionItem();
				questionItem.setQuestionIndex(index);
				questionItem.setWoWenNiDaExam(readEngAnswerEngExam);
				curquestionList.add(questionItem);
				continue;
			}
			else
			{
				index = index-readEngAnswerEngExamNum;
			}
			
			if(index<readChnAnswerEngExamNum)
			{
				QuestionItem questionItem = new QuestionItem();
				questionItem.setQuestionIndex(index);
				questionItem.setWoWenNiDaExam(readChnAnswerEngExam);
				curquestionList.add(questionItem);
				continue;
			}
			
			// A number beyond all four banks is logged and skipped, so curquestionList can end up
			// shorter than curquestionIndexList.
			ConstPara.logd("question index error");
		}
		return ret;
	}

	@Override
	public boolean flowClose() {
		// Each bank is destroyed in its own try, so a FlowNoInitException from one is printed and
		// the rest are still destroyed. The method returns true in every case.
		try {
			readEngFindEngExam.flowDestory();
		} catch (FlowNoInitException e) {
			e.printStackTrace();
		}
		
		try {
			readChnFindEngExam.flowDestory();
		} catch (FlowNoInitException e) {
			e.printStackTrace();
		}
		
		try {
			readEngAnswerEngExam.flowDestory();
		} catch (FlowNoInitException e) {
			e.printStackTrace();
		}
		
		try {
			readChnAnswerEngExam.flowDestory();
		} catch (FlowNoInitException e) {
			e.printStackTrace();
		}
		
		return true;
	}

	@Override
	public int getExamQuestionMaxNum() {
		// The size of the combined bank. It changes only when flowOpen zeroes a failed bank's
		// count.
		return readEngFindEngExamNum+readChnFindEngExamNum+readEngAnswerEngExamNum+readChnAnswerEngExamNum;
	}

	@Override
	public int getCurFramIndex() {
		if(getExamQuestionMaxNum()<=0||randomNumUtil==null)
		{
			return 0;
		}
		QuestionItem questionItem = curquestionList.get(getCurExamNum());
		// Passes the question's index within its own bank, not its combined number, to the owning
		// bank's frame lookup.
		return questionItem.getWoWenNiDaExam().examIndex2CurFrameIndex(questionItem.getQuestionIndex());
	}

	@Override
	public int speakExamQuestionVoice(int examIndex,AudioListener audioListener,Map<String,Object> map) {
		if(getExamQuestionMaxNum()<=0||randomNumUtil==null)
		{
			return 0;
		}
		
		// examIndex is passed through unchanged to the current question's bank.
		return curquestionList.get(getCurExamNum()).getWoWenNiDaExam().speakExamQuestionVoice(examIndex, audioListener,map);
	}

	@Override
	public String getAnswerText(int wordIndex) {
		if(getExamQuestionMaxNum()<=0||randomNumUtil==null)
		{
			return null;
		}
		return curquestionList.get(getCurExamNum()).getWoWenNiDaExam().getAnswerText(wordIndex);
	}

	@Override
	protected int examIndex2CurFrameIndex(int index) {
		if(getExamQuestionMaxNum()<=0||randomNumUtil==null)
		{
			return 0;
		}
		return curquestionList.get(getCurExamNum()).getWoWenNiDaExam().examIndex2CurFrameIndex(index);
	}

}
