/*
 * Serializable holder for one answer's content as a PhotoOrTextOrBlank list; LibSelectBean keeps a
 * list of these per question.
 */
package com.hp.fudao.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 选做 答案的 答案
 */
public class Answer implements Serializable {
	
	private ArrayList<PhotoOrTextOrBlank> ptb_list;
	

	public ArrayList<PhotoOrTextOrBlank> getPtb_list() {
		return ptb_list;
	}



	public void setPtb_list(ArrayList<PhotoOrTextOrBlank> ptb_list) {
		this.ptb_list = ptb_list;
	}


}
