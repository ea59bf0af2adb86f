/*
 * Wraps a remote Chinese-study service behind a lazily created singleton. It opens and closes a
 * cyc file on the service and builds a list of multiple-choice questions for a head string. For
 * each question index it fetches the question text, the word, every option and the right-answer
 * index. The service handle is static and fetched through AppUtil, and it is fetched again later
 * if it was null.
 */
package com.hp.diandu.game;

import android.content.Context;
import android.os.RemoteException;

import com.hp.chistudyinterface.IChiStudyInterfaceService;
import com.hp.provider.ConstPara;
import com.hp.utils.AppUtil;

import java.util.ArrayList;

public class HanziGame{
    private static final String TAG = "HanziGame";
	private static HanziGame sInstance = null;
	private Context context = null;
	/**
	 * The handle is static, so it is shared across calls. It is set in the constructor and fetched
	 * again in getQuestionList while it is null.
	 */
	private static IChiStudyInterfaceService chiService = null;
	
	private HanziGame(Context context) {
		this.context = context;
		chiService = AppUtil.getChiService(context);
	}

	/**
	 * Only the context passed on the first call is kept; contexts passed on later calls are
	 * ignored.
	 */
	public static synchronized HanziGame getInstance(Context context) {
		if (sInstance == null) {
			ConstPara.logd(TAG, "HanziGame getInstance!");
			sInstance = new HanziGame(context);
		}
		return sInstance;
	}

	public void initCycData() {
		if(chiService != null) {
			try {
				int ret = chiService.InitCyCFile();
				ConstPara.logd(TAG, "InitCyCFile result = " + ret);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			ConstPara.logd(TAG, "chiService is null!");
		}
	}

	public void unitCycData() {
		if(chiService != null) {
			try {
				chiService.CloseCycFile();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			ConstPara.logd(TAG, "chiService is null!");
		}
	}

	public ArrayList<Question>  getQuestionList(String headstr) {
		
		String buf = null;
		int right;
		Question question;
		StringBuffer sb;
		int totalques;
		String opt;
		int options;
		ArrayList<Question> queslist = new ArrayList<Question>();
		ConstPara.logd(TAG, "headstr = " + headstr);
		// With no service, this call refetches the handle but still returns null, so only a later
		// call can succeed. A null result means the service was unavailable or a remote call
		// failed. An empty list means InitWordQuestion returned -1 or there were zero questions.
		if(chiService == null) {
			ConstPara.logd(TAG, "chiService = " + chiService);
			chiService = AppUtil.getChiService(context);
			return null;
		}
		try {
			if(-1 == chiService.InitWordQuestion(headstr)) {
				return queslist;
			}
		} catch (RemoteException e1) {
			ConstPara.logd(TAG, "InitWordQuestion failed!");
			e1.printStackTrace();
			return null;
		} catch(Exception e) {
			ConstPara.logd(TAG, "InitWordQuestion failed 111111!");
			e.printStackTrace();
			return null;
		}

		try {
			totalques = chiService.GetTotalQuestion();
			ConstPara.logd(TAG, "totalques = " + totalques);
			for (int i = 0; i < totalques; i++) {
				// The text is the question and the word joined by one space, so "Q" and "W" give
				// "Q W".
				sb = new StringBuffer();
				buf = chiService.getOneQuestion(i);
				sb.append(buf);
				buf = chiService.getOneQuestionWord(i);
				sb.append(" ");
				sb.append(buf);
				options = chiService.getTotalOptions(i);
				ArrayList<String> optlist = new ArrayList<String> ();
				for (int j = 0; j < options; j++) {
					opt = chiService.getOneOption(i, j);
					
					optlist.add(opt);
				}
				// The right index is stored as the service returns it and is not checked against
				// the option count.
				right = chiService.getRightAIndex(i);
				question = new Question(sb.toString(), optlist, right);
				queslist.add(question);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			return null;
		}
		
		return queslist;
	}

	/**
	 * As an inner, non-static class, Question can only be created through a HanziGame instance.
	 */
	public class Question {
		private String quesStr;
		private ArrayList<String> options;
		private int rightAns;

		public Question(String quesstr, ArrayList<String> options, int rightAns) {
			this.quesStr = quesstr;
			this.options = options;
			this.rightAns = rightAns;
		}

		public String getQuestion() {
			return quesStr;
		}

		public ArrayList<String> getOptionsList() {
			return options;
		}

		public int getRightAnswer() {
			return rightAns;
		}
	}
}
