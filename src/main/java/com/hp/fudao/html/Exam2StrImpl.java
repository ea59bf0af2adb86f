/*
 * Turns select-type question beans into plain-text records of the form
 * question|answerLabel|option^option^. Each part is rendered to HTML with
 * HtmlUtil.ptblist2htmlStrForGame, then reduced to text with Html.fromHtml(...).toString(). A bean
 * that is missing content or fails to render is left out of the result.
 */
package com.hp.fudao.html;

import android.text.Html;
import android.text.Spanned;

import com.hp.fudao.bean.Answer;
import com.hp.fudao.bean.BaseBean;
import com.hp.fudao.bean.LibSelectBean;
import com.hp.fudao.bean.PhotoOrTextOrBlank;
import com.hp.fudao.util.HtmlUtil;
import com.hp.fudao.util.StringUtil;

import java.util.ArrayList;

public class Exam2StrImpl {
	private static Exam2StrImpl exam2StrImpl;
	private ArrayList<String> examData = null;

	/**
	 * A lazy singleton; the synchronized method keeps two first calls from creating two instances.
	 */
	public static synchronized Exam2StrImpl getInstance() {
		if (exam2StrImpl == null) {
			exam2StrImpl = new Exam2StrImpl();
		}
		return exam2StrImpl;
	}

	public ArrayList<String> execute(ArrayList<BaseBean> list) {
		// A null list leaves examData untouched, so it returns the previous call's result, or null
		// if execute has not run before.
		if (list != null) {
			examData = new ArrayList<String>();
			for (BaseBean bean : list) {
				String data = countExamStr(bean.main_theme_type, bean);
				if (data != null) {
					examData.add(data);
				}

			}
		}
		return examData;
	}

	// Only select questions (type 2) are converted
	private String countExamStr(int type, BaseBean bean) {
		String exmData = null;
		if (type != 2) {
			return exmData;
		}
		// A type-2 bean must be a LibSelectBean, otherwise the cast throws ClassCastException.
		LibSelectBean selBean = (LibSelectBean) bean;
		ArrayList<PhotoOrTextOrBlank> ptblist = selBean.content_list;
		String num = selBean.id;
		String strques = HtmlUtil.ptblist2htmlStrForGame(num, ptblist);
		if (strques == null) {
			return exmData;
		}
		Spanned ques = Html.fromHtml(strques);
		String rightnum = StringUtil.turnNumToABC(selBean.answer_index);

		ArrayList<Answer> answers = selBean.answer_list;
		if (answers == null || answers.size() < 1) {
			return exmData;
		}
		if (ptblist == null || ptblist.size() < 1) {
			return exmData;
		}
		String selstr = groupSelect(answers, num);
		if (selstr == null) {
			return exmData;
		}
		Spanned select = Html.fromHtml(selstr);

		// For question text "Q", label "B" and options "x^y^", the record is "Q|B|x^y^".
		exmData = ques.toString() + "|" + rightnum + "|" + select.toString();
		return exmData;
	}

	private String groupSelect(ArrayList<Answer> selList, String num) {
		String tmpsel = "";
		String select = "";
		if (selList == null) {
			return null;
		}
		for (int i = 0; i < selList.size(); i++) {
			Answer answer = selList.get(i);
			ArrayList<PhotoOrTextOrBlank> ptblist = answer.getPtb_list();
			// Options with empty content are skipped, so the record may hold fewer options than
			// answers.size(). A single option that fails to render discards the whole question.
			if (ptblist != null && ptblist.size() > 0) {
				tmpsel = HtmlUtil.ptblist2htmlStrForGame(num, ptblist);
				if (tmpsel == null) {
					return null;
				}
				// Every option, the last included, is followed by "^".
				select = select + tmpsel + "^";
			}
		}
		return select;
	}
}
