/*
 * Opens the Oxford dictionary file, checking internal storage first and then the external card,
 * and answers headword lookups through DictInterface. If neither file exists, initialisation is
 * skipped and checkHeadWord always returns 0. UnInitSearchHeadWord frees the dictionary only when
 * it was opened.
 */
package com.hp.danci;

import com.hp.provider.ConstPara;
import com.valdefen.dict.normal.interfacemid.DictInterface;

import java.io.File;

public class SearchHeadWord {
	private static final String TAG = "SearchHeadWord";
	private String dict_path = null;
	private static final String EX_CARD = "/mnt/extsd/";
	private static final String SD_CARD = "/mnt/sdcard/";
	private static final String DICT_DIR = "快易词霸/词典/";
	private static final String DICT_NAME = "牛津词典.din";
	public static final int SHOW_EDITOR = 1;
	private DictInterface dictInfo = null;
	private boolean bDictInitOk = false;

	public SearchHeadWord() {
		dict_path = new String(SD_CARD + DICT_DIR + DICT_NAME);
		File fdic = new File(dict_path);
		if (!fdic.exists()) {
			dict_path = dict_path.replace(SD_CARD, EX_CARD);
			fdic = new File(dict_path);
			if (!fdic.exists()) {
				ConstPara.logd(TAG, SD_CARD + " " + DICT_NAME + " not exit!");
				return;
			}
		}

		dictInfo = new DictInterface();
		dictInfo.initDict(dict_path);

		bDictInitOk = true;
	}
	

	public int checkHeadWord(String headword) {
		int ret = 0;

		if (bDictInitOk) {
			ConstPara.logd("headword = " + headword);
			// The value returned by wordSearchInDict is passed back unchanged.
			ret = dictInfo.wordSearchInDict(headword);
			ConstPara.logd("Result = " + ret);
		}

		return ret;
	}

	public void UnInitSearchHeadWord(){
		if (dictInfo != null && bDictInitOk) {
			dictInfo.destoryDict();
		}
	}
}
