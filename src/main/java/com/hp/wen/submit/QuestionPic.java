package com.hp.wen.submit;

import java.io.Serializable;

/**
 * A photographed question sent to the diagnosis server as JSON (WebServiceByRest
 * .AddQuestionToZhenDuanServer). Nothing in the app fills one yet.
 */
public class QuestionPic implements Serializable {
	private static final long serialVersionUID = 1L;
}
