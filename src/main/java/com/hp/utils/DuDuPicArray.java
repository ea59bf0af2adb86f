/*
 * Picks a drawable ID for each PingCeStatus by asking that state's RandomArray for one entry. The
 * arrays are declared above the RandomArray fields because static fields initialise in order, so
 * each array exists when its RandomArray is built.
 */
package com.hp.utils;

import com.hp.diandudatongbu.R;

public class DuDuPicArray {
	
	/**
	 * Returns 0 for any state without a case; a null type throws NullPointerException from the
	 * switch.
	 */
	public static int getDuDuPic(PingCeStatus type){
		int imgid=0;
		switch(type){
		case CHUTI_MODE:
			imgid = dudu_ChuTi_Pic.getOneObject();
			break;
		case DENGDAIDATI_MODE:
			imgid = dudu_DengDai_Pic.getOneObject();
			break;
		case LUBUDAOYIN_MODE:
			imgid = dudu_LuBuDaoYin_Pic.getOneObject();
			break;
		case DACUO_MODE:
			imgid = dudu_DaCuo_Pic.getOneObject();
			break;
		case DADUI_MODE:
			imgid = dudu_DaDui_Pic.getOneObject();
			break;
		}
		return imgid;
	}
	
	public static final Integer[] dudu_chutiPic = { 
		R.drawable.dudu_chuti_01,
		R.drawable.dudu_chuti_02,
		R.drawable.dudu_chuti_03,
	};
	public static final Integer[] dudu_dengdaiPic = { 
		R.drawable.dudu_wait_03,
	};
	public static final Integer[] dudu_dacuoPic = { 
		R.drawable.dudu_wrong_01,
		R.drawable.dudu_wrong_02,
		R.drawable.dudu_wrong_04,
	};
	public static final Integer[] dudu_daduiPic = { 
		R.drawable.dudu_right_01,
		R.drawable.dudu_right_02,
		R.drawable.dudu_right_03,
	};
	
	
	public static final Integer[] dudu_lubudaoyinPic = { 
		R.drawable.dudu_voice_01,
		R.drawable.dudu_voice_02,
	};
	
	
	
	private static RandomArray<Integer> dudu_ChuTi_Pic = new RandomArray<Integer>(dudu_chutiPic);
	private static RandomArray<Integer> dudu_DengDai_Pic = new RandomArray<Integer>(dudu_dengdaiPic);
	private static RandomArray<Integer> dudu_DaCuo_Pic = new RandomArray<Integer>(dudu_dacuoPic);
	private static RandomArray<Integer> dudu_DaDui_Pic = new RandomArray<Integer>(dudu_daduiPic);
	private static RandomArray<Integer> dudu_LuBuDaoYin_Pic = new RandomArray<Integer>(dudu_lubudaoyinPic);
}
